package com.dranora.ortho.remoteservices;

import static org.junit.Assert.*;

import com.dranora.license.DialogAnswerer;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.PathSettings;
import com.dranora.ortho.env.ValidationManager;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.OpenXRayView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;

import org.junit.Test;

public class LogsAndWarningsTest {

    /**
     * Usage and error logs are written in the log folder; a dated warning is shown, logged and
     * e-mailed through EMailer to an SMTP peer on 127.0.0.1.
     */
    @Test(timeout = 60000)
    public void logsAndWarningsEMailed() throws Exception {
        SmtpPeer smtp = new SmtpPeer();
        Thread dismisser = dismissDialogs();
        try {
            OpenXRayView.startEnvironment();
            System.setProperty("mail.smtp.port", Integer.toString(smtp.port()));
            OVPreferences.setRegistrationName("Clinic");   // as the Registration Details dialog sets it
            OVPreferences.setSmtpServer("127.0.0.1");
            OVPreferences.setFromAddress("dranora@clinic.example");
            OVPreferences.setToAddress("admin@clinic.example");

            Log.getUsageLog().println("usage entry 4711");
            Log.reportError("error entry 4712");
            File logs = PathSettings.getLogPath();
            assertTrue(RemoteServicesTest.read(new FileInputStream(new File(logs, "log.txt"))).contains("usage entry 4711"));
            assertTrue(RemoteServicesTest.read(new FileInputStream(new File(logs, "err.txt"))).contains("error entry 4712"));

            ValidationManager.getManager().createWarning(5701, "Plain Hip 4713");
            ValidationManager.getManager().logNotifications();
            String mail = smtp.nextMessage();
            assertTrue(mail.contains("RCPT TO:<admin@clinic.example>"));
            assertTrue(mail.contains("Plain Hip 4713"));
            assertTrue(RemoteServicesTest.read(new FileInputStream(new File(logs, "Warnings.log"))).contains("Plain Hip 4713"));
        } finally {
            dismisser.interrupt();
            smtp.close();
        }
    }

    /** Answers each message shown to the user (the warning, the e-mail result) with its first button. */
    private static Thread dismissDialogs() {
        return OpenXRayView.answer(w -> {
            JButton first = DialogAnswerer.find(w, JButton.class);
            if (first != null) first.doClick();
        });
    }

    /** A minimal SMTP server on 127.0.0.1 that records each session's commands and data. */
    static class SmtpPeer {
        private final ServerSocket mSocket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        private final LinkedBlockingQueue<String> mMessages = new LinkedBlockingQueue<String>();

        SmtpPeer() throws Exception {
            mSocket.setSoTimeout(30000);
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        try (Socket s = mSocket.accept()) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                            PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
                            StringBuilder session = new StringBuilder();
                            out.print("220 peer\r\n"); out.flush();
                            boolean data = false;
                            for (String line; (line = in.readLine()) != null; ) {
                                session.append(line).append('\n');
                                if (data) {
                                    if (line.equals(".")) { data = false; out.print("250 ok\r\n"); out.flush(); }
                                } else if (line.toUpperCase().startsWith("DATA")) {
                                    data = true; out.print("354 go\r\n"); out.flush();
                                } else if (line.toUpperCase().startsWith("QUIT")) {
                                    out.print("221 bye\r\n"); out.flush();
                                    break;
                                } else {
                                    out.print("250 ok\r\n"); out.flush();
                                }
                            }
                            mMessages.add(session.toString());
                        }
                    }
                } catch (Exception closed) {
                    // stopped
                }
            });
            t.setDaemon(true);
            t.start();
        }

        int port() { return mSocket.getLocalPort(); }

        String nextMessage() throws Exception {
            String m = mMessages.poll(20, TimeUnit.SECONDS);
            assertNotNull("no mail arrived", m);
            return m;
        }

        void close() throws Exception { mSocket.close(); }
    }
}
