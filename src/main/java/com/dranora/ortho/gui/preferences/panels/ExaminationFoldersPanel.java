/*
 * Builds a panel of folder pickers for X-ray import and output, used only when the in-basket
 * feature is on. For each folder, a value from Arguments wins, then a fixed folder from the
 * feature manager. A picker is added only if both are null or empty and the matching service is
 * local. The output picker also requires the output folder feature. A shared FolderChangeMonitor
 * converts each chosen folder to a URL and stores it in EditPrefsControl.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.ortho.env.Arguments;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.util.FolderChangeListener;
import com.dranora.util.FolderPicker;

import java.net.MalformedURLException;

/**
 * Panel controlling the folder the X-Ray images are imported from and the output
 * folder. Only folders that are not fixed by the arguments or the feature list and
 * that use the local service can be set. If the in-basket is not used, nothing is shown.
 */
public class ExaminationFoldersPanel extends InternalPrefsPanel
{

	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
			"com.dranora.ortho.gui.preferences.panels.ResBundle");

	private static final String DATABASE_STYLE_TEXT    = mResBundle.getString("Database_style");
	private static final String SPREADSHEET_STYLE_TEXT = mResBundle.getString("Spreadsheet_style");

	/**
	 * Stays null unless its picker was created. setEnabled and the monitor both cope with that
	 * case.
	 */
	private FolderPicker mXrayChooser;

	private FolderPicker mOutputChooser;

	private FolderChangeMonitor mMonitor = new FolderChangeMonitor();


	public ExaminationFoldersPanel(EditPrefsControl editPrefsControl)
	{
		super(mResBundle.getString("Settings_Examination_Folders"),
		        mResBundle.getString("Settings_Examination_Folders_Tooltip"),
		        editPrefsControl);
		initComponents();
	}

	/**
	 * Null checks are needed because either picker may be absent, depending on the arguments and
	 * feature settings.
	 */
	public void setEnabled(boolean enabled)
	{
		if (mXrayChooser != null)
		{
			mXrayChooser.setEnabled(enabled);
		}
		if (mOutputChooser != null)
		{
			mOutputChooser.setEnabled(enabled);
		}
	}

	public void becomingVisible()
	{
	}

	private void initComponents()
	{

		if (OVFeatureManager.useInBasket())
		{
			String xRayFolder = Arguments.getXrayFolder();
			if (xRayFolder == null || xRayFolder.equals(""))
			{
				// The fixed folder is consulted only when no argument was given. For example, with
				// an empty argument and a non-empty fixed folder, no X-ray picker is shown.
				xRayFolder = OVFeatureManager.getFixedXrayFolder();
			}
			if (xRayFolder == null || xRayFolder.equals(""))
			{
				if (OVFeatureManager.getExaminationService().equals("Local"))
				{
					// mEnablePanel is set only when a picker is actually added. If both folders
					// are fixed, it keeps its inherited value.
					mEnablePanel = true;
					mXrayChooser = new FolderPicker(
							mEditPrefsControl.getXraysURL(),
							mResBundle.getString("XRay_Import_Folder"),
							mMonitor);
					addItem(mXrayChooser, false);
				}
			}
			String outputFolder = Arguments.getOutputFolder();
			if (outputFolder == null || outputFolder.equals(""))
			{
				outputFolder = OVFeatureManager.getFixedOutputFolder();
			}
			if (outputFolder == null || outputFolder.equals(""))
			{
				// Output needs three conditions: no folder from Arguments or the fixed setting,
				// the output folder feature, and a local output service.
				if (OVFeatureManager.useOutputFolder())
				{
					if (OVFeatureManager.getOutputService().equals("Local"))
					{
						mEnablePanel = true;
						mOutputChooser = new FolderPicker(
								mEditPrefsControl.getOutputURL(),
								mResBundle.getString("Output_folder"),
								mMonitor);
						addItem(mOutputChooser, false);
					}
				}
			}
		}
	}

	private class FolderChangeMonitor implements FolderChangeListener
	{
		public void chosenFolder(FolderPicker picker)
		{
			// If toURL throws MalformedURLException, the exception is swallowed and the previously
			// stored URL stays in place.
			try
			{
				// The source is compared against both pickers to choose the setter. A picker that
				// matches neither is rejected with an IllegalArgumentException that this method
				// does not catch.
				if (picker.equals(mXrayChooser))
				{
					mEditPrefsControl.setXraysURL(picker.getSelectedFile().toURL());
				}
				else if (picker.equals(mOutputChooser))
				{
					mEditPrefsControl.setOutputURL(picker.getSelectedFile().toURL());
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
}
