package com.dranora.ortho.figure;

import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Figure for drawing a closed path connecting the specified vertices of the host MeasuredZone.
 * 
 */

public class PolygonFigure
	extends Figure
 {
  /** References to the handles to draw; null means all handles. */
   protected int[]  mHandleIndeces;

  /** Constructor. Takes the array of indeces of handles. */
	public PolygonFigure(int[] handleIndeces) {
		// Style 0 is the default passed to setStyle.
		this(handleIndeces, STANDARD_STYLE);
	}     // Constructor

	public PolygonFigure(int[] handleIndeces, int style) {
		// A null index array is allowed and selects every handle, in array order.
		mHandleIndeces = handleIndeces;
		setStyle(style);
	}     // Constructor

	// Figure assets

	public void dispose() {     // nothing to free
  }

  /**
   draws the polygon outline underneath the zone's handles.
   */
	// overrides Figure
  public void draw (VectorPanel panel, Handle[] handles, Graphics g,
    boolean selected, boolean visible)
  {
    if (visible) {
      Graphics2D g2d = (Graphics2D) g;
      drawHandles(handles, g, selected);
      Shape path = makePath(handles);
      // Only the outline is drawn here; filling is left to fill().
      g2d.draw(path);
    }
  }     // draw

	// semi-abstract method implementation
	public void fill(VectorPanel panel, Handle[] handles, Graphics g, boolean selected, boolean visible) {
		if (visible) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.fill(makePath(handles));
		}
	}

	protected GeneralPath makePath(Handle[] handles) {
		GeneralPath path = new GeneralPath();

		if (mHandleIndeces == null) {
			for (int i = 0; i < handles.length; i++) {
				DPoint curr = handles[i].getDisplayPoint();
				if (i == 0) {
					path.moveTo((float) curr.x, (float) curr.y);
				}
				else {
					path.lineTo((float) curr.x, (float) curr.y);
				}
			}
			// An empty handle array leaves the path empty; closePath is skipped as there is no
			// current point.
			if (handles.length > 0) {
				path.closePath();
			}
		}
		else {
			for (int i = 0; i < mHandleIndeces.length; i++) {
				// Every index must be valid for the handles array or an
				// ArrayIndexOutOfBoundsException is thrown.
				DPoint curr = handles[mHandleIndeces[i]].getDisplayPoint();
				if (i == 0) {
					path.moveTo((float) curr.x, (float) curr.y);
				}
				else {
					path.lineTo((float) curr.x, (float) curr.y);
				}
			}
			if (mHandleIndeces.length > 0) {
				path.closePath();
			}
		}

		return path;
	}     // makePath

}     // class PolygonFigure
