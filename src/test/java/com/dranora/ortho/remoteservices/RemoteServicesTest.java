package com.dranora.ortho.remoteservices;

import static org.junit.Assert.*;

import com.dranora.feature.FeatureManager;
import com.dranora.ortho.env.Arguments;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.srvl.ServicePrefsGeneralSrvl;
import com.dranora.ortho.series.ExaminationStorage;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ovservlet.OVServlet;

public class RemoteServicesTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearArguments() {
        Arguments.checkArgs(new String[0], new Vector());
    }

    /** -SHAREDROOT on a Linux path: templates, exams and preferences live in the shared folder. */
    @Test
    public void sharedRootHoldsTemplatesExamsAndPreferences() throws Exception {
        File root = tmp.newFolder("shared");
        write(new File(root, "Templates/Hip.OVT"), "template");
        new OVFeatureManager(false);
        FeatureManager.setFeature("remote_service_enum", "NFS");   // a shared-folder site's configuration
        Arguments.checkArgs(new String[] {"-SHAREDROOT", root.getPath()}, new Vector());
        new RemoteServices(false, System.getProperty("user.dir") + File.separator);
        RemoteServices.initServices();

        assertEquals(root.getPath(), RemoteServices.getNfsServer());
        RemoteResource[] templates = RemoteServices.getTemplatesList();
        assertEquals(1, templates.length);
        assertEquals("Hip.OVT", templates[0].getName());
        assertTrue(new File(RemoteServices.getInBasket().getFile()).getPath().startsWith(root.getPath()));

        OutputStream out = RemoteServices.outSystemPreferences();
        out.write("<system/>".getBytes(StandardCharsets.UTF_8));
        out.close();
        assertEquals("<system/>", read(RemoteServices.inSystemPreferences()));
        assertTrue(new File(root, OVFeatureManager.getBuildTypeName() + "/System.XML").isFile());
    }

    /** -HTTPROOT of the applet against a static web server: templates and configuration are read, writes refused. */
    @Test
    public void httpRootReadsTemplatesAndConfiguration() throws Exception {
        File root = tmp.newFolder("web");
        write(new File(root, "Templates/Knee.OVT"), "knee template");
        write(new File(root, "Config/Site.OVC"), "config");
        HttpServer server = staticServer(root);
        try {
            new OVFeatureManager(true);
            FeatureManager.setFeature("license_enum", "HTTP");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Arguments.checkArgs(new String[] {"-HTTPROOT", url}, new Vector());
            new RemoteServices(true, url);
            RemoteServices.initServices();

            RemoteResource[] templates = RemoteServices.getTemplatesList();
            assertEquals(1, templates.length);
            assertEquals("knee template", read(templates[0].getInputStream()));
            RemoteResource[] config = RemoteServices.getEncryptConfigFiles();
            assertEquals(1, config.length);
            assertEquals("config", read(config[0].getInputStream()));
            assertEquals(url + "License/", RemoteServices.getLicenseFolder().getURL().toString());

            assertFalse(templates[0].delete());
            assertFalse(templates[0].getParent().createFolder());
            try {
                templates[0].getOutputStream();
                fail("an HTTP resource was writable");
            } catch (java.io.IOException refused) {
                // as the HTTP back-end says
            }
            assertTrue(new File(root, "Templates/Knee.OVT").isFile());
        } finally {
            server.stop(0);
        }
    }

    /**
     * The SRVL back-end against the servlet stand-in: an exam folder listed, read, written and locked; general
     * preferences written are read back; a file renamed is read under its new name.
     */
    @Test
    public void servletExamFolderListedReadWrittenLocked() throws Exception {
        File root = tmp.newFolder("servlet");
        File exam = new File(root, "XRays/Smith");
        write(new File(exam, "ap.jpg"), "not really a jpeg");
        OVServlet servlet = new OVServlet(root, 0);
        servlet.start();
        try {
            new OVFeatureManager(false);
            FeatureManager.setFeature("examinations_enum", "SRVL");   // a servlet site's configuration
            FeatureManager.setFeature("prefs_general_enum", "SRVL");
            String url = "http://127.0.0.1:" + servlet.getPort() + "/";
            Arguments.checkArgs(new String[] {"-HTTPROOT", url}, new Vector());
            new RemoteServices(false, System.getProperty("user.dir") + File.separator);
            RemoteServices.initServices();
            RemoteServices.checkServer();

            RemoteResource[] exams = RemoteServices.getInBasketList();
            assertEquals(1, exams.length);
            RemoteResource folder = exams[0];
            assertEquals("Smith", folder.getName());
            RemoteResource[] files = folder.expandResource(false, true);
            assertEquals(1, files.length);
            assertTrue(files[0].isJpeg());
            assertEquals("not really a jpeg", read(files[0].getInputStream()));
            assertEquals(1, new ExaminationStorage(folder).getImageCount());

            OutputStream out = folder.makeRemoteResource("Smith.OVE", folder, false).getOutputStream();
            out.write("VERN\t1.0\n".getBytes(StandardCharsets.UTF_8));
            out.close();
            assertEquals("VERN\t1.0\n", new String(Files.readAllBytes(new File(exam, "Smith.OVE").toPath()), StandardCharsets.UTF_8));

            assertTrue(folder.lockOldStyle(false));
            assertFalse(folder.lockOldStyle(false));
            assertTrue(new File(exam, "LOCK.OVL").isFile());
            folder.unlockOldStyle();
            assertFalse(new File(exam, "LOCK.OVL").exists());
            folder.prepareLock("EXAM.OVL", 5, java.util.Calendar.MINUTE);
            assertTrue(folder.lock());
            assertTrue(folder.isLocked());
            assertFalse(folder.lock());
            assertTrue(folder.unlock());
            assertFalse(folder.isLocked());

            ObjectOutputStream prefs = new ServicePrefsGeneralSrvl().outObjectStream();
            prefs.writeObject("general settings");
            prefs.close();
            assertEquals("general settings", RemoteServices.inGeneralPrefs().readObject());

            assertTrue(files[0].rename("ap2.jpg"));   // a plain name, as renameTempFiles gives
            assertEquals("ap2.jpg", files[0].getName());
            assertEquals("not really a jpeg", read(files[0].getInputStream()));
        } finally {
            servlet.stop();
        }
    }

    /** A log service set to None drops the logs instead of failing the start. */
    @Test
    public void logServiceNoneDropsLogs() throws Exception {
        new OVFeatureManager(false);
        FeatureManager.setFeature("logs_enum", "None");
        assertEquals("None", OVFeatureManager.getLogService());
        new RemoteServices(false, System.getProperty("user.dir") + File.separator);
        RemoteServices.initServices();
        RemoteServices.deleteVerInfoLog();
        RemoteServices.deleteFMReport();
        assertTrue(RemoteServices.writeLog(RemoteServices.ERROR_LOG_ID, "dropped"));
    }

    static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A static web server on 127.0.0.1 with directory listings, as any web server gives them. */
    public static HttpServer staticServer(final File root) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            File f = new File(root, ex.getRequestURI().getPath());
            byte[] body;
            if (f.isDirectory()) {
                StringBuilder html = new StringBuilder("<html><body>\n");
                for (File c : f.listFiles()) {
                    String name = c.getName() + (c.isDirectory() ? "/" : "");
                    html.append("<a href=\"").append(name).append("\">").append(name).append("</a>\n");
                }
                body = html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
            } else if (f.isFile()) {
                body = Files.readAllBytes(f.toPath());
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }
}
