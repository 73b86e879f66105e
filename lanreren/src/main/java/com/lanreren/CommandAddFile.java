/*
 * Adds the file named by the single command-line argument to the cover settings file of that
 * file's folder, saves the cover, and opens the main window on it. The cover is chosen by listing
 * the folder's .cover files. Any failure, from a wrong argument count to a missing file, ends in
 * an error dialog rather than an exception.
 */
package com.lanreren;

import com.lanreren.core.Settings;
import com.lanreren.error.ErrorCode;
import com.lanreren.error.ErrorDialogs;
import com.lanreren.error.LanreRenException;
import com.lanreren.gui.MainWindow;

import java.io.File;
import java.io.FilenameFilter;

public class CommandAddFile {

	public static void main(String[] args) {
		File file;
		try {
			if (args.length == 0 || args.length > 1) {
				throw new LanreRenException(
						ErrorCode.ERROR_BAD_COMMAND_LINE);
			} else {
				file = new File(args[0]);
				if (!file.exists()) {
					throw new LanreRenException(
							ErrorCode.ERROR_MISSING_FILE_OR_PATH,
							file.getPath());
				} else {

					File coverFile;
					// A bare file name has no parent of its own, so the working folder is taken.
					File parent = file.getAbsoluteFile().getParentFile();

					File[] covers = parent
							.listFiles(new FilenameFilter() {
								@Override
								public final boolean accept(
										File dir, String name) {
									return name.endsWith(".cover");
								}
							});
					// One .cover file is reused. None means a new one named after the folder, so a
					// file in folder specs gets specs/specs.cover. Several stop with an error.
					switch (covers.length) {
					case 1:
						coverFile = covers[0];
						break;
					case 0:
						coverFile = new File(parent, parent.getName()
								+ ".cover");
						break;
					default:
						ErrorDialogs
								.showUserError("ERROR_ANBIGUOUS_COVER");
						return;
					}

					Settings cover = new Settings(coverFile.getPath(),
							false);

					// Add that file to the cover
					cover.addAnalyzeFile(file);
					cover.save();

					// Construct GUI for file editing
					new MainWindow(cover);
				}
			}
		} catch (LanreRenException e) {
			ErrorDialogs.showLanreRenError(e);
		} catch (Exception e) {
			ErrorDialogs.showException(e);
		} catch (Throwable e) {
			ErrorDialogs.showThrowable(e);
		}
	}
}
