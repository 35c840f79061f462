package com.dranora.ortho;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts DranoRa in its own JVM, in the working folder, as ./run does, with a user at the screen
 * (ScreenUser) answering its dialogs; each start keeps its logs and settings in a temporary
 * all-users folder.
 */
public class DranoRaStartTest {

    private File mTemp;
    private final List<Process> mStarted = new ArrayList<Process>();

    @Before
    public void makeTemp() throws IOException {
        mTemp = Files.createTempDirectory("dranora-start").toFile();
    }

    @After
    public void cleanUp() {
        for (Process p : mStarted)
            p.destroyForcibly();
        delete(mTemp);
    }

    @Test(timeout = 60000)
    public void typeOneStopsAtTheSoftwareExpiry() throws Exception {
        Process p = start("store", "OK", "com.dranora.ortho.DranoRa");
        assertTrue(p.waitFor(50, TimeUnit.SECONDS));
        String logs = logs("store");
        assertTrue(logs, logs.contains("is unable to start: Software expired ("));
        assertTrue(logs.contains("[SWEXP]"));
    }

    @Test(timeout = 60000)
    public void importerOffersOnlyTheLicenseManagerOrQuit() throws Exception {
        Process p = start("store", "OK,I Agree,Quit", "com.dranora.ortho.DranoRa", "-IMPORTER");
        assertTrue(p.waitFor(50, TimeUnit.SECONDS));
        String logs = logs("store");
        assertTrue(logs, logs.contains("[LICEXST]"));
        assertTrue(logs, logs.matches("(?s).*DIALOG [^\n]*\\[LICEXST\\][^\n]*\\| \\[License Manager, Quit\\]\n.*"));
    }

    @Test(timeout = 90000)
    public void checkerWritesItsLog() throws Exception {
        // a first start registers the workstation's user, whose name the logs carry
        assertTrue(start("store", "OK,I Agree,Quit", "com.dranora.ortho.DranoRa", "-IMPORTER").waitFor(50, TimeUnit.SECONDS));
        start("store", "OK", "com.dranora.ortho.DranoRa", "-CHECKER");
        String log = waitFor("store", "checker.log", "Drive Searcher: FINISHED");
        assertTrue(log.contains("LAUNCHED DranoRa Template Library Checker"));
        assertTrue(log.contains(" > / drive found."));
    }

    @Test(timeout = 60000)
    public void configCreatorQuitsWithoutConvertingPlainText() throws Exception {
        File config = new File(mTemp, "config");
        config.mkdirs();
        Files.write(new File(config, "Site.OVF").toPath(), "debug_level_int=1\n".getBytes());
        Process p = start("store", "OK", "com.dranora.ortho.DranoRa", "-CONFIGCREATE", "-CONFIGFOLDER",
                config.getAbsolutePath());
        assertTrue(p.waitFor(50, TimeUnit.SECONDS));
        assertFalse(new File("Config/Site.OVC").exists());
        assertEquals(Arrays.asList("Site.OVF"), Arrays.asList(config.list()));
    }

    @Test(timeout = 90000)
    public void aSecondStartOnTheSamePortIsRefused() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        start("first", "none", "com.dranora.ortho.DranoRa", "-SOCKETCHECK", "" + port);
        long end = System.currentTimeMillis() + 40000;
        while (!listening(port)) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(300);
        }
        Process second = start("second", "OK", "com.dranora.ortho.DranoRa", "-SOCKETCHECK", "" + port);
        assertTrue(second.waitFor(40, TimeUnit.SECONDS));
        assertTrue(logs("second").contains("DIALOG Error | Already running | [OK]"));
    }

    @Test(timeout = 60000)
    public void templateInstallerCopiesTheLibrariesToTheTemplatesFolder() throws Exception {
        File from = new File(mTemp, "from");
        from.mkdirs();
        File installed = new File("Templates/Start Test Hip.OVT");
        assertFalse(installed.exists());
        try {
            Files.copy(new File("Templates/Plain Hip Stem.OVT").toPath(), new File(from, installed.getName()).toPath());
            start("store", "OK", "com.dranora.ortho.DranoRa", "-INSTALL", from.getAbsolutePath());
            waitFor(installed);
            assertArrayEquals(Files.readAllBytes(new File("Templates/Plain Hip Stem.OVT").toPath()),
                    Files.readAllBytes(installed.toPath()));
        } finally {
            installed.delete();
        }
    }

    @Test(timeout = 90000)
    public void installedLanguagePackShowsItsTextWithLangAndCountry() throws Exception {
        File from = new File(mTemp, "packs");
        from.mkdirs();
        String info = "Language=en_US\nVersion=700.64\nDranoRa=700.64\n";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(from, "American.OVLP")))) {
            zip.putNextEntry(new ZipEntry("LanguagePack"));
            zip.write(info.getBytes("ISO-8859-1"));
            zip.putNextEntry(new ZipEntry("OVLanguages_en_US.jar"));
            ByteArrayOutputStream jarBytes = new ByteArrayOutputStream();
            try (JarOutputStream jar = new JarOutputStream(jarBytes)) {
                jar.putNextEntry(new ZipEntry("com/dranora/ortho/env/ResBundle_en_US.properties"));
                jar.write("expired_on=Expired as of: {0}, {1}, {2}\n".getBytes("ISO-8859-1"));
            }
            zip.write(jarBytes.toByteArray());
        }
        File pack = new File("LanguagePack_en_US");
        File jar = new File("Lib/OVLanguages_en_US_700.64.jar");
        assertFalse(pack.exists() || jar.exists());
        try {
            start("store", "OK", "com.dranora.ortho.DranoRa", "-INSTALLLANG", from.getAbsolutePath());
            waitFor(jar);
            waitFor(pack);
            Thread.sleep(500);
            assertEquals(info, new String(Files.readAllBytes(pack.toPath()), "ISO-8859-1"));
            assertFalse(new File("LanguagePack").exists());
            // the next start with the pack's language and country shows the pack's text
            assertTrue(start("next", "OK", "com.dranora.ortho.DranoRa", "-LANG", "en", "-COUNTRY", "US")
                    .waitFor(50, TimeUnit.SECONDS));
            String logs = logs("next");
            assertTrue(logs, logs.contains("Expired as of: DranoRa, "));
        } finally {
            pack.delete();
            jar.delete();
            new File("LanguagePack").delete();
        }
    }

    private Process start(String store, String answer, String... mainAndArgs) throws IOException {
        File allUsers = new File(mTemp, store);
        allUsers.mkdirs();
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.base/sun.net.smtp=ALL-UNNAMED",
                "-Dallusers.dir=" + allUsers.getAbsolutePath(), "-Danswer=" + answer,
                "-cp", System.getProperty("java.class.path") + File.pathSeparator + new File("Lib").getAbsolutePath() + "/*",
                ScreenUser.class.getName()));
        cmd.addAll(Arrays.asList(mainAndArgs));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(new File(mTemp, store + ".out")).start();
        mStarted.add(p);
        return p;
    }

    /** The text of every log the starts with this store wrote. */
    private String logs(String store) throws IOException {
        StringBuilder text = new StringBuilder();
        for (File f : files(mTemp, new ArrayList<File>()))
            if (f.getName().startsWith(store) || f.getPath().contains(File.separator + store))
                text.append(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1"));
        return text.toString();
    }

    private String waitFor(String store, String name, String text) throws Exception {
        while (true) {
            for (File f : files(mTemp, new ArrayList<File>())) {
                if (f.getName().equals(name) && f.getPath().contains(store)) {
                    String log = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
                    if (log.contains(text))
                        return log;
                }
            }
            Thread.sleep(300);
        }
    }

    private static void waitFor(File file) throws InterruptedException {
        while (!file.exists())
            Thread.sleep(300);
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static List<File> files(File dir, List<File> all) {
        File[] list = dir.listFiles();
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i].isDirectory())
                files(list[i], all);
            else
                all.add(list[i]);
        }
        return all;
    }

    private static void delete(File f) {
        File[] list = f.listFiles();
        for (int i = 0; list != null && i < list.length; i++)
            delete(list[i]);
        f.delete();
    }
}
