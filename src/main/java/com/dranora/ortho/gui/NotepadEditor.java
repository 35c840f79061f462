package com.dranora.ortho.gui;

import com.dranora.env.typelists.ProcedureType;
import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVScrollPane;
import com.dranora.gui.customfields.CustomFields;
import com.dranora.gui.customfields.CustomFieldsPanel;
import com.dranora.gui.i18n.OVI18NButton;
import com.dranora.gui.i18n.OVI18NTextArea;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.ActionSet;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.series.Series;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * Simple editor to type stuff on the notepad
 */
public class NotepadEditor extends BasicEditor
{
    //////////////////////////////////////////
    // private fields

    private static final OVResourceBundle mResBundle
	= OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");

    /**
     * The panel showing the custom fields being edited.
     */
    private CustomFieldsPanel mCustomFieldsPanel = new CustomFieldsPanel();

    /**
     * The scroll-pane to display the custom fields
     */
    private transient OVScrollPane mScrollPane;

    /**
     * Whether initialised or not 
     */
    private transient boolean tInitalised = false;


    /**
     * Never read or written in the code shown.
     */
    private transient boolean tXMLLoaded = false;


    /**
     * The message to let the user know where to edit their custom fields.
     */
    private transient OVI18NTextArea mPathPrompt;


    //////////////////////////////////////////
    // constructors

    /*****************************************************
     * Create a default Notepad editor.
     */
    public NotepadEditor()
    {
        // 6100 is also the help ID used in initComponents.
        super(mResBundle.getString("Notepad"), 
	      6100, false );

	try
	{
	    // Components are built eagerly here, so mScrollPane exists before setCustomFields uses it.
	    initComponents();
	    this.setVisible(true);
	}
	catch(Exception ex)
	{
	    Log.reportException("Exception during SummaryReport Panel initialisation: ",
		ex);
	}
    }


    //////////////////////////////////////////
    // public methods

    /*****************************************************
     * Return the custom fields
     *
     * @return A CustomField object
     */
    public CustomFields getCustomFields()
    {
	return mCustomFieldsPanel.getCustomFields();
    } // getCustomField()


    /*****************************************************
     * Set the custom fields to be edited. 
     *
     * @param A CustomField object (not null)
     * @param True, if the custom fields are read-only
     */
    public void setCustomFields(CustomFields cots, boolean readOnly)
    {
	mCustomFieldsPanel.setCustomFields(cots);
	mCustomFieldsPanel.setEnabled( !readOnly );
	mScrollPane.scrollToTop();
	// Marks the fields as loaded so becomingVisible does not reload over the user's edits.
	tInitalised = true;
    } // setCustomFields()


    /*****************************************************
     * Clear the custom fields.  This will necessitate a reload from file.
     */
    public void clear()
    {
	mCustomFieldsPanel.clear();
	// The next becomingVisible reloads the form from file.
	tInitalised = false;
    } // clear()


    /******************************************************
     * Called when the editor becomes visible.
     */
    public void becomingVisible()
    {
	// Lookup order: procedure file in the main folder, then in the "Default" folder, then the
	// procedure-type file in main, then in Default, then an empty built-in set.
	if( tInitalised == false )
	{
	    CustomFields cots = null;

	    String procedureName = null;
	    String procedureTypeName = null;

	    ProsthesisSet prosthesisSet;

	    Procedure selectedProcedure = Procedure.NOT_SET;

	    // For each prosthesis...
	    for(Iterator prosthesisSetIterator = Series.getCurrentSeries().
		    getProsthesisSetList().iterator(); 
		prosthesisSetIterator.hasNext(); ) 
	    {
		// Get the prosthesis set 
		prosthesisSet = (ProsthesisSet) prosthesisSetIterator.next();
		
		// Always true on the first pass, so only the first prosthesis set's procedure is used;
		// with no sets it stays NOT_SET.
		if ( selectedProcedure == Procedure.NOT_SET )
		{
		    // Found one
		    selectedProcedure = 
			prosthesisSet.getUserSelection().getProcedure();
		    // Bail out
		    break;
		}
	    } // for()

	    // File name comes from the procedure's I18N name plus ".xml".
	    procedureName =  selectedProcedure.getI18NName() + ".xml";

	    // if we have a 'trauma' procedure type...
	    if ( selectedProcedure.
		 isProcedureTypeAppropriate(ProcedureType.TRAUMA) )
	    {
		// ... or 'reduction' procedure type
		procedureTypeName = ProcedureType.TRAUMA.getKey() + ".xml";
	    } 
	    else
	    {
		// ... or 'positioning' procedure type
		procedureTypeName = ProcedureType.ELECTIVE.getKey() + ".xml";
	    }

	    RemoteResource mainFolder 
		= RemoteServices.getNotesFormsFolder();

	    RemoteResource defaultsFolder
		= RemoteServices.getNotesFormsFolder( "Default" );

	    // Try procedureName in the client
	    if( cots == null )
	    {
		cots = loadCustomFields( mainFolder, procedureName );
	    } // if...

	    // Try procedureName in the defaults folder
	    if( cots == null )
	    {
		cots = loadCustomFields( defaultsFolder, procedureName );
	    } // if...
	    
	    // Try procedureTypeName in the client
	    if( cots == null )
	    {
		cots = loadCustomFields( mainFolder, procedureTypeName );
	    } // if...

	    // Try procedureTypeName in the defaults folder
	    if( cots == null )
	    {
		cots = loadCustomFields( defaultsFolder, procedureTypeName );
	    } // if...

	    // Just create a basic one.
	    if( cots == null )
	    {
		cots = new CustomFields( true );
	    } // if...
	    
	    // Always editable here, whichever source the fields came from.
	    setCustomFields( cots, false );

	    mPathPrompt.setText( mResBundle.getString("See_Prefs_For_File", 
	                         new Object[]{cots.getFileName()}) );

	} // if...

	// Set the current workflow stage
	Series.getCurrentSeries().setWorkFlowStage(Series.NOTEPAD);

	super.becomingVisible();
    } // becomingVisible()


    /*****************************************************
     * Load a set of custom fields
     *
     * @param The folder
     * @param The file name
     * @return A CustomFields object or null if unable to load
     *     a valid set of custom fields.
     */
    private CustomFields loadCustomFields( RemoteResource folder,
					   String fileName )
    {
	// The true flag is passed straight to getChild; what it selects is defined by RemoteResource.
	CustomFields cots = 
	    new CustomFields( folder.getChild(fileName, true),
			      false );

	// A file that is missing or does not parse yields null so the caller moves on to the next
	// candidate.
	if( !cots.hasXMLLoaded() )
	{
	    cots = null;
	} // if...
	
	return cots;
    } // loadCustomFields()


    //////////////////////////////////////////
    // private methods

    /*****************************************************
     * Initialise the editor's components.
     */    
    private void initComponents() throws Exception
    {
	mScrollPane
	    = new OVScrollPane(mCustomFieldsPanel,
			       javax.swing.ScrollPaneConstants
			       .VERTICAL_SCROLLBAR_ALWAYS,
			       javax.swing.ScrollPaneConstants
			       .HORIZONTAL_SCROLLBAR_AS_NEEDED);
	mScrollPane.setBorder(OVBorderFactory.createEmptyBorder());

	JPanel scrollarea = new JPanel();
	scrollarea.setLayout( new BorderLayout() );
	// One-pixel strut forming a thin separator above the scroll pane.
	Component box = Box.createVerticalStrut(1);
	box.setBackground(Color.LIGHT_GRAY);
	scrollarea.add(box,
		       BorderLayout.NORTH);
	scrollarea.add(mScrollPane,
		       BorderLayout.CENTER);

	mPathPrompt = new OVI18NTextArea();
	mPathPrompt.setFontType(OVFontFactory.SMALL_FONT,
				OVFontFactory.SMALL_FONT);
	mPathPrompt.setFocusable(false);
	mPathPrompt.setBorder(OVBorderFactory.createLineBorder());

	mPathPrompt.setText( mResBundle.getString("See_Prefs") );

	mPathPrompt.setToolTipText( mResBundle.getString("See_Prefs_Tooltip") );

	scrollarea.add(mPathPrompt,
		       BorderLayout.SOUTH);

	// Add to our panel via the standard mechanism
	setContents(scrollarea);

	OVI18NButton ok 
	    = new OVI18NButton( mResBundle.getString("OK") );
	ok.addActionListener( new OKActionListener() );
	this.addButton( ok );
	
	addMouseListener(HelpSystem.getHelpSystem()
			 .makeHelpListener(6100));
    } // initComponents()


    //////////////////////////////////////////
    // sub-classes

    private static class OKActionListener
	implements ActionListener
    {
	public void actionPerformed( ActionEvent ev )
	{
	    MainFrame frame 
		= MainFrame.getFrame();
	    // OK closes the notepad by removing the top curtain panel; edits stay in the panel's
	    // custom fields.
	    frame.popCurtainPanel();
	}
    }

    //////////////////////////////////////////
    // PanelInterface implementation.

    /*******************************************************
     * This editor has no back action, so the given one is ignored.
     */
    public void setBackAction(final ActionSet.SafeAction pAction)
    {
    }

    /*********************************************************
     * Part of the dispose contract. Dispose of the panel or scrap all
     * references.
     */
    public void dispose()
    {
	// After dispose, getCustomFields and setCustomFields throw because these fields are null.
	if( mCustomFieldsPanel != null )
	{
	    mCustomFieldsPanel.removeAll();
	    mCustomFieldsPanel = null;
	} // if...

	if( mScrollPane != null )
	{
	    mScrollPane.removeAll();
	    mScrollPane = null;
	} // if...

	super.dispose();
    } // dispose()
    
} // NotepadEditor
