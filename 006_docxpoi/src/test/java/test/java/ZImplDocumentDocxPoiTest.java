package test.java;

import com.lanreren.reader.docxpoi.ImplDocumentDocxPoi;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

import org.junit.Test;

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
		assertTrue(lDoc.open(lFile));
		assertEquals("Texte normal 1", lDoc.readLine());
		assertEquals(lFile, lDoc.getPosition().getFile());
		assertTrue(lDoc.getPosition().toString().startsWith("bridge_word.docx"));
		lDoc.closeFile();
	}
}
