/*
 * Sets up the sample database from resource files found beside this class. createDatabase reads
 * tables.txt, dropping and re-creating each table it lists, inserts the POLL row built from the
 * question, then loads rows for each listed table from a file named after it. Every statement
 * passes through executeStatement, which builds a connection spec on demand with getConnection and
 * drops it again after each statement. Failures are printed, kept in the error field for getError,
 * and rethrown.
 */
package com.ibm.samples.yourco.database;

import com.ibm.db.beans.DBConnectionSpec;
import com.ibm.db.beans.DBModify;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CreateDatabaseBean  {
	protected String password = null;
	protected String userID = null;

	protected java.sql.ResultSet result;
	protected DBConnectionSpec connection = null;
	protected String dataSourceName = null;
		
	protected String question = "";
	/**
	 * Holds the message of the most recent failed statement, or the empty string if none has
	 * failed.
	 */
	protected String error = "";

	protected String URL = null;
	protected String driver = null;
 
	public CreateDatabaseBean(String userid, String password, String driver, String url, String question) {
		setUserID(userid);
		setPassword(password);
		setDriver(driver);
		setURL(url);
		setQuestion(question);
	}
	public void setPassword(String value) {
		password = value;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String value) {
		userID = value;
	}
	public String getDataSourceName() {
		return dataSourceName;
	}
	public void setDataSourceName(String value) {
		dataSourceName = value;
	}
	public void setQuestion(String value) {
		question = value;
	}
	public String getError() {
		return error;
	}
	/**
	 * Builds the spec only when none is cached. When a data source name is set it is used instead
	 * of the URL, so the URL is ignored in that case.
	 */
	public DBConnectionSpec getConnection() {
		if (connection == null) {
			connection = new DBConnectionSpec();
			connection.setUsername(this.getUserID());
			connection.setPassword(this.password);
			connection.setDriverName(this.getDriver());
		 
			if (this.getDataSourceName() == null) {
				connection.setUrl(this.getURL());
			} else {
				connection.setDataSourceName(this.getDataSourceName());
			}
		}
		return connection;
	}
	public void setConnection(DBConnectionSpec value) {
		this.connection = value;
	}
	public String getDriver() {
		return driver;
	}
	public void setDriver(String value) {
		driver = value;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String value) {
		URL = value;
	}	
	/**
	 * Both files must be on the classpath beside this class; if one is missing, reading fails.
	 */
	public void createDatabase() throws SQLException, Exception {
		Vector tables = new Vector();
		String tableFile = "tables.txt";
		String table = null;
		String create = null;
		String drop = null;

		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		String line = null;
                

		// Create table
		is = getClass().getResourceAsStream( tableFile );
		isr = new InputStreamReader( is );
		br = new BufferedReader( isr );
                
		// Each line has the form NAME=CREATE-STATEMENT. Only the first two tokens are used, so a
		// create statement that contains '=' would be cut short at that character.
		while ((line = br.readLine()) != null) {
			StringTokenizer tokenizer = new StringTokenizer(line, "=");

			table = tokenizer.nextToken();
			create = tokenizer.nextToken();

			// Drop the table if it already exists so the application may be
			// run repetitively
			drop = "drop table " + table;

			System.out.println(drop);
			// Passing true means a failed statement other than the ignored not-found codes stops
			// the whole setup.
			executeStatement(drop, true);
			System.out.println(create);
			executeStatement(create, true);		
			tables.addElement(table);
		} // end while ((line = br.readLine()) != null)
		br.close();
		
		// Double single quotes so the question stays inside the SQL string literal
		String escapedQuestion = (question == null) ? null : question.replace("'", "''");
		System.out.println("insert into POLL values (1, 0, 0, '" + escapedQuestion + "')");
		executeStatement("insert into POLL values (1, 0, 0, '" + escapedQuestion + "')", true);		 

		// Insert values into tables
              
		for (Enumeration e = tables.elements(); e.hasMoreElements();) {
			is = getClass().getResourceAsStream(table + ".txt"); 
			if(is != null) {
				isr = new InputStreamReader( is );
				br = new BufferedReader( isr );
                
				while ((line = br.readLine()) != null) {
					// Fields are separated by ';' and copied into the VALUES list unchanged, so
					// string values in the file must already be quoted SQL literals. Each line
					// needs at least one field.
					StringTokenizer tokenizer = new StringTokenizer(line, ";");
					String sql = "insert into " + table + " values (" + tokenizer.nextToken();
                   
					while (tokenizer.hasMoreTokens()) {
						sql = sql + ", " + tokenizer.nextToken();
					}
                    
					sql = sql + ")";
					System.out.println(sql);
					executeStatement(sql, true);
				} // end while ((line = br.readLine()) != null)

				br.close();                   
			}
			table = (String) e.nextElement();
		} // for (Enumeration e = tables.elements(); e.hasMoreElements();) {                                         
	}
    
	/**
	 * 
	 * @param stmt java.lang.String
	 */
	protected void executeStatement(String stmt, boolean throwException) throws SQLException, Exception {
		DBModify s = new DBModify();
		try {
			getConnection();
          
			s.setConnectionSpec(this.getConnection());
			s.setCommand(stmt);
			s.execute();
		} catch (SQLException e) {
			// Clearing the cached spec makes the next statement start from a freshly built spec.
			if (this.connection != null) {
				setConnection(null);
			}
			if ((e.getErrorCode() == -204) || (e.getErrorCode() == -601) || (e.getErrorCode() == 1051)) {
				// ignore object not found errors during DROPs (DB2's codes, and MariaDB's unknown table)
			} else {
				System.out.println("SQLState=" + e.getSQLState() + " error code=" + e.getErrorCode());
				System.out.println(e.getMessage());
				error = e.getMessage();
				if (throwException) {
					System.out.println("SQLException occurred during database setup");
					throw e;
				}
			}
		} catch (Exception e) {
			System.out.println("Exception occurred during database setup:  " + e.getMessage());
			error = "An exception occurred during database setup: ** " + e + " ** " + "Error message: ** " + e.getMessage() + " ** " + "Check that all of the database access parameters submitted are accurate.  " + "(Note that the username and password are case sensitive.)";
			throw e;
		} finally {
			// Runs after success and after failure, so each statement gets its own spec and no
			// connection state carries over to the next call.
			s.close(1);
			if (this.connection != null) {
				try {
					this.setConnection(null);
				} catch (Exception e2) {
					System.out.println(e2.getMessage());
				}
			}
		}
	}
    
	/**
	 * @exception java.lang.Throwable 
	 */
	protected void finalize() throws java.lang.Throwable {
		closeResultSet();
	}
    
	/**
	 * Only drops the cached spec reference, so the next getConnection call builds a new one.
	 */
	public void closeResultSet() {
		try {
			if (this.connection != null) {
				this.connection = null;
			}
		} catch (Exception e) {
			System.out.println("Error occurred in java.sql.Connection.close");
			e.printStackTrace();
		}
	}
}
