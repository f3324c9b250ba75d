<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.db.beans.DBSelect, com.ibm.samples.yourco.login.SessionBean" %>
<%
	DBSelect links = (DBSelect) session.getAttribute("selectAllLinksDBbean");
	SessionBean user = (SessionBean) session.getAttribute("sessionBean");
%>
<html>
<head><title>Choose your links</title></head>
<body>
<h1>Choose your links</h1>
<form action="InsertPreferences" method="get">
<% if (links.first()) do { %>
<input type="checkbox" name="<%= links.getColumn("LINK_NAME") %>">
<%= links.getColumn("CATEGORY") %>: <a href="<%= links.getColumn("URL") %>"><%= links.getColumn("LINK_NAME") %></a><br>
<% } while (links.next()); %>
Stock quote on the home page
<select name="stock">
<option value="0">no</option>
<option value="1"<%= user.getStock() == 1 ? " selected" : "" %>>yes</option>
</select><br>
<input type="submit" value="Save">
</form>
</body>
</html>
