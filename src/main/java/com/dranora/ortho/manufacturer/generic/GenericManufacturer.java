/*
 * Generic manufacturer that sets its bundle from its package and offers two static report
 * disclaimers, each read from the same bundle by key with a fixed English fallback.
 */
package com.dranora.ortho.manufacturer.generic;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.manufacturer.Manufacturer;

import java.util.MissingResourceException;

/**
 * Class representing a Generic manufacturer
 */
public class GenericManufacturer extends Manufacturer {
  public final static transient String MANUFACTURER_NAME = "Generic";

  public GenericManufacturer() {
    super(MANUFACTURER_NAME);
    final Class cls = this.getClass();
    final Package pkg = cls.getPackage();
    if(pkg!=null) {
      final String pkgName = pkg.getName();
      try {
        setResourceBundle(pkgName+".ResBundle");
      }
      catch(final NoSuchMethodError err) {
      }
    }
  }

  /**
   * Reloads the bundle on every call and reads key disclaimer_bold; a MissingResourceException or
   * null value yields the fixed sentence, so a normal return is never null.
   */
  public static final String getReportDisclaimerBold() {
    String disclaimer = null;
    try {
      // The fixed name matches the bundle the constructor sets while this class stays in its
      // current package.
      final OVResourceBundle resBundle =
          OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.generic.ResBundle");
      disclaimer = resBundle.getString("disclaimer_bold");
    }
    catch(final MissingResourceException exc) {
      // Missing resource exception handled as null value
    }
    if( disclaimer == null ) {
      disclaimer =
          "Under no circumstances should Generic Templates be used to help select surgical prostheses for implantation.";
    }
    return disclaimer;
  }

  /**
   * Same steps as getReportDisclaimerBold but with key disclaimer_norm and its own fallback
   * sentence.
   */
  public static final String getReportDisclaimerNorm() {
    String disclaimer = null;
    try {
      final OVResourceBundle resBundle =
          OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.generic.ResBundle");
      disclaimer = resBundle.getString("disclaimer_norm");
    }
    catch(final MissingResourceException exc) {
      // Missing resource exception handled as null value
    }
    if( disclaimer == null ) {
      disclaimer = "They are provided solely for the purposes of education and software evaluation.";
    }
    return disclaimer;
  }
}
