/*
 * Builds the main frame: a wizard of four settings pages that share one Settings object, and below
 * it the progress bar, a log area and the Save and Run buttons. Any wizard change marks the
 * settings modified, which shows as a star in the title until a successful save clears it. Run
 * starts an analysis on a new thread.
 */
package com.lanreren.gui;

import com.lanreren.CommandAnalyze;
import com.lanreren.core.Settings;
import com.lanreren.error.ErrorDialogs;
import com.lanreren.reader.common.utils.ProgressDialogLogic;
import com.lanreren.wizard.Wizard;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The main window: the settings wizard, Save and Run, and the analysis progress.
 */
public final class MainWindow extends JFrame {

	private final Settings settings;

	/** True when the settings changed since the last save. */
	private boolean modified;

	private final JButton runButton = new JButton("Run");

	private final JProgressBar progressBar = new JProgressBar();

	private final JTextArea logArea = new JTextArea(6, 40);

	public MainWindow(Settings settings) {
		this.settings = settings;
		// The callback only sets the flag and refreshes the title; nothing is saved here.
		Wizard wizard = new Wizard(() -> {
			modified = true;
			updateTitle();
		});
		wizard.addPage(new AnalyzedFilesPanel(settings));
		wizard.addPage(new CoverageEditPanel(settings));
		wizard.addPage(new FilteringPanel(settings));
		wizard.addPage(new ReportPanel(settings));

		JButton saveButton = new JButton("Save");
		saveButton.addActionListener(e -> save());
		runButton.addActionListener(e -> run());
		JPanel buttons = new JPanel();
		buttons.add(saveButton);
		buttons.add(runButton);

		progressBar.setStringPainted(true);
		logArea.setEditable(false);
		JPanel progress = new JPanel(new BorderLayout());
		progress.add(progressBar, BorderLayout.NORTH);
		progress.add(new JScrollPane(logArea), BorderLayout.CENTER);
		progress.add(buttons, BorderLayout.SOUTH);

		getContentPane().add(wizard, BorderLayout.CENTER);
		getContentPane().add(progress, BorderLayout.SOUTH);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		updateTitle();
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void updateTitle() {
		// For example "LanreRen 1.0 - plan.cover *" after an edit, or "... - unsaved" before the
		// first save.
		String name = settings.getFileName() == null ? "unsaved" : new File(settings.getFileName()).getName();
		setTitle(Settings.getTitleWithVersion() + " - " + name + (modified ? " *" : ""));
	}

	/**
	 * Saves the settings, asking for a file name while they are unsaved.
	 */
	private void save() {
		try {
			if (settings.getFileName() == null) {
				JFileChooser chooser = new JFileChooser(settings.getParentDirectory());
				chooser.setFileFilter(new FileNameExtensionFilter("Settings", "cover"));
				if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
					// Cancel leaves the settings unsaved and the modified flag unchanged.
					return;
				}
				String name = chooser.getSelectedFile().getPath();
				// The extension is added when missing, so "plan" is saved as "plan.cover"; from
				// then on getFileName is not null, and later saves skip the dialog.
				settings.saveAs(name.endsWith(".cover") ? name : name + ".cover");
			} else {
				settings.save();
			}
			// Reached only when the write succeeded; an IOException keeps the star in the title.
			modified = false;
			updateTitle();
		} catch (IOException e) {
			ErrorDialogs.showException(e);
		}
	}

	/**
	 * Analyses the settings on a worker thread; Run is greyed meanwhile.
	 */
	private void run() {
		// Each click starts a new thread, and the progress logic gets the bar, the log area and
		// the Run button to work on.
		new Thread(new CommandAnalyze(new ProgressDialogLogic(progressBar, logArea, runButton), settings)).start();
	}
}
