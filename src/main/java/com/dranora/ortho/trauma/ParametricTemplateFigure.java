/*
 * Picks how a trauma template figure is bounded and drawn. A manufacturer drawing in the record
 * routes everything to the superclass; otherwise the parametric outline from makeOutline supplies
 * bounds and paints itself. makeOutline runs inside the constructor, before any subclass field
 * initialisers.
 */
package com.dranora.ortho.trauma;

import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;
import com.dranora.util.DebugUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public abstract class ParametricTemplateFigure extends TraumaTemplateFigure {

    private ParametricTemplateOutline mParametricOutline;
    /**
     * Set false only here and set true only in setParams, so one record with a drawing keeps the
     * superclass path for all later records.
     */
    private boolean mHasMfrDrawing;
    private TraumaProsthesis mProsthesis;

    public ParametricTemplateFigure(int componentID, TraumaTemplate template) {
	super(componentID, template);
	mProsthesis = (TraumaProsthesis)template.getProsthesis();
	mHasMfrDrawing = false;
	mParametricOutline = makeOutline();
    }

    public void dispose() {
    }

    abstract protected ParametricTemplateOutline makeOutline();

    public TraumaProsthesis getProsthesis() {
	return mProsthesis;
    }

    /** For simple debugging.
     */
    public String toString() {
	return ("{" + DebugUtils.getClassName(this) + ": " +
		"componentID=" + getComponentID() + ", " +
		"outline={" + mParametricOutline.toString() + 
		"}}");
    }

    public String inspectData(String clauseStart) {
	StringBuffer local = new StringBuffer();
	local.append(clauseStart + DebugUtils.getClassName(this) + ", id=" + getComponentID());
	return local.toString();
    }

    public void setParams(TraumaDBRecord rec) {
	if (rec.getDrawing() != null) {
	    mHasMfrDrawing = true;
	    // The superclass only receives records that carry a drawing.
	    super.setParams(rec);
	}
	// The outline is updated for every record, drawing or not.
	mParametricOutline.setOutlineParams(rec);
    }

    public Shape getBoundary() {
	if (mHasMfrDrawing) {
	    return super.getBoundary();
	}
	// Stays null without a panel, so the outline's getBounds must accept a null graphics context.
	Graphics2D g2d = null;
	VectorPanel panel = getVectorPanel();
	if (panel != null) {
	    g2d = (Graphics2D)panel.getGraphics();
	}
	Shape shape = mParametricOutline.getBounds(g2d);
	// A set rotate point adds the centre-to-point line, so the handle lies inside the boundary.
	if (mRotatePoint != null) {
	    GeneralPath path = new GeneralPath();
	    path.moveTo((float)mRotateCenter.x, (float)mRotateCenter.y);
	    path.lineTo((float)mRotatePoint.x, (float)mRotatePoint.y);
	    path.append(shape, false);
	    // Reduces the combined shape to its integer bounding rectangle.
	    shape = path.getBounds();
	}
	return shape;

    }

    public void drawShape(ScalingModel s, Handle[] handles, Graphics g, boolean constrained) {
	if (mHasMfrDrawing) {
	    super.drawShape(s, handles, g, constrained);
	} else {
	    mParametricOutline.draw(g);
	}
    }

    public void drawGuides(ScalingModel s, Handle[] handles, Graphics g) {
	if (mHasMfrDrawing) {
	    super.drawGuides(s, handles, g);
	}
    }
}
