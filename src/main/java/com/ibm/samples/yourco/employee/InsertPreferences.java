package com.ibm.samples.yourco.employee;

import com.ibm.db.beans.DBConnectionSpec;
import com.ibm.db.beans.DBModify;
import com.ibm.db.beans.DBParameterMetaData;
import com.ibm.samples.yourco.login.SessionBean;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet replaces the links stored for a user in the PREFERENCES
 * table with the links the user has chosen, and updates the user's stock setting.
 */

public class InsertPreferences extends HttpServlet implements Serializable {
    
	/**
	 * Replaces the user's rows in the PREFERENCES table with the
	 * links chosen in the request.
	 *
	 * @param request The HTTP request
	 * @param response The HTTP response
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) {	
		try {
			HttpSession session = request.getSession(true);

			// Look for existing session bean for this user
			// If one exists, use the user's EMPNO from it
			// in the statements below.
			SessionBean sessionBean = (SessionBean) session.getAttribute("sessionBean");

			if (sessionBean != null) {
				DBConnectionSpec connectionDBbean = (DBConnectionSpec) session.getAttribute("connectionYourCoDBbean");
				String empno = sessionBean.getEmpno();
				
				// Delete all preferences for a user
				DBModify deletePreferencesDBbean = new DBModify();
				deletePreferencesDBbean.setConnectionSpec(connectionDBbean);
				deletePreferencesDBbean.setCommand(SQLString2);
				DBParameterMetaData metaData = deletePreferencesDBbean.getParameterMetaData();
				metaData.setParameter(1, PARAM1_NAME, java.sql.ParameterMetaData.parameterModeIn, java.sql.Types.VARCHAR, java.lang.String.class);
				deletePreferencesDBbean.setParameter(PARAM1_NAME, empno);
				 
				// Insert preferences
				DBModify insertPreferencesDBbean = new DBModify();
				insertPreferencesDBbean.setConnectionSpec(connectionDBbean);
				insertPreferencesDBbean.setCommand(SQLString1);
				metaData = insertPreferencesDBbean.getParameterMetaData();
				metaData.setParameter(1, PARAM1_NAME, java.sql.ParameterMetaData.parameterModeIn, java.sql.Types.VARCHAR, java.lang.String.class);
				metaData.setParameter(2, PARAM2_NAME, java.sql.ParameterMetaData.parameterModeIn, java.sql.Types.VARCHAR, java.lang.String.class);
				insertPreferencesDBbean.setParameter(PARAM1_NAME, empno);
				DBModify updateUserDBbean = new DBModify();
				
				updateUserDBbean.setConnectionSpec(connectionDBbean);
				updateUserDBbean.setCommand(SQLString3);
				metaData = updateUserDBbean.getParameterMetaData();
				metaData.setParameter(1, PARAM4_NAME, java.sql.ParameterMetaData.parameterModeIn, java.sql.Types.VARCHAR, java.lang.String.class);
				metaData.setParameter(2, PARAM5_NAME, java.sql.ParameterMetaData.parameterModeIn, java.sql.Types.VARCHAR, java.lang.String.class);				
				metaData.setParameter(3, PARAM6_NAME, java.sql.ParameterMetaData.parameterModeIn, java.sql.Types.VARCHAR, java.lang.String.class);
				updateUserDBbean.setParameter(PARAM6_NAME, empno);				
				// Keep the user's settings unless the request changes them
				updateUserDBbean.setParameter(PARAM4_NAME, String.valueOf(sessionBean.getQuote()));
				updateUserDBbean.setParameter(PARAM5_NAME, String.valueOf(sessionBean.getStock()));
				session.setAttribute("insertPreferencesDBbean", insertPreferencesDBbean);
				session.setAttribute("updateUserDBbean", updateUserDBbean);

				deletePreferencesDBbean.execute();
                    	deletePreferencesDBbean.close(2);

				Enumeration paramEnum = request.getParameterNames();
				while (paramEnum.hasMoreElements()) {
					String link = (String) paramEnum.nextElement();
					if (link.equals("stock")) {
						String stock = request.getParameter("stock");
						updateUserDBbean.setParameter(PARAM5_NAME, stock);
						sessionBean.setStock(Integer.parseInt(stock));
					} else if (link.equals("quote")) {
						String quote = request.getParameter("quote");
						updateUserDBbean.setParameter(PARAM4_NAME, quote);
						sessionBean.setQuote(Integer.parseInt(quote));
					} else {
						if (request.getParameter(link) != null) {
							insertPreferencesDBbean.setParameter("LINKNAME", link);
							insertPreferencesDBbean.execute();
						}
					}
				}

				// close the DBModify bean since it was left open upon execution
				// inside the while loop
				insertPreferencesDBbean.close(2);
				
				updateUserDBbean.execute();
                    	updateUserDBbean.close(2);
				
				response.sendRedirect(this.getInitParameter("result_page"));
			} else {
				throw new Exception("No session bean - this user has not logged in yet");
			}
		} catch (Throwable theException) {
			handleError(request, response, theException);
		}
	}
     
	/**
	 * Handle any errors encountered by returning an HTML error page.
	 *
	 * @param request The HTTP request
	 * @param response The HTTP response
	 * @param e A <code>Throwable</code> instance
	 */
	public void handleError(HttpServletRequest request, HttpServletResponse response, Throwable e) {

		try {
			String message = e.getLocalizedMessage();
			String stackTrace = printStackToString(e);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message + "<BR><BR><PRE>\n" + stackTrace + "</PRE>");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public static synchronized String printStackToString(Throwable aThrowable) {
		try {
			java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
			java.io.PrintWriter aPrintWriter = new java.io.PrintWriter(baos, true);
			aThrowable.printStackTrace(aPrintWriter);
			aPrintWriter.flush();
			aPrintWriter.close();
			baos.flush();
			baos.close();
			return baos.toString();
		} catch (Throwable ex) {
			return aThrowable.toString();
		}   
	}
	
	protected String SQLString1 = "INSERT INTO PREFERENCES ( EMPNO, LINK_NAME ) VALUES ( ?, ? )";
	protected String SQLString2 = "DELETE FROM PREFERENCES WHERE ( ( PREFERENCES.EMPNO = ? ) )";
	protected String SQLString3 = "UPDATE USER SET QUOTE = ?, STOCK = ? WHERE ( ( USER.EMPNO = ? ) )";
	
	protected static final String PARAM1_NAME = "EMPNO";
	protected static final String PARAM2_NAME = "LINKNAME";
	protected static final String PARAM3_NAME = "EMPNO";
	protected static final String PARAM4_NAME = "QUOTE";
	protected static final String PARAM5_NAME = "STOCK";
	protected static final String PARAM6_NAME = "EMPNO";
	}
