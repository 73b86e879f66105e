/*
 * Runs the whole analysis command on the fixture and checks each written report: the progress bar
 * ends at 100, the log names the written files, and the txt, xml, csv and pdf files hold the
 * expected lines for REQ_002 and REQ_003. Two failure cases call ReportGenerator.buildAll on an
 * empty project: an output folder that does not exist, and a missing logo.
 */
package test.java;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.lanreren.CommandAnalyze;
import com.lanreren.core.Project;
import com.lanreren.core.SettingKey;
import com.lanreren.core.Settings;
import com.lanreren.error.ErrorCode;
import com.lanreren.error.LanreRenException;
import com.lanreren.reader.common.utils.ProgressDialogLogic;
import com.lanreren.report.ReportGenerator;

import java.io.File;
import java.io.IOException;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import junit.framework.TestCase;

import org.junit.Test;

/**
 * CommandAnalyze on a .cover and two text documents, through DocumentFactory and the text reader
 * jar of the plug-in folder, writing the four reports.
 */
public class ReportsTest extends TestCase {

	@Test
	public void testAnalyzeWritesReports() throws Exception {
		// REPORT_TXT is not set here, yet out.txt is read below: its default value is "1", as
		// SettingsTest checks. With OUTPUTFILE=out, each report is named out plus its extension,
		// in the .cover's folder.
		Settings settings = Fixture.cover("REPORT_PDF=1", "REPORT_XML=1", "REPORT_COVERAGE_CSV=1",
				"REPORT_TITLE=Coffee", "OUTPUTFILE=out");
		JProgressBar bar = new JProgressBar();
		JTextArea log = new JTextArea();
		new CommandAnalyze(new ProgressDialogLogic(bar, log), settings).run();
		File folder = settings.getParentDirectory();
		assertEquals(100, bar.getValue());
		assertTrue(log.getText().contains("Report written: " + new File(folder, "out.csv").getPath()));

		String txt = Fixture.read(new File(folder, "out.txt"));
		assertTrue(txt.startsWith("Coffee\n"));
		assertTrue(txt.contains("ID=REQ_002\nTITLE=Cup detection\nTEXT=The machine shall not pour without a cup.\n"
				+ "STATEMENT1=spec.txt:7 for version 1.1\nCOVERAGE1=[PARTIAL] tests.txt:4 for version 1.1\n"
				+ "STATUS=Partially Uncovered\n"));

		String xml = Fixture.read(new File(folder, "out.xml"));
		assertTrue(xml.contains("<title>Coffee</title>"));
		assertTrue(xml.contains("<requirement ID=\"REQ_002\" status=\"Partially Uncovered\" version=\"1.1\">"));
		assertTrue(xml.contains("name=\"tests.txt\" inside=\"line 4\" type=\"coverage\" partial=\"TRUE\" version=\"1.1\""));

		String csv = Fixture.read(new File(folder, "out.csv"));
		assertTrue(csv.contains("\nREQ_002;Partially Uncovered;1.1;Cup detection;spec.txt line 7;tests.txt line 4;TRUE;1.1\n"));
		assertTrue(csv.contains("\nREQ_003;Fully Uncovered;1.0;Grinder;spec.txt line 12;;;\n"));

		PdfReader pdf = new PdfReader(new File(folder, "out.pdf").getPath());
		// Everything fits on page 1. The logo yields no text, so the title is the first extracted
		// text.
		String pdfText = PdfTextExtractor.getTextFromPage(pdf, 1);
		pdf.close();
		assertTrue(pdfText.startsWith("Coffee"));
		assertTrue(pdfText.contains("REQ_002 : Partially Uncovered"));
		assertTrue(pdfText.contains("COVERAGE1=[PARTIAL] tests.txt:4 for version 1.1"));
	}

	@Test
	public void testUnwritableReport() throws Exception {
		Settings settings = Fixture.cover();
		// The folder does not exist, so opening the default text report fails. The message shows
		// the path built with the platform separator and the ".txt" extension.
		settings.setSetting(SettingKey.OUTPUTFILE, "missing-folder/Report");
		try {
			ReportGenerator.getInstance().buildAll(settings, new Project(settings), Fixture.progress());
			fail();
		} catch (LanreRenException e) {
			assertEquals(ErrorCode.ERROR_OPENED_REPORT, e.getCode());
			assertTrue(e.getMessage().contains("missing-folder" + File.separator + "Report.txt"));
		}
	}

	@Test
	public void testMissingLogo() throws Exception {
		// TXT is turned off so that the PDF writer is the one that fails. Its IOException reaches
		// the caller as it is, not wrapped in a LanreRenException, and names the logo path
		// resolved in the .cover's folder.
		Settings settings = Fixture.cover("REPORT_TXT=0", "REPORT_PDF=1", "REPORT_LOGO_FILE_PATH=nologo.png");
		try {
			ReportGenerator.getInstance().buildAll(settings, new Project(settings), Fixture.progress());
			fail();
		} catch (IOException e) {
			assertEquals("The logo " + new File(settings.getParentDirectory(), "nologo.png").getPath()
					+ " does not exist.", e.getMessage());
		}
	}
}
