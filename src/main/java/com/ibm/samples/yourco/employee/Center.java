package com.ibm.samples.yourco.employee;

import com.ibm.db.beans.DBConnectionSpec;
import com.ibm.db.beans.DBParameterMetaData;
import com.ibm.db.beans.DBSelect;
import com.ibm.db.beans.DBSelectMetaData;
import com.ibm.samples.yourco.login.SessionBean;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The Center servlet sends the user to a page with the links that the user has saved
 * as preferred, or, if the user has not yet chosen any preferred links, to a page
 * with the entire list of links. The page shows either the poll or its results,
 * depending on whether the user has voted.
 *
 */
public class Center extends HttpServlet implements Serializable {

	/**
	 * Retrieves preferred links for the user and redirects to the 
	 * appropriate page in the application.
	 *
	 * @param request The HTTP request
	 * @param response The HTTP response
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) {	
		try {
			boolean displayedPage = false;

			HttpSession session = request.getSession(true);

			// Look for existing session bean for this user
			SessionBean sessionBean = (SessionBean) session.getAttribute("sessionBean");

			// Don't save to a client-side cache when the response is redirected.
			response.setHeader	("Pragma",		    "No-cache");
			response.setHeader	("Cache-Control",	    "no-cache");
			response.setDateHeader	("Expires",		    0); 

			if (sessionBean == null) {
				// Must log on first
				response.sendRedirect(this.getInitParameter("login_page"));           	    	
			} else {

				// Get the connection bean
				DBConnectionSpec connectionDBbean = (DBConnectionSpec) session.getAttribute("connectionYourCoDBbean");
				
				DBSelect preferredLinksDBbean = new DBSelect();
				preferredLinksDBbean.setConnectionSpec(connectionDBbean);
				preferredLinksDBbean.setCommand(SQLString);
				DBSelectMetaData resultMetaData = preferredLinksDBbean.getMetaData();
				resultMetaData.setColumnLabel(1, PARAM1_NAME);
				resultMetaData.setColumnLabel(2, PARAM2_NAME);
				resultMetaData.setColumnLabel(3, PARAM3_NAME);
				DBParameterMetaData metaData = preferredLinksDBbean.getParameterMetaData();
				metaData.setParameter(1, PARAM4_NAME, java.sql.ParameterMetaData.parameterModeIn, java.sql.Types.VARCHAR, java.lang.String.class);
				preferredLinksDBbean.setParameter(PARAM4_NAME, sessionBean.getEmpno());
				preferredLinksDBbean.execute();
				session.setAttribute("preferredLinksDBbean", preferredLinksDBbean);
				if (!preferredLinksDBbean.first()) {
					if (session.getAttribute("voted") != null) {
						// User has voted but has no preferred links, so
						// display all the links and the results of the
						// voting to date.
						response.sendRedirect( this.getInitParameter("generic_poll_page") );
					} else {
						// No preferred links and has not voted, so display
						// all links and the poll which is active.
						response.sendRedirect( this.getInitParameter("generic_page") );
					}
					displayedPage = true;
				} 
				if (!displayedPage) {
					if (session.getAttribute("voted") != null) {
						response.sendRedirect( this.getInitParameter("poll_result_page") );
					} else {
						response.sendRedirect( this.getInitParameter("result_page") );
					}
				}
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
			java.io.PrintWriter aPrintWriter = new java.io.PrintWriter(baos,true);	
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
	
	protected String SQLString = "SELECT LINKS.CATEGORY, LINKS.URL, LINKS.LINK_NAME FROM LINKS, PREFERENCES WHERE ( ( PREFERENCES.LINK_NAME = LINKS.LINK_NAME ) AND ( ( PREFERENCES.EMPNO = ? ) ) ) ORDER BY LINKS.CATEGORY DESC, LINKS.LINK_NAME";

	protected static final String PARAM1_NAME = "CATEGORY";
	protected static final String PARAM2_NAME = "URL";
	protected static final String PARAM3_NAME = "LINK_NAME";
	protected static final String PARAM4_NAME = "EMPNO";
}
