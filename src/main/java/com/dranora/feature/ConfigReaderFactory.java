package com.dranora.feature;

import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;

import java.io.File;
import java.net.MalformedURLException;

/**
 * A factory class to return the appropriate Feature Set reader class, depending on
 * whether or not the config file in question is encrypted.
 */

public class ConfigReaderFactory {

  private static ConfigReaderFactory mInstance = null;

  /**
   * Private constructor; use {@link #getInstance()}.
   */

  private ConfigReaderFactory() {}

  /**
   * Returns the single instance of this class.
   *
   * @return                The single instance of this class.
   */

  public static ConfigReaderFactory getInstance() {
    if (mInstance == null) {
      mInstance = new ConfigReaderFactory();
    }
    return mInstance;
  }

  /**
   * Returns the correct reader (depending on whether or not the config file in question
   * is encrypted or not).
   *
   * @param resource        The remote ressource holding the Feature Set info.
   * @return                The correct reader.
   */

  public ConfigReader getReader(RemoteResource resource) {
    ConfigReader reader = null;
    // The choice rests only on the resource name; the content is never inspected.
    if (this.isEncrypted(resource)) {
      reader = new ConfigReader_Encrypted(resource);
    } else {
      reader = new ConfigReader_Plain(resource);
    }
    return reader;
  }

  /**
   * Returns the correct reader given the path to a particular file.
   * @param pathToFile      The path (absolute or relative) to the Feature Set file.
   * @return                The correct reader.
   */

  public ConfigReader getReader(String pathToFile) {
    ConfigReader reader = null;
    File f = new File(pathToFile);
    reader = this.getReader(f);
    return reader;
  }

  /**
   * Returns the correct reader given a <code>File</code> object representing the
   * Feature Set file.
   * @param f               The <code>File</code> object representing the Feature Set file.
   * @return                The correct reader, or null if the file could not be resolved.
   */

  public ConfigReader getReader(File f) {
    ConfigReader reader = null;
    RemoteResource res = null;
    try {
      // If the File cannot be turned into a resource URL, this overload returns null, so callers
      // must check.
      res = new RemoteResourceFile(f);
      reader = this.getReader(res);
    } catch (MalformedURLException ex) {
      reader = null;
    }
    return reader;
  }

  /**
   * Private method which checks the file extension to determine whether or not the Feature Set
   * is encrypted or written in plain text.
   *
   * @param res             The remote ressource holding the Feature Set info.
   * @return                True if the characteristics spefified in the passed in remote ressource
   *                        indicate that the resource refers to encrypted data.
   */

  private boolean isEncrypted(RemoteResource res) {
    boolean encrypted = false;
    String name = res.getName();
    // count > 0 skips names with no dot and names whose only dot is the first character, such as
    // ".x". Those are read as plain text.
    int count = name.lastIndexOf(".");
    if (count > 0) {
      // The extension is the text after the last dot and is compared case-sensitively.
      String fileExtension = name.substring(count+1, name.length());
      // Files with either the current or the older encrypted extension take the encrypted reader.
      if (fileExtension.equals(RemoteResource.getEncryptConfigExtension()) ||
          fileExtension.equals(RemoteResource.getOldEncryptConfigExtension())) {
        encrypted = true;
      }
    }
    return encrypted;
  }
}
