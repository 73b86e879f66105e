/*
 * Tests the xls reader on real workbooks: one test reads a bundled file across both its sheets,
 * and the other builds a workbook with empty columns and missing rows, saves it to a temporary
 * file, then checks that reading skips the gaps.
 */
package test.java;

import com.lornevia.reader.xlspoi.ImplDocumentXlsHWPF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import junit.framework.TestCase;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class ZImplDocumentXlsHWPFTest extends TestCase {

	private ImplDocumentXlsHWPF staticXlsBridge;
	
	@Test
	public final void testOpenClose1() throws IOException {
		staticXlsBridge = new ImplDocumentXlsHWPF();
		assertTrue(staticXlsBridge.open(new File("src/test/resources/excel1.xls")));
		// The row is one-based: open already moved the reader to row index 0, shown as 1.
		assertEquals("excel1.xls:Requirements/1", staticXlsBridge.getPosition().toString());
		assertEquals("[REQ_001] Start", staticXlsBridge.readLine());
		// Reads line by line until the end-of-book flag is set, collecting every cell text.
		StringBuilder lText = new StringBuilder();
		while (staticXlsBridge.hasMore()) {
			lText.append(staticXlsBridge.readLine()).append('|');
		}
		// Numbers read as doubles, formulas as their cached result, the second sheet last.
		assertEquals("2.0|[Covers REQ_001]|4.0|", lText.toString());
		staticXlsBridge.closeFile();
	}

	/**
	 * Cells and rows after a gap are read too.
	 */
	@Test
	public final void testGaps() throws IOException {
		HSSFWorkbook lBook = new HSSFWorkbook();
		HSSFSheet lSheet = lBook.createSheet("Gaps");
		lSheet.createRow(0).createCell(0).setCellValue("first");
		// Columns 1 to 4 stay empty, so readCell must pass over null cells within the row.
		lSheet.getRow(0).createCell(5).setCellValue("sixth");
		// Rows 1 to 3 are never created, so getRow returns null for them and readCell keeps
		// advancing.
		lSheet.createRow(4).createCell(0).setCellValue("fifth row");
		File lFile = File.createTempFile("gaps", ".xls");
		FileOutputStream lOut = new FileOutputStream(lFile);
		lBook.write(lOut);
		lOut.close();
		staticXlsBridge = new ImplDocumentXlsHWPF();
		assertTrue(staticXlsBridge.open(lFile));
		assertEquals("first", staticXlsBridge.readLine());
		assertEquals("sixth", staticXlsBridge.readLine());
		// Row index 4 is reported as row 5.
		assertEquals("Gaps row 5", staticXlsBridge.getPosition().getPosInFile());
		assertEquals("fifth row", staticXlsBridge.readLine());
		assertTrue(staticXlsBridge.eof());
		staticXlsBridge.closeFile();
		lFile.delete();
	}

}
