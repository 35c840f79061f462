package com.dranora.ortho.gui.blueman.bluemen;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.Log;
import com.dranora.resources.ResourceLoader;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.io.IOException;

import javax.swing.Icon;

/**
 * The blueman is the little model in the Body Selection panel that this is used
 * to select a body area for modelling.
 */
public abstract class Blueman {

    // Dummy object representing no shape for a body area... used as to prevent exceptions
    public static final Shape NO_SHAPE = new Rectangle(0, 0, 0, 0);

    // Dummy object representing no location for a body area... used as to prevent exceptions
    public static final Point NO_LOCATION =new Point(0,0);

    /**
     * Horizontal centre line of the silhouette; every hotspot x is measured from it.
     */
    public static final int BLUEMAN_MIDDLE = 120;

    /** The shapes used by subTypes of Blueman*/
    public static final Shape CIRCLE = new Ellipse2D.Float(0f, 0f, 13f, 13f);
    public static final Shape RECTANGLE = new Rectangle(0, 0, 37, 5);

    /** Names of the blueman objects */
    public static final String BLUE_INFANT_NAME = "blue_infant";
    public static final String BLUE_CHILD_NAME = "blue_child";
    public static final String BLUE_ADULT_NAME = "blue_adult";
    public static final String RED_ADULT_NAME = "red_adult";

    private String mName;
    private LifeStage mLifeStage;
    private ProcedureType mProcedureType;
    private String mDisplayName;
    private String mToolTip;
    private Image mImage = null;
    private Icon mUnselectedIcon;
    private Icon mSelectedIcon;
    private Icon mRolloverIcon;
    private Color mEnabledColor;
    private Color mDisabledColor;


    /** This is the main constructor and the only place we use it is the subtypes's getInstance
	 methods
    */
    public Blueman( String name, LifeStage type, ProcedureType procedureType, String displayName,
		    String tooltip, String image, String icon, String iconSelected,
		    String iconRollover, Color enabledColor, Color disabledColor ) {
	mName = name;
	mLifeStage = type;
	mProcedureType = procedureType;
	mDisplayName = displayName;
	mToolTip = tooltip;
	// Images and icons load in the constructor; a missing resource is logged and left null rather
	// than thrown.
	mImage = getImage( image );
	mUnselectedIcon = getIcon(  icon );
	mSelectedIcon = getIcon( iconSelected );
	mRolloverIcon = getIcon( iconRollover );
	mEnabledColor = enabledColor;
	mDisabledColor = disabledColor;
    }


    /** Return the point in the blueman for the given body area and laterality These will be
        implemented in the subTypes of Blueman
    */
    abstract public Point getHotspotLocation( BodyArea area, ProcedureLaterality laterality );

    /** Return the shape of the blueman for the given body area and laterality */
    abstract public Shape getHotspotArea(BodyArea area, ProcedureLaterality laterality );

    
    public boolean hasHotspot( BodyArea area, ProcedureLaterality laterality ) {
	// Compares by identity, so subclasses must return the NO_LOCATION and NO_SHAPE constants
	// themselves, not equal copies.
	return getHotspotLocation( area, laterality ) != NO_LOCATION &&
            getHotspotArea( area, laterality ) != NO_SHAPE;
    }

    /**
     * Returns the localised display name; toString returns the internal name.
     */
    public String getName() { return mDisplayName; }

    public String getToolTip() { return mToolTip; }

    public String toString() { return mName; }

    public LifeStage getLifeStage() { return mLifeStage; }
    public ProcedureType getProcedureType() { return mProcedureType; }
    public Image getMainImage() { return mImage; }
    public Icon getUnselectedIcon() { return mUnselectedIcon; }
    public Icon getSelectedIcon() {
	// Falls back to the unselected icon when no selected icon loaded.
	if( mSelectedIcon == null ) { return getUnselectedIcon(); }
	else { return mSelectedIcon; }
    }

    public Icon getUnselectedRolloverIcon() {
	// Falls back through the selected icon, and so on to the unselected icon.
	if( mRolloverIcon == null ) { return getSelectedIcon(); }
	else { return mRolloverIcon; }
    }

    /** Return the enabled color of this blueman. */
    public Color getEnabledColor() { return mEnabledColor; }

    /** Return the disabled color of this blueman. */
    public Color getDisabledColor() { return mDisabledColor; }


    
    /** Calculates the point to return for getHotspotLocation */
    protected Point getPoint( BodyArea area, ProcedureLaterality laterality,
			      int distance, int height ) {

	// Calls the subclass's getHotspotArea, so that method must not call getHotspotLocation, or the
	// two would recurse.
	Shape shape = getHotspotArea( area, laterality );
	int width = shape.getBounds().width;


	// Left hotspots lie to the right of the middle and are pulled back by their width. Example: a
	// 10 wide circle at distance 19 gives x = 120 + 19 - 10 = 129.
	if( laterality.isLeft() ) {
	    // Dont shift bones
	    if( shape instanceof BoneShape ) { width -= 5; }
	    // A bone's width is reduced by 5 first, so the bone is shifted less than its full bounds.
	    return new Point( BLUEMAN_MIDDLE + distance - width, height );
	} else if( laterality.isRight() ) {
	    // Right hotspots lie left of the middle and ignore the width. Distance 19 gives x = 120 -
	    // 19 - 1 = 100.
	    return new Point( BLUEMAN_MIDDLE - distance - 1, height );
    } else {
	// Bi-lateral or other...
	return new Point( BLUEMAN_MIDDLE - (width / 2) - 1, height );
    }
}

    protected Image getImage( String name ) {
	Image image = null;

	if( name != null ) {
	    image = ResourceLoader.getResourceAsImage(name);
	    if ( image == null ) {
		// The message says getIcon even though this loads an image; a null name returns null
		// without logging.
		Log.reportError("Blueman.getIcon(): Can't find icon: " + name );
	    }
	}

	return image;
    }

    protected Icon getIcon( String name ) {
	Icon image = null;

	if( name != null ) {
	    try {
		image = ResourceLoader.getResourceAsIcon(name);
		if ( image == null ) {
		    Log.reportError("Blueman.getIcon(): Can't find icon: " + name );
		}
	    } catch (IOException ex) {
		// Read failures are logged, and null is returned like a missing icon.
		Log.reportException("Failed to read a icon resource:" + name, ex);
	    }
	}
	return image;
    }
    

}
