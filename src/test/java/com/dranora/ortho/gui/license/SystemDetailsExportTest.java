package com.dranora.ortho.gui.license;

import static org.junit.Assert.*;

import com.dranora.license.DialogAnswerer;
import com.dranora.license.hostid.WorkstationHostId;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteServices;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SystemDetailsExportTest {

    /** "Save system details" in the License Manager writes this machine's workstation host ids and ipconfig. */
    @Test(timeout = 30000)
    public void savedSystemDetailsListThisMachinesHostIds() throws Exception {
        new OVFeatureManager(false);
        new RemoteServices(false, System.getProperty("user.dir") + File.separator);
        RemoteServices.initServices();
        new Environment(null, 3);
        File file = File.createTempFile("details", ".txt");
        file.delete();
        final LicenseManagerDialog dialog = new LicenseManagerDialog(false, "Continue");
        final String label = OVResourceBundle.getResourceBundle("com.dranora.ortho.gui.license.ResBundle").getString("save_system_details");
        DialogAnswerer answerer = new DialogAnswerer(file);
        try {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    DialogAnswerer.button(dialog, label).doClick();
                }
            });
            while (!file.exists() || file.length() == 0) {
                Thread.sleep(100);
            }
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        } finally {
            answerer.finish();
            dialog.dispose();
        }
        String saved = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        file.delete();
        String hostIds = WorkstationHostId.getCurrentHostId();   // none where ipconfig is missing
        for (String id : hostIds.split(", ")) {
            assertTrue(saved, saved.contains(id));
        }
        assertTrue(saved, saved.contains("IPCONFIG="));
    }
}
