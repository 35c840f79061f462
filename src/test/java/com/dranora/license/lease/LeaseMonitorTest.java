package com.dranora.license.lease;

import static org.junit.Assert.*;

import com.dranora.license.DialogAnswerer;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LeaseMonitorTest {

    /** LeaseMonitor [folder] lists the lease files in the folder once started. */
    @Test(timeout = 20000)
    public void listsTheLeaseFilesOfAFolder() throws Exception {
        File dir = Files.createTempDirectory("leases").toFile();
        new OVFeatureManager(false);
        new ConcurrentLease(new RemoteResourceFile(dir), 2, 60, Calendar.MINUTE);
        new File(dir, "notes.txt").createNewFile();
        JFrame frame = null;
        try {
            LeaseMonitor.main(new String[] {dir.getPath()});
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && "Lease Monitor".equals(f.getTitle())) {
                    frame = (JFrame)f;
                }
            }
            final JFrame monitor = frame;
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { DialogAnswerer.button(monitor, "START").doClick(); } });
            String listed = "";
            while (!listed.contains("\nConcurrent_1.lease\n")) {
                Thread.sleep(100);
                listed = DialogAnswerer.text(frame);
            }
            assertFalse(listed, listed.contains("notes.txt"));
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { DialogAnswerer.button(monitor, "STOP").doClick(); } });
        } finally {
            if (frame != null) {
                frame.dispose();
            }
            // the monitor's timer stops at its next tick (1 s), which lists (and may remake) the folder
            Thread.sleep(1500);
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }
}
