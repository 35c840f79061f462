package com.dranora.dicomservices;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

/** A dcmtk tool run for a test on 127.0.0.1, and the small files the DICOM tests share. */
public class DcmtkPeer implements AutoCloseable {
    private final Process mProcess;
    public final int port;

    private DcmtkPeer(Process process, int port) {
        mProcess = process;
        this.port = port;
    }

    /** Starts a server tool whose arguments contain "PORT" where the port goes, and waits until it listens. */
    public static DcmtkPeer start(File dir, String... command) throws Exception {
        return start(dir, freePort(), command);
    }

    /**
     * dcmqrscp as the archive "PACS", holding uncompressed copies of these files; moveAE at
     * 127.0.0.1:movePort is the one C-MOVE destination it knows.
     */
    public static DcmtkPeer archive(File dir, String moveAE, int movePort, File... files) throws Exception {
        File db = new File(dir, "db");
        db.mkdirs();
        List<String> index = new ArrayList<String>(Arrays.asList("dcmqridx", db.getPath()));
        for (File f : files) {
            File plain = new File(db, f.getName());
            Files.move(uncompress(f).toPath(), plain.toPath());
            index.add(plain.getPath());
        }
        run(dir, index.toArray(new String[0]));
        int port = freePort();
        Files.write(new File(dir, "qr.cfg").toPath(), ("NetworkTCPPort = " + port + "\nMaxPDUSize = 16384\nMaxAssociations = 16\n"
                + "HostTable BEGIN\ndest = (" + moveAE + ", 127.0.0.1, " + movePort + ")\nHostTable END\n"
                + "VendorTable BEGIN\nVendorTable END\nAETable BEGIN\nPACS " + db.getPath() + " RW (100, 1024mb) ANY\nAETable END\n").getBytes());
        return start(dir, port, "dcmqrscp", "-c", "qr.cfg");
    }

    private static DcmtkPeer start(File dir, int port, String... command) throws Exception {
        List<String> cmd = new ArrayList<String>();
        for (String c : command) {
            cmd.add(c.replace("PORT", Integer.toString(port)));
        }
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "peer.log")).start();
        if (listens(port)) {
            return new DcmtkPeer(p, port);
        }
        p.destroyForcibly();
        throw new IOException(cmd + " did not listen: " + new String(Files.readAllBytes(new File(dir, "peer.log").toPath())));
    }

    /** Waits until something listens on 127.0.0.1 at this port; false if nothing does within 5 seconds. */
    public static boolean listens(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return true;
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        return false;
    }

    /** Runs a tool to its end; fails unless it exits 0. */
    public static String run(File dir, String... command) throws Exception {
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new IOException(Arrays.toString(command) + " failed: " + out);
        }
        return out;
    }

    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** A 64x48 grey JPEG, dark on the left, light on the right, made into DICOM by img2dcm. */
    public static File makeDicom(File dir, String name, String patientID, String patientName, String studyUID) throws Exception {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_GRAY);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                img.getRaster().setSample(x, y, 0, x * 4);
            }
        }
        File jpg = new File(dir, name + ".jpg");
        ImageIO.write(img, "jpeg", jpg);
        File dcm = new File(dir, name);
        run(dir, "img2dcm", jpg.getPath(), dcm.getPath(), "-k", "PatientID=" + patientID, "-k", "PatientName=" + patientName,
                "-k", "StudyInstanceUID=" + studyUID, "-k", "StudyDate=20240102", "-k", "Modality=OT");
        jpg.delete();
        return dcm;
    }

    /** The number of files under a folder. */
    public static int count(File dir) {
        int n = 0;
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            n += children[i].isDirectory() ? count(children[i]) : 1;
        }
        return n;
    }

    /** The file with its pixels uncompressed (dcmdjpeg), as dcmmkdir and dcmqrscp want them. */
    public static File uncompress(File dcm) throws Exception {
        File plain = new File(dcm.getPath() + ".tmp");
        run(dcm.getParentFile(), "dcmdjpeg", dcm.getPath(), plain.getPath());
        Files.move(plain.toPath(), dcm.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return dcm;
    }

    /** Deletes a folder tree; again after a moment if a thread still finishing its work (an import) left some. */
    public static void delete(File dir) throws Exception {
        for (int i = 0; i < 3 && dir != null && dir.exists(); i++) {
            try (Stream<java.nio.file.Path> s = Files.walk(dir.toPath())) {
                s.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            } catch (IOException | java.io.UncheckedIOException changing) {
            }
            Thread.sleep(dir.exists() ? 200 : 0);
        }
    }

    public void close() throws Exception {
        mProcess.destroy();
        if (!mProcess.waitFor(5, TimeUnit.SECONDS)) {
            mProcess.destroyForcibly();
        }
    }
}
