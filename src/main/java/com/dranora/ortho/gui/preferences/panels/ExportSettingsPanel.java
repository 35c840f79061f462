/*
 * Builds the export preferences tab: a folder picker for where exported data goes and a combo box
 * choosing between two export styles. Each control writes straight back to the shared
 * EditPrefsControl when the user changes it. The folder goes through the inner FolderChangeMonitor
 * callback and the style through a combo box listener. The controls are built only when post-op is
 * enabled or the post-op feature is user controlled; otherwise the panel stays empty and
 * displayPanel reports false.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.util.FolderChangeListener;
import com.dranora.util.FolderPicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;

import javax.swing.JComboBox;

/**
 * The ExportSettingsPanel is used to set the data export parameters that control
 * the data dump to the user folder.  The panel is only populated when post-op
 * is enabled or user controlled.
 */

public class ExportSettingsPanel extends InternalPrefsPanel
{
    private static final OVResourceBundle mResBundle =
        OVResourceBundle.getBundle ("com.dranora.ortho.gui.preferences.panels.ResBundle");
	
	/**
	 * These localized combo box entries are also used to map the selection back to a style code by
	 * string comparison, so both directions must use these same constants.
	 */
	private final static String DATABASE_STYLE_TEXT = mResBundle.getString("Database_style");
	private final static String SPREADSHEET_STYLE_TEXT = mResBundle.getString("Spreadsheet_style");
	
	private FolderPicker mDataDumpChooser;
	private JComboBox mExportStyleSelector = new JComboBox();
	/**
	 * Created during field initialization, before the constructor body calls initComponents, so it
	 * already exists when it is handed to the FolderPicker.
	 */
	private FolderChangeMonitor mMonitor = new FolderChangeMonitor(); 


	public ExportSettingsPanel(EditPrefsControl editPrefsControl) 
	{
		super(mResBundle.getString("Settings_Export"), mResBundle.getString("Settings_Export_Tooltip"), editPrefsControl);
		initComponents ();
	}

	public void becomingVisible()
    {
	}

	private void initComponents()
	{
		// Returning early leaves mEnablePanel false and builds no controls, so mDataDumpChooser
		// stays null.
		if (OVPreferences.isPostOpEnabled()
	        || OVFeatureManager.featureUserControlled(OVFeatureManager.permitPostOp()))
		{
			mEnablePanel = true;
		}
		else
		{
			return;
		}
		
		mDataDumpChooser = 
			new FolderPicker(mEditPrefsControl.getExportURL(), mResBundle.getString("Data_Export_Folder"), mMonitor);
		
		addItem(mDataDumpChooser, false);
		
		// Entries are added and selected before the listener is attached, so the initial selection
		// does not write a style back to the preferences.
		mExportStyleSelector.addItem(DATABASE_STYLE_TEXT);
		mExportStyleSelector.addItem(SPREADSHEET_STYLE_TEXT);
		// style codes: 0 = database style, 1 = spreadsheet style
		switch(mEditPrefsControl.getDataDumpStyle())
		{
		case 0:
			mExportStyleSelector.setSelectedItem(DATABASE_STYLE_TEXT);
	    	break;
			
		case 1:
			mExportStyleSelector.setSelectedItem(SPREADSHEET_STYLE_TEXT);
		    break;
		    
		// Any stored code other than 0 or 1, for example 2, throws here, and the panel is never
		// constructed.
		default:
			throw new IllegalStateException
				("Unknown style code: " + mEditPrefsControl.getDataDumpStyle());
		}
		mExportStyleSelector.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt) 
				{
					// The source is this combo box, and the string comparison below turns the
					// displayed entry back into 0 or 1.
					JComboBox src = (JComboBox) evt.getSource();
					String item = (String) src.getSelectedItem();
					int selectedStyle;
					
					if (item.equals(DATABASE_STYLE_TEXT))
					{
						selectedStyle = 0;
					}
					else if (item.equals(SPREADSHEET_STYLE_TEXT))
					{
						selectedStyle = 1;
					}
					else
					{
						throw new IllegalStateException
							("Unknown style text: " + item);
					}
					
					// Written into the edit control on every selection change.
					mEditPrefsControl.setDataDumpStyle(selectedStyle);					
				}
			});
		
        addItem(mResBundle.getString("Export_file_style_"), mExportStyleSelector, false);
	}
	
	/**
	 * Stores the folder chosen in the picker as the export URL; if the file cannot be turned into
	 * a URL, the exception is swallowed and the previous export URL stays in place.
	 */
	private class FolderChangeMonitor implements FolderChangeListener
	{
		public void chosenFolder(FolderPicker picker)
		{
			try
			{
				mEditPrefsControl.setExportURL(picker.getSelectedFile().toURL());
			}
			catch (MalformedURLException ex)
			{
				//ignore
			}
		}
	}
}
