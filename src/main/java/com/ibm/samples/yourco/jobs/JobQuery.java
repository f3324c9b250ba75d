package com.ibm.samples.yourco.jobs;

import com.ibm.db.beans.DBConnectionSpec;
import com.ibm.db.beans.DBParameterMetaData;
import com.ibm.db.beans.DBSelect;
import com.ibm.db.beans.DBSelectMetaData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class, selects jobs from the JOBS table
 */

public class JobQuery extends HttpServlet implements Serializable {

  public void doPost(HttpServletRequest request,
                     HttpServletResponse response) {

    try {
      HttpSession session = request.getSession (true);

      DBConnectionSpec connectionDBbean =
        (DBConnectionSpec) session.getAttribute ("connectionYourCoDBbean");
      DBSelect jobQueryDBbean = new DBSelect();
      jobQueryDBbean.setConnectionSpec (connectionDBbean);
      jobQueryDBbean.setCommand (SQLString);

      DBSelectMetaData resultMetaData = jobQueryDBbean.getMetaData();

      resultMetaData.setColumnLabel(1, "POST_DATE");
      resultMetaData.setColumnLabel(2, "POSITION");
      resultMetaData.setColumnLabel(3, "LEVEL");
      resultMetaData.setColumnLabel(4, "DEPTNAME");

      // Set the Parameters in the SQL Statement...

      DBParameterMetaData parameterMetaData =
        jobQueryDBbean.getParameterMetaData();
      parameterMetaData.setParameter(
        1,
        PARAM5_NAME,
        java.sql.ParameterMetaData.parameterModeIn,
        java.sql.Types.VARCHAR,
        String.class);
      parameterMetaData.setParameter(
        2,
        PARAM6_NAME,
        java.sql.ParameterMetaData.parameterModeIn,
        java.sql.Types.VARCHAR,
        String.class);
      jobQueryDBbean.setParameter(PARAM5_NAME, request.getParameter("job_position"));
      jobQueryDBbean.setParameter(PARAM6_NAME, request.getParameter("job_level"));

      jobQueryDBbean.execute();
      session.setAttribute("jobQueryDBbean", jobQueryDBbean);

      response.sendRedirect(getInitParameter("result_page"));
    } catch (Throwable theException) {
      handleError (request, response, theException);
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
      String theStackTrace = printStackToString (e);
      response.sendError (
        HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
        theErrorMessage
          + "<BR><BR><PRE>\n"
          + theStackTrace
          + "</PRE>");
    }
    catch (IOException ex) {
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
  public static synchronized String printStackToString (Throwable aThrowable) {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      PrintWriter aPrintWriter = new PrintWriter (baos, true);
      aThrowable.printStackTrace (aPrintWriter);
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

  /*
   * Initializes the SQL string and parameter names
   */
  protected String SQLString =
    "SELECT JOBS.POST_DATE, JOBS.POSITION, JOBS.LEVEL, "
      + "DEPARTMENT.DEPTNAME FROM DEPARTMENT, JOBS "
      + "WHERE ( ( JOBS.DEPT_NO = DEPARTMENT.DEPTNO ) "
      + "AND ( ( JOBS.POSITION = ? ) AND ( JOBS.LEVEL = ? ) ) ) "
      + "ORDER BY JOBS.POST_DATE, JOBS.POSITION, JOBS.LEVEL, DEPARTMENT.DEPTNAME";

  protected static final String PARAM1_NAME = "POST_DATE";

  protected static final String PARAM2_NAME = "POSITION";

  protected static final String PARAM3_NAME = "LEVEL";

  protected static final String PARAM4_NAME = "DEPTNAME";

  protected static final String PARAM5_NAME = "POSITION";

  protected static final String PARAM6_NAME = "LEVEL";
}
