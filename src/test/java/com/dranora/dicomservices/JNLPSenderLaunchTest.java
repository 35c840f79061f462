package com.dranora.dicomservices;

import static org.junit.Assert.*;

import com.dranora.ortho.DranoRa;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;

public class JNLPSenderLaunchTest {
    private File mDir;
    private HttpServer mServer;
    private File mItwProps;
    private byte[] mItwPropsBefore;
    private Set<ProcessHandle> mChildrenBefore;

    @After
    public void cleanUp() throws Exception {
        if (mChildrenBefore != null) {
            for (ProcessHandle child : ProcessHandle.current().children().collect(Collectors.toList())) {
                if (!mChildrenBefore.contains(child)) {
                    child.descendants().forEach(ProcessHandle::destroyForcibly);
                    child.destroyForcibly();
                }
            }
        }
        if (mServer != null) {
            mServer.stop(0);
        }
        if (mItwProps != null) {
            if (mItwPropsBefore != null) {
                Files.write(mItwProps.toPath(), mItwPropsBefore);
            } else {
                mItwProps.delete();
            }
        }
        DcmtkPeer.delete(mDir);
    }

    /** -LAUNCHSENDER: javaws runs DranoRaSender.jnlp from the code base; the sender takes its port and empties the queue. */
    @Test(timeout = 240000)
    public void launchedSenderEmptiesOutgoingQueue() throws Exception {
        mDir = DicomJobSetup.start();
        int senderPort = DcmtkPeer.freePort();
        OVFeatureManager.setFeature("dicom_sender_port_int", Integer.toString(senderPort));
        OVFeatureManager.setFeature("dicom_sender_wait_timeout_int", "120");
        File config = DicomJobSetup.senderConfig(mDir, senderPort);

        // the code base: the JNLP files, the program's jar and the libraries, signed with a throwaway key
        File web = new File(mDir, "web");
        new File(web, "lib").mkdirs();
        for (File jnlp : new File(System.getProperty("user.dir"), "../webstart").listFiles((d, n) -> n.endsWith(".jnlp"))) {
            Files.copy(jnlp.toPath(), new File(web, jnlp.getName()).toPath());
        }
        String bin = System.getProperty("java.home") + "/bin/";
        File classes = new File(DranoRa.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        DcmtkPeer.run(mDir, bin + "jar", "cf", new File(web, "dranora.jar").getPath(), "-C", classes.getPath(), ".");
        String libs = new String(Files.readAllBytes(new File(web, "DranoRaLibs.jnlp").toPath()));
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File jar = new File(entry);
            if (libs.contains("\"lib/" + jar.getName() + "\"")) {
                Files.copy(jar.toPath(), new File(web, "lib/" + jar.getName()).toPath());
            }
        }
        File keys = new File(mDir, "keys.p12");
        DcmtkPeer.run(mDir, bin + "keytool", "-genkeypair", "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "changeit",
                "-alias", "t", "-keyalg", "RSA", "-dname", "CN=DranoRa test", "-validity", "1");
        List<Process> signing = new ArrayList<Process>();
        List<File> jars = new ArrayList<File>(List.of(new File(web, "lib").listFiles()));
        jars.add(new File(web, "dranora.jar"));
        for (File jar : jars) {
            signing.add(new ProcessBuilder(bin + "jarsigner", "-keystore", keys.getPath(), "-storepass", "changeit", jar.getPath(), "t")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start());
        }
        for (Process p : signing) {
            assertEquals(0, p.waitFor());
        }

        // javaws trusts the key's certificate (its own settings file, put back afterwards)
        KeyStore pkcs = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            pkcs.load(in, "changeit".toCharArray());
        }
        KeyStore trusted = KeyStore.getInstance("JKS");
        trusted.load(null, null);
        trusted.setCertificateEntry("dranoratest", pkcs.getCertificate("t"));
        File trustedFile = new File(mDir, "trusted.certs");
        try (FileOutputStream out = new FileOutputStream(trustedFile)) {
            trusted.store(out, "changeit".toCharArray());
        }
        String xdg = System.getenv("XDG_CONFIG_HOME");
        File itw = new File(xdg != null ? xdg : System.getProperty("user.home") + "/.config", "icedtea-web");
        itw.mkdirs();
        mItwProps = new File(itw, "deployment.properties");
        mItwPropsBefore = mItwProps.exists() ? Files.readAllBytes(mItwProps.toPath()) : null;
        Files.write(mItwProps.toPath(), ("deployment.user.security.trusted.certs=" + trustedFile + "\n"
                + "deployment.user.cachedir=" + new File(mDir, "itwcache") + "\n"
                // the JNLP files name no fixed code base and the libraries carry no Permissions attribute
                + "deployment.manifest.attributes.check=CODEBASE,TRUSTED,ENTRYPOINT\n").getBytes());

        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            File f = new File(web, exchange.getRequestURI().getPath());
            byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", f.getName().endsWith(".jnlp") ? "application/x-java-jnlp-file" : "application/java-archive");
            exchange.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();

        File received = new File(mDir, "received");
        received.mkdirs();
        try (DcmtkPeer peer = DcmtkPeer.start(received, "storescp", "+xa", "-aet", "PACS", "PORT")) {
            DicomJobSetup.outgoingPrefs(peer.port);
            OVPreferences.exportPrefs();
            File outgoing = new File(RemoteServices.getDicomOutgoingFolder().getFile());
            File exam = new File(outgoing, "Exam1");
            exam.mkdirs();
            DcmtkPeer.makeDicom(exam, "Report.OVAR", "P52", "Ash^Al", "1.2.826.0.1.3680043.2.875.1.52")
                    .setLastModified(System.currentTimeMillis() - 60000);

            mChildrenBefore = ProcessHandle.current().children().collect(Collectors.toSet());
            URL codebase = new URL("http://127.0.0.1:" + mServer.getAddress().getPort() + "/");
            assertTrue("the sender did not take its port",
                    DicomOutgoing.getDicomOutgoing().launchSenderService(true, codebase, new String[] {"-CONFIGFOLDER", config.getPath()}));
            for (int i = 0; i < 600 && DcmtkPeer.count(outgoing) > 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(0, DcmtkPeer.count(outgoing));
            assertEquals(1, received.list((d, n) -> n.startsWith("SC.")).length);
        }
    }
}
