// Replaces IBM's data access beans, which no registry serves: a small stand-in over plain JDBC.
package com.ibm.db.beans;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

/** Names each ? of a statement by its index and gives its SQL type. */
public class DBParameterMetaData {
	protected Map<Integer, String> names = new TreeMap<>();
	protected Map<Integer, Integer> sqlTypes = new TreeMap<>();

	public void setParameter(int index, String name, int mode, int sqlType, Class type) {
		names.put(index, name);
		sqlTypes.put(index, sqlType);
	}

	/** Binds each declared parameter to the value set under its name, or to NULL. */
	void bind(PreparedStatement statement, Map<String, Object> values) throws SQLException {
		for (Map.Entry<Integer, String> parameter : names.entrySet()) {
			Object value = values.get(parameter.getValue());
			if (value == null) {
				statement.setNull(parameter.getKey(), sqlTypes.get(parameter.getKey()));
			} else {
				statement.setObject(parameter.getKey(), value);
			}
		}
	}
}
