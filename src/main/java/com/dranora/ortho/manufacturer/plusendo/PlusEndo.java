package com.dranora.ortho.manufacturer.plusendo;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the PlusEndo manufacturer of implants.
 */
public class PlusEndo extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "PlusEndo"; //$NON-NLS-1$

    public PlusEndo() {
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
