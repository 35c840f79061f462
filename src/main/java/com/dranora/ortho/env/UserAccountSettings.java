package com.dranora.ortho.env;

import com.dranora.ortho.env.security.UserAccounts;

/**
 * User account settings
 * @see SettingsSet
 * 
 */
public class UserAccountSettings extends SettingsSet {
	/**
	 * Transient, so accounts are not stored with this set. After deserialization it is null, and
	 * getAccounts() replaces it with a new instance.
	 */
	private transient UserAccounts mAccounts = new UserAccounts();

	public UserAccountSettings() {
		super(USERS_SETTINGS);
	}

	public UserAccounts getAccounts() {
		if (mAccounts == null) {
			mAccounts = new UserAccounts();
		}
		return mAccounts;
	}

	public String getUserName() {
		return getAccounts().getUserName();
	}

	/**
	 * Return a string summary of the settings
	 * @return String representing the settings
	 */
	public String toString() {
		String rtn;

		rtn = "{UserAccountSettings: ";
		rtn = rtn + "Dirty=" + isDirty() + ", accounts=" + getAccounts();
		rtn = rtn + "}";

		return rtn;
	}
}
