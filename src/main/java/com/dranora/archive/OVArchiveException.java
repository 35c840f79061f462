package com.dranora.archive;

/**
 * All DranoRa Archive exceptions inherit from this class.
 */

public class OVArchiveException extends Exception {
   /**
    * Base type for archive failures. It can be created with or without a message.
    */
   public OVArchiveException() {
      super();
   }

   public OVArchiveException(String s) {
      super(s);
   }

};
