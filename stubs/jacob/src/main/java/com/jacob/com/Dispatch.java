package com.jacob.com;

/**
 * Stand-in for jacob's Dispatch, which drives a COM object: here the object answers its members
 * itself, in Java. Only the members that the .doc reader calls are there.
 */
public class Dispatch {

	/**
	 * Answers a member call or property read. The stand-in objects override it; a member they do
	 * not know fails as it would over COM.
	 *
	 * @param pName
	 *            the member name
	 * @param pArgs
	 *            the arguments, Variants or plain values
	 */
	protected Variant invoke(String pName, Object[] pArgs) {
		throw new ComFailException("Unknown member " + pName);
	}

	/**
	 * Calls a member of the object.
	 */
	public static Variant call(Dispatch pTarget, String pName, Object... pArgs) {
		return pTarget.invoke(pName, pArgs);
	}

	/**
	 * Reads a property of the object.
	 */
	public static Variant get(Dispatch pTarget, String pName) {
		return pTarget.invoke(pName, new Object[0]);
	}
}
