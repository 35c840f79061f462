package com.dranora.ortho.figure;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.Measurements;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * Shows the distance between two handles in millimetres once the scale is fully calibrated,
 * otherwise the "unscaled" text.
 */
public class DistanceMeterFigure extends AbstractLabelFigure {

    // P R I V A T E   C L A S S   C O N S T A N T S

    private static final OVResourceBundle mResBundle =
            OVResourceBundle.getBundle("com.dranora.ortho.figure.ResBundle");

    // P R O T E C T E D   I N S T A N C E   V A R I A B L E S

    protected int mStartH;
    protected int mEndH;
    protected int mDisplayH;

    // P R I V A T E   I N S T A N C E   V A R I A B L E S

    private double mMultiplier;


    // C O N S T R U C T O R S

    public DistanceMeterFigure(int start, int end) {
        // -1 means no display handle: the label is centred between start and end.
        this(start, end, -1);
    }

    public DistanceMeterFigure(int start, int end, int display) {
        super();
        mLabel = new MeterDisplay();
        mStartH = start;
        mEndH = end;
        mMultiplier = 1.0;
        mDisplayH = display;
    }

    public DistanceMeterFigure(int start, int end, String toolTipText) {
        this(start, end, -1, toolTipText);
    }

    public DistanceMeterFigure(int start, int end, int display, String toolTipText) {
        this(start, end, display);
        setToolTipText(toolTipText);
    }


    // M E T H O D S

    public void dispose() {
        setAnnotation("");
        if (mLabel != null) {
            ((MeterDisplay) mLabel).removeMeasurement();
        }
        super.dispose();
    }

    public void setAnnotation(String annotation) {
        if (mLabel != null) {
            ((MeterDisplay) mLabel).setAnnotation(annotation);
        }
    }

    public String getAnnotation() {
        return ((MeterDisplay) mLabel).getAnnotation();
    }

    /**
     * Applied only to the displayed text; setValue still receives the unmultiplied length.
     */
    public void setMultiplier(double factor) {
        mMultiplier = factor;
    }

    @Override
    public void updateLabelState(Handle[] handles, Graphics g, boolean selected) {
        String content;
        ScalingModel scale = handles[mStartH].getCurrentScale().getScalingModel();
        double uDist = Geometry.distance(handles[mStartH].getUserPoint(),
                handles[mEndH].getUserPoint());
        double len = uDist;
        double rawLen = uDist;

        int calibrated = scale.getCalibratedStatus();
        String approx;
        if (scale.isUncalibrated()) {
            // The approximate marker is prefixed when the scale reports itself uncalibrated even
            // though the status allows conversion.
            approx = Measurements.APPROX_DISPLAY;
        } else {
            approx = "";
        }
        content = mResBundle.getString("unscaled");

        // Only calibration status SCALED converts to millimetres; any other status leaves len in user
        // units and shows "unscaled".
        if (calibrated == ScalingModel.SCALED) {
            len = scale.usrToMm(uDist);
            content = approx + Measurements.formatValue((len*mMultiplier),
                    Measurements.MILLIMETERS, true);
        } else {
            setText(mResBundle.getString("unscaled"));
        }
        setText(content);
        if (mLabel instanceof MeterDisplay) {
            ((MeterDisplay) mLabel).setValue(len, rawLen, scale.isUncalibrated());
            SwingUtilities.invokeLater(
                    new AbstractLabelFigure.RunnableButtonTextSetter(
                            (MeterDisplay) mLabel, getText()));
        } else if (mLabel instanceof TextDisplay) {
            SwingUtilities.invokeLater(
                    new AbstractLabelFigure.RunnableLabelTextSetter(
                            (TextDisplay) mLabel, getText()));
        }

        DPoint center;
        if (mDisplayH == -1) {
            // The midpoint is taken in user space and then transformed to display coordinates.
            center = scale.transform(Geometry.midPoint(handles[mStartH].getUserPoint(),
                    handles[mEndH].getUserPoint()));
        } else {
            center = handles[mDisplayH].getDisplayPoint();
        }

        Point ctr = new Point((int) center.x, (int) center.y);
        if (mLabel instanceof MeterDisplay) {
            ((MeterDisplay) mLabel).setPosition(ctr);
            ((MeterDisplay) mLabel).prepare(g, selected);
        } else {
            mLabel.setLocation(ctr);
        }
    }

}

// eof
