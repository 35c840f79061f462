/*
 * Models a construction circle overlay item defined by three user-space points, whose circumcircle
 * gives a center, a bounding box and a diameter. deriveHandles recomputes the five derived handles
 * from the three defining points; the UPoint constructor, the creation calls and updateBounds all
 * call it, and the CircleFigure draws the circle from the two box handles. During creation one
 * point is dragged while a third is placed on the perpendicular bisector of the other two. A
 * special body drag rescales the three points about a fixed center, using direction vectors stored
 * when the drag starts. Diameter, inner spacing, center reference and vectors are archived under
 * numeric tags, and restoreToAction rebuilds the transient figure afterwards.
 */
package com.dranora.ortho.overlay;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.propertiesdialog.types.DoublePropertyType;
import com.dranora.ortho.figure.CircleFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.IdenticalPointsException;
import com.dranora.ortho.geometry.ParallelLinesException;
import com.dranora.ortho.geometry.UCircle;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.UVector;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.toolbar.ToolProperties;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;

/**
 * This class represents a construction circle on the drawing plane. It is
 * described by three points, and also a center point handle. This handle is
 * given by the circumcircle of the three drawn points.
 * <p/>
 * The circle has a separate property - inner line spacing - to set up a
 * concentric circle alongside the original.
 */

public class ConstructionCircle extends DisplayListItem {
    /**
     * Indices into mHandles: 0 to 2 are the defining points, 3 is the derived center, 4 and 5 are
     * the hidden box corners the figure is drawn from, and 6 and 7 are the hidden ends of the
     * horizontal diameter; HANDLE_COUNT sizes both handle arrays.
     */
    public static final int POINT_1    	= 0;
    public static final int POINT_2	   	= 1;
    public static final int POINT_3 	= 2;
    public static final int CENTER 		= 3;
	public static final int BOX_ORIGIN 	= 4;
	public static final int BOX_EXTENT 	= 5;
	public static final int MEASURE_POINT_1 = 6;
	public static final int MEASURE_POINT_2 = 7;
    public static final int HANDLE_COUNT = 8;
    
    /**
     * Full diameter in user units, returned by getMeasure and refreshed whenever deriveHandles
     * runs.
     */
    protected double mDiameter;
	/**
	 * One vector per defining point, each being that point's offset from the center divided by the
	 * radius, so a point on the circle gets a vector of length one.
	 */
	private UVector[] mCircVec;		//	Circular coordinates for dragging
	private UPoint mCenterRef;			//	Center reference point for dragging
	
	/**
	 * Gap for the concentric inner circle, copied from the SPACING_SIZE property into the figure.
	 */
	protected double mInnerCircleSpacing;
	/**
	 * True only while a body drag started in special mode, which switches continueBodyDrag to
	 * expandCircle.
	 */
	private transient boolean mSpecialDrag;
	/**
	 * Handle kept fixed during creation; -1 outside creation.
	 */
	private transient int mCreationAnchor = -1;			
	/**
	 * Handle whose position is computed during creation rather than dragged; -1 outside creation.
	 */
	private transient int mCreationFloater = -1;			
    private transient UPoint[] mStartDragHandles;
    private transient CircleFigure mCircleFig;

	public ConstructionCircle (
	        DrawingEnvironment pad, 
	        DPoint p1, 	
	        DPoint p2, 	
	        DPoint p3) 
    {
		super (pad);	//	Invoke the base class constructor
		
        //  Set up handles
		mHandles = new Handle [HANDLE_COUNT];
		mHandles [POINT_1] = new Handle (pad, p1);
		mHandles [POINT_2] = new Handle (pad, p2);
		mHandles [POINT_3] = new Handle (pad, p3);
		// Derived handles start at the origin; in this constructor they and mDiameter stay there
		// until deriveHandles runs.
		mHandles [CENTER] = new Handle (pad, 0.0, 0.0);
		mHandles [BOX_ORIGIN] = new Handle (pad, 0.0, 0.0);
		mHandles [BOX_EXTENT] = new Handle (pad, 0.0, 0.0);
		mHandles [MEASURE_POINT_1] = new Handle (pad, 0.0, 0.0);
		mHandles [MEASURE_POINT_2] = new Handle (pad, 0.0, 0.0);
        // The center is drawn as a cross hair but cannot be grabbed, because it is always
        // recomputed from the three points.
        mHandles [CENTER].setDisplayStyle (Handle.CROSS_HAIR_STYLE);
        mHandles [CENTER].setInteractive (false);
        mHandles [BOX_ORIGIN].setVisible (false);
        mHandles [BOX_EXTENT].setVisible (false);
        mHandles [MEASURE_POINT_1].setVisible (false);
        mHandles [MEASURE_POINT_2].setVisible (false);

        //  Create the circle figure to be displayed
        mCircleFig = new CircleFigure (
                CircleFigure.ENCLOSING_BOX_HANDLES, 
                BOX_ORIGIN, 			//	Bounds point 1
				BOX_EXTENT);			//	Bounds point 2
        mFigureList.addFigure (mCircleFig);

        mStartDragHandles = new UPoint [HANDLE_COUNT];
        for (int i = 0; i < mStartDragHandles.length; i++)
            mStartDragHandles [i] = new UPoint ();
	}

    public ConstructionCircle (
            DrawingEnvironment pad,         
            UPoint p1,  
            UPoint p2,  
            UPoint p3) { 
        super (pad);    //  Invoke the base class constructor
        
        //  Set up handles
        mHandles = new Handle [HANDLE_COUNT];
        mHandles [POINT_1] = new Handle (pad, p1);
        mHandles [POINT_2] = new Handle (pad, p2);
        mHandles [POINT_3] = new Handle (pad, p3);
        mHandles [CENTER] = new Handle (pad, 0.0, 0.0);
        mHandles [BOX_ORIGIN] = new Handle (pad, 0.0, 0.0);
        mHandles [BOX_EXTENT] = new Handle (pad, 0.0, 0.0);
        mHandles [MEASURE_POINT_1] = new Handle (pad, 0.0, 0.0);
        mHandles [MEASURE_POINT_2] = new Handle (pad, 0.0, 0.0);
        mHandles [CENTER].setDisplayStyle (Handle.CROSS_HAIR_STYLE);
        mHandles [CENTER].setInteractive (false);
        mHandles [BOX_ORIGIN].setVisible (false);
        mHandles [BOX_EXTENT].setVisible (false);
        mHandles [MEASURE_POINT_1].setVisible (false);
        mHandles [MEASURE_POINT_2].setVisible (false);

        //  Sync up handle positions
        mDiameter = deriveHandles ();

        //  Create the circle figure to be displayed
        mCircleFig = new CircleFigure (
                CircleFigure.ENCLOSING_BOX_HANDLES,
                BOX_ORIGIN,             //  Bounds point 1
                BOX_EXTENT);            //  Bounds point 2
        mFigureList.addFigure (mCircleFig);
    }

	/**
	 * Leaves mHandles and mCircleFig unset; restoreToAction must run before any method that uses
	 * the figure.
	 */
	public ConstructionCircle () {
		setProperties(new ToolProperties());
	}

	protected void setupProperties () {}
	
	protected void initialiseProperties () {}
	
	public void updateFromProperties(Observable o, Object arg) {
		double s = DoublePropertyType.getValue(getProperties(), ToolProperties.SPACING_SIZE);
		// Only a changed value touches the figure and marks the observable state changed, so
		// repeated notifications with the same spacing cause no redraw.
		if (mInnerCircleSpacing !=s)
		{
			mInnerCircleSpacing = s;
			mCircleFig.setInnerCircleSpacing(mInnerCircleSpacing);
			setChanged();
		}
	}

	//------------------------------  Archive Handling  ------------------------------
	public void saveObjectArchiveData (ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		super.saveObjectArchiveData (save);
		save.writeDouble (mDiameter, 10301);
		save.writeDouble(mInnerCircleSpacing, 10304);
		// The center reference and vectors exist only after a special drag, so objects never
		// dragged that way write neither tag.
		if(mCenterRef != null)
			mCenterRef.saveObjectArchive(save, 10303);
		if(mCircVec != null) {
			for (int num = 0; num < mCircVec.length; num ++)
				mCircVec [num].saveObjectArchive(save, 10302);
		}
	}

	public void restoreObjectArchiveData (ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
		// Each tagged record is dispatched on its class ID, and IDs not handled here fall through
		// to the base class.
		switch (restore.getClassID()) {
			case 10301:

				mDiameter = restore.readDouble();
				break;

			case 10304:

				mInnerCircleSpacing = restore.readDouble();
				break;

			case 10302:

				UVector	uvector = new UVector ();
				uvector.restoreObjectArchive (restore);
				// Vectors are appended in arrival order, growing the array by one each time: three
				// saved vectors give lengths 1, 2, then 3, matching the handle order of POINT_1 to
				// POINT_3.
				if (mCircVec == null) {
					mCircVec = new UVector [1];
					mCircVec [0] = uvector;
				}
				else {
					int length = mCircVec.length;
					UVector [] newCircVec = new UVector [length + 1];
					System.arraycopy (mCircVec, 0, newCircVec, 0, length);
					newCircVec [length] = uvector;
					mCircVec = newCircVec;
				}
				break;

			case 10303:

				mCenterRef = new UPoint ();
				mCenterRef.restoreObjectArchive (restore); 
				break;

			default:
				super.restoreObjectArchiveData (restore); 
		}
	}
	
	public void restoreToAction (Object info) {
		super.restoreToAction (info);

		//  Set up transient values
		mSpecialDrag = false;
		mCreationAnchor = mCreationFloater = -1;

        //  Create the circle figure to be displayed
        mCircleFig = new CircleFigure (
                CircleFigure.ENCLOSING_BOX_HANDLES,
                BOX_ORIGIN,             //  Bounds point 1
                BOX_EXTENT);            //  Bounds point 2
        // The new figure must get the restored spacing, since the figure itself was never
        // archived.
        mCircleFig.setInnerCircleSpacing (mInnerCircleSpacing);
        mFigureList.addFigure (mCircleFig);
	}

	//------------------------------  Reality Handling  ------------------------------
	public double getMeasure () {
		return mDiameter;
	}

	protected Boundary updateBounds () {
        // Handles are re-derived first so the figure measures its bounds from current box corners.
        mDiameter = deriveHandles ();

		//  Return boundary from the circle itself
		return new Boundary (mCircleFig.getBounds (mHandles));
	}

	//------------------------------  Selection Handling  ------------------------------
	public void startCreate (boolean shiftDown, int hitX, int hitY) {
		setSelection (true);
		mDragState = DRAGGING_HANDLE;
		mDragHandleIndex = POINT_1;
		// POINT_1 follows the mouse, POINT_2 stays where the press happened, and POINT_3 is
		// computed; all three start on the hit point, so the first derivation hits an exception
		// branch.
		mCreationAnchor = POINT_2;
		mCreationFloater = POINT_3;
        mHandles [mDragHandleIndex].setDisplayPoint (hitX, hitY);
        mHandles [mCreationAnchor].setDisplayPoint (hitX, hitY);
        mHandles [mCreationFloater].setDisplayPoint (hitX, hitY);
        mDiameter = deriveHandles ();
	}

	public void continueCreate (boolean shiftDown, int hitX, int hitY) {
        mHandles [mDragHandleIndex].setDisplayPoint (hitX, hitY);
		// The floater is recomputed only while a handle drag is in progress.
		if (mDragState == DRAGGING_HANDLE) {
            UPoint anchor = mHandles [mCreationAnchor].getUserPoint ();
            UPoint drag = mHandles [mDragHandleIndex].getUserPoint ();
            // A point on the perpendicular bisector of anchor and drag is equally far from both,
            // so the three points keep a circle through anchor and drag.
            ULine m = new ULine (anchor, drag).perpendicularBisector ();
            UPoint c = Geometry.midPoint (anchor, drag);
            double r = Geometry.distance (c, drag);
            // r is half the anchor-to-drag distance; for anchor (0,0) and drag (4,0), c is (2,0),
            // r is 2 and the intercept is taken from (4,2).
            UPoint i = m.intercept (c.x + r, c.y + r);
            mHandles [mCreationFloater].setUserPoint (i);
            mDiameter = deriveHandles ();
		}
	}

	protected void startBodyDrag (boolean shiftDown, boolean specialDrag, int hitX, int hitY) {
		mSpecialDrag = specialDrag;
		
		//	Set up circular coordinates
		if (mSpecialDrag) {
			mCenterRef = mHandles [CENTER].getUserPoint ();
			// The vector array is allocated once and then reused for every later special drag.
			if (mCircVec == null) {
				mCircVec = new UVector [3];
				mCircVec [0] = new UVector ();
				mCircVec [1] = new UVector ();
				mCircVec [2] = new UVector ();
			}
			double radius = mDiameter / 2.0;
			UPoint center  = mHandles [CENTER].getUserPoint ();
			for (int handle = POINT_1, ref = 0; handle <= POINT_3; handle++, ref++) {
				UPoint p = mHandles [handle].getUserPoint ();
				// For center (0,0), diameter 4 and point (2,0), the stored vector is (1,0); a zero
				// diameter makes these divisions give infinite or NaN components.
				double x = (p.x - center.x) / radius;
				double y = (p.y - center.y) / radius;
				mCircVec [ref].set (x, y);
			}
		}

		//	Standard drag setup
		super.startBodyDrag (shiftDown, specialDrag, hitX, hitY);
	}

	protected void continueBodyDrag (boolean shiftDown, int hitX, int hitY) {
		if (!mSpecialDrag)
			super.continueBodyDrag (shiftDown, hitX, hitY);
		else
			expandCircle (hitX, hitY);
	}

	//	Expands the circle whilst maintaining the center and circle vectors
	private void expandCircle (int hitX, int hitY) {
		// The hit arrives in display pixels and is mapped back into user coordinates with the
		// inverse transform of the scaling model.
		UPoint hitPoint = mPad.getScalingModel ().iTransform (new DPoint (hitX,hitY));
		double rX = mCenterRef.x - hitPoint.x;
		double rY = mCenterRef.y - hitPoint.y;
		// The new radius is the distance from the fixed center reference to the pointer.
		double requiredR =  Math.sqrt (rX * rX + rY * rY);	//	Required radius
		for (int handle = POINT_1, ref = 0; handle <= POINT_3; handle++, ref++) {
			// Each point is placed at center plus its vector times the new radius: vector (1,0),
			// center (5,5) and a hit at user (5,8) give radius 3 and point (8,5), so the center
			// stays put.
			double x = mCenterRef.x + mCircVec [ref].getX () * requiredR;
			double y = mCenterRef.y + mCircVec [ref].getY () * requiredR;
			mHandles [handle].setUserPoint (x,y);
		}
	}

    private double deriveHandles () {
        UPoint p = mHandles [POINT_1].getUserPoint ();
        UPoint q = mHandles [POINT_2].getUserPoint ();
        UPoint r = mHandles [POINT_3].getUserPoint ();
        double diameter;
        UPoint center;
        UPoint orig;
        UPoint ext;
        try {
            UCircle circ = new UCircle (p, q, r);
            double radius = circ.getRadius ();
            center = circ.getCenter ();
            // The box corners differ from the center by one radius in both axes; origin takes the
            // larger y and extent the smaller.
            orig = new UPoint (center.x - radius, center.y + radius);
            ext = new UPoint (center.x + radius, center.y - radius);
            diameter = radius + radius;
        }
        catch (ParallelLinesException e) {
            //  Diameter is between the outside two points
            orig = new UPoint (
                    Math.min (p.x, r.x), 
                    Math.min (p.y, r.y));
            ext = new UPoint (
                    Math.max (p.x, r.x), 
                    Math.max (p.y, r.y));
            center = Geometry.midPoint (orig, ext);
            diameter = ext.x - orig.x;
        }
        catch (IdenticalPointsException e) {
            //  No real area for circle!
            orig = new UPoint (
                    Math.min (p.x, q.x), 
                    Math.min (p.y, q.y));
            ext = new UPoint (
                    Math.max (p.x, q.x), 
                    Math.max (p.y, q.y));
            center = Geometry.midPoint (orig, ext);
            diameter = ext.x - orig.x;
        }
        
        //  Update remaining handles
        mHandles [CENTER].setUserPoint (center);
        mHandles [BOX_ORIGIN].setUserPoint (orig);
        mHandles [BOX_EXTENT].setUserPoint (ext);
        // Measure points sit at the box's left and right edges level with the center, marking the
        // diameter that getMeasure reports.
        mHandles [MEASURE_POINT_1].setUserPoint (orig.x, center.y);
        mHandles [MEASURE_POINT_2].setUserPoint (ext.x, center.y);
        
        return diameter;
    }
}
