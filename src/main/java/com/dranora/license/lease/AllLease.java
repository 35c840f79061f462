/*
 * Lists every file ending in ".lease" that the lease folder returns and wraps each one, so leases
 * can be compared by start time, user and workstation. Nothing is ever written: writeLease returns
 * 111, and the base is given zero lease time and period.
 */
package com.dranora.license.lease;

import com.dranora.ortho.remoteservices.RemoteResource;

import java.util.ArrayList;

public class AllLease extends LicenseLease
{
	
	public AllLease(RemoteResource leaseFolder) { super(leaseFolder, 0, 0); }
	
	protected int writeLease(LeaseDetails leaseDetails) { return 111; }
	
	protected ArrayList getLeases()
	{
		ArrayList leaseList = new ArrayList();

		RemoteResource[] currentFiles = getLeaseFolder().expandResource(false, true);
		if (currentFiles != null)
		{
			for (int i=0;i<currentFiles.length;i++)
			{
				RemoteResource currentFile = currentFiles[i];
				// Null entries and names without the exact, case-sensitive ".lease" suffix are
				// skipped; a null folder listing gives an empty list.
				if (currentFile != null && currentFile.getName().endsWith(".lease")) { leaseList.add(new AllLeaseResource(currentFile)); }
			}
		}
		return leaseList;
	}
	
	protected class AllLeaseResource extends LeaseResource
	{
		public AllLeaseResource(RemoteResource file) { super(file); }

		public boolean equals(Object obj)
		{
			boolean startEquals = false;
			boolean userEquals = false;
			boolean workEquals = false;

			LeaseDetails leaseDetails = null;
			// Any other argument, including null, leaves leaseDetails null and takes the else
			// branch.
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
