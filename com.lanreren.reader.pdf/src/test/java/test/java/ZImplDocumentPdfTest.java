/*
 * Builds a two-page PDF with iText in a temporary file before each test and deletes it after, then
 * checks how ImplDocumentPdf reads pages, reports page positions and limits reading with setRange.
 */
package test.java;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.lanreren.reader.pdf.ImplDocumentPdf;

import java.io.File;
import java.io.FileOutputStream;

import junit.framework.TestCase;

import org.junit.Test;

public class ZImplDocumentPdfTest extends TestCase {

	private File pdf;

	@Override
	protected void setUp() throws Exception {
		pdf = File.createTempFile("two_pages", ".pdf");
		Document lDocument = new Document();
		PdfWriter.getInstance(lDocument, new FileOutputStream(pdf));
		lDocument.open();
		lDocument.add(new Paragraph("First line of the page"));
		lDocument.add(new Paragraph("Second line here"));
		lDocument.add(new Paragraph("[REQ_001] Last line"));
		lDocument.newPage();
		lDocument.add(new Paragraph("Page two alpha"));
		lDocument.add(new Paragraph("Page two omega"));
		lDocument.close();
	}

	@Override
	protected void tearDown() {
		pdf.delete();
	}

	/**
	 * Every page is read to its last text, with the page in the position.
	 */
	@Test
	public final void testReadPages() throws Exception {
		ImplDocumentPdf lDoc = new ImplDocumentPdf();
		assertTrue(lDoc.open(pdf));
		// Right after open the position is the first page, and getPosInFile holds no file name.
		assertEquals("P1", lDoc.getPosition().getPosInFile());
		// The limit is far above the few lines written, so one read returns the text of both
		// pages.
		String lText = lDoc.read(100000);
		assertTrue(lText, lText.contains("Second line here"));
		assertTrue(lText, lText.contains("[REQ_001] Last line"));
		assertTrue(lText, lText.trim().endsWith("Page two omega"));
		lDoc.closeFile();

		assertTrue(lDoc.open(pdf));
		// Reads lines until the last paragraph of page 1; the test expects the position to have
		// moved on to page 2 by then.
		while (!lDoc.readLine().contains("Last line")) {
		}
		assertEquals(pdf.getName() + " P2", lDoc.getPosition().toString());
		lDoc.closeFile();
	}

	/**
	 * setRange reads only the pages asked for, and refuses a range out of order.
	 */
	@Test
	public final void testRange() throws Exception {
		ImplDocumentPdf lDoc = new ImplDocumentPdf();
		assertTrue(lDoc.open(pdf));
		// Only page 2 is read, so no line of page 1 shows up.
		lDoc.setRange(2, 2);
		String lText = lDoc.read(100000);
		assertFalse(lText, lText.contains("Last line"));
		assertTrue(lText, lText.contains("Page two alpha"));
		assertTrue(lText, lText.contains("Page two omega"));
		lDoc.closeFile();

		// Both refusals come after closeFile, so the range is checked without an open document.
		try {
			lDoc.setRange(0, 1);
			fail();
		} catch (IllegalArgumentException e) {
			// pages start at 1
		}
		try {
			lDoc.setRange(2, 1);
			fail();
		} catch (IllegalArgumentException e) {
			// the range ends before it starts
		}
	}
}
