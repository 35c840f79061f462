/*
 * Shows one checkbox per optional module (paediatric assessment, trauma and post-op) and writes
 * each toggle straight into EditPrefsControl. A checkbox is usable only when both its own flag,
 * set through setEnabled, and the feature manager's user-control check allow it; becomingVisible
 * recomputes this each time. The post-op checkbox is placed on the panel only when post-op is user
 * controlled.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.EditPrefsControl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * Preferences panel for enabling the optional modules (paediatric assessment,
 * trauma and post-op).
 */

public class ModulesPanel extends InternalPrefsPanel
{
    private static final OVResourceBundle mResBundle =
            OVResourceBundle.getBundle ("com.dranora.ortho.gui.preferences.panels.ResBundle");
	
    
    /**
     * Placeholder instances, replaced with labelled checkboxes in initComponents.
     */
    private PreferenceCheckbox mPaediatric = new PreferenceCheckbox();
    private PreferenceCheckbox mTrauma = new PreferenceCheckbox();
    private PreferenceCheckbox mPostOp = new PreferenceCheckbox();

    /**
     * Per-checkbox enable flags, all set together by setEnabled and combined with the feature
     * checks in becomingVisible.
     */
    private boolean mPaediatricEnabled = true;
    private boolean mTraumaEnabled = true;
    private boolean mPostOpEnabled = true;
    
	public ModulesPanel(EditPrefsControl editPrefsControl) 
	{
		super(mResBundle.getString("Settings_Modules"), mResBundle.getString("Settings_Modules_Tooltip"), editPrefsControl);
		initComponents ();
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		// Stores the same flag for all three checkboxes and reapplies it through becomingVisible;
		// the panel's own enabled state is left as it is.
		mPaediatricEnabled = enabled;
		mTraumaEnabled = enabled;
		mPostOpEnabled = enabled;
		becomingVisible();
	}

    public void becomingVisible()
    {
        // For example, with mTraumaEnabled true but trauma not user controlled, the trauma
        // checkbox ends up disabled.
        mPaediatric.setEnabled
            (mPaediatricEnabled &&
                OVFeatureManager.featureUserControlled(OVFeatureManager.permitPaediatricAssessment()));
        mTrauma.setEnabled
            (mTraumaEnabled &&
                OVFeatureManager.featureUserControlled(OVFeatureManager.permitTrauma()));
        mPostOp.setEnabled
		    (mPostOpEnabled &&
		    		OVFeatureManager.featureUserControlled(OVFeatureManager.permitPostOp()));
    }
    
	private void initComponents()
    {
        mEnablePanel = true;
		
		PreferencePanel featureSettings = new PreferencePanel();
		// Replaces the horizontal BoxLayout that PreferencePanel sets, stacking the checkboxes
		// vertically.
		featureSettings.setLayout(new BoxLayout(featureSettings, BoxLayout.Y_AXIS));
		
		mPaediatric =
            new PreferenceCheckbox
		        (mResBundle.getString("Permit_Paediatric"),
                mResBundle.getString("Enable_Paediatric_Functionality"));
		
        // Ticked only when the feature is user controlled and also enabled in the preferences.
        mPaediatric.setSelected
            (OVFeatureManager.featureUserControlled
                (OVFeatureManager.permitPaediatricAssessment())
		        && mEditPrefsControl.isPaediatricAssessmentEnabled());

        // The listener is added after setSelected, so the initial state is not written back to the
        // preferences.
        mPaediatric.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e) 
				{
					boolean enabled = e.getStateChange() == ItemEvent.SELECTED;
					mEditPrefsControl.setPaediatricAssessmentEnabled(enabled);
				}
			});
		
		featureSettings.add(mPaediatric);
		featureSettings.add(Box.createHorizontalStrut(7));
		
		mTrauma =
            new PreferenceCheckbox
		        (mResBundle.getString("Permit_Trauma"),
                mResBundle.getString("Enable_Trauma_Functionality"));				
		
        mTrauma.setSelected
            (OVFeatureManager.featureUserControlled
                (OVFeatureManager.permitTrauma())
                && mEditPrefsControl.isTraumaEnabled());
        
        mTrauma.addItemListener
            (new ItemListener()
            {
                public void itemStateChanged(ItemEvent e) 
                {
                    boolean enabled = e.getStateChange() == ItemEvent.SELECTED;
                    mEditPrefsControl.setTraumaEnabled(enabled);
                }
            });

		featureSettings.add(mTrauma);
		featureSettings.add(Box.createHorizontalStrut(7));
	
		mPostOp =
			new PreferenceCheckbox
			    (mResBundle.getString("Permit_PostOp"),
			     mResBundle.getString("Enable_PostOp_Functionality"));
					
        // Unlike the other two, this checkbox is ticked from the preference alone, without the
        // user-control check.
        mPostOp.setSelected(mEditPrefsControl.isPostOpEnabled());
       
        mPostOp.addItemListener
            (new ItemListener()
	       		{
					public void itemStateChanged(ItemEvent e) 
			        {
			            boolean include = e.getStateChange() == ItemEvent.SELECTED;
			            
                        mEditPrefsControl.setPostOpEnabled(include);
                	}
	        	}
            );
        
		// When post-op is not user controlled, this checkbox is still built and listened to but is
		// never added to the panel.
		if (OVFeatureManager.featureUserControlled
			(OVFeatureManager.permitPostOp()))
		{
			featureSettings.add(mPostOp);
			featureSettings.add(Box.createHorizontalStrut(7));
		}
		
		addItem(featureSettings, false);
	}
}
