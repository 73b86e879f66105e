package com.lanreren.lexer;

import com.lanreren.error.LanreRenException;
import com.lanreren.reader.common.api.ReaderInterface;

import java.io.IOException;

/**
 * The rule class that handles tokenizing rules.
 */
public interface TokenRule {
	
	/**
	 * Matches the text at the current position of the reader against the rule.
	 * @param reader the file be read, decomposed into tokens.
	 * @return the token generated
	 * @throws IOException 
	 * @throws LanreRenException 
	 */
	Token match(ReaderInterface reader) throws IOException, LanreRenException;
}
