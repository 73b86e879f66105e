package com.lanreren.reader.pdf;

import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.LineSegment;
import com.itextpdf.text.pdf.parser.PdfImageObject;
import com.itextpdf.text.pdf.parser.TextExtractionStrategy;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.Vector;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;

/**
 * Builds one page's text from positioned chunks: sorts them, merges small multi-line paragraphs
 * into single cells, then decides where lines break.
 */
public class EnhancedStrategy implements TextExtractionStrategy {
	private final ArrayList<TextChunk> locationalResult = new ArrayList<TextChunk>();
	private int paragraphNumber;
	private int pageNumber;

	public int getPageNumber() {
		return pageNumber;
	}

	public EnhancedStrategy(int pPageNumber) {
		this.pageNumber = pPageNumber;
	}

	public void beginTextBlock() {
	}

	public void endTextBlock() {
		// Each chunk is tagged with the number of text blocks closed before it, so this count
		// groups chunks into paragraphs.
		paragraphNumber++;
	}

	/**
	 * Determines if the first character is a space
	 * 
	 * @param str
	 *            a string that needs to be checked
	 * @return <code>true</code> if the first character is a space
	 */
	private boolean startsWithSpace(String str) {
		if (str.length() == 0)
			return false;
		return str.charAt(0) == ' ';
	}

	/**
	 * Determines if the last character is a space
	 * 
	 * @param str
	 *            a string that needs to be checked
	 * @return <code>true</code> if the last character is a space
	 */
	private boolean endsWithSpace(String str) {
		if (str.length() == 0)
			return false;
		return str.charAt(str.length() - 1) == ' ';
	}

	/**
	 * Reformats retrieved PDF file text into a simple layout.
	 */
	@Override
	public String getResultantText() {
		// Sorting must come first: the later passes assume chunks on one line are adjacent, and
		// the cell search only looks forward.
		Collections.sort(locationalResult);
		// pre-processing: identify cell TextChunk
		final int CELL_MAX_LINE = 100;
		int lXMin = Integer.MAX_VALUE;
		int lXMax = Integer.MIN_VALUE;
		float lYMin = Float.MAX_VALUE;
		// lYMin and lYMax span the text along the line direction; image chunks widen this span
		// before they are dropped as empty.
		float lYMax = Float.MIN_VALUE;
		for (int i = 0; i < locationalResult.size(); i++) {
			TextChunk lChunk = locationalResult.get(i);
			lXMin = Math.min(lChunk.x, lXMin);
			lXMax = Math.max(lChunk.x, lXMax);
			lYMin = Math.min(lChunk.y1, lYMin);
			lYMax = Math.max(lChunk.y2, lYMax);
		}
		// One flag per paragraph; once false, later chunks of that paragraph skip the cell search.
		boolean[] lParaCanBeACell = new boolean[paragraphNumber];
		Arrays.fill(lParaCanBeACell, true);
		// iterate chunks and check if there is any multi-line paragraph
		for (int i = 0; i < locationalResult.size() - 1; i++) {
			TextChunk lChunk1 = locationalResult.get(i);
			if (lChunk1.text.isEmpty()) {
				// ignore empty chunks
				continue;
			}
			if (lParaCanBeACell[lChunk1.paraNum]) {
				// group chunks in the same paragraph
				LinkedList<TextChunk> lGroup = new LinkedList<>();
				float lY1 = Float.MAX_VALUE;
				float lY2 = Float.MIN_VALUE;
				boolean lMultiLine = false;
				// Looks at no more than 99 following chunks for members of the same paragraph.
				for (int j = i+1; j < i + CELL_MAX_LINE
						&& j < locationalResult.size(); j++) {
					TextChunk lChunk3 = locationalResult.get(j);
					if (lChunk1.paraNum == lChunk3.paraNum) {
						lGroup.addLast(lChunk3);
						lMultiLine |= !lChunk1.sameLine(lChunk3);
						lY1 = (lY1 < lChunk3.y1) ? lY1 : lChunk3.y1;
						lY2 = (lY2 > lChunk3.y2) ? lY2 : lChunk3.y2;
					}
				}
				// A group spanning over half the page's text span is not a cell, e.g. span 0..600
				// and group 100..450: 350 > 300.
				boolean lLargeGroup = (lY2 - lY1 > (lYMax - lYMin) / 2);
				// Merge only when the paragraph has other chunks and they reach onto another line.
				if (!lLargeGroup && lGroup.size()>0
						&& lMultiLine) {
					// single cell, using space to concatenate TextChunks
					lChunk1.isCell = true;
					TextChunk lastChunk = lChunk1;
					for (TextChunk lChunk3 : lGroup) {
						// Add a space only when neither side has one and the chunk is on another
						// line or past a gap wider than a space.
						if (!lChunk1.text.isEmpty() && !lChunk1.text.endsWith(" ") && !lChunk3.text.startsWith(" ")
								&&(!lastChunk.sameLine(lChunk3) || (lastChunk.distanceFromEndOf(lChunk3) > lChunk3.charSpaceWidth))) {
								lChunk1.text += " ";
						}
						lChunk1.text += lChunk3.text;
						// Absorbed chunks are emptied so the cleanup pass removes them, while
						// lChunk1 grows to cover their extent.
						lChunk3.text = "";
						lChunk1.y1 = Math.min(lChunk1.y1, lChunk3.y1);
						lChunk1.y2 = Math.max(lChunk1.y2, lChunk3.y2);
						lastChunk = lChunk3;
					}
				} else {
					// multi cells, or contains multiple lines, no new TextChunk is generated
					// no need to check paragraph do not contain any cell twice 
					lParaCanBeACell[lChunk1.paraNum] = false;
				}
			}//if
		}//for
		// clean up empty text chunks
		for (int i = 0; i < locationalResult.size(); i++) {
			if (locationalResult.get(i).text.isEmpty()) {
				// Step back so the element shifted into this slot is checked too.
				locationalResult.remove(i--);
			}
		}
		// pre-processing: decide newline, taking table recognition into account
		TextChunk lLastNewLine = null;
		for (int i = 0; i < locationalResult.size() - 1; i++) {
			TextChunk lChunk1 = locationalResult.get(i);
			TextChunk lChunk2 = locationalResult.get(i + 1);
			boolean bSameLine = lChunk2.sameLine(lChunk1);
			if(lChunk1.isOnNewLine) {
				lLastNewLine = lChunk1;
			}
			if (lChunk1.isCell) {
				// A cell always ends its line.
				lChunk2.isOnNewLine = true;
			}
			if (bSameLine) {
				// on the same line, a wide gap between different paragraphs starts a new line
				float dist = lChunk2.distanceFromEndOf(lChunk1);
				// E.g. space width 4: a gap above 4.6 between different paragraphs breaks the
				// line.
				if (dist > lChunk2.charSpaceWidth*1.15
						&& (lChunk1.paraNum != lChunk2.paraNum)) {
					lChunk2.isOnNewLine = true;
				}
			}
			if (!bSameLine && (lLastNewLine!=null)) {
				// new line when the start moves far from the last line start
				float lLastLineY = lLastNewLine.y1;
				float lLineY = lChunk2.y1;
				// A jump of more than a third of the text span from the last line start forces a
				// break.
				lChunk2.isOnNewLine |= (Math.abs(lLastLineY-lLineY)>(lYMax-lYMin)/3);
			}
			if (!bSameLine) { // end of original line
				// calculate width of first word in next chunk
				lChunk2.isOnNewLine |= (lChunk1.computeRemainingWidth(lYMax) > lChunk2
						.computeFirstWordWidth(locationalResult, i + 2)
						+ lChunk2.charSpaceWidth*2);
			}
		}
		// now start rendering
		StringBuffer sb = new StringBuffer();
		if (locationalResult.size() > 0) {
			sb.append(locationalResult.get(0).toString());
		}
		for (int i = 1; i < locationalResult.size(); i++) {
			TextChunk lastChunk = locationalResult.get(i - 1);
			TextChunk chunk = locationalResult.get(i);
			if (chunk.isOnNewLine) {
				sb.append('\n');
			} else {
				if (chunk.sameLine(lastChunk)) {
					// we only insert a blank space if the trailing character of
					// the previous string wasn't a space, and the leading
					// character of the current string isn't a space
					float lDist = chunk.distanceFromEndOf(lastChunk);
					// With space width 4, a space goes in for a gap below -4 or above 2.
					if ((lDist < -chunk.charSpaceWidth || lDist > chunk.charSpaceWidth / 2f)
							&& !startsWithSpace(chunk.text)
							&& !endsWithSpace(lastChunk.text)) {
						sb.append(' ');
					}
				} else if (!startsWithSpace(chunk.text)
						&& !endsWithSpace(lastChunk.text)) {
					sb.append(' ');
				}
			}
			sb.append(chunk.toString());
		}
		// Output always ends with a newline, even when the page has no chunks.
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Adds a TextChunk for the provided render info to the locationalResult.
	 */
	public void renderText(TextRenderInfo renderInfo) {
		LineSegment segment = renderInfo.getBaseline();
		// The baseline's endpoints give the position; the chunk takes the current paragraph count.
		TextChunk location = new TextChunk(renderInfo.getText(), segment.getStartPoint(), segment.getEndPoint(), renderInfo.getSingleSpaceWidth(), paragraphNumber);
		locationalResult.add(location);

	}

	public void renderImage(ImageRenderInfo renderInfo) {
		try {
			PdfImageObject image = renderInfo.getImage();
			if (image == null) {
				return;
			}
			BufferedImage lBufferedImage = image.getBufferedImage();
			// The end point is the start plus the image's pixel width and height.
			Vector lEndPoint = new Vector(renderInfo.getStartPoint().get(0)
					+ lBufferedImage.getWidth(), renderInfo.getStartPoint()
					.get(1) + lBufferedImage.getHeight(), renderInfo.getStartPoint().get(2));
			TextChunk location = new TextChunk(lBufferedImage, renderInfo.getStartPoint(), lEndPoint, paragraphNumber);
			locationalResult.add(location);
		} catch (IOException e) {
			// A failed image read is only logged; the page text is still produced.
			e.printStackTrace();
		}
	}

}
