/*
 * Finds employees by exact last name in answer to a posted form. doPost reads the connection spec
 * from the session attribute "connectionYourCoDBbean" and sets up a DBSelect over EMPLOYEE joined
 * to DEPARTMENT where LASTNAME equals the "lastName" request parameter. It executes the query,
 * saves the bean in the session as "byNameDBbean" and redirects to the "result_page" init
 * parameter. Errors of any kind from these steps reach handleError, which replies with HTTP 500
 * and the escaped message and stack trace. Rows come ordered by last name and then first name, so
 * rows sharing a surname are sorted by first name.
 */
package com.ibm.samples.yourco.search;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/********************************************************************
 *
 * Begin Class ByName
 *
 ********************************************************************/

public class ByName extends HttpServlet implements Serializable {

/********************************************************************
 *
 * Begin HTTP Service Method
 *
 ********************************************************************/

 public void doPost (HttpServletRequest request,
                     HttpServletResponse response) {

	try {
        // Get or create the session
        HttpSession session = request.getSession(true);
	  	// Retrieve the database connection bean from the session object
	  	com.ibm.db.beans.DBConnectionSpec connectionDBbean = (com.ibm.db.beans.DBConnectionSpec)session.getAttribute("connectionYourCoDBbean");

	  // Initialize the DBBeans

	  com.ibm.db.beans.DBSelect byNameDBbean = new com.ibm.db.beans.DBSelect();

	  // A session without "connectionYourCoDBbean", such as one just created by getSession(true),
	  // gives the bean a null spec.
	  byNameDBbean.setConnectionSpec(connectionDBbean);

	  // Set the command for the DBBeans

	  byNameDBbean.setCommand(SQLString);

	  // Set up the DBBeans MetaData

	  com.ibm.db.beans.DBSelectMetaData byNameMetaData = byNameDBbean.getMetaData();

	  // Unlike the department and job searches, this SELECT puts JOB fourth and DEPTNAME fifth,
	  // and the labels follow that order, so keep them in step with SQLString.
	  byNameMetaData.setColumnLabel(1,"FIRSTNME");
	  byNameMetaData.setColumnLabel(2,"LASTNAME");
	  byNameMetaData.setColumnLabel(3,"PHONENO");
	  byNameMetaData.setColumnLabel(4,"JOB");
	  byNameMetaData.setColumnLabel(5,"DEPTNAME");
	  byNameMetaData.setColumnLabel(6,"HIREDATE");
	  byNameMetaData.setColumnLabel(7,"SALARY");

	  com.ibm.db.beans.DBParameterMetaData byNameParamMetaData = byNameDBbean.getParameterMetaData();

      // The only ? is bound as input "LASTNAME" of type VARCHAR; because the query uses =, only a
      // LASTNAME equal to the given text matches, with no pattern matching.
      byNameParamMetaData.setParameter(1,"LASTNAME", java.sql.ParameterMetaData.parameterModeIn,
										java.sql.Types.VARCHAR, String.class);

	  // Set the parameter values in the DBBeans

	  byNameDBbean.setParameter("LASTNAME",request.getParameter("lastName"));

	  // Execute the DataBase Search Bean
	  byNameDBbean.execute();

      // Storing the executed bean under "byNameDBbean" keeps its rows for later requests and
      // replaces the result of any earlier name search in this session.
      session.setAttribute("byNameDBbean", byNameDBbean);

	  // The redirect starts a fresh request, so the result page can find the rows only through the
	  // session attribute set just above.
	  response.sendRedirect(this.getInitParameter("result_page"));

	} catch (Throwable theException) {
		handleError(request, response, theException);
	}
 }

/********************************************************************
 *
 * End HTTP Service Method
 *
 ********************************************************************/


/********************************************************************
 *
 * Return the error and its stack trace to the client as HTTP 500
 *
 ********************************************************************/

 public void handleError(HttpServletRequest request,
                         HttpServletResponse response,
                         Throwable e) {

	try {
	  String errMsg = e.getLocalizedMessage();
	  String stackInfo = printStackToString(e);
	  // Both parts are escaped before they are placed in the HTML body, a null message appears as
	  // "null", and an IOException from sendError is only printed to standard error.
	  response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
						 escapeHtml(errMsg) + "<BR><BR><PRE>\n"+escapeHtml(stackInfo)+"</PRE>");

	} catch (IOException ioe){

	  ioe.printStackTrace();
	}
 }

/********************************************************************
 *
 * Send the StackTrace to a String
 *
 ********************************************************************/

 public static synchronized String printStackToString(Throwable aThrowable) {
         try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Auto-flush is on, and the trace is encoded with the platform default charset,
                // the same charset stream.toString() decodes with after the stream is closed,
                // which leaves its buffer intact.
                PrintWriter aPrintWriter = new PrintWriter(stream, true);
                aThrowable.printStackTrace(aPrintWriter);
                aPrintWriter.flush();
                aPrintWriter.close();
                stream.flush();
                stream.close();
                return stream.toString();
         } catch (Throwable e) {
                // Falls back to the throwable's toString, its class name and message, if writing
                // the trace throws.
                return aThrowable.toString();
         }
 }

 /**
  * A null input becomes the text "null". For example, "O'Neil" becomes "O&#39;Neil".
  */
 private static String escapeHtml(String text) {
         String s = String.valueOf(text);
         StringBuffer out = new StringBuffer(s.length());
         for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                // Only the five listed characters are replaced; line breaks and all other text
                // pass through, so a stack trace keeps its layout inside PRE.
                switch (c) {
                  case '<': out.append("&lt;"); break;
                  case '>': out.append("&gt;"); break;
                  case '&': out.append("&amp;"); break;
                  case '"': out.append("&quot;"); break;
                  case '\'': out.append("&#39;"); break;
                  default: out.append(c);
                }
         }
         return out.toString();
 }


/********************************************************************
 *
 * SQL statement for the DBBean
 *
 ********************************************************************/

 protected String SQLString = "SELECT EMPLOYEE.FIRSTNME, EMPLOYEE.LASTNAME, EMPLOYEE.PHONENO, EMPLOYEE.JOB, DEPARTMENT.DEPTNAME, EMPLOYEE.HIREDATE, EMPLOYEE.SALARY "+
"FROM DEPARTMENT, EMPLOYEE "+
"WHERE ( ( EMPLOYEE.WORKDEPT = DEPARTMENT.DEPTNO ) AND ( ( EMPLOYEE.LASTNAME = ? ) ) ) "+
"ORDER BY EMPLOYEE.LASTNAME, EMPLOYEE.FIRSTNME";

 protected static final String PARAM1_NAME = "FIRSTNME";
 protected static final String PARAM2_NAME = "LASTNAME";
 protected static final String PARAM3_NAME = "PHONENO";
 protected static final String PARAM4_NAME = "JOB";
 protected static final String PARAM5_NAME = "DEPTNAME";
 protected static final String PARAM6_NAME = "HIREDATE";
 protected static final String PARAM7_NAME = "SALARY";
 protected static final String PARAM8_NAME = "LASTNAME";

}
