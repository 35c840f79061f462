package com.dranora.ortho.apps;

import static org.junit.Assert.*;

import com.dranora.license.DialogAnswerer;
import com.dranora.ortho.ProgramStart;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.splash.SplashFrame;
import com.dranora.ortho.manufacturer.ManufacturerList;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.RepaintManager;

import org.junit.Test;

public class TemplateCheckerTest {

    /**
     * -CHECKER's analysis waits behind the template loader's licence wait; what the loader does before
     * that wait is what the checker then removes: a second copy of a library goes on the problem list.
     */
    @Test(timeout = 30000)
    public void duplicateLibraryIsListedForTheChecker() throws Exception {
        new OVFeatureManager(false);
        new RemoteServices(false, System.getProperty("user.dir") + File.separator);
        RemoteServices.initServices();
        File templates = new File(RemoteServices.getTemplatesFolder().getStrippedFilePath());
        File copy = new File(templates, "Plain Hip Copy.OVT");
        Files.copy(new File(templates, "Plain Hip Stem.OVT").toPath(), copy.toPath());
        try {
            new Environment(null, 6); // starts the template loader
            Vector problems = ManufacturerList.getManufacturerList().getProblemFiles();
            while (problems.isEmpty())
                Thread.sleep(100);
            assertEquals(1, problems.size());
            String name = ((RemoteResource) problems.get(0)).getName();
            assertTrue(name, name.equals("Plain Hip Stem.OVT") || name.equals(copy.getName()));
        } finally {
            copy.delete();
        }
    }

    /**
     * -CHECKER's drive "/" (symbolic links such as /proc/<pid>/root left out) is scanned to its end and offers the
     * templates folder; the scan's own thread leaves the dialog's components to the event thread.
     */
    @Test(timeout = 120000)
    public void scanOfTheRootDriveListsTheTemplatesFolder() throws Exception {
        ProgramStart.upToServices();
        new DranoRaChecker();
        final StringBuffer offEventThread = new StringBuffer();
        RepaintManager.setCurrentManager(new RepaintManager() {
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                if (Thread.currentThread().getClass().getName().endsWith("SearchRunner"))
                    offEventThread.append(c.getClass().getName()).append("\n");
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        DialogAnswerer.button(SplashFrame.getFrame().getRootPane(), "/").doClick();
        JComboBox folders = ProgramStart.find(SplashFrame.getFrame().getRootPane(), JComboBox.class);
        String templates = "file:" + new File("Templates").getAbsolutePath() + "/";
        while (!folders.isEnabled())
            Thread.sleep(200);
        String found = "";
        for (int i = 0; i < folders.getItemCount(); i++)
            found += folders.getItemAt(i) + "\n";
        assertTrue(found, found.contains(templates + "\n"));
        RepaintManager.setCurrentManager(null);
        assertEquals("", offEventThread.toString());
    }
}
