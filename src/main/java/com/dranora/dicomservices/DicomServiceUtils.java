package com.dranora.dicomservices;

import com.dranora.gui.OVDialogs;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.preferences.DicomNetworkPreferencesDialog;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import javax.swing.JOptionPane;
import ncase.util.DataFile;
import ncase.util.DataSource;
import ncase.util.NCaseUI;

/**
 * Settings and helpers shared by the DICOM services and dialogs: the query data source built from the
 * preferences, the preference checks (which offer the DICOM network preferences when incomplete),
 * retrieved files as resources, and the texts handed to the DICOM toolkit's query panel.
 */
public abstract class DicomServiceUtils {
	private static OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.dicomservices.ResBundle");

	/**
	 * The remote query/retrieve node of the preferences:
	 * "dicom://ip:port/remoteAE/localAE", plus "/incomingAE" when images are fetched by C-MOVE to
	 * the incoming service.
	 */
	public static DataSource setupQueryRetrieveDataSource(String name) {
		DataSource ds = new DataSource();
		ds.name = name;
		ds.type = "DICOM";
		ds.queryString = "dicom://" + OVPreferences.getDicomQueryRemoteIP() + ":" + OVPreferences.getDicomQueryRemotePort()
				+ "/" + OVPreferences.getDicomQueryRemoteAETitle() + "/" + OVPreferences.getDicomQueryLocalAETitle()
				+ (OVPreferences.getDicomQueryUseCMove() ? "/" + OVPreferences.getDicomIncomingLocalAETitle() : "");
		ds.description = OVPreferences.getDicomQueryRemoteAETitle() + "@" + OVPreferences.getDicomQueryRemoteIP();
		ds.charset = OVFeatureManager.getDicomDefaultCharset();
		ds.refreshTime = -1;
		NCaseUI.addProperty("fields[" + ds.name + "][1]", OVFeatureManager.getPatientQueryFields());
		NCaseUI.addProperty("fields[" + ds.name + "][2]", OVFeatureManager.getStudyQueryFields());
		NCaseUI.addProperty("fields[" + ds.name + "][3]", OVFeatureManager.getSeriesQueryFields());
		NCaseUI.addProperty("fields[" + ds.name + "][4]", OVFeatureManager.getImageQueryFields());
		return ds;
	}

	/**
	 * A new file in the query folder holding a fetched file's contents (unzipped if it was
	 * gzipped), so that importing and then deleting it leaves the original alone.
	 */
	public static RemoteResource generateDicomFileResource(DataFile file) {
		RemoteResource resource = null;
		try {
			File folder = new File(RemoteServices.getDicomQueryFolder().getFile());
			File copy = File.createTempFile("retrieved", ".dcm", folder);
			try (InputStream in = file.path.endsWith(".gz") ? new GZIPInputStream(new FileInputStream(file.path))
					: new FileInputStream(file.path);
				 OutputStream out = new FileOutputStream(copy)) {
				in.transferTo(out);
			}
			resource = new RemoteResourceFile("file:////" + copy.getPath(), false);
		}
		catch (Exception ex) {
			Log.reportException("Failed to make a resource of " + file.path, ex);
		}
		return resource;
	}

	/** True when the query settings are complete, after offering the preferences if they are not. */
	public static boolean checkQueryPrefsSetup() {
		return queryPrefsSetupOK() || checkPrefs();
	}

	/** Offers the DICOM network preferences; true when they were saved and the query settings are complete. */
	public static boolean checkPrefs() {
		return prefsSaved() && queryPrefsSetupOK();
	}

	/** Shows the DICOM network preferences; true when they were saved. */
	private static boolean prefsSaved() {
		DicomNetworkPreferencesDialog dialog = new DicomNetworkPreferencesDialog();
		dialog.setVisible(true);
		return dialog.wasSaved();
	}

	public static boolean queryPrefsSetupOK() {
		return OVPreferences.getDicomQueryLocalAETitle().length() > 0
				&& OVPreferences.getDicomQueryLocalPort() > 0
				&& OVPreferences.getDicomQueryRemoteAETitle().length() > 0
				&& OVPreferences.getDicomQueryRemoteIP().length() > 0
				&& OVPreferences.getDicomQueryRemotePort() > 0;
	}

	/** True when the outgoing settings are complete; otherwise says so and offers the preferences. */
	public static boolean checkOutgoingPrefsSetup() {
		if (outgoingPrefsSetupOK()) {
			return true;
		}
		OVDialogs.showMessageDialog(Environment.getCurrentFrame(), mResBundle.getString("setup_prefs"), JOptionPane.ERROR_MESSAGE);
		return prefsSaved() && outgoingPrefsSetupOK();
	}

	private static boolean outgoingPrefsSetupOK() {
		return OVPreferences.getDicomOutgoingRemoteIP().length() > 0
				&& OVPreferences.getDicomOutgoingRemotePort() > 0
				&& OVPreferences.getDicomOutgoingRemoteAETitle().length() > 0;
	}

	public static void resetResBundle() {
		mResBundle = OVResourceBundle.getBundle("com.dranora.dicomservices.ResBundle");
	}

	/**
	 * Hands the query panel's texts in the current language to the toolkit: each key
	 * "ncase.<property>" of this package's bundle becomes the toolkit property "<property>"
	 * (e.g. "ncase.label.Patient Name").
	 */
	public static void setupNCaseTranslations() {
		OVResourceBundle bundle = OVResourceBundle.getBundle("com.dranora.dicomservices.ResBundle");
		for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (key.startsWith("ncase.")) {
				NCaseUI.addProperty(key.substring("ncase.".length()), bundle.getString(key));
			}
		}
	}
}
