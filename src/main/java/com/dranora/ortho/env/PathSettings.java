package com.dranora.ortho.env;

import com.dranora.ortho.remoteservices.file.RemoteServiceUtilFile;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The folders of the workstation: the X-ray, DICOM import, output and data-dump roots saved with
 * the user's preferences, and the fixed home, template, help, log and temporary folders.
 */
public class PathSettings extends SettingsSet {

	static final long serialVersionUID = 3390218806347721215L;

	private URL mXrayRoot;

	private URL mDicomImportRoot;

	private URL mOutputRoot;

	private URL mDataDumpRoot;

	public PathSettings() {
		super(4);
		mXrayRoot = toURL(new File(getHomeDirectory(), "XRays"));
		mDicomImportRoot = toURL(new File(getHomeDirectory(), "Dicom"));
		mOutputRoot = toURL(new File(getHomeDirectory(), "Out"));
		mDataDumpRoot = toURL(getHomeDirectory());
	}

	public URL getXrayRoot() {
		return mXrayRoot;
	}

	public URL getDicomImportRoot() {
		return mDicomImportRoot;
	}

	public URL getOutputRoot() {
		return mOutputRoot;
	}

	public URL getDataDumpRoot() {
		return mDataDumpRoot;
	}

	public void setXRayRoot(String folder) {
		mXrayRoot = toURL(new File(folder));
		setDirty(true);
	}

	public void setDicomImportRoot(String folder) {
		mDicomImportRoot = toURL(new File(folder));
		setDirty(true);
	}

	public void setOutputRoot(String folder) {
		mOutputRoot = toURL(new File(folder));
		setDirty(true);
	}

	private static URL toURL(File folder) {
		try {
			return folder.toURI().toURL();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * The working folder, or the all-users store when run from a code base.
	 */
	public static File getHomeDirectory() {
		if (Arguments.getCodeBase() == null)
			return new File(System.getProperty("user.dir"));
		return new File(RemoteServiceUtilFile.getAllUsersPath(true, true));
	}

	public static String getTemplatePath() {
		return new File(getHomeDirectory(), "Templates").getPath() + File.separator;
	}

	public static File getHelpRoot() {
		return new File(getHomeDirectory(), "HelpPages");
	}

	/**
	 * Where components for the server are staged until Environment moves them there.
	 */
	public static String getServerUploadPath() {
		return new File(getHomeDirectory(), "Upload").getPath();
	}

	public static File getLogPath() {
		return RemoteServiceUtilFile.getLocalStore(null, "Logs", true);
	}

	public static File getTemporaryFolder() {
		return RemoteServiceUtilFile.getLocalStore(null, "Temp", true);
	}

	/**
	 * Deletes everything in the temporary folder.
	 */
	public static void clearTemporaryFolder() {
		clear(getTemporaryFolder());
	}

	private static void clear(File folder) {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory())
				clear(files[i]);
			files[i].delete();
		}
	}
}
