package com.dranora.ortho.env;

import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteServices;

import java.io.OutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Usage, error and checker logs written through RemoteServices, plus optional capture of the
 * console into a file. A message that cannot be written is queued in the instance and retried each
 * time the log is fetched.
 */
public class Log
{
	/**
	 * These are rebuilt every time write2Log starts a new log session, so they must not be read
	 * before the first write.
	 */
	private static String LAUNCH_MESSAGE = ""; // built in write2Log
	private static String CLOSE_MESSAGE = ""; // built in write2Log
	private static int USAGE_LOG = 1;
	private static int ERROR_LOG = 2;
	private static int CHECKER_LOG = 6;
	private static Log mUsagelog;
	private static Log mErrorLog;
	private static Log mCheckerLog;
	private static PrintStream mConsoleLog;
	private static boolean isPreLogSetup;
	private static boolean isPostLogSetup;

	private Vector mTemporaryMessages = new Vector();
	private boolean mPrintLaunchMessage = false;
	private boolean mPrintedSomething = false;
	private int mLogIdentifier = 0;

	// ---------- Static Methods ---------------------------------------------------

	/**
	 * This is called on start up.  It calls startPreLogs(false), so the console
	 * is only captured if a startup log already exists.
	 * This should be called before any output is sent to System.out or System.err
	 */
	public static void startPreLogs()
	{
		startPreLogs(false);
	}

	/**
	 * Diverts the console to the console log if the feature is enabled,
	 * and sets up the usage and error logs.
	 * On failure the console is captured in the startup log instead.
	 */
	public static void startMainLogs()
	{
		// Runs at most once successfully. Any failure falls back to forcing the startup-log
		// console capture.
		if (!isPostLogSetup)
		{
			try
			{
				if (OVFeatureManager.captureConsole())
				{
					setupConsoleLog(RemoteServices.outConsoleLog(), RemoteServices.getConsoleLogName());
				}
				getUsageLog();
				getErrorLog();
				isPostLogSetup = true;
			}
			catch (Exception e)
			{
				startPreLogs(true);
			}
		}
	}

	public static void closeConsoleLog()
	{
		if (mConsoleLog != null)
		{
			try
			{
				mConsoleLog.flush();
				mConsoleLog.close();
			}
			catch (Exception ex)
			{}
		}
	}

	public static Log getUsageLog()
	{
		if (mUsagelog == null)
			mUsagelog = new Log(USAGE_LOG, true);

		mUsagelog.printTemporaryMessages();

		return mUsagelog;
	}

	public static Log getErrorLog()
	{
		if (mErrorLog == null)
			mErrorLog = new Log(ERROR_LOG, false);
		mErrorLog.printTemporaryMessages();
		return mErrorLog;
	}

	public static Log getCheckerLog()
	{
		if(mCheckerLog == null)
			mCheckerLog = new Log(CHECKER_LOG, false);
		mCheckerLog.printTemporaryMessages();
		return mCheckerLog;
	}

	public static String getTimeStamp()
	{
		Date date = new java.util.Date();
		String dateString = DateFormat.getDateInstance().format(date);
		String timeString = DateFormat.getTimeInstance().format(date);
		String timeStamp = dateString + "\t" + timeString + "\t";

		return timeStamp;
	}

	public static void reportException(Throwable exception)
	{
		reportException(null, exception);
	}

	public static void reportException(String reason, Throwable exception)
	{
		getErrorLog().logln(reason, exception);
	}

	public static void reportError(String reason)
	{
		getErrorLog().println(reason);
	}

	// --------------------------- Object Methods
	public Log(int logIdentifier, boolean printLaunchMessage)
	{
		mLogIdentifier = logIdentifier;
		mPrintLaunchMessage = printLaunchMessage;
	}

	// ------------------------- Instance Methods
	public void printTemporaryMessages()
	{
		// Queued entries are replayed in order. The entry is removed and i is stepped back, so the
		// next entry is not skipped. The loop stops at the first write that fails, which keeps the
		// rest in order for a later retry.
		for (int i = 0; i < mTemporaryMessages.size(); i++)
		{
			Object entry = mTemporaryMessages.get(i);
			if (entry instanceof String)
			{
				String stringEntry = (String) entry;
				if (write2Log(stringEntry))
				{
					mTemporaryMessages.remove(entry);
					i--;
				}
				else
					return;
			}
			else if (entry instanceof Throwable)
			{
				Throwable throwableEntry = (Throwable) entry;
				if (writeException2Log(throwableEntry))
				{
					mTemporaryMessages.remove(entry);
					i--;
				}
				else
					return;
			}
		}
	}

	/**
	 * Writes the string to the log, prefixed with a time stamp and the user or host name.
	 * If the log can't be written the string is kept for later.
	 * Error log entries are also printed to System.err.
	 * @param s is the string to be logged.
	 */
	public void println(String s)
	{
		if (s != null)
		{
			if (!write2Log(s))
			{
				// Clearing this makes the next successful write repeat the launch header.
				mPrintedSomething = false;
				write2TemporaryLog(s, false);
			}

			// Error log text goes to System.err whether or not the write succeeded. While the
			// console is captured, that is the console log file.
			if (mLogIdentifier == ERROR_LOG)
			{
				System.err.println(s);
			}
		}
	}

	/**
	 * This is just like this.println but,
	 * this print also goes to the console, if any.
	 * @param s is the string to be logged.
	 */
	public void logln(String s)
	{
		if (s != null)
		{
			if (!write2Log(s))
			{
				mPrintedSomething = false;
				write2TemporaryLog(s, true);
			}
			else
			{
				if (mLogIdentifier == ERROR_LOG)
				{
					System.err.println(s);
				}
				else
				{
					System.out.println(s);
				}
			}
		}
	}

	/**
	 * This is like this.println(String s), except it also prints the exception stack.
	 * @param exception is the exception to be printed.
	 */
	public void println(String s, Throwable exception)
	{
		if (s != null)
			println(s);

		println("Exception: ");
		if (exception != null)
		{
			if (!writeException2Log(exception))
			{
				mPrintedSomething = false;
				write2TemporaryLog(exception, false);
			}
			exception.printStackTrace();
		}
	}

	/**
	 * This is like this.logln(String s), except it also prints the exception stack.
	 * @param exception is the exception to be printed.
	 */
	public void logln(String s, Throwable exception)
	{
		if (s != null)
			logln(s);

		logln("Exception: ");
		if (exception != null)
		{
			if (!writeException2Log(exception))
			{
				mPrintedSomething = false;
				write2TemporaryLog(exception, true);
			}

			exception.printStackTrace();
		}
	}

	/**
	 * Writes the close message if anything was logged.
	 */
	public void closeLog()
	{
		try
		{
			if (mPrintedSomething)
			{
				write2Log(CLOSE_MESSAGE);
				RemoteServices.writeLog(mLogIdentifier, " ");
				mPrintedSomething = false;
			}
		}
		catch (Exception ex)
		{}
	}

	private static void setupConsoleLog(OutputStream stream, String filename)
	{
		// close the old log then make the new one
		if (mConsoleLog != null)
		{
			mConsoleLog.flush();
			mConsoleLog.close();
		}

		System.out.println("Console output is being diverted to file " + filename);
		mConsoleLog = new PrintStream(stream);
		// Both streams go to the same file, so stderr and stdout interleave there.
		System.setOut(mConsoleLog);
		System.setErr(mConsoleLog);
	}

	private static void startPreLogs(boolean overrideCheckFile)
	{
		// The console is captured only when forced or when a startup log is already present, and
		// only until this succeeds once.
		if (!isPreLogSetup)
		{
			// Check here if the startup log already exists.
			boolean fileExists = RemoteServices.existsStartupLog();

			if (fileExists)
				System.out.println("A pre-existing copy of " + RemoteServices.getStartupLogName() + " was found.");

			if (overrideCheckFile || fileExists)
			{
				try
				{
					setupConsoleLog(RemoteServices.outStartupLog(), RemoteServices.getStartupLogName());
					isPreLogSetup = true;
					if(fileExists)
						System.out.println("Capturing console output here because this File already existed.");
				}
				catch (Exception ex)
				{
					System.out.println(
						"Can't open console file <" + RemoteServices.getStartupLogName() + "> because:\n" + ex + "\n");
				}
			}
		}
	}

	private void write2TemporaryLog(Object s, boolean critical)
	{
		// Critical messages force console capture so that they reach at least the startup log
		// file, in addition to the queue.
		if (critical)
		{
			if (mConsoleLog == null)
				startPreLogs(true);
			System.out.println(s); // just to be sure, both messages print for this error.
		}
		mTemporaryMessages.add(s);
	}

	private boolean writeMessage(String s)
	{
		String message = null;
		// Lines are prefixed with the timestamp and the first name available: the host user name,
		// then the current user name, then the host name. With none of these, nothing is written
		// and false is returned.
		if (Environment.getAPI() != null && Environment.getAPI().getHostUserName() != null)
		{
			message = getTimeStamp() + Environment.getAPI().getHostUserName() + "\t" + s;
		}
		else if (Environment.getCurrentUserName() != null)
		{
			message = getTimeStamp() + Environment.getCurrentUserName() + "\t" + s;
		}
		else if (Environment.getHostName() != null)
		{
			message = getTimeStamp() + Environment.getHostName() + "\t" + s;
		}

		if (message != null)
		{
			return RemoteServices.writeLog(mLogIdentifier, message);
		}

		return false;
	}

	private boolean write2Log(String s)
	{
		try
		{
			// On the first write of a session the launch header precedes the message, but only for
			// logs created with printLaunchMessage. Logs without it recheck this on every write.
			// Any exception counts as a failed write.
			if (!mPrintedSomething)
			{
				LAUNCH_MESSAGE = "LAUNCHED " + OVFeatureManager.getProductName() +
				" "+Version.getVersionString() + 	" " + Version.getBuildStageString() +
				" " + Version.getBuildString() + ", Build Date:" + Version.getReleaseDateString() +
				", " + Version.getSpecialMessage();
				CLOSE_MESSAGE = "CLOSED " + OVFeatureManager.getProductName();
				if (mPrintLaunchMessage)
				{
					writeMessage(LAUNCH_MESSAGE);
					mPrintedSomething = true;
				}
			}
			return writeMessage(s);
		}
		catch (Exception ex)
		{}
		return false;
	}

	/**
	 * Writes the exception to the log.
	 * @param exceptionObject is the exception to be written.
	 * @return true if it was written.
	 */
	private boolean writeException2Log(Throwable exceptionObject)
	{
		return RemoteServices.writeLogException(mLogIdentifier, exceptionObject);
	}
}
