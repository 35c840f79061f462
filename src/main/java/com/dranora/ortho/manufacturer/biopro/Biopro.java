/*
 * Passes the display name to the superclass, then sets a resource bundle named after the runtime
 * class's package.
 */
package com.dranora.ortho.manufacturer.biopro;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Class representing a Biopro prosthesis manufacturer.
 */
public class Biopro extends Manufacturer {
  public final static transient String MANUFACTURE_NAME = "Biopro";

  public Biopro() {
    super(MANUFACTURE_NAME);
    final Class cls = this.getClass();
    final Package pkg = cls.getPackage();
    if( pkg != null ) {
      final String pkgName = pkg.getName();
      try {
        // For this package the name becomes com.dranora.ortho.manufacturer.biopro.ResBundle.
        setResourceBundle(pkgName+".ResBundle");
      }
      catch( final NoSuchMethodError err ) {
      }
    }
  }
}
