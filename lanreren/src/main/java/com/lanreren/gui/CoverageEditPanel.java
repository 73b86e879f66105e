/*
 * Lets the user edit the five markers used to recognise a requirement coverage, and shows a
 * read-only preview built from them. activate copies the current values from the settings into the
 * text fields and builds the preview. After that, each key release in a field writes that field's
 * full text back to its SettingKey. Only when setSetting returns true is the preview rebuilt
 * through ReportBase.getCoverageTemplate and the wizard told that the page changed.
 */
package com.lanreren.gui;

import com.lanreren.core.SettingKey;
import com.lanreren.core.Settings;
import com.lanreren.wizard.WizardPage;
import com.lanreren.report.ReportBase;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Edit panel for the coverage definitions.
 * 
 */
public final class CoverageEditPanel extends WizardPage implements KeyListener {

	/**
	 * Each of the five fields below registers this panel as its key listener, and keyReleased
	 * tells them apart by comparing the event source by reference.
	 */
	private JTextField beginCoverField;
	private JTextField endCoverField;
	private JTextField partialCoverField;
	/**
	 * Read-only, wrapped text area showing the coverage template derived from the current
	 * settings.
	 */
	private JTextArea previewArea;
	private JTextField beginVersionField;
	private JTextField endVersionField;

	/**
	 * Create the panel.
	 * 
	 * @param settings
	 *            The project settings.
	 */
	public CoverageEditPanel(Settings settings) {
		super(
				settings,
				"Coverage definition",
				"<html><b>Coverage definition</b><br>Enter the settings that are used to parse a requirement coverage.</html>");
		// Row 5 is a 12px gap between the version rows and the preview, and the last row grows so
		// the preview takes the remaining height.
		setLayout(new MigLayout("", "[64.00px][358.00,grow,fill]",
				"[21.00px][21.00px][21.00][][][12.00][70.00,grow,top]"));

		JLabel lblBegin = new JLabel("BEGIN COVER");
		add(lblBegin, "cell 0 0,alignx trailing");

		beginCoverField = new JTextField();
		beginCoverField.addKeyListener(this);
		beginCoverField.setToolTipText("<html>\r\n<b>BEGIN</b><br>\r\nThis marker begins a requirement coverage.<br>\r\nIt can be empty then the <b>PREFIX</b> is used to search the beginning of the statement.\r\n</html>");
		add(beginCoverField, "cell 1 0");
		beginCoverField.setColumns(20);

		JLabel lblEnd = new JLabel("END COVER");
		add(lblEnd, "cell 0 1,alignx trailing");

		endCoverField = new JTextField();
		endCoverField.addKeyListener(this);
		endCoverField.setToolTipText("<html>\r\n<b>END COVER</b><br>\r\nThis marker ends a coverage. It can be empty then the next character outside <b>ID CHARS</b> is used as end of statement.\r\n</html>");
		add(endCoverField, "cell 1 1");
		endCoverField.setColumns(20);

		JLabel lblPartial = new JLabel("PARTIAL");
		add(lblPartial, "cell 0 2,alignx trailing");

		partialCoverField = new JTextField();
		partialCoverField.addKeyListener(this);
		partialCoverField.setToolTipText("<html>\r\n<b>PARTIAL COVER</b><br>\r\nThis marker specifies that the coverage is partial. The value accepts wild characters using '*' (like for file name with Microsoft file systems).<br>The default value is \"[?arti?l]\" that matches \"[Partiel]\" and \"[partial]\".\r\n</html>");
		add(partialCoverField, "cell 1 2");
		partialCoverField.setColumns(20);

		JLabel lblVersionBegin = new JLabel("BEGIN VERSION");
		add(lblVersionBegin, "cell 0 3,alignx trailing");

		beginVersionField = new JTextField();
		beginVersionField.setToolTipText("<html>\r\n<b>BEGIN VERSION</b><br>\r\nDefines the marker before the version value of the coverage.\r\n</html>");
		beginVersionField.setColumns(20);
		beginVersionField.addKeyListener(this);
		add(beginVersionField, "cell 1 3");

		JLabel lblVersionEnd = new JLabel("END VERSION");
		add(lblVersionEnd, "cell 0 4,alignx trailing");

		endVersionField = new JTextField();
		endVersionField.setToolTipText("<html>\r\n<b>END VERSION</b><br>\r\nDefines the marker after the version value of the coverage.\r\n</html>");
		endVersionField.addKeyListener(this);
		endVersionField.setColumns(20);
		add(endVersionField, "cell 1 4");

		JLabel lblPreview = new JLabel("Preview");
		add(lblPreview, "cell 0 6,alignx trailing");

		JScrollPane previewScrollPane = new JScrollPane();
		// The area wraps its lines, so horizontal scrolling is not needed and the bar is turned
		// off.
		previewScrollPane
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		add(previewScrollPane, "cell 1 6,growy");

		previewArea = new JTextArea();
		previewScrollPane.setViewportView(previewArea);
		previewArea.setRows(3);
		previewArea.setEditable(false);
		previewArea.setLineWrap(true);
		previewArea.setFont(new Font("Courier New", Font.BOLD, 12));
		previewArea.setBackground(new Color(255, 255, 224));

	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Stays false when the source is not one of the five fields, or when setSetting returns
		// false.
		boolean modified = false;
		if (e.getSource() == this.beginCoverField) {
			// Reading the text on release picks up the character just typed or deleted, so each
			// keystroke stores the whole current content of the field.
			modified = getSettings().setSetting(SettingKey.BEGIN_COVER,
					((JTextField) e.getSource()).getText());
		} else if (e.getSource() == this.endCoverField) {
			modified = getSettings().setSetting(SettingKey.END_COVER,
					((JTextField) e.getSource()).getText());
		} else if (e.getSource() == this.partialCoverField) {
			modified = getSettings().setSetting(SettingKey.PARTIAL_COVER,
					((JTextField) e.getSource()).getText());
		} else if (e.getSource() == this.beginVersionField) {
			// The version begin and end fields map to the coverage version prefix and suffix keys,
			// the same keys RequirementParser reads to find a coverage version.
			modified = getSettings().setSetting(SettingKey.VERSION_COV_PREFIX,
					((JTextField) e.getSource()).getText());
		} else if (e.getSource() == this.endVersionField) {
			modified = getSettings().setSetting(SettingKey.VERSION_COV_SUFFIX,
					((JTextField) e.getSource()).getText());
		}

		// Gating on the returned flag keeps the preview and the page-changed event from running
		// when setSetting reports no change.
		if (modified) {
			previewArea.setText(ReportBase.getCoverageTemplate(getSettings()));
			wizard.firePageChanged(this);
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void activate() {
		// setText fires no key events, so loading the fields writes nothing back to the settings.
		beginCoverField.setText(getSettings().getSetting(SettingKey.BEGIN_COVER));
		endCoverField.setText(getSettings().getSetting(SettingKey.END_COVER));
		partialCoverField.setText(getSettings().getSetting(SettingKey.PARTIAL_COVER));
		beginVersionField.setText(getSettings().getSetting(SettingKey.VERSION_COV_PREFIX));
		endVersionField.setText(getSettings().getSetting(SettingKey.VERSION_COV_SUFFIX));

		// Filled here so the preview is already correct before the first edit.
		previewArea.setText(ReportBase.getCoverageTemplate(getSettings()));
	}

	@Override
	public String getPageName() {
		// Fixed page identifier returned to the wizard, distinct from the title passed to the
		// superclass.
		return "CoverageGUI";
	}
}
