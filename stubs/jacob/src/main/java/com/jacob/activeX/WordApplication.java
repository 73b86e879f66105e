package com.jacob.activeX;

import com.jacob.com.ComFailException;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.converter.NumberFormatter;
import org.apache.poi.hwpf.usermodel.HWPFList;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;

/**
 * Stand-in for MS Word ("Word.Application"): the objects that the .doc reader uses, answered from
 * the .doc file itself, read with POI HWPF. Application: Visible, Documents, Selection, Quit.
 * Documents: Count, Item, Open. Document: FullName, Paragraphs, Close. Paragraphs: Count, Item.
 * Paragraph: Next, Range, OutLineLevel. Range: Text, ListFormat, Select. ListFormat: ListString.
 * Selection: Information (3: page, 10: line).
 */
final class WordApplication extends Dispatch {

	/** Information asked of the selection: the page of its end, the line of its first character. */
	private static final int ACTIVE_END_PAGE_NUMBER = 3;
	private static final int FIRST_CHARACTER_LINE_NUMBER = 10;

	/** Word's outline level of body text. */
	private static final int BODY_TEXT_LEVEL = 10;

	/** Number format of a bullet. */
	private static final int BULLET_FORMAT = 23;

	private final List<WordDocument> documents = new ArrayList<WordDocument>();

	/** The paragraph last selected. */
	private WordParagraph selection;

	private boolean visible = true;

	@Override
	protected Variant invoke(String pName, Object[] pArgs) {
		switch (pName) {
		case "Visible":
			if (pArgs.length > 0) {
				visible = (Boolean) Variant.valueOf(pArgs[0]);
			}
			return new Variant(visible);
		case "Documents":
			return new Variant(new Documents());
		case "Selection":
			return new Variant(new Selection());
		case "Quit":
			documents.clear();
			return new Variant((Object) null);
		default:
			return super.invoke(pName, pArgs);
		}
	}

	/** The open documents. */
	private final class Documents extends Dispatch {
		@Override
		protected Variant invoke(String pName, Object[] pArgs) {
			switch (pName) {
			case "Count":
				return new Variant(documents.size());
			case "Item":
				return new Variant(documents.get(index(pArgs[0], documents.size())));
			case "Open":
				WordDocument lDocument = new WordDocument(new File(String.valueOf(Variant.valueOf(pArgs[0]))));
				documents.add(lDocument);
				return new Variant(lDocument);
			default:
				return super.invoke(pName, pArgs);
			}
		}
	}

	/** What Word shows of one paragraph. */
	private static final class ParagraphData {
		String text;
		String listString;
		int outlineLevel;
		int page;
		int line;
	}

	/** An open document and its paragraphs. */
	private final class WordDocument extends Dispatch {
		private final File file;
		private final List<ParagraphData> paragraphs = new ArrayList<ParagraphData>();

		WordDocument(File pFile) {
			file = pFile;
			try (InputStream lIn = new FileInputStream(pFile)) {
				read(new HWPFDocument(lIn));
			} catch (IOException e) {
				throw new ComFailException("Word cannot open " + pFile + ": " + e.getMessage());
			}
		}

		/**
		 * Reads each paragraph's text, list number, outline level, page and line.
		 */
		private void read(HWPFDocument pDocument) {
			Range lRange = pDocument.getRange();
			// List counters per list and level, as Word numbers them.
			Map<Integer, int[]> lCounters = new HashMap<Integer, int[]>();
			int lPage = 1;
			int lLine = 0;
			boolean lBreakBefore = false;
			for (int i = 0; i < lRange.numParagraphs(); i++) {
				Paragraph lParagraph = lRange.getParagraph(i);
				ParagraphData lData = new ParagraphData();
				lData.text = Range.stripFields(lParagraph.text());
				if (lBreakBefore || (i > 0 && lParagraph.pageBreakBefore())) {
					lPage++;
					lLine = 0;
				}
				lBreakBefore = lData.text.indexOf('\f') >= 0;
				lData.page = lPage;
				lData.line = ++lLine;
				lData.listString = lParagraph.isInList() ? listString(lParagraph, lCounters) : "";
				int lLevel = lParagraph.getLvl();
				lData.outlineLevel = (lLevel >= 0 && lLevel < 9) ? lLevel + 1 : BODY_TEXT_LEVEL;
				paragraphs.add(lData);
			}
		}

		/**
		 * @return the number as Word shows it ("1", "1.2.1"), or the bullet text
		 */
		private String listString(Paragraph pParagraph, Map<Integer, int[]> pCounters) {
			HWPFList lList = pParagraph.getList();
			char lLevel = (char) pParagraph.getIlvl();
			if (lList.getNumberFormat(lLevel) == BULLET_FORMAT) {
				return lList.getNumberText(lLevel);
			}
			int[] lCount = pCounters.get(lList.getLsid());
			if (lCount == null) {
				lCount = new int[9];
				pCounters.put(lList.getLsid(), lCount);
			}
			lCount[lLevel] = (lCount[lLevel] == 0) ? lList.getStartAt(lLevel) : lCount[lLevel] + 1;
			for (int i = lLevel + 1; i < lCount.length; i++) {
				lCount[i] = 0;
			}
			StringBuilder lResult = new StringBuilder();
			for (char lChar : lList.getNumberText(lLevel).toCharArray()) {
				if (lChar < 9) {
					int lNumber = (lCount[lChar] == 0) ? lList.getStartAt(lChar) : lCount[lChar];
					lResult.append(NumberFormatter.getNumber(lNumber, lList.getNumberFormat(lChar)));
				} else {
					lResult.append(lChar);
				}
			}
			return lResult.toString();
		}

		@Override
		protected Variant invoke(String pName, Object[] pArgs) {
			switch (pName) {
			case "FullName":
				return new Variant(file.getAbsolutePath());
			case "Paragraphs":
				return new Variant(new Paragraphs(this));
			case "Close":
				documents.remove(this);
				return new Variant((Object) null);
			default:
				return super.invoke(pName, pArgs);
			}
		}
	}

	/** The paragraphs of a document. */
	private final class Paragraphs extends Dispatch {
		private final WordDocument document;

		Paragraphs(WordDocument pDocument) {
			document = pDocument;
		}

		@Override
		protected Variant invoke(String pName, Object[] pArgs) {
			switch (pName) {
			case "Count":
				return new Variant(document.paragraphs.size());
			case "Item":
				return new Variant(new WordParagraph(document, index(pArgs[0], document.paragraphs.size())));
			default:
				return super.invoke(pName, pArgs);
			}
		}
	}

	/** One paragraph, which is also its own Range and ListFormat. */
	private final class WordParagraph extends Dispatch {
		private final WordDocument document;
		private final int index;

		WordParagraph(WordDocument pDocument, int pIndex) {
			document = pDocument;
			index = pIndex;
		}

		@Override
		protected Variant invoke(String pName, Object[] pArgs) {
			ParagraphData lData = document.paragraphs.get(index);
			switch (pName) {
			case "Next":
				return new Variant(index + 1 < document.paragraphs.size() ? new WordParagraph(document, index + 1) : null);
			case "Range":
			case "ListFormat":
				return new Variant(this);
			case "OutLineLevel":
				return new Variant(lData.outlineLevel);
			case "Text":
				return new Variant(lData.text);
			case "ListString":
				return new Variant(lData.listString);
			case "Select":
				selection = this;
				return new Variant((Object) null);
			default:
				return super.invoke(pName, pArgs);
			}
		}
	}

	/** The selection: Information on the paragraph last selected. */
	private final class Selection extends Dispatch {
		@Override
		protected Variant invoke(String pName, Object[] pArgs) {
			if (!"Information".equals(pName) || selection == null) {
				return super.invoke(pName, pArgs);
			}
			ParagraphData lData = selection.document.paragraphs.get(selection.index);
			switch (((Number) Variant.valueOf(pArgs[0])).intValue()) {
			case ACTIVE_END_PAGE_NUMBER:
				return new Variant(lData.page);
			case FIRST_CHARACTER_LINE_NUMBER:
				return new Variant(lData.line);
			default:
				return super.invoke(pName, pArgs);
			}
		}
	}

	/**
	 * @return the 0-based index of a 1-based Word collection index
	 */
	private static int index(Object pArgument, int pSize) {
		int lIndex = ((Number) Variant.valueOf(pArgument)).intValue();
		if (lIndex < 1 || lIndex > pSize) {
			throw new ComFailException("The requested member of the collection does not exist.");
		}
		return lIndex - 1;
	}
}
