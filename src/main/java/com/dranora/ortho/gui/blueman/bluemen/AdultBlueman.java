/*
 * Supplies the single elective-procedure adult figure, loading its labels and image paths from two
 * resource bundles and building a hotspot shape for a body area when asked. Placement comes from
 * AdultMan, whose getPoint calls back into getHotspotArea here to get each hotspot's width, so the
 * two tables must agree. Non-joint areas only get a shape while the current series has paediatric
 * assessment or trauma enabled. Otherwise they fall back to NO_SHAPE, which makes hasHotspot false
 * for them.
 */
package com.dranora.ortho.gui.blueman.bluemen;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.series.Series;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.util.ResourceBundle;

public class AdultBlueman extends AdultMan {
    private static final OVResourceBundle mResBundle =
        OVResourceBundle.getBundle("com.dranora.ortho.gui.blueman.bluemen.ResBundle");
    private static final ResourceBundle mImgBundle = 
	ResourceBundle.getBundle("com.dranora.ortho.gui.blueman.bluemen.ResImages");
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static AdultBlueman mInstance;
    
    private AdultBlueman() {
        super( Blueman.BLUE_ADULT_NAME,
               LifeStage.ADULT,   
               ProcedureType.ELECTIVE,
               mResBundle.getString( "blue_adult" ),
               mResBundle.getString( "blue_adult_Tooltip" ),
               mImgBundle.getString( "blue_adult_image" ),
               mImgBundle.getString( "blue_adult_icon" ),
               mImgBundle.getString( "blue_adult_icon_Selected" ),
               mImgBundle.getString( "blue_adult_icon_Rollover" ),
               new Color( 226, 78, 78 ),
               new Color( 112, 190, 190 ) );
    }

    public static AdultBlueman getInstance() {
        if( mInstance == null ) { mInstance = new AdultBlueman(); }

        return mInstance;
    }

    /** Return the shape of the blueman for the given body area and laterality */
    public Shape getHotspotArea(BodyArea area, ProcedureLaterality laterality ) {
        // NO_SHAPE is compared by identity here and in hasHotspot, so unmatched areas must return
        // this exact object, not an empty copy.
        Shape returnVal = NO_SHAPE;

        if( area.isJoint() ) {
            returnVal = new Ellipse2D.Float(0f, 0f, 10f, 10f);
        } else if(Series.isPaediatricAssessmentEnabled(Series.getCurrentSeries()) || 
        		Series.isTraumaEnabled( Series.getCurrentSeries() ) ){
        
            // point1 becomes the bone's vertical extent and point2 its horizontal one; if either
            // stays zero, no bone is built.
            int point1 = 0;
            int point2 = 0;
            if( area == BodyArea.UPPER_ARM ) { point1 = 13; point2 = 20; }
            else if( area == BodyArea.LOWER_ARM ) { point1 = 9; point2 = 18; }
            else if( area == BodyArea.THIGH     ) { point1 = 49; point2 = 16; }
            else if( area == BodyArea.LOWER_LEG ) { point1 = 34; point2 = 9; }
            else if( area == BodyArea.HANDS     ) { point1 = 7; point2 = 10; }
            else if( area == BodyArea.FEET      ) { point1 = 10; point2 = 5; }
            else if( area == BodyArea.PELVIS    ) { returnVal = new Rectangle(0, 0, 37, 5); }
            else if( area == BodyArea.SKULL_FACIAL ) { returnVal = new Rectangle(0, 0, 10, 20); }
            else if( area == BodyArea.SHOULDER_GIRDLE ) { returnVal = new Rectangle(0, 0, 17, 5); }
            else if( area == BodyArea.SPINE_CERVICAL ||
                     area == BodyArea.SPINE_LUMBAR ) { returnVal = new Rectangle(0, 0, 5, 15); }
            else if( area == BodyArea.SPINE_THORACIC ) { returnVal = new Rectangle(0, 0, 5, 27); }

            // Skips areas that already got a rectangle and areas missing from the table. A left
            // UPPER_ARM bone runs from (0,0) to (20,13); any other laterality gets the mirror
            // image, from (20,0) to (0,13).
            if( returnVal == NO_SHAPE && point1 != 0 && point2 != 0 ) {
                if( laterality.isLeft() ) {
                    returnVal = new BoneShape(0, 0, point2, point1);
                }
                else { returnVal = new BoneShape(point2, 0.0, 0.0, point1); }
            }
        }
        return returnVal;
    }
}
