package com.dranora.ortho.manufacturer.osteoimplant;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the OsteoImplant manufacturer of implants.
 */
public class OsteoImplant extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "OsteoImplant"; //$NON-NLS-1$

    public OsteoImplant() {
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
