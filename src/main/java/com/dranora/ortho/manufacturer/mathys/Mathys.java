package com.dranora.ortho.manufacturer.mathys;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the Mathys manufacturer of implants.
 */
public class Mathys extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "Mathys"; //$NON-NLS-1$

    public Mathys() {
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
