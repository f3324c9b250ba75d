<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.db.beans.DBSelect, com.ibm.db.beans.DBSelectMetaData" %>
<%
	DBSelect rows = (DBSelect) session.getAttribute(request.getParameter("bean"));
	DBSelectMetaData columns = rows.getMetaData();
%>
<html>
<head><title>YourCo intranet</title></head>
<body>
<table border="1">
<tr><% for (int i = 1; i <= columns.getColumnCount(); i++) { %><th><%= columns.getColumnLabel(i) %></th><% } %></tr>
<% if (rows.first()) do { %>
<tr><% for (int i = 1; i <= columns.getColumnCount(); i++) { Object value = rows.getColumn(columns.getColumnLabel(i)); %><td><%= value == null ? "" : value %></td><% } %></tr>
<% } while (rows.next()); %>
</table>
<p><a href="Center">Home</a></p>
</body>
</html>
