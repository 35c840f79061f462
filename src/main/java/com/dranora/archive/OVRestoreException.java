package com.dranora.archive;

/**
 * All DranoRa Restore exceptions inherit from this class.
 */

public class OVRestoreException extends OVArchiveException {
   /**
    * Restore failures form a subtype, so callers can catch them separately from other archive
    * errors.
    */
   public OVRestoreException() {
      super();
   }

   public OVRestoreException(String s) {
      super(s);
   }

};
