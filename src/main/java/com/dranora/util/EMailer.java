package com.dranora.util;

import com.dranora.gui.OVDialogs;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.preferences.OVPreferences;

import java.io.PrintStream;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.JOptionPane;

import sun.net.smtp.SmtpClient;

/**
 * Simple emailing class
 */

public class EMailer {

	private static String ADDRESS_DELIMITERS = " \t\r\n\f,;";
	
	private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.util.ResBundle");
	
	// Regular expression pattern for matching/parsing email addresses
	private final static Pattern mEmailPattern = java.util.regex.Pattern.compile(
		     "^[\\w-]+([.][\\w-]+)?[@][\\w-]+([.][\\w-]+)+$");

	/**
	 * Checks the details of a proposed email. Optionally
	 * returns an error to the user describing why the 
	 * details are not suitable. Details include: the SMTP server,
	 * the to:, from: and optional cc: email addresses.
	 * @param server: The SMTP server URL
	 * @param from: The from: address
	 * @param to: The list of to: address
	 * @param cc: The cc: address list
	 * @param reportMessages Indicate if messages should be reported to user
	 * @return True if details are OK, otherwise false.
	 */
	public static boolean checkDetails (String server, String from, String to, 
			String cc, boolean reportMessages)
	{
		boolean ok = false;
		StringBuffer problemMessage = new StringBuffer();
		// Normalised lists are built before any check so the null result of standardiseEmailList
		// can flag a bad entry; a null to or cc also yields null here.
		String toList = standardiseEmailList(to);
		String ccList = standardiseEmailList(cc);
		
		// Every failing check appends its message, so the user sees all problems at once rather
		// than only the first.
		if((server == null) || (isServerAddress(server) == false))
		{
			problemMessage.append(mResBundle.getString("error_SMTP"));
		}
		// An empty to string standardises to "" rather than null, so the explicit length test is
		// what rejects it.
		if ((to == null) || (to.length() == 0) || (toList == null)) 
		{
			problemMessage.append(mResBundle.getString("error_TO"));
		}
		// A null cc is allowed, but a cc that is present must be fully valid; an empty or
		// delimiter-only cc standardises to "" and passes.
		if((cc != null) && (ccList == null))
		{
			problemMessage.append(mResBundle.getString("error_CC"));
		}
		if((from == null) || (isValidEmailAddress(from) == false)) 
		{
			problemMessage.append(mResBundle.getString("error_FROM"));
		}

		if (problemMessage.length() == 0)
		{
			ok = true;
		}
		else if(reportMessages)
		{
			StringBuffer messageHeader = new StringBuffer();
			// The collected problems are placed into the bundle's "problem_with_email_settings"
			// text as its single argument.
			messageHeader.append(mResBundle.getString("problem_with_email_settings",
					new Object []{problemMessage.toString()} ));

			OVDialogs.showMessageDialog(DranoRa.getDialogParent(), messageHeader.toString(),
					JOptionPane.ERROR_MESSAGE);		
		}

		return ok;
	}

	/**
	 * Threaded mechanism for sending email.
	 * Returns immediately - the email will send in a background thread.
	 * @param subject The subject of the email
	 * @param message The message itself
	 * @param reportMessages If true, indicates success/failiure to user.
	 * 
	 */
	public boolean queueMail (String subject, String message, boolean reportMessages)
	{
		boolean ok = false;
		//get preferences
		String server = OVPreferences.getSmtpServer();
		String from = OVPreferences.getFromAddress();
		String to = OVPreferences.getToAddress();
		String cc = OVPreferences.getCcAddress();
		
		ok = queueMail(server, from, to, cc, subject, message, reportMessages);
		
		return ok;
	}

	/**
	 * Threaded mechanism for sending email.
	 * Returns immediately - the email will send in a background thread.
	 * @param server
	 * @param from
	 * @param to
	 * @param cc
	 * @param subject The subject of the email
	 * @param message The message itself
	 * 
	 */
	public boolean queueMail (String server, String from, String to, String cc,
				String subject, String message, boolean reportMessages)
	{
		boolean ok = false;
		// The thread receives the standardised comma-only lists, not the raw preference strings,
		// so InternetAddress.parse sees one clean format.
		String toList = standardiseEmailList(to);
		String ccList = standardiseEmailList(cc);
		
		// A true result only means the send was started; delivery failures surface later from the
		// background thread.
		if(checkDetails(server, from, to, cc, reportMessages))
		{
			//start thread with this data
			Runnable emailRunnable = new EmailQueueItem(server, from, toList, ccList,
					subject, message, reportMessages);
			Thread sendEmail = new Thread(emailRunnable);
			sendEmail.start();
			ok = true;
		}
		
		return ok;
	}
	
	/**
	 * Checks to see if a given string is a valid URL or can be converted
	 * into a valid URL. Assumes the URL to be of the name/ip form.
	 * Currently it must contain at least one dot and the dot can not be
	 * the first or last character in the string.
	 * @param addr
	 * @return true if string is a valid server address.
	 */
	public static boolean isServerAddress (String addr)
	{
		// Three characters is the shortest form that fits the dot rule, for example "a.b".
		boolean OK = addr != null && addr.length() >= 3;
		if (OK)
		{
			int sepIndex = addr.indexOf('.');
			// Only the first dot is tested, so "a.b." passes while ".ab" and "ab." fail.
			OK = OK && (sepIndex > 0) && (sepIndex < addr.length() - 1);
		}
		return OK;
	}
	
	/**
	 * Reformats a string containing a comma delimited list of 
	 * email addresses. If any entry in the source list is invalid then the
	 * whole list is rejected ( returns null ). Otherwise the list is returned
	 * with pure comma delimiters and no white space. For example 
	 * " someone@host.example ; another@other.example" would return as
	 * "someone@host.example,another@other.example". White space and tab
	 * positions are ignored.
	 * @param source The list of addresses as a String.
	 * @return Formatted list, or null if the source is null or any address is invalid.
	 */
	public static String standardiseEmailList(String source)
	{
		String retVal = null;
		StringBuffer standardList = new StringBuffer();
		boolean allOK = true;
		boolean first = true;
		
		if(source != null)
		{
			StringTokenizer tokenizer = new StringTokenizer(source, ADDRESS_DELIMITERS);
			while(tokenizer.hasMoreTokens())
			{
				String tok = tokenizer.nextToken().trim();
				// One bad entry rejects the whole list; the loop stops at once and null is
				// returned.
				if(!isValidEmailAddress(tok))
				{
					allOK = false;
					break;
				}
				if(!first)
				{
					standardList.append(",");
				}
				first = false;
				standardList.append(tok);
			}
		}
		else
		{
			return retVal;
		}
		
		if(allOK)
		{
			retVal = standardList.toString();
		}
		
		return retVal;
	}
	
	/**
	 * Test if a given string is a valid email address.
	 * @param email Must be in standard format aaa@bbb.ccc. Null is treated as invalid.
	 * @return true if valid.
	 */
	public static boolean isValidEmailAddress (String email)
	{
		boolean addressOK = false;
		if(email != null)
		{
			Matcher m = mEmailPattern.matcher(email);
			addressOK = m.matches();
		}
		return addressOK;
	}
	
	/**
	 * Simple test program for email sending...
	 */
	public static void main (String [] args)
	{
		if(args.length != 6)
		{
			System.out.println("Usage: Emailer <smtpserver> <from> <to> <cc> <subject> <msg>");
		}
		else
		{
			// the feature set places the settings message on DranoRa's monitor
			new OVFeatureManager(false);
			EMailer test = new EMailer();
			if (!test.queueMail(args[0], args[1], args[2], args[3], args[4], args[5], true))
				System.exit(-1);
			System.out.println("Email queued OK");
		}
	}

	// Class which actually sends the email - run in a separate thread
	private static class EmailQueueItem implements Runnable
	{
		private Message msg;
		private String mSmtpServer;
		private String mFrom; 
		private String mToList; 
		private String mCcList;
		private String mSubject;
		private String mMessage;
		private boolean mReportOKMessage = false;
		
		private EmailQueueItem(String smtpServer, String from, String to, String cc,
				String subject, String message, boolean reportOK)
		{
			mSmtpServer = smtpServer;
			mFrom = from; 
			mToList = to; 
			mCcList = cc;
			mSubject = subject;
			mMessage = message;
			mReportOKMessage = reportOK;
		}
	
		public void run ()
		{
			try
			{
				sendMail(mSmtpServer, mFrom, mToList, mCcList, mSubject, mMessage, mReportOKMessage);
			}
			catch (Throwable ex)
			{
				Log.reportException(new StringBuffer("Mail Failure: Subj=").append(mSubject).toString(),ex);
			}
		}
		
		private synchronized void sendMail (String smtpServer, String from, String to, String cc,
				String subject, String message, boolean reportOKMessage)
		{
        	boolean haveCcAddress = cc != null && cc.length() > 0;

			Exception exception = null;
            try {
        		// The host is written into the JVM-wide system properties, so it also changes what
        		// any other mail code in the process sees.
        		Properties props = System.getProperties();
        		props.put("mail.smtp.host", smtpServer);
           	
	        	// getDefaultInstance returns a shared session built on first use, so a server
	        	// changed between sends may not be applied.
	        	Session session = Session.getDefaultInstance(props, null);
	            msg = new MimeMessage(session);
	
	            // set the from and to address
	            InternetAddress addressFrom = new InternetAddress(from);
	            msg.setFrom(addressFrom);
	
	            // Strict parsing is off because the list was already checked against the address
	            // pattern.
	            InternetAddress[] addressTo = InternetAddress.parse(to, false);
	            msg.setRecipients(Message.RecipientType.TO, addressTo);
	            
	            if(haveCcAddress)
	            {
		            InternetAddress[] addressCc = InternetAddress.parse(cc, false);
		            msg.setRecipients(Message.RecipientType.CC, addressCc);
	            }

	            msg.setSubject(subject);
	            msg.setText(message);
	            msg.setHeader("X-mailer", "DranoRa");
	            msg.setSentDate(new Date());
	
	            // Send the email.
	            exception = (Exception)AccessController.doPrivileged(
		            new PrivilegedAction() 
	            	{
	            		public Object run ()
	            		{
	            			Exception returnException = null;
		            		try
		            		{
		            			Transport.send(msg);
		            		}
		            		catch (Exception ex)
		            		{
		            			returnException = ex;
		            		}
		            		return returnException;
	            		}
	            	}
	            );

	            // Success is reported through the frame's error-message display (or the console), using the
	            // "email_sent" text.
	            if(exception == null && reportOKMessage)
	            {
		        	report(mResBundle.getString("email_sent"));
	            }
            } 
            catch (Exception ex) 
            {
                exception = ex;
            }
            
            // Failures from building the message and from Transport.send are both routed here, so
            // each one is logged and shown to the user exactly once.
            if(exception != null)
            {
            	Log.reportException("Problem sending email", exception);
            	// Permission refusals get their own message, separate from network or server
            	// errors.
            	if(exception instanceof AccessControlException)
            	{
		        	report(mResBundle.getString("email_failed_access"));
            	}
            	else
            	{
		        	report(mResBundle.getString("email_failed"));
            	}
            }
	        
		}
	
		// Run on its own (EMailer.main) there is no main window: the console gets the report.
		private static void report(String message)
		{
			if (MainFrame.getFrame() != null)
				MainFrame.getFrame().showErrorMessage(message);
			else
				System.out.println(message);
		}

	    public static void OtherSend(String host,String from,String to,String message) throws Exception {
	         SmtpClient smtp = new SmtpClient(host);
	         smtp.from(from);
	         smtp.to(to);
	         PrintStream msg = smtp.startMessage();
	         msg.println("To: " + to);
	         msg.println("Subject: Hello SmtpClient");
	         msg.println();
	         msg.println(message);
	         smtp.closeServer();
	    }
	}//class EmailQueueItem


}
