/*
 * Tests the database-creation form by posting it through Site to the running app, then checking
 * the tables with direct JDBC queries. One test builds the schema twice from empty tables. The
 * other sends a bad password and expects the error on the page.
 */
package com.ibm.samples.yourco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class CreateDatabaseIT {

	@Test
	void createsEveryTableOnAnEmptyDatabaseAndAgain() throws Exception {
		try (Connection connection = DriverManager.getConnection(Site.URL, "yourco", "yourco");
				Statement statement = connection.createStatement()) {
			// Dropping every table first makes the first run build the schema from nothing.
			statement.execute("DROP TABLE IF EXISTS EMPLOYEE, DEPARTMENT, USER, LINKS, PREFERENCES, POLL, JOBS, DAY, RESERVATION, SURVEY");
		}
		// The second pass proves that rerunning the form still leaves 7 employees and one poll
		// question, not 14 employees.
		for (int run = 1; run <= 2; run++) {
			assertTrue(Site.createDatabase("yourco", "Isn't lunch too short?").contains("The database was created."));
			assertEquals("7", Site.value("SELECT COUNT(*) FROM EMPLOYEE"));
			assertEquals("6", Site.value("SELECT COUNT(*) FROM RESERVATION WHERE RESERVED_BY IS NULL"));
			assertEquals("Isn't lunch too short?", Site.value("SELECT QUESTION FROM POLL WHERE POLL_ID = ?", 1));
		}
		assertEquals("0", Site.value("SELECT COUNT(*) FROM SURVEY"));
	}

	@Test
	void aWrongPasswordShowsTheError() throws Exception {
		String page = Site.createDatabase("wrong", "Any question?");
		assertTrue(page.contains("The database was not created: "), page);
		assertTrue(page.contains("Access denied"), page);
	}
}
