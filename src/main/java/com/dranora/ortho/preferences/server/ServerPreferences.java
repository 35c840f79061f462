/*
 * Keeps two server address strings in a java.util.prefs node and moves them to and from streams
 * supplied by RemoteServices. The no-argument constructor binds the node for this package and
 * imports at once; importing falls back to seeding values from RemoteServices when no input stream
 * is obtained. The constructor taking a root instead recreates an empty "server" child there and
 * imports nothing. exportPrefs writes the node's subtree back out, while sync, flush and
 * resetPrefs act only on the node itself.
 */
package com.dranora.ortho.preferences.server;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.RemoteServices;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

public class ServerPreferences {

    private static final String PREF_NET_SERVER     = "net_server";
    private static final String PREF_SRVL_SERVER    = "srvl_server";


    private Preferences mServerPrefs;
    
    public ServerPreferences() {
        mServerPrefs = Preferences.userNodeForPackage(this.getClass());
        importPrefs();
    }

    public ServerPreferences(final Preferences prefsRoot) {
        try {
            mServerPrefs = prefsRoot.node("server");
            // Removing the node and asking for it again yields an empty node; the removed node
            // object cannot be used afterwards, so the field is reassigned.
            mServerPrefs.removeNode();
            mServerPrefs = prefsRoot.node("server");
        } catch (BackingStoreException e) {
        }

    }

    public void importPrefs() {
        InputStream in = null;
        try {
            in = RemoteServices.inServerPreferences();
            if (in != null) {
                // The static import writes into whatever nodes the XML stream names, not
                // necessarily into mServerPrefs.
                Preferences.importPreferences(in);
            }
        } catch (InvalidPreferencesFormatException e) {
            Log.getErrorLog().println("Invalid Server Preferences format: ", e);
        } catch (IOException e) {
            Log.getErrorLog().println("Cannot read to Server Preferences: ", e);
        }

        // Only true when no stream was obtained; if a stream was opened but its content failed to
        // import, the old settings are not used.
        if (in == null) {
            initialise();
            initialiseFromOldSettings();
        }
    }

    public boolean exportPrefs() {
        boolean exported = false;
        
        try {
            OutputStream out = RemoteServices.outServerPreferences();
            // When no output stream is available nothing is written and false is returned.
            if (out != null) {
                mServerPrefs.exportSubtree(out);
                exported = true;
                out.close();
            } 
        } catch (BackingStoreException e) {
            Log.getErrorLog().println("Cannot read Server Preferences from backing store: ", e);
        } catch (IOException e) {
            Log.getErrorLog().println("Cannot write to Server Preferences: ", e);
        }

        return exported;
    }

    public final String getNetServer() {
        // An absent key reads as an empty string.
        return mServerPrefs.get(PREF_NET_SERVER, "");
    }

    public final String getSrvlServer() {
        return mServerPrefs.get(PREF_SRVL_SERVER, "");
    }

    public final void setNetServer(String netServer) {
        // Null is skipped, keeping any earlier value, because Preferences.put rejects null values.
        if (netServer != null) {
            mServerPrefs.put(PREF_NET_SERVER, netServer);
        }
    }

    public final void setSrvlServer(String srvlServer) {
        if (srvlServer != null) {
            mServerPrefs.put(PREF_SRVL_SERVER, srvlServer);
        }
    }

    public void sync() {
        try {
            mServerPrefs.sync();
        } catch (BackingStoreException e) {
        }
    }
  
    public void flush() {
        try {
            mServerPrefs.flush();
            mServerPrefs.sync();

        } catch (BackingStoreException e) {
        }
    }

    /**
     * Deletes all preferences and resets values to their defaults.
     */    
    public void resetPrefs() {
        try {
            // Clears this node's keys only, and initialise adds none back, so both getters then
            // return "".
            mServerPrefs.clear();
            
            // now reset the prefs to default values
            initialise();
            
        } catch (BackingStoreException e) {
        }
    }

    /**
     * Initialise the prefs with default values; currently there are none to set.
     */

    private void initialise() {
    }

    private void initialiseFromOldSettings() {
        // A null from either RemoteServices call leaves that key unset.
        setNetServer(RemoteServices.getNfsServer());
        setSrvlServer(RemoteServices.getHttpServer());
    }

}
