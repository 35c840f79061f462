/*
 * Draws an angle from three handle indices: first arm end, vertex and second arm end, read as
 * display points on each draw or getBounds call. makeArmShape builds the two-segment path used for
 * both drawing and bounds. When showBisector was set true, draw adds a paler line from the vertex
 * to the point that getBisectorPoint computes.
 */
package com.dranora.ortho.figure;

import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.IdenticalPointsException;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/** Two arms meeting at a cross point, with an optional bisector.
*/
public class AngleFigure extends Figure {


private int mP1H;
private int mCrossH;
private int mP2H;

private boolean mShowBisector;

public AngleFigure(int p1H, int crossH, int p2H) {
    mP1H = p1H;
    mCrossH = crossH;
    mP2H = p2H;
}


public void dispose() {}


public void showBisector(boolean show) {
    mShowBisector = show;
}

/** Both arms are projected 100 units from the cross point. If the midpoint of their ends falls on the cross point,
the bisector is taken perpendicular to the line joining the ends.
*/
public DPoint getBisectorPoint(DPoint p1, DPoint cross, DPoint p2) {
    try {
	double angle1 = Geometry.angle(cross, p1);
	double angle2 = Geometry.angle(cross, p2);
	// Projecting both arms to the same length puts the midpoint of their ends on the bisector,
	// whatever the real arm lengths.
	DPoint end1 = Geometry.getPolarPoint(cross, angle1, 100);
	DPoint end2 = Geometry.getPolarPoint(cross, angle2, 100);
	DPoint mid = Geometry.midPoint(end1, end2);
	double ang;
	// For a straight angle the two ends are opposite each other, so mid equals cross and gives no
	// direction; the bisector is then turned 90 degrees from the end1 to end2 line.
	if(Geometry.closeToZero(Geometry.distance(cross, mid))) {
	    ang = Geometry.angle(end1, end2) + Math.PI / 2;
	} else {
	    ang = Geometry.angle(cross, mid);
	}
	// The bisector length is the mean arm length, for example arms of 40 and 60 give 50.
	double length = (Geometry.distance(cross, p1) + Geometry.distance(cross, p2)) / 2;
	return Geometry.getPolarPoint(cross, ang, length);
    } catch(IdenticalPointsException ex) {
	// On IdenticalPointsException the bisector end is the vertex itself, so a zero-length line is
	// drawn.
	return cross;
    }
}


public void draw(VectorPanel panel, Handle[] handles, Graphics g, boolean selected, boolean visible) {
    if(visible) {
	drawHandles(handles, g, selected);
	DPoint p1 = handles[mP1H].getDisplayPoint();
	DPoint cross = handles[mCrossH].getDisplayPoint();
	DPoint p2 = handles[mP2H].getDisplayPoint();
	((Graphics2D)g).draw(makeArmShape(handles));
	if(mShowBisector) {
	    Color savedColor = g.getColor();
	    g.setColor(paler(savedColor));
	    DPoint bisectorEnd = getBisectorPoint(p1, cross, p2);
	    GeneralPath bis = new GeneralPath();
	    bis.moveTo((float)cross.x, (float)cross.y);
	    bis.lineTo((float)bisectorEnd.x, (float)bisectorEnd.y);
	    ((Graphics2D)g).draw(bis);
	    g.setColor(savedColor);
	}
    }
}


public Shape getBounds(Handle[] handles) {
        return makeArmShape(handles);
}

private Shape makeArmShape(Handle[] handles) {
    DPoint p1 = handles[mP1H].getDisplayPoint();
    DPoint cross = handles[mCrossH].getDisplayPoint();
    DPoint p2 = handles[mP2H].getDisplayPoint();
    GeneralPath path = new GeneralPath();
    path.moveTo((float)p1.x, (float)p1.y);
    path.lineTo((float)cross.x, (float)cross.y);
    path.lineTo((float)p2.x, (float)p2.y);
    return path;
}


}
