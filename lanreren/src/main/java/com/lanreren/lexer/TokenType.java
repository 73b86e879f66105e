package com.lanreren.lexer;

/**
 * The different type of tokens available
 * The simplest approach is an enumeration. It is very restrictive too..
 */
public enum TokenType {
	// The statement of the requirement
	LEXICAL_STATEMENT("Statement for a new requirement (see BEGIN_STAT, PREFIX, END_STAT tags)"),
	// The coverage of the requirement.
	LEXICAL_COVERAGE("Coverage of a requirement (see BEGIN_COVER, PREFIX, END_COVER tags)"),
	// A new section in the document
	LEXICAL_SECTION("A new part of the document : new chapter, new sheet"), 
	// The paragraph - can be part of the statement/coverage but not relevant
	LEXICAL_PARAGRAPH("A standard piece of text without meaning regarding the coverages"),
	// A specific keyword to end a requirement text (a statement or a coverage)
	LEXICAL_ENDTEXT("The keyword that ends a requirement text (see END_TEXT tag)"),
	// A specific keyword to define that a requirement is partially covered
	LEXICAL_PARTIAL_COVER("The keyword that defines that a coverage is partial (see PARTIAL tag)"),
	// A specific keyword to define a requirement as deleted
	LEXICAL_DELETED("The keyword that defines that a requirement is deleted (see DELETED tag)"),
	// A specific keyword to define the version of a requirement statement
	LEXICAL_VERSION_STAT("The keywords that define the version of the requirement in the statement (see VERSION tag)"),
	// The keywords to refer to the version of a covered requirement
	LEXICAL_VERSION_COVER("The keyword that defines the version of a covered requirement (see BEGIN_VERSION, END_VERSION tags)");
	
	/** A short description of the type of lexical element */
	String description;

	/**
	 * The initiator for all the description - no need to create new objects for each type.
	 * Just a few objects for the job.
	 * @param description Description of the token
	 */
	TokenType(String description) {
		// The description is user-facing text: Token.toString shows it, and so it appears in the
		// ambiguity error raised by the tokenizer. The field is package-private and not final, yet
		// only this constructor assigns it.
		this.description = description;
	}
}
