package com.dranora.dicomservices;

import static org.junit.Assert.*;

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
        DcmtkPeer.delete(mDir);
    }

    /** -DICOMRETRIEVE "PatientID=..." finds the patient's study on the archive, fetches it and imports it. */
    @Test
    public void retrievesAndImportsTheQueriedPatient() throws Exception {
        mDir = DicomJobSetup.start();
        File pacs = new File(mDir, "pacs");
        pacs.mkdirs();
        File inBasket = new File(mDir, "XRays");
        inBasket.mkdirs();
        OVPreferences.setXraysURL(inBasket.toURI().toURL());
        try (DcmtkPeer peer = DcmtkPeer.archive(pacs, "DRANORA", 1,
                DcmtkPeer.makeDicom(pacs, "A1", "P21", "Ash^Al", "1.2.826.0.1.3680043.2.875.1.21"),
                DcmtkPeer.makeDicom(pacs, "B1", "P22", "Birch^Bo", "1.2.826.0.1.3680043.2.875.1.22"))) {
            OVPreferences.setDicomQueryRemoteIP("127.0.0.1");
            OVPreferences.setDicomQueryRemotePort(peer.port);
            OVPreferences.setDicomQueryRemoteAETitle("PACS");
            OVPreferences.setDicomQueryLocalAETitle("DRANORA");
            OVPreferences.setDicomQueryLocalPort(DcmtkPeer.freePort());
            OVPreferences.setDicomQueryUseCMove(false);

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
}
