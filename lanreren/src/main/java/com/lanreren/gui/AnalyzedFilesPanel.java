/*
 * Lets the user build the list of input files kept in the project settings, mirroring that list in
 * a Swing list model. activate refills the model from the settings, and the Add button, the Del
 * button and the Relative check box each change both the settings and the model. A successful
 * change calls wizard.firePageChanged. updateButtons runs after most actions, so the Del button
 * and the check box follow the current selection.
 */
package com.lanreren.gui;

import com.lanreren.core.License;
import com.lanreren.core.Project;
import com.lanreren.core.Settings;
import com.lanreren.error.ErrorDialogs;
import com.lanreren.wizard.WizardPage;
import com.lanreren.reader.common.api.DocumentFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.ArrayUtils;

/**
 * Panel for selection of the analyzed files.
 * 
 */
public final class AnalyzedFilesPanel extends WizardPage {

	/**
	 * Holds the File objects added here or read from the settings, in display order, so JList row
	 * indexes are used directly as model indexes.
	 */
	private DefaultListModel<File> fileListModel = new DefaultListModel<File>();
	private JButton addButton;
	private JButton removeButton;
	private JCheckBox relativeCheckBox;
	private JList<File> fileList;
	/**
	 * Same object that is handed to the superclass constructor; most methods read this field,
	 * while addFile goes through getSettings().
	 */
	private Settings settings;

	/**
	 * Create the panel.
	 * 
	 * @param settings
	 *            The project settings.
	 */
	public AnalyzedFilesPanel(Settings settings) {
		super(
				settings,
				"Analyzed Files",
				"<html><b>Analyzed Files</b><br>Select all input files that will be analyzed. The files can contain statements of requirements, coverages of statement, or both.</html>");
		this.settings = settings;
		JScrollPane scrollPane = new JScrollPane();

		fileList = new JList<File>();
		fileList.setToolTipText("The list of all analyzed files.");

		addButton = new JButton();
		addButton.setToolTipText("Add a new file for analyze.");

		removeButton = new JButton();
		removeButton.setToolTipText("Remove the file from the list. The file will not be analyzed yet.");

		fileList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				onSelectionChanged();
			}
		});

		scrollPane.setViewportView(fileList);

		addButton.setText("Add");
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addFile();
			}
		});
		removeButton.setText("Del");
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeFile();
			}
		});

		fileList.setModel(fileListModel);
		// Single selection keeps getSelectedIndex meaningful for Del and Relative, which act on
		// one row only.
		fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Two columns and four rows: the scroll pane spans all four rows of column 0, with Add in
		// row 0, Del in row 2 and the check box in row 3, which leaves row 1 as an 8px gap.
		setLayout(new MigLayout("", "[367px][65px]", "[23px][8px][57.00px][96.00px]"));
		this.add(scrollPane, "cell 0 0 1 4,grow");
		this.add(removeButton, "cell 1 2,growx,aligny center");
		this.add(addButton, "cell 1 0,growx,aligny center");

		relativeCheckBox = new JCheckBox();
		relativeCheckBox.setToolTipText("Switch between absolute and relative path.");
		relativeCheckBox.setText("Relative");
		relativeCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				toggleRelativePath();
			}
		});

		add(relativeCheckBox, "cell 1 3,aligny top");
		

	}

	/** Add a new file to analyze. */
	protected void addFile() {
		try {
			DocumentFactory docFactory = DocumentFactory
					.getInstance("com\\.lanreren\\.reader.*jar");
			String[] extensions = docFactory.getExtensions();
			// pdf and odt are only offered with a valid license
			if (!License.getInstance().isValid()) {
				// removeElement returns a new array, typed like the input, without the first
				// matching element, so the cast holds; if the extension is absent the contents
				// stay the same.
				extensions = (String[]) ArrayUtils.removeElement(extensions, "pdf");
				extensions = (String[]) ArrayUtils.removeElement(extensions, "odt");
			}

			File file = MainController.chooseFileWithFilter(
					null, getSettings(), this.addButton, "Documents",
					extensions);
			// On a null result neither the settings nor the list change, and the early return also
			// skips updateButtons.
			if (file == null) {
				return;
			}

			// The settings are updated before the list, so if addAnalyzeFile throws, the list is
			// not extended and the error is shown in a dialog instead.
			this.settings.addAnalyzeFile(file);
			wizard.firePageChanged(this);
			this.fileListModel.addElement(file);

		} catch (Exception e) {
			ErrorDialogs.showException(e);
		}
		// Reached both after a successful add and after an error dialog.
		updateButtons();
	}

	/**
	 * Remove the selected file in the fileList.
	 * 
	 */
	protected void removeFile() {
		int index = fileList.getSelectedIndex();
		// With no selected row getSelectedIndex gives -1, and nothing is removed.
		if (index < 0) {
			return;
		}
		// The model entry is removed first, and the returned File is then passed to the settings
		// so they drop the matching entry.
		File absFile = this.fileListModel.remove(index);
		try {
			this.settings.removeAnalyzeFile(absFile);
			wizard.firePageChanged(this);
		} catch (Exception e) {
			ErrorDialogs.showException(e);
		}
		updateButtons();
	}

	/** Toggle between absolute and relative path for the selected file. */
	protected void toggleRelativePath() {
		int index = fileList.getSelectedIndex();
		if (index < 0) {
			return;
		}
		File absFile = this.fileListModel.elementAt(index);
		// The new mode is the opposite of the current one: a path that is currently absolute is
		// converted to relative, and a relative one back to absolute.
		final boolean mustBeRelative = !Project.isRelativePath(absFile);
		File relativeFile;
		try {
			relativeFile = this.settings.convertPath(absFile, mustBeRelative);
			wizard.firePageChanged(this);
		} catch (IOException e) {
			// Swing has already flipped the box on the click, so it is reset to the mode the
			// unchanged file still has.
			relativeCheckBox.setSelected(!mustBeRelative);
			ErrorDialogs.showUserError("ERROR_RELATIVE_PATH", absFile.getPath());
			return;
		}

		try {
			// The converted File replaces the old one in the settings before the list row is
			// swapped, so the list and the settings end up holding the same object.
			this.settings.replaceAnalyzeFile(absFile, relativeFile);
			wizard.firePageChanged(this);
		} catch (IOException e) {
			this.relativeCheckBox.setSelected(!mustBeRelative);
			ErrorDialogs.showUserError("ERROR_RELATIVE_PATH", absFile.getPath());
			return;
		}
		this.fileListModel.set(index, relativeFile);
		relativeCheckBox.setSelected(mustBeRelative);
		updateButtons();
	}

	/**
	 * Display the path type of a selected file.
	 */
	protected void onSelectionChanged() {
		int index = fileList.getSelectedIndex();
		if (index < 0) {
			return;
		}
		File absFile = this.fileListModel.elementAt(index);
		// The box state is derived from the selected path itself rather than from any stored flag.
		relativeCheckBox.setSelected(Project.isRelativePath(absFile));
		updateButtons();
	}

	@Override
	public void activate() {
		// fill the model.
		this.fileListModel.removeAllElements();
		// Settings indexes run from 1 to getAnalyzeFileCount inclusive, so with three files the
		// loop reads indexes 1, 2 and 3.
		for (int i = 1; i <= this.settings.getAnalyzeFileCount(); i++) {
			File file = this.settings.getAnalyzeFile(i);
			this.fileListModel.addElement(file);
		}
		updateButtons();
	}

	private void updateButtons() {
		boolean hasSelection = fileList.getSelectedIndex() != -1;
		this.removeButton.setEnabled(hasSelection);
		// The check box also needs a non-null settings file name, so it stays disabled whenever
		// the settings report no file name, even with a row selected.
		this.relativeCheckBox.setEnabled(this.settings.getFileName() != null
				&& hasSelection);
	}

	@Override
	public String getPageName() {
		// Fixed identifier returned to the wizard; it differs from the page title passed to the
		// superclass.
		return "AnalyzedfilesGUI";
	}
}
