package com.lanreren.lexer;

import com.lanreren.core.Settings;
import com.lanreren.core.SettingKey;
import com.lanreren.error.LanreRenException;
import com.lanreren.reader.common.api.ReaderInterface;

import java.io.IOException;

/**
 * The rule class that looks at statements
 */
public final class StatementRule implements TokenRule {
	
	/**
	 * Constructs the rule for the statement
	 * @param settings for final management of the statement.
	 */
	public StatementRule(Settings settings) {
		this.endStatement = settings.getSetting(SettingKey.END_STATEMENT);
		this.beginStatement = settings.getSetting(SettingKey.BEGIN_STATEMENT);
		this.reqPrefix = settings.getSetting(SettingKey.REQ_PREFIX);
		this.endChars = settings.getSetting(SettingKey.END_REQ_CHARACTERS);
	}
	
	/**
	 * the matching function for the rule.
	 * @param reader The reader for the document to be parsed.
	 * @return the token to be created from the statement.
	 * @throws IOException 
	 * @throws LanreRenException 
	 */
	@Override
	public final Token match(ReaderInterface reader) throws IOException, LanreRenException {
		Token token = null;
		// Same scheme as CoverageRule: begin keyword and requirement prefix form the start
		// pattern, the ID must not be empty, and the prefix is prepended back to the text. If this
		// and another rule both match at one position, the tokenizer raises an ambiguity error.
		if ((token = TokenMatcher.matchDelimited(reader, beginStatement + reqPrefix, endStatement, endChars, false)) != null) {
			token.setTypeAndText(TokenType.LEXICAL_STATEMENT, reqPrefix + token.getText());
		}
		return token;
	}
	
	/**
	 * The ending keyword of a statement.
	 */
	private String endStatement;
	
	/**
	 * The begin keyword of a statement.
	 */
	private String beginStatement;
	
	/**
	 * The prefix of all requirements.
	 */
	private String reqPrefix;
	
	/**
	 * The string of characters that can be neutralized along the detection of the beginning of a statement.
	 */
	private String endChars;
}
