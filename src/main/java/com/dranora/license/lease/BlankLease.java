/*
 * A lease that does nothing: each status method returns 111, it has no folder, and getLeases
 * returns null rather than a list.
 */
package com.dranora.license.lease;

import java.util.ArrayList;

public class BlankLease extends LicenseLease
{
	
	public BlankLease() { super(null, 0, 0); }
	
	public int removeLease(int persistentTime, int persistentPeriod) { return 111; }
	public int checkLease() { return 111; }
	public int updateLease() { return 111; }

	protected int writeLease(LeaseDetails leaseDetails) { return 111; }
	
	protected ArrayList getLeases() { return null; }

}
