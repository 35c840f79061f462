/*
 * Offers set and clear buttons for the admin panel password and stores the result in
 * EditPrefsControl. The current password is cached in mPasswordField. updatePasswordButtonSettings
 * keeps exactly one button enabled: set when there is no password, clear when there is one. The
 * button row is registered as an admin field, so lockAdminFields can disable it as a whole.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.gui.OVDialogs;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.preferences.EditPrefsControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;

/**
 * Preferences panel for setting and clearing the admin panel password.
 */

public class PasswordSettingsPanel extends InternalPrefsPanel
{
	private static final OVResourceBundle mResBundle =
            OVResourceBundle.getBundle ("com.dranora.ortho.gui.preferences.panels.ResBundle");

    private String     mPasswordField;

	private PreferenceButton mSetPassword = new PreferenceButton();
	private PreferenceButton mUnsetPassword = new PreferenceButton();

	private boolean mIsPasswordSet = false;

	public PasswordSettingsPanel(EditPrefsControl editPrefsControl)
	{
		super(mResBundle.getString("Settings_Password"), mResBundle.getString("Settings_Password_Tooltip"), editPrefsControl);
		initComponents();
	}
	
	/**
	 * The base call enables or disables the whole button row, which on unlock enables both
	 * buttons, so the one-button-enabled state is restored afterwards.
	 */
	public void lockAdminFields(boolean lockadmin)
	{
		super.lockAdminFields(lockadmin);
		
		mIsPasswordSet = lockadmin;
		if (!lockadmin)
		{
			updatePasswordButtonSettings();
		}
	}

	public void becomingVisible()
    {
    }

	private void initComponents()
	{
		mEnablePanel = true;

		if (!mEditPrefsControl.usesAdminPanelPwd())
		{
			mPasswordField = "";
		}
		else
		{
			// Trimmed, so a stored password of only spaces counts as no password.
			mPasswordField = mEditPrefsControl.getAdminPanelPwd().trim();
		}
		
		 //password
        PreferencePanel passwordButtons = new PreferencePanel();

		mSetPassword =
            new PreferenceButton
		        (mResBundle.getString("setPassword"),
		            mResBundle.getString("setPasswordToolTip"));
        
        mSetPassword.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					String password =
                        OVDialogs.showChangePasswordDialog
                            (getParentDialog(), 
                                mResBundle.getString("password_message"),
					            mResBundle.getString("password"),
					                null);
						
					// A null result leaves the password and the buttons unchanged.
					if (password != null)
					{
						mPasswordField = password;
						mEditPrefsControl.setAdminPanelPwd(mPasswordField);
						updatePasswordButtonSettings();
					}
				}
			});
		
        passwordButtons.add(mSetPassword);

		mUnsetPassword =
            new PreferenceButton
				(mResBundle.getString("unsetPassword"),
				mResBundle.getString("unsetPasswordToolTip"));
		
        mUnsetPassword.addActionListener
            (new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Clearing stores the empty string as the password.
					mPasswordField = "";
					mEditPrefsControl.setAdminPanelPwd(mPasswordField);
					updatePasswordButtonSettings();
				}
			});

        passwordButtons.add(mUnsetPassword);
        passwordButtons.add(Box.createHorizontalGlue());
	        
		// Runs before the row is added, so the first display matches the loaded password.
		updatePasswordButtonSettings();
		
		addItem
            (mResBundle.getString("Prefs_Password"), passwordButtons, true);
	}

	private void updatePasswordButtonSettings()
	{
		// For example, an empty cached password enables set and disables unset.
		boolean isPasswordSet = mPasswordField.length() > 0;
		
		mSetPassword.setEnabled(!isPasswordSet);
		mUnsetPassword.setEnabled(isPasswordSet);
	}
}
