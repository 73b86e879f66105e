/*
 * Holds one piece of page text, or an empty-text image placeholder, with its baseline projected
 * onto its own direction so that chunks can be grouped into lines. Each constructor derives an
 * orientation key, an integer perpendicular line key x, and parallel start and end positions y1
 * and y2. compareTo sorts by orientation, then x, then y1, and sameLine and distanceFromEndOf use
 * the same keys. text, y1, y2, isCell and isOnNewLine are changed by the caller during layout.
 */
package com.lanreren.reader.pdf;

import com.itextpdf.text.pdf.parser.Vector;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

class TextChunk implements Comparable<TextChunk> {
	public boolean isCell;
	int paraNum;
	boolean isOnNewLine;
	String text;
	final Vector startLocation;
	final Vector endLocation;
	final Vector orientationVector;
	final int orientationMagnitude;
	final int x;
	float y1; // start position along the orientation
	float y2; // end position along the orientation
	final float charSpaceWidth;

	public TextChunk(String string, Vector startLocation, Vector endLocation,
			float charSpaceWidth, int pParaNum) {
		paraNum = pParaNum;
		text = string;
		this.startLocation = startLocation;
		this.endLocation = endLocation;
		this.charSpaceWidth = charSpaceWidth;
		// A zero-length baseline falls back to the x axis, so normalize never gets a zero vector.
		Vector oVector = endLocation.subtract(startLocation);
		if (oVector.length() == 0) {
			oVector = new Vector(1, 0, 0);
		}
		orientationVector = oVector.normalize();

		// Angle in radians times 1000, truncated; left-to-right text gives 0 and upward vertical
		// text gives 1570.
		orientationMagnitude = (int) (Math.atan2(orientationVector.get(1),
				orientationVector.get(0)) * 1000);

		Vector origin = new Vector(0, 0, 1);
		// Perpendicular offset, truncated to int; with orientation (1,0,0) and start (50, 700.4,
		// 1) the cross product's z is -700.4, giving -700, so baselines at 700.4 and 700.9 share a
		// line.
		x = (int) startLocation.subtract(origin).cross(orientationVector)
				.get(2);
		// For horizontal text, y1 and y2 are the start and end x coordinates.
		y1 = orientationVector.dot(startLocation);
		y2 = orientationVector.dot(endLocation);
	}
	
	public TextChunk(BufferedImage pBufferedImage, Vector pStartLocation,
			Vector pEndLocation, int pParagraphNumber) {
		paraNum = pParagraphNumber;
		text = "";
		this.startLocation = pStartLocation;
		this.endLocation = pEndLocation;
		this.charSpaceWidth = 0;
		Vector oVector = endLocation.subtract(startLocation);
		if (oVector.length() == 0) {
			oVector = new Vector(1, 0, 0);
		}
		orientationVector = oVector.normalize();

		orientationMagnitude = (int) (Math.atan2(orientationVector.get(1),
				orientationVector.get(0)) * 1000);

		Vector origin = new Vector(0, 0, 1);
		x = (int) startLocation.subtract(origin).cross(orientationVector)
				.get(2);
		y1 = orientationVector.dot(startLocation);
		y2 = orientationVector.dot(endLocation);
	}

	/**
	 * Gap from this chunk's end to pYMax; EnhancedStrategy passes the largest end over all chunks.
	 */
	public float computeRemainingWidth(float pYMax) {
		return pYMax - y2;
	}

	// estimates the width of the first word, continuing into following chunks on the same line
	public float computeFirstWordWidth(ArrayList<TextChunk> locationalResult, int j) {
		// Requires non-empty text; a leading space means no first word, so the width is 0.
		if (text.charAt(0)==' ')
			return 0;
		String lText = text;
		float lY2 = y2;
		float lUncorrectedCharLen = (y2-y1)/text.length();
		if (!lText.contains(" ")) {
			// need extra chunk
			TextChunk lLast = this;
			// Joins following chunks while no space has appeared, stopping at a chunk on another
			// line or one more than two average characters past the last chunk.
			for (int lIndex=j; !lText.contains(" ") && lIndex<locationalResult.size(); lIndex++) {
				TextChunk lCurrent = locationalResult.get(lIndex);
				float lDist = lCurrent.distanceFromEndOf(lLast);
				if (!lCurrent.sameLine(this) 
						|| (lDist>lUncorrectedCharLen*2)) {
					break;
				} else {
					if (!lCurrent.text.startsWith(" ") 
							&& lDist>lLast.charSpaceWidth) {
						lText += " ";
					}
					lText += lCurrent.toString();
					lY2 = lCurrent.y2;
					lLast = lCurrent;
				}
			}
		}
		int lSpaceCount = 0;
		int lIndexOfFirstSpace = -1;
		for (int i=0; i<lText.length(); i++) {
			if (lText.charAt(i)==' ') {
				lSpaceCount++;
				if (lIndexOfFirstSpace==-1) {
					lIndexOfFirstSpace = i;
				}
			}
		}
		// Removes space widths, then divides by the non-space count, which is at least 1 because
		// the first character is not a space; e.g. "ab cd" spanning 0 to 50 with space width 10
		// gives 40/4 = 10, so the result is 2*10 = 20.
		float lCorrectedCharLen = (lY2-y1-lSpaceCount*charSpaceWidth)/(lText.length()-lSpaceCount);
		int lFirstWordCharCount = (lIndexOfFirstSpace>0) ? lIndexOfFirstSpace : lText.length();
		return lFirstWordCharCount*lCorrectedCharLen;
	}

	void printDiagnostics() {
		System.out.println("Text (@" + startLocation + " -> " + endLocation
				+ "): " + text);
		System.out.println("orientationMagnitude: " + orientationMagnitude);
		System.out.println("distPerpendicular: " + x);
		System.out.println("distParallel: " + y1);
	}

	/**
	 * Ignores y positions, so two chunks far apart on one baseline still count as one line.
	 */
	public boolean sameLine(TextChunk as) {
		if (orientationMagnitude != as.orientationMagnitude)
			return false;
		if (x != as.x)
			return false;
		return true;
	}

	/**
	 * Positive values are a gap and negative values an overlap.
	 */
	public float distanceFromEndOf(TextChunk other) {
		return y1 - other.y2;
	}

	@Override
	public int compareTo(TextChunk rhs) {
		if (this == rhs)
			return 0;

		int rslt;
		rslt = compareInts(orientationMagnitude, rhs.orientationMagnitude);
		if (rslt != 0)
			return rslt;

		rslt = compareInts(x, rhs.x);
		if (rslt != 0)
			return rslt;

		return Float.compare(y1, rhs.y1);

	}

	private static int compareInts(int int1, int int2) {
		return int1 == int2 ? 0 : int1 < int2 ? -1 : 1;
	}

	@Override
	public String toString() {
		return text;
	}

}
