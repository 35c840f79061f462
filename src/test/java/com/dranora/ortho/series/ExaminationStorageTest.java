package com.dranora.ortho.series;

import static org.junit.Assert.*;

import com.dranora.feature.FeatureManager;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExaminationStorageTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private File mExam;

    @Before
    public void makeExamFolder() throws Exception {
        new OVFeatureManager(false);
        mExam = tmp.newFolder("Smith_Knee");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_BYTE_GRAY), "jpg", new File(mExam, "ap.jpg"));
        ImageIO.write(new BufferedImage(20, 50, BufferedImage.TYPE_BYTE_GRAY), "jpg", new File(mExam, "lat.jpg"));
        PrintStream ser = new PrintStream(new File(mExam, "Smith_Knee.OVE"));
        ser.println("VERN\t1.0");
        ser.println("EXID\tEX42");
        ser.println("PNAM\tSmith^John");
        ser.println("PAT#\tP7");
        ser.println("IMG#\t1");
        ser.println("IMAG\t1");
        ser.println("FILE\tap.jpg");
        ser.println("SIDE\tL");
        ser.close();
    }

    /** Open an exam folder of JPEG images: images, patient, exam name and id, side, pixels. */
    @Test
    public void opensJpegExamFolder() throws Exception {
        ExaminationStorage storage = new ExaminationStorage(new RemoteResourceFile(mExam));
        assertTrue(storage.hasReadOK() && storage.isValid());
        assertFalse(storage.isArchive() || storage.isSave() || storage.isLocked() || storage.isDicom());
        assertEquals(2, storage.getImageCount());
        assertEquals("Smith^John", storage.getName());
        assertEquals("P7", storage.getID());
        assertEquals("EX42", storage.getExamID());
        assertEquals("Smith_Knee", storage.getExamName());
        assertEquals(3, storage.getDefaultSide());
        MedicalImage ap = storage.getImageDetails(0);
        assertEquals("ap.jpg", ap.getFileName());
        assertEquals(40, ap.getDisplayableImage().getWidth());
    }

    /** In-basket: a scan lists its exams; Duplicate, Unlock and Delete act on their folders. */
    @Test
    public void inBasketScanDuplicateUnlockDelete() throws Exception {
        File locked = tmp.newFolder("Jones_Hip");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY), "bmp", new File(locked, "pelvis.bmp"));
        new File(locked, "LOCK.OVL").createNewFile();
        RemoteResource inBasket = new RemoteResourceFile(tmp.getRoot());
        SeriesList list = new SeriesList();
        list.scan(inBasket.expandResource(true, false));
        assertEquals(2, list.getContents().size());
        ExaminationStorage jones = find(list, "Jones_Hip");
        assertTrue(jones.isLocked());
        assertTrue(jones.toString().startsWith("# "));

        find(list, "Smith_Knee").duplicateSeries();
        assertTrue(new File(tmp.getRoot(), "Smith_Knee1/ap.jpg").isFile());
        jones.unlockArchive();
        assertFalse(jones.isLocked());
        assertFalse(new File(locked, "LOCK.OVL").exists());

        list.scan(inBasket.expandResource(true, false));
        assertEquals(3, list.getContents().size());
        ExaminationStorage copy = find(list, "Smith_Knee1");
        assertEquals(2, copy.getImageCount());
        copy.deleteSeries();
        copy.deleteSeriesFolder();
        assertFalse(new File(tmp.getRoot(), "Smith_Knee1").exists());
    }

    private static ExaminationStorage find(SeriesList list, String name) {
        for (Object item : list.getContents()) {
            if (((ExaminationStorage) item).getExamName().equals(name)) return (ExaminationStorage) item;
        }
        throw new AssertionError(name + " not listed");
    }

    /** Save (OVS) a session, then open the exam again: the session is restored as it was. */
    @Test
    public void saveThenRestore() throws Exception {
        FeatureManager.setFeature("build_major_int", "7");   // the release configuration's build numbers
        FeatureManager.setFeature("build_minor_int", "0");
        FeatureManager.setFeature("build_stage_int", "1");
        Series series = new Series();
        series.setStorage(new ExaminationStorage(new RemoteResourceFile(mExam)));
        series.save();
        assertTrue(new File(mExam, "Saved.OVS").isFile());

        ExaminationStorage reopened = new ExaminationStorage(new RemoteResourceFile(mExam));
        assertTrue(reopened.isSave() && !reopened.isArchive());
        reopened.restoreArchive();
        Series restored = reopened.getExamination();
        assertNotNull(restored);
        assertFalse(restored.getReadOnly());
        assertEquals("Smith^John", restored.getPatient().getClearName());
        assertEquals("EX42", reopened.getExamID());
    }
}
