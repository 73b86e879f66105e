/*
 * Writes the plain text report in UTF-8: the title, a blank line, "Analysed files:" with each
 * canonical path indented by two spaces, then the requirements grouped by status in ReqStatus
 * declaration order. Each requirement is preceded by a blank line and gets its toString lines,
 * STATUS and VERSION, plus ERROR unless the status is CORRECT. The report is produced only when
 * REPORT_TXT is "1".
 */
package com.lanreren.report;

import com.lanreren.core.Project;
import com.lanreren.core.SettingKey;
import com.lanreren.core.Settings;
import com.lanreren.model.ReqStatus;
import com.lanreren.model.Requirement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Rapport texte : les fichiers analysés, puis chaque exigence par état.
 */
public final class ReportTxtWriter extends ReportBase {

	public ReportTxtWriter(Settings settings) {
		this.settings = settings;
	}

	@Override
	public final void writeReport(Project project, File outputFile) throws IOException {
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.UTF_8));
		out.println(reportTitle);
		out.println();
		out.println("Analysed files:");
		for (File document : project.getFiles()) {
			out.println("  " + document.getCanonicalPath());
		}
		for (ReqStatus status : ReqStatus.values()) {
			for (Requirement requirement : project.getDocumentsByGroup(status)) {
				out.println();
				// print rather than println, because toString already ends its last line:
				// ReportsTest expects "COVERAGE1=[PARTIAL] tests.txt:4 for version
				// 1.1\nSTATUS=Partially Uncovered".
				out.print(requirement.toString());
				out.println("STATUS=" + status.getLabel());
				out.println("VERSION=" + requirement.expectedVersion());
				if (status != ReqStatus.CORRECT) {
					out.println("ERROR=" + status.getDescription());
				}
			}
		}
		// close flushes the buffered writer; without it the file may stay empty or cut short.
		out.close();
	}

	@Override
	public final boolean isEnabled() {
		return "1".equals(settings.getSetting(SettingKey.REPORT_TXT));
	}

	@Override
	public final String getExtension() {
		return "txt";
	}
}
