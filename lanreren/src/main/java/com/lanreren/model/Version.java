package com.lanreren.model;

import java.util.StringTokenizer;

/**
 * A class to handle the versions in the software.
 * It is meant to grant the usual "equals" "compareTo" methods...
 * It also handles the human-inintelligible unset versions with "-1" values for the major/minor comparison.
 */
@SuppressWarnings("unchecked")
public final class Version implements Comparable {
	
	/**
	 * Constructor of the class
	 */
	public Version() {}
	
	/**
	 * constructor of the versions
	 * @param value the value of the version
	 */
	public Version(String value) {
		// Surrounding spaces are trimmed, so " 1.2 " and "1.2" are equal and hash alike. Giving a
		// value clears the unset state.
		this.value = value.trim();
		this.unset = false;
	}
	
	/**
	 * Setter for the value
	 * @param value the value of the version
	 */
	public final void setValue(String value) {
		this.value = value.trim();
		this.unset = false;
	}
	
	/**
	 * Function for equality comparison of 2 version
	 * @param other Version to be compared
	 * @return true if they are equal
	 */
	@Override
	public final boolean equals(Object other) {
		if (other == null || !(other instanceof Version)) return false;
		// Two unset versions are equal whatever value they hold, which agrees with the hash code
		// of 0 for unset versions.
		if (unset != ((Version)other).unset) return false;
		if (unset) return true;
		if (value != null && value.equals(((Version)other).value)) return true;
		return false;
	}
	
	/**
	 * Getter for the hashCode
	 * @return the hashCode.
	 */
	@Override
	public final int hashCode() {
		if (unset) return 0;
		return value.hashCode();
	}

	/**
	 * Getter for the string value.
	 * @return the string representation of the object
	 */
	@Override
	public final String toString() {
		if (unset) return "unset";
		return value;
	}
	
	/**
	 * removes the spaces between the tokens for comparison between string of different lengths
	 * @return a string for efficient alphanum sorting.
	 */
	public final String getSortKey() {
		// The value is split on dot, space, underscore or hyphen, and each token is left-padded to
		// width 4, so numeric parts compare by length first. For example, "1.9" gives "   1   9"
		// and "1.10" gives "   1  10", so 1.9 sorts lower. Tokens longer than 4 are kept whole.
		// The first two tokens are stored as major and minor, "0" when absent.
		StringTokenizer tok = new StringTokenizer(value, ". _-");
		StringBuilder key = new StringBuilder();
		major = null;
		minor = null;
		while (tok.hasMoreElements()) {
			String token = (String) tok.nextElement();
			if (major == null) {
				major = token;
			} else if (minor == null) {
				minor = token;
			}
			key.append(String.format("%4s", token));
		}
		if (major == null) {
			major = "0";
		}
		if (minor == null) {
			minor = "0";
		}
		return key.toString();
	}
	
	/**
	 * Getter for the unset boolean
	 * @return true if it is dissociated by "unset" versions
	 */
	public final boolean isUnset() {
		return unset;
	}
	
	/**
	 * The comparison function for the versions.
	 * handles "unset comparisons"
	 * @param other Version to be compared
	 * @return -1 if the parameter is greater than the object version
	 * @return 1 if the object version is greater than the parameter
	 * @return 0 if they are equal
	 */
	public final int compareVersion(Version other) {
		if (this.unset && other.unset) return 0;
		// An unset version sorts below any set one.
		if (this.unset) return -1;
		if (other.unset) return 1;
		return this.getSortKey().compareTo(other.getSortKey());
	}

	/**
	 * Getter for the major sort key.
	 * @return the major part of the key.
	 */
	public final int getMajor() {
		if (unset) return -1;
		getSortKey(); // update the major and minor inner values for an updated key.
		// Integer.parseInt throws NumberFormatException when the first token is not a decimal
		// integer, e.g. "v1".
		return Integer.parseInt(major);
	}
	
	/**
	 * Getter for the minor sort key.
	 * @return the minor part of the key.
	 */
	public final int getMinor() {
		if (unset) return -1;
		getSortKey(); // update the major and minor inner values for an updated key.
		// A single-token version such as "3" gives minor 0.
		return Integer.parseInt(minor);
	}
	
	/**
	 * Implementation of Comparable
	 */
	@Override
	public final int compareTo(Object other) {
		return compareVersion((Version)other);
	}
	
	/*
	 * Properties
	 */
	private String value;
	private String major;
	private String minor;
	/**
	 * A version built with no argument stays unset, with a null value, until setValue is called.
	 */
	private boolean unset = true;
}
