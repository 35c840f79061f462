package com.dranora.ortho.wizard;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

/**
 * Wizard for drawing Hilgenreiner's line across the image.
 */

public class HilgenreinersLineWizard extends ProsthesisWizard
{
	
	// Private static resource bundle
	private static final OVResourceBundle mResBundle =
		OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");

	// Names for display and serialization
	private static final String WIZARD_NAME = "Hilgenreiners_Line_Wizard";
	/**
	 * Resolved once when the class loads; WIZARD_NAME stays the fixed serialization key.
	 */
	private static final String WIZARD_I18N_NAME =
		mResBundle.getString(WIZARD_NAME);

	// Public handle numbers
	public static final int LINE_LEFT = 0;
	public static final int LINE_RIGHT = 1;
	/**
	 * The guide line ends are derived from the user line clipped to the image, and are kept
	 * hidden.
	 */
	public static final int GUIDE_LINE_LEFT = 2;
	public static final int GUIDE_LINE_RIGHT = 3;
	public static final int HANDLE_COUNT = 4;
	
	// Drag component constants
	private static final int NO_DRAG = 0;
	private static final int LINE_DRAG = 1;

	private boolean mMeasuringLeft;

	// State variables during drag operations
	
	// NO_DRAG, LINE_DRAG.
	private transient int mDraggingComponent;
	private transient DPoint mRefVect;
	private transient Shape mTrLineBounds;

	// Constructor
	public HilgenreinersLineWizard (TemplatingView view,
								   DrawingEnvironment pad,
								   int key)
	{
        // The line spans both sides, so laterality is always BILATERAL whatever side is passed
        // later.
        super(WIZARD_I18N_NAME,
              view,
              pad,
              HANDLE_COUNT,
              key,
              MeasurementLaterality.BILATERAL);
		mDraggingComponent = NO_DRAG;	
		mRefVect = new DPoint();
	}

	public HilgenreinersLineWizard ()
	{
		super(WIZARD_I18N_NAME);
	}

	// Serialization string
	public String toString ()
	{
		return WIZARD_NAME;
	}

	// Object archive support
	private static final int SAVE_MEAS_LEFT = 7604;
	public void saveObjectArchiveData (ObjectArchiveStream save)
		throws IOException, ClassNotFoundException
	{
        super.saveObjectArchiveData(save);
		save.writeBoolean(mMeasuringLeft, SAVE_MEAS_LEFT);
	}
	
	public void restoreObjectArchiveData (ObjectRestoreStream restore)
		throws OptionalDataException, ClassNotFoundException, IOException
	{
		switch (restore.getClassID())
		{
			case SAVE_MEAS_LEFT:
				mMeasuringLeft = restore.readBoolean();
				break;
			default:
				super.restoreObjectArchiveData(restore);
		}
	}

	// Finish restoring our internal state after deserialization
	public void restoreToAction (Object object)
	{
		// The drawing environment and view must exist before the figures are rebuilt and the
		// superclass finishes.
		restoreDrawingEnvironment(object);
		setView();
		mDraggingComponent = NO_DRAG;	
		mRefVect = new DPoint();
		makeLabels();
		super.restoreToAction(object);
	}

	// Implementation methods
	
	protected int[] getAppropriateOVStages ()
	{
		return new int[] 
            {2, 4};
	}
	
	protected LifeStage[] getAppropriateLifeStages ()
	{
		return LifeStage.INFANT.getSingletonArray();
	}
	
	protected BodyArea[] getAppropriateBodyArea ()
	{
		return new BodyArea[] {BodyArea.HIP, BodyArea.PELVIS};
	}
	
	public Procedure[] getAppropriateProcedures ()
	{
		return new Procedure[]
			{PlanningActivity.ALL};
	}
	
	public BodyAxis[] getAppropriateAxis ()
	{
		return BodyAxis.SAGITTAL.getSingletonArray();
	}

	public MeasurementLaterality[] getAppropriateLaterality ()
	{
		return MeasurementLaterality.BILATERAL.getSingletonArray();
	}

	public int getHelpContextKey ()
	{
		return 4124;
	}

	// Build the handles list in the appropriate order
	protected void buildHandlesList (boolean measuringLeft)
	{
        mMeasuringLeft = measuringLeft;
		// Both ends use fixed key points shared by both sides, so mMeasuringLeft does not affect
		// them.
		mHandles[LINE_LEFT] = new Handle(mPad,
                                         "HipTransverseLineA");
		mHandles[LINE_RIGHT] = new Handle(mPad,
                                          "HipTransverseLineB");
		mHandles[GUIDE_LINE_LEFT] = new Handle(mPad);
		mHandles[GUIDE_LINE_RIGHT] = new Handle(mPad);
		mHandles[GUIDE_LINE_LEFT].setVisible(false);
		mHandles[GUIDE_LINE_RIGHT].setVisible(false);
        enforceInitialVisibility(LINE_LEFT, LINE_RIGHT);
		makeLabels();
	}

	public void updateMeasurements ()
	{
		// Add measurements to the library
		if (mView != null)
		{
			Measurements measurements = mView.getMeasurements();
			MPoint upper = mHandles[LINE_LEFT].getMmPoint();
			MPoint lower = mHandles[LINE_RIGHT].getMmPoint();
			// Orders the points so the angle is always measured from the point with the smaller y
			// towards the one with the larger y, whichever end the user placed where.
			if (lower.y > upper.y)
			{
				MPoint tmp = upper;
				upper = lower;
				lower = tmp;
			}
			// Angle in radians between the points in millimetres, stored in degrees.
			double sagitalAngle = Geometry.angle(lower, upper);
			measurements.addMeasurement(
				MeasurementKey.SAGITAL_AXIS_ANGLE_KEY,
				getLaterality(),
				mView, 
				null, 
				Math.toDegrees(sagitalAngle), 
				uncalSpace(),
				Measurements.DEGREES);
		}
	}
	
	protected boolean isMeasurementsActive ()
	{
		return true;
	}
	
	// NON-ACTION METHODS - REST INTERNAL

	// Create the figures
	private void makeLabels ()
	{
		// Only the guide line is drawn, so the line appears stretched across the whole image
		// rather than just between the user handles.
		mFigureList.addFigure(new LineFigure(GUIDE_LINE_LEFT,
											 GUIDE_LINE_RIGHT));
	}	

	// Derive the guide line end points by clipping the line
	// through the user points to the image boundary
	protected void setDerived ()
	{
        UPoint lineA = mHandles[LINE_LEFT].getUserPoint();
        UPoint lineB = mHandles[LINE_RIGHT].getUserPoint();
        URectangle imageBoundary = mPad.getDrawingPanelUBoundary();
        // Clipping extends the line through both user points out to the drawing panel edges.
        ULine line = new ULine(lineA, lineB).clippedLine(imageBoundary);
        UPoint lineLeft = line.getStartPoint();
        UPoint lineRight = line.getEndPoint();
        mHandles[GUIDE_LINE_LEFT].setUserPoint(lineLeft);
        mHandles[GUIDE_LINE_RIGHT].setUserPoint(lineRight);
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
	
		// For the line, stroke the guide line so the area around it
		// will be redrawn.
        GeneralPath path = new GeneralPath();
        DPoint p = mHandles[GUIDE_LINE_LEFT].getDisplayPoint();
        path.moveTo((float)p.x, (float)p.y);
        p = mHandles[GUIDE_LINE_RIGHT].getDisplayPoint();
        path.lineTo((float)p.x, (float)p.y);
        // Stroking the path gives the line an area, so hit testing in startBodyDrag can find it.
        mTrLineBounds = mStrokeFactory.createStrokedShape(path);
        boundary.addShape(mTrLineBounds);
	
		// That's it
		return boundary;
	}

	// Only remember the measured side; the handles are shared
	protected void updateFigureFlip (boolean measuringLeft)
	{
        mMeasuringLeft = measuringLeft;
    }

	protected void startBodyDrag (boolean hasPosition,
								  boolean toggling,
								  int xPix, int yPix)
	{
		// mTrLineBounds comes from updateBounds, which must have run before a body drag starts.
		if (mTrLineBounds.contains(xPix, yPix))
		{
			mDraggingComponent = LINE_DRAG;
			DPoint pointA = mHandles[LINE_LEFT].getDisplayPoint();
			// Grab offset from LINE_LEFT, so the line follows the cursor without jumping.
			mRefVect.x = xPix - pointA.x;
			mRefVect.y = yPix - pointA.y;
		}
		else
			mDragState = NOT_DRAGGING;
	}
	
	protected void continueBodyDrag (boolean hasPosition, int xPix, int yPix)
	{
		// Whatever drag we do will alter the form, so mark it
		// as manipulated by the user
		setHasBeenManipulated(true);

		DPoint pointA;
		double relX, relY;
		switch (mDraggingComponent)
		{
          case LINE_DRAG:
            pointA = mHandles[LINE_LEFT].getDisplayPoint();
            relX = xPix - pointA.x;
            relY = yPix - pointA.y;
            // Both user ends move by the same amount, keeping the line's angle unchanged.
            moveLine(relX - mRefVect.x, relY - mRefVect.y);
            break;
		}
	}

	// Private helper for line whole-body dragging
	private void moveLine (double dX, double dY)
	{
		DPoint p;
		p = mHandles[LINE_LEFT].getDisplayPoint();
		mHandles[LINE_LEFT].setDisplayPoint(p.x + dX,
											p.y + dY);
		p = mHandles[LINE_RIGHT].getDisplayPoint();
		mHandles[LINE_RIGHT].setDisplayPoint(p.x + dX,
											 p.y + dY);
	}
}
