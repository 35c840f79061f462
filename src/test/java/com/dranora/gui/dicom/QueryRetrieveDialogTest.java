package com.dranora.gui.dicom;

import static org.junit.Assert.*;

import com.dranora.dicomservices.DcmtkPeer;
import com.dranora.dicomservices.DicomJobSetup;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.preferences.OVPreferences;
import java.io.File;
import java.nio.file.Path;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Test;

public class QueryRetrieveDialogTest {
    private File mDir;
    private QueryRetrieveDialog mDialog;

    @After
    public void cleanUp() throws Exception {
        if (mDialog != null) {
            mDialog.dispose();
        }
        DcmtkPeer.delete(mDir);
    }

    /** The dialog's query finds the patient on dcmqrscp; choosing the patient fetches and imports the study. */
    @Test
    public void queriesArchiveAndRetrievesChosenPatient() throws Exception {
        mDir = DicomJobSetup.start();
        MainFrame.makeFrame("DranoRa");
        File pacs = new File(mDir, "pacs");
        pacs.mkdirs();
        File inBasket = DicomJobSetup.inBasket(mDir);
        try (DcmtkPeer peer = DcmtkPeer.archive(pacs, "DRANORA", 1,
                DcmtkPeer.makeDicom(pacs, "A1", "P31", "Ash^Al", "1.2.826.0.1.3680043.2.875.1.31"),
                DcmtkPeer.makeDicom(pacs, "B1", "P32", "Birch^Bo", "1.2.826.0.1.3680043.2.875.1.32"))) {
            DicomJobSetup.queryPrefs(peer.port, false);
            SwingUtilities.invokeAndWait(() -> {
                mDialog = new QueryRetrieveDialog();
                mDialog.refreshPanel();
                // the second filter field is the Patient ID of the patient-level fields
                DialogDriver.find(mDialog.mInboxView, JTextField.class).get(1).setText("P31");
            });
            mDialog.doQuery();
            assertEquals(java.util.Arrays.asList("Ash Al (P31)"), DialogDriver.patients(mDialog));

            Path imported = DialogDriver.chooseAndWaitForImport(mDialog, 0, inBasket);
            assertTrue(DcmtkPeer.run(mDir, "dcmdump", "+P", "PatientID", imported.toString()).contains("[P31]"));
        }
    }
}
