package com.lanreren.wizard;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Shows one page at a time, with its title and description, and passes the pages' changes on.
 */
public class Wizard extends JPanel {

	private final JTabbedPane tabs = new JTabbedPane();

	private final JLabel descriptionLabel = new JLabel();

	/** Told of every change a page makes to the settings. */
	private final Runnable onPageChanged;

	/**
	 * @param onPageChanged
	 *            run after each change of a page
	 */
	public Wizard(Runnable onPageChanged) {
		super(new BorderLayout());
		this.onPageChanged = onPageChanged;
		descriptionLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(descriptionLabel, BorderLayout.NORTH);
		add(tabs, BorderLayout.CENTER);
		tabs.addChangeListener(e -> showPage((WizardPage) tabs.getSelectedComponent()));
	}

	public void addPage(WizardPage page) {
		page.wizard = this;
		tabs.addTab(page.getTitle(), page);
	}

	private void showPage(WizardPage page) {
		if (page != null) {
			descriptionLabel.setText(page.getDescription());
			page.activate();
		}
	}

	/**
	 * Called by a page after it changed the settings.
	 */
	public void firePageChanged(WizardPage page) {
		onPageChanged.run();
	}
}
