package com.dranora.license.lease;

import java.util.Calendar;

/**
 * Watches two deadlines measured from construction or the last resetTimer. The check deadline is
 * polled through isCheckingTimeUp; a background TimerThread acts on the notify deadline by running
 * checkLease.
 */
public class LeaseTracker
	implements com.dranora.env.SystemMonitor.SystemMonitorListener, com.dranora.license.LicenseConstants
{
	// used for error messages
	private static final com.dranora.ortho.env.lang.OVResourceBundle mResBundle =
	com.dranora.ortho.env.lang.OVResourceBundle.getBundle("com.dranora.license.lease.ResBundle");

	private static int LEASE_PERIOD = java.util.Calendar.MINUTE; // the unit the lease and checking durations are given in
	/**
	 * checkLease turns this into seconds with a factor of 60, which holds only while LEASE_PERIOD
	 * is MINUTE.
	 */
	private static int NOTIFICATION_DURARION = 1; // how many periods before the lease ends that we warn

	// timetracking
	private int mCheckDuration = -1;
	private java.util.Calendar mCheckingTime;
	private int mLeaseDuration = -1; // so we dont set off our timers
	private java.util.Calendar mNotifyTime;
	private TimerThread mTimer; // timethread for tracking

	//--------------------------------------------------------------------------------
	/** create a tracking system for tracking leases
	 * @param checkerTime the time desired to be checking license files lease status
	*/
	public LeaseTracker(int checkerTime)
	{
		// A leaseTime of -1 becomes -2 after the pre-book subtraction, so no notify timer is
		// started and only the check deadline is set.
		this(-1, checkerTime); // we want to listen to license, but no one has been given the initial time
	}

	//--------------------------------------------------------------------------------
	/** create a tracking system for tracking leases
	 * @param leaseTime the time given for the lease
	 * @param checkerTime the time desired to be checking license files lease status
	*/
	public LeaseTracker(int leaseTime, int checkerTime)
	{
		// add pre-books
		leaseTime -= NOTIFICATION_DURARION;

		mCheckDuration = checkerTime;
		// The notify timer is kept only when the lease, less NOTIFICATION_DURARION, is positive
		// and longer than the check interval. For example leaseTime 30 with checkerTime 5 puts the
		// notify time 29 minutes out; leaseTime 5 with checkerTime 5 gives none, and
		// mLeaseDuration stays -1.
		if ((mCheckDuration < leaseTime) && (leaseTime > 0))
			mLeaseDuration = leaseTime;
		// resetTimer reads mCheckDuration and mLeaseDuration, so both must be set before this
		// call.
		resetTimer();
	}

	//--------------------------------------------------------------------------------
	/** The notification this object needs for changes
	 * @param systemEvent that happened on the system
	*/
	public void systemChanged(int systemEvent)
	{
		// Any other event is ignored; these two run a check without renewing.
		if ((systemEvent == 101) ||
			(systemEvent == 100))
			checkLease(false);
	}

	//--------------------------------------------------------------------------------
	/** Updates the lease on the current computer and warns for actions if need be.
	 * @return the output will be possible actions that should be asked to proceed
	*/
	public static boolean updateLease()
	{
		// Renews before checking. Returns false only when the loop ends on a status other than
		// locked, okay or expired.
		return checkLease(true);
	}

	//--------------------------------------------------------------------------------
	/** Checks the lease on the current computer and warns for actions if need be.
	 * @return the output will be possible actions that should be asked to proceed
	*/
	public static boolean checkLease()
	{
		return checkLease(false);
	}

	//--------------------------------------------------------------------------------
	/** refresh the checking timer with information we already have, used
	 * when data has changed, like checkingTime or quit date
	*/
	public void resetTimer()
	{
		// A zero or negative check duration leaves mCheckingTime unset; isCheckingTimeUp handles
		// those cases without reading it.
		if (mCheckDuration > 0)
		{
			mCheckingTime = new java.util.GregorianCalendar();
			mCheckingTime.add(LEASE_PERIOD, mCheckDuration);
		}
		if (mLeaseDuration > 0)
		{
			mNotifyTime = new java.util.GregorianCalendar();
			mNotifyTime.add(LEASE_PERIOD, mLeaseDuration);

			// reset timer, which will reset the property time, and do error check updating
			if (mTimer != null)
			{
				// Interrupting the old thread makes it return from its catch block instead of
				// running checkLease at the stale time.
				mTimer.interrupt(); // so it doesnt need to sleep to finish
				mTimer = null; // so we can garbage collect that thread
			}

			// create a timer for tracking the leases
			mTimer = new TimerThread();

			// The end time must be set before start, since run reads it on its first loop pass.
			mTimer.setNotifyTime(mNotifyTime);
			if (!mTimer.isAlive())
				mTimer.start();
		}
	}

	//--------------------------------------------------------------------------------
	/** test to determine if the checking time is up
	 * @return true when the checking time is up
	*/
	public boolean isCheckingTimeUp()
	{
		// A zero duration always counts as due; a negative one is never due.
		boolean isTime = (mCheckDuration == 0);

		if (mCheckDuration > 0)
		{
			java.util.Calendar now = new java.util.GregorianCalendar();

			if (now.after(mCheckingTime))
				isTime = true; // beyond it, do check
		}
		return isTime;
	}

	//--------------------------------------------------------------------------------
	/** test to determine if the notification time is up
	 * @return true when the notification time is up
	*/
	public boolean isNotificationTimeUp()
	{
		// A zero duration always counts as due; a negative one is never due.
		boolean isTime = (mLeaseDuration == 0);

		if (mLeaseDuration > 0)
		{
			java.util.Calendar now = new java.util.GregorianCalendar();

			if (now.after(mNotifyTime))
				isTime = true; // beyond it, do check
		}
		return isTime;
	}

	//--------------------------------------------------------------------------------
	/** Overriden debug message
	 * @return basic information about the objects current property
	*/
	public String toString()
	{
		String output = "[NOW:" + new java.util.GregorianCalendar().getTime();
		if (mCheckingTime != null)
			output += ",C:" + mCheckingTime.getTime();
		if (mNotifyTime != null)
			output += ",N:" + mNotifyTime.getTime();
		return output + "]";
	}

	//--------------------------------------------------------------------------------
	/** Updates the lease on the current computer and warns for actions if need be.
	 * @param update determines if the check mechanism should first attempt to update the lease
	 * @return the output will be possible actions that should be asked to porceed
	*/
	private static boolean checkLease(boolean update)
	{
		// Because leaseOK starts true, the method returns true without any check when the license
		// system is off.
		boolean okToExit = false;
		boolean leaseOK = true;
		int leaseStatus = 111;

		if (com.dranora.ortho.feature.OVFeatureManager.useLicenseSystem())
		{
			// The loop ends only on an okay status with enough time left, or on a status outside
			// the three handled cases. Locked and expired keep showing a dialog and retrying with
			// update on.
			while (okToExit == false)
			{
				if (update == true)
					leaseStatus = com.dranora.license.LicenseManager.getManager().updateLease();
				else // if (update == false)
					leaseStatus = com.dranora.license.LicenseManager.getManager().checkLease();

				switch (leaseStatus)
				{
					case 103 : // the lease folder was locked
						com.dranora.license.LicenseManager.getManager().getWarnings(); // capture the warnings
						com.dranora.gui.OVDialogs.showMessageDialog(com.dranora.ortho.env.Environment.getCurrentFrame(),
								mResBundle.getString("Lease_Lock_Message",
										new Object[]
										{
											com.dranora.ortho.feature.OVFeatureManager.getProductName(),
											com.dranora.ortho.feature.OVFeatureManager.getFlexLeaseDuration() + ""
										}),
								mResBundle.getString("Lease_Stale_Header"), javax.swing.JOptionPane.INFORMATION_MESSAGE);
						update = true; // we were locked at the time we last tried checking, so try again
						continue; // dont do other functions...

					case 111 : // the lease is okay
						// check to see if we're approaching the end
						int secondsLeft = com.dranora.license.LicenseManager.getManager().getSecondsToExpire();
						// -99999 means there is no current lease, so no warning is shown. With
						// NOTIFICATION_DURARION at 1 the threshold is 62 seconds: 61 left warns
						// and renews, 62 does not.
						if ((secondsLeft != -99999) &&
						(secondsLeft < (NOTIFICATION_DURARION * 60) + 2)) // time to elicit warning
						{
							// realert to warn of closing app
							com.dranora.license.LicenseManager.getManager().getWarnings(); // capture the warnings
							com.dranora.gui.OVDialogs.showMessageDialog(com.dranora.ortho.env.Environment.getCurrentFrame(),
									mResBundle.getString("Lease_MinLeft_Message",
											new Object[] { com.dranora.ortho.feature.OVFeatureManager.getProductName() }),
									mResBundle.getString("Lease_Stale_Header"), javax.swing.JOptionPane.INFORMATION_MESSAGE);
							update = true; // the lease is about to run out, so renew it and check again
							continue; // dont do other functions...
						}

						// all is okay
						okToExit = true;
						break;

					case 113 : // the lease has expired
						com.dranora.license.LicenseManager.getManager().getWarnings(); // capture the warnings
						com.dranora.gui.OVDialogs.showMessageDialog(com.dranora.ortho.env.Environment.getCurrentFrame(),
								mResBundle.getString("Lease_Stale_Message",
										new Object[]
										{
											com.dranora.ortho.feature.OVFeatureManager.getProductName(),
											com.dranora.ortho.feature.OVFeatureManager.getFlexLeaseDuration() + ""
										}),
								mResBundle.getString("Lease_Stale_Header"), javax.swing.JOptionPane.INFORMATION_MESSAGE);
						update = true; // our lease is stale due to the last time it was renewed
						continue; // dont do other functions...

					default :
						// alert them that we lost their lease lock, dead door status
						okToExit = true;
						leaseOK = false; // default, exit because the last time we checked, there was something wrong
						int type = com.dranora.license.LicenseManager.getManager().getLicenseType();
						// These four license types get the lease message and every other type gets
						// the license message; both are shown as errors.
						if ((type != 1103) &&
						(type != 1204) &&
						(type != 1102) &&
						(type != 1203))
							com.dranora.gui.OVDialogs.showMessageDialog(com.dranora.ortho.env.Environment.getCurrentFrame(),
									mResBundle.getString("License_Invalid_error",
											new Object[] { com.dranora.ortho.feature.OVFeatureManager.getProductName() }),
									javax.swing.JOptionPane.ERROR_MESSAGE);
						else
							com.dranora.gui.OVDialogs.showMessageDialog(com.dranora.ortho.env.Environment.getCurrentFrame(),
									mResBundle.getString("Lease_Invalid_error",
											new Object[] { com.dranora.ortho.feature.OVFeatureManager.getProductName() }),
									javax.swing.JOptionPane.ERROR_MESSAGE);
						break;
				}
			}
		}

		return leaseOK;
	}

	//********************************************************************************
	/** Thread that waits until the notification time and then checks the lease
	*/
	private static class TimerThread extends Thread
	{
		//--------------------------------------------------------------------------------
		/** create a timetrackign thread for a given time, that will automatically go
		 * until that time is hit, which will then end
		 */
		public TimerThread() {}

		//--------------------------------------------------------------------------------
		/** set the property at which this thread will die
		 * @param time date at which the lease is checked
		*/
		public void setNotifyTime(java.util.Calendar time)
		{
			mEndTime = time;
		}
		Calendar mEndTime;

		//--------------------------------------------------------------------------------
		/** Waits for the end time, then checks the lease
		*/
		public void run()
		{
			try
			{
				// The first poll waits a second and later polls come once a second, so the check
				// runs up to about a second after mEndTime passes.
				sleep(1000); // sleep for a second

				java.util.Calendar now;
				while (true)
				{
					now = new java.util.GregorianCalendar();
					if (now.after(mEndTime))
					{
						// Runs at most once per thread; a later resetTimer starts a new thread.
						checkLease(); // then lets see if we need to veto, or must alert
						return; // that is all we need to do at this point
					}
					else
						sleep(1000);
				}
			}
			catch (InterruptedException expt)
			{
				return; // end and we're out of here...
			}
		}

		//--------------------------------------------------------------------------------
		/** Prints basic information about the timer's current property
		*/
		public void printDebugMessage()
		{
			String output = "[TIMER NOW:" + new java.util.GregorianCalendar().getTime();
			if (mEndTime != null)
				output += ",END:" + mEndTime.getTime();

			com.dranora.util.DebugUtils.println(output + "]");
		}

	}
}
