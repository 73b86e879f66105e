package com.lanreren.reader.common.pluginapi;

import com.lanreren.reader.common.api.PositionInterface;

import java.io.File;

/**
 * Die Position eines Strings in einem Abschnitt eines Documents.
 * 
 */
abstract class AbstractPosition implements PositionInterface, Cloneable {

	/** Wo kommen wir her? */
	protected File file;


	/** Nr des Zeichens im File */
	protected int distance;


	/**
	 * Distance counts characters from the start of the file. AbstractDocument overwrites it while
	 * buffering.
	 */
	protected AbstractPosition(File pFile, int pDistance) {
		this.file = pFile;
		this.distance = pDistance;

	}


	@Override
	public abstract int compareTo(PositionInterface pComparedNoCast);


	@Override
	public abstract String getPosInFile();


	@Override
	public File getFile() {
		return file;
	}


	@Override
	public int getDistance() {
		return distance;
	}


	/**
	 * Set by fillBuffer. One object shared by a multi-character expansion keeps a single distance.
	 */
	public void setDistance(int pDist) {
		distance = pDist;
	}


	@Override
	public abstract String toHtmlLink(String pText, String pParameter, String pToolTipComment);

	public abstract AbstractPosition prototype();

}
