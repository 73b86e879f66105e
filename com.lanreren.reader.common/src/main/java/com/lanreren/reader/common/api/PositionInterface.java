package com.lanreren.reader.common.api;

import java.io.File;

/**
 * Position innerhalb eines Files
 * 
 */
public interface PositionInterface extends Comparable<PositionInterface> {

	/**
	 * Liefert eine kurze ausschliesslich für Trace-Zwecke gedachte String
	 * representation.
	 */
	public String toString();

	/**
	 * Liefert die Position im File
	 */
	public String getPosInFile();

	/**
	 * Gleich, wenn sie auf die selbe Position im selben File verweisen
	 */
	public boolean equals(Object pOtherNoCast);

	/**
	 * Der HashCode ist der gleiche, wenn das File das gleiche ist und die Zeile
	 * die gleiche ist.
	 */
	public int hashCode();

	/**
	 * Liefert das referenzierte File
	 */
	public File getFile();

	/**
	 * Liefert die Nr des Zeichens in dem File
	 */
	public int getDistance();

	/**
	 * Generiert einen HTML-Link
	 * 
	 * @param pText
	 *            Der Text des Hyperlinks
	 * @param pParameter
	 *            Must begin with a blank
	 * @param pToolTipComment
	 *            z.B. "Gefundener String"
	 */
	public String toHtmlLink(String pText, String pParameter,
			String pToolTipComment);

}
