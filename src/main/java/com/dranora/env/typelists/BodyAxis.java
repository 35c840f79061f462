package com.dranora.env.typelists;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * <code>BodyAxis</code> is part of <tt>DranoRa</tt>
 */
public class BodyAxis extends Typelist {
   
   /**
    * Only keeps the bundle name visible to the I18n Util Tool; nothing in this class reads this
    * field.
    */
   private static final OVResourceBundle dontUseOnlyUsedByI18UtilTool = OVResourceBundle.getResourceBundle ( "com.dranora.env.typelists.ResBundle" ); // Useless fake but needed by I18n Util Tool
   
   public static final BodyAxis NOT_SET = new BodyAxis( "not_set", "" , "" , 0 );
   /**
    * The int values of SAGITTAL and TRANSVERSE come from XrayView.AP and XrayView.ML, so
    * getBodyAxis(int) accepts those view ints.
    */
   public static final BodyAxis SAGITTAL = new BodyAxis( "sagittal_axis", "sagittal_axis_Tooltip" , 
      "sagittal_axis_Abbreviation", XrayView.AP.getInt() );
   public static final BodyAxis TRANSVERSE = new BodyAxis( "transverse_axis", "transverse_axis_Tooltip" , 
      "transverse_axis_Abbreviation" , XrayView.ML.getInt() );
   public static final BodyAxis VERTICAL = new BodyAxis( "vertical_axis", "vertical_axis_Tooltip" , 
      "vertical_axis_Abbreviation", 3 );
   // Accepted on restore in addition to the regular axes
   public static final BodyAxis ALL = new BodyAxis( "all_axis", "all_axis_Tooltip" , "all_axis_Abbreviation", 99 );

   /**
    * Only the three real axes are kept here. NOT_SET and ALL are never returned by the iterator or
    * by the lookups.
    */
   private static final Vector mBodyAxes = new Vector();

   static {
      mBodyAxes.add(SAGITTAL);
      mBodyAxes.add(TRANSVERSE);
      mBodyAxes.add(VERTICAL);
   }

   private int mIntValue;
   private BodyAxis[] mSingletonBodyAxis;

   private BodyAxis( final String key, final String tooltip, final String abbr, final int intValue ) {
      super ( key, tooltip, abbr );
      mIntValue = intValue;
      mSingletonBodyAxis = new BodyAxis[] {this};
   }

   /**
    * Get an iterator of all possible <code>BodyAxis</code>.
    * @return item iterator
    */
   public static Iterator getIterator() {
      return mBodyAxes.iterator();
   }

   /**
    * Get an array containing the <code>BodyAxis</code> object.
    * The problem of doing iteration over all <code>BodyAxis</code>
    * objects is, it the array is created every time again and
    * there is the danger of inefficient code. Use this method,
    * where you need an array containing exactly one <code>BodyAxis</code>
    * and are only interested in the object.
    * @return array with one object
    */
   public BodyAxis[] getSingletonArray() {
      return mSingletonBodyAxis;
   }

   /**
    * The comparison ignores case and accepts either toString() or the key. A null or unmatched id
    * gives NOT_SET rather than an exception.
    */
   public static BodyAxis getBodyAxis( final String id ) throws UnknownBodyAxis {

      BodyAxis bodyAxis = NOT_SET;

      if ( id != null ) {
         if ( id.compareToIgnoreCase( SAGITTAL.toString() ) == 0 || id.compareToIgnoreCase( SAGITTAL.getKey() ) == 0 ) {
            bodyAxis = SAGITTAL;
         } else if ( id.compareToIgnoreCase( TRANSVERSE.toString() ) == 0 ||
            id.compareToIgnoreCase( TRANSVERSE.getKey() ) == 0 ) {
            bodyAxis = TRANSVERSE;
         } else if ( id.compareToIgnoreCase( VERTICAL.toString() ) == 0 || id.compareToIgnoreCase( VERTICAL.getKey() ) == 0 ) {
            bodyAxis = VERTICAL;
         }
      }

      if( bodyAxis == null ) {
         throw new UnknownBodyAxis( "BodyAxis.getBodyAxis(): String '" + id + "' not recognised" );
      }

      return bodyAxis;
   }

   /**
    * An id of 0 gives NOT_SET, which matches NOT_SET's own int value. Any other unmatched value,
    * including ALL's 99, throws UnknownBodyAxis.
    */
   public static BodyAxis getBodyAxis( final int pId ) throws UnknownBodyAxis {

      BodyAxis bodyAxis = NOT_SET;

      // The checks run in order. If an XrayView int ever equalled 3, SAGITTAL or TRANSVERSE would
      // win over VERTICAL.
      if( pId == SAGITTAL.getInt() ) {
         bodyAxis = SAGITTAL;
      } else if( pId == TRANSVERSE.getInt() ) {
         bodyAxis = TRANSVERSE;
      } else if( pId == VERTICAL.getInt() ) {
         bodyAxis = VERTICAL;
      } else if ( pId != 0 ) {
         throw new UnknownBodyAxis( "Unrecognised BodyAxis int: " + pId );
      }

      return bodyAxis;
   }

   public int getInt() {
      return mIntValue;
   }

   /**
    * Get the <code>BodyAxis</code> that is orthogonal to this
    * <code>XrayView</code>. For example sagittal is the
    * Orthogonal axis for AP and PA views.
    * @param pView the xray view
    * @return the associated bodyaxis
    */
   public static BodyAxis getBodyAxis( final XrayView pView ) {
      BodyAxis bodyAxis = NOT_SET;

      // VERTICAL is never returned from a view. Views other than AP, PA, ML and LM, and null, give
      // NOT_SET.
      if ( pView == XrayView.AP || pView == XrayView.PA ) {
         bodyAxis = SAGITTAL;
      } else if ( pView == XrayView.ML || pView == XrayView.LM ) {
         bodyAxis = TRANSVERSE;
      }

      return bodyAxis;
   }
   
   /**
    * Get the <code>BodyAxis</code> that is orthogonal on the plane define by the patient's orientation. For
    * example sagittal is the orthogonal axis for anterior and posterior, transverse for left and right.
    * @param pOrientation2Patient the patient's orientation
    * @return the associated bodyAxis
    */
   public static BodyAxis getBodyAxis( final Orientation pOrientation2Patient ) {
      BodyAxis bodyAxis = NOT_SET;
      
      // These are two independent ifs rather than else-if; they cannot both match one value. Any
      // other orientation gives NOT_SET.
      if ( pOrientation2Patient == Orientation.ANTERIOR || pOrientation2Patient == Orientation.POSTERIOR ) {
         bodyAxis = SAGITTAL;
      }
      if ( pOrientation2Patient == Orientation.LEFT || pOrientation2Patient == Orientation.RIGHT ) {
         bodyAxis = TRANSVERSE;
      }
      
      return bodyAxis;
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
      save.writeComplexObject( this, -200020 );
   }
   
   /**
    * Restore an object from the stream.
    * @param restore the restore stream to read from
    * @return the first object read from the restore stream
    */
   static public BodyAxis restoreBodyAxis( final ObjectRestoreStream restore ) {
      // This is a copy, so adding ALL does not change mBodyAxes.
      Vector bodyAxes = new Vector(mBodyAxes);
      bodyAxes.add(ALL);
      return (BodyAxis) Typelist.restoreTypeList(restore, bodyAxes, NOT_SET);
   }

   /**
    * Checked exception thrown by getBodyAxis(int) for unmatched nonzero values.
    */
   public static class UnknownBodyAxis extends Exception {

      public UnknownBodyAxis() {
         super();
      }

      public UnknownBodyAxis( final String dbgString ) {
         super( dbgString );
      }
   }
}
