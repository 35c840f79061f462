/*
 * Writes a Properties object to a remote resource in the standard Properties text format, which
 * ConfigReader_Plain reads back with Properties.load.
 */
package com.dranora.feature;

import com.dranora.ortho.remoteservices.RemoteResource;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class ConfigWriter_Plain implements ConfigWriter {
  private RemoteResource mResource = null;

  public ConfigWriter_Plain(RemoteResource res) {
    mResource = res;
  }

  public void writeConfigParams(Properties p) {
    OutputStream os = null;
    try {
      os = mResource.getOutputStream();
      // store adds a header comment and a timestamp comment line, and escapes special characters
      // so that load restores the same keys and values.
      p.store(os, "Dranora Feature Set");
    }
    catch (IOException ex) {
      // IO errors are reported on stderr only, and the stream is still closed in the finally
      // block.
      System.err.println("Caught IOException writing Feature Set to text file");
    }
    finally {
      if (os != null) {
        try {
          os.close();
        }
        catch (IOException ex1) {
          System.err.println(
              "Caught IOException closing Feature Set text file");
        }
      }
    }
  }
}
