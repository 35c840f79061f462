/*
 * Keeps one shared set of preferences that joins the general settings, the current user's
 * preferences and the user accounts. The constructor loads general settings and user preferences
 * from streams given by RemoteServices, and save writes them back in the same order. Most getters
 * pass straight through to the general settings or to the user preferences, casting the set stored
 * under a SettingsSet id to its concrete class. An editor registered with setEditingSession is
 * read by settingsEdited, which adopts each dirty set, tells the listeners its id and then drops
 * the editor. When loading fails, hasLoaded is false and the user preference getters have no
 * object to delegate to.
 */
package com.dranora.ortho.env;

import com.dranora.examstorage.dicom.DicomElementTag;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.env.security.User;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.manufacturer.ProsthesisItemList;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteServices;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class stores the preferences, which comprises the general settings,
 * the current user's preferences and the user accounts
 */

public class Settings implements SettingsEditedListener {

	/**
	 * Supplies the localised messages that open, save and the account helpers pass to
	 * Log.reportException.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.env.ResBundle");

	public static final int DATABASE_DUMP_STYLE = 0;

	public static final int SPREADSHEET_DUMP_STYLE = 1;
	
	/**
	 * Replaced as a whole object by reset and settingsEdited; open reads it as the first object of
	 * the general prefs stream.
	 */
	private GeneralSettings mGeneralSettings;

	/**
	 * Holds the user sets (display, path, prosthesis, field, window, help window) looked up by
	 * SettingsSet id; stays null until open reads one.
	 */
	private UserPreferences mCurrentUserPrefs;

	/**
	 * Set by setEditingSession and cleared at the end of each settingsEdited call; transient, so
	 * it is never part of a saved stream.
	 */
	private transient SettingsEditor mPrefsEditor = null;

	/**
	 * Built fresh in the constructor and not read by open; only settingsEdited replaces it, with a
	 * dirty users set from the editor.
	 */
	private UserAccountSettings mUserAccounts = null;

	/**
	 * Raw Vector of PrefsChangedListener objects; it keeps duplicates and registration order.
	 */
	private transient Vector mPrefsChangedListeners = new Vector();

	/**
	 * Result of open; true only when user preferences were read and initialised.
	 */
	private transient boolean tHasLoaded = false;

	/**
	 * Created by the first getSettings() call; every later call returns this same instance.
	 */
	private static Settings mSettings;

	public Settings() {
		// Accounts are created before open runs, so getUserName works even when loading fails.
		mUserAccounts = new UserAccountSettings();
		tHasLoaded = open();
		if (!tHasLoaded) {

		}
	}

	/**
	 * Get a reference to the currently loaded Settings
	 * 
	 * @return Settings
	 */
	public static Settings getSettings() {
		// Lazy creation with no locking; the first caller pays for the whole load in open.
		if (mSettings == null) {
			mSettings = new Settings();
		}
		return mSettings;
	}

	/**
	 * Has the preferences file been loaded?
	 * @return boolean
	 */
	public boolean hasLoaded() {
		return tHasLoaded;
	}

	/**
	 * Initialises the currently preferred prostheses by cross-referencing the
	 * preferred list against the full list
	 */
	public final void initialisePreferredProstheses() {
		mCurrentUserPrefs.initialisePreferredProstheses();
	}

	/**
	 * GENERAL_SETTINGS is answered from this object, and every other id is forwarded to the user
	 * preferences, so getSettings(SettingsSet.PATH_SETTINGS) returns the user's path set.
	 * USERS_SETTINGS is forwarded too, not answered from mUserAccounts.
	 */
	public final SettingsSet getSettings(int set) {
		if (set == SettingsSet.GENERAL_SETTINGS) {
			return mGeneralSettings;
		} else {
			return mCurrentUserPrefs.getSettings(set);
		}
	}

	public final boolean getSolidMeasures() {
		return mCurrentUserPrefs.getSolidMeasures();
	}

	public final boolean getAntiAliasDraw() {
		return mCurrentUserPrefs.getAntiAliasDraw();
	}

	public final boolean getStartSizeToFit() {
		return mCurrentUserPrefs.getStartSizeToFit();
	}

	public final boolean getColorDisplay() {
		return mCurrentUserPrefs.getColorDisplay();
	}

	public final Color getLayerColor(int layer) {
		return mCurrentUserPrefs.getLayerColor(layer);
	}

	public final String getNationalIDLabel() {
		return mGeneralSettings.getNationalIDLabel();
	}

	public final byte[] getEncryptionKey() {
		return mGeneralSettings.getEncryptionKey();
	}

	public final byte[] getEncryptionKey2() {
		return mGeneralSettings.getEncryptionKey2();
	}

	/**
	 * Static lookup on GeneralSettings, so it answers even when no general settings were loaded.
	 */
	public final byte[] getDefaultEncryptionKey() {
		return GeneralSettings.getDefaultEncryptionKey();
	}

	public final byte[] getDefaultEncryptionKey2() {
		return GeneralSettings.getDefaultEncryptionKey2();
	}

	// DICOM auto import is only used when the DICOM import feature is enabled.

	public final boolean getDicomAutoImport() {
		// The && stops at the feature flag, so with DICOM import off the stored value is never
		// read and the result is false.
		return OVFeatureManager.useDicomImport()
				&& mGeneralSettings.getDicomAutoImport();
	}

	public final boolean getDicomDeleteAfterImport() {
		return mGeneralSettings.getDicomDeleteAfterImport();
	}

	public final DicomElementTag getDicomNationalIDField() {
		return mGeneralSettings.getDicomNationalIDField();
	}

	public final String getAdminKey() {
		return mGeneralSettings.getAdminPanelKey();
	}

	public final UserAccountSettings getUserAccountSettings() {
		return mUserAccounts;
	}

	public final URL getXrayRoot() {
		// The cast relies on the user preferences storing a PathSettings under PATH_SETTINGS; any
		// other class there throws ClassCastException. The path accessors below follow the same
		// rule.
		return ((PathSettings) mCurrentUserPrefs
				.getSettings(SettingsSet.PATH_SETTINGS)).getXrayRoot();
	}

	public final void setXRayRoot(String xrayFolder) {
		((PathSettings) mCurrentUserPrefs
				.getSettings(SettingsSet.PATH_SETTINGS))
				.setXRayRoot(xrayFolder);
	}

	public final URL getDicomImportRoot() {
		return ((PathSettings) mCurrentUserPrefs
				.getSettings(SettingsSet.PATH_SETTINGS)).getDicomImportRoot();
	}

	public final void setDicomImportRoot(String importFolder) {
		((PathSettings) mCurrentUserPrefs
				.getSettings(SettingsSet.PATH_SETTINGS))
				.setDicomImportRoot(importFolder);
	}

	public final URL getOutputRoot() {
		return ((PathSettings) mCurrentUserPrefs
				.getSettings(SettingsSet.PATH_SETTINGS)).getOutputRoot();
	}

	public final void setOutputRoot(String outputFolder) {
		((PathSettings) mCurrentUserPrefs
				.getSettings(SettingsSet.PATH_SETTINGS))
				.setOutputRoot(outputFolder);
	}

	public final URL getDataDumpRoot() {
		return ((PathSettings) mCurrentUserPrefs
				.getSettings(SettingsSet.PATH_SETTINGS)).getDataDumpRoot();
	}

	public final int getDataDumpStyle() {
		return ((FieldSettings) mCurrentUserPrefs
				.getSettings(SettingsSet.FIELD_SETTINGS)).getDataDumpStyle();
	}

	/**
	 * These bounds have passed validateBounds during a successful open.
	 */
	public final Rectangle getDesktopBounds() {
		return ((WindowSettings) mCurrentUserPrefs
				.getSettings(SettingsSet.WINDOW_SETTINGS)).getBounds();
	}

	/**
	 * Returns the stored monitor of the main window.
	 * 
	 * @return ID name of Monitor that we are running on
	 */
	public final String getMainMonitorIDString() {
		return ((WindowSettings) mCurrentUserPrefs
				.getSettings(SettingsSet.WINDOW_SETTINGS)).getMonitorIDString();
	}

	/**
	 * Returns the stored monitor of the help window.
	 * 
	 * @return ID name of Monitor that we are running on
	 */
	public final String getHelpMonitorIDString() {
		return ((HelpWindowSettings) mCurrentUserPrefs
				.getSettings(SettingsSet.HELP_WINDOW_SETTINGS))
				.getMonitorIDString();
	}

	public final Rectangle getHelpSystemBounds() {
		return ((HelpWindowSettings) mCurrentUserPrefs
				.getSettings(SettingsSet.HELP_WINDOW_SETTINGS)).getBounds();
	}

	public final String getUserName() {
		return mUserAccounts.getUserName();
	}

	public final double getDefaultImageResMM() {
		return mGeneralSettings.getDefaultImageResMM();
	}

	public final int getPatientDetailLevel() {
		return mGeneralSettings.getPatientDetailLevel();
	}

	// PERCENTAGES FOR OVERSIZING X-RAYS
	public final double getDefaultHipAPOversizePercent() {
		return mGeneralSettings.getDefaultHipAPOversizePercent();
	}

	public final double getDefaultHipMLOversizePercent() {
		return mGeneralSettings.getDefaultHipMLOversizePercent();
	}

	public final double getDefaultKneeOversizePercent() {
		return mGeneralSettings.getDefaultKneeOversizePercent();
	}

	public final double getDefaultShoulderOversizePercent() {
		return mGeneralSettings.getDefaultShoulderOversizePercent();
	}

	public final int getMeasuresPrecision() {
		return mGeneralSettings.getMeasuresPrecision();
	}

	public final boolean isResInDPI() {
		return mGeneralSettings.isResInDPI();
	}

	public final String getRegistrationName() {
		return mGeneralSettings.getRegistrationName();
	}

	public final String getRegistrationNumber() {
		return mGeneralSettings.getRegistrationNumber();
	}

	public final int getPermittedUserCount() {
		return mGeneralSettings.getPermittedUserCount();
	}

	public final boolean isCommitInhibited() {
		return mGeneralSettings.isCommitInhibited();
	}

	public final double getUnspecifiedProcedureOversizePercent() {
		return mGeneralSettings.getUnspecifiedProcedureOversizePercent();
	}

	/**
	 * Reads OVPreferences, not mUserAccounts. The result is empty unless the API is multi-user, a
	 * current user name is set and OVPreferences knows that user.
	 */
	public String getStoredFullUserName() {
		String fullName = "";

		if (Environment.getAPI().isMultiUser()) {
			String userName = OVPreferences.getCurrentUser();

			if (userName.length() > 0) {
				User user = OVPreferences.getUser(userName);

				if (user != null) {
					fullName = user.getFullName();
				} // else, the user is not known, ignore it
			} // else, we are not logged in, ignore it
		} // else we are not in a multi-user environment, ignore it

		return fullName;
	}

	public final String getSMTPServerAddress() {
		return mGeneralSettings.getSMTPServerAddress();
	}

	public final String getEmailToAddress() {
		return mGeneralSettings.getEmailToAddress();
	}

	public final String getEmailCcAddress() {
		return mGeneralSettings.getEmailCcAddress();
	}

	public final String getEmailFromAddress() {
		return mGeneralSettings.getEmailFromAddress();
	}

	public Vector getPreferredProstheses() {
		return mCurrentUserPrefs.getPreferredProstheses();
	}

	public final ProsthesisItemList getPreferredProsthesisListForProcedure(
			String procedureName) {
		return mCurrentUserPrefs
				.getPreferredProsthesisListForProcedure(procedureName);
	}

	public final Vector getScenarioNames() {
		return mCurrentUserPrefs.getScenarioNames();
	}

	public final String getCurrentScenarioName() {
		return mCurrentUserPrefs.getCurrentScenarioName();
	}

	public final void setCurrentScenarioName(String name) {
		mCurrentUserPrefs.setCurrentScenarioName(name);
	}

	public final Vector getAllKeys() {
		return mCurrentUserPrefs.getAllKeys();
	}

	public final boolean includeInReports(String key) {
		return mCurrentUserPrefs.includeInReports(key);
	}

	public final boolean includeInExports(String key) {
		return mCurrentUserPrefs.includeInExports(key);
	}

	public final String getLabelForKey(String key) {
		return mCurrentUserPrefs.getLabelForKey(key);
	}

	public final boolean getAnteriorReferencing() {
		return mCurrentUserPrefs.getAnteriorReferencing();
	}

	public final int getPreferredTibialAPKneeWizard() {
		return mCurrentUserPrefs.getPreferredTibialAPKneeWizard();
	}

	public final Object getProsthesisCustomSetting(String uniqueID,
			String localID) {
		return mCurrentUserPrefs.getProsthesisCustomSetting(uniqueID, localID);
	}

	public final void setProsthesisCustomSetting(String uniqueID,
			String localID, Object contents) {
		mCurrentUserPrefs.setProsthesisCustomSetting(uniqueID, localID,
				contents);
	}

	/**
	 * Replaces the general set and then the display, path, prosthesis and field sets with new
	 * defaults, notifying listeners after each one. Window, help window and user account sets are
	 * left as they are.
	 */
	public void reset() {
		SettingsSet settings;

		settings = new GeneralSettings();
		mGeneralSettings = (GeneralSettings) settings;
		notifyChanges(SettingsSet.GENERAL_SETTINGS);

		settings = new DisplaySettings();
		mCurrentUserPrefs.setSettings(settings);
		notifyChanges(SettingsSet.DISPLAY_SETTINGS);

		settings = new PathSettings();
		mCurrentUserPrefs.setSettings(settings);
		notifyChanges(SettingsSet.PATH_SETTINGS);

		settings = new ProsthesisSettings();
		mCurrentUserPrefs.setSettings(settings);
		// Preferred prostheses are built before the PROSTHESIS_SETTINGS notice, so listeners see
		// the initialised list.
		mCurrentUserPrefs.initialisePreferredProstheses();
		notifyChanges(SettingsSet.PROSTHESIS_SETTINGS);

		settings = new FieldSettings();
		mCurrentUserPrefs.setSettings(settings);
		notifyChanges(SettingsSet.FIELD_SETTINGS);
	}

	/**
	 * Save preferences
	 *  
	 */
	public void save() {
		ObjectOutputStream s = null;

		try {
			// A null stream means nothing is written and nothing is logged.
			s = RemoteServices.outGeneralPrefs();
			if (s != null) {
				// The write order (general settings, then user preferences) must match the read
				// order in open.
				s
						.writeObject(mGeneralSettings);
				s.writeObject(mCurrentUserPrefs);

				s.flush();

				String currentUser = Environment.getAPI()
						.getCurrentUserName();
				// The per-user copy is written only when the current user name is non-empty and
				// the API accepts it as a valid user.
				if (currentUser.length() > 0
						&& Environment.getAPI()
								.isValidUser(currentUser)) {
					ObjectOutputStream u = null;
					try {
						u = RemoteServices.outCurrentUserPrefs();
						// The leading int 1 is what open skips with readInt before reading the
						// user preferences.
						u.writeInt(1);
						u.writeObject(mCurrentUserPrefs);
					} catch (java.io.FileNotFoundException ex) {
						Log
								.reportException(mResBundle
										.getString("Failure_writing"), ex);
					} finally {
						if (u != null) {
							u.close();
						}
					}
				}
			}
		} catch (java.io.FileNotFoundException e) {
			Log.reportException(mResBundle
					.getString("Failed_to_find_Pref"), e);
		} catch (java.io.IOException e) {
			Log.reportException(mResBundle
					.getString("Failure_reading_pref"), e);
		} finally {
			// Errors while closing the general stream are ignored.
			try {
				if (s != null) {
					s.close();
				}
			} catch (java.io.IOException ex) {
			}
		}
	}

	/**
	 * Signalled from the Editor when changes have been made
	 */
	public void settingsEdited() {
		SettingsSet settings;

		// With no editing session, nothing is applied and the method only clears the editor field.
		if (mPrefsEditor != null) {
			// The general, display, path and prosthesis sets must be non-null, because isDirty is
			// called on them directly; only the field and users sets are checked for null.
			settings = mPrefsEditor.getSettings(SettingsSet.GENERAL_SETTINGS);
			if (settings.isDirty()) {
				// The editor's object itself is adopted, not copied, and its dirty flag is left
				// set.
				mGeneralSettings = (GeneralSettings) settings;
				notifyChanges(SettingsSet.GENERAL_SETTINGS);
			}

			settings = mPrefsEditor.getSettings(SettingsSet.DISPLAY_SETTINGS);
			if (settings.isDirty()) {
				mCurrentUserPrefs.setSettings(settings);
				notifyChanges(SettingsSet.DISPLAY_SETTINGS);
			}

			settings = mPrefsEditor.getSettings(SettingsSet.PATH_SETTINGS);
			if (settings.isDirty()) {
				mCurrentUserPrefs.setSettings(settings);
				notifyChanges(SettingsSet.PATH_SETTINGS);
			}
			settings = mPrefsEditor
					.getSettings(SettingsSet.PROSTHESIS_SETTINGS);
			if (settings.isDirty()) {
				mCurrentUserPrefs.setSettings(settings);
				notifyChanges(SettingsSet.PROSTHESIS_SETTINGS);
			}
			settings = mPrefsEditor.getSettings(SettingsSet.FIELD_SETTINGS);
			if (settings != null && settings.isDirty()) {
				mCurrentUserPrefs.setSettings(settings);
				notifyChanges(SettingsSet.FIELD_SETTINGS);
			}
			settings = mPrefsEditor
					.getSettings(SettingsSet.USERS_SETTINGS);
			if (settings != null && settings.isDirty()) {
				mUserAccounts = (UserAccountSettings) settings;
				notifyChanges(SettingsSet.USERS_SETTINGS);
			}
		}
		// Clearing the editor means a second call with no new session applies nothing.
		mPrefsEditor = null;
	}

	/**
	 * Add a PrefsChangedListener to the list that's notified each time the
	 * Settings object changes
	 * 
	 * @param listener
	 *            The PrefsChangedListener object to add
	 */
	public final void registerPrefsChangedListener(
			PrefsChangedListener listener) {
		// Registering the same listener twice makes it get each notice twice; remove takes out
		// only the first occurrence.
		mPrefsChangedListeners.add(listener);
	}

	/**
	 * Remove a PrefsChangedListener from the list that's notified each time the
	 * Settings object changes
	 * 
	 * @param listener
	 *            The PrefsChangedListener object to remove
	 */
	public final void removePrefsChangedListener(
			PrefsChangedListener listener) {
		mPrefsChangedListeners.remove(listener);
	}

	/**
	 * The given editor becomes the source that the next settingsEdited call reads.
	 */
	public final void setEditingSession(SettingsEditor prefs) {
		mPrefsEditor = prefs;
	}

	/**
	 * Use the stored listeners to signal preference editing complete
	 */
	private void notifyChanges(int set) {
		// Listeners run in registration order on the caller's thread. Adding or removing a
		// listener from inside prefsChanged makes the Vector iterator throw
		// ConcurrentModificationException.
		Iterator i = mPrefsChangedListeners.iterator();
		while (i.hasNext()) {
			((PrefsChangedListener) i.next()).prefsChanged(set);
		}
	}

	private boolean open() {
		boolean OpenedOK = false;
		ObjectInputStream s = null;

		try {
			// A null stream leaves every field unset and open returns false.
			s = RemoteServices.inGeneralPrefs();

			if (s != null) {
				try {
					// General settings come first, then the single-user preferences, matching
					// save.
					mGeneralSettings = (GeneralSettings) s
							.readObject();
					try {
						UserPreferences singleUserPrefs = (UserPreferences) s
								.readObject();
						// With no current user name, the single-user preferences from the general
						// stream are used. Otherwise the per-user stream is read, and a missing
						// per-user file falls back to the single-user copy.
						if (Environment.getAPI().getCurrentUserName()
								.length() == 0) {
							mCurrentUserPrefs = singleUserPrefs;
						} else {
							ObjectInputStream u = null;
							try {
								u = RemoteServices.inCurrentUserPrefs();
								// Skips the int that save writes before the per-user object.
								u.readInt();
								mCurrentUserPrefs = (UserPreferences) u
										.readObject();
							} catch (java.io.FileNotFoundException ex) {
								mCurrentUserPrefs = singleUserPrefs;
							} catch (Exception e) {
								// Any other failure is logged and mCurrentUserPrefs is left as it
								// was, which is null on the first load.
								Log.reportException(mResBundle
										.getString("Failure_reading"), e);
							} finally {
								if (u != null) {
									u.close();
								}
							}
						}
					} catch (Exception e) {
						Log.reportException(mResBundle
								.getString("Failure_reading1"), e);
					}
					// Success needs user preferences. They are initialised first, and the stored
					// main and help window bounds are then checked through validateBounds.
					if (mCurrentUserPrefs != null) {
						mCurrentUserPrefs.initialise();
						((WindowSettings) mCurrentUserPrefs
								.getSettings(SettingsSet.WINDOW_SETTINGS))
								.validateBounds();
						((HelpWindowSettings) mCurrentUserPrefs
								.getSettings(SettingsSet.HELP_WINDOW_SETTINGS))
								.validateBounds();
						OpenedOK = true;
					} else {
						OpenedOK = false;
					}
				} catch (ClassNotFoundException e) {
					// A missing class is logged and leaves OpenedOK false.
					Log.reportException(mResBundle
							.getString("Can_t_find_class"), e);
				} catch (InvalidClassException e) {
					// The message names the class that failed version matching.
					OpenedOK = false;
					Log.reportException(mResBundle.getString("Settings",
							new Object[] { e.classname }), e);
				} finally {
					// Closes the general stream whether reading succeeded or failed.
					s.close();
				}
			}
		} catch (java.io.FileNotFoundException e) {
		} catch (java.io.EOFException e) {
		} catch (java.lang.NullPointerException e) {
		} catch (java.io.IOException e) {
			Log.reportException(mResBundle
					.getString("Pref_file_found_but"), e);
		}

		return OpenedOK;
	}

	/**
	 * Never returns null: any read or cast failure is logged and gives an empty TreeMap.
	 */
	private TreeMap readUserAccounts(ObjectInputStream s) {
		TreeMap userAccounts = null;

		try {
			userAccounts = (TreeMap) s.readObject();
		} catch (Exception ex) {
			Log.reportException(mResBundle
					.getString("Error_while_reading"), ex);
		}

		if (userAccounts == null) {
			userAccounts = new TreeMap();
		}

		return userAccounts;
	}

	/**
	 * Any exception is logged and not rethrown, so the caller cannot tell whether the map was
	 * written.
	 */
	private void writeUserAccounts(TreeMap userAccounts, ObjectOutputStream s) {
		try {
			s.writeObject(userAccounts);
		} catch (Exception ex) {
			Log.reportException(mResBundle
					.getString("Error_while_writing"), ex);
		}
	}

	/**
	 * Interface implemented by any class that wants to be notified of changes
	 * to the Settings object
	 */
	public interface PrefsChangedListener {
		/**
		 * Receives the SettingsSet id of the changed set, for example PATH_SETTINGS (4) after path
		 * edits, and is called once for each set that changed.
		 */
		public void prefsChanged(int set);
	}
}
