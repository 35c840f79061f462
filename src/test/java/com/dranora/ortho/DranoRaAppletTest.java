package com.dranora.ortho;

import static org.junit.Assert.*;

import com.dranora.license.DialogAnswerer;
import com.dranora.ortho.env.Arguments;
import com.sun.net.httpserver.HttpServer;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DranoRaAppletTest {

    /**
     * The applet start from a code base on a web server: the page's PARAM values become the flags
     * ./run takes, and the start-up runs as ./run does (this build has expired: [SWEXP]), which
     * ends the applet (init returns), not the JVM.
     */
    @Test(timeout = 60000)
    public void initTakesPageParamsIntoTheStart() throws Exception {
        HttpServer server = serve(new File(System.getProperty("user.dir")));
        final URL codeBase = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        final Map<String, String> params = new HashMap<String, String>();
        params.put("MODE", "ONESHOT");
        params.put("USERNAME", "Surgeon");
        params.put("LANG", "en");
        params.put("COUNTRY", "GB");
        params.put("XRAYFOLDER", "XRays");
        DialogAnswerer answerer = new DialogAnswerer(null);
        try {
            DranoRa applet = new DranoRa();
            applet.setStub(new AppletStub() {
                public boolean isActive() { return true; }
                public URL getDocumentBase() { return codeBase; }
                public URL getCodeBase() { return codeBase; }
                public String getParameter(String name) { return params.get(name); }
                public AppletContext getAppletContext() { return null; }
                public void appletResize(int width, int height) { }
            });
            applet.init();
            applet.stop();
        } finally {
            answerer.finish();
            server.stop(0);
        }
        assertTrue(answerer.texts.toString(), Arguments.isOneShot());
        assertEquals("Surgeon", Arguments.getUserName());
        assertEquals("XRays", Arguments.getXrayFolder());
        assertEquals("en", Arguments.getLanguage());
        assertTrue(answerer.texts.toString(), answerer.texts.toString().contains("[SWEXP]"));
    }

    /** The code base: the installation folder on a web server of 127.0.0.1, folders as link lists. */
    private static HttpServer serve(final File root) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body;
            if (file.isDirectory()) {
                StringBuilder list = new StringBuilder("<html><body>\n");
                for (File child : file.listFiles()) {
                    String name = child.getName() + (child.isDirectory() ? "/" : "");
                    list.append("<a href=\"").append(name).append("\">").append(name).append("</a>\n");
                }
                body = list.append("</body></html>\n").toString().getBytes("UTF-8");
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        return server;
    }
}
