// Replaces IBM's data access beans, which no registry serves: a small stand-in over plain JDBC.
package com.ibm.db.beans;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Runs an INSERT, UPDATE, DELETE or DDL statement. */
public class DBModify extends DBStatement {
	protected void run(PreparedStatement statement) throws SQLException {
		statement.executeUpdate();
	}
}
