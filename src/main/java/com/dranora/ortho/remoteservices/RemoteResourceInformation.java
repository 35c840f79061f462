package com.dranora.ortho.remoteservices;

import java.util.Date;

/**
 * This class encapsulates common information for a remote resource.  Such information may include file size, time stamps, etc.
 */
public class RemoteResourceInformation {
    /**
     * Sentinel for a size or date that was not obtained; matches() skips fields the other object
     * marks with it.
     */
    public static long UNKNOWN  = -1;

    protected long mFileSize         = UNKNOWN;
    protected long mModificationDate = UNKNOWN;

    /**
     * Fully initializes the resource information.
     */
    public RemoteResourceInformation(long fileSize, long modificationDate) {
        this();
        mFileSize = fileSize;
        mModificationDate = modificationDate;
    }

    /**
     * Constructs an empty resource information instance.
     */
    public RemoteResourceInformation() {
    }

    /**
     * @return the size of the resource (in bytes).
     */
    public long getFileSize() {
        return mFileSize;
    }

    /**
     * @return the modification time of the resource (in milliseconds).
     */
    public long getModificationLong() {
        return mModificationDate;
    }

    /**
     * @return the modification time of the resource (as a date).
     */
    public Date getModificationDate() {
        // An unknown date (-1) yields a Date one millisecond before the epoch, not null.
        return new Date(mModificationDate);
    }

    /**
     * @param otherInformation another instance containing information about the same resource obtained from a different source.
     * @return true if all information that is defined in both objects matches; false otherwise.
     */
    public boolean matches(RemoteResourceInformation otherInformation) {
        // Starts true, so an unknown size in the other object is skipped rather than making
        // the whole comparison fail.
        boolean match = true;
        if (otherInformation.getFileSize() != RemoteResourceInformation.UNKNOWN) {
            match = (otherInformation.getFileSize() == getFileSize());
        }

        // Don't compare modification dates if current state doesn't match.
        if (match && otherInformation.getModificationLong() != RemoteResourceInformation.UNKNOWN) {
            match = (otherInformation.getModificationLong() == getModificationLong());
        }
        return match;
    }
}
