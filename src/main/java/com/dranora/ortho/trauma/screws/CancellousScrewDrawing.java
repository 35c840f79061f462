/*
 * Draws a cancellous screw by supplying ScrewDrawing with a thin shaft and widely spaced thread
 * marks.
 */
package com.dranora.ortho.trauma.screws;

import com.dranora.env.typelists.ScrewType;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class CancellousScrewDrawing
		extends ScrewDrawing
	{
	public CancellousScrewDrawing(int headH, int tipH, ScrewType type)
		{
		super(headH, tipH, type);
		}
	protected double getShaftDiameter(double threadDiam)
		{
		// The shaft is 60% of the thread diameter, thinner than the cortical 80%, so the threads
		// stand out.
		return 0.6 * threadDiam;
		}
	protected Shape addThreads(GeneralPath path, DPoint bottom, double diam,
			double axis, double angThreadAxis, double angThreads)
		{
		double radius = diam / 2;
		// The marks are spaced 0.8 × diam apart. Marks start one step below axis and continue
		// while pos is above screwTop. For example, with diam 10 (step 8) and axis 60, a full
		// thread draws at 52, 44, 36, 28, 20 and 12, and a partial thread (screwTop 28) draws at
		// 52, 44 and 36.
		double step = diam * .8;
		double screwTop = step;
		if (isPartThreaded())
			{
			screwTop = axis - (step * 4);
			// The clamp keeps the marks at least one step away from the far end of the axis when
			// the screw is short.
			if (screwTop < step)
				screwTop = step;
			}
		// The slant is reduced by THREAD_ANGLE × step / diam, here 0.8 × THREAD_ANGLE.
		double threadAngle = angThreads - (THREAD_ANGLE * step)/diam;
		for (double pos = axis - step; pos > screwTop; pos -= step)
			{
			DPoint topP = Geometry.getPolarPoint
				(bottom, angThreadAxis, pos);
			DPoint p1 = Geometry.getPolarPoint
				(topP, threadAngle , radius);
			DPoint p2 = Geometry.getPolarPoint
				(topP, threadAngle , -radius);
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
