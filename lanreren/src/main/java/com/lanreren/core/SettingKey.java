package com.lanreren.core;

/**
 * The keys of a .cover settings file, each with its default value. The defaults are coherent: no
 * two lexer rules match at one place of a text.
 */
public enum SettingKey {

	BEGIN_STATEMENT("["),
	END_STATEMENT("]"),
	REQ_PREFIX("REQ_"),
	END_REQ_CHARACTERS("0123456789_"),
	END_TEXT("[End]"),
	DELETED("[Deleted]"),
	VERSION_STAT_TAG("Version:"),
	BEGIN_COVER("[Covers "),
	END_COVER("]"),
	PARTIAL_COVER("[?arti?l]"),
	VERSION_COV_PREFIX("(v"),
	VERSION_COV_SUFFIX(")"),
	POSITION_FILTERS(""),
	POSITION_FILTER_VERSION_MAX(""),
	OUTPUTFILE("Report"),
	// TXT and PDF are the formats an unlicensed user can pick.
	REPORT_TXT("1"),
	REPORT_PDF("0"),
	REPORT_XML("0"),
	REPORT_COVERAGE_CSV("0"),
	REPORT_COVERAGE_CSVSEP(";"),
	REPORT_TITLE(""),
	REPORT_LOGO_FILE_PATH("Default LANREREN Logo");

	/** The value of a key that the settings file does not hold. */
	private final String defaultValue;

	SettingKey(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * @return the default value, never null
	 */
	public final String getDefaultValue() {
		return defaultValue;
	}
}
