package com.dranora.ortho.manufacturer.midland;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the Midland manufacturer of implants.
 */
public class Midland extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "Midland"; //$NON-NLS-1$

    public Midland() {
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
