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

public class DicomAutoRetrieveTest {
    private File mDir;

    @After
    public void cleanUp() throws Exception {
        DicomJobSetup.closeIncoming(mDir);
    }

    /** -DICOMRETRIEVE "PatientID=..." finds the patient's study on the archive, fetches it and imports it. */
    @Test
    public void retrievesAndImportsTheQueriedPatient() throws Exception {
        mDir = DicomJobSetup.start();
        File pacs = new File(mDir, "pacs");
        pacs.mkdirs();
        File inBasket = DicomJobSetup.inBasket(mDir);
        try (DcmtkPeer peer = DcmtkPeer.archive(pacs, "DRANORA", 1,
                DcmtkPeer.makeDicom(pacs, "A1", "P21", "Ash^Al", "1.2.826.0.1.3680043.2.875.1.21"),
                DcmtkPeer.makeDicom(pacs, "B1", "P22", "Birch^Bo", "1.2.826.0.1.3680043.2.875.1.22"))) {
            DicomJobSetup.queryPrefs(peer.port, false);

            assertTrue(DicomAutoRetrieve.getImages("PatientID=P21"));
        }
        Path imported;
        try (Stream<Path> files = Files.walk(inBasket.toPath())) {
            imported = files.filter(f -> f.toString().toLowerCase().endsWith(".dcm")).reduce((x, y) -> null).get();
        }
        assertEquals(DicomAutoRetrieve.getFirstImportedFolder().getFile(), imported.getParent().toString() + File.separator);
        assertTrue(DcmtkPeer.run(mDir, "dcmdump", "+P", "PatientID", imported.toString()).contains("[P21]"));
        assertEquals(0, DcmtkPeer.count(new File(RemoteServices.getDicomQueryFolder().getFile())));
    }

    /** With C-MOVE the archive sends the study to the incoming service, which imports it. */
    @Test
    public void retrieveByMoveArrivesThroughIncomingService() throws Exception {
        mDir = DicomJobSetup.start();
        File pacs = new File(mDir, "pacs");
        pacs.mkdirs();
        File inBasket = DicomJobSetup.inBasket(mDir);
        int incomingPort = DcmtkPeer.freePort();
        OVPreferences.setDicomIncomingAccept(false);
        OVPreferences.setDicomIncomingLocalPort(incomingPort);
        OVPreferences.setDicomIncomingLocalAETitle("DRANORA");
        OVPreferences.setDicomQueryUseCMove(true);
        Environment.setupDicomNetworkIncoming();
        assertTrue(DcmtkPeer.listens(incomingPort));
        try (DcmtkPeer peer = DcmtkPeer.archive(pacs, "DRANORA", incomingPort,
                DcmtkPeer.makeDicom(pacs, "A1", "P61", "Ash^Al", "1.2.826.0.1.3680043.2.875.1.61"))) {
            DicomJobSetup.queryPrefs(peer.port, true);

            // nothing is fetched on the query's own association
            assertFalse(DicomAutoRetrieve.getImages("PatientID=P61"));
            Path imported = DicomJobSetup.waitForImport(inBasket);
            assertTrue(DcmtkPeer.run(mDir, "dcmdump", "+P", "PatientID", imported.toString()).contains("[P61]"));
        } finally {
            OVPreferences.setDicomQueryUseCMove(false);
        }
    }
}
