/*
 * Measures the distance between the two edge handles through the inherited distance meter, while
 * an owned CircleFigure draws a circle centred on the center handle and passing through the first
 * edge handle. Arc handle calls are passed on to that circle so it can be drawn as an arc.
 */
package com.dranora.ortho.figure;

import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;

import java.awt.Graphics;

/**
 * MeterFigure adaptation for circle measurements.
 */

public class CircleMeterFigure extends DistanceMeterFigure
{


	CircleFigure mCircle;


	public CircleMeterFigure (int cent, int circ, int opp)
	{
		this(cent, circ, opp, null);
	}


	public CircleMeterFigure (int cent, int circ, int opp, String toolTipText)
	{
		super(circ, opp, toolTipText); // distance between the edge handles
		// The radius is the distance from cent to circ; opp takes no part in the circle.
		mCircle = new CircleFigure(CircleFigure.CENTER_AND_EDGE_HANDLES, cent, circ);
	}


	public void setArcHandles (int start, int thru, int end)
	{
		mCircle.setArcHandles(start, thru, end);
	}


	public void clearArcHandles ()
	{
		mCircle.clearArcHandles();
	}


	public void drawUnderlyingFigure (VectorPanel panel, Handle[] handles,
									  Graphics g, boolean selected, boolean visible)
	{
		if (visible) {
			drawHandles(handles, g, selected);
			// the circle uses this figure's transparency
			mCircle.setTransparency(getFillTransparency(), getStrokeTransparency());

			mCircle.completeDraw(panel, handles, g, selected, visible);
		}

	}


}
