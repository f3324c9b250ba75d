/*
 * Answers POST by booking a reservation slot for the logged-in employee. It requires the
 * SessionBean that Login stores, then runs an UPDATE that sets RESERVED_BY to that employee's
 * number on the RESERVATION row matching the submitted room, day and time, but only while that row
 * is unreserved. The executed DBModify is stored under "scheduleDBbean" and the client is
 * redirected to the init parameter result_page. Without a SessionBean, or on any other failure,
 * handleError answers with HTTP 500.
 */
package com.ibm.samples.yourco.meeting;

import com.ibm.db.beans.DBConnectionSpec;
import com.ibm.db.beans.DBModify;
import com.ibm.db.beans.DBParameterMetaData;
import com.ibm.samples.yourco.login.SessionBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class  Schedule  extends javax.servlet.http.HttpServlet  implements Serializable
{
	/**
	 * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) 
	{
		try
		{

			HttpSession 
				session = request.getSession(true);
			// Checked before any database work; the bean is absent when Login has not succeeded in
			// this session, or when the session is new because an earlier one expired.
			SessionBean sessionBean = (SessionBean) session.getAttribute("sessionBean");
			// This message becomes the error text in the HTTP 500 response built by handleError.
			if(sessionBean == null)
				throw new Exception("User has not logged in or session has expired");

			DBConnectionSpec
				connectionDBbean = (DBConnectionSpec) session.getAttribute("connectionYourCoDBbean");

			DBModify
				scheduleDBbean = new DBModify();

			scheduleDBbean.setConnectionSpec(connectionDBbean);
			scheduleDBbean.setCommand(SQLString);
			DBParameterMetaData
				scheduleParameterMetaData = scheduleDBbean.getParameterMetaData();

			// Positions match the four ? markers in SQLString: RESERVED_BY, ROOM_ID, DAY, TIME.
			scheduleParameterMetaData.setParameter(1, PARAM1_NAME, java.sql.ParameterMetaData.parameterModeIn, java.sql.Types.VARCHAR, String.class);
			scheduleParameterMetaData.setParameter(2, PARAM2_NAME, java.sql.ParameterMetaData.parameterModeIn, java.sql.Types.VARCHAR, String.class);
			scheduleParameterMetaData.setParameter(3, PARAM3_NAME, java.sql.ParameterMetaData.parameterModeIn, java.sql.Types.VARCHAR, String.class);
			scheduleParameterMetaData.setParameter(4, PARAM4_NAME, java.sql.ParameterMetaData.parameterModeIn, java.sql.Types.VARCHAR, String.class);

			// The employee number comes from the session, not the request, so the booking is
			// always made for the logged-in employee.
			scheduleDBbean.setParameter(PARAM1_NAME, sessionBean.getEmpno());
			scheduleDBbean.setParameter(PARAM2_NAME, request.getParameter("room"));
			scheduleDBbean.setParameter(PARAM3_NAME, request.getParameter("day"));
			scheduleDBbean.setParameter(PARAM4_NAME, request.getParameter("time"));


			// Because of the RESERVED_BY IS NULL condition, a slot that is already booked, even by
			// this employee, matches no row; at the SQL level that is zero rows updated rather
			// than an error, and the redirect below still follows.
			scheduleDBbean.execute();
			// Stored so the result page can read the executed modify bean; a later booking in the
			// same session replaces it.
			session.setAttribute("scheduleDBbean", scheduleDBbean);
			response.sendRedirect(getInitParameter("result_page"));
		}
		catch (Throwable t)
		{
			handleError(request, response, t);
		}
	} 
	
	
	/**
	 * Reports the failure as HTTP 500 with the localized message and a PRE-wrapped stack trace; an
	 * IOException from sendError is only printed to standard error.
	 */
	public void handleError (HttpServletRequest request, HttpServletResponse response, Throwable t)
	{
		try
	{
		String
			errorMessage = t.getLocalizedMessage(),
			stack = printStackToString(t);

		response. sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
			errorMessage + "<BR><BR><PRE>\n" + stack + "</PRE>");
	}
	catch (IOException e)
	{
		e.printStackTrace();
	}
}


    /**
     * Same in-memory stack trace rendering as the other servlets, falling back to toString() on
     * any failure.
     */
    public static synchronized String printStackToString(Throwable aThrowable){
       try 
       {
      ByteArrayOutputStream
          stackOutStream = new ByteArrayOutputStream();
      PrintWriter
          aPrintWriter = new PrintWriter(stackOutStream, true);

      aThrowable.printStackTrace(aPrintWriter);
      aPrintWriter.flush();
      aPrintWriter.close();
      stackOutStream.flush();
      stackOutStream.close();
      return stackOutStream.toString();
      }catch(Throwable t){
    	  return aThrowable.toString();
      }
      
    }


	/**
	 * Writes only when room, day and time all match and the slot has no RESERVED_BY, so a booked
	 * slot is never overwritten by this statement.
	 */
	protected String SQLString = "UPDATE RESERVATION SET RESERVED_BY = ? WHERE ( ( RESERVATION.ROOM_ID = ? ) AND ( RESERVATION.DAY = ? ) AND ( RESERVATION.TIME = ? ) AND ( RESERVATION.RESERVED_BY IS NULL ) )";
	
	protected static final String PARAM1_NAME = "RESERVED_BY";
	protected static final String PARAM2_NAME = "ROOM_ID";
	protected static final String PARAM3_NAME = "DAY";
	protected static final String PARAM4_NAME = "TIME";


}
