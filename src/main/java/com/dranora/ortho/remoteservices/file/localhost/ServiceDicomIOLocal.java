/*
 * Resolves the DICOM incoming, outgoing and query folders and hands each to the superclass as a
 * URL. A non-empty folder set through the feature manager is used as is for all three. Otherwise a
 * local "Dicom_Services" store is used, with Incoming, Outgoing and Query subfolders. Each make
 * method calls GetServicesFolder, which creates the base folder if it is absent.
 */
package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.file.RemoteServiceUtilFile;
import com.dranora.ortho.remoteservices.file.ServiceDicomIOFile;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ServiceDicomIOLocal extends ServiceDicomIOFile {

    protected File GetServicesFolder () {

        File servicesFolder = null;
        if (OVFeatureManager.getDicomServicesFolder () != null &&
                !OVFeatureManager.getDicomServicesFolder ().equals ("")) {
            servicesFolder = new File (OVFeatureManager.getDicomServicesFolder ());
        } else {
            servicesFolder = RemoteServiceUtilFile.getLocalStore (null, "Dicom_Services", true);
        }
        // mkdir creates only the last path element, so a configured folder whose parent is missing
        // stays absent.
        if (!servicesFolder.exists ()) {
            servicesFolder.mkdir ();
        }
        return servicesFolder;
    }

    protected void makeDicomInURL () {
        URL url = null;
        File inFolder = null;
        // With a configured folder, all three URLs name that same folder, e.g. "/data/dicom" for
        // in, out and query; without one, each names its own subfolder of the store.
        if (OVFeatureManager.getDicomServicesFolder () != null &&
                !OVFeatureManager.getDicomServicesFolder ().equals ("")) {
            inFolder = new File (GetServicesFolder ().getPath ());
        } else {
            // File drops the trailing slash of "Incoming/", so the URL ends in a slash only if the
            // subfolder already exists as a directory.
            inFolder = new File (GetServicesFolder ().getPath (), "Incoming/");
        }
        try {
            // On MalformedURLException url stays null, and null is passed to the setter.
            url = inFolder.toURL ();
        } catch (MalformedURLException e) {};
        super.setDicomInFolder (url);
    }


    protected void makeDicomOutURL () {
        URL url = null;
        File outFolder = null;
        if (OVFeatureManager.getDicomServicesFolder () != null &&
                !OVFeatureManager.getDicomServicesFolder ().equals ("")) {
            outFolder = new File (GetServicesFolder ().getPath ());
        } else {
            outFolder = new File (GetServicesFolder ().getPath (), "Outgoing/");
        }
        try {
            url = outFolder.toURL ();
        } catch (MalformedURLException e) {}
        super.setDicomOutFolder (url);
    }

    protected void makeDicomQueryURL () {
        URL url = null;
        File queryFolder = null;
        if (OVFeatureManager.getDicomServicesFolder () != null &&
                !OVFeatureManager.getDicomServicesFolder ().equals ("")) {
            queryFolder = new File (GetServicesFolder ().getPath ());
        } else {
            queryFolder = new File (GetServicesFolder ().getPath (), "Query/");
        }

        try {
            url = queryFolder.toURL ();
        } catch (MalformedURLException e) {}
        super.setDicomQueryFolder (url);
    }
}
