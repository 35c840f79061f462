/*
 * A Swing tool that finds template folders on local drive roots and an optional server folder,
 * then deletes the files that the manufacturer list reports as problems. The constructor builds
 * the dialog, shows it and turns every existing root into a drive button. A drive button starts a
 * SearchRunner thread that walks the tree and fills mSearchList and the folder combo. The Analyse
 * button runs checkList on the event thread, which passes each entry of mSearchList to checkFolder
 * and then shows a summary built from the fixed and not-fixed counters. The close button switches
 * between closing the app and stopping the scan, depending on which action command is set.
 */
package com.dranora.ortho.apps;

import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.ProductDatabase;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.OVDialogFilters;
import com.dranora.ortho.gui.TimePassing;
import com.dranora.ortho.gui.splash.SplashFrame;
import com.dranora.ortho.manufacturer.ManufacturerList;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

public class DranoRaChecker {

	/**
	 * Every label, tooltip, status text and dialog message in this class comes from this bundle,
	 * some with positional arguments.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.apps.ResBundle");
	/**
	 * CloseButton's listener dispatches on whichever of these two commands is set, and any other
	 * command throws IllegalStateException.
	 */
	private static final String CLOSE_APP_COMMAND = "CLOSE_APP";
	private static final String STOP_SCAN_COMMAND = "STOP_SCAN";
	
	private final static boolean DEBUG = false;
	private final static boolean DELETE_ON = true;
	/**
	 * Upper bound of the status bar during a scan; scanFolder wraps mBarLen back to 0 once it
	 * reaches this value.
	 */
	private final static int BAR_MAX = 256;
	
	/**
	 * Fetched again inside checkFolder for each analysed folder, and its getProblemFiles result
	 * drives the deletions.
	 */
	private ManufacturerList mManufacturerList;
	
	private RemoteResource  mTemplateFolder = null;
	private JPanel          mPanel = new JPanel();
	private JPanel          mButtonPanel = new JPanel();
	private JButton         mSelectButton = new JButton();
	private JButton         mAnalyseButton = new JButton();
	private JButton         mInstructionsButton = new JButton();
	private CloseButton     mCloseButton = new CloseButton();
	private SplashScreenDialog mDialog;
    
	/**
	 * Filled by SearchRunner with RemoteResourceFile items; setButtonEnablement enables Analyse
	 * only when it holds at least one item.
	 */
	private JComboBox       mFolder = new JComboBox();
	private JTextArea       mStatus;
	/**
	 * Maps each matching folder's path string to its File, so several .OVT files in one folder
	 * give a single entry, ordered by path; runScan replaces the map at the start of each scan.
	 */
	private TreeMap         mSearchList = new TreeMap();
	/**
	 * Keys are root paths such as the result of File.getPath() on a root, plus the fixed key
	 * "Server"; the TreeMap order sets the order of the drive buttons.
	 */
	private TreeMap         mDriveList = new TreeMap();

	/**
	 * Set by killSearcher and cleared at the start of runScan; it chooses the "stopped" message at
	 * the end of a scan.
	 */
	private boolean mSearchingKilled = false;
	private SearchRunner mSearcher;
	/**
	 * Drive buttons created in addDriveLetters; setButtonEnablement toggles them all together.
	 */
	private ArrayList mDriveButtonList;
	/**
	 * Counts every problem file attempted, whether or not its delete worked, while mNumNotFixed
	 * counts only failed deletes. For example, 3 attempts with 1 failure give 3 and 1.
	 */
	private int mNumFixed = 0;
	private int mNumNotFixed = 0;

	/**
	 * Progress position shared across the recursive scanFolder calls of a scan; reset to 0 in
	 * runScan.
	 */
	private int mBarLen;

	/**
	 * setupGUI must run before show so the panel exists. addDriveLetters runs after show and
	 * replaces the "searching" placeholder label with one button per drive.
	 */
	public DranoRaChecker() {
		mTemplateFolder = RemoteServices.getTemplatesFolder();
        mDialog = new SplashScreenDialog(mResBundle.getString("CheckerApplicationName"), 
        									mResBundle.getString("CheckerApplicationDescription"));
    	Log.getCheckerLog().println("-------------------------------------------");
    	Log.getCheckerLog().println("LAUNCHED DranoRa Template Library Checker");

		mDriveButtonList = new ArrayList();

		setupGUI();
		mDialog.show();
		addDriveLetters();
	}

	/**
	 * Has an effect only while a scan thread is referenced. It interrupts that thread, clears the
	 * status text and search list, and puts the close button back into close mode; the thread's
	 * own finally block later restores the button enablement.
	 */
	public void killSearcher() {
		if (mSearcher != null) {
			mSearchingKilled = true;
			mSearcher.interrupt();
			mSearcher = null;
			Log.getCheckerLog().println("Template Searcher: STOPPED!");
		
			if (mStatus != null)
				mStatus.setText("");
			if (mSearchList != null)
				mSearchList.clear();
			mCloseButton.beClose();
		}
	}

	/**
	 * Builds a vertical stack: drive label and buttons, folder label, combo plus Analyse, status
	 * label, then status text beside the Instructions and Close buttons.
	 */
	private void setupGUI() {
		
		mPanel.setBorder(OVBorderFactory.createEmptyBorder(3));
		mPanel.setLayout(new BoxLayout(mPanel, BoxLayout.Y_AXIS));
		mPanel.setMinimumSize(new HDimension(545, 50));
		mPanel.setPreferredSize(new HDimension(545, 155));
		mPanel.setMaximumSize(new HDimension(545, 185));

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		JPanel drivesPanel = new JPanel();
		drivesPanel.setLayout(new BoxLayout(drivesPanel, BoxLayout.Y_AXIS));
			JPanel drivesLabelPanel = new JPanel();
			drivesLabelPanel.setLayout(new BoxLayout(drivesLabelPanel, BoxLayout.X_AXIS));
				JLabel drivesLabel = new JLabel(mResBundle.getString("SelectDrive"));
				drivesLabelPanel.add(drivesLabel);
				drivesLabelPanel.add(Box.createHorizontalGlue());
			drivesPanel.add(drivesLabelPanel);
			mButtonPanel.setLayout(new BoxLayout(mButtonPanel, BoxLayout.X_AXIS));
				JLabel searching = new JLabel(mResBundle.getString("searchingDrivesWait"));
				searching.setFont(OVFontFactory.STANDARD_FONT.getFont());
				searching.setMinimumSize(new HDimension(5, 25));
				searching.setPreferredSize(new HDimension(425, 25));
				mButtonPanel.add(searching);
				mButtonPanel.add(Box.createHorizontalGlue());
			drivesPanel.add(mButtonPanel);
		mainPanel.add(drivesPanel);
		mainPanel.add(Box.createVerticalStrut(4));

		JPanel selectorPanel = new JPanel();
		selectorPanel.setLayout(new BoxLayout(selectorPanel, BoxLayout.Y_AXIS));
			JPanel folderLabelPanel = new JPanel();
			folderLabelPanel.setLayout(new BoxLayout(folderLabelPanel, BoxLayout.X_AXIS));
				JLabel folderLabel = new JLabel(mResBundle.getString("AnalyseFolder"));
				folderLabelPanel.add(folderLabel);
				folderLabelPanel.add(Box.createHorizontalGlue());
			selectorPanel.add(folderLabelPanel);
		mainPanel.add(selectorPanel);

		JPanel analyseButtonPanel = new JPanel();
		analyseButtonPanel.setLayout(new BoxLayout(analyseButtonPanel, BoxLayout.X_AXIS));
			mFolder.setFont(OVFontFactory.STANDARD_FONT.getFont());
			mFolder.setMinimumSize(new HDimension(425, 25));
			mFolder.setPreferredSize(new HDimension(425, 25));
			mFolder.setMaximumSize(new HDimension(425, 25));
			// Stays disabled until a scan adds folders and setButtonEnablement is called with run
			// set to true.
			mFolder.setEnabled(false);
			analyseButtonPanel.add(mFolder);
		
			mAnalyseButton.setText(mResBundle.getString("AnalyseButton"));
			mAnalyseButton.setToolTipText(mResBundle.getString("AnalyseToolTip"));
			mAnalyseButton.setMinimumSize(new HDimension(100, 25));
			mAnalyseButton.setPreferredSize(new HDimension(100, 25));
			mAnalyseButton.setMaximumSize(new HDimension(100, 25));
			// checkList runs on the event thread, so the dialog does not repaint until the
			// analysis and its summary dialogs are done.
			mAnalyseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					checkList();
				}
			});
			analyseButtonPanel.add(mAnalyseButton);
		mainPanel.add(analyseButtonPanel);
		mainPanel.add(Box.createVerticalStrut(4));

		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.Y_AXIS));
			JPanel statusLabelPanel = new JPanel();
			statusLabelPanel.setLayout(new BoxLayout(statusLabelPanel, BoxLayout.X_AXIS));
				JLabel statusLabel = new JLabel(mResBundle.getString("Status"));
				statusLabelPanel.add(statusLabel);
				statusLabelPanel.add(Box.createHorizontalGlue());
			statusPanel.add(statusLabelPanel);
		mainPanel.add(statusPanel);


		JPanel statusDetailsPanel = new JPanel();
		statusDetailsPanel.setLayout(new BoxLayout(statusDetailsPanel, BoxLayout.X_AXIS));
			mStatus = new JTextArea("");
			mStatus.setLineWrap(true); 
			mStatus.setWrapStyleWord(true); 
			mStatus.setEditable(false);
			mStatus.setFont(OVFontFactory.STANDARD_FONT.getFont());
			mStatus.setMinimumSize(new HDimension(425, 25));
			mStatus.setPreferredSize(new HDimension(425, 40));
			mStatus.setMaximumSize(new HDimension(425, 50));
			statusDetailsPanel.add(mStatus);

			JPanel detailsButtonPanel = new JPanel();
			detailsButtonPanel.setLayout(new BoxLayout(detailsButtonPanel, BoxLayout.Y_AXIS));
				mInstructionsButton.setText(mResBundle.getString("InstructionsButton"));
				mInstructionsButton.setToolTipText(mResBundle.getString("InstructionsToolTip"));
				mInstructionsButton.setMinimumSize(new HDimension(100, 25));
				mInstructionsButton.setPreferredSize(new HDimension(100, 25));
				mInstructionsButton.setMaximumSize(new HDimension(100, 25));
				mInstructionsButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String message = new StringBuffer()
							.append(mResBundle.getString("Dialog_Message_Help_Title"))
							.append(mResBundle.getString("Dialog_Message_Help_HowTo"))
							.append(mResBundle.getString("Dialog_Message_Help_NoProblemsFound"))
							.append(mResBundle.getString("Dialog_Message_Help_ProblemsFound"))
							.append("\n\n")
							.toString();
						OVDialogs.showMessageDialog(
								mDialog.getSplashScreen(),
								message,
								JOptionPane.INFORMATION_MESSAGE);
					}
				});
				detailsButtonPanel.add(mInstructionsButton);
				mCloseButton.setMinimumSize(new HDimension(100, 25));
				mCloseButton.setPreferredSize(new HDimension(100, 25));
				mCloseButton.setMaximumSize(new HDimension(100, 25));
				detailsButtonPanel.add(mCloseButton);
			statusDetailsPanel.add(detailsButtonPanel);
		mainPanel.add(statusDetailsPanel);
		mainPanel.add(Box.createVerticalGlue());

		mPanel.add(mainPanel);

		mDialog.addComponent(mPanel);
		mPanel.revalidate();
		// run is true here, but the combo is still empty, so Analyse starts disabled.
		setButtonEnablement(true, true, true);
	}

	/**
	 * Builds the drive buttons, moving the status bar through steps 1, i+1 for each root, roots+2
	 * and roots+3 against a maximum of roots+4. With 3 roots the maximum is 7 and the steps are 1,
	 * 1, 2, 3, 5 and 6.
	 */
	private void addDriveLetters() {
		TimePassing cursorSpinner = new TimePassing(SplashFrame.getSplashScreen().getRootPane());
		cursorSpinner.start();
    	Log.getCheckerLog().println("Drive Searcher: STARTED");
		try {
			File[] roots = File.listRoots();
    		mDialog.getStatusBar().setStatusBarMaximum(roots.length + 4);
			mDialog.getStatusBar().setStatus(mResBundle.getString("searchingDrives"), 1);
			for (int i = 0; i < roots.length; i++) {
		   		mDialog.getStatusBar().setStatus(
		   				mResBundle.getString("checkingDrive", 
		   				new Object[] { roots[i].getPath() }), i+1);
				// A root whose exists() is false gets no button.
				if (roots[i].exists()) {
					mDriveList.put(roots[i].getPath(), roots[i]);
			    	Log.getCheckerLog().println(" > " + roots[i].getPath() + " drive found.");
				}
			}
	   		mDialog.getStatusBar().setStatus(mResBundle.getString("checkingServer"), roots.length + 2);
			// The server folder is optional; when the lookup returns null, only the local roots
			// are listed.
			File server = RemoteServices.getNfsServerFolder("Templates");
			if (server != null) {
				mDriveList.put("Server", server);
		    	Log.getCheckerLog().println(" > " + server + " server found.");
			}

	   		mDialog.getStatusBar().setStatus(mResBundle.getString("creatingUI"), roots.length + 3);
			// Removes the placeholder "searching" label added in setupGUI before the real buttons
			// are added.
			mButtonPanel.removeAll();
			Set keys = mDriveList.keySet();
			Iterator itr = keys.iterator();
        	while (itr.hasNext()) {
        		String key = (String)itr.next();
				// Declared final so the anonymous listener can capture the File behind this
				// button.
				final File outfile = (File)mDriveList.get(key);
				JButton driveButton = new JButton();
				driveButton.setText(key);
				driveButton.setMinimumSize(new HDimension(5, 25));
				driveButton.setToolTipText(mResBundle.getString("SearchHardDiskCheckerToolTip", new Object[] { key }));
				driveButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Clears any earlier result text before a new scan starts.
						setStatusMessage("", false);
						searchFolder(outfile);
					}
				});
				mDriveButtonList.add(driveButton);
				mButtonPanel.add(driveButton);
			}
	    	Log.getCheckerLog().println("Drive Searcher: FINISHED");
			mButtonPanel.add(Box.createHorizontalGlue());
			mButtonPanel.revalidate();
		} catch (Exception e) {
	    	Log.getCheckerLog().println("EXCEPTION: DranoRaChecker.addDriveLetters()");
		} finally {
			cursorSpinner.interrupt();
    		mDialog.getStatusBar().reset2Idle();
		}
	}

	/**
	 * runTheSearch returns as soon as the thread has started, so the finally block stops the
	 * cursor spinner at that point; scan progress shows through the status bar instead.
	 */
	private void searchFolder(File file) {
		TimePassing cursorSpinner = new TimePassing(SplashFrame.getSplashScreen().getRootPane());
		cursorSpinner.start();

		try {
			runTheSearch(file);
		} catch (Exception e) {
	    	Log.getCheckerLog().println("EXCEPTION: DranoRaChecker.searchFolder()");
		} finally {
			cursorSpinner.interrupt();
		}
	}

	private void runTheSearch(File root) {
		// Disable buttons during scan
		setButtonEnablement(false, false, true);
		
		// The folder name and extension are matched case-insensitively, so "Templates" and ".ovt"
		// also match.
		mSearcher = new SearchRunner(root, "templates", ".OVT");
		mSearcher.start();
	}

	/**
	 * Analyses every entry in mSearchList, not only the combo's selection, and then reports one
	 * combined result.
	 */
	private void checkList() {
		mNumFixed = 0;
		mNumNotFixed = 0;

		// Disable the analyse and close buttons during the analysis
		setButtonEnablement(true, false, false);

		TimePassing cursorSpinner = new TimePassing(SplashFrame.getSplashScreen().getRootPane());
		cursorSpinner.start();
		try {
			
			// Loop through the Templates folders found
			Set keys = mSearchList.keySet();
			Iterator itr = keys.iterator();
	    	while (itr.hasNext()) {
	    		String key = (String)itr.next();
	    		File outfile = (File)mSearchList.get(key);

	    		// Building RemoteResourceFile can throw MalformedURLException, which ends the loop
	    		// through the catch below.
	    		checkFolder(new RemoteResourceFile(outfile));
			}
	    
		} catch (Exception e) {
			// The finally block still runs after this return, so a summary is shown even when the
			// loop stopped early.
			return;
		} finally {

			cursorSpinner.interrupt();
			// Some fixed and some failed gives the error status and dialog; all fixed gives the
			// warning; nothing attempted gives the OK message. For example, 3 attempts with 1
			// failure over 2 folders pass "3", "1" and "2" to Status_Message_Error.
			if (mNumFixed > 0) {
				if (mNumNotFixed > 0) {
					setStatusMessage(mResBundle.getString("Status_Message_Error", new Object[] { 
							new StringBuffer().append(mNumFixed).append("").toString(), 
							new StringBuffer().append(mNumNotFixed).append("").toString(), 
							new StringBuffer().append(mSearchList.size()).append("").toString() }), true);
					OVDialogs.showMessageDialog(
							mDialog.getSplashScreen(),
							mResBundle.getString("Dialog_Message_Error"),
							JOptionPane.ERROR_MESSAGE);
				} else {
					setStatusMessage(mResBundle.getString("Status_Message_Fixed", new Object[] { 
							new StringBuffer().append(mNumFixed).append("").toString(), 
							new StringBuffer().append(mSearchList.size()).append("").toString() }), true);
					OVDialogs.showMessageDialog(
							mDialog.getSplashScreen(),
							mResBundle.getString("Dialog_Message_Fixed"),
							JOptionPane.WARNING_MESSAGE);
				}
			} else {
				setStatusMessage(mResBundle.getString("Status_Message_DranoRaOK"), false);
				OVDialogs.showMessageDialog(
						mDialog.getSplashScreen(),
						mResBundle.getString("Dialog_Message_DranoRaOK"),
						JOptionPane.INFORMATION_MESSAGE);
			}
    		mDialog.getStatusBar().reset2Idle();

    		// Re-enable buttons, with the exception of the analyse button
			setButtonEnablement(true, false, true);
		}
	}

	/**
	 * Uses its own 5-step status bar, steps 1 to 4, and adds to both the global and the per-folder
	 * counters.
	 */
	private void checkFolder(RemoteResource templateFolder) {
		mDialog.getStatusBar().setStatusBarMaximum(5);
		
		int localNotfixed = 0;
		int localFixed = 0;
		
        if (templateFolder != null) {

        	Log.getCheckerLog().println("Analyser: STARTED (" + templateFolder.getFile() + ")");
    		mDialog.getStatusBar().setStatus(mResBundle.getString("Checkingfolder", new Object[] { templateFolder.getFile() }), 1);

    		// Start preloading the folder list
            templateFolder.expandResource(false, true);

            // Get a reference to the product list
    		mDialog.getStatusBar().setStatus(mResBundle.getString("readingFiles"), 2);
            mManufacturerList = ManufacturerList.getManufacturerList();
            // Its return value is not kept.
            ProductDatabase.getProductDB();

    		mDialog.getStatusBar().setStatus(mResBundle.getString("loadingFiles"), 3);

            Vector issueList = mManufacturerList.getProblemFiles();

    		// Fix any problems with the templates
    		mDialog.getStatusBar().setStatus(mResBundle.getString("fixingFiles"), 4);
    		// Each entry is counted as fixed before the delete is tried, and a failed delete adds
    		// to the not-fixed counters as well.
    		for (int i=0; i < issueList.size(); i++) {
    			mNumFixed++;
    			localFixed++;
    	        RemoteResource file = (RemoteResource)issueList.get(i);
    	        if (deleteFile(file)) 
					Log.getCheckerLog().println("> Duplicate Template removed: " + file.getFile());
    			else {
					Log.getCheckerLog().println("## Duplicate Template NOT removed: " + file.getFile());
	    			mNumNotFixed++;
	    			localNotfixed++;
    			}
    		}

    		Log.getCheckerLog().println("Analyser: FINISHED (" + issueList.size() + " Duplicate Templates found. " + "[Removed:" + localFixed + "/Errors:" + localNotfixed + "]");

        } else {
        	Log.getCheckerLog().println("Analyser: STARTED");
			Log.getCheckerLog().println("Analyser: FINISHED (Folder could not be found!");
        }
    }

	/**
	 * A warning uses the bold font and highlight colour; otherwise the standard font and
	 * foreground colour are restored.
	 */
	private void setStatusMessage(String message, boolean warning) {
		mStatus.setText(message);
		if (warning) {
			mStatus.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
	   		mStatus.setForeground(OVColorFactory.getHilightColor());
		} else {
			mStatus.setFont(OVFontFactory.STANDARD_FONT.getFont());
	   		mStatus.setForeground(OVColorFactory.getForegroundColor());
		}
	}

	/**
	 * Analyse and the combo are enabled together only when run is true and the combo holds items;
	 * mSelectButton follows the drive flag.
	 */
	private void setButtonEnablement(boolean drives, boolean run, boolean close) {
		Iterator i = mDriveButtonList.iterator();
		while (i.hasNext()) {
			((JButton)i.next()).setEnabled(drives);
		}
		mSelectButton.setEnabled(drives);
		if (run && mFolder.getItemCount() > 0) {
			mAnalyseButton.setEnabled(true);
			mFolder.setEnabled(true);
		} else {
			mAnalyseButton.setEnabled(false);
			mFolder.setEnabled(false);
		}
		mInstructionsButton.setEnabled(close);
		mCloseButton.setEnabled(close);
	}

	/**
	 * On failure the status text names the file, but checkList overwrites that text with its
	 * summary afterwards.
	 */
	private boolean deleteFile(RemoteResource file) {
		if (file.delete()) 
			return true;
		String displayMessage = mResBundle.getString("FileFixedError", new Object[] { file.getFile() });
		setStatusMessage(displayMessage, false);
		return false;
    }

	/**
	 * Always resolves to a folder: a chosen directory is used as-is, and a chosen file is replaced
	 * by its parent. Cancelling or a MalformedURLException returns null.
	 */
	private RemoteResource fileChooserDialog(RemoteResource rmFile) {
		RemoteResource chosenFile = null;
		File file = new File(rmFile.getFile());

		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(file);
		chooser.setFileHidingEnabled(false);
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.addChoosableFileFilter(OVDialogFilters.getTemplatesFilter());
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setCurrentDirectory(file);

		int response = chooser.showDialog(DranoRa.getDialogParent(), null);
		if (response == JFileChooser.APPROVE_OPTION) {
			File rtnFile = chooser.getSelectedFile();
			try {
				if (rtnFile.isDirectory()) 
					chosenFile = new RemoteResourceFile(rtnFile);
				else {
					File parent = new File(rtnFile.getParent());
					chosenFile = new RemoteResourceFile(parent);
				}
			} catch (MalformedURLException ex) {}
		}
		return chosenFile;
    }

	/**
	 * One button whose meaning changes: beClose makes a click close the frame, and beStop makes it
	 * call killSearcher.
	 */
	private class CloseButton extends JButton {
		public CloseButton() {
			beClose();
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Reads the command through the outer field, which refers to this same button
					// once the field has been assigned.
					String cmd = mCloseButton.getActionCommand();
					if (cmd.equals(CLOSE_APP_COMMAND)) {
			        	SplashFrame.closeFrame(true);
					} else if (cmd.equals(STOP_SCAN_COMMAND)) {
						killSearcher();
					} else {
						throw new IllegalStateException("Unknown action command: " + cmd);
					}
				} 
			});
		}
		
		public void beClose() {
			setText(mResBundle.getString("CloseButton"));
			setToolTipText(mResBundle.getString("CloseToolTip"));
			setActionCommand(CLOSE_APP_COMMAND);
			revalidate();
		}

		public void beStop() {
			setText(mResBundle.getString("StopButton"));
			setToolTipText(mResBundle.getString("StopToolTip"));
			setActionCommand(STOP_SCAN_COMMAND);
			revalidate();
		}
	}

	/**
	 * Scans off the event thread and posts every Swing change through invokeLater, while writing
	 * mSearchList and mBarLen directly.
	 */
	private class SearchRunner extends Thread {
		private File mRoot;
		private String mFolderName;
		private String mFileExtension;
		
		public SearchRunner(File root, String folderName, String fileExtension) {
			mRoot = root;
			mFolderName = folderName.toLowerCase();
			mFileExtension = fileExtension.toLowerCase();
			// Runs on the thread that creates the runner, so the button shows Stop before the scan
			// starts.
			mCloseButton.beStop();
		}
		
		public void run() {
			try {
				runScan();
			} finally {
				SwingUtilities.invokeLater(() -> {
					setButtonEnablement(true, true, true);
					mCloseButton.beClose();
				});
			}
		}
		
		private void runScan() {
			int level = 0;
			mSearchingKilled = false;

	    	Log.getCheckerLog().println("Template Searcher: STARTED (" + mRoot.getPath() + ")");
    		SwingUtilities.invokeLater(() -> mDialog.getStatusBar().setStatusBarMaximum(BAR_MAX));
			mBarLen = 0;
    			
			// Clear out the old settings
    		showStatusMessage(mResBundle.getString("clearingSettings", new Object[] { mRoot.getPath() }), 1);
			SwingUtilities.invokeLater(() -> mFolder.removeAllItems());
			// A fresh map is assigned rather than cleared, and it is filled from this thread.
			mSearchList = new TreeMap(); 
			
			scanFolder(mRoot, level);

			showStatusMessage(mResBundle.getString("adding2UI"), 3);
			Set keys = mSearchList.keySet();
			Iterator itr = keys.iterator();
        	while (itr.hasNext()) {	// Add all found folders to the folder list
        		// The pause is short, and an interrupt from killSearcher is swallowed, so the loop
        		// continues.
        		try {sleep(10);} catch (InterruptedException ex) {}
        		String key = (String)itr.next();
        		File outfile = (File)mSearchList.get(key);
				Log.getCheckerLog().println("> Template Libraries found: " + outfile.getPath());
				try {
					// A folder whose RemoteResourceFile cannot be built stays in mSearchList but
					// gets no combo item.
					RemoteResourceFile folder = new RemoteResourceFile(outfile);
					SwingUtilities.invokeLater(() -> mFolder.addItem(folder));
				} catch (MalformedURLException ex) {}
			}
			
    		// UI Cleanup
			if (mSearchingKilled) 
				showStatusMessage(mResBundle.getString("SearchingStopped"), BAR_MAX);
			else {
				if (mSearchList.size() == 0) 
					showStatusMessage(mResBundle.getString("NoTemplatesFound", new Object[] { mRoot.getPath() }), BAR_MAX);
				else 
					showStatusMessage(mResBundle.getString("TemplatesFound", new Object[] { 
							new StringBuffer().append("").append(mSearchList.size()).toString(), mRoot.getPath() }), BAR_MAX);
			}

    		Log.getCheckerLog().println("Template Searcher: FINISHED (" + mSearchList.size() + " folders found.)");
		}
		
		/**
		 * Each message is wrapped in a StatusUpdater that copies msg and barLen at call time, so
		 * later changes to mBarLen do not alter an update that is still queued.
		 */
		private void showStatusMessage(String msg, int barLen) {
			if (barLen < 0)
				mDialog.getStatusBar().reset2Idle();
			else
				SwingUtilities.invokeLater(new StatusUpdater(msg, barLen));
		}
		
		private class StatusUpdater implements Runnable {
			private String mMsg;
			private int mBarLen;
	
			public StatusUpdater(String msg, int barLen) {
				mMsg = msg;
				mBarLen = barLen;
			}
		
		
			public void run() {
				mDialog.getStatusBar().setStatus(mMsg, mBarLen);
			}
		}
		
		/**
		 * Depth-first: subfolders are scanned before the files of this folder are checked. Levels
		 * 0 to 3 report each folder, level 4 uses the dot message, and deeper folders are scanned
		 * without status updates.
		 */
		private void scanFolder(File dir, int level) {
			// With file hiding off, hidden entries are also returned; the checks below filter them
			// out.
			File[] fileList = FileSystemView.getFileSystemView().getFiles(dir, false);
			
			if (level < 4) {
	    		showStatusMessage(mResBundle.getString("scanningFolder", new Object[] { dir.getPath() }), mBarLen);
				// Counts 0 up to 256, then goes back to 0 on the next folder, so the bar cycles
				// instead of overflowing.
				mBarLen = mBarLen >= BAR_MAX ? 0 : mBarLen + 1;
			} else if (level == 4) {
	    		showStatusMessage(mResBundle.getString("scanningFolderDot", new Object[] { dir.getPath() }), mBarLen);
				mBarLen = mBarLen >= BAR_MAX ? 0 : mBarLen + 1;
			}
	    		
	    	// scan the child folders
			for (int i=0; i < fileList.length; i++) {
				String errMsg = null;
				File curr = fileList[i];
				// Paths starting with two backslashes are UNC network paths and are never recursed
				// into. Hidden folders and symbolic links (which may lead back up) are skipped as well.
				if (curr.isDirectory() && !curr.isHidden() && !curr.getPath().startsWith("\\\\")
						&& !Files.isSymbolicLink(curr.toPath())) {
					// Recursion has no depth limit; level only decides whether a status message is
					// posted.
					scanFolder(curr, level + 1);
				}
			}
			
	    	// scan the files
			for (int i=0; i < fileList.length; i++) {
				String errMsg = null;
				File curr = fileList[i];
				
	    		// skip the folders
				if (!curr.isDirectory() && !curr.isHidden()) {
					// A file matches when its parent folder's name contains the folder name and
					// the file name ends with the extension. For example,
					// C:\Data\MyTemplates\a.OVT adds the key C:\Data\MyTemplates.
					if (curr.getParentFile().getName().toLowerCase().indexOf(mFolderName) != -1 
						&& curr.getName().toLowerCase().endsWith(mFileExtension)) {
						// Further matches in the same folder overwrite the same key, so each
						// folder is listed once.
						mSearchList.put(curr.getParent(), curr.getParentFile());
					}
				}
			}
		}
	}
}
