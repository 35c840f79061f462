package com.dranora.dicomservices;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteServices;
import java.io.File;
import java.nio.file.Files;

/**
 * What the program has done before a DICOM job runs: the feature manager (with the DICOM network
 * features on, as a site configuration would turn them on), the services,
 * and the environment of the sender (type 8: no window), which loads the preferences. The
 * environment is made once per JVM, as in the program (a second one would wait for the template
 * loader of the first); each test gets a fresh all-users folder for its DICOM folders.
 */
public class DicomJobSetup {
    private static boolean sStarted;

    public static File start() throws Exception {
        File dir = Files.createTempDirectory("dcmjob").toFile();
        System.setProperty("allusers.dir", dir.getPath());
        if (!sStarted) {
            new OVFeatureManager(false);
            OVFeatureManager.setFeature("dicom_network_import_yn", "y");
            OVFeatureManager.setFeature("dicom_network_export_yn", "y");
            OVFeatureManager.setFeature("dicom_network_query_retrieve_yn", "y");
            new RemoteServices(false, null);
            RemoteServices.initServices();
            new Environment(null, 8);
            sStarted = true;
        }
        return dir;
    }
}
