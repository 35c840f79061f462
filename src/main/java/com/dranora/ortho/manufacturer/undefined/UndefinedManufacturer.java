package com.dranora.ortho.manufacturer.undefined;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Represents an undefined manufacturer of implants.  This class is essentially
 * a wildcard class: it only allows you to specify the manufacturer name and
 * package.
 */
public class UndefinedManufacturer extends Manufacturer {

    /**
     * Caller-supplied package name; it stays null when the no-argument constructor is used.
     */
    private String mMfrPackageName;
    
    /**
     * Constructor for Undefined manufacturer.  Initializes the manufacturer
     * name and package, then loads the resource bundle of this class's package.
     */
    public UndefinedManufacturer(String manufacturerName, String packageName) {
        super(manufacturerName);
        mMfrPackageName = packageName;
        Class clazz = this.getClass();
        Package pkg = clazz.getPackage();
        // The bundle always comes from this class's own package, not from the caller's packageName
        // argument.
        if( pkg != null ) {
            String pkgName = pkg.getName();
            try {
                // Base name is com.dranora.ortho.manufacturer.undefined.ResBundle. A
                // NoSuchMethodError is swallowed, so construction still completes.
                setResourceBundle( pkgName + ".ResBundle"); //$NON-NLS-1$
            }
            catch(NoSuchMethodError nsme) {
            }
        }
    }
    
    /**
     * No-argument constructor; the manufacturer name and package are left unset.
     */
    public UndefinedManufacturer() {
        // Name is null and no resource bundle is set on this path.
        super(null);
    }
    
    /**
     * Restores this manufacturer by delegating to the base class.
     */
    public void restoreToAction(Object data) {
        super.restoreToAction(data);
    }

    /**
     * Returns null for instances built with the no-argument constructor.
     */
    public String getPackageName() {
        return mMfrPackageName;
    }

}
