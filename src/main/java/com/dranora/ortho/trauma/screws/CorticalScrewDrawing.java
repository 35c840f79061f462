/*
 * Draws a cortical screw by supplying ScrewDrawing with a shaft that is 80% of the thread diameter
 * and closely spaced thread marks.
 */
package com.dranora.ortho.trauma.screws;

import com.dranora.env.typelists.ScrewType;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class CorticalScrewDrawing
		extends ScrewDrawing
	{
	public CorticalScrewDrawing(int headH, int tipH, ScrewType type)
		{
		super(headH, tipH, type);
		}
	protected double getShaftDiameter(double threadDiam)
		{
		return 0.8 * threadDiam;
		}
	protected Shape addThreads(GeneralPath path, DPoint bottom, double diam,
			double axis, double angThreadAxis, double angThreads)
		{
		double radius = diam / 2;
		// Cortical marks are half a diameter apart. With diam 10 (step 5) and axis 30, a full
		// thread draws at 25, 20, 15 and 10, because 5 is not above screwTop 5. A partial thread
		// has screwTop 10 and so draws only 25, 20 and 15.
		double step = diam / 2;
		double screwTop = step;
		if (isPartThreaded())
			{
			// A partial thread covers the three marks that lie within four steps of axis, clamped
			// so that screwTop is never below one step.
			screwTop = axis - (step * 4);
			if (screwTop < step)
				screwTop = step;
			}
		// step/diam is 0.5, so the slant drops by half of THREAD_ANGLE.
		double threadAngle = angThreads - (THREAD_ANGLE * step)/diam;
		for (double pos = axis - step; pos > screwTop; pos -= step)
			{
			DPoint topP = Geometry.getPolarPoint
				(bottom, angThreadAxis, pos);
			DPoint p1 = Geometry.getPolarPoint(topP, threadAngle, radius);
			DPoint p2 = Geometry.getPolarPoint(topP, threadAngle, -radius);
			path.moveTo((float)p1.x, (float)p1.y);
			path.lineTo((float)p2.x, (float)p2.y);
			}
		return path;
		}
	protected void buildThreadOutline(ScrewOutline outline, double threadDiam,
			double threadLength, DPoint head0, double axisAngle, double perpAngle)
		{
		}
	}
