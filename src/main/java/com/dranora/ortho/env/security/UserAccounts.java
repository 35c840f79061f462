/*
 * Loads the saved account list once, at construction, from the user-preferences stream
 * RemoteServices supplies, then serves read-only lookups of account names, User objects and the
 * current user's name. The stream holds a version int, a registration key, the current user's name
 * and, only when the key is non-null, a TreeMap looked up by user name. When the stream is absent
 * or unreadable the fields stay null and the getters return empty results.
 */
package com.dranora.ortho.env.security;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.remoteservices.RemoteServices;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class
UserAccounts implements Serializable {
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.env.security.ResBundle");
    //  CONST
    private static final int FILE_VERSION_NUMBER = 1;
    //  PROPS
    private TreeMap mAccounts;
    private String mRegKey;
    private String mCurrUser;

    public
    UserAccounts() {
        // The returned success flag is ignored here; failures are logged inside.
        readAccountsFile();
    }

    public String
    getUserName() {
        if (mCurrUser == null) {
            return "";
        } else {
            return mCurrUser;
        }
    }

    public Collection
    getUserNames() {
        if (mAccounts == null) {
            return new Vector();
        }

        // Returns the map's live key view in its key order, not a copy.
        return mAccounts.keySet();
    }

    public User
    getUser(String userName) {
        if (mAccounts == null) {
            return null;
        }

        return (User)mAccounts.get(userName);
    }

    public String
    toString() {
        StringBuffer rtnSB = new StringBuffer("{users: ");

        if (mAccounts == null) {
            rtnSB.append("NONE");
        } else {
            for (Iterator i = mAccounts.keySet().iterator(); i.hasNext(); ) {
                rtnSB.append("<" + i.next() + "> ");
            }
        }

        rtnSB.append("curr=" + mCurrUser + "}");
        return rtnSB.toString();
    }

    /**
     * Returns true when there is no stream or it reads fully, false on a version mismatch, a
     * missing or incompatible class, or another I/O error. A missing file or a
     * NullPointerException counts as having no accounts. Fields assigned before a failure keep
     * their values.
     */
    private boolean
    readAccountsFile() {
        boolean boolOK = true;

        try {
            ObjectInputStream in = RemoteServices.inUserPrefs();

            if (in == null) {
                return boolOK;
            }

            try {
                int fileVersionNum = in.readInt();
                
                // Any other version leaves mRegKey, mCurrUser and mAccounts all null.
                if (fileVersionNum != FILE_VERSION_NUMBER) {
                    String errKey = "UserAccounts.readAccountsFile() user preferences file contains an unknown version number = " + new Integer(fileVersionNum);
                    boolOK = false;
                    Log.reportError(errKey);
                } else {
                    mRegKey = (String)in.readObject();
                    mCurrUser = (String)in.readObject();
                    
                    if(mRegKey != null) {
                        mAccounts = (TreeMap)in.readObject();
                    }
                }
            } catch (ClassNotFoundException e) {
                boolOK = false;
                Log.reportException("UserAccounts: Can't find class", e);
            } catch (InvalidClassException e) {
                boolOK = false;
                String errMsg = new StringBuffer().append("UserAccounts:").append(e.classname).append(" failed to read.").toString();
                Log.reportException(errMsg, e);
            } finally {
                // Closes the stream on every path past the null check, including the failures
                // caught above.
                in.close();
            }
        } catch (FileNotFoundException e) {
            // This is OK
        } catch (NullPointerException e) {
            // This is still OK
        } catch (IOException e) {
            boolOK = false;
            Log.reportError("Failed to read user accounts file because" + e);
        }

        return boolOK;
    }
}
