/*
 * Groups the modules and workflow panels into one preferences tab, adding each only when it
 * reports it should be shown. Both panels are always built, so the lock and visibility calls reach
 * them whether or not they were added, before the superclass handles its own part.
 */
package com.dranora.ortho.gui.preferences;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.preferences.panels.ModulesPanel;
import com.dranora.ortho.gui.preferences.panels.WorkFlowPanel;
import com.dranora.ortho.preferences.EditPrefsControl;

/**
 * Advanced features: modules and workflow settings.
 */
public class AdvancedFeaturesTab extends PreferencesTab
{
   private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.ResBundle");
   private ModulesPanel mModulesPanel;
   private WorkFlowPanel mWorkFlowPanel;

   public AdvancedFeaturesTab(EditPrefsControl editPrefsControl)
   {
      super(mResBundle.getString("AdvancedTab"), mResBundle.getString("AdvancedTab_Tooltip"), 9090, editPrefsControl);
      initComponents();
   }

   private void initComponents()
   {
      mModulesPanel = new ModulesPanel(mEditPrefsControl);
      
      // A panel that declines display is kept in its field but never placed on the tab.
      if (mModulesPanel.displayPanel())
      {
        addPanel(mModulesPanel);
      }
      
      mWorkFlowPanel = new WorkFlowPanel(mEditPrefsControl);
      
      if (mWorkFlowPanel.displayPanel())
      {
        addPanel(mWorkFlowPanel);
      }
   }

   @Override
   public void lockAdminFields(boolean lock)
   {
      // Both fields are set during construction, so neither is null here.
      mModulesPanel.lockAdminFields(lock);
      mWorkFlowPanel.lockAdminFields(lock);
      super.lockAdminFields(lock);
   }
   
   @Override
   public void becomingVisible()
   {
      mModulesPanel.becomingVisible();
      mWorkFlowPanel.becomingVisible();
      super.becomingVisible();
   }
}
