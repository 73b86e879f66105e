/*
 * Runs the analysis of one saved settings file and shows its progress in a logo dialog. main
 * checks the argument count and the license, notes the latest version, then calls run on the same
 * thread. run reads each listed file through a reader from DocumentFactory, parses its
 * requirements into a Project, and hands the model to ReportGenerator. Progress fills to 85
 * percent over the files and reaches 100 after the reports. The dialog's run control is disabled
 * while run works and re-enabled however run ends.
 */
package com.lanreren;

import com.lanreren.core.License;
import com.lanreren.core.Project;
import com.lanreren.core.Settings;
import com.lanreren.core.VersionChecker;
import com.lanreren.error.ErrorCode;
import com.lanreren.error.ErrorDialogs;
import com.lanreren.error.LanreRenException;
import com.lanreren.parser.RequirementParser;
import com.lanreren.gui.LogoProgressDialog;
import com.lanreren.report.ReportGenerator;
import com.lanreren.reader.common.api.DocumentFactory;
import com.lanreren.reader.common.api.ReaderInterface;
import com.lanreren.reader.common.utils.ProgressDialogLogic;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandAnalyze implements Runnable {

	private static Logger logger = LoggerFactory
			.getLogger(CommandAnalyze.class);

	private ProgressDialogLogic progressDialog;

	private Settings settings;

	public CommandAnalyze(ProgressDialogLogic progressDialog,
			Settings settings) {
		this.progressDialog = progressDialog;
		this.settings = settings;

	}

	public static void main(String[] args) {
		LogoProgressDialog dialog = null;
		try {

			logger.info("Command : {}", Arrays.toString(args));

			dialog = new LogoProgressDialog(Settings.getTitleWithVersion());

			if (args.length == 0 || args.length > 1) {
				throw new LanreRenException(
						ErrorCode.ERROR_BAD_COMMAND_LINE);
			} else {
				License.getInstance();

				// A failed license check ends the command quietly, and the finally block still
				// hides the dialog.
				if (!License.checkLicense()) {
					return;
				} else {
					String lastVersion = VersionChecker.getInstance()
							.checkForUpdate();
					dialog.note(lastVersion);
					new CommandAnalyze(dialog, new Settings(args[0],
							true)).run();
				}
			}
		} catch (LanreRenException e) {
			ErrorDialogs.showLanreRenError(e);
		} catch (Exception e) {
			ErrorDialogs.showException(e);
		} catch (Throwable e) {
			ErrorDialogs.showThrowable(e);
		} finally {
			if (dialog != null) {
				dialog.hide();
			}
		}
	}

	/**
	 * Performs parsing and report generation, while logging progression in
	 * progressDialog.
	 */
	@Override
	public final void run() {

		ReaderInterface parser = null;

		try {
			progressDialog.setProgress(0);

			progressDialog.enableRun(false);

			progressDialog.note("");
			progressDialog.note(String.format("Running %s...",
					settings.getFileName() != null ? settings
							.getFileName() : "unsaved"));

			DocumentFactory documentFactory = DocumentFactory
					.getInstance("com\\.lanreren\\.reader.*jar");

			// Construction de la représentation du projet
			Project model = new Project(settings);

			RequirementParser converter = new RequirementParser();

			// Each file takes three equal steps of the first 85 percent
			double part = 85. / settings.getAnalyzeFileCount() / 3.;
			double currentProgression = 0;
			// Analyze files are numbered from 1 to the count inclusive, and null entries are
			// skipped.
			for (int i = 1; i <= settings.getAnalyzeFileCount(); i++) {
				Thread.sleep(100);
				File currentFile = settings.getAnalyzeFile(i);
				if (currentFile != null) {
					// A relative path that does not exist as given is resolved against the
					// settings file's folder.
					if (!currentFile.exists()
							&& Project
									.isRelativePath(currentFile)) {
						currentFile = new File(settings
								.getParentDirectory()
								.getPath(), currentFile
								.getPath());
					}
					if (currentFile.exists()) {
						progressDialog
								.setProgress(currentProgression);
						try {
							parser = documentFactory.getReader(currentFile);
						} catch (IOException e) {
							throw new LanreRenException(
									ErrorCode.ERROR_UNABLE_OPEN,
									currentFile.getPath());
						}
						currentProgression += part;
						progressDialog.setProgress(currentProgression);
						converter.parse(parser, model, settings,
								progressDialog);
						progressDialog.noteOnSameLine(String
								.format("Parsing %s : Done.",
										parser.getName()));
						currentProgression += part;
						progressDialog.setProgress(currentProgression);

						parser.closeFile();
						// The reader is cleared after closing so the finally block does not close
						// it a second time.
						parser = null;
						currentProgression += part;
						progressDialog.setProgress(currentProgression);
						model.addFile(currentFile);
					} else {
						// The message shows the path as stored in the settings, not the resolved
						// one.
						throw new LanreRenException(
								ErrorCode.ERROR_MISSING_FILE_OR_PATH,
								settings.getAnalyzeFile(i)
										.getPath());
					}
				}
			}
			// Progress is set outright so the bar sits at 85 even when files were skipped or the
			// sums fall short by rounding.
			progressDialog.setProgress(85);

			ReportGenerator reportGenerator = ReportGenerator
					.getInstance();
			reportGenerator.buildAll(settings, model, progressDialog);

			progressDialog.setProgress(100);
			progressDialog.note("End.");

		} catch (LanreRenException e) {
			ErrorDialogs.showLanreRenError(e);
		} catch (Exception e) {
			ErrorDialogs.showException(e);
		} finally {
			// A reader left open by a failure partway through a file is closed here, and a close
			// error is only printed.
			if (parser != null) {
				try {
					parser.closeFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			progressDialog.enableRun(true);
		}
	}

}
