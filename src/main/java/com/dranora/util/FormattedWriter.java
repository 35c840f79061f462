package com.dranora.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * This class stores data in an encoded, encrypted format.
 * Matching FormattedWriter and FormattedReader classes use the same
 * key.  This writer is useful for system configuration files that
 * are built up one line at a time. We don't want a line to be too
 * long or decryption might be too slow.  Each call to writeLine()
 * encodes and encrypts one line.
 */
public class FormattedWriter extends BufferedWriter {
  
  
  /**
   * The encryptor and decryptor, constructed with the same key.
   * Instances of this class should use the same encoder and decoder.
   */
  Crypt mFormatter;
  
  /**
   * Constructor to encode to a Writer with the supplied key and
   * initialising vector.
   *
   * @param out the base Writer to contain the data
   * @param key the cryptographic key
   * @param initializingVector the cryptographic vector
   */
  public FormattedWriter(Writer out, byte[] key, byte[] initializingVector) {
    super(out);
    mFormatter = new Crypt(key, initializingVector);
  } 
  /**
   * Write one line to the file.  The line is encoded an encrypted
   * according to the decryption keys.
   *
   * @param theLine the data to encrypt and write to the stream.
   * @throws IOException if a hardware error occures while writing.
   */
  public void writeLine(String theLine) throws IOException {
    // Each line is encrypted separately and ended with the platform line separator, so it can be
    // read back one line at a time by readLine.
    theLine = mFormatter.encryptString(theLine);
    super.write(theLine, 0, theLine.length());
    super.newLine();
  }
}
