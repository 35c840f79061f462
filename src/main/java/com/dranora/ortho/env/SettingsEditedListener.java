package com.dranora.ortho.env;

/**
 * Interface implemented by any class that wants to be notified
 * when the edited settings object is applied to the system.
 *
 */

public interface SettingsEditedListener {
	/**
	 * Notify the listener that editing is complete
	 */
	public void settingsEdited();
}
