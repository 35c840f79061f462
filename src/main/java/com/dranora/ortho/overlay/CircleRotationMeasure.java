/*
 * Measures a rotation angle from three placed handles: the two ends of a circle's diameter, and a
 * point on the ellipse that the circle appears as when rotated. deriveHandles projects the ellipse
 * point onto the diameter and compares its height above the diameter with the circle's height at
 * the same place. It returns the arc-cosine of their ratio in degrees and also places two hidden
 * handles that the figures draw from. The angle is cached in mAngle and refreshed while a new
 * measure is dragged out and whenever the bounds are recomputed. The figures are transient and are
 * rebuilt in restoreToAction after an archive restore.
 */
package com.dranora.ortho.overlay;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.propertiesdialog.types.BooleanPropertyType;
import com.dranora.gui.propertiesdialog.types.StringPropertyType;
import com.dranora.ortho.figure.CircleFigure;
import com.dranora.ortho.figure.EllipseFigure;
import com.dranora.ortho.figure.RotationMeterFigure;
import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.IdenticalPointsException;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.toolbar.ToolProperties;

import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;

/**
 * Circular Rotation measurement.  Measures Rotation of the circle rendered about the ellipse.
 */
public class CircleRotationMeasure extends DisplayListItem implements MeterActionListener {
	/**
	 * Indices into mHandles, with HANDLE_COUNT sizing the array; SPHERE_CENTER and ELLIPSE_MINOR
	 * are hidden handles whose positions are always computed by deriveHandles, never placed
	 * directly.
	 */
	public static final int DIAM_A = 0;
	public static final int DIAM_B = 1;
	public static final int ELLIPSE = 2;
	public static final int SPHERE_CENTER = 3;
	public static final int ELLIPSE_MINOR = 4;
	public static final int HANDLE_COUNT = 5;

	/**
	 * Rotation in degrees; it is 0 when the handles give an impossible shape or coincide.
	 */
	protected double mAngle;
	protected String mToolTipText;
	protected transient RotationMeterFigure mMeterFigure;

	private transient boolean mSpecialDrag;
	/**
	 * These stay -1 until startCreate sets them, so continueCreate must only be called after
	 * startCreate.
	 */
	private transient int mCreationAnchor = -1;
	private transient int mCreationFloater = -1;

	public CircleRotationMeasure(DrawingEnvironment pad, DPoint diamA, DPoint diamB, DPoint ellipse) {
		this(pad,diamA,diamB, ellipse, null);
	}

	/**
	 * Unlike the UPoint constructor, this one does not derive the hidden handles, so mAngle stays
	 * 0 until updateBounds runs.
	 */
	public CircleRotationMeasure(DrawingEnvironment pad, DPoint diamA, DPoint diamB, DPoint ellipse,
	String toolTip) {
		super(pad);
		mHandles = new Handle[HANDLE_COUNT];
		mHandles[DIAM_A] = new Handle(pad, diamA);
		mHandles[DIAM_B] = new Handle(pad, diamB);
		mHandles[ELLIPSE] = new Handle(pad, ellipse);
		mToolTipText = toolTip;
		// The periscope style is set only in this constructor.
		mHandles[ELLIPSE].setDisplayStyle(Handle.PERISCOPE_STYLE);
		mHandles[SPHERE_CENTER] = new Handle(pad, 0.0, 0.0);
		mHandles[SPHERE_CENTER].setVisible(false);
		mHandles[ELLIPSE_MINOR] = new Handle(pad, 0.0, 0.0);
		mHandles[ELLIPSE_MINOR].setVisible(false);
		mFigureList.addFigure(new CircleFigure(CircleFigure.DIAMETER_HANDLES,DIAM_A,DIAM_B));
		EllipseFigure ellipseFig = new EllipseFigure(DIAM_A, DIAM_B, ELLIPSE_MINOR);
		ellipseFig.setStyle(EllipseFigure.GUIDE_LINE_STYLE);
		mFigureList.addFigure(ellipseFig);
		mMeterFigure = new RotationMeterFigure(DIAM_A,DIAM_B,ELLIPSE,SPHERE_CENTER, mToolTipText);
		mFigureList.addFigure(mMeterFigure);
	}

	public CircleRotationMeasure(DrawingEnvironment pad, UPoint diamA, UPoint diamB, UPoint ellipse) {
		this(pad,diamA,diamB, ellipse, null);
	}

	/**
	 * Derives the hidden handles straight away and draws the circle dashed.
	 */
	public CircleRotationMeasure(DrawingEnvironment pad, UPoint diamA, UPoint diamB, UPoint ellipse,
	String toolTip) {
		super(pad);
		mHandles = new Handle[HANDLE_COUNT];
		mHandles[DIAM_A] = new Handle(pad, diamA);
		mHandles[DIAM_B] = new Handle(pad, diamB);
		mHandles[ELLIPSE] = new Handle(pad, ellipse);
		mToolTipText = toolTip;
		mHandles[SPHERE_CENTER] = new Handle(pad, 0.0, 0.0);
		mHandles[SPHERE_CENTER].setVisible(false);
		mHandles[ELLIPSE_MINOR] = new Handle(pad, 0.0, 0.0);
		mHandles[ELLIPSE_MINOR].setVisible(false);

		mAngle = deriveHandles();
		CircleFigure circ = new CircleFigure(CircleFigure.DIAMETER_HANDLES,DIAM_A,DIAM_B);
		circ.setStyle(CircleFigure.DASHED_STYLE);
		mFigureList.addFigure(circ);
		EllipseFigure ellipseFig = new EllipseFigure(DIAM_A, DIAM_B, ELLIPSE_MINOR);
		ellipseFig.setStyle(EllipseFigure.GUIDE_LINE_STYLE);
		mFigureList.addFigure(ellipseFig);
		mMeterFigure = new RotationMeterFigure(DIAM_A,DIAM_B,ELLIPSE,SPHERE_CENTER, mToolTipText);
		mFigureList.addFigure(mMeterFigure);
	}

	/**
	 * Creates no handles or figures; restoreToAction later adds the figures.
	 */
	public CircleRotationMeasure() {
		setProperties(new ToolProperties());
	}

	protected void setupProperties() {
	}

	protected void initialiseProperties() {
	}

	public double getMeasure() {
		return mAngle;
	}

	/**
	 * A null listener is replaced by this measure itself.
	 */
	public void addActionListener(ActionListener listener) {
		if (listener == null) {
			listener = this;
		}
		mMeterFigure.addActionListener(listener);
	}

	public void dispose() {
		if (mMeterFigure != null) {
			mMeterFigure.dispose();
			mMeterFigure = null;
		}
		super.dispose();
	}

	/**
	 * Needs mMeterFigure, which exists only from construction or restore until dispose clears it.
	 */
	public boolean hasActionListener() {
		return mMeterFigure.hasActionListener();
	}

	public boolean generatesMeasurementType(int measureType) {
		return (measureType == DisplayList.ALL_MEASURE_TYPES)
		|| (measureType == DisplayList.ANGLE_MEASURE_TYPE);

	}

	public void saveObjectArchiveData(ObjectArchiveStream save)
	throws IOException, ClassNotFoundException {
		super.saveObjectArchiveData(save);
		save.writeSimpleObject(mToolTipText, 10801);
	}

	public void restoreObjectArchiveData(ObjectRestoreStream restore)
	throws OptionalDataException, ClassNotFoundException, IOException {
		// Each archive record is dispatched by its class ID; only 10801, the tooltip written by
		// saveObjectArchiveData, is handled here.
		switch (restore.getClassID()) {
			case 10801:
				mToolTipText = (String) restore.readSimpleObject();
				break;
			default:
				super.restoreObjectArchiveData(restore);
		}
	}

	public void restoreToAction(Object action) {
		super.restoreToAction(action);
		// The circle is rebuilt with its default style, as in the DPoint constructor.
		mFigureList.addFigure(new CircleFigure(CircleFigure.DIAMETER_HANDLES,DIAM_A,DIAM_B));
		EllipseFigure ellipseFig = new EllipseFigure(DIAM_A, DIAM_B, ELLIPSE_MINOR);
		ellipseFig.setStyle(EllipseFigure.GUIDE_LINE_STYLE);
		mFigureList.addFigure(ellipseFig);
		mMeterFigure = new RotationMeterFigure(DIAM_A,DIAM_B,ELLIPSE,SPHERE_CENTER, mToolTipText);
		mFigureList.addFigure(mMeterFigure);
	}

	public void updateFromProperties(Observable observable, Object arg) {
		boolean showmeters = BooleanPropertyType.getValue(getProperties(), ToolProperties.SHOW_METERS);
		if (mMeterFigure.getMeasuresVisible() != showmeters) {
			mMeterFigure.setMeasuresVisible(showmeters);
			setChanged();
		}
		String label = StringPropertyType.getValue(getProperties(), ToolProperties.LABEL);
		// A label is applied only when the meter already shows text, and setChanged is raised only
		// when a value actually differs.
		if ((label != null) && (mMeterFigure.getText() != null)
		&& !mMeterFigure.getAnnotation().equals(label)) {
			mMeterFigure.setAnnotation(label);
			setChanged();
		}
	}

	protected Boundary updateBounds() {
		Boundary bounds = new Boundary();

		// Refreshes the angle and hidden handles first, so the meter label bounds reflect the
		// current handles.
		mAngle = deriveHandles();

		// Set up the bounding circle
		double diam
		= Geometry.distance(mHandles[DIAM_A].getUserPoint(),
		mHandles[DIAM_B].getUserPoint());
		UPoint uCtr
		= Geometry.midPoint(mHandles[DIAM_A].getUserPoint(),
		mHandles[DIAM_B].getUserPoint());
		DDimension circSize = mPad.getScalingModel().dTransform(diam, diam);
		DPoint ctr = mPad.getScalingModel().transform(uCtr);
		DPoint orig = new DPoint(ctr.x - (circSize.width / 2.0),
		ctr.y - (circSize.height / 2.0));
		Rectangle2D circRect
		= new Rectangle2D.Double(orig.x,
		orig.y,
		circSize.width,
		circSize.height);
		// Pads the circle by 4 display units on each side plus 1; a circle 100 wide at x 20 gives
		// bounds from x 16, 109 wide.
		Ellipse2D.Double circleBounds
		= new Ellipse2D.Double(circRect.getX() - 4.0,
		circRect.getY() - 4.0,
		circRect.getWidth() + 1.0 + 8.0,
		circRect.getHeight() + 1.0 + 8.0);
		bounds.addShape(circleBounds);

		bounds.addShape(mMeterFigure.getLabelBounds());

		bounds.addShape(mHandles[ELLIPSE].getHotRegion());

		return bounds;
	}

	/**
	 * CircleRotationMeasures have their own creation methods: while the
	 * diameter is dragged out, the ellipse handle is placed on the circle
	 * perpendicular to the diameter.
	 */

	public void startCreate(boolean shiftDown, int hitX, int hitY) {
		// All three handles start at the click point: DIAM_A follows the mouse, DIAM_B stays
		// anchored, and ELLIPSE floats.
		setSelection(true);
		mDragState = DRAGGING_HANDLE;
		mDragHandleIndex = DIAM_A;
		mCreationAnchor = DIAM_B;
		mCreationFloater = ELLIPSE;
		mHandles[mDragHandleIndex].setDisplayPoint(hitX, hitY);
		mHandles[mCreationAnchor].setDisplayPoint(hitX, hitY);
		mHandles[mCreationFloater].setDisplayPoint(hitX, hitY);
		mAngle = deriveHandles();
	}

	public void continueCreate(boolean shiftDown, int hitX, int hitY) {
		mHandles[mDragHandleIndex].setDisplayPoint(hitX, hitY);
		// Only drag state DRAGGING_HANDLE, which is set by startCreate, keeps the ellipse handle on the circle;
		// other states move just the dragged handle.
		if (mDragState == DRAGGING_HANDLE) {
			UPoint anchor = mHandles[mCreationAnchor].getUserPoint();
			UPoint drag = mHandles[mDragHandleIndex].getUserPoint();
			UPoint ctr = Geometry.midPoint(anchor, drag);
			double ang = Geometry.angle(anchor, drag);
			double rad = Geometry.distance(anchor, drag) / 2.0;
			// The floater sits on the circle at a right angle to the diameter, directly over the
			// centre, so the ellipse height equals the circle height and the angle derives as
			// acos(1), which is 0 degrees.
			UPoint third = Geometry.getPolarPoint(ctr, ang + (Math.PI / 2), rad);
			mHandles[mCreationFloater].setUserPoint(third);
			mAngle = deriveHandles();
		}
	}


	/**
	 * Derives the angle of rotation, and derives the parameters of the diagram
	 * for display.
	 */
	private double deriveHandles() {
		double angle = 0;
		// Extract the key points
		UPoint diamA = mHandles[DIAM_A].getUserPoint();
		UPoint diamB = mHandles[DIAM_B].getUserPoint();
		UPoint ellipseHi = mHandles[ELLIPSE].getUserPoint();

		// Construct the baseline
		ULine diamLine = new ULine(diamA, diamB);
		try {
			// The foot of the perpendicular from the ellipse point onto the diameter line.
			UPoint ellipseBase = diamLine.closestPoint(ellipseHi);
			ULine rotatorLine = new ULine(ellipseBase, ellipseHi);
			double radius = diamLine.getLength() / 2.0;
			double offset
			= Geometry.distance(ellipseBase,
			Geometry.midPoint(diamA, diamB));

			// A foot outside the diameter has no circle above it.
			if (offset > radius) {
				return angle;		// Impossible case
			}
			// The circle's height above the foot; with radius 10 and offset 6 it is 8.
			double circleHeight = Math.sqrt((radius * radius) - (offset * offset));
			// That circle point, stored in the hidden SPHERE_CENTER handle.
			UPoint circleHi = rotatorLine.extend(ellipseBase, circleHeight);
			mHandles[SPHERE_CENTER].setUserPoint(circleHi);
			double ellipseHeight = Geometry.distance(ellipseBase, ellipseHi);
			// The ellipse point cannot lie beyond the circle.
			if (ellipseHeight > circleHeight) {
				return angle; // Impossible case
			}
			// With circle height 8 and ellipse height 4, acos(0.5) gives 60 degrees.
			double angRad = Math.acos(ellipseHeight / circleHeight);
			// The ellipse's half minor axis, radius times ellipse height over circle height;
			// radius 10 at 60 degrees gives 5.
			double minorAxisHeight = radius * Math.cos(angRad);
			UPoint ctr = Geometry.midPoint(diamA, diamB);
			// The minor-axis point is placed from the centre perpendicular to the diameter.
			mHandles[ELLIPSE_MINOR].setUserPoint(Geometry.getPolarPoint(ctr,
			Geometry.angle(diamA, diamB) + (Math.PI / 2.0),
			minorAxisHeight));
			angle = Math.toDegrees(angRad);
		} catch (IdenticalPointsException ex) {
			return angle;
		}
		return angle;
	}
}
