package com.dranora.dicomservices;

import static org.junit.Assert.assertNotNull;

import com.dranora.feature.ConfigWriter_Encrypted;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.stream.Stream;

/**
 * What the program has done before a DICOM job runs: the feature manager (with the DICOM network
 * features on, as a site configuration would turn them on), the services over the all-users folder
 * (-Dallusers.dir, or a temporary one removed when the JVM ends), and the environment of the sender
 * (type 8: no window), which loads the preferences. As in the program these are made once per JVM
 * (a second environment would wait for the first one's template loader); each test starts with
 * empty DICOM folders and gets a fresh folder of its own.
 */
public class DicomJobSetup {
    private static boolean sStarted;

    public static File start() throws Exception {
        if (!sStarted) {
            String allUsers = System.getProperty("allusers.dir");
            if (allUsers == null || !new File(allUsers).isDirectory()) {
                File made = Files.createTempDirectory("dcmallusers").toFile();
                Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                    try {
                        DcmtkPeer.delete(made);
                    } catch (Exception ex) {
                    }
                }));
                System.setProperty("allusers.dir", made.getPath());
            }
            new OVFeatureManager(false);
            OVFeatureManager.setFeature("dicom_network_import_yn", "y");
            OVFeatureManager.setFeature("dicom_network_export_yn", "y");
            OVFeatureManager.setFeature("dicom_network_query_retrieve_yn", "y");
            new RemoteServices(false, null);
            RemoteServices.initServices();
            new Environment(null, 8);
            sStarted = true;
        }
        for (File folder : new File[] {new File(RemoteServices.getDicomIncomingFolder().getFile()),
                new File(RemoteServices.getDicomOutgoingFolder().getFile()), new File(RemoteServices.getDicomQueryFolder().getFile())}) {
            DcmtkPeer.delete(folder);
            folder.mkdirs();
        }
        return Files.createTempDirectory("dcmjob").toFile();
    }

    /** Points the X-ray folder (the in-basket that imports go to) at a new folder in dir. */
    public static File inBasket(File dir) throws Exception {
        File inBasket = new File(dir, "XRays");
        inBasket.mkdirs();
        OVPreferences.setXraysURL(inBasket.toURI().toURL());
        return inBasket;
    }

    /** The outgoing preferences for the archive "PACS" on this port. */
    public static void outgoingPrefs(int port) {
        OVPreferences.setDicomOutgoingRemoteIP("127.0.0.1");
        OVPreferences.setDicomOutgoingRemotePort(port);
        OVPreferences.setDicomOutgoingRemoteAETitle("PACS");
        OVPreferences.setDicomOutgoingLocalAETitle("DRANORA");
    }

    /** A configuration folder in dir whose site configuration gives the separate sender this port. */
    public static File senderConfig(File dir, int senderPort) throws Exception {
        File config = new File(dir, "config");
        config.mkdirs();
        Properties site = new Properties();
        site.setProperty("dicom_sender_port_int", Integer.toString(senderPort));
        new ConfigWriter_Encrypted(new RemoteResourceFile(new File(config, "Site.OVC"))).writeConfigParams(site);
        return config;
    }

    /** Closes the incoming service a test started and removes the test's folder. */
    public static void closeIncoming(File dir) throws Exception {
        if (Environment.getDicomIncoming() != null) {
            Environment.getDicomIncoming().close();
        }
        DcmtkPeer.delete(dir);
    }

    /** The query preferences for the archive "PACS" on this port. */
    public static void queryPrefs(int port, boolean useCMove) throws Exception {
        OVPreferences.setDicomQueryRemoteIP("127.0.0.1");
        OVPreferences.setDicomQueryRemotePort(port);
        OVPreferences.setDicomQueryRemoteAETitle("PACS");
        OVPreferences.setDicomQueryLocalAETitle("DRANORA");
        OVPreferences.setDicomQueryLocalPort(DcmtkPeer.freePort());
        OVPreferences.setDicomQueryUseCMove(useCMove);
    }

    /** Waits for a DICOM file to be imported into the in-basket and returns it. */
    public static Path waitForImport(File inBasket) throws Exception {
        Path imported = null;
        for (int i = 0; i < 100 && imported == null; i++) {
            Thread.sleep(100);
            try (Stream<Path> files = Files.walk(inBasket.toPath())) {
                imported = files.filter(f -> f.toString().toLowerCase().endsWith(".dcm")).findFirst().orElse(null);
            }
        }
        assertNotNull("nothing imported", imported);
        return imported;
    }
}
