package com.dranora.ortho.manufacturer.hayesmedical;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the HayesMedical manufacturer of implants.
 */
public class HayesMedical extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "HayesMedical"; //$NON-NLS-1$

    public HayesMedical() {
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
