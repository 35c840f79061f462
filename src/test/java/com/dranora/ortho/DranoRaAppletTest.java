package com.dranora.ortho;

import static org.junit.Assert.*;

import com.dranora.ortho.env.Arguments;
import com.dranora.ortho.env.PathSettings;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DranoRaAppletTest {

    /**
     * The applet start: the page's PARAM values become the same flags ./run takes, and the start-up
     * then runs as ./run does (this build has expired, so it logs [SWEXP] and ends the applet).
     */
    @Test(timeout = 60000)
    public void initTakesPageParamsIntoTheStart() throws Exception {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("MODE", "ONESHOT");
        params.put("USERNAME", "Surgeon");
        params.put("LANG", "en");
        params.put("COUNTRY", "GB");
        params.put("XRAYFOLDER", "XRays");
        final URL codeBase = new File(System.getProperty("user.dir")).toURI().toURL();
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
        assertTrue(Arguments.isOneShot());
        assertEquals("Surgeon", Arguments.getUserName());
        assertEquals("XRays", Arguments.getXrayFolder());
        assertEquals("en", Arguments.getLanguage());
        File errors = new File(PathSettings.getLogPath(), "err.txt");
        assertTrue(new String(Files.readAllBytes(errors.toPath())).contains("[SWEXP]"));
    }
}
