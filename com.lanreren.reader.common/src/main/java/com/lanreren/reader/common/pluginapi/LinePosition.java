/*
 * Holds a position as a file and a line number, and gives ordering, equality, text and HTML-link
 * forms for it. compareTo orders by absolute path, ignoring case, then by line, while equals and
 * hashCode use File equality and the line. toHtmlLink builds a single-quoted anchor whose href
 * ends in "#line=" plus the line, passing each attribute part through escapeAttribute.
 */
package com.lanreren.reader.common.pluginapi;

import com.lanreren.reader.common.api.PositionInterface;

import java.io.File;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Line-related position recording. Useful for plain text files and for code.
 * 
 */
public final class LinePosition extends AbstractPosition {

	protected int lineNumber;

	public LinePosition(File pFile, int pLine) {
		super(pFile, 0);
		this.lineNumber = pLine;
	}
	
	public LinePosition(File pFile, int pLine, int pDistance) {
		super(pFile, pDistance);
		this.lineNumber = pLine;
	}

	@Override
	public String toString() {
		// Only the file name is shown, not its folder, so two files with the same name in
		// different folders print alike.
		return this.file.getName() + ":" + lineNumber;
	}

	@Override
	public int compareTo(PositionInterface pComparedNoCast) {
		// The cast makes comparing with any other position type throw ClassCastException.
		LinePosition lCompared = (LinePosition) pComparedNoCast;
		int i = file.getAbsolutePath().compareToIgnoreCase(lCompared.file.getAbsolutePath());
		if (i != 0) {
			return i;
		}
		return this.lineNumber - lCompared.lineNumber;
	}

	@Override
	public boolean equals(Object pOtherNoCast) {
		if (pOtherNoCast != null && pOtherNoCast instanceof LinePosition) {
			return lineNumber == ((LinePosition) pOtherNoCast).lineNumber
					&& file.equals(((LinePosition) pOtherNoCast).file);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return (13 + lineNumber) * 17 + file.hashCode();
	}

	@Override
	public String getPosInFile() {
		return "line " + this.lineNumber;
	}

	/**
	 * Write the html link to the position definition.
	 */
	@Override
	public String toHtmlLink(String pText, String pParameter, String pToolTipComment) {
		StringBuilder lWriter = new StringBuilder("<a href='");
		lWriter.append(escapeAttribute(file.getAbsolutePath()));
		lWriter.append("#line=");
		lWriter.append(lineNumber);
		lWriter.append("' TITLE='");
		lWriter.append(escapeAttribute(pToolTipComment));
		lWriter.append(" ");
		lWriter.append(escapeAttribute(file.getName()));
		lWriter.append(" ");
		lWriter.append(escapeAttribute(getPosInFile()));
		lWriter.append("'");
		// The parameter follows the closing quote directly, so it must bring its own leading
		// space.
		if (pParameter != null) {
			lWriter.append(pParameter);
		}
		lWriter.append(">");
		lWriter.append(pText);
		lWriter.append("</a>");
		return lWriter.toString();
	}

	/**
	 * Encode a text for use inside a single-quoted HTML attribute.
	 */
	private static String escapeAttribute(String pValue) {
		if (pValue == null) {
			return null;
		}
		// Apostrophes are replaced after escapeHtml, for example "it's" becomes "it&#39;s".
		return StringEscapeUtils.escapeHtml(pValue).replace("'", "&#39;");
	}

	@Override
	public AbstractPosition prototype() {
		return new LinePosition(file, lineNumber, distance);
	}
}
