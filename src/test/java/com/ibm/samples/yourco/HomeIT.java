/*
 * Drives the home-page flow as real browsers would, posting forms through Site and reading the
 * resulting pages or database rows. Each Site keeps its own cookies, so it is one session: it must
 * log on to the database through LogonServlet before Login can check an employee. After that,
 * Center, InsertPreferences and PollServlet act for that employee. The poll test uses two Sites to
 * show votes from separate sessions landing in one shared POLL row.
 */
package com.ibm.samples.yourco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Logon, login, the home page, links and preferences, the poll and the stock quote. */
class HomeIT {

	/**
	 * Recreating the database before every test resets preferences, stock settings and vote
	 * counts, so no test depends on another's changes.
	 */
	@BeforeEach
	void createDatabase() throws Exception {
		Site.createDatabase("yourco", "Should Friday be casual?");
	}

	@Test
	void logsOnByUrlOrDataSourceButNotWithAWrongPassword() throws Exception {
		// False sends the eight logon fields. True also adds dataSourceName=on, so the data-source
		// path is taken. Both must reach the password form on login.jsp.
		for (boolean dataSource : new boolean[] {false, true}) {
			HttpResponse<String> page = new Site().logon("yourco", dataSource);
			assertTrue(page.uri().getPath().endsWith("/login.jsp"), page.uri().toString());
			assertTrue(page.body().contains("name=\"passwd\""));
		}
		HttpResponse<String> page = new Site().logon("wrong", false);
		assertTrue(page.uri().getPath().endsWith("/index.jsp"), page.uri().toString());
		assertTrue(page.body().contains("Incorrect Login/Password"));
		// The database is the application's setting, not one that the form names
		page = new Site().post("LogonServlet", "userID", "yourco", "password", "yourco", "url", "jdbc:mariadb://localhost:3306/mysql",
			"next_page", "login.jsp", "previous_page", "index.jsp");
		// With a foreign url field the logon still succeeds.
		assertTrue(page.uri().getPath().endsWith("/login.jsp"), page.uri().toString());
	}

	@Test
	void logsInAKnownUserOnly() throws Exception {
		Site site = new Site();
		site.logon("yourco", false);
		// Without a login, Center ends on login.jsp; the client follows redirects, so the final
		// URI shows where the app sent it.
		assertTrue(site.get("Center").uri().getPath().endsWith("/login.jsp"));
		// Both posts share one session, so a failed login can be followed by a correct one without
		// logging on again.
		assertTrue(site.post("Login", "username", "istern", "passwd", "wrong").body().contains("No user matched"));
		HttpResponse<String> home = site.post("Login", "username", "istern", "passwd", "istern1");
		assertTrue(home.uri().getPath().endsWith("/home.jsp"));
		assertTrue(home.body().contains("Welcome, Irving Stern"));
	}

	@Test
	void showsTheChosenLinks() throws Exception {
		Site site = Site.loggedIn("istern", "istern1");
		assertTrue(site.get("Center").body().contains("You have no preferred links yet."));
		assertTrue(site.get("SelectLinks").body().contains("<input type=\"checkbox\" name=\"Survey answers\">"));
		// Each checked link is a parameter named by its label, with + for spaces, and stock=0
		// turns the quote off; only the checked links come back.
		String home = site.get("InsertPreferences?Open+jobs=on&Meeting+rooms=on&stock=0").body();
		assertTrue(home.contains("<a href=\"AllJobs\">Open jobs</a>"), home);
		assertTrue(home.contains("<a href=\"ByAll\">Meeting rooms</a>"));
		assertFalse(home.contains("Survey answers"));
	}

	@Test
	void showsTheStockQuoteOnlyWhenTurnedOn() throws Exception {
		Site site = Site.loggedIn("mthompson", "mthompson1");
		assertTrue(site.get("Center").body().contains("<h2>Stock</h2>"));
		assertFalse(site.get("InsertPreferences?stock=0").body().contains("<h2>Stock</h2>"));
		assertEquals("0", Site.value("SELECT STOCK FROM USER WHERE EMPNO = ?", "000020"));
		// Leaving stock out of the request stores 0, not the earlier value, and QUOTE stays 0 as
		// well.
		site.get("InsertPreferences?Open+jobs=on");
		assertEquals("0 0", Site.value("SELECT CONCAT(QUOTE, ' ', STOCK) FROM USER WHERE EMPNO = ?", "000020"));
		assertTrue(Site.loggedIn("mthompson", "mthompson1").get("Center").body().contains("Welcome, Michael Thompson"));
		// The regex accepts a quote such as "YourCo: 12 3/8, change 0 1/8", with whole numbers and
		// eighths.
		assertTrue(site.get("InsertPreferences?stock=1").body().matches("(?s).*YourCo: \\d+ \\d/8,\\s+change \\d+ \\d/8.*"));
	}

	@Test
	void countsVotesFromTwoSessions() throws Exception {
		Site first = Site.loggedIn("istern", "istern1");
		Site second = Site.loggedIn("chaas", "chaas1");
		assertTrue(first.get("Center").body().contains("Should Friday be casual?"));
		// The yes vote and then the no vote from the other session add up in the same row, giving
		// 1 and 1.
		assertTrue(first.post("PollServlet", "pollId", "1", "vote", "yes").body().contains("Yes: 1, No: 0"));
		assertTrue(second.post("PollServlet", "pollId", "1", "vote", "no").body().contains("Yes: 1, No: 1"));
		// A post with no vote fails with 500, and the database check below shows that it left both
		// counts unchanged.
		assertEquals(500, second.post("PollServlet", "pollId", "1").statusCode());
		assertEquals("1 1", Site.value("SELECT CONCAT(YES, ' ', NO) FROM POLL WHERE POLL_ID = ?", 1));
	}
}
