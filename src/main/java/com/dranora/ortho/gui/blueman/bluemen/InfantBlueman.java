/*
 * Supplies the infant body figure: a single shared instance built from localized text and image
 * keys, plus a clickable hotspot shape and position for each supported body area. getHotspotArea
 * gives any joint an 11x11 ellipse, gives trunk, head and feet areas fixed rectangles, and builds
 * a BoneShape from two numbers for the long limb segments. getHotspotLocation hands a fixed
 * coordinate pair and the laterality to getPoint. Areas that match no branch fall back to NO_SHAPE
 * or NO_LOCATION.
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

public class InfantBlueman extends Blueman {
    /**
     * Both bundles are static finals, so they are loaded during class initialization, before
     * getInstance can run the constructor that reads them.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.blueman.bluemen.ResBundle");
    private static final ResourceBundle mImgBundle = ResourceBundle.getBundle("com.dranora.ortho.gui.blueman.bluemen.ResImages");                                                               

    /**
     * Creates a new InfantBlueman object.
     */
    private InfantBlueman() {
        // Every label, tooltip and image path comes from a bundle key that starts with
        // blue_infant, so a missing key fails construction of the only instance.
        super("blue_infant", LifeStage.INFANT, ProcedureType.ELECTIVE,
            mResBundle.getString("blue_infant"), 
            mResBundle.getString("blue_infant_Tooltip"),
            mImgBundle.getString("blue_infant_image"),
            mImgBundle.getString("blue_infant_icon"),
            mImgBundle.getString("blue_infant_icon_Selected"),
            mImgBundle.getString("blue_infant_icon_Rollover"),
            new Color(226, 78, 78), new Color(112, 190, 190));
    }
    
    // singleton pattern
    private static InfantBlueman mInstance;

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static InfantBlueman getInstance() {
        if (mInstance == null)
            mInstance = new InfantBlueman();
        return mInstance;
    }
    public Shape getHotspotArea (BodyArea area, ProcedureLaterality laterality) {
        Shape returnVal = NO_SHAPE;
        // Joints are tested first, so a joint area never reaches the limb or rectangle branches,
        // and its ellipse ignores laterality.
        if(area.isJoint()) {
            returnVal = new Ellipse2D.Float(0, 0, 11, 11);
        } else {
            // A zero value means no bone pair was chosen, and the test below depends on that.
            int point1 = 0;
            int point2 = 0;
            if(area == BodyArea.UPPER_ARM) { point1 = 17; point2 = 18; } 
            else if(area == BodyArea.LOWER_ARM) { point1 = 10; point2 = 11; } 
            else if(area == BodyArea.THIGH) {  point1 = 27; point2 = 4; } 
            else if(area == BodyArea.LOWER_LEG) {  point1 = 23; point2 = 2; } 
            else if(area == BodyArea.HANDS) {  point1 = 7; point2 = 3; } 
            else if(area == BodyArea.FEET) { returnVal = new Rectangle(0, 0, 6, 7); } 
            else if(area == BodyArea.PELVIS) { returnVal = new Rectangle(0, 0, 37, 5); } 
            else if(area == BodyArea.SKULL_FACIAL) { returnVal = new Rectangle(0, 0, 10, 20); } 
            else if(area == BodyArea.SHOULDER_GIRDLE) { returnVal = new Rectangle(0, 0, 12, 5); } 
            else if(area == BodyArea.SPINE_CERVICAL || area == BodyArea.SPINE_LUMBAR) { returnVal = new Rectangle(0, 0, 5, 18); } 
            else if(area == BodyArea.SPINE_THORACIC) { returnVal = new Rectangle(0, 0, 5, 25); }
            // A bone is built only when no rectangle was picked and both numbers were set. For
            // example, UPPER_ARM sets 17 and 18, giving BoneShape(0, 0, 18, 17) on the left side
            // and BoneShape(18, 0, 0, 17) otherwise, so only the first and third arguments change
            // places.
            if((returnVal == NO_SHAPE) && (point1 != 0) && (point2 != 0)) {
                if(laterality.isLeft()) returnVal = new BoneShape(0, 0, point2, point1);
                else returnVal = new BoneShape(point2, 0, 0, point1);
            }
        }
        return returnVal;
    }

    public Point getHotspotLocation(BodyArea area, ProcedureLaterality laterality) {
        Point returnVal = NO_LOCATION;
        // Trunk and head areas use x = 0, and SHOULDER and SHOULDER_GIRDLE share y = 62. The
        // laterality is passed through unchanged, so any left or right placement is up to
        // getPoint.
        if(area == BodyArea.HIP) returnVal = getPoint(area, laterality, 20, 133);
        else if(area == BodyArea.KNEE) returnVal = getPoint(area, laterality, 25, 172);
        else if(area == BodyArea.SHOULDER) returnVal = getPoint(area, laterality, 26, 62);
        else if(area == BodyArea.SHOULDER_GIRDLE) returnVal = getPoint(area, laterality, 14, 62);
        else if(area == BodyArea.ELBOW) returnVal = getPoint(area, laterality, 55, 83);
        else if(area == BodyArea.WRIST) returnVal = getPoint(area, laterality, 77, 101);
        else if(area == BodyArea.ANKLE) returnVal = getPoint(area, laterality, 28, 208);
        else if(area == BodyArea.PELVIS) returnVal = getPoint(area, laterality, 0, 128);
        else if(area == BodyArea.UPPER_ARM) returnVal = getPoint(area, laterality, 45, 69);
        else if(area == BodyArea.LOWER_ARM) returnVal = getPoint(area, laterality, 63, 93);
        else if(area == BodyArea.THIGH) returnVal = getPoint(area, laterality, 20, 145);
        else if(area == BodyArea.LOWER_LEG) returnVal = getPoint(area, laterality, 20, 184);
        else if(area == BodyArea.HANDS) returnVal = getPoint(area, laterality, 80, 112);
        else if(area == BodyArea.FEET) returnVal = getPoint(area, laterality, 26, 220);
        else if(area == BodyArea.SKULL_FACIAL) returnVal = getPoint(area, laterality, 0, 5);
        else if(area == BodyArea.SPINE_CERVICAL) returnVal = getPoint(area, laterality, 0, 67);
        else if(area == BodyArea.SPINE_THORACIC) returnVal = getPoint(area, laterality, 0, 85);
        else if(area == BodyArea.SPINE_LUMBAR) returnVal = getPoint(area, laterality, 0, 110);
        return returnVal;
    }

}
