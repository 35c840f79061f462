package com.dranora.ortho.env;

import java.io.Serializable;

/**
 * Abstract class defining common interchange used by all settings sets
 * 
 */
public abstract class SettingsSet implements Serializable, Cloneable {

	/**
	 * <code>serialVersionUID</code> The serial version uid for this class.
	 */
	static final long serialVersionUID = 9004733423877710011L;

	/**
	 * Set ids passed to getSettings(). mID is serialized, so renumbering changes how stored sets
	 * are identified.
	 */
	public static final int GENERAL_SETTINGS = 1;

	public static final int WINDOW_SETTINGS = 2;

	public static final int DISPLAY_SETTINGS = 3;

	public static final int PATH_SETTINGS = 4;

	public static final int PROSTHESIS_SETTINGS = 5;

	public static final int PRINT_SETTINGS = 6;

	public static final int HELP_WINDOW_SETTINGS = 7;

	public static final int USERS_SETTINGS = 8;

	public static final int FIELD_SETTINGS = 9;

	public static final int USER_GENERAL_SETTINGS = 10;

	private int mID;

	/**
	 * Serialized with the set, so a set saved while dirty reloads dirty.
	 */
	private boolean mDirty;

	/**
	 * Package-private, so every set type lives in this package; new sets start clean.
	 */
	SettingsSet(int ID) {
		mID = ID;
		mDirty = false;
	}

	/**
	 * Allow other classes to identify the type of this object
	 * 
	 * @return integer representing the type of this object
	 */
	public int getID() {
		return mID;
	}

	/**
	 * Allow other classes to determine whether or not the object has been
	 * changed
	 * 
	 * @return boolean indicating whether or not the object has changed
	 */
	public boolean isDirty() {
		return mDirty;
	}

	/**
	 * Allows other classes to control the dirty flag on this object
	 * 
	 * @param dirty
	 *            boolean identifying the new dirty state for this object
	 */
	public void setDirty(boolean dirty) {
		mDirty = dirty;
	}
}
