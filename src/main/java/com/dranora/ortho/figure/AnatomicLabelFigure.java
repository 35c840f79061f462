package com.dranora.ortho.figure;

import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/** Draws a text label at a handle, placed to the left of the handle when it lies on the right half of the image.
*/
public class AnatomicLabelFigure extends Figure {

protected int mRefH; // handle for location of the label text
private String mContent;
/**
 * Static, so it holds the context from the last panel that had a graphics context and is shared by
 * every instance.
 */
private static FontRenderContext mFontContext;


public AnatomicLabelFigure(int ref) {
    super();
    mRefH = ref;
}


public void dispose() {}

public String toString() {
    return "{AnatomicLabelFigure: content=" + mContent + "}";
}


/** sets the label text
*/
public void setText(String content) {
    mContent = content;
}


public void draw(VectorPanel panel, Handle[] handles, Graphics g, boolean selected, boolean visible) {

    if(visible) {
	// scale the marker font when a resize factor is set, restore the default font when it is zero
	if(mFontResize > 1) {
            Font font = OVFontFactory.XRAY_MARKER_FONT.getFont();
	    g.setFont(new Font(font.getName(), font.getStyle(), font.getSize() * mFontResize));
	    mFontResize = 1;
	} else if(mFontResize == 0) {
	    g.setFont(OVFontFactory.XRAY_MARKER_FONT.getFont());
	}
	Font fnt = g.getFont();
        Rectangle2D bounds = fnt.getStringBounds(mContent, ((Graphics2D)g).getFontRenderContext());
        double stringWidth = bounds.getWidth();
	((Graphics2D)g).setFont(fnt);
	DPoint pos = handles[mRefH].getDisplayPoint();
	double y = pos.y;
	double x = pos.x;
	URectangle imageArea = handles[mRefH].getCurrentScale().getDisplayImageArea();
	double uX = handles[mRefH].getUserPoint().x;
	// A handle on the right half of the image area has the text drawn to its left, so that the
	// text extends toward the centre.
	if(uX > imageArea.getX() + (imageArea.getWidth() / 2)) {
	    x -= stringWidth;
	}
        g.drawString(mContent, (int)x, (int)y);
    }
}

public Shape getBoundary(Handle[] pHandles) {
	GeneralPath boundary = new GeneralPath();
	DrawingEnvironment pad = pHandles[mRefH].getCurrentScale();

    Graphics2D g2d = pad.getGraphicsContext();
	if(g2d != null)
		mFontContext = g2d.getFontRenderContext();

        Font fnt = OVFontFactory.XRAY_MARKER_FONT.getFont();
        // This call comes before the empty check below, so it runs even when the content is empty;
        // without content or a font context the bounds stay empty.
        Rectangle2D bounds = (mFontContext != null && mContent != null)
                ? fnt.getStringBounds(mContent, mFontContext)
                : new Rectangle2D.Double();
        double width = bounds.getWidth();
        double height = bounds.getHeight();

	DPoint pos = pHandles[mRefH].getDisplayPoint();
	// This is a 26 by 26 square around the handle that allows it to be picked even when there is
	// no text.
	boundary.append(new Rectangle2D.Double(pos.x - 12, pos.y - 12, 26, 26), false);
	if(mContent == null || mContent.length() <= 0 || mFontContext == null)
		return boundary;
	// Keeps the text box inside the drawing panel. Note that the default marker font is being used for this,
	// not the display size font that may be currently selected.
	double x = pos.x;
	double y = pos.y;
	DDimension panelSize = pad.getDrawingPanelSize();
	// The box is clamped to the panel. For example, with a panel 800 wide, text 100 wide and x at
	// 750, x becomes 700.
	if(x < 0)
		x = 0;
	else if(x + width > panelSize.width)
		x = panelSize.width - width;
	if(y < 0)
		y = 0;
	else if(y + height > panelSize.height)
		y = panelSize.height - height;
	// A margin is added so that the box, drawn starting at x-2 and y-2, extends a little past the
	// text on each side.
	width += 5;
	height += 5;
    boundary.append(new Rectangle((int)x-2, (int)y-2, (int)width, (int)height), false);
	return boundary;
}



}
