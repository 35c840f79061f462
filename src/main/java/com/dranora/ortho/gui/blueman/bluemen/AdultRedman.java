/*
 * Supplies the single trauma-procedure adult figure, reading its labels and image paths from the
 * same bundles as the blue adult and reusing AdultMan's placement table. Its shape table uses the
 * same numbers as AdultBlueman's. Here, though, non-joint shapes are built every time, not only
 * when the current series enables paediatric assessment or trauma. getPoint calls getHotspotArea
 * to size each hotspot, so a shape change here also shifts where that hotspot is placed.
 */
package com.dranora.ortho.gui.blueman.bluemen;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.util.ResourceBundle;

public class AdultRedman extends AdultMan {
    private static final OVResourceBundle mResBundle =
        OVResourceBundle.getBundle("com.dranora.ortho.gui.blueman.bluemen.ResBundle");
    private static final ResourceBundle mImgBundle =
        ResourceBundle.getBundle("com.dranora.ortho.gui.blueman.bluemen.ResImages");
    /**
     * Filled by the first getInstance call; every later call returns this same object.
     */
    private static AdultRedman mInstance;
    
    private AdultRedman() {

	// The bundles are ready here because the first getInstance call starts class initialisation,
	// which loads both static bundles before the constructor runs.
	super( Blueman.RED_ADULT_NAME,
               LifeStage.ADULT,
               ProcedureType.TRAUMA,
	       mResBundle.getString( "red_adult" ),
               mResBundle.getString( "red_adult_Tooltip" ),
               mImgBundle.getString( "red_adult_image" ),
               mImgBundle.getString( "red_adult_icon" ),
               mImgBundle.getString( "red_adult_icon_Selected" ),
               mImgBundle.getString( "red_adult_icon_Rollover" ),
	       new Color( 127, 216, 216 ),
	       new Color( 208, 117, 117 ) );
    }

    public static AdultRedman getInstance() {
        if( mInstance == null ) { mInstance = new AdultRedman(); }

        return mInstance;
    }

    /** Return the shape of the blueman for the given body area and laterality */
    public Shape getHotspotArea(BodyArea area, ProcedureLaterality laterality ) {
        // Returned unchanged for any area that neither branch handles; hasHotspot tests it by
        // identity.
        Shape returnVal = NO_SHAPE;
        if( area.isJoint() ) {
            returnVal = new Ellipse2D.Float(0f, 0f, 10f, 10f);
        } else {
            int point1 = 0;
            int point2 = 0;
            if( area == BodyArea.UPPER_ARM )      { point1 = 13; point2 = 20; }
            else if( area == BodyArea.LOWER_ARM ) { point1 = 9; point2 = 18; }
            else if( area == BodyArea.THIGH     ) { point1 = 49; point2 = 16; }
            else if( area == BodyArea.LOWER_LEG ) { point1 = 34; point2 = 9; }
            else if( area == BodyArea.HANDS     ) { point1 = 7; point2 = 10; }
            else if( area == BodyArea.FEET      ) { point1 = 10; point2 = 5; }
            else if( area == BodyArea.PELVIS    ) { returnVal = new Rectangle(0, 0, 37, 5); }
            else if( area == BodyArea.SKULL_FACIAL   ) { returnVal = new Rectangle(0, 0, 10, 20); }
            else if( area == BodyArea.SHOULDER_GIRDLE ) { returnVal = new Rectangle(0, 0, 17, 5); }
            else if( area == BodyArea.SPINE_CERVICAL ||
                     area == BodyArea.SPINE_LUMBAR ) { returnVal = new Rectangle(0, 0, 5, 15); }
            else if( area == BodyArea.SPINE_THORACIC ) { returnVal = new Rectangle(0, 0, 5, 27); }

            // Both values must be non-zero, so areas missing from the table stay NO_SHAPE.
            // Example: a left THIGH bone runs from (0,0) to (16,49); any other laterality is
            // mirrored, from (16,0) to (0,49).
            if( returnVal == NO_SHAPE && point1 != 0 && point2 != 0 ) {
                if( laterality.isLeft() ) {
                    returnVal = new BoneShape(0, 0, point2, point1);
                }
                else { returnVal = new BoneShape(point2, 0, 0, point1); }
            }
        }
        return returnVal;
    }
}
