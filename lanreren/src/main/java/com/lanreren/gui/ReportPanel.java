/*
 * Wizard page that edits the report output: folder and file name, one report type among XML, CSV,
 * TXT and PDF, the CSV separator, and the PDF title and logo. Every text field, radio button,
 * check box and browse action ends in keyReleased. keyReleased writes the whole page into the
 * shared Settings and notifies the wizard if any value changed, while activate() loads the page
 * back from those settings. updateVisibility hides or disables the CSV, XML and PDF extras
 * according to the license and the selected type. toggleRelativePath rewrites the output path
 * between relative and absolute form.
 */
package com.lanreren.gui;

import com.lanreren.core.License;
import com.lanreren.core.Project;
import com.lanreren.core.SettingKey;
import com.lanreren.core.Settings;
import com.lanreren.error.ErrorDialogs;
import com.lanreren.report.ReportPdfWriter;
import com.lanreren.wizard.WizardPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The panel for editing the report settings.
 */
public final class ReportPanel extends WizardPage implements KeyListener {
    /** The folder field. */
    private JTextField folderField;
    /** The relative path check box. */
    private JCheckBox relativePathCheck;
    /** The file name field. */
    private JTextField fileNameField;
    /** The XML radio button. */
    private JRadioButton xmlRadio;
    /** The CSV radio button. */
    private JRadioButton csvRadio;
    /** The CSV separator field. */
    private JTextField csvSeparatorField;
    /** The PDF radio button. */
    private JRadioButton pdfRadio;
    /** The TXT radio button. */
    private JRadioButton txtRadio;
    /** The PDF title field. */
    private JTextField pdfTitleField;
    /** The logo path field. */
    private JTextField logoPathField;
    /** The logo browse button. */
    private JButton logoBrowseButton;
    /** The default logo check box. */
    private JCheckBox defaultLogoCheck;
    /** The separator label. */
    private JLabel separatorLabel;
    /** The PDF title label. */
    private JLabel pdfTitleLabel;
    /** The PDF logo label. */
    private JLabel pdfLogoLabel;

    /**
     * The ctor.
     * 
     * @param settings
     *            the settings
     */
    public ReportPanel(Settings settings) {
        super(settings, "Report definition",
                "<html><b>Report definition</b><br>Choose the report settings.</html>");
        // Six columns and ten rows. The type radios sit in column 0 at rows 5, 6, 8 and 9, so TXT
        // and PDF come before XML and CSV. The PDF title and logo controls sit beside the PDF row,
        // and the separator sits beside the CSV row.
        setLayout(new MigLayout("", "[51.00][51.00,center][21.00][48.00,grow][48.00][]",
                "[-2.00][][20.00][17.00][][][][][][]"));

        JLabel lblReportType = new JLabel("Report type");
        // The two section headings are disabled labels. They serve as captions above their rows
        // and are never inputs.
        lblReportType.setEnabled(false);
        add(lblReportType, "cell 0 4 3 1,aligny top");

        xmlRadio = new JRadioButton("XML");
        // Each of the four type radios first stores the page through keyReleased and then
        // refreshes which dependent controls are enabled.
        xmlRadio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onXmlSelected();
            }
        });
        xmlRadio.setToolTipText("<html>\r\nGenerates XML report\r\n</html>");
        add(xmlRadio, "cell 0 8,alignx center");

        csvRadio = new JRadioButton("CSV");
        csvRadio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onCsvSelected();
            }
        });
        csvRadio.setToolTipText("<html>\r\nGenerates CSV report\r\n</html>");
        add(csvRadio, "cell 0 9,alignx center");

        separatorLabel = new JLabel("Separator");
        add(separatorLabel, "cell 1 9,alignx right");

        csvSeparatorField = new JTextField();
        csvSeparatorField.addKeyListener(this);
        csvSeparatorField.setToolTipText("<html>\r\nSeparator for CSV format\r\n</html>");
        add(csvSeparatorField, "cell 2 9,growx");
        csvSeparatorField.setColumns(10);

        txtRadio = new JRadioButton("TXT");
        txtRadio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onTxtSelected();
            }
        });
        txtRadio.setToolTipText("<html>\r\nGenerates TXT report\r\n</html>");
        add(txtRadio, "cell 0 5,alignx center");

        pdfRadio = new JRadioButton("PDF");
        pdfRadio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onPdfSelected();
            }
        });
        pdfRadio.setToolTipText("<html>\r\nGenerates PDF report\r\n</html>");
        add(pdfRadio, "cell 0 6,alignx center");

        pdfTitleLabel = new JLabel("PDF Title");
        add(pdfTitleLabel, "cell 1 6,alignx trailing");

        pdfTitleField = new JTextField();
        pdfTitleField.addKeyListener(this);
        pdfTitleField.setToolTipText(
                "<html>\r\nThe title displayed in the report.\r\n</HTML>");
        pdfTitleField.setColumns(10);
        add(pdfTitleField, "cell 2 6 2 1,growx");

        pdfLogoLabel = new JLabel("PDF Logo");
        add(pdfLogoLabel, "cell 1 7,alignx trailing");

        logoPathField = new JTextField();
        logoPathField.addKeyListener(this);
        logoPathField
                .setToolTipText("<html>\r\nPath to the custom logo.\r\n</HTML>");
        logoPathField.setColumns(10);
        add(logoPathField, "cell 2 7 2 1,growx");

        logoBrowseButton = new JButton("...");
        // Logo browsing is reachable only while this button is enabled: PDF selected, Default off
        // and a valid license.
        logoBrowseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                browseLogo();
            }
        });
        logoBrowseButton.setToolTipText(
                "<html>\r\nBrowse for report logo\r\n</html>");
        add(logoBrowseButton, "cell 4 7,alignx center");

        // Checking Default makes keyReleased fill the logo path with ReportPdfWriter.DEFAULT_LOGO
        // and disable the path field and its button. Unchecking it clears that label from the
        // field.
        defaultLogoCheck = new JCheckBox("Default");
        defaultLogoCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onDefaultLogoToggled();
            }
        });
        defaultLogoCheck.setToolTipText(
                "<html>\r\nUse default LANREREN logo.\r\n</html>");
        add(defaultLogoCheck, "cell 5 7");

        JLabel lblReportFilePath = new JLabel("Report file path and name");
        lblReportFilePath.setEnabled(false);
        add(lblReportFilePath, "cell 0 0 3 1,alignx left,aligny top");

        JLabel lblFileFolder = new JLabel("File Folder ");
        add(lblFileFolder, "cell 0 1,alignx trailing");

        folderField = new JTextField();
        folderField.addKeyListener(this);
        folderField.setToolTipText(
                "<html>\r\nThe output folder where the reports are created.\r\n</html>");
        add(folderField, "cell 1 1 3 1,growx");
        folderField.setColumns(10);

        JButton fileChooserButton = new JButton("...");
        fileChooserButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                browseFolder();
            }
        });
        fileChooserButton.setToolTipText(
                "<html>\r\nBrowse for report folder\r\n</html>");
        add(fileChooserButton, "cell 4 1,alignx center");

        // The click flips the selection before toggleRelativePath runs. That method then sets the
        // box from the converted path, or restores it if the conversion fails.
        relativePathCheck = new JCheckBox("Relative");
        relativePathCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                toggleRelativePath();
            }
        });
        relativePathCheck.setToolTipText(
                "<html>\r\nSwitch between relative and absolute path\r\n</html>");
        add(relativePathCheck, "cell 5 1");

        JLabel lblFileName = new JLabel("File Name");
        add(lblFileName, "cell 0 2,alignx trailing");

        fileNameField = new JTextField();
        fileNameField.addKeyListener(this);
        fileNameField.setToolTipText(
                "<html>\r\nThe name of the report file.\r\n</HTML>");
        add(fileNameField, "cell 1 2 3 1,growx");
        fileNameField.setColumns(10);

        // The group makes the four type radios mutually exclusive, so at most one of the type
        // flags written by keyReleased is "1".
        ButtonGroup group = new ButtonGroup();
        group.add(csvRadio);
        group.add(pdfRadio);
        group.add(txtRadio);
        group.add(xmlRadio);
    }

    /**
     * Open file chooser to browse the folder.
     */
    protected final void browseFolder() {
        // Whatever the chooser leaves in folderField is stored by the keyReleased call below. That
        // call also runs when the dialog returns null.
        File file = MainController.chooseFileForField(folderField, getSettings(), this);
        if (file != null) {
            // When the user choose a file, uncheck the "Relative" checkbox
            relativePathCheck.setSelected(false);
        }
        keyReleased(null);
    }

    /**
     * Open file chooser to browse the logo.
     */
    protected final void browseLogo() {
        // The chooser starts from the current logo path text and is given the extensions png, bmp,
        // gif and jpg. A null result leaves the field as it was, and keyReleased still runs.
        File file = MainController.chooseFileWithFilter(logoPathField.getText(),
                getSettings(), this, "Logo", "png", "bmp", "gif", "jpg");
        if (file != null) {
            logoPathField.setText(file.getPath());
        }
        keyReleased(null);
        
    }

    /**
     * Get the report file path specified by the user (folder + file name).
     * 
     * @return The report file specified
     */
    private File getReportFile() {
        // Folder and name are joined with the platform separator, which is added only when the
        // folder is non-empty. With '/' as separator, folder "out" and name "rep" give "out/rep".
        // An empty folder with an empty name gives just "Report".
        final StringBuilder stringBuilder = new StringBuilder(folderField.getText());
        if (stringBuilder.length() > 0) {
            stringBuilder.append(File.separator);
        }
        if (fileNameField.getText().isEmpty()) {
            stringBuilder.append("Report");
            // The default name is also written back into the visible field, so building the path
            // can change what the page shows.
            fileNameField.setText("Report");
        } else {
            stringBuilder.append(fileNameField.getText());
        }
        return new File(stringBuilder.toString());
    }

    /**
     * Switch between path relative to project and absolute path.
     */
    protected final void toggleRelativePath() {
        // isRelativePath decides the current form of the path. convertPath receives the negation
        // of that result, which produces the path in the other form.
        final File file = getReportFile();
        boolean isRelative = Project.isRelativePath(file);
        try {
            final File newFile = getSettings().convertPath(file, !isRelative);
            String folder = newFile.getParent();
            // A bare name such as "Report", built from an empty folder, has no parent, so the
            // folder field gets "." instead of being left empty.
            if (folder == null || folder.isEmpty()) {
                folder = ".";
            }
            folderField.setText(folder);
            fileNameField.setText(Project.getBaseName(newFile.getPath()));
            relativePathCheck.setSelected(!isRelative);
        } catch (final IOException e1) {
            // On failure the click is undone by setting the box back to the path's actual form.
            // The return skips keyReleased, so no setting is written.
            relativePathCheck.setSelected(isRelative);
            return;
        }
        keyReleased(null);
    }

    /**
     * The PDF radio button has been toggled.
     */
    protected final void onPdfSelected() {
        // keyReleased stores the new type, then updateVisibility enables the controls that belong
        // to it. The other three radios use the same two steps.
        keyReleased(null);
        updateVisibility();
    }

    /**
     * The TXT radio button has been toggled.
     */
    protected final void onTxtSelected() {
        keyReleased(null);
        updateVisibility();
    }

    /**
     * The CSV radio button has been toggled.
     */
    protected final void onCsvSelected() {
        keyReleased(null);
        updateVisibility();
    }

    /**
     * The XML radio button has been toggled.
     */
    protected final void onXmlSelected() {
        keyReleased(null);
        updateVisibility();
    }

    /**
     * The default logo check box has been toggled.
     */
    protected final void onDefaultLogoToggled() {
        // keyReleased alone is enough here, because it writes or clears the default logo label and
        // recomputes the logo controls' enabled state itself.
        keyReleased(null);
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        // Nothing to do
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        // Every setSetting call below runs, because |= does not short-circuit. changed ends up
        // true if any call returned true.
        boolean changed = false;
        // Each report type is stored as its own "1" or "0" flag. activate() treats a flag as
        // selected only when it equals "1".
        changed |= getSettings().setSetting(SettingKey.REPORT_XML,
                xmlRadio.isSelected() ? "1" : "0");
        changed |= getSettings().setSetting(SettingKey.REPORT_COVERAGE_CSV,
                csvRadio.isSelected() ? "1" : "0");
        // The separator must be exactly one character while CSV is selected. An empty separator
        // is rejected as well.
        if(csvRadio.isSelected() && csvSeparatorField.getText().length() != 1) {
            ErrorDialogs.showUserError("ERROR_SEPARATOR");
            // Only the separator is reloaded from the settings, so the other edits on the page are
            // kept and stored below.
            csvSeparatorField.setText(getSettings().getSetting(SettingKey.REPORT_COVERAGE_CSVSEP));
        }
        // After a rejected entry the field holds the previously stored separator, so this call
        // writes that same value back.
        changed |= getSettings().setSetting(SettingKey.REPORT_COVERAGE_CSVSEP, csvSeparatorField.getText());
        changed |= getSettings().setSetting(SettingKey.REPORT_PDF,
                pdfRadio.isSelected() ? "1" : "0");
        changed |= getSettings().setSetting(SettingKey.REPORT_TXT,
                txtRadio.isSelected() ? "1" : "0");
        // getReportFile may replace an empty file name with "Report" here, so in that case the
        // stored output path ends in "Report".
        changed |= getSettings().setSetting(SettingKey.OUTPUTFILE,
                getReportFile().getPath());
        changed |= getSettings().setSetting(SettingKey.REPORT_TITLE, pdfTitleField.getText());
        // When the default is chosen, the label ReportPdfWriter.DEFAULT_LOGO is stored as the logo
        // path. activate() recognises the default by this same text.
        if(defaultLogoCheck.isSelected()) {
            logoPathField.setText(ReportPdfWriter.DEFAULT_LOGO);
        }
        else if(ReportPdfWriter.DEFAULT_LOGO.equals(logoPathField.getText())) {
            // Leaving Default removes the label so it is not kept as if it were a real file. A
            // path the user typed is left untouched.
            logoPathField.setText("");
        }
        changed |= getSettings().setSetting(SettingKey.REPORT_LOGO_FILE_PATH, logoPathField.getText());
        
        // The logo field and button are recomputed here because toggling Default calls only this
        // method. They are usable only with PDF selected, Default off and a valid license.
        logoPathField.setEnabled(pdfRadio.isSelected() && !defaultLogoCheck.isSelected() && License.getInstance().isValid());
        logoBrowseButton.setEnabled(pdfRadio.isSelected() && !defaultLogoCheck.isSelected() && License.getInstance().isValid());
        
        // The wizard is notified only if at least one setSetting call returned true.
        if (changed) {
            wizard.firePageChanged(this);
        }
    }

    @Override
    public final void keyTyped(KeyEvent e) {
        // Nothing to do
    }

    @Override
    public final void activate() {
        // A flag that is not "1" calls setSelected(false). Within a ButtonGroup that does not
        // clear a radio that is already selected.
        xmlRadio.setSelected("1".equals(getSettings().getSetting(SettingKey.REPORT_XML)));
        csvRadio.setSelected("1".equals(getSettings().getSetting(SettingKey.REPORT_COVERAGE_CSV)));
        csvSeparatorField.setText(getSettings().getSetting(SettingKey.REPORT_COVERAGE_CSVSEP));
        pdfRadio.setSelected("1".equals(getSettings().getSetting(SettingKey.REPORT_PDF)));
        txtRadio.setSelected("1".equals(getSettings().getSetting(SettingKey.REPORT_TXT)));
        // The stored OUTPUTFILE is split into folder and base name. Project.isRelativePath on the
        // stored path sets the Relative box.
        File file = new File(getSettings().getSetting(SettingKey.OUTPUTFILE));
        final boolean relative = Project.isRelativePath(file);
        relativePathCheck.setSelected(relative);
        folderField.setText(file.getParent());
        fileNameField.setText(Project.getBaseName(file.getPath()));
        pdfTitleField.setText(getSettings().getSetting(SettingKey.REPORT_TITLE));
        logoPathField.setText(getSettings().getSetting(SettingKey.REPORT_LOGO_FILE_PATH));
        // The Default box is checked exactly when the stored path equals the label that
        // keyReleased writes for the default logo.
        defaultLogoCheck.setSelected(logoPathField.getText().equals(ReportPdfWriter.DEFAULT_LOGO));
        // Calling setSelected on the buttons above does not fire their ActionListeners. This call
        // is therefore what enables the controls for the loaded type.
        updateVisibility();
    }

    /**
     * Update the visibility of some components regarding the
     * state of other components.
     */
    private void updateVisibility() {
        // Without a valid license, the CSV, XML, separator and PDF title and logo controls are all
        // hidden. That leaves the path fields and the TXT and PDF radios.
        csvRadio.setVisible(License.getInstance().isValid());
        xmlRadio.setVisible(License.getInstance().isValid());
        csvSeparatorField.setVisible(License.getInstance().isValid());
        separatorLabel.setVisible(License.getInstance().isValid());
        pdfTitleLabel.setVisible(License.getInstance().isValid());
        pdfTitleField.setVisible(License.getInstance().isValid());
        pdfLogoLabel.setVisible(License.getInstance().isValid());
        logoPathField.setVisible(License.getInstance().isValid());
        logoBrowseButton.setVisible(License.getInstance().isValid());
        defaultLogoCheck.setVisible(License.getInstance().isValid());
        
        csvRadio.setEnabled(License.getInstance().isValid());
        xmlRadio.setEnabled(License.getInstance().isValid());
        // Enabling also depends on the selected type: the separator controls need CSV, the title
        // and Default need PDF, and the logo path and browse button also need Default off.
        csvSeparatorField.setEnabled(csvRadio.isSelected() && License.getInstance().isValid());
        separatorLabel.setEnabled(csvRadio.isSelected() && License.getInstance().isValid());
        pdfTitleLabel.setEnabled(pdfRadio.isSelected() && License.getInstance().isValid());
        pdfTitleField.setEnabled(pdfRadio.isSelected() && License.getInstance().isValid());
        pdfLogoLabel.setEnabled(pdfRadio.isSelected() && License.getInstance().isValid());
        logoPathField.setEnabled(pdfRadio.isSelected()&& !defaultLogoCheck.isSelected() && License.getInstance().isValid());
        logoBrowseButton.setEnabled(pdfRadio.isSelected() && !defaultLogoCheck.isSelected() && License.getInstance().isValid());
        defaultLogoCheck.setEnabled(pdfRadio.isSelected() && License.getInstance().isValid());
        // Relative toggling is enabled only while the settings report a non-null file name.
        relativePathCheck.setEnabled(getSettings().getFileName() != null);
    }

    @Override
    public final String getPageName() {
        // A constant identifier that does not depend on the displayed title "Report definition".
        return "ReportGUI";
    }
}
