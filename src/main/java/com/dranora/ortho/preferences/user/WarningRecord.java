package com.dranora.ortho.preferences.user;

import java.util.Date;

/** Contains a warning record used for storing in the preferences. Public
 ** variables used as this is not really a record you create. No
 ** getter/setters.
 **/
public class WarningRecord
{
  // Expiration code of the warning
  public int mExpirationCode;
  // Expiration date of the warning
  public Date mExpirationDate;
  // Name of the object that caused this warning
  public String mExpiringObjName;
  // Extra wording to append to the warning message 
  public String mExpirationInfo;
  // Any flags for the warning (eg to show what kind of warning we use this with)
  public int mFlags;
  // User chosen period the warning should be deferred
  public int mDeferredPeriod;

  /**
   * Stores the arguments as given. The Date is not copied, so later changes to it show here.
   */
  public WarningRecord(int expCode, Date expDate, String expObName,
                       String expInfo, int flags, int defPeriod)
  {
    mExpirationCode = expCode;
    mExpirationDate = expDate;
    mExpiringObjName = expObName;
    mExpirationInfo = expInfo;
    mFlags = flags;
    mDeferredPeriod = defPeriod;
  }
}
