/*
 * Answers POST with the reservations for the single day named by the request parameter "day",
 * including free slots, whose employee names come back null. The executed DBSelect is stored in
 * the session under "byDayDBbean", and the client is redirected to the init parameter result_page.
 * GET requests fall to HttpServlet's default doGet. The connection spec comes from the session
 * attribute "connectionYourCoDBbean", and any failure becomes an HTTP 500 through handleError.
 */
package com.ibm.samples.yourco.meeting;

import com.ibm.db.beans.DBConnectionSpec;
import com.ibm.db.beans.DBParameterMetaData;
import com.ibm.db.beans.DBSelect;
import com.ibm.db.beans.DBSelectMetaData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class  ByDay  extends javax.servlet.http.HttpServlet  implements Serializable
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

			DBConnectionSpec
				connectionDBbean = (DBConnectionSpec) session.getAttribute("connectionYourCoDBbean");

			DBSelect
				byDayDBbean = new DBSelect();

			byDayDBbean.setConnectionSpec(connectionDBbean);
			byDayDBbean.setCommand(SQLString);
			DBSelectMetaData
					byDaySelectMetaData = byDayDBbean.getMetaData();

			// Labels follow the SELECT list order: TIME, ROOM_ID, FIRSTNME, LASTNAME; DAY is
			// filtered on, not selected.
			byDaySelectMetaData.setColumnLabel(1, PARAM1_NAME);
			byDaySelectMetaData.setColumnLabel(2, PARAM2_NAME);
			byDaySelectMetaData.setColumnLabel(3, PARAM3_NAME);
			byDaySelectMetaData.setColumnLabel(4, PARAM4_NAME);
			DBParameterMetaData
				byDayParameterMetaData = byDayDBbean.getParameterMetaData();

			// The query has one ? marker, bound at position 1 as a VARCHAR under the name DAY.
			byDayParameterMetaData.setParameter(1, PARAM5_NAME, java.sql.ParameterMetaData.parameterModeIn, java.sql.Types.VARCHAR, String.class);

			// The value goes to the query exactly as submitted; getParameter returns null when the
			// form has no "day" field.
			byDayDBbean.setParameter(PARAM5_NAME, request.getParameter("day"));


			byDayDBbean.execute();
			// Left open in the session for the result page; a later request in the same session
			// replaces it.
			session.setAttribute("byDayDBbean", byDayDBbean);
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
	 * RESERVATION.DAY must equal both DAY.DAY and the parameter. With one day selected, DAY.ORDER
	 * is the same for every row, so the effective order is time, then room, then names: for
	 * example, a 9:00 row in room A comes before a 9:00 row in room B, which comes before a 10:00
	 * row in room A.
	 */
	protected String SQLString = "SELECT RESERVATION.TIME, RESERVATION.ROOM_ID, EMPLOYEE.FIRSTNME, EMPLOYEE.LASTNAME FROM DAY, RESERVATION LEFT OUTER JOIN EMPLOYEE ON ( RESERVATION.RESERVED_BY = EMPLOYEE.EMPNO ) WHERE ( ( RESERVATION.DAY = DAY.DAY ) AND ( ( RESERVATION.DAY = ? ) ) ) ORDER BY DAY.ORDER, RESERVATION.TIME, RESERVATION.ROOM_ID, EMPLOYEE.LASTNAME, EMPLOYEE.FIRSTNME";
	
	protected static final String PARAM1_NAME = "TIME";
	protected static final String PARAM2_NAME = "ROOM_ID";
	protected static final String PARAM3_NAME = "FIRSTNME";
	protected static final String PARAM4_NAME = "LASTNAME";
	/**
	 * PARAM5_NAME names the input parameter, not a result column.
	 */
	protected static final String PARAM5_NAME = "DAY";


}
