package com.dranora.feature;

import java.util.Properties;

/**
 * Standard interface for writing out a list of Feature Set name-value pair to a
 * resource which can be plain text or encrypted.
 */

public interface ConfigWriter {

  /**
   * Writes out a <code>Properties</code> object holding a list of name-value pairs.
   *
   * @param p               The Java <code>Properties</code> object containing the relevant info.
   */

  public void writeConfigParams(Properties p);
}
