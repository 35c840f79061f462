/*
 * Collects warnings about licences, software and demo expiry, runtime versions, templates,
 * libraries, language packs and file-saving failures. It decides which warnings are due and
 * reports them in dialogs, an email and log lines. The createWarning family only queues warnings
 * in mTemporaryWarnings, and nothing is shown until logNotifications runs. That call filters the
 * queue against the notification history from the preferences, groups the surviving warnings by
 * severity, sends and logs them, and saves the updated history. ValidationWarning holds one
 * warning and computes its next notification date, which suppresses repeats between runs. Callers
 * reach the shared instance through getManager.
 */
package com.dranora.ortho.env;

import com.dranora.gui.OVDialogs;
import com.dranora.license.LicenseManager;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.preferences.user.WarningRecord;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.util.ValidityDate;
import com.dranora.util.WebBrowser;
import com.dranora.util.WorkstationInformation;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The instance fields are the three warning lists; the log URL and the singleton are static, so
 * serialising an instance carries only the lists.
 */
public class ValidationManager implements Serializable {

	/**
	 * Supplies every dialog header, email subject and per-code message text; getMessages and
	 * getExpirationMessage format its entries with the argument arrays they pass.
	 */
	private static final OVResourceBundle mResBundle 					= OVResourceBundle.getBundle("com.dranora.ortho.env.ResBundle");
	private static final int WARNINGS_VERSION 							= 1;
	/**
	 * When true, the constructor builds the log URL and logNotifications writes one log line per
	 * reported warning.
	 */
	private static final boolean CREATE_WARNINGS_LOG					= true; // enable warnings logging

	// Warning codes
	public static final int ALL_CODES 									= 5000;
	/**
	 * Codes are plain ints. getMessages routes each code to a dialog group, getExpirationMessage
	 * to its text and codeToString to its log name, so a new code needs a case in all three.
	 * Otherwise it lands in the other group, gets a null message and is logged as an unknown code.
	 * ALL_CODES is a filter value for getMessages, not a warning code.
	 */
	public static final int NO_PROBLEM_CODE 							= 5554;
	public static final int SOFTWARE_LICENCE_NOTVALID					= 5401;
	public static final int LICENCE_FEATURE_NOTVALID 					= 5402;
	public static final int LICENSE_EXPIRING_CODE 						= 5501;
	public static final int LICENSE_DEMO_EXPIRING_CODE 					= 5502;
	public static final int MAINTENANCE_EXPIRING_CODE 					= 5510;
	public static final int MAINTENANCE_EXPIRED_CODE 					= 5511;
	public static final int TESTING_CODE 								= 5555;
	public static final int DEMO_EXPIRING_CODE 							= 5558;
	public static final int SOFTWARE_EXPIRING_CODE 						= 5559;
	public static final int SOFTWARE_EXPIRED_CODE 						= 5560;
	public static final int DEMO_EXPIRED_CODE 							= 5564;
	public static final int JRE_NOTSUPPORTED 							= 5561;
	public static final int JRE_UNTESTED 								= 5562;
	public static final int LANG_ERROR_CODE 							= 5563;
	public static final int TEMPLATE_EXPIRING_CODE						= 5556;
	public static final int TEMPLATE_EXPIRED_CODE						= 5557;
	public static final int TEMPLATE_VERSION_OLD_CODE					= 5601;
	public static final int TEMPLATE_VERSION_NEW_CODE					= 5602;
	public static final int TEMPLATE_CONFLICTS							= 5701;
	public static final int TEMPLATE_CORRUPT							= 5702;
	public static final int LIBRARY_WARNING_MISSING						= 5801;
	public static final int LIBRARY_CRITICAL_MISSING					= 5802;
	public static final int LIBRARY_CRITICAL_COMPATIBLE					= 5803;
	public static final int LIBRARY_WARNING_COMPATIBLE					= 5804;
	public static final int LIBRARY_INSTALLED							= 5850;
	public static final int LIBRARY_CRITICAL_INSTALLED					= 5851;
	public static final int LIBRARY_WARNING_INSTALLED					= 5852;
	public static final int FILE_SAVING_ERROR_SERVER					= 5901;
	public static final int FILE_SAVING_ERROR_SYSTEM					= 5902;
	public static final int FILE_SAVING_ERROR_WORKSTATION				= 5903;
	public static final int FILE_SAVING_ERROR_USERS						= 5904;
	public static final int FILE_SAVING_ERROR_XRAYS_ADMIN				= 5905;
	public static final int FILE_SAVING_ERROR_XRAYS_PREFS				= 5906;
	public static final int EXISITS_ERROR_XRAYS_ADMIN					= 5907;
	public static final int EXISITS_ERROR_XRAYS_PREFS					= 5908;
	public static final int TRANSFERRING_ERROR_TEMPLATES				= 5909;
	public static final int FILE_SAVING_ERROR_DICOMSERVICES             = 5910;
	public static final int TRANSFERRING_ERROR_CUSTOM_NOTES             = 5911;

	// Notification timing, in days
	public static final int TEMPLATE_REPEAT_DAYS 						= 30;
	/**
	 * Day counts that callers pass as the period arguments of createWarningFromToday or
	 * createWarningBeforeDate; this class gives them no meaning of its own.
	 */
	public static final int JRE_REPEAT_DAYS 							= 30;
	public static final int SOFTWARE_REPEAT_DAYS 						= 1;
	public static final int SOFTWARE_EXPIRING_DAYS 						= 7;
	public static final int SOFTWARE_INITIAL_DELAY 						= 6;
	public static final int LANG_REPEAT_DAYS 							= 30;
	public static final int MAINTENANCE_EXPIRED_DAYS 					= 15;
	public static final int LIBRARY_REPEAT_DAYS 						= 10;

	// Days before expiry at which to warn about expiring Licenses
	protected static final int[] LICENSE_EXPIRING_COUNTDOWN 			= new int[] {5, 10, 15, 25};
	/**
	 * Countdown steps for createCountdownWarning must stay in ascending order because the first
	 * step at or above the remaining days wins. For example, with 12 days left the licence array
	 * yields step 15 and the demo array yields step 30.
	 */
	protected static final int[] LICENSE_DEMO_EXPIRING_COUNTDOWN 		= new int[] {2, 5, 10, 30};

	// Miscellaneous messages
	private static final String ENGLISH_LANG_MESSAGE 					= new StringBuffer()
																			.append("Compatible language pack not found. ")
																			.append(OVFeatureManager.getProductName())
																			.append(" will continue in English.").toString();
	/**
	 * The fallback texts are built once at class loading with the product name.
	 * getExpirationMessage picks one by finding these codes as substrings of the warning name.
	 */
	private static final String GERMAN_LANG_CODE 						= "de";
	private static final String GERMAN_LANG_MESSAGE 					= new StringBuffer()
																			.append("Es wurden keine kompatiblen Sprachdateien f\u00fcr DEUTSCH gefunden. ")
																			.append(OVFeatureManager.getProductName())
																			.append(" l\u00e4uft auf Englisch weiter.").toString();
	private static final String SPANISH_LANG_CODE 						= "es";
	private static final String SPANISH_LANG_MESSAGE 					= new StringBuffer()
																			.append("No se ha encontrado el paquete de idioma compatible en CASTELLANO. ")
																			.append(OVFeatureManager.getProductName())
																			.append(" seguir\u00e1 en ingl\u00e9s.").toString();
	private static final String DUTCH_LANG_CODE 						= "nl";
	private static final String DUTCH_LANG_MESSAGE 						= new StringBuffer()
																			.append("Geen compatibel NEDERLANDS taalpakket gevonden. ")
																			.append(OVFeatureManager.getProductName())
																			.append(" gaat door in het Engels.").toString();

	// The singleton object of this manager type
	private static ValidationManager mValidationManager;

	/**
	 * Stays null if the constructor could not build it; logNotifications then reports an error
	 * instead of writing log lines.
	 */
	private static URL mWarningsLogURL;

	/**
	 * Warnings accepted by the last processWarnings pass; the list is rebuilt from scratch on each
	 * pass, so it only describes the latest run.
	 */
	private Vector/*<ValidationManager.ValidationWarning>*/ mCurrentWarnings 	= new Vector();
	/**
	 * The queue that every create method fills and processWarnings reads. It is reset only at the
	 * end of a logNotifications call that produced some message text, so until then queued
	 * warnings carry over to the next run.
	 */
	private Vector/*<ValidationManager.ValidationWarning>*/ mTemporaryWarnings 	= new Vector();
	/**
	 * Notification history, loaded from the preferences by processWarnings. Entries whose
	 * notification date has passed are removed, each newly reported warning is added, and the list
	 * is written back by setWarningsPrefs.
	 */
	private Vector/*<ValidationManager.ValidationWarning>*/ mWarningList 		= new Vector();

	/**
	 * Shared long-style formatter in the default locale, used only by dateToString.
	 */
	public final static DateFormat mDateFormatter 	= DateFormat.getDateInstance(DateFormat.LONG);

	static final long serialVersionUID          	= -1458663117993278538L;

	/** Create the manager and set the location of the warnings log. */
	public ValidationManager() {
		// The log file is placed under the configured log path. A MalformedURLException is only
		// reported, and mWarningsLogURL keeps its previous value, null on first construction.
		try {
			if (CREATE_WARNINGS_LOG) {
				URL warningsLogURL = new File(PathSettings.getLogPath(), "Warnings.log").toURL();
				setWarningsLogURL(warningsLogURL);
			}
		} catch (MalformedURLException ex) {
			Log.reportException(ex);
		}
	}

	/**
	 * Set the URL of the appropriate Warnings log file.
	 * 
	 * @param warningsLog
	 *            the URL of the Warnings log file
	 */
	private static void setWarningsLogURL(URL warningsLog) {
		mWarningsLogURL = warningsLog;
	}

	// ============================ public methods ============================================

	public static ValidationManager getManager() {
		// Creates the instance on the first call, and later calls return the same object, so every
		// caller shares one queue and one history.
		if (mValidationManager == null) {
			mValidationManager = new ValidationManager();
		}
		return mValidationManager;
	}

	/**
	 * Send all warnings stored to the remote server and to the log and then clear the list of
	 * warnings.
	 */
	public void logNotifications() {

		// Must run first because it rebuilds mCurrentWarnings and mWarningList from the queue and
		// the stored history, and everything below reads those lists.
		processWarnings();

		// send remote email notifications, if needed
		StringBuffer email = getMessages(mCurrentWarnings, true);
		// getMessages has already shown the dialogs by now. An empty result means nothing was due,
		// and then no email, log lines, preference save or queue reset happen.
		if (email.length() > 0) {
			// The subject comes from the bundle with the product name; the body is the grouped
			// message text followed by the identity block from getSoftwareIdentityInfo.
			String subject = mResBundle.getString("warnings_email_subject", new Object[] {OVFeatureManager.getProductName()});
			email.append(getSoftwareIdentityInfo());
			RemoteServices.sendEMail(subject, email.toString());

			// Log the details of all warnings

			if (CREATE_WARNINGS_LOG) {
				if (mWarningsLogURL == null) {
					Log.reportError("ValidationManager.logNotifications() mWarningsLogURL is null");
				} else {
					// Each reported warning is written through RemoteServices.writeLog, with 3 as
					// the first argument, in its toString form: code name, name, info and next
					// notification date. After the loop, mWarningList is saved to the preferences
					// and the queue is replaced by an empty Vector.
					Iterator i = mCurrentWarnings.iterator();
					while (i.hasNext()) {
						ValidationWarning warning = (ValidationWarning)i.next();
						String warningText = warning.toString();
						RemoteServices.writeLog(3, warningText);
					}
				}
			}

			// Store the used current warnings as preferences

			setWarningsPrefs(mWarningList);

			// cleanup this Vector of temporary warnings

			mTemporaryWarnings = new Vector();
		}

	}

	/**
	 * Iterate through all warnings stored and present the critical messages via the appropriate
	 * means.
	 * 
	 * @param warnings
	 *            the warnings to report.
	 */
	public StringBuffer getMessages(Vector warnings, boolean displayDialogs) {
		// ALL_CODES matches every warning, so this overload groups and, if asked, shows the whole
		// collection.
		return getMessages(warnings, new int[] {ALL_CODES}, displayDialogs);
	}

	/**
	 * Iterate through all warnings notified and present the critical messages via the appropriate
	 * means.
	 * 
	 * @param warnings
	 *            the warnings to report.
	 */
	public StringBuffer getMessages(Collection warnings, int exp_codes[], boolean displayDialogs) {

		// Receives every non-empty group in display order and is returned, so the email body holds
		// the same text the dialogs showed.
		StringBuffer message = new StringBuffer();

		// One buffer per display group. The switch below decides which group a code lands in, and
		// every message is followed by a newline.
		StringBuffer softwareCriticalMsgs = new StringBuffer();
		StringBuffer softwareErrorMsgs = new StringBuffer();
		StringBuffer demoErrorMsgs = new StringBuffer();
		StringBuffer languagesErrorMsgs = new StringBuffer();
		StringBuffer templateCorruptMsgs = new StringBuffer();
		StringBuffer templateConflictsMsgs = new StringBuffer();
		StringBuffer templateVersionMsgs = new StringBuffer();
		StringBuffer templateExpiredMsgs = new StringBuffer();
		StringBuffer templateExpiryMsgs = new StringBuffer();
		StringBuffer otherErrorMsgs = new StringBuffer();

		Iterator i = warnings.iterator();
		while (i.hasNext()) {
			ValidationWarning warning = (ValidationWarning)i.next();
			for (int j = 0; j < exp_codes.length; j++) {
				// A warning is taken once per matching entry of exp_codes, so listing its code
				// twice, or together with ALL_CODES, adds its message twice.
				if (exp_codes[j] == ValidationManager.ALL_CODES || exp_codes[j] == warning.getExpirationCode()) {
					// Critical codes go to the error dialog, warnings and file problems to the
					// software dialog, and demo licence expiry to that same dialog. Template
					// problems go to one of two template dialogs. Unlisted codes, such as
					// NO_PROBLEM_CODE, TESTING_CODE or LICENCE_FEATURE_NOTVALID, fall to the other
					// group.
					switch (warning.getExpirationCode()) {
						case SOFTWARE_EXPIRED_CODE :
						case DEMO_EXPIRED_CODE :
						case MAINTENANCE_EXPIRED_CODE :
						case JRE_NOTSUPPORTED :
						case LIBRARY_CRITICAL_MISSING :
						case LIBRARY_CRITICAL_COMPATIBLE :
						case LIBRARY_CRITICAL_INSTALLED :
						case SOFTWARE_LICENCE_NOTVALID :
						case EXISITS_ERROR_XRAYS_ADMIN : {
							softwareCriticalMsgs.append(warning.getExpirationMessage());
							softwareCriticalMsgs.append("\n");
							break;
						}
						case SOFTWARE_EXPIRING_CODE :
						case JRE_UNTESTED :
						case MAINTENANCE_EXPIRING_CODE :
						case DEMO_EXPIRING_CODE :
						case LIBRARY_WARNING_MISSING :
						case LIBRARY_WARNING_COMPATIBLE :
						case LIBRARY_WARNING_INSTALLED :
						case LIBRARY_INSTALLED :
						case FILE_SAVING_ERROR_SERVER :
						case FILE_SAVING_ERROR_SYSTEM :
						case FILE_SAVING_ERROR_WORKSTATION :
						case FILE_SAVING_ERROR_USERS :
						case FILE_SAVING_ERROR_XRAYS_ADMIN :
						case FILE_SAVING_ERROR_XRAYS_PREFS :
						case EXISITS_ERROR_XRAYS_PREFS :
						case TRANSFERRING_ERROR_TEMPLATES :
						case FILE_SAVING_ERROR_DICOMSERVICES :
						case TRANSFERRING_ERROR_CUSTOM_NOTES :
						case LICENSE_EXPIRING_CODE : {
							softwareErrorMsgs.append(warning.getExpirationMessage());
							softwareErrorMsgs.append("\n");
							break;
						}
						// Kept apart from softwareErrorMsgs so the dialog below can tell whether a
						// demo message is present. Both buffers still end up in one dialog, with
						// the demo text first.
						case LICENSE_DEMO_EXPIRING_CODE : {
							demoErrorMsgs.append(warning.getExpirationMessage() + "\n");
							break;
						}
						case TEMPLATE_EXPIRING_CODE : {
							templateExpiryMsgs.append(warning.getExpirationMessage());
							templateExpiryMsgs.append("\n");
							break;
						}
						case TEMPLATE_EXPIRED_CODE : {
							templateExpiredMsgs.append(warning.getExpirationMessage());
							templateExpiredMsgs.append("\n");
							break;
						}
						case LANG_ERROR_CODE : {
							languagesErrorMsgs.append(warning.getExpirationMessage());
							languagesErrorMsgs.append("\n");
							break;
						}
						case TEMPLATE_VERSION_NEW_CODE :
						case TEMPLATE_VERSION_OLD_CODE : {
							templateVersionMsgs.append(warning.getExpirationMessage());
							templateVersionMsgs.append("\n");
							break;
						}
						case TEMPLATE_CONFLICTS : {
							templateConflictsMsgs.append(warning.getExpirationMessage());
							templateConflictsMsgs.append("\n");
							break;
						}
						case TEMPLATE_CORRUPT : {
							templateCorruptMsgs.append(warning.getExpirationMessage());
							templateCorruptMsgs.append("\n");
							break;
						}
						default : {
							otherErrorMsgs.append(warning.getExpirationMessage());
							otherErrorMsgs.append("\n");
							break;
						}
					}
				}
			}
		}

		// Language messages get no header because processMessages receives null, and each text is
		// already complete in its own language.
		StringBuffer languagesMsgs = processMessages(null, new StringBuffer[] {languagesErrorMsgs});
		if (languagesMsgs.length() > 0) {
			message.append(languagesMsgs);
			if (displayDialogs)
				OVDialogs.showMessageDialog(DranoRa.getDialogParent(), languagesMsgs.toString(), JOptionPane.INFORMATION_MESSAGE);
		}

		// Each group below follows the same steps: a bundle header formatted with the product
		// name, the group's text appended to the result, and a dialog if displayDialogs is set. An
		// empty group adds nothing and shows nothing. Critical software problems use the error
		// icon.
		StringBuffer softwareMsgs = processMessages(mResBundle.getString("SoftwareCriticals",
																		 new Object[] {OVFeatureManager.getProductName()}),
													new StringBuffer[] {softwareCriticalMsgs});
		if (softwareMsgs.length() > 0) {
			message.append(softwareMsgs);
			if (displayDialogs)
				OVDialogs.showMessageDialog(DranoRa.getDialogParent(), softwareMsgs.toString(), JOptionPane.ERROR_MESSAGE);
		}

		StringBuffer software2Msgs = processMessages(mResBundle.getString("SoftwareErrors",
																		  new Object[] {OVFeatureManager.getProductName()}),
													 new StringBuffer[] {demoErrorMsgs, softwareErrorMsgs});
		if (software2Msgs.length() > 0) {
			message.append(software2Msgs);
			if (displayDialogs) {
				// The two-button dialog appears only when a demo message is present. The first
				// button is the YES_OPTION default, and choosing it opens a fixed web address in a
				// browser, with any exception ignored.
				if (demoErrorMsgs.length() > 0) {
					int result = OVDialogs.showConfirmDialog(DranoRa.getDialogParent(),
							software2Msgs.toString(), mResBundle.getString("Information"),
							new String[] {mResBundle.getString("Buy"), mResBundle.getString("Ok")},
							JOptionPane.YES_OPTION, JOptionPane.INFORMATION_MESSAGE);
					if (result == JOptionPane.YES_OPTION) {
						try {
							WebBrowser.openURL("http://www.vendor.example/buy");
						} catch (Exception ex) {
							/* do nothing if URL cannot be reached */
						}
					}
				} else {
					// Without demo messages, the same combined text is shown as a plain
					// information dialog.
					OVDialogs.showMessageDialog(DranoRa.getDialogParent(), software2Msgs.toString(), JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}

		// Corrupt, conflicting and wrong-version templates share one error dialog, in that order.
		StringBuffer templateMsg = processMessages(mResBundle.getString("TemplateCriticals",
																		new Object[] {OVFeatureManager.getProductName()}),
												   new StringBuffer[] {templateCorruptMsgs,
																	   templateConflictsMsgs,
																	   templateVersionMsgs});
		if (templateMsg.length() > 0) {
			message.append(templateMsg);
			if (displayDialogs)
				OVDialogs.showMessageDialog(DranoRa.getDialogParent(), templateMsg.toString(), JOptionPane.ERROR_MESSAGE);
		}

		// Expired template messages are listed before expiring ones in one information dialog.
		StringBuffer template2Msg = processMessages(mResBundle.getString("TemplateErrors",
																		 new Object[] {OVFeatureManager.getProductName()}),
													new StringBuffer[] {templateExpiredMsgs,
																		templateExpiryMsgs});
		if (template2Msg.length() > 0) {
			message.append(template2Msg);
			if (displayDialogs)
				OVDialogs.showMessageDialog(DranoRa.getDialogParent(), template2Msg.toString(), JOptionPane.INFORMATION_MESSAGE);
		}

		StringBuffer otherMsg = processMessages(mResBundle.getString("OtherErrors",
																	 new Object[] {OVFeatureManager.getProductName()}),
												new StringBuffer[] {otherErrorMsgs});
		if (otherMsg.length() > 0) {
			message.append(otherMsg);
			if (displayDialogs)
				OVDialogs.showMessageDialog(DranoRa.getDialogParent(), otherMsg.toString(), JOptionPane.INFORMATION_MESSAGE);
		}

		// Callers get the same text whether or not dialogs were shown, and an empty buffer means
		// no selected warning produced text.
		return message;
	}

	/**
	 * Process a number of messages into one message, and return it.
	 * 
	 * @param headerMessage
	 *            the message to prepend to the messages (or null)
	 * @param messages
	 *            the messages in a StringBuffer[]
	 * @return the concatenated message.
	 */
	private StringBuffer processMessages(String headerMessage, StringBuffer[] messages) {
		// Joins only the non-empty parts, in array order, without adding separators, since every
		// part already ends in a newline.
		StringBuffer returnMessage = new StringBuffer();
		for (int i = 0; i < messages.length; i++) {
			if (messages[i].length() > 0) {
				returnMessage.append(messages[i]);
			}
		}
		// The header is added only when some part has text. For example, header H with parts
		// "a\n", "" and "b\n" gives "H\na\nb\n", while all-empty parts give an empty buffer with
		// no header.
		if ((returnMessage.length() > 0) && (headerMessage != null)) {
			returnMessage.insert(0, headerMessage + "\n");
		}
		return returnMessage;
	}

	/**
	 * Get a multi-line String describing the software and workstation.
	 * 
	 * @return the String describing the identity.
	 */
	public static String getSoftwareIdentityInfo() {
		// Starts with blank lines and a rule so the block stands apart from the message text it is
		// appended to. Every following line ends with a tab and a newline.
		String returnString = "\n\n======================================================================\n";

		returnString += mResBundle.getString("DranoRa_Version",
											 new Object[] {Version.getVersionString(),
														   Version.getBuildStageString()})
						+ "\t\n";

		// Host name and IP address are joined with " / " into one workstation line.
		String hostName = WorkstationInformation.getHostname() + " / " + WorkstationInformation.getIPAddress();
		if ((hostName != null) && (hostName.length() > 0)) {
			returnString += mResBundle.getString("DranoRa_Workstation", new Object[] {hostName}) + "\t\n";
		}

		// Without the licence system, the block reports the registration number and the
		// registration and user names from Environment. With it, the block reports the login and
		// full name from the preferences.
		if (!OVFeatureManager.useLicenseSystem()) {
			String regNumber = Environment.getCurrentRegistrationNumber();
			if ((regNumber != null) && (regNumber.length() > 0)) {
				returnString += mResBundle.getString("DranoRa_RegCode", new Object[] {regNumber}) + "\t\n";
			}

			String userName = Environment.getCurrentUserName();
			if (userName == null)
				userName = "";

			String regName = Environment.getCurrentRegistrationName();
			// An empty or missing registration name selects the single-argument text; otherwise
			// both names are shown.
			if ((regName == null) || (regName.length() == 0)) {
				returnString += mResBundle.getString("DranoRa_RegName1", new Object[] {userName}) + "\t\n";
			} else {
				returnString += mResBundle.getString("DranoRa_RegName2", new Object[] {userName,
																						 regName})
								+ "\t\n";
			}

		} else {
			// Missing names fall back to the Default_User text, so both values are non-empty
			// below.
			String fullName = OVPreferences.getCurrentUserFullName();
			if (fullName == null || fullName.length() == 0)
				fullName = mResBundle.getString("Default_User");

			String userName = OVPreferences.getCurrentUser();
			if (userName == null || userName.length() == 0)
				userName = mResBundle.getString("Default_User");

			// When login and full name are the same string, including when both fell back to the
			// default, the name is printed once.
			if (userName.equals(fullName)) {
				returnString += mResBundle.getString("DranoRa_UserName1", new Object[] {userName}) + "\t\n";
			} else {
				returnString += mResBundle.getString("DranoRa_UserName2", new Object[] {userName,
																						  fullName})
								+ "\t\n";
			}

		}

		return returnString;
	}

	/**
	 * Queue a warning for an object that has expired.
	 * 
	 * 
	 * @param expirationName
	 *            the name of the object that has expired.
	 * @return always false, the warning is only queued.
	 */
	public boolean createWarning(int expirationCode, String expirationName) {
		// Delegates with null info, which the ValidationWarning constructor stores as an empty
		// string.
		return createWarning(expirationCode, expirationName, null);
	}

	public boolean createWarning(int expirationCode, String expirationName, String expirationInfo) {

		// The date is set one day back and no deferred period is requested, so the notification
		// date has already passed. The warning is therefore reported, at most once per run, on
		// every logNotifications run in which it is queued.
		GregorianCalendar date = new GregorianCalendar();
		date.add(Calendar.DATE, -1);
		ValidityDate end = new ValidityDate(date);
		return createWarningBeforeDate(expirationCode,
									   end,
									   expirationName,
									   expirationInfo,
									   Calendar.DATE,
									   0);
	}

	/**
	 * Same as the five-argument form with null info; repeatCode is a Calendar field constant such
	 * as Calendar.DATE.
	 */
	public boolean createWarningFromToday(int expirationCode, String expirationName, int repeatCode, int repeatPeriod) {
		return createWarningFromToday(expirationCode, expirationName, null, repeatCode, repeatPeriod);
	}

	public boolean createWarningFromToday(int expirationCode,
										  String expirationName,
										  String expirationInfo,
										  int notificationCode,
										  int notificationPeriod) {

		// Moves the date forward by notificationPeriod units of the Calendar field
		// notificationCode and asks for a one-day step. For example, Calendar.DATE with 30 gives a
		// date 30 days ahead, setDeferredPeriod stops after one step, and the notification date
		// falls 31 days from now.
		GregorianCalendar date = new GregorianCalendar();
		date.add(notificationCode, notificationPeriod);
		ValidityDate end = new ValidityDate(date);
		return createWarningBeforeDate(expirationCode,
									   end,
									   expirationName,
									   expirationInfo,
									   Calendar.DATE,
									   1);
	}

	/**
	 * Same as the six-argument form with null info.
	 */
	public boolean createWarningBeforeDate(int expirationCode,
										   ValidityDate end,
										   String expirationName,
										   int periodicity,
										   int numberOfDays) {
		return createWarningBeforeDate(expirationCode, end, expirationName, null, periodicity, numberOfDays);
	}

	/**
	 * Queue a warning for an object expiring at the given date.
	 * 
	 * @param end
	 *            the ValidityDate of the expiring component expired object.
	 * @param expirationName
	 *            the name of the expiring component expired object.
	 * @return always false, the warning is only queued.
	 */
	public boolean createWarningBeforeDate(int expirationCode,
										   ValidityDate end,
										   String expirationName,
										   String expirationInfo,
										   int periodicity,
										   int numberOfDays) {

		boolean addWarning = true;

		// The code is set after construction because the constructor defaults it to
		// NO_PROBLEM_CODE.
		ValidationWarning newWarning = new ValidationWarning(end, expirationName, expirationInfo);
		newWarning.setExpirationCode(expirationCode);
		// A zero or negative numberOfDays leaves the deferred period at 0, so the notification
		// date equals end. Only a positive step is passed on, which setDeferredPeriod relies on to
		// step past today.
		if (numberOfDays > 0) {
			newWarning.setDeferredPeriod(periodicity, numberOfDays);
		}

		// Every warning is only queued, so the result is always false. Duplicates and repeat
		// suppression are handled later by processWarnings.
		mTemporaryWarnings.add(newWarning);
		addWarning = false; // regular warnings are not added immediately

		return addWarning;
	}

	/**
	 * Queue a warning for an expiring object once the first countdown step is reached.
	 * 
	 * @param end
	 *            the ValidityDate of the expiring component expired object.
	 * @param expirationName
	 *            the name of the expiring component expired object.
	 * @return false; the warning, if any, is only queued.
	 */
	public boolean createCountdownWarning(int expirationCode,
										  ValidityDate end,
										  String expirationName,
										  int[] countdownDays) {

		// daysToNow is read once and the steps are scanned from the first. For example, 12 with
		// {5, 10, 15, 25} picks 15, while 30 matches no step and returns false with nothing
		// queued.
		int days = end.daysToNow();
		for (int i = 0; i < countdownDays.length; i++) {
			// The chosen step becomes the info text, so one object at different steps gives
			// unequal warnings and each step is reported separately. The day count -step + 1 is
			// never positive for steps of 1 or more, so no deferred period is set and the
			// notification date is end itself.
			if (days <= countdownDays[i])
				// countdown reached, create warning immediately
				return createWarningBeforeDate(expirationCode,
											   end,
											   expirationName,
											   countdownDays[i] + "",
											   Calendar.DATE,
											   (-countdownDays[i] + 1));

		}

		return false;

	}

	/**
	 * Create a warning if an object will expire and it has not already been notified.
	 * 
	 * All current warnings are checked with the warnings listing stored to see if it has
	 * been notified before. If it hasn't it is saved as a current error. Current warnings are
	 * cleared every time this manager is called to avoid duplicate entries.
	 */
	private void processWarnings() {

		// clear existing current warnings list

		mCurrentWarnings = new Vector();

		// load all previous warnings

		mWarningList = getWarningsPrefs();

		// compare the current warning with those stored in the preferences

		for (int i = 0; i < mTemporaryWarnings.size(); i++) {
			// Each queued warning is checked twice. The check against warnings already accepted in
			// this run drops copies queued more than once; the check against the stored history
			// suppresses repeats until their notification date.
			ValidationWarning newWarning = (ValidationWarning)mTemporaryWarnings.get(i);
			boolean addWarning = true;

			// check the duplicate current warning

			ValidationWarning currentWarning = null;
			for (int c = 0; c < mCurrentWarnings.size(); c++) {
				ValidationWarning entry = (ValidationWarning)mCurrentWarnings.get(c);
				if (newWarning.equals(entry)) {
					currentWarning = entry;
					break;
				}
			}

			// check for repetitive notification entry

			ValidationWarning listWarning = null;
			if (mWarningList != null) {
				for (int w = 0; w < mWarningList.size(); w++) {
					ValidationWarning entry = (ValidationWarning)mWarningList.get(w);
					if (entry != null && newWarning.equals(entry)) {
						listWarning = entry;
						break;
					}
				}
			}

			if (currentWarning != null) {

				addWarning = false; // already created current warning

			} else if (listWarning != null) {

				if (listWarning.getExpirationCode() == newWarning.getExpirationCode()) {

					GregorianCalendar now = new GregorianCalendar();
					GregorianCalendar expriy = new GregorianCalendar();
					expriy.setTime(listWarning.getNotificationDate());

					// A stored match whose notification date has passed is removed and the warning
					// is reported again; otherwise it stays silent. For example, a match stored
					// with date D and a 14-day period is silent until D plus 14 days, while
					// expired software or demo warnings always use period 0 and return once D has
					// passed.
					if (now.after(expriy)) {
						mWarningList.remove(listWarning);
					} else {
						addWarning = false; // already created current warning

					}
				} else {
					mWarningList.remove(listWarning); // code has changed
				}
			}

			if (addWarning) { // add as a new notification

				// Accepted warnings go both to the report list and to the history. The history
				// that logNotifications saves then holds them back on later runs until their
				// notification date.
				mCurrentWarnings.add(newWarning);
				// we add a warning as a potentially notified item
				if (mWarningList != null)
					mWarningList.add(newWarning);
			}
		}
	}

	// ============================ private methods ============================================

	/** Read the latest notifications stored in the preferences. */
	private Vector getWarningsPrefs() {

		// Converts stored WarningRecord entries back into warnings. A missing preference list
		// gives an empty Vector and null records are skipped, so the result is never null.
		Vector readWarnings = new Vector();

		Vector warningsPrefs = OVPreferences.getWarningsPrefs();
		if (warningsPrefs != null) {

			for (int w = 0; w < warningsPrefs.size(); w++) {
				WarningRecord warningPref = (WarningRecord)warningsPrefs.get(w);
				if (warningPref != null) {
					ValidationWarning warning = new ValidationWarning(warningPref);
					readWarnings.add(warning);
				}
			}
		}

		return readWarnings;
	}

	/** Store the notifications in the preferences. */

	private void setWarningsPrefs(Vector warnings) {

		Vector warningPrefs = new Vector();

		for (int w = 0; w < warnings.size(); w++) {

			ValidationWarning warning = (ValidationWarning)warnings.get(w);
			if (warning != null) {
				// Copies the six fields that the record-based ValidationWarning constructor reads
				// back. A save and reload therefore keeps code, date, name and info, and equals
				// still matches the reloaded warning.
				int expCode = warning.mExpirationCode;
				Date expDate = warning.mExpirationDate;
				String expObName = warning.mExpiringObjName;
				String expInfo = warning.mExpirationInfo;
				int flags = warning.mFlags;
				int defPeriod = warning.mDeferredPeriod;
				WarningRecord warningPref = new WarningRecord(expCode, expDate, expObName, expInfo, flags, defPeriod);
				warningPrefs.add(warningPref);
			}
		}

		OVPreferences.setWarningsPrefs(warningPrefs);
	}

	/**
	 * Gives the name used in log lines by toString. A code without a case, such as
	 * LICENCE_FEATURE_NOTVALID, is written as "Unknown code (5402)".
	 */
	private static String codeToString(int code) {
		switch (code) {
			case SOFTWARE_LICENCE_NOTVALID :
				return "LICENCE_SOFTWARE_NOTVALID";
			case LICENSE_EXPIRING_CODE :
				return "LICENSE_EXPIRING_CODE";
			case MAINTENANCE_EXPIRING_CODE :
				return "MAINTENANCE_EXPIRING_CODE";
			case MAINTENANCE_EXPIRED_CODE :
				return "MAINTENANCE_EXPIRED_CODE";
			case NO_PROBLEM_CODE :
				return "NO_PROBLEM_CODE";
			case TESTING_CODE :
				return "TESTING_CODE";
			case DEMO_EXPIRING_CODE :
				return "DEMO_EXPIRING_CODE";
			case SOFTWARE_EXPIRING_CODE :
				return "SOFTWARE_EXPIRING_CODE";
			case SOFTWARE_EXPIRED_CODE :
				return "SOFTWARE_EXPIRED_CODE";
			case DEMO_EXPIRED_CODE :
				return "DEMO_EXPIRED_CODE";
			case JRE_NOTSUPPORTED :
				return "JRE_NOTSUPPORTED";
			case JRE_UNTESTED :
				return "JRE_ERROR_CODE";
			case LANG_ERROR_CODE :
				return "LANG_ERROR_CODE";
			case TEMPLATE_EXPIRING_CODE :
				return "TEMPLATE_EXPIRING_CODE";
			case TEMPLATE_EXPIRED_CODE :
				return "TEMPLATE_EXPIRED_CODE";
			case TEMPLATE_VERSION_OLD_CODE :
				return "TEMPLATE_VERSION_OLD_CODE";
			case TEMPLATE_VERSION_NEW_CODE :
				return "TEMPLATE_VERSION_NEW_CODE";
			case TEMPLATE_CONFLICTS :
				return "TEMPLATE_CONFLICTS";
			case TEMPLATE_CORRUPT :
				return "TEMPLATE_CORRUPT";

			case LIBRARY_WARNING_MISSING :
				return "LIBRARY_WARNING_MISSING";
			case LIBRARY_CRITICAL_MISSING :
				return "LIBRARY_CRITICAL_MISSING";
			case LIBRARY_CRITICAL_COMPATIBLE :
				return "LIBRARY_CRITICAL_COMPATIBLE";
			case LIBRARY_WARNING_COMPATIBLE :
				return "LIBRARY_WARNING_COMPATIBLE";
			case LIBRARY_INSTALLED :
				return "LIBRARY_INSTALLED";
			case LIBRARY_CRITICAL_INSTALLED :
				return "LIBRARY_CRITICAL_INSTALLED";
			case LIBRARY_WARNING_INSTALLED :
				return "LIBRARY_WARNING_INSTALLED";

			case FILE_SAVING_ERROR_SERVER :
				return "FILE_SAVING_ERROR_SERVER";
			case FILE_SAVING_ERROR_SYSTEM :
				return "FILE_SAVING_ERROR_SYSTEM";
			case FILE_SAVING_ERROR_WORKSTATION :
				return "FILE_SAVING_ERROR_WORKSTATION";
			case FILE_SAVING_ERROR_USERS :
				return "FILE_SAVING_ERROR_USERS";
			case FILE_SAVING_ERROR_XRAYS_ADMIN :
				return "FILE_SAVING_ERROR_XRAYS_ADMIN";
			case FILE_SAVING_ERROR_XRAYS_PREFS :
				return "FILE_SAVING_ERROR_XRAYS_PREFS";
			case EXISITS_ERROR_XRAYS_ADMIN :
				return "EXISITS_ERROR_XRAYS_ADMIN";
			case EXISITS_ERROR_XRAYS_PREFS :
				return "EXISITS_ERROR_XRAYS_PREFS";
			case TRANSFERRING_ERROR_TEMPLATES :
				return "TRANSFERRING_ERROR_TEMPLATES";
			case FILE_SAVING_ERROR_DICOMSERVICES :
				return "FILE_SAVING_ERROR_DICOMSERVICES";
			case TRANSFERRING_ERROR_CUSTOM_NOTES :
				return "TRANSFERRING_ERROR_CUSTOM_NOTES";

			default :
				return "Unknown code (" + code + ")";
		}
	}

	/**
	 * Return the date of a GregorianCalendar object in the long date format of the default
	 * Locale.
	 * 
	 * @param date
	 *            the GregorianCalendar object.
	 * @return the formatted date String.
	 */
	public String dateToString(GregorianCalendar date) {
		// Uses the shared static formatter, so the text follows the default locale in long style.
		return mDateFormatter.format(date.getTime());
	}

	// ============================ INNER CLASS ============================================

	public static class ValidationWarning implements Serializable {

		/**
		 * These six fields are exactly what setWarningsPrefs stores and the record-based
		 * constructor restores.
		 */
		private int mExpirationCode;
		/**
		 * The date the warning is about; adding the deferred period in days to it gives the
		 * notification date.
		 */
		private Date mExpirationDate;
		private String mExpiringObjName;
		private String mExpirationInfo;
		private int mFlags;
		/**
		 * Number of days after mExpirationDate before a stored match stops suppressing this
		 * warning; 0 means suppression ends once the date itself has passed.
		 */
		private int mDeferredPeriod;

		/**
		 * Starts with NO_PROBLEM_CODE and no deferral, and callers set the real code afterwards.
		 * Null info becomes an empty string, which matters because equals treats null and empty
		 * info as different.
		 */
		public ValidationWarning(ValidityDate end, String productName, String info) {
			mExpirationDate = end.getTime();
			mExpiringObjName = productName;
			if (info == null)
				info = "";
			mExpirationInfo = info;
			mExpirationCode = NO_PROBLEM_CODE;
			mDeferredPeriod = 0;
		}

		/**
		 * Restores a warning from a stored record without normalising the info, so null info in a
		 * record stays null.
		 */
		public ValidationWarning(WarningRecord warning) {
			mExpirationCode = warning.mExpirationCode;
			mExpirationDate = warning.mExpirationDate;
			mExpiringObjName = warning.mExpiringObjName;
			mExpirationInfo = warning.mExpirationInfo;
			mFlags = warning.mFlags;
			mDeferredPeriod = warning.mDeferredPeriod;
		}

		public boolean equals(Object o) {

			boolean equal = false;
			// Two warnings are the same report when code, date, name and info all match. Info
			// matches when both values are null or both are equal strings.
			if (o != null && (o instanceof ValidationWarning)) {
				ValidationWarning warning = (ValidationWarning)o;
				boolean infoEqual = true;
				if (mExpirationInfo != null && warning.mExpirationInfo != null) {
					infoEqual = mExpirationInfo.equals(warning.mExpirationInfo);
				} else if (mExpirationInfo != null || warning.mExpirationInfo != null) {
					infoEqual = false;
				}
				// Deferred period and flags are not compared, so a stored warning matches a newly
				// queued one whatever its deferral.
				equal = (mExpirationCode == warning.mExpirationCode
						&& mExpirationDate.equals(warning.mExpirationDate)
						&& mExpiringObjName.equals(warning.mExpiringObjName) && infoEqual);
			}

			return equal;
		}

		public int hashCode() {
			// Warnings are compared only through equals in Vector scans; any hash-based collection
			// that calls this method gets the exception.
			throw new UnsupportedOperationException("ValidationManager.ValidationWarning does not support hash codes");
		}

		/**
		 * Get the name source that is to expire.
		 * 
		 * @return the name of the source that is to expire.
		 */
		public String getExpirationName() {
			return mExpiringObjName;
		}

		/**
		 * Compare the product name and the current system to return an appropriate notification
		 * message.
		 * 
		 * @return a message about the expiring or expired object.
		 */
		public String getExpirationMessage() {

			// Each code selects a bundle text and its arguments, with bracketed tokens passed as
			// literal arguments. A code with no case leaves the message null.
			String message = null;

			switch (mExpirationCode) {
				case SOFTWARE_LICENCE_NOTVALID : {
					message = mResBundle.getString("licence_invalid",
												   new Object[] {getExpirationName()});
					break;
				}
				case LICENSE_EXPIRING_CODE : {
					// Builds that are not direct get the partner text. Direct builds choose the
					// timed or plain text from the licence type reported by LicenseManager.
					if (!OVFeatureManager.isDirectBuild()) {
						message = mResBundle.getString("license_will_expire_partner",
													   new Object[] {getExpirationDate(),
																	 "[LICEXPY]"});
					} else {
						// timed and demo license types
						if (LicenseManager.getManager().getLicenseType() == 1102
								|| LicenseManager.getManager().getLicenseType() == 1101
								|| LicenseManager.getManager().getLicenseType() == 1104) {
							message = mResBundle.getString("license_will_expire_direct_timed",
														   new Object[] {getExpirationDate(),
																		 "[LICEXPY]"});
						} else {
							message = mResBundle.getString("license_will_expire_direct",
														   new Object[] {getExpirationDate(),
																		 "[LICEXPY]"});
						}
					}
					break;
				}
				case LICENSE_DEMO_EXPIRING_CODE : {
					message = mResBundle.getString("license_demo_will_expire_on",
												   new Object[] {getExpirationDate(),
																 OVFeatureManager.getProductName(),
																 "[LICDMEXPY]"});
					break;
				}
				case MAINTENANCE_EXPIRING_CODE : {
					if (OVFeatureManager.isDirectBuild()) {
						message = mResBundle.getString("maintenance_will_expire_direct",
													   new Object[] {getExpirationDate(),
																	 "[MAINTEXPY]"});
					} else {
						message = mResBundle.getString("maintenance_will_expire_partner",
													   new Object[] {getExpirationDate(),
																	 "[MAINTEXPY]"});
					}
					break;
				}
				case MAINTENANCE_EXPIRED_CODE : {
					message = mResBundle.getString("maintenance_expired_on",
												   new Object[] {getExpirationDate(),
																 "[MAINTEXPY]"});
					break;
				}
				case TEMPLATE_EXPIRING_CODE : {
					message = mResBundle.getString("templates_will_expire",
												   new Object[] {getExpirationName(),
																 getExpirationDate()});
					break;
				}
				case TEMPLATE_EXPIRED_CODE : {
					message = mResBundle.getString("templates_expired_on",
												   new Object[] {getExpirationName(),
																 getExpirationDate()});
					break;
				}
				case DEMO_EXPIRING_CODE : {
					message = mResBundle.getString("demo_will_expire",
												   new Object[] {getExpirationName(),
																 getExpirationDate()});
					break;
				}
				case SOFTWARE_EXPIRING_CODE : {
					message = mResBundle.getString("will_expire_on",
												   new Object[] {getExpirationName(),
																 getExpirationDate()});
					break;
				}
				case SOFTWARE_EXPIRED_CODE : {
					message = mResBundle.getString("expired_on",
												   new Object[] {getExpirationName(),
																 getExpirationDate(),
																 "[SWEXP]"});
					break;
				}
				case JRE_NOTSUPPORTED : {
					message = mResBundle.getString("unsupported_java_version",
												   new Object[] {getExpirationName(),
																 "[JRENUM]"});
					break;
				}
				case JRE_UNTESTED : {
					message = mResBundle.getString("wrong_java_version",
												   new Object[] {getExpirationName(),
																 OVFeatureManager.getJREMinimum(),
																 OVFeatureManager.getJREMaximum()});
					break;
				}
				case LANG_ERROR_CODE : {
					// Matching is by substring of the name, tested German first, then Spanish,
					// then Dutch, so a name containing both "de" and "es" picks German. A name
					// matching none of them gets the English text.
					if (getExpirationName().indexOf(GERMAN_LANG_CODE) != -1) {
						message = GERMAN_LANG_MESSAGE;
					} else if (getExpirationName().indexOf(SPANISH_LANG_CODE) != -1) {
						message = SPANISH_LANG_MESSAGE;
					} else if (getExpirationName().indexOf(DUTCH_LANG_CODE) != -1) {
						message = DUTCH_LANG_MESSAGE;
					} else {
						message = ENGLISH_LANG_MESSAGE;
					}
					break;
				}
				case DEMO_EXPIRED_CODE : {
					message = mResBundle.getString("demo_expired_on",
												   new Object[] {getExpirationName(),
																 getExpirationDate(),
																 "[SWEXP]"});
					break;
				}
				case TEMPLATE_VERSION_OLD_CODE : {
					message = mResBundle.getString("template_too_old",
												   new Object[] {getExpirationName(),
																 OVFeatureManager.getProductName()});
					break;
				}
				case TEMPLATE_VERSION_NEW_CODE : {
					message = mResBundle.getString("template_too_new",
												   new Object[] {getExpirationName(),
																 OVFeatureManager.getProductName()});
					break;
				}
				case TEMPLATE_CONFLICTS : {
					message = mResBundle.getString("template_conflicts",
												   new Object[] {getExpirationName(),
																 "[TMPCON]"});
					break;
				}
				case TEMPLATE_CORRUPT : {
					message = mResBundle.getString("template_corrupt",
												   new Object[] {getExpirationName(),
																 "[TMPCOR]"});
					break;
				}
				case LIBRARY_WARNING_MISSING : {
					message = mResBundle.getString("libraries_warning_missing",
												   new Object[] {getExpirationName(),
																 OVFeatureManager.getProductName(),
																 "[LIBWC]"});
					break;
				}
				case LIBRARY_CRITICAL_MISSING : {
					message = mResBundle.getString("libraries_critical_missing",
												   new Object[] {getExpirationName(),
																 "[LIBCM]"});
					break;
				}
				case LIBRARY_CRITICAL_COMPATIBLE : {
					message = mResBundle.getString("libraries_critical_compatible",
												   new Object[] {getExpirationName(),
																 "[LIBCC]"});
					break;
				}
				case LIBRARY_WARNING_COMPATIBLE : {
					message = mResBundle.getString("libraries_warning_compatible",
												   new Object[] {getExpirationName(),
																 OVFeatureManager.getProductName(),
																 "[LIBWC]"});
					break;
				}
				case LIBRARY_INSTALLED : {
					message = mResBundle.getString("libraries_installed",
												   new Object[] {getExpirationName()});
					break;
				}
				case LIBRARY_CRITICAL_INSTALLED : {
					message = mResBundle.getString("libraries_critical_installed",
												   new Object[] {getExpirationName(),
																 "[LICINS]"});
					break;
				}
				case LIBRARY_WARNING_INSTALLED : {
					message = mResBundle.getString("libraries_warning_installed",
												   new Object[] {getExpirationName()});
					break;
				}
				case FILE_SAVING_ERROR_SERVER : {
					message = mResBundle.getString("file_saving_warning_server",
												   new Object[] {getExpirationName()});
					break;
				}
				case FILE_SAVING_ERROR_SYSTEM : {
					message = mResBundle.getString("file_saving_warning_system",
												   new Object[] {getExpirationName()});
					break;
				}
				case FILE_SAVING_ERROR_WORKSTATION : {
					message = mResBundle.getString("file_saving_warning_workstation",
												   new Object[] {getExpirationName()});
					break;
				}
				case FILE_SAVING_ERROR_USERS : {
					message = mResBundle.getString("file_saving_warning_users",
												   new Object[] {getExpirationName()});
					break;
				}
				case FILE_SAVING_ERROR_XRAYS_ADMIN : {
					message = mResBundle.getString("file_saving_warning_xrays_admin",
												   new Object[] {getExpirationName()});
					break;
				}
				case FILE_SAVING_ERROR_XRAYS_PREFS : {
					message = mResBundle.getString("file_saving_warning_xrays_prefs",
												   new Object[] {getExpirationName()});
					break;
				}
				case EXISITS_ERROR_XRAYS_ADMIN : {
					message = mResBundle.getString("exisits_warning_xrays_admin",
												   new Object[] {getExpirationName()});
					break;
				}
				case EXISITS_ERROR_XRAYS_PREFS : {
					message = mResBundle.getString("exisits_warning_xrays_prefs",
												   new Object[] {getExpirationName()});
					break;
				}
				case TRANSFERRING_ERROR_TEMPLATES : {
					message = mResBundle.getString("transferring_warning_templates",
												   new Object[] {getExpirationName()});
					break;
				}
				case FILE_SAVING_ERROR_DICOMSERVICES : {
					message = mResBundle.getString("file_saving_warning_dicomservices",
												   new Object[] {getExpirationName()});
					break;
				}
				case TRANSFERRING_ERROR_CUSTOM_NOTES : {
					message = mResBundle.getString("transferring_warning_custom_notes",
												   new Object[] {getExpirationName()});
					break;
				}
			}
			return message;
		}

		/**
		 * Get the date at which the error represented by this object occurs. Should only be called
		 * to create an expiry message.
		 * 
		 * @return the date at which the error occurs in the long date format of the default Locale.
		 */
		public String getExpirationDate() {
			// Builds a new long-style formatter in the default locale on each call, so message
			// dates follow the current locale.
			Calendar releaseDate = new GregorianCalendar();
			releaseDate.setTime(mExpirationDate);
			DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG);
			return fmt.format(releaseDate.getTime());
		}

		public int getExpirationCode() {
			return mExpirationCode;
		}

		public void setExpirationCode(int code) {
			mExpirationCode = code;
		}

		public int getDeferredPeriod() {
			// Returning 0 here overrides any stored period, so the notification date of these two
			// codes is the expiry date itself.
			if (getExpirationCode() == SOFTWARE_EXPIRED_CODE
					|| getExpirationCode() == DEMO_EXPIRED_CODE) {
				// always notify for expired items
				return 0;
			} else {
				return mDeferredPeriod;
			}
		}

		public void setDeferredPeriod(int periodicity, int numberOfDays) {
			GregorianCalendar now = new GregorianCalendar();
			GregorianCalendar delayedRepeatDate = new GregorianCalendar();
			// Finds the smallest multiple of numberOfDays that puts the date plus the period after
			// now. For example, a date 10 days ago with a step of 7 tries 7 (3 days ago), then 14
			// (4 days ahead), and stores 14; a future date stores one step.
			mDeferredPeriod = 0;
			// The loop ends only when the shifted date is after now, so a date in the past needs a
			// positive step for it to finish.
			do {
				mDeferredPeriod += numberOfDays;
				delayedRepeatDate.setTime(mExpirationDate);
				delayedRepeatDate.add(periodicity, mDeferredPeriod);
			} while (!delayedRepeatDate.after(now));
		}

		public Date getNotificationDate() {
			// Adds the period in days, matching the Calendar.DATE periodicity that every caller in
			// this class passes to setDeferredPeriod.
			int delayedRepeat = getDeferredPeriod();
			GregorianCalendar delayedRepeatDate = new GregorianCalendar();
			delayedRepeatDate.setTime(mExpirationDate);
			delayedRepeatDate.add(Calendar.DATE, delayedRepeat);

			return delayedRepeatDate.getTime();
		}

		public String toString() {
			// The UK locale keeps log dates in one fixed format whatever the user's locale, unlike
			// getExpirationDate.
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.UK);

			// Fields are tab separated and follow the timestamp and user name. INFO is left out
			// only for null info, which can come only from the record-based constructor.
			String message = "CODE=" + codeToString(mExpirationCode) + "\t" + "NAME="
					+ mExpiringObjName;
			if (mExpirationInfo != null) {
				message += "\t" + "INFO=" + mExpirationInfo;
			}
			message += "\t" + "NEXT_NOTIFICATION=" + dateFormat.format(getNotificationDate());
			return Log.getTimeStamp() + Environment.getCurrentUserName() + "\t" + message;
		}

	}
}
