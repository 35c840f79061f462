/*
 * Passes the display name to the superclass, then sets a resource bundle named after the runtime
 * class's package.
 */
package com.dranora.ortho.manufacturer.aap;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Class representing an AAP prosthesis manufacturer.
 */
public class Aap extends Manufacturer {
  public final static transient String MANUFACTURE_NAME = "AAP";

  public Aap() {
    super(MANUFACTURE_NAME);
    final Class cls = this.getClass();
    final Package pkg = cls.getPackage();
    // With a null package, or no setResourceBundle at run time, no bundle is set here.
    if(pkg!=null) {
      final String pkgName = pkg.getName();
      try {
        setResourceBundle(pkgName+".ResBundle");
      }
      catch(final NoSuchMethodError err) {
      }
    }
  }
}
