package com.dranora.ortho.manufacturer.linkortho;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the LinkOrtho manufacturer of implants.
 */
public class LinkOrtho extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "LinkOrtho"; //$NON-NLS-1$

    public LinkOrtho() {
        super(MANUFACTURE_NAME);
        Package pkg = this.getClass().getPackage();
        if( pkg != null ) {
            try {
                setResourceBundle( pkg.getName() + ".ResBundle"); //$NON-NLS-1$
            }
            catch(NoSuchMethodError nsme) {
            }
        }
    }
}
