package com.dranora.gui.dicom;

import static org.junit.Assert.*;

import com.dranora.dicomservices.DcmtkPeer;
import com.dranora.dicomservices.DicomCDQuery;
import com.dranora.dicomservices.DicomJobSetup;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.preferences.OVPreferences;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LocalQueryDialogTest {
    private File mDir;
    private File mInBasket;
    private File mMedia;

    @Before
    public void setUp() throws Exception {
        mDir = DicomJobSetup.start();
        MainFrame.makeFrame("DranoRa");
        mInBasket = DicomJobSetup.inBasket(mDir);
        mMedia = new File(mDir, "cd");
        mMedia.mkdirs();
        DcmtkPeer.uncompress(DcmtkPeer.makeDicom(mMedia, "IMG1", "P41", "Ash^Al", "1.2.826.0.1.3680043.2.875.1.41"));
        DcmtkPeer.uncompress(DcmtkPeer.makeDicom(mMedia, "IMG2", "P42", "Birch^Bo", "1.2.826.0.1.3680043.2.875.1.42"));
    }

    @After
    public void cleanUp() throws Exception {
        for (Window w : Window.getWindows()) {
            if (w instanceof QueryDialog) {
                w.dispose();
            }
        }
        DcmtkPeer.delete(mDir);
    }

    /** The CD query reads the DICOMDIR dcmmkdir wrote and imports the chosen patient's image from the disc. */
    @Test
    public void cdQueryReadsDicomDirAndImports() throws Exception {
        DcmtkPeer.run(mMedia, "dcmmkdir", "+I", "IMG1", "IMG2");
        OVPreferences.setDicomDefaultDrive(mMedia.getPath());
        SwingUtilities.invokeAndWait(() -> assertTrue(DicomCDQuery.show()));
        QueryCDDialog dialog = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof QueryCDDialog) {
                dialog = (QueryCDDialog) w;
            }
        }

        assertTrue(DialogDriver.patients(dialog).containsAll(Arrays.asList("Ash Al (P41)", "Birch Bo (P42)")));
        int ash = DialogDriver.patients(dialog).indexOf("Ash Al (P41)");
        Path imported = DialogDriver.chooseAndWaitForImport(dialog, ash, mInBasket);
        assertTrue(DcmtkPeer.run(mDir, "dcmdump", "+P", "PatientID", imported.toString()).contains("[P41]"));
        assertTrue(new File(mMedia, "IMG1").exists());
    }

    /** The folder query lists every DICOM file of the chosen folder and imports the chosen patient's. */
    @Test
    public void folderQueryListsFolderAndImports() throws Exception {
        QueryFolderDialog[] dialog = new QueryFolderDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            // what DicomFolderQuery.show does once the folder is chosen
            dialog[0] = new QueryFolderDialog();
            dialog[0].setFolder(mMedia.getPath());
            assertTrue(dialog[0].isOK());
            dialog[0].setVisible(true);
            dialog[0].doQuery();
        });

        assertTrue(DialogDriver.patients(dialog[0]).containsAll(Arrays.asList("Ash Al (P41)", "Birch Bo (P42)")));
        int birch = DialogDriver.patients(dialog[0]).indexOf("Birch Bo (P42)");
        Path imported = DialogDriver.chooseAndWaitForImport(dialog[0], birch, mInBasket);
        assertTrue(DcmtkPeer.run(mDir, "dcmdump", "+P", "PatientID", imported.toString()).contains("[P42]"));
    }
}
