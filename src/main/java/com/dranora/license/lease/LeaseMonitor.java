/*
 * Runs a standalone Swing window that watches a lease folder. The user types a folder path or an
 * http URL and presses Start; startTimer wraps it in a RemoteResource, builds an AllLease over it
 * and shows its leases, then a one-second Timer keeps calling getLeases and setDetails. Each row
 * is coloured allocated while its end time is ahead of now and stale otherwise, with username,
 * workstation or end time in blue when they differ from the previous refresh of the same file
 * name. Stop only sets a flag that the timer reads after its next refresh.
 */
package com.dranora.license.lease;

import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVScrollPane;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.remoteservices.srvl.RemoteResourceSrvl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class LeaseMonitor
{

	public static final Color COLOR_ALLOCATED = OVColorFactory.getHilightColor();
	public static final Color COLOR_STALE = OVColorFactory.getDranoRaColor();
	public static final Color COLOR_FREE = Color.BLACK;
	public static final Color COLOR_NORMAL = Color.BLACK;
	public static final Color COLOR_CHANGED = Color.BLUE;
	
	/**
	 * Set by the Stop button and cleared by startTimer; the timer checks it after each refresh, so
	 * one more refresh happens after Stop.
	 */
	private boolean mStop = false;
	private MonitorGUI mFrame;
	/**
	 * Stays null until Start succeeds; the timer is only started after it is assigned.
	 */
	private LicenseLease mLicenseLease = null;
	private Timer mTimer = null;
	
	public static class MonitorGUI extends JFrame
	{
		private JPanel mMainPanel = new JPanel();
		private GridBagLayout mGridBag = new GridBagLayout();
		private GridBagConstraints mGridBagConst = new GridBagConstraints();
		private JLabel mClock = new JLabel();
		private JButton mStartButton = new JButton("START");
		private JButton mStopButton = new JButton("STOP");
		/**
		 * Lease list from the previous refresh, used to spot changed fields; replaced only when a
		 * non-null list is shown.
		 */
		private ArrayList mArrayList = new ArrayList();
		private JTextField mLocation = new JTextField();
		
		private LeaseMonitor mParentLeaseMonitor;
		
		private int mEndTimeCount = 0;

		public MonitorGUI(String resource, LeaseMonitor leaseMonitor)
		{
			super();
			
			mParentLeaseMonitor = leaseMonitor;
			
			// Closing is handled by FrameEventHandler, which exits the whole process.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			setTitle("Lease Monitor");
			setIconImage( Environment.getIconImage() );
			addWindowListener( new FrameEventHandler() );
			
			JPanel bottomPanel = new JPanel();
			bottomPanel.setLayout( new BorderLayout() );
				JPanel controlPanel = new JPanel();
				
				mStopButton.setEnabled(false);
				mStopButton.setFont(OVFontFactory.STANDARD_FONT.getFont());
				mStopButton.addActionListener(new ActionListener()
	        {
	        	public void actionPerformed(ActionEvent e)
	        	{
	        		mParentLeaseMonitor.mStop = true;

	        		mStartButton.setEnabled(true);
	        		mLocation.setEnabled(true);
	        		mStopButton.setEnabled(false);
						}
					});

				mStartButton.setFont(OVFontFactory.STANDARD_FONT.getFont());
				mStartButton.addActionListener(new ActionListener()
	        {
	        	public void actionPerformed(ActionEvent e)
	        	{
	        		// If startTimer throws, for example on a malformed URL, the buttons and
	        		// location field stay as they were and the error is shown in a dialog.
	        		try
        			{
	        			mParentLeaseMonitor.startTimer( mLocation.getText() );

		        		mStartButton.setEnabled(false);
		        		mLocation.setEnabled(false);
		        		mStopButton.setEnabled(true);
        			}
	        		catch(Exception ex) { OVDialogs.showMessageDialog(MonitorGUI.this, "Exception: "+ex,"EXCEPTION",0); }
						}
					});

				controlPanel.add(Box.createHorizontalGlue());
				controlPanel.add(mStartButton);
				controlPanel.add(mStopButton);

				JPanel statusPanel = new JPanel();
				
				JLabel allocatedState = new JLabel("ALLOCATED");
				allocatedState.setFont(OVFontFactory.STANDARD_FONT.getFont());
				allocatedState.setForeground(COLOR_ALLOCATED);
				statusPanel.add(allocatedState);
				
				JLabel space = new JLabel(" : ");
				space.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
				statusPanel.add(space);
				
				JLabel staleState = new JLabel("STALE");
				staleState.setFont(OVFontFactory.STANDARD_FONT.getFont());
				staleState.setForeground(COLOR_STALE);
				statusPanel.add(staleState);

				bottomPanel.add(statusPanel, BorderLayout.WEST);
				bottomPanel.add(controlPanel, BorderLayout.EAST);
	    
			JPanel rootPane = new JPanel();
			rootPane.add(mMainPanel);
			rootPane.add(Box.createVerticalGlue());

			OVScrollPane mScrollPane = new OVScrollPane(rootPane);

			JPanel topPanel = new JPanel();
			topPanel.setLayout( new BorderLayout() );
				JPanel locationPanel = new JPanel();
					JLabel locationPrefix = new JLabel("LEASE LOCATION:");
					locationPrefix.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
					mLocation.setFont(OVFontFactory.STANDARD_FONT.getFont());
					mLocation.setText(resource);
					mLocation.setPreferredSize( new Dimension(300, 20) );
				
				JPanel clockPanel = new JPanel();
					JLabel clockPrefix = new JLabel("");
					clockPrefix.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
					clockPanel.add(clockPrefix);
					mClock.setFont(OVFontFactory.STANDARD_FONT.getFont());
					clockPanel.add(mClock);

				locationPanel.add(locationPrefix);
				locationPanel.add(mLocation);
				topPanel.add(locationPanel, BorderLayout.WEST);
				topPanel.add(Box.createHorizontalGlue());
				topPanel.add(clockPanel, BorderLayout.EAST);
				
			getContentPane().setLayout( new BorderLayout() );
			getContentPane().add(topPanel, BorderLayout.NORTH);
			getContentPane().add(mScrollPane, BorderLayout.CENTER);
			getContentPane().add(bottomPanel, BorderLayout.SOUTH);

			mMainPanel.setLayout( mGridBag );

			// These constraints are reused for every cell; addLine sets the grid position before
			// each label is added.
			mGridBagConst.fill = GridBagConstraints.HORIZONTAL;
			mGridBagConst.anchor = GridBagConstraints.NORTHWEST;
			mGridBagConst.ipadx = 5;
			mGridBagConst.insets = new Insets(5,5,5,5);
		}
		
		public void setDetails(ArrayList list)
		{
			// The whole table is rebuilt on each call, so row 0 is the header and lease rows
			// follow from 1.
			mMainPanel.removeAll();

			Calendar now = new GregorianCalendar();
			int row = 0;
			addLine(row, "FILE", COLOR_NORMAL, "USERNAME", COLOR_NORMAL, "WORKSTATION", COLOR_NORMAL, "END TIME", COLOR_NORMAL, "TIME", COLOR_NORMAL );

			// With a null list only the header is shown, the clock is not updated and the previous
			// list is kept.
			if(list != null)
			{
				mClock.setText( " "+now.getTime() );
				mGridBagConst.ipady = list.size();
				for(int i=0; i<list.size(); i++)
				{
					// Match against the previous refresh to highlight changed fields
					LicenseLease.LeaseResource foundResource = null;
					// Entries must be AllLeaseResource instances, otherwise this cast throws
					// ClassCastException.
					LicenseLease.LeaseResource currentLease = ((AllLease.AllLeaseResource)list.get(i));
					for(int j=0; j<mArrayList.size(); j++)
					{
						LicenseLease.LeaseResource lease = (AllLease.AllLeaseResource)mArrayList.get(j);
						// Previous entries are matched by file name ignoring case; a file not seen
						// before matches itself, so none of its fields show as changed.
						if(currentLease.getFile().getName().equalsIgnoreCase(lease.getFile().getName()))
						{
							foundResource = lease;
							break;
						}
					}
					
					if(foundResource == null) { foundResource = currentLease; }
					
					String timeLeft = "00:00";
					Color leaseState = COLOR_FREE;
					Color usernameState = COLOR_FREE;
					Color workstationState = COLOR_FREE;
					Color endTimeState = COLOR_FREE;
					Color timeLeftState = COLOR_FREE;

					long time = 0;
					// An end time equal to now is not before it, so the lease counts as stale;
					// time holds seconds left when allocated and seconds since expiry when stale.
					if(now.before(currentLease.getLeaseDetails().getEndTime()))
					{
						leaseState = COLOR_ALLOCATED;
						usernameState = COLOR_ALLOCATED;
						workstationState = COLOR_ALLOCATED;
						endTimeState = COLOR_ALLOCATED;
						timeLeftState = COLOR_ALLOCATED;

						time = (currentLease.getLeaseDetails().getEndTime().getTimeInMillis()-now.getTimeInMillis())/1000;
					}
					else
					{
						leaseState = COLOR_STALE;
						usernameState = COLOR_STALE;
						workstationState = COLOR_STALE;
						endTimeState = COLOR_STALE;
						timeLeftState = COLOR_STALE;

						time = (now.getTimeInMillis()-currentLease.getLeaseDetails().getEndTime().getTimeInMillis())/1000;
					}
					
					long mintues = time/60;
					String hrTime = "00";
					// Example: 3725 seconds gives 62 minutes, so hours is 1, minutes 2 and time
					// 125; then time drops by 120 to 5, giving 01:02:05. Hours of 100 or more
					// print with three digits.
					if(mintues >= 60)
					{
						long hours = mintues/60;
						mintues = mintues-(hours*60);
						time = time-(hours*60*60);

						hrTime = hours+"";
						if(hrTime.length() == 1) { hrTime = "0"+hrTime; }
					}

					String minTime = "00";
					if(mintues >= 1)
					{
						time = time-(mintues*60);

						minTime = mintues+"";
						if(minTime.length() == 1) { minTime = "0"+minTime; }
					}
					
					// Under one minute time is left as is, so 7 seconds shows as 00:00:07.
					String secTime = time+"";
					if(secTime.length() == 1) { secTime = "0"+secTime; }
					
					timeLeft = hrTime+":"+minTime+":"+secTime;
					
					
					if(!currentLease.getLeaseDetails().userEquals(foundResource.getLeaseDetails()))
					{
						usernameState = COLOR_CHANGED;
					}
					
					if(!currentLease.getLeaseDetails().workstationEquals(foundResource.getLeaseDetails()))
					{
						workstationState = COLOR_CHANGED;
					}

					if(!currentLease.getLeaseDetails().endtimeEquals(foundResource.getLeaseDetails()))
					{
						endTimeState = COLOR_CHANGED;
					}
					
					row++;
					addLine(row, currentLease.getFile().getName(), leaseState,
								currentLease.getLeaseDetails().getUsername(), usernameState,
								currentLease.getLeaseDetails().getWorkstation(), workstationState,
								currentLease.getLeaseDetails().getEndTime().getTime()+"", endTimeState,
								timeLeft, timeLeftState );
				
				}
				mArrayList = list;
			}
			// revalidate is needed after removeAll and add so the panel lays out the new labels.
			mMainPanel.revalidate();
		}
		
		public void addLine(int row, String one, Color oneColor,
								String two, Color twoColor,
								String three, Color threeColor,
								String four, Color fourColor,
								String five, Color fiveColor)
		{
			// gridy and gridx are set on the shared constraints before each setConstraints call;
			// GridBagLayout stores a copy, so later changes do not affect labels already added.
			mGridBagConst.gridy = row;
			mGridBagConst.gridwidth = 1;
			mGridBagConst.weightx = 1;

			Font setFont = OVFontFactory.STANDARD_FONT.getFont();
			// Only the header row uses the bold font.
			if(row==0) { setFont = OVFontFactory.STANDARD_BOLD_FONT.getFont(); }
			
			JLabel colOne = new JLabel(one);
			colOne.setFont( setFont );
			colOne.setForeground( oneColor );
			mGridBagConst.gridx = 0;
			mGridBag.setConstraints(colOne, mGridBagConst);
			mMainPanel.add(colOne);

			JLabel colTwo = new JLabel(two);
			colTwo.setFont( setFont );
			colTwo.setForeground( twoColor );
			mGridBagConst.gridx = 1;
			mGridBag.setConstraints(colTwo, mGridBagConst);
			mMainPanel.add(colTwo);
			
			JLabel colThree = new JLabel(three);
			colThree.setFont( setFont );
			colThree.setForeground( threeColor );
			mGridBagConst.gridx = 2;
			mGridBag.setConstraints(colThree, mGridBagConst);
			mMainPanel.add(colThree);

			JLabel colFour = new JLabel(four);
			colFour.setFont( setFont );
			colFour.setForeground( fourColor );
			mGridBagConst.gridx = 3;
			mGridBag.setConstraints(colFour, mGridBagConst);
			mMainPanel.add(colFour);
			
			JLabel colFive = new JLabel(five);
			colFive.setFont( setFont );
			colFive.setForeground( fiveColor );
			mGridBagConst.gridx = 4;
			mGridBag.setConstraints(colFive, mGridBagConst);
			mMainPanel.add(colFive);
		}
		
	}
	
	public static class FrameEventHandler extends WindowAdapter
	{
		public void windowActivated(WindowEvent e) { }
		/**
		 * Exits the JVM without stopping the timer first.
		 */
		public void windowClosing(WindowEvent e) { System.exit(0); }
		public void windowDeactivated(WindowEvent e) { }
		public void windowDeiconified(WindowEvent e) { }
		public void windowIconified(WindowEvent e) { }
	};
	
	
	public LeaseMonitor(String path)
	{
		// The callback uses mFrame and mLicenseLease, which are both set only once
		// createAndShowGUI and a successful startTimer have run. A Swing Timer fires on the event
		// dispatch thread, the same thread as the button handlers that change mStop.
		mTimer = new Timer(1000, new ActionListener()
			{
        public void actionPerformed(ActionEvent evt)
        {
       		mFrame.setDetails( mLicenseLease.getLeases() );
        	if(mStop) { mTimer.stop(); }
       	}
      });
      
      createAndShowGUI( path );
	}
	
	public void createAndShowGUI(String path)
	{
		mFrame = new MonitorGUI(path, this);
		mFrame.setBounds(10, 10, 800, 300);
		// A null list draws only the header row before any folder is chosen.
		mFrame.setDetails(null);
		mFrame.setVisible(true);
	}

	private void startTimer(String path) throws MalformedURLException
	{
		RemoteResource resource = null;
		// Only paths starting with exactly "http:" get the servlet-backed resource; anything else
		// is opened as a local file path.
		if(path.startsWith("http:"))
		{
			URL serverAddress = new URL( path );
			resource = new RemoteResourceSrvl(serverAddress, true);
		}
		else
		{
			File serverAddress = new File( path );
			resource = new RemoteResourceFile(serverAddress);
		}
		mLicenseLease = new AllLease( resource );
		
		// Clearing the flag lets a restart after Stop keep refreshing; the first refresh runs at
		// once rather than after the first tick.
		mStop = false;
		mFrame.setDetails( mLicenseLease.getLeases() );
    	mTimer.start();
	}
	
    public static void main(String[] args) throws MalformedURLException
    {
		LeaseMonitor testLease  = null;

		// The feature manager is created before any window, and its instance is not kept.
		new OVFeatureManager(false);
			
		if(args.length > 0)
		{
			String path = args[0];
			if(path != null && path.length() > 0) { testLease = new LeaseMonitor(path); }
		}

		// With no argument or an empty first argument, the working directory from the user.dir
		// property becomes the lease location.
		if(testLease == null) { testLease = new LeaseMonitor( System.getProperty("user.dir") ); }
	}


}
