package com.dranora.dicomservices;

import static org.junit.Assert.*;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteServices;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Test;

public class DicomIncomingTest {
    private File mDir;

    @After
    public void cleanUp() throws Exception {
        DicomJobSetup.closeIncoming(mDir);
    }

    /** A file storescu sends to the incoming service is imported into the in-basket and leaves the incoming folder. */
    @Test
    public void importsFileReceivedFromStorescu() throws Exception {
        mDir = DicomJobSetup.start();
        File dcm = DcmtkPeer.makeDicom(mDir, "IMG1", "P9", "Poe^Ann", "1.2.826.0.1.3680043.2.875.1.4");
        File inBasket = DicomJobSetup.inBasket(mDir);
        int port = DcmtkPeer.freePort();
        OVPreferences.setDicomIncomingAccept(true);
        OVPreferences.setDicomIncomingLocalPort(port);
        OVPreferences.setDicomIncomingLocalAETitle("DRANORA");
        Environment.setupDicomNetworkIncoming();
        assertTrue(Environment.getDicomIncoming().isReady());
        assertTrue(DcmtkPeer.listens(port));   // the inbox opens its port on its own thread

        DcmtkPeer.run(mDir, "storescu", "-xy", "-aet", "MODALITY", "-aec", "DRANORA", "127.0.0.1", Integer.toString(port), dcm.getPath());

        File incoming = new File(RemoteServices.getDicomIncomingFolder().getFile());
        for (int i = 0; i < 100 && (incoming.list().length > 0 || DcmtkPeer.count(inBasket) == 0); i++) {
            Thread.sleep(100);
        }
        assertEquals(0, incoming.list().length);
        try (Stream<Path> files = Files.walk(inBasket.toPath())) {
            assertEquals(1, files.filter(f -> f.toString().toLowerCase().endsWith(".dcm")).count());
        }
    }
}
