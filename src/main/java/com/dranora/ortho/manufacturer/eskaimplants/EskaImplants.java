/*
 * Passes the display name to the superclass, then sets a resource bundle named after the runtime
 * class's package.
 */
package com.dranora.ortho.manufacturer.eskaimplants;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Class representing an ESKAImplants prosthesis manufacturer.
 */
public class EskaImplants extends Manufacturer {
  /**
   * Display name; its letter case differs from the lowercase package name, which only the bundle
   * path uses.
   */
  public final static transient String MANUFACTURE_NAME = "ESKAImplants";

  public EskaImplants() {
    super(MANUFACTURE_NAME);
    final Class cls = this.getClass();
    final Package pkg = cls.getPackage();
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
