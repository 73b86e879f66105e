/*
 * Tests ImplDocumentDocxPoi against a stored Word file and against one built in memory with POI
 * and written to a temporary file, checking the text read line by line and the position reported
 * after each read.
 */
package test.java;

import com.lanreren.reader.docxpoi.ImplDocumentDocxPoi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import junit.framework.TestCase;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.apache.poi.xwpf.usermodel.XWPFStyles;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Test;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;

public class ZImplDocumentDocxPoiTest extends TestCase {

	/**
	 * Read a Word document with POI; this reader marks no bullets and resolves no fields.
	 */
	@Test
	public final void testDocxPoi() {
		TestHelper.genericWord(new ImplDocumentDocxPoi(), false, false, true, true,
				"src/test/resources/bridge_word.docx");
	}

	/**
	 * Text before the first heading is placed in the open file.
	 */
	@Test
	public final void testPositionBeforeFirstHeading() throws IOException {
		ImplDocumentDocxPoi lDoc = new ImplDocumentDocxPoi();
		File lFile = new File("src/test/resources/bridge_word.docx");
		// open returns true on success; the first paragraph comes before any heading, so the
		// position holds only the file and its text starts with the file name.
		assertTrue(lDoc.open(lFile));
		assertEquals("Texte normal 1", lDoc.readLine());
		assertEquals(lFile, lDoc.getPosition().getFile());
		assertTrue(lDoc.getPosition().toString().startsWith("bridge_word.docx"));
		lDoc.closeFile();
	}

	/**
	 * A table first, a heading style with no numbering and a style named like a heading but with
	 * no level; then the same 42 characters read in steps of several sizes.
	 */
	@Test
	public final void testTableAndPlainHeadings() throws IOException {
		XWPFDocument lWord = new XWPFDocument();
		XWPFTable lTable = lWord.createTable(1, 2);
		lTable.getRow(0).getCell(0).setText("Cell A");
		lTable.getRow(0).getCell(1).setText("Cell B");
		XWPFStyles lStyles = lWord.createStyles();
		// Each style id is its name without spaces, so "heading 1" becomes "heading1" and "Heading
		// Plain" becomes "HeadingPlain"; only the first has a level number in its name.
		for (String lName : new String[] { "heading 1", "Heading Plain" }) {
			CTStyle lStyle = CTStyle.Factory.newInstance();
			lStyle.setStyleId(lName.replace(" ", ""));
			lStyle.addNewName().setVal(lName);
			lStyles.addStyle(new XWPFStyle(lStyle));
		}
		// Each entry is a style id, a colon, then the text; an entry starting with a colon leaves
		// the paragraph unstyled, so ":Text of the pump" gives plain body text.
		for (String lText : new String[] { "heading1:Pumps", "HeadingPlain:Plain", ":Text of the pump" }) {
			XWPFParagraph lPara = lWord.createParagraph();
			if (!lText.startsWith(":")) {
				lPara.setStyle(lText.substring(0, lText.indexOf(':')));
			}
			lPara.createRun().setText(lText.substring(lText.indexOf(':') + 1));
		}
		File lFile = File.createTempFile("plain", ".docx");
		FileOutputStream lOut = new FileOutputStream(lFile);
		lWord.write(lOut);
		// The stream is closed before the reader opens the file, so the whole document is on disk.
		lOut.close();

		ImplDocumentDocxPoi lDoc = new ImplDocumentDocxPoi();
		assertTrue(lDoc.open(lFile));
		assertEquals("Cell A", lDoc.readLine());
		assertEquals("Cell B", lDoc.readLine());
		// The table cells come first; once the last one is read, the position already names the
		// following heading as section 1.
		assertEquals(lFile.getName() + " §1 Pumps", lDoc.getPosition().toString());
		assertEquals("Pumps", lDoc.readLine());
		assertEquals("Plain", lDoc.readLine());
		// The style with no level opens no new section, so the position still names section 1
		// after "Plain" is read.
		assertEquals(lFile.getName() + " §1 Pumps", lDoc.getPosition().toString());
		assertEquals("Text of the pump", lDoc.readLine());
		lDoc.closeFile();
		TestHelper.testRandomReading(lDoc, lFile);
		lFile.delete();
	}
}
