package com.dranora.feature;

import com.dranora.ortho.remoteservices.RemoteResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A class implementing the <code>ConfigReader</code> interface to read
 * the contents of Feature Sets stored in plain text files (ie., unencrypted).
 */

public class ConfigReader_Plain implements ConfigReader {

  private RemoteResource mRes = null;  // Internal resource

  /**
   * Standard constructor.
   * @param res             The resource holding the plain text containing the feature set info.
   */

  public ConfigReader_Plain (RemoteResource res) {
    mRes = res;
  }

  /**
   * Returns a populated <code>Properties</code> object holding all of the relevant feature
   * sets.
   * @return                Populated <code>Properties</code> object, or null on a read error.
   */

  public Properties getConfigParams() {
    mRes.getName ();
    Properties p = new OVProperties ();
    InputStream is = null;
    try {
      is = mRes.getInputStream();
      // Standard Properties format; load(InputStream) reads ISO 8859-1 and handles escapes and #
      // comments.
      p.load (is);
    } catch (IOException ex) {
      // Returns null on a read error, so callers must check before use.
      p = null;
    } finally {
      if (is != null) {
        try {
          is.close ();
        } catch (IOException ex1) {
          System.err.println ("Could not close input stream");
        }
      }
    }
    return p;
  }
}
