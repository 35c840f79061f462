package com.dranora.ortho.remoteservices.file.localhost;

public class ServicePrefsServerLocal extends ServiceStreamLocal
{
	public static final String SERVER_PRF = "Server.prf";
	public String getFileName()
	{
		return SERVER_PRF;
	}

	/**
	 * Allow certain preference files to be independent of the installation build.
	 * This means, their names do not incorporate build numbers.
	 */
	protected boolean appendBuildName()
	{
		return false;
	}

}
