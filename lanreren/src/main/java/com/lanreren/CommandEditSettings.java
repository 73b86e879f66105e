/*
 * Opens the main settings window once the license check passes. With exactly one argument the
 * settings are loaded from that path. With no arguments or several, a fresh Settings is created
 * instead. Errors are shown in dialogs by kind: LanreRen errors, other exceptions, then any
 * throwable.
 */
package com.lanreren;

import com.lanreren.core.License;
import com.lanreren.core.Settings;
import com.lanreren.error.ErrorDialogs;
import com.lanreren.error.LanreRenException;
import com.lanreren.gui.MainWindow;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandEditSettings {

	private static Logger logger = LoggerFactory
			.getLogger(CommandAnalyze.class);

	public static void main(String[] args) {
		try {

			logger.info("CommandEditSettings : {}",
					String.valueOf(args));

			Settings settings;

			if (args.length == 0 || args.length > 1) {
				settings = new Settings(true);
			} else {
				File file = new File(args[0]);
				settings = new Settings(file.getPath(), false);
			}
			License.getInstance();

			if (!License.checkLicense()) {
				return;
			} else {

				new MainWindow(settings);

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
