package com.lanreren.report;

import com.lanreren.core.Project;
import com.lanreren.core.SettingKey;
import com.lanreren.core.Settings;
import com.lanreren.error.LanreRenException;
import com.lanreren.model.ReqStatus;
import com.lanreren.model.Requirement;
import com.lanreren.model.VersionedPosition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public final class ReportXmlWriter extends ReportBase {

	private XMLStreamWriter writer;

	/**
	 * Number of spaces written before each tag; it rises by 2 when an element opens and falls by 2
	 * when it closes, so every startElement needs a matching endElement.
	 */
	private int indent;

	/**
	 * Construction de l'outil
	 * 
	 * @param settings
	 *          paramètres du projet
	 */
	public ReportXmlWriter(Settings settings) {
		this.settings = settings;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanreren.report.ReportBase#writeReport(com.lanreren.core.Project, java.io.File)
	 */
	@Override
	public final void writeReport(Project project, File outputFile) throws IOException, LanreRenException, XMLStreamException {

		FileOutputStream fos = new FileOutputStream(outputFile);
		PrintStream out = new PrintStream(fos);
		// The stream is closed whatever happens, so a failed report leaves no open file.
		try {
			// The encoding given here must match the one declared in the XML header on the next line.
			writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "utf-8");
			writer.writeStartDocument("utf-8", "1.0");
			writer.writeCharacters("\n");

			startElement("report");
			startElement("license");
			writeTextElement("title", reportTitle);
			writeTextElement("license", "BY USING THIS SOFTWARE YOU AGREE TO THE TERMS OF LANREREN LICENSE.");
			writeTextElement("url", "http://project-site.example");
			endElement();
			startElement("files");
			for (File document : project.getFiles()) {
				startElement("file");
				// The canonical parent directory and the file name are written as separate elements.
				writeTextElement("path", document.getCanonicalFile().getParent());
				writeTextElement("name", document.getName());
				// The whole file is read to compute the checksum, which is written in decimal.
				long crc32 = FileUtils.checksumCRC32(document);
				writeTextElement("CRC32", Long.toString(crc32));
				writeTextElement("lengthBytes", Long.toString(document.length()));
				endElement();
			}
			endElement();

			startElement("syntax");
			writeTextElement("statement", getStatementTemplate(settings));
			writeTextElement("coverage", getCoverageTemplate(settings));
			writeTextElement("position_filters", settings.getSetting(SettingKey.POSITION_FILTERS));
			endElement();

			startElement("requirements");
			// Requirements are grouped by status, in the declaration order of ReqStatus, then in the
			// order each group is returned.
			for (ReqStatus status : ReqStatus.values()) {
				for (Requirement req : project.getDocumentsByGroup(status)) {
					writeRequirement(req);
				}
			}
			endElement();
			// Closes the root "report" element opened first, directly rather than through endElement,
			// so the closing tag gets no leading padding.
			writer.writeEndElement();
			writer.writeCharacters("\n");
			writer.writeEndDocument();
			writer.flush();
			writer.close();
		} finally {
			out.close();
		}
	}

	/**
	 * Ouverture d'un élément XML
	 * 
	 * @param tag
	 *          élément à ouvrir
	 * @throws XMLStreamException
	 *           en cas d'erreur de rédaction XML
	 */
	private void startElement(String tag) throws XMLStreamException {
		// Padding an empty string to the indent width gives that many spaces, e.g. 4 at depth two.
		writer.writeCharacters(StringUtils.leftPad("", indent));
		writer.writeStartElement(tag);
		writer.writeCharacters("\n");
		indent = indent + 2;
	}

	/**
	 * Fermetture d'un élément XML
	 * 
	 * @throws XMLStreamException
	 *           en cas d'erreur de rédaction XML
	 */
	private void endElement() throws XMLStreamException {
		indent = indent - 2;
		writer.writeCharacters(StringUtils.leftPad("", indent));
		writer.writeEndElement();
		writer.writeCharacters("\n");
	}

	/**
	 * Rédaction d'une chaîne pour un élément
	 * 
	 * @param tag
	 *          élément à rédiger
	 * @param value
	 *          valeur de l'élément
	 * @throws XMLStreamException
	 *           en cas d'erreur de rédaction XML
	 */
	private void writeTextElement(String tag, String value) throws XMLStreamException {
		writer.writeCharacters(StringUtils.leftPad("", indent));
		writer.writeStartElement(tag);
		writer.writeCharacters(value);
		writer.writeEndElement();
		writer.writeCharacters("\n");
	}

	/**
	 * Rédaction des informations sur un élément
	 * 
	 * @param requirement
	 *          élément à rédiger
	 * @throws XMLStreamException
	 *           en cas d'erreur lors de l'écriture
	 * @throws IOException
	 *           en cas d'erreur lors de l'écriture
	 */
	private void writeRequirement(Requirement requirement) throws XMLStreamException, IOException {
		writer.writeCharacters(StringUtils.leftPad("", indent));
		writer.writeStartElement("requirement");
		writer.writeAttribute("ID", requirement.getId());
		writer.writeAttribute("status", requirement.computeState().getLabel());
		writer.writeAttribute("version", requirement.expectedVersion().toString());
		writer.writeCharacters("\n");
		// The "requirement" element is opened by hand so it can carry attributes; this raises the
		// indent like startElement, and the endElement at the end of the method closes it.
		indent = indent + 2;

		// Only requirements whose state is not CORRECT get an "error" element.
		if (requirement.computeState() != ReqStatus.CORRECT) {
			writeTextElement("error", requirement.computeState().getDescription());
		}

		writeTextElement("title", sanitizeXmlText(requirement.getTitle()));
		writeTextElement("texte", sanitizeXmlText(requirement.getText()));

		startElement("references");
		if (requirement.getStatements() != null) {
			for (VersionedPosition reference : requirement.getStatements()) {
				// Null entries in the statement list are skipped.
				if (reference != null) {
					writer.writeCharacters(StringUtils.leftPad("", indent));
					writer.writeStartElement("position");
					writer.writeAttribute("path", reference.getFile().getCanonicalFile().getParent());
					writer.writeAttribute("name", reference.getFile().getName());
					writer.writeAttribute("inside", sanitizeXmlText(reference.getPosInFile()));
					writer.writeAttribute("type", "statement");
					writer.writeAttribute("version", reference.getVersion().toString());
					writer.writeEndElement();
					writer.writeCharacters("\n");
				}
			}
		}
		if (requirement.getCoverage() != null) {
			for (VersionedPosition reference : requirement.getCoverage()) {
				writer.writeCharacters(StringUtils.leftPad("", indent));
				writer.writeStartElement("position");
				writer.writeAttribute("path", reference.getFile().getCanonicalFile().getParent());
				writer.writeAttribute("name", reference.getFile().getName());
				writer.writeAttribute("inside", sanitizeXmlText(reference.getPosInFile()));
				writer.writeAttribute("type", "coverage");
				writer.writeAttribute("partial", reference.isPartial() ? "TRUE" : "FALSE");
				writer.writeAttribute("version", reference.getVersion().toString());
				writer.writeEndElement();
				writer.writeCharacters("\n");
			}
		}
		endElement();

		endElement();
	}

	/**
	 * Nettoyage le texte pour qu'il soit compatible avec XML
	 * 
	 * @param text
	 *          texte à nettoyer
	 * @return texte nettoyé
	 */
	private static String sanitizeXmlText(String text) {
		// A null text stays null rather than becoming an empty string.
		if (text == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(text);
		for (int i = 0; i < result.length(); i++) {
			int c = result.codePointAt(i);
			// Replaces each character outside the ranges XML 1.0 allows with a space, one for one,
			// so the length never changes; tab, line feed and carriage return are kept, and so is a
			// surrogate pair, read as one code point.
			if ((c < 0x20 || c > 0xD7FF) && c != 0x9 && c != 0xA && c != 0xD && (c < 0xE000 || c > 0xFFFD) && (c < 0x10000 || c > 0x10FFFF)) {
				result.setCharAt(i, ' ');
			}
			i += Character.charCount(c) - 1;
		}
		return result.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanreren.report.ReportBase#isEnabled()
	 */
	@Override
	public final boolean isEnabled() {
		// Only the exact value "1" enables this report; null or any other value disables it.
		return "1".equals(settings.getSetting(SettingKey.REPORT_XML));
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanreren.report.ReportBase#getExtension()
	 */
	@Override
	public final String getExtension() {
		return "xml";
	}
}
