package test.java;

import com.lanreren.core.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import com.lanreren.reader.common.utils.ProgressDialogLogic;

/**
 * A .cover file and two text documents in a new folder: one stating requirements, one covering
 * them. The readers come from the plug-in folder target/plugins, where the build puts the text
 * reader jar.
 */
final class Fixture {

	static final String SPEC = "Specification\r\n\r\n"
			+ "[REQ_001] Water heating\r\nThe machine shall heat the water.\r\n[End] Version: 1.0\r\n\r\n"
			+ "[REQ_002] Cup detection\r\nThe machine shall not pour\r\nwithout a cup.\r\n[End] Version: 1.1\r\n\r\n"
			+ "[REQ_003] Grinder\r\nThe machine shall grind.\r\n[End] Version: 1.0\r\n\r\n"
			+ "[REQ_004] Clock\r\nThe machine shall show the time.\r\n[End] [Deleted]\r\n";

	static final String TESTS = "Tests\r\n\r\n"
			+ "T1 [Covers REQ_001] (v1.0)\r\n"
			+ "T2 [Covers REQ_002] [Partial] (v1.1)\r\n";

	private Fixture() {
	}

	/**
	 * @param extraSettings
	 *            lines added to the .cover file, e.g. "REPORT_XML=1"
	 */
	static Settings cover(String... extraSettings) throws Exception {
		System.setProperty("com.lanreren.root", "target/plugins");
		File folder = Files.createTempDirectory("cover").toFile();
		write(new File(folder, "spec.txt"), SPEC);
		write(new File(folder, "tests.txt"), TESTS);
		File cover = new File(folder, "project.cover");
		write(cover, "FILE.1=spec.txt\nFILE.2=" + new File(folder, "tests.txt").getPath() + "\n"
				+ String.join("\n", extraSettings) + "\n");
		return new Settings(cover.getPath(), true);
	}

	static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	static ProgressDialogLogic progress() {
		return new ProgressDialogLogic(new JProgressBar(), new JTextArea());
	}
}
