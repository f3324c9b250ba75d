package com.ibm.samples.yourco;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** One browser on the app as Jetty serves it (it keeps its cookies), and JDBC on its database. */
class Site {
	static final String BASE = "http://localhost:8080/";
	static final String URL = "jdbc:mariadb://localhost:3306/yourco";

	final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager())
		.followRedirects(HttpClient.Redirect.NORMAL).build();

	HttpResponse<String> get(String path) throws Exception {
		return http.send(HttpRequest.newBuilder(URI.create(BASE + path)).build(),
			HttpResponse.BodyHandlers.ofString());
	}

	/** Posts a form; fields are names and values in turn. */
	HttpResponse<String> post(String path, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], StandardCharsets.UTF_8))
				.append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
		}
		return http.send(HttpRequest.newBuilder(URI.create(BASE + path))
			.header("Content-Type", "application/x-www-form-urlencoded")
			.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
			HttpResponse.BodyHandlers.ofString());
	}

	/** The "Create the database" form of index.jsp; returns the page it leads to. */
	static String createDatabase(String password, String question) throws Exception {
		return new Site().post("createDatabase.jsp", "userid", "yourco", "password", password,
			"question", question).body();
	}

	/** The "Log on" form of index.jsp. */
	HttpResponse<String> logon(String password, boolean dataSource) throws Exception {
		String[] fields = {"userID", "yourco", "password", password,
			"next_page", "login.jsp", "previous_page", "index.jsp", "dataSourceName", "on"};
		return post("LogonServlet", java.util.Arrays.copyOf(fields, dataSource ? 10 : 8));
	}

	/** A browser logged on to the database and logged in as this employee, on home.jsp. */
	static Site loggedIn(String username, String passwd) throws Exception {
		Site site = new Site();
		site.logon("yourco", false);
		site.post("Login", "username", username, "passwd", passwd);
		return site;
	}

	/** The first column of the first row of a query, as text. */
	static String value(String sql, Object... parameters) throws SQLException {
		try (Connection connection = DriverManager.getConnection(URL, "yourco", "yourco");
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				statement.setObject(i + 1, parameters[i]);
			}
			try (ResultSet result = statement.executeQuery()) {
				return result.next() ? result.getString(1) : null;
			}
		}
	}

	/** How many data rows rows.jsp printed. */
	static int rows(String page) {
		return page.split("<tr><td>", -1).length - 1;
	}
}
