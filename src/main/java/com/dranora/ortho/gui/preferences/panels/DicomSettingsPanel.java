/*
 * Builds the DICOM import preferences panel, which is filled only when the feature manager enables
 * DICOM import. The constructor runs initComponents once. It reads the current values from the
 * shared EditPrefsControl to set the starting state of each widget, and it attaches listeners that
 * write each user change straight back to that control. A folder picker appears only when no
 * import folder came from Arguments and the DICOM service is local. The auto-import and move/copy
 * radio pairs appear only when folder querying is off.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.ortho.env.Arguments;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.util.FolderChangeListener;
import com.dranora.util.FolderPicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Panel controlling the settings relating to DICOM Import. Settings are disabled if
 * the DICOM Import feature is disabled via the feature list
 */
public class DicomSettingsPanel extends InternalPrefsPanel
{

	/**
	 * Must stay declared above the label constants. Static fields initialise in textual order, and
	 * those constants read from this bundle.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
			"com.dranora.ortho.gui.preferences.panels.ResBundle");

	/**
	 * Localised label text that also serves as an identifier, because the selection listeners
	 * match button text against these constants.
	 */
	private static final String ON = mResBundle.getString("On");

	private static final String OFF = mResBundle.getString("Off");

	private static final String MOVE = mResBundle.getString("Move_Files");

	private static final String COPY = mResBundle.getString("Copy_Files");

	/**
	 * Stays null unless the picker branch of initComponents runs.
	 */
	private FolderPicker       mDicomChooser;

	private PreferenceRadioButton mDicomAutoScanOn;

	private PreferenceRadioButton mDicomAutoScanOff;

	private PreferenceRadioButton mDicomMoveFiles;

	private PreferenceRadioButton mDicomCopyFiles;

	/**
	 * The single listener given to the picker. It identifies the source by equality with
	 * mDicomChooser.
	 */
	private FolderChangeMonitor mMonitor = new FolderChangeMonitor();


	public DicomSettingsPanel(EditPrefsControl editPrefsControl)
	{
		super(mResBundle.getString("Settings_Dicom"), mResBundle.getString("Settings_Dicom_Tooltip"), editPrefsControl);
		initComponents();
	}

	public void becomingVisible()
	{
	}

	private void initComponents()
	{
		// When the feature is off, nothing is added and mEnablePanel keeps its inherited value.
		if (OVFeatureManager.useDicomImport())
		{
			mEnablePanel = true;
			String importFolder = null;
			importFolder = Arguments.getImportFolder();
			// A folder supplied through Arguments takes precedence, so the picker is offered only
			// when that value is null or empty.
			if (importFolder == null || importFolder.equals(""))
			{
				if (OVFeatureManager.getDicomService().equals("Local"))
				{
					mDicomChooser = new FolderPicker(
							mEditPrefsControl.getDicomURL(),
							mResBundle.getString("DICOM_Import_Folder"),
							mMonitor);
					addItem(mDicomChooser, false);
				}
			}
			if (!OVFeatureManager.doQueryFolder())
			{

				boolean autoImport = mEditPrefsControl.getDicomAutoImport();
				PreferencePanel radioButtons = new PreferencePanel();
				mDicomAutoScanOn = new PreferenceRadioButton(ON,
						mResBundle.getString("Auto_Import_Dicom_On_Tooltip"));
				// The two setSelected calls use opposite values of the same preference, so exactly
				// one button of the pair starts selected.
				mDicomAutoScanOn.setSelected(autoImport);
				mDicomAutoScanOn.addActionListener(new DicomAutoImportSelectionListener());

				mDicomAutoScanOff = new PreferenceRadioButton(OFF,
						mResBundle.getString("Auto_Import_Dicom_Off_Tooltip"));
				mDicomAutoScanOff.setSelected(!autoImport);
				mDicomAutoScanOff.addActionListener(new DicomAutoImportSelectionListener());

				// The ButtonGroup enforces mutual exclusion. Adding the buttons to radioButtons
				// only lays them out.
				ButtonGroup group = new ButtonGroup();
				group.add(mDicomAutoScanOn);
				group.add(mDicomAutoScanOff);
				radioButtons.add(mDicomAutoScanOn);
				radioButtons.add(mDicomAutoScanOff);
				addItem(mResBundle.getString("Auto_Import_Dicom"), radioButtons, false);

				// The variable is reused for the second row, because the first panel has already
				// been handed to addItem.
				radioButtons = new PreferencePanel();
				boolean deleteImport = mEditPrefsControl.getDicomDeleteAfterImport();
				mDicomMoveFiles = new PreferenceRadioButton(MOVE,
						mResBundle.getString("Import_Mode_Move_Tooltip"));
				// Move means delete-after-import, so it starts selected when that preference is
				// true.
				mDicomMoveFiles.setSelected(deleteImport);
				mDicomMoveFiles.addActionListener(new DicomImportModeSelectionListener());

				mDicomCopyFiles = new PreferenceRadioButton(COPY,
						mResBundle.getString("Import_Mode_Copy_Tooltip"));
				mDicomCopyFiles.setSelected(!deleteImport);
				mDicomCopyFiles.addActionListener(new DicomImportModeSelectionListener());

				group = new ButtonGroup();
				group.add(mDicomMoveFiles);
				group.add(mDicomCopyFiles);
				radioButtons.add(mDicomMoveFiles);
				radioButtons.add(mDicomCopyFiles);
				addItem(mResBundle.getString("Import_Mode_"), radioButtons,
				        false);

			}
		}
	}

	private class FolderChangeMonitor implements FolderChangeListener
	{
		public void chosenFolder(FolderPicker picker)
		{
			try
			{
				// This panel has only one picker, so any other source is rejected with an
				// IllegalArgumentException that this method does not catch.
				if (picker.equals(mDicomChooser))
				{
					// If toURL throws MalformedURLException, the exception is swallowed and the
					// stored URL stays unchanged.
					mEditPrefsControl.setDicomURL(picker.getSelectedFile().toURL());
				}
				else
				{
					throw new IllegalArgumentException("Unknown folder Picker" + picker);
				}
			}
			catch (MalformedURLException ex)
			{
				// do nothing
			}
		}
	}

	private class DicomAutoImportSelectionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			JRadioButton src = (JRadioButton) e.getSource();
			// Stores true only when the clicked button's text contains the ON label, which lets
			// one listener class serve both buttons. This depends on the OFF label not containing
			// the ON label.
			mEditPrefsControl.setDicomAutoImport(src.getText().indexOf(ON) != -1);
		}
	}

	private class DicomImportModeSelectionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			JRadioButton src = (JRadioButton) e.getSource();
			// Matches label text in the same way. Move stores delete-after-import as true, and
			// Copy stores it as false.
			mEditPrefsControl.setDicomDeleteAfterImport(src.getText().indexOf(MOVE) != -1);
		}
	}
}
