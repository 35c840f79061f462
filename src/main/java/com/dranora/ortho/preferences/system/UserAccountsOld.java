package com.dranora.ortho.preferences.system;

import com.dranora.env.typelists.UserGroups;
import com.dranora.ortho.env.Settings;
import com.dranora.ortho.env.security.User;
import com.dranora.ortho.env.security.UserAccounts;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.util.Crypt;

import java.util.Iterator;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * This class allows the settings from the previous <CODE>Settings</CODE> class
 * to be stored in XML node.
 */

public class UserAccountsOld
{
	// Default setting labels
	private static final String PREF_USER_NAME					= "user_name";
	private static final String PREF_USER_FULLNAME				= "user_fullname";
	private static final String PREF_USER_LICENCE				= "user_licence";		// N.B. Is now a string
	private static final String PREF_USER_AGREED				= "user_agreed";
	private static final String PREF_USER_GROUP					= "user_group";
	private static final String PREF_USER_PASSWORD				= "user_password";
	
	// User accounts settings
	private Preferences mAccountsPrefs;				// Node under system

	/**
	 * Creates a new UserAccountsOld containing the passed system
	 * preferences. We do this so that all other preferences are
	 * based on this changeable node - ie we are able to change
	 * where user preferences are stored.
	 * 
	 * @param systemNode The system preferences node that we are to use
	 */
	public UserAccountsOld(Preferences systemNode)
	{
		mAccountsPrefs = systemNode.node("accounts");
	}

	/**
	 * Attempts to retrieve a user with a given user name.
	 * If a suitable entry cannot be found, null is returned.
	 * 
	 * @param loginName The login name of interest
	 * @return The user account with the given user's login name; null if not found.
	 */
	public final User getUser(String loginName)
	{
		User foundUser = null;
		try
		{
			// The name is cleaned before lookup because node names are stored in cleaned form by
			// setUser; an unknown name gives null rather than a new empty node, since nodeExists
			// is checked before node().
			loginName = OVPreferences.cleanString(loginName);
			if (mAccountsPrefs.nodeExists(loginName))
			{
				Preferences thisNode = mAccountsPrefs.node(loginName);
				// The stored user_name is read back rather than using loginName, because loginName
				// has been cleaned and may differ from the name the user typed.
				String username = thisNode.get(PREF_USER_NAME, "");		// A bit silly, but need to get latest value from username field
				String fullname = thisNode.get(PREF_USER_FULLNAME, "");
				String licenceCode = thisNode.get(PREF_USER_LICENCE, "");
				boolean agreedLicence = thisNode.getBoolean(PREF_USER_AGREED, false);
				// A missing group falls back to USER, matching the default that setUser writes
				// when a User has no group.
				String userGroup = thisNode.get(PREF_USER_GROUP, UserGroups.USER.toString());
				UserGroups group = UserGroups.getUserGroup(userGroup);
				String password = thisNode.get(PREF_USER_PASSWORD, "");
				// Stored passwords are always encrypted by setUser, so every read decrypts with
				// the same key pair.
				password = decryptPassword(password);
				foundUser = new User(username, fullname, licenceCode, agreedLicence, group, password);
			}
		}
		catch (BackingStoreException bsEx)
		{
			// Do nothing.
		}
		// A backing store failure is treated the same as an unknown user and returns null.
		return foundUser;
	}

	/**
	 * Tell me how many accounts we have, without having to do the overhead
	 * of gathering them.
	 * 
	 * @return The number of user accounts
	 */
	public final int getNumberOfUsers()
	{
		int numAccounts = 0;
		try
		{
			// Each child node under "accounts" is one account, so the child count is the account
			// count; on failure the count is 0.
			String[] usernameList = mAccountsPrefs.childrenNames();
			numAccounts = usernameList.length;
		}
		catch (BackingStoreException bsEx)
		{
			// Do nothing.
		}
		return numAccounts;
	}

	/**
	 * Get a Vector of Strings containing user names associated with accounts
	 * 
	 * @return Vector containing user Strings
	 */
	public final Vector getUserNames()
	{
		Vector userNamesToReturn = new Vector();
		
		try
		{
			String[] usernameList = mAccountsPrefs.childrenNames();
			int sizeOfUsernameList = usernameList.length;
			
			for (int nextUsernameCount = 0; nextUsernameCount < sizeOfUsernameList; nextUsernameCount++)
			{
				// Names come from the stored user_name field, not the node name, so they keep
				// their original uncleaned form.
				Preferences thisNode = mAccountsPrefs.node(usernameList[nextUsernameCount]);
				String username = thisNode.get(PREF_USER_NAME, "");
				userNamesToReturn.add(username);
			}
			
		}
		catch (BackingStoreException bsEx)
		{
			// Do nothing.
		}
		
		return userNamesToReturn;
	}

	/**
	 * Get a Vector of <CODE>User</CODE> objects, each one corresponding to a user account.
	 * 
	 * @return Vector containing <CODE>User</CODE> objects)
	 */
	public final Vector getUsers()
	{
		Vector usersToReturn = new Vector();
		
		try
		{
			String[] usernameList = mAccountsPrefs.childrenNames();
			int sizeOfUsernameList = usernameList.length;
			
			for (int nextUsernameCount = 0; nextUsernameCount < sizeOfUsernameList; nextUsernameCount++)
			{
				User nextUser = null;
				Preferences thisNode = mAccountsPrefs.node(usernameList[nextUsernameCount]);
				
				String username = thisNode.get(PREF_USER_NAME, "");
				String userfullname = thisNode.get(PREF_USER_FULLNAME, "");
				String licenceCode = thisNode.get(PREF_USER_LICENCE, "");
				boolean agreedLicence = thisNode.getBoolean(PREF_USER_AGREED, false);
				String userGroup = thisNode.get(PREF_USER_GROUP, UserGroups.USER.toString());
				UserGroups group = UserGroups.getUserGroup(userGroup);
				String password = thisNode.get(PREF_USER_PASSWORD, "");
				password = decryptPassword(password);
				
				nextUser = new User(username, userfullname, licenceCode, agreedLicence, group, password);
				usersToReturn.add(nextUser);
			}			
			
		}
		catch (BackingStoreException bsEx)
		{
			// No need to worry, just won't be any users to return.
		}
		
		return usersToReturn;
	}

	/**
	 * Adds the information contained within the given user
	 * account. If this is a new name, this becomes a new userAccount
	 */
	public final void setUser(User userToAdd)
	{
		String username = userToAdd.getUserName();
		String userfullname = userToAdd.getFullName();
		String licenceCode = userToAdd.getLicenceCode();
		boolean agreedLicence = userToAdd.getAgreed();
		UserGroups userGroup = userToAdd.getGroup();
		if (userGroup == null)
		{
			userGroup = UserGroups.USER;
		}
		String password = userToAdd.getPassword();
		password = encryptPassword(password);

		// The node key is the cleaned name while user_name keeps the raw name; writing to an
		// existing node overwrites that account in place.
		Preferences thisNode = mAccountsPrefs.node(OVPreferences.cleanString(username));	// creates node if does not already exist.
		thisNode.put(PREF_USER_NAME, username);
		thisNode.put(PREF_USER_FULLNAME, userfullname);
		thisNode.put(PREF_USER_LICENCE, licenceCode);
		thisNode.putBoolean(PREF_USER_AGREED, agreedLicence);
		thisNode.put(PREF_USER_GROUP, userGroup.toString());
		// A null password is stored as an empty string, because Preferences.put rejects null
		// values.
		if (password == null)
		{
			password = "";
		}
		thisNode.put(PREF_USER_PASSWORD, password);
	}

	/**
	 * Clear all user accounts
	 */
	public final void clearUsers()
	{
		try
		{
			String[] usernameList = mAccountsPrefs.childrenNames();
			int sizeOfUsernameList = usernameList.length;
			
			for (int nextUsernameCount = 0; nextUsernameCount < sizeOfUsernameList; nextUsernameCount++)
			{
				Preferences thisNode = mAccountsPrefs.node(usernameList[nextUsernameCount]);
				// On a failure partway through, the nodes already removed stay removed.
				thisNode.removeNode();
			}			
		}
		catch (BackingStoreException bsEx)
		{
			// Nothing to worry about - if there are no kids, then there will be no effect.
		}
	}

	/**
	 * Copies every account held by the legacy settings into these preferences.
	 */
	public void initialiseFromOldSettings()
	{
		// Each legacy account is re-saved through setUser, so its password is encrypted and its
		// group defaults the same way as any new account.
		UserAccounts accounts = Settings.getSettings().getUserAccountSettings().getAccounts();
		Iterator names = accounts.getUserNames().iterator();
		while(names.hasNext())
		{
			String name = (String)names.next();
			User user = accounts.getUser(name);
			setUser(user);
		}
	}

	private String encryptPassword(String password)
	{
		// A new Crypt is built for every call from the same fixed keys, so encrypt and decrypt
		// stay symmetric.
		Crypt crypt = new Crypt(getAlpha(), getBeta());
		return crypt.encryptString(password);
	}
	
	private String decryptPassword(String password)
	{
		Crypt crypt = new Crypt(getAlpha(), getBeta());
		return crypt.decryptString(password);
	}

	private static final byte[] getAlpha()
	{
		long alphaKey = 7394373094740373L;
		byte[] alpha = new byte[8];
		// Index 0 is left at zero and bytes 1 to 7 take the key's low byte first; changing this
		// makes existing stored passwords unreadable.
		for (int alf = 1; alf < 8; alf++)
		{
			alpha[alf] = (byte)(alphaKey & 0xFF);
			alphaKey = alphaKey >> 8;
		}
		return alpha;
	}

	private static final byte[] getBeta()
	{		
		long betaKey = 8362746293L;
		byte[] beta = new byte[8];
		// Built like getAlpha; it must stay byte-for-byte unchanged for stored passwords to
		// decrypt.
		for (int bet = 1; bet < 8; bet++)
		{
			beta[bet] = (byte)(betaKey & 0xFF);
			betaKey = betaKey >> 8;
		}
		return beta;
	}
}
