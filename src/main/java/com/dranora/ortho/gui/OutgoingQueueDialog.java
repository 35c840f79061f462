/*
 * Shows the queue of files waiting to be sent, as handled by DicomOutgoing, with bulk buttons
 * along the bottom and per-selection buttons at the side. The dialog observes its list panel, and
 * selection notifications turn the Delete and Bring local buttons on or off. Each action listener
 * holds the dialog, calls DicomOutgoing or the list panel, and then refreshes the list. The bulk
 * actions show a busy cursor while they run. Both the window close box and the Close button go
 * through doClose, which asks for confirmation when the dialog was opened on exit and files are
 * still unsent.
 */
package com.dranora.ortho.gui;

import com.dranora.dicomservices.DicomOutgoing;
import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Dialog that holds the details of images that are in process of being moved to other machines.
 */
public class OutgoingQueueDialog extends OVDialogs implements Observer {
 	////Constants
    private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.gui.ResBundle");
    /**
     * These sizes are applied once, in the constructor.
     */
    private static int DIALOG_WIDTH = 600;
    private static int DIALOG_HEIGHT = 400;
    /**
     * Each pair of keys names a resource-bundle entry: one for the button text and one for its
     * tooltip, both resolved in addButton.
     */
    private static final String HELP_BUTTON = "queue_help_button";
    private static final String HELP_BUTTON_TOOLTIP = "queue_help_button_tooltip";
    private static final String DELETE_ALL_BUTTON = "queue_delete_all_button";
    private static final String DELETE_ALL_BUTTON_TOOLTIP = "queue_delete_all_button_tooltip";
    private static final String RETRY_ALL_BUTTON = "queue_retry_all_button";
    private static final String RETRY_ALL_BUTTON_TOOLTIP = "queue_retry_all_button_tooltip";
    private static final String BRING_ALL_LOCAL_BUTTON = "queue_bring_all_local_button";
    private static final String BRING_ALL_LOCAL_BUTTON_TOOLTIP = "queue_bring_all_local_button_tooltip";
    private static final String DELETE_BUTTON = "queue_delete_button";
    private static final String DELETE_BUTTON_TOOLTIP = "queue_delete_button_tooltip";
    private static final String BRING_LOCAL_BUTTON = "queue_bring_local_button";
    private static final String BRING_LOCAL_BUTTON_TOOLTIP = "queue_bring_local_button_tooltip";
    private static final String CLOSE_BUTTON = "queue_close_button";
    private static final String CLOSE_BUTTON_TOOLTIP = "queue_close_button_tooltip";

    private JPanel mMainPanel;
    private OutgoingQueueListPanel mOutgoingListPanel;
    private JButton mDeleteButton;
    private JButton mBringLocalButton;
    private boolean mExiting;

	/**
	 * modal is passed to the superclass. exiting decides only whether doClose may ask before
	 * closing.
	 */
	public OutgoingQueueDialog(boolean modal, boolean exiting) {
		super(MainFrame.getFrame(), modal);
		mExiting = exiting;
		setTitle(mResBundle.getString("Outgoing_queue_title"));
		setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
		// The dialog is placed 60 pixels right of and below the parent window's top-left corner.
		setLocation(this.getParent().getBounds().x +60, this.getParent().getBounds().y +60);
		initComponents();
	}
	
    ////Implementation
    private void initComponents()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        
        mMainPanel = new JPanel();
        mMainPanel.setLayout(new BorderLayout());
        
        mOutgoingListPanel = new OutgoingQueueListPanel();
        mOutgoingListPanel.addObserver(this);
        mOutgoingListPanel.hideWhenEmpty(false);
        mMainPanel.add(mOutgoingListPanel);
        
        // horizontally placed: mMainPanel on left, side buttons on right
        JPanel topPanel = new JPanel(); 
        topPanel.setLayout(new BoxLayout( topPanel, BoxLayout.X_AXIS));
        topPanel.setBorder(OVBorderFactory.createLineBorder(1));
        topPanel.add(mMainPanel, BorderLayout.WEST);
        topPanel.add(createSideContainer(), BorderLayout.EAST);
        panel.add(topPanel, BorderLayout.CENTER);
        
        // bottom button row
        panel.add(createBottomContainer(), BorderLayout.SOUTH);
        
        setPanel(panel); 
        // Closing the window does nothing by itself. windowClosing routes it through doClose,
        // which can refuse to close.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowListener()
			{
		
				public void windowActivated(WindowEvent e) {}// not interested
				public void windowDeactivated(WindowEvent e) {}// not interested
				public void windowIconified(WindowEvent e) {}// not interested
				public void windowDeiconified(WindowEvent e) {}// not interested
				public void windowOpened(WindowEvent e) {} // not interested
				public void windowClosed(WindowEvent e) {} // not interested
				
				public void windowClosing(WindowEvent e)
				{
					doClose();
				}
			});

        // Fills the list once, when the dialog is built.
        mOutgoingListPanel.refresh();
     }
    
    private Container createBottomContainer() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout( new BoxLayout(buttonPanel, BoxLayout.X_AXIS) );;

        JButton helpButton = addButton(HELP_BUTTON, HELP_BUTTON_TOOLTIP, new HelpAction(),false);
        // All the bulk buttons are created here, even the bring-all-local button, which is added
        // below only under a feature condition.
        JButton deleteAllButton = addButton(DELETE_ALL_BUTTON, DELETE_ALL_BUTTON_TOOLTIP, new DeleteAllAction(this), false);
        JButton retryAllButton = addButton(RETRY_ALL_BUTTON, RETRY_ALL_BUTTON_TOOLTIP, new RetryAllAction(this), false);
        JButton bringAllLocalButton = addButton(BRING_ALL_LOCAL_BUTTON, 
        							BRING_ALL_LOCAL_BUTTON_TOOLTIP, 
        							new BringAllLocalAction(this), 
        							false);
        JButton closeButton = addButton(CLOSE_BUTTON, CLOSE_BUTTON_TOOLTIP, new CloseAction(this),false);

        buttonPanel.add(helpButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add( deleteAllButton );
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add( retryAllButton );
        // The check compares string contents, ignoring case, as the feature set accepts the value.
        if ( "UserControl".equalsIgnoreCase(OVFeatureManager.getCommittedDataSendType())
        		|| "UserControl".equalsIgnoreCase(OVFeatureManager.getSavedDataSendType()) ) {
            // Bring-all-local is shown only when either the committed or the saved send type is
            // UserControl.
            buttonPanel.add(Box.createHorizontalStrut(10));
            buttonPanel.add(bringAllLocalButton);
        }
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add( closeButton );
        buttonPanel.add(Box.createHorizontalStrut(10));

        return buttonPanel;
    }
    
    private Container createSideContainer() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout( new BoxLayout(buttonPanel, BoxLayout.Y_AXIS) );;

        // make all side buttons of equal size
        mDeleteButton = addButton(DELETE_BUTTON, DELETE_BUTTON_TOOLTIP, new DeleteAction(this), false);
        // Both side buttons end up with one size. It starts as Delete's preferred size and is
        // replaced by Bring local's size when that button is wider. setSize copies the height too,
        // so Delete at 80x25 and Bring local at 120x26 both become 120x26.
        Dimension maxPreferredSize = mDeleteButton.getPreferredSize();
        mBringLocalButton = addButton(BRING_LOCAL_BUTTON, BRING_LOCAL_BUTTON_TOOLTIP, new BringLocalAction(this), false);
        Dimension preferredButtonSize = mBringLocalButton.getPreferredSize();
        if (preferredButtonSize.getWidth() > maxPreferredSize.getWidth()) {
        	maxPreferredSize.setSize(preferredButtonSize);
        }
        // Setting the minimum, maximum and preferred size to the same value stops BoxLayout from
        // stretching or shrinking either button.
        mDeleteButton.setMaximumSize(maxPreferredSize);
        mDeleteButton.setMinimumSize(maxPreferredSize);
        mDeleteButton.setPreferredSize(maxPreferredSize);
        mBringLocalButton.setMaximumSize(maxPreferredSize);
        mBringLocalButton.setMinimumSize(maxPreferredSize);
        mBringLocalButton.setPreferredSize(maxPreferredSize);

        // initial state: allow the following buttons only after selection in list
        mDeleteButton.setEnabled(false);
        mBringLocalButton.setEnabled(false);

        buttonPanel.add( Box.createVerticalStrut(8) );
        buttonPanel.add( mDeleteButton );
        // This is the same UserControl test as the bottom row, so Bring local appears at the side
        // only when Bring all local appears at the bottom.
        if ( "UserControl".equalsIgnoreCase(OVFeatureManager.getCommittedDataSendType())
        		|| "UserControl".equalsIgnoreCase(OVFeatureManager.getSavedDataSendType()) ) {
            buttonPanel.add(Box.createVerticalStrut(8));
            buttonPanel.add(mBringLocalButton);
        }
        buttonPanel.add( Box.createVerticalGlue() ); // vertically: place all buttons at top
        return buttonPanel;
    }

    /**
     * buttonText and helpButtonText are resource keys, not display text. bold switches to the
     * standard bold font, though every caller here passes false.
     */
    private static JButton addButton(String buttonText, String helpButtonText,
    								   ActionListener listener, boolean bold)
    {
        JButton button = new JButton();
        button.setText(mResBundle.getString(buttonText));
        if (bold) {
            button.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
        }
        button.setToolTipText(mResBundle.getString(helpButtonText));
        button.addActionListener(listener);
        return button;
    }


	////Actions
    private boolean doClose()
    {
    	// The dialog closes at once when it was not opened on exit or when no files remain unsent.
    	// Otherwise the user must confirm. For example, with exiting true and 3 files unsent,
    	// declining keeps the dialog open and returns false.
    	boolean closed = false;
    	if (!mExiting || DicomOutgoing.filesNotSent() <= 0){
    		close();
    		closed= true;
    	} else {
    		boolean okToClose = MainFrame.getFrame().userConfirms(mResBundle.getString("files_still_left"));
    		if(okToClose ){
    			close();
    			closed = true;
    		}
    	}
    	return closed;
    }


	/**
	 * CLEAR turns both side buttons off. Other operations leave them unchanged. The Bring local
	 * button's state is updated even when it was never added to the panel.
	 */
	public void update(Observable o, Object arg) {
        if (arg instanceof ExamListNotification) {
            ExamListNotification notify = (ExamListNotification)arg;
            // The panel comes from the notification, so the selection test reads the panel that
            // sent it.
            SeriesListPanel panel = notify.getPanel();
            switch (notify.getOperation()) {
                case ExamListNotification.CLEAR:
                    mDeleteButton.setEnabled(false);
                    mBringLocalButton.setEnabled(false);
                    break;
                case ExamListNotification.SELECT:
                	// SELECT can mean either a selection or a deselection, so the buttons
                	// follow the panel's current selection state.
                	if (panel.itemSelected()) {
                        mDeleteButton.setEnabled(true);
                        mBringLocalButton.setEnabled(true);
                	} else {
                        mDeleteButton.setEnabled(false);
                        mBringLocalButton.setEnabled(false);
                	}
                    break;
                default:
                    break;
            }
        }
	}

	private static class HelpAction implements ActionListener
    {
	    public void actionPerformed(ActionEvent e)
	    {
	        HelpSystem.getHelpSystem().displayHelpScreen(12004);
	    }
    }
    
    private static class DeleteAllAction implements ActionListener
    {
    	private OutgoingQueueDialog mParentOutgoingQueueDialog;
    	public DeleteAllAction(OutgoingQueueDialog outgoingQueueDialog)
        {
    		mParentOutgoingQueueDialog = outgoingQueueDialog;
        }
        public void actionPerformed(ActionEvent e)
        {
            // The busy cursor is shown on the dialog's root pane. It is interrupted in finally, so
            // it stops even if the delete throws.
            TimePassing cursorSpinner = new TimePassing(mParentOutgoingQueueDialog.mMainPanel.getRootPane());
            cursorSpinner.start();
            try {
 	            DicomOutgoing.getDicomOutgoing();
	            DicomOutgoing.deleteAllFiles();
	            // The list is refreshed after the queue has been emptied, so it no longer shows
	            // removed files.
	            mParentOutgoingQueueDialog.mOutgoingListPanel.refresh();
            }
            finally {
            	cursorSpinner.interrupt();
            }
        }
    }
    
    private static class BringAllLocalAction implements ActionListener
    {
    	private OutgoingQueueDialog mParentOutgoingQueueDialog;

    	public BringAllLocalAction(OutgoingQueueDialog outgoingQueueDialog)
        {
    		mParentOutgoingQueueDialog = outgoingQueueDialog;
        }
        public void actionPerformed(ActionEvent e)
        {
            TimePassing cursorSpinner = new TimePassing(mParentOutgoingQueueDialog.mMainPanel.getRootPane());
            cursorSpinner.start();
            try {
 	            DicomOutgoing.getDicomOutgoing();
	            // This moves every queued file back locally, then rebuilds the list. The busy
	            // cursor is handled the same way as for delete all.
	            DicomOutgoing.bringAllFilesLocal();
	            mParentOutgoingQueueDialog.mOutgoingListPanel.refresh();
            }
            finally {
            	cursorSpinner.interrupt();
            }
        }
    }
    
    private static class RetryAllAction implements ActionListener
    {
    	private OutgoingQueueDialog mParentOutgoingQueueDialog;

    	public RetryAllAction(OutgoingQueueDialog outgoingQueueDialog)
        {
    		mParentOutgoingQueueDialog = outgoingQueueDialog;
        }
        public void actionPerformed(ActionEvent e)
        {
            TimePassing cursorSpinner = new TimePassing(mParentOutgoingQueueDialog.mMainPanel.getRootPane());
            cursorSpinner.start();
            try {
            	// clearQueue is called on the shared instance, unlike the static calls in the
            	// other bulk actions. The list is then refreshed so retried files drop out or
            	// remain as the queue now holds them.
            	DicomOutgoing outgoing = DicomOutgoing.getDicomOutgoing();
            	outgoing.clearQueue(true,30);
            	mParentOutgoingQueueDialog.mOutgoingListPanel.refresh();
            }
            finally {
            	cursorSpinner.interrupt();
            }
        }
    }
    private static class BringLocalAction implements ActionListener
    {
    	private OutgoingQueueDialog mParentOutgoingQueueDialog;

    	public BringLocalAction(OutgoingQueueDialog outgoingQueueDialog)
        {
    		mParentOutgoingQueueDialog = outgoingQueueDialog;
        }
        public void actionPerformed(ActionEvent e)
        {
        	// This acts on the current selection with no busy cursor, then refreshes the list. The
        	// button is enabled only while update reports a selection.
        	mParentOutgoingQueueDialog.mOutgoingListPanel.bringSelectedLocal();
        	mParentOutgoingQueueDialog.mOutgoingListPanel.refresh();
        }
    }

    private static class DeleteAction implements ActionListener
    {
    	private OutgoingQueueDialog mParentOutgoingQueueDialog;

    	public DeleteAction(OutgoingQueueDialog outgoingQueueDialog)
        {
    		mParentOutgoingQueueDialog = outgoingQueueDialog;
        }
        public void actionPerformed(ActionEvent e)
        {
        	// The selected entry is deleted and the list rebuilt. The refresh sends no
        	// notification from this code, so the side buttons keep their state until the panel
        	// reports again.
        	mParentOutgoingQueueDialog.mOutgoingListPanel.deleteSelectedItem();
        	mParentOutgoingQueueDialog.mOutgoingListPanel.refresh();
        }
    }

    private static class CloseAction implements ActionListener
    {
    	private OutgoingQueueDialog mParentOutgoingQueueDialog;

    	public CloseAction(OutgoingQueueDialog outgoingQueueDialog)
        {
    		mParentOutgoingQueueDialog = outgoingQueueDialog;
        }
        public void actionPerformed(ActionEvent e)
        {
        	// The Close button uses the same confirmation path as closing the window.
        	mParentOutgoingQueueDialog.doClose();
        }
    }
}
