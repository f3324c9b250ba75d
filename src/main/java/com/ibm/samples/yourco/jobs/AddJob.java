/*
 * Inserts one job posting into the JOBS table from a posted form, stamped with the current server
 * time. doPost checks the session for a login bean, builds a DBModify on the connection spec
 * shared through the session, declares the five placeholder types, binds the values and executes.
 * The executed bean is stored in the session and the browser is redirected to the configured
 * result page. Any failure, a missing login included, ends in handleError, which sends a 500
 * response carrying the message and a stack trace built by printStackToString.
 */
package com.ibm.samples.yourco.jobs;

import com.ibm.db.beans.DBConnectionSpec;
import com.ibm.db.beans.DBModify;
import com.ibm.db.beans.DBParameterMetaData;
import com.ibm.samples.yourco.login.SessionBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class inserts a row in the JOBS table.
 */
public class AddJob extends HttpServlet implements Serializable {

  public void doPost(HttpServletRequest request,
                     HttpServletResponse response) {

    try {
      HttpSession session = request.getSession(true);
      SessionBean sessionBean = (SessionBean) session.getAttribute ("sessionBean");

      // User has either not logged in, or session was invalidated.

      if (sessionBean == null) {
        // Throwing here sends a missing login through the same catch as a database failure, so the
        // user gets a 500 response rather than a redirect.
        throw new Exception("User has not logged in or session has expired");
      }
      DBConnectionSpec connectionDBbean =
        (DBConnectionSpec) session.getAttribute("connectionYourCoDBbean");
      DBModify addJobDBbean = new DBModify();

      addJobDBbean.setConnectionSpec(connectionDBbean);
      addJobDBbean.setCommand(SQLString);

      DBParameterMetaData parameterMetaData =
        addJobDBbean.getParameterMetaData();
      // Indexes 1 to 5 follow the order of the ? marks in SQLString, so POST_DATE is 1 and DEPT_NO
      // is 5; reordering the INSERT columns means reordering these declarations too.
      parameterMetaData.setParameter(
        1,
        PARAM1_NAME,
        java.sql.ParameterMetaData.parameterModeIn,
        java.sql.Types.TIMESTAMP,
        Timestamp.class);
      parameterMetaData.setParameter(
        2,
        PARAM2_NAME,
        java.sql.ParameterMetaData.parameterModeIn,
        java.sql.Types.VARCHAR,
        String.class);
      parameterMetaData.setParameter(
        3,
        PARAM3_NAME,
        java.sql.ParameterMetaData.parameterModeIn,
        java.sql.Types.VARCHAR,
        String.class);
      parameterMetaData.setParameter(
        4,
        PARAM4_NAME,
        java.sql.ParameterMetaData.parameterModeIn,
        java.sql.Types.VARCHAR,
        String.class);
      parameterMetaData.setParameter(
        5,
        PARAM5_NAME,
        java.sql.ParameterMetaData.parameterModeIn,
        java.sql.Types.VARCHAR,
        String.class);
      // POST_DATE comes from the server clock at request time, not from the form; getTime gives
      // epoch milliseconds, which the Timestamp keeps.
      addJobDBbean.setParameter(PARAM1_NAME, new Timestamp((new Date()).getTime()));
      // request.getParameter returns null for a field the form did not send, and that null is
      // bound as the value.
      addJobDBbean.setParameter(PARAM2_NAME, request.getParameter("position"));
      addJobDBbean.setParameter(PARAM3_NAME, request.getParameter("level"));
      addJobDBbean.setParameter(PARAM4_NAME, request.getParameter("description"));
      addJobDBbean.setParameter(PARAM5_NAME, request.getParameter("dept"));

      addJobDBbean.execute();
      // Keeping the executed bean in the session lets the page reached by the redirect read it.
      session.setAttribute("addJobDBbean", addJobDBbean);

      response.sendRedirect(getInitParameter("result_page"));
    } catch (Throwable theException) {
      handleError(request, response, theException);
    }
  }

  /**
    Handles the errors for this servlet
    
    @param  request		The HTTP request object
    @param  response	The HTTP response object
    @param  e       	The exception to be handled
    */
  public void handleError (HttpServletRequest request,
                           HttpServletResponse response,
                           Throwable e) {
    try
    {
      String theErrorMessage = e.getLocalizedMessage();
      // If the exception has no message, string concatenation puts "null" in front of the trace.
      String theStackTrace = printStackToString(e);
      response.sendError(
        HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
        theErrorMessage
          + "<BR><BR><PRE>\n"
          + theStackTrace
          + "</PRE>");
    }
    catch (IOException ex) {
      // An IOException from sendError leaves the trace only on standard error.
      ex.printStackTrace();
    }
  }

  /**
    This routine converts an exception into a string which  includes the stack 
    backtrace and returns it to the calling method.
    
    @param  	aThrowable  the Throwable object (Exception) passed in by the calling 
    methods.
    
    @return		The exception stack trace, written to a buffer.
    */
  public static synchronized String printStackToString(Throwable aThrowable) {
    // The trace is printed into an in-memory byte buffer and decoded with the platform default
    // charset; if that throws, the fallback is toString, the class name and message.
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      PrintWriter aPrintWriter = new PrintWriter(baos, true);
      aThrowable.printStackTrace(aPrintWriter);
      aPrintWriter.flush();
      aPrintWriter.close();
      baos.flush();
      baos.close();
      return baos.toString();
    }
    catch (Throwable ex)
    {
      return aThrowable.toString();
    }
  }

  protected String SQLString =
    "INSERT INTO JOBS ( POST_DATE, POSITION, LEVEL, DESCRIPTION, DEPT_NO ) "
      + "VALUES ( ?, ?, ?, ?, ? )";

  /**
   * These names are the keys that join each parameter declaration to its setParameter call in
   * doPost, so each must be unique within this statement.
   */
  protected static final String PARAM1_NAME = "POST_DATE";

  protected static final String PARAM2_NAME = "POSITION";

  protected static final String PARAM3_NAME = "LEVEL";

  protected static final String PARAM4_NAME = "DESCRIPTION";

  protected static final String PARAM5_NAME = "DEPT_NO";
}
