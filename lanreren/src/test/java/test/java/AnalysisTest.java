/*
 * Parses the fixture documents with the real reader plug-ins and checks the parsed requirements
 * and their computed states. It also checks the state rules on hand-built requirements, the
 * ambiguous-syntax error when the deleted mark equals the end keyword, and the two position
 * filters set through the .cover. Every test builds a fresh .cover folder through Fixture.cover.
 */
package test.java;

import com.lanreren.core.Project;
import com.lanreren.core.SettingKey;
import com.lanreren.core.Settings;
import com.lanreren.error.ErrorCode;
import com.lanreren.error.LanreRenException;
import com.lanreren.model.ReqStatus;
import com.lanreren.model.Requirement;
import com.lanreren.model.Version;
import com.lanreren.model.VersionedPosition;
import com.lanreren.parser.RequirementParser;
import com.lanreren.reader.common.api.DocumentFactory;
import com.lanreren.reader.common.api.ReaderInterface;
import com.lanreren.reader.common.pluginapi.LinePosition;

import java.io.File;

import junit.framework.TestCase;

import org.junit.Test;

/**
 * The lexer and parser on text documents read by the text reader plug-in, and each
 * requirement's status.
 */
public class AnalysisTest extends TestCase {

	/**
	 * Parses every analysed file of the settings, as CommandAnalyze does.
	 */
	private static Project parse(Settings settings) throws Exception {
		Project project = new Project(settings);
		RequirementParser parser = new RequirementParser();
		// Analysed files are numbered from 1 up to getAnalyzeFileCount inclusive. FILE.1 is the
		// relative "spec.txt", which is resolved against the .cover's folder; FILE.2 is already
		// absolute.
		for (int i = 1; i <= settings.getAnalyzeFileCount(); i++) {
			File file = settings.getAnalyzeFile(i);
			if (!file.isAbsolute()) {
				file = new File(settings.getParentDirectory(), file.getPath());
			}
			ReaderInterface reader = DocumentFactory.getInstance("com\\.lanreren\\.reader.*jar").getReader(file);
			parser.parse(reader, project, settings, Fixture.progress());
			// The reader is closed after parsing, and a file is recorded in the project only after
			// its parse returned without throwing.
			reader.closeFile();
			project.addFile(file);
		}
		return project;
	}

	@Test
	public void testStatementsAndCoverages() throws Exception {
		Project project = parse(Fixture.cover());

		Requirement req = project.getDocument("REQ_002");
		assertEquals("Cup detection", req.getTitle());
		assertEquals("The machine shall not pour without a cup.", req.getText());
		assertEquals("1.1", req.expectedVersion().toString());
		assertEquals("spec.txt:7 for version 1.1", req.getStatements().iterator().next().toString());
		assertEquals("[PARTIAL] tests.txt:4 for version 1.1", req.getCoverage().iterator().next().toString());
		assertEquals(ReqStatus.PARTIALLY_UNCOVERED, req.computeState());

		// REQ_001 is covered at its own version 1.0. REQ_003 has no cover line. REQ_004 carries
		// "[Deleted]" after its end mark and has no cover, so it counts as deleted and correct.
		assertEquals(ReqStatus.CORRECT, project.getDocument("REQ_001").computeState());
		assertEquals(ReqStatus.FULLY_UNCOVERED, project.getDocument("REQ_003").computeState());
		assertTrue(project.getDocument("REQ_004").toString().contains("DELETED=YES"));
		assertEquals(ReqStatus.DELETED_CORRECT, project.getDocument("REQ_004").computeState());
	}

	@Test
	public void testStatusRules() {
		Requirement req = new Requirement("REQ_9");
		assertEquals(ReqStatus.NO_STATEMENT, req.computeState());
		VersionedPosition statement = new VersionedPosition(null);
		statement.setVersion("2.0");
		req.addStatement(statement);
		VersionedPosition coverage = new VersionedPosition(null);
		coverage.setVersion("1.0");
		req.addCoverage(coverage);
		assertEquals(ReqStatus.BAD_VERSION, req.computeState());
		coverage.setVersion("2.0");
		assertEquals(ReqStatus.CORRECT, req.computeState());
		req.markDeleted();
		assertEquals(ReqStatus.DELETED_COVERED, req.computeState());
		req.addStatement(statement);
		assertEquals(ReqStatus.SEVERAL_STATEMENT, req.computeState());

		// Two unset versions are equal in both orders.
		assertEquals(0, new Version().compareTo(new Version()));
		// Positions that are equal hash alike.
		VersionedPosition plain = new VersionedPosition(new LinePosition(new File("t.txt"), 3));
		VersionedPosition partial = new VersionedPosition(new LinePosition(new File("t.txt"), 3));
		partial.markPartial();
		// This is the equals/hashCode contract: the partial flag either makes the two positions
		// unequal, or equal positions must hash alike.
		assertTrue(!plain.equals(partial) || plain.hashCode() == partial.hashCode());
	}

	@Test
	public void testAmbiguousSyntax() throws Exception {
		Settings settings = Fixture.cover();
		// The deleted mark now reads like the end of a text: both keyword rules match there.
		settings.setSetting(SettingKey.DELETED, "[End]");
		try {
			parse(settings);
			fail();
		} catch (LanreRenException e) {
			assertEquals(ErrorCode.ERROR_AMBIGUOUS_SYNTAX, e.getCode());
		}
	}

	@Test
	public void testPositionFilter() throws Exception {
		Project project = parse(Fixture.cover("POSITION_FILTERS=*:1;spec.txt:7"));
		// The statement on line 7 is dropped; its coverage stays.
		assertEquals(ReqStatus.NO_STATEMENT, project.getDocument("REQ_002").computeState());
		assertEquals(ReqStatus.CORRECT, project.getDocument("REQ_001").computeState());
	}

	@Test
	public void testVersionMax() throws Exception {
		// With 1.0 as the highest version kept, the asserts expect no partially uncovered
		// requirement, only one correct one and three latest documents.
		Project project = parse(Fixture.cover("POSITION_FILTER_VERSION_MAX=1.0"));
		assertEquals(0, project.getDocumentsByGroup(ReqStatus.PARTIALLY_UNCOVERED).size());
		assertEquals(1, project.getDocumentsByGroup(ReqStatus.CORRECT).size());
		assertEquals(3, project.getLatestDocuments().size());
	}
}
