package com.dranora.ortho.manufacturer.jmm;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the Jmm manufacturer of implants.
 */
public class Jmm extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "Jmm"; //$NON-NLS-1$

    public Jmm() {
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
