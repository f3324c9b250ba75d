// Replaces IBM's data access beans, which no registry serves: a small stand-in over plain JDBC.
package com.ibm.db.beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/** What DBSelect and DBModify share: one SQL command, its parameters and its connection. */
abstract class DBStatement {
	protected DBConnectionSpec connectionSpec;
	protected String command;
	protected DBParameterMetaData parameterMetaData = new DBParameterMetaData();
	protected Map<String, Object> values = new HashMap<>();

	public void setConnectionSpec(DBConnectionSpec value) {
		connectionSpec = value;
	}
	public void setCommand(String value) {
		command = value;
	}
	public DBParameterMetaData getParameterMetaData() {
		return parameterMetaData;
	}
	public void setParameter(String name, Object value) {
		values.put(name, value);
	}

	/** Opens a connection, binds the parameters, runs the command and closes the connection. */
	public void execute() throws DBException {
		if (connectionSpec == null) {
			throw new DBException("No connection spec is set");
		}
		try (Connection connection = connectionSpec.getConnection();
				PreparedStatement statement = connection.prepareStatement(command)) {
			parameterMetaData.bind(statement, values);
			run(statement);
		} catch (DBException e) {
			throw e;
		} catch (SQLException e) {
			throw new DBException(e);
		}
	}

	protected abstract void run(PreparedStatement statement) throws SQLException;

	/** execute already closed its connection and statement, so nothing is left open. */
	public void close(int level) {
	}
}
