package com.dranora.ortho.manufacturer.jri;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the Jri manufacturer of implants.
 */
public class Jri extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "Jri"; //$NON-NLS-1$

    public Jri() {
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
