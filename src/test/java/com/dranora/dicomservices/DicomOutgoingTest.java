package com.dranora.dicomservices;

import static org.junit.Assert.*;

import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import java.io.File;
import org.junit.After;
import org.junit.Test;

public class DicomOutgoingTest {
    private File mDir;

    @After
    public void cleanUp() throws Exception {
        DicomOutgoing.getDicomOutgoing().close();
        //KEEP DcmtkPeer.delete(mDir);
    }

    /** A queued file goes to storescp and leaves the outgoing queue. */
    @Test
    public void sendsQueuedFileToStorageSCP() throws Exception {
        mDir = DicomJobSetup.start();
        File exam = new File(mDir, "Exam1");
        exam.mkdirs();
        File dcm = DcmtkPeer.makeDicom(exam, "XRAY1.dcm", "P7", "Roe^Jane", "1.2.826.0.1.3680043.2.875.1.3");
        dcm.setLastModified(System.currentTimeMillis() - 60000);
        File received = new File(mDir, "received");
        received.mkdirs();
        try (DcmtkPeer peer = DcmtkPeer.start(received, "storescp", "+xa", "-aet", "PACS", "PORT")) {
            OVFeatureManager.setFeature("dicom_sender_port_int", Integer.toString(DcmtkPeer.freePort()));
            OVPreferences.setDicomOutgoingRemoteIP("127.0.0.1");
            OVPreferences.setDicomOutgoingRemotePort(peer.port);
            OVPreferences.setDicomOutgoingRemoteAETitle("PACS");
            OVPreferences.setDicomOutgoingLocalAETitle("DRANORA");
            DicomOutgoing outgoing = DicomOutgoing.getDicomOutgoing();
            assertTrue(outgoing.start());

            assertTrue(outgoing.sendFile(new RemoteResourceFile(dcm)));
            outgoing.clearQueue(true, 15);

            File outgoingFolder = new File(RemoteServices.getDicomOutgoingFolder().getFile());
            assertEquals(0, outgoing.checkStatuses().getStatus("Exam1") == null ? -1 : countFiles(outgoingFolder));
            assertEquals(1, received.list((d, n) -> n.startsWith("SC.")).length);
        }
    }

    private static int countFiles(File dir) {
        int n = 0;
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            n += children[i].isDirectory() ? countFiles(children[i]) : 1;
        }
        return n;
    }
}
