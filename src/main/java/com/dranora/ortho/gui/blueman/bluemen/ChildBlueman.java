/*
 * Supplies the single elective-procedure child figure with its own shape and placement tables,
 * since it extends Blueman directly rather than AdultMan. Labels and image paths come from the
 * shared bundles under blue_child keys. getHotspotLocation passes each area's distance and height
 * to getPoint, which calls getHotspotArea here for the width. Both tables therefore describe one
 * figure and must change together. Areas missing from either table return the NO_SHAPE or
 * NO_LOCATION sentinels, which make hasHotspot false.
 */
package com.dranora.ortho.gui.blueman.bluemen;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.util.ResourceBundle;

/**
 * The ChildBlueman is the blueman for the "child" body silhouette
 */
public class ChildBlueman extends Blueman {

    private static final OVResourceBundle mResBundle =
        OVResourceBundle.getBundle("com.dranora.ortho.gui.blueman.bluemen.ResBundle");
    private static final ResourceBundle mImgBundle = 
	ResourceBundle.getBundle("com.dranora.ortho.gui.blueman.bluemen.ResImages");
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static ChildBlueman mInstance;
    
    private ChildBlueman() {

	// Uses the same enabled and disabled colours as AdultBlueman.
	super( Blueman.BLUE_CHILD_NAME,
               LifeStage.CHILD,
               ProcedureType.ELECTIVE,
	       mResBundle.getString( "blue_child" ),
               mResBundle.getString( "blue_child_Tooltip" ),
               mImgBundle.getString( "blue_child_image" ),
               mImgBundle.getString( "blue_child_icon" ),
               mImgBundle.getString( "blue_child_icon_Selected" ),
               mImgBundle.getString( "blue_child_icon_Rollover" ),
	       new Color( 226, 78, 78 ),
	       new Color( 112, 190, 190 ) );
    }

    public static ChildBlueman getInstance() {
        if( mInstance == null ) { mInstance = new ChildBlueman(); }

        return mInstance;
    }

    /** Return the shape of the blueman for the given body area and laterality */
    public Shape getHotspotArea(BodyArea area, ProcedureLaterality laterality ) {
        // Kept as the identity sentinel for any area that neither branch matches.
        Shape returnVal = NO_SHAPE;

        if( area.isJoint() ) {
            // Joint circles here are 9 across, one less than on the adult figures.
            returnVal = new Ellipse2D.Float(0f, 0f, 9f, 9f);
        } else {
            int point1 = 0;
            int point2 = 0;
            // point1 becomes the bone's vertical extent and point2 its horizontal one; an area
            // left at zero gets no bone.
            if( area == BodyArea.UPPER_ARM )      { point1 = 19; point2 = 14; }
            else if( area == BodyArea.LOWER_ARM ) { point1 = 16; point2 = 15; }
            else if( area == BodyArea.THIGH     ) { point1 = 42; point2 = 19; }
            else if( area == BodyArea.LOWER_LEG ) { point1 = 32; point2 = 15; }
            else if( area == BodyArea.HANDS     ) { point1 = 14; point2 = 13; }
            else if( area == BodyArea.FEET      ) { point1 = 10; point2 = 5; }
            else if( area == BodyArea.PELVIS    ) { returnVal = new Rectangle(0, 0, 37, 5); }
            else if( area == BodyArea.SKULL_FACIAL   ) { returnVal = new Rectangle(0, 0, 10, 20); }
            else if( area == BodyArea.SHOULDER_GIRDLE ) { returnVal = new Rectangle(0, 0, 15, 5); }
            else if( area == BodyArea.SPINE_CERVICAL ||
                     area == BodyArea.SPINE_LUMBAR ) { returnVal = new Rectangle(0, 0, 5, 18); }
            else if( area == BodyArea.SPINE_THORACIC ) { returnVal = new Rectangle(0, 0, 5, 25); }

            // Left bones run from (0,0) to (point2, point1). Other lateralities get the mirror
            // image; for example, HANDS runs from (13,0) to (0,14).
            if( returnVal == NO_SHAPE && point1 != 0 && point2 != 0 ) {
                if( laterality.isLeft() ) {
                    returnVal = new BoneShape(0, 0, point2, point1);
                }
                else { returnVal = new BoneShape(point2, 0, 0, point1); }
            }
        }
        
        return returnVal;
    }

    /** Return the point in the blueman for the given body area and laterality */
    public Point getHotspotLocation( BodyArea area, ProcedureLaterality laterality ) {
	// Areas not listed below keep NO_LOCATION.
	Point returnVal = NO_LOCATION;

	// Example with BLUEMAN_MIDDLE at 120: a right HIP gives x = 120-16-1 = 103 at height 125. A
	// bilateral SHOULDER_GIRDLE uses the 15-wide rectangle, giving 120-7-1 = 112 at height 52. A
	// left PELVIS gives 120+0-37 = 83 at height 119.
	if( area == BodyArea.HIP)            returnVal = getPoint( area, laterality, 16, 125 );
	else if( area == BodyArea.KNEE)      returnVal = getPoint( area, laterality, 37, 172 );   
	else if( area == BodyArea.SHOULDER ) returnVal = getPoint( area, laterality, 26, 55 );
	else if( area == BodyArea.SHOULDER_GIRDLE ) returnVal = getPoint( area, laterality, 18, 52 );
	else if( area == BodyArea.ELBOW )    returnVal = getPoint( area, laterality, 47, 81 );
	else if( area == BodyArea.WRIST )    returnVal = getPoint( area, laterality, 68, 101 );
	else if( area == BodyArea.ANKLE )    returnVal = getPoint( area, laterality, 56, 213 );
	else if( area == BodyArea.PELVIS )   returnVal = getPoint( area, laterality, 0, 119 );
	else if( area == BodyArea.UPPER_ARM )returnVal = getPoint( area, laterality, 38, 63 );
	else if( area == BodyArea.LOWER_ARM )returnVal = getPoint( area, laterality, 59, 89 );
	else if( area == BodyArea.THIGH )    returnVal = getPoint( area, laterality, 31, 135 );
	else if( area == BodyArea.LOWER_LEG )returnVal = getPoint( area, laterality, 49, 182 );
	else if( area == BodyArea.HANDS )    returnVal = getPoint( area, laterality, 77, 110 );
	else if( area == BodyArea.FEET )     returnVal = getPoint( area, laterality, 56, 224 );
	else if( area == BodyArea.SKULL_FACIAL )   returnVal = getPoint(area, laterality, 0, 5 );
	else if( area == BodyArea.SPINE_CERVICAL ) returnVal = getPoint(area, laterality, 0, 58 );
	else if( area == BodyArea.SPINE_THORACIC ) returnVal = getPoint(area, laterality, 0, 76 );
	else if( area == BodyArea.SPINE_LUMBAR ) returnVal = getPoint(area, laterality, 0, 101 );

	return returnVal;
    }
}
