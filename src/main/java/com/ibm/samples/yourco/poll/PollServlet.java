package com.ibm.samples.yourco.poll;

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
 * Begin Class PollServlet
 *
 ********************************************************************/

public class PollServlet extends HttpServlet implements Serializable {
/********************************************************************
 *
 * Begin HTTP Service Method
 *
 ********************************************************************/

 public void doPost (HttpServletRequest request,
                     HttpServletResponse response) {

	// Reads the poll's current counts, adds one vote and writes both counts back. Any failure,
	// including a bad vote value, goes to handleError as an HTTP 500.
	com.ibm.db.beans.DBSelect pollQueryDBbean = new com.ibm.db.beans.DBSelect();
	com.ibm.db.beans.DBModify pollUpdateDBbean = new com.ibm.db.beans.DBModify();
	try {
	  // Get or create the session
      HttpSession session = request.getSession(true);
	
	  // Retrieve the database connection bean from the session object
	  // A session created just above has no attributes yet, so in that case the connection
	  // spec is null.
	  com.ibm.db.beans.DBConnectionSpec connectionDBbean = (com.ibm.db.beans.DBConnectionSpec)session.getAttribute("connectionYourCoDBbean");
		
	  String idParam = request.getParameter("pollId");
	  String vote = request.getParameter("vote");
		
	  Integer yesVal;
	  Integer noVal;
	  int yesCnt = 0;
	  int noCnt= 0;

	  // Initialize the DBBeans

	  pollQueryDBbean.setConnectionSpec(connectionDBbean);
	  pollUpdateDBbean.setConnectionSpec(connectionDBbean);

	  // Set the command for the DBBeans

	  pollQueryDBbean.setCommand(SQLString1);
	  pollUpdateDBbean.setCommand(SQLString2);

	  // Set up the DBBeans MetaData

	  com.ibm.db.beans.DBSelectMetaData pollQueryMetaData = pollQueryDBbean.getMetaData();

	  // Labels are bound by position and must follow the SELECT order in SQLString1: YES, NO,
	  // QUESTION.
	  pollQueryMetaData.setColumnLabel(1,"YES");
	  pollQueryMetaData.setColumnLabel(2,"NO");
	  pollQueryMetaData.setColumnLabel(3,"QUESTION");

	  com.ibm.db.beans.DBParameterMetaData pollQueryParamMetaData = pollQueryDBbean.getParameterMetaData();

	  // Index 1 is the only ? in SQLString1. The value is passed as a String while the column type
	  // is declared INTEGER.
	  pollQueryParamMetaData.setParameter(1,"POLL_ID", java.sql.ParameterMetaData.parameterModeIn,
									java.sql.Types.INTEGER, String.class);

	  // Set the parameter values in the DBBeans

	  pollQueryDBbean.setParameter("POLL_ID",idParam);

	  // Execute the DataBase Search Bean
	  pollQueryDBbean.execute();

	  // Get the output parameters
      String question =  (String)pollQueryDBbean.getColumn("QUESTION");

      yesVal     = (Integer)pollQueryDBbean.getColumn("YES");
      noVal      = (Integer)pollQueryDBbean.getColumn("NO");

      // Unboxing throws if either column came back null, and that error reaches handleError.
      yesCnt = yesVal.intValue();
      noCnt = noVal.intValue();
		
     // Only the exact lower-case values count. "Yes", an empty value or a missing parameter throw.
     // For example, YES=4, NO=2 and vote=yes write 5 and 2.
     if ("yes".equals(vote)) {
      yesCnt = yesCnt + 1;
     } else if ("no".equals(vote)) {
      noCnt = noCnt + 1;
     } else {
       throw new Exception ("Invalid or null selection");
     }

	  com.ibm.db.beans.DBParameterMetaData pollUpdateParamMetaData = pollUpdateDBbean.getParameterMetaData();
		
	  // Indexes 1 to 3 follow the ? order in SQLString2: SET YES, SET NO, then POLL_ID in the
	  // WHERE clause.
	  pollUpdateParamMetaData.setParameter(1,"YES", java.sql.ParameterMetaData.parameterModeIn,
										java.sql.Types.INTEGER, String.class);

	  pollUpdateParamMetaData.setParameter(2,"NO", java.sql.ParameterMetaData.parameterModeIn,
										java.sql.Types.INTEGER, String.class);

	  pollUpdateParamMetaData.setParameter(3,"POLL_ID", java.sql.ParameterMetaData.parameterModeIn,
										java.sql.Types.INTEGER, String.class);

	  pollUpdateDBbean.setParameter("POLL_ID",idParam);
	  // Counts go in as Strings to match the String.class declared for each parameter.
	  pollUpdateDBbean.setParameter("YES",String.valueOf(yesCnt));
	  pollUpdateDBbean.setParameter("NO",String.valueOf(noCnt));

	  // Execute the DataBase Update Bean
	  pollUpdateDBbean.execute();

      // These hold the counts just written, so a later request in this session can show them
      // without querying again.
      session.setAttribute("voted",new Boolean(true));
      session.setAttribute("yesVote", new Integer(yesCnt));
      session.setAttribute("noVote", new Integer(noCnt));
	  // getInitParameter returns null when result_page is not configured for this servlet.
	  response.sendRedirect(this.getInitParameter("result_page"));

	} catch (Throwable theException) {
		handleError(request, response, theException);
	} finally {
	  // Close DB beans releasing all resources, also when the vote failed
	  pollQueryDBbean.close(2);
	  pollUpdateDBbean.close(2);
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

	// Escapes both the message and the stack so that characters such as < show as text in the
	// error page. Only an IOException from sendError is caught, and it is printed to standard
	// error.
	try {
	  String errMsg = e.getLocalizedMessage();
	  String stackInfo = printStackToString(e);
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
         // Returns the stack trace as text, or the throwable's toString() if printing fails.
         // Closing a ByteArrayOutputStream has no effect, so toString still reads the bytes.
         // Static and synchronized, so calls from every instance run one at a time.
         try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                PrintWriter aPrintWriter = new PrintWriter(stream, true);
                aThrowable.printStackTrace(aPrintWriter);
                aPrintWriter.flush();
                aPrintWriter.close();
                stream.flush();
                stream.close();
                return stream.toString();
         } catch (Throwable e) {
                return aThrowable.toString();
         }
 }

 /**
  * String.valueOf turns a null message into the text "null". Each of < > & " ' becomes an entity,
  * so "a<b & c" becomes "a&lt;b &amp; c". The initial size is only a starting capacity, and the
  * buffer grows as entities are added.
  */
 private static String escapeHtml(String text) {
         String s = String.valueOf(text);
         StringBuffer out = new StringBuffer(s.length());
         for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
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
 * SQL statements for the DBBeans
 *
 ********************************************************************/

 protected String SQLString2 = "UPDATE POLL "+
 "SET YES = ?, NO = ? "+
 "WHERE ( ( POLL.POLL_ID = ? ) )";

 /**
  * The single ? receives POLL_ID through the parameter metadata at index 1.
  */
 protected String SQLString1 = "SELECT POLL.YES, POLL.NO, POLL.QUESTION "+
 "FROM POLL "+
 "WHERE ( ( POLL.POLL_ID = ? ) )";

 protected static final String PARAM1_NAME = "POLL_ID";
 protected static final String PARAM2_NAME = "YES";
 protected static final String PARAM3_NAME = "NO";
 protected static final String PARAM4_NAME = "QUESTION";

}
