package com.dranora.license.lease;

import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.util.DebugUtils;

import java.util.ArrayList;

/****************************************************************************
 * This class models a "Lease" for one time of usage of the licensed
 * feature(s)
 * 
 ****************************************************************************/
public class UserLease extends LicenseLease {

	private static final String LEASE_FILENAME = "User_";
	private RemoteResource mLeaseFile = null;
	
	public UserLease(RemoteResource heartbeatfile, int leaseTime, int leasePeriod) {
		super(heartbeatfile, leaseTime, leasePeriod);
		// The lease file name is built from the current user, so each user gets one lease file in
		// the lease folder, e.g. "User_" + user + ".lease".
		mLeaseFile = getLeaseFolder().getChild(LEASE_FILENAME+getCurrentUser()+".lease", false);
		// Runs after mLeaseFile is assigned, because writing the lease goes through writeLease,
		// which reads mLeaseFile.
		updateLease(true);
	}

	protected int writeLease(LeaseDetails leaseDetails) {
		DebugUtils.println("Licence","LicenseLease Create\t  [F:"+mLeaseFile.getName()+","+leaseDetails+"]");
		return writeLeaseDetails(leaseDetails, mLeaseFile);
	}

	/**
	 * A user lease only ever has one lease, so the list always holds exactly one entry, which
	 * wraps this user's file.
	 */
	protected ArrayList getLeases() {
		ArrayList leaseList = new ArrayList();
		leaseList.add(new UserLeaseResource(mLeaseFile));
		return leaseList;
	}

	/** A class that models a lease and the lease file associated with it 
	 */
	protected class UserLeaseResource extends LeaseResource
	{
		public UserLeaseResource(RemoteResource file){
			super(file);
		}
		
		/** Check the lease for equality. 
		 * If the incoming object is a LeaseResource then compare lease details. 
		 * If the incoming object is a LeaseDetails, then compare it with the lease held by this resource.
		 * Otherwise compare the lease's user and workstation info with the current ones.
		 */
		public boolean equals(Object obj) {
	        LeaseDetails leaseDetails = null;
	        if (obj instanceof LeaseResource) {
	        	leaseDetails = ((LeaseResource)obj).getLeaseDetails();
	        }
	        else if (obj instanceof LeaseDetails) {
	        	leaseDetails = (LeaseDetails)obj;
	        }
	        
	        // Comparing against a lease or its details checks the full lease contents. Any other
	        // object, including null, falls through to the user and workstation check below.
	        if (leaseDetails !=null) {
	        	return getLeaseDetails().equals(leaseDetails);
	        }
	        
            // Both the user and the workstation must match the current ones, so the same user on
            // another workstation does not match.
            boolean userEquals = getLeaseDetails().userEquals(getCurrentUser());	        
            boolean workEquals = getLeaseDetails().workstationEquals(getCurrentWorkstation());
            return (userEquals && workEquals);
	    }

	}
}
