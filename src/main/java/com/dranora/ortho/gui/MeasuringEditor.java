package com.dranora.ortho.gui;

import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.ActionSet;
import com.dranora.ortho.env.DropImageReceiver;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;

//----------------------------------------------------------------------------- 
// DESCRIPTION
// Content pane containing the Measuring editor panel.
//
public class MeasuringEditor extends BasicViewEditor
{
    //////////////////////////////////////////
    // private fields

    private static final OVResourceBundle mResBundle
	= OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");


    /**
     * Panel for displaying measurements
     */
    private MeasurementsResultsPanel mResultsPanel;

    /**
     * JButton used for launching the TemplatingView
     */
    private JButton mToTemplating;


    /**
     * The associated templating view
     */
    private TemplatingView mTemplatingView;


    /**
     * Set to true if the initialiser has been invoked.  The initialiser
     * is delayed until the first time the panel becomes visible.
     */
    private boolean mInitialised;


    //////////////////////////////////////////
    // constructors

    /*****************************************************
     * Create MeasuringEditor panel
     */
    public MeasuringEditor(TemplatingView templatingView)
    {
	// The super arguments are passed through unexplained; what each number means is defined by
	// BasicViewEditor.
	super("",
	      0,
	      2,
	      2,
	      10);

	mTemplatingView = templatingView;
	// Component creation is deferred to the first becomingVisible call, so the current series need
	// not exist when the editor is constructed.
	mInitialised = false;
    }


    //////////////////////////////////////////
    // public methods


    /*****************************************************
     * Dispose of the component.  This method should be
     * called after all other resources are freed, and is
     * the last notification before just losing the
     * reference.
     *
     */
    public void dispose()
    {
	// Remove DropImageReceivers
	DropImageReceiver.unregisterComponents(this);

	// mResultsPanel is null if the panel was never shown or initComponents failed before creating
	// it.
	if(mResultsPanel != null)
	{
	    // Detach from the current series' measurements so they no longer hold a reference to the
	    // disposed panel.
	    Series.getCurrentSeries().getMeasurements().
		deleteObserver(mResultsPanel);

	    mResultsPanel.removeAll();
	    mResultsPanel = null;
	}

	mToTemplating = null;

	mTemplatingView = null;

	// Fields are cleared before the superclass disposes, so no later callback here reaches stale
	// components.
	super.dispose();
    }


    /******************************************************
     * Part of the panel interface. Notification from the
     * main GUI that this panel is now visible to the user.
     * This is an opportunity to set up any panel state
     * required for transition form the previously visible
     * panel
     *
     */
    public void becomingVisible()
    {
	// Initialisation runs once only; if it throws, mInitialised is still set, so it is not retried
	// on the next showing.
	if(!mInitialised)
	{
	    try
	    {
		// initComponents reads getSize, which is only meaningful once the panel is laid out, hence
		// this happens on first visibility rather than in the constructor.
		initComponents();
		// Register all components within this panel as receivers
		// for drop image events.
		DropImageReceiver.registerComponents(this);
		this.setVisible(true);
	    }
	    catch(Exception ex)
	    {
		Log.reportException("Exception during MeasuringEditor initialisation.",
				    ex);
	    }
	    // Set even after a failure, so a broken panel is shown as-is instead of being rebuilt
	    // every time.
	    mInitialised = true;
	}


	// Set the title and help target depending of whether we are in
	// 'Positioning' or 'Switch' mode.
	if(Series.getCurrentSeries().getBaseProcedureType()
	   == ProcedureType.ELECTIVE)
	{
	    // Title, help target and tooltip are re-evaluated on every showing because the current
	    // series, and so its procedure type, may have changed.
	    this.setTitle(mResBundle.getString("Planning"));
	    this.setHelpContextID(4000);
	    // If initComponents failed before creating the button, this line throws a
	    // NullPointerException.
	    mToTemplating.
		setToolTipText(mResBundle.getString("Start_Templating_Panel_Position"));
	}
	else if(Series.getCurrentSeries().getBaseProcedureType()
		== ProcedureType.TRAUMA)
	{
	    this.setTitle(mResBundle.getString("Reduction"));
	    this.setHelpContextID(4001);
	    mToTemplating.
		setToolTipText(mResBundle.getString("Start_Templating_Panel_Switch"));
	}
	else
	{
	    // Any procedure type other than elective or trauma falls back to the elective title, help
	    // target and tooltip after logging an error.
	    Log.reportError("ProcedureType not found during MeasuringEditor initialisation.");
	    this.setTitle(mResBundle.getString("Planning"));
	    this.setHelpContextID(4000);
	    mToTemplating.
		setToolTipText(mResBundle.getString("Start_Templating_Panel_Position"));
	}

	// reattach to observable measurements, just in case this has
	// changed.
	if(mResultsPanel != null)
	{
	    // The series may have been replaced while hidden, so the observer is re-registered on
	    // whichever series is current now.
	    Series.getCurrentSeries().getMeasurements().
		addObserver(mResultsPanel);
	}

	super.becomingVisible();
    }


    /******************************************************
     * The companion to becomingVisible also part of the
     * panel interface. This is called to tag
     * the moment when we are just about to leave the
     * visible state.
     *
     */
    public void becomingInvisible()
    {
	// Remove this viewer from the observable measurements
	if(mResultsPanel != null)
	{
	    // Pairs with the addObserver in becomingVisible so the panel only receives measurement
	    // updates while it is visible.
	    Series.getCurrentSeries().getMeasurements().
		deleteObserver(mResultsPanel);
	}
	super.becomingInvisible();
    }


    //////////////////////////////////////////
    // private methods

    /*****************************************************
     * Initialise this panel.
     *
     * @exception Exception Thrown if there's a problem
     */
    private void initComponents() throws Exception
    {
	// create the results panel
	mResultsPanel = new MeasurementsResultsPanel(mTemplatingView);
	// Caps the results panel at the editor's size at the moment of first showing; later resizes do
	// not update this limit.
	Dimension dim = getSize();
	mResultsPanel.setMaximumSize(dim);

	// Only the results panel for the center.
	JPanel main = new JPanel();
	main.setLayout(new BorderLayout());
	main.add(mResultsPanel, BorderLayout.CENTER);

	// Create the templating button
	ActionSet.ToTemplatingAction templating
	    = Environment.getActions().getToTemplatingAction();
	templating.setActionType(ActionSet.ToTemplatingAction.TEMPLATE_ACTION_SWITCH);
	mToTemplating = new JButton(templating);
	mToTemplating.setText(mResBundle.getString("Templating"));
	mToTemplating
	    .setToolTipText(mResBundle.getString("Start_Templating_Panel_Position"));
	mToTemplating.setForeground(OVPreferences.getTemplateColor());

	// The button is added if at least one prosthesis set's selected procedure suits panel 3; with
	// no prosthesis sets it is never added.
	boolean isTemplatingAppropriate = false;
	ProsthesisSet prosthesisSet;
	Procedure procedure;

	// For each prosthesis...
	for(Iterator prosthesisSetIterator = Series.getCurrentSeries().
		getProsthesisSetList().iterator(); 
	    prosthesisSetIterator.hasNext(); ) 
	    {
		// Get the prosthesis set 
		prosthesisSet = (ProsthesisSet) prosthesisSetIterator.next();
		
		// Get the procedure for the selected prosthesis
		procedure = prosthesisSet.getUserSelection().getProcedure();
		
		// If the templating panel suits this procedure, the
		//  'to templating' button is shown.
		if (procedure.isPanelAppropriate(3))
		{
		    // No break: the loop keeps scanning, but the result only needs one match.
		    isTemplatingAppropriate = true;				
		}
	    }
	
	if ( isTemplatingAppropriate ) 
	{
	    addButton(mToTemplating);
	}


	// Applies the current preferences once the components exist.
	prefsChanged();

	setContents(main,
		    HelpSystem.getHelpSystem().makeHelpListener(4110));
    }


    /*****************************************************
     * Refresh the colors of the button
     */
    protected void refreshColors()
    {
	if(mToTemplating != null)
	{
	    mToTemplating.setForeground(OVPreferences.getTemplateColor());
	}  // if...

	if(mResultsPanel != null)
	{
	    mResultsPanel.refreshColors();
	} // if...
	// Subclass colours are refreshed before the superclass, and null checks allow this to run
	// before initialisation or after dispose.
	super.refreshColors();
    } // refreshColors()

} // MeasuringEditor
