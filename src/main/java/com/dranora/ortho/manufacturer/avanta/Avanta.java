/*
 * Passes the display name to the superclass, then sets a resource bundle named after the runtime
 * class's package.
 */
package com.dranora.ortho.manufacturer.avanta;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Class representing an Avanta prosthesis manufacturer.
 */
public class Avanta extends Manufacturer {
  public final static transient String MANUFACTURE_NAME = "Avanta";

  public Avanta() {
    super(MANUFACTURE_NAME);
    final Class cls = this.getClass();
    final Package pkg = cls.getPackage();
    if( pkg != null ) {
      final String pkgName = pkg.getName();
      // If setResourceBundle is absent at run time, the catch lets construction finish without
      // logging anything.
      try {
        setResourceBundle(pkgName+".ResBundle");
      }
      catch( final NoSuchMethodError err ) {
      }
    }
  }
}
