package com.lanreren.lexer;

import com.lanreren.model.VersionedPosition;
import com.lanreren.reader.common.api.PositionInterface;

/**
 * The final class that handles tokens during the lexical analysis.
 */
public final class Token {
	
	/**
	 * Constructs a token with text and type raw
	 * @param text the string containing the token
	 * @param position the "versioned position". Important to constitute a full requirement (statement+coverage) as a requirement can be upated along the text.
	 * @param length the length of the token in characters (so to read the appropriate from a badly formed text).
	 */
	Token(String text, PositionInterface position, int length) {
		this.text = text;
		// Used by the matchers: the length is how many characters the tokenizer consumes from the
		// reader after a match.
		this.position = new VersionedPosition(position);
		this.length = length;
	}
	
	/**
	 * Constructs a token with text and type raw
	 * @param text the string containing the token
	 * @param position the "versioned position". Important to constitute a full requirement (statement+coverage) as a requirement can be upated along the text.
	 * @param length ignored, the length of such a token is always 0.
	 * @param type the type of the token among the a pre-approved list.
	 */
	public Token(String text, PositionInterface position, int length, TokenType type) {
		this.text = text;
		this.position = new VersionedPosition(position);
		this.type = type;
		// The length argument is always discarded. Tokens built here, such as sections and
		// paragraphs, consume nothing, so the tokenizer reads 0 characters for them.
		this.length = 0;
	}

	/*
	 * Getters & Setters
	 */
	
	/**
	 * Getter for the type of the token.
	 * @return the type of token
	 */
	public final TokenType getType() {
		return type;
	}

	/**
	 * Getter for the original text of the token.
	 * @return the original token text.
	 */
	public final String getText() {
		return text;
	}
			
	/**
	 * Converts the object to a string for display purposes.
	 * @return the token to string.
	 */
	@Override
	public final String toString() {
		StringBuffer result = new StringBuffer();
		// A token with no type yet shows only its position.
		if (type != null) result.append(type.description);
		if (position != null) {
			result.append(" at the position ");
			result.append(position.toString());
		}
		return result.toString();
	}

	/**
	 * allows to modify the text content of the token.
	 * @param text the new text associted to the token.
	 */
	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * Gets the raw text matched in the document.
	 * @return the matching string.
	 */
	public final String getValue() {
		// The raw matched span including delimiters, e.g. "#12#" where the text is "12". It is
		// null for tokens not made by the matchers.
		return value;
	}

	/**
	 * sets the raw text matched in the document.
	 * @param value the new matching value.
	 */
	public final void setValue(String value) {
		this.value = value;
	}

	/**
	 * In a masochist way, we set the type and the text in one go.
	 * @param type the type of the token to be set
	 * @param text the text of the token to be set
	 */
	final void setTypeAndText(TokenType type, String text) {
		// Package-private: rules use it to relabel a matched token, and the new text may differ
		// from the matched one, e.g. with the requirement prefix put back.
		this.type = type;
		this.text = text;
	}
	
	/**
	 * Sets the type of the token.
	 * @param type the type of the token.
	 */
	public final void setType(TokenType type) {
		this.type = type;
	}

	/**
	 * Getter for the length of the token.
	 * @return the length of the token.
	 */
	public final int getLength() {
		return length;
	}
	
	/**
	 * Getter for the position.
	 * @return the position
	 */
	public final VersionedPosition getPosition() {
		return position;
	}
	
	/**
	 * The position of the token.
	 */
	private VersionedPosition position;
	
	/**
	 * The original text in the document.
	 */
	private String text;
	
	/**
	 * The length of the token in the document.
	 */
	private int length;
	
	/**
	 * The token value.
	 */
	private String value;
	
	/**
	 * The type of the token (as a lexical element). 
	 */
	private TokenType type;
}
