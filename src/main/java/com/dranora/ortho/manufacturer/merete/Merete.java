package com.dranora.ortho.manufacturer.merete;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the Merete manufacturer of implants.
 */
public class Merete extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "Merete"; //$NON-NLS-1$

    public Merete() {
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
