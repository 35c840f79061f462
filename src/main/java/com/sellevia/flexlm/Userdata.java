package com.sellevia.flexlm;

import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * The parameters of this class define one checked out instance of a feature
 */
public class Userdata implements FlexlmConstants, FlexlmInternalConstants {
    private Feature feature;
    private String userName;
    private String hostName;
    private String display;
    private byte[] checkoutData;
    private int nCheckedOut;
    private long time;
    private String version;
    private long linger;
    private int handle;
    private int flags;

    /**
     * Bit flags tested against the flags field. Each predicate below checks exactly one bit.
     */
    private static final int QUEUED     = 0x01;  // user has queued for this feature
    private static final int HOSTRES    = 0x02;  // host reservation
    private static final int USERRES    = 0x04;  // user reservation
    private static final int DISPRES    = 0x08;  // display identifier given
    private static final int GROUPRES   = 0x10;  // group reservation
    private static final int INTERNETRES= 0x20;  // internet reservation given
    private static final int BORROWED   = 0x40;  // borrowed license
    private static final int UNKNOWNRES = 0x80;  // reservation of unknown type
    private static final int HOSTGROUPRES = 0x100;  //hostgroup identifier given
    private static final int PROJECTRES = 0x200;  //project identifier given
    private static final int LINGERISBORROW = 0x400;  //linger value denotes a borrow
    private static final int BUNDLERES  = 0x800; //This is a bundle reservation

    public Userdata(Feature feature,
             byte[] userName,
             byte[] hostName,
             byte[] display,
             byte[] checkoutData,
             int nCheckedOut,
             long time,
             byte[] version,
             long linger,
             int handle,
             int flags) {
        this.feature = feature;
        try {
            if (userName != null) {
                // ISO-8859-1 maps every byte to one char, so any byte array decodes without loss.
                // A null argument leaves the field null.
                this.userName = new String(userName, "ISO-8859-1");
            }
            if (hostName != null) {
                this.hostName = new String(hostName, "ISO-8859-1");
            }
            if (display != null) {
                this.display = new String(display, "ISO-8859-1");
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support ISO-8859-1, so this is not reached in practice.
            throw new RuntimeException(e.getMessage());
        }
        // The array is kept by reference. getCheckoutData hands back this same array, so changes
        // made through it show up here.
        this.checkoutData = checkoutData;
        this.nCheckedOut = nCheckedOut;
        this.time = time;
        // The version is decoded with the platform default charset, unlike the other strings. It
        // must be non-null, or construction throws NullPointerException.
        this.version = new String(version);
        this.linger = linger;
        this.handle = handle;
        this.flags = flags;
    }

    /**
     * Returns the feature for this checkout
     * @return the feature for this checkout
     */
    public Feature getFeature() {
        return this.feature;
    }

    /**
     * Returns the user name of the user who checked out this feature
     * @return the user name of the user who checked out this feature
     */
    public String getUsername() {
        return this.userName;
    }

    /**
     * Returns the user's display (if any); see the X Window System documentation
     * @return the user's display
     */
    public String getDisplay() {
        return this.display;
    }

    /**
     * Returns the host name of the user who checked out this feature
     * @return the host name of the user who checked out this feature
     */
    public String getHostname() {
        return this.hostName;
    }

    /**
     * Returns the extra checkout data associated with this checkout
     * @return the extra checkout data associated with this checkout
     */
    public byte[] getCheckoutData() {
        return this.checkoutData;
    }

    /**
     * This returns null when there is no checkout data. Otherwise each byte becomes one char, as
     * in the constructor.
     */
    public String getCheckoutDataString() {
        try {
        return this.checkoutData == null ? null : new String(this.checkoutData, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Returns the number of units of this feature checked out
     * @return the number of units of this feature checked out
     */
    public int getCount() {
        return this.nCheckedOut;
    }

    /**
     * Returns the time of this checkout
     * @return the time of this checkout
     */
    public Date getCheckoutTime() {
        // The time is held in seconds and Date expects milliseconds. A time of 90 gives 90000 ms
        // after the epoch.
        return new Date(this.time * 1000);
    }

    /**
     * Returns the version of this checkout
     * @return the version of this checkout
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * Returns the time that this checkout will linger
     * @return the time that this checkout will linger
     */
    public long getLinger() {
        return this.linger;
    }

    /**
     * Returns the handle of this checkout
     * @return the handle of this checkout
     */
    public int getHandle() {
        return this.handle;
    }

    public boolean isQueued() {
        return (flags & QUEUED) != 0;
    }

    public boolean isReservation() {
        // This is true if any reservation bit is set. QUEUED, BORROWED and LINGERISBORROW do not
        // count. The non-short-circuit | calls every predicate, with no effect beyond the result.
        return isHostReservation() |
                isUserReservation() |
                isDisplayReservation() |
                isGroupReservation() |
                isInternetReservation() |
                isUnknownReservation() |
                isHostGroupReservation() |
                isLmProjectReservation() |
                isBundleReservation();
    }

    public boolean isHostReservation() {
        return (flags & HOSTRES) != 0;
    }

    public boolean isUserReservation() {
        return (flags & USERRES) != 0;
    }

    public boolean isDisplayReservation() {
        return (flags & DISPRES) != 0;
    }

    public boolean isGroupReservation() {
        return (flags & GROUPRES) != 0;
    }

    public boolean isInternetReservation() {
        return (flags & INTERNETRES) != 0;
    }

    public boolean isUnknownReservation() {
        return (flags & UNKNOWNRES) != 0;
    }

    public boolean isHostGroupReservation() {
        return (flags & HOSTGROUPRES) != 0;
    }

    public boolean isLmProjectReservation() {
        return (flags & PROJECTRES) != 0;
    }

    public boolean isLingerBorrow() {
        return (flags & LINGERISBORROW) != 0;
    }

    public boolean isBundleReservation() {
        return (flags & BUNDLERES) != 0;
    }
}
