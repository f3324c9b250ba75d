/*
 * Records one survey submission. doPost builds a DBModify from the session's DBConnectionSpec, and
 * prepareStatement fills it with a seven-placeholder INSERT bound to the posted form fields. The
 * bean is then executed and kept in the session, and the client is redirected to the configured
 * result page. Before binding, getProperty turns empty or absent numeric fields into "0".
 */
package com.ibm.samples.yourco.survey;

import com.ibm.db.beans.DBConnectionSpec;
import com.ibm.db.beans.DBModify;
import com.ibm.db.beans.DBParameterMetaData;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SurveyResults extends HttpServlet implements Serializable {
   	
        public void doPost(HttpServletRequest request, HttpServletResponse response) {
				
		try {
		   HttpSession callingSession = request.getSession(true);

		   // Obtain a new DBModify bean using the connection
		   // specification stored in the session
		   DBConnectionSpec connectionDBbean = (DBConnectionSpec)
			callingSession.getAttribute("connectionYourCoDBbean");
		   
		   // A new bean is made for each request, so each submission binds its own parameter
		   // values.
		   DBModify insertDBbean = new DBModify();
		   
		   // Set the Connection Specification
		   insertDBbean.setConnectionSpec(connectionDBbean);
                   // This call must run before execute, because it sets the command and all seven
                   // parameters the INSERT needs.
                   prepareStatement(insertDBbean, request);
                   
        	   // Execute the SQL statement
		   insertDBbean.execute();
			
		   // store the result bean in the session
		   callingSession.setAttribute("surveyDBbean", insertDBbean);
		   // redirect to result page
		   response.sendRedirect(getInitParameter("result_page"));
		   		
		} catch (Throwable theException) {
		   // Any Throwable, including an SQLException from prepareStatement, is logged and turned
		   // into a 500 with its message; a failing sendError is ignored.
		   theException.printStackTrace();
		   try {	
		  	 response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,theException.getMessage());
  		   } catch (IOException ioException) {
		   	}
		}
	} 
		
	/**
	 * Declares placeholders 1 to 7 as IN parameters in SQLString's column order, with SURVEY_ID,
	 * Q3 and Q4 typed INTEGER and the rest VARCHAR, each supplied as a String. It then binds the
	 * request values by parameter name.
	 */
	protected void prepareStatement(DBModify insertBean, HttpServletRequest request) throws SQLException {
            // set the SQL Statement
	    insertBean.setCommand(SQLString);

	    // get the DBParameterMetaData bean to set the types
	    // of the SQL parameters
	    DBParameterMetaData metaData = insertBean.getParameterMetaData();

	    // Use JDBC types
	    metaData.setParameter(1, PARAM1_NAME, java.sql.ParameterMetaData.parameterModeIn,
				  java.sql.Types.INTEGER, String.class);

	    metaData.setParameter(2, PARAM2_NAME, java.sql.ParameterMetaData.parameterModeIn,
				  java.sql.Types.VARCHAR, String.class);
	    
	    metaData.setParameter(3, PARAM3_NAME, java.sql.ParameterMetaData.parameterModeIn,
				  java.sql.Types.VARCHAR, String.class);

	    metaData.setParameter(4, PARAM4_NAME, java.sql.ParameterMetaData.parameterModeIn,
                                  java.sql.Types.VARCHAR, String.class);

	    metaData.setParameter(5, PARAM5_NAME, java.sql.ParameterMetaData.parameterModeIn,
				  java.sql.Types.INTEGER, String.class);

	    metaData.setParameter(6, PARAM6_NAME, java.sql.ParameterMetaData.parameterModeIn,
				  java.sql.Types.INTEGER, String.class);
            
	    metaData.setParameter(7, PARAM7_NAME, java.sql.ParameterMetaData.parameterModeIn,
                                  java.sql.Types.VARCHAR, String.class);

	    	    // getParameter returns null for a field the form did not send; only the
	    	    // INTEGER-typed values pass through getProperty.
	    	    String survey_id = request.getParameter("survey_id");
		    String user_id = request.getParameter("user_id");
	    	    String q1 = request.getParameter("q1");
		    String q2 = request.getParameter("q2");
		    String q3 = request.getParameter("q3");
		    String q4 = request.getParameter("q4");
		    String q5 = request.getParameter("q5");
	 	    
	// Set the parameters	    
          insertBean.setParameter(PARAM1_NAME, getProperty(survey_id));
          // USER_ID, Q1, Q2 and Q5 are VARCHAR and are passed on unchanged, null included.
          insertBean.setParameter(PARAM2_NAME, user_id);
          insertBean.setParameter(PARAM3_NAME, q1);
          insertBean.setParameter(PARAM4_NAME, q2);
          insertBean.setParameter(PARAM5_NAME, getProperty(q3));
          insertBean.setParameter(PARAM6_NAME, getProperty(q4));
          insertBean.setParameter(PARAM7_NAME, q5);

	}
	/**
	 * Defaults a numeric form value: null or "" becomes "0", so an empty q3 binds Q3 as 0, while
	 * "4" is returned as is.
	 */
	public String getProperty(String property) {
           String s;
           if (property == null || property.compareTo("") == 0) {
              s = "0";
           } else {
              s = property;
           }
	   return s;
	   } 	

   protected String q1 = null;
   protected String q2 = null;
   protected String q3 = null;
   protected String q4 = null;
   protected String q5 = null;
   /**
    * The placeholder order here defines positions 1 to 7 used in prepareStatement, and the
    * parameter names below follow that same order.
    */
   protected String SQLString = "INSERT INTO SURVEY ( SURVEY_ID, USER_ID, Q1, Q2, Q3, Q4, Q5 ) VALUES ( ?, ?, ?, ?, ?, ?, ? )";
   protected String survey_id = null;
   protected String user_id = null;
   protected static final String PARAM1_NAME = "SURVEY_ID";
   protected static final String PARAM2_NAME = "USER_ID";
   protected static final String PARAM3_NAME = "Q1";
   protected static final String PARAM4_NAME = "Q2";
   protected static final String PARAM5_NAME = "Q3";
   protected static final String PARAM6_NAME = "Q4";
   protected static final String PARAM7_NAME = "Q5";

}
