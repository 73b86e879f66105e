package com.jacob.com;

/**
 * Stand-in for jacob's ComThread: there is no COM apartment to release here.
 */
public final class ComThread {

	private ComThread() {
	}

	public static void Release() {
	}
}
