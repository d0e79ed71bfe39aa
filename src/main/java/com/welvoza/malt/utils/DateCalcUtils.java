/*
 * getDayFromCurrDate returns the constant 0; getString has an empty body.
 */
package com.welvoza.malt.utils;

public class DateCalcUtils {

	public static int getDayFromCurrDate() {
		return 0;
	}
	
	public void getString(){
		
	}
}
