package com.dranora.ortho.manufacturer.medacta;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the Medacta manufacturer of implants.
 */
public class Medacta extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "Medacta"; //$NON-NLS-1$

    public Medacta() {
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
