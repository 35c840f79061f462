package com.dranora.ortho.remoteservices.file;

import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServiceUtil;
import com.dranora.util.DebugUtils;
import com.dranora.util.FileManagement;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.filechooser.FileSystemView;

/**
 * File-system implementation of the remote service utilities. Resources are local files and
 * folders.
 */
public class RemoteServiceUtilFile extends RemoteServiceUtil {

	/**
	 * Resolved on the first getAllUsersPath call and never recomputed. The build name is appended
	 * per call, not stored here.
	 */
	private static String mAllUsersFolder;
	/**
	 * Set once the permission command has been attempted, so it runs at most once per process.
	 */
	private static boolean mPersmissionsSet = false;

	/**
	 * Same as the four-argument form, with permission forcing turned on.
	 */
	public static File getLocalStore(String theFileName, String subfolderName, boolean useBuildName) {
		return getLocalStore(theFileName, subfolderName, useBuildName, true);
	}

	/**
	 * Create a local file with the given name in the common appdata directory
	 * for DranoRa.  If the folder (or a folder above) doesn't exist, the
	 * folders will be created recursively.  If no name is given, the folder
	 * itself is returned.
	 *
	 * If the common store can't be created, then use the application directory
	 * instead.  A file already present in the application directory is moved
	 * over to the common store when it's available.
	 *
	 * @param fileName The name of the file to manipulate in the store
	 * @param subfolderName The name of the directory to store the file in
	 * @param appendBuildName Whether to append the build name
	 *
	 * @return The location of the given file or directory, whether it has been created now, used from the application folder, or already exists in the common store.
	 */
	public static File getLocalStore(String fileName, String subfolderName, boolean appendBuildName,
										boolean forcePermissionChanges) {
		// With no file name, "temp" serves as a placeholder whose parent folder is what finally
		// gets returned.
		String storeName = "temp";
		if (fileName != null) {
			storeName = fileName;
		}
		File theFile, appFile, storeFile;
		String path = getAllUsersPath(forcePermissionChanges, appendBuildName);

		if (subfolderName != null && !subfolderName.equals("")) {
			path += System.getProperty("file.separator") + subfolderName;
			// Additionally, if no fileName is given, then delete the directory if it's a file
			if (fileName == null) {
				// Removes a plain file that holds the subfolder's name, so the folder itself can
				// be created below.
				File tempFolder = new File(path);
				if (tempFolder.isFile()) {
					tempFolder.delete();
				}
			}
		}

		theFile = new File(path, storeName);

		if (theFile != null && theFile.exists()) {
			// Use common store
			storeFile = theFile;
		} else {
			// Use application directory store
			appFile = new File(System.getProperty("user.dir"), storeName);
			storeFile = appFile;

			// Check to see that the parent directory of theFile is available,
			// and if not, create the folder
			if (theFile != null && theFile.getParentFile() != null) {
				// Get parent of the file
				File parent = theFile;
				// With no file name the placeholder itself goes to mkdirs and is created as a
				// folder. For example, subfolder "logs" creates ".../logs/temp", and ".../logs" is
				// returned.
				if (fileName != null) {
					parent = theFile.getParentFile();
				}

				// Make folder, if it isn't already available
				if (!parent.exists()) {
					parent.mkdirs();
				}
				if (parent.exists()) {
					storeFile = theFile;

					// If file specified, then move over the file
					if (appFile != null && appFile.exists()) {
						// A copy left in the working directory is moved into the common store, but
						// only for named files.
						if (fileName != null)
							FileManagement.moveFile(appFile, theFile);
					}
				}
			}
		}

		if (fileName == null) {		// No file name: return the folder and remove the placeholder
			storeFile = storeFile.getParentFile();
			// Deletes the placeholder folder made above; the folder being returned is kept.
			theFile.delete();
		}

		return storeFile;
	}


	/**
	 * Returns "My Documents" under the lower-cased home folder and creates it if missing. Creation
	 * failures are ignored and the path is still returned.
	 */
	public static String getUserMyDocuments() {
		String sMyDocumentsPath = System.getProperty("user.home").toLowerCase();
		if (sMyDocumentsPath != null) {
			if ( sMyDocumentsPath.endsWith("\\") ) {
				sMyDocumentsPath = sMyDocumentsPath.substring(0,sMyDocumentsPath.length() - 1);
			}

			try {
				sMyDocumentsPath = sMyDocumentsPath + "\\My Documents";
				File docsFolder = new File (sMyDocumentsPath);
				if (!docsFolder.exists() ) {
					docsFolder.mkdirs();
				}
			}
			catch (Throwable t) {
			}
		}
		return sMyDocumentsPath;
	}


    /**
     * Same pattern as getUserMyDocuments, for the per-user Startup folder.
     */
    public static String getAutoRunFolder() {
        String autoRunFolder = System.getProperty("user.home").toLowerCase();
        if (autoRunFolder != null) {
            if ( autoRunFolder.endsWith("\\") ) {
                autoRunFolder = autoRunFolder.substring(0,autoRunFolder.length() - 1);
            }

            try {
                autoRunFolder = autoRunFolder + "\\Start Menu\\Programs\\Startup";
                File autoRunFolderFile = new File (autoRunFolder);
                if (!autoRunFolderFile.exists() ) {
                    autoRunFolderFile.mkdirs();
                }
            }
            catch (Throwable t) {
            }
        }
        return autoRunFolder;
    }

	/**
	 * First call only: tries the "allusers.dir" property, then ALLUSERSPROFILE, then "All Users"
	 * beside the home folder. If none applies, it falls back to the lower-cased working directory.
	 */
	public static String getAllUsersPath(boolean forceFolderPermissions, boolean appendBuildName) {
		if (mAllUsersFolder == null) {
			String userHomeFolder = System.getProperty ("user.home").toLowerCase();
			String startFolder = System.getProperty ("user.dir").toLowerCase();
			String allUsersFolder = System.getProperty("allusers.dir");

			File allUsers = null;
			if (allUsersFolder != null && !allUsersFolder.equals("")) {
				allUsers = new File(allUsersFolder);
			} else if (isSupportedWindows()) {
				allUsersFolder = getAllUsersFromEnvironment();
				if (allUsersFolder != null) {
					allUsers = new File(allUsersFolder);
				}
				else {
					String userPrfoleFolderName = new File(userHomeFolder).getParent();
					allUsers = new File(userPrfoleFolderName, "All Users");
				}
			}

			if (allUsers != null) {
				mAllUsersFolder = getDranoRaSubFolder(allUsers);
			}
			// Also reached when the candidate folder does not exist, because getDranoRaSubFolder
			// returns null then.
			if (mAllUsersFolder == null) {
				mAllUsersFolder = startFolder;
			}
		}

		if (forceFolderPermissions) {
			forceFolderPermissions();
		}

		String result = mAllUsersFolder;
		try {
			if (result != null && appendBuildName && OVFeatureManager.getBuildTypeName().length() > 0) {
				result = result + System.getProperty("file.separator") + OVFeatureManager.getBuildTypeName();
			}
		}
		catch (NullPointerException npe) {
			// OVFeatureManager.getBuildTypeName may throw a NPE
		}
		return result;
	}

	/**
	 * Reads ALLUSERSPROFILE from the output of "cmd.exe /c set", taking only the first match and
	 * everything after its first '='. Returns null on any failure or when the variable is absent.
	 */
	private static String getAllUsersFromEnvironment() {
		String allUsersFolder = null;
		if (isSupportedWindows()) {
			Process basicCmd;
			BufferedReader isrAppData = null;
			InputStreamReader input = null;
			try {
					basicCmd = Runtime.getRuntime().exec("cmd.exe /c set");
					input = new InputStreamReader(basicCmd.getInputStream());
					isrAppData = new BufferedReader(input);
					String s;
					while ((s=isrAppData.readLine()) != null) {
						if (s.startsWith("ALLUSERSPROFILE=")) {
							allUsersFolder = s.substring(s.indexOf("=")+1);
							break;
						}
					}
			} catch (Exception e) {
			}
			if (isrAppData != null) {
				try {
					isrAppData.close();
				} catch (Exception e) { }
			}
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) { }
			}
		}
		return allUsersFolder;
	}

	private static void forceFolderPermissions() {
		// The flag is set before the command runs, so a failed attempt is not retried.
		if (!mPersmissionsSet && isSupportedWindows()) {
			File allUsersDir = new File(mAllUsersFolder);
			if (!allUsersDir.exists()) {
				allUsersDir.mkdirs();
			}
			// Force permissions for Everyone on DranoRa application data
			try {
				mPersmissionsSet = true;
				// For cacls, /e edits the existing list, /t recurses into subfolders, and /p
				// grants Everyone full control.
				FileManagement.exec("cacls \""+mAllUsersFolder+"\" /e /t /p \"Everyone:F\"");
			} catch (Exception e) {
				DebugUtils.println("Paths", "Unable to reset permissions on: " + mAllUsersFolder  + ".");
				DebugUtils.println("Paths", ">> " + e);
			}
		}
	}


	/**
	 * Returns "<folder>\Application Data\DranoRa" only when the given folder exists. Otherwise it
	 * returns null so the caller falls back.
	 */
	private static String getDranoRaSubFolder(File allUsersFolder) {
		String allUsersPath = null;
		try {
			if (allUsersFolder.exists()) {
				allUsersPath = allUsersFolder + File.separator + "Application Data" + File.separator + "DranoRa";
			}
		}
		catch (Throwable t) {
			allUsersPath = null;
		}
		return allUsersPath;
	}

	/**
	 * A file handle is replaced by its parent folder. Returns null with no folder handle, or when
	 * the folder is missing and not created. An empty folder gives an empty array.
	 */
	public RemoteResource[]	getRemoteResourceList(RemoteResource theParentHandle, boolean useFolders,
			boolean useFiles, boolean autoCreate) {

		RemoteResource[] theList = null;
		boolean folderExists = false;
		if (theParentHandle != null && !theParentHandle.isFolder()) {
			theParentHandle = theParentHandle.getParent();
		}
		if (theParentHandle != null && theParentHandle.isFolder()) {
			ArrayList workList = new ArrayList();
			String errMsg = null;
			try {
				File newDir = new File (theParentHandle.getFile());
				if (newDir.exists())
					folderExists = true;
				else if (autoCreate)
					folderExists = newDir.mkdir();

				if (folderExists) {
					FileSystemView filesystem = FileSystemView.getFileSystemView();
					File[] subfiles = null;
					// False disables file hiding, so hidden entries are listed too.
					subfiles = filesystem.getFiles(newDir, false);
					for (int k=0; k<subfiles.length; k++) {
						File curr = subfiles[k];
						if ((useFolders && curr.isDirectory()) || (useFiles && !curr.isDirectory())) {
							String currName = curr.getName();
							RemoteResource handle = new RemoteResourceFile (currName, theParentHandle, curr.isDirectory());
							workList.add (handle);
						}
					}
				}
			}
			catch (IOException e) {
				System.out.println("!! IOException !!: " + e);
			}
			if (folderExists) {
				int size = workList.size();
				theList = new RemoteResource[size];
				for (int j=0; j<size; j++) {
					RemoteResource currHandle = (RemoteResource) workList.get (j);
					theList[j] = currHandle;
				}
			}
		}
		return theList;
	}

	/**
	 * Keeps files whose last extension matches userFilter, ignoring case: filter "gz" keeps
	 * "a.tar.gz" but not "a.tgz". A missing folder gives an empty array. The parent handle must
	 * not be null.
	 */
	public RemoteResource[]	getRemoteResourceList(RemoteResource theParentHandle, String userFilter) {
		RemoteResource[] theList = null;
		String paramName = "." + userFilter;
		if (theParentHandle.isFolder()) {
			ArrayList workList = new ArrayList();
			String errMsg = null;
			try {
				URL url = theParentHandle.getURL();
				String filename = url.getPath();
				filename = RemoteResource.replaceFunnies (filename);
				File newDir = new File (filename);
				if (newDir.exists()) {
					FileSystemView filesystem = FileSystemView.getFileSystemView();
					File[] subfiles = null;
					subfiles = filesystem.getFiles(newDir, false);
					for (int k=0; k<subfiles.length; k++) {
						File curr = subfiles[k];
						if (!curr.isDirectory()) {
							String currName = curr.getName();
							int suffix = currName.lastIndexOf('.');	// keep only files with the requested extension
							if (suffix>=0) {
								String extension = currName.substring(suffix);
								if (extension.equalsIgnoreCase(paramName)) {
									URL currURL = curr.toURL();
									RemoteResource handle = new RemoteResourceFile (currURL, theParentHandle, false);
									workList.add (handle);
								}
							}
						}
					}
				}
			}
			catch (IOException e) {
				System.out.println("!! IOException !!: " + e);
			}
			int size = workList.size();
			theList = new RemoteResource[size];
			for (int j=0; j<size; j++) {
				RemoteResource currHandle = (RemoteResource) workList.get (j);
				theList[j] = currHandle;
			}
		}
		return theList;
	}

	public RemoteResource makeResource (URL theLocation, boolean theFolderFlag) {
		return new RemoteResourceFile (theLocation, theFolderFlag);
	}

	public RemoteResource makeResource (String theName, RemoteResource theParent, boolean theFolderFlag)
		throws MalformedURLException {
		return new RemoteResourceFile (theName, theParent, theFolderFlag);
	}

	public RemoteResource makeResource (String theName, boolean theFolderFlag)
		throws MalformedURLException {
		return new RemoteResourceFile (theName, theFolderFlag);
	}

	/**
	 * Only these os.name prefixes count. Any other name returns false, which skips the all-users
	 * lookup and the permission step.
	 */
	private static boolean isSupportedWindows() {
		String osName = System.getProperty("os.name");
		return osName.startsWith("Windows 2003") || osName.startsWith("Windows XP") ||
				osName.startsWith("Windows 2000") || osName.startsWith("Windows NT") || osName.startsWith("Windows Vista");
	}
}
