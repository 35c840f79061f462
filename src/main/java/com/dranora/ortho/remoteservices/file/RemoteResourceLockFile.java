/*
 * Locks a resource with a lock file that sits inside a locked folder or beside a locked file; the
 * file's existence means "locked". Its content is the encrypted form of a LockDetails whose end
 * time is now plus an override amount of a Calendar field. isLocked and writeLock read that back
 * and delete the file once the end time has passed, so stale locks expire. writeLock depends on
 * createNewFile failing when the file already exists, and lockWaitFor retries it.
 */
package com.dranora.ortho.remoteservices.file;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteResourceLock;
import com.dranora.util.FileManagement;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class RemoteResourceLockFile extends RemoteResourceLock {
	
	// default to trying 10 times
    private static final int TRY_NUMBER = 10;

	public RemoteResourceLockFile(RemoteResourceFile resource) {
		
		this(resource, RemoteResource.getLockFileName());
	}

	public RemoteResourceLockFile(RemoteResourceFile resource, String lockFileName) {
		
		// An override of 0 seconds makes the end time equal to the creation time, so the next
		// isLocked or writeLock treats the lock as expired.
		this(resource, lockFileName, 0, Calendar.SECOND);
	}

	/**
	 * Locking /d/scan.jpg with name x.lck gives the lock file /d/_x.lck; for a folder, a null or
	 * empty name falls back to the default lock file name.
	 */
	public RemoteResourceLockFile(RemoteResourceFile resource, String lockFileName, int lockOverride, int timePeriod) {
	
		mLockedOverrideTime = lockOverride;
		mLockedOverridePeriod = timePeriod;
		mLockFile = new File (resource.getFile());
		
		if (!mLockFile.isDirectory()){
			
			// mLockFile is actually the file we are trying to lock, so change it to lockfile
			// put lock file in the same folder as this file...
			if (lockFileName != null && lockFileName.length() > 0){
				
				lockFileName = "_" + lockFileName;
			}
			
			File parent = mLockFile.getParentFile();
			mLockFile = new File(parent, lockFileName);
		} else {
		    if (lockFileName == null || lockFileName.length() == 0){
		        
		        lockFileName = RemoteResource.getLockFileName();
		    }
		    mLockFile = new File(mLockFile, lockFileName);
		}
	}

	public boolean lock() {
		
		Calendar lockEnd = new GregorianCalendar();
	
		// Example: an override of 30 with Calendar.MINUTE gives an end time thirty minutes from
		// now.
		lockEnd.add(mLockedOverridePeriod, mLockedOverrideTime);
		RemoteResourceLock.LockDetails lock = new RemoteResourceLock.LockDetails(lockEnd);
		
		return writeLock(lock);
	}
	
    // lock, but wait for upto TRY_NUMBER before giving up
	public boolean lockWaitFor() {
		boolean locked = false;

		Calendar lockEnd = new GregorianCalendar();

        lockEnd.add(mLockedOverridePeriod, mLockedOverrideTime);
		RemoteResourceLock.LockDetails lock = new RemoteResourceLock.LockDetails(lockEnd);
		int tryCount = 0;
		do {
		    tryCount++;

			locked = writeLock(lock);
			// if lock failed wait for a bit, then try again
			if (!locked) {
		        try {
					Thread.sleep(500); // sleep for half a second
				} catch (InterruptedException e) {
					// An interrupt ends the wait at once and reports false.
					return locked; // received a signal - escape now
				}
			}
		} while (!locked && tryCount < TRY_NUMBER);  
		
		return locked;
	}
	
	public boolean isLocked() {
		
		boolean locked = mLockFile.exists();

		// An override below 0 means the lock never expires by time and is kept until unlock.
		if (locked && mLockedOverrideTime > -1) {
			
			RemoteResourceLock.LockDetails currentLock = readLock();
			Calendar lockedTime = currentLock.getEndTime();			
			Calendar now = new GregorianCalendar();

			if (now.after(lockedTime) || now.equals(lockedTime)){
				
				unlock();
				locked = false;
			}
		}
	
		return locked;
	}

	public boolean unlock() {
		
		return mLockFile.delete();
	}

	protected void tryUnlock() {
		
		// Removes an expired lock without reporting the outcome, so writeLock can then create its
		// own file.
		if (mLockedOverrideTime > -1) {
			
			RemoteResourceLock.LockDetails currentLock = readLock();
			Calendar lockedTime = currentLock.getEndTime();			
			Calendar now = new GregorianCalendar();

			if (now.after(lockedTime) || now.equals(lockedTime)){
				
				unlock();
			}
		}
	}

	protected boolean writeLock(RemoteResourceLock.LockDetails lock) {

		boolean written = false;

		// Fails at once when the lock path is a directory or its folder cannot be written.
		if (mLockFile == null || mLockFile.isDirectory() || !FileManagement.canWriteInFolder(mLockFile)) {
			
		    return written;
		}
		
		BufferedWriter writer = null;
		try {
			
			boolean created = mLockFile.createNewFile();
			
			if (!created) {
			    
				tryUnlock();
				// Creation is retried once, after an expired lock may have been removed.
				created = mLockFile.createNewFile();
			}
			
			if (created) {
				
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mLockFile)));
				writer.write(lock.getEncryptedString());
				
				written = true;
			}
			
		} catch (Exception ex) {
		
			written = false;
			Log.getErrorLog().println("Lock.writeLock() Error writing lock file", ex);
		}
		finally {
			
			if (writer != null) {
				
				try {writer.close();} catch (IOException ex1) {};
			}
		}

		return written;
	}

	/**
	 * Reads the file as ISO-8859-1 and joins its trimmed non-empty lines with no separator; read
	 * errors are swallowed, so the details are built from whatever text was read, possibly none.
	 */
	protected RemoteResourceLock.LockDetails readLock() {
		
		BufferedReader in = null;
		StringBuffer lockSB = new StringBuffer();
		InputStream stream = null;

		if (mLockFile != null){
			
			try {
				
				stream = new FileInputStream(mLockFile);
				if (stream != null) {
					
					in = new BufferedReader(new InputStreamReader(stream, "8859_1"));

					String line = "";

					while ((line = in.readLine()) != null) {
						
						if (line.length() > 0) {
							
							lockSB.append(line.trim());
						}
					}
				}
			}
			catch (Exception ex){
				
			}
			finally {
			
				try {
					
					if (in != null)
						in.close();
					if (stream != null)
						stream.close();
				} catch (IOException e) {
				}
			}
		}
		
	    return new RemoteResourceLock.LockDetails(lockSB.toString());
	}
}
