package com.dranora.ortho.manufacturer.unknownmfrtest;

import com.dranora.ortho.env.lang.OVResourceBundle;

import java.util.MissingResourceException;

/**
 * Represents an unknown test manufacturer and supplies its report disclaimers.
 */
public class UnknownManufacturerTest {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURER_NAME = "Unknown Manufacturer Test"; //$NON-NLS-1$
    
    /**
     * Constructor for an unknown manufacturer.
     */
    public UnknownManufacturerTest() {
        Class clazz = this.getClass();
        Package pkg = clazz.getPackage();
        if( pkg != null ) {
            pkg.getName();
        }
    }
    
    /**
     * Retrieve the disclaimer string used when printing this implant report
     * @return disclaimer
     */
    public static final String getReportDisclaimerBold () {
        String disclaimer = null;
        try {
            // A missing bundle or key throws MissingResourceException, which is caught; disclaimer
            // then stays null.
            OVResourceBundle rb = OVResourceBundle.getBundle( "com.dranora.ortho.manufacturer.unknownmfrtest.ResBundle" );
            disclaimer = rb.getString("disclaimer_bold");
        }
        catch (MissingResourceException mre) {
        }
        // The hard-coded English text is used whenever the bundle lookup fails, so this method
        // never returns null.
        if( disclaimer == null ) {
            disclaimer = "Under no circumstances should This Template be used to help select surgical prostheses for implantation."; //$NON-NLS-1$
        }
        return disclaimer;
    }
    
    /**
     * Retrieve the disclaimer string used when printing this implant report
     * @return disclaimer
     */
    public static final String getReportDisclaimerNorm () {
        String disclaimer = null;
        try {
            // A missing bundle or key throws MissingResourceException, which is caught; disclaimer
            // then stays null.
            OVResourceBundle rb = OVResourceBundle.getBundle( "com.dranora.ortho.manufacturer.unknownmfrtest.ResBundle" );
            disclaimer = rb.getString("disclaimer_norm");
        }
        catch (MissingResourceException mre) {
        }
        // The hard-coded English text is used whenever the bundle lookup fails, so this method
        // never returns null.
        if( disclaimer == null ) {
            disclaimer = "They are provided solely for the purposes of education and software evaluation."; //$NON-NLS-1$
        }
        return disclaimer;
    }
}
