/*
 * Builds a display preferences panel of checkboxes stacked vertically in one inner panel. Each
 * checkbox is seeded from the current EditPrefsControl value and writes its new state back through
 * an item listener as soon as it changes. Anti-aliasing, start-in-size-to-fit and rulers always
 * appear. The on-screen and export colour options are each added only when the feature manager
 * marks that option as user controlled.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.EditPrefsControl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;

/**
 * Panel displaying the settings relating to the way the program appears. This includes anti-aliasing, display in colour,
 * export in colour, starting in size to fit and showing rulers. The colour options are only shown if the feature list
 * lets the user control them.
 */
public class DisplaySettingsPanel extends InternalPrefsPanel
{
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
			"com.dranora.ortho.gui.preferences.panels.ResBundle");

	public DisplaySettingsPanel(EditPrefsControl editPrefsControl)
	{
		super(mResBundle.getString("Settings_Display"),
		        mResBundle.getString("Settings_Display_Tooltip"),
		        editPrefsControl);
		initComponents();
	}

	public void becomingVisible()
	{
	}

	/**
	 * Puts all the displayed preferences together in a panel.
	 */
	private void initComponents()
	{
		// Set unconditionally, since at least three checkboxes are always added.
		mEnablePanel = true;
		PreferencePanel featureSettings = new PreferencePanel();
		// Y_AXIS stacks the checkboxes one per row in the order they are added below.
		featureSettings.setLayout(new BoxLayout(featureSettings, BoxLayout.Y_AXIS));

		PreferenceCheckbox antiAliasChkBox = new PreferenceCheckbox(mResBundle.getString("Use_Smoother_Drawing"),
		        mResBundle.getString("Use_Smoother_Drawing_Tooltip"));
		// The state is set before the listener is attached, so seeding the initial value does not
		// write back to the preferences. The same order is kept for each checkbox.
		antiAliasChkBox.setSelected(mEditPrefsControl.getAntiAlias());
		antiAliasChkBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// SELECTED maps to true and DESELECTED to false. Every checkbox below uses the
				// same mapping.
				boolean antiAliased = (e.getStateChange() == ItemEvent.SELECTED);
				mEditPrefsControl.setAntiAlias(antiAliased);
			}
		});
		featureSettings.add(antiAliasChkBox);

		// Each colour option is tested separately, so either, both or neither may appear.
		if (OVFeatureManager.featureUserControlled(OVFeatureManager.getDrawOnScreenInColor()))
		{
			PreferenceCheckbox colorDisplay = new PreferenceCheckbox(mResBundle.getString("Display_in_Color"),
			        mResBundle.getString("Display_in_Color_Tooltip"));
			colorDisplay.setSelected(mEditPrefsControl.getColorDisplay());
			colorDisplay.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					mEditPrefsControl.setColorDisplay(e.getStateChange() == ItemEvent.SELECTED);
				}
			});
			featureSettings.add(colorDisplay);
		}

		if (OVFeatureManager.featureUserControlled(OVFeatureManager.getDrawOnOutputInColor()))
		{
			PreferenceCheckbox colorExport = new PreferenceCheckbox(mResBundle.getString("Export_in_Color"),
			        mResBundle.getString("Export_in_Color_Tooltip"));
			colorExport.setSelected(mEditPrefsControl.isExportDrawingInColor());
			colorExport.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					mEditPrefsControl.setExportDrawingInColor(e.getStateChange() == ItemEvent.SELECTED);
				}
			});
			featureSettings.add(colorExport);
		}

		// Checkboxes shown regardless of features continue from here.
		PreferenceCheckbox startSizeToFit =
		        new PreferenceCheckbox(mResBundle.getString("Start_in_Size_To_Fit"),
		                mResBundle.getString("Start_in_Size_To_Fit_Tooltip"));
		startSizeToFit.setSelected(mEditPrefsControl.getStartSizeToFit());
		startSizeToFit.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				mEditPrefsControl.setStartSizeToFit(e.getStateChange() == ItemEvent.SELECTED);
			}
		});
		featureSettings.add(startSizeToFit);

		PreferenceCheckbox showRulers = new PreferenceCheckbox(mResBundle.getString("Show_Rulers"),
		        mResBundle.getString("Show_Rulers_Tooltip"));
		showRulers.setSelected(mEditPrefsControl.isShowRulersEnabled());
		showRulers.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				mEditPrefsControl.setShowRulersEnabled(e.getStateChange() == ItemEvent.SELECTED);
			}
		});
		featureSettings.add(showRulers);
		// The whole vertical stack is added to the panel as a single item.
		addItem(featureSettings, false);
	}
}
