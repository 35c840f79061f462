package com.dranora.feature;

/**
 * Class supplying the key used when creating an encrypted config file
 * and when reading the contents of that file.
 */

abstract class ConfigEncryption {

  /**
   * Builds an 8-byte key from a fixed long, then swaps bytes 1 with 6 and 3 with 4. Readers and
   * writers must produce identical bytes.
   */
  protected byte[] getHarvey() {
    long harvey = 2200626878766968405L;
    byte[] harvy = new byte[8];
    long h = harvey;
    // Split the long into its bytes, least significant first
    for (int i = 0; i < 8; i++) {
      harvy[i] = (byte) (h & 0xFFL);
      h >>= 8;
    }

    byte tmp = harvy[1];
    harvy[1] = harvy[6];
    harvy[6] = tmp;

    tmp = harvy[3];
    harvy[3] = harvy[4];
    harvy[4] = tmp;

    return harvy;
  }
}
