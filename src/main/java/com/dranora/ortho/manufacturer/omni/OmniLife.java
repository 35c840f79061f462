package com.dranora.ortho.manufacturer.omni;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the OmniLife manufacturer of implants.
 */
public class OmniLife extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "OmniLife"; //$NON-NLS-1$

    public OmniLife() {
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
