package com.dranora.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * This reader decodes and decrypts lines that were stored with the
 * accompanying FormattedWriter.
 * Matching FormattedWriter and FormattedReader use the same key.
 * This reader is useful for system configuration files that are
 * built up one line at a time. We don't want a line to be too long
 * or decryption might be too slow.
 */
public class FormattedReader extends BufferedReader {
  
  
  /**
   * The encryptor and decryptor, constructed with the same key.
   * Instances of this class should use the same encoder and decoder.
   */
  	Crypt mFormatter;
  

  /**
   * Constructor to decode a Reader with the supplied key.
   *
   * @param in Reader to use for the data source
   * @param key the cryptographic key
   * @param initializingVector the cryptographic vector
   */
  public FormattedReader(Reader in, byte[] key, byte[] initializingVector) {
  	super(in);
  	mFormatter = new Crypt(key, initializingVector);
  } 
  

  /**
   * read one line from the file and return as a String.
   * 
   * @return the line as a String
   * @throws IOException if a hardware error occures while reading
   */
  public String readLine() throws IOException 
  {
  	String theLine = super.readLine();
  	// At end of stream the null is passed on without decryption.
  	if ( theLine != null )
	  	theLine = mFormatter.decryptString(theLine);
    return theLine;
  }  
}
