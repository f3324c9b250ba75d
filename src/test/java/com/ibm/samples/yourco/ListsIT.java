/*
 * Tests the list pages by posting searches, a new job, a room booking and survey answers as a
 * logged-in employee. Each test counts the table rows on the returned page or matches whole rows
 * of it. The final test uses a browser with no database logon to show that each servlet then
 * fails.
 */
package com.ibm.samples.yourco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Employee search, jobs, meeting rooms and the survey, each listed on rows.jsp. */
class ListsIT {
	Site site;

	/**
	 * Every test starts from freshly seeded data, logged in as istern, so counts such as the 2
	 * seeded jobs are fixed.
	 */
	@BeforeEach
	void logIn() throws Exception {
		Site.createDatabase("yourco", "Any question?");
		site = Site.loggedIn("istern", "istern1");
	}

	@Test
	void searchesEmployees() throws Exception {
		String page = site.post("ByName", "lastName", "Stern").body();
		// Site.rows counts the data rows on the page; two employees have the last name Stern.
		assertEquals(2, Site.rows(page));
		assertTrue(page.contains("<tr><td>Eva</td><td>Stern</td><td>7831</td><td>DESIGNER</td><td>Design</td>"), page);
		// An empty last name matches no one rather than everyone.
		assertEquals(0, Site.rows(site.post("ByName", "lastName", "").body()));
		assertTrue(site.post("ByDept", "dept", "Design").body().contains("<td>Irving</td><td>Stern</td><td>6423</td><td>Design</td><td>DESIGNER</td>"));
		assertEquals(3, Site.rows(site.post("ByJob", "job", "MANAGER").body()));
	}

	@Test
	void postsAJobAndFindsIt() throws Exception {
		assertEquals(2, Site.rows(site.get("AllJobs").body()));
		// AddJob returns the full list, so one new job turns 2 rows into 3.
		String all = site.post("AddJob", "position", "Writer", "level", "3", "description", "Writes manuals", "dept", "C01").body();
		assertEquals(3, Site.rows(all));
		String found = site.post("JobQuery", "job_position", "Writer", "job_level", "3").body();
		assertEquals(1, Site.rows(found));
		assertTrue(found.contains("<td>Writer</td><td>3</td><td>Information Center</td>"), found);
	}

	@Test
	void reservesAMeetingRoom() throws Exception {
		String all = site.post("Schedule", "room", "R200", "day", "Wednesday", "time", "10:00").body();
		assertTrue(all.contains("<tr><td>Wednesday</td><td>10:00</td><td>R200</td><td>Irving</td><td>Stern</td></tr>"), all);
		assertEquals(6, Site.rows(all));
		// When a second employee books the same slot, the slot is not taken over: it still shows
		// Irving Stern.
		all = Site.loggedIn("chaas", "chaas1").post("Schedule", "room", "R200", "day", "Wednesday", "time", "10:00").body();
		assertTrue(all.contains("<tr><td>Wednesday</td><td>10:00</td><td>R200</td><td>Irving</td><td>Stern</td></tr>"), all);
		assertTrue(site.post("ByDay", "day", "Wednesday").body().contains("<tr><td>10:00</td><td>R200</td><td>Irving</td><td>Stern</td></tr>"));
		String room = site.post("ByRoom", "room", "R200").body();
		assertEquals(3, Site.rows(room));
		assertTrue(room.contains("<tr><td>Wednesday</td><td>10:00</td><td>Irving</td><td>Stern</td></tr>"));
	}

	@Test
	void storesASurveyWithAnEmptyNumberAsZero() throws Exception {
		String page = site.post("SurveyResults", "survey_id", "1001", "user_id", "istern", "q1", "News",
			"q2", "Chat", "q3", "", "q4", "4", "q5", "Fine").body();
		assertTrue(page.contains("<tr><td>istern</td><td>News</td><td>Chat</td><td>0</td><td>4</td><td>Fine</td></tr>"), page);
		assertEquals("0", Site.value("SELECT Q3 FROM SURVEY WHERE USER_ID = ?", "istern"));
		// Leaving out q4 and q5 altogether gives 0 for the number and an empty cell for the text.
		page = site.post("SurveyResults", "survey_id", "1001", "user_id", "chaas", "q1", "News", "q2", "Chat", "q3", "2").body();
		assertTrue(page.contains("<tr><td>chaas</td><td>News</td><td>Chat</td><td>2</td><td>0</td><td></td></tr>"), page);
	}

	@Test
	void failsWithoutADatabaseLogon() throws Exception {
		// A new Site has no session that logged on to the database, so every servlet answers with
		// 500.
		Site stranger = new Site();
		assertEquals(500, stranger.post("ByName", "lastName", "Stern").statusCode());
		assertEquals(500, stranger.get("ByAll").statusCode());
		assertEquals(500, stranger.get("AllSubmitted").statusCode());
		assertEquals(500, stranger.post("SurveyResults", "survey_id", "1001").statusCode());
		assertEquals(500, stranger.post("AddJob", "position", "Writer").statusCode());
	}
}
