package com.dranora.ortho.env;

import com.dranora.ortho.manufacturer.ProsthesisItemList;

import java.awt.Color;
import java.awt.Toolkit;
import java.io.Serializable;
import java.util.Vector;

/**
 * This class is a repository of the persistence system's current settings.</p>
 * 
 * It is a wrapped collection of each of the various settings that users can
 * control in order to tailor DranoRa's behaviour. This class is persisted with
 * the environment to store and retrieve these settings between environment runs.
 * It also acts as the owner of all user selected settings for a running environment.
 *
 */
public class UserPreferences implements SettingsEditedListener, Serializable {
	
	/**
	 * These version constants are not read anywhere in this class.
	 */
	private static final Integer PREFS_VERSION_1	= new Integer(1);
	private static final Integer PREFS_VERSION_2 = new Integer(2);
    
	/**
	 * Keep this value fixed so that preferences stored by earlier runs still deserialize.
	 */
	static final long serialVersionUID = 5761467809657527732L;
	
	// All of the operating parameters/options/etc. 
    private DisplaySettings mDisplaySettings;
    private PathSettings mPathSettings;
    private WindowSettings mWindowSettings;
	private HelpWindowSettings mHelpWindowSettings;
	private ProsthesisSettings mProsthesisSettings;
	private FieldSettings mFieldSettings;
    
    public UserPreferences() {
        mDisplaySettings = new DisplaySettings();
        mPathSettings = new PathSettings();
        mWindowSettings = new WindowSettings();
		mHelpWindowSettings = new HelpWindowSettings();
		mProsthesisSettings = new ProsthesisSettings();
		mFieldSettings = new FieldSettings();
        
    }

    /** Called to put the structure into a known state.
	 * FOR USE WHEN THE OBJECT HAS BEEN DESERIALIZED, when certain values
	 * must be initialised/changed in order for DranoRa to work.
	 */
	public final void initialise() {
		if (mDisplaySettings == null) mDisplaySettings = new DisplaySettings();
		if (mPathSettings == null) mPathSettings = new PathSettings();
		if (mWindowSettings == null) mWindowSettings = new WindowSettings();
		if (mHelpWindowSettings == null) mHelpWindowSettings = new HelpWindowSettings();
		// A prosthesis settings set that was absent from the stored form is rebuilt and then
		// seeded with preferred prostheses; a set that was already present is left as stored.
		if (mProsthesisSettings == null) {
			mProsthesisSettings = new ProsthesisSettings();
			initialisePreferredProstheses();
		}
		if (mFieldSettings == null) mFieldSettings = new FieldSettings();

	}

	public final void initialisePreferredProstheses() {
		mProsthesisSettings.initialisePreferredProstheses();
	}

    /**
	 * Returns the settings set with the given identifier, in a form
	 * suitable for inserting in Editors.
	 */
	public SettingsSet getSettings(int setIdentifier) {
		// The identifiers here must match those used by setSettings, and each must match the ID
		// the settings class passes to its own constructor, as WindowSettings does with 2. Values
		// such as 1, 6 and 8 are rejected.
		switch (setIdentifier) {
		case 2:
			return mWindowSettings;
		case 3:
			return mDisplaySettings;
		case 4:
			return mPathSettings;
		case 5:
			return mProsthesisSettings;
		case 7:
			return mHelpWindowSettings;
		case 9:
                // The field settings may be null if initialise() has not run since
                // deserialization, so this case builds a default set rather than returning null.
                if (mFieldSettings == null) {
                    mFieldSettings = new FieldSettings();
                }
			return mFieldSettings;
		default:
			throw new IllegalArgumentException(
				"Unknown SettingsSet Identifier (" + setIdentifier +
				") passed to UserPreferences.getSettingsSet()");
		}
	}
	
	/** Setter calls for individual settings groups.
	 */
	public void setSettings(SettingsSet newSettings) {
		// The cast in each case assumes the set's ID matches its class. A set that reports an ID
		// other than its own type's ID fails with ClassCastException.
		switch (newSettings.getID()) {
			case 2:
				mWindowSettings = (WindowSettings) newSettings;
				break;
			case 3:
				mDisplaySettings = (DisplaySettings) newSettings;
				break;
			case 4:
				mPathSettings = (PathSettings) newSettings;
				break;
			case 5:
				mProsthesisSettings = (ProsthesisSettings) newSettings;
				break;
			case 7:
				mHelpWindowSettings = (HelpWindowSettings) newSettings;
				break;
			case 9:
				mFieldSettings = (FieldSettings) newSettings;
				break;
			default:
				// The message prints the set itself and not its numeric ID.
				throw new IllegalArgumentException(
					"Unknown SettingsSet Identifier (" + newSettings +
					") passed to UserPreferences.setSettingsSet()");
		}
	}
	
	/** These calls are to allow other bits of code to work with user
	 * preference information without having to go through a get...()
	 * to get the settings set with getSettings().
	 */
	public final Color getLayerColor(int ID) {
		return(mDisplaySettings.getLayerColor(ID));
	}
	
	public final boolean getSolidMeasures() {
		return(mDisplaySettings.getSolidMeasures());
	}
	
	public final boolean getAntiAliasDraw() {
		return(mDisplaySettings.getAntiAliasDraw());	
	}
	
	public final boolean getColorDisplay() {
		return(mDisplaySettings.getColorDisplay());	
	}
	
	public final boolean getStartSizeToFit() {
		return(mDisplaySettings.getStartSizeToFit());
	}
		
	public Vector getPreferredProstheses() {
		return mProsthesisSettings.getPreferredProstheses();
	}
		
	public final ProsthesisItemList getPreferredProsthesisListForProcedure(
			String procedureDescription) {
		return mProsthesisSettings.getPreferredProsthesisListForProcedure(
				procedureDescription);
	}
	
	public final Vector getScenarioNames() {
		return mFieldSettings.getScenarioNames();
	}
	
	public final String getCurrentScenarioName() {
		return mFieldSettings.getCurrentScenarioName();
	}
		
	public final void setCurrentScenarioName(String currentScenarioName) {
		mFieldSettings.setCurrentScenarioName(currentScenarioName);
	}
        
        public final Vector getAllKeys() {
            return mFieldSettings.getKeys();
        }
        
        public final boolean includeInReports(String key) {
            return mFieldSettings.includeInReports(key);
        }
		
		public final boolean includeInExports(String key) {
			return mFieldSettings.includeInExports(key);
		}

        public final String getLabelForKey(String key) {
            return mFieldSettings.getLabelForKey(key);
        }
		
	public final boolean getAnteriorReferencing() {
		return mProsthesisSettings.getAnteriorReferencing();
	}
	
	public final int getPreferredTibialAPKneeWizard() {
		return mProsthesisSettings.getPreferredTibialAPKneeWizard();
	}
	
	public final Object getProsthesisCustomSetting(
			String prostheseUniqueID,
			String settingKey) {
		return mProsthesisSettings.getProsthesisCustomSetting(
				prostheseUniqueID, settingKey);
	}

	public final void setProsthesisCustomSetting(
			String prostheseUniqueID,
			String settingKey, 
			Object newSettingContents) {
		mProsthesisSettings.setProsthesisCustomSetting(prostheseUniqueID,
				settingKey, newSettingContents);
	}

	/**
	 * This callback only beeps; no change tracking happens here.
	 */
	public final void settingsEdited() {
		// use this to keep track of changed system settings if needed.
		Toolkit.getDefaultToolkit().beep();
	}
	
	/**
	 * This is a no-op kept only to satisfy SettingsEditedListener.
	 */
	public final void startEditingSession(SettingsEditor currentEditor) {
		// Just here for interface completeness.
	}
		
}
