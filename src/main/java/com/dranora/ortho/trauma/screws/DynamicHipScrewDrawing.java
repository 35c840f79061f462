/*
 * Draws a dynamic hip screw: the shaft is as wide as the thread, there is no head, and the thread
 * marks are dense and slanted, each long enough to span the diameter.
 */
package com.dranora.ortho.trauma.screws;

import com.dranora.env.typelists.ScrewType;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class DynamicHipScrewDrawing
	extends ScrewDrawing
	{
	public DynamicHipScrewDrawing(int headH, int tipH, ScrewType
			type)
		{
		super(headH, tipH, type);
		}
	protected double getShaftDiameter(double threadDiam)
		{
		return 1.0 * threadDiam;
		}
	protected Shape addThreads(GeneralPath path, DPoint bottom, double diam,
			double axis, double angThreadAxis, double angThreads)
		{
		// The step is 0.3 × diam. A partial thread keeps marks within five steps of axis, which
		// gives four marks when the screw is long enough.
		double step = diam * .3;
		double screwTop = step;
		if (isPartThreaded())
			{
			screwTop = axis - step * 5;
			if (screwTop < step)
				screwTop = step;
			}
		double threadAngle = angThreads - (THREAD_ANGLE * step)/diam;
		// This is the length of a line that crosses diam while rising by one step. For example,
		// diam 10 and step 3 give √109 ≈ 10.44.
		double threadWid = Math.sqrt(diam*diam + step*step);
		for (double pos = axis - step; pos > screwTop; pos -= step)
			{
			DPoint topP = Geometry.getPolarPoint
				(bottom, angThreadAxis, pos);
			DPoint p1 = Geometry.getPolarPoint
				(topP, threadAngle, threadWid/2);
			DPoint p2 = Geometry.getPolarPoint
				(topP, threadAngle, -threadWid/2);
			path.moveTo((float)p1.x, (float)p1.y);
			path.lineTo((float)p2.x, (float)p2.y);
			}
		return path;
		}
	/**
	 * This override reports that the screw has no head; what the base drawing does with that
	 * answer is up to ScrewDrawing.
	 */
	protected boolean hasHead()
		{
		return false;
		}
	protected void buildThreadOutline(ScrewOutline outline, double threadDiam,
			double threadLength, DPoint head0, double axisAngle, double perpAngle)
		{
		}
	}
