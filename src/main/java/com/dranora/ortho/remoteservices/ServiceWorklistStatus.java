package com.dranora.ortho.remoteservices;

import java.net.URL;

/**
 * The interface for worklist status services to DranoRa.
 */

public abstract class ServiceWorklistStatus implements ServiceSpecWorklistStatus
{
	protected RemoteServiceUtil mUtil;
	protected URL mWorklistStatusFolderLocation;

/**
* Constructor
*/

	public ServiceWorklistStatus(RemoteServiceUtil theUtil)
	{
		setUtil(theUtil);
	}

/**
 * Returns the WorklistStatus folder as a service specific remote resource.
 */

	public RemoteResource getWorklistStatusFolder()
	{
		// makeWorklistStatusFolderURL is expected to set mWorklistStatusFolderLocation; the folder
		// is created on first use.
		makeWorklistStatusFolderURL();

		RemoteResource WorklistStatusFolder = mUtil.makeResource(mWorklistStatusFolderLocation, true);
		
		if (!WorklistStatusFolder.exists())
		{
			WorklistStatusFolder.createFolder();
		}

		return WorklistStatusFolder;
	}

/**
 * Abstract that is defined by the specific remote services implementation.
 */
	
	protected abstract void makeWorklistStatusFolderURL();

/**
 * Returns the list of WorklistStatus folders as a service specific remote resource.
 */

	public RemoteResource[] getWorklistStatusFolderList()
	{
		RemoteResource[] list = null;

		// The location is rebuilt on each call; if it is still null, null is returned instead of
		// an empty array.
		makeWorklistStatusFolderURL();

		if (this.mWorklistStatusFolderLocation != null)
		{
			RemoteResource WorklistListFolder =
							mUtil.makeResource(mWorklistStatusFolderLocation, true);

			// Only resources matching "OVW" are listed.
			list = mUtil.getRemoteResourceList(WorklistListFolder, "OVW");
		}

		return list;
	}

	protected void setUtil(RemoteServiceUtil theUtil)
	{
		mUtil = theUtil;
	}

	protected void setWorklistStatusFolderLocation(URL theLocation)
	{
		mWorklistStatusFolderLocation = theLocation;
	}

}
