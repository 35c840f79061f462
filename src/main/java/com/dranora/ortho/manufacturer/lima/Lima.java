package com.dranora.ortho.manufacturer.lima;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the Lima manufacturer of implants.
 */
public class Lima extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "Lima"; //$NON-NLS-1$

    public Lima() {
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
