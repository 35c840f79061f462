/*
 * Maps laterality and X-ray view inputs onto one of two shared constants, LEFT or RIGHT, and
 * returns NOT_SET when inputs are missing or unmatched. Several getSide overloads combine a
 * laterality with a view, and in them the PA and LM views mirror the result relative to AP and ML.
 * flip swaps LEFT and RIGHT and is reused inside the view-based overloads. Archived sides are
 * restored by key against the LEFT/RIGHT list.
 */
package com.dranora.env.typelists;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Defines the side of the templating.
 */
public class Side extends Typelist {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.env.typelists.ResBundle");
    // not used here; keeps the bundle visible to the i18n tool

    public static final Side NOT_SET = new Side("not_set", "", "",0);
    /**
     * The values 3 and 4 are what getInt returns and what getSide(int) matches. NOT_SET's 0
     * matches neither branch there and so maps back to NOT_SET.
     */
    public static final Side LEFT = new Side("left", "left_side_Tooltip", "left_Abbreviation",3);
    public static final Side RIGHT = new Side("right", "right_side_Tooltip", "right_Abbreviation",4);
  
 //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static class UnknownSide extends Exception {
		public UnknownSide() {
			super();
		}
		public UnknownSide(String message) {
			super(message);
		}
	}

    
	private int mIntValue;

    /**
     * Only LEFT and RIGHT are listed, so iteration never yields NOT_SET, and restore gives it only
     * as the default.
     */
    private static final Vector mSideTypes = new Vector();
    static {
       mSideTypes.add(LEFT);
       mSideTypes.add(RIGHT);
    }

    private Side(String key, String tooltipKey , String abbreviationKey,int intValue) {
      super(key,tooltipKey,abbreviationKey); 
      mIntValue = intValue;
    }
    
  
    public static Iterator getIterator() {
      return mSideTypes.iterator();
    }

    /**
    * Side for the given procedure laterality, view and body laterality.
    */
    public static Side getSide(ProcedureLaterality procedure, XrayView view, BodyLaterality body) {
      Side side = Side.NOT_SET;

      // Both laterality inputs are required; a null procedure or body leaves NOT_SET. A null view
      // is treated like AP or ML.
      if ((procedure != null) && (body != null)) {
          boolean ispilateralSide = (body == BodyLaterality.IPSILATERAL);

          // A left procedure on the ipsilateral body, or a non-left procedure on the other body,
          // takes this branch. For example, left plus ipsilateral gives LEFT for AP and RIGHT for
          // PA.
          if ((procedure.isLeft() && ispilateralSide) || (!procedure.isLeft() && !ispilateralSide)) {
            if ((view == XrayView.PA) || (view == XrayView.LM)) {
              side = Side.RIGHT;
            } else {
              side = Side.LEFT;
            }
          } else if ((procedure.isRight() && ispilateralSide) || (!procedure.isRight() && !ispilateralSide)) {
            if ((view == XrayView.PA) || (view == XrayView.LM)) {
              side = Side.LEFT;
            } else {
              side = Side.RIGHT;
            }
          }
      }
      return side;
    }


    /**
		 * Side for the given view and measurement laterality.
     */
		public static Side getSide(XrayView view, MeasurementLaterality laterality) {
      Side side = Side.NOT_SET;

			if (laterality != null) {
				// Bilateral, none and restored all collapse to LEFT regardless of view.
				if ( (laterality == MeasurementLaterality.BILATERAL) || (laterality == MeasurementLaterality.NONE) || (laterality == MeasurementLaterality.RESTORED)) {
					side = Side.LEFT;
				} else {
					if (laterality == MeasurementLaterality.LEFT) { 
						if ((view == XrayView.PA) || (view == XrayView.LM)) { side = Side.LEFT; }	
						else { side = Side.RIGHT; }
					} else { 
						if ((view == XrayView.PA) || (view == XrayView.LM)) { side = Side.RIGHT; }	
						else { side = Side.LEFT; }
					}
					// The flip reverses the choice above. LEFT laterality with AP or ML nets LEFT
					// and with PA or LM nets RIGHT; any other laterality gives the opposite.
					side = side.flip();		
				}
			}
			return side;
		}

    
    public static Side getSide(String s) {
			Side side = Side.NOT_SET;
      // Matching ignores case and accepts the localized name or the key, so "LEFT" and "left" both
      // map to LEFT. Null or unknown text gives NOT_SET.
      if (s != null) { 
        if ( (s.compareToIgnoreCase(Side.LEFT.toString()) == 0) || (s.compareToIgnoreCase(Side.LEFT.getKey()) == 0)) { 
          side = Side.LEFT; 
        } else if ( (s.compareToIgnoreCase(Side.RIGHT.toString()) == 0) || (s.compareToIgnoreCase(Side.RIGHT.getKey()) == 0)) { 
          side = Side.RIGHT;
        }
      }
      if (side == Side.NOT_SET) { 
      }
      return side;
    }  
    
    
    public static Side getSide(int i) {
       Side side = Side.NOT_SET;
       if (i == Side.LEFT.getInt()) {
          side = Side.LEFT;
       } else if (i == Side.RIGHT.getInt()) {
          side = Side.RIGHT;
       } 
       return side;
     }  
   
		public static Side getSide(ImageLaterality imageLaterality) {
       Side side = Side.NOT_SET;
       // Right is tested first; left and bilateral both give LEFT, and anything else gives
       // NOT_SET. The argument must not be null.
       if (imageLaterality.isRight()) { 
         side = Side.RIGHT;
       } else if (imageLaterality.isLeft() || imageLaterality.isBilateral() ) {
         side = Side.LEFT;
       }
       return side;
	} 

	
	public static Side getSide(ProcedureLaterality procedureLaterality) {
      Side side = Side.NOT_SET;
      if (procedureLaterality.isRight()) { 
        side = Side.RIGHT;
      } else if (procedureLaterality.isLeft() || procedureLaterality.isCentral() ) {
        side = Side.LEFT;
      }
      return side;
	} 
	

    public int getInt() {
      return mIntValue;
    }
   
    public boolean isLeft() {
      return (this == Side.LEFT);
    }       

    public boolean isRight() {
      return (this == Side.RIGHT);
    }       

    
    public static Side getSide(ProcedureLaterality procedureLaterality, boolean contralateral) {  // if contralateral == true => use the opposite side 
      Side side = Side.NOT_SET;
      if (procedureLaterality.isRight()) { 
        // Every non-right procedure, central included, counts as left here. A non-null argument
        // therefore always yields LEFT or RIGHT.
        if (contralateral) { side = Side.LEFT; } else { side = Side.RIGHT; }
      } else {  
        if (contralateral) { side = Side.RIGHT; } else { side = Side.LEFT; }
    	}  
      return side;
    }
  

    public static Side getSide(ProcedureLaterality procedureLaterality, XrayView view, boolean contralateral) {  // if contralateral == true => use the opposite side 
      Side side = Side.NOT_SET;
      if (procedureLaterality.isRight()) { 
        // Before any flip, right and not contralateral gives LEFT. PA or LM then flips it, so a
        // right procedure gives LEFT for AP and RIGHT for PA.
        if (contralateral) { side = Side.RIGHT; } else { side = Side.LEFT; }
      } else {  
        if (contralateral) { side = Side.LEFT; } else { side = Side.RIGHT; }
    	}
        	if ( (view == XrayView.LM) || (view == XrayView.PA)) { side = side.flip(); }
      return side;
    }

     
    /**
     * NOT_SET has no opposite, so flipping it returns NOT_SET.
     */
    public Side flip() {
       if (this == Side.LEFT) {
          return Side.RIGHT;
       } else if (this == Side.RIGHT) {
          return Side.LEFT;
       }
       return Side.NOT_SET;
    }

    
	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		 // -200120 is the class tag for sides.
		 save.writeComplexObject(this,-200120);
	}
	 
	public static Side restoreSide(ObjectRestoreStream restore) {
		 // Unknown keys or read failures restore to NOT_SET.
		 return (Side)Typelist.restoreTypeList(restore,mSideTypes,Side.NOT_SET); 
	 }

	 
}
