/*
 * Stores user accounts as child nodes of a preferences node, one per account, holding name, full
 * name, licence, agreement flag, group key and an encrypted password. The no-argument constructor
 * uses the user node for the class's package and imports account data from a remote stream at
 * once, migrating older stores when that stream is absent; the other constructor starts from an
 * empty accounts node under a given root. getUser and setUser map between User objects and these
 * nodes, and exportPrefs writes the whole subtree to the remote stream. Import and export log
 * store failures; the other catching methods ignore them.
 */
package com.dranora.ortho.preferences.useraccounts;

import com.dranora.env.typelists.UserGroups;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.Settings;
import com.dranora.ortho.env.security.User;
import com.dranora.ortho.env.security.UserAccounts;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.util.Crypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

public class UserAccountsPrefs {

  private static final String PREF_USER_NAME = "user_name";
  private static final String PREF_USER_FULLNAME = "user_fullname";
  private static final String PREF_USER_LICENCE = "user_licence";
  private static final String PREF_USER_AGREED = "user_agreed";
  private static final String PREF_USER_GROUP = "user_group";
  private static final String PREF_USER_PASSWORD = "user_password";

  private Preferences mAccountsPrefs;

  public UserAccountsPrefs() {
    mAccountsPrefs = Preferences.userNodeForPackage(getClass());
    importPrefs();
  }

  public UserAccountsPrefs(Preferences root) {
      try {
          mAccountsPrefs = root.node("accounts");
          // removeNode deletes any existing accounts subtree, and a removed node can no longer be
          // used, so root.node is called again to get a fresh empty node.
          mAccountsPrefs.removeNode();

          mAccountsPrefs = root.node("accounts");
      }
      catch (BackingStoreException ex) {
      }
  }

  public void importPrefs() {

    InputStream in = null;

    try {
      in = RemoteServices.inUserAccountsPreferences();
      // With no remote stream, accounts from the older system preferences are copied here and
      // exported, then the stream is requested again.
      if (in == null) {
        initialiseFromSystemPrefs();
        in = RemoteServices.inUserAccountsPreferences();
      }
      if (in != null)
        Preferences.importPreferences(in);
    }
    catch (InvalidPreferencesFormatException ex) {
      Log.getErrorLog().println("Invalid User Accounts Preferences format: ", ex);
    }
    catch (IOException ex) {
      Log.getErrorLog().println("Cannot read from User Accounts Preferences: ", ex);
    }

    // The fallbacks run only when both requests gave null; a stream that failed to parse or read
    // leaves in non-null, so nothing old is copied then.
    if (in == null) {
      initialise();
      initialiseFromOldSettings();
    }

  }

  public boolean exportPrefs() {
    boolean exported = false;

    try {
      OutputStream out = RemoteServices.outUserAccountsPreferences();
      if (out != null) {
        mAccountsPrefs.exportSubtree(out);
        // exported is set before close, so an IOException from close is logged but true is still
        // returned.
        exported = true;
        out.close();
      }
    }
    catch (BackingStoreException ex) {
      Log.getErrorLog().println("Cannot read User Accounts Preferences from backing store: ", ex);
    }
    catch (IOException ex) {
      Log.getErrorLog().println("Cannot write to User Accounts Preferences: ", ex);
    }

    return exported;
  }

  public final User getUser(String name) {
    User user = null;

    try {
      // Node names are cleaned user names, so the given name is cleaned the same way before the
      // case-insensitive match; the first match wins and null is returned when none matches.
      name = OVPreferences.cleanString(name);
      //Retrieve the user entries
      String[] users = mAccountsPrefs.childrenNames();
      int i = 0;
      while ( i < users.length ) {
        if (users[i].equalsIgnoreCase(name)) {
          Preferences thisNode = mAccountsPrefs.node(users[i]);
          String userName = thisNode.get(PREF_USER_NAME, "");
          String fullName = thisNode.get(PREF_USER_FULLNAME, "");
          String licence = thisNode.get(PREF_USER_LICENCE, "");
          boolean agreed = thisNode.getBoolean(PREF_USER_AGREED, false);
          // A missing group falls back to the USER group's key before being turned back into a
          // UserGroups value.
          String group = thisNode.get(PREF_USER_GROUP, UserGroups.USER.getKey());
          UserGroups userGroup = UserGroups.getUserGroup(group);
          String password = decryptPassword(thisNode.get(PREF_USER_PASSWORD, ""));
          user = new User(userName, fullName, licence, agreed, userGroup, password);
          break;
        }
        i++;
      }
    }
    catch (BackingStoreException ex) {
    }

    return user;
  }

  public final int getNumberOfUsers() {
    int users = 0;
    try {
      String [] userNames = mAccountsPrefs.childrenNames();
      users = userNames.length;
    }
    catch(BackingStoreException ex) {
    }
    return users;
  }

  public final Vector getUserNames() {
    Vector users = new Vector();
    try {
      String [] userNames = mAccountsPrefs.childrenNames();
      for(int user = 0, length = userNames.length; user < length; user++) {
        Preferences userNode = mAccountsPrefs.node(userNames[user]);
        // Returns the stored user_name values, not the cleaned node names, with an empty string
        // for a node lacking that key.
        users.add(userNode.get(PREF_USER_NAME,""));
      }
    }
    catch(BackingStoreException ex) {
    }
    return users;
  }


  public final void setUser(User user) {
    if (user != null) {
      String userName = user.getUserName();
      String fullName = user.getFullName();
      String licence = user.getLicenceCode();
      boolean agreed = user.getAgreed();
      UserGroups group = user.getGroup();
      // A null group is stored as USER, so a group key is written for every saved user.
      if (group == null)
        group = UserGroups.USER;
      String password = encryptPassword(user.getPassword());
      // The node is named by the cleaned name while the raw name is kept under user_name;
      // Preferences.put rejects null values, so the user's strings and the encrypted password must
      // be non-null.
      Preferences thisNode = mAccountsPrefs.node(OVPreferences.cleanString(userName));
      thisNode.put(PREF_USER_NAME, userName);
      thisNode.put(PREF_USER_FULLNAME, fullName);
      thisNode.put(PREF_USER_LICENCE, licence);
      thisNode.putBoolean(PREF_USER_AGREED, agreed);
      thisNode.put(PREF_USER_GROUP, group.getKey());
      thisNode.put(PREF_USER_PASSWORD, password);
    }
  }

  public final void clearUsers() {
    try {
      String[] userNames = mAccountsPrefs.childrenNames();
      for(int user = 0, length = userNames.length; user < length; user++) {
        Preferences userNode = mAccountsPrefs.node(userNames[user]);
        userNode.removeNode();
      }
    }
    catch (BackingStoreException ex) {
    }
  }

  public void sync() {
    try {
      mAccountsPrefs.sync();
    }
    catch (BackingStoreException ex) {
    }
  }

  public void flush() {
    try {
      mAccountsPrefs.flush();
      // flush writes pending changes to the store, and sync then makes later reads reflect what
      // the store holds.
      mAccountsPrefs.sync();
    }
    catch (BackingStoreException ex) {
    }
  }


  private void initialise() {
  }

  /** Attempt to initialise the preferences structure with old settings, if they exist */
  private void initialiseFromSystemPrefs() {
    Vector users = OVPreferences.oldGetUsers();
    // A null vector means no old users; otherwise each is copied, the result exported and the old
    // store cleared.
    if( users != null ) {
      User user;
      for( Iterator i = users.iterator(); i.hasNext(); ) {
        user = (User)i.next();
        setUser( user );
      }
      exportPrefs();
      OVPreferences.oldClearUsers();
    }
  }

  /** Attempt to initialise the preferences structure with old settings,
  ** if they exist
  */
  private void initialiseFromOldSettings() {
    Settings settings = Settings.getSettings();
    // Runs only when Settings exists and has loaded; each named account goes through setUser,
    // which ignores a null User.
    if( settings != null && settings.hasLoaded() ) {
      UserAccounts userAccounts = Settings.getSettings().getUserAccountSettings().getAccounts();
      for( Iterator accountIterator = userAccounts.getUserNames().iterator();
           accountIterator.hasNext(); ) {
        String userName =(String)accountIterator.next();
        User user = userAccounts.getUser( userName );
        setUser( user );
      }
    }
  }

  private String encryptPassword( String string ) {
    // Both methods build a Crypt from the same getAlpha and getBeta arrays on every call, so
    // passwords are written and read with one key pair.
    Crypt crypt = new Crypt( getAlpha(), getBeta() );
    return crypt.encryptString( string );
  }

  private String decryptPassword( String string ) {
    Crypt crypt = new Crypt( getAlpha(), getBeta() );
    return crypt.decryptString( string );
  }

  // Builds key bytes from the low-order bytes of a constant, leaving byte 0 as zero
  private static final byte [] getAlpha() {
    byte [] bytes = new byte[8];
    long key = 7394373094740373L;
    bytes = new byte[8];
    for (int i = 1; i < 8; i++) {
      bytes [i] = (byte) (key & 0xffL);
      key >>= 8;
    }
    return bytes;
  }

  /**
   * Fills its array the same way as getAlpha, from a different constant.
   */
  private static final byte [] getBeta() {
    byte [] bytes = new byte[8];
    long key = 8362746293L;
    bytes = new byte[8];
    for (int i = 1; i < 8; i++) {
      bytes [i] = (byte) (key & 0xffL);
      key >>= 8;
    }
    return bytes;
  }
}
