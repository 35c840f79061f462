package com.dranora.ortho.manufacturer.landos;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the Landos manufacturer of implants.
 */
public class Landos extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "Landos"; //$NON-NLS-1$

    public Landos() {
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
