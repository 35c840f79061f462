package com.dranora.ortho.manufacturer.intraplant;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the Intraplant manufacturer of implants.
 */
public class Intraplant extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "Intraplant"; //$NON-NLS-1$

    public Intraplant() {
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
