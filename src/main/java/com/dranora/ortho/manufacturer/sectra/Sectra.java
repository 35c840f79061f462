package com.dranora.ortho.manufacturer.sectra;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents the Sectra manufacturer of implants.
 */
public class Sectra extends Manufacturer {

    /** Public constant identifying this manufacturer */
    public static final transient String MANUFACTURE_NAME = "Sectra"; //$NON-NLS-1$
    /**
     * Constructor for Sectra manufacturer.  Initializes the manufacturer
     * name and then loads the resource bundle of this class's package.
     */
    public Sectra() {
        super(MANUFACTURE_NAME);
        Class clazz = this.getClass();
        Package pkg = clazz.getPackage();
        // getPackage() may return null when the class loader defines no package; the resource
        // bundle is then never set, though the name is.
        if( pkg != null ) {
            String pkgName = pkg.getName();
            try {
                // The bundle base name is the package plus ".ResBundle", e.g.
                // com.dranora.ortho.manufacturer.sectra.ResBundle. A NoSuchMethodError is
                // swallowed, so construction still completes.
                setResourceBundle( pkgName + ".ResBundle"); //$NON-NLS-1$
            }
            catch(NoSuchMethodError nsme) {
            }
        }
    }
}
