/*
 * Adds the product logo, loaded from the class path, to the left edge of the inherited progress
 * window.
 */
package com.lanreren.gui;

import com.lanreren.reader.common.utils.ProgressDialogGui;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * The progress window of CommandAnalyze, with the product logo.
 */
public final class LogoProgressDialog extends ProgressDialogGui {

	public LogoProgressDialog(String title) {
		super(title);
		frame.add(new JLabel(new ImageIcon(LogoProgressDialog.class.getResource("/com/lanreren/report/logo.png"))),
				BorderLayout.WEST);
		// Lays the frame out again once the label is added.
		frame.validate();
	}
}
