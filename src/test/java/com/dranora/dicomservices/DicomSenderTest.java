package com.dranora.dicomservices;

import static org.junit.Assert.*;

import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteServices;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

public class DicomSenderTest {
    private File mDir;
    private Process mSender;

    @After
    public void cleanUp() throws Exception {
        if (mSender != null) {
            mSender.destroy();
            if (!mSender.waitFor(5, TimeUnit.SECONDS)) {
                mSender.destroyForcibly();
            }
        }
        DcmtkPeer.delete(mDir);
    }

    /** "DranoRa -DICOMSENDER" sends the exams waiting in the outgoing folder to storescp and empties it. */
    @Test
    public void senderEmptiesOutgoingQueue() throws Exception {
        mDir = DicomJobSetup.start();
        int senderPort = DcmtkPeer.freePort();
        File config = DicomJobSetup.senderConfig(mDir, senderPort);

        File received = new File(mDir, "received");
        received.mkdirs();
        try (DcmtkPeer peer = DcmtkPeer.start(received, "storescp", "+xa", "-aet", "PACS", "PORT")) {
            DicomJobSetup.outgoingPrefs(peer.port);
            // exported to the preferences files the sender imports at its start
            OVPreferences.exportPrefs();
            File outgoing = new File(RemoteServices.getDicomOutgoingFolder().getFile());
            File exam = new File(outgoing, "Exam1");
            exam.mkdirs();
            DcmtkPeer.makeDicom(exam, "Report.OVAR", "P51", "Ash^Al", "1.2.826.0.1.3680043.2.875.1.51")
                    .setLastModified(System.currentTimeMillis() - 60000);

            // the sender uses the same all-users store as this JVM (which falls back to its working
            // folder when the store was first used without one)
            String allUsers = System.getProperty("allusers.dir", "");
            if (!outgoing.getPath().startsWith(allUsers)) {
                allUsers = "";
            }
            mSender = new ProcessBuilder("java", "--add-exports", "java.base/sun.net.smtp=ALL-UNNAMED",
                    "-Dallusers.dir=" + allUsers,
                    "-Djava.util.prefs.userRoot=" + new File(mDir, "prefs"), "-cp", System.getProperty("java.class.path"),
                    "com.dranora.ortho.DranoRa", "-DICOMSENDER", "-CONFIGFOLDER", config.getPath()).redirectErrorStream(true)
                    .redirectOutput(new File(mDir, "sender.log")).start();
            for (int i = 0; i < 300 && DcmtkPeer.count(outgoing) > 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(0, DcmtkPeer.count(outgoing));
            assertEquals(1, received.list((d, n) -> n.startsWith("SC.")).length);
            assertTrue(mSender.isAlive());
            new java.net.Socket("127.0.0.1", senderPort).close();
        }
    }
}
