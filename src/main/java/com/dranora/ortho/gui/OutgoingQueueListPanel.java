package com.dranora.ortho.gui;

import com.dranora.dicomservices.DicomOutgoing;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.series.ExaminationStorage;
import com.dranora.ortho.series.SeriesList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * This is a panel which represents a list of items in the panels.
 */
public class OutgoingQueueListPanel
	extends SeriesListPanel
{
	
	private static final OVResourceBundle

		mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");
	private static final ResourceBundle mImgBundle = ResourceBundle.getBundle
	(
		"com.dranora.ortho.gui.ResImages"
	);
	private static final int
	
		TIMEOUT_CHECK_TIME			= 5000;
	private SeriesList
	
		mSeriesList;
	private Timer
	
		mTimer;
	private boolean
	
		mHideIfEmpty;
	private DicomOutgoing.OutgoingQueueStatus 
    mQueueStatus = null ;
	
	/**
	 * Constructor.
	 */
	public OutgoingQueueListPanel()
	{
		// The panel starts with no statuses; the timer is created here but first started only by
		// refresh().
		super(mResBundle.getString("Outgoing_List"), 7300);
		mHideIfEmpty = true;
		mSeriesList = new SeriesList();
		createTimer();
	}
	
	public void dispose()
    {
		// The timer is stopped and dropped here; becomingInvisible() and refresh() both use
		// mTimer, so neither should run after this.
		if (mTimer != null)
		{
			mTimer.stop();
		}
		mTimer = null;
    }
	/**
	 * Deletes every ExaminationStorage in the last scanned list, then rebuilds the table; other
	 * item types in the list are left alone.
	 */
	public void deleteAllInList()
	{
	    Object obj ;
	    ExaminationStorage storage ;
		// try and delete from the storage directory.
		Iterator i = mSeriesList.iterator();
		while(i.hasNext())
		{
            obj = i.next();
			if (obj instanceof ExaminationStorage)
			{
			    storage = (ExaminationStorage)obj ;
			    // The deleteSeries deletes the entire exam and sub structure.
                storage.deleteSeries();
			}
		}
		
		refreshTable();
	}
	
	public void becomingVisible()
	{
		refresh();
	}
	
	public void becomingInvisible()
	{
		mTimer.stop();
	}

	/**
	 * Refresh the list.
	 */
	public void refresh()
	{
	    ExaminationStorage storage;
	    SeriesList.SeriesListItem item;
	    
		// Let's rebuild the table.
		clearModel();
		RemoteResource[] resourceList = getResourceList();
        mSeriesList.scan(resourceList);
        
        // The status snapshot must be taken before the loop below, which reads each exam's status
        // from it by the name of its series folder. The timer later asks this same snapshot
        // whether the queue has changed.
        mQueueStatus = CheckStatuses();
		
		Iterator i = mSeriesList.iterator();
		while(i.hasNext())
		{
		    item = (SeriesList.SeriesListItem)i.next();
		    // Only DICOM items are shown; other items from the scan are skipped.
		    if (item.isDicom())
		    {
        		storage = (ExaminationStorage)item;
        		// set the send status of the storage.
				storage.setSendStatus(mQueueStatus.getStatus(storage.getSeriesPath().getName())) ;
        		addItem(new OutgoingListEntry(storage, this));
		    }
		}
		// When the panel is hidden the timer is stopped as well.
		if (!this.hasEntries() && mHideIfEmpty)
		{
			setVisible(false);
			mTimer.stop();
		}
		else
		{
			setVisible(true);
			// Starting an already running Swing timer has no further effect, so repeated refreshes
			// keep a single 5000 ms poll.
			mTimer.start();
		}
		refreshTable();
	}

	/**
	 * Set if the list will hide when empty.
	 */
	public void hideWhenEmpty(boolean set)
	{
		mHideIfEmpty = set;
	}

	public boolean canOpenItem()
	{
		return false;
	}
	public boolean canDuplicateItem()
	{
		return false;
	}
	public boolean canDeleteArchiveItem()
	{
		return false;
	}
	public boolean canLockItem()
	{
		return false;
	}
	public boolean canSendItem()
	{
		return false;
	}

	/**
	 * This function returns TRUE if the bring local functionality is
	 * available to the user.
	 */
	public boolean canBringLocal()
	{
		// True when either committed or saved data is sent under user control.
		boolean canMoveLocal = false;
		// If either the committed or the saved data is sent under user control
		if ("UserControl".equalsIgnoreCase(OVFeatureManager.getCommittedDataSendType()) ||
			"UserControl".equalsIgnoreCase(OVFeatureManager.getSavedDataSendType()))
		{
			canMoveLocal = true;
		}
		return canMoveLocal;
	}

	/**
	 * This is a special type of panel with the required fixed icons.
	 */
	protected JPanel getIconPanel()
	{
		JPanel iconPanel = new JPanel();
		iconPanel.setLayout(new BoxLayout(iconPanel, BoxLayout.X_AXIS));
		OutgoingIcons icons = new OutgoingIcons();
		iconPanel.add(Box.createHorizontalStrut(4));
		iconPanel.add(addIcon(icons.getSendingIcon(),
			mResBundle.getString("outgoing_sending")));
		iconPanel.add(Box.createHorizontalStrut(4));
		iconPanel.add(addIcon(icons.getPendingIcon(),
			mResBundle.getString("outgoing_pending")));
		iconPanel.add(Box.createHorizontalStrut(4));
		iconPanel.add(addIcon(icons.getRetryIcon(),
			mResBundle.getString("outgoing_retry")));
		iconPanel.add(Box.createHorizontalStrut(4));
		iconPanel.add(addIcon(icons.getFailedIcon(),
			mResBundle.getString("outgoing_failed")));
		return iconPanel;
	}

	/**
	 * Check the statuses of all the dicom folders.
	 */
	private DicomOutgoing.OutgoingQueueStatus CheckStatuses()
	{
		DicomOutgoing out = DicomOutgoing.getDicomOutgoing();
		
		DicomOutgoing.OutgoingQueueStatus status = out.checkStatuses();
	        
		return status;
	}

	/**
	 * Check if the queue has changed by enquiring with the remote queue.
	 */
	private boolean checkQueueChanged()
	{
	   return mQueueStatus.CheckQueueChanged();

	}

	/**
	 * This timer checks for changes to the remote queue.
	 */
	private void createTimer()
	{
		// Fires every 5000 ms on the Swing event thread. The list is rebuilt only when the status
		// snapshot reports a change, so quiet polls do no rescan.
		mTimer = new Timer(TIMEOUT_CHECK_TIME, new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				if (checkQueueChanged())
				{
					refresh();
				}
			}
		});
	}
	
	/*
	 * Checks for report folders
	 */
	private RemoteResource[] getResourceList()
	{
		// Stays an empty array when the outgoing folder does not exist, so refresh() then scans
		// nothing.
		RemoteResource[]
			
			resourceList = new RemoteResource[0];
		
		RemoteResource
		
			res = RemoteServices.getDicomOutgoingFolder();
		Vector examFolders = new Vector();		
		if(res.exists()) {
			
			getResource(res, examFolders) ;
			int numResources = examFolders.size();
			resourceList = new RemoteResource[numResources];
			for(int thisResource =0 ;thisResource<numResources; thisResource++) {
				resourceList[thisResource] =  (RemoteResource)examFolders.get(thisResource);
			}
		}
		return resourceList;
	}	

	/*
	 * Checks for report folders
	 */
	static private void  getResource(RemoteResource parent, Vector examFolders)
	{		

		// Guards that this folder is added at most once, however many report files it holds.
		boolean added = false;
		RemoteResource []		
			children = parent.expandResource(true, true);
		

		
		// parent is a folder containing exams, avrepservice/outgoing/<exam folder>
	
		if( children!= null)  {
			// directly under parent are exam folders, avrepservice/outgoing/<exam folder>/<examin files>

			parent.analyseResource(true);
			for(int i =0 ; i < children.length ; i++) {
				if(children[i].isFolder())
				{ 
						// Subfolders are searched to any depth, so exam folders nested below the
						// outgoing folder are still found.
						getResource(children[i], examFolders) ; 
				} else {

					//  power point files etc may be in exam folder, only report folder is added to vector
					if(!added) {
						// A folder is added only when one of its own files is a report; report
						// files in subfolders count for the subfolder, not for this one.
						if(children[i].isDcmReport() )
						{
							//  localFolder/avrepservice/outgoing/<exam folder>
							examFolders.add(parent);
							added = true;
						}
					} 

				}
			}
		} 				  
	}	


	protected class OutgoingListEntry
		extends SeriesListPanel.SeriesListEntry
	{
		/**
		 * Constructor.
		 */
		public OutgoingListEntry(ExaminationStorage storage, SeriesListPanel parentPanel)
		{
			super(storage, parentPanel);
			mStorage = storage;
		}

		public JLabel getStatus()
		{
			OutgoingIcons icons = new OutgoingIcons();
			// Any status other than the four known ones, including none set, shows the unknown
			// icon.
			if (mStorage.getSendStatus() == ExaminationStorage.SendStatus.SEND_STATUS_FAILED)
			{
				return icons.getFailedIcon();
			}
			else if (mStorage.getSendStatus() == ExaminationStorage.SendStatus.SEND_STATUS_RETRY)
			{
				return icons.getRetryIcon();
			}
			else if (mStorage.getSendStatus() == ExaminationStorage.SendStatus.SEND_STATUS_PENDING)
			{
				return icons.getPendingIcon();
			}
			else if (mStorage.getSendStatus() == ExaminationStorage.SendStatus.SEND_STATUS_SENDING)
			{
				return icons.getSendingIcon();
			}
			return icons.getUnknownIcon();
		}
	}
	
	/**
	 * Icons for the outgoing send statuses.
	 */
	protected class OutgoingIcons
		extends SeriesListPanel.Icons
	{
		public OutgoingIcons()
		{
		}
		public JLabel getSendingIcon()
		{
			JLabel label = new JLabel();
			String iconPath;
			iconPath = OutgoingQueueListPanel.mImgBundle.getString("icons_status_sending");
			label.setText("*");
			label.setToolTipText(mResBundle.getString("outgoing_sending_tooltip"));
			label.setName("A");
			setupIcon(label, iconPath);
			return label;
		}
		public JLabel getPendingIcon()
		{
			JLabel label = new JLabel();
			String iconPath;
			iconPath = OutgoingQueueListPanel.mImgBundle.getString("icons_status_pending");
			label.setText("+");
			label.setToolTipText(mResBundle.getString("outgoing_pending_tooltip"));
			label.setName("B");
			setupIcon(label, iconPath);
			return label;
		}
		public JLabel getRetryIcon()
		{
			JLabel label = new JLabel();
			String iconPath;
			iconPath = OutgoingQueueListPanel.mImgBundle.getString("icons_status_retry");
			label.setText("#");
			label.setToolTipText(mResBundle.getString("outgoing_retry_tooltip"));
			label.setName("C");
			setupIcon(label, iconPath);
			return label;
		}
		public JLabel getFailedIcon()
		{
			JLabel label = new JLabel();
			String iconPath;
			iconPath = OutgoingQueueListPanel.mImgBundle.getString("icons_status_failed");
			label.setText("?");
			label.setToolTipText(mResBundle.getString("outgoing_failed_tooltip"));
			label.setName("D");
			setupIcon(label, iconPath);
			return label;
		}
		public JLabel getUnknownIcon()
		{
			JLabel label = new JLabel();
			String iconPath;
			iconPath = OutgoingQueueListPanel.mImgBundle.getString("icons_status_unknown");
			// Shares the text and name of the failed icon, so the two differ only in image and
			// tooltip.
			label.setText("?");
			label.setToolTipText(mResBundle.getString("outgoing_unknown_tooltip"));
			label.setName("D");
			setupIcon(label, iconPath);
			return label;
		}
	}
}
