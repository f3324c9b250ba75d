// Replaces IBM's data access beans, which no registry serves: a small stand-in over plain JDBC.
package com.ibm.db.beans;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/** The columns of a query: labels set by position, else the labels of the result set. */
public class DBSelectMetaData {
	protected Map<Integer, String> labels = new HashMap<>();
	protected String[] resultLabels = new String[0];

	public void setColumnLabel(int index, String label) {
		labels.put(index, label);
	}

	void setResultMetaData(ResultSetMetaData metaData) throws SQLException {
		resultLabels = new String[metaData.getColumnCount()];
		for (int i = 1; i <= resultLabels.length; i++) {
			resultLabels[i - 1] = metaData.getColumnLabel(i);
		}
	}

	public int getColumnCount() {
		return resultLabels.length;
	}

	public String getColumnLabel(int index) {
		return labels.getOrDefault(index, resultLabels[index - 1]);
	}

	int indexOf(String label) throws DBException {
		for (int i = 1; i <= resultLabels.length; i++) {
			if (getColumnLabel(i).equals(label)) {
				return i;
			}
		}
		throw new DBException("No column labelled " + label);
	}
}
