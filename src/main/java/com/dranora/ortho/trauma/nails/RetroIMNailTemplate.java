package com.dranora.ortho.trauma.nails;

import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

/**
 * Template for retrograde nails.
 */

public class RetroIMNailTemplate extends IMNailTemplate {

    /**
     * Creates the template and places the figure at the horizontal centre near the top
     * of the display image area, rotated by 90 degrees.
     * @param view  The TemplatingView in which this Template is drawn.
     * @param name The name of the Assembly represented by this <code>Template</code>.
     */
    public RetroIMNailTemplate(TemplatingView view, String name, Prosthesis prosth) {
        super(view, name, prosth);
        // Placement must come after super() so that mPad has been set up by the superclass
        // constructor.
        URectangle visible = mPad.getDisplayImageArea();
        // The position is the horizontal centre of the visible area, offset 0.05 below its top
        // edge. For example, with x=0 and width=1 the figure is placed at (0.5, y+0.05), rotated
        // by pi/2 radians.
        positionFigure(new UPoint(visible.getX()+visible.getWidth()/2.0, visible.getY()+0.05),
                       Math.toRadians(90));
    }

    /**
     * Null constructor for the benefit of the Persistent system. Do not use.
     */
    public RetroIMNailTemplate() {}
}
