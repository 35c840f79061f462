/*
 * Gathers five separately stored preference sets (server, system, workstation, per-user and user
 * accounts) behind one static API. Each set lives in a static field and is built from a
 * java.util.prefs node rooted at this package, under a child named for the build type when one is
 * given. Most getters and setters just delegate to one set. A few add null guards, route by a
 * licence feature flag, or let feature-manager settings override stored values. Every construct
 * and export step notifies the listeners registered for that set. The server addresses can be held
 * in static fields before initialisation, and they fall back to a remotely read stream when
 * nothing is stored.
 */
package com.dranora.ortho.preferences;

import com.dranora.examstorage.dicom.DicomElementTag;
import com.dranora.examstorage.dicom.DicomExamSource;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.ValidationManager;
import com.dranora.ortho.env.Version;
import com.dranora.ortho.env.security.User;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisItem;
import com.dranora.ortho.manufacturer.ProsthesisItemList;
import com.dranora.ortho.preferences.server.ServerPreferences;
import com.dranora.ortho.preferences.system.SystemPreferences;
import com.dranora.ortho.preferences.user.Scenario;
import com.dranora.ortho.preferences.user.UserPreferences;
import com.dranora.ortho.preferences.useraccounts.UserAccountsPrefs;
import com.dranora.ortho.preferences.workstation.WorkstationPreferences;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.toolbar.ToolProperties;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * All state is static, so building a new instance re-roots the preference tree and rebuilds every
 * set for the whole process. Other callers see the new objects straight away.
 */
public class OVPreferences {
    /**
     * The 100-range values select which listener lists registerPreferencesChangedListener and
     * notifyChanges touch. ALL_PREFS matches every branch, and any other value matches none.
     */
    public static final int ALL_PREFS = 100;

    public static final int SERVER_PREFS = 101;

    public static final int SYSTEM_PREFS = 102;

    public static final int WORKSTATION_PREFS = 103;

    public static final int USER_PREFS = 104;

    public static final int USER_ACCOUNTS_PREFS = 105;

    /**
     * These codes are passed through setPatientDetails to the user set unchanged. Nothing here
     * checks that an int is one of them.
     */
    public static final int PATIENT_DETAILS_NUMBER = 0;

    public static final int PATIENT_DETAILS_FULL = 1;

    public static final int PATIENT_DETAILS_NONE = 2;

    /**
     * These codes are shared with callers. setPreferredTibAPWizard passes any int to the user set
     * without checking its range.
     */
    public static final int LOWER_LEG_APPROACH = 0;

    public static final int TIBIAL_SHAFT_APPROACH = 1;

    /**
     * The dump style stored by setDataDumpStyle is not validated here, so values other than 0 and
     * 1 are kept as given.
     */
    public static final int DATABASE_DUMP_STYLE = 0;

    public static final int SPREADSHEET_DUMP_STYLE = 1;

    /**
     * The workflow codes start at 300, which keeps them distinct from the 100-range preference-set
     * selectors. setWorkflowMode stores any int unchanged.
     */
    public static final int AUTO = 300;

    public static final int PLANNING = 301;

    public static final int TEMPLATING = 302;

    public static final int POSTOP = 303;

    /**
     * Each tag is built once, when the class loads, from a group/element pair. The tags are later
     * placed in TreeSets without a comparator, so DicomElementTag must be Comparable, or adding
     * one throws ClassCastException.
     */
    public static final DicomElementTag DICOM_SOURCE_AE = DicomExamSource
            .createDicomElementTag(0x0000, 0x1030);

    public static final DicomElementTag DICOM_DESTINATION_AE = DicomExamSource
            .createDicomElementTag(0x0000, 0x0600);

    public static final DicomElementTag DICOM_STUDY_DATE = DicomExamSource
            .createDicomElementTag(0x0008, 0x0020);

    public static final DicomElementTag DICOM_ACCESSION_NUMBER = DicomExamSource
            .createDicomElementTag(0x0008, 0x0050);

    public static final DicomElementTag DICOM_MODALITY = DicomExamSource
            .createDicomElementTag(0x0008, 0x0060);

    public static final DicomElementTag DICOM_FROM_INSTITUTION = DicomExamSource
            .createDicomElementTag(0x0008, 0x0080);

    public static final DicomElementTag DICOM_REFERRING_PHYSICIAN = DicomExamSource
            .createDicomElementTag(0x0008, 0x0090);

    public static final DicomElementTag DICOM_STUDY_DESCRIPTION = DicomExamSource
            .createDicomElementTag(0x0008, 0x1030);

    public static final DicomElementTag DICOM_PATIENT_NAME = DicomExamSource
            .createDicomElementTag(0x0010, 0x0010);

    public static final DicomElementTag DICOM_PATIENT_ID = DicomExamSource
            .createDicomElementTag(0x0010, 0x0020);

    public static final DicomElementTag DICOM_PATIENT_DOB = DicomExamSource
            .createDicomElementTag(0x0010, 0x0030);

    public static final DicomElementTag DICOM_STUDY_UID = DicomExamSource
            .createDicomElementTag(0x0020, 0x000D);

    public static final DicomElementTag DICOM_STUDY_ID = DicomExamSource
            .createDicomElementTag(0x0020, 0x0010);

    public static final DicomElementTag DICOM_STUDY_STATUS = DicomExamSource
            .createDicomElementTag(0x0032, 0x000A);

    public static final DicomElementTag DICOM_PROCEDURE = DicomExamSource
            .createDicomElementTag(0x0032, 0x1060);

    public static final DicomElementTag DICOM_STUDY_SERIES_DESCRIPTION = DicomExamSource
            .createDicomElementTag(0x0008, 0x103E);

    public static final DicomElementTag DICOM_SERIES_UID = DicomExamSource
            .createDicomElementTag(0x0020, 0x000E);

    public static final DicomElementTag DICOM_BODY_PART = DicomExamSource
            .createDicomElementTag(0x0018, 0x0015);

    public static final DicomElementTag DICOM_PATIENT_WEIGHT = DicomExamSource
            .createDicomElementTag(0x0010, 0x1030);

    public static final DicomElementTag DICOM_PATIENT_COMMENT = DicomExamSource
            .createDicomElementTag(0x0010, 0x4000);

    /**
     * The query models are distinct single-bit values. They are stored through setDicomQueryModel
     * without any check.
     */
    public static final int QUERY_MODEL_PATIENT_ROOT = 0x1;

    public static final int QUERY_MODEL_STUDY_ROOT = 0x2;

    /**
     * Name-wildcarding modes run from -1, meaning none, up to 4. setDicomQueryNameWildcarding
     * stores the int as given.
     */
    public static final int QUERY_NAME_WILDCARD_NONE = -1;

    public static final int QUERY_NAME_WILDCARD_ENDS = 0;

    public static final int QUERY_NAME_WILDCARD_ALL = 1;

    public static final int QUERY_NAME_WILDCARD_ALL_AND_CARAT = 2;

    public static final int QUERY_NAME_WILDCARD_ALL_AND_CARAT_ALL = 3;

    public static final int QUERY_NAME_WILDCARD_SURNAME_END_AND_CARAT = 4;

    /**
     * checkUpgrades compares each set's stored application version with this marker to detect a
     * set that has never recorded one.
     */
    public static final String APP_VERSION_NOT_SET = "not_set";

    /**
     * The constructor sets this root, and releasePrefs sets it to null. Every construct method
     * builds its set on whatever root is current, so constructing after releasePrefs without a new
     * instance passes null.
     */
    private static Preferences mPrefsRoot;

    /**
     * These set references stay null until the constructor builds them and return to null after
     * releasePrefs. Most delegating methods dereference them without a check, so calling them then
     * throws NullPointerException.
     */
    private static ServerPreferences mServerPrefs;

    private static SystemPreferences mSystemPrefs;

    private static WorkstationPreferences mWorkstationPrefs;

    private static UserPreferences mUserPrefs;

    private static UserAccountsPrefs mUserAccounts;

    /**
     * While non-null, this overrides the stored net server in getNetServer. It is set by
     * setNetServer before initialisation or by a successful readPrefs, and cleared by setNetServer
     * after initialisation.
     */
    private static String mNfsTemporaryLocation;

    /**
     * This is the same override as the net server field, but for the servlet server. getSrvlServer
     * and setSrvlServer apply it, and readPrefs fills it.
     */
    private static String mHttpTemporaryLocation;

    /**
     * Becomes true once the server set exists, before the other sets are built. It decides whether
     * the server getters and setters use mServerPrefs or the temporary fields.
     */
    private static boolean mInitialised = false;

    /**
     * Creates a new OVPreferences object.
     */
    public OVPreferences () {
        // The node path comes from this class's package, under the user preference root. All five
        // sets share this root.
        mPrefsRoot = Preferences.userNodeForPackage(this.getClass());
        String buildName = OVFeatureManager.getBuildTypeName();
        // A non-empty build type name adds a child node, so each build type keeps its own settings
        // apart from the others.
        if (buildName != null && !buildName.equals("")) {
            mPrefsRoot = mPrefsRoot.node(buildName);
        }

        // The server set is built and the flag raised before the server check. From then on
        // getNetServer and getSrvlServer read mServerPrefs, and setNetServer and setSrvlServer
        // write through to it.
        constructServerPrefs ();
        mInitialised = true;
        RemoteServices.checkServer ();

        // Workstation comes before system because constructSystemPrefs may copy DICOM settings out
        // of mWorkstationPrefs. checkUpgrades runs last because it reads and writes the system,
        // workstation and user sets.
        constructWorkstationPrefs ();
        constructSystemPrefs ();
        constructUserPrefs (Environment.getCurrentUserName ());
        constructUserAccountsPrefs ();
        checkUpgrades ();
	}

    public static boolean isInitialised () {
        return mInitialised;
    }

    /**
     * Only the set references, the root and the flag are cleared. The temporary server locations
     * and every registered listener survive, and most accessors fail until the constructor runs
     * again.
     */
    public static void releasePrefs () {
        mPrefsRoot = null;
        mServerPrefs = null;
        mSystemPrefs = null;
        mWorkstationPrefs = null;
        mUserPrefs = null;
        mUserAccounts = null;
        mInitialised = false;

    }

    /**
     * Builds a combined label such as "5.1 beta (123)" from version "5.1", stage "beta" and build
     * "123". It then writes that label into the system, workstation and user sets on every call,
     * whatever they held before.
     */
    public static void checkUpgrades () {
        String thisVersion = Version.getVersionString () + " " +
                             Version.getBuildStageString () + " (" +
                             Version.getBuildString () + ")";

        String appVersion = OVPreferences.getSystemApplicationVersion ();

        if (appVersion.equals (OVPreferences.APP_VERSION_NOT_SET)) {
        }

        OVPreferences.setSystemApplicationVersion (thisVersion);

        appVersion = OVPreferences.getWorkstationApplicationVersion ();

        if (appVersion.equals (OVPreferences.APP_VERSION_NOT_SET)) {
        }

        OVPreferences.setWorkstationApplicationVersion (thisVersion);

        // A user set that has never recorded a version gets paediatric assessment and trauma
        // switched on. This happens before the version is written, so a later call finds a version
        // and skips these defaults.
        appVersion = OVPreferences.getUserApplicationVersion ();

        if (appVersion.equals (OVPreferences.APP_VERSION_NOT_SET)) {
            OVPreferences.setPaediatricAssessmentEnabled (true);
            OVPreferences.setTraumaEnabled (true); // default all to true
        }

        OVPreferences.setUserApplicationVersion (thisVersion);
    }

    /**
     * Re-imports all of the preferences from system storage and informs any listeners that the preferences have changed.
     */
    public static void synchronisePrefs () {
        constructWorkstationPrefs();
        constructServerPrefs();
        constructSystemPrefs();
        constructUserPrefs(getCurrentUser());                
        constructUserAccountsPrefs();                
        // Each set is synced only after all five have been rebuilt, so every sync acts on the new
        // objects.
        mWorkstationPrefs.sync();
        mServerPrefs.sync();
        mSystemPrefs.sync();
        mUserPrefs.sync();
        mUserAccounts.sync();
    }

    /**
     * Re-imports the workstation, server and system preferences from system storage and informs any listeners that the preferences have changed.
     */
    public static void synchroniseGlobalPrefs () {
        constructWorkstationPrefs();
        constructServerPrefs();
        constructSystemPrefs();
        mWorkstationPrefs.sync();
        mServerPrefs.sync();
        mSystemPrefs.sync();
    }

    /**
     * Flushes all preference sets to storage.
     */
    public static void flush () {
        mServerPrefs.flush();
        mSystemPrefs.flush();
        mWorkstationPrefs.flush();
        mUserPrefs.flush();
        mUserAccounts.flush();
    }

    /**
     * Exports four sets, each notifying its listeners even if its save failed; a failed save also
     * raises a validation warning. User accounts are saved only through exportUserAccounts.
     */
    public static void exportPrefs () {
        OVPreferences.exportServerPrefs ();
        OVPreferences.exportSystemPrefs ();
        OVPreferences.exportWorkstationPrefs ();
        OVPreferences.exportUserPrefs ();
	}

    /**
     * Save user accounts only
     */
    public static void exportUserAccounts () {
        OVPreferences.exportUserAccountsPrefs();
    }

    /**
     * Read user accounts only
     */
    public static void importUserAccounts () {
        // Re-reads the existing accounts object in place. Unlike constructUserAccountsPrefs, this
        // does not notify any listener.
        mUserAccounts.importPrefs();
    }


    /**
     * The user-accounts set is not reset. The single ALL_PREFS notification still reaches every
     * list, including the user-accounts listeners.
     */
    public static void resetPrefs () {
        mSystemPrefs.resetPrefs();
        mWorkstationPrefs.resetPrefs();
        mUserPrefs.resetPrefs();
        mServerPrefs.resetPrefs();
        notifyChanges(ALL_PREFS);
    }

    /**
     * Registers a listener for changes to all preference sets.
     */
    public static void registerPreferencesChangedListener (OVPreferencesChangedListener listener) {
        registerPreferencesChangedListener(listener, ALL_PREFS);
    }

    /**
     * The Vectors allow duplicates, so registering the same listener twice makes it receive each
     * notification twice. An unrecognised prefType registers nothing.
     */
    public static void registerPreferencesChangedListener (OVPreferencesChangedListener listener,
            int prefType) {
        if (prefType == SERVER_PREFS || prefType == ALL_PREFS) {
            mServerPrefsChangedListeners.add(listener);
        }

        if (prefType == SYSTEM_PREFS || prefType == ALL_PREFS) {
            mSystemPrefsChangedListeners.add(listener);
        }

        if (prefType == WORKSTATION_PREFS || prefType == ALL_PREFS) {
            mWorkstationPrefsChangedListeners.add(listener);
        }

        if (prefType == USER_PREFS || prefType == ALL_PREFS) {
            mUserPrefsChangedListeners.add(listener);
        }

        if (prefType == USER_ACCOUNTS_PREFS || prefType == ALL_PREFS) {
            mUserAccountsChangedListeners.add(listener);
        }
    }

    /**
     * Remove this object from property changed listeners.
     */
    public static void removePreferencesChangedListener (OVPreferencesChangedListener listener) {
        // Vector.remove drops only the first matching entry from each list, so a listener
        // registered twice stays registered once.
        mServerPrefsChangedListeners.remove(listener);
        mSystemPrefsChangedListeners.remove(listener);
        mWorkstationPrefsChangedListeners.remove(listener);
        mUserPrefsChangedListeners.remove(listener);
        mUserAccountsChangedListeners.remove(listener);
    }

    /**
     * Listeners are called synchronously on the caller's thread, in registration order. With
     * ALL_PREFS, a listener in several lists is called once per list. Because the Vector iterators
     * are fail-fast, a listener must not register or remove listeners from inside prefsChanged.
     */
    private static void notifyChanges (int prefType) {
        if (prefType == SERVER_PREFS || prefType == ALL_PREFS) {
            OVPreferencesChangedListener listener;

            for (Iterator i = mServerPrefsChangedListeners.iterator();
                    i.hasNext();) {
                listener = (OVPreferencesChangedListener) i.next();
                listener.prefsChanged();
            }
        }

        if (prefType == SYSTEM_PREFS || prefType == ALL_PREFS) {
            OVPreferencesChangedListener listener;

            for (Iterator i = mSystemPrefsChangedListeners.iterator();
                    i.hasNext();) {
                listener = (OVPreferencesChangedListener) i.next();
                listener.prefsChanged();
            }
        }

        if (prefType == WORKSTATION_PREFS || prefType == ALL_PREFS) {
            OVPreferencesChangedListener listener;

            for (Iterator i = mWorkstationPrefsChangedListeners.iterator();
                    i.hasNext();) {
                listener = (OVPreferencesChangedListener) i.next();
                listener.prefsChanged();
            }
        }

        if (prefType == USER_PREFS || prefType == ALL_PREFS) {
            OVPreferencesChangedListener listener;

            for (Iterator i = mUserPrefsChangedListeners.iterator();
                    i.hasNext();) {
                listener = (OVPreferencesChangedListener) i.next();
                listener.prefsChanged();
            }
        }

        if (prefType == USER_ACCOUNTS_PREFS || prefType == ALL_PREFS) {
            OVPreferencesChangedListener listener;

            for (Iterator i = mUserAccountsChangedListeners.iterator();
                    i.hasNext();) {
                listener = (OVPreferencesChangedListener) i.next();
                listener.prefsChanged();
            }
        }
    }

    /**
     * The temporary location wins, then the stored value once initialised, then a remote read
     * through readPrefs. For example, before initialisation with nothing set, a failed read
     * returns "". A successful read leaves the temporary field set, so later calls keep returning
     * that value until setNetServer runs after initialisation.
     */
    public static String getNetServer () {
        String server = mNfsTemporaryLocation;
        if (mInitialised == true && server == null) {
            server = mServerPrefs.getNetServer();
        }
        if (server == null || server.length() == 0) {
            if (readPrefs() == true) {
                server = mNfsTemporaryLocation;
            } else {
                server = "";
            }
        }
        return server;
    }

    /**
     * Unlike getNetServer, this ignores readPrefs' result and returns mHttpTemporaryLocation
     * either way. A failed read therefore yields that field's previous value, which may be null or
     * empty.
     */
    public static String getSrvlServer () {
        String server = mHttpTemporaryLocation;
        if (mInitialised == true && server == null) {
            server = mServerPrefs.getSrvlServer();
        }
        if (server == null || server.length() == 0) {
            readPrefs();
            server = mHttpTemporaryLocation;
        }
        return server;
    }

    public static void setNetServer (String netServer) {
        setNetServer(netServer, false);
    }

    /**
     * After initialisation the value goes to the server set, the override is cleared, and with
     * check true the server is re-checked. Before initialisation the value is kept only in the
     * static field, which getNetServer then returns.
     */
    public static void setNetServer (String netServer, boolean check) {
        if (mInitialised == true && mServerPrefs != null) {
            mNfsTemporaryLocation = null;
            mServerPrefs.setNetServer(netServer);
            if (check == true) {
                RemoteServices.checkServer();
            }

        } else {
            mNfsTemporaryLocation = netServer;
        }
    }

    public static void setSrvlServer (String srvlServer) {
        setSrvlServer(srvlServer, false);
    }

    /**
     * Follows the same two paths as setNetServer, but for the servlet server and its temporary
     * field.
     */
    public static void setSrvlServer (String srvlServer, boolean check) {
        if (mInitialised == true && mServerPrefs != null) {
            mHttpTemporaryLocation = null;
            mServerPrefs.setSrvlServer(srvlServer);
            if (check == true) {
                RemoteServices.checkServer();
            }

        } else {
            mHttpTemporaryLocation = srvlServer;
        }
    }

    public static String getSystemApplicationVersion () {
        return mSystemPrefs.getApplicationVersion();
    }

    /**
     * The licence feature flag picks whether registration data lives in the workstation set or the
     * system set. The result is null when the chosen set has not been built. The matching setters
     * use the same flag but have no null guard.
     */
    public static String getRegistrationName () {
        return OVFeatureManager.usePrefWorkstationLicence() ? 
                (mWorkstationPrefs != null ? 
                        mWorkstationPrefs.getRegistrationName() : null) : 
                (mSystemPrefs != null ? mSystemPrefs.getRegistrationName() : 
                null);
    }

    public static String getRegistrationNumber () {
        return OVFeatureManager.usePrefWorkstationLicence() ? 
                (mWorkstationPrefs != null ? 
                        mWorkstationPrefs.getRegistrationNumber() : null) : 
                (mSystemPrefs != null ? mSystemPrefs.getRegistrationNumber() : 
                null);
    }

    /**
     * Returns 0 when the set chosen by the licence flag has not been built yet.
     */
    public static int getPermittedUsers () {
        return OVFeatureManager.usePrefWorkstationLicence() ? 
                (mWorkstationPrefs != null ? 
                        mWorkstationPrefs.getPermittedUsers() : 0) : 
                (mSystemPrefs != null ? mSystemPrefs.getPermittedUsers() : 0);
    }

    /**
     * Image resolution and source height are per-user values, while marker size and the oversize
     * defaults below come from the shared system set.
     */
    public static double getDefaultImageResMM () {
        return mUserPrefs.getDefaultImageResMM();
    }

    public static double getXraySourceHeightCM () {
        return mUserPrefs.getXraySourceHeightCM();
    }

    public static double getDefaultMarkerSize () {
        return mSystemPrefs.getDefaultMarkerSize();
    }

    public static double getDefaultHipAPOversize () {
        return mSystemPrefs.getDefaultHipAPOversize();
    }

    public static double getDefaultHipMLOversize () {
        return mSystemPrefs.getDefaultHipMLOversize();
    }

    public static double getDefaultKneeOversize () {
        return mSystemPrefs.getDefaultKneeOversize();
    }

    public static double getDefaultShoulderOversize () {
        return mSystemPrefs.getDefaultShoulderOversize();
    }

    public static double getDefaultUnspecifiedOversize () {
        return mSystemPrefs.getDefaultUnspecifiedOversize();
    }

    /**
     * These mail settings return "" instead of failing when the system set is absent.
     */
    public static String getSmtpServer () {
        return (mSystemPrefs != null ? mSystemPrefs.getSmtpServer() : "");
    }

    public static String getToAddress () {
        return (mSystemPrefs != null ? mSystemPrefs.getToAddress() : "");
    }

    public static String getCcAddress () {
        return (mSystemPrefs != null ? mSystemPrefs.getCcAddress() : "");
    }

    public static String getFromAddress () {
        return (mSystemPrefs != null ? mSystemPrefs.getFromAddress() : "");
    }

    /**
     * Returns this installation's default encryption key.
     */
    public static byte[] getOVDefaultEncryptionKey () {
        return mSystemPrefs.getOVDefaultEncryptionKey();
    }

    /**
     * Returns this installation's user default encryption key.
     */
    public static byte[] getUserDefaultEncryptionKey () {
        return mSystemPrefs.getUserDefaultEncryptionKey();
    }

    /**
     * Returns the encryption key to use if not using the default key.
     */
    public static byte[] getUserEncryptionKey () {
        return mSystemPrefs.getUserEncryptionKey();
    }

    /**
     * Returns whether this system uses the default encryption key.
     */
    public static boolean usesDefaultEncryption () {
        return mSystemPrefs.usesDefaultEncryption();
    }

    /**
     * Returns the password for the admin panel.
     */
    public static String getAdminPanelPwd () {
        return mSystemPrefs.getAdminPanelPwd();
    }

    /**
     * Returns whether the admin panel password is used.
     */
    public static boolean usesAdminPanelPwd () {
        return mSystemPrefs.usesAdminPanelPwd();
    }

    public static String getWebPACSAddress () {
        return mSystemPrefs.getWebPACSAddress();
    }

    /**
     * A null version is ignored, so the stored value stays unchanged.
     */
    public static void setSystemApplicationVersion (String vers) {
        if (vers != null) {
            mSystemPrefs.setApplicationVersion(vers);
        }
    }

    public static void setRegistrationName (String name) {
        if (OVFeatureManager.usePrefWorkstationLicence()) {
            mWorkstationPrefs.setRegistrationName(name);
        } else {
            mSystemPrefs.setRegistrationName(name);
        }
    }

    public static void setRegistrationNumber (String key) {
        if (OVFeatureManager.usePrefWorkstationLicence()) {
            mWorkstationPrefs.setRegistrationNumber(key);
        } else {
            mSystemPrefs.setRegistrationNumber(key);
        }
    }

    /**
     * Stores the permitted user count in whichever set the licence flag selects, the same one
     * getPermittedUsers reads.
     */
    public static void setNumUsers (int users) {
        if (OVFeatureManager.usePrefWorkstationLicence()) {
            mWorkstationPrefs.setPermittedUsers(users);
        } else {
            mSystemPrefs.setPermittedUsers(users);
        }
    }

    public static void setDefaultMarkerSize (double size) {
        mSystemPrefs.setDefaultMarkerSize(size);
    }

    public static void setDefaultHipAPOversize (double over) {
        mSystemPrefs.setDefaultHipAPOversize(over);
    }

    public static void setDefaultHipMLOversize (double over) {
        mSystemPrefs.setDefaultHipMLOversize(over);
    }

    public static void setDefaultKneeOversize (double over) {
        mSystemPrefs.setDefaultKneeOversize(over);
    }

    public static void setDefaultShoulderOversize (double over) {
        mSystemPrefs.setDefaultShoulderOversize(over);
    }

    public static void setDefaultUnspecifiedOversize (double over) {
        mSystemPrefs.setDefaultUnspecifiedOversize(over);
    }

    public static void setSmtpServer (String server) {
        mSystemPrefs.setSmtpServer(server);
    }

    public static void setToAddress (String addr) {
        mSystemPrefs.setToAddress(addr);
    }

    public static void setCcAddress (String addr) {
        mSystemPrefs.setCcAddress(addr);
    }

    public static void setFromAddress (String addr) {
        mSystemPrefs.setFromAddress(addr);
    }

    public static void setUserEncryptionKey (byte[] key) {
        mSystemPrefs.setUserEncryptionKey(key);
    }

    public static void setAdminPanelPwd (String pwd) {
        mSystemPrefs.setAdminPanelPwd(pwd);
    }

    public static void setWebPACSAddress (String address) {
        mSystemPrefs.setWebPACSAddress(address);
    }

    /**
     * Reads the current user from the system set. getCurrentUser reads it from the workstation set
     * instead.
     */
    public static String oldGetCurrentUser () {
        return mSystemPrefs != null ? mSystemPrefs.getCurrentUser() : null;
    }

    public static String getDicomQueryFilterType () {
        return mSystemPrefs.getDicomQueryFilterType();
    }

    public static TreeSet getDicomQueryCustomFilter () {
        return mSystemPrefs.getDicomQueryCustomFilter();
    }

    public static int getDicomQueryModel () {
        return mSystemPrefs.getDicomQueryModel();
    }

    public static int getDicomQueryNameWildcarding () {
        return mSystemPrefs.getDicomQueryNameWildcarding();
    }

    public static boolean getDicomQueryUseCMove () {
        return mSystemPrefs.getDicomQueryUseCMove();
    }

    public static int getDicomQueryTimeout () {
        return mSystemPrefs.getDicomQueryTimeout();
    }

    public static String getDicomQueryRemoteAETitle () {
        return mSystemPrefs.getDicomQueryRemoteAETitle();
    }

    public static String getDicomQueryRemoteIP () {
        return mSystemPrefs.getDicomQueryRemoteIP();
    }

    public static int getDicomQueryRemotePort () {
        return mSystemPrefs.getDicomQueryRemotePort();
    }

    /**
     * The saved-data send type from the feature manager overrides the stored flag. "Local" in any
     * case forces true, "Remote" or "OVServer" forces false, and any other value keeps the stored
     * flag. For example, stored false with "local" gives true. getSavedDataSendType must not
     * return null, or equalsIgnoreCase throws.
     */
    public static boolean getDicomOutgoingSaveLocal () {
        boolean saveLocal = mSystemPrefs.getDicomOutgoingSaveLocal();
        if (OVFeatureManager.getSavedDataSendType().equalsIgnoreCase("Local")) {
            saveLocal = true;
        } else if (OVFeatureManager.getSavedDataSendType()
                .equalsIgnoreCase("Remote") ||
                OVFeatureManager.getSavedDataSendType()
                        .equalsIgnoreCase("OVServer")) {
            saveLocal = false;
        }
        return saveLocal;
    }

    /**
     * The same override as getDicomOutgoingSaveLocal, driven by the committed-data send type
     * instead.
     */
    public static boolean getDicomOutgoingCommitLocal () {
        boolean commitLocal = mSystemPrefs.getDicomOutgoingCommitLocal();
        if (OVFeatureManager.getCommittedDataSendType()
                .equalsIgnoreCase("Local")) {
            commitLocal = true;
        } else if (OVFeatureManager.getCommittedDataSendType()
                .equalsIgnoreCase("Remote") ||
                OVFeatureManager.getCommittedDataSendType()
                        .equalsIgnoreCase("OVServer")) {
            commitLocal = false;
        }
        return commitLocal;
    }

    public static boolean getDicomOutgoingCompress () {
        return mSystemPrefs.getDicomOutgoingCompress();
    }

    public static String getDicomOutgoingRemoteAETitle () {
        return mSystemPrefs.getDicomOutgoingRemoteAETitle();
    }

    public static String getDicomOutgoingRemoteIP () {
        return mSystemPrefs.getDicomOutgoingRemoteIP();
    }

    public static int getDicomOutgoingRemotePort () {
        return mSystemPrefs.getDicomOutgoingRemotePort();
    }

    public static void setDicomQueryFilterType (String type) {
        mSystemPrefs.setDicomQueryFilterType(type);
    }

    public static void setDicomQueryCustomFilter (TreeSet filter) {
        mSystemPrefs.setDicomQueryCustomFilter(filter);
    }

    public static void setDicomQueryModel (int model) {
        mSystemPrefs.setDicomQueryModel(model);
    }

    public static void setDicomQueryNameWildcarding (int type) {
        mSystemPrefs.setDicomQueryNameWildcarding(type);
    }

    public static void setDicomQueryUseCMove (boolean useCMove) {
        mSystemPrefs.setDicomQueryUseCMove(useCMove);
    }

    public static void setDicomQueryTimeout (int seconds) {
        mSystemPrefs.setDicomQueryTimeout(seconds);
    }

    public static void setDicomQueryRemoteAETitle (String aetitle) {
        mSystemPrefs.setDicomQueryRemoteAETitle(aetitle);
    }

    public static void setDicomQueryRemoteIP (String ip) {
        mSystemPrefs.setDicomQueryRemoteIP(ip);
    }

    public static void setDicomQueryRemotePort (int port) {
        mSystemPrefs.setDicomQueryRemotePort(port);
    }

    public static void setDicomOutgoingSaveLocal (boolean local) {
        mSystemPrefs.setDicomOutgoingSaveLocal(local);
    }

    public static void setDicomOutgoingCommitLocal (boolean local) {
        mSystemPrefs.setDicomOutgoingCommitLocal(local);
    }

    public static void setDicomOutgoingCompress (boolean compress) {
        mSystemPrefs.setDicomOutgoingCompress(compress);
    }

    public static void setDicomOutgoingRemoteAETitle (String aetitle) {
        mSystemPrefs.setDicomOutgoingRemoteAETitle(aetitle);
    }

    public static void setDicomOutgoingRemoteIP (String ip) {
        mSystemPrefs.setDicomOutgoingRemoteIP(ip);
    }

    public static void setDicomOutgoingRemotePort (int port) {
        mSystemPrefs.setDicomOutgoingRemotePort(port);
    }

    public static String getWorkstationApplicationVersion () {
        return mWorkstationPrefs.getApplicationVersion();
    }

    /**
     * Returns the DICOM tags to exclude from the Query CD screen.
     */
    public static TreeSet getQueryCDExcludeList () {
        // This list comes from feature-manager strings, not from any stored preference.
        return DicomElementTag.processStringArray(OVFeatureManager
                .getQueryCDExcludeList());
    }

    /**
     * Returns the DICOM tags to exclude from the Query screen.
     */
    public static TreeSet getQueryExcludeList () {
        // "Filter_Type_Basic" yields only the feature-manager list. "Filter_Type_Custom" yields
        // the set returned by getDicomQueryCustomFilter plus the source AE, destination AE and
        // study date tags. Any other type yields just those three tags in a new set. The filter
        // type must not be null.
        TreeSet list = new TreeSet();
        String filterType = getDicomQueryFilterType();
        if (filterType.equals("Filter_Type_Basic")) {
            list = DicomElementTag.processStringArray(OVFeatureManager
                    .getQueryExcludeList());
        } else {
            if (filterType.equals("Filter_Type_Custom")) {
                list = getDicomQueryCustomFilter();
            }
            list.add(DICOM_SOURCE_AE);
            list.add(DICOM_DESTINATION_AE);
            list.add(DICOM_STUDY_DATE);
        }
        return list;
    }

    /**
     * Starts from the 12 query tags, adds 5 series and patient-detail tags, and removes the 3
     * patient identity tags. That leaves 14 tags if all compare as distinct.
     */
    public static TreeSet getNationalIDList () {
        TreeSet list = getQueryFullList();
        list.add(DICOM_STUDY_SERIES_DESCRIPTION);
        list.add(DICOM_SERIES_UID);
        list.add(DICOM_BODY_PART);
        list.add(DICOM_PATIENT_WEIGHT);
        list.add(DICOM_PATIENT_COMMENT);
        list.remove(DICOM_PATIENT_ID);
        list.remove(DICOM_PATIENT_NAME);
        list.remove(DICOM_PATIENT_DOB);
        return list;
    }

    /**
     * Builds a new set on each call, so callers such as getNationalIDList can change it without
     * affecting later calls.
     */
    public static TreeSet getQueryFullList () {
        TreeSet list = new TreeSet();
        list.add(DICOM_ACCESSION_NUMBER);
        list.add(DICOM_MODALITY);
        list.add(DICOM_FROM_INSTITUTION);
        list.add(DICOM_REFERRING_PHYSICIAN);
        list.add(DICOM_STUDY_DESCRIPTION);
        list.add(DICOM_PATIENT_NAME);
        list.add(DICOM_PATIENT_ID);
        list.add(DICOM_PATIENT_DOB);
        list.add(DICOM_STUDY_UID);
        list.add(DICOM_STUDY_ID);
        list.add(DICOM_STUDY_STATUS);
        list.add(DICOM_PROCEDURE);
        return list;
    }

    /**
     * Monitor IDs and window bounds are kept per workstation, not per user.
     */
    public static String getMainMonitorID () {
        return mWorkstationPrefs.getMainMonitorID();
    }

    public static String getHelpMonitorID () {
        return mWorkstationPrefs.getHelpMonitorID();
    }

    public static boolean getInhibitCommit () {
        return mWorkstationPrefs.getInhibitCommit();
    }

    public static Rectangle getMainWindow () {
        return mWorkstationPrefs.getMainWindow();
    }

    public static Rectangle getHelpWindow () {
        return mWorkstationPrefs.getHelpWindow();
    }

    public static Rectangle getQueryWindow () {
        return mWorkstationPrefs.getQueryWindow();
    }

    public static Rectangle getQueryCDWindow () {
        return mWorkstationPrefs.getQueryCDWindow();
    }

    public static Rectangle getQueryFolderWindow () {
        return mWorkstationPrefs.getQueryFolderWindow();
    }

    public static String getDicomDefaultDrive () {
        return mWorkstationPrefs.getDicomDefaultDrive();
    }

    public static boolean getDicomIncomingAccept () {
        return mWorkstationPrefs.getDicomIncomingAccept();
    }

    public static String getDicomIncomingLocalAETitle () {
        return mWorkstationPrefs.getDicomIncomingLocalAETitle();
    }

    public static int getDicomIncomingLocalPort () {
        return mWorkstationPrefs.getDicomIncomingLocalPort();
    }

    public static String getDicomQueryLocalAETitle () {
        return mWorkstationPrefs.getDicomQueryLocalAETitle();
    }

    public static int getDicomQueryLocalPort () {
        return mWorkstationPrefs.getDicomQueryLocalPort();
    }

    public static String getDicomOutgoingLocalAETitle () {
        return mWorkstationPrefs.getDicomOutgoingLocalAETitle();
    }

    /**
     * Returns null before the workstation set exists. getCurrentUserFullName returns "" in that
     * case.
     */
    public static String getCurrentUser () {
        return mWorkstationPrefs != null ? mWorkstationPrefs.getCurrentUser() :
               null;
    }

    public static String getCurrentUserFullName () {
        return mWorkstationPrefs != null ? 
                mWorkstationPrefs.getCurrentUserFullName() : "";
    }

    public static void setWorkstationApplicationVersion (String vers) {
        if (vers != null) {
            mWorkstationPrefs.setApplicationVersion(vers);
        }
    }

    public static void setMainMonitorID (String monitorID) {
        mWorkstationPrefs.setMainMonitorID(monitorID);
    }

    public static void setHelpMonitorID (String monitorID) {
        mWorkstationPrefs.setHelpMonitorID(monitorID);
    }

    public static void setInhibitCommit (boolean inhibit) {
        mWorkstationPrefs.setInhibitCommit(inhibit);
    }

    public static void setMainWindow (Rectangle window) {
        mWorkstationPrefs.setMainWindow(window);
    }

    public static void setHelpWindow (Rectangle window) {
        mWorkstationPrefs.setHelpWindow(window);
    }

    public static void setQueryWindow (Rectangle window) {
        mWorkstationPrefs.setQueryWindow(window);
    }

    public static void setQueryCDWindow (Rectangle window) {
        mWorkstationPrefs.setQueryCDWindow(window);
    }

    public static void setQueryFolderWindow (Rectangle window) {
        mWorkstationPrefs.setQueryFolderWindow(window);
    }

    public static void setDicomDefaultDrive (String drive) {
        mWorkstationPrefs.setDicomDefaultDrive(drive);
    }

    public static void setDicomIncomingAccept (boolean accept) {
        mWorkstationPrefs.setDicomIncomingAccept(accept);
    }

    public static void setDicomIncomingLocalAETitle (String aetitle) {
        mWorkstationPrefs.setDicomIncomingLocalAETitle(aetitle);
    }

    public static void setDicomIncomingLocalPort (int port) {
        mWorkstationPrefs.setDicomIncomingLocalPort(port);
    }

    public static void setDicomQueryLocalAETitle (String aetitle) {
        mWorkstationPrefs.setDicomQueryLocalAETitle(aetitle);
    }

    public static void setDicomQueryLocalPort (int port) {
        mWorkstationPrefs.setDicomQueryLocalPort(port);
    }

    public static void setDicomOutgoingLocalAETitle (String aetitle) {
        mWorkstationPrefs.setDicomOutgoingLocalAETitle(aetitle);
    }

    /**
     * A null name returns false. If passwords are off, newUser is never dereferenced; if they are
     * on, the account must exist and its password must equal the given one. The same user,
     * compared ignoring case, returns true with nothing saved. Otherwise the outgoing user's
     * settings are exported if a user was logged in, the new name is recorded and exported, and
     * that user's set is loaded. A null current user always counts as different.
     */
    public static boolean setCurrentUser (String userName, String password) {
        boolean ok = false;
        if (userName != null) {
            String currentUser = mWorkstationPrefs.getCurrentUser();
            User newUser = getUser(userName);
            if (!OVFeatureManager.usePasswords() ||
                    newUser.getPassword().equals(password)) {
                ok = true;
            }
            if (ok == true && !userName.equalsIgnoreCase(currentUser)) {
                ok = false;

                // write this user's node to disk
                if (mUserPrefs != null && currentUser != null &&
                        currentUser.length() > 0) {
                    exportUserPrefs();
                }
                mWorkstationPrefs.setCurrentUser(userName);
                exportWorkstationPrefs();
                constructUserPrefs(userName);
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Works like setCurrentUser, but first asks the current user set through changeUser whether
     * switching is allowed. A refusal returns false with nothing saved. The new name is recorded
     * in the workstation set before the outgoing user's settings are exported.
     */
    public static boolean canChangeCurrentUser (String userName,
            String password) {
        boolean ok = false;
        if (userName != null) {
            String currentUser = mWorkstationPrefs.getCurrentUser();
            User newUser = getUser(userName);
            if (!OVFeatureManager.usePasswords() ||
                    newUser.getPassword().equals(password)) {
                ok = true;
            }
            if (ok == true && !userName.equalsIgnoreCase(currentUser)) {
                ok = false;
                if (changeUser(userName)) {
                    mWorkstationPrefs.setCurrentUser(userName);

                    // write this user's node to disk
                    if (mUserPrefs != null && currentUser != null &&
                            currentUser.length() > 0) {
                        exportUserPrefs();
                    }
                    exportWorkstationPrefs();
                    constructUserPrefs(userName);
                    ok = true;
                }
            }
        }
        return ok;
    }

    /**
     * Return the current user preferences version for checking if preferences need upgrading.
     */
    public static String getUserApplicationVersion () {
        return mUserPrefs.getApplicationVersion();
    }

    /**
     * Returns false when no user set is loaded, so the check can run before a user is chosen.
     */
    public static boolean hasSeenLicenceAgreement () {
        return mUserPrefs != null ? mUserPrefs.hasSeenLicenceAgreement() :
               false;
    }

    public static URL getXraysURL () {
        return mUserPrefs != null ? mUserPrefs.getXraysURL() : null;
    }

    public static URL getDicomURL () {
        return mUserPrefs.getDicomURL();
    }

    public static URL getWorklistStatusURL () {
        return mUserPrefs.getWorklistStatusURL();
    }

    public static URL getOutputURL () {
        return mUserPrefs.getOutputURL();
    }

    public static URL getExportURL () {
        return mUserPrefs.getExportURL();
    }

    /**
     * Returns 0 when no user set is loaded.
     */
    public static int getMeasuresPrecision () {
        return mUserPrefs != null ? mUserPrefs.getMeasuresPrecision() : 0;
    }

    public static boolean getResDPI () {
        return mUserPrefs.getResDPI();
    }

    public static int getPatientDetails () {
        return mUserPrefs.getPatientDetails();
    }

    public static boolean useDicomAsLabel () {
        return mUserPrefs.useDicomAsLabel();
    }

    public static String getNationalIDLabel () {
        return mUserPrefs.getNationalIDLabel();
    }

    public static String getDicomNationalIDLabel () {
        return mUserPrefs.getDicomNationalIDLabel();
    }

    public static boolean getDicomAutoImport () {
        return mUserPrefs.getDicomAutoImport();
    }

    public static boolean getDicomDeleteAfterImport () {
        return mUserPrefs.getDicomDeleteAfterImport();
    }

    public static DicomElementTag getDicomNationalIDField () {
        return mUserPrefs.getDicomNationalIDField();
    }

    public static boolean getSolidMeasures () {
        return mUserPrefs.getSolidMeasures();
    }

    public static boolean getStartSizeToFit () {
        return mUserPrefs.getStartSizeToFit();
    }

    public static boolean getColorDisplay () {
        return mUserPrefs.getColorDisplay();
    }

    public static boolean getAntiAlias () {
        return mUserPrefs.getAntiAlias();
    }

    public static Color getDefaultNoLayerColor () {
        return mUserPrefs.getDefaultNoLayerColor();
    }

    public static Color getDefaultScaleColor () {
        return mUserPrefs.getDefaultScaleColor();
    }

    public static Color getDefaultMeasureColor () {
        return mUserPrefs.getDefaultMeasureColor();
    }

    public static Color getDefaultTemplateColor () {
        return mUserPrefs.getDefaultTemplateColor();
    }

    public static Color getDefaultPostOpColor () {
        return mUserPrefs.getDefaultPostOpColor();
    }

    public static Color getListSelectionColor () {
        return mUserPrefs.getListSelectionColor();
    }

    public static Color getNoLayerColor () {
        return mUserPrefs.getNoLayerColor();
    }

    /**
     * The layer index is passed on without any range check here.
     */
    public static Color getLayerColor (int layer) {
        return mUserPrefs.getLayerColor(layer);
    }

    public static Color getScaleColor () {
        return mUserPrefs.getScaleColor();
    }

    public static Color getMeasureColor () {
        return mUserPrefs.getMeasureColor();
    }

    public static Color getTemplateColor () {
        return mUserPrefs.getTemplateColor();
    }

    public static Color getPostOpColor () {
        return mUserPrefs.getPostOpColor();
    }

    /**
     * Tool settings are looked up by tool name in the current user's set.
     */
    public static Properties getToolProperties (String toolName) {
        return mUserPrefs.getToolProperties(toolName);
    }

    public static boolean getAnteriorReferencing () {
        return mUserPrefs.getAnteriorReferencing();
    }

    public static int getPreferredTibAPWizard () {
        return mUserPrefs.getPreferredTibAPWizard();
    }

    /**
     * Returns a string indicating the desired start position of the toolbar.
     */
    public static String getToolBarLocation () {
        return mUserPrefs.getToolBarLocation();
    }

    public static String getBlueman () {
        return mUserPrefs.getBlueman();
    }

    public static boolean getAutoCloseOnCDImport () {
        return mUserPrefs.getAutoCloseOnCDImport();
    }

    public static boolean getAutoCloseOnFolderImport () {
        return mUserPrefs.getAutoCloseOnFolderImport();
    }

    public static boolean getAutoCloseOnRetrieve () {
        return mUserPrefs.getAutoCloseOnRetrieve();
    }

    public static boolean isPaediatricAssessmentPermitted () {
        return mUserPrefs.isPaediatricAssessmentPermitted();
    }

    public static boolean isPaediatricAssessmentEnabled () {
        return mUserPrefs.isPaediatricAssessmentEnabled();
    }

    public static boolean isPostOpEnabled () {
        return mUserPrefs.isPostOpEnabled();
    }


    public static boolean isPostOpPermitted () {
        return mUserPrefs.isPostOpPermitted();
    }

    public static boolean isTraumaPermitted () {
        return mUserPrefs.isTraumaPermitted();
    }

    public static boolean isTraumaEnabled () {
        return mUserPrefs.isTraumaEnabled();
    }

    public static boolean isExportDrawingInColor () {
        return mUserPrefs.isExportDrawingInColor();
    }

    public static ProsthesisItemList getPreferredProsthesisList () {
        return mUserPrefs.getPreferredProsthesisList();
    }

    public static int getWorkflowMode () {
        return mUserPrefs.getWorkflowMode();
    }

    public static boolean showAdvancedTemplateSelector () {
        return mUserPrefs.showAdvancedTemplateSelector();
    }

    public static boolean isShowRulersEnabled () {
        return mUserPrefs.isShowRulersEnabled();
    }

    public static ProsthesisItemList getPreferredProsthesisListForProcedure (String procedureName) {
        return mUserPrefs.getPreferredProsthesisListForProcedure(procedureName);
    }

    public static ProsthesisItem getPreferredProsthesis (String prosthesisName) {
        return mUserPrefs.getPreferredProsthesis(prosthesisName);
    }

    public static String getProsthesisCustomSetting (String prosthesisID,
            String settingID) {
        return mUserPrefs.getProsthesisCustomSetting(prosthesisID, settingID);
    }

    /**
     * A null version is ignored, so the stored value stays unchanged.
     */
    public static void setUserApplicationVersion (String vers) {
        if (vers != null) {
            mUserPrefs.setApplicationVersion(vers);
        }
    }

    /**
     * The current user set alone decides whether the switch is allowed.
     */
    public static boolean changeUser (String newUser) {
        return mUserPrefs.changeUser(newUser);
    }

    public static void seenLicenceAgreement () {
        mUserPrefs.seenLicenceAgreement();
    }

    public static void setXraysURL (URL url) {
        mUserPrefs.setXraysURL(url);
    }

    public static void setXraysURL (String url) {
        mUserPrefs.setXraysURL(url);
    }

    public static void setDicomURL (URL url) {
        mUserPrefs.setDicomURL(url);
    }

    public static void setDicomURL (String url) {
        mUserPrefs.setDicomURL(url);
    }

    public static void setWorklistStatusURL (URL url) {
        mUserPrefs.setWorklistStatusURL(url);
    }

    public static void setWorklistStatusURL (String url) {
        mUserPrefs.setWorklistStatusURL(url);
    }

    public static void setOutputURL (URL url) {
        mUserPrefs.setOutputURL(url);
    }

    public static void setExportURL (URL url) {
        mUserPrefs.setExportURL(url);
    }

    public static void setMeasuresPrecision (int prec) {
        mUserPrefs.setMeasuresPrecision(prec);
    }

    public static void setResDPI (boolean dpi) {
        mUserPrefs.setResDPI(dpi);
    }

    public static void setPatientDetails (int details) {
        mUserPrefs.setPatientDetails(details);
    }

    public static void setDicomAsLabel (boolean use) {
        mUserPrefs.setDicomAsLabel(use);
    }

    public static void setNationalIDLabel (String label) {
        mUserPrefs.setNationalIDLabel(label);
    }

    public static void setDicomAutoImport (boolean imp) {
        mUserPrefs.setDicomAutoImport(imp);
    }

    public static void setDicomDeleteAfterImport (boolean del) {
        mUserPrefs.setDicomDeleteAfterImport(del);
    }

    public static void setDicomNationalIDField (DicomElementTag dicomTag) {
        mUserPrefs.setDicomNationalIDField(dicomTag);
    }

    public static void setSolidMeasures (boolean solid) {
        mUserPrefs.setSolidMeasures(solid);
    }

    public static void setStartSizeToFit (boolean stf) {
        mUserPrefs.setStartSizeToFit(stf);
    }

    public static void setColorDisplay (boolean color) {
        mUserPrefs.setColorDisplay(color);
    }

    public static void setAntiAlias (boolean anti) {
        mUserPrefs.setAntiAlias(anti);
    }

    public static void setNoLayerColor (Color color) {
        mUserPrefs.setNoLayerColor(color);
    }

    public static void setScaleColor (Color color) {
        mUserPrefs.setScaleColor(color);
    }

    public static void setMeasureColor (Color color) {
        mUserPrefs.setMeasureColor(color);
    }

    public static void setTemplateColor (Color color) {
        mUserPrefs.setTemplateColor(color);
    }

    public static void setPostOpColor (Color color) {
        mUserPrefs.setPostOpColor(color);
    }

    public static void setToolProperties (ToolProperties properties) {
        mUserPrefs.setToolProperties(properties);
    }

    /**
     * Set the desired start position of the toolbar.
     */
    public static void setToolBarLocation (String location) {
        mUserPrefs.setToolBarLocation(location);
    }

    public static void setBlueman (String blueman) {
        mUserPrefs.setBlueman(blueman);
    }

    public static void setAutoCloseOnCDImport (boolean autoClose) {
        mUserPrefs.setAutoCloseOnCDImport(autoClose);
    }

    public static void setAutoCloseOnFolderImport (boolean autoClose) {
        mUserPrefs.setAutoCloseOnFolderImport(autoClose);
    }

    public static void setAutoCloseOnRetrieve (boolean autoClose) {
        mUserPrefs.setAutoCloseOnRetrieve(autoClose);
    }

    public static void setPaediatricAssessmentEnabled (boolean enabled) {
        mUserPrefs.setPaediatricAssessmentEnabled(enabled);
    }

    public static void setTraumaEnabled (boolean enabled) {
        mUserPrefs.setTraumaEnabled(enabled);
    }

    public static void setPostOpEnabled (boolean enabled) {
        mUserPrefs.setPostOpEnabled(enabled);
    }

    public static void setDefaultImageResMM (double res) {
        mUserPrefs.setDefaultImageResMM(res);
    }

    public static void setXraySourceHeightCM (double height) {
        mUserPrefs.setXraySourceHeightCM(height);
    }

    public static void setExportDrawingInColor (boolean isColor) {
        mUserPrefs.setExportDrawingInColor(isColor);
    }

    public static void setWorkflowMode (int mode) {
        mUserPrefs.setWorkflowMode(mode);
    }

    public static void setAdvancedTemplateSelector (boolean enabled) {
        mUserPrefs.setAdvancedTemplateSelector(enabled);
    }

    public static void setShowRulersEnabled (boolean enabled) {
        mUserPrefs.setShowRulersEnabled(enabled);
    }

    public static void setAnteriorReferencing (boolean ant) {
        mUserPrefs.setAnteriorReferencing(ant);
    }

    public static void setPreferredTibAPWizard (int wiz) {
        mUserPrefs.setPreferredTibAPWizard(wiz);
    }

    public static void setPreferredProsthesis (Prosthesis prosthesis) {
        mUserPrefs.setPreferredProsthesis(prosthesis);
    }

    public static void setProsthesisCustomSetting (String prosthesisID,
            String settingID, String setting) {
        mUserPrefs.setProsthesisCustomSetting(prosthesisID, settingID, setting);
    }

    public static int getDataDumpStyle () {
        return mUserPrefs.getDataDumpStyle();
    }

    public static void setDataDumpStyle (int style) {
        mUserPrefs.setDataDumpStyle(style);
    }

    public static Scenario getCurrentScenario () {
        return mUserPrefs.getCurrentScenario();
    }

    public static Scenario getScenario (String scenarioName) {
        return mUserPrefs.getScenario(scenarioName);
    }

    public static Iterator getScenarios () {
        return mUserPrefs.getScenarios();
    }

    /**
     * Looks up the scenario by name first. The lookup result, whatever it is for an unknown name,
     * is passed on unchanged.
     */
    public static void setCurrentScenario (String scenarioName) {
        mUserPrefs.setCurrentScenario(getScenario(scenarioName));
    }

    public static void setCurrentScenario (Scenario scenario) {
        mUserPrefs.setCurrentScenario(scenario);
    }

    public static boolean copyScenario (String scenarioName,
            String newScenarioName) {
        return mUserPrefs.copyScenario(scenarioName, newScenarioName);
    }

    /**
     * Uses the current scenario's name as the copy source. It throws NullPointerException if
     * getCurrentScenario returns null.
     */
    public static boolean copyCurrentScenario (String scenarioName) {
        return mUserPrefs.copyScenario(getCurrentScenario().getScenarioName(),
                scenarioName);
    }

    public static boolean renameScenario (String scenarioName,
            String newScenarioName) {
        return mUserPrefs.renameScenario(scenarioName, newScenarioName);
    }

    /**
     * Renames whichever scenario is current. It needs a non-null current scenario, just like
     * copyCurrentScenario.
     */
    public static boolean renameCurrentScenario (String scenarioName) {
        return mUserPrefs.renameScenario(getCurrentScenario().getScenarioName(),
                scenarioName);
    }

    public static boolean deleteScenario (String scenarioName) {
        return mUserPrefs.deleteScenario(scenarioName);
    }

    public static boolean updateScenarios (Vector scenarios) {
        return mUserPrefs.updateScenarios(scenarios);
    }

    /**
     * Returns null when no user set is loaded, and setWarningsPrefs then does nothing.
     */
    public static Vector getWarningsPrefs () {
        return mUserPrefs != null ? mUserPrefs.getWarningsPrefs() : null;
    }

    public static void setWarningsPrefs (Vector warnings) {
        if (mUserPrefs != null) {
            mUserPrefs.setWarningsPrefs(warnings);
        }
    }

    public static User getUser (String name) {
        return getUser(name, false);
    }

    /**
     * With reload true, the accounts are rebuilt from storage, notifying their listeners, and
     * synced before the lookup. Otherwise the in-memory accounts are searched.
     */
    public static User getUser (String name, boolean reload) {
        if (reload) {
            constructUserAccountsPrefs();
            mUserAccounts.sync();
        }
        return mUserAccounts.getUser(name);
    }

    /**
     * Returns 0 when the accounts set has not been built.
     */
    public static int getNumberOfUsers () {
        return mUserAccounts != null ? mUserAccounts.getNumberOfUsers() : 0;
    }

    public static Vector getUserNames () {
        return mUserAccounts.getUserNames();
    }

    public static void setUser (User user) {
        mUserAccounts.setUser(user);
    }

    public static void clearUsers () {
        mUserAccounts.clearUsers();
    }

    /**
     * These accessors read the user list kept in the system set, which is separate from the
     * UserAccountsPrefs accounts used by getUser.
     */
    public static User oldGetUser (String name) {
        return mSystemPrefs.getUser(name);
    }

    public static int oldGetNumberOfUsers () {
        return mSystemPrefs != null ? mSystemPrefs.getNumberOfUsers() : 0;
    }

    public static Vector oldGetUserNames () {
        return mSystemPrefs.getUserNames();
    }

    public static Vector oldGetUsers () {
        return mSystemPrefs.getUsers();
    }

    public static void oldClearUsers () {
        mSystemPrefs.clearUsers();
    }

    /**
     * Copies the contents of the old preference node into a sibling node with the new name, removing the old node if move is true.
     */
    public static Preferences copyPreferenceNode (Preferences oldPreferences,
                                                  String newNodeName,
                                                  boolean move) {
        // When the name already matches, the old node is returned and nothing is copied. Otherwise
        // the new node is a sibling under the same parent. The old node must therefore not be a
        // root, whose parent is null.
        Preferences newPreferences = oldPreferences;
        if (!oldPreferences.name().equals(newNodeName)) {
            newPreferences = oldPreferences.parent().node(newNodeName);
            copyNode(oldPreferences, newPreferences);
            if (move) {
                try {
                    // If removal fails, the old node is kept, and the caller still gets the new
                    // copy.
                    oldPreferences.removeNode();
                } catch (BackingStoreException ex) {
                    // keep old node
                }
            }
        }
        return newPreferences;
    }

    /**
     * Copies depth first, children before the node's own keys. Every value is copied as its string
     * form, with "" for a key that disappears. Keys already in the target node are left in place.
     * A storage failure stops the copy only for the node where it occurs, because each recursive
     * call catches its own exception.
     */
    private static void copyNode (Preferences oldPreferences,
                                  Preferences newPreferences) {
        try {
            String[] nodes;

            nodes = oldPreferences.childrenNames();
            for (int i = 0; i < nodes.length; i++) {
                copyNode(oldPreferences.node(nodes[i]),
                                             newPreferences.node(nodes[i]));
            }

            String[] keys = oldPreferences.keys();
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                String value = oldPreferences.get(keys[i], "");

                newPreferences.put(key, value);
            }
        } catch (BackingStoreException ex) {
            // ignored
        }
    }

    /**
     * Each construct method replaces the set with a new object over the current root, imports
     * stored values, then notifies listeners whether or not anything changed.
     */
    private static void constructServerPrefs () {
        mServerPrefs = new ServerPreferences(mPrefsRoot);
        mServerPrefs.importPrefs();
        notifyChanges(SERVER_PREFS);
    }

    private static void constructWorkstationPrefs () {
        mWorkstationPrefs = new WorkstationPreferences(mPrefsRoot);
        mWorkstationPrefs.importPrefs();
        notifyChanges(WORKSTATION_PREFS);
    }

    private static void constructSystemPrefs () {
        mSystemPrefs = new SystemPreferences(mPrefsRoot);
        mSystemPrefs.importPrefs();

        // There may be old DICOM configuation in workstation prefs
        if (!mSystemPrefs.getDicomPrefsSystem()) {
            constructSystemDicomPrefs();
        }
        notifyChanges(SYSTEM_PREFS);
    }

    /**
     * The user set is keyed by the given user name under the shared root.
     */
    private static void constructUserPrefs (String userName) {
        mUserPrefs = new UserPreferences(mPrefsRoot, userName);
        mUserPrefs.importPrefs();
        notifyChanges(USER_PREFS);
    }

    private static void constructUserAccountsPrefs () {
        mUserAccounts = new UserAccountsPrefs(mPrefsRoot);
        mUserAccounts.importPrefs();
        notifyChanges(USER_ACCOUNTS_PREFS);
    }

    /**
     * Copies the DICOM settings from the workstation preferences into the system preferences.
     */
    private static void constructSystemDicomPrefs () {

        // Copies each query and outgoing DICOM setting one by one from the workstation set, then
        // sets the flag. That makes constructSystemPrefs skip this copy from then on.
        mSystemPrefs.setDicomQueryFilterType(mWorkstationPrefs.getDicomQueryFilterType());
        mSystemPrefs.setDicomQueryCustomFilter(mWorkstationPrefs.getDicomQueryCustomFilter());
        mSystemPrefs.setDicomQueryModel(mWorkstationPrefs.getDicomQueryModel());
        mSystemPrefs.setDicomQueryNameWildcarding(mWorkstationPrefs.getDicomQueryNameWildcarding());
        mSystemPrefs.setDicomQueryUseCMove(mWorkstationPrefs.getDicomQueryUseCMove());
        mSystemPrefs.setDicomQueryRemoteAETitle(mWorkstationPrefs.getDicomQueryRemoteAETitle());
        mSystemPrefs.setDicomQueryRemoteIP(mWorkstationPrefs.getDicomQueryRemoteIP());
        mSystemPrefs.setDicomQueryRemotePort(mWorkstationPrefs.getDicomQueryRemotePort());
        mSystemPrefs.setDicomOutgoingSaveLocal(mWorkstationPrefs.getDicomOutgoingSaveLocal());
        mSystemPrefs.setDicomOutgoingCommitLocal(mWorkstationPrefs.getDicomOutgoingCommitLocal());
        mSystemPrefs.setDicomOutgoingCompress(mWorkstationPrefs.getDicomOutgoingCompress());
        mSystemPrefs.setDicomOutgoingRemoteAETitle(mWorkstationPrefs.getDicomOutgoingRemoteAETitle());
        mSystemPrefs.setDicomOutgoingRemoteIP(mWorkstationPrefs.getDicomOutgoingRemoteIP());
        mSystemPrefs.setDicomOutgoingRemotePort(mWorkstationPrefs.getDicomOutgoingRemotePort());
        mSystemPrefs.setDicomPrefsSystem(true);
    }

    /**
     * A failed export raises a warning naming the path reported by RemoteServices. Listeners are
     * notified whether the export succeeded or failed.
     */
    private static void exportServerPrefs () {
        if (mServerPrefs != null && !mServerPrefs.exportPrefs()) {
            ValidationManager.getManager().createWarning(ValidationManager.FILE_SAVING_ERROR_SERVER,
                    RemoteServices.getServerPreferencesPath());
        }
        notifyChanges(SERVER_PREFS);
    }

    private static void exportSystemPrefs () {
        if (mSystemPrefs != null && !mSystemPrefs.exportPrefs()) {
            ValidationManager.getManager().createWarning(ValidationManager.FILE_SAVING_ERROR_SYSTEM,
                    RemoteServices.getSystemPreferencesPath());
        }
        notifyChanges(SYSTEM_PREFS);
    }

    private static void exportUserAccountsPrefs () {
        if (mUserAccounts != null && !mUserAccounts.exportPrefs()) {
            ValidationManager.getManager().createWarning(ValidationManager.FILE_SAVING_ERROR_SYSTEM,
                    RemoteServices.getUserAccountsPreferencesPath());
        }
        notifyChanges(USER_ACCOUNTS_PREFS);
    }

    private static void exportWorkstationPrefs () {
        if (mWorkstationPrefs != null && !mWorkstationPrefs.exportPrefs()) {
            ValidationManager.getManager().createWarning(ValidationManager.FILE_SAVING_ERROR_WORKSTATION,
                    RemoteServices.getWorkstationPreferencesPath());
        }
        notifyChanges(WORKSTATION_PREFS);
    }

    private static void exportUserPrefs () {
        // Exports nothing and raises no warning when no user set is loaded, but listeners are
        // still notified.
        if (mUserPrefs != null && !mUserPrefs.exportPrefs()) {
            ValidationManager.getManager().createWarning(ValidationManager.FILE_SAVING_ERROR_USERS,
                    RemoteServices.getUserPreferencesPath());
        }
        notifyChanges(USER_PREFS);
    }

    /**
     * Reads the servlet and network server locations from the remote server preferences into the temporary locations.
     */
    static final boolean readPrefs () {
        // Reads exactly two String objects in fixed order: servlet server first, then network
        // server. The filter accepts java.lang.String and rejects every other class. Both fields
        // are assigned only after both reads succeed. Any exception, including a rejected class or
        // a null stream, returns false and leaves the fields unchanged.
        boolean read = false;
        String srvlServer = "";
        String netServer = "";
        ObjectInputStream serverStream = null;
        try {
            serverStream = RemoteServices.inServerPrefs();
            serverStream.setObjectInputFilter(
                    ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
            srvlServer = (String) serverStream.readObject();
            netServer = (String) serverStream.readObject();
            mHttpTemporaryLocation = srvlServer;
            mNfsTemporaryLocation = netServer;
            read = true;
        } catch (Exception e) {
        } finally {
            // The stream is closed on every path, and a failure to close does not change the
            // result.
            if (serverStream != null) {
                try {
                    serverStream.close();
                } catch (Exception ex) {
                    // Don't care.
                }
            }
        }
        return read;
    }

    /**
     * Replaces every '/' with '_', so "a/b/c" becomes "a_b_c". Null passes through. In
     * java.util.prefs, '/' separates the names in a node path.
     */
    public static String cleanString (String string2Clean) {
        if (string2Clean != null) {
            string2Clean = string2Clean.replace('/', '_');
        }
        return string2Clean;
    }

    /**
     * Called synchronously from notifyChanges whenever a set it was registered for is constructed,
     * exported or reset.
     */
    public interface OVPreferencesChangedListener {        
        /**
         * Fired when preferences have changed.
         */
        public void prefsChanged();
    }

    /**
     * These lists are static and created when the class loads, so listeners can register before
     * the constructor runs. releasePrefs does not clear them.
     */
    private static transient Vector mServerPrefsChangedListeners = new Vector();

    private static transient Vector mSystemPrefsChangedListeners = new Vector();

    private static transient Vector mWorkstationPrefsChangedListeners = new Vector();

    private static transient Vector mUserPrefsChangedListeners = new Vector();

    private static transient Vector mUserAccountsChangedListeners = new Vector();

}
