/*
 * Serializable holder for one logged-in employee: number, first and last name, plus the integer
 * quote, stock and manager values that Login copies from one USER and EMPLOYEE row. Schedule reads
 * the employee number back from the session. Strings start as null and integers as 0 until set.
 */
package com.ibm.samples.yourco.login;

import java.io.Serializable;

public class SessionBean implements Serializable{
	public String getEmpno() {
		return empno;
	}

	public void setEmpno(String empno) {
		this.empno = empno;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public int getQuote() {
		return quote;
	}

	public void setQuote(int quote) {
		this.quote = quote;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getManager() {
		return manager;
	}

	public void setManager(int manager) {
		this.manager = manager;
	}

	protected String empno = null;  
	protected String firstName = null; 
	protected String lastName = null; 
	protected int quote = 0;
	protected int stock = 0;
	protected int manager = 0;
}
