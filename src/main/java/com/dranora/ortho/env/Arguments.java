package com.dranora.ortho.env;

import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.util.DebugUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JApplet;

/**
 * The Arguments class manages DranoRa arguments and the way how they
 * are set from various ways: command line, PARAM tags from applet html file,
 * and PARAMFILE tag from applet html file. All arguments are stored in
 * static variables and made accessible via public static get*()
 * methods.
 *
 */

public class Arguments {
  // Here is definition of argument tags mapping to internal representation
  private final static String MODE_ARG_STRING = "MODE";
  private final static String FOLDER_ARG_STRING = "FOLDER";
  private final static String ONESHOT_ARG_STRING = "ONESHOT";
  private final static String INSTALL_ARG_STRING       = "INSTALL";
  private final static String INSTALLLANG_ARG_STRING   = "INSTALLLANG";
  private final static String CHECKER_ARG_STRING       = "CHECKER";
  private final static String HELP_ARG_STRING          = "HELP";
  private final static String IMPORTER_ARG_STRING      = "IMPORTER";
  private final static String CONFIG_FOLDER_ARG_STRING = "CONFIGFOLDER";
  private final static String CONFIG_CREATE_ARG_STRING = "CONFIGCREATE";
  private final static String DICOM_SENDER_ARG_STRING  = "DICOMSENDER";
  private final static String LAUNCH_SENDER_ARG_STRING = "LAUNCHSENDER";
  private final static String AUTO_LAUNCH_SENDER_ARG_STRING = "AUTOLAUNCHSENDER";
  private final static String IMAGE_ARG_STRING = "IMAGE";
  private final static String USERNAME_ARG_STRING = "USERNAME";
  private final static String LANG_ARG_STRING = "LANG";
  private final static String COUNTRY_ARG_STRING = "COUNTRY";
  private final static String XRAY_FOLDER_ARG_STRING = "XRAYFOLDER";
  private final static String IMPORT_FOLDER_ARG_STRING = "IMPORTFOLDER";
  private final static String WORKLIST_STATUS_FOLDER_ARG_STRING = "WORKLISTSTATUSFOLDER";
  private final static String OUTPUT_FOLDER_ARG_STRING = "OUTPUTFOLDER";
  private final static String NFS_ROOT_ARG_STRING = "NFSROOT";
  private final static String SHARED_ROOT_ARG_STRING = "SHAREDROOT";
  private final static String HTTP_ROOT_ARG_STRING = "HTTPROOT";
  private final static String FULL_NAME_ARG_STRING = "FULLNAME";
  private final static String SOCKET_CHECK_ARG_STRING = "SOCKETCHECK";
  private final static String IMAGE_SERIES_NUM_ARG_STRING = "IMAGESERIESNUM";
  private final static String REPORT_SERIES_NUM_ARG_STRING = "REPORTSERIESNUM";
  private final static String USER_PERMISSIONS_ARG_STRING = "PERMISSIONS";
  private final static String LICENSE_ARG_STRING = "LICENSE";
  private final static String CODEBASE_ARG_STRING = "CODEBASE";
  private final static String DICOM_RETRIEVE_ARG_STRING = "DICOMRETRIEVE";
  private final static String PARAM_FILE_ARG_STRING = "PARAMFILE";

  // system types available
  public final static int UNKNOWN_SYSTEM = 0;
  public final static int DRANORA_SYSTEM = 1;
  public final static int HELP_SYSTEM = 2;
  public final static int IMPORTER_SYSTEM = 3;
  public final static int TEMPLATE_INSTALL_SYSTEM = 4;
  public final static int LANGUAGE_INSTALL_SYSTEM = 5;
  public final static int CHECKER_SYSTEM = 6;
  public final static int CONFIG_CREATOR = 7;
  public final static int DICOM_SENDER = 8;

  //
  // Following applicatin parameters are defined as static
  // and only public get*() methods are provided to access them.
  //
  // application type
  private static int     mApplicationType = UNKNOWN_SYSTEM;
  // either convert at once and exit or present to user
  private static boolean mOneShotMode = false;
  // license file
  private static String mLicenseFile = null;
  // user name parameter string
  private static String mUserName = null;
  // user real name
  private static String mFullUserName = null;
  // URL from which applet was obtained
  private static URL mCodeBase = null;
  // XRay folder path
  private static String mXrayFolder = null;
  // folder path with images to be imported
  private static String mImportFolder = null;
  // folder path with worklist status and global statistics information
  private static String mWorklistStatusFolder = null;
  // folder where output is to be stored
  private static String mOutputFolder = null;
  // folder where installation files are
  private static String mInstallFolder = null;
  // flag that we want to launch dicom sender
  private static boolean mLaunchDicomSender = false;
  // flag that we want to automatically launch dicom sender
  private static boolean mAutoLaunchDicomSender = false;
  // name of parameter file
  private static String  mParamFile = null;
  // socket to check
  private static int  mSocketToCheck = 0;
  // series where single image will reside
  private static int    mImageSeriesNum;
  // series where report image will reside
  private static int    mReportSeriesNum;
  // dicom archive retrieve string
  private static String mDicomRetrieveString = null;
  // language to be used
  private static String mLanguage = null;
  // country to be used
  private static String mCountry = null;
  // permissions for the system to adhere to
  private static int mUserPermissions;
  // HTTP root
  private static String mHttpRoot = null;
  // shared (NFS) root
  private static String mSharedRoot = null;

  //
  // access methods for applet properties
  //

   public static int getApplicationType() {
     return mApplicationType;
   }

   public static boolean isOneShot() {
     return mOneShotMode;
   }

   public static String getLicenseFile() {
     return mLicenseFile;
   }

   public static String getUserName() {
     return mUserName;
   }

   public static String getFullUserName() {
     return mFullUserName;
   }

   public static URL getCodeBase() {
       return mCodeBase;
   }

   public static String getInstallFolder() {
     return mInstallFolder;
   }

   /**
    * Auto-launch implies launch, so callers asking whether to launch get true for either flag.
    */
   public static boolean launchDicomSender() {
     return mLaunchDicomSender || mAutoLaunchDicomSender;
   }

   public static boolean autoLaunchDicomSender() {
     return mAutoLaunchDicomSender;
   }

   public static String getXrayFolder() {
     return mXrayFolder;
   }

   public static String getImportFolder() {
     return mImportFolder;
   }

   public static String getWorklistStatusFolder() {
     return mWorklistStatusFolder;
   }

   public static String getOutputFolder() {
     return mOutputFolder;
   }

   /**
    * The stored value itself is rewritten, so "a:b" becomes "a=b" on the first call. Later calls
    * find no colons and return the same string.
    */
   public static String getDicomRetrieveString() {
     if( mDicomRetrieveString != null ) {
       // replace colons with equals if colons were used
       mDicomRetrieveString = mDicomRetrieveString.replaceAll(":","=");
     }
     return mDicomRetrieveString;
   }

   public static String getParamFile() {
     return mParamFile;
   }

   public static int getSocketToCheck() {
     return mSocketToCheck;
   }

   public static int getImageSeriesNum() {
     return mImageSeriesNum;
   }

   public static int getReportSeriesNum() {
     return mReportSeriesNum;
   }

   public static int getUserPermissions() {
     return mUserPermissions;
   }

   public static String getLanguage() {
     return mLanguage;
   }

   public static String getCountry() {
       return mCountry;
   }

   public static String getHttpRoot() {
       return mHttpRoot;
   }

   public static String getSharedRoot() {
       return mSharedRoot;
   }

   /**
    * Set most application parameters to default values.
    */
   public static void reinitialise() {
     // properties
     mOneShotMode = false;
     mLicenseFile = null;
     mUserName = null;
     mXrayFolder = null;
     mImportFolder = null;
     mWorklistStatusFolder = null;
     mOutputFolder = null;
     mInstallFolder = null;
     mLaunchDicomSender = false;
     mAutoLaunchDicomSender = false;
     mFullUserName = null;
     mDicomRetrieveString = null;
     mParamFile = null;
     mSocketToCheck = 0;
     // -1 is the value kept when no series number argument is given or parsing fails.
     mImageSeriesNum = -1;
     mReportSeriesNum = -1;
     // Low four permission bits set, used unless a PERMISSIONS argument parses.
     mUserPermissions = 0x0000000F;
     mHttpRoot = null;
     mSharedRoot = null;
   }

   /**
    * Parse application parameters given as an array of strings.
    * Usually arguments are read from command line and applet PARAM tags.
    * Apart from that, arguments might be specified in PARAMFILE HTML
    * applet tag. These arguments will be read from file assigned with
    * PARAMFILE and processed by passing them back to this checkArgs method.
    * All arguments that are known and valid will be used to set various
    * configuration options.
    * All file arguments, specified as arguments without an argument tag,
    * will be collected in files vector.
    * @param args is an array of strings to parse for parameters
    * @param files is a vector for adding all files specified as aguments
    * @return the application type that is assumed.
    */
  public static int checkArgs(String[] args, Vector files) {
    String language = null;
    String country = null;

    //
    // flags for determining which argument is matching parms expected...
    //
    boolean userNameToFollow = false;
    boolean xrayFolderToFollow = false;
    boolean importFolderToFollow = false;
    boolean worklistStatusFolderToFollow = false;
    boolean outputFolderToFollow = false;
    boolean installFolderToFollow = false;
    boolean langToFollow = false;
    boolean countryToFollow = false;
    boolean SharedRootToFollow = false;
    boolean HTTPRootToFollow = false;
    boolean fullNameToFollow = false;
    boolean socketCheckToFollow = false;
    boolean imageSeriesNumToFollow = false;
    boolean reportSeriesNumToFollow = false;
    boolean permissionsToFollow = false;
    boolean configFolderToFollow = false;
    boolean licenseFileToFollow = false;
    boolean codebaseToFollow = false;
    boolean dicomRetrieveStringToFollow = false;
    boolean paramFileToFollow = false;
    boolean modeToFollow = false;

    //
    // parse the argument strings
    //

    // we are actually running DranoRa
    mApplicationType = DRANORA_SYSTEM;

    for( int i=0; i<args.length; i++ ) {
      // Both "-" and "/" mark a flag, except an existing file or folder that begins with "/" (a path
      // on this platform), which is a value or file name. An unrecognised flag is only logged.
      if (args[i].startsWith("-") || (args[i].startsWith("/") && !new File(args[i]).exists())) {
        // This is a key expression. Optionally mark previous arg to follow tags.
        // All flags that have arguments following them need to set appropriate
        // following flag here so when we reach value in else area it can be filled.
        userNameToFollow = false;
        xrayFolderToFollow = false;
        importFolderToFollow = false;
        worklistStatusFolderToFollow = false;
        outputFolderToFollow = false;
        installFolderToFollow = false;
        langToFollow = false;
        countryToFollow = false;
        SharedRootToFollow = false;
        HTTPRootToFollow = false;
        fullNameToFollow = false;
        socketCheckToFollow = false;
        imageSeriesNumToFollow = false;
        reportSeriesNumToFollow = false;
        permissionsToFollow = false;
        configFolderToFollow = false;
        codebaseToFollow = false;
        dicomRetrieveStringToFollow = false;
        paramFileToFollow = false;
        modeToFollow = false;

        // The leading "-" or "/" is stripped, and matching is case-insensitive. "/help" and
        // "-HELP" are equivalent.
        String flagArg = args[i].substring(1);

        if( flagArg.equalsIgnoreCase(CONFIG_CREATE_ARG_STRING) ) {
          mApplicationType = CONFIG_CREATOR;
        } else if( flagArg.equalsIgnoreCase(HELP_ARG_STRING) ) {
          // we are actually running HELP system
          mApplicationType = HELP_SYSTEM;
        } else if( flagArg.equalsIgnoreCase(IMPORTER_ARG_STRING) ) {
          mApplicationType = IMPORTER_SYSTEM;
        } else if( flagArg.equalsIgnoreCase(INSTALL_ARG_STRING) ) {
          mApplicationType = TEMPLATE_INSTALL_SYSTEM;
          installFolderToFollow = true;
        } else if( flagArg.equalsIgnoreCase(INSTALLLANG_ARG_STRING) ) {
          mApplicationType = LANGUAGE_INSTALL_SYSTEM;
          installFolderToFollow = true;
        } else if( flagArg.equalsIgnoreCase(CHECKER_ARG_STRING) ) {
          mApplicationType = CHECKER_SYSTEM;
          installFolderToFollow = true;
        } else if( flagArg.equalsIgnoreCase(DICOM_SENDER_ARG_STRING) ) {
          mApplicationType = DICOM_SENDER;
        } else if( flagArg.equalsIgnoreCase(LAUNCH_SENDER_ARG_STRING) ){
          mLaunchDicomSender = true;
        } else if( flagArg.equalsIgnoreCase(AUTO_LAUNCH_SENDER_ARG_STRING) ) {
            mAutoLaunchDicomSender = true;
        } else if( (flagArg.length() >= ONESHOT_ARG_STRING.length()) &&
                   (flagArg.substring(0,ONESHOT_ARG_STRING.length()).
                    equalsIgnoreCase(ONESHOT_ARG_STRING)) ) {
            // We are running in one shot mode
            mOneShotMode = true;
            String path = flagArg.substring(ONESHOT_ARG_STRING.length());
            if (path.length() > 0) {
                File fileArg = new File(path);
                if (fileArg.exists()) {
                    files.add(fileArg);
                }
            }
        } else if( flagArg.equalsIgnoreCase(SOCKET_CHECK_ARG_STRING) ) {
          socketCheckToFollow = true;
        } else if( flagArg.equalsIgnoreCase(IMAGE_SERIES_NUM_ARG_STRING) ) {
          imageSeriesNumToFollow = true;
        } else if( flagArg.equalsIgnoreCase(REPORT_SERIES_NUM_ARG_STRING) ) {
          reportSeriesNumToFollow = true;
        } else if ((flagArg.length() >= IMAGE_ARG_STRING.length()) && (flagArg.
            substring(0, IMAGE_ARG_STRING.length()).
            equalsIgnoreCase(IMAGE_ARG_STRING))) {
          // Same glued form as ONESHOT: "-IMAGEscan.dcm" yields "scan.dcm". Unlike ONESHOT, a
          // missing file or an empty path is logged rather than silently ignored.
          String path = flagArg.substring(IMAGE_ARG_STRING.length());
          if (path.length() > 0) {
            File file = new File(path);
            if (file.exists()) {
              files.add(file);
            }
            else {
              DebugUtils.println("DranoRa.main() IMAGE File does not exist: " + file);
            }
          }
          else {
            DebugUtils.println("DranoRa.main() IMAGE argument not followed by a filePathName string");
          }
        } else if( flagArg.equalsIgnoreCase(USERNAME_ARG_STRING) ) {
          userNameToFollow = true;
        } else if( flagArg.equalsIgnoreCase(FULL_NAME_ARG_STRING) ) {
          fullNameToFollow = true;
        } else if( flagArg.equalsIgnoreCase(XRAY_FOLDER_ARG_STRING) ) {
          // We have the XRAYFOLDER parameter, supposed to be followed by full folder path
          xrayFolderToFollow = true;
        } else if( flagArg.equalsIgnoreCase(IMPORT_FOLDER_ARG_STRING) ) {
          // We have the IMPORTFOLDER parameter, supposed to be followed by full folder path
          importFolderToFollow = true;
        } else if( flagArg.equalsIgnoreCase(WORKLIST_STATUS_FOLDER_ARG_STRING) ) {
          // We have the WORKLISTSTATUSFOLDER parameter, supposed to be followed by full folder path
          worklistStatusFolderToFollow = true;
        } else if( flagArg.equalsIgnoreCase(OUTPUT_FOLDER_ARG_STRING) ) {
          // We have the OUTPUTFOLDER parameter, supposed to be followed by full folder path
          outputFolderToFollow = true;
        }
        else if( flagArg.equalsIgnoreCase(NFS_ROOT_ARG_STRING)
            || flagArg.equalsIgnoreCase(SHARED_ROOT_ARG_STRING) )
        {
          // We have the NFSROOT/SHAREDROOT parameter, supposed to be followed by full NFS path
          SharedRootToFollow = true;
        }
        else if( flagArg.equalsIgnoreCase(HTTP_ROOT_ARG_STRING) ) {
          // We have the HTTPROOT parameter, supposed to be followed by full HTTP path
          HTTPRootToFollow = true;
        }
        else if(flagArg.equalsIgnoreCase(LANG_ARG_STRING)){
          // We have a language defn supposed to follow
          langToFollow = true;
        } else if(flagArg.equalsIgnoreCase(COUNTRY_ARG_STRING)) {
          // We have a country defn supposed to follow
            countryToFollow = true;
        } else if(flagArg.equalsIgnoreCase(USER_PERMISSIONS_ARG_STRING)) {
          // We have a permisssions string supposed to follow
          permissionsToFollow = true;
        } else if(flagArg.equalsIgnoreCase(CONFIG_FOLDER_ARG_STRING)) {
          // We have the CONFIGFOLDER parameter, supposed to be followed by full folder path
          configFolderToFollow = true;
        } else if(flagArg.equalsIgnoreCase(LICENSE_ARG_STRING)) {
          // we have the LICENSE parameter, supposed to be followed by file name
          licenseFileToFollow = true;
          // An empty name marks that LICENSE was given even if no value follows. A later value
          // replaces it.
          mLicenseFile = "";
        } else if(flagArg.equalsIgnoreCase(CODEBASE_ARG_STRING)) {
          // we have the CODEBASE parameter, supposed to be followed by URL of applet location
          codebaseToFollow = true;
        } else if(flagArg.equalsIgnoreCase(DICOM_RETRIEVE_ARG_STRING)) {
          // we have the DICOMRETRIEVE parameter, supposed to be followed by dicom server string
          dicomRetrieveStringToFollow = true;
        } else if(flagArg.equalsIgnoreCase(PARAM_FILE_ARG_STRING)) {
          // we have the PARAMFILE parameter, supposed to be followed by file containing parameters string
          paramFileToFollow = true;
        } else if(flagArg.equalsIgnoreCase(MODE_ARG_STRING)) {
          // we have the MODE parameter, supposed to be followed by a mode value such as ONESHOT
          modeToFollow = true;
        } else {
          DebugUtils.println("DranoRa.<init>() Unknown flag arg = "+args[i]);
        }
      } else {
        // This is not a key statement, it is either a new filename to be opened
        // or a value that is expected on key argument starting in previous loop cycle.
        String usableArg = replaceFunnies(args[i]);
        if (userNameToFollow) {
          userNameToFollow = false;
          mUserName = usableArg;
        }
        else if (fullNameToFollow) {
          fullNameToFollow = false;
          mFullUserName = usableArg;
        }
        else if (xrayFolderToFollow) {
          xrayFolderToFollow = false;
          mXrayFolder = usableArg;
        }
        else if (importFolderToFollow) {
          importFolderToFollow = false;
          mImportFolder = usableArg;
        }
        else if (worklistStatusFolderToFollow) {
          worklistStatusFolderToFollow = false;
          mWorklistStatusFolder = usableArg;
        }
        else if (outputFolderToFollow) {
          outputFolderToFollow = false;
          mOutputFolder = usableArg;
        }
        else if (installFolderToFollow) {
          installFolderToFollow = false;
          mInstallFolder = usableArg;
        }
        else if (langToFollow) {
          // This is argument for language spec.
          langToFollow = false;
          mLanguage = usableArg;
        }
        else if (countryToFollow) {
          // This is argument for country spec.
          countryToFollow = false;
          mCountry = usableArg;
        }
        else if (SharedRootToFollow) {
          mSharedRoot = usableArg;
          SharedRootToFollow = false;
        }
        else if (HTTPRootToFollow) {
          mHttpRoot = usableArg;
          HTTPRootToFollow = false;
        }
        else if(paramFileToFollow) {
          paramFileToFollow = false;
          mParamFile = usableArg;
        }
        else if(socketCheckToFollow) {
          socketCheckToFollow = false;
          try {
            // On a parse failure the previous value is kept. It is 0 after reinitialise, or -1 for
            // the series numbers.
            mSocketToCheck = NumberParser.parseInteger(usableArg);
          }
          catch (ParseException e) {
            Log.reportException(e);
          }
        }
        else if(imageSeriesNumToFollow) {
          imageSeriesNumToFollow = false;
          try {
            mImageSeriesNum = NumberParser.parseInteger(usableArg);
          }
          catch (ParseException e) {
            Log.reportException(e);
          }
        }
        else if(reportSeriesNumToFollow) {
          reportSeriesNumToFollow = false;
          try {
            mReportSeriesNum = NumberParser.parseInteger(usableArg);
          }
          catch (ParseException e) {
            Log.reportException(e);
          }
        }
        else if(permissionsToFollow) {
          permissionsToFollow = false;
          try {
            mUserPermissions = NumberParser.parseInteger(usableArg);
          }
          catch (ParseException e) {
            Log.reportException(e);
          }
        }
        else if(configFolderToFollow) {
          configFolderToFollow = false;
          // set the config folder
          RemoteServices.setConfigFolder(usableArg);
        }
        else if(licenseFileToFollow) {
          // read file name for license
          licenseFileToFollow = false;
          mLicenseFile = usableArg;
        }
        else if(codebaseToFollow) {
          // read URL from which applet's resources may be loaded
          codebaseToFollow = false;
          try {
            String cbString = usableArg;
            // if does not end in /
            if( !cbString.endsWith("/") ) {
              cbString = cbString + "/";
            }
            mCodeBase = new URL(cbString);
          } catch( MalformedURLException mue ) {
            Log.reportException(mue);
          }
        } else if(dicomRetrieveStringToFollow) {
          dicomRetrieveStringToFollow = false;
          mDicomRetrieveString = usableArg;
        } else if(modeToFollow) {
          modeToFollow = false;
          // see if we have the ONESHOT value
          if(usableArg.equalsIgnoreCase(ONESHOT_ARG_STRING)) {
            mOneShotMode = true;
          }
        } else {
          // This is unknown union and we assume this is filename.
          File fileArg = new File(usableArg);
          if (fileArg.exists()) {
            files.add(fileArg);
          }
        }
      }
    }
    return mApplicationType;
  }

  /**
   * Read language and country choices from applet params
   * @param parms JApplet.
   */
  public static void readAppletLanguages(JApplet parms) {
    // These tags are read directly and are not routed through checkArgs. No percent-decoding is
    // applied to them.
    mLanguage = parms.getParameter("LANG");
    mCountry = parms.getParameter("COUNTRY");
  }

  /**
   * Read applet PARAM tags and put all data to a string array
   * so it can be sent to checkArgs for processing.
   * @return array of arguments built from the applet PARAM tags
   */
  public static String[] readAppletParams(JApplet parms) {
    // The tags are rebuilt as a command-line style array so that applet and command-line starts
    // share one parser. Empty tags are skipped entirely, so an empty PARAM acts as if absent.
    ArrayList argsList = new ArrayList();

    // read all possible applet PARAM tags
    String mode = parms.getParameter(MODE_ARG_STRING);
    String examFolder = parms.getParameter(FOLDER_ARG_STRING);
    String userName = parms.getParameter(USERNAME_ARG_STRING);
    String xrayFolder = parms.getParameter(XRAY_FOLDER_ARG_STRING);
    String importFolder = parms.getParameter(IMPORT_FOLDER_ARG_STRING);
    String worklistStatusFolder = parms.getParameter(WORKLIST_STATUS_FOLDER_ARG_STRING);
    String outputFolder = parms.getParameter(OUTPUT_FOLDER_ARG_STRING);
    String nfsRoot = parms.getParameter(NFS_ROOT_ARG_STRING);
    String sharedRoot = parms.getParameter(SHARED_ROOT_ARG_STRING);
    String httpRoot = parms.getParameter(HTTP_ROOT_ARG_STRING);
    String fullName = parms.getParameter(FULL_NAME_ARG_STRING);
    String socketCheck = parms.getParameter(SOCKET_CHECK_ARG_STRING);
    String imageSeriesNum = parms.getParameter(IMAGE_SERIES_NUM_ARG_STRING);
    String reportSeriesNum = parms.getParameter(REPORT_SERIES_NUM_ARG_STRING);
    String userPermissions = parms.getParameter(USER_PERMISSIONS_ARG_STRING);
    String licenseFile = parms.getParameter(LICENSE_ARG_STRING);
    String retrieveString = parms.getParameter(DICOM_RETRIEVE_ARG_STRING);
    String paramFile = parms.getParameter(PARAM_FILE_ARG_STRING);

    //
    // add all strings that are not null or zero length
    //
    if((mode != null) && (mode.length() > 0)) {
      // MODE is added first with its value. The bare FOLDER entry that follows therefore cannot be
      // taken as the value of a preceding flag and is treated as a file name.
      argsList.add("-"+MODE_ARG_STRING);
      argsList.add(mode);
    }
    if((examFolder != null) && (examFolder.length() > 0)){
      // if folder argument without -FOLDER (given in first param style) we just add folder name
      argsList.add(examFolder);
    }
    if((userName != null) && (userName.length() > 0)){
      argsList.add("-"+USERNAME_ARG_STRING);
      argsList.add(userName);
    }
    if((xrayFolder != null) && (xrayFolder.length() > 0)){
      argsList.add("-"+XRAY_FOLDER_ARG_STRING);
      argsList.add(xrayFolder);
    }
    if((importFolder != null) && (importFolder.length() > 0)){
      argsList.add("-"+IMPORT_FOLDER_ARG_STRING);
      argsList.add(importFolder);
    }
    if((worklistStatusFolder != null) && (worklistStatusFolder.length() > 0)){
      argsList.add("-"+WORKLIST_STATUS_FOLDER_ARG_STRING);
      argsList.add(worklistStatusFolder);
    }
    if((outputFolder != null) && (outputFolder.length() > 0)){
      argsList.add("-"+OUTPUT_FOLDER_ARG_STRING);
      argsList.add(outputFolder);
    }
    // NFSROOT and SHAREDROOT both set the shared root. SHAREDROOT is added later, so it wins when
    // both tags are present.
    if((nfsRoot != null) && (nfsRoot.length() > 0)){
      argsList.add("-"+NFS_ROOT_ARG_STRING);
      argsList.add(nfsRoot);
    }
    if((sharedRoot != null) && (sharedRoot.length() > 0)){
      argsList.add("-"+SHARED_ROOT_ARG_STRING);
      argsList.add(sharedRoot);
    }
    if((httpRoot != null) && (httpRoot.length() > 0)){
      argsList.add("-"+HTTP_ROOT_ARG_STRING);
      argsList.add(httpRoot);
    }
    if((socketCheck != null) && (socketCheck.length() > 0)){
      argsList.add("-"+SOCKET_CHECK_ARG_STRING);
      argsList.add(socketCheck);
    }
    if((fullName != null) && (fullName.length() > 0)){
      argsList.add("-"+FULL_NAME_ARG_STRING);
      argsList.add(fullName);
    }
    if((imageSeriesNum != null) && (imageSeriesNum.length() > 0)){
      argsList.add("-"+IMAGE_SERIES_NUM_ARG_STRING);
      argsList.add(imageSeriesNum);
    }
    if((reportSeriesNum != null) && (reportSeriesNum.length() > 0)){
      argsList.add("-"+REPORT_SERIES_NUM_ARG_STRING);
      argsList.add(reportSeriesNum);
    }
    if((userPermissions != null) && (userPermissions.length() > 0)){
      argsList.add("-"+USER_PERMISSIONS_ARG_STRING);
      argsList.add(userPermissions);
    }
    if((licenseFile != null) && (licenseFile.length() > 0)) {
      argsList.add("-"+LICENSE_ARG_STRING);
      argsList.add(licenseFile);
    }
    if((retrieveString != null) && (retrieveString.length() > 0)) {
      argsList.add("-"+DICOM_RETRIEVE_ARG_STRING);
      argsList.add(retrieveString);
    }
    // PARAMFILE is only recorded here as a file name. Its contents are read separately by
    // processParamFolder.
    if((paramFile != null) && (paramFile.length() > 0)) {
      argsList.add("-"+PARAM_FILE_ARG_STRING);
      argsList.add(paramFile);
    }

    return (String[]) argsList.toArray(new String[argsList.size()]);
  }

/**
 * Read applet parameters from an external parameters file and
 * set appropriate application parameters. Empty lines and lines that
 * start with # are ignored. A line starting with '-' is split into the
 * flag and its value; double quotes are removed from values. All
 * collected strings are passed to checkArgs for processing.
 * @param paramFileName filePathName of parameters file to read
 */
public static void processParamFolder(String paramFileName) {
   BufferedReader bReader = null;
   InputStreamReader isReader = null;
   RemoteResource resource = null;
   try {
     // The file is opened through RemoteResourceFile, so any location that class accepts can be
     // used as the name.
     resource = new RemoteResourceFile(paramFileName,false);
     isReader = new InputStreamReader(resource.getInputStream());
     // put file into buffered reader for reading lines
     bReader = new BufferedReader(isReader);

     Vector v = new Vector();
     String nextParam = bReader.readLine();
     // read all params from parameters file
     while(nextParam != null){
        // Trimming comes before the comment test, so indented "#" lines are also skipped.
        nextParam = nextParam.trim();  // remove starting/ending whitespace for checking
        if( (nextParam.length() > 0) && (!nextParam.startsWith("#")) ){
          // this line contains valid parameter setting
          if (nextParam.startsWith("-")) {
            // split the flag from its value
            int endOfFlag = nextParam.indexOf(" ");
            if( endOfFlag != -1 ) {
              // there is a tag
              String flag = nextParam.substring(0,endOfFlag);
              v.add(flag);
              nextParam = nextParam.substring(endOfFlag);
              nextParam = nextParam.trim();
            }
          }
          // get rid of double quotes
          nextParam = nextParam.replaceAll("\"","");
          if( nextParam.length() > 0 ) {
            v.add(nextParam);
          }
        }
        // try reading a new line
        nextParam = bReader.readLine();
      }
     String[] args = new String[v.size()];
     for( int i=0; i<v.size(); i++ ) {
       args[i] = (String)v.get(i);
     }
     // A separate file list is supplied and then dropped, so bare file names in a parameter file are not kept.
     checkArgs(args,new Vector());
   }
   catch(Exception ex) {
     // Any failure, including a missing file, is logged. Settings already applied by earlier calls
     // stay in place.
     Log.reportException("parameter file exception",ex);
   }
   finally {
     // The stream reader is closed first. Closing the buffered reader afterwards is wrapped, so a
     // second close does no harm.
     if(isReader != null) {
       try { isReader.close(); } catch( Exception cex ) { }
     }
     if(bReader != null) {
       try { bReader.close(); } catch( Exception cex ) { }
     }
   }
}

  /**
   * Write arguments to debug output.
   * @param args to be written
   */
  public static void writeArgs(String[] args) {
      // Output is produced only when the "arguments" debug signature is active. Numbering starts
      // at 1, as in "ARG1: -HELP".
      if(DebugUtils.isSignatureActive("arguments")) {
        // Print nice arguments if debugging enabled
        for (int i = 0; i < args.length; i++) {
          DebugUtils.println("arguments","ARG"+(i+1)+": "+args[i]);
        }
      }
  }

  //
  // Additional methods that are used for verious small needs
  //

  protected static String replaceFunnies(String name) {
    // Decode selected percent-escaped characters
    String newName = name.replaceAll("%20", " "); // space
    // The order matters. "%20" is decoded before "%25", so "%2520" ends as the literal "%20" and
    // not as a space.
    newName = newName.replaceAll("%23", "#"); // number sign
    newName = newName.replaceAll("%25", "%"); // percent
    newName = newName.replaceAll("%3A", ":"); // colon
    // An escaped backslash is turned into "/" rather than "\", so decoded paths use forward
    // slashes. Only these upper-case escapes are recognised; "%3a" is left as it is.
    newName = newName.replaceAll("%5C", "/"); // backslash becomes solidus
    return newName;
  }

}
