package com.dranora.ortho.figure;

import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.Measurements;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

import javax.swing.SwingUtilities;

/** A vernier measurement figure: a wedge and a movable cursor,
 * with a readout of the cursor's position on the wedge.
 * */
public class MeasurementVernierFigure extends AbstractLabelFigure
{
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle (
											"com.dranora.ortho.figure.ResBundle");

	/** Wedge length in mm. */
	private static final int WEDGE_LEN_MM = 50;	// So, 0..5cm range?

	/** How many MM wedge is divided into, linear distances.
	 * Affects angle of wedge. */
	private static final int VERNIER_FACTOR = 10;	// 	So up to 5cm measurable?

	/** Thickness of pen for LineStrings. */
	private static final BasicStroke STROKE_FACTORY = new BasicStroke (HDimension.size (13));

	/** Box tool tip.
	 * @see #setToolTip(String) */
	private String mToolTip;
	/** Handle index used to determine vernier cursor position. */
	protected int mCursorRef;
	/** Handle index used to determined WedgeAdjust. */
	protected int mWedgeAdjust;
	/** Calculated Wedge bounds. */
	protected transient Boundary mWedgeBounds;
	/** Calculated Cursor bounds. */
	protected transient Boundary mCursorBounds;
	/** Calculated Label bounds. */
	protected transient Boundary mLabelBounds;

	/** Construct a Vernier measurer.
	 * @param wedgeAdjust handle index of the wedge end
	 * @param cursorRef handle index of the cursor end */
	public MeasurementVernierFigure (int wedgeAdjust, int cursorRef)
	{
		this (wedgeAdjust, cursorRef, null);
	} /* Constructor MeasurementVernierFigure(int, int) */

	/** Construct a Vernier measurer.
	 * @param wedgeAdjust handle index of the wedge end
	 * @param cursorRef handle index of the cursor end
	 * @param toolTip initial tooltip */
	public MeasurementVernierFigure (int wedgeAdjust, int cursorRef, String toolTip)
	{
		// The label is always created as a MeterDisplay here. getMeasure casts to it without a
		// check.
		this.mLabel = new MeterDisplay();
		mWedgeAdjust = wedgeAdjust;
		mCursorRef = cursorRef;
		mToolTip = toolTip;
	} /* Constructor MeasurementVernierFigure(int, int, String) */


	/** Figure override.
	 * @see Figure#dispose() */
	public void dispose()
	{
	} /* dispose() */

	/** Set the tooltip text to show on mouseover events. */
	public void setToolTip (String tip)
	{
		mToolTip = tip;
	}
	
	/** Return the value of this vernier. */
	public double getMeasure()
	{
		return ((MeterDisplay) mLabel).getValue();
	}

	/** Return the combined boundary of the cursor, wedge and label. */
	public Boundary getBounds()
	{
		Boundary bounds = new Boundary();

		// These bounds are set only when drawing or updateLabelState has run. Before that, null
		// parts are passed on as they are.
		bounds.addBoundary (mCursorBounds);
		bounds.addBoundary (mWedgeBounds);
		bounds.addBoundary (mLabelBounds);

		return bounds;
	}

	/** Return the vernier cursor.
	 * Useful for determining the measurement area
	 * */
	public Boundary getCursorBounds()
	{
		return mCursorBounds;
	} 

	/** Draw the vernier.
	 */
	public void drawUnderlyingFigure (VectorPanel panel, Handle[] handles, Graphics g, boolean selected, 
															boolean visible)
	{
		Graphics2D g2 = (Graphics2D) g;

		if (visible)
		{
			ScalingModel scale;		// Set up the mm <=> display scaling...
			drawHandles (handles, g, selected);

			UPoint wedgeBase = handles[mWedgeAdjust].getUserPoint();
			UPoint cusrsBase= handles[mCursorRef].getUserPoint();
			scale = handles[mWedgeAdjust].getCurrentScale().getScalingModel();

			// Building the wedge and cursor also refreshes mWedgeBounds and mCursorBounds, so hit
			// testing follows the last draw.
			g2.draw (buildWedge (scale, wedgeBase, cusrsBase));
			g2.draw (buildCursor (scale, wedgeBase, cusrsBase));
			// The readout is refreshed on every visible draw, so the label tracks the handles
			// while they are dragged.
			setReadout (scale, wedgeBase, cusrsBase);
		}
	}

	/** {@inheritDoc}
	 * 
	 * Updates the readout and positions the label at the calculated centre. */
	public void updateLabelState (Handle[] handles, Graphics g, boolean selected)
	{
		UPoint wedgeBase = handles[mWedgeAdjust].getUserPoint();
		UPoint cusrsBase= handles[mCursorRef].getUserPoint();
		ScalingModel scale = handles[mWedgeAdjust].getCurrentScale().getScalingModel();
		// The label is centred on the point setReadout returns, just beyond the wedge base along
		// the wedge axis.
		DPoint center = setReadout (scale, wedgeBase, cusrsBase);

		if (mLabel instanceof MeterDisplay)
		{
			((MeterDisplay) mLabel).setPosition (center);
			((MeterDisplay) mLabel).prepare (g, selected);
		}
		else
		{
			mLabel.setLocation (new Point ((int) center.x, (int) center.y));
		}
	} /* updateLabelState(Handle[], Graphics, boolean) */

	/** Build the wedge vernier shape, pointing away from the cursor.
	 * @param scale scaling model
	 * @param wedgeBase point at which wedge is attached
	 * @param cursorBase point at which cursor is attached
	 * @return shape of wedge */
	private Shape buildWedge (ScalingModel scale, UPoint wedgeBase, UPoint cursorBase)
	{
		GeneralPath path = new GeneralPath();
		// Calculate angle we'll draw the wedge lines at.
		double angle = Geometry.angle (cursorBase, wedgeBase);

		double wedgeLen = scale.mmToUsr (WEDGE_LEN_MM);
		// baseRad + baseRad equals wedgeLen / VERNIER_FACTOR, the full base width. The base lies
		// on one side of the axis only: corner A sits at that width and corner B on the axis
		// (distance 0).
		double baseRad = wedgeLen / ((double) VERNIER_FACTOR * 2);

		// The tip points away from the cursor at angle + PI, so the wedge narrows with distance
		// from its base.
		DPoint wedgePoint = scale.transform (Geometry.getPolarPoint (wedgeBase,
				angle + Math.PI, wedgeLen));
		DPoint wedgeBaseA = scale.transform (Geometry.getPolarPoint (wedgeBase,
				angle + Figure.RIGHT_ANGLE, baseRad + baseRad));
		DPoint wedgeBaseB = scale.transform (Geometry.getPolarPoint (wedgeBase,
				angle - Figure.RIGHT_ANGLE, 0));


		// Create the wedge: point, then the two base corners.
		path.moveTo ((float) wedgePoint.x, (float) wedgePoint.y);
		path.lineTo ((float) wedgeBaseA.x, (float) wedgeBaseA.y);
		path.lineTo ((float) wedgeBaseB.x, (float) wedgeBaseB.y);
		path.closePath();

		mWedgeBounds = new Boundary();
		mWedgeBounds.addShape (path);
		// Both the filled triangle and its stroked outline are added, so clicks inside the wedge
		// or on its edge both count.
		mWedgeBounds.addShape (STROKE_FACTORY.createStrokedShape (path));

		return path;
	} /* buildWedge(ScalingModel, UPoint, UPoint) */

	/** Build the (movable) cursor which the vernier measures the offset of.
	 * The jaws open with the cursor's penetration into the wedge.
	 * @param scale scaling model
	 * @param wedgeBase point at which wedge is attached
	 * @param cursorBase point at which the cursor is attached
	 * @return Shape of the cursor */
	private Shape buildCursor (ScalingModel scale, UPoint wedgeBase, UPoint cursorBase)
	{
		GeneralPath path = new GeneralPath();
		double angle = Geometry.angle (cursorBase, wedgeBase);

		double wedgeLen = scale.mmToUsr (WEDGE_LEN_MM);
		double jaws = 0;
		// The penetration is how far the cursor handle lies inside wedgeLen of the wedge base. It
		// is positive only when the handles are closer together than the wedge length.
		double wedgePenetration = wedgeLen - Geometry.distance (wedgeBase, cursorBase);

		if (wedgePenetration > 0)	// Don't show negative measurement by dragging off wedge!
			jaws += (wedgePenetration / ((double) VERNIER_FACTOR * 2));

		DPoint cursInA = scale.transform (Geometry.getPolarPoint (cursorBase,
				angle + Figure.RIGHT_ANGLE, jaws + jaws));
		DPoint cursInB = scale.transform (Geometry.getPolarPoint (cursorBase,
				angle - Figure.RIGHT_ANGLE, 0));

		// Outer jaws are a fixed length beyond the inner jaws.
		DPoint cursOutA = scale.transform (Geometry.getPolarPoint (cursorBase,
				angle + Figure.RIGHT_ANGLE, (jaws + jaws) + wedgeLen / VERNIER_FACTOR));
		DPoint cursOutB = scale.transform (Geometry.getPolarPoint (cursorBase,
				angle - Figure.RIGHT_ANGLE, 0 + wedgeLen / VERNIER_FACTOR));

		// These are two separate strokes, one per jaw, leaving the gap between the inner points
		// open.
		path.moveTo ((float) cursOutA.x, (float) cursOutA.y);
		path.lineTo ((float) cursInA.x, (float) cursInA.y);

		path.moveTo ((float) cursInB.x, (float) cursInB.y);
		path.lineTo ((float) cursOutB.x, (float) cursOutB.y);

		mCursorBounds = new Boundary();
		// Only the stroked outline is used, because the open jaws enclose no area.
		mCursorBounds.addShape (STROKE_FACTORY.createStrokedShape (path));

		return path;
	} /* buildCursor(ScalingModel, UPoint, UPoint) */

	/** Show a string with the position of the cursor on the wedge in it.
	 * @param scale
	 * @param wedgeBase
	 * @param cursorBase
	 * @return display point of the label centre */
	private DPoint setReadout (ScalingModel scale, UPoint wedgeBase, UPoint cursorBase)
	{
		double valueMM = 0;
		double value = 0;	/* User co-ordinate */
		double angle = Geometry.angle (cursorBase, wedgeBase);
		double wedgeLen = scale.mmToUsr (WEDGE_LEN_MM);

		int calibratedStatus = scale.getCalibratedStatus();

		// The readout is computed only at calibrated status SCALED. Otherwise the text shows the
		// "unscaled" resource and both values stay 0.
		if (calibratedStatus == ScalingModel.SCALED)
		{ 
			double wedgePenetration = wedgeLen - Geometry.distance (wedgeBase, cursorBase);

			if (wedgePenetration > 0)	// Don't update measurement for negatively penetrated.
			{
				value = wedgePenetration;	// User co-ordinate
				// The penetration is divided by VERNIER_FACTOR before conversion. For example, 30
				// mm of user-space penetration reads as 3 mm.
				valueMM = scale.usrToMm (wedgePenetration / VERNIER_FACTOR);
			}

			setText (Measurements.formatValue (valueMM, Measurements.MILLIMETERS2, true));
		}
		else
			setText (mResBundle.getString ("unscaled"));

		if (mLabel instanceof MeterDisplay)
		{
			((MeterDisplay) mLabel).setValue (valueMM, value, scale.isUncalibrated());
			// The label text is set later on the event dispatch thread, because this may run while
			// painting.
			SwingUtilities.invokeLater (new RunnableButtonTextSetter (
														(MeterDisplay) mLabel, getText()));
		}
		else if (mLabel instanceof TextDisplay)
			SwingUtilities.invokeLater (new RunnableLabelTextSetter (
														(TextDisplay) mLabel, getText()));

		// Approach component's oval, along Wedge centre line.
		java.awt.Dimension labelSize = mLabel.getSize();
		// Use half of x and y fields of label, plus a margin,
		//	to inscribe and oval around title text.
		labelSize.width = labelSize.width / 2 + 15;
		// Half the label size plus a 15-pixel margin gives the semi-axes of an ellipse around the
		// text.
		labelSize.height = labelSize.height / 2 + 15;

		// Map that to unmapped (square).
		UDimension uVector = scale.iDTransform (labelSize);
		
		// aHalfLen below is the ellipse's half-extent along the wedge direction. The label centre
		// is placed that far beyond the base on the side away from the wedge tip.
		double angle2 = angle - Math.PI / 2;	// Perpendicular to the wedge direction.

		// Extent of the label ellipse along the wedge direction.
		double aHalfLen = Math.sqrt (
						uVector.width * uVector.width * Math.sin (angle2) * Math.sin (angle2) +
						uVector.height * uVector.height * Math.cos (angle2) * Math.cos (angle2));
		// Create a point for the text
		UPoint uLocLR = Geometry.getPolarPoint (wedgeBase,
										angle + Math.PI,
										-aHalfLen);
		DPoint justifyPoint = scale.transform (uLocLR); // Rem screen y is upside down, vs user).

		mLabelBounds = new Boundary();
		GeneralPath labelBoundsPath = new GeneralPath();
		// The label box is the padded ellipse's bounding rectangle plus a further 3 pixels on each
		// side.
		labelBoundsPath.moveTo (
					(float) (justifyPoint.x) - labelSize.width - 3.0f,
					(float) (justifyPoint.y) - labelSize.height - 3.0f);
		labelBoundsPath.lineTo (
					(float) (justifyPoint.x) + labelSize.width + 3.0f,
					(float) (justifyPoint.y) - labelSize.height - 3.0f);
		labelBoundsPath.lineTo (
					(float) (justifyPoint.x) + labelSize.width + 3.0f,
					(float) (justifyPoint.y) + labelSize.height + 3.0f);
		labelBoundsPath.lineTo (
					(float) (justifyPoint.x) - labelSize.width - 3.0f,
					(float) (justifyPoint.y) + labelSize.height + 3.0f);
		labelBoundsPath.closePath();

		mLabelBounds.addShape (labelBoundsPath);
		return justifyPoint;
	} /* setReadout(ScalingModel, UPoint, UPoint) */

} /* Class MeasurementVernierFigure */
