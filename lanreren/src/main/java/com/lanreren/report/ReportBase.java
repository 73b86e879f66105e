package com.lanreren.report;

import com.lanreren.core.Project;
import com.lanreren.core.SettingKey;
import com.lanreren.core.Settings;
import com.lanreren.error.LanreRenException;

import java.io.File;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;

/**
 * Base des rapports : un format, activé par son propre paramètre.
 */
public abstract class ReportBase {

	/**
	 * Paramètres du projet
	 */
	protected Settings settings;

	/**
	 * Titre du rapport : REPORT_TITLE, ou le nom du produit avec sa version
	 */
	protected String reportTitle;

	/**
	 * Rédaction du rapport
	 * 
	 * @param project
	 *          le projet analysé
	 * @param outputFile
	 *          le fichier du rapport
	 */
	public abstract void writeReport(Project project, File outputFile)
			throws IOException, LanreRenException, XMLStreamException;

	/**
	 * @return true si le paramètre du format vaut "1"
	 */
	public abstract boolean isEnabled();

	/**
	 * @return l'extension du fichier, par exemple "txt"
	 */
	public abstract String getExtension();

	/**
	 * @return un exemple de démarcation d'exigence avec les paramètres courants
	 */
	public static String getStatementTemplate(Settings settings) {
		return settings.getSetting(SettingKey.BEGIN_STATEMENT) + settings.getSetting(SettingKey.REQ_PREFIX) + "001"
				+ settings.getSetting(SettingKey.END_STATEMENT) + " Title\nText of the requirement.\n"
				+ settings.getSetting(SettingKey.END_TEXT) + " " + settings.getSetting(SettingKey.VERSION_STAT_TAG) + " 1.0";
	}

	/**
	 * @return un exemple de couverture d'exigence avec les paramètres courants
	 */
	public static String getCoverageTemplate(Settings settings) {
		return settings.getSetting(SettingKey.BEGIN_COVER) + settings.getSetting(SettingKey.REQ_PREFIX) + "001"
				+ settings.getSetting(SettingKey.END_COVER) + " " + settings.getSetting(SettingKey.PARTIAL_COVER) + " "
				+ settings.getSetting(SettingKey.VERSION_COV_PREFIX) + "1.0" + settings.getSetting(SettingKey.VERSION_COV_SUFFIX);
	}
}
