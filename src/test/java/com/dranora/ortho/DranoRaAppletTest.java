package com.dranora.ortho;

import static org.junit.Assert.*;

import com.dranora.license.DialogAnswerer;
import com.dranora.ortho.env.Arguments;
import com.dranora.ortho.remoteservices.RemoteServicesTest;
import com.sun.net.httpserver.HttpServer;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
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
        HttpServer server = RemoteServicesTest.staticServer(new File(System.getProperty("user.dir")));   // the code base: the installation folder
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
}
