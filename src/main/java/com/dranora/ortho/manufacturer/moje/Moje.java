package com.dranora.ortho.manufacturer.moje;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the Moje manufacturer of implants.
 */
public class Moje extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "Moje"; //$NON-NLS-1$

    public Moje() {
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
