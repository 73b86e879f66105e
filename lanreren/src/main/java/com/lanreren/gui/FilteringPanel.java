/*
 * Wizard page that edits up to five position filters and a maximum version, all kept in the shared
 * Settings. The five fields are stored together as one semicolon-joined string under
 * POSITION_FILTERS, which is rebuilt whenever a key is released in any field. activate() does the
 * reverse and splits the stored string back across the fields. Every field registers this panel as
 * its key listener, so keyReleased is the only place that writes settings. It notifies the wizard
 * only when a setSetting call reports a change.
 */
package com.lanreren.gui;

import com.lanreren.core.Settings;
import com.lanreren.core.SettingKey;
import com.lanreren.error.ErrorDialogs;
import com.lanreren.wizard.WizardPage;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

/**
 * The panel for specifying filtering rules.
 */
public final class FilteringPanel extends WizardPage implements KeyListener {
    /** The first position filter. */
    private JTextField positionFilter1;
    /** The fourth position filter. */
    private JTextField positionFilter4;
    /** The third position filter. */
    private JTextField positionFilter3;
    /** The second position filter. */
    private JTextField positionFilter2;
    /** The fifth position filter. */
    private JTextField positionFilter5;
    /** The max version field. */
    private JTextField versionMaxField;

    /**
     * The ctor.
     * 
     * @param settings the settings
     */
    public FilteringPanel(Settings settings) {
        super(settings, "Filtering definition",
                "<html><b>Filtering definition</b><br>Enter the settings that alows to ignore part of the analyzed documents.</html>");
        // Column 0 holds the right-aligned labels and column 1 the growing text fields. Of the
        // seven rows, rows 0 to 4 hold the five filters, row 5 holds no component and leaves a
        // gap, and row 6 holds the version field.
        setLayout(new MigLayout("", "[75.00px][179.00px,grow]",
                "[21.00px][21.00px][21.00][21.00][19.00][][22.00]"));

        JLabel lblFilter = new JLabel("FILTER 1");
        add(lblFilter, "cell 0 0,alignx trailing");

        positionFilter1 = new JTextField();
        // All five filter fields share this panel as listener, so a key release in any one of them
        // merges all five again.
        positionFilter1.addKeyListener(this);
        positionFilter1.setToolTipText(
                "<html>\r\n<b>POSITION FILTERS</b><br>\r\nThis filter is applied to position text : the text that is parsed at the filtered positions is ignored. <br>The positions accepts wildcards '*' and '?'.\r\n</html>");
        add(positionFilter1, "cell 1 0,growx");
        positionFilter1.setColumns(10);

        JLabel lblFilter_1 = new JLabel("FILTER 2");
        add(lblFilter_1, "cell 0 1,alignx trailing");

        positionFilter2 = new JTextField();
        positionFilter2.addKeyListener(this);
        positionFilter2.setToolTipText(
                "<html>\r\n<b>POSITION FILTERS</b><br>\r\nThis filter is applied to position text : the text that is parsed at the filtered positions is ignored. <br>The positions accepts wildcards '*' and '?'.\r\n</html>");
        add(positionFilter2, "cell 1 1,growx");
        positionFilter2.setColumns(10);

        JLabel lblFilter_2 = new JLabel("FILTER 3");
        add(lblFilter_2, "cell 0 2,alignx trailing");

        positionFilter3 = new JTextField();
        positionFilter3.addKeyListener(this);
        positionFilter3.setToolTipText(
                "<html>\r\n<b>POSITION FILTERS</b><br>\r\nThis filter is applied to position text : the text that is parsed at the filtered positions is ignored. <br>The positions accepts wildcards '*' and '?'.\r\n</html>");
        add(positionFilter3, "cell 1 2,growx");
        positionFilter3.setColumns(10);

        JLabel lblFilter_3 = new JLabel("FILTER 4");
        add(lblFilter_3, "cell 0 3,alignx trailing");

        positionFilter4 = new JTextField();
        positionFilter4.addKeyListener(this);
        positionFilter4.setToolTipText(
                "<html>\r\n<b>POSITION FILTERS</b><br>\r\nThis filter is applied to position text : the text that is parsed at the filtered positions is ignored. <br>The positions accepts wildcards '*' and '?'.\r\n</html>");
        add(positionFilter4, "cell 1 3,growx");
        positionFilter4.setColumns(10);

        JLabel lblFilter_4 = new JLabel("FILTER 5");
        add(lblFilter_4, "cell 0 4,alignx trailing");

        positionFilter5 = new JTextField();
        positionFilter5.addKeyListener(this);
        positionFilter5.setToolTipText(
                "<html>\r\n<b>POSITION FILTERS</b><br>\r\nThis filter is applied to position text : the text that is parsed at the filtered positions is ignored. <br>The positions accepts wildcards '*' and '?'.\r\n</html>");
        add(positionFilter5, "cell 1 4,growx");
        positionFilter5.setColumns(10);

        JLabel lblVersionMax = new JLabel("VERSION MAX");
        add(lblVersionMax, "cell 0 6,alignx trailing");

        versionMaxField = new JTextField();
        versionMaxField.addKeyListener(this);
        versionMaxField
                .setToolTipText("<html>\r\n<b>VERSION MAX FILTERS</b><br>\r\nThis filter removes from the report the requirements that are higher than the one specified.\r\n<br>For example, if you enter \"1.2\", the requirement with higer version \"1.2.1\", \"1.02.05\" or \"2.10.01\" will be ignored.</html>");
        versionMaxField.setColumns(10);
        add(versionMaxField, "cell 1 6,growx");
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        // Nothing to do
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        // The results are combined with |= rather than ||, which does not short-circuit, so both
        // settings are written even when the first call already reports a change.
        boolean changed;
        
        // Merge the position filters into a single string
        String filterStr = "";
        // activate() splits the stored string on semicolons, so a semicolon inside a field would
        // turn one filter into two. After the error, activate() reloads every field from the
        // stored settings, so the merge below reads the previous values and the typed semicolon is
        // dropped.
        if(positionFilter1.getText().contains(";") || positionFilter2.getText().contains(";") || positionFilter3.getText().contains(";")
                || positionFilter4.getText().contains(";") || positionFilter5.getText().contains(";")) {
            ErrorDialogs.showUserError("ERROR_UNALLOWED_CHAR", ";");
            activate();
        }
        
        // Empty fields are skipped, and a separator is added only before an entry that is not the
        // first. No empty entries or leading or trailing semicolons can appear: "A*", "", "B?",
        // "", "" gives "A*;B?", and five empty fields give the empty string.
        if (!positionFilter1.getText().isEmpty()) {
            if (!filterStr.isEmpty()) {
                filterStr += ";";
            }
            filterStr += positionFilter1.getText();
        }
        if (!positionFilter2.getText().isEmpty()) {
            if (!filterStr.isEmpty()) {
                filterStr += ";";
            }
            filterStr += positionFilter2.getText();
        }
        if (!positionFilter3.getText().isEmpty()) {
            if (!filterStr.isEmpty()) {
                filterStr += ";";
            }
            filterStr += positionFilter3.getText();
        }
        if (!positionFilter4.getText().isEmpty()) {
            if (!filterStr.isEmpty()) {
                filterStr += ";";
            }
            filterStr += positionFilter4.getText();
        }
        if (!positionFilter5.getText().isEmpty()) {
            if (!filterStr.isEmpty()) {
                filterStr += ";";
            }
            filterStr += positionFilter5.getText();
        }
        
        
        // The boolean returned by setSetting decides whether the wizard is told that this page
        // changed.
        changed = getSettings().setSetting(SettingKey.POSITION_FILTERS, filterStr);
        String versionMax = versionMaxField.getText();
        // An empty field stores the empty string under POSITION_FILTER_VERSION_MAX. Otherwise the
        // text is stored as typed, and this page does not check its format.
        if(versionMax.isEmpty()) {
            changed |= getSettings().setSetting(SettingKey.POSITION_FILTER_VERSION_MAX, "");
        }
        else {
            changed |= getSettings().setSetting(SettingKey.POSITION_FILTER_VERSION_MAX, versionMax);
        }
        // The wizard is notified only if at least one of the setSetting calls returned true.
        if(changed) {
            wizard.firePageChanged(this);
        }
    }

    @Override
    public final void keyTyped(KeyEvent e) {
        // Nothing to do
    }

    @Override
    public final void activate() {
        // StringUtils.split treats adjacent semicolons as a single separator and drops empty
        // tokens. So "A*;;B?" fills two fields, and an empty stored string gives a zero-length
        // array that clears all five.
        String filter = getSettings().getSetting(SettingKey.POSITION_FILTERS);
        // Split the field to get positions
        String[] filters = StringUtils.split(filter, ";");
        
        // Set the position filters
        if(filters.length > 0) {positionFilter1.setText(filters[0]);} else {positionFilter1.setText("");}
        // Tokens beyond the fifth are not shown. A field with no matching token is set to the
        // empty string, so text from an earlier activation does not stay on screen.
        if(filters.length > 1) {positionFilter2.setText(filters[1]);} else {positionFilter2.setText("");}
        if(filters.length > 2) {positionFilter3.setText(filters[2]);} else {positionFilter3.setText("");}
        if(filters.length > 3) {positionFilter4.setText(filters[3]);} else {positionFilter4.setText("");}
        if(filters.length > 4) {positionFilter5.setText(filters[4]);} else {positionFilter5.setText("");}
        // The maximum version is shown exactly as stored, with no parsing.
        versionMaxField.setText(getSettings().getSetting(SettingKey.POSITION_FILTER_VERSION_MAX));
    }

    @Override
    public final String getPageName() {
        // A constant identifier that does not depend on the displayed title "Filtering
        // definition".
        return "FilteringGUI";
    }
}
