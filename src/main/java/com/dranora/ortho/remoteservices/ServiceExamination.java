package com.dranora.ortho.remoteservices;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.feature.OVFeatureManager;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class ServiceExamination implements ServiceSpecExamination
{
	protected URL mInBasketLocation     = null;
	protected RemoteServiceUtil	mUtil   = null;


	public ServiceExamination(RemoteServiceUtil theUtil) {
		setUtil(theUtil);
	}

	/**
	 * @return the local In Basket where selected exams from the remote service are stored.
	 */
	public RemoteResource getInBasket()
	{
		makeInBasketURL();
		// No existence check or folder creation, unlike the other folder getters.
		return mUtil.makeResource(mInBasketLocation, true);
	}


	/**
	 * @return the folders presently in the local In Basket where examinations that are retrieved (from the remote service) are stored.
	 *         null is returned if the In Basket location is not defined.
	 */
	public RemoteResource[] getInBasketList()
	{
		RemoteResource[] list = null;
		makeInBasketURL();
		if (mInBasketLocation != null)
		{
			RemoteResource inBasket = mUtil.makeResource(mInBasketLocation, true);
			// Lists folders only, since each exam is a folder; the listing is recursive.
			list                        = mUtil.getRemoteResourceList(inBasket, true, false, true);
		}
		return list;
	}


	/**
	 * Obtain an array of resources contained within an examination.
	 * @param rootItem represents a resource.
	 * @param wantFolders whether folders are to be included within the results.
	 * @param wantFiles whether files are to be included within the results.
	 * @return an array of resources that are "sub-objects" of the exam folder.
	 */
	public RemoteResource[] getExamResourceList(RemoteResource rootItem, boolean wantFolders, boolean wantFiles) {
		return mUtil.getRemoteResourceList(rootItem, wantFolders, wantFiles, true);
	}


	/**
	 * Obtain the first examination in the In Basket.
	 * @return NULL if there are no examinations in the In Basket.
	 */
	public RemoteResource getFirstExamination()
	{
		RemoteResource found    = null;
		RemoteResource[] examList = null;
		examList = getInBasketList();
		if (examList != null)
		{
			for (int resource = 0; resource < examList.length; resource++)
			{
				RemoteResource thisResource = examList[resource];

				// The resource must be analysed before isExamination() is meaningful; the first
				// match in listing order is returned.
				thisResource.analyseResource(true, mUtil);
				if (thisResource.isExamination())
				{
					found = examList[resource];
					break;
				}
			}
		}
		return found;
	}


	/**
	 * This method is used to easily construct a resource.
	 * @param filePath the local or remote pathname.
	 * @param parent the same parent that would be used to subsequently look for this resource.
	 * @param isFolder whether the filePath is a folder or not.
	 */
	public RemoteResource makeResource(String filePath, RemoteResource parent, boolean isFolder) throws MalformedURLException {
		return mUtil.makeResource(filePath, parent, isFolder);
	}


	protected abstract void makeInBasketURL();

	protected void setUtil(RemoteServiceUtil theUtil) {
		mUtil = theUtil;
	}

	protected void setInBasketLocation(URL theLocation) {
		mInBasketLocation = theLocation;
	}

	/**
	 * This method returns the suffix for In Basket folders which have been placed under user profiles.  The suffix begins with underscore
	 * and is appended to the overall exam folder.
	 * @return a valid folder name suffix as a String (or empty string)
	 */
	protected String getInbasketSuffix() {
		String suffix          = "";
		String currentUserName = Environment.getCurrentUserName();

		// Depends on the separate In Basket feature flag, not the DICOM one.
		if (OVFeatureManager.useSeparateInBaskets() == true) {
			if (currentUserName != null)
				suffix = "_" + currentUserName;
		}
		return suffix;
	}




	/**
	 * Append a suffix, if necessary, to indicate the folder which contains In-basket files appropriate for the current user.
	 * If the folder should never be user specific then nothing is appended.
	 *
	 * @param theURL  the raw destination folder.
	 * @return the appended URL.
	 */
	protected URL appendSuffix(URL theURL) {
		URL newURL = theURL;

		// A null URL is logged and returned as null.
		if (theURL != null) {
			String thePath = theURL.toString();
			if (thePath != null) {
				boolean addTerm = false;
				if (thePath.endsWith("/") == true)
				{
					addTerm = true;
					// Same slash handling as the DICOM variant, so the suffix is added before any
					// trailing slash.
					thePath = thePath.substring(0, thePath.length()-1);
				}

				thePath += getInbasketSuffix();

				if (addTerm == true) {
					thePath += "/";
				}

				try {
					// If the rebuilt URL is malformed, the unsuffixed URL is returned silently.
					newURL = new URL(thePath);
				} catch (MalformedURLException mue) {
				}
			} else {
				Log.reportError("ServiceExamination.appendSuffix(): InBasket URL specifies null path");
			}
		} else {
			Log.reportError("ServiceExamination.appendSuffix(): InBasket URL is null");
		}


		return newURL;
	}
}
