package com.jacob.com;

/**
 * Stand-in for jacob's ComFailException: a COM call that failed.
 */
public class ComFailException extends RuntimeException {

	public ComFailException(String pMessage) {
		super(pMessage);
	}
}
