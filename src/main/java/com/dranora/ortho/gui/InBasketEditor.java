/*
 * Builds the entry screen: a list of saved series, an optional outgoing queue of DICOM exports, a
 * patient details area, and a grid of buttons, each optional one created only when its feature
 * flag is on. The editor observes its list panels and acts on ExamListNotification messages: a
 * selection fills the patient details and refreshes the other list, while clear, send and
 * bring-local reset the details and disable the new series action. One instance is created lazily
 * by getInBasketEditor, and only after setUseInBasket has switched in-basket use on; scanForSeries
 * and rescan refresh the lists only while the panel is visible.
 */
package com.dranora.ortho.gui;

import com.dranora.gui.OVBorderFactory;
import com.dranora.ortho.env.DropImageReceiver;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.series.PatientDetails;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class to provide a list of all saved series and the option to open or create a new series.
 */
public class InBasketEditor extends BasicEditor implements Observer
{
    /**
     * Supplies every caption and tooltip built in initComponents.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");
    
    // Major panels
    private PatientDetailsPanel        mPatientDetails;
    
    /**
     * Always created; repainted whenever its action's enabled state changes, so the change shows
     * at once.
     */
    private JButton                    mNewSeriesButton;
    /**
     * This and the buttons down to mQueryRetrieveButton stay null unless their feature flag is
     * set, so the layout code checks each before adding it.
     */
    private JButton                    mOpenButton;
    private JButton                    mWebPACSButton;
    private JButton                    mImportButton;
    private JButton                    mQueryCDButton;
    private JButton                    mQueryFolderButton;
    private JButton                    mQueryRetrieveButton;
    private JButton                    mRescanButton;
    /**
     * Always created; the in-basket list whose notifications this editor observes.
     */
    private SeriesListPanel            mSeriesListPanel;
    
    // Panel for dicom exports
    private SeriesListPanel            mOutgoingListPanel;
    
    /**
     * Defaults to false, so getInBasketEditor returns null until setUseInBasket enables it.
     */
    private static boolean mUseInBasket;
    /**
     * Lazily created single instance; once set it is returned even if mUseInBasket later becomes
     * false.
     */
    private static InBasketEditor   mInBasketEditor;
    
    public InBasketEditor()
    {
        super(mResBundle.getString("In_Basket"), 1001, true);
        
        try
        {
            initComponents();
            
            // Identify which components can receive dropped image directories
            DropImageReceiver.registerComponents(this);
            
            setVisible(true);
        }
        catch(Exception e)
        {
            Log.reportException("Exception during In Basket initialisation.", e);
        }
    }
    
    /**
     * One-shot mode overrides the feature flag: useInBasket true with oneShotMode true gives
     * false, and only useInBasket true with oneShotMode false enables the editor.
     */
    public static void setUseInBasket(boolean oneShotMode) {
        mUseInBasket = OVFeatureManager.useInBasket() && !oneShotMode;
    }

    public static boolean useInBasket() {
      return mUseInBasket;
    }

    public static InBasketEditor getInBasketEditor() {
      // The first call builds the whole panel and makes it visible, so it carries that cost.
      if (mInBasketEditor == null && useInBasket()) {
        mInBasketEditor = new InBasketEditor();
      }
      return mInBasketEditor;
    }

    public static boolean scanForSeries() {
      // Returns true whenever an editor exists, even if rescan then does nothing because the panel
      // is hidden; mInBasketEditor is non-null here because getInBasketEditor has just returned
      // it.
      if (getInBasketEditor() != null) {
        mInBasketEditor.rescan();
        return true;
      }
      return false;
    }

    public void rescan()
    {
      // A hidden panel is not refreshed; becomingVisible calls rescan again when the panel is
      // shown.
      if (isPanelVisible())
      {
        fillInBasket();
        if (mOutgoingListPanel != null) mOutgoingListPanel.refresh();

        // Disable new series until a series is selected again
        Action newSeriesAction = Environment.getActions().getNewSeriesAction();
        // fillInBasket has cleared the patient details, so the shared new series action is
        // disabled to match the empty selection.
        newSeriesAction.setEnabled(false);
        mNewSeriesButton.repaint();
      }
    }
    
    /**
     * Details and exam menu are reset before the superclass runs; rescan comes after
     * super.becomingVisible and acts only when isPanelVisible is true.
     */
    public void becomingVisible()
    {
        mPatientDetails.setContents(null);
        
        // Ensure the main menu is reset.
        MainFrame.getFrame().resetExamMenu();
        
        super.becomingVisible();
        
        rescan();
        
        // Each list panel is then told it is visible; the outgoing panel exists only when network
        // exports are enabled.
        mSeriesListPanel.becomingVisible();
        if (mOutgoingListPanel != null) mOutgoingListPanel.becomingVisible();
        
    }
    
    public void becomingInvisible()
    {
        // The superclass runs first here, then the list panels, the opposite order from
        // becomingVisible.
        super.becomingInvisible();
        
        mSeriesListPanel.becomingInvisible();
        if (mOutgoingListPanel != null) mOutgoingListPanel.becomingInvisible();
    }
    
    /**
     * Being final, no subclass can move this editor to the right-hand side.
     */
    public final boolean displayOnRightHandSide()
    {
        return false;    
    }
    
    public void update(Observable o, Object arg)
    {
        // Notifications of any other type skip the switch but still reset the status bar at the
        // end.
        if( arg instanceof ExamListNotification)
        {
            ExamListNotification notify = (ExamListNotification)arg;
            
            SeriesListPanel panel = notify.getPanel();
            
            Action newSeriesAction = Environment.getActions().getNewSeriesAction();
            
            switch( notify.getOperation())
            {
                // Clearing the selection empties the details and disables new series, as no series
                // is chosen.
                case ExamListNotification.CLEAR:
                    mPatientDetails.setContents(null);
                    newSeriesAction.setEnabled( false);
                    mNewSeriesButton.repaint();
                    break;
                    
                case ExamListNotification.SELECT:
                    // A selection shows that patient's details and refreshes only the list the
                    // notification did not come from; the new series action is not changed here.
                    PatientDetails patDetails = notify.getPatientDetails();
                    mPatientDetails.setContents( patDetails);
                    
                    //Update the other panel on selection only
                    refreshOtherPanel( panel);
                    break;
                    
                // SEND falls through to BRING_LOCAL: both refresh both lists and reset the details
                // and the new series action as for CLEAR.
                case ExamListNotification.SEND:
                case ExamListNotification.BRING_LOCAL:
                    mSeriesListPanel.refresh();
                    if (mOutgoingListPanel != null) mOutgoingListPanel.refresh();
                    
                    mPatientDetails.setContents(null);
                    newSeriesAction.setEnabled( false);
                    mNewSeriesButton.repaint();
                    break;
                    
            }
        }
        
        // Runs for every notification, matched or not.
        MainFrame.getStatusBar().reset2Idle();
    }
    
    /**
     * Refresh the list panel not affected by the current ExamListNotification
     * 
     * @param panel the panel the notification came from
     */
    private void refreshOtherPanel( SeriesListPanel panel)
    {
        // Matches on the concrete panel class: a notification from the in-basket list refreshes
        // the outgoing list and the reverse; a panel of any other class refreshes nothing.
        if( panel instanceof InBasketSeriesListPanel )
        {
            //Inform the other panel
            if( mOutgoingListPanel != null) mOutgoingListPanel.refresh();
        }
        else if( panel instanceof OutgoingQueueListPanel)
        {
            // Refresh the other panel
            if( mSeriesListPanel != null) mSeriesListPanel.refresh();
        }
    }
    
    /**
     * Refreshes the lists, clears the details and resets the status bar, but leaves the new series
     * action alone; rescan disables it afterwards.
     */
    private void fillInBasket()
    {
        //Refresh the list panel.
        mSeriesListPanel.refresh();
        if (mOutgoingListPanel != null) mOutgoingListPanel.refresh();
        
        //Clear the patient details panel
        mPatientDetails.setContents( null);
        
        //No status messages by default
        MainFrame.getStatusBar().reset2Idle();
        
    }
    
    private void initComponents() throws Exception
    {
        // //////////////////////////////////////////////////////////////////////
        // //////////////////////////////////////////////////////////////////////
        // DEFINE ALL PANELS HERE
        // //////////////////////////////////////////////////////////////////////
        // //////////////////////////////////////////////////////////////////////
        
        //Panel displaying the In Basket
        mSeriesListPanel = new InBasketSeriesListPanel();
        // Registering here routes the list's ExamListNotification messages to update.
        mSeriesListPanel.addObserver( this);
        
        //Panel displaying the outgoing dicom exports
        if(OVFeatureManager.doDicomNetworkExports())
        {
            // Only created when network exports are enabled; every later use checks for null.
            mOutgoingListPanel = new OutgoingQueueListPanel();
            mOutgoingListPanel.addObserver( this);
        }
        
        // Created even when displayPatientDetails is false, since update, becomingVisible and
        // fillInBasket call setContents on it without a null check.
        mPatientDetails = new PatientDetailsPanel(1030);
        
        // //////////////////////////////////////////////////////////////////////
        // //////////////////////////////////////////////////////////////////////
        // DEFINE ALL COMPONENTS HERE
        // //////////////////////////////////////////////////////////////////////
        // //////////////////////////////////////////////////////////////////////
        
        // new patient
        Action action = Environment.getActions().getNewSeriesAction();
        // The shared new series action starts disabled, as no series is selected yet.
        action.setEnabled( false);
        mNewSeriesButton = new JButton(action);
        mNewSeriesButton.setToolTipText(mResBundle.getString("Click_to_open_the"));
        mNewSeriesButton.setMinimumSize(new HDimension(140, 30));
        mNewSeriesButton.setPreferredSize(new HDimension(140, 30));
        
        // Open a series or file
        if(OVFeatureManager.doBrowse())
        {
            action = Environment.getActions().getOpenSeriesAction();
            mOpenButton = new JButton(action);
            mOpenButton.setToolTipText(mResBundle.getString("Click_this_to_open_an"));
            mOpenButton.setMinimumSize(new HDimension(160, 30));
            mOpenButton.setPreferredSize(new HDimension(160, 30));
       }
        
        // WebPACS viewer
        if(OVFeatureManager.hasWebPACSViewer())
        {   
            action = Environment.getActions().getBrowsePACSWebViewerAction();
            mWebPACSButton = new JButton(action);
            mWebPACSButton.setToolTipText(mResBundle.getString( "Click_this_for_the_webPACS", new Object[]{OVFeatureManager.getWebPACSViewerName()}) );
            mWebPACSButton.setMinimumSize(new HDimension(160, 30));
            mWebPACSButton.setPreferredSize(new HDimension(160, 30));
        }
        
        // Query folder on file system
        if(OVFeatureManager.doQueryFolder())
        {
            // Query folder and import are exclusive: import is offered only when query folder is
            // off, so at most one of mQueryFolderButton and mImportButton exists.
            action = Environment.getActions().getQueryFolderAction();
            mQueryFolderButton = new JButton(action);
            mQueryFolderButton.setToolTipText(mResBundle.getString("Click_this_to_query_folder"));
            mQueryFolderButton.setMinimumSize(new HDimension(160, 30));
            mQueryFolderButton.setPreferredSize(new HDimension(160, 30));
        }
        // Otherwise offer dicom import
        else if (OVFeatureManager.useDicomImport())
        {
            action = Environment.getActions().getImportAction();
            mImportButton = new JButton(action);
            mImportButton.setToolTipText(mResBundle.getString("Click_this_to_import"));
            mImportButton.setMinimumSize(new HDimension(160, 30));
            mImportButton.setPreferredSize(new HDimension(160, 30));
        }
        
        // Query CD
        if(OVFeatureManager.doQueryCD())
        {
            action = Environment.getActions().getQueryCDAction();
            mQueryCDButton = new JButton(action);
            mQueryCDButton.setToolTipText(mResBundle.getString("Click_this_to_query_cd"));
            mQueryCDButton.setMinimumSize(new HDimension(160, 30));
            mQueryCDButton.setPreferredSize(new HDimension(160, 30));
        }
        // Query retrieve depends on its own flag alone, so any mix of the query buttons can
        // appear.
        if(OVFeatureManager.doQueryRetrieve())
        {
            action = Environment.getActions().getQueryRetrieveAction();
            mQueryRetrieveButton = new JButton(action);
            mQueryRetrieveButton.setToolTipText(mResBundle.getString("Click_this_to_query"));
            mQueryRetrieveButton.setMinimumSize(new HDimension(160, 30));
            mQueryRetrieveButton.setPreferredSize(new HDimension(160, 30));
         }
         
        // Add refresh/rescan button
        action = Environment.getActions().getRescanAction();
        // Rescan is always present and uses the shared rescan action.
        mRescanButton = new JButton( action);
        mRescanButton.setToolTipText(mResBundle.getString("Refresh_the_contents"));
        mRescanButton.setMinimumSize(new HDimension(160, 30));
        mRescanButton.setPreferredSize(new HDimension(160, 30));
        
        // //////////////////////////////////////////////////////////////////////
        // //////////////////////////////////////////////////////////////////////
        // PUT ALL PANELS TOGETHER HERE!!!
        // //////////////////////////////////////////////////////////////////////
        // //////////////////////////////////////////////////////////////////////
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setPreferredSize(new HDimension(300, 100));
        
        // The new series button fills column 0 across rows 0 to 5, each optional button has a
        // fixed row from 0 to 5 in column 1, and rescan sits at row 6. One constraints object is
        // reused because GridBagLayout.setConstraints keeps its own copy for each component.
        GridBagLayout gridbag = new GridBagLayout();
        buttonPanel.setLayout(gridbag);
        GridBagConstraints c = new GridBagConstraints();
        // Fill BOTH with weights of 1 lets every button stretch to share the panel's extra space
        // in both directions.
        c.fill = GridBagConstraints.BOTH;
        c.ipady = 0;
        c.ipadx = 0;
        c.insets = new Insets(2, 2, 2, 2);
        c.weighty = 1.0;
        c.weightx = 1.0;
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 0;
        // gridheight is 6 only for the new series button and goes back to 1 straight after, so
        // every later button takes a single cell.
        c.gridheight = 6;
        c.anchor = GridBagConstraints.NORTHWEST;
        gridbag.setConstraints(mNewSeriesButton, c);
        buttonPanel.add(mNewSeriesButton);
        c.gridheight = 1;
        
        if(mOpenButton != null)
        {
            c.gridx = 1;
            c.gridy = 0;
            c.anchor = GridBagConstraints.NORTHEAST;
            gridbag.setConstraints(mOpenButton, c);
            buttonPanel.add(mOpenButton);
        }
        
        if (mWebPACSButton != null)
        {
            c.gridx = 1;
            c.gridy = 1;
            c.anchor = GridBagConstraints.SOUTHWEST;
            gridbag.setConstraints(mWebPACSButton, c);
            buttonPanel.add(mWebPACSButton);
        }
        
        if(mImportButton != null)
        {
            c.gridx = 1;
            c.gridy = 2;
            c.anchor = GridBagConstraints.SOUTHWEST;
            gridbag.setConstraints(mImportButton, c);
            buttonPanel.add(mImportButton);
        }
        if(mQueryFolderButton != null)
        {
            c.gridx = 1;
            c.gridy = 3;
            c.anchor = GridBagConstraints.SOUTHWEST;
            gridbag.setConstraints(mQueryFolderButton, c);
            buttonPanel.add(mQueryFolderButton);
        }
        if(mQueryCDButton != null)
        {
            c.gridx = 1;
            c.gridy = 4;
            c.anchor = GridBagConstraints.SOUTHWEST;
            gridbag.setConstraints(mQueryCDButton, c);
            buttonPanel.add(mQueryCDButton);
        }
        if(mQueryRetrieveButton != null)
        {
            c.gridx = 1;
            c.gridy = 5;
            c.anchor = GridBagConstraints.SOUTHWEST;
            gridbag.setConstraints(mQueryRetrieveButton, c);
            buttonPanel.add(mQueryRetrieveButton);
        }
        // Row 6 lies below the six rows the new series button spans, so rescan stays last
        // whichever optional buttons are absent.
        c.gridx = 1;
        c.gridy = 6;
        c.anchor = GridBagConstraints.SOUTHEAST;
        gridbag.setConstraints(mRescanButton, c);
        buttonPanel.add(mRescanButton);
        
        // Buttons go at the top, the in-basket list fills the centre, and a bottom panel holds the
        // outgoing queue above the patient details, each only when its flag is on.
        JPanel master = new JPanel();
        master.setLayout(new BorderLayout());
        master.add(buttonPanel, BorderLayout.NORTH);
        master.add(mSeriesListPanel, BorderLayout.CENTER);

        JPanel listPanel= new JPanel();
        listPanel.setLayout( new BorderLayout());
        
        if (mOutgoingListPanel != null)
        {
            // The outgoing queue gets a fixed preferred height in the north slot, leaving the
            // centre to the patient details.
            mOutgoingListPanel.setPreferredSize( new HDimension( 100, 120));
            listPanel.add( mOutgoingListPanel, BorderLayout.NORTH);
        }
        if(OVFeatureManager.displayPatientDetails())
        {
            //Add the patient details panel if necessary
            listPanel.add( mPatientDetails, BorderLayout.CENTER);
        }
        master.add( listPanel, BorderLayout.SOUTH);
        
        //Add the out basket button if necessary
        if( OVFeatureManager.useOutBasket())
        {
            // The out basket button goes to the editor's own button row through addButton, not
            // into the grid, and its caption replaces the action's name.
            JButton switchOutBasket = new JButton( Environment.getActions().getOpenOutBasketAction());
            switchOutBasket.setText(mResBundle.getString("Out_Basket"));
            addButton( switchOutBasket);
        }
        
        // //////////////////////////////////////////////////////////////////////
        // //////////////////////////////////////////////////////////////////////
        // ADD TO MAIN PANEL
        // //////////////////////////////////////////////////////////////////////
        // //////////////////////////////////////////////////////////////////////
        setContents(master);
        // Ensure that whenever the content pane is clicked the correct help
        // panel is loaded.
        this.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(1001));
    }
    
    /**
     * Builds a titled placeholder panel whose label and tooltip share one resource key, with its
     * own help listener.
     */
    private JPanel createWorkInProgressPanel()
    {
        JPanel wipPanel = new JPanel();
        wipPanel.setPreferredSize(new HDimension(300, 50));
        wipPanel.setBorder(OVBorderFactory.createTitledBorder(mResBundle.getString("Work_In_Progress")));
        wipPanel.setLayout(new BorderLayout());
        wipPanel.add(new JLabel(mResBundle.getString("Only_available_in_ovpro")));
        wipPanel.setToolTipText(mResBundle.getString("Only_available_in_ovpro"));
        wipPanel.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(1020));
        return wipPanel;
    }
}
