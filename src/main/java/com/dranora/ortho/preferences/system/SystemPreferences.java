package com.dranora.ortho.preferences.system;

import com.dranora.examstorage.dicom.DicomElementTag;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.Settings;
import com.dranora.ortho.env.security.User;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.util.Crypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TreeSet;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

/**
 * This class manages system preferences. It currently manages the default
 * values for template specifications. The system preferences node is stored
 * under the application preferences node.
 */

public class SystemPreferences {

  /**
   * These key strings are what is persisted and exported. Renaming one orphans values already
   * stored under the old name.
   */
  private static final String PREF_APP_VERSION = "app_version";
  private static final String PREF_REG_NAME = "reg_name";
  private static final String PREF_REG_NUMBER = "reg_number";
  private static final String PREF_MARKER_SIZE = "marker_size";
  private static final String PREF_PERMITTED_USERS = "permitted_users";
  private static final String PREF_HIP_AP_OVERSIZE = "hip_ap_oversize";
  private static final String PREF_HIP_ML_OVERSIZE = "hip_ml_oversize";
  private static final String PREF_KNEE_OVERSIZE = "knee_oversize";
  private static final String PREF_SHOULDER_OVERSIZE = "shldr_oversize";
  private static final String PREF_UNSPEC_OVERSIZE = "unspec_oversize";
  private static final String PREF_SMTP_SERVER = "smtp_server";
  private static final String PREF_TO_ADDRESS = "to_addr";
  private static final String PREF_CC_ADDRESS = "cc_addr";
  private static final String PREF_FROM_ADDRESS = "from_addr";
  private static final String PREF_ENC_USERKEY = "enc_user_key";
  /**
   * This key holds only a legacy plain-text admin password. getAdminPanelPwd moves it to
   * PREF_ADMIN_ENCRYPTED_PWD and removes it.
   */
  private static final String PREF_ADMIN_PWD = "admin_pwd";        // Admin key now removed
  private static final String PREF_ADMIN_ENCRYPTED_PWD = "admin_password";   // Encryption applied
  private static final String PREF_WEBPACS_ADDRESS = "webpacs_addr";
  private static final String PREF_CURRENT_USER = "current_user";
  // DICOM in support
  private static final String PREF_DICOM_PREFS_SYSTEM = "dicom_prefs_system";
  private static final String PREF_DICOM_QUERY_FILTER_TYPE = "dicom_query_filter_type";
  private static final String PREF_DICOM_QUERY_CUSTOM_FILTER = "dicom_query_custom_filter";
  private static final String PREF_DICOM_QUERY_MODEL = "dicom_query_model";
  private static final String PREF_DICOM_QUERY_NAME_WILDCARDING = "dicom_query_name_wildcarding";
  private static final String PREF_DICOM_QUERY_USE_C_MOVE = "dicom_query_usecmove";
  private static final String PREF_DICOM_QUERY_TIMEOUT = "dicom_query_timeout";
  private static final String PREF_DICOM_QUERY_REMOTE_AETITLE = "dicom_query_remote_aetitle";
  private static final String PREF_DICOM_QUERY_REMOTE_IP = "dicom_query_remote_ip";
  private static final String PREF_DICOM_QUERY_REMOTE_PORT = "dicom_query_remote_port";
  // DICOM out support
  private static final String PREF_DICOM_OUTGOING_SAVE_LOCAL = "dicom_outgoing_save_local";
  private static final String PREF_DICOM_OUTGOING_COMMIT_LOCAL = "dicom_outgoing_commit_local";
  private static final String PREF_DICOM_OUTGOING_COMPRESS = "dicom_outgoing_compress";
  private static final String PREF_DICOM_OUTGOING_REMOTE_AETITLE = "dicom_outgoing_remote_aetitle";
  private static final String PREF_DICOM_OUTGOING_REMOTE_IP = "dicom_outgoing_remote_ip";
  private static final String PREF_DICOM_OUTGOING_REMOTE_PORT = "dicom_outgoing_remote_port";
  // Properties of this class
  private Preferences mSystemPrefs;
  private boolean mHasChanged = false;
  private UserAccountsOld mUserAccounts;

  /**
   * Default Constructor.
   */
  public SystemPreferences() {

    // Get subtree
    mSystemPrefs = Preferences.userNodeForPackage(getClass());
    // Create user accounts
    mUserAccounts = new UserAccountsOld(mSystemPrefs);
    // Import preferences from remote service
    importPrefs();
  }

  /**
   * Constructor which takes preference root. Any existing "system" node
   * under the root is removed and recreated.
   *
   * @param prefsRoot preference root node.
   */
  public SystemPreferences(Preferences prefsRoot) {
    // Get subtree
    try {
      // node() creates the "system" child if it does not exist, so removeNode always has a node to
      // remove.
      mSystemPrefs = prefsRoot.node("system");
      // A removed Preferences node cannot be used again, so the child is fetched a second time to
      // get a fresh, empty node.
      mSystemPrefs.removeNode();
      mSystemPrefs = prefsRoot.node("system");
      // Create user accounts
      mUserAccounts = new UserAccountsOld(mSystemPrefs);
    } catch (BackingStoreException ex) {
    }
  }

  /**
   * This method checks for the existence of preferences on the remote services and imports them.
   * If there are none then the values are initialised.
   */
  public void importPrefs() {
    // Check if there are system preferences on the server
    InputStream in = null;
    // Import preferences
    if (RemoteServices.lockSystemPreferences()) {
      // The remote lock is held only while reading. The finally block releases it even when the
      // import fails.
      try {
        in = RemoteServices.inSystemPreferences();
        // A null stream means the server has no system preferences. in stays null, so the defaults
        // branch below runs.
        if (in != null) {
          // importPreferences is static and writes into whichever nodes the XML document names,
          // not necessarily into mSystemPrefs.
          Preferences.importPreferences(in);
        }
      } catch (InvalidPreferencesFormatException ex) {
        Log.getErrorLog().println("Invalid System Preferences format: ", ex);
      } catch (IOException ex) {
        Log.getErrorLog().println("Cannot read from System Preferences: ", ex);
      } finally {
        RemoteServices.unlockSystemPreferences();
      }
    }
    // If not found then initialise
    if (in == null) {
      // First initialise values
      this.initialise();
      // Then initialise any from the settings object.
      this.initialiseFromOldSettings();
    }
    // Setters called by initialiseFromOldSettings raise the change flag. Clearing it here means
    // values copied from old Settings are not exported until a later setter changes something.
    mHasChanged = false;
  }

  /**
   * If preferences have changed then this method exports the preferences to
   * the remote services. It locks the preferences during this time.
   *
   * @return boolean false if the export was attempted and did not succeed.
   */
  public boolean exportPrefs() {

    // Stays true when nothing changed or the lock could not be taken. Only a failed attempt after
    // locking returns false.
    boolean exported = true;
    // Flush only if changed
    if (mHasChanged) {
      // Try to lock system preferences
      if (RemoteServices.lockSystemPreferences()) {
        // Cleared before the attempt, so a null stream or any exception leaves the result false.
        exported = false;
        try {
          // Open stream for writing to
          OutputStream out = RemoteServices.outSystemPreferences();
          // Export the subtree to the stream
          if (out != null) {
            mSystemPrefs.exportSubtree(out);
            // Set before close(). An IOException from close() therefore still returns true but
            // leaves mHasChanged set, so a later export tries again.
            exported = true;
            out.close();
            mHasChanged = false;
          }
        } catch (BackingStoreException ex) {
          // Could not write to backing store
          Log.getErrorLog().println("Cannot write System Preferences to backing store: ", ex);
        } catch (IOException ex) {
          // Could not write to stream
          Log.getErrorLog().println("Cannot write to System Preferences: ", ex);
        } finally {
          // Always releases the lock taken above, whether the export succeeded or not.
          RemoteServices.unlockSystemPreferences();
        }
      }
    }

    return exported;
  }

  /**
   * Returns version of the application on this PC.
   *
   * @return String version (major.minor_revision).
   */
  public final String getApplicationVersion() {
    // Return feature
    return mSystemPrefs.get(PREF_APP_VERSION, "not_set");
  }

  /**
   * Change the application version.
   *
   * @param vers String version to set.
   */
  public final void setApplicationVersion(String vers) {
    // Set modified flag
    this.setHasChanged(this.getApplicationVersion(), vers);
    // Set feature
    if (vers != null) {
      // A null version leaves the stored value untouched.
      mSystemPrefs.put(PREF_APP_VERSION, vers);
    }
  }

  /**
   * Every setter compares the getter's current value (including its default) with the new one
   * before storing. Writing a value equal to the default does not mark a change, even though the
   * key is then stored explicitly.
   */
  private void setHasChanged(Object oldString, Object newString) {
    if (oldString != null) {
      // Old null and new null count as unchanged. Old null with new non-null counts as a change.
      this.setHasChanged(!oldString.equals(newString));
    } else if (newString != null) {
      this.setHasChanged(true);
    }
  }

  private void setHasChanged(byte[] oldArray, byte[] newArray) {
    if (oldArray != null) {
      this.setHasChanged(!SystemPreferences.contentEquals(oldArray, newArray));
    } else if (newArray != null) {
      this.setHasChanged(true);
    }
  }

  /**
   * Compares two byte arrays.
   *
   * @param array1 byte[] first array to compare.
   * @param array2 byte[] second array to compare.
   * @return boolean true if arrays have the same content.
   */
  private static final boolean contentEquals(byte[] array1, byte[] array2) {
    // Check for nulls
    boolean equals = true;
    if (array1 == null) {
      if (array2 != null) {
        equals = false;
      }
    } else if (array2 == null) {
      equals = false;
    } else {
      // Check each byte
      equals = array1.length == array2.length;
      // Arrays of different length fail before the loop starts. Otherwise the loop stops at the
      // first differing byte.
      for (int i = 0; (i < array1.length) && equals; i++) {
        equals = (array1[i] == array2[i]);
      }
    }
    return equals;
  }

  private void setHasChanged(double oldDouble, double newDouble) {
    // Uses primitive !=, so a NaN on either side always counts as a change.
    this.setHasChanged(oldDouble != newDouble);
  }

  private void setHasChanged(int oldInt, int newInt) {
    this.setHasChanged(oldInt != newInt);
  }

  private void setHasChanged(boolean oldBoolean, boolean newBoolean) {
    this.setHasChanged(oldBoolean != newBoolean);
  }

  private void setHasChanged(boolean newBoolean) {
    // The flag is sticky. Once set, only importPrefs or a successful exportPrefs clears it.
    mHasChanged = mHasChanged || newBoolean;
  }
  //////////////////////////////////////////////////////////////////////////////

  /**
   * Gets the registration name.
   *
   * @return String registration name.
   */
  public final String getRegistrationName() {
    return mSystemPrefs.get(PREF_REG_NAME, null);
  }

  /**
   * Get the registration number (key).
   *
   * @return String registration key.
   */
  public final String getRegistrationNumber() {
    return mSystemPrefs.get(PREF_REG_NUMBER, null);
  }

  /**
   * Gets the user account for the specified user name.
   *
   * @param name String user name.
   * @return User User object.
   */
  public final User getUser(String name) {
    return mUserAccounts.getUser(name);
  }

  /**
   * Gets actual number of user accounts.
   *
   * @return int number of user accounts.
   */
  public final int getNumberOfUsers() {
    return mUserAccounts.getNumberOfUsers();
  }

  /**
   * Gets a Vector of the User names.
   *
   * @return Vector of String user name.
   */
  public final Vector getUserNames() {
    return mUserAccounts.getUserNames();
  }

  /**
   * Gets the Vector of user account references.
   *
   * @return Vector of User objects.
   */
  public final Vector getUsers() {
    return mUserAccounts.getUsers();
  }

  /**
   * Gets the number of permitted users.
   *
   * @return Number of user accounts allowed.
   */
  public final int getPermittedUsers() {
    // An absent key reads as 0 and is then raised to the feature default. For example, with a
    // default count of 5, a stored 2 or 0 reads as 5, while a stored -1 reads as 0.
    int users = mSystemPrefs.getInt(PREF_PERMITTED_USERS, 0);
    if (users < 0) {
      users = 0;
    } else {
      // setPermittedUsers stores the raw value. Only this getter applies the floor, and change
      // detection compares against the clamped value.
      int minUsers = OVFeatureManager.getDefaultUserCount();
      if (users < minUsers) {
        users = minUsers;
      }
    }
    return users;
  }

  /**
   * Sets the registration name.
   *
   * @param name String registration name.
   */
  public final void setRegistrationName(String name) {
    // Set modified flag
    this.setHasChanged(this.getRegistrationName(), name);
    // Set feature
    if (name != null) {
      mSystemPrefs.put(PREF_REG_NAME, name);
    }
  }

  /**
   * Sets the registration number (key).
   *
   * @param key String registration key.
   */
  public final void setRegistrationNumber(String key) {
    // Set modified flag
    this.setHasChanged(this.getRegistrationNumber(), key);
    // Set feature
    if (key != null) {
      mSystemPrefs.put(PREF_REG_NUMBER, key);
    }
  }

  /**
   * Sets the number of permitted user accounts.
   *
   * @param users number of user accounts allowed.
   */
  public final void setPermittedUsers(int users) {
    // Set modified flag
    this.setHasChanged(this.getPermittedUsers(), users);
    // Set the permitted users code.
    mSystemPrefs.putInt(PREF_PERMITTED_USERS, users);
  }

  /**
   * Deletes the user account list.
   */
  public final void clearUsers() {
    mUserAccounts.clearUsers();
  }

  /**
   * Gets the default size for cross wire markers.
   *
   * @return double millimeters
   */
  public final double getDefaultMarkerSize() {
    // Set demo default if demo
    double defaultMarker = 0.0D;
    // The default is 26.0 mm in demo mode and 0.0 otherwise. It applies only while no size has
    // been stored.
    if (OVFeatureManager.isDemo()) {
      defaultMarker = 26.0D;
    }
    // Return feature
    return mSystemPrefs.getDouble(PREF_MARKER_SIZE, defaultMarker);
  }

  /**
   * Gets the default HIP AP oversize percent.
   *
   * @return double percentage.
   */
  public final double getDefaultHipAPOversize() {
    // This default applies only while the key is absent. resetPrefs removes the key, which brings
    // the default back.
    return mSystemPrefs.getDouble(PREF_HIP_AP_OVERSIZE, 115.0D);
  }

  /**
   * Gets the default HIP ML oversize percent.
   *
   * @return double percentage.
   */
  public final double getDefaultHipMLOversize() {
    return mSystemPrefs.getDouble(PREF_HIP_ML_OVERSIZE, 115.0D);
  }

  /**
   * Gets the default knee oversize percent.
   *
   * @return double percentage.
   */
  public final double getDefaultKneeOversize() {
    return mSystemPrefs.getDouble(PREF_KNEE_OVERSIZE, 105.0D);
  }

  /**
   * Gets the default shoulder oversize percent.
   *
   * @return double percentage.
   */
  public final double getDefaultShoulderOversize() {
    return mSystemPrefs.getDouble(PREF_SHOULDER_OVERSIZE, 110.0D);
  }

  /**
   * Gets the default oversize percent if unspecified.
   *
   * @return double percentage.
   */
  public final double getDefaultUnspecifiedOversize() {
    return mSystemPrefs.getDouble(PREF_UNSPEC_OVERSIZE, 115.0D);
  }

  /**
   * Sets the default cross wire size.
   *
   * @param size double marker size in millimeters.
   */
  public final void setDefaultMarkerSize(double size) {
    // Set modified flag
    this.setHasChanged(this.getDefaultMarkerSize(), size);
    mSystemPrefs.putDouble(PREF_MARKER_SIZE, size);
  }

  /**
   * Sets the default HIP AP oversize percent.
   *
   * @param over double percentage.
   */
  public final void setDefaultHipAPOversize(double over) {
    // Set modified flag
    this.setHasChanged(this.getDefaultHipAPOversize(), over);
    mSystemPrefs.putDouble(PREF_HIP_AP_OVERSIZE, over);
  }

  /**
   * Sets the default HIP ML oversize percent.
   *
   * @param over double percentage.
   */
  public final void setDefaultHipMLOversize(double over) {
    // Set modified flag
    this.setHasChanged(this.getDefaultHipMLOversize(), over);
    mSystemPrefs.putDouble(PREF_HIP_ML_OVERSIZE, over);
  }

  /**
   * Sets the default knee oversize percent.
   *
   * @param over double percentage.
   */
  public final void setDefaultKneeOversize(double over) {
    // Set modified flag
    this.setHasChanged(this.getDefaultKneeOversize(), over);
    mSystemPrefs.putDouble(PREF_KNEE_OVERSIZE, over);
  }

  /**
   * Sets the default shoulder oversize percent.
   *
   * @param over double percentage.
   */
  public final void setDefaultShoulderOversize(double over) {
    // Set modified flag
    this.setHasChanged(this.getDefaultShoulderOversize(), over);
    mSystemPrefs.putDouble(PREF_SHOULDER_OVERSIZE, over);
  }

  /**
   * Sets the default oversize percent for unspecified procedure type.
   *
   * @param over double percentage.
   */
  public final void setDefaultUnspecifiedOversize(double over) {
    // Set modified flag
    this.setHasChanged(this.getDefaultUnspecifiedOversize(), over);
    mSystemPrefs.putDouble(PREF_UNSPEC_OVERSIZE, over);
  }

  ///////////////////////////////////////////////////////////////////////////////

  /**
   * Gets the SMTP server used in sending e-mail.
   *
   * @return String SMTP server address.
   */
  public final String getSmtpServer() {
    return mSystemPrefs.get(PREF_SMTP_SERVER, null);
  }

  /**
   * Gets the e-mail to address.
   *
   * @return String e-mail to address.
   */
  public final String getToAddress() {
    return mSystemPrefs.get(PREF_TO_ADDRESS, null);
  }

  /**
   * Gets the carbon copy e-mail address.
   *
   * @return String carbon copy address.
   */
  public final String getCcAddress() {
    return mSystemPrefs.get(PREF_CC_ADDRESS, null);
  }

  /**
   * Gets the e-mail from address.
   *
   * @return String e-mail from address.
   */
  public final String getFromAddress() {
    return mSystemPrefs.get(PREF_FROM_ADDRESS, null);
  }

  /**
   * Sets the SMTP server used in sending e-mail.
   *
   * @param server String SMTP server address.
   */
  public final void setSmtpServer(String server) {
    // Set modified flag
    this.setHasChanged(this.getSmtpServer(), server);
    // Set feature
    if (server != null) {
      // A null argument leaves the stored server untouched. An empty string is stored as is.
      mSystemPrefs.put(PREF_SMTP_SERVER, server);
    }
  }

  /**
   * Sets the e-mail to address.
   *
   * @param addr String e-mail to address.
   */
  public final void setToAddress(String addr) {
    // Set modified flag
    this.setHasChanged(this.getToAddress(), addr);
    // Set feature
    if (addr != null) {
      mSystemPrefs.put(PREF_TO_ADDRESS, addr);
    }
  }

  /**
   * Sets the carbon copy e-mail address.
   *
   * @param addr String carbon copy address.
   */
  public final void setCcAddress(String addr) {
    // Set modified flag
    this.setHasChanged(this.getCcAddress(), addr);
    // Set feature
    if (addr != null) {
      mSystemPrefs.put(PREF_CC_ADDRESS, addr);
    }
  }

  /**
   * Sets the e-mail from address.
   *
   * @param addr String e-mail from address.
   */
  public final void setFromAddress(String addr) {
    // Set modified flag
    this.setHasChanged(this.getFromAddress(), addr);
    // Set feature
    if (addr != null) {
      mSystemPrefs.put(PREF_FROM_ADDRESS, addr);
    }
  }

  /**
   * Gets the address of the web-enabled PACS to send WebPACS html documents.
   *
   * @return String WebPACS address
   */
  public final String getWebPACSAddress() {
    return mSystemPrefs.get(PREF_WEBPACS_ADDRESS, null);
  }

  /**
   * Sets the address of the web-enabled PACS to send WebPACS html documents.
   *
   * @param address String WebPACS address
   */
  public final void setWebPACSAddress(String address) {
    // Set modified flag
    this.setHasChanged(this.getWebPACSAddress(), address);
    // Unlike the e-mail setters, null or an empty string removes the key, so the getter returns
    // null again.
    if ((address == null) || address.equals("")) {
      mSystemPrefs.remove(PREF_WEBPACS_ADDRESS);
    } else {
      mSystemPrefs.put(PREF_WEBPACS_ADDRESS, address);
    }
  }

  /**
   * Returns the DranoRa default encryption key.
   *
   * @return byte[] encryption key.
   */
  public final byte[] getOVDefaultEncryptionKey() {
    // Byte 0 is always zero. Bytes 1 to 7 take the key's bytes from the least significant end, and
    // the top byte of the long is dropped. For example, a key of 0x0102 gives {0, 0x02, 0x01, 0,
    // 0, 0, 0, 0}.
    byte[] bytes = new byte[8];
    // Set the raw default password
    long key = 4807593760492192L;
    // Fill bytes 1 to 7 from the low-order end of the key
    for (int i = 1; i < 8; i++) {
      bytes[i] = (byte) (key & 0xFF);
      key >>= 8;
    }
    // Return the key
    return bytes;
  }

  /**
   * Returns the default encryption key.
   *
   * @return byte[] encryption key.
   */
  public final byte[] getUserDefaultEncryptionKey() {
    // Built the same way as getOVDefaultEncryptionKey. A new array is returned on each call, so
    // callers may modify it. The value must stay stable, because usesDefaultEncryption and both
    // setUserEncryptionKey methods compare against it or store it.
    byte[] bytes = new byte[8];
    // Set the raw default password
    long key = 6938162094L;
    // Fill bytes 1 to 7 from the low-order end of the key
    for (int i = 1; i < 8; i++) {
      bytes[i] = (byte) (key & 0xFF);
      key >>= 8;
    }
    // Return the key
    return bytes;
  }

  /**
   * Gets the encryption key.
   *
   * @return byte[] encryption key.
   */
  public final byte[] getUserEncryptionKey() {

    // The Preferences API stores byte arrays as Base64. A missing or unreadable entry yields the
    // built-in default key.
    return mSystemPrefs.getByteArray(PREF_ENC_USERKEY, this.getUserDefaultEncryptionKey());
  }

  /**
   * Sets the encryption key.
   *
   * @param key String encryption key.
   */
  public final void setUserEncryptionKey(String key) {
    // Set modified flag
    this.setHasChanged(this.getUserEncryptionKey(), (key == null) ? null : key.getBytes());
    // Set the key
    if ((key == null) || key.equals("")) {
      // An empty or null key stores the default key explicitly rather than removing the entry.
      // getBytes() uses the platform charset, the same one used for change detection above.
      mSystemPrefs.putByteArray(PREF_ENC_USERKEY, this.getUserDefaultEncryptionKey());
    } else {
      mSystemPrefs.putByteArray(PREF_ENC_USERKEY, key.getBytes());
    }
  }

  /**
   * Sets the encryption key.
   *
   * @param key byte array encryption key.
   */
  public final void setUserEncryptionKey(byte[] key) {
    // Set modified flag
    this.setHasChanged(this.getUserEncryptionKey(), key);
    // Set the key
    if ((key == null) || (key.length == 0)) {
      // An empty or null array falls back to the default key, matching the String overload.
      mSystemPrefs.putByteArray(PREF_ENC_USERKEY, this.getUserDefaultEncryptionKey());
    } else {
      mSystemPrefs.putByteArray(PREF_ENC_USERKEY, key);
    }
  }

  /**
   * Determines whether the default user encryption key is being used.
   *
   * @return boolean true if the default user key is being used.
   */
  public final boolean usesDefaultEncryption() {
    // The two keys are compared as strings decoded with the platform charset, not byte by byte.
    return new String(getUserEncryptionKey())
      .equals(new String(getUserDefaultEncryptionKey()));
  }

  /**
   * Retrieves the admin panel password.
   * <p>
   * The admin panel is used to provide access to some fundamental system
   * utilities. If an unencrypted password is still stored, it is removed
   * and stored again in encrypted form.
   *
   * @return String the admin password.
   */
  public final String getAdminPanelPwd() {

    // If there is a prior unencrypted password then use and encrypt it
    String password = mSystemPrefs.get(PREF_ADMIN_PWD, null);
    // The plain-text entry must be removed before setAdminPanelPwd runs. setAdminPanelPwd calls
    // this method for its change check, and with the entry still present the two methods would
    // recurse without end.
    if (password != null) {
      // Remove the unencrypted password
      mSystemPrefs.remove(PREF_ADMIN_PWD);
      // Store the unencrypted password as an encrypted one.
      this.setAdminPanelPwd(password);
    } else {
      // Get the password
      password = this.decryptPassword(mSystemPrefs.get(PREF_ADMIN_ENCRYPTED_PWD, ""));
    }

    return password;
  }

  /**
   * Checks whether an admin password has been set.
   *
   * @return boolean true if a password has been set for the admin password.
   */
  public final boolean usesAdminPanelPwd() {
    // Get admin password
    String password = this.getAdminPanelPwd();
    // Check that not null or empty string
    return ((password != null) && !password.equals(""));
  }

  /**
   * Set the password for the Admin Panel.
   *
   * @param pwd String new password.
   */
  public final void setAdminPanelPwd(String pwd) {
    // Set modified flag
    this.setHasChanged(this.getAdminPanelPwd(), pwd);
    // Null or empty clears the encrypted entry, so usesAdminPanelPwd depends on what decrypting an
    // empty string returns.
    if ((pwd == null) || pwd.equals("")) {
      mSystemPrefs.remove(PREF_ADMIN_ENCRYPTED_PWD);
    } else {
      mSystemPrefs.put(PREF_ADMIN_ENCRYPTED_PWD, this.encryptPassword(pwd));
    }
  }

  /**
   * Gets the name of the current user.
   *
   * @return String the current user's name
   */
  public final String getCurrentUser() {
    // Defaults to an empty string rather than null.
    return mSystemPrefs.get(PREF_CURRENT_USER, "");
  }
  ///////////////////// DICOM in support ///////////////////////

  /**
   * Gets the DICOM system preferences flag (i.e. whether preferences should
   * be saved locally or on the system).
   *
   * @return boolean true if preferences should be saved on the system.
   */
  public final boolean getDicomPrefsSystem() {
    return mSystemPrefs.getBoolean(PREF_DICOM_PREFS_SYSTEM, false);
  }

  /**
   * Gets the filter type to apply to the query display.
   *
   * @return String filter type.
   */
  public final String getDicomQueryFilterType() {
    // Return feature
    return mSystemPrefs.get(PREF_DICOM_QUERY_FILTER_TYPE,
      "Filter_Type_Basic");
  }

  /**
   * Gets the user-defined custom filter to apply to the query display.
   *
   * @return TreeSet custom filter array of integers.
   */
  public final TreeSet getDicomQueryCustomFilter() {
    // Return feature
    return DicomElementTag.processStringArray(mSystemPrefs.get(
      PREF_DICOM_QUERY_CUSTOM_FILTER,
      OVFeatureManager.getQueryExcludeList()));
  }

  /**
   * Gets the query model used (i.e. Patient Root or Study Root).
   *
   * @return int model id
   */
  public final int getDicomQueryModel() {
    return mSystemPrefs.getInt(PREF_DICOM_QUERY_MODEL, 2);
  }

  /**
   * Gets the patient name wildcarding flag used in queries. This flag defines
   * how wildcarding is applied to patient names.
   *
   * @return int wildcarding flag.
   */
  public final int getDicomQueryNameWildcarding() {
    return mSystemPrefs.getInt(PREF_DICOM_QUERY_NAME_WILDCARDING,
      0);
  }

  /**
   * Determines whether C-MOVE operations should be used for DICOM queries (if
   * false uses C-GET).
   *
   * @return boolean true if should use C-MOVE.
   */
  public final boolean getDicomQueryUseCMove() {
    return mSystemPrefs.getBoolean(PREF_DICOM_QUERY_USE_C_MOVE, true);
  }

  /**
   * Gets the query timeout.
   *
   * @return int timeout.
   */
  public final int getDicomQueryTimeout() {
    return mSystemPrefs.getInt(PREF_DICOM_QUERY_TIMEOUT,
      OVFeatureManager.getDicomTimeout());
  }

  /**
   * Gets the AETITLE for the remote query host.
   *
   * @return String AE TITLE.
   */
  public final String getDicomQueryRemoteAETitle() {
    // Defaults to an empty string, which is also what the setter stores for null, so an unset host
    // and a null-set host read the same.
    return mSystemPrefs.get(PREF_DICOM_QUERY_REMOTE_AETITLE, "");
  }

  /**
   * Gets the IP number for the remote query host.
   *
   * @return String IP address or host name
   */
  public final String getDicomQueryRemoteIP() {
    return mSystemPrefs.get(PREF_DICOM_QUERY_REMOTE_IP, "");
  }

  /**
   * Gets the port number for the remote query host.
   *
   * @return int port number
   */
  public final int getDicomQueryRemotePort() {
    return mSystemPrefs.getInt(PREF_DICOM_QUERY_REMOTE_PORT, 0);
  }

  /**
   * Gets the flag which determines whether saved images should be stored on the
   * PACS or at a local Storage Service.
   *
   * @return boolean true if images should be stored locally.
   */
  public final boolean getDicomOutgoingSaveLocal() {
    return mSystemPrefs.getBoolean(PREF_DICOM_OUTGOING_SAVE_LOCAL,
      OVFeatureManager.isDefaultSendTypeLocal("save_send_type_enum"));
  }

  /**
   * Gets the flag which determines whether committed images should be stored on the
   * local storage.
   *
   * @return boolean true if images should be stored locally.
   */
  public final boolean getDicomOutgoingCommitLocal() {
    return mSystemPrefs.getBoolean(PREF_DICOM_OUTGOING_COMMIT_LOCAL,
      OVFeatureManager.isDefaultSendTypeLocal("commit_send_type_enum"));
  }

  /**
   * Gets the flag which determines whether outgoing image files should be encoded
   * using JPEG Lossless Compression.
   *
   * @return boolean true if images should be compressed.
   */
  public final boolean getDicomOutgoingCompress() {
    return mSystemPrefs.getBoolean(PREF_DICOM_OUTGOING_COMPRESS, false);
  }

  /**
   * Gets the AETITLE for the outgoing remote host.
   *
   * @return String AE TITLE.
   */
  public final String getDicomOutgoingRemoteAETitle() {
    return mSystemPrefs.get(PREF_DICOM_OUTGOING_REMOTE_AETITLE, "");
  }

  /**
   * Gets the IP number for the outgoing remote host.
   *
   * @return String IP address or host name
   */
  public final String getDicomOutgoingRemoteIP() {
    return mSystemPrefs.get(PREF_DICOM_OUTGOING_REMOTE_IP, "");
  }

  /**
   * Gets the port number for the outgoing remote host.
   *
   * @return int port number
   */
  public final int getDicomOutgoingRemotePort() {
    return mSystemPrefs.getInt(PREF_DICOM_OUTGOING_REMOTE_PORT, 0);
  }

  /**
   * Sets the DICOM system preferences flag (i.e. whether preferences should
   * be saved locally or on the system).
   *
   * @param flag boolean true if preferences should be saved on the system.
   */
  public final void setDicomPrefsSystem(boolean flag) {
    // Set modified flag
    this.setHasChanged(this.getDicomPrefsSystem(), flag);
    mSystemPrefs.putBoolean(PREF_DICOM_PREFS_SYSTEM, flag);
  }

  /**
   * Set the type of filter to apply to the query display.
   *
   * @param type String filter type
   */
  public final void setDicomQueryFilterType(String type) {
    // Set modified flag
    this.setHasChanged(this.getDicomQueryFilterType(), type);
    // A null type is stored as "". The getter then returns "" rather than the "Filter_Type_Basic"
    // default.
    mSystemPrefs.put(PREF_DICOM_QUERY_FILTER_TYPE, (type == null) ? "" : type);
  }

  /**
   * Set the custom filter to apply to the query display.
   *
   * @param filter TreeSet custom filter.
   */
  public final void setDicomQueryCustomFilter(TreeSet filter) {
    // Set modified flag
    this.setHasChanged(this.getDicomQueryCustomFilter(), filter);
    // A null filter is stored as "", so the getter parses "" instead of falling back to the
    // feature exclude list. Change detection compares the parsed TreeSet with the new one using
    // equals.
    mSystemPrefs.put(PREF_DICOM_QUERY_CUSTOM_FILTER, (filter == null)
      ? "" : DicomElementTag.processArrayList(filter));
  }

  /**
   * Sets the query model used (i.e. Patient Root or Study Root).
   *
   * @param model int model id
   */
  public final void setDicomQueryModel(int model) {
    // Set modified flag
    this.setHasChanged(this.getDicomQueryModel(), model);
    mSystemPrefs.putInt(PREF_DICOM_QUERY_MODEL, model);
  }

  /**
   * Sets patient name wildcarding flag used in queries. This flag defines
   * how wildcarding is applied to patient names.
   *
   * @param type int wildcarding flag.
   */
  public final void setDicomQueryNameWildcarding(int type) {
    // Set modified flag
    this.setHasChanged(this.getDicomQueryNameWildcarding(), type);
    mSystemPrefs.putInt(PREF_DICOM_QUERY_NAME_WILDCARDING, type);
  }

  /**
   * Sets whether C-MOVE operations should be used for DICOM queries (if
   * false uses C-GET).
   *
   * @param flag boolean true if should use C-MOVE.
   */
  public final void setDicomQueryUseCMove(boolean flag) {
    // Set modified flag
    this.setHasChanged(this.getDicomQueryUseCMove(), flag);
    mSystemPrefs.putBoolean(PREF_DICOM_QUERY_USE_C_MOVE, flag);
  }

  /**
   * Sets the query timeout.
   *
   * @param timeout int timeout.
   */
  public final void setDicomQueryTimeout(int timeout) {
    // Set modified flag
    this.setHasChanged(this.getDicomQueryTimeout(), timeout);
    mSystemPrefs.putInt(PREF_DICOM_QUERY_TIMEOUT, timeout);
  }

  /**
   * Sets the AETITLE for the remote query host.
   *
   * @param aetitle String AE TITLE.
   */
  public final void setDicomQueryRemoteAETitle(String aetitle) {
    // Set modified flag
    this.setHasChanged(this.getDicomQueryRemoteAETitle(), aetitle);
    mSystemPrefs.put(PREF_DICOM_QUERY_REMOTE_AETITLE, (aetitle == null) ? "" : aetitle);
  }

  /**
   * Sets the IP number for the remote query host.
   *
   * @param ip String IP address or host name
   */
  public final void setDicomQueryRemoteIP(String ip) {
    // Set modified flag
    this.setHasChanged(this.getDicomQueryRemoteIP(), ip);
    mSystemPrefs.put(PREF_DICOM_QUERY_REMOTE_IP, (ip == null) ? "" : ip);
  }

  /**
   * Sets the port number for the remote query host.
   *
   * @param port int port number
   */
  public final void setDicomQueryRemotePort(int port) {
    // Set modified flag
    this.setHasChanged(this.getDicomQueryRemotePort(), port);
    mSystemPrefs.putInt(PREF_DICOM_QUERY_REMOTE_PORT, port);
  }

  /**
   * Sets the flag which determines whether saved images should be stored on the
   * PACS or at a local Storage Service.
   *
   * @param local boolean true if images should be stored locally.
   */
  public final void setDicomOutgoingSaveLocal(boolean local) {
    // Set modified flag
    this.setHasChanged(this.getDicomOutgoingSaveLocal(), local);
    mSystemPrefs.putBoolean(PREF_DICOM_OUTGOING_SAVE_LOCAL, local);
  }

  /**
   * Sets the flag which determines whether committed images should be stored on the
   * PACS or at a local Storage Service.
   *
   * @param local boolean true if images should be stored locally.
   */
  public final void setDicomOutgoingCommitLocal(boolean local) {
    // Set modified flag
    this.setHasChanged(this.getDicomOutgoingCommitLocal(), local);
    mSystemPrefs.putBoolean(PREF_DICOM_OUTGOING_COMMIT_LOCAL, local);
  }

  /**
   * Sets the flag which determines whether outgoing image files should be
   * encoded using JPEG Lossless Compression.
   *
   * @param compress boolean true if images should be compressed.
   */
  public final void setDicomOutgoingCompress(boolean compress) {
    // Set modified flag
    this.setHasChanged(this.getDicomOutgoingCompress(), compress);
    mSystemPrefs.putBoolean(PREF_DICOM_OUTGOING_COMPRESS, compress);
  }

  /**
   * Sets the AETITLE for the outgoing remote host.
   *
   * @param aetitle String AE TITLE.
   */
  public final void setDicomOutgoingRemoteAETitle(String aetitle) {
    // Set modified flag
    this.setHasChanged(this.getDicomOutgoingRemoteAETitle(), aetitle);
    mSystemPrefs.put(PREF_DICOM_OUTGOING_REMOTE_AETITLE, (aetitle == null) ? "" : aetitle);
  }

  /**
   * Sets the IP number for the remote outgoing host.
   *
   * @param ip String IP address or host name
   */
  public final void setDicomOutgoingRemoteIP(String ip) {
    // Set modified flag
    this.setHasChanged(this.getDicomOutgoingRemoteIP(), ip);
    mSystemPrefs.put(PREF_DICOM_OUTGOING_REMOTE_IP, (ip == null) ? "" : ip);
  }

  /**
   * Sets the port number for the remote outgoing host.
   *
   * @param port int port number
   */
  public final void setDicomOutgoingRemotePort(int port) {
    // Set modified flag
    this.setHasChanged(this.getDicomOutgoingRemotePort(), port);
    mSystemPrefs.putInt(PREF_DICOM_OUTGOING_REMOTE_PORT, port);
  }

  ///////////////////////////////////////////////////////////////////////////////
  public void sync() {
    try {
      // Failures to sync with the backing store are ignored.
      mSystemPrefs.sync();
    } catch (BackingStoreException ex) {
    }
  }

  public void flush() {
    // Try to lock system preferences
    if (RemoteServices.lockSystemPreferences()) {
      try {
        // Runs only when the remote lock is obtained. flush writes local changes first, then sync
        // picks up changes made elsewhere, both while the lock is held.
        mSystemPrefs.flush();
        mSystemPrefs.sync();
      } catch (BackingStoreException ex) {
      } finally {
        // Released in finally, so a BackingStoreException cannot leave the lock held.
        RemoteServices.unlockSystemPreferences();
      }
    }
  }

  /**
   * Restores the preferences to the default values.
   */
  public void resetPrefs() {
    // Remove all settings
    mSystemPrefs.remove(PREF_MARKER_SIZE);
    // Only these keys return to their getter defaults. Registration, permitted users, the
    // encrypted admin password, the current user and all DICOM keys are kept.
    mSystemPrefs.remove(PREF_HIP_AP_OVERSIZE);
    mSystemPrefs.remove(PREF_HIP_ML_OVERSIZE);
    mSystemPrefs.remove(PREF_KNEE_OVERSIZE);
    mSystemPrefs.remove(PREF_SHOULDER_OVERSIZE);
    mSystemPrefs.remove(PREF_UNSPEC_OVERSIZE);
    mSystemPrefs.remove(PREF_SMTP_SERVER);
    mSystemPrefs.remove(PREF_TO_ADDRESS);
    mSystemPrefs.remove(PREF_CC_ADDRESS);
    mSystemPrefs.remove(PREF_FROM_ADDRESS);
    mSystemPrefs.remove(PREF_ENC_USERKEY);
    mSystemPrefs.remove(PREF_ADMIN_PWD);
    mSystemPrefs.remove(PREF_WEBPACS_ADDRESS);
    // Set to default values
    this.initialise();
    // Set modified flag
    mHasChanged = true;
  }

  /**
   * Initialises the default system preference values. Currently nothing
   * needs to be set, as the getters supply the defaults.
   */
  private void initialise() {
  }

  /**
   * This method initialises the system preferences using previous values
   * from Settings.
   */
  private void initialiseFromOldSettings() {
    // Get the old settings
    Settings oldSettings = Settings.getSettings();

    // Get any settings that have been loaded
    if ((oldSettings != null) && oldSettings.hasLoaded()) {
      // These setters raise the change flag, but importPrefs clears it after this method returns.
      this.setDefaultHipAPOversize(oldSettings.getDefaultHipAPOversizePercent());
      this.setDefaultHipMLOversize(oldSettings.getDefaultHipMLOversizePercent());
      this.setDefaultKneeOversize(oldSettings.getDefaultKneeOversizePercent());
      this.setDefaultShoulderOversize(oldSettings.getDefaultShoulderOversizePercent());
      this.setDefaultUnspecifiedOversize(oldSettings.getUnspecifiedProcedureOversizePercent());
      this.setUserEncryptionKey(oldSettings.getEncryptionKey());
      this.setSmtpServer(oldSettings.getSMTPServerAddress());
      this.setToAddress(oldSettings.getEmailToAddress());
      this.setCcAddress(oldSettings.getEmailCcAddress());
      this.setFromAddress(oldSettings.getEmailFromAddress());
      // Registration details and the user count are copied only when the feature manager enables
      // preference-based licensing.
      if (OVFeatureManager.usePrefSystemLicence()) {
        this.setRegistrationName(oldSettings.getRegistrationName());
        this.setRegistrationNumber(oldSettings.getRegistrationNumber());
        this.setPermittedUsers(oldSettings.getPermittedUserCount());
      }
      // Set admin key
      if (oldSettings.getAdminKey() != null) {
        // A null admin key is skipped, so it cannot clear an admin password that is already
        // stored.
        this.setAdminPanelPwd(oldSettings.getAdminKey());
      }
      // Set user accounts
      mUserAccounts.initialiseFromOldSettings();
    }
  }
  ///////////////////////////////////////////////////////////////////////////////

  /**
   * Encrypts a password.
   *
   * @param string String raw password.
   * @return String encrypted password.
   */
  private String encryptPassword(String string) {
    // Create crypter
    Crypt crypter = new Crypt(getAlpha(), getBeta());
    // Encrypt
    return crypter.encryptString(string);
  }

  /**
   * Decrypts a password.
   *
   * @param string String encrypted password.
   * @return String decrypted password.
   */
  private String decryptPassword(String string) {
    // Create decrypter
    Crypt crypter = new Crypt(getAlpha(), getBeta());
    // Decrypt
    return crypter.decryptString(string);
  }


  /**
   * Defines one of the password parts. This value must be consistent between
   * app builds if passwords encrypted with this value are to be restored.
   *
   * @return byte[] password key part.
   */
  private static final byte[] getAlpha() {
    // Byte 0 stays zero, and the top byte of the long is dropped, as in the encryption key
    // methods. A new array is built on each call.
    byte[] bytes = new byte[8];
    // Set the raw default password
    long key = 8376402630425372L;
    // Fill bytes 1 to 7 from the low-order end of the key
    for (int i = 1; i < 8; i++) {
      bytes[i] = (byte) (key & 0xFF);
      key >>= 8;
    }
    // Return the key
    return bytes;
  }

  /**
   * Defines one of the password parts. This value must be consistent between
   * app builds if passwords encrypted with this value are to be restored.
   *
   * @return byte[] password key part.
   */
  private static final byte[] getBeta() {
    // Built the same way as getAlpha. Both parts are passed to every Crypt instance, so changing
    // either one makes stored admin passwords undecryptable.
    byte[] bytes = new byte[8];
    // Set the raw default password key
    long key = 2093730373L;
    // Fill bytes 1 to 7 from the low-order end of the key
    for (int i = 1; i < 8; i++) {
      bytes[i] = (byte) (key & 0xFF);
      key >>= 8;
    }
    // Return the key
    return bytes;
  }
}
