/*
 * Holds the hotspot placement table shared by the adult figures: each body area maps to a
 * horizontal distance from the figure's centre line and a vertical position. The table gives only
 * these anchor numbers. getPoint asks the subclass's getHotspotArea for the shape's width and
 * turns the numbers into a point according to laterality, so changing a shape in a subclass also
 * moves where its hotspot is placed.
 */
package com.dranora.ortho.gui.blueman.bluemen;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ProcedureType;

import java.awt.Color;
import java.awt.Point;

public abstract class AdultMan extends Blueman {

    public AdultMan( String name, LifeStage lifeStage, ProcedureType procedureType, String displayName,
			   String tooltip, String image, String icon, String iconSelected,
			   String iconRollover, Color enabledColor, Color disabledColor ) {
	super(  name,  lifeStage, procedureType, displayName, tooltip, image, icon, iconSelected, iconRollover,
		enabledColor, disabledColor);
    }

    /** Return the point in the blueman for the given body area and laterality */
    public Point getHotspotLocation( BodyArea area, ProcedureLaterality laterality ) {
	// Areas absent from the table keep this sentinel, which hasHotspot detects by identity.
	Point returnVal = NO_LOCATION;

	// Example with BLUEMAN_MIDDLE at 120 and PELVIS as a 37-wide rectangle in AdultRedman: left
	// gives 120+0-37 = 83, right gives 120-0-1 = 119, and any other laterality gives 120-18-1 =
	// 101, all at height 104. Left bones have 5 taken off their width before the subtraction.
	if( area == BodyArea.HIP)            returnVal = getPoint( area, laterality, 19, 110 );
	else if( area == BodyArea.KNEE)      returnVal = getPoint( area, laterality, 39, 167 );   
	else if( area == BodyArea.SHOULDER ) returnVal = getPoint( area, laterality, 26, 42 );
	else if( area == BodyArea.SHOULDER_GIRDLE ) returnVal = getPoint( area, laterality, 18, 42 );
	else if( area == BodyArea.ELBOW )    returnVal = getPoint( area, laterality, 52, 59 );
	else if( area == BodyArea.WRIST )    returnVal = getPoint( area, laterality, 79, 74 );
	else if( area == BodyArea.ANKLE )    returnVal = getPoint( area, laterality, 51, 213 );
	else if( area == BodyArea.PELVIS )   returnVal = getPoint( area, laterality, 0, 104 );
	else if( area == BodyArea.UPPER_ARM )returnVal = getPoint( area, laterality, 43, 49 );
	else if( area == BodyArea.LOWER_ARM )returnVal = getPoint( area, laterality, 68, 67 );
	else if( area == BodyArea.THIGH )    returnVal = getPoint( area, laterality, 30, 120 );
	else if( area == BodyArea.LOWER_LEG )returnVal = getPoint( area, laterality, 44, 178 );
	else if( area == BodyArea.HANDS )    returnVal = getPoint( area, laterality, 90, 82 );
	else if( area == BodyArea.FEET )     returnVal = getPoint( area, laterality, 52, 222 );
	else if( area == BodyArea.SKULL_FACIAL )   returnVal = getPoint(area, laterality, 0, 5 );
	else if( area == BodyArea.SPINE_CERVICAL ) returnVal = getPoint(area, laterality, 0, 48 );
	else if( area == BodyArea.SPINE_THORACIC ) returnVal = getPoint(area, laterality, 0, 63 );
	else if( area == BodyArea.SPINE_LUMBAR ) returnVal = getPoint(area, laterality, 0, 90 );

	return returnVal;
    }

    
}
