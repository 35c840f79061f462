package com.dranora.ortho.wizard;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.PostOpActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.CircleMeterFigure;
import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UCircle;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.ImageDrawPad;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.DisplayList;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Color;
import java.awt.Shape;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.text.NumberFormat;

/**
 * Wizard for measuring the characteristics of a Femoral head prosthesis.
 */

public class FemHeadProsthesisWizard extends ProsthesisWizard
{
    
    // Private static resource bundle
    private static final OVResourceBundle mResBundle =
        OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");

    // Names for display and serialization
    private static final String WIZARD_NAME = "Femoral_Head_Prosthesis";
    /**
     * Resolved once when the class loads, so the display name follows the locale in effect at that
     * time, while WIZARD_NAME stays the fixed key used for serialization.
     */
    private static final String WIZARD_I18N_NAME =
        mResBundle.getString(WIZARD_NAME);

    // Public handle numbers
    public static final int HEAD_A = 0;
    /**
     * Handle numbers index mHandles; HEAD_A through HEAD_C are the user-placed points and the
     * loops over HEAD_A..HEAD_C rely on them being contiguous.
     */
    public static final int HEAD_B = 1;
    public static final int HEAD_C = 2;
    /**
     * OPP_C and CENTER_HEAD are derived in setDerived and never placed by the user; HANDLE_COUNT
     * must stay one past the last index.
     */
    public static final int OPP_C = 3;
    public static final int CENTER_HEAD = 4;
    public static final int HANDLE_COUNT = 5;
    
    // Drag component constants
    private static final int NO_DRAG = 0;
    private static final int HEAD_DRAG = 1;

    private boolean mMeasuringLeft;

    // Number formatter for display
    protected NumberFormat mFmt;

    // State variables during drag operations
    
    // NO_DRAG, HEAD_DRAG.
    private transient int mDraggingComponent;
    private transient DPoint mRefVect;
    private transient Shape mHeadBounds;

    // Bookkeeping
    private transient CircleMeterFigure mHead;
    
    // Result values
    private transient double mHeadDiam;

    // Constructor
    public FemHeadProsthesisWizard (TemplatingView view,
				    DrawingEnvironment pad,
				    int key,
                    MeasurementLaterality laterality)
    {
        // HANDLE_COUNT sizes the handle array built later in buildHandlesList.
        super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, key, laterality);
        mDraggingComponent = NO_DRAG;	
        mRefVect = new DPoint();
        mFmt = NumberFormat.getNumberInstance();
        // One decimal place is kept for displayed values, both minimum and maximum.
        mFmt.setMinimumFractionDigits(1);
        mFmt.setMaximumFractionDigits(1);
        mHeadDiam = 0.0;
    }

    /**
     * Used for restoring from an archive; drag state and figures are only set up afterwards in
     * restoreToAction.
     */
    public FemHeadProsthesisWizard ()
    {
        super(WIZARD_I18N_NAME);
    }

    // Serialization string
    public String toString ()
    {
        return WIZARD_NAME;
    }

    // Override for scale listener
    public void setDrawingEnvironment (DrawingEnvironment pad)
    {
        super.setDrawingEnvironment(pad);
        if (pad instanceof ImageDrawPad)
        {
            ImageDrawPad imagePad = (ImageDrawPad)pad;
            // Only a pad whose top layer is 3 gets the scale list listener and red colour; mHead
            // must already exist here, or this throws.
            if (imagePad.getTopLayer() == 3)
            {
                DisplayList scaleList = imagePad.getDisplayLists()[0];
                ActionListener listener =
                    scaleList.getDefaultActionListener();
                mHead.addActionListener(listener);
                mHead.setColor(Color.RED);
            }				
        }
    }

    // Object archive support
    private static final int SAVE_MEAS_LEFT = 9101;
    private static final int SAVE_FMT = 9102;
    public void saveObjectArchiveData (ObjectArchiveStream save)
	throws IOException, ClassNotFoundException
    {
        super.saveObjectArchiveData(save);
	// The tag numbers are matched in restoreObjectArchiveData, so they must not change or collide
	// with tags the superclass writes.
	save.writeBoolean(mMeasuringLeft, SAVE_MEAS_LEFT);
        // The formatter is written only when present; on restore a missing entry leaves mFmt as it
        // was.
        if (mFmt != null)
            save.writeSimpleObject(mFmt, SAVE_FMT);
    }
	
    public void restoreObjectArchiveData (ObjectRestoreStream restore)
	throws OptionalDataException, ClassNotFoundException, IOException
    {
	switch (restore.getClassID())
	{
	  case SAVE_MEAS_LEFT:
	    mMeasuringLeft = restore.readBoolean();
	    break;
	  case SAVE_FMT:
	    mFmt = (NumberFormat)restore.readSimpleObject();
	    break;
	  default:
	    // Unrecognised tags go to the superclass, which owns the remaining saved fields.
	    super.restoreObjectArchiveData(restore);
	}
    }

    // Finish restoring our internal state after deserialization
    public void restoreToAction (Object object)
    {
	// The drawing environment and view must be restored before makeFigures and the superclass
	// finish, which rely on them.
	restoreDrawingEnvironment(object);
	setView();
	mDraggingComponent = NO_DRAG;	
        mRefVect = new DPoint();
	makeFigures();
	super.restoreToAction(object);
    }

    // Implementation methods
    
    protected int[] getAppropriateOVStages ()
    {
	return new int[] {1, 4};
    }
	
    protected LifeStage[] getAppropriateLifeStages ()
    {
	LifeStage[] list = new LifeStage[1];
	list[0] = LifeStage.ADULT;
	return list;
    }
	
    protected BodyArea[] getAppropriateBodyArea ()
    {
	BodyArea[] list = new BodyArea[1];
	list[0] = BodyArea.HIP;
	return list;
    }
	
    public Procedure[] getAppropriateProcedures ()
    {
	Procedure[] list = new Procedure[3];
	list[0] = PlanningActivity.ALL;
	list[1] = TemplatingActivity.TOTAL_HIP_REPLACEMENT;
	list[2] = PostOpActivity.ALL;
	return list;
    }

    public BodyAxis[] getAppropriateAxis ()
    {
	return BodyAxis.ALL.getSingletonArray();
    }

    public MeasurementLaterality[] getAppropriateLaterality ()
    {
	return MeasurementLaterality.LEFT_AND_RIGHT;
    }

    public int getHelpContextKey ()
    {
	return 4130;
    }

    // Build the handles list in the appropriate order.  If measuring left side,
    // use key points from the Left List; otherwise, use key points from the
    // Right List.
    protected void buildHandlesList (boolean measuringLeft)
    {
        // Stored before getKeyPoint is called, since the key point names depend on the measured
        // side.
        mMeasuringLeft = measuringLeft;
        mHandles[HEAD_A] = new Handle(mPad, getKeyPoint(HEAD_A));
        mHandles[HEAD_B] = new Handle(mPad, getKeyPoint(HEAD_B));
        mHandles[HEAD_C] = new Handle(mPad, getKeyPoint(HEAD_C));
        mHandles[OPP_C] = new Handle(mPad);
        mHandles[CENTER_HEAD] = new Handle(mPad);
        // OPP_C is computed only and kept hidden; CENTER_HEAD is shown but cannot be dragged.
        mHandles[OPP_C].setVisible(false);
        mHandles[CENTER_HEAD].setInteractive(false);
        mHandles[CENTER_HEAD].setDisplayStyle(Handle.PERISCOPE_STYLE);
        // Only HEAD_A through HEAD_C take part in the initial visibility rules.
        enforceInitialVisibility(HEAD_A, HEAD_C);
        makeFigures();
    }

    public void updateMeasurements ()
    {
	// Add measurements to the library
	if (mView != null)
	{
	    Measurements measurements = mView.getMeasurements();
	    measurements.addMeasurement(
		MeasurementKey.POST_HEAD_DIAMETER,
		getLaterality(),
		mView, 
		mResBundle.getString("Implanted_Femoral"), 
		mHeadDiam, 
		uncalSpace(),
		Measurements.MILLIMETERS);
	}
    }
	
    public boolean isActive ()
    {
	return Series.isPostOpEnabled(Series.getCurrentSeries());
    }
    
    protected boolean isMeasurementsActive ()
    {
	return true;
    }
	
    // NON-ACTION METHODS - REST INTERNAL

    // Make the appropriate shape objects as needed
    private void makeFigures ()
    {
	// First the head circle
        mHead = new CircleMeterFigure (HEAD_A, HEAD_B, HEAD_C);
        mHead.setTransparency(0.05f, 0.5f);
        mFigureList.addFigure(mHead);
    }	

    // Clamp the head handles to the image edges along the x-axis
    // No width adjustment is returned
    protected double adjustWidth (URectangle userBounds,
				  double minX, double maxX)
    {
	// Keeps handles a little inside the image: 0.01 from the low edge and 0.02 from the high edge
	// in user units.
	double clipLo = 0.01;
	double clipHi = userBounds.getWidth() - 0.02;
        double newMin = maxX;
        double newMax = minX;
        for (int i = HEAD_A; i <= HEAD_C; i++)
	{
	    UPoint curr = mHandles[i].getUserPoint();
	    if (curr.x <= clipLo)
	    {
		mHandles[i].setUserPoint(clipLo, curr.y);
                newMin = clipLo;
	    }
	    else if (curr.x < newMin)
		newMin = curr.x;
	    if (curr.x >= clipHi)
	    {
		mHandles[i].setUserPoint(clipHi, curr.y);
                newMax = clipHi;
	    }
            else if (curr.x > newMax)
                newMax = curr.x;
	}
	// Handles are clamped in place, and the width adjustment is always zero.
	return 0d;
    }

    // Y-axis clip
    protected double adjustHeight (URectangle userBounds,
				   double minY, double maxY)
    {
	// Same clamping as adjustWidth, applied to y against the image height.
	double clipLo = 0.01;
	double clipHi = userBounds.getHeight() - 0.02;
        double newMin = maxY;
        double newMax = minY;
        for (int i = HEAD_A; i <= HEAD_C; i++)
	{
	    UPoint curr = mHandles[i].getUserPoint();
	    if (curr.y <= clipLo)
	    {
		mHandles[i].setUserPoint(curr.x, clipLo);
                newMin = clipLo;
	    }
	    else if (curr.y < newMin)
		newMin = curr.y;
	    if (curr.y >= clipHi)
	    {
		mHandles[i].setUserPoint(curr.x, clipHi);
                newMax = clipHi;
	    }
            else if (curr.y > newMax)
                newMax = curr.y;
	}
	// Always zero; only the handle positions change.
	return 0d;
    }
	
    // Derive OPP_C and CENTER_HEAD from the user points
    // all have been clipped before this is called and everything is OK
    protected void setDerived ()
    {
        UPoint headA = mHandles[HEAD_A].getUserPoint();
        UPoint headB = mHandles[HEAD_B].getUserPoint();
        UPoint headC = mHandles[HEAD_C].getUserPoint();
        // The circle through the three user points gives the head centre and radius.
        UCircle circ = new UCircle(headA, headB, headC);
        UPoint ctr = circ.getCenter();
        mHandles[CENTER_HEAD].setUserPoint(ctr);
        // OPP_C lies on the circle diametrically opposite HEAD_C, found by going the radius from
        // the centre along the C-to-centre direction.
        UPoint oppC = Geometry.getPolarPoint(ctr,
                                             Geometry.angle(headC, ctr),
                                             circ.getRadius());
        mHandles[OPP_C].setUserPoint(oppC);
        // Diameter is twice the centre-to-HEAD_A distance in millimetres, e.g. a 14.0 mm radius
        // gives 28.0.
        mHeadDiam = 2.0 * measureMM(CENTER_HEAD, HEAD_A);
	
	// Also save the key location for the center
	if (getLaterality() == MeasurementLaterality.RIGHT)
	    mView.getKeyLocation("FemoralHeadProsthesisCenterRight")
		.setPosition(ctr);
	else
	    mView.getKeyLocation("FemoralHeadProsthesisCenterLeft")
		.setPosition(ctr);
    }	

    // Create the Boundary object that the ImageDrawPad uses to track
    // regions of the drawpad that need repainting as the user drags and
    // scales the display items of this overlay.
    protected Boundary updateBounds ()
    {
        // Make sure we've got the "derived points"
        setDerived();
	
        // Begin the body
        Boundary boundary = new Boundary();
	
        // For the head, we'll recalculate the center and radius so we can
	// add a little bit to the bounds and make sure the area will be
	// redrawn.
        UCircle circ = new UCircle(mHandles[HEAD_A].getUserPoint(),
                                   mHandles[HEAD_B].getUserPoint(),
                                   mHandles[HEAD_C].getUserPoint());
        // Recomputed from the three handles rather than read back from setDerived, which does not
        // keep the circle.
        double radius = circ.getRadius();
	// User width and height are the diameter.
        double diam = radius + radius;
	// Scale the diameter to display units.
	DDimension dim = mPad.getScalingModel()
	    .dTransform(new UDimension(diam, diam));
	// Origin of bounds is the center handle
        DPoint ref = new DPoint(mHandles[CENTER_HEAD].getDisplayPoint());
	// Shift from the centre to the top-left corner of the circle's bounding box.
	ref.x -= dim.width / 2d;
	ref.y -= dim.height / 2d;
	// Create the final shape
        mHeadBounds = new Ellipse2D.Double(ref.x - 4.0,
                                           ref.y - 4.0,
                                           dim.width + 1.0 + 8.0,
                                           dim.height + 1.0 + 8.0);
        boundary.addShape(mHeadBounds);
	
        // That's it
        return boundary;
    }

    // Switch the head handles to the key points of the measured side
    protected void updateFigureFlip (boolean measuringLeft)
    {
        mMeasuringLeft = measuringLeft;
        int handleNum;
        for (handleNum = HEAD_A; handleNum <= HEAD_C; handleNum++)
            mHandles[handleNum].changeKeyPoint(getKeyPoint(handleNum));
    }

    protected void startBodyDrag (boolean hasPosition,
				  boolean toggling,
				  int xPix, int yPix)
    {
	// If we hit the head, start dragging the head; otherwise
	// set the drag state instead.
	if (mHeadBounds.contains(xPix, yPix))
	{
	    mDraggingComponent = HEAD_DRAG;
	    DPoint pointA = mHandles[HEAD_A].getDisplayPoint();
	    // Offset of the grab point from HEAD_A, kept so the head moves with the cursor without
	    // jumping.
	    mRefVect.x = xPix - pointA.x;
	    mRefVect.y = yPix - pointA.y;
	}
	else
	    mDragState = NOT_DRAGGING;
    }
	
    protected void continueBodyDrag (boolean hasPosition,
				     int xPix, int yPix)
    {
	// Whatever drag we do will alter the form, so mark it
	// as manipulated by the user
	setHasBeenManipulated(true);

	switch (mDraggingComponent)
	{
	  case HEAD_DRAG:
	    // Get a new vector from head A to the drag point
	    DPoint p = mHandles[HEAD_A].getDisplayPoint();
	    double relX = xPix - p.x;
	    double relY = yPix - p.y;
	    // Subtracting the grab offset turns the cursor position into the displacement to apply to
	    // every head point.
	    moveHead(relX - mRefVect.x, relY - mRefVect.y);
	    break;
	}
    }
	
    // Private helper for head centering
    private void moveHead (double dX, double dY)
    {
	DPoint p;
	for (int i = HEAD_A; i <= HEAD_C; i++)
	{
	    p = mHandles[i].getDisplayPoint();
	    mHandles[i].setDisplayPoint(p.x + dX, p.y + dY);
	}
    }

    // Private helper to get keypoint from the handle
    private String getKeyPoint (int handle)
    {
        switch (handle)
        {
          case HEAD_A:
            return (mMeasuringLeft)
                ? "FemHeadProsthesisLeftA"
                : "FemHeadProsthesisRightA";
          case HEAD_B:
            return (mMeasuringLeft)
                ? "FemHeadProsthesisLeftB"
                : "FemHeadProsthesisRightB";
          case HEAD_C:
            return (mMeasuringLeft)
                ? "FemHeadProsthesisLeftC"
                : "FemHeadProsthesisRightC";
          default:
            // Only the three user-placed handles have key points; derived handles do not.
            throw new IllegalArgumentException("Unsupported handle number");
        }
    }
}
