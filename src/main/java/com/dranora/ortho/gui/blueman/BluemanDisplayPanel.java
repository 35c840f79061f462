/*
 * Shows a BluemanPanel with a column of toggle buttons on its west side for switching between its
 * bluemen, and a read-only status area below that describes the current procedure selection. The
 * constructor builds the BluemanPanel first, then lays out the panel, then listens for
 * "bluemanprocedureselect" events. On each event it stores a copy of the selection, refreshes the
 * status text and re-fires the event from this panel. mSelection is the state shared by the event
 * handler, makeSelection, clearSelections and updateStatusText. The nested switch listener reaches
 * into its parent to change the shown blueman and refresh the text, and dispose empties and nulls
 * the fields.
 */
package com.dranora.ortho.gui.blueman;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.blueman.bluemen.Blueman;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

public class BluemanDisplayPanel extends javax.swing.JPanel {
    
    /**
     * Shared by all instances; it supplies the procedure-type labels and the single-line and
     * double-line message formats.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.blueman.ResBundle");
    private JPanel mBluemanPanel = new JPanel();
    private JPanel mButtonsPanel = new JPanel();
    /**
     * Its text is only ever set by updateStatusText.
     */
    private JTextArea mChosenProcedure = new JTextArea();
    private BluemanPanel mBlueman;
    /**
     * Null when nothing is selected; updateStatusText picks its message branch on this.
     */
    private UserSelection mSelection;
    
    /** Creates a new instance of BluemanDisplayPanel */
    public BluemanDisplayPanel(BluemanModel model, LifeStage showOnlyStage) {
        try {
            // This must be created before initalise, because the layout code reads its bluemen and
            // its current blueman.
            mBlueman = new BluemanPanel(model, showOnlyStage);
            
            initalise();
            mBlueman.addPropertyChangeListener("bluemanprocedureselect", new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                        UserSelection eventSelection = (UserSelection)propertyChangeEvent.getNewValue();
                        if (eventSelection == null) {
                            mSelection = null;
                        } else {

                            // keep a copy of the value from the event
                            mSelection = eventSelection.getCopy();
                        }
                        // The text is updated before the event is forwarded, and the forwarded
                        // event carries the original old and new values rather than the stored
                        // copy.
                        updateStatusText();
                        // just repromulgate to the rest of the world.
                        firePropertyChange("bluemanprocedureselect", propertyChangeEvent.getOldValue(), propertyChangeEvent.getNewValue());
                }
            });
        } catch (Exception e) {
            // Any exception during construction is logged and swallowed, so the panel may be left
            // only partly built.
            Log.reportException(e);
        }
    }
    
    /**
     * Each step is guarded by a null check and nulls its field, so a second call only repeats
     * this.removeAll().
     */
    public void dispose() {
        if (mSelection != null) {
            mSelection.clear(); mSelection = null;
        }
        if (mBlueman != null) {
            mBlueman.dispose();
            mBlueman = null;
        }
        if (mBluemanPanel != null) {
            mBluemanPanel.removeAll();
            mBluemanPanel = null;
        }
        if (mButtonsPanel != null) {
            mButtonsPanel.removeAll();
            mButtonsPanel = null;
        }
        if (mChosenProcedure != null) {
            mChosenProcedure.removeAll();
            mChosenProcedure = null;
        }
        this.removeAll();
    }
    
    /**
     * This does nothing when there is no selection, and it neither refreshes the status text nor
     * fires an event.
     */
    public void clearSelections() {
        if (mSelection != null) { mSelection.clear(); mSelection = null; mBlueman.clearSelection(); }
    }
    
    /**
     * The status text is not refreshed here; the new selection is only handed to the blueman view.
     */
    public void makeSelection(Procedure p, ProcedureType pt, ProcedureLaterality l, LifeStage ls, BodyArea ba) {
        mSelection = new UserSelection(p, pt, l, ls, ba);
        mBlueman.setUserSelection(mSelection);
    }
    
    /**
     * When mBlueman is null, the call is ignored entirely, including super.setEnabled.
     */
    public void setEnabled(boolean inBool) {
        if (mBlueman != null) {
            mBlueman.setEnabled(inBool);
            // Disabling removes the switch buttons. Enabling again adds them back.
            if (inBool == false) {
                mBluemanPanel.remove(mButtonsPanel);
            } else {
                // The buttons go back into the WEST slot, and revalidate makes the layout account
                // for the re-added panel.
                mBluemanPanel.add(mButtonsPanel, java.awt.BorderLayout.WEST);
                mBluemanPanel.revalidate();
            }
            super.setEnabled(inBool);
        }
    }
    
    /**
     * The label defaults to Selected_procedure and becomes the elective or trauma label for those
     * two types. With a selection, the message arguments are the label, the localized procedure
     * name and "(stage / laterality / area)". Without one, the arguments are the label, the
     * noselection text and an empty string.
     */
    private void updateStatusText() {
        String message = "";
        if (mSelection != null) {
            String procedureType = mResBundle.getString("Selected_procedure");
            if (mSelection.getProcedureType() == ProcedureType.ELECTIVE) {
                procedureType = mResBundle.getString("Elective_procedure");
            } else if (mSelection.getProcedureType() == ProcedureType.TRAUMA) {
                procedureType = mResBundle.getString("Trauma_procedure");
            }
            Object[] msgArgs = {
                procedureType,
                mSelection.getProcedure().toLocaleString(),
                new StringBuffer().append("(").append(mSelection.getLifeStage().toString()).append(" / ").append(mSelection.getProcedureLaterality().toString()).append(" / ").append(mSelection.getBodyArea().toString()).append(")").toString()
            };
            message = mResBundle.getString("procedure_singleLine", msgArgs);
            // For example, a 70-character single-line result is rebuilt from the same arguments
            // with the procedure_doubleLine format; a result of 65 characters or fewer stays on
            // one line.
            if (message.length() > 65) {
                message = mResBundle.getString("procedure_doubleLine", msgArgs);
            }
        } else {
            String procedureType = mResBundle.getString("Selected_procedure");
            // With no selection, the label follows the blueman currently shown, which is why
            // switching bluemen calls this method again.
            if (mBlueman.getCurrentBlueman().getProcedureType() == ProcedureType.ELECTIVE) {
                procedureType = mResBundle.getString("Elective_procedure");
            } else if (mBlueman.getCurrentBlueman().getProcedureType() == ProcedureType.TRAUMA) {
                procedureType = mResBundle.getString("Trauma_procedure");
            }
            Object[] msgArgs = {
                procedureType,
                mResBundle.getString("noselection"),
                ""
            };
            message = mResBundle.getString("procedure_singleLine", msgArgs);
        }
        mChosenProcedure.setText(message);
    }
    
    private void initalise() {
        this.setLayout(new java.awt.BorderLayout());

        // The status area already exists as a field, so its text can be set before getStatusPanel
        // places it.
        updateStatusText();

        mBluemanPanel.setLayout(new java.awt.BorderLayout());

        // This replaces the field's initial empty panel, and setEnabled later removes and re-adds
        // this instance.
        mButtonsPanel = getBluemanButtons();
        mBluemanPanel.add(mButtonsPanel, java.awt.BorderLayout.WEST);
        // Wrapping it in a default FlowLayout JPanel keeps the BluemanPanel at its preferred size
        // instead of stretching it across the CENTER region.
        JPanel blueman = new JPanel();
        blueman.add(mBlueman);
        mBluemanPanel.add(blueman, java.awt.BorderLayout.CENTER);
        add(mBluemanPanel, java.awt.BorderLayout.CENTER);
        JPanel bottomArea = new JPanel();
        bottomArea.setLayout(new javax.swing.BoxLayout(bottomArea, javax.swing.BoxLayout.Y_AXIS));
        
        bottomArea.add(getStatusPanel());
        
        add(bottomArea, java.awt.BorderLayout.SOUTH);
    }
    
    /**
     * Each blueman gets one toggle button in a shared ButtonGroup, so at most one is selected, and
     * the button of the current blueman starts selected.
     */
    private JPanel getBluemanButtons() {
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new java.awt.BorderLayout());
        javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
        int numberOfButtons = 0;
        ArrayList bluemen = mBlueman.getBluemen();
        JPanel buttons = new JPanel();
        
        buttons.setLayout(new javax.swing.BoxLayout(buttons, javax.swing.BoxLayout.Y_AXIS));
        
        Iterator list = bluemen.iterator();
        Blueman blueman = null;
        Icon icon = null;
        while(list.hasNext()) {
            blueman = (Blueman) list.next();
            icon = blueman.getUnselectedIcon();
            JToggleButton button = new JToggleButton();
            // A button with an icon is sized exactly to that icon, and its selected rollover
            // reuses the selected icon.
            if (icon != null) {
                button.setIcon(icon);
                button.setSelectedIcon(blueman.getSelectedIcon());
                button.setRolloverIcon(blueman.getUnselectedRolloverIcon());
                button.setRolloverSelectedIcon(button.getSelectedIcon());
                button.setPreferredSize(new Dimension(icon.getIconWidth(),icon.getIconHeight()));
                button.setMaximumSize(new Dimension(icon.getIconWidth(),icon.getIconHeight()));
                button.setMinimumSize(new Dimension(icon.getIconWidth(),icon.getIconHeight()));
            } else {
                // Without an icon, the button shows the first character of the blueman's name on a
                // fixed 32x32 size.
                button.setText(blueman.getName().substring(0,1));
                button.setPreferredSize(new Dimension(32,32));
                button.setMaximumSize(new Dimension(32,32));
                button.setMinimumSize(new Dimension(32,32));
            }
            group.add(button);
            if (mBlueman.getCurrentBlueman().equals(blueman) == true) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }
            button.setToolTipText(blueman.getToolTip());
            // The listener stores the blueman's toString() value, which is later passed to
            // setCurrentBlueman as its name.
            button.addActionListener(new BluemanSwitchListener(this, blueman.toString()));
            buttons.add(button);
            ++numberOfButtons;
        }
        // The buttons are added only when there are two or more bluemen, so with zero or one the
        // returned panel is empty. Two to six buttons are placed directly, and seven or more go in
        // a scroll pane inside a panel fixed at 52x239.
        if (numberOfButtons > 1) {
            if (numberOfButtons < 7) {
                buttonsPanel.add(buttons, java.awt.BorderLayout.CENTER);
            } else {
                JScrollPane bluemanSwitchPanel = new JScrollPane(buttons);
                buttonsPanel.add(bluemanSwitchPanel, java.awt.BorderLayout.CENTER);
                buttonsPanel.setPreferredSize(new HDimension(52,239));
                buttonsPanel.setMaximumSize(new HDimension(52,239));
                buttonsPanel.setMinimumSize(new HDimension(52,239));
            }
        }
        return buttonsPanel;
    }
    
    private JPanel getStatusPanel() {
        mChosenProcedure.setBorder(OVBorderFactory.createEmptyBorder(6));
        mChosenProcedure.setFont(OVFontFactory.SMALL_BOLD_FONT.getFont());
        mChosenProcedure.setLineWrap(true);
        mChosenProcedure.setWrapStyleWord(true);
        // The area is read-only and wraps at word boundaries, so the double-line format breaks
        // cleanly.
        mChosenProcedure.setEditable(false);
        
        JPanel statusPanel = new JPanel();
        statusPanel.setLayout(new java.awt.BorderLayout());
        statusPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        statusPanel.add(mChosenProcedure, java.awt.BorderLayout.CENTER);
        
        
        return statusPanel;
    }
    
    /**
     * This is a static nested class, so it keeps an explicit parent reference, and it may use the
     * parent's private mBlueman and updateStatusText.
     */
    public static class BluemanSwitchListener implements java.awt.event.ActionListener {
        
        private String mBluemanName;
        private BluemanDisplayPanel mParentBluemanDisplayPanel;
        
        public BluemanSwitchListener(BluemanDisplayPanel parentBluemanDisplayPanel, String blueman) {
            mBluemanName = blueman;
            mParentBluemanDisplayPanel = parentBluemanDisplayPanel;
        }
        
        /**
         * Invoked when an action occurs.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            // The view is switched first, so updateStatusText reads the new current blueman. Focus
            // is then passed from the BluemanPanel to the next component in traversal order.
            mParentBluemanDisplayPanel.mBlueman.setCurrentBlueman(mBluemanName);
            mParentBluemanDisplayPanel.updateStatusText();
            mParentBluemanDisplayPanel.mBlueman.transferFocus();
        }
    }
    
}
