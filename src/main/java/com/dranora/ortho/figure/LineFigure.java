/*
 * Figure drawing a straight line between two handles, optionally paler, with evenly spaced
 * perpendicular tick marks. draw paints the handles and then the line and ticks; the tick shape
 * built during draw is kept so getBounds can include it in the figure's hit area.
 */
package com.dranora.ortho.figure;

import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class LineFigure extends Figure {
	private static final int TICK_LENGTH = 3;
	
	private boolean mDrawPale;
	/**
	 * Indices into the handle array given to draw and getBounds.
	 */
	protected int mStartH;
	protected int mEndH;
	/**
	 * Number of ticks; zero or less draws none.
	 */
	protected int mTickCount;
	/**
	 * Set by each draw; until the first draw getBounds covers only the line.
	 */
	private transient Shape mTicks;

	public LineFigure(int start, int end) {
		this(start, end, STANDARD_STYLE, false);
	}
	public LineFigure(int start, int end, boolean drawPale) {
		this(start, end, STANDARD_STYLE, drawPale);
	}
	public LineFigure(int start, int end, int style) {
		this(start, end, style, false);
	}
	public LineFigure(int start, int end, int style, boolean drawPale) {
		mStartH = start;
		mEndH = end;
		mDrawPale = drawPale;
		setStyle(style);
	}

	public void dispose() {}

	public void setPaleDrawing(boolean pale) {
		mDrawPale = pale;
	}
	public void setTickCount(int tickCount) {
		mTickCount = tickCount;
	}
	
	public void draw(VectorPanel aTempPanel, Handle[] handleList, Graphics g, boolean selected, boolean visible) {
		if( visible ){
			drawHandles(handleList, g, selected);

			DPoint s = handleList[mStartH].getDisplayPoint(),
				   e = handleList[mEndH].getDisplayPoint();
			// Pale lines apply paler twice for a lighter tone and restore the previous colour
			// afterwards.
			if (mDrawPale) {
				Color savedColor = g.getColor();
				g.setColor(paler(paler(savedColor)));
				g.drawLine((int)s.x, (int)s.y, (int)e.x, (int)e.y);
				((Graphics2D)g).draw(makeTicks(g, s, e));
				g.setColor(savedColor);
			} else {
				g.drawLine((int)s.x, (int)s.y, (int)e.x, (int)e.y);
				((Graphics2D)g).draw(makeTicks(g, s, e));
			}
		}
	}

	public Boundary getBounds(Handle[] handleList) {
		Boundary bounds = new Boundary();
		DPoint s = handleList[mStartH].getDisplayPoint(),
			   e = handleList[mEndH].getDisplayPoint();
		GeneralPath line = new GeneralPath();
		line.moveTo((float)s.x, (float)s.y);
		line.lineTo((float)e.x, (float)e.y);
		// The bounds are the stroked outline of the line, so hits count within the stroke's width.
		bounds.addShape(mStrokeFactory.createStrokedShape(line));
		if (mTicks != null) {
			bounds.addShape(mStrokeFactory.createStrokedShape(mTicks));
		}
		return bounds;
	}

	private Shape makeTicks(Graphics g, DPoint s, DPoint e) {
		GeneralPath ticks = new GeneralPath();

		if (mTickCount > 0) {
			// Ticks split the line into tickCount + 1 equal parts; a line of length 100 with 4
			// ticks places them at 20, 40, 60 and 80.
			double segmentLength = Geometry.distance(s, e) / (mTickCount + 1);
			double lineAngle = Geometry.angle(s, e);

			double tickLen = HDimension.size(TICK_LENGTH);
			// Each tick crosses the line at a right angle and extends tickLen to both sides, so
			// its full length is twice tickLen.
			double tickAngle = lineAngle + Math.PI/2.0;
			for (int tick=0; tick<mTickCount; tick++) {
				DPoint tickRoot = Geometry.getPolarPoint(s, lineAngle, segmentLength*(tick + 1)),
					   tickStart = Geometry.getPolarPoint(tickRoot, tickAngle, tickLen),
					   tickEnd = Geometry.getPolarPoint(tickRoot, tickAngle, -tickLen);

				ticks.moveTo((float)tickStart.x, (float)tickStart.y);
				ticks.lineTo((float)tickEnd.x, (float)tickEnd.y);
			}
		}
		mTicks = ticks;

		return ticks;
	}
}
