<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Log in</title></head>
<body>
<h1>Log in</h1>
<% if (request.getParameter("failed") != null) { %>
<p><b>No user matched that user name and password.</b></p>
<% } %>
<form action="Login" method="post">
User name <input name="username"><br>
Password <input type="password" name="passwd"><br>
<input type="submit" value="Log in">
</form>
</body>
</html>
