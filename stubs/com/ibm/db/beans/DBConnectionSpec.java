// Replaces IBM's data access beans, which no registry serves: a small stand-in over plain JDBC.
package com.ibm.db.beans;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Says how to reach the database: a driver and a URL, or a data source found in JNDI,
 * each with the user name and password.
 */
public class DBConnectionSpec {
	protected String username;
	protected String password;
	protected String driverName;
	protected String url;
	protected String dataSourceName;

	public void setUsername(String value) {
		username = value;
	}
	public void setPassword(String value) {
		password = value;
	}
	public void setDriverName(String value) {
		driverName = value;
	}
	public void setUrl(String value) {
		url = value;
	}
	public void setDataSourceName(String value) {
		dataSourceName = value;
	}

	/** Opens a new connection; the caller closes it. */
	Connection getConnection() throws SQLException {
		try {
			if (dataSourceName != null) {
				DataSource dataSource = (DataSource) new InitialContext().lookup(dataSourceName);
				return dataSource.getConnection(username, password);
			}
			Class.forName(driverName);
			return DriverManager.getConnection(url, username, password);
		} catch (NamingException | ClassNotFoundException e) {
			throw new DBException(e.toString());
		}
	}
}
