/*
 * Simulates a stock ticker: the quote and numerator getters draw fresh random values, and the
 * change getter reports the last drawn quote minus the shared static base.
 */
package com.ibm.samples.yourco.stock;

import java.io.Serializable;


public class StockBean implements Serializable {

        
	 protected int stockQuote = 0;
	 protected int stockNumerator = 0;
	 protected int stockChange = 0;
	 static protected int stockBase = 55;
	 static protected int stockDenominator = 8;

	// Getter methods for stock information
	public int getStockQuote() {
	   stockQuote= stockBase + (int)(10 * Math.random());
      	   return stockQuote;
	}
	public int getStockNumerator() {
	   stockNumerator= 1 + (int)(7* Math.random());
      	   return stockNumerator;
	}
	public int getStockDenominator() {
	   return stockDenominator;
	}
	public int getStockChange() {
	   // A quote of 60 gives a change of 5; before any getStockQuote call this is 0 − 55 = −55.
	   stockChange=  stockQuote - stockBase;
	  return stockChange;
	}
	public int getStockChangeNumerator() {
   	   return stockNumerator;
	}
}
