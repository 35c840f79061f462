/*
 * Defines three shared user-group constants, guest, user and admin, with ratings of 100, 200 and
 * 300. Groups are looked up by key or localized name over a fixed list. Archived groups are
 * restored as the matching shared constant, with GUEST as the fallback.
 */
package com.dranora.env.typelists;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Orthoviewer user groups.
 */
public class UserGroups extends Typelist {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.env.typelists.ResBundle");
    // not used here; keeps the bundle visible to the i18n tool

    public static final UserGroups GUEST = new UserGroups("guest", "guest_Tooltip", "guest_Abbreviation",100);
    public static final UserGroups USER = new UserGroups("user", "user_Tooltip", "user_Abbreviation",200);
    public static final UserGroups ADMIN = new UserGroups("admin", "admin_Tooltip", "admin_Abbreviation",300);

    private static final Vector mUserGroups = new Vector();
    static {
        mUserGroups.add(GUEST);
        mUserGroups.add(USER);
        mUserGroups.add(ADMIN);
    }

    /**
     * Rating is fixed per group at construction: 100 for guest, 200 for user, 300 for admin.
     */
    private int mRating;

    private UserGroups(String value, String tooltip, String abbreviation, int rating) {
        super(value,tooltip,abbreviation);
        this.mRating = rating;
    }

    public static Iterator getIterator() {
       return mUserGroups.iterator();
    }  

    /**
     * Unlike the other typelist lookups, this returns null rather than a default when nothing
     * matches. A null argument also gives null, because equals on null is false.
     */
    public static UserGroups getUserGroup(String userGroup) {
       UserGroups foundGroup = null;
       for (Iterator usergroupsIterator = getIterator();usergroupsIterator.hasNext();) {
          UserGroups currentGroup = (UserGroups)usergroupsIterator.next();
          if (currentGroup.getKey().equals(userGroup) || currentGroup.toString().equals(userGroup)) {
             foundGroup = currentGroup;
             break;
          }
       }
       return foundGroup;
    }  

	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		 save.writeComplexObject(this,-200130);
	}
	
	public static UserGroups restoreUserGroup(ObjectRestoreStream restore) {
		 // An unrecognised or unreadable group restores to GUEST, the lowest-rated group.
		 return (UserGroups)Typelist.restoreTypeList(restore,mUserGroups,UserGroups.GUEST); 
	}


	
}
