package com.dranora.ortho.manufacturer.medartis;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the Medartis manufacturer of implants.
 */
public class Medartis extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "Medartis"; //$NON-NLS-1$

    public Medartis() {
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
