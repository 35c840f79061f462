package com.dranora.examstorage.dicom.ov;

import static org.junit.Assert.*;

import com.dranora.dicomservices.DcmtkPeer;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.series.OpenXRayView;
import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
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
        File big = converted(little, "+tb");
        read(big);
        DranoRaDicomImageSource source = read(little);
        assertTrue(source.isHeaderOK());
        assertEquals("PA", source.getValue(0x0010, 0x0020).trim());
    }

    /** An implicit VR file is read past the file meta information it shares with explicit VR files. */
    @Test
    public void readsImplicitVRFile() throws Exception {
        File little = DcmtkPeer.uncompress(DcmtkPeer.makeDicom(mDir, "A", "PA", "Doe^A", "1.2.3.1"));
        File implicit = converted(little, "+ti");
        DranoRaDicomImageSource source = read(implicit);
        assertTrue(source.isHeaderOK());
        assertEquals("PA", source.getValue(0x0010, 0x0020).trim());
    }

    /** A big-endian file opened on another thread leaves this thread's little-endian read alone. */
    @Test
    public void readsLittleEndianWhileAnotherThreadReadsBigEndian() throws Exception {
        File little = DcmtkPeer.uncompress(DcmtkPeer.makeDicom(mDir, "A", "PA", "Doe^A", "1.2.3.1"));
        File big = converted(little, "+tb");
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(little)));
        DranoRaDicomFileHeader fileHeader = new DranoRaDicomFileHeader();
        fileHeader.setDicomFileHeader(in);
        DranoRaDicomDecodeParam param = new DranoRaDicomDecodeParam(in, fileHeader.getTransferSyntax());
        Thread other = new Thread(() -> { try { read(big); } catch (Exception e) { throw new RuntimeException(e); } });
        other.start();
        other.join();
        assertEquals("PA", param.getDicomHeader().getValue(0x0010, 0x0020).trim());
    }

    /** A sequence of undefined length is passed over in a big-endian file, as in a little-endian one. */
    @Test
    public void readsBigEndianFileWithUndefinedLengthSequence() throws Exception {
        Files.writeString(new File(mDir, "sq.txt").toPath(), "(0008,0016) UI =SecondaryCaptureImageStorage\n(0008,0018) UI [1.2.3.4]\n"
                + "(0008,1140) SQ (Sequence with undefined length)\n(fffe,e000) na (Item with undefined length)\n"
                + "(0008,1155) UI [1.2.3.5]\n(fffe,e00d) na\n(fffe,e0dd) na\n(0010,0020) LO [PA]\n(7fe0,0010) OW 0000\n");
        DcmtkPeer.run(mDir, "dump2dcm", "+tb", "-e", "sq.txt", "sq.dcm");
        DranoRaDicomImageSource source = read(new File(mDir, "sq.dcm"));
        assertTrue(source.isHeaderOK());
        assertEquals("PA", source.getValue(0x0010, 0x0020).trim());
    }

    /** Only a fast decode caps the image's size; a full one keeps all 1600 columns of a 16-bit file. */
    @Test
    public void capsOnlyAFastDecode() throws Exception {
        Files.write(new File(mDir, "pixels.raw").toPath(), new byte[1600 * 16 * 2]);
        Files.writeString(new File(mDir, "wide.txt").toPath(), "(0008,0016) UI =SecondaryCaptureImageStorage\n"
                + "(0008,0018) UI [1.2.3.4]\n(0028,0002) US 1\n(0028,0004) CS [MONOCHROME2]\n(0028,0010) US 16\n"
                + "(0028,0011) US 1600\n(0028,0100) US 16\n(0028,0101) US 12\n(0028,0102) US 11\n(0028,0103) US 0\n"
                + "(7fe0,0010) OW =pixels.raw\n");
        DcmtkPeer.run(mDir, "dump2dcm", "wide.txt", "wide.dcm");
        assertEquals(new Dimension(1600, 16), decode(new File(mDir, "wide.dcm"), false));
        assertEquals(new Dimension(DranoRaDicomImage.PIX_SIZE_CAP, 15), decode(new File(mDir, "wide.dcm"), true));
    }

    private Dimension decode(File dcm, boolean fast) throws Exception {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(dcm)));
        DranoRaDicomFileHeader fileHeader = new DranoRaDicomFileHeader();
        fileHeader.setDicomFileHeader(in);
        Dimension size = new Dimension();
        new DranoRaDicomImage(new DranoRaDicomDecodeParam(in, fileHeader.getTransferSyntax()), fast).getPixelDataByte(size);
        return size;
    }

    /** The file rewritten by dcmconv in the transfer syntax its option names, such as +tb for big-endian. */
    private File converted(File dcm, String syntax) throws Exception {
        File out = new File(mDir, dcm.getName() + syntax);
        DcmtkPeer.run(mDir, "dcmconv", syntax, dcm.getPath(), out.getPath());
        return out;
    }

    private DranoRaDicomImageSource read(File dcm) throws Exception {
        return (DranoRaDicomImageSource) DranoRaImageLibrary.makeLibrary("DRANORA").makeImageSource(new RemoteResourceFile(dcm), true);
    }
}
