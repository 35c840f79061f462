package com.dranora.util;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Test;

public class UtilToolsTest {

    @Test
    public void randomIntsStayInTheirRangeAndReachBothEnds() {
        RandomIntGenerator generator = new RandomIntGenerator(1, 10);
        boolean low = false, high = false;
        for (int i = 0; i < 5000; i++) {
            long r = generator.draw();
            assertTrue(r >= 1 && r <= 10);
            low |= r == 1;
            high |= r == 10;
        }
        assertTrue(low && high);
    }

    @Test
    public void workstationInformationReportsThisHost() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            WorkstationInformation.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString().contains("Hostname:\t\t" + WorkstationInformation.getHostname()));
        assertTrue(out.toString().contains("Operating System:\t" + System.getProperty("os.name")));
    }

    @Test
    public void showUIManagerShowsEveryDefault() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            ShowUIManager.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        JFrame shown = null;
        for (Frame f : Frame.getFrames())
            if (f.isVisible() && "UIDefaults Key-Value sheet".equals(f.getTitle()))
                shown = (JFrame)f;
        assertNotNull(shown);
        JTable table = (JTable)((JScrollPane)shown.getContentPane()).getViewport().getView();
        assertTrue(out.toString().startsWith("Count Item = " + table.getRowCount()));
        assertTrue(table.getRowCount() > 100);
        shown.dispose();
    }

    @Test
    public void aFailedCopyKeepsTheFileAlreadyAtTheDestination() throws Exception {
        File dir = Files.createTempDirectory("copy").toFile();
        File dst = new File(dir, "report.txt");
        Files.write(dst.toPath(), "kept".getBytes());
        try {
            FileManagement.copyFile(new File(dir, "missing.txt"), dst);
            fail();
        } catch (FileNotFoundException expected) {
        }
        assertEquals("kept", new String(Files.readAllBytes(dst.toPath())));
        dst.delete();
        dir.delete();
    }

    @Test
    public void textCipheredWhileASecondCipherIsOpenCanBeReadBack() {
        Crypt first = new Crypt("alpha".getBytes(), "beta".getBytes());
        new Crypt("gamma".getBytes(), "delta".getBytes());
        String stored = first.encryptString("Jane Smith");
        assertEquals("Jane Smith", new Crypt("alpha".getBytes(), "beta".getBytes()).decryptString(stored));
    }
}
