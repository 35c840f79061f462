/*
 * Shows a Swing panel listing the export fields of the selected scenario, each tagged with its
 * fixed-laterality report value once measured. A combo box filled from the preference scenarios
 * lets the user switch scenario: its listener stores the choice as the current scenario and
 * rebuilds the list model from it. As an Observer, the panel rebuilds the whole list, except that
 * a measurement-change notification carrying a key or key string updates only the matching row. A
 * custom renderer draws measured rows in bold and unmeasured rows in red. The mInitialised flag
 * keeps selector events fired during construction from writing to the preferences.
 */
package com.dranora.ortho.gui;

import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.gui.OVBorderFactory;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.preferences.user.Scenario;
import com.dranora.ortho.preferences.user.ScenarioEntry;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

// ===========================================================
// Class ScenarioPanel
//
// Show the measurements tagged to the current scenario in
// the export list.
//
// ===========================================================
public class ScenarioPanel  extends JPanel
                            implements Observer
{
    // Variables
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");
    /**
     * Holds whatever objects the preferences' scenario iterator yields; rows are matched to a
     * scenario by their toString against the scenario name.
     */
    private JComboBox mScenarioSelector;
    /**
     * The list's model is always a ScenarioListModel, and both refresh methods cast to it.
     */
    private JList mFieldValues;
    /**
     * Replaced only by a non-null argument to refresh(Scenario), so a null there keeps the
     * previously shown scenario.
     */
    private Scenario mScenario;
    private JButton mExportButton;
    /**
     * Stays false until the selector has been filled, so addItem's selection events do not reach
     * setCurrentScenario.
     */
    private boolean mInitialised = false;

    // Constructor
    public ScenarioPanel()
    {
        super();
        // Failures are logged and not rethrown, so the constructor still returns a panel that may
        // lack some of its children.
        try
        {
            initComponents();
        }
        catch(Exception e)
        {
            Log.reportException("Exception during ScenarioPanel initialisation.", e);
        }
    }

    // ======================================================
    // Public methods
    // ======================================================
    public void becomingVisible()
    {
        // Rebuilds every row from mScenario so the values reflect the current series'
        // measurements.
        refresh();
    }

    public void becomingInvisible()
    {
    }

    /**
     * Rows are updated one at a time only for a Measurements.ChangeNotifier with a MeasurementKey,
     * or a String converted through getMeasurementKey. Any other observable or argument rebuilds
     * the whole list.
     */
    public void update(Observable o, Object arg)
    {
        if(o instanceof Measurements.ChangeNotifier && arg instanceof MeasurementKey)
        {
            refresh((MeasurementKey)arg);
        }
        else if(o instanceof Measurements.ChangeNotifier && arg instanceof String)
        {
            refresh(MeasurementKey.getMeasurementKey((String)arg));
        }
        else
            refresh();
    }

    /**
     * Null until a scenario has been passed to refresh(Scenario).
     */
    public Scenario getVisibleScenario()
    {
        return mScenario;
    }

    public void refreshColors()
    {
        // The null check covers a construction that failed before the button existed.
        if(mExportButton != null)
            mExportButton.setForeground(OVPreferences.getPostOpColor());
    }

    // ======================================================
    // Private methods
    // ======================================================
    private void initComponents() throws Exception
    {
        // Create Vars
        mScenarioSelector = new JComboBox();
        // The listener is attached before any items are added, so filling the selector fires it;
        // mInitialised gates those calls.
        mScenarioSelector.addActionListener(new ScenarioSelectionListener());
        JPanel scenarioPanel = new JPanel();
        BoxLayout layout = new BoxLayout(scenarioPanel, BoxLayout.X_AXIS);
        scenarioPanel.setLayout(layout);
        scenarioPanel.add(new JLabel(mResBundle.getString("Scenario_Name_")));
        scenarioPanel.add(mScenarioSelector);
        mFieldValues = new JList(new ScenarioListModel());
        // Disabled so rows cannot be selected. The renderer forces each cell label enabled, so the
        // text is still drawn normally.
        mFieldValues.setEnabled(false);
        mFieldValues.setCellRenderer(new ScenarioListRenderer());
        JScrollPane scrollEntries = new JScrollPane(mFieldValues);
        // The button runs the shared export post-op action taken from the environment's action
        // set.
        mExportButton = new JButton(Environment.getActions().getExportPostOpAction());
        mExportButton.setToolTipText(mResBundle.getString("export"));

        // Layout
        setLayout(new BorderLayout());
        setBorder(OVBorderFactory.createTitledBorder(mResBundle.getString("Scenario")));
        addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(8200));
        add(scenarioPanel, BorderLayout.NORTH);
        add(scrollEntries, BorderLayout.CENTER);
        add(mExportButton, BorderLayout.SOUTH);

        // Fill the scenario selector and show the current scenario
        Iterator i = OVPreferences.getScenarios();
        while(i.hasNext())
        {
            mScenarioSelector.addItem(i.next());
        }
        refreshColors();
        // Set before the first refresh, so selecting the current scenario's index there may
        // already go through the selection listener and the preferences.
        mInitialised = true;
        refresh(OVPreferences.getCurrentScenario());
    }

    /**
     * Rebuilds with the scenario already shown; until one is set, this just empties the list.
     */
    private final void refresh()
    {
        refresh(mScenario);
    }

    /**
     * Updates one row in place. It acts only when the key is included in export and measured. It
     * then looks for the row whose text equals key.toString() or key.getKey(), giving it the text
     * label + "(" + NEEDS_FIXED + ") = " + value. A key that is unmeasured, excluded, or has no
     * matching row leaves the list unchanged.
     */
    private final void refresh(MeasurementKey key)
    {
        Measurements meas = Series.getCurrentSeries().getMeasurements();
        ScenarioListModel contents = (ScenarioListModel)mFieldValues.getModel();
        if(mScenario != null)
        {
            ScenarioEntry entry = mScenario.getScenarioEntry(key);
            if(entry.isIncludeInExport() && meas.isMeasured(key, MeasurementLaterality.NEEDS_FIXED))
            {
                String newDsply = entry.getLabel() + "(" + MeasurementLaterality.NEEDS_FIXED + ") = " + meas.getReportValue(key, MeasurementLaterality.NEEDS_FIXED, null);
                contents.setMeasured(key, newDsply, true);
            }
        }
    }

    /**
     * Full rebuild: it syncs the selector to the scenario name, empties the model, then appends
     * one row per exportable field in iterator order.
     */
    private final void refresh(Scenario scenario)
    {
        if(scenario != null)
            mScenario = scenario;
        for(int i = 0; i < mScenarioSelector.getItemCount(); i++)
        {
            // A scenario whose name matches no item leaves the selector on its current choice.
            if(mScenario != null && mScenario.getScenarioName().equals(mScenarioSelector.getItemAt(i).toString()))
                mScenarioSelector.setSelectedIndex(i);
        }
        Measurements meas = Series.getCurrentSeries().getMeasurements();
        ScenarioListModel contents = (ScenarioListModel)mFieldValues.getModel();
        // Cleared first so no rows from a previously shown scenario survive the rebuild.
        contents.clear();
        if(mScenario != null)
        {
            for(Iterator i = mScenario.getScenarioExportableFields(); i.hasNext();)
            {
                MeasurementKey key = (MeasurementKey)i.next();
                String label;
                boolean measured = meas.isMeasured(key, MeasurementLaterality.NEEDS_FIXED);
                // A measured field shows "label = value", for example "ANB = 3.2"; an unmeasured
                // one shows only its label and is later drawn red.
                if(measured)
                {
                    label = mScenario.getScenarioEntry(key).getLabel() + " = " + meas.getReportValue(key, MeasurementLaterality.NEEDS_FIXED, null);

                }
                else
                    label = mScenario.getScenarioEntry(key).getLabel();
                contents.add(new ScenarioListEntry(key, label, measured));
            }
        }
        mFieldValues.setModel(contents);
    }


    /**
     * Drops listeners and references. After this, refresh and update dereference the nulled list
     * and selector, so the panel must not be used again.
     */
    public void dispose()
    {
        if(mFieldValues != null)
        {
            // JList.removeAll removes child components; the model's entries stay in the model.
            mFieldValues.removeAll();
            mFieldValues = null;
        }
        if(mScenarioSelector != null)
        {
            mScenarioSelector.removeAll();
            ActionListener[] listeners = mScenarioSelector.getActionListeners();
            for(int i = 0; i < listeners.length; i++)
            {
                mScenarioSelector.removeActionListener(listeners[i]);
            }
            mScenarioSelector = null;
        }
        mScenario = null;
        mExportButton = null;
        removeAll();
    }

    // ==============================================
    // Inner class ScenarioListEntry
    // ==============================================
    private static class ScenarioListEntry
    {
        // Variables
        private String mContent;
        /**
         * Identity of the row, used by equals; the display text can change independently through
         * setContent.
         */
        private MeasurementKey mKey;
        private boolean mMeasuredState;

        // Constructor
        public ScenarioListEntry(MeasurementKey key, String content, boolean measured)
        {
            super();
            mKey = key;
            mContent = content;
            mMeasuredState = measured;
        }

        // Methods
        public void setContent(String content)
        {
            mContent = content;
        }
        public String toString()
        {
            return mContent;
        }
        public void setMeasured(boolean measured)
        {
            mMeasuredState = measured;
        }
        public boolean isMeasured()
        {
            return mMeasuredState;
        }
        /**
         * Exact comparison against the displayed text, which is what ScenarioListModel.setMeasured
         * relies on to find a row.
         */
        public boolean labelMatches(String name)
        {
            return mContent.equals(name);
        }
        public boolean equals(Object probe)
        {
            if(probe instanceof String)
                return mKey.equals(probe);
            else if (probe instanceof ScenarioListEntry)
                return mKey.equals(((ScenarioListEntry)probe).mKey);
            return false;
        }
        public int hashCode()
        {
            // Entries cannot go into hash-based collections. The model stores them in a Vector,
            // which never asks for a hash.
            throw new UnsupportedOperationException("ScenarioPanel.ScenarioListEntry does not support hash codes");
        }
    }


    // ==============================================
    // Inner class ScenarioListModel
    // ==============================================
    private static class ScenarioListModel extends AbstractListModel
    {
        // Variables
        private Vector mContents;

        // Constructor
        public ScenarioListModel()
        {
            super();
            mContents = new Vector();
        }

        // Methods
        public final int getSize()
        {
            return mContents.size();
        }

        public Object getElementAt(int pos)
        {
            return mContents.get(pos);
        }

        /**
         * Fires a removal event only when there was something to remove, so clearing an empty
         * model notifies no listeners.
         */
        public void clear()
        {
            int lastIndex = getSize();
            if(lastIndex > 0)
            {
                mContents.clear();
                fireIntervalRemoved(this, 0, lastIndex);
            }
        }

        /**
         * Linear scan that changes only the first matching row and fires a single-row change event
         * for its index.
         */
        public void setMeasured(MeasurementKey key, String newDisplay, boolean measured)
        {
            int siz = mContents.size();
            for(int i = 0; i < siz; i++)
            {
                ScenarioListEntry curr = (ScenarioListEntry)mContents.elementAt(i);
                if(curr.labelMatches(key.toString()) || curr.labelMatches(key.getKey()))
                {
                    curr.setContent(newDisplay);
                    curr.setMeasured(measured);
                    fireContentsChanged(this, i, i);
                    break;
                }
            }
        }

        public void add(ScenarioListEntry cont)
        {
            // The new row's index is the old size: with 3 entries, the 4th lands at index 3 and
            // the event covers 3 to 3.
            int lastIndex = getSize();
            mContents.add(cont);
            fireIntervalAdded(this, lastIndex, lastIndex);
        }


    }

    // ==============================================
    // Inner class ScenarioListRenderer
    // ==============================================
    private static class ScenarioListRenderer extends JLabel
                                              implements ListCellRenderer
    {
        // Constructor
        public ScenarioListRenderer()
        {
            super();
        }

        // Methods
        public Component getListCellRendererComponent( JList list, Object value,
                                                       int index, boolean isSelected,
                                                       boolean cellHasFocus)
        {
            // One label is reused for every cell, so text, colours and font are all reset on each
            // call to avoid carrying over a previous row's look.
            ScenarioListEntry entry = (ScenarioListEntry)value;
            setText(entry.toString());
            Font listFont = list.getFont();
            // Measured rows use the list's normal or selection colours in bold. Unmeasured rows
            // keep a red foreground whether selected or not, with the list's plain font.
            if(entry.isMeasured())
            {
                if(isSelected)
                {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                }
                else
                {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }
                listFont = listFont.deriveFont(Font.BOLD);
            }
            else if(isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(Color.red);
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(Color.red);
            }
            setEnabled(true);
            setFont(listFont);
            return this;
        }
    }

    private class ScenarioSelectionListener
            implements ActionListener
    {
        // Methods
        public void actionPerformed(ActionEvent e)
        {
            // Stays null when the combo box has no selection.
            String item = null;
            JComboBox src = (JComboBox)e.getSource();
            if(src != null && src.getSelectedItem() != null)
                item = src.getSelectedItem().toString();
            // Events from building the selector are ignored. After that, the choice is stored as
            // the current scenario and then read back to rebuild the list.
            if(mInitialised)
            {
                OVPreferences.setCurrentScenario(item);
                refresh(OVPreferences.getCurrentScenario());
            }
        }
    }
}
