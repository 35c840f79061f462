/*
 * Pins a text label to one handle of the host zone. Each updateLabelState moves the TextDisplay to
 * that handle's display point and has it measure itself; drawUnderlyingFigure only draws the
 * handles. The constructor must install the TextDisplay first, because updateLabelState casts
 * mLabel to that type.
 */
package com.dranora.ortho.figure;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;

import java.awt.Graphics;

/**
 * Display representing a text note
 */
public class TextNoteFigure
    extends AbstractLabelFigure
{
    private final static OVResourceBundle mResBundle =
       OVResourceBundle.getBundle("com.dranora.ortho.figure.ResBundle");

  /// Geometry determined by the handle data.
    protected int mOrigH;


    /**
     * start is the index of the anchoring handle; it is not range-checked, so a bad index only
     * fails later in updateLabelState.
     */
    public TextNoteFigure(int start) {
	mLabel = new TextDisplay();
	mOrigH = start;
    }     // Constructor

    public TextNoteFigure(int start,  String toolTipText) {
	this(start);
	setToolTipText(toolTipText);
    }     // Constructor


    //=======================================================================
    // Implementations of AbstractLabelFigure methods.

    public void updateLabelState(Handle[] handles, Graphics g,
				 boolean selected) {
	String content = getText();
	if (content == null) {
	    content = "";
	}

	// setPosition always marks the display dirty, so prepare recomputes its size and location on
	// every update, even when the handle has not moved.
	DPoint orig = handles[mOrigH].getDisplayPoint();
	((TextDisplay) mLabel).setPosition(orig);
	((TextDisplay) mLabel).prepare(g, selected);
    }     // updateLabelState


    public void drawUnderlyingFigure(VectorPanel panel, Handle[] handles,
				     Graphics g, boolean selected,
				     boolean visible)
    {
	if (visible) {
	    drawHandles(handles, g, selected);
	}
    }     // drawUnderlyingFigure


}     // class TextNoteFigure
