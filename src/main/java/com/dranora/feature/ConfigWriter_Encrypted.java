/*
 * Writes a Properties object to a remote resource as encrypted key=value lines, using the same
 * getHarvey key bytes that ConfigReader_Encrypted uses to read them back. That reader cuts each
 * line at "//" and splits at the first '=', so a value containing "//" or a key containing '='
 * does not come back unchanged.
 */
package com.dranora.feature;

import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.util.FormattedWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Properties;

public class ConfigWriter_Encrypted extends ConfigEncryption
    implements ConfigWriter {

  private RemoteResource mResource = null;

  public ConfigWriter_Encrypted(RemoteResource resource) {
    mResource = resource;
  }

  public void writeConfigParams(Properties p) {
    FormattedWriter writer = null;
    try {
      writer = new FormattedWriter(new OutputStreamWriter(mResource.
          getOutputStream()),
                                   this.getHarvey(), this.getHarvey());
      // Lines come out in the order of the Properties hash enumeration, not in insertion or sorted
      // order.
      for (Enumeration keys = p.keys(); keys.hasMoreElements(); ) {
        String key = (String) keys.nextElement();
        String value = p.getProperty(key);
        String theLine = key + "=" + value;
        writer.writeLine(theLine);
      }
    }
    catch (IOException ex) {
      // Write failures are only printed to stderr and no exception reaches the caller. The writer
      // is still closed in the finally block.
      System.err.println("Caught IOexception writing writer file");
    }
    finally {
      if (writer != null) {
        try {
          writer.close();
        }
        catch (IOException ex1) {
          System.err.println("Caught exception closing writer file");
        }
      }
    }
  }
}
