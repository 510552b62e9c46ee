package com.evvidor.waimaimanage.common;

/**
 * Checks text against simple patterns before it is sent to the server.
 */
public class RegularExpression {

	/**
	 * True for an optional sign followed by one or more digits, such as a phone number.
	 */
	public static boolean isInteger(String str) {
		return str != null && str.matches("[-+]?\\d+");
	}
}
