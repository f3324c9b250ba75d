// Replaces IBM's data access beans, which no registry serves: a small stand-in over plain JDBC.
package com.ibm.db.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/** Runs a query and keeps its rows, positioned on the first one. */
public class DBSelect extends DBStatement {
	protected DBSelectMetaData metaData = new DBSelectMetaData();
	protected List<Object[]> rows = new ArrayList<>();
	protected int row;

	public DBSelectMetaData getMetaData() {
		return metaData;
	}

	protected void run(PreparedStatement statement) throws SQLException {
		try (ResultSet result = statement.executeQuery()) {
			ResultSetMetaData resultMetaData = result.getMetaData();
			metaData.setResultMetaData(resultMetaData);
			rows.clear();
			row = 0;
			while (result.next()) {
				Object[] values = new Object[resultMetaData.getColumnCount()];
				for (int i = 1; i <= values.length; i++) {
					values[i - 1] = resultMetaData.getColumnType(i) == Types.SMALLINT
						? result.getObject(i, Short.class) : result.getObject(i);
				}
				rows.add(values);
			}
		}
	}

	/** Moves to the first row; false when there is none. */
	public boolean first() {
		row = 0;
		return !rows.isEmpty();
	}

	/** Moves to the next row; false, staying put, when there is none. */
	public boolean next() {
		if (row + 1 >= rows.size()) {
			return false;
		}
		row++;
		return true;
	}

	/** The value of the current row's column with this label. */
	public Object getColumn(String label) throws DBException {
		if (row >= rows.size()) {
			throw new DBException("No current row");
		}
		return rows.get(row)[metaData.indexOf(label) - 1];
	}
}
