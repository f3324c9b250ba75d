<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.samples.yourco.database.CreateDatabaseBean" %>
<%
	CreateDatabaseBean database = new CreateDatabaseBean(request.getParameter("userid"),
		request.getParameter("password"), application.getInitParameter("driver"),
		application.getInitParameter("url"), request.getParameter("question"));
	String result;
	try {
		database.createDatabase();
		result = "The database was created.";
	} catch (Exception e) {
		result = "The database was not created: " + database.getError();
	}
%>
<html>
<head><title>Create the database</title></head>
<body>
<p><%= result %></p>
<p><a href="index.jsp">Back</a></p>
</body>
</html>
