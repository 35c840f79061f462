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
        int port = freePort();
        List<String> cmd = new ArrayList<String>();
        for (String c : command) {
            cmd.add(c.replace("PORT", Integer.toString(port)));
        }
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "peer.log")).start();
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return new DcmtkPeer(p, port);
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        p.destroyForcibly();
        throw new IOException(cmd + " did not listen: " + new String(Files.readAllBytes(new File(dir, "peer.log").toPath())));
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

    public static void delete(File dir) throws IOException {
        if (dir != null && dir.exists()) {
            try (Stream<java.nio.file.Path> s = Files.walk(dir.toPath())) {
                s.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }

    public void close() throws Exception {
        mProcess.destroy();
        if (!mProcess.waitFor(5, TimeUnit.SECONDS)) {
            mProcess.destroyForcibly();
        }
    }
}
