package com.dranora.examstorage.dicom.ov;

import static org.junit.Assert.*;

import com.dranora.dicomservices.DcmtkPeer;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.series.OpenXRayView;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DranoRaImageLibraryTest {
    private File mDir;

    @Before
    public void setUp() throws Exception {
        OpenXRayView.startEnvironment();
        mDir = Files.createTempDirectory("ovdicom").toFile();
    }

    @After
    public void cleanUp() throws Exception {
        DcmtkPeer.delete(mDir);
    }

    /** A source still answers with its own file's header after a second file is read. */
    @Test
    public void eachSourceKeepsItsOwnHeader() throws Exception {
        DranoRaDicomImageSource first = read(DcmtkPeer.uncompress(DcmtkPeer.makeDicom(mDir, "A", "PA", "Doe^A", "1.2.3.1")));
        DranoRaDicomImageSource second = read(DcmtkPeer.uncompress(DcmtkPeer.makeDicom(mDir, "B", "PB", "Roe^B", "1.2.3.2")));
        assertTrue(first.isHeaderOK());
        assertEquals("PA", first.getValue(0x0010, 0x0020).trim());
        assertEquals("PB", second.getValue(0x0010, 0x0020).trim());
        assertNotSame(first.getDicomParams(), second.getDicomParams());
    }

    /** A big-endian file leaves no byte order behind for the little-endian file opened after it. */
    @Test
    public void readsLittleEndianAfterBigEndian() throws Exception {
        File little = DcmtkPeer.uncompress(DcmtkPeer.makeDicom(mDir, "A", "PA", "Doe^A", "1.2.3.1"));
        File big = new File(mDir, "big");
        DcmtkPeer.run(mDir, "dcmconv", "+tb", little.getPath(), big.getPath());
        read(big);
        DranoRaDicomImageSource source = read(little);
        assertTrue(source.isHeaderOK());
        assertEquals("PA", source.getValue(0x0010, 0x0020).trim());
    }

    private DranoRaDicomImageSource read(File dcm) throws Exception {
        return (DranoRaDicomImageSource) DranoRaImageLibrary.makeLibrary("DRANORA").makeImageSource(new RemoteResourceFile(dcm), true);
    }
}
