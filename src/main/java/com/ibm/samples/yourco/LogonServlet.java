package com.ibm.samples.yourco;

import com.ibm.db.beans.DBConnectionSpec;
import com.ibm.db.beans.DBException;
import com.ibm.db.beans.DBSelect;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The LogonServlet handles authentication for a user
 * logging on to her YourCo account. If authentication succeeds, LogonServlet redirects
 * to the main page of the application.
 *
 */
public class LogonServlet extends HttpServlet implements Serializable {
    
    /**
     * Calls performTask to handle a GET
     *
     */
	public void doGet(HttpServletRequest request, HttpServletResponse response) {	
		performTask(request, response);
	}
    
    /**
     * Calls performTask to handle a POST
     *
     */
	public void doPost(HttpServletRequest request, HttpServletResponse response) {	
		performTask(request, response);
	}
    
    /**
     * Authenticates the user. If logon succeeds, LogonServlet 
     * redirects to the main page, which has the URL defined
     * in the "next_page" parameter within the request.
     * If logon fails, LogonServlet redirects to the page
     * from which the logon request originated (specified in 
	 * the "previous_page" parameter.)	 
	 * 
     * @param request The HTTP request
     * @param response The HTTP response
     */
	public void performTask(HttpServletRequest request, HttpServletResponse response) {    
		try {
			// Get parameters from HTML form for setup of the database 
			// connection parameters; the driver and URL are the application's settings
			String userID = request.getParameter("userID");
			String password = request.getParameter("password");  
			String driver = getServletContext().getInitParameter("driver");  
			String url = getServletContext().getInitParameter("url");  

			HttpSession session = request.getSession(true);
         
			// Look for an existing connection bean indicating that user has
			// already logged on		
			DBConnectionSpec connectionDBbean = (DBConnectionSpec) session.getAttribute("connectionYourCoDBbean");   
			if (connectionDBbean == null) {
				connectionDBbean = new DBConnectionSpec();
				connectionDBbean.setUsername(userID);
				connectionDBbean.setPassword(password);
				connectionDBbean.setDriverName(driver);
				
				if (request.getParameter("dataSourceName") == null) {
					connectionDBbean.setUrl(url);
				} else {
					connectionDBbean.setDataSourceName(this.getInitParameter("dataSourceName"));
				}	  
			}
         
			String next_page = request.getParameter("next_page");
        
			// Test the connection by running a query against EMPLOYEE
			try {                  
				DBSelect testDBbean = new DBSelect();
				testDBbean.setConnectionSpec(connectionDBbean);
				testDBbean.setCommand("SELECT * FROM EMPLOYEE");
				testDBbean.execute();
				testDBbean.close(2);
			
				if (session.getAttribute("error_message") != null) {
					session.removeAttribute("error_message");	                    
				}
				session.setAttribute("connectionYourCoDBbean", connectionDBbean);
			} catch (DBException ex) {
				//removes session attribute connection
				System.out.println("DBException--->" + ex);
				session.removeAttribute("connectionYourCoDBbean");	                    
				session.setAttribute("error_message", "Incorrect Login/Password");
				next_page = request.getParameter("previous_page"); 
			} catch (java.sql.SQLException ex) {
				//removes session attribute connection
				System.out.println("SQLException--->" + ex);
				session.removeAttribute("connectionYourCoDBbean");	                    
				session.setAttribute("error_message", "Incorrect Login/Password");
				next_page = request.getParameter("previous_page"); 
			}
         
			if (isLocalTarget(next_page)) {
				response.sendRedirect(next_page);
			} else {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			}
		} catch (Throwable theException) {
			System.out.println(theException);
			try {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isLocalTarget(String target) {
		if (target == null || target.startsWith("//") || target.indexOf('\\') >= 0) {
			return false;
		}
		try {
			URI uri = new URI(target);
			return uri.getScheme() == null && uri.getAuthority() == null;
		} catch (URISyntaxException e) {
			return false;
		}
	}
}
