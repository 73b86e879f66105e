package com.lanreren.gui;

import com.lanreren.core.Settings;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File choosers of the pages.
 */
public final class MainController {

	private MainController() {
	}

	/**
	 * @param currentPath
	 *            where the chooser starts; the .cover's folder when empty
	 * @return the chosen file, or null on Cancel
	 */
	public static File chooseFileWithFilter(String currentPath, Settings settings, Component parent,
			String description, String... extensions) {
		JFileChooser chooser = new JFileChooser(startFolder(currentPath, settings));
		chooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return chooser.getSelectedFile();
	}

	/**
	 * Chooses a folder, starting at the field's folder, and writes it into the field.
	 * 
	 * @return the chosen folder, or null on Cancel
	 */
	public static File chooseFileForField(JTextField field, Settings settings, Component parent) {
		JFileChooser chooser = new JFileChooser(startFolder(field.getText(), settings));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		field.setText(chooser.getSelectedFile().getPath());
		return chooser.getSelectedFile();
	}

	/**
	 * @return the path, taken in the .cover's folder when relative, or that folder when empty
	 */
	private static File startFolder(String path, Settings settings) {
		if (path == null || path.isEmpty()) {
			return settings.getParentDirectory();
		}
		File file = new File(path);
		return file.isAbsolute() ? file : new File(settings.getParentDirectory(), path);
	}
}
