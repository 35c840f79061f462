package com.dranora.util;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import com.dranora.ortho.ScreenUser;

/**
 * EMailer run on its own (MAIN=com.dranora.util.EMailer ./run smtp from to cc subject msg) against
 * an SMTP peer on 127.0.0.1.
 */
public class EMailerTest {

    @Test(timeout = 30000)
    public void mainSendsTheMessageToTheSmtpServer() throws Exception {
        final StringBuilder received = new StringBuilder();
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(20000);
        Thread peer = new Thread() {
            public void run() {
                try (Socket s = server.accept()) {
                    s.setSoTimeout(20000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
                    PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                    out.print("220 test\r\n");
                    out.flush();
                    boolean data = false;
                    for (String line; (line = in.readLine()) != null; ) {
                        synchronized (received) { received.append(line).append('\n'); }
                        if (data) {
                            if (line.equals(".")) { data = false; out.print("250 OK\r\n"); out.flush(); }
                        } else if (line.startsWith("DATA")) {
                            data = true; out.print("354 go on\r\n"); out.flush();
                        } else if (line.startsWith("QUIT")) {
                            out.print("221 bye\r\n"); out.flush(); return;
                        } else {
                            out.print("250 OK\r\n"); out.flush();
                        }
                    }
                } catch (Exception e) {
                    synchronized (received) { received.append("PEER FAILED " + e); }
                }
            }
        };
        peer.start();
        String oldPort = System.getProperty("mail.smtp.port");
        System.setProperty("mail.smtp.port", "" + server.getLocalPort());
        try {
            EMailer.main(new String[] {"127.0.0.1", "ward@clinic.example", "surgeon@clinic.example", "",
                    "Plan ready", "The hip plan is ready."});
            peer.join(20000);
        } finally {
            server.close();
            if (oldPort == null)
                System.clearProperty("mail.smtp.port");
            else
                System.setProperty("mail.smtp.port", oldPort);
        }
        String mail = received.toString();
        assertTrue(mail, mail.contains("MAIL FROM:<ward@clinic.example>"));
        assertTrue(mail, mail.contains("RCPT TO:<surgeon@clinic.example>"));
        assertTrue(mail, mail.contains("Subject: Plan ready"));
        assertTrue(mail, mail.contains("The hip plan is ready."));
    }

    @Test(timeout = 60000)
    public void mainShowsTheSettingsMessageForABadAddressAndEnds() throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Dallusers.dir=" + System.getProperty("allusers.dir"), "-cp", System.getProperty("java.class.path"),
                ScreenUser.class.getName(), EMailer.class.getName(), "127.0.0.1", "nobody", "", "", "Plan", "Ready")
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 255, p.waitFor());
        assertTrue(out, out.contains("DIALOG Error | Problem with email settings"));
    }
}
