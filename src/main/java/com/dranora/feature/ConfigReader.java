package com.dranora.feature;

import java.util.Properties;

/**
 * Interface for the reading the Feature Sets that contribute to the software configuration.
 */

public interface ConfigReader {

  /**
   * Method which returns the Java <code>Properties</code> Object which contains a list
   * of name-value pairs. Each pair contains the feature name and that feature's specific
   * integer, string or Boolean value.
   *
   * @return                A Properties object containing a list of feature names and values.
   */

  public Properties getConfigParams();
}
