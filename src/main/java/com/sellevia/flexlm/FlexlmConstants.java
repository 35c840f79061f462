package com.sellevia.flexlm;

/**
 * FLEXlm constants.
 */
public interface FlexlmConstants {
    /** Major version number of FLEXlm */
    public final static byte FLEXLM_VERSION = 9;
    /** FLEXlm revision number */
    public final static byte FLEXLM_REVISION = 3;

    /** Duplicate group not specified */
    public static final int LM_DUP_NOT_SPECIFIED = 0x08000000;
    /** Do not group duplicates */
    public static final int LM_DUP_NONE = 0x00004000;
    /** Site duplicates */
    public static final int LM_DUP_SITE = 0x00000000;
    /** Group duplicates for a user */
    public static final int LM_DUP_USER = 0x00000001;
    /** Group duplicates for a host */
    public static final int LM_DUP_HOST = 0x00000002;
    /** Group duplicates for a display */
    public static final int LM_DUP_DISPLAY = 0x00000004;
    /** Group duplicates for a host-vendor defined items */
    public static final int LM_DUP_VENDOR = 0x00000008;
    /** Group all bundles */
    public static final int LM_DUP_BUNDLE = 0x00000010;

    /** This feature has no queued requests */
    public static final int NO_QUEUE = 0;
    /** This feature supports synchronous queing */
    public static final int SYNCH_QUEUE = 1;
    /** This feature supports asynchronous queueing */
    public static final int ASYNCH_QUEUE = 2;

    /* the various levels of encryption */
    /** 113 bit encryption */
    public final static int LM_STRENGTH_113BIT = 2;
    /** 163 bit encryption */
    public final static int LM_STRENGTH_163BIT = 3;
    /** 239 bit encryption */
    public final static int LM_STRENGTH_239BIT = 4;
    /* FlexLM Application error codes. */
    /** No license file found for this product */
    public static final int LM_NOCONFFILE = -1;
    /** Cannot connect to license server system */
    public static final int LM_NOSERVER = -3;
    /** License server - no more users allow for this feature */
    public static final int LM_MAXUSERS = -4;
    /** License server does not support this feature */
    public static final int LM_NOFEATURE = -5;
    /** Error in license key */
    public static final int LM_BADCODE = -8;
    /** Hostid mismatch between request and key */
    public static final int LM_NOTTHISHOST = -9;
    /** Feature has expired */
    public static final int LM_LONGGONE = -10;
    /** Communication error */
    public static final int LM_BADCOMM = -12;
    /** Invalid host */
    public static final int LM_BADHOST = -14;
    /** Cannot connect to license server */
    public static final int LM_CANTCONNECT = -15;
    /** Cannot read data */
    public static final int LM_CANTRECEIVE = -16;
    /** Cannot send data */
    public static final int LM_CANTSEND = -17;
    /** Network software (TCP/IP) not operating */
    public static final int LM_NOSERVSUPP = -18;
    /** All license server(s) temporarily busy */
    public static final int LM_SERVBUSY = -20;
    /** Cannot find checkout request for checkin */
    public static final int LM_CHECKINBAD = -22;
    /** License server busy with a new server */
    public static final int LM_BUSYNEWSERV = -23;
    /** User requested queueing for feature */
    public static final int LM_USERSQUEUED = -24;
    /** License server temporarly out of service */
    public static final int LM_SERVLONGGONE = -25;
    /** Cannot find license file */
    public static final int LM_NOREADLIC = -30;
    /** Attempt to run feature before start date */
    public static final int LM_TOOEARLY = -31;
    /** Feature is currently queued */
    public static final int LM_FEATQUEUE = -35;
    /** Feature is not in INCLUDE list */
    public static final int LM_FEATNOTINCLUDE = -39;
    /** Invalid parameter */
    public static final int LM_BADPARAM = -42;
    /** Bad data in key */
    public static final int LM_BADKEYDATA = -44;
    /** Bad platform specification in key */
    public static final int LM_BADPLATFORM = -48;
    /** Expired keys removed from service */
    public static final int LM_EXPIREDKEYS = -50;
    /** Not a license administrator */
    public static final int LM_NOTLICADMIN = -63;
    /** Attempt to remove too soon */
    public static final int LM_REMOVETOOSOON = -64;
    /** Incorrect version identifier */
    public static final int LM_BAD_VERSION = -77;
    /** Bad application package data in client */
    public static final int LM_BADPKG = -82;
    /** Server software old, can't do new app */
    public static final int LM_SERVOLDVER = -83;
    /** User-based license error */
    public static final int LM_USER_BASED = -84;
    /** System or license date modified */
    public static final int LM_BADSYSDATE = -88;
    /** Platform type not licensed */
    public static final int LM_PLATNOTLIC = -89;
    /** License server removed */
    public static final int LM_SERVER_REMOVED = -92;
    /** dummy error code for minimum server-detected error */
    public static final int MIN_SERVER_ERROR = LM_SERVER_REMOVED;
    /** Invalid port specification */
    public static final int LM_BADPORT = -500;
    /** Invalid integer in license file */
    public static final int LM_BADINTEGER = -501;
    /** Invalid count specification in license file */
    public static final int LM_BADCOUNT = -502;
    /** Invalid hostid specification */
    public static final int LM_BADHOSTID = -503;
    /** Invalid hostid type */
    public static final int LM_BADHOSTIDTYPE = -504;
    /** Invalid FEATURE line syntax */
    public static final int LM_BADFEATURESYNTAX = -505;
    /** Internal error */
    public static final int LM_INTERNALERROR = -506;
    /** Invalid date */
    public static final int LM_BADDATE = -507;
    /** Invalid SERVER line */
    public static final int LM_BADSERVERLINE = -508;
    /** License string format error */
    public static final int LM_BADLICSTRING = -509;
    /** Feature is invalid on the license server */
    public static final int LM_FEATUREBADONSERVER = -510;
    /** No license checked out */
    public static final int LM_NOLICENSEOUT = -511;
    /** License checked out */
    public static final int LM_LICENSEOUT = -512;
    /** List of errors */
    public static final int LM_ERRORLIST = -513;
    /** Certicom module not found */
    public static final int LM_NOCERTICOM_MODULE = -514;
    /** Invalid Certicom module */
    public static final int LM_BADCERTICOM_MODULE = -515;
    /** Signature required */
    public static final int LM_SIGNREQUIRED = -516;
    /** No license source */
    public static final int LM_NOLICENSESOURCE = -517;
    /** Identical license already in use */
    public static final int LM_SAMELICENSE = -518;
    /** Checkout is queued */
    public static final int LM_CHECKOUTQUEUED = -519;
    /** Request entered the queue */
    public static final int LM_ENTEREDQUEUE = -520;
    /** Native library not found */
    public static final int LM_NONATIVELIB = -521;
    /** Wrong vendor */
    public static final int LM_WRONGVENDOR = -522;
    /** vendor daemon doesn't know who the user is  */
    public static final int LM_NOUSER = -523;
    /** vendor couldn't shut down vendor daemon  */
    public static final int LM_SHUTDOWNFAILED = -524;
    /** Already connected */
    public static final int LM_ALREADY_CONN = -525;
    /** Invalid license source specification */
    public static final int LM_BADSOURCESPEC = -526;
    /** Error in redundant server local switch */
    public static final int LM_SWITCHERR = -527;
    /** Cannot write file */
    public static final int LM_CANTWRITEFILE = -528;
    /** Options file syntax error */
    public static final int LM_BADOPTFILESYNTAX = -529;
    /**
     * Value denoting a permanent license
     */
    public static final int LM_FOREVER = -3650000;

    /* constants used by the license file parser */
    /** Separates license entries */
    public static final String LICENSE_SOURCE_SEPARATOR = "&";
    /** Indicates the start of a license string */
    public static final String LICENSE_STRING_PREFIX = "{{{";
    /** Indicates the end of a license string */
    public static final String LICENSE_STRING_SUFFIX = "}}}";

    /** Maximum length (characters) of a feature name */
    public final static int MAX_FEATURE_LENGTH = 30;
    /** Maximum length (characters) of a feature version */
    public final static int MAX_VER_LENGTH = 10;
    /** Maximum length of signature */
    public final static int MAX_CRYPT_LENGTH = 20;
    /** Maximum length (characters) of a username */
    public final static int MAX_USER_NAME = 20;
    /** Maximum length (characters) of a server name */
    public final static int MAX_SERVER_NAME = 32;
    /** Maximum length (characters) of a display string */
    public final static int MAX_DISPLAY_NAME = 32;
    /** Maximum length (characters) of the VENDORCODE line */
    public final static int MAX_VENDORDEF = 32;  // really is 32
    /** Maximum license count */
    public final static int MAX_COUNT = 9999;

    /** Maximum length (characters) of the daemon name */
    public final static int MAX_DAEMON_NAME = 10;
    /** Beginning of vendor-defined hostid types */
    public final static int VENDOR_HOSTID_TYPE_BASE = 1000;

}
