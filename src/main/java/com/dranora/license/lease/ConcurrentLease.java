/*
 * Manages a fixed pool of numbered lease files, Concurrent_1.lease up to Concurrent_N.lease, in
 * one folder. writeLease scans the pool and writes the given details into the caller's own slot if
 * one matches. Otherwise it uses the slot with the earliest end time, once that time has passed.
 * Slots are compared by start time, user and workstation, or by user and workstation alone when no
 * details are given.
 */
package com.dranora.license.lease;

import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.util.DebugUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ConcurrentLease extends LicenseLease
{
	private static final String LEASE_FILENAME = "Concurrent_";

	protected int mNumberOfLeases = 0;
	
	public ConcurrentLease(RemoteResource leaseFolder, int numberOfLeases, int leaseTime, int leasePeriod)
	{
		super(leaseFolder, leaseTime, leasePeriod);
		// Set before updateLease runs, because getLeases reads it to build the pool; with zero the
		// pool is empty.
		mNumberOfLeases = numberOfLeases;
		updateLease(true);
	}

	// PASSING 111 scenarios, best place to find a lease
	// 1. My current Lease
	// 2. Stale/Abandoned lease (oldest stale lease found)

	protected int writeLease(LeaseDetails leaseDetails)
	{
		// Stays 112 unless a matching or expired slot is found; 111 is then replaced by the write
		// result.
		int leaseStatus = 112;
		
		RemoteResource overwriteFile = null;
		ArrayList leaseList = getLeases();
		Calendar earlistTime = null;
		LeaseDetails currentLease = null;
		GregorianCalendar now = new GregorianCalendar();

		for (int i=0;i<leaseList.size();i++)
		{
			LeaseResource lease = (LeaseResource)leaseList.get(i);
			// A match ends the scan at once, so the caller's own slot wins over any expired one.
			if (lease.equals(getCurrentLease()))
			{
				overwriteFile = lease.getFile();
				earlistTime = lease.getLeaseDetails().getEndTime();
				leaseStatus = 111;
				break;
			}
			else
			{
				currentLease = lease.getLeaseDetails();
				if(earlistTime == null)
				{
					earlistTime = currentLease.getEndTime();
					overwriteFile = lease.getFile();
				}
				else if(earlistTime.after(currentLease.getEndTime()))
				{
					earlistTime = currentLease.getEndTime();
					overwriteFile = lease.getFile();
				}
				
				// Example: end times 10:00 then 09:00 with now 09:30; the first keeps 10:00 and is
				// not past, the second becomes earliest and is past, so status turns 111 and slot
				// 2 is chosen. The earliest time only moves earlier, so once past it stays past.
				if(now.after(earlistTime)) { leaseStatus = 111; }

				DebugUtils.println("Licence", "LicenseLease Times\t\t[F:"+lease+"@"+currentLease+"]");
			}
		}
		
		DebugUtils.println("Licence", "LicenseLease Times\t\t[EARLIEST:"+overwriteFile.getName()+" at "+earlistTime.getTime()+"][NOW:"+now.getTime()+"]");

		if(leaseStatus == 111)
		{
			DebugUtils.println("Licence", "LicenseLease Create\t\t[F:"+overwriteFile.getName()+","+leaseDetails+"]");
			leaseStatus = writeLeaseDetails(leaseDetails, overwriteFile);
		}

		return leaseStatus;
	}

	protected ArrayList getLeases()
	{
		ArrayList leaseList = new ArrayList();

		RemoteResource currentFile = null;
		for( int i=0; i<mNumberOfLeases; i++)
		{
			// Slot numbers start at 1, so i=0 maps to Concurrent_1.lease.
			currentFile = getLeaseFolder().getChild(LEASE_FILENAME+(i+1)+".lease", false);
			leaseList.add(new ConcurrentLeaseResource(currentFile));
		}
		return leaseList;
	}
	
	protected class ConcurrentLeaseResource extends LeaseResource
	{
		public ConcurrentLeaseResource(RemoteResource file) { super(file); }

		public boolean equals(Object obj)
		{
			boolean startEquals = false;
			boolean userEquals = false;
			boolean workEquals = false;

			LeaseDetails leaseDetails = null;
			if (obj instanceof LeaseResource) { leaseDetails = ((LeaseResource)obj).getLeaseDetails(); }
			else if (obj instanceof LeaseDetails) { leaseDetails = (LeaseDetails)obj; }
			
			if( leaseDetails != null )
			{
				startEquals = getLeaseDetails().starttimeEquals( leaseDetails );
				userEquals = getLeaseDetails().userEquals( leaseDetails );
				workEquals = getLeaseDetails().workstationEquals( leaseDetails );
			}
			else
			{
				// No details given: compare against the current user and workstation
				startEquals = true;
				userEquals = getLeaseDetails().userEquals( getCurrentUser() );
				workEquals = getLeaseDetails().workstationEquals( getCurrentWorkstation() );
			}
			
			return (startEquals && userEquals && workEquals);
		}
	}
}
