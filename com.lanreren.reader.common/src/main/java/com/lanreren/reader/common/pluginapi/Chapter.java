package com.lanreren.reader.common.pluginapi;

import java.util.Arrays;

/**
 * Diese Klasse implementiert alles was zur Nummerierung gespeichert werden
 * muss: eine Kapitelnummer mit bis zu ITEM_COUNT Ebenen.
 * 
 */
public final class Chapter implements Comparable<Chapter> {

	/**
	 * Zeichen, die in einer Kapitelnummer vorkommen dürfen
	 */
	static final String AVAILABLE_CHARS = "0123456789.";

	/**
	 * Nummerierungsarten
	 */
	enum NumberingType {
		Bullets,
		Decimal, Decimal_Zero, Upper_Roman, Lower_Roman, Upper_Letter,
		Lower_Letter, Ordinal, Cardinal_Text, Ordinal_Text
	}


	/** Separator innerhalb einer Serial */
	public static final Character SEP_CHAPTER = '.';


	/** Maximale Anzahl Ebenen */
	static final int ITEM_COUNT = 10;

	/**
	 * 1,2,3. Wobei der Wert 0 bedeutet: Es gibt keine Unter-Ebenen mehr.
	 */
	private int[] numbers = new int[ITEM_COUNT];


	/**
	 * Maximale Länge eines Kapitel-Strings
	 */
	public static int getMaxLen() {
		return 30;
	}


	public Chapter() {
	}


	public Chapter(String pText) {
		fromString(pText);
	}


	public Chapter(Chapter pChapterNumber) {
		// Copies every level into this object's own array.
		System.arraycopy(pChapterNumber.numbers, 0, numbers, 0, numbers.length);
	}


	/**
	 * Nimmt Nummerierungs-Informationen entgegen; geprüft wird nur die Anzahl
	 * der Formate.
	 * 
	 * @param pNumberingType
	 *            Category, that maps type to Excel identifiers
	 * @param pNumberingFormat
	 *            Prefix & suffix per level
	 * @param pNumberingStart
	 *            Start per level
	 */
	public Chapter(String[] pNumberingType, String[] pNumberingFormat,
			final int[] pNumberingStart) {
		assert pNumberingFormat.length == ITEM_COUNT;
	}


	/**
	 * Interpretiert einen String und belegt damit die aktuelle Serial
	 * 
	 * @param pChapterAsString
	 *            in der Form 1.2.3.4.5.1
	 * @return true, wenn String eine korrekte Serial darstellt.
	 */
	public boolean fromString(String pChapterAsString) {

		try {
			// nullen
			Arrays.fill(numbers, 0);

			int lCount = 0;
			// split drops trailing empty parts, so "1.2." parses as 1.2. "", ".1" and "1..2" fail.
			for (String lChapterParts : pChapterAsString.split("\\.")) {
				if (lChapterParts.length() == 0) {
					Arrays.fill(numbers, 0);
					return false;
				}

				int lParsed = Integer.parseInt(lChapterParts);

				// Out of range:
				if (lParsed < 1 || lParsed > 99) {
					// Each level must be 1..99, because 0 marks the end of the levels.
					Arrays.fill(numbers, 0);
					return false;
				}

				// More than ITEM_COUNT parts, e.g. 11, fail.
				if (lCount == numbers.length) {
					Arrays.fill(numbers, 0);
					return false;
				}

				numbers[lCount++] = lParsed;
			}
			return true;
		}
		catch (NumberFormatException e) {
			// Every failure zeroes all levels, so no partial number is left behind.
			Arrays.fill(numbers, 0);
			return false;
		}
	}


	/**
	 * Vergleich. Sort-methode.
	 */
	@Override
	public int compareTo(Chapter pOtherNoCast) {
		for (int i = 0; i < numbers.length; i++) {
			if (numbers[i] != pOtherNoCast.numbers[i]) {
				// Levels compare one after another, and an absent level (0) sorts first: 2 < 2.1 <
				// 3.
				return numbers[i] - pOtherNoCast.numbers[i];
			}
		}
		return 0;
	}


	/**
	 * Vergleicht zwei Chapter
	 * 
	 * @param pOther
	 * @return true wenn beide Chapter gleich sind
	 */
	@Override
	public boolean equals(Object pOther) {
		if (pOther == null || !(pOther instanceof Chapter)) {
			return false;
		}

		for (int i = 0; i < numbers.length; i++) {
			if (numbers[i] != ((Chapter) pOther).numbers[i]) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Erzeugt einen Hashcode
	 */
	@Override
	public int hashCode() {
		int lHash = 1;
		for (int i = 0; i < numbers.length; i++) {
			// Uses all levels, which matches equals.
			lHash = lHash * 7 + numbers[i];
		}
		return lHash;
	}


	/**
	 * Liest das Chapter als String aus
	 * 
	 * @return z.B. "§9.3"
	 */
	@Override
	public String toString() {
		StringBuffer lBuffer = new StringBuffer(50);
		// Built from the deepest level backwards, skipping zeros. E.g. {9,3,0,...} gives "§9.3",
		// and an empty chapter gives "§".
		for (int i = numbers.length - 1; i >= 0; i--) {
			if (numbers[i] != 0) {
				lBuffer.insert(0, Integer.toString(numbers[i]));
				if (i > 0) {
					lBuffer.insert(0, SEP_CHAPTER);
				}
			}
		}
		lBuffer.insert(0, "§");
		return lBuffer.toString();
	}


	/**
	 * Darf dieses Char in einem Chapter vorkommen
	 */
	public static boolean isAvailableChar(char pChar) {
		return AVAILABLE_CHARS.indexOf(pChar) >= 0;
	}


	/**
	 * Check, ob dieses Chapter das pLast Chapter folgt und zwar sowohl im
	 * gleichen Ast oder in einem Unterast
	 * 
	 * @param pLast
	 *            Das vorherige Chapter
	 * @return true wenn ok, false wenn nicht.
	 */
	public boolean follows(Chapter pLast) {
		for (int i = 0; i < numbers.length; i++) {
			if (numbers[i] != pLast.numbers[i]) {
				// At the first differing level the new value must be the old one plus 1, and the
				// level below must be 0. E.g. 2.1 follows 2, and 3 follows 2.4, but 3.1 does not
				// follow 2.
				if (numbers[i] != pLast.numbers[i] + 1) {
					return false;
				}
				// Die nächste Ebene muss 0 sein
				if (i + 1 < numbers.length && numbers[i + 1] != 0) {
					return false;
				}

				return true;
			}
		}
		assert equals(pLast);
		// An identical chapter never follows.
		return false;
	}


	/**
	 * Liest eine Kapitelnummer mit folgendem Titel aus einem Text.
	 * 
	 * @param pNextText
	 *            Text aus gelesen wird
	 * @param pLastChapter
	 *            Das vorherige Chapter, z.B. folgt 2.1 auf 2; darf null sein
	 * @return null on error, the Titletext that follows
	 */
	public String fromStringAndTitle(String pNextText, Chapter pLastChapter) {
		// Suche nach dem Anfang der Nummer
		int lFirst = -1;
		// Skips everything that is not a digit or a dot. A letter in that prefix rejects the text
		// below.
		for (lFirst = 0; lFirst < pNextText.length()
				&& !isAvailableChar(pNextText.charAt(lFirst)); lFirst++) {
		}

		if (lFirst == pNextText.length()) {
			return null;
		}


		int lLast;
		// Takes the longest run of digits and dots. E.g. "  2.1 Intro" gives "2.1" and the title
		// "Intro".
		for (lLast = lFirst; lLast < pNextText.length()
				&& isAvailableChar(pNextText.charAt(lLast)); lLast++) {
		}

		String lPrefix = pNextText.substring(0, lFirst);
		if (lPrefix.matches(".*[a-zA-Z].*")) {
			return null; // Buchstaben vor der Nummer
		}

		String lChapterText = pNextText.substring(lFirst, lLast);
		if (!fromString(lChapterText)) {
			return null;
		}

		// Der Titel endet am ersten Steuerzeichen (außer Tab)
		String lTitle = pNextText.substring(lLast).trim();
		for (int i = 0; i < lTitle.length(); i++) {
			// The title ends at the first control character other than tab.
			if (lTitle.charAt(i) < ' ' && lTitle.charAt(i) != '\t') {
				lTitle = lTitle.substring(0, i).trim();
				break;
			}
		}

		// Der Titel muss einen Buchstaben oder Tab enthalten
		if (!lTitle.matches(".*[\ta-zA-Z].*")) {
			// Rejections after a successful parse zero the levels again.
			Arrays.fill(numbers, 0);
			return null;
		}

		// Muss auf das vorherige Chapter folgen
		if (pLastChapter != null && !follows(pLastChapter)) {
			Arrays.fill(numbers, 0);
			return null;
		}

		return lTitle;
	}


	/**
	 * Erhöht die Chapter Nummerierung der Ebenen und setzt die Unterebenen auf 0
	 * 
	 * @param pLevel
	 */
	public void increment(int pLevel) {
		// pLevel must be 0..ITEM_COUNT-1. Empty higher levels become 1 and deeper levels are
		// reset. E.g. an empty chapter with increment(2) gives 1.1.1.
		numbers[pLevel]++;
		for (int i = 0; i < pLevel; i++) {
			if (numbers[i] == 0) {
				numbers[i]++;
			}
		}
		for (int i = pLevel + 1; i < numbers.length; i++) {
			numbers[i] = 0;
		}
	}


	/**
	 * Liefert die Ebenen-Tiefe
	 * 
	 * @return Index der letzten belegten Ebene, -1 wenn keine belegt ist
	 */
	public int getLevel() {
		for (int i = 0; i < ITEM_COUNT; i++) {
			if (numbers[i] == 0) {
				return i - 1;
			}
		}
		// Reached only when every level is set, giving the last index ITEM_COUNT - 1, e.g. 9.
		return ITEM_COUNT - 1;
	}
}
