package com.dranora.ortho.gui;

import com.dranora.gui.OVBorderFactory;
import com.dranora.ortho.env.ActionSet;
import com.dranora.ortho.env.DropImageReceiver;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.prosthesis.ProsthesisSelectorTabbedPanel;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.Series;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 *  The panel to show templating tools.
 */
public class TemplatingEditor extends BasicViewEditor
{
	/** The resource bundle. */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
			"com.dranora.ortho.gui.ResBundle");

	/** Client property key identifying prosthesis components. */
	private static final String PROSTHESIS_COMPONENT_CLIENT_PROPERTY_KEY = "ComponentID";
	
	/** Prosthesis selector panel. */
	private ProsthesisSelectorTabbedPanel mProsSelectorPanel;
	
	/** whether this panel is initialised or not */
	private boolean mInitialised = false;
	/**********************************************************************************/
	/** 
	 * Constructor
	 */
	public TemplatingEditor()
	{
		// The panel title is the localised "Templating" text.
		super(mResBundle.getString("Templating"), 5000, 1, 3);
	}

	/**********************************************************************************/
	/** Method with the same name defined in OVEditorPanel is called whenever
	 * this editor panel is about to become visible.  Initialisation
	 * (lazyInit) is done the first time it is called.
	 */
	public void becomingVisible()
	{
		// The components are built lazily, on the first time the panel becomes visible.
		if (!mInitialised)
		{
			try
			{
				initComponents();
				DropImageReceiver.registerComponents(this);
				setVisible(true);
			}
			catch (Exception e)
			{
				Log.reportException(mResBundle.getString("Exception_templatepanel_init"), e);
			}
			// The flag is set even if initialisation threw, so a failed build is not retried and
			// mProsSelectorPanel may stay null. That is why the later calls check it for null.
			mInitialised= true;
		}
        if (mProsSelectorPanel != null)
        {
            mProsSelectorPanel.becomingVisible();
	    }
		super.becomingVisible();
	}
	
	/**********************************************************************************/
	/** Method with the same name defined in OVEditorPanel is called whenever
	 * this editor panel is about to become invisible.
	 */
	public void becomingInvisible()
	{
        if (mProsSelectorPanel != null)
        {
            mProsSelectorPanel.becomingInvisible();
        }
        super.becomingInvisible();
	}
			
	/**********************************************************************************/
    /** dispose of any resources we used.
     */
    public void dispose()
    {
    	// Unregistering here undoes the registration that becomingVisible made during the first
    	// initialisation.
    	DropImageReceiver.unregisterComponents(this);
    	if (mProsSelectorPanel != null)
		{
    		mProsSelectorPanel.dispose();
		}
    	super.dispose();

    }
	
	/**********************************************************************************/
	/** 
	 * Refreshes the prosthesis selections, optionally refreshing the panel first.
	 * @param refreshEditorPanel
	 */
    public void updateSelections(boolean refreshEditorPanel)
    {
    	if (refreshEditorPanel)
		{
			// This call also performs the lazy initialisation when the panel has not yet been
			// shown.
			becomingVisible();
		}
    	
		if (mProsSelectorPanel != null)
		{
			mProsSelectorPanel.getState().updateSelections();
		}
    }
    
	/**********************************************************************************/
    public ProsthesisSelectorTabbedPanel getTabbedPanel()
    {
    	return mProsSelectorPanel;
    }
    /**********************************************************************************/
	/** Build the components for the panel.
	 * @throws Exception
	 */
	private void initComponents()
		throws Exception
	{
		Series currentSeries = Series.getCurrentSeries();
		/* lists are disabled on a read-only series */
		boolean listsEnabled = !currentSeries.getReadOnly();
		
		JPanel prosthesisSelectorCarrier = new JPanel();
		prosthesisSelectorCarrier.setLayout(new BorderLayout());
		prosthesisSelectorCarrier.setBorder(
			OVBorderFactory.createTitledBorder(mResBundle.getString("Prosthesis_Selector")));
		
		mProsSelectorPanel = new ProsthesisSelectorTabbedPanel(this);
	    mProsSelectorPanel.initialise(currentSeries.getProsthesisSetList(), listsEnabled);
	   
	    prosthesisSelectorCarrier.add(mProsSelectorPanel, BorderLayout.CENTER);
	    
		JPanel main = new JPanel();
		main.setLayout(new BorderLayout());
		main.add(prosthesisSelectorCarrier, BorderLayout.CENTER);
		
		setContents(main, HelpSystem.getHelpSystem().makeHelpListener(5301));
		
		// add the "Align to wizard" button
		ActionSet.ToTemplatingAction templating=Environment.getActions().getToTemplatingAction();
		// The action type is set on the shared action object from Environment, so it affects every
		// other user of that action.
		templating.setActionType(ActionSet.ToTemplatingAction.TEMPLATE_ACTION_POSITION);
		// The button takes its behaviour and enabled state from the action, and the label and
		// tooltip are then overridden with local text.
		JButton mToTemplating = new JButton(templating);
		mToTemplating.setText(mResBundle.getString("Align_to_wizards"));
		mToTemplating.setToolTipText(mResBundle.getString("Align_to_wizards_tooltip"));
		// make the button colour match the template colour
		mToTemplating.setForeground(OVPreferences.getTemplateColor());
        // disable this action on a read-only series
		mToTemplating.setEnabled(listsEnabled);
		addButton(mToTemplating);
	}		
}
