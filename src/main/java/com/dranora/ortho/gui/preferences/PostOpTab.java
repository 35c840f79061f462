/*
 * Provides a post-operative preferences tab holding a scenario editor panel under a border layout.
 * The tab appears when post-op is enabled in preferences or the post-op feature is
 * user-controlled, and admin-field locking is passed straight to the scenario panel.
 */
package com.dranora.ortho.gui.preferences;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.preferences.panels.ScenarioEditorPanel;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.ortho.preferences.OVPreferences;

import java.awt.BorderLayout;

/**
 * Post Operative Preferences items.
 */
public class PostOpTab extends PreferencesTab
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.ResBundle");

  // Settings table column enums.  
  private static final int SETTINGS_TABLE_KEY_COLUMN = 0;
  private static final int SETTINGS_TABLE_LABEL_COLUMN = 1;
  private static final int SETTINGS_TABLE_EXPORT_COLUMN = 2;

  private static final int CURRENT_SCENARIO_FIELD = 1;
  private static final int SCENARIO_SELECTOR_FIELD = 2;
  
  private ScenarioEditorPanel mScenarioPanel;
  
  public PostOpTab(EditPrefsControl editPrefsControl)
  {
    super(mResBundle.getString("PostOpTab"), mResBundle.getString("PostOpTab_Tooltip"), 9060, editPrefsControl);
    // Built before initComponents, which adds it; it uses the constructor argument directly rather
    // than the inherited field.
    mScenarioPanel = new ScenarioEditorPanel(editPrefsControl);
    initComponents();
  }
  
  public void lockAdminFields(boolean lock)
  {
    mScenarioPanel.lockAdminFields(lock);
  }
  
  public boolean displayTab()
  {
     // The superclass check is not consulted, so with post-op disabled but the feature
     // user-controlled, the tab is still shown.
     return OVPreferences.isPostOpEnabled() || OVFeatureManager.featureUserControlled(OVFeatureManager.permitPostOp());
  }
  
  private void initComponents()
  {
     setLayout(new BorderLayout());
     addPanel(mScenarioPanel, true);
  }
}
