package com.dranora.ortho.env;

/**
 * Interface implemented by the settings editor
 * allowing settings to be read from a single entry point
 *
 */

public interface SettingsEditor {
	/**
	 * Settings accepts null here only for FIELD_SETTINGS and USERS_SETTINGS.
	 */
	public SettingsSet getSettings(int set);
}
