package com.dranora.dicomservices;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;

public class DicomPingTest {
    private File mDir;

    @After
    public void cleanUp() throws Exception {
        DcmtkPeer.delete(mDir);
    }

    /** C-ECHO succeeds against storescp and fails on a port nothing listens on. */
    @Test
    public void echoesPeerAndFailsOnClosedPort() throws Exception {
        mDir = Files.createTempDirectory("dcmecho").toFile();
        try (DcmtkPeer peer = DcmtkPeer.start(mDir, "storescp", "-aet", "PACS", "PORT")) {
            assertTrue(DicomPing.ping("DRANORA", "127.0.0.1", peer.port, "PACS"));
        }
        assertFalse(DicomPing.ping("DRANORA", "127.0.0.1", DcmtkPeer.freePort(), "PACS"));
    }
}
