package com.dranora.ortho.figure;

import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Figure for drawing a line or curve connecting the specified
 * vertices of the host MeasuredZone.
 * 
 */

public class PolylineFigure
	extends Figure
 {
  /** References to the handles to draw. */
   protected int[]  mHandleIndeces;

  /**
   Constructor. Takes the array of indeces of handles.
   */
	public PolylineFigure(int[] handleIndeces) {
		this(handleIndeces, STANDARD_STYLE);
	}     // Constructor
  /** @param style line style passed to setStyle */
	public PolylineFigure(int[] handleIndeces, int style) {
		// Unlike PolygonFigure, null is rejected here rather than meaning all handles.
		if (handleIndeces == null) {
			throw new NullPointerException("handleIndeces must not be null.");
		}
		mHandleIndeces = handleIndeces;
		setStyle(style);
	}     // Constructor

// Figure assets

	public void dispose() {     // nothing to free
  }

  /**
   draws the polyline underneath the zone's handles.
   */
	// overrides Figure
  public void draw (VectorPanel panel, Handle[] handles, Graphics g,
    boolean selected, boolean visible)
  {
    if (visible) {
      Graphics2D g2d = (Graphics2D) g;

      drawHandles(handles, g, selected);

	    // the graphic itself as an open path
      Shape path = makePath(handles, false);
      // The outline stays open, but fill() closes the path so the filled area is bounded.
      g2d.draw(path);
    }
  }     // draw

	// semi-abstract method implementation
	public void fill(VectorPanel panel, Handle[] handles, Graphics g, boolean selected, boolean visible) {
		if (visible) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.fill(makePath(handles, true));
		}
	}

	protected GeneralPath makePath(Handle[] handles, boolean closed) {
		GeneralPath path = new GeneralPath();

		for (int i = 0; i < mHandleIndeces.length; i++) {
			// Indices may repeat or appear in any order; each entry adds one vertex.
			DPoint curr = handles[mHandleIndeces[i]].getDisplayPoint();
			if (i == 0) {
				path.moveTo((float) curr.x, (float) curr.y);
			}
			else {
				path.lineTo((float) curr.x, (float) curr.y);
			}
		}
		// An empty index array yields an empty path and closePath is skipped.
		if (closed && mHandleIndeces.length > 0) {
			path.closePath();
		}

		return path;
	}     // makePath

}     // class PolylineFigure
