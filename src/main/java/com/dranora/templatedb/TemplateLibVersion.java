package com.dranora.templatedb;

import com.dranora.util.VersionTranslator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 *	TemplateLibVersion is a class that keeps information about
 *	the data version and build versions of the running code, to
 *	be used in data compatibility checking.
 */
public class TemplateLibVersion implements Serializable, Comparable
{
	/**
	 * Format tag written first by writeObject. readObject only understands this value.
	 */
	private static final int VERSION_VERSION_1 = 1;
	protected int mDataVersion;
	protected int mDataMinorVersion;
	protected int mCompatibilityVersion;
	protected String mBuildVersion;

	public int getDataVersion()
	{
		return mDataVersion;
	}


	public int getDataMinorVersion()
	{
		return mDataMinorVersion;
	}


	public int getCompatibilityVersion()
	{
		return mCompatibilityVersion;
	}


	public String getBuildVersion()
	{
		return mBuildVersion;
	}


	public void setDataVersion(int version)
	{
		mDataVersion = version;
	}


	public void setDataMinorVersion(int version)
	{
		mDataMinorVersion = version;
	}


	public void setCompatibilityVersion(int version)
	{
		mCompatibilityVersion = version;
	}


	public void setBuildVersion(String version)
	{
		mBuildVersion = version;
	}


	/**
	 *	Compares by data version and data minor version.
	 */
	public int compareTo(Object o)
	{
		// Only the data version and minor version take part in the comparison. Compatibility and
		// build versions are ignored. A non-TemplateLibVersion argument throws ClassCastException.
		TemplateLibVersion other = (TemplateLibVersion) o;
		VersionTranslator trans1 = new VersionTranslator(mDataVersion,
														 mDataMinorVersion, 0);
		VersionTranslator trans2 = new VersionTranslator(other.getDataVersion(),
														 other.getDataMinorVersion(), 0);

		int result = trans1.compareTo(trans2);

		return result;
	}


	/**
	 * For customized deserialization of this object.
	 *
	 * @param s the objectinput stream to read from.
	 * @exception IOException if an error occurs during reading.
	 * @exception ClassNotFoundException if a class can't be found.
	 */
	private void readObject(ObjectInputStream s)
		throws IOException, ClassNotFoundException
	{
		// Actually read the whole object in.
		int versionVersion = s.readInt();
		// For any other tag nothing more is read, so the fields stay 0 and null.
		if (versionVersion == VERSION_VERSION_1)
		{
			mDataVersion = s.readInt();
			mDataMinorVersion = s.readInt();
			mCompatibilityVersion = s.readInt();
			mBuildVersion = (String) s.readObject();
		}
	}


	/**
	 *	Save method for object serialisation.
	 */
	private void writeObject(ObjectOutputStream s)
		throws IOException
	{
		// The write order must match the read order in readObject exactly, since the fields are
		// raw stream values with no names.
		s.writeInt(VERSION_VERSION_1);
		s.writeInt(mDataVersion);
		s.writeInt(mDataMinorVersion);
		s.writeInt(mCompatibilityVersion);
		s.writeObject(mBuildVersion);
	}
}
