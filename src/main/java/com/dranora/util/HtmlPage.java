package com.dranora.util;

import java.applet.Applet;
import java.net.URL;

import javax.swing.JApplet;

import netscape.javascript.JSObject;

/**
 * HtmlPage is a utility to close/open windows and to call JavaScript functions on the
 * webpage that is associated with this applet.
 */
public class HtmlPage
{
    /**
     * Closes the Internet Explorer or NetScape browser window in
     * which this Applet is running in.
     */
    public static void closeWindow(JApplet applet)
        throws Exception
    {
        boolean checkOther = true;
        // Asks the browser to close the window through a javascript: URL, then checks the window's
        // "closed" flag and calls close() directly if it is still open.
        applet.getAppletContext().showDocument(new URL("javascript:close()"));
        JSObject window = getWindow(applet);
        boolean closed = ((Boolean)window.getMember("closed")).booleanValue();

        if(!closed)
        {
            window.call("close", null);
        }
    }
    

    /**
     * Call the JavaScript function scriptName with the parameters object,
     * defined in the web page hosting this applet.
     *
     */
    public static void callJavascript(Applet applet, String scriptName,
                                      Object[] object)
        throws Exception
    {
        // Throws if the page does not allow script access, and any JavaScript error reaches the
        // caller.
        JSObject window = getWindow(applet);
        
        window.call(scriptName, object);
    }
    

    /**
     * JSObject.getWindow(Applet) is looked up at run time: only a browser plug-in host still offers
     * it, elsewhere this throws NoSuchMethodException.
     */
    private static JSObject getWindow(Applet applet) throws Exception
    {
        return (JSObject) JSObject.class.getMethod("getWindow", Applet.class).invoke(null, applet);
    }

    public static void setStatus(Applet applet, String statusMessage) {
        applet.getAppletContext().showStatus(statusMessage);
    }
}
