package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteResourceLock;

/**
 * Locking Management 'class' for all Servlet (over HTTP) type following the IP
 * server. The locking is based on the following scheme:
 * <p/>
 * Assumption: The shared environment is a multi-user multi-client one.
 * <p/>
 * The goal is to make sure that no one can write on a particular file until its
 * backup copy is done. After that, no backup can copy that file until
 * saving/writing is done.
 * <p/>
 * To do this, we use the following algorithm combined with the mechanics of the
 * RemoteResource (file resource) system.
 * <p/>
 * It uses a separate file as the lock 'flag' - i.e. if the lock file exists,
 * then the resource referenced is locked. In addition, the system allows write
 * of the file based on time - i.e. if a write lock is acquired, the entry time
 * is saved to the flag - after an override time period, the lock
 * will not be honored.
 */
public class RemoteResourceLockSrvl extends RemoteResourceLock
{
  /** RemoteResource for which the lock will be invoked */
  private RemoteResourceSrvl mResource;
  /** File Name for the lock */
  private String             mLockFileName;

  /**
   * Constructor - sets up before any locking occurs with default lock file name
   * @param resource RemoteResource (Server) instance to be locked.
   */
  public RemoteResourceLockSrvl(RemoteResourceSrvl resource) {
    this(resource, RemoteResource.getLockFileName());
  }

  /**
   * Constructor - sets up before any locking occurs with default time values
   *
   * @param resource RemoteResource (Server) instance to be locked.
   * @param lockFileName File name used for the lock
   */
  public RemoteResourceLockSrvl(RemoteResourceSrvl resource, String lockFileName) {
    // These defaults are sent to the server with every lock, wait-lock and is-locked request made
    // by this object.
    this(resource, lockFileName, 0, 13);
  }

  /**
   * The complete constructor -
   *
   * @param resource RemoteResource instance
   * @param lockFileName Lock name
   * @param lockOverride Lock override time
   * @param timePeriod Lock override period
   */
  public RemoteResourceLockSrvl(RemoteResourceSrvl resource,
                                String lockFileName,
                                int lockOverride, int timePeriod) {
    mResource = resource;
    mLockedOverrideTime = lockOverride;
    mLockedOverridePeriod = timePeriod;
    mLockFileName = lockFileName;
  }

  /**
   * Locks self to this instance. A command is built from the
   * parameters established and sent to the server for locking the private
   * resource. If lock created OK, success is returned
   * @return locked Success or failure
   */
  public boolean lock() {
    // The files argument is the stripped path and the lock file name joined by ':'. With the
    // default constructor, args is "0:13".
    String files = 
      mResource.getStrippedFilePath() + RemoteResourceSrvl.DATA_SEPERATOR +
                                        mLockFileName;
    String args = 
      mLockedOverrideTime + RemoteResourceSrvl.DATA_SEPERATOR +
                            mLockedOverridePeriod;
    String response =      mResource.
                       doServerRequest(RemoteResourceSrvl.CMD_LOCKN,
                       files, args);

    // Any reply other than exactly OK counts as not locked. This includes the FAIL that
    // doServerRequest returns when no connection exists.
    return response.equals(RemoteResourceSrvl.RESPONSE_OK);
  }

  /**
   * This method tries to acquire a 'WRITE' lock on the specified file,
   * asking the server up to three times until the lock is obtained.
   *
   * @return locked Success or failure
   */
  public boolean lockWaitFor() {
    boolean locked = false;

    String files = 
      mResource.getStrippedFilePath() +        RemoteResourceSrvl.DATA_SEPERATOR +
                                        mLockFileName;
    String args = 
      mLockedOverrideTime +        RemoteResourceSrvl.DATA_SEPERATOR +
                             mLockedOverridePeriod;

    // This request may take sometime to service...
    for (int i = 0; (i < 3) && (!locked); i++) {
      // At most three LOCKNW requests are sent, stopping at the first OK. There is no delay
      // between tries, so any waiting happens on the server side.
      String response =      mResource.
                         doServerRequest(RemoteResourceSrvl.CMD_LOCKNW,
                         files, args);

      locked = response.equals(RemoteResourceSrvl.RESPONSE_OK);
    }

    return locked;
  }

  /**
   * Has this object been locked?
   * @return Locked status
   */
  public boolean isLocked() {
    String files = 
      mResource.getStrippedFilePath() +    RemoteResourceSrvl.DATA_SEPERATOR +
                                 mLockFileName;
    String args =
      mLockedOverrideTime +    RemoteResourceSrvl.DATA_SEPERATOR +
                            mLockedOverridePeriod;

    String response =      mResource.
                       doServerRequest(RemoteResourceSrvl.CMD_ISLOCKED,
                     files, args);

    // True only when the server answers exactly OK. A missing connection reads as unlocked.
    return response.equals(RemoteResourceSrvl.RESPONSE_OK);
  }

  /**
   * Unlocks this RemoteResource. Returns status of request.
   *
   * @return Unlocked Success or Failure.
   */
  public boolean unlock() {
    String files = 
      mResource.getStrippedFilePath() +    RemoteResourceSrvl.DATA_SEPERATOR +
                                 mLockFileName;
    // Unlock sends only the path and lock name. The override time and period are not passed.
    String response =      mResource.
                       doServerRequest(RemoteResourceSrvl.CMD_UNLOCK,
                       files);

    return response.equals(RemoteResourceSrvl.RESPONSE_OK);
  }
}
