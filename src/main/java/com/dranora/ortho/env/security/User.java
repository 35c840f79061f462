/*
 * Holds one account's name, full name, password, group, licence code and agreed flag, and answers
 * permission and identity questions from them. The group drives canView, canEdit and
 * canAdminister, a ladder from GUEST up to ADMIN. Serialization is custom: writeObject stores the
 * group as a string in mGroup and readObject turns it back into a group, while the agreed flag is
 * never stored. Equality ignores case on every string, and hashCode refuses to run.
 */
package com.dranora.ortho.env.security;

import com.dranora.env.typelists.UserGroups;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class
User implements Serializable {		    	
    static final long serialVersionUID = 5886811039079693829L;
    //  Props
    private String mUserName;
    private String mFullName;
    private String mPassword;
    private String mGroup;
    private String mLicenceCode;
    // Transient: the group is written through mGroup in writeObject.
    private transient UserGroups mUserGroup;
    private transient boolean mAgreed;
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.env.security.ResBundle");


    public
    User(String userName, 
         String fullName,
         String licenceCode) {
        this(userName, fullName, licenceCode, false);
    }

    public
    User(String userName, 
         String fullName,
         String licenceCode,
         boolean agreed) {
        this(userName, 
             fullName,
             licenceCode,
             agreed, 
             UserGroups.USER, 
             "");
    }

    /**
     * The other constructors delegate here. A null full name becomes the user name and a null
     * group becomes USER, so the group is non-null right after construction.
     */
    public
    User(String userName, 
         String fullName,
         String licenceCode,
         boolean agreed,
         UserGroups group, 
         String	password) {
    	// Fall back to the user name when no full name is given
    	if (fullName == null) {
    		fullName = userName;
    	}
        mUserName = userName;
        mFullName = fullName;
        mPassword = password;
        mUserGroup = group;
        mLicenceCode = licenceCode;
        mAgreed = agreed;
        
        if (mUserGroup == null) {
            mUserGroup = UserGroups.USER;
        }
    }


    public
    User() {
        this("", "", " ", false, UserGroups.USER, "");
    }

    /**
     * Copies field by field; mGroup is left out, as it is only used by readObject and writeObject,
     * which refreshes it before writing.
     */
    public
    User(User userCopy) {
        mUserName		= userCopy.mUserName;
        mFullName		= userCopy.mFullName;
        mPassword		= userCopy.mPassword;
        mUserGroup  	= userCopy.mUserGroup;
        mLicenceCode 	= userCopy.mLicenceCode;
        mAgreed 	= userCopy.mAgreed ;
    }

    /**
     * Compares every string ignoring case, password included, plus the group and the agreed flag.
     * This object's string fields must be non-null because equalsIgnoreCase is called on them; a
     * null in the other object just yields false.
     */
    public boolean
    equals(Object o) {
        boolean boolReturn = false;

        if (o != null && o instanceof User) {
            User userRef = (User) o;
            if (
                    (   mUserName.equalsIgnoreCase(userRef.mUserName) &&
                            mFullName.equalsIgnoreCase(userRef.mFullName) &&
                            mLicenceCode.equalsIgnoreCase(userRef.mLicenceCode) &&
                            mPassword.equalsIgnoreCase(userRef.mPassword) &&
                            mUserGroup.equals(userRef.mUserGroup)  &&
                            mAgreed == userRef.mAgreed
                    ) 
                    ){
                boolReturn = true;
            }   		
        }
        return boolReturn;
    }

    public int hashCode() {
        // Any hash-based collection, such as a HashMap key or HashSet member, throws here when a
        // User is added.
        throw new UnsupportedOperationException("User does not support hash codes");
    }

    public String
    toString() {
        // Gives, for example, "com.dranora.ortho.env.security.User:admin".
        StringBuffer rtnSB = new StringBuffer();
        rtnSB.append(getClass().getName());
        rtnSB.append(":");
        rtnSB.append(getUserName());
        return rtnSB.toString();
    }

    public void
    save() {
    }

    public String
    getUserName() {
        return  mUserName;
    }

    public String
    getFullName() {
        return mFullName;
    }

    public void
    setFullName(String fullname) {
        mFullName = fullname;
    }
    
    public String
	getLicenceCode() {
		return mLicenceCode;
	}  

    public boolean
    getAgreed() {
        return mAgreed;
    }

    public void
    setAgreed(boolean agreed) {
        mAgreed = agreed;
    }

    public UserGroups
    getGroup() {
        return mUserGroup;
    }

    public void
    setGroup(UserGroups group) {
        mUserGroup = group;
    }


    public String
    getPassword() {
        return mPassword;
    }

    public void
    setPassword(String password) {
        mPassword = password;
    }

    public boolean
    hasPassword() {
        // Null and empty both count as having no password.
        return mPassword != null && mPassword.length() > 0;
    }

    public boolean
    isCurrentUser() {
        return Environment.getAPI().isCurrentUser(mUserName);
    }

    /**
     * With the licence system on, nobody is the default user. Otherwise the match is by user name
     * against the registration name, or, when user checking is on, by licence code against the
     * registration number.
     */
    public boolean
    isDefaultUser() {
        if(OVFeatureManager.useLicenseSystem()) {
            return false;
        } else {
            if (!OVFeatureManager.checkUsers()) {
                return mUserName.equals(OVPreferences.getRegistrationName());
            } else {
                return mLicenceCode != null && mLicenceCode.equals(OVPreferences.getRegistrationNumber());
            }            
        }
    }

    /**
     * Each level includes those below it; a group other than GUEST, USER and ADMIN gets false from
     * all three checks.
     */
    public boolean canView() {
        return mUserGroup == UserGroups.GUEST || mUserGroup == UserGroups.USER || mUserGroup == UserGroups.ADMIN; 
    }

    public boolean canEdit() {
        return mUserGroup == UserGroups.USER || mUserGroup == UserGroups.ADMIN; 
    }

    public boolean canAdminister() {
        return mUserGroup == UserGroups.ADMIN;
    }

    public void
    logout() {
    }

    /**
     * Reads the layout writeObject writes: the default fields, an int version that is skipped,
     * then user name, full name, password, group string and licence code, which replace the values
     * defaultReadObject restored. The group starts as USER and changes only for a non-empty stored
     * string; the licence code becomes empty when null or unreadable. mAgreed is transient, so it
     * stays false.
     */
    private void
    readObject(ObjectInputStream in) throws IOException {
    	    	
    	try {
    		mUserGroup = UserGroups.USER;
    		in.defaultReadObject();
    		/* Skip the format version number. */
    		in.readInt();	
    		mUserName = (String)in.readObject();
    		mFullName = (String)in.readObject();
    		mPassword = (String)in.readObject();			
    		mGroup = (String)in.readObject();
    		
    		if (mGroup != null && mGroup.length() > 0)
    			mUserGroup = UserGroups.getUserGroup(mGroup);	
    		
    		try {
    			mLicenceCode = (String)in.readObject();
    		} catch (Exception exception) {
    			mLicenceCode = "";
    		}    		
    		
    		if (mLicenceCode == null) {
    			mLicenceCode = "";
    		}
    	} catch (ClassNotFoundException exception) {
    		// A missing class is logged, not thrown, leaving the fields read up to that point.
    		Log.reportException(mResBundle.getString("Class_not_found_when"), exception);
    	}
    }
    
    private void
    writeObject(ObjectOutputStream out) throws IOException {  
		out.defaultWriteObject();
		/* Format version number. */
		
		out.writeInt(1);
		out.writeObject(mUserName);
		out.writeObject(mFullName);
		out.writeObject(mPassword);			
		// mGroup is refreshed from the current group just before it is written explicitly.
		mGroup = mUserGroup.toString();
		out.writeObject(mGroup);
		out.writeObject(mLicenceCode);
    }
}
