package com.dranora.ortho.api;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.util.FileManagement;

import java.util.Collection;
import java.util.Iterator;

public class UserAPI {

	////////////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////////////
	/** User does not have write access */
	public static final int USER_PERMISSION_VIEW_ONLY = 0x00000000;
	/** Allow user to save (note MUST have SAVE_NEW to be a complete flag set) */
	public static final int USER_PERMISSION_SAVE_OVER = 0x00000001;
	/** Allow user to save as a new series. (If this is set, USER_PERMISSION_SAVE_OVER should be as well) */
	public static final int USER_PERMISSION_SAVE_NEW = 0x00000002;
	/** User can save, so that they can commit the new series */
	public static final int USER_PERMISSION_SAVE = USER_PERMISSION_SAVE_OVER | USER_PERMISSION_SAVE_NEW;
	/** Allow user to commit (note MUST have COMMIT_NEW to be a complete flag set) */
	public static final int USER_PERMISSION_COMMIT_OVER = 0x00000004;
	/** Allow user to commit as a new series. (If this is set, USER_PERMISSION_COMMIT_OVER should be as well) */
	public static final int USER_PERMISSION_COMMIT_NEW = 0x00000008;
	/** User can commit. */
	public static final int USER_PERMISSION_COMMIT = USER_PERMISSION_COMMIT_OVER | USER_PERMISSION_COMMIT_NEW;
	/** Allow all the highest permissions */
	public static final int USER_PERMISSION_ALL = USER_PERMISSION_SAVE | USER_PERMISSION_COMMIT;

	private final static OVResourceBundle mResBundle = 
    	OVResourceBundle.getBundle("com.dranora.ortho.api.ResBundle");

	////////////////////////////////////////////////////////////////////////////////
	// fields
	////////////////////////////////////////////////////////////////////////////////
	/** The user ID we're currently logged into */
	private static String mHostUserName;
	private static String mHostFullUserName;

    /** The current permissions that apply to this user */
	private static int mPermissions;

	/** Unregistered user can only view and take screenshots */
	private boolean mUnregisteredUser = false;

    /** 
     * The current user has been set from a value passed into the class (no checking needed)
     */
	private boolean mUserNamePassedIn = false;


	public UserAPI() {
        mHostUserName = null;	
        mHostFullUserName = null;
		mPermissions = USER_PERMISSION_ALL;
		mUnregisteredUser = false;
		mUserNamePassedIn = false;
	}

	/**
	 * With realName false, an unregistered user is reported by the localised placeholder name;
	 * otherwise falls back from host full name to current user's full name, then to the
	 * registration name.
	 */
	public String getFullUserName(boolean realName){
		String name = "";

        // special 'Unregistered User' name to be reported if appropriate
        if (!realName && this.isUserUnregistered()) {
            name = mResBundle.getString( "Unregistered_User" );
        }
        else {
            name = mHostFullUserName;
            
            if(name == null){
                name = this.getCurrentUserName();
                if (name == null || name.length() == 0){
                	name = OVPreferences.getRegistrationName();
                }            
                else {
                	String fullName = OVPreferences.getCurrentUserFullName();
                	if(fullName != null && fullName.length() > 0){
                		name = fullName;
                	}
                }
            }
        }
		return name; 
	}
	
	/** Gets the user name. The equivalent of the value of the MFCs theApp.m_sUser */
	public String getHostUserName(){
        return mHostUserName;  
	}
	
	/** Returns the full permissions, the option is licensed for */
	public int getPermissions(){
		// Save and commit bits are removed when the feature is not permitted; e.g. mPermissions
		// 0xF without commit gives 0x3.
		int permissions = mPermissions;
		if(!OVFeatureManager.permitCommit()){
    		permissions &= ~USER_PERMISSION_COMMIT;
    	}
    	if(!OVFeatureManager.permitSave()){
    		permissions &= ~USER_PERMISSION_SAVE;
    	}		

		// Must restrict after setting or calls for user permissions fail later 
		// since LicenseManager is still not set at the time.
		if( mUnregisteredUser && OVFeatureManager.restrictUnregisteredUsers()) {
			// Remove the ability to commit 
			permissions = mPermissions & ~USER_PERMISSION_COMMIT;
		}
		return permissions; 
	}

	public boolean isUserUnregistered(){
        return mUnregisteredUser;
	}

	/** Sets the user name according to host. The equivalent of the value of the MFCs theApp.m_sUser */
	public boolean setHostUserName(String name, String password) {
        boolean hostNameOK = false;
		// An empty host name falls back to the stored current user; if that user is not in the
		// list, the registration name is logged in instead.
		if(name == null || name.length() == 0 ) {
			// Host program has determined that no user is logged on,
			// so switch to the default/unregistered user.
			this.mUserNamePassedIn = false;
			this.setIsUnregistered(false);
			this.mHostUserName = this.getCurrentUserName();

			// Assumes getCurrentUserName() never returns null, which holds since it maps null to
			// an empty string.
			if(this.mHostUserName.length() !=0 &&!findUser(this.mHostUserName)){
				// The user name we're meant to be now isn't in the list...
				// Need to change to the current user. Shouldn't happen when
				// calling from the host as we're not changing the permissions
				// which is what the OV password is for and that won't all have been
				// updated as well, so we can't rely on the user setting of the password
				// for the users file password to be valid.
				this.mHostUserName = OVPreferences.getRegistrationName();
                hostNameOK = this.setCurrentUserName(mHostUserName, password);
			}
            else {
                hostNameOK = true;
            }
		}
		else {
			// OK. You can trust the user name and permissions passed in. At the moment,
			// we can only use the name provided, but when we get do permissions separately
			// then the unregistered default needs to be applied to the permissions
			// and the file can be updated from the host.
			name = this.normaliseUser(name);
            hostNameOK = setCurrentUserName( name, password);
            if (hostNameOK) {
                this.mUserNamePassedIn = true;

                mHostUserName = name;
                this.setIsUnregistered(!this.isValidUser(mHostUserName));
            }
		}
        return hostNameOK;
	}

	public void setHostFullUserName(String name) {
        // A host-supplied full name is only accepted when users are not being checked locally.
        if (!OVFeatureManager.checkUsers()) {
            mHostFullUserName = name;
        }
    }

	public void setIsUnregistered(boolean unregistered){
        mUnregisteredUser = unregistered;
    }

	public void setPermissions(int permissions){
    	// For reading back again...
        mPermissions = permissions;
    }

	public boolean isCurrentUser(String name){
        String currentName = getCurrentUserName();
        // With no current user stored, the registration name counts as the current user; name must
        // be non-null.
        if (currentName.length() == 0) {
            return name.equals(OVPreferences.getRegistrationName());
        }
        return name.equals(getCurrentUserName());
    }
    
    /** The equivalent of the now redundant OV_GetPrivateProfileString */
	public String getCurrentUserName(){
    	// remember, could be multiple users so get the ZXE1_User
        // Unsure if this is enabled??
        boolean multiUser = OVPreferences.getPermittedUsers() > 0;
		// Null from preferences is mapped to an empty string, so callers never get null.
		String userName = OVPreferences.getCurrentUser();
		if(userName == null) {
			userName = "";
        }
		return userName;
    }

    /** Gets a filename-friendly version of the current user name. 
     The same as above but with any unusual symbols removed so that it can be used in filenames. */
	public String getCurrentUserFileName(){
    	// remove any unacceptable chars from the name so it can be used
    	// in filenames
		return  FileManagement.cleanString( getCurrentUserName() );
    }

    /** The equivalent of OV_WritePrivateProfileString */
	public boolean setCurrentUserName(String name, String password){
        boolean setOK = false;
		// The cached host name is refreshed from preferences only when the switch succeeds.
		if (OVPreferences.setCurrentUser(name, password)) {
			mHostUserName = getCurrentUserName();
            setOK = true;
		}
        return setOK;
    }

	public boolean changeCurrentUserName(String name, String password){
        boolean changedOK = false;
		if (OVPreferences.canChangeCurrentUser(name, password)) {
			mHostUserName = getCurrentUserName();
            changedOK = true;
		}
        return changedOK;
    }

    /** Returns true if the class is using multiple users 
     (there have been multiple users saved to the user database) */
	public boolean isMultiUser(){
        boolean multiUser = OVPreferences.getPermittedUsers() > 1;
        return multiUser;
    }

    /** Returns true if the class has had the user name passed into it by Centricity 
     so we shouldn't try and check the current user */
	public boolean isPassedIn(){
        return mUserNamePassedIn;
    }

	/**
	 * Unregistered users are never checked, so isValidUser returns true for them.
	 */
	public boolean shouldCheckUsers(){
		boolean shouldCheck = false;
		if(OVFeatureManager.checkUsers() && !this.mUnregisteredUser){
			shouldCheck = true;
		}
        return shouldCheck;
    }

	public boolean isValidUser(String nameToFind){
		if( !shouldCheckUsers() )
		{
			return true;
		}
		else {
            return findUser( nameToFind );
        }
    }

    /** Finds one of the registered user names that is nearest to the given name.
      @param nameToFind - the name to look for.
      @return either nameToFind or one of the registered user names that only differs by case */
    public String normaliseUser(String nameToFind){
        String normalisedName = nameToFind;
        // With registered users, returns the first case-insensitive match; with none, only the
        // registration name can match; otherwise the name is returned unchanged.
        if (shouldCheckUsers() && nameToFind != null) {
            Collection userNames = OVPreferences.getUserNames();    
            if (userNames.size() > 0) {
                int itemCount = 0;

                Iterator i = userNames.iterator();
                while (i.hasNext()) {
                     String name = (String)i.next();
                     if (name.equalsIgnoreCase(nameToFind)) {
                         normalisedName = name;
                         break;   
                     }
                }
            }
        	// This will happen first when Registered users is a concept, so no user file has been
        	// defined. If anything else is displaying information, then the Current user has to be
        	// returned to make sure it gets read from the AutoMED user spot on the registry,
        	// Otherwise the resident Radiologist will change.
        	else {
        		if(OVPreferences.getRegistrationName() != null &&
        			OVPreferences.getRegistrationName().equalsIgnoreCase(nameToFind) ){
        			normalisedName = OVPreferences.getRegistrationName();
        		}
            }
        }
        return normalisedName;                
    }

    /** Finds out whether any of the registered user names match the given name.
     Only the first permitted number of users are searched.
     @param nameToFind - the name of the user
     @return true if the user is valid, false if not. */
    public boolean findUser(String nameToFind){
        boolean nameFound = false;

        Collection userNames = OVPreferences.getUserNames();    
        if (userNames.size() > 0) {
            int itemCount = 0;
            Iterator i = userNames.iterator();
            while (i.hasNext()) {
                String name = (String)i.next();
                if (name.equalsIgnoreCase(nameToFind)) {
                    nameFound = true;
                    break;
                }
                // Only the first getPermittedUsers() names are searched; e.g. with a limit of 2, a
                // match in third place is not found. A limit of 0 or less still checks the first
                // name.
                if( ++itemCount >= OVPreferences.getPermittedUsers() ) {
                    break;
                }
             } ;
        }
        // This will happen first when Registered users is a concept, so no user file has been
        // defined. If anything else is displaying information, then the Current user has to be
        // returned to make sure it gets read from the AutoMED user spot on the registry,
        // Otherwise the resident Radiologist will change.
        else {
			if(OVPreferences.getRegistrationName() != null &&
					OVPreferences.getRegistrationName().equalsIgnoreCase(nameToFind) ){
				nameFound = true;
			}
        }
        return nameFound;
    }

}
