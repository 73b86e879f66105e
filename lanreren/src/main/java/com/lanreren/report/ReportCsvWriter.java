/*
 * Writes the coverage report as UTF-8 CSV with eight columns. Requirements are taken group by
 * group in the order of ReqStatus; each gives a five-field head, followed by one row per coverage
 * position with three coverage fields appended. The separator is read from the settings at each
 * write, and line() quotes any field that would break it.
 */
package com.lanreren.report;

import com.lanreren.core.Project;
import com.lanreren.core.SettingKey;
import com.lanreren.core.Settings;
import com.lanreren.model.ReqStatus;
import com.lanreren.model.Requirement;
import com.lanreren.model.VersionedPosition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Rapport CSV des couvertures : une ligne par position de couverture, et une par exigence qui
 * n'en a pas.
 */
public final class ReportCsvWriter extends ReportBase {

	private String separator;

	public ReportCsvWriter(Settings settings) {
		this.settings = settings;
	}

	@Override
	public final void writeReport(Project project, File outputFile) throws IOException {
		separator = settings.getSetting(SettingKey.REPORT_COVERAGE_CSVSEP);
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.UTF_8));
		out.println(line("ID", "Status", "Expected version", "Title", "Statement position", "Coverage position",
				"Partial", "Coverage version"));
		for (ReqStatus status : ReqStatus.values()) {
			for (Requirement requirement : project.getDocumentsByGroup(status)) {
				StringBuilder statements = new StringBuilder();
				if (requirement.getStatements() != null) {
					for (VersionedPosition statement : requirement.getStatements()) {
						statements.append(statements.length() > 0 ? " + " : "").append(position(statement));
					}
				}
				String head = line(requirement.getId(), status.getLabel(), requirement.expectedVersion().toString(),
						requirement.getTitle(), statements.toString());
				if (requirement.getCoverage() == null) {
					// Three separators add the three empty coverage fields and keep eight columns;
					// a non-null but empty coverage list writes no row.
					out.println(head + separator + separator + separator);
				} else {
					for (VersionedPosition coverage : requirement.getCoverage()) {
						out.println(head + separator + line(position(coverage), coverage.isPartial() ? "TRUE" : "FALSE",
								coverage.getVersion().toString()));
					}
				}
			}
		}
		out.close();
	}

	/**
	 * @return the file name and the place inside it, e.g. "spec.txt line 12"
	 */
	private static String position(VersionedPosition position) {
		return position.getFile().getName() + " " + position.getPosInFile();
	}

	/**
	 * Joins the fields with the separator, quoting those that hold it, a quote or a line break.
	 */
	private String line(String... fields) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			String field = fields[i] == null ? "" : fields[i];
			// With separator ";", the field a;"b" becomes "a;""b""", wrapped in quotes with each
			// inner quote doubled; null fields are written as empty.
			if (field.contains(separator) || field.contains("\"") || field.contains("\n")) {
				field = '"' + field.replace("\"", "\"\"") + '"';
			}
			result.append(i > 0 ? separator : "").append(field);
		}
		return result.toString();
	}

	@Override
	public final boolean isEnabled() {
		// Any value other than "1" leaves the report off.
		return "1".equals(settings.getSetting(SettingKey.REPORT_COVERAGE_CSV));
	}

	@Override
	public final String getExtension() {
		return "csv";
	}
}
