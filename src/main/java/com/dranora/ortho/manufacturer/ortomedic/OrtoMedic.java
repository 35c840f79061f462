package com.dranora.ortho.manufacturer.ortomedic;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the OrtoMedic manufacturer of implants.
 */
public class OrtoMedic extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "OrtoMedic"; //$NON-NLS-1$

    public OrtoMedic() {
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
