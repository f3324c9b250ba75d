/*
 * Authenticates a login form by running a parameterized SELECT that joins EMPLOYEE and USER on the
 * submitted password and username. On a match it copies the first row into a SessionBean stored
 * under "sessionBean" and redirects to the init parameter result_page; with no row it redirects to
 * no_data_page. GET and POST both go through performTask. The connection spec must already be in
 * the session under "connectionYourCoDBbean", since this servlet only reads it. Every failure ends
 * in handleError, which answers with HTTP 500.
 */
package com.ibm.samples.yourco.login;

import com.ibm.db.beans.DBConnectionSpec;
import com.ibm.db.beans.DBException;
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

public class  Login extends HttpServlet implements Serializable
{

	/**
	 * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
	{
		performTask(request, response);
	} 

	/**
	 * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) 
	{
		performTask(request, response);
	} 

	/**
	 * Looks up the user by name and password; on a match stores a SessionBean
	 * in the session and redirects to the result page.
	 */
	public void performTask(HttpServletRequest request, HttpServletResponse response)
	{
		try
		{

			// getSession(true) creates a session when none exists, so the attribute lookups below
			// run against an empty session instead of a null one.
			HttpSession 
				session = request.getSession(true);

			DBConnectionSpec
				connectionDBbean = (DBConnectionSpec) session.getAttribute("connectionYourCoDBbean");

			DBSelect
				loginDBbean = new DBSelect();

			loginDBbean.setConnectionSpec(connectionDBbean);
			loginDBbean.setCommand(SQLString);
			DBSelectMetaData
					loginSelectMetaData = loginDBbean.getMetaData();

			// Labels 1 to 6 follow the SELECT list order in SQLString (EMPNO, FIRSTNME, LASTNAME,
			// QUOTE, STOCK, MANAGER), and getColumn below looks values up by these labels, so
			// reordering the SELECT list without relabeling reads the wrong columns.
			loginSelectMetaData.setColumnLabel(1, PARAM1_NAME);
			loginSelectMetaData.setColumnLabel(2, PARAM2_NAME);
			loginSelectMetaData.setColumnLabel(3, PARAM3_NAME);
			loginSelectMetaData.setColumnLabel(4, PARAM4_NAME);
			loginSelectMetaData.setColumnLabel(5, PARAM5_NAME);
			loginSelectMetaData.setColumnLabel(6, PARAM6_NAME);
			DBParameterMetaData
				loginParameterMetaData = loginDBbean.getParameterMetaData();

			// Positions match the order of the ? markers in SQLString: 1 is the password and 2 is
			// the username, which the next lines then bind by name.
			loginParameterMetaData.setParameter(1, PARAM7_NAME, java.sql.ParameterMetaData.parameterModeIn, java.sql.Types.VARCHAR, String.class);
			loginParameterMetaData.setParameter(2, PARAM8_NAME, java.sql.ParameterMetaData.parameterModeIn, java.sql.Types.VARCHAR, String.class);

			loginDBbean.setParameter(PARAM7_NAME, request.getParameter("passwd"));
			loginDBbean.setParameter(PARAM8_NAME, request.getParameter("username"));


			// The bean reaches the session only after it is filled from a matching row, so a
			// failed login writes nothing to the session.
			SessionBean
				sessionBean = new SessionBean();

			loginDBbean.execute();

			try
			{
				// Only the first returned row is read; if several USER rows match the same
				// username and password, the rest are ignored.
				if (loginDBbean.first())
				{

					// These columns are cast straight to Short; a SQL NULL gives a null Short, and
					// the intValue() calls below then throw, which the outer catch handles.
					Short
						quote = (Short)loginDBbean.getColumn(PARAM4_NAME),
						stock = (Short)loginDBbean.getColumn(PARAM5_NAME),
						manager = (Short)loginDBbean.getColumn(PARAM6_NAME);
					sessionBean.setEmpno((String)loginDBbean.getColumn(PARAM1_NAME));
					sessionBean.setFirstName((String)loginDBbean.getColumn(PARAM2_NAME));
					sessionBean.setLastName((String)loginDBbean.getColumn(PARAM3_NAME));
					sessionBean.setQuote(quote.intValue());
					sessionBean.setStock(stock.intValue());
					sessionBean.setManager(manager.intValue());
					// The session is set before the redirect, so the result page and Schedule can
					// find the logged-in employee under "sessionBean".
					session.setAttribute("sessionBean", sessionBean);
					response.sendRedirect(getInitParameter("result_page"));
				}
				else
				{
					response.sendRedirect(getInitParameter("no_data_page"));
				}
			}
			catch (DBException e)
			{
				// Catching DBException here keeps the finally block's close in the same path; any
				// other throwable still runs the finally and then reaches the outer catch.
				handleError(request, response, e);
			}
			finally
			{
				// Runs after a redirect, a no-match or a DBException alike, so this DBSelect is
				// closed before the request ends and, unlike in the meeting servlets, is never
				// left in the session.
				loginDBbean.close(2);
			}

		}
		catch (Throwable t)
		{
			// Also covers failures before execute and IOExceptions from sendRedirect.
			handleError(request, response, t);
		}
	} 
	
	/**
	 * Sends HTTP 500 with the throwable's localized message followed by its stack trace inside a
	 * PRE block; if sendError itself throws an IOException, only that exception's trace goes to
	 * standard error.
	 */
	public void handleError (HttpServletRequest request, HttpServletResponse response, Throwable t)
	{
		try
		{
			String
				errorMessage = t.getLocalizedMessage(),
				stack = printStackToString(t);

			response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
				errorMessage + "<BR><BR><PRE>\n" + stack + "</PRE>");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}


    /**
     * Prints the trace through an autoflushing PrintWriter into an in-memory byte buffer, closes
     * the writer so every character reaches the buffer, and decodes it with the platform default
     * charset; any failure falls back to aThrowable.toString(). Being static synchronized,
     * concurrent calls from any request serialize on the class lock.
     */
    public static synchronized String printStackToString(Throwable aThrowable)
	{
		
		try {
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
		}catch(Throwable t)
		{
			return aThrowable.toString();
		}

    }


	/**
	 * The two ? markers are bound password first, then username, and the SELECT list order fixes
	 * the column label positions above.
	 */
	protected String SQLString = "SELECT USER.EMPNO, EMPLOYEE.FIRSTNME, EMPLOYEE.LASTNAME, USER.QUOTE, USER.STOCK, USER.MANAGER FROM EMPLOYEE, USER WHERE ( ( EMPLOYEE.EMPNO = USER.EMPNO ) AND ( ( USER.PASSWORD = ? ) AND ( USER.USERNAME = ? ) ) )";
	
	/**
	 * PARAM1 to PARAM6 label the result columns, while PARAM7 and PARAM8 name the two input
	 * parameters.
	 */
	protected static final String PARAM1_NAME = "EMPNO";
	protected static final String PARAM2_NAME = "FIRSTNME";
	protected static final String PARAM3_NAME = "LASTNAME";
	protected static final String PARAM4_NAME = "QUOTE";
	protected static final String PARAM5_NAME = "STOCK";
	protected static final String PARAM6_NAME = "MANAGER";
	protected static final String PARAM7_NAME = "PASSWORD";
	protected static final String PARAM8_NAME = "USERNAME";


}
