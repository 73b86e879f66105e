package com.lanreren.reader.common.pluginapi;

import com.lanreren.reader.common.api.PositionInterface;
import com.lanreren.reader.common.api.ReaderInterface;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

/**
 * Bietet den Default-Grundbaustein für fast alle File-Reader.
 * 
 */
public abstract class AbstractDocument implements ReaderInterface {

	/**
	 * Character mit Zusatz-Informationen wie File-Position und Image
	 */
	protected static final class CharExt {

		/** Nur im Einzelfall */
		@Deprecated
		private char character;

		/** Eine 1:n Umwandlung ist möglich */
		private String text;

		/** Ist Anfang eines Abschnitt */
		private boolean isNewSection;

		/** hat Auflistungskennzeichen */
		private boolean isNewBullet;


		/** null, oder das Bild an dieser Stelle */
		private Image image;

		/** Wo kommen wir her? */
		private AbstractPosition filePosition;


		/** Der Single-Char-Konstruktor */
		public CharExt(char pChar, AbstractPosition pPosition) {
			character = pChar;
			filePosition = pPosition;
			text = null;
		}

		/** Der Multy-Char-Konstruktor */
		public CharExt(String pText, AbstractPosition pPosition) {
			// The character field stays '\0'. fillBuffer splits text into one CharExt per
			// character.
			filePosition = pPosition;
			text = pText;
		}

		public void setNewSection(boolean pIsNewSection) {
			isNewSection = pIsNewSection;
		}

		public void setFilePosition(AbstractPosition pFilePosition) {
			filePosition = pFilePosition;
		}

		public void setNewBullet(boolean pIsNewBullet) {
			isNewBullet = pIsNewBullet;
		}

		public void setImage(Image pImage) {
			image = pImage;
		}

		public void setText(String pText) {
			text = pText;
		}

	}

	/** Der normale String Buffer */
	protected StringBuffer bufferchar;


	/** Der Character ext Buffer. Merkt sich für jedes Zeichen Details. */
	protected ArrayList<CharExt> bufferext;


	/**
	 * Invariant: both buffers have the same length, and bufferext.get(i) describes
	 * bufferchar.charAt(i).
	 */
	protected AbstractDocument() {
		bufferchar = new StringBuffer();
		bufferext = new ArrayList<CharExt>();
	}


	/** Aktuelle Position im Stream */
	private int distance;

	/** Welches File ist offen? */
	private File file;


	/**
	 * Liefert das nächste Zeichen. Wird nur aufgerufen, wenn hasMore() true
	 * liefert.
	 */
	protected abstract CharExt consumeChar() throws IOException;


	/**
	 * Abstraktion von eof an die Files, denn die unterschiedlich aufgebrochen werden
	 * können
	 */
	protected abstract boolean hasMore() throws IOException;


	/**
	 * Format abstraction
	 * 
	 * @param pChar
	 */
	protected abstract boolean isNewLine(char pChar);


	/**
	 * Fills the buffer until it holds at least pSize characters. Does not
	 * consume them.
	 * 
	 * @param pSize
	 * @return True => Buffer filled, false => no more characters available
	 */
	private boolean fillBuffer(int pSize) throws IOException {
		assert getFile() != null;

		// Pulls whole CharExt entries, so the buffer may end up longer than pSize.
		while (bufferchar.length() < pSize) {
			if (!hasMore()) {
				return false;
			}
			CharExt lChar = consumeChar();

			// Gibt es eine 1:n Umwandlung?
			String lText = lChar.text;
			// Null or empty text means the single character field is appended.
			if (lText == null || lText.isEmpty()) {
				lChar.filePosition.setDistance(distance++);

				bufferchar.append(lChar.character);
				bufferext.add(lChar);
			}
			else {
				// All characters of an expansion share one position object holding the distance of
				// the first one. E.g. "abc" at distance 10 gives all three distance 10, and the
				// next entry gets 13.
				lChar.filePosition.setDistance(distance);
				distance += lText.length();
				bufferchar.append(lText);
				for (int i = 0; i < lText.length(); i++) {
					CharExt lNew = new CharExt(lText.charAt(i),
							lChar.filePosition);
					// Only the first expanded character carries the section and bullet flags, so
					// each of them is reported once.
					if (i == 0) {
						lNew.setNewSection(lChar.isNewSection);
						lNew.setNewBullet(lChar.isNewBullet);
					}
					bufferext.add(lNew);
				}
			}
		}
		assert bufferchar.length() >= pSize;
		return true;
	}


	@Override
	public final PositionInterface getPosition() throws IOException {
		// Null means the input is exhausted.
		if (!fillBuffer(1)) {
			return null;
		}

		return bufferext.get(0).filePosition;

	}


	@Override
	public final String read(int pSize) throws IOException {
		assert getFile() != null;

		if (pSize == 0) {
			return "";
		}

		// read only pSize characters
		fillBuffer(pSize);		
		String lResult = null;
		// The buffer holds fewer than pSize characters only at the end of input.
		if (bufferchar.length() >= pSize) {

			// copy first pSize
			lResult = bufferchar.substring(0, pSize);
			bufferchar.delete(0, pSize);

			if (bufferchar.length() == 0) {
				bufferext.clear();
			}
			else {
				// Moves the remaining entries to the front, then trims the tail. E.g. 5 entries,
				// read 2: entries 2..4 move to 0..2 and the last two are removed.
				for (int i = 0; i < bufferext.size() - pSize; i++) {
					bufferext.set(i, bufferext.get(pSize + i));
				}
				while (bufferext.size() > bufferchar.length()) {
					bufferext.remove(bufferext.size() - 1);
				}
			}
			assert bufferchar.length() == bufferext.size();
		}
		else {
			// There is no more text
			lResult = bufferchar.toString();
			bufferchar.setLength(0);
			bufferext.clear();
		}

		assert lResult.length() <= pSize;
		return lResult;
	}


	@Override
	public final String readLine() throws IOException {
		// The returned line never contains the separator.
		String lResult = seeLine();

		read(lResult.length());

		// consume eventually following newline (CR/LF)		
		while (fillBuffer(1) && isNewLine( see( 1 ).charAt( 0 ) )) {
			// Consumes every following newline character, so "a\r\n\r\nb" gives "a" and then "b".
			// Image entries are not skipped here.
			read(1);
		}

		return lResult;
	}


	@Override
	public final String see(int pSize) throws IOException {
		if (pSize == 0) {
			return "";
		}

		// At end of input this returns fewer than pSize characters, possibly "".
		if (fillBuffer(pSize)) {
			return bufferchar.substring(0, pSize);
		}
		else {
			return bufferchar.toString();
		}
	}


	@Override
	public final String seeLine() throws IOException {
		assert getFile() != null;
		assert bufferchar.length() == bufferext.size();

		// Scans the already buffered characters first, without reading more.
		for (int i = 0; i < bufferchar.length(); i++) {
			if (isSeparator(bufferext.get(i))) {
				if (i == 0) {
					return "";
				}
				return bufferchar.substring(0, i);
			}
		}

		// Grows the buffer one entry at a time and checks every character the entry added.
		int lChecked = bufferchar.length();
		while (fillBuffer(bufferchar.length() + 1)) {
			for (int i = lChecked; i < bufferext.size(); i++) {
				if (isSeparator(bufferext.get(i))) {
					// The separator stays in the buffer for readLine to consume.
					return bufferchar.substring(0, i);
				}
			}
			lChecked = bufferext.size();
		}
		// No separator before end of input, so the whole rest is the line.
		return bufferchar.toString();
	}


	/**
	 * Images and newline characters separate lines
	 */
	private boolean isSeparator(CharExt pChar) {
		return pChar.image != null || isNewLine(pChar.character);
	}


	@Override
	public final boolean isNewSection() throws IOException {
		if (!fillBuffer(1)) {
			return false;
		}

		// new chapter is only the first character of a section
		return bufferext.get(0).isNewSection;
	}


	@Override
	public final Image isImage() throws IOException {
		if (!fillBuffer(1)) {
			return null;
		}
		return bufferext.get(0).image;
	}


	@Override
	public final boolean isNewBullet() throws IOException {
		if (!fillBuffer(1)) {
			return false;
		}
		return bufferext.get(0).isNewBullet;
	}


	@Override
	public final boolean eof() throws IOException {
		assert getFile() != null;
		
		// Buffered characters count as not EOF, even when the source is exhausted.
		return bufferchar.length() == 0 && !hasMore();
	}


	@Override
	public final boolean isNewLine() throws IOException {
		if (!fillBuffer(1)) {
			return false;
		}

		return isSeparator(bufferext.get(0));
	}
	
	@Override
	public final String getName() {
		return getFile().getName();
	}
	
	protected final File getFile() {
		return file;
	}
	
	/**
	 * Subclasses must call this on open. Positions then restart at distance 0.
	 */
	protected final void onOpen( File pFile) {
		this.file = pFile;
		this.distance = 0;
	}

	@Override
	public final boolean isReadableExtension(File pFile) {
		// The path is lowercased before comparing, so getExtensions must return lowercase entries.
		// E.g. "Report.XLS" matches "xls" but not "XLS".
		return FilenameUtils.isExtension(pFile.getPath().toLowerCase(),
				getExtensions());
	}

}
