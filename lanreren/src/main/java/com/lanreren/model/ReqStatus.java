package com.lanreren.model;

import com.lanreren.i18n.Messages;

/**
 * An enumeration for the different status of a requirement depending on the coverings
 */
public enum ReqStatus {
	/**
	 * Descriptions are looked up once, when the enum is first initialised, so a later change of
	 * message locale does not alter them; labels are fixed text. The order of constants sets
	 * ordinal() and the natural ordering.
	 */
	CORRECT (
			Messages.lookup("REQ_DESC_CORRECT"),
			"Correct"),
	FULLY_UNCOVERED (
			Messages.lookup("REQ_DESC_FULLY_UNCOVERED"),
			"Fully Uncovered"),
	SEVERAL_STATEMENT (
			Messages.lookup("REQ_DESC_SEVERAL_STATEMENT"),
			"Several Statements"), 
	DELETED_COVERED (
			Messages.lookup("REQ_DESC_DELETED_COVERED"),
			"Deleted Covered"), 
	NO_STATEMENT (
			Messages.lookup("REQ_DESC_NO_STATEMENT"),
			"No Statement"),
	PARTIALLY_UNCOVERED(
			Messages.lookup("REQ_DESC_PARTIALLY_UNCOVERED"),
			"Partially Uncovered"),
	BAD_VERSION (
			Messages.lookup("REQ_DESC_BAD_VERSION"),
			"Bad Version"), 
	DELETED_CORRECT (
			Messages.lookup("REQ_DESC_DELETED_CORRECT"),
			"Deleted Correct"); 

	/*
	 * getters
	 */
	
	/**
	 * Getter for the description.
	 * @return the description.
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * Getter for the label.
	 * @return the label.
	 */
	public final String getLabel() {
		return label;
	}

	/*
	 * Properties
	 */
	
	private String description; // full description
	private String label; // enum conversion from machine language to something readable.
  
	/*
	 * Constructor
	 */

	ReqStatus(String description, String label) {
		this.description = description;
		this.label = label;
	}
}
