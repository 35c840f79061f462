/*
 * Passes the display name to the superclass, then sets a resource bundle named after the runtime
 * class's package.
 */
package com.dranora.ortho.manufacturer.corin;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Class representing a Corin prosthesis manufacturer.
 */
public class Corin extends Manufacturer {
  public final static transient String MANUFACTURE_NAME = "Corin";

  public Corin() {
    super(MANUFACTURE_NAME);
    final Class cls = this.getClass();
    final Package pkg = cls.getPackage();
    // getPackage() can return null, and the bundle is then left unset by this constructor.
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
