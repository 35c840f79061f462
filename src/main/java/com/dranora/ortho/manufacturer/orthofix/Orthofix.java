package com.dranora.ortho.manufacturer.orthofix;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the Orthofix manufacturer of implants.
 */
public class Orthofix extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "Orthofix"; //$NON-NLS-1$

    public Orthofix() {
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
