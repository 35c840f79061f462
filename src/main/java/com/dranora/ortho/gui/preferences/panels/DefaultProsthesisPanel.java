/*
 * Lists each preferred prosthesis as a row holding a template selector button, labelled with the
 * prosthesis's procedures and its localised name. The rows are built in sorted order. A row whose
 * prosthesis fails to load is logged and skipped; if no row gets added, a message panel with
 * download text is shown instead. The TemplateSelectable methods hand the selector's calls through
 * to EditPrefsControl: setCurrentProsthesis stores the chosen prosthesis as preferred, and the
 * list and product lookups read from it.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.env.typelists.ProsthesisName;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.selectors.TemplateSelectable;
import com.dranora.ortho.gui.selectors.TemplateSelectorButtonPanel;
import com.dranora.ortho.manufacturer.ProsthesisItem;
import com.dranora.ortho.manufacturer.ProsthesisItemList;
import com.dranora.ortho.manufacturer.TemplateLoadingException;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.ortho.preferences.OVPreferences;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Panel for setting default Prosthesis.
 */
public class DefaultProsthesisPanel extends InternalPrefsPanel implements TemplateSelectable {
    private static final OVResourceBundle mResBundle =
        OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.panels.ResBundle");

    /** Constructs a DefaultProsthesisPanel.
     * @param editPrefsControl the object storing and controlling preferences on this panel
     */
    public DefaultProsthesisPanel(EditPrefsControl editPrefsControl) {
        super(mResBundle.getString("Settings_DefaultProsthesis"),
              mResBundle.getString("Settings_DefaultProsthesis_Tooltip"), editPrefsControl);
        initComponents();
    }

    /**
     * Refresh the gui when the preferences panel is about to be shown to the user.
     * An opportunity to set the display for any widgets depending on the values of the underlying
     * preferences.
     */
    public void becomingVisible() {
        // No-Op for this panel
    }

    /**
     * Create and initialise the panel GUI.
     */
    private void initComponents() {
        boolean prosthesisFound = false;
        mEnablePanel = true;

        ProsthesisItemList myData = OVPreferences.getPreferredProsthesisList();
        // Sorting before counting rows makes the rows appear in the list's sorted order.
        myData.sort();
        int rowCount = myData.size();

        for (int row = 0; row < rowCount; row++) {
            ProsthesisItem curr = (ProsthesisItem) myData.elementAt(row);
            // Null entries are skipped and do not count as a found prosthesis.
            if (curr != null) {
                TemplateSelectorButtonPanel selectorButton =
                        new TemplateSelectorButtonPanel(this, null);
                try {
                    // Throws TemplateLoadingException if the prosthesis can't be loaded; the row
                    // is then skipped before anything is added.
                    selectorButton.setSelection(curr.getProsthesis());
                    Procedure[] procedures = curr.getAppropriateProcedures();
                    // One slot larger than the procedure count; for example, two procedures give
                    // labels of length 3 with labels[2] left null.
                    int size = procedures.length + 1;
                    String[] labels = new String[size];
                    for (int i = 0; i < procedures.length; i++) {
                        labels[i] = procedures[i].toLocaleString();
                    }
                    // Kept when the stored name maps to ProsthesisName.NOT_SET.
                    String localisedName = "Error: Not recognised";
                    ProsthesisName prosthesisName =
                            ProsthesisName.getProsthesisName(curr.getProsthesisName());
                    if (prosthesisName != ProsthesisName.NOT_SET) {
                        localisedName = prosthesisName.toString();
                    }
                    addItem(labels, new String[] {localisedName} , selectorButton, false);
                    // Set only after addItem succeeds, so the fallback message appears when every
                    // row failed to load or the list was empty.
                    prosthesisFound = true;
                }
                catch (TemplateLoadingException ex) {
                    Log.getErrorLog().reportException("Prosthesis not loaded correctly, but should"
                            + " have been. Prosthesis=" + curr, ex);
                }
            }
        }

        if (!prosthesisFound) {
            InternalPrefsPanel.PreferencePanel panel =
                    new InternalPrefsPanel.PreferencePanel();
            panel.setLayout(new BorderLayout());
            JLabel label = new JLabel(mResBundle.getString("no_prosthesis_found"));
            JTextArea text = new JTextArea(mResBundle.getString("download_prosthesis",
                    new Object[] {OVFeatureManager.getProductName()}));
            text.setLineWrap(true);
            text.setWrapStyleWord(true);
            // Sizes the text area to the panel's preferred size at this moment, so the wrapped
            // text fills the page's width.
            text.setPreferredSize(new HDimension((int) getPreferredSize().getWidth(),
                    (int) getPreferredSize().getHeight()));
            panel.add(label, BorderLayout.NORTH);
            panel.add(text, BorderLayout.CENTER);
            panel.add(Box.createVerticalStrut(7), BorderLayout.SOUTH);
            addItem(panel, false);
        }
    }

    @Override
    public void setCurrentProsthesis(ProsthesisItem prosthesis) {
        try {
            // Failure is logged and then rethrown as an unchecked IllegalStateException, since
            // this interface method declares no checked exception.
            mEditPrefsControl.setPreferredProsthesis(prosthesis.getProsthesis());
        } catch (TemplateLoadingException ex) {
            Log.getErrorLog().reportException("Prosthesis not loaded correctly, but should"
                    + " have been. ProsthesisItem=" + prosthesis, ex);
            throw new IllegalStateException("DefaultProsthesisPanel.initComponents() "
                    + ex.getMessage());
        }
    }

    @Override
    public ProsthesisItemList getProsthesisList() {
        return mEditPrefsControl.getPreferredProsthesisList();
    }

    @Override
    public String getPreferredProduct(String prosthesisName) {
        return mEditPrefsControl.getPreferredProduct(prosthesisName);
    }
}
