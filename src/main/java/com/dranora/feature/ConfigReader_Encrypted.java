package com.dranora.feature;

import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.util.FormattedReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * A class to handle the reading and decryption of encrypted Feature Sets,
 * implementing the standard <code>ConfigReader</code> interface.
 */

public class ConfigReader_Encrypted extends ConfigEncryption implements ConfigReader {

  private RemoteResource mRemoteRes = null;

  /**
   * Standard constructor.
   * @param res             The remote resource holding the encrypted information.
   */

  public ConfigReader_Encrypted(RemoteResource res) {
    mRemoteRes = res;
  }

  /**
   * Returns the Java <code>Properties</code> object which holds a list of name-value pairs
   * reflecting feature-specific information.
   *
   * @return                The Java <code>Properties</code> object which holds a list of name-value
   *                        pairs reflecting feature-specific information, or null on a read error.
   */

  public Properties getConfigParams() {
    Properties params = new OVProperties();

    FormattedReader inConfig = null;
    try {
      // The same key is passed for both arguments and must match what ConfigWriter_Encrypted uses.
      // The stream is decoded with the platform default charset.
      inConfig = new FormattedReader(new InputStreamReader (mRemoteRes.getInputStream()),
                                     this.getHarvey(),
                                     this.getHarvey());
      String line;
      while ((line = inConfig.readLine()) != null) {
        String key = null;
        String value = null;
        // Everything from the first "//" onward is dropped, so a value cannot contain "//".
        int comment = line.indexOf ("//");
        if (comment >= 0) {
          line = line.substring (0, comment);
        }
        // The line is split at the first '=', so values may contain further '=' characters. Lines
        // without '=' are ignored.
        int separator = line.indexOf ('=');
        if (separator >= 0) {
          key = line.substring (0, separator).trim ();
          value = line.substring (separator+1).trim ();
          // Entries with an empty key are skipped; an empty value is kept.
          if (key.length () < 1) {
            key = null;
          }
        }
        if (key != null) {
          params.setProperty (key, value);
        }
      }
    } catch (IOException ex) {
      // On any read error, the pairs already read are discarded and null is returned.
      params = null;
    } finally {
      if (inConfig != null) {
        try {
          inConfig.close ();
        }
        catch (Exception e) {
          System.err.println ("Could not close input stream");
        }
      }
    }
    return params;
  }
}
