package com.lanreren.lexer;

import com.lanreren.core.Settings;
import com.lanreren.core.SettingKey;
import com.lanreren.error.LanreRenException;
import com.lanreren.reader.common.api.ReaderInterface;

import java.io.IOException;

/**
 * Describes a rule to read keywords in the middle of the text and generate the appropriate token for the statement.
 */
public final class KeywordRule implements TokenRule {
	
	/**
	 * constructs the token.
	 * @param settings The settings to get access to the prefixes and the like.
	 * @param index The key representing the secific keyword.
	 * @param type The type of the token.
	 */
	public KeywordRule(Settings settings, SettingKey index, TokenType type) {
		this.keyword = settings.getSetting(index); 
		this.type = type;
	}

	/**
	 * match the token.
	 * @param reader The reader handling the input from the document.
	 * @return the result token 
	 * @throws IOException 
	 * @throws IOException 
	 * @throws LanreRenException 
	 */
	@Override
	public final Token match(ReaderInterface reader) throws IOException, LanreRenException {
		// An empty keyword setting switches the rule off.
		if (keyword.isEmpty()) return null;
		// The shortest text fitting the keyword pattern is matched, and the token length equals
		// it, so the tokenizer consumes exactly the keyword.
		Token result = TokenMatcher.matchPrefix(reader, keyword);
		if (result != null) result.setTypeAndText(type, result.getText());
		return result;
	}
	
	/**
	 * The keyword to be matched by the rule.
	 */
	private String keyword;
	
	/**
	 * The type of tokens to be matched by the rule.
	 */
	private TokenType type;
}
