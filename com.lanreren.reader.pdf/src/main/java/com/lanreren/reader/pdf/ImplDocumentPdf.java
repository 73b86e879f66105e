/*
 * Reads a PDF with iText and hands its text to the AbstractDocument base one character at a time,
 * each tagged with the page it came from. open builds the reader and parser; hasMore and
 * consumeChar both go through fillBuffer, which extracts one page at a time with EnhancedStrategy
 * and keeps a cursor into that page's text.
 */
package com.lanreren.reader.pdf;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.TextExtractionStrategy;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.lanreren.reader.common.api.ReaderInterface;
import com.lanreren.reader.common.api.ReaderPerPageInterface;
import com.lanreren.reader.common.pluginapi.AbstractDocument;
import com.lanreren.reader.common.pluginapi.ChapterPosition;
import com.lanreren.reader.common.pluginapi.PluginInterface;

import java.io.File;
import java.io.IOException;

public class ImplDocumentPdf extends AbstractDocument implements
		PluginInterface, ReaderPerPageInterface {

	/**
	 * Joins raw text in render order, ending each text block with a newline and ignoring positions
	 * and images.
	 */
	class Strategy implements TextExtractionStrategy {
		StringBuffer txt = new StringBuffer();

		public void beginTextBlock() {
		}

		public void renderText(TextRenderInfo renderInfo) {
			txt.append(renderInfo.getText());
		}

		public void endTextBlock() {
			txt.append("\n");
		}

		public void renderImage(ImageRenderInfo renderInfo) {
		}

		@Override
		public String getResultantText() {
			return txt.toString();
		}
	}

	/**
	 * Next page to extract, 1-based; once fillBuffer has loaded a page, this is one past it.
	 */
	int pageNumber = 1;
	int charIndex;
	PdfReader pdfReader;
	PdfReaderContentParser parser;
	String pageText;
	/**
	 * Last page to read, inclusive; MAX_VALUE leaves the page count alone to stop reading.
	 */
	int pageRangeEnd = Integer.MAX_VALUE;

	@Override
	public void closeFile() throws IOException {
		parser = null;
		if (pdfReader != null) {
			pdfReader.close();
		}
		pdfReader = null;
		pageNumber = 1;
		pageText = null;
		charIndex = 0;
	}

	@Override
	public boolean open(File pFile) throws IOException {
		onOpen(pFile);
		pdfReader = new PdfReader(pFile.getPath());
		parser = new PdfReaderContentParser(pdfReader);
		return true;
	}

	@Override
	public String[] getExtensions() {
		return new String[] { "pdf" };
	}

	@Override
	public ReaderInterface prototype() {
		return new ImplDocumentPdf();
	}

	@Override
	protected CharExt consumeChar() throws IOException {
		fillBuffer();
		// Expects hasMore to have returned true, since fillBuffer's result is ignored here;
		// pageNumber - 1 is the page that produced pageText, e.g. after page 1 loads pageNumber is
		// 2 and the position gets 1.
		return new CharExt(pageText.charAt(charIndex++), new ChapterPosition(getFile(), null, null,
				pageNumber - 1, ChapterPosition.UNAVAILABLE_CHAR));
	}

	private boolean fillBuffer() throws IOException {
		// Loops so that a page giving empty text is skipped and the next one is loaded.
		while ((pageText == null) || (charIndex >= pageText.length())) {
			if ((pageNumber > pdfReader.getNumberOfPages())
					|| (pageNumber > pageRangeEnd)) {
				return false;
			}
			TextExtractionStrategy strategy = parser.processContent(pageNumber, 
					new EnhancedStrategy(this.pageNumber));
			pageText = strategy.getResultantText();
			// Tests the absolute page number, so with setRange(3, 5) the first page read also
			// starts with a newline.
			if (pageNumber > 1) {
				pageText = "\n" + pageText;
			}
			charIndex = 0;
			pageNumber++;
		}
		return true;
	}

	@Override
	protected boolean hasMore() throws IOException {
		return fillBuffer();
	}

	@Override
	protected boolean isNewLine(char pChar) {
		switch (pChar) {
		// Bell
		case 7:
			// NewLine
		case '\n':
			// Carriage return
		case '\r':
			// Form feed
		case '\f':
			return true;
		default:
			return false;
		}
	}

	@Override
	public void setRange(int pStartPage, int pEndPage) {
		if ((pStartPage < 1) || (pEndPage < 1)) {
			throw new IllegalArgumentException("Page ranger numbering starts from 1.");
		}
		if (pEndPage < pStartPage) {
			throw new IllegalArgumentException("End page shall be higher or equal than start page.");
		}
		this.pageNumber = pStartPage;
		this.pageRangeEnd = pEndPage;
	}
}
