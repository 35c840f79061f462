package com.dranora.ortho.manufacturer.implantcast;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the Implantcast manufacturer of implants.
 */
public class Implantcast extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "Implantcast"; //$NON-NLS-1$

    public Implantcast() {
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
