package com.dranora.ortho.remoteservices;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.feature.OVFeatureManager;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The interface for Output and Archive services to DranoRa.
 */

public abstract class ServiceOutput implements ServiceSpecOutput
{
	protected RemoteServiceUtil mUtil;
	protected URL mOutputFolderLocation;

/**
* Constructor
*/

	public ServiceOutput(RemoteServiceUtil theUtil)
	{
		setUtil(theUtil);
	}

/**
 * Returns the out folder resource as a service specific remote resource.
 */

	public RemoteResource getOutputFolder()
	{
		makeOutputFolderURL();

		// makeOutputFolderURL is expected to set mOutputFolderLocation through setOutputLocation;
		// it runs on every call, so a change in the location is picked up each time.
		RemoteResource outputFolder = mUtil.makeResource(mOutputFolderLocation, true);
		
		// The folder is created on first use, so callers can write into it without checking first.
		if (!outputFolder.exists())
		{
			outputFolder.createFolder();
		}

		return outputFolder;
	}

/**
 * Abstract that is defined by the specific remote services implementation.
 */
	
	protected abstract void makeOutputFolderURL();


/**
 * Returns a subfolder resource within the Output area that serves as the common folder for all output data for
 * the examination.
 * Note: If a flat output folder is used, the output folder itself is returned.
 * @param examResource The Examination whose out folder you wish to retrieve.
 */

	public RemoteResource getExamOutput(RemoteResource examResource) 
			throws MalformedURLException
	{
		String exam = examResource.getName();

		RemoteResource examOut = null;
		
		// With a flat output folder every examination shares the output folder itself, so the exam
		// name is not used.
		if (OVFeatureManager.useFlatOutputFolder())
		{
			// The output folder is rebuilt from its own name and parent so the result comes from
			// makeResource, like the per-exam case.
			examOut = mUtil.makeResource(getOutputFolder().getName(), getOutputFolder().getParent(), true);
		}
		else
		{
			examOut = mUtil.makeResource(exam, getOutputFolder(), true);
		}
		
		if (!examOut.exists())
		{
			examOut.createFolder();
		}

		return examOut;
	}

/**
 * Returns a resource within this Service that is specific to this Service implementation
 * @param name - The name (typically relative to the parent) of the resource.
 * @param parent - The parent resource that this resource is associated with.
 * @param isFolder - true if this resource should be designated as a folder
 */

	public RemoteResource makeResource(String name, RemoteResource parent,
								                   boolean isFolder)
										throws MalformedURLException
	{
		return mUtil.makeResource(name, parent, isFolder);
	}

	protected void setUtil(RemoteServiceUtil theUtil)
	{
		mUtil = theUtil;
	}

	protected void setOutputLocation(URL theLocation)
	{
		mOutputFolderLocation = theLocation;
	}

	/**
	 * Returns the suffix for the out folder name: the current user name
	 * when separate in-baskets are used, otherwise an empty string.
	 */

	protected String getOutfolderSuffix()
	{
		String suffix = "";
		String currentUserName = Environment.getCurrentUserName();

		// A null user name gives no suffix, even with separate in-baskets.
		if (OVFeatureManager.useSeparateInBaskets() && (currentUserName != null))
		{
			suffix = "_" + currentUserName;
		}

		return suffix;
	}

	/**
	 * Appends the user name if we are using separate baskets
	 * Otherwise return the given URL
	 * @param theURL The URL to append the user name to
	 */

	protected URL appendSuffix(URL theURL)
	{
		String thePath;

		boolean addTerm = false;

		URL newURL = theURL;

		thePath = theURL.toString();

		// A trailing slash is removed before the suffix is added and put back after, e.g.
		// "file:/data/out/" with user "ann" becomes "file:/data/out_ann/".
		if (thePath.endsWith("/"))
		{
			addTerm = true;
			
			thePath = thePath.substring(0, thePath.length()-1);
		}

		thePath = thePath + getOutfolderSuffix();

		if (addTerm)
		{
			thePath = thePath + "/";
		}

		try
		{
			// If the new path is not a valid URL, the given URL is returned unchanged.
			newURL = new URL(thePath);
		}
		catch (MalformedURLException muex) {}

		return newURL;
	}

}
