package com.lanreren.reader.common.utils;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;

/**
 * Progress dialog logic only.
 */
public class ProgressDialogLogic {

    /**
     * Log area.
     */
    private JTextArea progressText;
    /**
     * Bar.
     */
    private JProgressBar progressBar;
    /**
     * Run buttons.
     */
    private AbstractButton[] buttons;

    /**
     * Creates the logic without run buttons.
     * 
     * @param pBar progress bar
     * @param pText progress text
     */
    public ProgressDialogLogic(final JProgressBar pBar, final JTextArea pText) {
        // buttons stays null here; enableRun() checks for that.
        progressText = pText;
        progressBar = pBar;
    }

    protected final JProgressBar getProgressBar() {
        return progressBar;
    }

    protected final JTextArea getProgressText() {
        return progressText;
    }

    /**
     * Creates the logic with run buttons.
     * 
     * @param pBar the progress bar
     * @param pText the progress text
     * @param pRun run buttons
     */
    public ProgressDialogLogic(final JProgressBar pBar, final JTextArea pText, AbstractButton... pRun) {
        this.progressText = pText;
        this.progressBar = pBar;
        // Called with no buttons, varargs gives an empty array, not null.
        this.buttons = pRun;
    }

    /**
     * Sets the progress bar.
     * 
     * @param pValue value
     * @param pText progress bar's label
     */
    public final void setProgress(final int pValue, final String pText) {
        progressBar.setValue(pValue);

        final Border lBorder = BorderFactory.createTitledBorder(pText);
        progressBar.setBorder(lBorder);
    }

    /**
     * Sets the progress bar.
     * 
     * @param pValue value
     * @param pText progress bar's label
     */
    public final void setProgress(final double pValue, final String pText) {
        // The cast drops the fraction, e.g. 42.9 shows as 42.
        progressBar.setValue((int) pValue);

        final Border lBorder = BorderFactory.createTitledBorder(pText);
        progressBar.setBorder(lBorder);
    }

    /**
     * Sets the progress bar value.
     * 
     * @param pValue value
     */
    public final void setProgress(final int pValue) {
        progressBar.setValue(pValue);
    }

    /**
     * Sets the progress bar value.
     * 
     * @param pValue value
     */
    public final void setProgress(final double pValue) {
        progressBar.setValue((int) pValue);
    }

    /**
     * Logs a note on a new line.
     * 
     * @param pText note to log
     */
    public final void note(final String pText) {
        try {
            // Only the first character of the area is tested. On an empty area getText throws
            // BadLocationException, and the catch then adds the newline.
            if (!progressText.getText(0, 1).equals("\n")) {
                progressText.append("\n");
            }
        } catch (BadLocationException e) {
            progressText.append("\n");
        }
        progressText.append(pText);
        // Moving the caret to the end scrolls the area to the latest note.
        progressText.setCaretPosition(progressText.getText().length());
    }

    /**
     * Replaces the last line with the note.
     * 
     * @param pText note to log
     */
    public final void noteOnSameLine(final String pText) {
        try {
            // getLineCount() is at least 1 even for empty text, so the index is never negative.
            final int lLastLineIndex = progressText.getLineCount() - 1;
            // Both offsets are computed before the replace, so if a lookup fails the text is left
            // unchanged. For the last line the end offset excludes the document's implicit final
            // break.
            progressText.replaceRange(pText, progressText.getLineStartOffset(lLastLineIndex), progressText
                    .getLineEndOffset(lLastLineIndex));
            progressText.setCaretPosition(progressText.getText().length() - 1);
        } catch (BadLocationException e) {}

    }

    /**
     * Enables or disables the run buttons.
     * 
     * @param pEnabled activates or not the buttons
     */
    public final void enableRun(final boolean pEnabled) {
        // Null when built with the two-argument constructor.
        if (buttons != null) {
            for (AbstractButton lButton : buttons) {
                lButton.setEnabled(pEnabled);
            }
        }
    }

}
