package com.dranora.env.typelists;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * <code>BodyLaterality</code> is part of <tt>DranoRa</tt>
 */
public class BodyLaterality extends Typelist {
   
   /**
    * Only keeps the bundle name visible to the I18n Util Tool; nothing in this class reads this
    * field.
    */
   private static final OVResourceBundle dontUseOnlyUsedByI18UtilTool = OVResourceBundle.getResourceBundle ( "com.dranora.env.typelists.ResBundle" ); // Useless fake but needed by I18n Util Tool
   
   public static final BodyLaterality NOT_SET = new BodyLaterality( "not_set", "" , "" , 0 );
   public static final BodyLaterality IPSILATERAL = new BodyLaterality( "ipsilateral", "ipsilateral_Tooltip" , "ipsilateral_Abbreviation", 1 );
   public static final BodyLaterality CONTRALATERAL = new BodyLaterality( "contralateral", "contralateral_Tooltip" , "contralateral_Abbreviation", 2 );

   /**
    * Only the two real values are kept here; NOT_SET is excluded from the iterator.
    */
   private static final Vector mBodyLateralities = new Vector();

   static {
      mBodyLateralities.add(IPSILATERAL);
      mBodyLateralities.add(CONTRALATERAL);
   }

   private int mIntValue;
   private BodyLaterality( final String key, final String tooltip, final String abbr, final int intValue ) {
      super ( key, tooltip, abbr );
      mIntValue = intValue;
   }

   /**
    * Get an iterator of all possible <code>BodyLaterality</code>.
    * @return item iterator
    */
   public static Iterator getIterator() {
      return mBodyLateralities.iterator();
   }

   /**
    * Matching ignores case. A null or unknown id gives NOT_SET rather than an exception.
    */
   public static BodyLaterality getBodyLaterality( final String id ) {

      BodyLaterality bodyLaterality = NOT_SET;

      if ( id != null ) {
         if ( id.compareToIgnoreCase( IPSILATERAL.toString() ) == 0 || id.compareToIgnoreCase( IPSILATERAL.getKey() ) == 0 ) {
            bodyLaterality = IPSILATERAL;
         } else if ( id.compareToIgnoreCase( CONTRALATERAL.toString() ) == 0 ||
            id.compareToIgnoreCase( CONTRALATERAL.getKey() ) == 0 ) {
            bodyLaterality = CONTRALATERAL;
         }
      }

      if( bodyLaterality == null ) {
         throw new IllegalArgumentException( "BodyLaterality.getBodyLaterality(): String '" + id + "' not recognised" );
      }

      return bodyLaterality;
   }

   /**
    * Unlike the string lookup, 0 is not mapped to NOT_SET. Every value other than 1 or 2 throws
    * IllegalArgumentException.
    */
   public static BodyLaterality getBodyLaterality( final int pId ) {

      BodyLaterality bodyLaterality = null;

      if( pId == IPSILATERAL.getInt() ) {
         bodyLaterality = IPSILATERAL;
      } else if( pId == CONTRALATERAL.getInt() ) {
         bodyLaterality = CONTRALATERAL;
      } else {
         throw new IllegalArgumentException( "Unrecognised BodyLaterality int: " + pId );
      }

      return bodyLaterality;
   }

   public int getInt() {
      return mIntValue;
   }
   
   /**
    * Writes the object as part of <code>ObjectArchive</code>
    * @param save An open ObjectArchiveStream
    * @throws java.io.IOException Error writing the object
    * @throws java.lang.ClassNotFoundException A problem with the classes because of inheritance
    */
   public void saveObjectArchive( final ObjectArchiveStream save )
   throws IOException, ClassNotFoundException {
      
      // Type id used when writing to the archive. It must stay unchanged for stored data to read
      // back.
      save.writeComplexObject( this, -200030 );
   }
   
   /**
    * Restore an object from the stream.
    * @param restore the restore stream to read from
    * @return the first object read from the restore stream
    */
   static public BodyLaterality restoreBodyLaterality( final ObjectRestoreStream restore ) {
      // The static Vector is passed directly, not copied. There is no ALL entry here, unlike
      // BodyArea and BodyAxis.
      return (BodyLaterality) Typelist.restoreTypeList(restore, mBodyLateralities, NOT_SET);
   }
   
   /**
    * Swaps ipsilateral and contralateral. NOT_SET, or any other instance, is returned unchanged.
    */
   public BodyLaterality swapBodyLaterality() {
      BodyLaterality swappedBodyLaterality = this;
      if ( this == IPSILATERAL ) {
         swappedBodyLaterality = CONTRALATERAL;
      } else if ( this == CONTRALATERAL ) {
         swappedBodyLaterality = IPSILATERAL;
      }
      
      return swappedBodyLaterality;
   }
}
