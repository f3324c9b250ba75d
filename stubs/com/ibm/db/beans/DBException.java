// Replaces IBM's data access beans, which no registry serves: a small stand-in over plain JDBC.
package com.ibm.db.beans;

import java.sql.SQLException;

/** A failure of a data access bean; it keeps the SQL state and vendor code of its cause. */
public class DBException extends SQLException {
	public DBException(String reason) {
		super(reason);
	}
	public DBException(SQLException cause) {
		super(cause.getMessage(), cause.getSQLState(), cause.getErrorCode(), cause);
	}
}
