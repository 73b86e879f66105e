/*
 * Writes every report format that its own setting enables, all under one base path and one title,
 * and notes each written file in the progress dialog.
 */
package com.lanreren.report;

import com.lanreren.core.Project;
import com.lanreren.core.SettingKey;
import com.lanreren.core.Settings;
import com.lanreren.error.ErrorCode;
import com.lanreren.error.LanreRenException;
import com.lanreren.reader.common.utils.ProgressDialogLogic;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;

/**
 * Rédaction de tous les rapports activés.
 */
public final class ReportGenerator {

	private static ReportGenerator instance = new ReportGenerator();

	private ReportGenerator() {
	}

	public static ReportGenerator getInstance() {
		return instance;
	}

	/**
	 * Writes OUTPUTFILE + "." + extension for each enabled report; a relative OUTPUTFILE is taken
	 * in the .cover's folder.
	 * 
	 * @throws LanreRenException
	 *           ERROR_OPENED_REPORT when a report file cannot be written
	 */
	public void buildAll(Settings settings, Project project, ProgressDialogLogic progressDialog)
			throws IOException, LanreRenException, XMLStreamException {
		File output = new File(settings.getSetting(SettingKey.OUTPUTFILE));
		if (!output.isAbsolute()) {
			// A relative OUTPUTFILE such as the default "Report" becomes Report inside the
			// .cover's folder, or inside the working folder while the settings are unsaved.
			output = new File(settings.getParentDirectory(), output.getPath());
		}
		String title = settings.getSetting(SettingKey.REPORT_TITLE);
		if (title.isEmpty()) {
			title = Settings.getTitleWithVersion();
		}
		ReportBase[] reports = { new ReportTxtWriter(settings), new ReportPdfWriter(settings),
				new ReportXmlWriter(settings), new ReportCsvWriter(settings) };
		for (ReportBase report : reports) {
			if (report.isEnabled()) {
				// The base gets a dot and the extension, e.g. Report.csv; the title is set before
				// writing so each report can use it.
				File file = new File(output.getPath() + "." + report.getExtension());
				report.reportTitle = title;
				try {
					report.writeReport(project, file);
				} catch (FileNotFoundException e) {
					// Only a file that cannot be opened becomes this error; it ends the loop, so
					// later reports are not written.
					throw new LanreRenException(ErrorCode.ERROR_OPENED_REPORT, file.getPath());
				}
				progressDialog.note("Report written: " + file.getPath());
			}
		}
	}
}
