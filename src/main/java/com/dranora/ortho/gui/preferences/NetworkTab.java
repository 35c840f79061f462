package com.dranora.ortho.gui.preferences;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.preferences.panels.EmailSettingsPanel;
import com.dranora.ortho.gui.preferences.panels.ServerSettingsPanel;
import com.dranora.ortho.preferences.EditPrefsControl;

/**
 * Network preferences tab: server and e-mail settings.
 */
public class NetworkTab extends PreferencesTab
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.ResBundle");

  public NetworkTab(EditPrefsControl editPrefsControl)
  {
     // 9040 is this tab's help context; the panels share the tab's EditPrefsControl.
     super(mResBundle.getString("NetworkTab"), mResBundle.getString("NetworkTab_Tooltip"), 9040, editPrefsControl);

     // Create and add the panels we wish to display to the dialog.
     addPanel(new ServerSettingsPanel(mEditPrefsControl));
     addPanel(new EmailSettingsPanel(mEditPrefsControl));
  }
}
