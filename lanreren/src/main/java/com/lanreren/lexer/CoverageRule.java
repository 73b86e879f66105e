package com.lanreren.lexer;

import com.lanreren.core.Settings;
import com.lanreren.core.SettingKey;
import com.lanreren.error.LanreRenException;
import com.lanreren.reader.common.api.ReaderInterface;

import java.io.IOException;

/**
 * The rule class that looks at coverages
 * This class is called in a different way than the delimited rules, because
 * the requirement ID is uncessary for the beginning of the coverage (because the requirement is named as well)
 */
public final class CoverageRule implements TokenRule {
	
	/**
	 * Constructs the coverage rule.
	 * @param settings The settings for final management of the prefix.
	 */
	public CoverageRule(Settings settings) {
		this.beginCover = settings.getSetting(SettingKey.BEGIN_COVER);
		this.reqPrefix = settings.getSetting(SettingKey.REQ_PREFIX);
		this.endCover = settings.getSetting(SettingKey.END_COVER);
		this.endChars = settings.getSetting(SettingKey.END_REQ_CHARACTERS);
	}

	/**
	 * reuses the matchers to match the next coverage token.
	 * @param reader the file be read, decomposed into tokens.
	 * @return the token generated
	 * @throws IOException 
	 * @throws LanreRenException 
	 */
	@Override
	public final Token match(ReaderInterface reader) throws IOException, LanreRenException {
		// The requirement prefix is part of the start pattern, so it is consumed with the begin
		// keyword and the value holds only the rest of the ID. Empty IDs never match.
		Token token = TokenMatcher.matchDelimited(reader, beginCover + reqPrefix, endCover, endChars, false);
		if (token != null) {
			// The prefix is put back so the text is the full ID. If the prefix holds wildcards,
			// the pattern itself, not the matched characters, is prepended.
			token.setTypeAndText(TokenType.LEXICAL_COVERAGE, reqPrefix + token.getText());
		}
		return token;
	}
	
	/**
	 * The beginning keyword to detect the begin of coverage.
	 */
	private String beginCover;
	
	/**
	 * The prefix of requirement IDs.
	 */
	private String reqPrefix;
	
	/**
	 * The final keyword to detect the final keyword of coverage.
	 */
	private String endCover;
	
	/**
	 * The characters for detecting the end of each requirement.
	 */
	private String endChars;
}
