package com.dranora.util.html;

import com.dranora.gui.OVColorFactory;
import com.dranora.util.HtmlPage;

import java.awt.Container;

import javax.swing.JApplet;

/** Class that that makes a javascript call. Derived classes should override getParameters. 
 */
public abstract class AppletJavascriptCaller extends JApplet {

    /**
     * Static, so it is shared by every instance and read by the static printDebug; init overwrites
     * it from the applet's "debug" parameter.
     */
    private static boolean mDebug = false;

    /** Generic Applet init function: this calls the javascript function 
     * given in the script parameter to the method using the paramters provided
     *  in the derived class' getParameters method.
     */
    public void init(){
        // Call the Applet's setGUI method:
        setGUI();

        String script = getParameter("script");
        String debug = getParameter("debug");
        // Any non-empty value, even "false", turns debug output on; only a missing or empty
        // parameter turns it off.
        if ( null == debug || debug.equals("") ) {
            mDebug = false;
        } else {
            mDebug = true;
        }
        
        // Find which parameters to pass to the javascript call:
        Object[] returnParameters = getParameters();
        try{            
            // A missing or empty script parameter falls back to calling alert with the parameters.
            if (null == script || script.length() == 0)
                script = "alert";
            HtmlPage.callJavascript(this, script, returnParameters);
        } catch (Exception ex){
            String errorMessage = "AppletJavascriptCaller.init() Exception=" + ex.getMessage();
            // Failures always go to the browser status line, and to standard output only when
            // debug is on.
            HtmlPage.setStatus(this, errorMessage);
            printDebug(errorMessage);
        }
    }
    
    /** Prints a message to standard output if mDebug is turned on.
     * 
     * @param passedDebugMessage The message to print.
     */
    public static void printDebug( String passedDebugMessage ) {
        if ( mDebug ) {
            System.out.println( passedDebugMessage );
        }
    }
    
    /** Sets the GUI styling.
     */
    public void setGUI() {
        Container appletPane = getContentPane();
        appletPane.setBackground(OVColorFactory.getBackgroundColor());
    }
    
    /** Method should be overridden by derived classes to return an array of objects to
     * be passed to the javascript call.
     */
    public abstract Object[] getParameters();
}
