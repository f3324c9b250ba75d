<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>YourCo intranet</title></head>
<body>
<h1>YourCo intranet</h1>
<p>Database: <%= application.getInitParameter("url") %></p>

<h2>Create the database</h2>
<form action="createDatabase.jsp" method="post">
User ID <input name="userid"><br>
Password <input type="password" name="password"><br>
Poll question <input name="question" size="60"><br>
<input type="submit" value="Create the database">
</form>

<h2>Log on</h2>
<% if (session.getAttribute("error_message") != null) { %>
<p><b><%= session.getAttribute("error_message") %></b></p>
<% } %>
<form action="LogonServlet" method="post">
<input type="hidden" name="next_page" value="login.jsp">
<input type="hidden" name="previous_page" value="index.jsp">
User ID <input name="userID"><br>
Password <input type="password" name="password"><br>
<input type="checkbox" name="dataSourceName"> Use the server's data source instead of the URL<br>
<input type="submit" value="Log on">
</form>
</body>
</html>
