package com.dranora.util.html;

/** Class that that gets a given system property and returns it as a string. 
 *  @see java.lang.System
 *  @see com.dranora.util.html.AppletJavascriptCaller
 */
public class GetSystemProperty extends AppletJavascriptCaller {
    // Override the abstract method
    
    /** Method to return the value of the given system property.
     * 
     * @return Object[] with a single String value representing the value of the given sysetm property.
     */
    public Object[] getParameters(){
        // Name of the desired system property
        String property;
        
        // The property name comes from the applet's "property" parameter.
        property = getParameter("property");        
        
        // An unset property yields an array holding null.
        return new String[] { System.getProperty(property) };
    }
}
