/*
 * Lists every answer set recorded for survey 1001. doGet builds a DBSelect from the
 * DBConnectionSpec already held in the session, runs the fixed query and labels its columns. It
 * then passes the executed bean on by storing it in the session before redirecting to the
 * configured result page.
 */
package com.ibm.samples.yourco.survey;

import com.ibm.db.beans.DBConnectionSpec;
import com.ibm.db.beans.DBSelect;
import com.ibm.db.beans.DBSelectMetaData;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AllSubmitted extends HttpServlet implements Serializable {
   	
        public void doGet(HttpServletRequest request, HttpServletResponse response) {
				
		try {
		   HttpSession callingSession = request.getSession(true);

		   // Obtain a new DBSelect bean using the connection
		   // specification stored in the session
		   
		   DBConnectionSpec connectionDBbean = (DBConnectionSpec)
			callingSession.getAttribute("connectionYourCoDBbean");

		   DBSelect selectDBbean = new DBSelect();
		   
		   selectDBbean.setConnectionSpec(connectionDBbean);

		   selectDBbean.setCommand(SQLString);
		   
		   DBSelectMetaData resultMetaData = selectDBbean.getMetaData();
		   
		   // Labels follow the SELECT column order, so reordering the columns in SQLString means
		   // moving these six labels to match.
		   resultMetaData.setColumnLabel(1, PARAM1_NAME);
		   resultMetaData.setColumnLabel(2, PARAM2_NAME);
		   resultMetaData.setColumnLabel(3, PARAM3_NAME);
		   resultMetaData.setColumnLabel(4, PARAM4_NAME);
		   resultMetaData.setColumnLabel(5, PARAM5_NAME);
		   resultMetaData.setColumnLabel(6, PARAM6_NAME);
		   selectDBbean.execute();

		   // The bean is stored under this key so a later request in the same session, such as the
		   // redirect target, can read the executed result.
		   callingSession.setAttribute("allSubmittedDBbean", selectDBbean);
  		   
		  response.sendRedirect(getInitParameter("result_page"));
		   		
		} catch (Throwable theException) {
		   theException.printStackTrace();
		   // Any Throwable becomes a 500 response carrying its message; an IOException from
		   // sendError itself is dropped, since nothing more can be sent.
		   try {	
		  	 response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,theException.getMessage());
  		   } catch (IOException ioException) {
		   	}
		}
	} 
				
   // SQL Statement to be used by DBSelect bean		
   protected String SQLString = "SELECT SURVEY.USER_ID, SURVEY.Q1, SURVEY.Q2, SURVEY.Q3, SURVEY.Q4, SURVEY.Q5 FROM SURVEY WHERE ( ( SURVEY.SURVEY_ID = 1001 ) )";
   
   // Parameter Names
   protected static final String PARAM1_NAME = "USER_ID";
   protected static final String PARAM2_NAME = "Q1";
   protected static final String PARAM3_NAME = "Q2";
   protected static final String PARAM4_NAME = "Q3";
   protected static final String PARAM5_NAME = "Q4";
   protected static final String PARAM6_NAME = "Q5";


}
