package com.dranora.dicomservices;

import static org.junit.Assert.*;

import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.series.ExaminationStorage;
import java.io.File;
import org.junit.After;
import org.junit.Test;

public class DicomOutgoingTest {
    private File mDir;

    @After
    public void cleanUp() throws Exception {
        DicomOutgoing.getDicomOutgoing().close();
        DcmtkPeer.delete(mDir);
    }

    /** A DICOM report queued for sending goes to storescp and leaves the outgoing queue. */
    @Test
    public void sendsQueuedFileToStorageSCP() throws Exception {
        mDir = DicomJobSetup.start();
        File exam = new File(mDir, "Exam1");
        exam.mkdirs();
        File dcm = DcmtkPeer.makeDicom(exam, "Report.OVAR", "P7", "Roe^Jane", "1.2.826.0.1.3680043.2.875.1.3");
        dcm.setLastModified(System.currentTimeMillis() - 60000);
        File received = new File(mDir, "received");
        received.mkdirs();
        try (DcmtkPeer peer = DcmtkPeer.start(received, "storescp", "+xa", "-aet", "PACS", "PORT")) {
            OVFeatureManager.setFeature("dicom_sender_port_int", Integer.toString(DcmtkPeer.freePort()));
            DicomJobSetup.outgoingPrefs(peer.port);
            DicomOutgoing outgoing = DicomOutgoing.getDicomOutgoing();
            assertTrue(outgoing.start());

            assertTrue(outgoing.sendFile(new RemoteResourceFile(dcm)));
            File outgoingFolder = new File(RemoteServices.getDicomOutgoingFolder().getFile());
            for (int i = 0; i < 150 && DcmtkPeer.count(outgoingFolder) > 0; i++) {
                Thread.sleep(100);
            }

            assertEquals(0, DcmtkPeer.count(outgoingFolder));
            assertEquals(ExaminationStorage.SendStatus.SEND_STATUS_UNKNOWN, outgoing.checkStatuses().getStatus("Exam1"));
            assertEquals(1, received.list((d, n) -> n.startsWith("SC.")).length);
        }
    }

    /** The queue status names each exam's job: retry allowed while the peer is down, no retry when it refuses the file. */
    @Test
    public void reportsFailedSendsPerExam() throws Exception {
        mDir = DicomJobSetup.start();
        File exam = new File(mDir, "Exam2");
        exam.mkdirs();
        File dcm = DcmtkPeer.makeDicom(exam, "Report.OVAR", "P8", "Roe^Jim", "1.2.826.0.1.3680043.2.875.1.5");
        dcm.setLastModified(System.currentTimeMillis() - 60000);
        OVFeatureManager.setFeature("dicom_sender_port_int", Integer.toString(DcmtkPeer.freePort()));
        DicomJobSetup.outgoingPrefs(DcmtkPeer.freePort());
        DicomOutgoing outgoing = DicomOutgoing.getDicomOutgoing();
        assertTrue(outgoing.start());
        assertTrue(outgoing.sendFile(new RemoteResourceFile(dcm)));
        assertEquals(ExaminationStorage.SendStatus.SEND_STATUS_RETRY, waitForStatus(outgoing, "Exam2"));

        File received = new File(mDir, "received");
        received.mkdirs();
        // without +xa storescp refuses the JPEG transfer syntax of the file
        try (DcmtkPeer peer = DcmtkPeer.start(received, "storescp", "-aet", "PACS", "PORT")) {
            OVPreferences.setDicomOutgoingRemotePort(peer.port);
            assertTrue(outgoing.start());
            assertEquals(ExaminationStorage.SendStatus.SEND_STATUS_FAILED, waitForStatus(outgoing, "Exam2"));
        }
    }

    private static ExaminationStorage.SendStatus waitForStatus(DicomOutgoing outgoing, String exam) throws InterruptedException {
        ExaminationStorage.SendStatus status = ExaminationStorage.SendStatus.SEND_STATUS_PENDING;
        for (int i = 0; i < 100; i++) {
            status = outgoing.checkStatuses().getStatus(exam);
            if (status != ExaminationStorage.SendStatus.SEND_STATUS_PENDING && status != ExaminationStorage.SendStatus.SEND_STATUS_SENDING) {
                break;
            }
            Thread.sleep(100);
        }
        return status;
    }
}
