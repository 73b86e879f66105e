package com.lanreren.lexer;

import com.lanreren.error.ErrorCode;
import com.lanreren.error.LanreRenException;
import com.lanreren.reader.common.api.ReaderInterface;

import java.io.IOException;

/**
 * The tokenizer, the main function of the lexer.
 * It parses the token from the inputs.
 */
public final class Tokenizer {
	
	/**
	 * Constructs the tokenizer with a reader and a list of rules for parsing the text.
	 * @param reader the input reader (document to check).
	 * @param rules the token rules that will scan the document.
	 */
	public Tokenizer(ReaderInterface reader, TokenRule[] rules) {
		this.reader = reader;
		this.rules = rules;
   }

	/**
	 * Gets the next token from the input reader.
	 * @return the next token from the document.
	 * @throws IOException 
	 * @throws LanreRenException 
	 */
	public final Token nextToken() throws IOException, LanreRenException {
		
		Token token = null;
		Token lastParagraph = null;
		
		// A token found right after a paragraph was already consumed from the reader, so it is
		// handed back here without scanning again.
		if (pending != null) { // return the pending token for the next run.
			Token result = pending;
			pending = null;
			return result;
		}
		
		while (true) {
			// Every rule is tried at the same position. Two matches raise ERROR_AMBIGUOUS_SYNTAX
			// instead of letting rule order decide.
			for (TokenRule rule : rules) { // test all the rules for a match of the text.
				
				Token matchedToken;
				if ((matchedToken = rule.match(reader)) != null) {
					if (token != null) {
						throw new LanreRenException(ErrorCode.ERROR_AMBIGUOUS_SYNTAX, new String[] {reader.seeLine() + "...", matchedToken.toString(), token.toString()});
					}
					token = matchedToken;
				}
			}
			
			if (token != null) { // read the length in the document to be checked
				reader.read(token.getLength());
				break;
			}
			
			// No rule matched, so one character goes into a paragraph. The newline flag is taken
			// before the read, so a character read at a new line ends the paragraph without being
			// added to it.
			boolean isNewLine = reader.isNewLine();
			String chr = reader.read(1);
			// An empty read means end of input; null is returned if no paragraph was started.
			if (chr.isEmpty()) break;

			if (lastParagraph == null) {
				lastParagraph = new Token("", reader.getPosition(), 0, TokenType.LEXICAL_PARAGRAPH);
			}

			if (isNewLine) break;

			lastParagraph.setText(lastParagraph.getText() + chr);
		}
		
		if (lastParagraph != null) {
			pending = token;
			return lastParagraph;
		}
		
		return token;
	}

	/**
	 * The rules for parsing the token.
	 */
	private TokenRule[] rules;
	
	/**
	 * The incoming document.
	 */
	private ReaderInterface reader;
	
	/**
	 * The pending token to handle data properly and keep it safe for next reads.
	 */
	private Token pending;
}
