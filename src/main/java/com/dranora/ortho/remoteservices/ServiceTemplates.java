package com.dranora.ortho.remoteservices;

import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.remoteservices.file.RemoteServiceUtilFile;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The interface for Templates services to DranoRa.
 */

public abstract class ServiceTemplates implements ServiceSpecTemplates
{
	protected RemoteServiceUtil mUtil;
	protected URL mTemplatesLocation;
	/**
	 * Static, so one header folder is shared by every instance and every subclass.
	 */
	private static RemoteResource mHeaderFolder;
/**
* Constructor
*/

	public ServiceTemplates(RemoteServiceUtil theUtil)
	{
		setUtil(theUtil);
	}

/**
 * Returns the templates folder resource as a service specific remote resource.
 */

	public RemoteResource getTemplatesFolder()
	{
		// makeTemplatesURL is expected to set mTemplatesLocation; unlike the output folder, this
		// folder is not created if it does not exist.
		makeTemplatesURL();

		RemoteResource templatesFolder = mUtil.makeResource(mTemplatesLocation, true);
		
		return templatesFolder;
	}

	public RemoteResource getTemplateHeaderFolder()
	{
		// The header folder is built once, in the local store rather than the remote service. If
		// building it fails it stays null and is tried again on the next call.
		if (mHeaderFolder == null)
		{
			try
			{
				File returnFile = RemoteServiceUtilFile.getLocalStore(null, "Templates", true);
				mHeaderFolder = new RemoteResourceFile(returnFile);
				// Called with true, presumably so the folder is made if it does not exist yet.
				mHeaderFolder.exists(true);
			}
			catch (MalformedURLException muex)
			{}
		}
		
		return mHeaderFolder;
	}

/**
 * Returns the list of Templates as a service specific remote resource.
 */

	public RemoteResource[] getTemplatesList()
	{
		RemoteResource templateList[] = null;

		templateList = mUtil.getRemoteResourceList(getTemplatesFolder(), false, true, true);

		return templateList;
	}

	public RemoteResource[] getTemplateHeaderList()
	{
		RemoteResource templateList[] = null;
		
		templateList = mUtil.getRemoteResourceList(getTemplateHeaderFolder(), false, true, true);

		return templateList;
	}

	public RemoteResource getTemplateHeader(RemoteResource template)
	{
		RemoteResource resource = null;
		
		RemoteResource folder = getTemplateHeaderFolder();
		
		// Null is returned if there is no header folder or the template does not exist.
		if ((folder != null) && template.exists())
		{
			// The header file keeps the template's base name with the extension swapped, so the
			// two stay paired.
			String templateFile = RemoteResource.replaceExtension(template.getName(), RemoteResource.getTemplateHeaderExtension());
			
			resource = folder.getChild(templateFile, false);
		}
		
		return resource;
	}

	public boolean deleteTemplateHeader(RemoteResource template)
	{
		boolean deleted = false;
		
		RemoteResource resource = getTemplateHeader(template);
		
		if (resource != null)
		{
			// Returns false when there is no header, without raising an error.
			deleted = resource.delete();
		}
		
		return deleted;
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

	protected void setTemplatesLocation(URL theLocation)
	{
		mTemplatesLocation = theLocation;
	}

	protected abstract void makeTemplatesURL();

}
