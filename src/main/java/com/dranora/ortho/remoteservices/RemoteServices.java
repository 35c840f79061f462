package com.dranora.ortho.remoteservices;

import com.dranora.gui.OVDialogs;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.Arguments;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.PathSettings;
import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.remoteservices.file.localhost.ServiceCheckerLogLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceConfigLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceConsoleLogLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceCustomFolderLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceDicomIOLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceDicomLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceEMailLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceErrorLogLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceExaminationLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceFMReportLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceLibFolderLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceLicenseLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceOutputLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServicePreferencesServerLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServicePreferencesSystemLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServicePreferencesUserAccountsLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServicePreferencesUserLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServicePreferencesWorkstationLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServicePrefsCurrentUserLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServicePrefsGeneralLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServicePrefsServerLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServicePrefsUserLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServicePrefsWarningsLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceRegistrationLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceStartupLogLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceTemplatesLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceUsageLogLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceVerInfoLogLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceWarningsLogLocal;
import com.dranora.ortho.remoteservices.file.localhost.ServiceWorklistStatusLocal;
import com.dranora.ortho.remoteservices.file.nfs.ServiceCustomFolderNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServiceDicomIONFS;
import com.dranora.ortho.remoteservices.file.nfs.ServiceDicomNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServiceEMailNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServiceErrorLogNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServiceExaminationNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServiceFMReportNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServiceLicenseNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServiceOutputNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServicePreferencesSystemNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServicePreferencesUserAccountsNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServicePreferencesUserNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServicePrefsCurrentUserNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServicePrefsGeneralNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServicePrefsUserNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServicePrefsWarningsNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServiceRegistrationNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServiceTemplatesNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServiceUsageLogNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServiceVerInfoLogNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServiceWarningsLogNFS;
import com.dranora.ortho.remoteservices.file.nfs.ServiceWorklistStatusNFS;
import com.dranora.ortho.remoteservices.http.RemoteResourceHTTP;
import com.dranora.ortho.remoteservices.http.ServiceConfigHTTP;
import com.dranora.ortho.remoteservices.http.ServiceCustomFolderHTTP;
import com.dranora.ortho.remoteservices.http.ServiceDicomHTTP;
import com.dranora.ortho.remoteservices.http.ServiceExaminationHTTP;
import com.dranora.ortho.remoteservices.http.ServiceLibFolderHTTP;
import com.dranora.ortho.remoteservices.http.ServiceLicenseHTTP;
import com.dranora.ortho.remoteservices.http.ServiceTemplatesHTTP;
import com.dranora.ortho.remoteservices.none.ServiceEMailNone;
import com.dranora.ortho.remoteservices.none.ServiceLogNone;
import com.dranora.ortho.remoteservices.none.ServiceStreamNone;
import com.dranora.ortho.remoteservices.srvl.RemoteResourceSrvl;
import com.dranora.ortho.remoteservices.srvl.ServiceCustomFolderSrvl;
import com.dranora.ortho.remoteservices.srvl.ServiceDicomIOSrvl;
import com.dranora.ortho.remoteservices.srvl.ServiceDicomSrvl;
import com.dranora.ortho.remoteservices.srvl.ServiceEMailSrvl;
import com.dranora.ortho.remoteservices.srvl.ServiceErrorLogSrvl;
import com.dranora.ortho.remoteservices.srvl.ServiceExaminationSrvl;
import com.dranora.ortho.remoteservices.srvl.ServiceFMReportSrvl;
import com.dranora.ortho.remoteservices.srvl.ServiceLicenseSrvl;
import com.dranora.ortho.remoteservices.srvl.ServiceOutputSrvl;
import com.dranora.ortho.remoteservices.srvl.ServicePreferencesSystemSrvl;
import com.dranora.ortho.remoteservices.srvl.ServicePreferencesUserAccountsSrvl;
import com.dranora.ortho.remoteservices.srvl.ServicePreferencesUserSrvl;
import com.dranora.ortho.remoteservices.srvl.ServicePrefsCurrentUserSrvl;
import com.dranora.ortho.remoteservices.srvl.ServicePrefsGeneralSrvl;
import com.dranora.ortho.remoteservices.srvl.ServicePrefsUserSrvl;
import com.dranora.ortho.remoteservices.srvl.ServicePrefsWarningsSrvl;
import com.dranora.ortho.remoteservices.srvl.ServiceRegistrationSrvl;
import com.dranora.ortho.remoteservices.srvl.ServiceTemplatesSrvl;
import com.dranora.ortho.remoteservices.srvl.ServiceUsageLogSrvl;
import com.dranora.ortho.remoteservices.srvl.ServiceVerInfoLogSrvl;
import com.dranora.ortho.remoteservices.srvl.ServiceWarningsLogSrvl;
import com.dranora.ortho.remoteservices.srvl.ServiceWorklistStatusSrvl;
import com.dranora.util.DebugUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * RemoteServices is the single point of contact in the application with the
 * local and remote services (local files, NFS, HTTP, servlet). <br>
 * Which implementation is used for each service is chosen in
 * {@link #initServices()} from the feature manager settings; other classes
 * access the services through the methods of this class.
 */

public class RemoteServices {

    // Log types that external objects can write to
    public static final int USAGE_LOG_ID = 1;
    public static final int ERROR_LOG_ID = 2;
    public static final int WARNINGS_LOG_ID = 3;
    public static final int VERINFO_LOG_ID = 4;
    public static final int FMREPORT_LOG_ID = 5;
    public static final int CHECKER_LOG_ID = 6;

    public static final String NO_SERVER = "none";
    private static final int MIN_SERVER_VER = 1;

    private static OVResourceBundle mResBundle = //
            OVResourceBundle.getBundle("com.dranora.ortho.remoteservices.ResBundle");

    private static String mAppletServer = null;
    private static RemoteResource mConfigFolder = null;
    private static String mHttpRoot = "";
    private static String mServerDataRoot = "";

    // Services:

    /* **** Objects accessed remotely ***** */
    // File and stream services

    private static ServiceSpecEMail mEMailService;
    // General network preferences
    private static ServiceSpecStream mPrefsGeneralServiceOld;
    // General user preferences
    private static ServiceSpecStream mPrefsUserServiceOld;
    // Currrent user preferences
    private static ServiceSpecStream mPrefsCurrentUserServiceOld;
    // Server specific workstation preferences
    private static ServiceSpecStream mPrefsServerServiceOld;
    private static ServiceSpecStream mRegistrationService;
    private static ServiceSpecStream mWarningsService;
    private static ServiceSpecExamination mExaminationService;
    private static ServiceSpecOutput mOutputService;
    private static ServiceSpecDicom mDicomService;
    private static ServiceSpecLicense mLicenseService;
    private static ServiceSpecTemplates mTemplatesService;

    private static ServiceSpecLog mErrorLogService;
    private static ServiceSpecLog mUsageLogService;
    private static ServiceSpecLog mVerInfoLogService;
    private static ServiceSpecLog mWarningsLogService;
    private static ServiceSpecLog mFMReportService;
    private static ServiceSpecLog mCheckerLogService;

    // Configuration files service
    private static ServiceSpecConfig mConfigService;

    // log stream services
    private static ServiceSpecStream mStartupLogService;
    private static ServiceSpecStream mConsoleLogService;

    // file access services
    private static ServiceSpecStream mPreferencesSystemService;
    private static ServiceSpecStream mPreferencesUserAccountsService;
    private static ServiceSpecStream mPreferencesWorkstationService;
    private static ServiceSpecStream mPreferencesUserService;
    private static ServiceSpecStream mPreferencesServerService;

    private static ServiceSpecDicomIO mDicomIncomingService,
            mDicomOutgoingService, mDicomQueryService;

    private static ServiceSpecWorklistStatus mWorklistStatusService;

    private static ServiceSpecCustomFolder mCustomFolderService;

    private static ServiceSpecLibFolder mLibFolderService;

    /* ********** End of file based services *********** */
    /**
     * Flags telling clients of this class which kinds of services are in use
     */
    private static boolean mHasLocalService = false;
    private static boolean mHasHttpService = false;
    private static boolean mHasSrvlService = false;
    private static boolean mHasNfsService = false;
    // NONE services
    private static boolean mHasNoneService = false;
    // Allow others to know if the template service is local as the operations are different
    private static boolean mIsTemplatesLocal = true;
    // Allow others to know if the license service is on a server
    private static boolean mIsLicenseOnServer = false;
    // Allow others to know if the templates service has a cached location or a server
    private static boolean mIsTemplatesCached = false;
    // Allow others to know if the templates service allows new files to be uploaded
    private static boolean mCanInstallTemplates = false;
    // Allow others to know if the custom folder service allows new notes files to be uploaded
    private static boolean mCanInstallCustomNotes = false;
    /* ************ End of Internal logic flags ************* */
    /**
     * Encapsulation of applet and application logic: <code>true</code> if we
     * are running as applet, <code>false</code> otherwise
     */
    private static boolean mIsApplet = false;
    /**
     * Current NFS and HTTP/SRVL server locations
     */
    private static String mCurrentNFSLocation, mCurrentSRVLLocation;
    public static final String USER_FILE_PREFIX = "OV_";

    /** The name used to prevent simultaneous edits by 2 users of the System Prefs.  */
    public static final String SYSTEM_PREFS_LOCK = "System.OVL";
    /** The name used to prevent simultaneous edits of the User Accounts Prefs.  */
    public static final String USER_ACCOUNTS_LOCK = "UserAccounts.OVL";

    /** File name (not the full path) of the license file.  */
    public static final String LICENSE_FILENAME = "license.ovlf";

    /**
     * Constructor, first stage of the initialisation, independent of the
     * feature manager settings
     */
    public RemoteServices(boolean isApplet, String codeServer) {
        mIsApplet = isApplet;
        mAppletServer = codeServer;
        // Server preferences use the local service from the first stage on, whatever the feature
        // settings say.
        mPrefsServerServiceOld = new ServicePrefsServerLocal();
        // In applet mode the configuration comes over HTTP from the code server, unless an HTTP
        // root argument overrides it.
        if (isApplet) { // applet mode, http service for config
            String httpServer = mAppletServer;
            // Allow overriding http from property
            if (Arguments.getHttpRoot() != null) {
                httpServer = Arguments.getHttpRoot();
            }
            mConfigService = new ServiceConfigHTTP();
            setHttpServer(httpServer, false);
        } else { // application mode, local service for config
            mConfigService = new ServiceConfigLocal();
        }

        // The HTTP root argument is applied again here in both modes, without a check, so the
        // application mode also gets it as the current server.
        if (Arguments.getHttpRoot() != null) {
            setHttpServer(Arguments.getHttpRoot(), false);
        }
        if (Arguments.getSharedRoot() != null) {
            setNfsServer(Arguments.getSharedRoot(), false);
        }

        // last, independent of protocol
        mCheckerLogService = new ServiceCheckerLogLocal();
        mHasLocalService = true;
    }

    /**
     * Second stage of services initialisation, with configuration dependent
     * part. Must not be called before the first stage.
     *
     * @throws IOException if a service is configured as HTTP where that is not possible
     */
    public static void initServices() throws IOException {
        // Each service below follows the same pattern: choose an implementation from the
        // feature-manager value (case-insensitive) and raise the matching flag. The flags are only
        // ever set to true, never cleared, so a second call can only add to them.
        String emailService = OVFeatureManager.permitEmail();
        if (emailService.equalsIgnoreCase("Local")) {
            mEMailService = new ServiceEMailLocal();
            mHasLocalService = true;
        } else if (emailService.equalsIgnoreCase("NFS")) {
            mEMailService = new ServiceEMailNFS();
            mHasNfsService = true;
        } else if (emailService.equalsIgnoreCase("SRVL")) {
            mEMailService = new ServiceEMailSrvl();
            mHasSrvlService = true;
        } else if (emailService.equalsIgnoreCase("HTTP")) {
            // An HTTP setting throws here and stops the rest of the initialisation. Services after
            // this point keep their earlier values.
            throw new IOException("Email service cannot be implemented as HTTP");
        } else {
            // Any other value, including an empty one, selects the "none" implementation and marks
            // hasNoneService.
            mEMailService = new ServiceEMailNone();
            mHasNoneService = true;
        }

        String prefsService = OVFeatureManager.prefsGeneralStore();
        if (prefsService.equalsIgnoreCase("Local")) {
            mPrefsGeneralServiceOld = new ServicePrefsGeneralLocal();
            mHasLocalService = true;
        } else if (prefsService.equalsIgnoreCase("NFS")) {
            mPrefsGeneralServiceOld = new ServicePrefsGeneralNFS();
            mHasNfsService = true;
        } else if (prefsService.equalsIgnoreCase("SRVL")) {
            mPrefsGeneralServiceOld = new ServicePrefsGeneralSrvl();
            mHasSrvlService = true;
        } else if (prefsService.equalsIgnoreCase("HTTP")) {
            throw new IOException("Preferences services cannot be implemented as HTTP");
        } else {
            mPrefsGeneralServiceOld = new ServiceStreamNone();
            mHasNoneService = true;
        }

        prefsService = OVFeatureManager.prefsCommonUserStore();
        if (prefsService.equalsIgnoreCase("Local")) {
            mPrefsUserServiceOld = new ServicePrefsUserLocal();
            mHasLocalService = true;
        } else if (prefsService.equalsIgnoreCase("NFS")) {
            mPrefsUserServiceOld = new ServicePrefsUserNFS();
            mHasNfsService = true;
        } else if (prefsService.equalsIgnoreCase("SRVL")) {
            mPrefsUserServiceOld = new ServicePrefsUserSrvl();
            mHasSrvlService = true;
        } else if (prefsService.equalsIgnoreCase("HTTP")) {
            throw new IOException("Preferences services cannot be implemented as HTTP");
        } else {
            mPrefsUserServiceOld = new ServiceStreamNone();
            mHasNoneService = true;
        }

        prefsService = OVFeatureManager.prefsUserStore();
        if (prefsService.equalsIgnoreCase("Local")) {
            mPrefsCurrentUserServiceOld = new ServicePrefsCurrentUserLocal();
            mHasLocalService = true;
        } else if (prefsService.equalsIgnoreCase("NFS")) {
            mPrefsCurrentUserServiceOld = new ServicePrefsCurrentUserNFS();
            mHasNfsService = true;
        } else if (prefsService.equalsIgnoreCase("SRVL")) {
            mPrefsCurrentUserServiceOld = new ServicePrefsCurrentUserSrvl();
            mHasSrvlService = true;
        } else if (prefsService.equalsIgnoreCase("HTTP")) {
            throw new IOException("Preferences services cannot be implemented as HTTP");
        } else {
            mPrefsCurrentUserServiceOld = new ServiceStreamNone();
            mHasNoneService = true;
        }

        String registrationService = OVFeatureManager.prefsRegistrationStore();
        if (registrationService.equalsIgnoreCase("Local")) {
            mRegistrationService = new ServiceRegistrationLocal();
            mHasLocalService = true;
        } else if (registrationService.equalsIgnoreCase("NFS")) {
            mRegistrationService = new ServiceRegistrationNFS();
            mHasNfsService = true;
        } else if (registrationService.equalsIgnoreCase("SRVL")) {
            mRegistrationService = new ServiceRegistrationSrvl();
            mHasSrvlService = true;
        } else if (registrationService.equalsIgnoreCase("HTTP")) {
            throw new IOException("Registration service cannot be implemented as HTTP");
        } else {
            mRegistrationService = new ServiceStreamNone();
            mHasNoneService = true;
        }

        String warningsService = OVFeatureManager.prefsWarningsStore();
        if (warningsService.equalsIgnoreCase("Local")) {
            mWarningsService = new ServicePrefsWarningsLocal();
            mHasLocalService = true;
        } else if (warningsService.equalsIgnoreCase("NFS")) {
            mWarningsService = new ServicePrefsWarningsNFS();
            mHasNfsService = true;
        } else if (warningsService.equalsIgnoreCase("SRVL")) {
            mWarningsService = new ServicePrefsWarningsSrvl();
            mHasSrvlService = true;
        } else if (warningsService.equalsIgnoreCase("HTTP")) {
            throw new IOException("Warnings service cannot be implemented as HTTP");
        } else {
            mWarningsService = new ServiceStreamNone();
            mHasNoneService = true;
        }

        /* ************** Non connection oriented services ***************** */
        String examinationService = OVFeatureManager.getExaminationService();
        if (examinationService.equalsIgnoreCase("Local")) {
            mExaminationService = new ServiceExaminationLocal();
            mHasLocalService = true;
        } else if (examinationService.equalsIgnoreCase("NFS")) {
            mExaminationService = new ServiceExaminationNFS();
            mHasNfsService = true;
        } else if (examinationService.equalsIgnoreCase("SRVL")) {
            mExaminationService = new ServiceExaminationSrvl();
            mHasSrvlService = true;
        } else if (examinationService.equalsIgnoreCase("HTTP")) {
            mExaminationService = new ServiceExaminationHTTP();
            mHasHttpService = true;
        } else {
            // Local is the default
            mExaminationService = new ServiceExaminationLocal();
            mHasLocalService = true;
        }

        String outputService = OVFeatureManager.getOutputService();
        // For output, DICOM, worklist, license, templates, logs, custom folder and DICOM IO, an
        // unrecognised value assigns nothing. Those fields stay null, or keep an earlier value.
        if (outputService.equalsIgnoreCase("Local")) {
            mOutputService = new ServiceOutputLocal();
            mHasLocalService = true;
        } else if (outputService.equalsIgnoreCase("NFS")) {
            mOutputService = new ServiceOutputNFS();
            mHasNfsService = true;
        } else if (outputService.equalsIgnoreCase("SRVL")) {
            mOutputService = new ServiceOutputSrvl();
            mHasSrvlService = true;
        } else if (outputService.equalsIgnoreCase("HTTP")) {
            throw new IOException("Output service cannot be implemented as HTTP");
        }

        String dicomService = OVFeatureManager.getDicomService();
        if (dicomService.equalsIgnoreCase("Local")) {
            mDicomService = new ServiceDicomLocal();
            mHasLocalService = true;
        } else if (dicomService.equalsIgnoreCase("NFS")) {
            mDicomService = new ServiceDicomNFS();
            mHasNfsService = true;
        } else if (dicomService.equalsIgnoreCase("HTTP")) {
            mDicomService = new ServiceDicomHTTP();
            mHasHttpService = true;
        } else if (dicomService.equalsIgnoreCase("SRVL")) {
            mDicomService = new ServiceDicomSrvl();
            mHasSrvlService = true;
        }

        String worklistStatusService = OVFeatureManager.getWorklistStatusService();
        if (worklistStatusService.equalsIgnoreCase("Local")) {
            mWorklistStatusService = new ServiceWorklistStatusLocal();
            mHasLocalService = true;
        } else if (worklistStatusService.equalsIgnoreCase("NFS")) {
            mWorklistStatusService = new ServiceWorklistStatusNFS();
            mHasNfsService = true;
        } else if (worklistStatusService.equalsIgnoreCase("HTTP")) {
            throw new IOException("Worklist Status services cannot be implemented as HTTP");
        } else if (worklistStatusService.equalsIgnoreCase("SRVL")) {
            mWorklistStatusService = new ServiceWorklistStatusSrvl();
            mHasSrvlService = true;
        }

        String licenseService = OVFeatureManager.getLicenseService();
        if (licenseService.equalsIgnoreCase("Local")) {
            mLicenseService = new ServiceLicenseLocal();
            mHasLocalService = true;
        } else if (licenseService.equalsIgnoreCase("NFS")) {
            mLicenseService = new ServiceLicenseNFS();
            mHasNfsService = true;
            // Every non-local license service sets mIsLicenseOnServer, which is what
            // hasNetworkLicense reports.
            mIsLicenseOnServer = true;
        } else if (licenseService.equalsIgnoreCase("HTTP")) {
            mLicenseService = new ServiceLicenseHTTP();
            mHasHttpService = true;
            mIsLicenseOnServer = true;
        } else if (licenseService.equalsIgnoreCase("SRVL")) {
            mLicenseService = new ServiceLicenseSrvl();
            mHasSrvlService = true;
            mIsLicenseOnServer = true;
        }

        String templateService = OVFeatureManager.getTemplatesService();
        // Template installation is allowed only for NFS and SRVL; local and HTTP templates cannot
        // take new uploads.
        if (templateService.equalsIgnoreCase("Local")) {
            mTemplatesService = new ServiceTemplatesLocal();
            mIsTemplatesLocal = true;
            mHasLocalService = true;
            mCanInstallTemplates = false;
        } else if (templateService.equalsIgnoreCase("NFS")) {
            mTemplatesService = new ServiceTemplatesNFS();
            mIsTemplatesLocal = false;
            mHasNfsService = true;
            mCanInstallTemplates = true;
        } else if (templateService.equalsIgnoreCase("HTTP")) {
            mTemplatesService = new ServiceTemplatesHTTP();
            mIsTemplatesLocal = false;
            mHasHttpService = true;
            mCanInstallTemplates = false;
        } else if (templateService.equalsIgnoreCase("SRVL")) {
            mTemplatesService = new ServiceTemplatesSrvl();
            mIsTemplatesLocal = false;
            mHasSrvlService = true;
            mCanInstallTemplates = true;
        }

        // The log setting covers five logs together. The checker log is not among them; it stays
        // local from the constructor.
        String logService = OVFeatureManager.getLogService();
        if (logService.equalsIgnoreCase("Local")) {
            mErrorLogService = new ServiceErrorLogLocal();
            mUsageLogService = new ServiceUsageLogLocal();
            mVerInfoLogService = new ServiceVerInfoLogLocal();
            mWarningsLogService = new ServiceWarningsLogLocal();
            mFMReportService = new ServiceFMReportLocal();
            mHasLocalService = true;
        } else if (logService.equalsIgnoreCase("NFS")) {
            mErrorLogService = new ServiceErrorLogNFS();
            mUsageLogService = new ServiceUsageLogNFS();
            mVerInfoLogService = new ServiceVerInfoLogNFS();
            mWarningsLogService = new ServiceWarningsLogNFS();
            mFMReportService = new ServiceFMReportNFS();
            mHasNfsService = true;
        } else if (logService.equalsIgnoreCase("SRVL")) {
            mErrorLogService = new ServiceErrorLogSrvl();
            mUsageLogService = new ServiceUsageLogSrvl();
            mVerInfoLogService = new ServiceVerInfoLogSrvl();
            mWarningsLogService = new ServiceWarningsLogSrvl();
            mFMReportService = new ServiceFMReportSrvl();
            mHasSrvlService = true;
        } else if (logService.equalsIgnoreCase("HTTP")) {
            throw new IOException("Log services cannot be implemented as HTTP");
        } else {
            mErrorLogService = mUsageLogService = mVerInfoLogService = mWarningsLogService = mFMReportService = new ServiceLogNone();
            mHasNoneService = true;
        }

        /* *********************** Preferences Stores *********************** */
        String preferencesService = OVFeatureManager.preferencesSystem();
        if (preferencesService.equalsIgnoreCase("Local")) {
            mPreferencesSystemService = new ServicePreferencesSystemLocal();
            mHasLocalService = true;
        } else if (preferencesService.equalsIgnoreCase("NFS")) {
            mPreferencesSystemService = new ServicePreferencesSystemNFS();
            mHasNfsService = true;
        } else if (preferencesService.equalsIgnoreCase("SRVL")) {
            mPreferencesSystemService = new ServicePreferencesSystemSrvl();
            mHasSrvlService = true;
        } else if (preferencesService.equalsIgnoreCase("HTTP")) {
            throw new IOException("Preferences services cannot be implemented as HTTP");
        } else {
            mPreferencesSystemService = new ServiceStreamNone();
            mHasNoneService = true;
        }

        preferencesService = OVFeatureManager.preferencesUserAccounts();
        if (preferencesService.equalsIgnoreCase("Local")) {
            mPreferencesUserAccountsService = new ServicePreferencesUserAccountsLocal();
            mHasLocalService = true;
        } else if (preferencesService.equalsIgnoreCase("NFS")) {
            mPreferencesUserAccountsService = new ServicePreferencesUserAccountsNFS();
            mHasNfsService = true;
        } else if (preferencesService.equalsIgnoreCase("SRVL")) {
            mPreferencesUserAccountsService = new ServicePreferencesUserAccountsSrvl();
            mHasSrvlService = true;
        } else if (preferencesService.equalsIgnoreCase("HTTP")) {
            throw new IOException("Preferences services cannot be implemented as HTTP");
        } else {
            mPreferencesUserAccountsService = new ServiceStreamNone();
            mHasNoneService = true;
        }

        preferencesService = OVFeatureManager.preferencesUser();
        if (preferencesService.equalsIgnoreCase("Local")) {
            mPreferencesUserService = new ServicePreferencesUserLocal();
            mHasLocalService = true;
        } else if (preferencesService.equalsIgnoreCase("NFS")) {
            mPreferencesUserService = new ServicePreferencesUserNFS();
            mHasNfsService = true;
        } else if (preferencesService.equalsIgnoreCase("SRVL")) {
            mPreferencesUserService = new ServicePreferencesUserSrvl();
            mHasSrvlService = true;
        } else if (preferencesService.equalsIgnoreCase("HTTP")) {
            throw new IOException("Preferences services cannot be implemented as HTTP");
        } else {
            mPreferencesUserService = new ServiceStreamNone();
            mHasNoneService = true;
        }

        preferencesService = OVFeatureManager.preferencesWorkstation();
        // Workstation preferences stay local even when NFS or SRVL is configured. The "none"
        // service is used only for other values.
        if (preferencesService.equalsIgnoreCase("Local") ||
                preferencesService.equalsIgnoreCase("NFS") ||
                preferencesService.equalsIgnoreCase("SRVL")) {
            mPreferencesWorkstationService = new ServicePreferencesWorkstationLocal();
            mHasLocalService = true;
        } else if (preferencesService.equalsIgnoreCase("HTTP")) {
            throw new IOException("Preferences services cannot be implemented as HTTP");
        } else {
            mPreferencesWorkstationService = new ServiceStreamNone();
            mHasNoneService = true;
        }

        // Server preferences are always local
        mPreferencesServerService = new ServicePreferencesServerLocal();
        mHasLocalService = true;

        String folderService = OVFeatureManager.getCustomFolderService();
        // Custom notes can be installed only with NFS and SRVL folders.
        if (folderService.equalsIgnoreCase("Local")) {
            mCustomFolderService = new ServiceCustomFolderLocal();
            mHasLocalService = true;
            mCanInstallCustomNotes = false;
        } else if (folderService.equalsIgnoreCase("NFS")) {
            mCustomFolderService = new ServiceCustomFolderNFS();
            mHasNfsService = true;
            mCanInstallCustomNotes = true;
        } else if (folderService.equalsIgnoreCase("HTTP")) {
            mCustomFolderService = new ServiceCustomFolderHTTP();
            mHasHttpService = true;
            mCanInstallCustomNotes = false;
        } else if (folderService.equalsIgnoreCase("SRVL")) {
            mCustomFolderService = new ServiceCustomFolderSrvl();
            mHasSrvlService = true;
            mCanInstallCustomNotes = true;
        }

        String dicomIOService = OVFeatureManager.getDicomIncomingService();
        if (dicomIOService.equalsIgnoreCase("Local")) {
            mDicomIncomingService = new ServiceDicomIOLocal();
            mHasLocalService = true;
        } else if (dicomIOService.equalsIgnoreCase("NFS")) {
            mDicomIncomingService = new ServiceDicomIONFS();
            mHasNfsService = true;
        } else if (dicomIOService.equalsIgnoreCase("SRVL")) {
            mDicomIncomingService = new ServiceDicomIOSrvl();
            mHasSrvlService = true;
        }

        dicomIOService = OVFeatureManager.getDicomOutgoingService();
        if (dicomIOService.equalsIgnoreCase("Local")) {
            mDicomOutgoingService = new ServiceDicomIOLocal();
            mHasLocalService = true;
        } else if (dicomIOService.equalsIgnoreCase("NFS")) {
            mDicomOutgoingService = new ServiceDicomIONFS();
            mHasNfsService = true;
        } else if (dicomIOService.equalsIgnoreCase("SRVL")) {
            mDicomOutgoingService = new ServiceDicomIOSrvl();
            mHasSrvlService = true;
        }

        dicomIOService = OVFeatureManager.getDicomQueryService();
        if (dicomIOService.equalsIgnoreCase("Local")) {
            mDicomQueryService = new ServiceDicomIOLocal();
            mHasLocalService = true;
        } else if (dicomIOService.equalsIgnoreCase("NFS")) {
            mDicomQueryService = new ServiceDicomIONFS();
            mHasNfsService = true;
        } else if (dicomIOService.equalsIgnoreCase("SRVL")) {
            mDicomQueryService = new ServiceDicomIOSrvl();
            mHasSrvlService = true;
        }

        // The lib folder follows the home path rather than a feature setting: HTTP when the path
        // is an http or https URL, local otherwise.
        String homePath = DranoRa.getHomePath();
        if (homePath.startsWith("http:") || homePath.startsWith("https:")) {
            mLibFolderService = new ServiceLibFolderHTTP();
            mHasHttpService = true;
        } else {
            mLibFolderService = new ServiceLibFolderLocal();
            mHasLocalService = true;
        }
    }

    /**
     * Check server locations for NFS and HTTP/SRVL. The user is asked for a new
     * location until a server is found; the application is killed if the user
     * cancels.
     */
    public static void checkServer() {

        // The HTTP check also covers servlet services, because hasHttpService includes SRVL.
        if (hasHttpService()) { // Check HTTP
            String preferenceHttpCodeServer = OVPreferences.getSrvlServer();
            String msg = mResBundle.getString("HTTP_Server_address");
            if (preferenceHttpCodeServer != null && preferenceHttpCodeServer.length() != 0) {
                msg = mResBundle.getString("HTTP_Not_Found");
            }
            boolean foundServer = false;
            // The loop tries the given address, then alternate ports on the same host, then asks
            // the user. It repeats until a server is accepted. A null or malformed address makes
            // new URL throw, and that is ignored here.
            while (!foundServer) {
                foundServer = setHttpServer(preferenceHttpCodeServer, true);
                // Try a few more things if failed.
                try {
                    URL url = new URL(preferenceHttpCodeServer);
                    URL newURL = null;

                    // Do standard ports manipulation
                    if (!foundServer) {
                        // Port 80 is tried only when an explicit port other than 80 was given. A
                        // URL with no port reports -1 and skips this attempt.
                        if (url.getPort() != -1 && url.getPort() != 80) {
                            newURL = new URL(url.getProtocol(), url.getHost(), 80, url.getFile());
                            foundServer = setHttpServer(newURL.toString(), true);
                        }
                    }
                    if (!foundServer) {
                        // Port 443 is tried only for https addresses.
                        if (preferenceHttpCodeServer.startsWith("https:")) {
                            if (url.getPort() != 443) {
                                newURL = new URL(url.getProtocol(), url.getHost(), 443, url.getFile());
                                foundServer = setHttpServer(newURL.toString(), true);
                            }
                        }
                    }
                    if (!foundServer) {
                        if (url.getPort() != 8080) {
                            newURL = new URL(url.getProtocol(), url.getHost(), 8080, url.getFile());
                            foundServer = setHttpServer(newURL.toString(), true);
                        }
                    }
                    // newURL holds the last alternate port tried. When one of those ports answers,
                    // the user must confirm it, and declining counts as not found.
                    if (newURL != null && foundServer) {
                        foundServer = OVDialogs.showConfirmDialog(DranoRa.getDialogParent(), //
                                mResBundle.getString("server_port_text", new Object[]{
                                            "" + newURL.getPort(), newURL.toString()
                                        }), //
                                mResBundle.getString("server_port_title"), JOptionPane.OK_OPTION);
                    }
                } catch (MalformedURLException ex) {
                    // Dismiss, we were checking.
                }

                if (!foundServer) {
                    preferenceHttpCodeServer = OVDialogs.showInputDialog(DranoRa.getDialogParent(), //
                            msg, preferenceHttpCodeServer);
                    // A null answer from the input dialog means the user cancelled, and the
                    // application is killed.
                    if (preferenceHttpCodeServer == null) { // user canceled
                        DranoRa.kill(0);
                        continue;
                    }
                    // After the first failed attempt, the prompt always switches to the "not
                    // found" message.
                    msg = mResBundle.getString("HTTP_Not_Found");
                }
            }
        }
        if (hasNfsService()) { // Check NFS
            String nfsCodeServer = OVPreferences.getNetServer();
            String msg = mResBundle.getString("NFS_Location_please");
            if (nfsCodeServer != null && nfsCodeServer.length() != 0) {
                msg = mResBundle.getString("NFS_Not_Found");
            }
            // setNfsServer with check true stores the location and makes it current once it
            // exists.
            while (!setNfsServer(nfsCodeServer, true)) {
                nfsCodeServer = OVDialogs.showInputDialog(DranoRa.getDialogParent(), //
                        msg, nfsCodeServer);
                if (nfsCodeServer == null) { // user canceled
                    DranoRa.kill(0);
                    continue;
                }
                msg = mResBundle.getString("NFS_Not_Found");
            }
        }
    }

    /**
     * The report getters return NO_SERVER when the matching service is not in use.
     */
    public static String getNetServerRpt() {
        if (hasNfsService()) {
            return getNfsServer();
        }
        return NO_SERVER;
    }

    public static String getHttpServerRpt() {
        if (hasHttpService()) {
            return getHttpServer();
        }
        return NO_SERVER;
    }

    public static String getSrvlVersionRpt() {
        if (hasSrvlService()) {
            return getSrvlVersion();
        }
        return NO_SERVER;
    }

    public static String getSrvlCompatibilityRpt() {
        if (hasSrvlService()) {
            return getSrvlCompatibility();
        }
        return NO_SERVER;
    }

    public static String getHttpServer() {
        // When no current server has been set, this falls back to the saved preference and caches
        // it.
        if (mCurrentSRVLLocation == null || mCurrentSRVLLocation.length() == 0) {
            mCurrentSRVLLocation = OVPreferences.getSrvlServer();
        }
        return mCurrentSRVLLocation;
    }

    public static String getSavedHttpServer() {
        return OVPreferences.getSrvlServer();
    }

    /**
     * Return the Servlet version. Normally only used when there is a servlet.
     *
     * @return    The Version value
     */
    public static String getSrvlVersion() {
        // Returns an empty string when no servlet service is configured, without contacting a
        // server.
        String version = "";
        if (mHasSrvlService) {
            version = RemoteResourceSrvl.doServerRequest("VERSION");
        }
        return version;
    }

    /**
     * Get the Servlet compatibility setting. Normally only defined when there is a servlet.
     *
     * @return    The Compatibility value
     */
    public static String getSrvlCompatibility() {
        return getSrvlCompatibility(getHttpServer());
    }

    /**
     * Get the Servlet compatibility setting, from a specied server address rather than the current one.
     *
     * @param     serverAddress - the address of the server to check
     * @return    The Compatibility value
     */
    public static String getSrvlCompatibility(String serverAddress) {
        String version = "";
        if (mHasSrvlService) {
            version = RemoteResourceSrvl.doServerRequest("COMPAT", null, null, serverAddress);
        }
        return version;
    }

    /**
     * Return the root of remote files: the current HTTP server address up to and
     * including the servlet data root.
     *
     * @return    Path to where the files are stored
     */
    public static String getHttpRoot() {
        return mHttpRoot;
    }

    /**
     * Return the data root reported by the servlet.
     *
     * @return    The servlet data root
     */
    public static String getSrvlDataRoot() {
        return mServerDataRoot;
    }

    /**
     * Checks the server and stores it in the preferences, without changing the current server.
     *
     * @param     server - the http server
     * @return    true if all the following conditions are met:                      <br>
     *                - http server is not null.                                     <br>
     *                - the http server was recognised as valid.                     <br>
     */
    public static boolean setSavedHttpServer(String server) {
        return setHttpServer(server, true, false);
    }

    /**
     * Sets the current http server, with the option of not checking it.
     *
     * @param     server - the http server URL
     * @param     check - if true, then check if the server is valid or not
     * @return    true if all the following conditions are met:                      <br>
     *                - http server is not null.                                     <br>
     *                - check is false, or                                           <br>
     *                - http server was recognised as valid.                         <br>
     */
    public static boolean setHttpServer(String server, boolean check) {
        return setHttpServer(server, check, true);
    }

    /**
     * Will store http server preference if needed and set it OK.
     *
     * @param     server - the servlet base directory
     * @param     check - should we check if the server is valid or not
     * @param     change - should we also change the current HTTP server
     * @return    true if all the following conditions are met:                      <br>
     *                - http server is not null.                                     <br>
     *                - check is false, or                                           <br>
     *                - http server was recognised as valid.                         <br>
     */
    private static boolean setHttpServer(String server, boolean check, boolean change) {
        boolean serverOK = false;
        if (server != null) {
            if (!server.startsWith("http://") && !server.startsWith("https://")) {
                server = "http://" + server;
            }
            if (!server.endsWith("/")) {
                server = server + "/"; // ensure a trailing "/"
            }
            if (check && !testHttpConnection(server)) {
                return serverOK;
            }
            // Clip off any ":80" port
            int portPosition = server.indexOf(":80/");
            if (portPosition != -1) {
                server = server.substring(0, portPosition) + server.substring(portPosition + 3, server.length());
            }
            // The preference is written even when change is false, which is how setSavedHttpServer
            // stores a server without switching to it.
            OVPreferences.setSrvlServer(server);
            if (change) {
                mCurrentSRVLLocation = server;
                mHttpRoot = server.substring(0, server.lastIndexOf(mServerDataRoot) + mServerDataRoot.length());
            }
            serverOK = true;
        }
        return serverOK;
    }

    public static String getNfsServer() {
        // When no current NFS location has been set, this falls back to the saved preference and
        // caches it.
        if (mCurrentNFSLocation == null || mCurrentNFSLocation.length() == 0) {
            mCurrentNFSLocation = OVPreferences.getNetServer();
        }
        return mCurrentNFSLocation;
    }

    public static String getSavedNfsServer() {
        return OVPreferences.getNetServer();
    }

    public static File getNfsServerFolder(String subFolder) {
        // getNfsServer assumes that the NFS service is used.
        File serverAddress = new File(getNfsServer() + System.getProperty("file.separator") + subFolder);

        if (serverAddress.exists()) {
            return serverAddress;
        }
        return null;
    }

    /**
     * Checks the server and stores it in the preferences, without changing the current server.
     *
     * @param     server - the network server
     * @return    true if all the following conditions are met:                      <br>
     *                - network server is not null.                                  <br>
     *                - the network server was recognised as valid.                  <br>
     */
    public static boolean setSavedNfsServer(String server) {
        return setNfsServer(server, true, false);
    }

    /**
     * Sets the current NFS server, with the option of not checking it.
     *
     * @param     server - the NFS base directory
     * @param     check - if true, then check if the server is valid or not
     * @return    true if all the following conditions are met:                      <br>
     *                - NFS server is not null.                                      <br>
     *                - check is false, or                                           <br>
     *                - NFS server was recognised as valid.                          <br>
     */
    public static boolean setNfsServer(String server, boolean check) {
        return setNfsServer(server, check, true);
    }

    private static boolean setNfsServer(String server, boolean check, boolean change) {
        boolean serverOK = false;
        if (server != null) {
            // NFS locations are stored with a leading pair of backslashes, so a bare
            // "server\share" becomes a UNC-style path; an absolute "/" path is kept as it is.
            if (!server.startsWith("\\\\") && !server.startsWith("/")) {
                server = "\\\\" + server;
            }
            // The NFS check only tests that the path exists on the file system.
            if (check && !testNfsConnection(server)) {
                return serverOK;
            }
            OVPreferences.setNetServer(server);
            if (change) {
                mCurrentNFSLocation = server;
            }
            serverOK = true;
        }
        return serverOK;
    }

    /**
     * Configures direct file access to Configuration files
     *
     * @param configPath - path to configuraion folder
     */
    public static void setConfigFolder(String configPath) {
        mConfigFolder = makeAppletDependentResource(configPath);
        // The resource is marked as a folder explicitly, so a path without a trailing slash is not
        // taken as a file.
        mConfigFolder.setFolder(); // because terminating / may eroneously give a file
    }

    /**
     * Returns the license server: the NFS server for an NFS license service,
     * the HTTP server for an HTTP or SRVL one, an empty string otherwise.
     */
    public static String getLicenseServer() {
        // Returns an empty string for a local license or an unknown license setting.
        String server = "";
        String licenseService = OVFeatureManager.getLicenseService();
        // Check if we are using the NFS server or a SERVL for a license
        if (licenseService.equalsIgnoreCase("NFS")) {
            server = getNfsServer();
        } else if (licenseService.equalsIgnoreCase("HTTP") || licenseService.equalsIgnoreCase("SRVL")) {
            server = getHttpServer();
        }
        return server;
    }

    /**
     * Try a path as HTTP connection. Used to check the DranoRa HTTP Server address
     *
     * @return    true if connection succeeded
     */
    public static boolean testHttpConnection(String serverAddress) {
        boolean test = false;
        // See if the server is there..
        if (serverAddress != null && !serverAddress.equals("")) { // must not be null, necessarily
            try {
                if (mHasSrvlService) {
                    // Ping the server to be sure that it is there.
                    String response = RemoteResourceSrvl.doServerRequest("GETROOT", null, null, serverAddress);
                    // If it came back OK, check for incompatibility...
                    if (response != null && !response.equals("") && !response.startsWith("FAIL")) {
                        // The data root is stored here as a side effect of the test, before the
                        // compatibility check. setHttpServer relies on this order: it tests first,
                        // then computes mHttpRoot from the value just stored. The value is
                        // overwritten even when the caller does not change the current server.
                        mServerDataRoot = response.trim();
                        int compatibility;
                        try {
                            // A missing or non-numeric compatibility reply counts as 1. That
                            // equals MIN_SERVER_VER, so such a servlet is accepted.
                            compatibility = Integer.parseInt(getSrvlCompatibility(serverAddress));
                        } catch (NumberFormatException nfe) {
                            compatibility = 1;
                        }
                        // An incompatible servlet shows an error dialog and the test returns
                        // false. The checkServer loop then asks for another address.
                        if (compatibility < MIN_SERVER_VER) {
                            String err = mResBundle.getString("SRVL_Incompatible");
                            OVDialogs.showMessageDialog(MainFrame.getFrame(), err, JOptionPane.ERROR_MESSAGE);
                        } else {
                            test = true; // test went well.
                        }
                    }
                } else { // default test, for HTTP service
                    // For plain HTTP, the test only requires that opening a connection and a
                    // stream throws no exception. Any IOException or MalformedURLException leaves
                    // the result false.
                    URL url = new URL(serverAddress);
                    url.openConnection();
                    url.openStream();
                    test = true;
                }
            } catch (MalformedURLException ex) {
            } catch (IOException ex) {
            }
        }
        return test;
    }

    /**
     * Try a path as NFS. Used as code server and for NFS server check.
     *
     * @return    true if file exists
     */
    public static boolean testNfsConnection(String serverAddress) {
        boolean test = false;
        // See if the server is there..
        if (serverAddress != null && !serverAddress.equals("")) { // must not be null, necessarily
            File server = new File(serverAddress);
            if (server.exists()) {
                test = true;
            }
        }
        return test;
    }

    /* ************ File Service Methods *****************/
    /**
     * Will be true if there is a local file service
     *
     * @return    True if there is a Local service, false if not.
     */
    public static boolean hasLocalService() {
        return mHasLocalService;
    }

    /**
     * Will be true if there is one or more network services.
     *
     * @return    True if there is at least one network service, false if not.
     */
    public static boolean hasNetworkService() {
        return (mHasNfsService || mHasHttpService || mHasSrvlService);
    }

    /**
     * Will be true if the license service is on a server.
     *
     * @return    True if the license is on a server, false if not.
     */
    public static boolean hasNetworkLicense() {
        return mIsLicenseOnServer;
    }

    /**
     * Check if NFS is being used
     *
     * @return    True if NFS is being used.
     */
    public static boolean hasNfsService() {
        return mHasNfsService;
    }

    /**
     * Check if HTTP or SRVL is being used
     *
     * @return    True if HTTP or SRVL is being used.
     */
    public static boolean hasHttpService() {
        return (mHasHttpService || mHasSrvlService);
    }

    /**
     * Check if SRVL is being used
     *
     * @return    True if SRVL is being used.
     */
    public static boolean hasSrvlService() {
        return mHasSrvlService;
    }

    /**
     * Check if there is at least one "none" service
     */
    public static boolean hasNoneService() {
        return mHasNoneService;
    }

    /**
     * Check if the system being used is an enterprise system rather
     * than a stand-alone one
     */
    public static boolean isEnterprise() {
        // check for general preferences: local = stand-alone
        return (!OVFeatureManager.prefsGeneralStore().equalsIgnoreCase("Local"));
    }

    /**
     * Check if the email service is local
     */
    public static boolean localEmail() {
        return (mEMailService instanceof ServiceEMailLocal);
    }

    /**
     * Send an email
     */
    public static void sendEMail(String subject, String message) {
        mEMailService.sendEMail(subject, message);
    }

    /**
     * InputStream for server specific preferences
     */
    public static ObjectInputStream inServerPrefs() throws IOException {
        DebugUtils.println("Paths", "RemoteServices.inServerPrefs() filename=" +
                mPrefsServerServiceOld.getFileName());
        return mPrefsServerServiceOld.inObjectStream();
    }

    /**
     * OutoutStream for server specific preferences, no longer used
     */
    public static ObjectOutputStream outServerPrefs() throws IOException {
        DebugUtils.println("Paths", "RemoteServices.outServerPrefs() filename=NOT USED ANYMORE");
        return null;
    }

    /**
     * InputStream for general preferences
     */
    public static ObjectInputStream inGeneralPrefs() throws IOException {
        DebugUtils.println("Paths", "RemoteServices.inGeneralPrefs() filename=" +
                mPrefsGeneralServiceOld.getFileName());
        return mPrefsGeneralServiceOld.inObjectStream();
    }

    /**
     * OutputStream for general preferences, no longer used
     */
    public static ObjectOutputStream outGeneralPrefs() throws IOException {
        DebugUtils.println("Paths", "RemoteServices.outGeneralPrefs() filename=NOT USED ANYMORE");
        return null;
    }

    /**
     * InputStream for user preference
     */
    public static ObjectInputStream inUserPrefs() throws IOException {
        DebugUtils.println("Paths", "RemoteServices.inUserPrefs() filename=" +
                mPrefsUserServiceOld.getFileName());
        return mPrefsUserServiceOld.inObjectStream();
    }

    /**
     * OutputStream for user preference, no longer used
     */
    public static ObjectOutputStream outUserPrefs() throws IOException {
        DebugUtils.println("Paths", "RemoteServices.outUserPrefs() filename=NOT USED ANYMORE");
        return null;
    }

    /**
     * InputStream for current user preference
     */
    public static ObjectInputStream inCurrentUserPrefs() throws IOException {
        DebugUtils.println("Paths", "RemoteServices.inCurrentUserPrefs() filename=" +
                mPrefsCurrentUserServiceOld.getFileName());
        return mPrefsCurrentUserServiceOld.inObjectStream();
    }

    /**
     * OutputStream for current user preference, no longer used
     */
    public static ObjectOutputStream outCurrentUserPrefs() throws IOException {
        DebugUtils.println("Paths", "RemoteServices.outCurrentUserPrefs() filename=NOT USED ANYMORE");
        return null;
    }

    /**
     * Get the path for System Preferences
     */
    public static String getSystemPreferencesPath() {
        String location = "";
        if (mPreferencesSystemService != null) {
            location = mPreferencesSystemService.getPath();
        }
        return location;
    }

    /**
     * InputStream for System Preferences
     */
    public static InputStream inSystemPreferences() throws IOException {
        InputStream in = null;
        if (mPreferencesSystemService != null) {
            DebugUtils.println("Paths", "RemoteServices.inSystemPreferences() filename=" +
                    mPreferencesSystemService.getFileName());
            // A missing preferences file gives a null stream, not an exception; callers must treat
            // null as "no saved preferences".
            if (mPreferencesSystemService.exists()) {
                in = mPreferencesSystemService.inStream();
            }
        } else {
            // Service not configured properly, log the error.
            Log.getErrorLog().println("Error while reading System Preferences - service not setup correctly.");
        }
        return in;
    }

    /**
     * OutputStream for System Preferences
     */
    public static OutputStream outSystemPreferences() throws IOException {
        OutputStream out = null;
        if (mPreferencesSystemService != null) {
            DebugUtils.println("Paths", "RemoteServices.outSystemPreferences() filename=" +
                    mPreferencesSystemService.getFileName());
            out = mPreferencesSystemService.outStream();
        } else { // Service not configured properly, log the error.
            Log.getErrorLog().println("Error while writting System Preferences - service not setup correctly.");
        }
        return out;
    }

    /**
     * Get the path for User Accounts Preferences
     */
    public static String getUserAccountsPreferencesPath() {
        String location = "";
        if (mPreferencesUserAccountsService != null) {
            location = mPreferencesUserAccountsService.getPath();
        }
        return location;
    }

    /**
     * InputStream for User Accounts Preferences
     */
    public static InputStream inUserAccountsPreferences() throws IOException {
        InputStream in = null;
        if (mPreferencesUserAccountsService != null) {
            DebugUtils.println("Paths", "RemoteServices.inUserAccountsPreferences() filename=" +
                    mPreferencesUserAccountsService.getFileName());
            if (mPreferencesUserAccountsService.exists()) {
                in = mPreferencesUserAccountsService.inStream();
            }
        } else {
            // Service not configured properly, log the error.
            Log.getErrorLog().println("Error while reading User Accounts Preferences .");
        }
        return in;
    }

    /**
     * OutputStream for User Accounts Preferences
     */
    public static OutputStream outUserAccountsPreferences() throws IOException {
        OutputStream out = null;
        if (mPreferencesUserAccountsService != null) {
            DebugUtils.println("Paths", "RemoteServices.outUserAccountsPreferences() filename=" +
                    mPreferencesUserAccountsService.getFileName());
            out = mPreferencesUserAccountsService.outStream();
        } else { // Service not configured properly, log the error.
            Log.getErrorLog().println("Error while writing User Accounts Preferences.");
        }
        return out;
    }

    /**
     * Lock the User Accounts so that others don't try to change it at the same time.
     */
    public static boolean lockUserAccounts() {
        boolean locked = false;
        try { // Just assume it isn't a folder, since we aren't going to use or delete the file.
            // The lock, unlock and check methods must pass the same lock name and parameters so
            // that they address the same lock. The resource is built as a non-folder because it is
            // only used as the anchor for the lock.
            RemoteResource resource = mPreferencesUserAccountsService.makeResource(
                    mPreferencesUserAccountsService.getPath(), false);
            resource.prepareLock(USER_ACCOUNTS_LOCK, 30, 12);
            locked = resource.lock();
        } catch (MalformedURLException ex) {
            Log.reportException("Exception locking User Accounts", ex);
        }
        return locked;
    }

    /**
     * Unock the User Accounts after prefs have been updated.
     */
    public static boolean unlockUserAccounts() {
        boolean locked = false;
        try {
            RemoteResource resource = mPreferencesUserAccountsService.makeResource(
                    mPreferencesUserAccountsService.getPath(), false);
            resource.prepareLock(USER_ACCOUNTS_LOCK, 30, 12);
            locked = resource.unlock();
        } catch (MalformedURLException ex) {
            Log.reportException("Exception unlocking User Accounts", ex);
        }
        return locked;
    }

    /**
     * Check if the User Accounts Settings are locked.
     *
     * @return    true if the settings are locked, false otherwise
     */
    public static boolean isUserAccountsLocked() {
        boolean locked = false;
        try {
            RemoteResource resource = mPreferencesUserAccountsService.makeResource(
                    mPreferencesUserAccountsService.getPath(), false);
            resource.prepareLock(USER_ACCOUNTS_LOCK, 30, 12);
            locked = resource.isLocked();
        } catch (MalformedURLException ex) {
            Log.reportException("Exception checking User Accounts lock", ex);
        }
        return locked;
    }

    /**
     * Lock the System Preferences so that others don't try to change it at the same time.
     */
    public static boolean lockSystemPreferences() {
        boolean locked = false;
        try { // Quick lock with a short wait time.
            // The system-preferences lock methods share SYSTEM_PREFS_LOCK and the same parameters.
            // This one waits for the lock through lockWaitFor instead of a single attempt.
            RemoteResource resource = mPreferencesUserAccountsService.makeResource(
                    mPreferencesUserAccountsService.getPath(), false);
            resource.prepareLock(SYSTEM_PREFS_LOCK, 1, 12);
            locked = resource.lockWaitFor();
        } catch (MalformedURLException ex) {
            Log.reportException("Exception locking System Prefs", ex);
        }
        return locked;
    }

    /**
     * Unock the System Preferences after prefs have been updated.
     */
    public static boolean unlockSystemPreferences() {
        boolean locked = false;
        try {
            RemoteResource resource = mPreferencesUserAccountsService.makeResource(
                    mPreferencesUserAccountsService.getPath(), false);
            resource.prepareLock(SYSTEM_PREFS_LOCK, 1, 12);
            locked = resource.unlock();
        } catch (MalformedURLException ex) {
            Log.reportException("Exception unlocking System prefs", ex);
        }
        return locked;
    }

    /**
     * Check if the System Preferences is locked.
     *
     * @return    true if the settings are locked, false otherwise
     */
    public static boolean isSystemPreferencesLocked() {
        boolean locked = false;
        try {
            RemoteResource resource = mPreferencesUserAccountsService.makeResource(
                    mPreferencesUserAccountsService.getPath(), false);
            resource.prepareLock(SYSTEM_PREFS_LOCK, 1, 12);
            locked = resource.isLocked();
        } catch (MalformedURLException ex) {
            Log.reportException("Checking System prefs lock", ex);
        }
        return locked;
    }

    /**
     * Get the path for Workstation Preferences
     */
    public static String getWorkstationPreferencesPath() {
        String location = "";
        if (mPreferencesWorkstationService != null) {
            location = mPreferencesWorkstationService.getPath();
        }
        return location;
    }

    /**
     * InputStream for Workstation Preferences
     */
    public static InputStream inWorkstationPreferences() throws IOException {
        InputStream in = null;
        if (mPreferencesWorkstationService != null) {
            DebugUtils.println("Paths", "RemoteServices.inWorkstationPreferences() filename=" +
                    mPreferencesWorkstationService.getFileName());
            if (mPreferencesWorkstationService.exists()) {
                in = mPreferencesWorkstationService.inStream();
            }
        } else { // Service not configured properly, log the error.
            Log.getErrorLog().println("Error while reading Workstation Preferences" + //
                    " - service not setup correctly.");
        }
        return in;
    }

    /**
     * OutputStream for Workstation Preferences
     */
    public static OutputStream outWorkstationPreferences() throws IOException {
        OutputStream out = null;
        if (mPreferencesWorkstationService != null) {
            DebugUtils.println("Paths", "RemoteServices.outWorkstationPreferences() filename=" +
                    mPreferencesWorkstationService.getFileName());
            out = mPreferencesWorkstationService.outStream();
        } else { // Service not configured properly, log the error.
            Log.getErrorLog().println("Error while writting Workstation Preferences" + //
                    " - service not setup correctly.");
        }
        return out;
    }

    /**
     * Get the path for User Preferences
     */
    public static String getUserPreferencesPath() {
        String location = "";
        if (mPreferencesUserService != null) {
            location = mPreferencesUserService.getPath();
        }
        return location;
    }

    /**
     * InputStream for User Preferences
     */
    public static InputStream inUserPreferences() throws IOException {
        InputStream in = null;
        if (mPreferencesUserService != null) {
            DebugUtils.println("Paths", "RemoteServices.inUserPreferences() filename=" +
                    mPreferencesUserService.getFileName());
            if (mPreferencesUserService.exists()) {
                in = mPreferencesUserService.inStream();
            }
        } else { // Service not configured properly, log the error.
            Log.getErrorLog().println("Error while reading User Preferences" + //
                    " - service not setup correctly.");
        }
        return in;
    }

    /**
     * OutputStream for User Preferences
     */
    public static OutputStream outUserPreferences() throws IOException {
        OutputStream out = null;
        if (mPreferencesUserService != null) {
            DebugUtils.println("Paths", "RemoteServices.outUserPreferences() filename=" +
                    mPreferencesUserService.getFileName());
            out = mPreferencesUserService.outStream();
        } else { // Service not configured properly, log the error.
            Log.getErrorLog().println("Error while writting User Preferences" + //
                    " - service not setup correctly.");
        }
        return out;
    }

    /**
     * Get the path for Server Preferences
     */
    public static String getServerPreferencesPath() {
        String location = "";
        if (mPreferencesServerService != null) {
            location = mPreferencesServerService.getPath();
        }
        return location;
    }

    /**
     * InputStream for Server Preferences
     */
    public static InputStream inServerPreferences() throws IOException {
        InputStream in = null;
        if (mPreferencesServerService != null) {
            DebugUtils.println("Paths", "RemoteServices.inServerPreferences() filename=" +
                    mPreferencesServerService.getFileName());
            if (mPreferencesServerService.exists()) {
                in = mPreferencesServerService.inStream();
            }
        } else { // Service not configured properly, log the error.
            Log.getErrorLog().println("Error while reading Server Preferences" + //
                    " - service not setup correctly.");
        }
        return in;
    }

    /**
     * OutputStream for Server Preferences
     */
    public static OutputStream outServerPreferences() throws IOException {
        OutputStream out = null;
        if (mPreferencesServerService != null) {
            DebugUtils.println("Paths", "RemoteServices.outServerPreferences() filename=" +
                    mPreferencesServerService.getFileName());
            out = mPreferencesServerService.outStream();
        } else { // Service not configured properly, log the error.
            Log.getErrorLog().println("Error while writting Server Preferences" + //
                    " - service not setup correctly.");
        }
        return out;
    }

    /**
     * InputStream for Registration
     */
    public static ObjectInputStream inRegistration() throws IOException {
        DebugUtils.println("Paths", "RemoteServices.inRegistration() filename=" +
                mRegistrationService.getFileName());
        return mRegistrationService.inObjectStream();
    }

    /**
     * OutputStream for Registration
     */
    public static ObjectOutputStream outRegistration() throws IOException {
        DebugUtils.println("Paths", "RemoteServices.outRegistration() filename=" +
                mRegistrationService.getFileName());
        return mRegistrationService.outObjectStream();
    }

    /**
     * InputStream for Warnings
     */
    public static ObjectInputStream inWarnings() throws IOException {
        DebugUtils.println("Paths", "RemoteServices.inWarnings() filename=" +
                mWarningsService.getFileName());
        return mWarningsService.inObjectStream();
    }

    /**
     * OutputStream for Warnings
     */
    public static ObjectOutputStream outWarnings() throws IOException {
        DebugUtils.println("Paths", "RemoteServices.outWarnings() filename=" +
                mWarningsService.getFileName());
        return mWarningsService.outObjectStream();
    }

    /* ************ Files Access Methods *****************/
    public static RemoteResource[] getInBasketList() {
        return mExaminationService.getInBasketList();
    }

    public static RemoteResource getInBasket() {
        return mExaminationService.getInBasket();
    }

    public static RemoteResource getFirstExamination() {
        return mExaminationService.getFirstExamination();
    }

    public static RemoteResource[] getExamResourceList(RemoteResource parent) {
        return getExamResourceList(parent, true, true);
    }

    public static RemoteResource[] getExamResourceList(RemoteResource parent,
            boolean wantFolders, boolean wantFiles) {
        return mExaminationService.getExamResourceList(parent, wantFolders, wantFiles);
    }

    public static RemoteResource makeExamResource(String path, RemoteResource parent, boolean folder) {
        RemoteResource examResource = null;
        try {
            examResource = mExaminationService.makeResource(path, parent, folder);
        } catch (MalformedURLException ex) {
        }
        return examResource;
    }

    public static RemoteResource makeExamResource(String name, RemoteResource parent) throws MalformedURLException {
        return makeExamResource(name, parent, false);
    }

    public static boolean examinationsAreLocal() {
        // The examination service is local only when it is the local implementation itself.
        return mExaminationService instanceof ServiceExaminationLocal;
    }

    public static boolean startUsingExam(RemoteResource exam) {
        return exam.startUsing(examinationsAreLocal());
    }

    public static RemoteResource getOutputFolder() {
        return mOutputService.getOutputFolder();
    }

    public static RemoteResource getExamOutput(RemoteResource exam) {
        RemoteResource examOut = exam;
        // Without the output-folder feature, or on a malformed URL, the examination itself serves
        // as its output location.
        if (OVFeatureManager.useOutputFolder()) { // real output folder
            try {
                examOut = mOutputService.getExamOutput(examOut);
            } catch (MalformedURLException ex) {
            }
        }
        return examOut;
    }

    public static RemoteResource makeOutputResource(String path, RemoteResource parent, boolean folder) {
        RemoteResource examResource = null;
        try {
            examResource = mOutputService.makeResource(path, parent, folder);
        } catch (MalformedURLException ex) {
        }
        return examResource;
    }

    public static RemoteResource getDicomFolder() {
        return mDicomService.getDicomFolder();
    }

    public static RemoteResource[] getDicomFolderList() {
        return mDicomService.getDicomFolderList();
    }

    public static RemoteResource makeDicomResource(String path, RemoteResource parent, boolean folder) {
        RemoteResource examResource = null;
        try {
            examResource = mDicomService.makeResource(path, parent, folder);
        } catch (MalformedURLException ex) {
        }
        return examResource;
    }

    public static RemoteResource getWorklistStatusFolder() {
        return mWorklistStatusService.getWorklistStatusFolder();
    }

    public static RemoteResource[] getWorklistStatusFolderList() {
        return mWorklistStatusService.getWorklistStatusFolderList();
    }

    /**
     * Allow others to know if this service allows New notes and form files to be uploaded
     *
     * @return boolean of whether or not we can install custom notes
     */
    public static boolean canInstallCustomNotes() {
        return mCanInstallCustomNotes;
    }

    public static RemoteResource getNotesFormsFolder() {
        return mCustomFolderService.getNotesFolder(LocaleFactory.getInstance().getLocale());
    }

    public static RemoteResource getNotesFormsFolder(String subFolder) {
        return mCustomFolderService.getNotesFolder(LocaleFactory.getInstance().getLocale(), subFolder);
    }

    public static RemoteResource getNotesFormsFolder(Locale locale) {
        return mCustomFolderService.getNotesFolder(locale);
    }

    public static RemoteResource getReportStylingFolder() {
        return mCustomFolderService.getReportFolder(LocaleFactory.getInstance().getLocale());
    }

    public static RemoteResource getReportStylingFolder(String subFolder) {
        return mCustomFolderService.getReportFolder(LocaleFactory.getInstance().getLocale(), subFolder);
    }

    /**
     * Utility method to get a specific DTD file from the DTD folder.
     *
     * @return RemoteResource file for the passed in filename
     */
    public static RemoteResource getDTDFile(String dtdFilename) {
        RemoteResource parent = mLibFolderService.getDTDFolder();
        // The DTD file is looked up as a child of the lib service's DTD folder; the child is
        // created with the file flag set.
        RemoteResource child = parent.getChild(dtdFilename, true);

        return child;
    }

    public static RemoteResource getDicomIncomingFolder() {
        return mDicomIncomingService.getDicomInFolder();
    }

    public static RemoteResource getDicomOutgoingFolder() {
        return mDicomOutgoingService.getDicomOutFolder();
    }

    public static RemoteResource getDicomQueryFolder() {
        return mDicomQueryService.getDicomQueryFolder();
    }

    /**
     * Return the license file in the license folder.
     */
    public static RemoteResource getLicenseFile() {
        // The license file is always LICENSE_FILENAME inside the license service's folder,
        // requested as a non-folder child.
        return getLicenseFolder().getChild(LICENSE_FILENAME, false);
    }

    public static RemoteResource getLicenseFolder() {
        return mLicenseService.getLicenseFolder();
    }

    public static RemoteResource[] getLicenseFolderList() {
        return mLicenseService.getLicenseFolderList();
    }

    public static RemoteResource getTemplatesFolder() {
        return mTemplatesService.getTemplatesFolder();
    }

    public static RemoteResource getTemplateHeaderFolder() {
        return mTemplatesService.getTemplateHeaderFolder();
    }

    public static RemoteResource[] getTemplatesList() {
        return mTemplatesService.getTemplatesList();
    }

    public static RemoteResource[] getTemplateHeaderList() {
        return mTemplatesService.getTemplateHeaderList();
    }

    public static RemoteResource getTemplateHeader(RemoteResource template) {
        return mTemplatesService.getTemplateHeader(template);
    }

    public static RemoteResource makeTemplateResource(String name, RemoteResource parent, boolean isFolder)
            throws MalformedURLException {

        return mTemplatesService.makeResource(name, parent, isFolder);
    }

    /**
     * Allow others to know if this service allows New template files to be uploaded
     *
     * @return boolean of whether or not we can install templates
     */
    public static boolean canInstallTemplates() {
        return mCanInstallTemplates;
    }

    /**
     * Allow others to know if the templates service is a local or a network service
     *
     * @return boolean of whether the templates service is local
     */
    public static boolean isTemplateServiceLocal() {
        return mIsTemplatesLocal;
    }

    /**
     * Allow others to know if the templates service is cached
     *
     * @return boolean of whether Templates are cached
     */
    public static boolean isTemplateServiceCached() {
        return mIsTemplatesCached;
    }

    public static RemoteResource getServerUploadFolder() {
        RemoteResource sysTemplates = null;

        try {
            String uploadPath = PathSettings.getServerUploadPath() + "/";

            // The five characters of "file:" are removed, so the upload path is a plain file path.
            // An IOException is logged, and null is returned.
            if (uploadPath.startsWith("file:")) {
                uploadPath = uploadPath.substring(5); // Knock off the "file:"
            }
            sysTemplates = new RemoteResourceFile(uploadPath, true);
        } catch (IOException io) {
            Log.reportError("RemoteServices: Error constructing Server Upload Path Resource");
        }

        return sysTemplates;
    }

    /**
     * @param logID
     * @param message
     * @return false if msg is not written
     */
    public static boolean writeLog(int logID, String message) {
        ServiceSpecLog theLog = null;

        // Unknown IDs, or logs whose service was never assigned, leave theLog null, and the method
        // returns false without writing.
        switch (logID) {
            case USAGE_LOG_ID:
                theLog = mUsageLogService;
                break;
            case ERROR_LOG_ID:
                theLog = mErrorLogService;
                break;
            case WARNINGS_LOG_ID:
                theLog = mWarningsLogService;
                break;
            case VERINFO_LOG_ID:
                theLog = mVerInfoLogService;
                break;
            case FMREPORT_LOG_ID:
                theLog = mFMReportService;
                break;
            case CHECKER_LOG_ID:
                theLog = mCheckerLogService;
                break;
        }

        if (theLog != null) {
            theLog.writeLog(message);
            return true;
        }

        return false;
    }

    /**
     * @param logID
     * @param exception
     * @return false if exception is not written
     */
    public static boolean writeLogException(int logID, Throwable exception) {
        ServiceSpecLog theLog = null;

        // Exceptions can be written only to the usage and error logs; every other ID returns
        // false.
        switch (logID) {
            case USAGE_LOG_ID:
                theLog = mUsageLogService;
                break;
            case ERROR_LOG_ID:
                theLog = mErrorLogService;
                break;
        }

        if (theLog != null) {
            theLog.writeException(exception);
            return true;
        }
        return false;
    }

    public static OutputStream outStartupLog() throws IOException {
        return getStartupLogService().outStream();
    }

    public static String getStartupLogName() {
        return getStartupLogService().getFileName();
    }

    public static void deleteStartupLog() {
        getStartupLogService().delete();
    }

    public static boolean existsStartupLog() {
        return getStartupLogService().exists();
    }

    public static OutputStream outConsoleLog() throws IOException {
        return getConsoleLogService().outStream();
    }

    public static String getConsoleLogName() {
        return getConsoleLogService().getFileName();
    }

    public static void deleteConsoleLog() {
        getConsoleLogService().delete();
    }

    public static boolean existsConsoleLog() {
        return getConsoleLogService().exists();
    }

    public static void deleteVerInfoLog() {
        mVerInfoLogService.delete();
    }

    public static void deleteFMReport() {
        mFMReportService.delete();
    }
    /* ************ Configiguration Files Service Methods *****************/

    public static RemoteResource[] getPlainConfigFiles() {
        RemoteResource[] configList = null;
        // Once a config folder is set, it replaces the configuration service for listing config
        // files.
        if (mConfigFolder != null) {
            configList = mConfigFolder.getContents(RemoteResource.getPlainConfigExtension());
        } else {
            configList = mConfigService.getPlainConfigFiles();
        }
        return configList;
    }

    public static RemoteResource[] getEncryptConfigFiles() {
        RemoteResource[] configList = null;
        RemoteResource[] oldConfigList = null;
        if (mConfigFolder != null) {
            configList = mConfigFolder.getContents(RemoteResource.getEncryptConfigExtension());
            // Backwards compatibility with the old encrypted config extension
            oldConfigList =
                    mConfigFolder.getContents(RemoteResource.getOldEncryptConfigExtension());
            configList = ServiceConfig.MergeConfigLists(configList, oldConfigList);
        } else {
            configList = mConfigService.getEncryptConfigFiles();
        }
        return configList;
    }

    /**
     * The configuration counts as local only while no config folder has been set.
     */
    public static boolean configLocal() {
        return mConfigFolder == null;
    }

    /**
     * Make the help resource
     * @param path - path to help
     * @return help resource depending on application/applet mode
     */
    public static RemoteResource makeHelpResource(String path) {
        return makeAppletDependentResource(path);
    }

    /**
     * Make the license agreement resource
     */
    public static RemoteResource makeLicenseAgreementResource(String path) {
        return makeAppletDependentResource(path);
    }

    public static void resetResBundle() {
        mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.remoteservices.ResBundle");
    }

    // private methods
    private static ServiceSpecStream getStartupLogService() {
        // Startup and console logs are created lazily and always local, so they work before any
        // service initialisation.
        if (mStartupLogService == null) {
            mStartupLogService = new ServiceStartupLogLocal();
        }
        return mStartupLogService;
    }

    private static ServiceSpecStream getConsoleLogService() {
        if (mConsoleLogService == null) {
            mConsoleLogService = new ServiceConsoleLogLocal();
        }
        return mConsoleLogService;
    }

    /**
     * Make a resource from full path: a local file in application mode,
     * an HTTP resource in applet mode or for http/https URLs.
     */
    private static RemoteResource makeAppletDependentResource(String path) {
        RemoteResource resource = null;
        String serviceType = "";
        if (path != null && path.indexOf(":") > 0) {
            serviceType = path.substring(0, path.indexOf(":") + 1);
        }
        try {
            // Only application mode with a non-HTTP path produces a local file. Any path in applet
            // mode, or any http/https path, becomes an HTTP resource.
            if ((!mIsApplet) && (!serviceType.equalsIgnoreCase("http:")) && (!serviceType.equalsIgnoreCase("https:"))) {
                // not applet and not http
                if (serviceType.equalsIgnoreCase("file:")) {
                    // remove the "file:" prefix
                    path = path.substring(5);
                }
                File theFile = new File(path); // return a local file
                // assume ending / is not an error
                resource = new RemoteResourceFile(theFile, false);
            } else {
                // this applet, or urls for other protocols return http
                resource = new RemoteResourceHTTP(path, false, false);
            }
        } catch (MalformedURLException ex) {
        }

        return resource;
    }

    /**
     * Copies a file from the source folder to a destination folder.
     *
     * @return true if the file was copied successfully
     */
    public static boolean copyFile(RemoteResource fromFolder, RemoteResource toFolder,
            String fileName, boolean moveFile) {
        // The result is true when the source file does not exist, so a missing file is not
        // reported as a failure.
        boolean uploaded = true;

        RemoteResource localFile = fromFolder.makeRemoteResource(fileName, fromFolder, false);
        if (localFile.exists()) {
            RemoteResource remoteFile = toFolder.makeRemoteResource(fileName, toFolder, false);
            // Delete any existing file before copying
            if (remoteFile.exists()) {
                remoteFile.delete();
            }
            uploaded = remoteFile.copyFrom(localFile);
            // With a move, the source is deleted only after a successful copy, so a failed copy
            // keeps the original.
            if (uploaded && moveFile) { // Delete the original
                localFile.delete();
            }
        }

        return uploaded;
    }

    /**
     * Copies the files with the given extension from a sub folder of one folder
     * to the same sub folder of another.
     *
     * @return true if the folder of files was copied successfully
     */
    public static boolean copyFolder(RemoteResource fromFolder, RemoteResource toFolder,
            String folderName, String fileExtension, boolean moveFiles) {

        // The result is true when the source sub-folder does not exist. A single failed file makes
        // the result false, but the remaining files are still tried.
        boolean uploaded = true;
        fromFolder = fromFolder.makeRemoteResource(folderName, fromFolder, true);
        toFolder = toFolder.makeRemoteResource(folderName, toFolder, true);

        if (fromFolder != null && fromFolder.exists()) {
            RemoteResource[] fromFiles = fromFolder.getContents(fileExtension);
            for (int i = 0; i < fromFiles.length; i++) {
                String filename = fromFiles[i].getName();
                if (!copyFile(fromFolder, toFolder, filename, moveFiles)) {
                    uploaded = false;
                }
            }
        }
        if (uploaded && moveFiles && fromFolder != null && fromFolder.exists() && fromFolder.isFolderEmpty()) {
            fromFolder.delete(true);
        }
        return uploaded;
    }

}
