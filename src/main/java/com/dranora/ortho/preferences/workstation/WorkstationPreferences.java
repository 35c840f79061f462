/*
 * Keeps per-workstation settings (licence registration, monitor choice, saved window bounds and
 * DICOM network options) as typed keys in a java.util.prefs node, with getters that fill in
 * defaults and setters that write to the node. The no-argument constructor binds to this package's
 * user node and calls importPrefs. importPrefs pulls an XML preferences stream from RemoteServices
 * and, when no stream is returned, migrates values from the older Settings object. exportPrefs
 * writes the node's subtree back through RemoteServices. The second constructor instead starts
 * from an emptied child node of a supplied root and imports nothing. Window getters merge stored
 * values with defaults taken from the monitor bounds at construction, then pass the result through
 * Monitors.validateBounds.
 */
package com.dranora.ortho.preferences.workstation;

import com.dranora.examstorage.dicom.DicomElementTag;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.Monitors;
import com.dranora.ortho.env.Settings;
import com.dranora.ortho.env.security.User;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.util.WorkstationInformation;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TreeSet;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

public class WorkstationPreferences

{
    // Preferences
    //
    private static final String PREF_APP_VERSION = "app_version";

    /**
     * Key names under which each value is stored in the node; they also appear as entry keys in
     * the XML that exportPrefs writes, so renaming one makes its getter fall back to the default
     * for values saved under the old name.
     */
    private static final String PREF_WORKSTATION = "workstation";

    private static final String PREF_REG_NAME = "reg_name";

    private static final String PREF_REG_NUMBER = "reg_number";

    private static final String PREF_PERMITTED_USERS = "permitted_users";

    private static final String PREF_MAIN_MONITOR = "main_monitor_id";

    private static final String PREF_HELP_MONITOR = "help_monitor_id";

    private static final String PREF_INHIBIT_COMMIT = "inhibit_commit";

    private static final String PREF_MAINWIN_X = "main_win_x";

    private static final String PREF_MAINWIN_Y = "main_win_y";

    private static final String PREF_MAINWIN_W = "main_win_w";

    private static final String PREF_MAINWIN_H = "main_win_h";

    private static final String PREF_HELPWIN_X = "help_win_x";

    private static final String PREF_HELPWIN_Y = "help_win_y";

    private static final String PREF_HELPWIN_W = "help_win_w";

    private static final String PREF_HELPWIN_H = "help_win_h";

    private static final String PREF_QUERYWIN_X = "query_win_x";

    private static final String PREF_QUERYWIN_Y = "query_win_y";

    private static final String PREF_QUERYWIN_W = "query_win_w";

    private static final String PREF_QUERYWIN_H = "query_win_h";

    private static final String PREF_QUERYCDWIN_X = "querycd_win_x";

    private static final String PREF_QUERYCDWIN_Y = "querycd_win_y";

    private static final String PREF_QUERYCDWIN_W = "querycd_win_w";

    private static final String PREF_QUERYCDWIN_H = "querycd_win_h";

    private static final String PREF_QUERYFLDWIN_X = "queryfld_win_x";

    private static final String PREF_QUERYFLDWIN_Y = "queryfld_win_y";

    private static final String PREF_QUERYFLDWIN_W = "queryfld_win_w";

    private static final String PREF_QUERYFLDWIN_H = "queryfld_win_h";

    private static final String PREF_DICOM_INCOMING_ACCEPT = "dicom_incoming_accept";

    private static final String PREF_DICOM_INCOMING_LOCAL_AETITLE = "dicom_incoming_local_aetitle";

    private static final String PREF_DICOM_INCOMING_LOCAL_PORT = "dicom_incoming_local_port";

    private static final String PREF_DICOM_QUERY_FILTER_TYPE = "dicom_query_filter_type";

    private static final String PREF_DICOM_QUERY_CUSTOM_FILTER = "dicom_query_custom_filter";

    private static final String PREF_DICOM_QUERY_MODEL = "dicom_query_model";

    private static final String PREF_DICOM_QUERY_NAME_WILDCARDING = "dicom_query_name_wildcarding";

    private static final String PREF_DICOM_QUERY_LOCAL_AETITLE = "dicom_query_local_aetitle";

    private static final String PREF_DICOM_QUERY_LOCAL_PORT = "dicom_query_local_port";

    private static final String PREF_DICOM_QUERY_USE_C_MOVE = "dicom_query_usecmove";

    private static final String PREF_DICOM_QUERY_REMOTE_AETITLE = "dicom_query_remote_aetitle";

    private static final String PREF_DICOM_QUERY_REMOTE_IP = "dicom_query_remote_ip";

    private static final String PREF_DICOM_QUERY_REMOTE_PORT = "dicom_query_remote_port";

    private static final String PREF_DICOM_OUTGOING_SAVE_LOCAL = "dicom_outgoing_save_local";

    private static final String PREF_DICOM_OUTGOING_COMMIT_LOCAL = "dicom_outgoing_commit_local";

    private static final String PREF_DICOM_OUTGOING_COMPRESS = "dicom_outgoing_compress";

    private static final String PREF_DICOM_OUTGOING_LOCAL_AETITLE = "dicom_outgoing_local_aetitle";

    private static final String PREF_DICOM_OUTGOING_REMOTE_AETITLE = "dicom_outgoing_remote_aetitle";

    private static final String PREF_DICOM_OUTGOING_REMOTE_IP = "dicom_outgoing_remote_ip";

    private static final String PREF_DICOM_OUTGOING_REMOTE_PORT = "dicom_outgoing_remote_port";

    private static final String PREF_DICOM_DRIVE = "dicom_drive";

    private static final String PREF_CURRENT_USER = "current_user";

    // Fields
    //
    private Preferences mWorkstationPrefs;

    private boolean mLoaded = false;

    /**
     * Read once per instance during field initialisation, before any constructor body runs, so
     * every window default below follows the monitor layout at the time this object was created,
     * not the layout when a getter is called.
     */
    Rectangle monitorBounds = Monitors.getDranoRaMonitorBounds().getBounds();

    /**
     * Main window defaults fill the whole monitor bounds, and the help window defaults copy them
     * unchanged.
     */
    private double mMainWinX = monitorBounds.x; // Default Main Window X position

    private double mMainWinY = monitorBounds.y; // Default Main Window Y position

    private double mMainWinW = monitorBounds.width; // Default Main Window width

    private double mMainWinH = monitorBounds.height; // Default Main Window height

    private double mHelpWinX = mMainWinX; // Default Help Window X position

    private double mHelpWinY = mMainWinY; // Default Help Window Y position

    private double mHelpWinW = mMainWinW; // Default Help Window width

    private double mHelpWinH = mMainWinH; // Default Help Window height

    /**
     * Query defaults inset the main bounds by 50 on each side: for monitor bounds (0, 0, 1920,
     * 1080) they give (50, 50, 1820, 980). The CD and folder query windows copy these values.
     */
    private double mQueryWinX = mMainWinX + 50.0; // Default Query Window X position

    private double mQueryWinY = mMainWinY + 50.0; // Default Query Window Y position

    private double mQueryWinW = mMainWinW - 100.0; // Default Query Window width

    private double mQueryWinH = mMainWinH - 100.0; // Default Query Window height
    
    private double mQueryCDWinX = mQueryWinX; // Default QueryCD Window X position

    private double mQueryCDWinY = mQueryWinY; // Default QueryCD Window Y position

    private double mQueryCDWinW = mQueryWinW; // Default QueryCD Window width

    private double mQueryCDWinH = mQueryWinH; // Default QueryCD Window height
    
    private double mQueryFldWinX = mQueryWinX; // Default Query Folder Window X position

    private double mQueryFldWinY = mQueryWinY; // Default Query Folder Window Y position

    private double mQueryFldWinW = mQueryWinW; // Default Query Folder Window width

    private double mQueryFldWinH = mQueryWinH; // Default Query Folder Window height

    // Constants
    //
    private static final int WIN_MIN_WIDTH = 1000;

    /**
     * Together with WIN_MIN_WIDTH, this is the minimum size that validateWindow hands to
     * Monitors.validateBounds for each of the five window getters.
     */
    private static final int WIN_MIN_HEIGHT = 740;

    /**
     * DICOM caps an Application Entity title at 16 characters; getDefaultAETitle trims generated
     * titles against this limit.
     */
    private static final int MAX_AETITLE_LENGTH = 16;

    // Constructors
    //
    public WorkstationPreferences()
    {
        // userNodeForPackage resolves a node from this class's package path in the current user's
        // tree, so instances built this way read and write the same stored values.
        mWorkstationPrefs = Preferences.userNodeForPackage(this.getClass());
        // Importing must come after the node lookup, because the migration from old settings
        // writes through mWorkstationPrefs.
        importPrefs();
    }

    public WorkstationPreferences(Preferences prefsRoot)
    {
        try {
            // Removing and re-creating the child leaves an empty workstation node, so each getter
            // on this instance returns its default until a setter runs. removeNode makes the old
            // reference unusable, which is why node() is called a second time.
            mWorkstationPrefs = prefsRoot.node(PREF_WORKSTATION);
            mWorkstationPrefs.removeNode();
            mWorkstationPrefs = prefsRoot.node(PREF_WORKSTATION);
        } catch (BackingStoreException ex) {
        }
    }

    // Public methods
    //

    /**
     * Imports the Workstation Preferences from the remote services store into the OS Preferences
     */
    
    public void importPrefs()
    {
        // Declared outside the try so that the null check below can tell whether the remote store
        // supplied a stream at all.
        InputStream in = null;

        try {
            in = RemoteServices.inWorkstationPreferences();
            // importPreferences writes entries into whichever nodes the XML document names, not
            // into mWorkstationPrefs directly, so values appear here only when the XML targets
            // this package's node.
            if (in != null)
                Preferences.importPreferences(in);
        } catch (InvalidPreferencesFormatException ex) {
            Log.getErrorLog().println("Invalid Workstation Preferences format: ", ex);
        } catch (IOException ex) {
            Log.getErrorLog().println("Cannot read to Workstation Preferences: ", ex);
        }
        // Migration runs only when no stream was returned. If a stream came back but failed to
        // parse or read, the error is logged and the old settings are not consulted.
        if (in == null) {
            initialise();

            // Values from old settings file
            //
            initialiseFromOldSettings();
        }
    }

    /**
     * Exports the workstation preferences to the remote services store
     */
    public boolean exportPrefs()
    {
        // Set only after exportSubtree returns, so false means there was no output stream or the
        // export failed. A failure inside close alone still leaves it true.
        boolean exported = false;

        OutputStream out;

        try {
            out = RemoteServices.outWorkstationPreferences();

            if (out != null) {
                // exportSubtree writes this node and all its children as an XML preferences
                // document, the same format importPrefs reads back.
                mWorkstationPrefs.exportSubtree(out);
                exported = true;
                out.close();
            }
        } catch (BackingStoreException ex) {
            Log.getErrorLog().println("Cannot read Workstation Preferences from backing store: ", ex);
        } catch (IOException ex) {
            Log.getErrorLog().println("Cannot write to Workstation Preferences: ", ex);
        }
        return exported;
    }

    public final String getApplicationVersion()
    {
        // Returns the literal "not_set" when no version has been stored.
        return mWorkstationPrefs.get(PREF_APP_VERSION, "not_set");
    }

    public final void setApplicationVersion(String vers)
    {
        // Null is ignored and any earlier version stays in place, since Preferences.put rejects
        // null values.
        if (vers != null) {
            mWorkstationPrefs.put(PREF_APP_VERSION, vers);
        }
    }

    public final String getRegistrationName()
    {
        // Returns null rather than an empty string when nothing is stored, so callers must check
        // for null.
        return mWorkstationPrefs.get(PREF_REG_NAME, null);
    }

    public final String getRegistrationNumber()
    {
        return mWorkstationPrefs.get(PREF_REG_NUMBER, null);
    }

    public final int getPermittedUsers()
    {
        // A stored negative count becomes 0 and is not raised. Any other value is raised to at
        // least OVFeatureManager.getDefaultUserCount(). With a default count of 3, a stored 1
        // returns 3, and a missing key, read as 0, also returns 3.
        int users = mWorkstationPrefs.getInt(PREF_PERMITTED_USERS, 0);

        if (users < 0)
            users = 0;
        else {
            int minUsers = OVFeatureManager.getDefaultUserCount();
            if (users < minUsers)
                users = minUsers;
        }
        return users;
    }

    public final void setRegistrationName(String name)
    {
        if (name != null) {
            mWorkstationPrefs.put(PREF_REG_NAME, name);
        }
    }

    public final void setRegistrationNumber(String key)
    {
        if (key != null) {
            mWorkstationPrefs.put(PREF_REG_NUMBER, key);
        }
    }

    public final void setPermittedUsers(int users)
    {
        // Stores the raw value; clamping happens only on read in getPermittedUsers, so a negative
        // value saved here reads back as 0.
        mWorkstationPrefs.putInt(PREF_PERMITTED_USERS, users);
    }

    // Workstation Preferences
    //
    public final String getMainMonitorID()
    {
        // Returns an empty string when unset. setMainMonitorID also stores an empty string for
        // null, so callers cannot tell the two cases apart.
        return mWorkstationPrefs.get(PREF_MAIN_MONITOR, "");
    }

    public final String getHelpMonitorID()
    {
        return mWorkstationPrefs.get(PREF_HELP_MONITOR, "");
    }

    public final boolean getInhibitCommit()
    {
        return mWorkstationPrefs.getBoolean(PREF_INHIBIT_COMMIT, false);
    }

    public final Rectangle getMainWindow()
    {
        // Each coordinate falls back to its field default on its own, so a node holding only some
        // of the four keys mixes saved and default values.
        double x = mWorkstationPrefs.getDouble(PREF_MAINWIN_X, mMainWinX);
        double y = mWorkstationPrefs.getDouble(PREF_MAINWIN_Y, mMainWinY);
        double w = mWorkstationPrefs.getDouble(PREF_MAINWIN_W, mMainWinW);
        double h = mWorkstationPrefs.getDouble(PREF_MAINWIN_H, mMainWinH);

        // Too-small sizes are replaced with the default size while the saved position is kept. For
        // example, a stored 100 by 400 window at (200, 100) becomes the full default width and
        // height, still at (200, 100).
        if (w < 130 || h < 30) {

            w = mMainWinW;
            h = mMainWinH;

        }

        // setRect with doubles stores the smallest integer rectangle that encloses them, so x 10.5
        // with width 100 becomes x 10 with width 101.
        Rectangle mainWindow = new Rectangle();
        mainWindow.setRect(x, y, w, h);

        // Final adjustment is left to Monitors.validateBounds with the class minimums, so the
        // returned rectangle can differ from what was stored.
        return validateWindow(mainWindow);
    }

    public final Rectangle getHelpWindow()
    {
        double x = mWorkstationPrefs.getDouble(PREF_HELPWIN_X, mHelpWinX);
        double y = mWorkstationPrefs.getDouble(PREF_HELPWIN_Y, mHelpWinY);
        double w = mWorkstationPrefs.getDouble(PREF_HELPWIN_W, mHelpWinW);
        double h = mWorkstationPrefs.getDouble(PREF_HELPWIN_H, mHelpWinH);

        if (w < 130 || h < 30) {

            // An undersized help window takes the main window's default size, which equals the
            // help defaults since those copy the main ones.
            w = mMainWinW;
            h = mMainWinH;

        }

        Rectangle helpWindow = new Rectangle();
        helpWindow.setRect(x, y, w, h);

        return validateWindow(helpWindow);
    }

    public final Rectangle getQueryWindow()
    {
        double x = mWorkstationPrefs.getDouble(PREF_QUERYWIN_X, mQueryWinX);
        double y = mWorkstationPrefs.getDouble(PREF_QUERYWIN_Y, mQueryWinY);
        double w = mWorkstationPrefs.getDouble(PREF_QUERYWIN_W, mQueryWinW);
        double h = mWorkstationPrefs.getDouble(PREF_QUERYWIN_H, mQueryWinH);

        // Query windows use lower size thresholds than the main and help windows. An undersized
        // query window takes the main window's default size, not the inset query default.
        if (w < 113 || h < 27) {

            w = mMainWinW;
            h = mMainWinH;

        }

        Rectangle queryWindow = new Rectangle();
        queryWindow.setRect(x, y, w, h);

        return validateWindow(queryWindow);
    }
    
    public final Rectangle getQueryCDWindow()
    {
        double x = mWorkstationPrefs.getDouble(PREF_QUERYCDWIN_X, mQueryCDWinX);
        double y = mWorkstationPrefs.getDouble(PREF_QUERYCDWIN_Y, mQueryCDWinY);
        double w = mWorkstationPrefs.getDouble(PREF_QUERYCDWIN_W, mQueryCDWinW);
        double h = mWorkstationPrefs.getDouble(PREF_QUERYCDWIN_H, mQueryCDWinH);

        // Uses the same thresholds and the same main-size fallback as getQueryWindow.
        if (w < 113 || h < 27) {
            w = mMainWinW;
            h = mMainWinH;
        }

        Rectangle queryWindow = new Rectangle();
        queryWindow.setRect(x, y, w, h);

        return validateWindow(queryWindow);
    }
    
    public final Rectangle getQueryFolderWindow()
    {
        double x = mWorkstationPrefs.getDouble(PREF_QUERYFLDWIN_X, mQueryFldWinX);
        double y = mWorkstationPrefs.getDouble(PREF_QUERYFLDWIN_Y, mQueryFldWinY);
        double w = mWorkstationPrefs.getDouble(PREF_QUERYFLDWIN_W, mQueryFldWinW);
        double h = mWorkstationPrefs.getDouble(PREF_QUERYFLDWIN_H, mQueryFldWinH);

        // Uses the same thresholds and the same main-size fallback as getQueryWindow.
        if (w < 113 || h < 27) {
            w = mMainWinW;
            h = mMainWinH;
        }

        Rectangle queryWindow = new Rectangle();
        queryWindow.setRect(x, y, w, h);

        return validateWindow(queryWindow);
    }
    
    public final void setMainMonitorID(String monitorID)
    {
        // Null is stored as an empty string because Preferences.put rejects null; getMainMonitorID
        // then returns it as empty.
        mWorkstationPrefs.put(PREF_MAIN_MONITOR, (monitorID == null) ? "" : monitorID);
    }

    public final void setHelpMonitorID(String monitorID)
    {
        mWorkstationPrefs.put(PREF_HELP_MONITOR, (monitorID == null) ? "" : monitorID);
    }

    public final void setInhibitCommit(boolean inhibit)
    {
        mWorkstationPrefs.putBoolean(PREF_INHIBIT_COMMIT, inhibit);
    }

    public final void setMainWindow(Rectangle window)
    {
        // window must be non-null. Its double position and size are stored as four separate keys,
        // which getMainWindow reads back.
        mWorkstationPrefs.putDouble(PREF_MAINWIN_X, window.getX());
        mWorkstationPrefs.putDouble(PREF_MAINWIN_Y, window.getY());
        mWorkstationPrefs.putDouble(PREF_MAINWIN_W, window.getWidth());
        mWorkstationPrefs.putDouble(PREF_MAINWIN_H, window.getHeight());
    }

    public final void setHelpWindow(Rectangle window)
    {
        mWorkstationPrefs.putDouble(PREF_HELPWIN_X, window.getX());
        mWorkstationPrefs.putDouble(PREF_HELPWIN_Y, window.getY());
        mWorkstationPrefs.putDouble(PREF_HELPWIN_W, window.getWidth());
        mWorkstationPrefs.putDouble(PREF_HELPWIN_H, window.getHeight());
    }

    public final void setQueryWindow(Rectangle window)
    {
        mWorkstationPrefs.putDouble(PREF_QUERYWIN_X, window.getX());
        mWorkstationPrefs.putDouble(PREF_QUERYWIN_Y, window.getY());
        mWorkstationPrefs.putDouble(PREF_QUERYWIN_W, window.getWidth());
        mWorkstationPrefs.putDouble(PREF_QUERYWIN_H, window.getHeight());
    }

    /**
     * Saved under its own keys, apart from the plain query window, so the CD and folder query
     * windows keep their own bounds.
     */
    public final void setQueryCDWindow(Rectangle window)
    {
        mWorkstationPrefs.putDouble(PREF_QUERYCDWIN_X, window.getX());
        mWorkstationPrefs.putDouble(PREF_QUERYCDWIN_Y, window.getY());
        mWorkstationPrefs.putDouble(PREF_QUERYCDWIN_W, window.getWidth());
        mWorkstationPrefs.putDouble(PREF_QUERYCDWIN_H, window.getHeight());
    }
    
    public final void setQueryFolderWindow(Rectangle window)
    {
        mWorkstationPrefs.putDouble(PREF_QUERYFLDWIN_X, window.getX());
        mWorkstationPrefs.putDouble(PREF_QUERYFLDWIN_Y, window.getY());
        mWorkstationPrefs.putDouble(PREF_QUERYFLDWIN_W, window.getWidth());
        mWorkstationPrefs.putDouble(PREF_QUERYFLDWIN_H, window.getHeight());
    }
    
    // DICOM Preferences
    //
    
    /**
     * If PROMPT, then use original behaviour
     * Otherwise specify a default drive to display user drives at.
     */
    public final String getDicomDefaultDrive()
    {
        return mWorkstationPrefs.get(PREF_DICOM_DRIVE, "PROMPT");
    }

    public final boolean getDicomIncomingAccept()
    {
        return mWorkstationPrefs.getBoolean(PREF_DICOM_INCOMING_ACCEPT, false);
    }

    public final String getDicomIncomingLocalAETitle()
    {
        // While no title is stored, the default is recomputed from the hostname on each call. Once
        // a setter stores any value, including the empty string written for a null argument, the
        // hostname default no longer applies.
        return mWorkstationPrefs.get(PREF_DICOM_INCOMING_LOCAL_AETITLE, getDefaultAETitle());
    }

    public final int getDicomIncomingLocalPort()
    {
        // 104 is the well-known DICOM port.
        return mWorkstationPrefs.getInt(PREF_DICOM_INCOMING_LOCAL_PORT, 104);
    }

    public final String getDicomQueryFilterType()
    {
        return mWorkstationPrefs.get(PREF_DICOM_QUERY_FILTER_TYPE, "Filter_Type_Basic");
    }

    public final TreeSet getDicomQueryCustomFilter()
    {
        // The stored string is parsed into a sorted set by DicomElementTag.processStringArray.
        // When nothing is stored, the feature manager's query exclude list is parsed instead.
        // setDicomQueryCustomFilter writes the matching string form through processArrayList.
        return DicomElementTag.processStringArray(mWorkstationPrefs.get(PREF_DICOM_QUERY_CUSTOM_FILTER, OVFeatureManager.getQueryExcludeList()));
    }

    public final int getDicomQueryModel()
    {
        return mWorkstationPrefs.getInt(PREF_DICOM_QUERY_MODEL, 2);
    }

    public final int getDicomQueryNameWildcarding()
    {
        return mWorkstationPrefs.getInt(PREF_DICOM_QUERY_NAME_WILDCARDING, 0);
    }

    public final String getDicomQueryLocalAETitle()
    {
        return mWorkstationPrefs.get(PREF_DICOM_QUERY_LOCAL_AETITLE, getDefaultAETitle());
    }

    public final int getDicomQueryLocalPort()
    {
        return mWorkstationPrefs.getInt(PREF_DICOM_QUERY_LOCAL_PORT, 104);
    }

    public final boolean getDicomQueryUseCMove()
    {
        return mWorkstationPrefs.getBoolean(PREF_DICOM_QUERY_USE_C_MOVE, true);
    }

    public final String getDicomQueryRemoteAETitle()
    {
        // Remote endpoint values default to an empty string, and their ports to 0, when nothing is
        // stored.
        return mWorkstationPrefs.get(PREF_DICOM_QUERY_REMOTE_AETITLE, "");
    }

    public final String getDicomQueryRemoteIP()
    {
        return mWorkstationPrefs.get(PREF_DICOM_QUERY_REMOTE_IP, "");
    }

    public final int getDicomQueryRemotePort()
    {
        return mWorkstationPrefs.getInt(PREF_DICOM_QUERY_REMOTE_PORT, 0);
    }

    public final boolean getDicomOutgoingSaveLocal()
    {
        // Local save and local commit default to true, while compression defaults to false.
        return mWorkstationPrefs.getBoolean(PREF_DICOM_OUTGOING_SAVE_LOCAL, true);
    }

    public final boolean getDicomOutgoingCommitLocal()
    {
        return mWorkstationPrefs.getBoolean(PREF_DICOM_OUTGOING_COMMIT_LOCAL, true);
    }

    public final boolean getDicomOutgoingCompress()
    {
        return mWorkstationPrefs.getBoolean(PREF_DICOM_OUTGOING_COMPRESS, false);
    }

    public final String getDicomOutgoingLocalAETitle()
    {
        return mWorkstationPrefs.get(PREF_DICOM_OUTGOING_LOCAL_AETITLE, getDefaultAETitle());
    }

    public final String getDicomOutgoingRemoteAETitle()
    {
        return mWorkstationPrefs.get(PREF_DICOM_OUTGOING_REMOTE_AETITLE, "");
    }

    public final String getDicomOutgoingRemoteIP()
    {
        return mWorkstationPrefs.get(PREF_DICOM_OUTGOING_REMOTE_IP, "");
    }

    public final int getDicomOutgoingRemotePort()
    {
        return mWorkstationPrefs.getInt(PREF_DICOM_OUTGOING_REMOTE_PORT, 0);
    }
    
    public final void setDicomDefaultDrive(String drive)
    {
        mWorkstationPrefs.put(PREF_DICOM_DRIVE, drive);
    }

    public final void setDicomIncomingAccept(boolean accept)
    {
        mWorkstationPrefs.putBoolean(PREF_DICOM_INCOMING_ACCEPT, accept);
    }

    public final void setDicomIncomingLocalAETitle(String aetitle)
    {
        // Stores an empty string for null, which getDicomIncomingLocalAETitle then returns instead
        // of the hostname default.
        mWorkstationPrefs.put(PREF_DICOM_INCOMING_LOCAL_AETITLE, (aetitle == null) ? "" : aetitle);
    }

    public final void setDicomIncomingLocalPort(int port)
    {
        mWorkstationPrefs.putInt(PREF_DICOM_INCOMING_LOCAL_PORT, port);
    }

    public final void setDicomQueryFilterType(String type)
    {
        mWorkstationPrefs.put(PREF_DICOM_QUERY_FILTER_TYPE, (type == null) ? "" : type);
    }

    public final void setDicomQueryCustomFilter(TreeSet filter)
    {
        // A null set is saved as an empty string. The getter then passes that string to
        // processStringArray instead of using the exclude list default.
        mWorkstationPrefs.put(PREF_DICOM_QUERY_CUSTOM_FILTER, (filter == null) ? "" : DicomElementTag.processArrayList(filter));
    }

    public final void setDicomQueryLocalAETitle(String aetitle)
    {
        mWorkstationPrefs.put(PREF_DICOM_QUERY_LOCAL_AETITLE, (aetitle == null) ? "" : aetitle);
    }

    public final void setDicomQueryModel(int model)
    {
        mWorkstationPrefs.putInt(PREF_DICOM_QUERY_MODEL, model);
    }

    public final void setDicomQueryNameWildcarding(int type)
    {
        mWorkstationPrefs.putInt(PREF_DICOM_QUERY_NAME_WILDCARDING, type);
    }

    public final void setDicomQueryLocalPort(int port)
    {
        mWorkstationPrefs.putInt(PREF_DICOM_QUERY_LOCAL_PORT, port);
    }

    public final void setDicomQueryUseCMove(boolean use)
    {
        mWorkstationPrefs.putBoolean(PREF_DICOM_QUERY_USE_C_MOVE, use);
    }

    public final void setDicomQueryRemoteAETitle(String aetitle)
    {
        mWorkstationPrefs.put(PREF_DICOM_QUERY_REMOTE_AETITLE, (aetitle == null) ? "" : aetitle);
    }

    public final void setDicomQueryRemoteIP(String ip)
    {
        mWorkstationPrefs.put(PREF_DICOM_QUERY_REMOTE_IP, (ip == null) ? "" : ip);
    }

    public final void setDicomQueryRemotePort(int port)
    {
        mWorkstationPrefs.putInt(PREF_DICOM_QUERY_REMOTE_PORT, port);
    }

    public final void setDicomOutgoingSaveLocal(boolean local)
    {
        mWorkstationPrefs.putBoolean(PREF_DICOM_OUTGOING_SAVE_LOCAL, local);
    }

    public final void setDicomOutgoingCommitLocal(boolean local)
    {
        mWorkstationPrefs.putBoolean(PREF_DICOM_OUTGOING_COMMIT_LOCAL, local);
    }

    public final void setDicomOutgoingCompress(boolean compress)
    {
        mWorkstationPrefs.putBoolean(PREF_DICOM_OUTGOING_COMPRESS, compress);
    }

    public final void setDicomOutgoingLocalAETitle(String aetitle)
    {
        mWorkstationPrefs.put(PREF_DICOM_OUTGOING_LOCAL_AETITLE, (aetitle == null) ? "" : aetitle);
    }

    public final void setDicomOutgoingRemoteAETitle(String aetitle)
    {
        mWorkstationPrefs.put(PREF_DICOM_OUTGOING_REMOTE_AETITLE, (aetitle == null) ? "" : aetitle);
    }

    public final void setDicomOutgoingRemoteIP(String ip)
    {
        mWorkstationPrefs.put(PREF_DICOM_OUTGOING_REMOTE_IP, (ip == null) ? "" : ip);
    }

    public final void setDicomOutgoingRemotePort(int port)
    {
        mWorkstationPrefs.putInt(PREF_DICOM_OUTGOING_REMOTE_PORT, port);
    }

    public final String getCurrentUser()
    {
        // Empty is the default, so a missing key and a stored empty name both take the import path
        // below.
        String currentUser = mWorkstationPrefs.get(PREF_CURRENT_USER, "");

        // An empty value triggers an import from the older preference files through
        // OVPreferences.oldGetCurrentUser, and the result is stored so later calls read it
        // directly. If the older source also yields nothing, an empty string is stored and the
        // import is tried again on the next call.
        if (currentUser.equals("")) {

            // import user from previous files
            currentUser = OVPreferences.oldGetCurrentUser();

            if (currentUser == null)
                currentUser = "";

            setCurrentUser(currentUser);
        }
        return currentUser;
    }

    public final void setCurrentUser(String name)
    {
        // Null is ignored, so the stored user stays unchanged.
        if (name != null) {
            mWorkstationPrefs.put(PREF_CURRENT_USER, name);
        }
    }

    /**
     * Returns the full name of the current user
     */
    public String getCurrentUserFullName()
    {
        String fullName = "";

        // A full name is produced only in multi-user mode. It is also empty when no user is
        // current or when OVPreferences.getUser finds no user for the name.
        if (Environment.getAPI().isMultiUser()) {
            // The name comes from OVPreferences rather than from getCurrentUser in this class.
            String userName = OVPreferences.getCurrentUser();
            if (userName.length() > 0) {
                User user = OVPreferences.getUser(userName);
                if (user != null)
                    fullName = user.getFullName();
            }
        }
        return fullName;
    }

    /**
     * Synchronise preferences with the backing store.
     */
    public void sync()
    {
        try {
            // sync also forces pending changes to the store and makes later reads reflect values
            // committed there from elsewhere.
            mWorkstationPrefs.sync();
        } catch (BackingStoreException ex) {
        }
    }

    /**
     * Flushes to the backing store.
     */
    public void flush()
    {
        try {
            // flush forces pending changes of this node and its descendants to the store first,
            // then sync picks up anything written there from elsewhere.
            mWorkstationPrefs.flush();
            mWorkstationPrefs.sync();
        } catch (BackingStoreException ex) {
        }
    }

    public void resetPrefs()
    {
        // Clears the monitor, inhibit-commit, main and help window, DICOM connection and drive
        // keys, so their getters fall back to defaults. Registration, permitted users, application
        // version, current user, the three query window bounds and the custom query filter are
        // kept.
        mWorkstationPrefs.remove(PREF_MAIN_MONITOR);
        mWorkstationPrefs.remove(PREF_HELP_MONITOR);
        mWorkstationPrefs.remove(PREF_INHIBIT_COMMIT);

        mWorkstationPrefs.remove(PREF_MAINWIN_X);
        mWorkstationPrefs.remove(PREF_MAINWIN_Y);
        mWorkstationPrefs.remove(PREF_MAINWIN_W);
        mWorkstationPrefs.remove(PREF_MAINWIN_H);

        mWorkstationPrefs.remove(PREF_HELPWIN_X);
        mWorkstationPrefs.remove(PREF_HELPWIN_Y);
        mWorkstationPrefs.remove(PREF_HELPWIN_W);
        mWorkstationPrefs.remove(PREF_HELPWIN_H);

        mWorkstationPrefs.remove(PREF_DICOM_INCOMING_ACCEPT);
        mWorkstationPrefs.remove(PREF_DICOM_INCOMING_LOCAL_AETITLE);
        mWorkstationPrefs.remove(PREF_DICOM_INCOMING_LOCAL_PORT);

        mWorkstationPrefs.remove(PREF_DICOM_QUERY_FILTER_TYPE);
        mWorkstationPrefs.remove(PREF_DICOM_QUERY_MODEL);
        mWorkstationPrefs.remove(PREF_DICOM_QUERY_NAME_WILDCARDING);
        mWorkstationPrefs.remove(PREF_DICOM_QUERY_LOCAL_AETITLE);
        mWorkstationPrefs.remove(PREF_DICOM_QUERY_LOCAL_PORT);
        mWorkstationPrefs.remove(PREF_DICOM_QUERY_USE_C_MOVE);
        mWorkstationPrefs.remove(PREF_DICOM_QUERY_REMOTE_AETITLE);
        mWorkstationPrefs.remove(PREF_DICOM_QUERY_REMOTE_IP);
        mWorkstationPrefs.remove(PREF_DICOM_QUERY_REMOTE_PORT);

        mWorkstationPrefs.remove(PREF_DICOM_OUTGOING_SAVE_LOCAL);
        mWorkstationPrefs.remove(PREF_DICOM_OUTGOING_COMMIT_LOCAL);
        mWorkstationPrefs.remove(PREF_DICOM_OUTGOING_COMPRESS);
        mWorkstationPrefs.remove(PREF_DICOM_OUTGOING_LOCAL_AETITLE);
        mWorkstationPrefs.remove(PREF_DICOM_OUTGOING_REMOTE_AETITLE);
        mWorkstationPrefs.remove(PREF_DICOM_OUTGOING_REMOTE_IP);
        mWorkstationPrefs.remove(PREF_DICOM_OUTGOING_REMOTE_PORT);

        mWorkstationPrefs.remove(PREF_DICOM_DRIVE);

        initialise();
    }

    // Private methods
    //

    /**
     * Private method called after Preferences table retrieved
     */
    private void initialise()
    {

    }

    /**
     * Initialises the Workstation Preferences from the old DranoRa Preferences file
     */
    private void initialiseFromOldSettings()
    {
        // Reads the older Settings object only when it exists and has loaded; otherwise nothing is
        // written and the getters keep their defaults.
        Settings settings = Settings.getSettings();

        if ((settings != null) && settings.hasLoaded()) {
            setMainWindow(settings.getDesktopBounds());
            setHelpWindow(settings.getHelpSystemBounds());
            setMainMonitorID(settings.getMainMonitorIDString());
            setHelpMonitorID(settings.getHelpMonitorIDString());
            setInhibitCommit(settings.isCommitInhibited());

            // Licence data is copied only when OVFeatureManager.usePrefWorkstationLicence()
            // returns true; the window, monitor and commit values above are copied regardless.
            if (OVFeatureManager.usePrefWorkstationLicence()) {
                setRegistrationName(settings.getRegistrationName());
                setRegistrationNumber(settings.getRegistrationNumber());
                setPermittedUsers(settings.getPermittedUserCount());
            }
        }
    }

    /**
     * Validates window bounds (dimensions and monitor) for the current system.
     *
     * @param window
     *           The bounds to be validated.
     *
     * @return Rectangle
     *          The validated window bounds.
     */
    private final Rectangle validateWindow(Rectangle window)
    {
        // Passes the class minimum width and height so that all five window getters apply the same
        // limits.
        return Monitors.validateBounds(window, WIN_MIN_WIDTH, WIN_MIN_HEIGHT);
    }

    /**
     * Returns default local DICOM AE Title
     */
    private static String getDefaultAETitle()
    {
        // Prefixes the local hostname with "OV". The result is not stored, so the default follows
        // the machine's current hostname.
        String aeTitle = "OV" + WorkstationInformation.getHostname();

        if (aeTitle.length() > MAX_AETITLE_LENGTH)
            aeTitle = aeTitle.substring(0, MAX_AETITLE_LENGTH-1);

        return aeTitle;
    }
}
