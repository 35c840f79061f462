/*
 * Provides the tab from which the user starts a new procedure: a selector panel edits a fresh
 * ProsthesisSet, and a button adds that set to the current series once both a procedure and a side
 * are chosen. The panel observes the selector, and each change re-evaluates the button's enabled
 * state and tooltip. On click, the action adds the set to the series list, has the shared state
 * rebuild and select tabs in every open tabbed panel, then gives the selector a new empty set.
 */
package com.dranora.ortho.gui.prosthesis;

import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVScrollPane;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.blueman.BluemanSelectorPanel;
import com.dranora.ortho.gui.blueman.UserSelection;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.manufacturer.ProsthesisSetList;
import com.dranora.ortho.series.Series;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Observable;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * GUI for handling new ProsthesisSets.
 */
public class NewProsthesisSetPanel extends ProsthesisSelectorTab
    {
    private static final OVResourceBundle mResBundle = 
        OVResourceBundle.getBundle("com.dranora.ortho.gui.prosthesis.ResBundle");

    private BluemanSelectorPanel   mOperationSelector;
    private JButton                mNewProcedureButton;
    private OVScrollPane           mScrollPanel;
    
    /**
     * Creates a new NewProsthesisSetPanel object.
     *
     * @param parent ProsthesisSelectorTabbedPanel
     */
    public NewProsthesisSetPanel(ProsthesisSelectorTabbedPanel parent)
        {
        // The bundle string becomes this tab's name, which the tabbed panel shows as the title
        // because getProsthesisSet returns null here.
        super(parent, mResBundle.getString("add_new_procedure"));
        initComponents();
        resetPanel();
        }
    
    /**
     * Return ProsthesisSet encapsulated by the Panel.
     * @return ProsthesisSet
     */
    public ProsthesisSet getProsthesisSet()
        {
        // Returning null keeps getTabIndex from ever matching this tab to a set, so reflectList
        // re-adds it through its NewProsthesisSetPanel branch after all set tabs.
        return null;
        }
    
    public void becomingVisible()
        {
        // Selections may have changed while hidden, so the button state is recomputed on show.
        checkCreateProcedureButton();
        }

    public void becomingInvisible()
        {
        }

    public void dispose()
        {
        // The observer is removed before the selector is disposed so it can no longer call update
        // on this half-torn-down panel; super.dispose then clears the shared warning widgets and
        // measurement registration.
        if (mOperationSelector != null)
            {
            mOperationSelector.removeObserver(this);
            mOperationSelector.dispose();
            mOperationSelector = null;
            }
        if (mNewProcedureButton != null)
            {
            mNewProcedureButton.setAction(null);
            mNewProcedureButton = null;
            }
        if (mScrollPanel != null)
            {
            mScrollPanel.removeAll();
            mScrollPanel = null;
            }
        super.dispose();
        }
    
    public void updateSelections()
        {
        }

    /**
     * Any notification, whatever its source or argument, just re-evaluates the button.
     */
    public void update(Observable o, Object arg)
        {
        //react to BluemanSelectorPanel
        checkCreateProcedureButton();
        }
    
    private void initComponents()
        {
        int step = 1;
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        
        JPanel detailsPanel = new JPanel();
        detailsPanel.setLayout(new BoxLayout(detailsPanel, BoxLayout.Y_AXIS));
        
        //enter the details of the Procedure
        Series series = Series.getCurrentSeries();
        // The first set is seeded with the series' base life stage; later sets reuse the life
        // stage of the set just added.
        UserSelection us = new UserSelection(series.getBaseLifeStage());
        ProsthesisSet ps = new ProsthesisSet( series.getViewList(), us);
        mOperationSelector = new BluemanSelectorPanel(ps, step, 2030);
        mOperationSelector.addObserver(this);
        detailsPanel.add(mOperationSelector);
        
        // The button section is numbered after the selector's steps, e.g. step 1 plus a selector
        // with 2 components titles it step 3.
        JPanel button = createButtonPanel(step + mOperationSelector.getComponentCount());
        detailsPanel.add(button);
        mainPanel.add(detailsPanel, BorderLayout.NORTH);
        
        //create glue so the button and operation selector panel stay on top
        //prevents them expanding to fill the screen
        mainPanel.add(Box.createVerticalGlue(),BorderLayout.CENTER);

        mScrollPanel = new OVScrollPane(mainPanel);
        mScrollPanel.setBorder(OVBorderFactory.createEmptyBorder());
        add(mScrollPanel, BorderLayout.CENTER);
        }

    private JPanel createButtonPanel(int step)
        {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        
        String message = mResBundle.getString("step_Create_procedure", 
            new Object[] { new Integer(step) });
        mainPanel.setBorder( OVBorderFactory.createTitledBorder(message));
        mainPanel.setToolTipText(message);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        
        buttonPanel.add(Box.createHorizontalGlue());

		mNewProcedureButton = new JButton(new NewProcedureAction(this));
		mNewProcedureButton.setToolTipText(mResBundle.getString("Please_select"));
		mNewProcedureButton.addMouseListener(
		    HelpSystem.getHelpSystem().makeHelpListener(2030));
		// Starts disabled; resetPanel in the constructor then applies the real rule.
		mNewProcedureButton.setEnabled(false);
		buttonPanel.add(mNewProcedureButton);
		
		mainPanel.add(buttonPanel);
        return mainPanel;
        }
    
    
    /**
     * Enables the button only when the selector reports both a procedure and a side; otherwise it
     * disables it and restores the prompt tooltip. Needs the selector and button built by
     * initComponents.
     */
    private void checkCreateProcedureButton()
        {
        //enable the procedure button
        if ( mOperationSelector.isProcedureSelected() &&
             mOperationSelector.isSideSelected() )
            {
            mNewProcedureButton.setEnabled(true);
            mNewProcedureButton.setToolTipText(mResBundle.getString("Click_here_to_plan"));
            }
        else
            {
            mNewProcedureButton.setEnabled(false);
            mNewProcedureButton.setToolTipText(mResBundle.getString("Please_select"));
            }
        }
    
    private void resetPanel()
        {
		checkCreateProcedureButton();
        }
    
    /**
     * returns the procedure Laterality chosen from the dialog.
     * 
     * @return ProcedureLaterality
     */
    public ProcedureLaterality getProcedureLaterality()
        {
        // NOT_SET makes the tabbed panel's updateTabTitle skip the laterality abbreviation and
        // tooltip for this tab.
        return ProcedureLaterality.NOT_SET;
        }
        
    
    /**
     * Static nested action holding an explicit reference to its panel, reached through
     * getParentPanel and the panel's private selector field.
     */
    private static class NewProcedureAction extends AbstractAction                    
        {                                                             
        private NewProsthesisSetPanel mPatentNewProsthesisSetPanel;
        
        public NewProcedureAction(NewProsthesisSetPanel newProsthesisSetPanel)
            {                                 
            super(mResBundle.getString("Add_Procedure"));
            mPatentNewProsthesisSetPanel = newProsthesisSetPanel;
            }                                                     
    
        /**
         * Order matters: the set must be in the series list before refreshPanelLists so
         * reflectList creates its tab, and setSelected must follow, since it finds the tab by
         * getTabIndex and does nothing if none exists yet.
         */
        public void actionPerformed(ActionEvent e)
            {
            //get the tabbed pane that the new procedure must reside in
            ProsthesisSelectorTabbedPanel ptp = mPatentNewProsthesisSetPanel.getParentPanel();

            //steal the ProsthesisSet used to select the procedure
            ProsthesisSet ps = mPatentNewProsthesisSetPanel.mOperationSelector.getProsthesisSet();
            Series series = Series.getCurrentSeries();
            ProsthesisSetList psl = series.getProsthesisSetList();
            psl.addProsthesisSet(ps);
            
            //refresh the state lists
            ptp.getState().refreshPanelLists(psl);
            //and select it
            ptp.getState().setSelected(ps);
            
            //create a new ProsthesisSet for the selector panel
            UserSelection us = new UserSelection(ps.getUserSelection().getLifeStage());
            // A new set replaces the added one in the selector, so further selector edits no
            // longer change the set now shown in its own tab.
            ProsthesisSet psNew = new ProsthesisSet( series.getViewList(), us);
            
            //and hand it back to the Procedure selector panel
            mPatentNewProsthesisSetPanel.mOperationSelector.setProsthesisSet(psNew);
            mPatentNewProsthesisSetPanel.resetPanel();
            }
        }
    }
