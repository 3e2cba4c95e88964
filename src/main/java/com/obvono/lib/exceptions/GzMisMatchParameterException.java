package com.obvono.lib.exceptions;

/**
 * Thrown when a purchase screen gets the wrong number of '`'-separated fields.
 */
public class GzMisMatchParameterException extends Exception {
	/**
	 * The caller's text becomes getMessage unchanged.
	 */
	public GzMisMatchParameterException(String message) {
		super(message);
	}
}
