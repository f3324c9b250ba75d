package com.ibm.samples.yourco.employee;

import com.ibm.db.beans.DBConnectionSpec;
import com.ibm.db.beans.DBSelect;
import com.ibm.db.beans.DBSelectMetaData;
import com.ibm.samples.yourco.login.SessionBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class, selects the general company URLs from the LINKS table
 */

public class SelectLinks extends HttpServlet implements Serializable {

  public void doGet(HttpServletRequest request,
                    HttpServletResponse response) {

    try {

      HttpSession session = request.getSession(true);
      SessionBean sessionBean = (SessionBean) session.getAttribute("sessionBean");

      if (sessionBean == null) {
        // User has either not logged in, or session was invalidated.
        response.sendRedirect(getInitParameter("error_page"));

      }
      else {
        DBConnectionSpec connectionDBbean =
          (DBConnectionSpec) session.getAttribute("connectionYourCoDBbean");
        DBSelect selectAllLinksDBbean = new DBSelect();
        selectAllLinksDBbean.setConnectionSpec(connectionDBbean);
        selectAllLinksDBbean.setCommand(SQLString);

        DBSelectMetaData resultMetaData = selectAllLinksDBbean.getMetaData();

        resultMetaData.setColumnLabel(1, "CATEGORY");
        resultMetaData.setColumnLabel(2, "URL");
        resultMetaData.setColumnLabel(3, "LINK_NAME");

        selectAllLinksDBbean.execute();
        session.setAttribute("selectAllLinksDBbean", selectAllLinksDBbean);
        response.sendRedirect(getInitParameter("result_page"));
      }

    }

    catch (Throwable theException) {
      handleError(request, response, theException);
    }

  }

  /**
    Handles the errors for this servlet
    
    @param  request		The HTTP request object
    @param  response	The HTTP response object
    @param  e       	The exception to be handled
    */
  public void handleError(HttpServletRequest request,
                          HttpServletResponse response,
                          Throwable e) {
    try {
      String theErrorMessage = e.getLocalizedMessage();
      String theStackTrace = printStackToString(e);
      response.sendError(
        HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
          theErrorMessage
        + "<BR><BR><PRE>\n"
        + theStackTrace
        + "</PRE>");
    } catch (IOException ex) {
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
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      PrintWriter aPrintWriter = new PrintWriter (baos, true);
      aThrowable.printStackTrace (aPrintWriter);
      aPrintWriter.flush();
      aPrintWriter.close();
      baos.flush();
      baos.close();
      return baos.toString();
    } catch (Throwable ex) {
      return aThrowable.toString();
    }
  }

  /*
   * Initializes the SQL string and parameter names
   */
  protected String SQLString =
    "SELECT LINKS.CATEGORY, LINKS.URL, LINKS.LINK_NAME FROM LINKS "
    + "ORDER BY LINKS.CATEGORY, LINKS.URL";
  protected static final String PARAM1_NAME = "CATEGORY";
  protected static final String PARAM2_NAME = "URL";
  protected static final String PARAM3_NAME = "LINK_NAME";

}
