/*
 * Marks one row in a named sheet of a file, plus the inherited character distance. Ordering runs
 * by absolute path ignoring case, then sheet name, then row; equality and hashing use row, sheet
 * and file but not distance.
 */
package com.lanreren.reader.common.pluginapi;

import com.lanreren.reader.common.api.PositionInterface;

import java.io.File;

/**
 * Excel Positionen auf Zeilenbasis
 * 
 */
public final class CellPosition extends AbstractPosition {

	/**
	 * Der Name des Sheets
	 */
	protected String sheetName;

	/** 1,2,3 */
	protected int row;

	/**
	 * Distance starts at 0; AbstractDocument.fillBuffer overwrites it through setDistance when the
	 * character is buffered.
	 */
	public CellPosition(File pFile, String pSheetName, int pRow) {
		super(pFile, 0);
		this.sheetName = pSheetName;
		this.row = pRow;
	}
	
	public CellPosition(File pFile, String pSheetName, int pRow, int pDistance) {
		super(pFile, pDistance);
		this.sheetName = pSheetName;
		this.row = pRow;
	}

	@Override
	public int compareTo(PositionInterface pComparedNoCast) {
		// Comparing with any other position type throws ClassCastException.
		CellPosition lCompared = (CellPosition) pComparedNoCast;

		int i = file.getAbsolutePath().compareToIgnoreCase(
				lCompared.file.getAbsolutePath());
		if (i != 0) {
			return i;
		}

		i = sheetName.compareTo(lCompared.sheetName);
		if (i != 0) {
			return i;
		}

		// Rows 3 and 5 give -2, so row 3 sorts first.
		return row - lCompared.row;
	}


	@Override
	public boolean equals(Object pOtherNoCast) {
		if (pOtherNoCast instanceof CellPosition) {
			CellPosition lOther = (CellPosition) pOtherNoCast;
			return row == lOther.row && sheetName.equals(lOther.sheetName)
					&& file.equals(lOther.file);
		}
		return false;
	}


	@Override
	public int hashCode() {
		int lHash = 1;
		lHash = lHash * 17 + row;
		lHash = lHash * 13 + sheetName.hashCode();
		lHash = lHash * 31 + file.hashCode();
		return lHash;
	}

	
	@Override
	public String getPosInFile() {
		return sheetName + " row " + row;
	}
	
	
	@Override
	public String toString() {
		return super.getFile().getName() + ":" + sheetName + "/" + row;
	}
	
	@Override
	public String toHtmlLink(String pText, String pParameter,
			String pToolTipComment) {
		StringBuilder lWriter = new StringBuilder("<a href='");
		lWriter.append(file.getAbsolutePath());
		lWriter.append("' TITLE='");
		lWriter.append(pToolTipComment);
		lWriter.append(" ");
		lWriter.append(file.getName());
		lWriter.append(" ");
		lWriter.append(getPosInFile());
		lWriter.append("'");
		// Appended directly after the closing quote of TITLE, so a non-null parameter needs its
		// own leading blank to form a separate attribute.
		if (pParameter != null) {
			lWriter.append(pParameter);
		}
		lWriter.append(">");
		lWriter.append(pText);
		lWriter.append("</a>");
		return lWriter.toString();
	}

	@Override
	public AbstractPosition prototype() {
		// Unlike the three-argument constructor, the copy keeps the current distance.
		return new CellPosition(file, sheetName, row, distance);
	}
}
