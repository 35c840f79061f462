package com.dranora.license.lease;

/**
 * Holds one lease file in a shared folder. Every operation takes the folder lock, scans getLeases
 * for the file matching mCurrentLease, and releases the lock in finally. Status 102, set by the
 * constructor, is never cleared, since each operation skips all work while it holds.
 */
public abstract class LicenseLease implements com.dranora.license.LicenseConstants
{

	protected static final String EXTENTION = ".lease";

	private int mLeaseTime = 0; // the amount of time we want to lock a lease for
	private int mLeasePeriod = 0; // the time for the lease, like hours, weeks, minute...
	private com.dranora.ortho.remoteservices.RemoteResource mLeaseFolder; // the folder that the lease is stored in
	private LeaseDetails mCurrentLease = null; // the leaseDetails for the objects lease
	private int mStatus = 111; // the status for the lease

	// abstract methods that need to be implemented
	protected abstract int writeLease(LeaseDetails lease);

	/**
	 * Each element must be a LeaseResource; the loops cast without checking.
	 */
	protected abstract java.util.ArrayList getLeases();

	//--------------------------------------------------------------------------------
	public LicenseLease(com.dranora.ortho.remoteservices.RemoteResource leaseFolder, int leaseTime, int leasePeriod)
	{
		super();
		mStatus = 111;
		// With a null folder mLeaseFolder stays null, and every operation returns the status
		// unchanged, which is 111 from construction.
		if (leaseFolder != null)
		{
			// A file passed in stands for its parent folder.
			if (leaseFolder.isFolder() == false)
				leaseFolder = leaseFolder.getParent();
			mLeaseFolder = leaseFolder;

			if ((mLeaseFolder.isFolder() == true) && mLeaseFolder.canWriteInFolder())
			{
				mLeaseTime = leaseTime;
				mLeasePeriod = leasePeriod;
				// Lease time and period stay 0 unless the folder is writable, and the lock is
				// prepared only in that case.
				mLeaseFolder.prepareLock("Leases", 3, 13);
			}
			else
				mStatus = 102; // we cant write in the lease folder
		}
	}

	//--------------------------------------------------------------------------------
	/** removes the persitent class lease data, alters the lease based on the new dates
	 * @param persistentTime time in added units to persist the lease statistics which
	 *        are gathered from the last time the lease
	 * @param persistentPeriod type of unit for adding to the found persistent total,
	 * can be java.util.Calendar.HOUR, java.util.Calendar.DAY_OF_YEAR, etc...
	 * @return the status of the leases, such as if we were locked from updating them
	 */
	public int removeLease(int persistentTime, int persistentPeriod)
	{
		if ((mStatus != 102) &&
		(mLeaseFolder != null))
		{
			// On lock failure nothing is read or written and 103 is returned; no unlock is
			// attempted because the lock was never taken.
			if (mLeaseFolder.lockWaitFor() == false)
			{
				mStatus = 103; // if we dont get the lock, we cant do anything
				com.dranora.util.DebugUtils.println("Licence", "LicenseLease Locked Error (Remove)");
			}
			else
			{
				try
				{
					com.dranora.util.DebugUtils.println("Licence", "LicenseLease Allocated (Remove)");
					java.util.ArrayList leaseList = getLeases();
					for (int i = 0; i < leaseList.size(); i++)
					{
						LeaseResource lease = (LeaseResource)leaseList.get(i);

						// LeaseResource.equals accepts a LeaseDetails. With mCurrentLease null
						// nothing matches, and the status is left as it was.
						if (lease.equals(mCurrentLease))
						{
							// hold on, did we want to change our lease to a persistent amount?
							boolean updateLease = (persistentTime != 0);

							// okay no persistence was asked for, so lets just delete the sucker...
							if (updateLease == false)
							{
								com.dranora.util.DebugUtils.println("Licence", "LicenseLease Remove\t\t[F:" + lease + "]");
								// A failed delete falls through to the persist branch, so the file
								// is rewritten instead of left as it is.
								updateLease = !(lease.getFile().delete());
								// if the delete failed, persist the lease instead
							}

							// since were not going to delete it, lets update the thing
							if (updateLease == true)
							{
								// The persisted lease starts now and ends persistentTime units of
								// persistentPeriod from now; mCurrentLease is not switched to it.
								LeaseDetails leaseDetails = new LeaseDetails(persistentTime, persistentPeriod);
								com.dranora.util.DebugUtils.println("Licence", "LicenseLease Persist\t[F:" + lease + "," + leaseDetails + "]");
								mStatus = writeLeaseDetails(leaseDetails, lease.getFile());
							}
							else // the lease file is gone, so we no longer hold a lease
							{
								mCurrentLease = null;
								mStatus = 111;
							}
							break; // either way, we'll break out of the loop here...
						}
					}
				}
				finally
				{
					mLeaseFolder.unlock();
					com.dranora.util.DebugUtils.println("Licence", "LicenseLease Unlocked (Remove)");
				}
			}
		}

		return mStatus;
	}

	//--------------------------------------------------------------------------------
	/** checks that our lease still exists and has not expired
	 * @return the status of the lease, such as if we were locked from checking the leases
	 */
	public int checkLease()
	{
		if ((mStatus != 102) &&
		(mLeaseFolder != null))
		{
			if (mLeaseFolder.lockWaitFor() == false)
			{
				mStatus = 103; // if we dont get the lock, we cant do anything
				com.dranora.util.DebugUtils.println("Licence", "LicenseLease Locked Error (Check)");
			}
			else
			{
				try
				{
					com.dranora.util.DebugUtils.println("Licence", "LicenseLease Allocated (Check)");
					// If no file matches, 112 is returned. A match sets 111, or 113 once the
					// stored end time has passed.
					mStatus = 112; // not found until we see our lease
					java.util.ArrayList heartbeatList = getLeases();
					for (int i = 0; i < heartbeatList.size(); i++)
					{
						LeaseResource lease = (LeaseResource)heartbeatList.get(i);

						if (lease.equals(mCurrentLease))
						{
							mStatus = 111;

							// so lease still exists, but what if its expired?
							java.util.Calendar now = new java.util.GregorianCalendar();
							// The end time comes from the file, not from mCurrentLease, so it
							// reflects what was last written there.
							if (now.after(lease.getLeaseDetails().getEndTime()))
								mStatus = 113; // expired
							break; // found our lease, no need to continue
						}
					}
				}
				finally
				{
					mLeaseFolder.unlock();
					com.dranora.util.DebugUtils.println("Licence", "LicenseLease Unlocked (Check)");
				}
			}
		}

		return mStatus;
	}

	//--------------------------------------------------------------------------------
	/** updates the lease with a new time
	 * @return the status of the lease, such as if we were locked from updating the leases
	 */
	public int updateLease()
	{
		return updateLease(false);
	}

	//--------------------------------------------------------------------------------
	/** updates the lease with a new time
	 * @param reset tells the system that we're re-creating a lease, no matter what.
	 *        this will regardless alert an invalid state.  so its recommended that we
	 *        only do this, after removing our current lease, and when exitting the
	 *        program (so its gone, and we need to check it out again).
	 * @return the status of the lease, such as if we were locked from updating the leases
	 */
	protected int updateLease(boolean reset)
	{
		if ((mStatus != 102) &&
		(mLeaseFolder != null))
		{
			if (mLeaseFolder.lockWaitFor() == false)
			{
				mStatus = 103; // if we dont get the lock, we cant do anything
				com.dranora.util.DebugUtils.println("Licence", "LicenseLease Locked Error (Update)");
			}
			else
			{
				try
				{
					com.dranora.util.DebugUtils.println("Licence", "LicenseLease Allocated (Update)");
					mStatus = 112; // not found until we see our lease
					// Clearing the current lease guarantees no match, so the reset path below
					// always writes a fresh lease.
					if (reset == true)
						mCurrentLease = null;
					java.util.ArrayList heartbeatList = getLeases();
					for (int i = 0; i < heartbeatList.size(); i++)
					{
						LeaseResource lease = (LeaseResource)heartbeatList.get(i);

						if (lease.equals(mCurrentLease))
						{
							// Keeps the stored start time and computes a new end time. The new
							// details become the lease identity, so mCurrentLease must change only
							// when the write succeeds, or later scans will not find the file.
							LeaseDetails leaseDetails = new LeaseDetails(lease.getLeaseDetails().getStartTime(), mLeaseTime, mLeasePeriod);
							com.dranora.util.DebugUtils.println("Licence", "LicenseLease Update\t\t[F:" + lease + "," + leaseDetails + "]");
							mStatus = writeLeaseDetails(leaseDetails, lease.getFile());

							// if it was successfully written, lets save the data...
							if (mStatus == 111)
							{
								mCurrentLease = leaseDetails; // so we keep track of the last time for finding out lease
								break; // lets break if we got it, no need to continue...
							}
						}
					}

					// go through trying to write to lease list >> first to be found.
					// if we didnt write to an existing one...lets write a new one
					if ((reset == true) && (mStatus != 111))
					{
						// something got messed up along the updating process
						// since we're told to reset, lets make the sucker -
						LeaseDetails leaseDetails = new LeaseDetails(mLeaseTime, mLeasePeriod);
						if (writeLease(leaseDetails) == 111)
						{
							mCurrentLease = leaseDetails;
							mStatus = 111;
						}
					}
				}
				finally
				{
					mLeaseFolder.unlock();
					com.dranora.util.DebugUtils.println("Licence", "LicenseLease Unlocked (Update)");
				}
			}
		}

		return mStatus;
	}

	//--------------------------------------------------------------------------------
	/** determine the amount of seconds to expire on the lease, otherwise
	 * return -99999 when there are errors or no lease exists
	 *
	 * @return the amount of seconds remaining on the lease, otherwise return
	 * -99999 if there is an error finding the length
	 */
	public int getSecondsToExpire()
	{
		int expireTime = -99999;
		if (mCurrentLease != null)
		{
			java.util.Calendar now = new java.util.GregorianCalendar();

			// Both times are cut to whole seconds before subtracting: an end at 10,999 ms and a
			// now of 10,001 ms give 0, not 1. An end in the past gives a negative count.
			long time = (mCurrentLease.getEndTime().getTimeInMillis() / 1000) -
			(now.getTimeInMillis() / 1000);
			expireTime = (int)time;
		}
		return expireTime;
	}

	//==============================================================================
	//==============================================================================
	// FILE READ / WRITE methods
	//==============================================================================
	//==============================================================================
	//--------------------------------------------------------------------------------
	protected com.dranora.ortho.remoteservices.RemoteResource getLeaseFolder()
	{
		return mLeaseFolder;
	}

	//--------------------------------------------------------------------------------
	protected LeaseDetails getCurrentLease()
	{
		return mCurrentLease;
	}

	//--------------------------------------------------------------------------------
	/** writes the lease's details into the file
	 * @param leaseDetails the details of the lease we're writing to in the file
	 * @param file we'll save a lease into, if this lease already exists, then we will
	 * overwrite it as the lease renewal's fixture
	 * @return the status of the process
	 */
	protected int writeLeaseDetails(LeaseDetails leaseDetails, com.dranora.ortho.remoteservices.RemoteResource file)
	{
		// 102 is returned for a null file or when closing fails.
		int written = 102;

		// okay so we have to write a lease
		java.io.BufferedWriter writer = null;

		if (file != null)
		{
			try
			{
				writer = new java.io.BufferedWriter(new java.io.OutputStreamWriter(file.getOutputStream()));
				writer.write(leaseDetails.getEncryptedString());
			}
			catch (java.io.IOException ex)
			{
				com.dranora.ortho.env.Log.getErrorLog().println("LicenseLease.writeLeaseDetails() Caught IOexception writing writer file", ex);
			}
			finally
			{
				if (writer != null)
				{
					try
					{
						writer.close();
						// 111 is set only once close returns, which flushes the buffered text.
						written = 111;
					}
					catch (java.io.IOException ex)
					{
						com.dranora.ortho.env.Log.getErrorLog().println("LicenseLease.writeLeaseDetails() Caught exception closing writer file", ex);
					}
				}
			}
		}

		return written;
	}

	//--------------------------------------------------------------------------------
	/** reads the lease's details from a given file
	 * @param file we'll read a lease from, if the lease doesn't exist, then nothing
	 * should exist
	 */
	protected static LeaseDetails readLeaseDetails(com.dranora.ortho.remoteservices.RemoteResource file)
	{
		StringBuffer leaseString = new StringBuffer();
		if (file != null)
		{
			java.io.InputStream stream = null;
			java.io.BufferedReader in = null;
			try
			{
				// okay let's do the file reading / storing thing
				stream = file.getInputStream();
				if (stream != null)
				{
					in = new java.io.BufferedReader(new java.io.InputStreamReader(stream, "8859_1"));

					String line = "";
					while ((line = in.readLine()) != null)
					{
						// Lines are trimmed and joined with no separator, so a lease written
						// across several lines reads back as one string.
						if (line.length() > 0)
							leaseString.append(line.trim());
					}
				}
			}
			catch (Exception ex) {}
			finally
			{
				try
				{
					if (in != null)
						in.close();
					if (stream != null)
						stream.close();
				}
				catch (java.io.IOException ex2) {}
			}
		}
		return new LeaseDetails(leaseString.toString());
	}

	//********************************************************************************
	//********************************************************************************
	//********************************************************************************
	/** Abstract class that is used to capture the resource leases.
	 * @see LicenseLease.LeaseDetails
	*/
	protected static abstract class LeaseResource
	{
		private com.dranora.ortho.remoteservices.RemoteResource mFile = null;
		private LeaseDetails mLeaseDetails = null;

		//--------------------------------------------------------------------------------
		public LeaseResource(com.dranora.ortho.remoteservices.RemoteResource file)
		{
			mFile = file;

			// The file is read once, here; later changes to it are not seen by this object.
			mLeaseDetails = readLeaseDetails(file);
		}

		//--------------------------------------------------------------------------------
		public java.lang.String toString()
		{
			return getFile().getName();
		}

		//--------------------------------------------------------------------------------
		public com.dranora.ortho.remoteservices.RemoteResource getFile()
		{
			return mFile;
		}

		//--------------------------------------------------------------------------------
		public LeaseDetails getLeaseDetails()
		{
			return mLeaseDetails;
		}

		//--------------------------------------------------------------------------------
		public boolean equals(Object obj)
		{
			boolean equal = false;

			if (obj instanceof LeaseResource)
			{
				LeaseResource lease = (LeaseResource)obj;
				// Equality goes by lease details, not by file; a plain string is compared with the
				// details' toString.
				equal = (getLeaseDetails().equals(lease.getLeaseDetails()));
			}
			else if (obj instanceof LeaseDetails)
			{
				LeaseDetails lease = (LeaseDetails)obj;
				equal = (getLeaseDetails().equals(lease));
			}
			else
				equal = (getLeaseDetails().toString().equals(obj));

			return equal;
		}
	}

	//********************************************************************************
	//********************************************************************************
	//********************************************************************************
	/** Class that is used to capture the resource leases, and compare, encrypt / decrypt
	 * the lease details, a username and such, and time values into a comparator test.
	*/
	protected static class LeaseDetails
	{
		private java.util.Calendar mStartTime; // the time the lease was renewed on this workstation
		private java.util.Calendar mEndTime; // the time the lease ends for this workstation
		private java.lang.String mUsername; // the user who holds the lease
		private java.lang.String mWorkstation; // the workstation that owns this lease

		//--------------------------------------------------------------------------------
		/**
		 * @param duration the duration in whatever units that expiration would arise
		 * @param field the field that is used for the duration's parameter.
		 */
		public LeaseDetails(int duration, int field)
		{
			this(new java.util.GregorianCalendar(), duration, field);
		}

		//--------------------------------------------------------------------------------
		/**
		 * @param startTime the time that the lease was started
		 * @param duration the duration in whatever units that expiration would arise
		 * @param field the field that is used for the duration's parameter.  For example
		 *        "Calendar.MINUTE" would take the time allocated (duration) and add that
		 *        many minutes onto the current time for its end time for the lease.
		 */
		public LeaseDetails(java.util.Calendar startTime, int duration, int field)
		{
			mStartTime = startTime;

			// setup our endTime based on the time requested
			mEndTime = new java.util.GregorianCalendar();
			// The end time is counted from the moment of construction, whatever startTime is:
			// field MINUTE with duration 30 ends 30 minutes from now.
			mEndTime.add(field, duration); // so its pf using the field (second, hour, day, week)'s amount of time

			mUsername = getCurrentUser();
			mWorkstation = getCurrentWorkstation();
		}

		//--------------------------------------------------------------------------------
		/** builds the lease from its encrypted string form
		 */
		public LeaseDetails(java.lang.String encryptedString)
		{
			com.dranora.util.Crypt crypt = new com.dranora.util.Crypt(getAlpha(), getBeta());
			java.lang.String lease = crypt.decryptString(encryptedString);

			java.lang.String endtime = "";
			java.lang.String starttime = "";
			java.lang.String username = "";
			java.lang.String workstation = "";

			// The stored form is end millis, start millis, username and workstation, separated by
			// commas. "5000,2000,u,w" gives end 5000, start 2000, user u and workstation w. A
			// comma in the username shifts the fields, and the workstation takes everything after
			// the third comma. With fewer than four fields, user and workstation stay empty.
			int position = lease.indexOf(",");
			if (position != -1)
			{
				endtime = lease.substring(0, position);
				lease = lease.substring(position + 1, lease.length());
				position = lease.indexOf(",");
				if (position != -1)
				{
					starttime = lease.substring(0, position);
					lease = lease.substring(position + 1, lease.length());

					// get username, workstation
					position = lease.indexOf(",");
					if (position != -1)
					{
						username = lease.substring(0, position);
						workstation = lease.substring(position + 1, lease.length());
					}
				}
			}
			else // default search for another start / end
			{
				// With no comma, the whole text is parsed as both times.
				endtime = lease; // then just make times whatever exists
				starttime = lease;
			}

			// create the calendars based on those given
			mEndTime = new java.util.GregorianCalendar();
			try
			{
				mEndTime.setTimeInMillis(new java.lang.Long(endtime).longValue());
			}
			catch (NumberFormatException ex)
			{
				// An unparsable end time lands a year back, so checkLease reports the lease as
				// expired.
				mEndTime.add(java.util.Calendar.YEAR, -1);
			}
			mStartTime = new java.util.GregorianCalendar();
			try
			{
				mStartTime.setTimeInMillis(new java.lang.Long(starttime).longValue());
			}
			catch (NumberFormatException ex) {}

			mWorkstation = workstation;
			mUsername = username;
		}

		//--------------------------------------------------------------------------------
		// accessor methods
		//--------------------------------------------------------------------------------
		/** @return the workstation that owns this lease
		*/
		public java.lang.String getWorkstation()
		{
			return mWorkstation;
		}

		//--------------------------------------------------------------------------------
		/** @return the user who holds this lease
		*/
		public java.lang.String getUsername()
		{
			return mUsername;
		}

		//--------------------------------------------------------------------------------
		/** @return the time that this lease was created.
		*/
		public java.util.Calendar getStartTime()
		{
			return mStartTime;
		}

		//--------------------------------------------------------------------------------
		/** @return the end time is the date that tells us when to no long use this lease
		 * and should havea new lease made for the resource
		*/
		public java.util.Calendar getEndTime()
		{
			return mEndTime;
		}

		//--------------------------------------------------------------------------------
		public boolean equals(Object obj)
		{
			boolean valid = false;

			// start comparing singly by instanceOf vs comparison in numerical order
			if (obj instanceof LeaseDetails)
			{
				LeaseDetails lease = (LeaseDetails)obj;
				// Compared through toString, which prints Date values to the second, so two leases
				// differing only in milliseconds count as equal.
				valid = (toString().equals(lease.toString()));
			}
			else
				valid = (toString().equals(obj));

			return valid;
		}

		//--------------------------------------------------------------------------------
		public boolean starttimeEquals(Object obj)
		{
			boolean valid = false;

			// start comparing singly by instanceOf vs comparison in numerical order
			if (obj instanceof LeaseDetails)
			{
				LeaseDetails lease = (LeaseDetails)obj;
				valid = (getStartTime().equals(lease.getStartTime()));
			}
			else
				valid = (getStartTime().equals(obj));

			return valid;
		}

		//--------------------------------------------------------------------------------
		public boolean endtimeEquals(Object obj)
		{
			boolean valid = false;

			// start comparing singly by instanceOf vs comparison in numerical order
			if (obj instanceof LeaseDetails)
			{
				LeaseDetails lease = (LeaseDetails)obj;
				valid = (getEndTime().equals(lease.getEndTime()));
			}
			else
				valid = (getEndTime().equals(obj));

			return valid;
		}

		//--------------------------------------------------------------------------------
		public boolean userEquals(Object obj)
		{
			boolean valid = false;

			// start comparing singly by instanceOf vs comparison in numerical order
			if (obj instanceof LeaseDetails)
			{
				LeaseDetails lease = (LeaseDetails)obj;
				valid = (getUsername().equals(lease.getUsername()));
			}
			else
				valid = (getUsername().equals(obj));

			return valid;
		}

		//--------------------------------------------------------------------------------
		public boolean workstationEquals(Object obj)
		{
			boolean valid = false;

			// start comparing singly by instanceOf vs comparison in numerical order
			if (obj instanceof LeaseDetails)
			{
				LeaseDetails lease = (LeaseDetails)obj;
				valid = (getWorkstation().equals(lease.getWorkstation()));
			}
			else
				valid = (getWorkstation().equals(obj));

			return valid;
		}

		//--------------------------------------------------------------------------------
		/** the debug message for the lease, includes the start / end time,
		 * workstation, and user information for this lease
		 * @return String
		*/
		public String toString()
		{
			// equals depends on this text; adding or dropping a field changes which files match
			// the current lease.
			return "E:" + getEndTime().getTime() +
			",S:" + getStartTime().getTime() +
			",U:" + getUsername() +
			",W:" + getWorkstation();
		}

		//--------------------------------------------------------------------------------
		/** gets the lease's details message, returning the encrypted string of endTime,
		 * startTime, userName and workstation ID, which is key components for the identifying the object
		 * that this lease belongs to.
		 * @return String
		*/
		public String getEncryptedString()
		{
			// The field order must match the parsing in the String constructor.
			String encrypted = getEndTime().getTimeInMillis() + "," +
			getStartTime().getTimeInMillis() + "," +
			getUsername() + "," + getWorkstation();
			com.dranora.util.Crypt crypt = new com.dranora.util.Crypt(getAlpha(), getBeta());
			return crypt.encryptString(encrypted);
		}

		//--------------------------------------------------------------------------------
		private static final byte[] getAlpha()
		{
			byte[] bytes;
			long key = 4807593760492192L;
			bytes = new byte[8];
			// Changing the key or this loop changes the Crypt used for both writing and reading,
			// so lease files already on disk would no longer read back as before.
			for (int i = 1; i < 8; i++)
			{
				bytes[i] = (byte)(key & 0x00000000000000FFL);
				key = key >> 8;
			}
			return bytes;
		}

		//--------------------------------------------------------------------------------
		private static final byte[] getBeta()
		{
			byte[] bytes;
			long key = 6938162094L;
			bytes = new byte[8];
			for (int i = 1; i < 8; i++)
			{
				bytes[i] = (byte)(key & 0x00000000000000FFL);
				key = key >> 8;
			}
			return bytes;
		}
	}

	//--------------------------------------------------------------------------------
	public static java.lang.String getCurrentUser()
	{
		java.lang.String currentUser = com.dranora.ortho.env.Environment.getCurrentUserName();
		return (currentUser);
	}

	//--------------------------------------------------------------------------------
	public static java.lang.String getCurrentWorkstation()
	{
		java.lang.String hostname = com.dranora.util.WorkstationInformation.getHostname();
		return (hostname);
	}
}
