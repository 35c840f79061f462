package com.dranora.ortho.figure;

import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.Measurements;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

import javax.swing.SwingUtilities;

/**
 * Graphic representation of an osteotomy and a label giving the varus
 * correction angle.
 */
public class OsteotomyFigure
    extends AbstractLabelFigure
{
    /** Constant indicating a dome osteotomy. */
    public static final int DOME = 0;
    /** Constant indicating an open osteotomy. */
    public static final int OPEN = 1;
    /** Constant indicating a closed osteotomy. */
    public static final int CLOSED = 2;

    /**
     * Handle indices into the array passed to the geometry methods; both must be valid indices for
     * every handles array this figure is drawn with.
     */
    protected int mRefMed;
    protected int mRefLat;
    protected int mType;    
    /**
     * Both angles are in radians, as updateLabelState converts the correction with Math.toDegrees
     * before display.
     */
    protected double mVarusDeformityAng;
    protected double mVarusCorrectionAng;
    /**
     * Flips the sign of every rotation applied to the wedge sides, so the same correction opens
     * toward the opposite side on left and right.
     */
    protected boolean mMeasuringLeft;

  /**
   * Constructor.
   *
   * @param refMed                 Index of the medial handle of the zone
   *                               being measured
   * @param refLat                 Index of the lateral handle of the zone
   *                               being measured
   * @param type                   One of {@link #DOME}, {@link #OPEN}, or
   *                               {@link #CLOSED}; indicates the type of
   *                               osteotomy
   * @param measuringLeft          true if measuring the left side (the two
   *                               sides are measured in opposite directions)
   */
    public OsteotomyFigure(int refMed, int refLat, int type, boolean measuringLeft)
    {
	mLabel = new MeterDisplay();
	((MeterDisplay) mLabel).setUnits(Measurements.DEGREES);
	mRefMed = refMed;
	mRefLat = refLat;
	mType = type;
	mMeasuringLeft = measuringLeft;
    }     // Constructor

  /**
   * Constructor.
   *
   * @param refMed                 Index of the medial handle of the zone
   *                               being measured
   * @param refLat                 Index of the lateral handle of the zone
   *                               being measured
   * @param cutWedgeAngle          The angle of the cut wedge to be excised
   *                               (not used)
   * @param type                   One of {@link #DOME}, {@link #OPEN}, or
   *                               {@link #CLOSED}; indicates the type of
   *                               osteotomy
   * @param measuringLeft          true if measuring the left side (the two
   *                               sides are measured in opposite directions)
   * @param toolTipText            Tooltip text for this figure
   */
    public OsteotomyFigure(int refMed, int refLat, double cutWedgeAngle,
			   int type, boolean measuringLeft,
			   String toolTipText) {
	// The cut wedge angle is accepted but not stored; the wedge is derived only from the varus
	// angles set later.
	this(refMed, refLat, type, measuringLeft);
	setToolTipText(toolTipText);
    }     // Constructor

    
    //=======================================================================
    // Property methods

  /**
   * Sets the annotation to display in the measurement readout along with the
   * varus correction.
   */
    public void setAnnotation(String annotation)
    {
	((MeterDisplay) mLabel).setAnnotation(annotation);
    }     // setAnnotation

  /**
   * Removes the osteotomy and deregisters the measurement object that owns it
   * (if any).
   */
    public void dispose()
    {
	setAnnotation("");
	if (mLabel != null)
	    ((MeterDisplay) mLabel).removeMeasurement();
	super.dispose();
    }     // dispose

  /**
   * Gets the annotation to display in the measurement readout along with the
   * varus correction.
   */
    public String getAnnotation()
    {
	return ((MeterDisplay) mLabel).getAnnotation();
    }     // getAnnotation

    /**
     * Nothing is redrawn here; the new angles take effect on the next call to the point or label
     * methods.
     */
    public void setVarusCorrection(double deformityAngle, double correctionAngle) {
	mVarusDeformityAng = deformityAngle;
	mVarusCorrectionAng = correctionAngle;
    }

    public void setOsteotomyType(int type) {
	// Checked only when assertions are enabled; an unknown type otherwise surfaces later as an
	// IllegalStateException from pivotPointRef or updateLabelState.
	assert (type == OPEN) || (type == CLOSED) || (type == DOME);
	mType = type;
    }

    public void setMeasuringLeft(boolean isLeft) { mMeasuringLeft = isLeft; }

    
    //=======================================================================
    // Semi-abstract method implemetations
    
  /**
   * Gets the points that make up the proximal side of the osteotomy wedge.
   * If the type is DOME, an arc is returned; otherwise the points returned
   * are the pivot handle point and the computed opposite point.
   */
    public DPoint[] getProximalPoints(Handle[] handles) {
	DPoint med = handles[mRefMed].getDisplayPoint();
	DPoint lat = handles[mRefLat].getDisplayPoint();
	int pivotRef = pivotPointRef();
	double len = Geometry.distance(med, lat);

	// A negative reference means DOME: the proximal side is a half-circle about the med/lat
	// midpoint, rotated by the net correction.
	if (pivotRef < 0) {
	    double baseAng = Geometry.angle(med, lat);
	    // The rotation is the difference between deformity and correction, negated for the right
	    // side; equal angles give an arc matching the distal one.
	    double finalAng = baseAng +
		(mMeasuringLeft ?
		 (mVarusDeformityAng - mVarusCorrectionAng) :
		 (mVarusCorrectionAng - mVarusDeformityAng));
	    DPoint pivotPoint = getPivotPoint(handles);
	    // Radius is half the med/lat distance, so the arc passes through both handles when
	    // unrotated.
	    return makeArc(pivotPoint, len / 2.0, finalAng,
			   finalAng + Math.PI);
	}
	else {
	    // For OPEN and CLOSED the pivot handle stays fixed and only the opposite end moves, so one
	    // of the two returned points is always the pivot.
	    DPoint opp = calcOppositePoint(false, pivotRef, handles, len);
	    DPoint[] pts = new DPoint[2];
	    pts[0] = (mRefMed == pivotRef ?
		      handles[pivotRef].getDisplayPoint() : opp);
	    pts[1] = (mRefLat == pivotRef ?
		      handles[pivotRef].getDisplayPoint() : opp);
	    return pts;
	}
    }     // getProximalPoints
    
  /**
   * Gets the points that make up the distal side of the osteotomy wedge.
   * If the type is DOME, an arc is returned; otherwise the points returned
   * are the pivot handle point and the computed opposite point.
   */
    public DPoint[] getDistalPoints(Handle[] handles) {
	DPoint med = handles[mRefMed].getDisplayPoint();
	DPoint lat = handles[mRefLat].getDisplayPoint();
	int pivotRef = pivotPointRef();
	double len = Geometry.distance(med, lat);

	// The distal dome arc is never rotated; only the proximal arc carries the correction, so their
	// separation shows it.
	if (pivotRef < 0) {
	    double baseAng = Geometry.angle(med, lat);
	    double finalAng = baseAng;
	    DPoint pivotPoint = getPivotPoint(handles);
	    return makeArc(pivotPoint, len / 2.0, finalAng,
			   finalAng + Math.PI);
	}
	else {
	    DPoint[] pts = new DPoint[2];
	    // The distal side rotates opposite to the proximal side by the same half-correction,
	    // giving a wedge symmetric about the med/lat line.
	    DPoint opp = calcOppositePoint(true, pivotRef, handles, len);
	    pts[0] = (mRefMed == pivotRef ?
		      handles[pivotRef].getDisplayPoint() : opp);
	    pts[1] = (mRefLat == pivotRef ?
		      handles[pivotRef].getDisplayPoint() : opp);
	    return pts;
	}
    }     // getDistalPoints

    
    //=======================================================================
    // Other public methods
    
    public void updateLabelState(Handle[] handles, Graphics g,
				 boolean selected) {
	DPoint med = handles[mRefMed].getDisplayPoint();
	DPoint lat = handles[mRefLat].getDisplayPoint();
	double mlAng = Geometry.angle(med, lat);

	DPoint labelPos;
	// OPEN and DOME place the label one label-width beyond the lateral handle along the med-to-lat
	// direction; CLOSED places it one width before the medial handle.
	switch (mType) {
	case DOME:
	    // A truncated dome may give different varus figures depending on
	    // which edge is used to determine the varus correction; that is
	    // not taken into account here.
	    labelPos = Geometry.getPolarPoint(lat, mlAng, mLabel.getWidth());
	    break;
	case OPEN:
	    labelPos = Geometry.getPolarPoint(lat, mlAng, mLabel.getWidth());
	    break;
	case CLOSED:
	    labelPos = Geometry.getPolarPoint(med, mlAng, -mLabel.getWidth());
	    break;
	default:
	    throw new IllegalStateException("Unknown osteotomy type: " + mType);
	}

	double angleInDegrees = Math.toDegrees(mVarusCorrectionAng);
	setText(Measurements.formatValue(angleInDegrees,
					 Measurements.DEGREES, true));
	// Updating the button text is posted to the Swing event thread rather than done during the
	// paint that calls this method.
	SwingUtilities.invokeLater
	    (new RunnableButtonTextSetter((MeterDisplay) mLabel,
					   getText()));
	((MeterDisplay) mLabel).setValue(angleInDegrees, angleInDegrees, false);
	((MeterDisplay) mLabel).setPosition(labelPos);    // ...so it can set its size.
	((MeterDisplay) mLabel).prepare(g, selected);
    }     // updateLabelState

    public void drawUnderlyingFigure(VectorPanel panel, Handle[] handles,
				     Graphics g, boolean selected,
				     boolean visible) {
	if (visible) {
	    drawHandles(handles, g, selected);

	    Shape drawing = makeWedge(handles);
	    Graphics2D g2 = (Graphics2D) g;
	    g2.draw(drawing);
	    // The path is drawn and filled with the same graphics settings, so fill colour equals
	    // outline colour.
	    g2.fill(drawing);
	}
    }     // drawUnderlyingFigure


    protected Shape makeWedge(Handle[] handles) {
	GeneralPath path = new GeneralPath();
	DPoint[] proxPoints = getProximalPoints(handles);
	path.moveTo((float) proxPoints[0].x, (float) proxPoints[0].y);
	for (int i = 1; i < proxPoints.length; i++) {
	    path.lineTo((float) proxPoints[i].x, (float) proxPoints[i].y);
	}
	
	DPoint[] distPoints = getDistalPoints(handles);
	// The distal side starts a new subpath, so the two sides are not joined; filling closes each
	// subpath on its own.
	path.moveTo((float) distPoints[0].x, (float) distPoints[0].y);
	for (int i = 1; i < distPoints.length; i++) {
	    path.lineTo((float) distPoints[i].x, (float) distPoints[i].y);
	}
	
	return path;
    }     // makeWedge


    //=======================================================================
    // Helper methods

    protected DPoint getPivotPoint(Handle[] handles) {
	// DOME pivots about the midpoint of the medial and lateral handles; other types pivot on one
	// of those handles.
	int pivotRef = pivotPointRef();
	if (pivotRef < 0) {
	    return Geometry.midPoint(handles[mRefMed].getDisplayPoint(),
				     handles[mRefLat].getDisplayPoint());
	}
	else {
	    return handles[pivotRef].getDisplayPoint();
	}
    }     // getPivotPoint

    private DPoint calcOppositePoint(boolean distal, int pivotRef,
				     Handle[] handles, double len) {
	// The opposite end is whichever of med and lat is not the pivot.
	int oppEndRef = (pivotRef == mRefMed ? mRefLat : mRefMed);
	DPoint opp = handles[oppEndRef].getDisplayPoint();
	DPoint pivot = handles[pivotRef].getDisplayPoint();
	double baseAng = Geometry.angle(pivot, opp);

	double corr;
	switch (mType) {
	case OPEN:
	    corr = mVarusCorrectionAng;
	    break;
	case CLOSED:
	    // CLOSED uses the correction net of the deformity, whereas OPEN uses the full correction
	    // angle.
	    corr = mVarusCorrectionAng - mVarusDeformityAng;
	    break;
	default:
	    // DOME has no opposite point; callers only reach here when pivotPointRef is non-negative.
	    throw new IllegalStateException("Osteotomy type " + mType +
					    " not permitted here");
	}
	
	double finalAng;
	if (mMeasuringLeft) {
	    // Each side is turned by half the correction, so the angle between the two sides equals
	    // the full correction.
	    finalAng = (distal ? (baseAng - corr / 2.0) : (baseAng + corr / 2.0));
	}
	else {
	    finalAng = (distal ? (baseAng + corr / 2.0) : (baseAng - corr / 2.0));
	}
	// The opposite point keeps the original med/lat distance from the pivot.
	return Geometry.getPolarPoint(pivot, finalAng, len);
    }     // calcOppositePoint
    
    private int pivotPointRef() {
	switch (mType) {
	case DOME:
	    return -1;
	case OPEN:
	    if (mMeasuringLeft) {
		// The sign of the correction picks the pivot handle, and OPEN and CLOSED pick opposite
		// handles for the same sign and side; zero counts as positive.
		return (mVarusCorrectionAng >= 0.0 ? mRefLat : mRefMed);
	    }
	    else {
		return (mVarusCorrectionAng >= 0.0 ? mRefMed : mRefLat);
	    }
	case CLOSED:
	    if (mMeasuringLeft) {
		return (mVarusCorrectionAng >= 0.0 ? mRefMed : mRefLat);
	    }
	    else {
		return (mVarusCorrectionAng >= 0.0 ? mRefLat : mRefMed);
	    }
	default:
	    throw new IllegalStateException("Unknown osteotomy type: " + mType);
	}
    }     // pivotPointRef

    private DPoint[] makeArc(DPoint ctr, double r, double startAng, double endAng) {
	// Both ends are normalised first so the sweep is measured between like-ranged angles.
	startAng = Geometry.normaliseAngle(startAng);
	endAng = Geometry.normaliseAngle(endAng);
	double angW = endAng - startAng;
	if (angW < 0) angW += 2 * Math.PI;
	// Steps are 5 degrees; the span is made positive above, so the arc always sweeps forward from
	// startAng.
	double segW = Math.toRadians(5);
	// One extra segment rounds up: a 180 degree span gives 37 segments and 38 points, the last one
	// pinned exactly at endAng.
	int segs = 1 + (int) (angW / segW);
	DPoint[] pts = new DPoint[segs + 1];
	double tally = startAng;
	for (int i = 0; i < segs; i++) {
	    pts[i] = Geometry.getPolarPoint(ctr, tally, r);
	    tally += segW;
	}
	// The end point is placed directly rather than by stepping, so rounding in the tally cannot
	// leave the arc short.
	pts[segs] = Geometry.getPolarPoint(ctr, endAng, r);
	return pts;
    }     // makeArc

}     // class OsteotomyFigure
