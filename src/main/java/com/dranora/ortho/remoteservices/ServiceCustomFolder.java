package com.dranora.ortho.remoteservices;

import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * An implementation class which controls the locations of various folders which are based on language setting.  Applicable
 * folders include report folders, and forms (notes) folders.
 * Examples of folders for report finding are (listed in order of priority):
 *  "Custom_en_US_Variant/",  // per country per variant
 *  "Custom_en_US/",          // per country
 *  "Custom_en/",             // per language
 *  "Custom". (default)       // default
 */
public abstract class ServiceCustomFolder implements ServiceSpecCustomFolder
{
	private static OVResourceBundle mResBundle  = OVResourceBundle.getBundle("com.dranora.ortho.remoteservices.ResBundle");


	public final static String CUSTOM_FOLDER_NAME  = "Custom";
	public final static String NOTES_FOLDER_NAME   = "Notes";
	public final static String REPORTS_FOLDER_NAME = "Reports";

	protected URL      mNotesFormsFolder  = null;
	protected URL      mReportStylesFolder= null;
	protected RemoteServiceUtil	mUtil         = null;

	/**
	 * Constructor for object to locate language specific folders.
	 * @param theUtil which can be used to access these remote resources.
	 */
	public ServiceCustomFolder(RemoteServiceUtil theUtil)
	{
		mUtil  = theUtil;
	}

	/**
	 * @return the top level folder for controlling the search for language specific sub-folders.
	 */
	protected abstract String getRootFolder();


	/**
	 * Return a parent relative folder that represents the prioritized list of custom folders... most specific first.
	 */
	static public RemoteResource getCustomFolder(Locale locale, RemoteResource resourceType) {
		return getCustomFolder(locale, resourceType, resourceType.getFile());
	}


	/**
	 * Return a parent relative folder that represents the prioritized list of custom folders... most specific first.
	 */
	static public RemoteResource getCustomFolder(Locale locale, RemoteResource resourceType, String customFolder) {
		RemoteResource customResource = null;

		String aLanguage    = locale.getLanguage();
		String aCountry     = locale.getCountry();
		String aVariant     = locale.getVariant();

		// (per country per variant)
		String langFolder = CUSTOM_FOLDER_NAME + "_" + aLanguage + "_" + aCountry + "_" + aVariant;
		// Probes from most specific to least; the first folder that exists wins.
		RemoteResource folderResource = resourceType.makeRemoteResource(customFolder + langFolder, true);
		if (folderResource.exists() == true) {
			customResource = folderResource;
		}
		// default is the next level of search
		// (per country)
		if (customResource == null) {
			langFolder = CUSTOM_FOLDER_NAME + "_" + aLanguage + "_" + aCountry;
			folderResource = resourceType.makeRemoteResource(customFolder + langFolder, true);
			if (folderResource.exists() == true) {
				customResource = folderResource;
			}
		}

		// if match is still not found then choose folder specific to language...
		if (customResource == null) {
			// The final fallback is not checked for existence. English uses the plain "Custom"
			// folder and other languages use "Custom_<language>".
			if (LocaleFactory.getUKEnglishInstance().getLocale().getLanguage().equals(aLanguage) == false) {
				customResource    = resourceType.makeRemoteResource(customFolder + CUSTOM_FOLDER_NAME + "_" + aLanguage,  true);
			} else {
				customResource    = resourceType.makeRemoteResource(customFolder  + CUSTOM_FOLDER_NAME,                   true);
			}
		}
		return customResource;
	}


	/**
	 * @return the path of the custom folder that best matches the locale.
	 */
	public String getCustomFolder(Locale locale)
	{
		String customFolder = null;

		String rootFolder = getRootFolder();
		// make it ready to handle combinations...
		if (rootFolder.endsWith("\\") == false && rootFolder.endsWith("/") == false) {
            if (rootFolder.endsWith("\\") == false) {
                rootFolder += File.separator;
            } else if (rootFolder.endsWith("/") == false) {
                rootFolder += "/";
            }

		}
		String aLanguage    = locale.getLanguage();
        String aCountry     = locale.getCountry();
        String aVariant     = locale.getVariant();

        try {
			// (per country per variant)
			String langFolder = CUSTOM_FOLDER_NAME + "_" + aLanguage + "_" + aCountry + "_" + aVariant;
			// A malformed path is treated the same as a folder that does not exist, and the search
			// moves on to the next level.
			RemoteResource folder = mUtil.makeResource(rootFolder + langFolder, true);
			if (folder.exists() == true) {
				// Returns the path text, not the resource; when the variant is empty the name ends
				// in a trailing underscore, such as "Custom_en_US_".
				customFolder = rootFolder + langFolder;
			}
		}
		catch (MalformedURLException mal) {
		}

		// there is a default relative to most specific search too:
		// (per country)
		if (customFolder == null) {
			try {
				String langFolder = CUSTOM_FOLDER_NAME + "_" + aLanguage + "_" + aCountry;
				RemoteResource folder = mUtil.makeResource(rootFolder + langFolder, true);
				if (folder.exists() == true) {
					customFolder = rootFolder + langFolder;
				}
			}
			catch (MalformedURLException mal) {
			}
		}

		// if match is still not found then choose folder specific to language...
		if (customFolder == null) {
			// The same default rule as the static version: English gets "Custom", and for example
			// French gets "Custom_fr".
			customFolder = rootFolder + CUSTOM_FOLDER_NAME;
			if (LocaleFactory.getUKEnglishInstance().getLocale().getLanguage().equals(aLanguage) == false) {
				customFolder += "_" + aLanguage;
			}
		}

		return customFolder;
	}

	/**
	 * Get the folder for Forms without subfolder.
	 * @return the root forms folder, created if it does not exist.
	 */
	public RemoteResource getNotesFolder(Locale locale) {
		return getNotesFolder(locale, null);
	}

	/**
	 * Get the folder for Forms.
	 * @param subFolder specific notes folder within standard forms folder.
	 * @return the requested folder, created if it does not exist.  The root folder if subFolder is null or empty.
	 */
	public RemoteResource getNotesFolder(Locale locale, String subFolder) {
		// The subclass recomputes the URL for this locale on every call before it is read.
		makeNotesURL(locale);
		RemoteResource folder = mUtil.makeResource(mNotesFormsFolder, true);

		if (subFolder != null && subFolder.length() > 0) {
			// A trailing slash is added so the child is made as a folder path.
			folder = folder.makeChildFolder(subFolder + "/");
		}
		// The existence check covers the subfolder too, so any missing level is created on access.
		if (folder.exists() == false) {
			folder.createFolder();
		}
		return folder;
	}


	/**
	 * Get the folder for Report styles without subfolder.
	 * @return the root report folder, created if it does not exist.
	 */
	public RemoteResource getReportFolder(Locale locale) {
		return getReportFolder(locale, null);
	}


	/**
	 * Get the folder for Report styles.
	 * @param subFolder specific report folder within standard report folder.
	 * @return the requested folder, created if it does not exist.  The root folder if subFolder is null or empty.
	 */
	public RemoteResource getReportFolder(Locale locale, String subFolder) {
		// Follows the same order as the notes folder: resolve the URL, add the optional subfolder,
		// then create it if absent.
		makeReportURL(locale);
		RemoteResource folder = mUtil.makeResource(mReportStylesFolder, true);

		if (subFolder != null && subFolder.length() > 0) {
			folder = folder.makeChildFolder(subFolder + "/");
		}
		if (folder.exists() == false) {
			folder.createFolder();
		}

		return folder;
	}

	protected void setNotesFolder(URL theFolder) {
		mNotesFormsFolder = theFolder;
	}

	protected void setReportFolder(URL theFolder) {
		mReportStylesFolder = theFolder;
	}

	protected abstract void makeNotesURL(Locale locale);
	protected abstract void makeReportURL(Locale locale);

}
