/*
 * Loads and validates the installed license file, derives a license type code from its host id and
 * permanence, applies the licensed and demo feature sets, and sets up a lease plus a usage tracker
 * for the chosen type. checkLicense(RemoteResource, boolean) clears all state, parses LicenseFile
 * and LicensedEntries, and notifies observers before and after the load. Later, checkLease and
 * updateLease re-evaluate the lease through checkLeases, which keeps its status in mLeaseOK and
 * turns failures into log lines and warnings. Warnings collect in a buffer that getWarnings hands
 * over and empties. getManager returns the instance the application shares, while installLicense
 * validates a candidate on a separate instance before copying it over the installed file and
 * reloading the shared one.
 */
package com.dranora.license;

import com.dranora.env.SupportCodes;
import com.dranora.env.SystemMonitor;
import com.dranora.license.entry.LicenseFeature;
import com.dranora.license.entry.LicensedEntries;
import com.dranora.license.lease.BlankLease;
import com.dranora.license.lease.ConcurrentLease;
import com.dranora.license.lease.LeaseTracker;
import com.dranora.license.lease.LicenseLease;
import com.dranora.license.lease.UserLease;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.feature.OVFeatureSet_DEM;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.util.DebugUtils;
import com.dranora.util.ValidityDate;

import java.util.Observable;
import java.util.Observer;

public class LicenseManager implements SupportCodes, LicenseConstants {

    /**
     * Supplies the user-facing warning texts and localized license type names; some keys take an
     * argument array that is filled into the message, such as the bracketed support code.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.license.ResBundle");

    /**
     * Keys under which OVFeatureManager records the two feature sets, so a full check can revert
     * exactly these sets before applying new ones.
     */
    private final static String LICENSE_FEATURESET_KEY = "LICENSE";
    private final static String DEMO_FEATURESET_KEY = "DEMO";
    // Singleton
    private static LicenseManager mLicenseManager = null;
    // Prefixed to log messages, e.g. to mark the installation process.
    private String mLogPrefix = "";
    /**
     * Created as a LicenseUpdateNotifier, whose notifyObservers marks the state as changed, so
     * every notifyObservers call here reaches the registered observers.
     */
    private Observable mObs;
    // Value given to mIsRegistered when a license is loaded.
    private static boolean mCheckUsers = true;
    /**
     * Set when a load starts and cleared at the start of every checkLicense call.
     */
    private LicenseFile mLicenseFile = null;
    /**
     * checkLicense sets this to null when validation fails or no build feature is present, so
     * isLicenseLoaded and the getters then treat the manager as unloaded.
     */
    private LicensedEntries mLicense = null;
    // Collected warnings, cleared when read.
    private StringBuffer mWarnings;
    /**
     * Replaced only by a full check; the previous lease is removed with removeLease(0, 0) before a
     * new one is built.
     */
    private LicenseLease mLicenseLease;
    /**
     * Reset to true at the start of each check and set to mCheckUsers once a license is loaded.
     */
    private boolean mIsRegistered;
    /**
     * Last lease status. It is 111 after construction and after each license check; checkLeases
     * recomputes it only when it is 111, 113 or 103, and otherwise reports the stored value again.
     */
    private int mLeaseOK;
    /**
     * Decides when checkLease does any work. It is created and registered with SystemMonitor only
     * by a full check and is unregistered when the next check starts.
     */
    private LeaseTracker mUsageTracker;

    /**
     * Private, so outside callers use getManager; installLicense builds a second instance directly
     * to test a candidate without disturbing the shared one.
     */
    private LicenseManager(String logPrefix) {
        this.mWarnings = new StringBuffer();
        this.mLicenseLease = null;
        this.mIsRegistered = true;
        this.mLeaseOK = 111;
        this.mUsageTracker = null;

        this.mLogPrefix = logPrefix;
        mObs = new LicenseUpdateNotifier();
    }

    /**
     * Creates the shared instance lazily with an empty log prefix; it has no license loaded until
     * checkLicense is called on it.
     */
    public static LicenseManager getManager() {
        if (mLicenseManager == null) {
            mLicenseManager = new LicenseManager("");
        }
        return mLicenseManager;
    }


    /**
     * Install a new license IFF it is valid.
     * Backup current license file before copying.
     * @param remoteResource
     * @return error message.(includes the license status.)
     */
    public static StringBuffer installLicense(RemoteResource remoteResource) {
        StringBuffer warnings = new StringBuffer();

        // A separate manager with the INSTALL prefix and fullCheck false, so checking the
        // candidate never reverts feature sets or touches the shared lease. mCheckUsers is static,
        // so this instance reads the same setting as the shared one.
        LicenseManager tmpLicenseManager = new LicenseManager("INSTALL: ");
        if (tmpLicenseManager.checkLicense(remoteResource, false)) {
            RemoteResource target = RemoteServices.getLicenseFile();
            // The installed file is backed up before it is overwritten by the copy below.
            target.createBackup(true);
            if (target.copyFrom(remoteResource)) {
                // Full reload of the shared manager, so its feature sets, lease and tracker follow
                // the new file before the type string is read.
                getManager().checkLicense();
                String expString = "New License Installed: " + getLicenseTypeString() + ".";
                // The expiry date is appended only for non-permanent licenses, giving for example
                // "New License Installed: Temporary license.(date)".
                if (!getManager().isPermanent()) {
                    ValidityDate tmp = getManager().getExpirationDate();
                    if (tmp != null) {
                        expString += "(" + tmp + ")";
                    }
                }
                Log.getUsageLog().println(expString);
            } else {
                Log.getUsageLog().println("New License Installed: License not installed.");
                warnings.append(mResBundle.getString("unable_to_copy_license"));
            }
        } else { // notify warnings
            Log.getUsageLog().println("New License Installed: License not installed.");
            // Candidate failed: its warnings are returned and the installed file and shared
            // manager stay as they were.
            warnings = tmpLicenseManager.getWarnings();
        }
        return warnings;
    }

    /**
     *
     * @param logMessage */
    public void logMessage(String logMessage) {
        // The prefix separates messages of the temporary install manager ("INSTALL: ...") from
        // those of the shared one.
        Log.getErrorLog().println(mLogPrefix + logMessage);
    }

    public boolean getCheckUsers() {
        return mCheckUsers;
    }

    /**
     * mCheckUsers is static, so this changes the value for every instance, and it takes effect on
     * the next license load.
     */
    public void setCheckUsers(boolean checkUsers) {
        mCheckUsers = checkUsers;
    }

    /**
     * Reloads the installed license file
     * @return true when a license is loaded */
    public boolean checkLicense() {
        // A full check, so feature sets are reverted and re-applied and the lease is rebuilt.
        return checkLicense(true);
    }

    /**
     * @return true if the user is registered
     */
    public boolean isUserLicensed() {
        // Also true when no license is loaded, since each check resets it to true before loading.
        return mIsRegistered;
    }

    /**
     * This will check the leases in more detail
     * @return the lease status */

    public int checkLease() {
        // Returned unchanged when the tracker says no check is due; in that case mLeaseOK is not
        // touched.
        int leaseStatus = 111;

        boolean checkerTimeUp = mUsageTracker.isCheckingTimeUp();
        boolean notifyTimeUp = mUsageTracker.isNotificationTimeUp();
        // Do full check when checking time is up
        if (checkerTimeUp && !notifyTimeUp) {
            DebugUtils.println("Licence", "LicenseLease Check\t\t" + mUsageTracker.toString());
            leaseStatus = checkLeases(true);
        }
        // Then just check the lease when notification time is up
        else if (checkerTimeUp && notifyTimeUp) {
            DebugUtils.println("Licence", "LicenseLease Check (notify)\t\t" + mUsageTracker.toString());
            leaseStatus = checkLeases(false);
        }
        else {
            DebugUtils.println("Licence", "LicenseLease Wait\t\t" + mUsageTracker.toString());
        }

        return leaseStatus;
    }

    /**
     * Forces a lease update now, whatever the tracker timing says.
     */
    public int updateLease() {
        return checkLeases(true);
    }

    /**
     * Recomputes the lease status when allowed, stores it in mLeaseOK, adds a log line and a
     * warning for any failing status, and returns that status.
     */
    private int checkLeases(boolean update) {

        // If the lease is in use then just reset the tracker. Otherwise recompute the status.
        if (mLeaseOK == 112) {
            // An in-use status is never recomputed here; only the timer restarts, so the status
            // and its warning repeat until the next checkLicense resets mLeaseOK.
            mUsageTracker.resetTimer();
        }
        else if ((mLeaseOK == 111) || (mLeaseOK == 113) || (mLeaseOK == 103)) {
            // Starts from 101 so that a missing or invalid license, or a missing lease, is
            // reported as "License not valid".
            mLeaseOK = 101;
            if ((mLicense != null) && mLicense.isValid(false) && (mLicenseLease != null)) {
                // IF the update method then update the LeaseFile, otherwise just check it
                if (update) {
                    // The timer is restarted before the write so the next interval counts from
                    // this update.
                    mUsageTracker.resetTimer();
                    mLeaseOK = mLicenseLease.updateLease();
                }
                else {
                    mLeaseOK = mLicenseLease.checkLease();
                }
            }
        }

        // 102 and 101 are not in the recompute list above, so once stored they are reported on
        // every later call; 111 and any unknown code produce no warning.
        switch (mLeaseOK) {
        default:
        case 111:
            break;
        case 101:
            logMessage("LicenseManager.checkLeases() License not valid.");
            addWarnings(mResBundle.getString("lease_error_license",
                                             new Object[] {"[LICLEASE]"}));
            break;
        case 103:
            logMessage("LicenseManager.checkLeases() Lease lock error.");
            addWarnings(mResBundle.getString("lease_error_lock",
                                             new Object[] {"[LICLEASE]"}));
            break;
        case 102:
            logMessage("LicenseManager.checkLeases() Lease write error.");
            addWarnings(mResBundle.getString("lease_error_write",
                                             new Object[] {"[LICLEASE]"}));
            break;
        case 112:
            // The in-use message depends on the type: the two concurrent types (1103 and 1204)
            // report that all leases are allocated, and the others report that the user's own
            // lease is in use.
            switch(getLicenseType()) {
            case 1103:
            case 1204:
                logMessage("LicenseManager.checkLeases() All leases are allocated.");
                addWarnings(mResBundle.getString("lease_error_allocated",
                                                 new Object[] {"[LICLEASE]"}));
                break;
            default:
                logMessage("LicenseManager.checkLeases() Your lease is in use.");
                addWarnings(mResBundle.getString("lease_error_inuse",
                                                 new Object[] {"[LICLEASE]"}));
                break;
            }
            break;
        case 113:
            logMessage("LicenseManager.checkLeases() Your lease is stale.");
            addWarnings(mResBundle.getString("lease_error_stale",
                                             new Object[] {"[LICLEASE]"}));
            break;
        }
        return mLeaseOK;
    }

    /**
     * Asks the lease only when the status is 111, 113 or 103; with no lease or any other status it
     * returns -99999.
     */
    public int getSecondsToExpire() {
        // Default to just being invalid;
        int leaseTime = -99999;
        if (mLicenseLease != null) {
            if ((mLeaseOK == 111) || (mLeaseOK == 113) || (mLeaseOK == 103)) {
                leaseTime = mLicenseLease.getSecondsToExpire();
            }
        }
        return leaseTime;
    }

    /** Get the license type from the host id and whether the license is permanent.
     * @return 1000 when no license is loaded, otherwise the type code
     */
    public int getLicenseType() {
        // Exact matches for "DEMO" and "ANY" are tried first, then prefixes. For example, host id
        // "USR..." on a permanent license gives 1203. A loaded license whose host id matches none
        // of these keeps 1000, and "DEMO" gives 1001 whatever its permanence.
        int licenseType = 1000;

        if (isLicenseLoaded()) {
            String hostidStr = getBuildFeature().getHostIdString();
            boolean isPermanent = getBuildFeature().isPermanent();

            if ("DEMO".equals(hostidStr)) {
                licenseType = 1001;
            }
            else if ("ANY".equals(hostidStr)) {
                if (!isPermanent) {
                    licenseType = 1002;
                }
                else {
                    licenseType = 1201;
                }
            }
            else if (hostidStr.startsWith("WS")) {
                if (!isPermanent) {
                    licenseType = 1101;
                }
                else {
                    licenseType = 1202;
                }
            }
            else if (hostidStr.startsWith("USR")) {
                if (!isPermanent) {
                    licenseType = 1102;
                }
                else {
                    licenseType = 1203;
                }
            }
            else if (hostidStr.startsWith("CONC")) {
                if (!isPermanent) {
                    licenseType = 1103;
                }
                else {
                    licenseType = 1204;
                }
            }
            else if (hostidStr.startsWith("SVR")) {
                if (!isPermanent) {
                    licenseType = 1104;
                }
                else {
                    licenseType = 1205;
                }
            }
        }
        return licenseType;
    }

    /**
     * English names, used in the usage log by installLicense; 1000 and any unmatched code give
     * "License File not valid".
     */
    public static String getLicenseTypeString() {
        String licenseType = "";
        switch (getManager().getLicenseType()) {
        case 1001:
            licenseType = "Demonstration license";      break;
        case 1002:
            licenseType = "Temporary license";  break;
        case 1101:
            licenseType = "Timebaised workstation license";     break;
        case 1102:
            licenseType = "Timebaised user license";    break;
        case 1103:
            licenseType = "Timebaised concurrent license";      break;
        case 1104:
            licenseType = "Timebaised site license";    break;
        case 1201:
            licenseType = "Permanent license";          break;
        case 1202:
            licenseType = "Permanent workstation license";      break;
        case 1203:
            licenseType = "Permanent user license";     break;
        case 1204:
            licenseType = "Permanent concurrent license";       break;
        case 1205:
            licenseType = "Permanent site license";             break;
        default:
            licenseType = "License File not valid";
            break;
        }
        return licenseType;
    }

    /**
     * Localized names; both concurrent types fill in the concurrent count from OVFeatureManager.
     */
    public static String getLicenseTypeI18NString() {
        String licenseType = "";
        switch (getManager().getLicenseType()) {
        case 1001:
            licenseType = mResBundle.getString("license_demo");                 break;
        case 1002:
            licenseType = mResBundle.getString("license_temporary");    break;
        case 1101:
            licenseType = mResBundle.getString("license_timebaised_work");      break;
        case 1102:
            licenseType = mResBundle.getString("license_timebaised_user");      break;
        case 1103:
            licenseType = mResBundle.getString("license_timebaised_concurrent",
                                               new Object[] { OVFeatureManager.getFlexConcurrentCount() + "" });
            break;
        case 1104:
            licenseType = mResBundle.getString("license_timebaised_site");      break;
        case 1201:
            licenseType = mResBundle.getString("license_permanent");            break;
        case 1202:
            licenseType = mResBundle.getString("license_permanent_work");       break;
        case 1203:
            licenseType = mResBundle.getString("license_permanent_user");       break;
        case 1204:
            licenseType = mResBundle.getString("license_permanent_concurrent",
                                               new Object[] { OVFeatureManager.getFlexConcurrentCount() + "" });
            break;
        case 1205:
            licenseType = mResBundle.getString("license_permanent_site");       break;
        default:
            licenseType = mResBundle.getString("license_file_not_valid");
            break;
        }
        return licenseType;
    }

    /**
     *  Resets the warnings after returning them
     * @return the collected warnings */
    public StringBuffer getWarnings() {
        // Swaps in a fresh buffer, so each warning is returned once and the caller owns the
        // returned buffer.
        StringBuffer tmpWarnings = mWarnings;
        mWarnings = new StringBuffer();
        return tmpWarnings;
    }

    public boolean isPermanent() {
        // False when no license is loaded, so callers such as installLicense then treat the
        // license as expiring.
        if (isLicenseLoaded()) {
            return getBuildFeature().isPermanent();
        }
        return false;
    }

    public String getInstitutionName() {
        // The getters below return an empty string when no license is loaded; getDranoRaFeatures
        // returns null instead.
        String id = "";
        if (isLicenseLoaded()) {
            id = getBuildFeature().getNotice();
        }
        return id;
    }

    public String getIssuerName() {
        String id = "";
        if (isLicenseLoaded()) {
            id = getBuildFeature().getIssuer();
        }
        return id;
    }

    public String getHostIDString() {
        String hostID = "";
        if (isLicenseLoaded()) {
            hostID = getBuildFeature().getHostIdString();
        }
        return hostID;
    }

    public String getSerialNumber() {
        String id = "";
        if (isLicenseLoaded()) {
            id = getBuildFeature().getSerialNumber();
        }
        return id;
    }

    public String getDranoRaFeatures() {
        String id = null;
        if (isLicenseLoaded()) {
            id = mLicense.getDranoRaFeatures();
        }
        return id;
    }

    public ValidityDate getExpirationDate() {
        ValidityDate id = null;
        // Unlike the other getters, this checks only that mLicense is set, not that a build
        // feature is present.
        if (mLicense != null) {
            id = mLicense.getLicenseExpiryDate();
        }
        return id;
    }

    public ValidityDate getMaintenanceExpiryDate() {
        ValidityDate id = null;
        if (isLicenseLoaded()) {
            id = mLicense.getMaintenanceExpiryDate();
        }
        return id;
    }

    public boolean isLicenseLoaded() {
        // A license counts as loaded only when its entries include a build feature; most getters
        // rely on this check.
        return (mLicense != null) && (mLicense.getBuildFeatures() != null);
    }

    public LicenseFile getLicenseFile() {
        return mLicenseFile;
    }

    /**  Remove the lease of the shared manager
     *
     * @param persistentTime
     * @return true if no problems were found */
    public static boolean dispose(int persistentTime) {
        // True when there is no lease; otherwise true only when removeLease returns 111. The lease
        // reference itself is kept.
        boolean disposeState = true;
        if (getManager().mLicenseLease != null) {
            int res = getManager().mLicenseLease.removeLease(persistentTime, 12);
            disposeState = (res == 111);
        }
        return disposeState;
    }

    /**
     * Null when nothing is loaded; callers test isLicenseLoaded before dereferencing it.
     */
    private LicenseFeature getBuildFeature() {
        LicenseFeature feature = null;
        if (isLicenseLoaded()) {
            feature = mLicense.getBuildFeatures();
        }

        return feature;
    }

    private boolean checkLicense(boolean fullCheck) {
        boolean ok = false;
        // Always reads the installed license location from RemoteServices.
        ok = checkLicense(RemoteServices.getLicenseFile(), fullCheck);
        return ok;
    }

    /**
     * It is also called as an update utility to return errors;
     */
    private boolean checkLicense(RemoteResource licenseFile, boolean fullCheck) {
        boolean licenceValid = false;

        // State is cleared first, so a failed load leaves the manager unloaded rather than keeping
        // the previous license.
        mLicenseFile = null;
        mLicense = null;
        mWarnings = new StringBuffer();

        // No leases yet.
        mIsRegistered = true;
        mLeaseOK = 111;
        // The old tracker is unregistered before it is dropped, so SystemMonitor does not keep
        // driving it.
        SystemMonitor.removeSystemListener(mUsageTracker);
        mUsageTracker = null;

        // Revert the feature set
        if (fullCheck) {
            OVFeatureManager.revertFeatures(LICENSE_FEATURESET_KEY);
            OVFeatureManager.revertFeatures(DEMO_FEATURESET_KEY);
            if (mLicenseLease != null) {
                mLicenseLease.removeLease(0, 0);
                mLicenseLease = null;
            }
        }

        // Observers hear once about the cleared state and again after the load attempt ends,
        // whether it succeeded or failed.
        notifyObservers();

        if (licenseFile != null && licenseFile.exists()) {
            try {
                // Any exception while reading or validating is caught below and reported under the
                // LICOTHER code.
                mLicenseFile = new LicenseFile(licenseFile);
                mLicense = new LicensedEntries(this);
                if (mLicense.isValid(true)) {

                    if (isLicenseLoaded()) {
                        mIsRegistered = mCheckUsers;
                        if (fullCheck) {
                            // A demo license applies the demo feature set in addition to the
                            // licensed features listed in the file.
                            if (getLicenseType() == 1001) {
                                OVFeatureManager.setFeatures(OVFeatureSet_DEM.getFeaturesString(), DEMO_FEATURESET_KEY);
                            }
                            OVFeatureManager.setFeatures(getDranoRaFeatures(), LICENSE_FEATURESET_KEY);

                            // Leases are kept next to the license file
                            RemoteResource parentDir = mLicenseFile.getLicenseResource().getParent();
                            // Both intervals are in minutes, as the debug line shows.
                            int heartbeatInterval = OVFeatureManager.getFlexLeaseDuration();
                            int checkInterval = OVFeatureManager.getFlexLeaseCheckTime();
                            // Concurrent types share a lease pool sized by the concurrent count
                            // and track both intervals; user types get a per-user lease; all other
                            // types get a BlankLease, so after a full load mLicenseLease is always
                            // set.
                            if ((getLicenseType() == 1204) || (getLicenseType() == 1103)) {
                                // Create a lease for the concurrency
                                DebugUtils.println("Licence", "LicenseLease Durations\t" +
                                                        "[L:" + heartbeatInterval + "mins,C:" + checkInterval + "mins][" +
                                                        parentDir + "]");
                                mLicenseLease = new ConcurrentLease(parentDir,
                                                                    OVFeatureManager.getFlexConcurrentCount(),
                                                                    heartbeatInterval,
                                                                    12);
                                mUsageTracker = new LeaseTracker(heartbeatInterval, checkInterval);
                            }
                            else if ((getLicenseType() == 1203) || (getLicenseType() == 1102)) {
                                // Create a lease for the user license
                                DebugUtils.println("Licence", "LicenseLease Durations\t" +
                                                        "[L:" + heartbeatInterval + "mins,C:" + checkInterval + "mins][" +
                                                        parentDir + "]");
                                mLicenseLease = new UserLease(parentDir, heartbeatInterval, 12);
                                mUsageTracker = new LeaseTracker(checkInterval);
                            }
                            else {
                                // No lease for the others
                                DebugUtils.println("Licence", "LicenseLease Durations\t" +
                                                        "[L:0mins,C:" + checkInterval + "mins][" +
                                                        parentDir + "]");
                                mLicenseLease = new BlankLease();
                                mUsageTracker = new LeaseTracker(checkInterval);
                            }

                            // And register to become an observer
                            SystemMonitor.registerSystemListener(mUsageTracker);
                        }
                    }
                    else {
                        logMessage("Licence is not valid. [LICOTHER] \nReason: Entry is null.");
                        addWarnings(mResBundle.getString("error_license_file_not_valid",
                                                         new Object[] {"[LICOTHER]"}));
                        mLicense = null;
                    }
                }
                else {
                    // Validation reasons come from the entries object before it is discarded.
                    addWarnings(mLicense.getWarnings().toString());
                    mLicense = null;
                }

            } catch (Exception e) {
                logMessage("Licence is not valid. [LICOTHER] \nReason: " + e);
                addWarnings(mResBundle.getString("error_license_file_not_valid",
                                                 new Object[] {"[LICOTHER]"}));
            }
        }
        else {
            logMessage("Licence is not valid. [LICEXST] \nReason: License file does not exist.");
            addWarnings(mResBundle.getString("error_license_file_not_found",
                                             new Object[] {"[LICEXST]"}));
        }

        notifyObservers();
        // The result is whether a license with a build feature is loaded, not whether a lease was
        // created.
        return isLicenseLoaded();
    }

    /**
     *
     * @param warnings */
    private void addWarnings(String warnings) {
        // Warnings are joined with newlines, with no leading newline before the first one.
        if (mWarnings.length() > 0) {
            mWarnings.append("\n" + warnings);
        } else {
            mWarnings.append(warnings);
        }
    }

    /**
     *
     * @param obs */
    public void addObserver(Observer obs) {
        // Observers are notified with no argument; they read the new state back from the manager.
        if (mObs != null) {
            mObs.addObserver(obs);
        }
    }

    /**
     *
     * @param obs */
    public void deleteObserver(Observer obs) {
        if (mObs != null) {
            mObs.deleteObserver(obs);
        }
    }

    public void notifyObservers() {
        if (mObs != null) {
            mObs.notifyObservers();
        }
    }

        private static class LicenseUpdateNotifier extends Observable {
        /**
         * Marks the state as changed before notifying the observers
         */
        public void notifyObservers() {
            // Observable.notifyObservers does nothing unless the changed flag is set, and it
            // clears that flag after notifying, so the flag is set on every call.
            setChanged();
            super.notifyObservers();
        }
    }

}
