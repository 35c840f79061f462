package com.dranora.ortho.series;

import static org.junit.Assert.*;

import com.dranora.dicomservices.DcmtkPeer;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.feature.FeatureManager;
import com.dranora.license.DialogAnswerer;
import com.dranora.ortho.ProgramStart;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.env.Arguments;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.gui.NotepadEditor;
import com.dranora.ortho.gui.OutBasketSeriesListPanel;
import com.dranora.ortho.gui.blueman.UserSelection;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.report.ReportContentPane;
import com.dranora.ortho.report.ReportDetails;
import com.dranora.util.Crypt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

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

    /** Open an exam folder holding a DICOM image: patient, study and exam id come from its header. */
    @Test
    public void opensDicomExamFolder() throws Exception {
        File exam = tmp.newFolder("Doe");
        DcmtkPeer.makeDicom(exam, "knee.dcm", "D9", "Doe^Jane", "1.2.826.0.1.3680043.2.9.1");
        ExaminationStorage storage = new ExaminationStorage(new RemoteResourceFile(exam));
        assertTrue(storage.isValid() && storage.isDicom());
        assertTrue(storage.getDicomStudy().isValid());
        assertEquals(1, storage.getImageCount());
        assertEquals("D9", storage.getID());
        assertEquals("1.2.826.0.1.3680043.2.9.1", storage.getExamID());
        assertTrue(storage.getName().startsWith("Doe"));
        assertEquals(64, storage.getImageDetails(0).getDisplayableImage().getWidth());
    }

    /** Image files passed on the command line become a new exam folder in the in-basket. */
    @Test
    public void commandLineFilesBecomeAnExamInTheInBasket() throws Exception {
        File inBasket = tmp.newFolder("XRays");
        FeatureManager.setFeature("fixed_xray_folder_str", inBasket.getPath());   // the site's configured in-basket
        new RemoteServices(false, System.getProperty("user.dir") + File.separator);
        RemoteServices.initServices();
        File pelvis = tmp.newFile("pelvis.bmp");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY), "bmp", pelvis);
        ExaminationStorage storage = ExaminationStorage.createStorage(
                Arrays.asList(pelvis, new File(mExam, "ap.jpg")).iterator());
        assertEquals(new File(inBasket, "pelvis"), new File(storage.getSeriesPath().getFile()).getAbsoluteFile());
        assertEquals(2, storage.getImageCount());
        assertTrue(pelvis.isFile());
    }

    /** A study with statuses _00 to _100 in the worklist folder: the next status goes to _101 and _100 is kept. */
    @Test
    public void worklistStatusAfterOneHundredKeepsTheLastEntry() throws Exception {
        File worklist = tmp.newFolder("Worklist");
        for (int n = 0; n <= 100; n++) {
            Files.write(new File(worklist, String.format("1.2.3_%02d.OVW", n)).toPath(), ("Status=\"Saved\"\n").getBytes());
        }
        Arguments.checkArgs(new String[] {"-WORKLISTSTATUSFOLDER", worklist.getPath()}, new Vector());
        try {
            new RemoteServices(false, System.getProperty("user.dir") + File.separator);
            RemoteServices.initServices();
            assertTrue(new WorklistManager().createNewWorklistStatusEntry("1.2.3", "Committed"));
            assertEquals("Status=\"Saved\"\n", new String(Files.readAllBytes(new File(worklist, "1.2.3_100.OVW").toPath())));
            assertEquals("Status=\"Committed\"\n", new String(Files.readAllBytes(new File(worklist, "1.2.3_101.OVW").toPath())));
        } finally {
            Arguments.checkArgs(new String[0], new Vector());
        }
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
        assertEquals("Jones_Hip", jones.getExamID());   // an image exam without an exam file
        assertNull(new ExaminationStorage(inBasket).getExamID());   // the in-basket itself holds no images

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

    /**
     * Out-basket: Delete all (on leaving it, answered Yes) removes the saved exams it lists, not
     * the in-basket's new exams.
     */
    @Test
    public void outBasketDeleteAllKeepsNewExams() throws Exception {
        File saved = tmp.newFolder("Jones_Hip");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY), "bmp", new File(saved, "pelvis.bmp"));
        new File(saved, "Jones_Hip.OVS").createNewFile();
        FeatureManager.setFeature("fixed_xray_folder_str", tmp.getRoot().getPath());
        new RemoteServices(false, System.getProperty("user.dir") + File.separator);
        RemoteServices.initServices();
        Method seriesList = Environment.class.getDeclaredMethod("initialiseSeriesList");
        seriesList.setAccessible(true);
        seriesList.invoke(null);
        OutBasketSeriesListPanel outBasket = new OutBasketSeriesListPanel();
        outBasket.refresh();
        outBasket.deleteAllInList();
        assertFalse(saved.exists());
        assertTrue(new File(mExam, "ap.jpg").isFile());
    }

    /**
     * DICOM import set to move the files: a study folder whose subfolder was not imported (the
     * search goes one folder deep) is kept, so that subfolder's images are not deleted with it.
     */
    @Test(timeout = 60000)
    public void dicomImportKeepsAFolderNotWhollyImported() throws Exception {
        startSession();
        boolean move = OVPreferences.getDicomDeleteAfterImport();
        try {
            File inBasket = tmp.newFolder("XRays");
            FeatureManager.setFeature("fixed_xray_folder_str", inBasket.getPath());
            new RemoteServices(false, System.getProperty("user.dir") + File.separator);
            RemoteServices.initServices();
            OVPreferences.setDicomDeleteAfterImport(true);
            File cd = tmp.newFolder("CD");
            File study = new File(cd, "STUDY1");
            File series = new File(study, "SERIES2");
            series.mkdirs();
            DcmtkPeer.makeDicom(study, "IMG1", "D9", "Doe^Jane", "1.2.826.0.1.3680043.2.9.2");
            File notImported = DcmtkPeer.makeDicom(series, "IMG2", "D9", "Doe^Jane", "1.2.826.0.1.3680043.2.9.2");
            new DicomImport().importDicom(new RemoteResourceFile(cd));
            assertEquals(1, DcmtkPeer.count(inBasket));
            assertTrue(notImported.isFile());
        } finally {
            OVPreferences.setDicomDeleteAfterImport(move);
            OpenXRayView.closeFrame();
        }
    }

    private static ExaminationStorage find(SeriesList list, String name) {
        for (Object item : list.getContents()) {
            if (((ExaminationStorage) item).getExamName().equals(name)) return (ExaminationStorage) item;
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Save (OVS) a session and open the exam again: the session comes back editable; commit it
     * (OVA, endSeries as the Commit action runs it after its lease gate) and open it again: it
     * comes back read-only.
     */
    @Test(timeout = 60000)
    public void saveCommitAndRestore() throws Exception {
        startSession();
        try {
            saveSession();
            ExaminationStorage saved = new ExaminationStorage(new RemoteResourceFile(mExam));
            assertTrue(saved.isSave() && !saved.isArchive());
            saved.restoreArchive();
            Series restored = saved.getExamination();
            assertSame(restored, Series.getCurrentSeries());
            assertFalse(restored.getReadOnly());
            assertEquals("Smith^John", restored.getPatient().getClearName());
            assertEquals("EX42", saved.getExamID());

            restored.endSeries(Series.COMMIT);
            assertTrue(new File(mExam, "Smith_Knee.OVA").isFile());
            assertFalse(new File(mExam, "Smith_Knee.OVS").exists());
            ExaminationStorage committed = new ExaminationStorage(new RemoteResourceFile(mExam));
            assertTrue(committed.isArchive() && !committed.isSave());
            committed.restoreArchive();
            assertTrue(committed.getExamination().getReadOnly());
            assertEquals("P7", committed.getExamination().getPatient().getID());
        } finally {
            OpenXRayView.closeFrame();
        }
    }

    /** Discard a restored saved session, first keeping its saved output, then deleting it. */
    @Test(timeout = 60000)
    public void discardKeepsOrDeletesSavedOutput() throws Exception {
        startSession();
        try {
            saveSession();
            File save = new File(mExam, "Smith_Knee.OVS");
            for (int button = 0; button < 2; button++) {   // keep, then delete
                new ExaminationStorage(new RemoteResourceFile(mExam)).restoreArchive();
                Thread answerer = answer(button);
                assertTrue(Environment.getActions().getCancelSeriesAction().perform());
                answerer.interrupt();
                assertEquals(button == 0, save.isFile());
                assertTrue(new File(mExam, "ap.jpg").isFile());
            }
        } finally {
            OpenXRayView.closeFrame();
        }
    }

    /** Exams left unsaved after a crash: kept and marked saved on Yes, deleted on No. */
    @Test(timeout = 60000)
    public void checkUnsavedKeepsOrDeletes() throws Exception {
        startSession();
        FeatureManager.setFeature("mark_exam_unsaved_yn", "y");   // configuration of a site that marks unsaved exams
        FeatureManager.setFeature("fixed_xray_folder_str", tmp.getRoot().getPath());
        Environment.getAPI().init();   // the action set as the program builds it under that configuration
        try {
            File unsaved = new File(mExam, "UNSAVED.OVL");
            unsaved.createNewFile();
            new File(mExam, "Smith_Knee.OVS").createNewFile();
            for (int button = 0; button < 2; button++) {   // yes, then no
                if (button == 1) unsaved.createNewFile();
                Thread answerer = answer(button);
                Environment.getActions().getCheckUnsavedAction().perform();
                answerer.interrupt();
                assertFalse(unsaved.exists());
                assertEquals(button == 0, mExam.exists());
                assertEquals(button == 0, new File(mExam, "Smith_Knee.OVS").exists());
            }
        } finally {
            OpenXRayView.closeFrame();
        }
    }

    /**
     * Notes taken on the Elective form (a choice, the box ticked, text) are in the report, and
     * again in the notepad when the saved session is opened and editing starts.
     */
    @Test(timeout = 60000)
    public void notesComeBackWithTheSessionAndReachTheReport() throws Exception {
        startSession();
        try {
            saveSession(notepad -> {
                notepad.becomingVisible();   // loads home/Custom/Notes/Default/Elective.xml
                DialogAnswerer.find(notepad, JComboBox.class).setSelectedItem("Lateral");
                DialogAnswerer.find(notepad, JCheckBox.class).doClick();
                JTextArea text = DialogAnswerer.find(notepad, JTextArea.class);
                text.setText("Cup at 40 degrees");
                text.getKeyListeners()[0].keyReleased(new KeyEvent(text, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_S, 's'));
            });
            ExaminationStorage saved = new ExaminationStorage(new RemoteResourceFile(mExam));
            saved.restoreArchive();
            ProgramStart.templatesLoaded();
            Series.getCurrentSeries().edit();   // as the Open action does once restored
            ReportContentPane report = new ReportContentPane();
            assertTrue(ReportDetails.buildReport(report, true, false));
            String notes = report.getDocument().getText(0, report.getDocument().getLength());
            assertTrue(notes, notes.contains("Lateral") && notes.contains("Templating checked, Yes") && notes.contains("Cup at 40 degrees"));
        } finally {
            OpenXRayView.closeFrame();
        }
    }

    /** A patient file written under the patient's own key opens once the patient record holds that key. */
    @Test(timeout = 60000)
    public void patientFileOpensWithThePatientsOwnKey() throws Exception {
        startSession();
        try {
            MainFrame.getFrame().setVisible(true);
            PatientDetails pat = new PatientDetails();
            pat.setID("P7");
            pat.setClearName("Smith^John");
            pat.setEncryptionKey1("knee42".getBytes());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Thread answerer = answer(1);   // No: keep the patient's own key
            pat.writePatientFile(new PrintStream(bytes));
            answerer.interrupt();

            PatientDetails back = new PatientDetails();
            back.readPatientFile(new BufferedReader(new StringReader(bytes.toString())));
            assertTrue(back.failedDecryption());   // the default keys do not open it
            back.setEncryptionKey1("knee42".getBytes());
            assertTrue(back.tryDecrypt(null, null));
            assertEquals("Smith^John", back.getClearName());
        } finally {
            OpenXRayView.closeFrame();
        }
    }

    /** A notes file beside a patient file, both under the default keys, gives the patient's notes. */
    @Test(timeout = 60000)
    public void notesFileOpensBesideThePatientFile() throws Exception {
        OpenXRayView.startEnvironment();
        PatientDetails pat = new PatientDetails();
        pat.setID("P7");
        pat.setClearName("Smith^John");
        pat.setClearNotes("Old notes");
        ByteArrayOutputStream patientFile = new ByteArrayOutputStream();
        pat.writePatientFile(new PrintStream(patientFile));
        // a notes file as writeNotesFile writes it with the default keys: header, check, notes
        Crypt crypter = new Crypt(OVPreferences.getUserEncryptionKey(), OVPreferences.getOVDefaultEncryptionKey());
        String notesFile = "VERSION 3:" + crypter.encryptString(PatientDetails.ENCRYPT_CHECK)
            + crypter.encryptString("Cup at 40 degrees") + "\r\n";

        PatientDetails back = new PatientDetails();
        back.readPatientFile(new BufferedReader(new StringReader(patientFile.toString())));
        back.readNotesFile(new BufferedReader(new StringReader(notesFile)));
        assertFalse(back.failedNotesDecryption());
        assertFalse(back.failedDecryption());   // reading the notes leaves the details' result
        assertEquals("Cup at 40 degrees", back.getClearNotes());
    }

    /** A notes file under the user's own key from the settings opens with that key. */
    @Test(timeout = 60000)
    public void notesFileOpensWithTheUsersKey() throws Exception {
        OpenXRayView.startEnvironment();
        byte[] saved = OVPreferences.getUserEncryptionKey();
        OVPreferences.setUserEncryptionKey("knee42".getBytes());
        try {
            Crypt crypter = new Crypt("knee42".getBytes(), OVPreferences.getOVDefaultEncryptionKey());
            String notesFile = "VERSION 3:" + crypter.encryptString(PatientDetails.ENCRYPT_CHECK)
                + crypter.encryptString("Cup at 40 degrees") + "\r\n";
            PatientDetails back = new PatientDetails();
            back.readNotesFile(new BufferedReader(new StringReader(notesFile)));
            assertFalse(back.failedNotesDecryption());
            assertEquals("Cup at 40 degrees", back.getClearNotes());
        } finally {
            OVPreferences.setUserEncryptionKey(saved);
        }
    }

    /** A headerless notes file is read whole, however long, and an empty one gives empty notes. */
    @Test
    public void plainNotesFileIsReadWhole() throws Exception {
        String notes = "Cup at 40 degrees. ".repeat(80);
        PatientDetails pat = new PatientDetails();
        pat.readNotesFile(new BufferedReader(new StringReader(notes)));
        assertEquals(notes, pat.getClearNotes());
        pat.readNotesFile(new BufferedReader(new StringReader("")));
        assertEquals("", pat.getClearNotes());
        assertFalse(pat.failedNotesDecryption());   // plain notes need no key
    }

    private static void startSession() throws Exception {
        OpenXRayView.startEnvironment();
        MainFrame.makeFrame("DranoRa");
    }

    /**
     * A session set up as Series.edit() sets it up (the body figure's choice, a notes editor),
     * without the examination editor, which waits for the template loader's licence; then saved
     * as the Save action does after its lease gate.
     */
    private void saveSession() throws Exception {
        saveSession(notepad -> { });
    }

    private void saveSession(Consumer<NotepadEditor> takeNotes) throws Exception {
        Series series = new Series();
        series.setStorage(new ExaminationStorage(new RemoteResourceFile(mExam)));
        series.initialiseNewProsthesisSet(new UserSelection(PlanningActivity.ALL, ProcedureType.ALL,
                ProcedureLaterality.LEFT, LifeStage.ALL, BodyArea.KNEE));
        Field notes = Series.class.getDeclaredField("mNotepadEditor");
        notes.setAccessible(true);
        NotepadEditor notepad = new NotepadEditor();
        notes.set(series, notepad);
        takeNotes.accept(notepad);
        series.endSeries(Series.SAVE);
        assertTrue(new File(mExam, "Smith_Knee.OVS").isFile());
    }

    /** Clicks the given button of the next dialog shown. */
    private static Thread answer(final int button) {
        Thread answerer = new Thread() {
            public void run() {
                while (!isInterrupted()) {
                    for (final Window w : Window.getWindows()) {
                        if (w instanceof Dialog && w.isShowing()) {
                            final List<JButton> buttons = new ArrayList<JButton>();
                            collect(w, buttons);
                            if (buttons.size() > button) {
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        buttons.get(button).doClick();
                                    }
                                });
                                return;
                            }
                        }
                    }
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        answerer.start();
        return answerer;
    }

    private static void collect(Component c, List<JButton> buttons) {
        if (c instanceof JButton) buttons.add((JButton) c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) collect(child, buttons);
        }
    }
}
