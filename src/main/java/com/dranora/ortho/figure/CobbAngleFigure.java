/*
 * Measures and draws a Cobb angle between two lines, A and B, each set by a pair of handles.
 * updateLabelState finds the angle with calculateAngle, shows it in degrees on a MeterDisplay
 * label and places that label midway between the two line midpoints. drawUnderlyingFigure strokes
 * both lines, then short bars at right angles across each line end in a paler colour, then a
 * dashed joiner between the midpoints. The make*Shape methods and calculateAngle all read handle
 * positions afresh from the array they are given, so the figure keeps no geometry of its own.
 */
package com.dranora.ortho.figure;

import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.Measurements;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

import javax.swing.SwingUtilities;

public class CobbAngleFigure extends AbstractLabelFigure {

    // P R O T E C T E D   I N S T A N C E   V A R I A B L E S

    protected int mRefA;
    protected int mRotA;
    protected int mRefB;
    protected int mRotB;

    /**
     * Half-length of each end bar: a bar reaches this far on both sides of a line end, so its full
     * length is twice this value.
     */
    protected double mBarLen;

    // C O N S T R U C T O R S

    public CobbAngleFigure(int refA, int rotA, int refB, int rotB, double barLen) {
        mBarLen = barLen;
        // The label is always a MeterDisplay set to degrees, which is what lets the other methods
        // cast mLabel without checking.
        mLabel = new MeterDisplay();
        ((MeterDisplay)mLabel).setUnits(Measurements.DEGREES);
        mRefA = refA;
        mRotA = rotA;
        mRefB = refB;
        mRotB = rotB;
    }

    public CobbAngleFigure(int refA, int rotA, int refB, int rotB, double barLen, String tip) {
        this(refA, rotA, refB, rotB, barLen);
        setToolTipText(tip);
    }


    // M E T H O D S

    public void dispose() {
        // The annotation is cleared before the measurement is removed, and both steps happen
        // before super.dispose; setAnnotation checks for a null label itself.
        setAnnotation("");
        if(mLabel != null) {
            ((MeterDisplay) mLabel).removeMeasurement();
        }
        super.dispose();
    }

    public void setAnnotation(String annotation) {
        if(mLabel != null) {
            ((MeterDisplay)mLabel).setAnnotation(annotation);
        }
    }

    public String getAnnotation() {
        return ((MeterDisplay)mLabel).getAnnotation();
    }

    public void updateLabelState(Handle[] handles, Graphics g, boolean selected) {
        DPoint refA = handles[mRefA].getDisplayPoint();
        DPoint rotA = handles[mRotA].getDisplayPoint();
        DPoint refB = handles[mRefB].getDisplayPoint();
        DPoint rotB = handles[mRotB].getDisplayPoint();
        DPoint midA = Geometry.midPoint(refA, rotA);
        DPoint midB = Geometry.midPoint(refB, rotB);
        // The label sits at the midpoint of the two line midpoints, which is also the middle of
        // the dashed joiner.
        DPoint labelPos = Geometry.midPoint(midA, midB);
        double angle = calculateAngle(handles);
        double angleInDegrees = Math.toDegrees(angle);
        setText(Measurements.formatValue(angleInDegrees, Measurements.DEGREES, true));
        // The button text is set through invokeLater so the change happens on the Swing event
        // thread; getText() is read here, so the queued text is the value just passed to setText.
        SwingUtilities.invokeLater(new RunnableButtonTextSetter((MeterDisplay) mLabel, getText()));
        ((MeterDisplay) mLabel).setValue(angleInDegrees, angleInDegrees, false);
        ((MeterDisplay) mLabel).setPosition(labelPos);
        ((MeterDisplay)mLabel).prepare(g, selected);
    }

    public void drawUnderlyingFigure(VectorPanel panel, Handle[] handles, Graphics g,
                                     boolean selected, boolean visible) {
        if (visible) {
            drawHandles(handles, g, selected);
            Graphics2D g2 = (Graphics2D)g;
            g2.draw(makeLineAShape(handles));
            g2.draw(makeLineBShape(handles));
            Color savedColor = g.getColor();
            // Bars use a paler copy of the current colour, and the colour is put back at once so
            // the joiner and later drawing use the original.
            g.setColor( paler(savedColor) );
            g2.draw(makeLineABars(handles));
            g2.draw(makeLineBBars(handles));
            g.setColor(savedColor);
            // The stroke is saved and restored around the dashed joiner so that only the joiner is
            // dashed.
            Stroke savedStroke = g2.getStroke();
            g2.setStroke(DASH_STROKE);
            g2.draw(makeJoinerShape(handles));
            g2.setStroke(savedStroke);
        }
    }

    public Shape makeLineAShape(Handle[] handles) {
        DPoint ref = handles[mRefA].getDisplayPoint();
        DPoint rot = handles[mRotA].getDisplayPoint();
        GeneralPath path = new GeneralPath();
        path.moveTo((float)ref.x, (float)ref.y);
        path.lineTo((float)rot.x, (float)rot.y);
        return path;
    }

    public Shape makeLineABars(Handle[] handles) {
        DPoint ref = handles[mRefA].getDisplayPoint();
        DPoint rot = handles[mRotA].getDisplayPoint();
        // Adding a quarter turn to the direction of the line gives the direction at right angles
        // to it, so each bar crosses its line end at ninety degrees.
        double ang = Geometry.angle(rot, ref) + (Math.PI / 2);
        GeneralPath path = new GeneralPath();
        // Using +mBarLen and -mBarLen from the same end point gives a bar centred on that point;
        // with mBarLen 10 it is 20 long.
        DPoint bar1 = Geometry.getPolarPoint(ref, ang, mBarLen);
        DPoint bar2 = Geometry.getPolarPoint(ref, ang, -mBarLen);
        path.moveTo((float)bar1.x, (float)bar1.y);
        path.lineTo((float)bar2.x, (float)bar2.y);
        bar1 = Geometry.getPolarPoint(rot, ang, mBarLen);
        bar2 = Geometry.getPolarPoint(rot, ang, -mBarLen);
        // A new moveTo starts the second bar, so the path holds two separate bars with no line
        // drawn between them.
        path.moveTo((float)bar1.x, (float)bar1.y);
        path.lineTo((float)bar2.x, (float)bar2.y);
        return path;
    }

    public Shape makeLineBShape(Handle[] handles) {
        DPoint ref = handles[mRefB].getDisplayPoint();
        DPoint rot = handles[mRotB].getDisplayPoint();
        GeneralPath path = new GeneralPath();
        path.moveTo((float)ref.x, (float)ref.y);
        path.lineTo((float)rot.x, (float)rot.y);
        return path;
    }

    public Shape makeLineBBars(Handle[] handles) {
        DPoint ref = handles[mRefB].getDisplayPoint();
        DPoint rot = handles[mRotB].getDisplayPoint();
        double ang = Geometry.angle(rot, ref) + (Math.PI / 2);
        GeneralPath path = new GeneralPath();
        DPoint bar1 = Geometry.getPolarPoint(ref, ang, mBarLen);
        DPoint bar2 = Geometry.getPolarPoint(ref, ang, -mBarLen);
        path.moveTo((float)bar1.x, (float)bar1.y);
        path.lineTo((float)bar2.x, (float)bar2.y);
        bar1 = Geometry.getPolarPoint(rot, ang, mBarLen);
        bar2 = Geometry.getPolarPoint(rot, ang, -mBarLen);
        path.moveTo((float)bar1.x, (float)bar1.y);
        path.lineTo((float)bar2.x, (float)bar2.y);
        return path;
    }

    public Shape makeJoinerShape(Handle[] handles) {
        DPoint refA = handles[mRefA].getDisplayPoint();
        DPoint rotA = handles[mRotA].getDisplayPoint();
        DPoint refB = handles[mRefB].getDisplayPoint();
        DPoint rotB = handles[mRotB].getDisplayPoint();
        DPoint midA = Geometry.midPoint(refA, rotA);
        DPoint midB = Geometry.midPoint(refB, rotB);
        GeneralPath path = new GeneralPath();
        path.moveTo((float)midA.x, (float)midA.y);
        path.lineTo((float)midB.x, (float)midB.y);
        return path;
    }

    public double calculateAngle(Handle[] handles) {
        DPoint refA = handles[mRefA].getDisplayPoint();
        DPoint rotA = handles[mRotA].getDisplayPoint();
        DPoint refB = handles[mRefB].getDisplayPoint();
        DPoint rotB = handles[mRotB].getDisplayPoint();
        // Taking the difference of the two line directions gives a signed angle between the lines.
        double angle = Geometry.angle(refB, rotB) - Geometry.angle(refA, rotA);
        // Adding or subtracting a full turn brings the difference back into the range -π to π.
        if (angle < -Math.PI) {
            angle += (Math.PI * 2);
        }
        else if(angle > Math.PI) {
            angle -= (Math.PI * 2);
        }
        // Taking the absolute value and then folding anything above a right angle gives the acute
        // angle between the lines. For example, directions of 10° and 170° give 160°, which
        // becomes 20°, so the result does not depend on which end of either line was placed first.
        angle = Math.abs(angle);
        if (angle > (Math.PI / 2)) {
            angle = Math.PI - angle;
        }
        return angle;
    }

}
