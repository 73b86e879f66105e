package com.jacob.com;

/**
 * Stand-in for jacob's Variant: a value passed to or returned by a COM member.
 */
public class Variant {

	/** An argument left to its default. */
	public static final Variant DEFAULT = new Variant((Object) null);

	private final Object value;

	public Variant(boolean pValue) {
		value = Boolean.valueOf(pValue);
	}

	public Variant(int pValue) {
		value = Integer.valueOf(pValue);
	}

	/**
	 * @param pValue
	 *            a String, a Number, a Boolean, a Dispatch or null
	 */
	public Variant(Object pValue) {
		value = pValue;
	}

	public int getInt() {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		throw new IllegalStateException("Variant is not a number: " + value);
	}

	public String getString() {
		if (value instanceof String) {
			return (String) value;
		}
		throw new IllegalStateException("Variant is not a string: " + value);
	}

	public Dispatch toDispatch() {
		return (Dispatch) value;
	}

	/**
	 * @return the value of an argument given as a Variant or as a plain value
	 */
	public static Object valueOf(Object pArgument) {
		return pArgument instanceof Variant ? ((Variant) pArgument).value : pArgument;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
