/*
 * Passes the display name to the superclass, then sets a resource bundle named after the runtime
 * class's package.
 */
package com.dranora.ortho.manufacturer.arthrex;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Class representing an Arthrex prosthesis manufacturer.
 */
public class Arthrex extends Manufacturer {
  public final static transient String MANUFACTURE_NAME = "Arthrex";

  public Arthrex() {
    super(MANUFACTURE_NAME);
    final Class cls = this.getClass();
    final Package pkg = cls.getPackage();
    // getPackage() can return null when the class loader defines no package, and the bundle is
    // then left unset here.
    if( pkg != null ) {
      final String pkgName = pkg.getName();
      try {
        setResourceBundle(pkgName+".ResBundle");
      }
      catch( final NoSuchMethodError err ) {
      }
    }
  }
}
