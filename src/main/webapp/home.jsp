<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.db.beans.DBConnectionSpec, com.ibm.db.beans.DBSelect, com.ibm.samples.yourco.login.SessionBean" %>
<jsp:useBean id="stockBean" class="com.ibm.samples.yourco.stock.StockBean" />
<%
	SessionBean user = (SessionBean) session.getAttribute("sessionBean");
	if (user == null) {
		response.sendRedirect("login.jsp");
		return;
	}
	DBSelect links = (DBSelect) session.getAttribute("preferredLinksDBbean");
%>
<html>
<head><title>YourCo home</title></head>
<body>
<h1>Welcome, <%= user.getFirstName() %> <%= user.getLastName() %></h1>

<h2>Your links</h2>
<% if (links != null && links.first()) { %>
<ul>
<% do { %>
<li><%= links.getColumn("CATEGORY") %>: <a href="<%= links.getColumn("URL") %>"><%= links.getColumn("LINK_NAME") %></a></li>
<% } while (links.next()); %>
</ul>
<% } else { %>
<p>You have no preferred links yet.</p>
<% } %>
<p><a href="SelectLinks">Choose your links</a></p>

<h2>Poll</h2>
<% if (session.getAttribute("voted") != null) { %>
<p>Yes: <%= session.getAttribute("yesVote") %>, No: <%= session.getAttribute("noVote") %></p>
<% } else {
	DBSelect poll = new DBSelect();
	poll.setConnectionSpec((DBConnectionSpec) session.getAttribute("connectionYourCoDBbean"));
	poll.setCommand("SELECT POLL.QUESTION FROM POLL WHERE ( POLL.POLL_ID = ? )");
	poll.getParameterMetaData().setParameter(1, "POLL_ID", java.sql.ParameterMetaData.parameterModeIn, java.sql.Types.INTEGER, Integer.class);
	poll.setParameter("POLL_ID", Integer.valueOf(1));
	poll.execute();
%>
<form action="PollServlet" method="post">
<input type="hidden" name="pollId" value="1">
<p><%= poll.first() ? poll.getColumn("QUESTION") : "" %></p>
<input type="radio" name="vote" value="yes"> Yes
<input type="radio" name="vote" value="no"> No
<input type="submit" value="Vote">
</form>
<% } %>

<% if (user.getStock() == 1) { %>
<h2>Stock</h2>
<p>YourCo: <%= stockBean.getStockQuote() %> <%= stockBean.getStockNumerator() %>/<%= stockBean.getStockDenominator() %>,
change <%= stockBean.getStockChange() %> <%= stockBean.getStockChangeNumerator() %>/<%= stockBean.getStockDenominator() %></p>
<% } %>

<h2>Employees</h2>
<form action="ByName" method="post">Last name <input name="lastName"> <input type="submit" value="Search"></form>
<form action="ByDept" method="post">Department <input name="dept"> <input type="submit" value="Search"></form>
<form action="ByJob" method="post">Job <input name="job"> <input type="submit" value="Search"></form>

<h2>Jobs</h2>
<p><a href="AllJobs">All jobs</a></p>
<form action="JobQuery" method="post">Position <input name="job_position"> Level <input name="job_level"> <input type="submit" value="Find"></form>
<form action="AddJob" method="post">
Position <input name="position"> Level <input name="level"><br>
Description <input name="description" size="60"><br>
Department number <input name="dept" size="3"> <input type="submit" value="Post the job">
</form>

<h2>Meeting rooms</h2>
<p><a href="ByAll">All reservations</a></p>
<form action="ByDay" method="post">Day <input name="day"> <input type="submit" value="Show"></form>
<form action="ByRoom" method="post">Room <input name="room"> <input type="submit" value="Show"></form>
<form action="Schedule" method="post">Room <input name="room"> Day <input name="day"> Time <input name="time"> <input type="submit" value="Reserve"></form>

<h2>Survey</h2>
<p><a href="AllSubmitted">All answers</a></p>
<form action="SurveyResults" method="post">
<input type="hidden" name="survey_id" value="1001">
Your name <input name="user_id"><br>
What do you like most about the intranet? <input name="q1"><br>
What should it offer next? <input name="q2"><br>
How many times a week do you use it? <input type="number" name="q3"><br>
How would you rate it, 1 to 5? <input type="number" name="q4"><br>
Anything else? <input name="q5" size="60"><br>
<input type="submit" value="Send">
</form>
</body>
</html>
