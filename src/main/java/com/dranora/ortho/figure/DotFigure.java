package com.dranora.ortho.figure;

import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

/**
 * A single-handle marker drawn as a ring with a pinhole when unselected and a small solid dot when
 * selected.
 */
public class DotFigure extends Figure {

    // P R I V A T E   C L A S S   C O N S T A N T S

    private static final int BIG_RADIUS = HDimension.size(4);
    private static final int SMALL_RADIUS = HDimension.size(2);


    // P R O T E C T E D   I N S T A N C E   V A R I A B L E S

    protected int mDotH;


    // C O N S T R U C T O R S

    public DotFigure(int dot) {
        super();
        mDotH = dot;
    }


    // M E T H O D S

    public void dispose() {
        // Do nothing
    }

    @Override
    public void draw(VectorPanel panel, Handle[] handles, Graphics g,
                     boolean selected, boolean visible) {
        if (visible) {
            drawHandles(handles, g, selected);
            ((Graphics2D) g).fill(getShape(handles[mDotH].getDisplayPoint(), selected));
        }
    }

    public Boundary getBounds(DPoint dot) {
        // The hit area always uses the big radius, even when the selected, smaller dot is shown,
        // so it stays easy to grab.
        Boundary bounds = new Boundary();
        bounds.addShape(new GeneralPath(
                new Ellipse2D.Double(dot.x - BIG_RADIUS, dot.y - BIG_RADIUS,
                        BIG_RADIUS * 2, BIG_RADIUS * 2)));
        return bounds;
    }

    private Shape getShape(DPoint dot, boolean selected) {
        if (!selected) {
            GeneralPath path = new GeneralPath(
                    new Ellipse2D.Double(dot.x - BIG_RADIUS, dot.y - BIG_RADIUS,
                            BIG_RADIUS * 2, BIG_RADIUS * 2));
            path.append(new Ellipse2D.Double(dot.x - 1, dot.y - 1, 2, 2), false);
            // Even-odd winding turns the inner 2-pixel circle into a hole, giving a ring rather
            // than a filled disc.
            path.setWindingRule(GeneralPath.WIND_EVEN_ODD);
            return path;
        } else {
            return new Ellipse2D.Double(dot.x - SMALL_RADIUS, dot.y - SMALL_RADIUS,
                    SMALL_RADIUS * 2, SMALL_RADIUS * 2);
        }
    }
}
