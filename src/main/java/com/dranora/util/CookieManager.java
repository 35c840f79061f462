package com.dranora.util;

import com.dranora.gui.OVDialogs;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.resources.ResourceLoader;

import java.awt.Toolkit;
import java.io.IOException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.sound.sampled.Clip;
import javax.swing.JOptionPane;

/**
 * The CookieManager initialises the 'cookie' mechanism and provides the interface to interact
 * with the 'cookies'.
 *
 */
public class CookieManager{
        public static final String TEST_COOKIE = "0: Test this Cookie Manager.";
        private static CookieManager mThis = null;
        private Preferences mRecords;
        private Clip mSound;

    /**
     * Records and sound are loaded only when cookies are enabled; otherwise mRecords stays null
     * and show does nothing.
     */
    private CookieManager (){
        if (okToRun ()){
            // Load cookies.
            mRecords = Preferences.userNodeForPackage(this.getClass()).node("Cookies");

            // Get audio resources.
            loadCookieSound();
        }
    }
    /**
     * Read the recordings of the cookies that have been found.
     */
    public static void initialise (){
        // The single instance is made on first use; later calls do nothing, so the records are
        // dumped at most once.
        if (mThis == null){
            mThis = new CookieManager ();

            if (OVFeatureManager.dumpCookies()){
                mThis.dumpRecords ();
            }
        }
    }
    /**
     * Called on a found cookie. Flash a message on the screen, and play a nice sound!
     */
    public static void showCookie (String id){
        initialise ();
        mThis.show (id, 1);
    }
    /**
     * Called on a found cookie. Flash a message on the screen, and play a nice sound!
     */
    public static void showCookie (String id, int delay){
        initialise ();
        mThis.show (id, delay);
    }
    private void show (String id, int delay){
        // The delay is the trigger count on which the message appears; values below 1 count as 1.
        if (delay <= 0)
            delay = 1;

        if (mRecords != null){
            int prevRepetitions=0;
            // Spaces in the id become underscores in the stored key.
            String key = id.replaceAll (" ", "_");
            // The stored value is one more than the number of earlier triggers, and a missing key
            // reads as 1. With delay 3, the calls read 1, 2 and 3, and only the third shows the
            // message.
            String stored=mRecords.get (key, "1");
            // An unreadable stored value leaves the count at 0, so one extra trigger is needed
            // before the message appears.
            try {
                prevRepetitions = NumberParser.parseIntegerUK (stored);
            } catch (Exception ex){
            }
            
            if (prevRepetitions==delay){
                playCookieSound ();
            
                OVDialogs.showMessageDialog (MainFrame.getFrame (), "Congratulations! You have found cookie number "+id+".", "Found a 'cookie'", JOptionPane.INFORMATION_MESSAGE);
            }
            // The count is written back on every call, including after the message, so the message
            // appears only once per id.
            try {
                String val = String.valueOf (prevRepetitions+1);
                mRecords.put (key, val);
                mRecords.flush ();
            } catch (BackingStoreException ex){
                DebugUtils.println ("CookieManager.showCookie() Unable to write cookie found record to the registry.");
            }
        }
    }
    /**
     * Print the records of the cookies found so far.
     */
    private void dumpRecords (){
        if (mRecords != null){
            try {
                String[] keys;
                int val;

                DebugUtils.println (" Cookie Record:");
                keys = mRecords.keys ();
                for (int i=0; i<keys.length; i++){
                    val = NumberParser.parseIntegerUK (mRecords.get (keys[i], "1"));
                    // The stored value minus one is the trigger count; for example, 4 means
                    // triggered 3 times.
                    switch (val){
                        case 1:  // New key (or pointless key), so don't report anything...
                                 break;
                        case 2:  DebugUtils.println ("   "+keys[i]+" has been triggered once.");
                                 break;
                        case 3:  DebugUtils.println ("   "+keys[i]+" has been triggered twice.");
                                 break;
                        default: DebugUtils.println ("   "+keys[i]+" has been triggered "+(val-1)+" times.");
                                 break;
                    }
                }
            } catch (Exception ex){
                Log.reportException (ex);
            }
        }
    }
    /**
     * Test to see if it is OK to run.
     */
    private boolean okToRun (){
        return (OVFeatureManager.enableCookies ());
    }
    /**
     * Falls back to a system beep when the sound clip could not be loaded.
     */
    private void playCookieSound (){
        if (mSound == null){
            Toolkit.getDefaultToolkit().beep ();
        } else {
            Sounds.playSound (mSound);
        }
    }
    private void loadCookieSound (){
        String cookiePath = "/com/dranora/resources/sounds/cookieSound.wav";
        
        try {
            mSound =  ResourceLoader.getResourceAsSoundClip (cookiePath);
            if (mSound == null){
                Log.reportError ("CookieManager(): Can't find sound:"+cookiePath);
            }
        } catch (IOException ex){
            Log.reportException ("CookieManager(): Failed to read sound resource:"+cookiePath, ex);
        }
    }
}
