package com.dranora.ortho.manufacturer.hitmedica;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the HitMedica manufacturer of implants.
 */
public class HitMedica extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "HitMedica"; //$NON-NLS-1$

    public HitMedica() {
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
