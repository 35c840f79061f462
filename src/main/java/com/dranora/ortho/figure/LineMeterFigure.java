package com.dranora.ortho.figure;

import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.IdenticalPointsException;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/** A line to demarcate a particular {@link MeterDisplay}. 
 * Some {@link DistanceMeterFigure DistanceMeter} only have one {@link MeterDisplay},
 * hence the need for this {@link Figure} to draw a line from a {@link MeterDisplay} to
 * the source of a {@link DistanceMeterFigure DistanceMeter} value.
 * Without a display handle (index -1) the line runs directly between the two
 * end handles. Otherwise the line is offset by the perpendicular displacement
 * of the display handle from the line through the two end handles. */
public class LineMeterFigure extends DistanceMeterFigure
{

	/** Constructor. 
	 * @param adjust1 handle index for first line end
	 * @param adjust2 handle index for second line end */
	public LineMeterFigure (int adjust1, int adjust2)
	{
		// Index -1 means no display handle, so calcPoints leaves the line on the two end handles.
		this (adjust1, adjust2, -1);
	} /* Constructor LineMeterFigure(int, int) */
	
	/** Constructor. 
	 * @param adjust1 handle index for first line end
	 * @param adjust2 handle index for second line end
	 * @param displayAdjust handle to adjust label position */
	public LineMeterFigure (int adjust1, int adjust2, int displayAdjust)
	{
		super (adjust1, adjust2, displayAdjust);
	} /* Constructor LineMeterFigure(int, int, int) */
	
	/** Constructor. */
	public LineMeterFigure (int adjust1, int adjust2, String toolTip)
	{
		this (adjust1, adjust2, -1, toolTip);
	} /* Constructor LineMeterFigure(int, int, String) */
	
	/** Constructor. */
	public LineMeterFigure (int adjust1, int adjust2, int displayAdjust, String toolTip)
	{
		super (adjust1, adjust2, displayAdjust, toolTip);
	} /* Constructor LineMeterFigure(int, int, int, String) */
	

	/** Draws the handles and the meter lines in a paler colour. 
	 * @see AbstractLabelFigure#drawUnderlyingFigure(VectorPanel, Handle[], Graphics, boolean, boolean) */
	public void drawUnderlyingFigure (VectorPanel panel, Handle[] handles, Graphics g, boolean selected, 
					boolean visible)
	{
		Color savedColor;

		if (visible)
		{
			// The caller's colour is restored at the end, so later figures drawn with this
			// Graphics are not left paler.
			savedColor = g.getColor();

			// Handles are drawn before the colour changes, so they keep the full-strength colour.
			drawHandles (handles, g, selected);
			g.setColor (paler (savedColor));

			DPoint[] points = calcPoints (handles);
			// The six-point layout draws two separate three-point polylines. Any other length is
			// drawn as one joined polyline through all the points.
			if (points.length == 6)
			{
				g.drawLine ((int) points[0].x, (int) points[0].y, (int) points[1].x, (int) points[1].y);
				g.drawLine ((int) points[1].x, (int) points[1].y, (int) points[2].x, (int) points[2].y);
			
				g.drawLine ((int) points[3].x, (int) points[3].y, (int) points[4].x, (int) points[4].y);
				g.drawLine ((int) points[4].x, (int) points[4].y, (int) points[5].x, (int) points[5].y);
			}
			else
			{
				for (int i = 1; i < points.length; i++)
					g.drawLine ((int) points[i - 1].x, (int) points[i - 1].y, (int) points[i].x, (int) points[i].y);
			}

			g.setColor (savedColor);
		}
	} /* drawUnderlyingFigure(VectorPanel, Handle[], Graphics, boolean, boolean) */
	
	/** @see AbstractLabelFigure#getBoundary(Handle[]). */
	public Shape getBoundary (Handle[] handles)
	{
		// The boundary follows the same point layout as drawUnderlyingFigure, so hit testing
		// matches what is drawn.
		GeneralPath boundary = new GeneralPath();
		DPoint[] points = calcPoints (handles);

		if (points.length == 6)
		{	// This is the boundary of just the dark segments.
			boundary.moveTo ((float) points[0].x, (float) points[0].y);
			boundary.lineTo ((float) points[1].x, (float) points[1].y);
			boundary.lineTo ((float) points[2].x, (float) points[2].y);
		
			boundary.moveTo ((float) points[3].x, (float) points[3].y);
			boundary.lineTo ((float) points[4].x, (float) points[4].y);
			boundary.lineTo ((float) points[5].x, (float) points[5].y);
		}
		else
		{
			boundary.moveTo ((float) points[0].x, (float) points[0].y);
			// Remaining points continue the polyline from the first one.
			for (int i = 1; i < points.length; i++)
				boundary.lineTo ((float) points[i].x, (float) points[i].y);
		}
		// Stroking turns the zero-width polyline into an area with the stroke's thickness, so it
		// can be hit near the drawn line.
		return mStrokeFactory.createStrokedShape (boundary);
	} /* getBoundary(Handle[]) */

	/** Determine points of Line off which to hang Label.
	 * Returns the start handle, the (possibly offset) line start and end,
	 * and the end handle. If a display {@link Handle} is present, the line
	 * is shifted by the display handle's displacement from the line through
	 * the start and end handles.
	 * @see #mDisplayH */
	private DPoint[] calcPoints (Handle[] handles)
	{
		DPoint[] points = null;
		// The display point is copied because startLine and endLine are shifted below. Shifting
		// them in place would move the handles themselves.
		DPoint startLine = new DPoint (handles[mStartH].getDisplayPoint());	// Copy, so the handle's point is not modified.
		DPoint endLine = new DPoint (handles[mEndH].getDisplayPoint());	// newly allocated anyway.

		// The offset is worked out in user coordinates, then mapped to display units, so it stays
		// correct under any scaling.
		if (mDisplayH != -1)
		{
			// Work out displacement of Display point from
			// a displayed line, and get that displacement
			// to apply to our figure lines.
			ULine mmLine = new ULine (handles[mStartH].getUserPoint(), 
										handles[mEndH].getUserPoint());
			UPoint displayHandlePt = handles[mDisplayH].getUserPoint();

			UPoint nearestMM;	// Closest point on infinitely long line to our point.

			try
			{
				// This is the foot of the perpendicular from the display handle to the infinite
				// line, so only the off-line part of the displacement is used.
				nearestMM = mmLine.closestPoint (displayHandlePt);
			}
			catch (IdenticalPointsException ipEx)
			{
				// If the end handles coincide there is no line direction. The start point is used
				// instead, and the whole handle offset becomes the displacement.
				nearestMM = new UPoint (handles[mStartH].getUserPoint());
			}

			double deltaMMx = displayHandlePt.x - nearestMM.x;
			double deltaMMy = displayHandlePt.y - nearestMM.y;
			// Transform off-line displacement into display horizontal and vertical displacements
			DDimension displayVector = handles[0].getCurrentScale().getScalingModel()
														.dTransform (deltaMMx, deltaMMy);

			// Add to each of lines start and end handles...
			startLine.x += displayVector.width;
			// Display y is subtracted because screen y grows downward while user y grows upward.
			startLine.y -= displayVector.height;

			endLine.x += displayVector.width;
			endLine.y -= displayVector.height;
		}

		// Points 0 and 3 are the handles themselves, so the drawn polyline joins each handle to
		// its end of the offset line.
		points = new DPoint[4];

		points[0] = handles[mStartH].getDisplayPoint();
		points[1] = startLine;
		points[2] = endLine;
		points[3] = handles[mEndH].getDisplayPoint();

		return points;
	} /* calcPoints(Handle[]) */

	/** Border out/inwards from the source. */
	private DPoint movePointTowards (DPoint srcPoint, DPoint targPoint, int nPixels)
	{	// ((x2-x1)^2 + (y2-y1)^2)^0.5
		DPoint result = new DPoint();
		double dist = Math.sqrt (	// sqrt of squared
						// Difference in X of points squared, + diff in Y squared...
						(targPoint.x - srcPoint.x) * (targPoint.x - srcPoint.x) +
						(targPoint.y - srcPoint.y) * (targPoint.y - srcPoint.y)
						);

		// If the points coincide there is no direction to move in, so the source point is returned
		// unchanged.
		if (Geometry.closeToZero (dist))
		{ 	// Pointless to continue, would divide by zero.
			result.x = srcPoint.x;
			result.y = srcPoint.y;
		}
		else
		{	// Move nPixels from the source along the direction to the target.
			// The result moves nPixels along the unit vector from source to target; a negative
			// nPixels moves away from the target. The result is truncated to whole pixels. For
			// example, source (0,0), target (30,40) and nPixels 5 give dist 50 and result (3,4).
			result.x = (int) (srcPoint.x - nPixels * (srcPoint.x - targPoint.x) / dist);
			result.y = (int) (srcPoint.y - nPixels * (srcPoint.y - targPoint.y) / dist);
		}


		return result;
	} /* movePointTowards(DPoint, DPoint, int) */
} /* Class LineMeterFigure */
