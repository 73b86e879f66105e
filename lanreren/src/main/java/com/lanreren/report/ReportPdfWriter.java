/*
 * Writes the PDF report with iText: the logo, the report title, the canonical path of each
 * analysed file, then for each status in ReqStatus declaration order a bold "id : label" heading
 * and a body paragraph for each requirement in that group. The logo is resolved before the output
 * file is opened. A DocumentException is rethrown wrapped in an IOException. The document is
 * closed in the finally block only if it was opened. The report is produced only when REPORT_PDF
 * is exactly "1".
 */
package com.lanreren.report;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.lanreren.core.Project;
import com.lanreren.core.SettingKey;
import com.lanreren.core.Settings;
import com.lanreren.model.ReqStatus;
import com.lanreren.model.Requirement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Rapport PDF : titre, logo, puis les mêmes informations que le rapport texte.
 */
public final class ReportPdfWriter extends ReportBase {

	/** Valeur de REPORT_LOGO_FILE_PATH qui désigne le logo livré avec l'application */
	public static final String DEFAULT_LOGO = "Default LANREREN Logo";

	public ReportPdfWriter(Settings settings) {
		this.settings = settings;
	}

	@Override
	public final void writeReport(Project project, File outputFile) throws IOException {
		Document document = new Document();
		try {
			// The logo is loaded before the FileOutputStream is created, so a missing logo file
			// fails before this writer creates any output file; ReportsTest expects that
			// IOException message from buildAll.
			Image logo = getLogo();
			PdfWriter.getInstance(document, new FileOutputStream(outputFile));
			document.open();
			document.add(logo);
			document.add(new Paragraph(reportTitle, new Font(Font.FontFamily.HELVETICA, 18, Font.BOLD)));
			document.add(new Paragraph("Analysed files", new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD)));
			for (File file : project.getFiles()) {
				document.add(new Paragraph(file.getCanonicalPath()));
			}
			for (ReqStatus status : ReqStatus.values()) {
				for (Requirement requirement : project.getDocumentsByGroup(status)) {
					document.add(new Paragraph(requirement.getId() + " : " + status.getLabel(),
							new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD)));
					// The status label is already in the heading, so unlike the text report there
					// is no STATUS line. toString's lines end with a line break (the text report
					// relies on this too), so VERSION starts a line of its own.
					String text = requirement.toString() + "VERSION=" + requirement.expectedVersion();
					if (status != ReqStatus.CORRECT) {
						text += "\nERROR=" + status.getDescription();
					}
					document.add(new Paragraph(text));
				}
			}
		} catch (DocumentException e) {
			throw new IOException(e);
		} finally {
			// If getLogo, the stream or getInstance throws, open was never reached and there is
			// nothing to close; otherwise close finishes and writes the PDF, even after a failure
			// while adding.
			if (document.isOpen()) {
				document.close();
			}
		}
	}

	/**
	 * @return the REPORT_LOGO_FILE_PATH image, a relative one taken in the .cover's folder, or the
	 *         default logo
	 */
	private Image getLogo() throws IOException, BadElementException {
		String path = settings.getSetting(SettingKey.REPORT_LOGO_FILE_PATH);
		if (path.isEmpty() || DEFAULT_LOGO.equals(path)) {
			return Image.getInstance(ReportPdfWriter.class.getResource("logo.png"));
		}
		File file = new File(path);
		if (!file.isAbsolute()) {
			// A relative path is taken in the settings' parent directory, not in the working
			// folder: "nologo.png" becomes that folder's nologo.png, and this full path is the one
			// the error message shows.
			file = new File(settings.getParentDirectory(), path);
		}
		if (!file.isFile()) {
			throw new IOException("The logo " + file.getPath() + " does not exist.");
		}
		return Image.getInstance(file.getPath());
	}

	@Override
	public final boolean isEnabled() {
		// Only the exact string "1" turns the PDF report on.
		return "1".equals(settings.getSetting(SettingKey.REPORT_PDF));
	}

	@Override
	public final String getExtension() {
		return "pdf";
	}
}
