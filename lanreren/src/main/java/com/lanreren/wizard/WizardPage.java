package com.lanreren.wizard;

import com.lanreren.core.Settings;

import javax.swing.JPanel;

/**
 * One page of the settings wizard, working on the settings it is built with.
 */
public abstract class WizardPage extends JPanel {

	/** The wizard showing this page; the page tells it of each change. */
	protected Wizard wizard;

	private final Settings settings;

	private final String title;

	private final String description;

	/**
	 * @param settings
	 *            The project settings.
	 * @param title
	 *            The page title.
	 * @param htmlDescription
	 *            The page description, in HTML.
	 */
	public WizardPage(Settings settings, String title, String htmlDescription) {
		this.settings = settings;
		this.title = title;
		this.description = htmlDescription;
	}

	public Settings getSettings() {
		return settings;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Fills the page from the settings, when it is shown.
	 */
	public abstract void activate();

	/**
	 * @return a fixed identifier of the page
	 */
	public abstract String getPageName();
}
