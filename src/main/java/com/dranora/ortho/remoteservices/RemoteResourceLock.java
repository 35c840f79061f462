package com.dranora.ortho.remoteservices;

import com.dranora.util.Crypt;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * This class defines the behavior and services required to lock and unlock remote resources.
 */
public abstract class RemoteResourceLock
{
    protected File mLockFile = null;

    /** Lock override settings. */
    protected int mLockedOverrideTime   = 0;
    /**
     * Paired with mLockedOverrideTime; neither is read in this class.
     */
    protected int mLockedOverridePeriod = 13;

    /**
     * This method will attempt to lock the remote resource before returning.
     */
    public abstract boolean lock();
    public abstract boolean lockWaitFor();

    public abstract boolean isLocked();

    /**
     * This method will release a lock on the resource.
     */
    public abstract boolean unlock();


    /*****************************************************************************************************
     * Lock Details Class
     *****************************************************************************************************/
    public static class LockDetails
    {
        Calendar mEndTime    = null;

        /** Convenience constructor so you don't have to pass in values for lock expiration.
         */
        public LockDetails() {
            this(new GregorianCalendar());
        }

        /**
         * @param endTime Lock expires at this time...
         */
        public LockDetails(Calendar endTime)
        {
            mEndTime    = endTime;
        }



        /**
         * Uses an encrypted string to create a usable Lock Details...
         * @param lockDetailsString
         */
        public LockDetails(String lockDetailsString)
        {
            // Must use the same alpha and beta keys as getEncryptedString(), or strings written by
            // one cannot be read back by the other.
            Crypt aCrypt = new Crypt(getAlpha(), getBeta());

            String startDateStr = aCrypt.decryptString(lockDetailsString);
            mEndTime    = new GregorianCalendar();

            try {
                // Any text that does not parse as a long, such as a mismatched key or corrupt
                // input, leaves the end time at construction time, so the lock appears already
                // expired.
                mEndTime.setTimeInMillis(new Long(startDateStr).longValue());
            }
            catch(NumberFormatException nfe) {
                // leave the end time at the current time...
            }
        }


        /**
         * Return the lock's expiration time.
         */
        public Calendar getEndTime() {
            return mEndTime;
        }


        public boolean equals(Object equalsThis) {
            boolean equals = false;
            if (equalsThis instanceof LockDetails) {
                LockDetails lockDetails = (LockDetails)equalsThis;
                // Equality compares the toString() form, which has one-second resolution through
                // Date, so end times differing only in milliseconds compare equal.
                equals = toString().equals(lockDetails.toString());
            } else {
                // A plain String equals this object when it matches the "E:" text form.
                equals = toString().equals(equalsThis);
            }

            return equals;
        }

        public String toString() {
            return "E:" + getEndTime().getTime();
        }


        public String getEncryptedString()
        {
            // The millisecond value is written as decimal text; the string constructor parses this
            // same form back.
            String toInsert = getEndTime().getTimeInMillis() + "";

            Crypt aCrypt = new Crypt(getAlpha(), getBeta());
            return aCrypt.encryptString(toInsert);
        }

        private static final byte[] getAlpha() {
            // This is the (8 byte) key also known as alpha
             return getKey((long)(9293784302137262L));
        }

        private static final byte[] getBeta() {
            // This is the (8 byte) key also known as beta
            return getKey((long)(4374635373L));
        }

        /**
         * Byte 0 is never assigned and stays zero; bytes 1 to 7 take the low seven bytes of
         * keyvalue, least significant first.
         */
        private static final byte[] getKey(long keyvalue)
        {
            long x = keyvalue;
            byte[] bkeyvalue = new byte[8];
            for (int y = 1; y < 8; y++) {
               bkeyvalue[y] = (byte) (x & 255);
               x = x >> 8;
            }
            return bkeyvalue;
        }
    }
}
