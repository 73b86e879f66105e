/*
 * Checks the .cover settings: saving and loading them again, a missing file with and without the
 * existence check, the list of analysed files and its relative and absolute paths, and adding a
 * file from the command line. It also checks the update note read from a file URL, the resolved
 * texts of every error code and status, the error dialogs in a headless run, and the licence
 * status with no key file or a wrong one.
 */
package test.java;

import com.lanreren.CommandAddFile;
import com.lanreren.core.Project;
import com.lanreren.core.SettingKey;
import com.lanreren.core.Settings;
import com.lanreren.core.VersionChecker;
import com.lanreren.error.ErrorCode;
import com.lanreren.error.ErrorDialogs;
import com.lanreren.error.LanreRenException;
import com.lanreren.model.License;
import com.lanreren.model.LicenseStatus;
import com.lanreren.model.ReqStatus;

import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.junit.Test;

/**
 * The .cover settings, the update note and the licence rules.
 */
public class SettingsTest extends TestCase {

	@Test
	public void testSaveAndLoad() throws Exception {
		Settings settings = Fixture.cover();
		assertTrue(settings.setSetting(SettingKey.BEGIN_COVER, "[Tests "));
		// setSetting returns true only when the value actually changes; the same value again
		// returns false.
		assertFalse(settings.setSetting(SettingKey.BEGIN_COVER, "[Tests "));
		settings.save();

		Settings loaded = new Settings(settings.getFileName(), true);
		assertEquals("[Tests ", loaded.getSetting(SettingKey.BEGIN_COVER));
		// REQ_PREFIX is never set by the test, so its value comes from Settings itself and
		// survives the save.
		assertEquals("REQ_", loaded.getSetting(SettingKey.REQ_PREFIX));
		assertEquals(2, loaded.getAnalyzeFileCount());
		assertEquals(new File("spec.txt"), loaded.getAnalyzeFile(1));
		assertEquals(settings.getAnalyzeFile(2), loaded.getAnalyzeFile(2));
	}

	@Test
	public void testMissingCover() throws Exception {
		try {
			new Settings("missing.cover", true);
			fail();
		} catch (LanreRenException e) {
			assertEquals(ErrorCode.ERROR_MISSING_FILE_OR_PATH, e.getCode());
		}
		// With false, a missing .cover is not an error and the defaults apply, such as "1" for
		// REPORT_TXT.
		assertEquals("1", new Settings("missing.cover", false).getSetting(SettingKey.REPORT_TXT));
	}

	@Test
	public void testAnalyzedFiles() throws Exception {
		Settings settings = Fixture.cover();
		File folder = settings.getParentDirectory();
		// spec.txt is listed relative, so its absolute path is the same file.
		try {
			// The duplicate check compares resolved files, so the absolute path of the relative
			// entry spec.txt is refused.
			settings.addAnalyzeFile(new File(folder, "spec.txt"));
			fail();
		} catch (LanreRenException e) {
			assertEquals(ErrorCode.ERROR_ALREADY_REGISTERED, e.getCode());
		}

		File absolute = settings.getAnalyzeFile(2);
		File relative = settings.convertPath(absolute, true);
		assertEquals(new File("tests.txt"), relative);
		assertEquals(absolute, settings.convertPath(relative, false));
		// A file in a sibling folder converts to ".." followed by that folder's name, e.g.
		// ../other/x.txt.
		assertEquals(new File(".." + File.separator + "other" + File.separator + "x.txt"),
				settings.convertPath(new File(folder.getParentFile(), "other/x.txt"), true));
		// A folder relative to itself is empty.
		assertEquals("", Project.relativize(folder.getPath(), folder.getPath() + File.separator, File.separator));
		settings.replaceAnalyzeFile(absolute, relative);
		assertEquals(relative, settings.getAnalyzeFile(2));
		try {
			// The absolute path was replaced by its relative form, so asking again fails with
			// IOException.
			settings.replaceAnalyzeFile(absolute, relative);
			fail();
		} catch (IOException e) {
			// no longer listed
		}

		try {
			new Settings(true).convertPath(absolute, true);
			fail();
		} catch (IOException e) {
			// unsaved settings have no folder
		}
	}

	@Test
	public void testAddFile() throws Exception {
		// A bare name is a file of the working folder, added to the .cover named after it.
		File document = new File("added.txt");
		// The .cover is expected in the working folder and named after that folder, e.g.
		// work/work.cover.
		File cover = new File(document.getAbsoluteFile().getParentFile(),
				document.getAbsoluteFile().getParentFile().getName() + ".cover");
		Fixture.write(document, "T1 [Covers REQ_001]\r\n");
		try {
			// main adds the file before opening its window; in a headless run the window throws
			// HeadlessException, and the saved .cover is read afterwards.
			CommandAddFile.main(new String[] { document.getName() });
			fail();
		} catch (HeadlessException e) {
			// the window needs a display
		}
		try {
			assertEquals(document, new Settings(cover.getPath(), true).getAnalyzeFile(1));
		} finally {
			document.delete();
			cover.delete();
		}
	}

	@Test
	public void testUpdateNote() throws Exception {
		File latest = Files.createTempFile("version", ".txt").toFile();
		System.setProperty(VersionChecker.PROPERTY_UPDATE_URL, latest.toURI().toString());
		Fixture.write(latest, "version=99.0\n");
		// The update URL points to a temporary file. Version 99.0 is reported as newer, the local
		// version as up to date, and a deleted file as an unreadable site. The property is cleared
		// at the end.
		assertEquals("Version 99.0 is available.", VersionChecker.getInstance().checkForUpdate());
		Fixture.write(latest, "version=" + VersionChecker.getInstance().getLocalVersion());
		assertTrue(VersionChecker.getInstance().checkForUpdate().endsWith("is up to date."));
		latest.delete();
		assertEquals("The update site " + latest.toURI() + " could not be read.",
				VersionChecker.getInstance().checkForUpdate());
		System.clearProperty(VersionChecker.PROPERTY_UPDATE_URL);
	}

	@Test
	public void testMessages() {
		for (ErrorCode code : ErrorCode.values()) {
			// The constant's name is the assertion message, so a failure names the ErrorCode or
			// ReqStatus concerned.
			assertFalse(code.name(), new LanreRenException(code, "a", "b", "c").getMessage().startsWith("!"));
		}
		for (ReqStatus status : ReqStatus.values()) {
			assertFalse(status.name(), status.getDescription().startsWith("!"));
		}
		// A message holding a percent sign, or none, reaches the dialog, which needs a display.
		try {
			ErrorDialogs.showLanreRenError(new LanreRenException(ErrorCode.ERROR_MISSING_FILE_OR_PATH, "100%d.txt"));
			fail();
		} catch (HeadlessException e) {
			// no display
		}
		try {
			ErrorDialogs.showException(new IOException("100%d.txt"));
			fail();
		} catch (HeadlessException e) {
			// no display
		}
		try {
			ErrorDialogs.showThrowable(new Error());
			fail();
		} catch (HeadlessException e) {
			// no display
		}
	}

	@Test
	public void testLicense() throws Exception {
		String version = VersionChecker.getInstance().getLocalVersion();
		// No key file: free mode runs.
		assertEquals(LicenseStatus.FREE_OK, new License(0, 0, new File("missing_key")).checkStatus(version, null));
		// A key file holding a wrong key is refused.
		File key = Files.createTempFile("license_key", "").toFile();
		Fixture.write(key, "license_key=0x0123456789ABCDEF\n");
		// The key is refused: the status is neither accepted nor active.
		LicenseStatus status = new License(0, 0, key).checkStatus(version, null);
		assertFalse(status.isAccepted());
		assertFalse(status.isActive());
	}
}
