/*
 * Builds and immediately shows a fixed-size Swing window that holds the progress bar and read-only
 * log area kept by ProgressDialogLogic, so callers drive it through the inherited setProgress and
 * note methods. The constructor creates both components and hands them up, lays them out, centres
 * and shows the frame; hide() then hides and disposes it.
 */
package com.lanreren.reader.common.utils;

import com.lanreren.reader.common.api.ReaderProperties;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Progress dialog box.
 */
public class ProgressDialogGui extends ProgressDialogLogic {

    /**
     * Frame.
     */
    protected JFrame frame;

    /**
     * Creates and shows the progress dialog box.
     * 
     * @param pTitle frame title
     */
    public ProgressDialogGui(final String pTitle) {
        // The bar and a 5-row, 20-column text area go to the superclass first, because the getters
        // used below return the superclass fields.
        super(new JProgressBar(), new JTextArea(5, 20));

        frame = new JFrame(pTitle);
        final Container lContent = frame.getContentPane();

        this.getProgressBar().setValue(0);
        this.getProgressBar().setStringPainted(true);
        lContent.add(this.getProgressBar(), BorderLayout.NORTH);
        // Starts with value 0 and an empty titled border on the bar.
        this.setProgress(0, "");

        this.getProgressText().setMargin(new Insets(5, 5, 5, 5));
        this.getProgressText().setEditable(false);
        this.getProgressText().setCursor(null);
        frame.add(new JScrollPane(this.getProgressText()), BorderLayout.CENTER);

        final int lWidth = 450;
        final int lHeight = 200;

        final Dimension lDim = Toolkit.getDefaultToolkit().getScreenSize();
        frame.setSize(lWidth, lHeight);
        frame.setResizable(false);
        // Centres the frame on screen: a 1920x1080 screen gives x = (1920-450)/2 = 735 and y =
        // (1080-200)/2 = 440.
        frame.setLocation((lDim.width - lWidth) / 2, (lDim.height - lHeight) / 2);
        frame.setVisible(true);
        // The icon is looked up under the folder named by the com.lanreren.root property.
        final File lIconFile = new File(System.getProperty(ReaderProperties.PROPERTY_BINARY_PATH), "logo LanreRen 16x16.PNG");
        frame.setIconImage(new ImageIcon(lIconFile.getAbsolutePath()).getImage());

        // Closing the window ends the whole JVM, not just this dialog.
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    }

    /**
     * Hides the progress dialog box.
     */
    public final void hide() {
        frame.setVisible(false);
        // Disposing after hiding releases the frame's native window resources.
        frame.dispose();
    }

}
