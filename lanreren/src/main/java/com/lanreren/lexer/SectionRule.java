package com.lanreren.lexer;

import com.lanreren.error.LanreRenException;
import com.lanreren.reader.common.api.PositionInterface;
import com.lanreren.reader.common.api.ReaderInterface;

import java.io.IOException;

/**
 * The section rule is a rule that looks for new section in the document (i.e., new chapter, new page).
 */
public final class SectionRule implements TokenRule {

	/**
	 * Matches a new section in the input (never enters an input again).
	 * @param reader the reader for the document to be parsed.
	 * @return the token matched for the section.
	 * @throws IOException 
	 * @throws LanreRenException 
	 */
	@Override
	public final Token match(ReaderInterface reader)
			throws IOException, LanreRenException {
		if (reader.isNewSection()) {
			// Section tokens have length 0, so the reader does not move and the next call sees the
			// same position. The cache makes that second call return null, then clears itself so
			// the following section is reported.
			if (lastSection != null && reader.getPosition().equals(lastSection)) {
				lastSection = null;
				return null;
			}
			lastSection = reader.getPosition();
			return new Token("", lastSection, 0, TokenType.LEXICAL_SECTION);
		}
		return null;
	}

	/**
	 * a caching variable to avoid returning a same section twice.
	 */
	private PositionInterface lastSection;
}
