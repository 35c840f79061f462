package com.dranora.ortho.env.security;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.PathSettings;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteServices;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

/**
 * This class is used to retrieve the information required for registering the software, and for
 * obtaining the number of licensed users.
 */
public class RegSettings
{
    /** The resource bundle. */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.env.security.ResBundle");

    /** Version 1 of the registration file format. */
    private static final Integer PREFS_VERSION_1 = new Integer(1);

    /** The name of the registration file used to keep the registration details. */
    private static final String REG_PREF_FILE = new File(PathSettings.getHomeDirectory(), "Reg.prf").toString();

    /** The name that the product is registered to. */
    private transient String mRegistrationName;

    /** The registration number for this machine's installation. */
    private transient String mRegistrationNumber;

    /** The number of users for this machine's installation. */
    private transient int mUserCount;

    /**
     * Default constructor.
     */
    public RegSettings()
    {
        // The default constructor loads from the registration file; the other constructors never
        // touch it.
        readRegistrationDetails();
    }

    /**
     * Copy constructor.
     */
    public RegSettings(RegSettings other)
    {
        mRegistrationName = other.mRegistrationName;
        mRegistrationNumber = other.mRegistrationNumber;
        mUserCount = other.mUserCount;
    }

    /**
     * Constructor that defines the registration details.
     */
    public RegSettings(String name, String number)
    {
        mRegistrationName = name;
        mRegistrationNumber = number;
        mUserCount = 0;
    }

    /**
     * Returns the registration details as a string.
     */
    public String toString()
    {
        return mRegistrationName + ", " + mRegistrationNumber + ", " + mUserCount;
    }

    /**
     * Get the name that this product is register to.
     */
    public String getRegistrationName()
    {
        // A null field is read again on every call, so a missing registration file is looked up
        // again each time.
        if (mRegistrationName == null)
        {
            readRegistrationDetails();
        }

        return mRegistrationName;
    }

    /**
     * Get the registration number for this product.
     */
    public String getRegistrationNumber()
    {
        if (mRegistrationNumber == null)
        {
            readRegistrationDetails();
        }

        return mRegistrationNumber;
    }

    /**
     * Get the number of users that are allowed to connect to this product at the one time. The
     * result is never below the default user count of the feature manager.
     */
    public int getPermittedUserCount()
    {
        // Zero means "not loaded yet"; a file that really holds a count of 0 is read again on each
        // call.
        if (mUserCount == 0)
        {
            readRegistrationDetails();
        }

        // A negative count in the file grants no users and skips the minimum from the feature
        // manager.
        if (mUserCount < 0)
            return 0;

        int minUserCount = OVFeatureManager.getDefaultUserCount();

        // For example, with a stored count of 1 and a default of 5, the result is 5.
        if (mUserCount < minUserCount)
            return minUserCount;

        return mUserCount;
    }

    /**
     * Retrieve the registration details from the registration file.
     */
    private void readRegistrationDetails()
    {
        // All fields are cleared first, so any failure part way through leaves the object
        // unregistered rather than half filled.
        mRegistrationName = null;
        mRegistrationNumber = null;
        mUserCount = 0;

        try
        {
            ObjectInputStream stream = RemoteServices.inRegistration();

            if (stream == null)
                return;

            try
            {
                // The filter allows only String and Integer (with its Number superclass) and
                // rejects every other class, so any other object in the file fails with
                // InvalidClassException.
                stream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                        "java.lang.String;java.lang.Integer;java.lang.Number;!*"));

                Object value = stream.readObject();

                // A leading String is the unversioned format: name then number, with the user
                // count fixed at 1.
                if (value instanceof String)
                {
                    mRegistrationName = (String) value;
                    mRegistrationNumber = (String) stream.readObject();
                    mUserCount = 1;
                }
                else if (value instanceof Integer)
                {
                    // Read the version number
                    int version = ((Integer) value).intValue();

                    switch (version)
                    {
                    case 1:
                        mRegistrationName = (String) stream.readObject();
                        mRegistrationNumber = (String) stream.readObject();
                        // Version 1 stores the count as a primitive int after the two strings, so
                        // the write side must keep this exact order.
                        mUserCount = stream.readInt();
                        break;

                    default:
                        // Unknown versions fall to the general catch below and are logged; the
                        // fields stay cleared.
                        throw new IllegalStateException("Unknown version in registration file = " + version);
                    }
                }
                else
                    throw new IllegalStateException("Registration file is in an usupported format.");
            }
            catch (ClassNotFoundException cnfe)
            {
                String msg = mResBundle.getString("RegSetting_Can_t_find");
                Log.reportException(msg, cnfe);
            }
            catch (InvalidClassException ice)
            {
                String emp = ice.classname;
                String msg = mResBundle.getString("RegSetting_", new Object[]
                {
                    emp
                });
                Log.reportException(msg, ice); 
            }
            finally
            {
                // The stream is closed on every path, including the early return for a missing
                // file and any exception.
                stream.close();
            }
        }
        catch (FileNotFoundException fnfe)
        {
            // This is ok since it can be expected.
        }
        catch (Exception e)
        {
            Log.reportException(mResBundle.getString("registration_file"), e);
        }
    }
    
}
