/*
 * Shows two pairs of radio buttons for knee preferences and writes each click straight into the
 * shared preference control. Each pair is placed in its own ButtonGroup, so only one button per
 * pair can be selected. initComponents builds the controls only when the feature manager does not
 * report a light edition; otherwise the panel adds no items. The listeners identify the clicked
 * button by its action command, comparing it case-insensitively with the localized strings the
 * buttons were built from.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.EditPrefsControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 Panel for the knee additional settings.

 */

public class AdditionalKneeSettingsPanel extends InternalPrefsPanel {
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.panels.ResBundle");

    /**
     * initComponents replaces these initial instances outside a light edition. In a light edition
     * they stay as created and are never added to the panel.
     */
    private PreferenceRadioButton useAnterior = new PreferenceRadioButton();
    private PreferenceRadioButton usePosterior = new PreferenceRadioButton();

    private PreferenceRadioButton externalAlignment = new PreferenceRadioButton();
    private PreferenceRadioButton internalAlignment = new PreferenceRadioButton();

    /**
     * These strings are resolved once from the bundle. The same values are passed to the buttons
     * and compared in the listeners, so both sides match.
     */
    private static final String ANTERIOR_REFERENCING = mResBundle.getString("Anterior_Referencing");
    private static final String POSTERIOR_REFERENCING = mResBundle.getString("Posterior_Referencing");

    private static final String EXTERNAL_ALIGNMENT = mResBundle.getString("External_Alignment");
    private static final String INTERNAL_ALIGNMENT = mResBundle.getString("Internal_Alignment");

    /**
     Create panel for additional knee settings.
     * @param editPrefsControl Control for editing prefs.
     */
    public AdditionalKneeSettingsPanel(final EditPrefsControl editPrefsControl) {
        super(mResBundle.getString("Settings_AdditionalKnee"), mResBundle.getString("Settings_AdditionalKnee_Tooltip"), editPrefsControl);
        initComponents();
    }

    /**
     * Callback method for panels to hook into for when they are coming visible.
     */
    public void becomingVisible() {
        // default - do nothing
    }

    private void initComponents() {
        // This is true for every edition except light. In a light edition mEnablePanel is not set
        // here and no item is added.
        boolean resultados = !OVFeatureManager.isLight();

        if (resultados) {
            mEnablePanel = true;
            PreferencePanel radioPanel = new PreferencePanel();
            usePosterior = new PreferenceRadioButton(POSTERIOR_REFERENCING, mResBundle.getString("Use_the_posterior_tip"));
            usePosterior.addActionListener(new KneeReferencingSelectionListener());
            useAnterior = new PreferenceRadioButton(ANTERIOR_REFERENCING, mResBundle.getString("Use_the_anterior"));
            useAnterior.addActionListener(new KneeReferencingSelectionListener());

            ButtonGroup referencingGroup = new ButtonGroup();
            referencingGroup.add(useAnterior);
            referencingGroup.add(usePosterior);
            // Both buttons are set from the same getter, one as the negation of the other, so
            // exactly one starts selected. For example, false from getAnteriorReferencing selects
            // the posterior button.
            useAnterior.setSelected(mEditPrefsControl.getAnteriorReferencing());
            usePosterior.setSelected(!mEditPrefsControl.getAnteriorReferencing());

            radioPanel.add(useAnterior);
            radioPanel.add(usePosterior);
            addItem(mResBundle.getString("Preferred_knee"), radioPanel, false);

            PreferencePanel wizardRadioPanel = new PreferencePanel();
            externalAlignment = new PreferenceRadioButton(EXTERNAL_ALIGNMENT, mResBundle.getString("Base_the_measurement"));
            // The initial selection follows the stored wizard value: 0 selects external and 1
            // selects internal. Any other value leaves both buttons unselected until the user
            // clicks one.
            externalAlignment.setSelected(mEditPrefsControl.getPreferredTibAPWizard() == 0);
            externalAlignment.addActionListener(new WizardAlignmentSelectionListener());

            internalAlignment = new PreferenceRadioButton(INTERNAL_ALIGNMENT, mResBundle.getString("Base_the_measurement1"));
            internalAlignment.setSelected(mEditPrefsControl.getPreferredTibAPWizard() ==1);
            internalAlignment.addActionListener(new WizardAlignmentSelectionListener());

            ButtonGroup wiz = new ButtonGroup();
            wiz.add(externalAlignment);
            wiz.add(internalAlignment);
            wizardRadioPanel.add(externalAlignment);
            wizardRadioPanel.add(internalAlignment);

            addItem(mResBundle.getString("Preferred_Tibial_AP"), wizardRadioPanel, false);
        }
    }

    private class KneeReferencingSelectionListener implements ActionListener {
        public void actionPerformed(final ActionEvent ae) {
            JRadioButton rb = (JRadioButton) ae.getSource();
            // Any command that does not match the anterior string stores false. A click on the
            // posterior button therefore records posterior referencing.
            boolean anteriorRef = rb.getActionCommand().equalsIgnoreCase(ANTERIOR_REFERENCING);
            mEditPrefsControl.setAnteriorReferencing(anteriorRef);
        }
    }

    private class WizardAlignmentSelectionListener implements ActionListener {
        public void actionPerformed(final ActionEvent ae) {
            JRadioButton rb = (JRadioButton) ae.getSource();
            // The clicked command is mapped back to the stored value, 0 for external and 1 for
            // internal. A command matching neither string leaves the preference unchanged.
            if (rb.getActionCommand().equalsIgnoreCase(EXTERNAL_ALIGNMENT)) {
                mEditPrefsControl.setPreferredTibAPWizard(0);
            } else if (rb.getActionCommand().equalsIgnoreCase(INTERNAL_ALIGNMENT)) {
                mEditPrefsControl.setPreferredTibAPWizard(1);
            }
        }
    }
}
