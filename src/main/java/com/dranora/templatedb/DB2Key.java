package com.dranora.templatedb;

/**
 * <p><code>DB2Key</code> is an enumerated type of the key values (names) used
 * for template database records.</p>
 */
public class DB2Key
{
	/**
	 * Holds the name returned by toString.
	 */
	String mValue;

	/**
	 * Private so the only instances are the declared constants, which may be compared by identity.
	 */
	private DB2Key(String value)
	{
		mValue = value;
	}

	public String toString()
	{
		return mValue;
	}

	//==============================================================================
	// Key for the manufacturer package name
	//==============================================================================
	public static final DB2Key MFRPKGNAME = new DB2Key("MFRPKGNAME");
}
