/*
 * A measuring overlay that draws a narrow wedge and a pair of caliper jaws from two seeded
 * handles, and shows the width between the wedge sides on a label in millimetres. Only
 * WEDGE_ADJUST and CAL_REF come from constructor arguments. deriveHandles recomputes the eight
 * hidden handles from those two and then refreshes the label text and position. updateBounds calls
 * deriveHandles on every pass, so moving either seeded handle re-derives the whole shape. mLabel
 * is not archived, so restoreToAction rebuilds the label and line figures, while the tool tip text
 * is archived under its own class ID.
 */
package com.dranora.ortho.overlay;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.figure.LabelFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.MeterDisplay;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.toolbar.ToolProperties;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;

public class MeasurementVernier extends DisplayListItem implements MeterActionListener
{
    /**
     * Indexes into mHandles. LabelFigure and LineFigure refer to handles by these indexes, and
     * HANDLE_COUNT sizes the array.
     */
    public static final int WEDGE_ADJUST = 0;
    public static final int CAL_REF = 1;
    public static final int WEDGE_POINT = 2;
    public static final int WEDGE_BASE_A = 3;
    public static final int WEDGE_BASE_B = 4;
    public static final int LABEL_POS = 5;
    public static final int CAL_A_OUT = 6;
    public static final int CAL_A_IN = 7;
    public static final int CAL_B_IN = 8;
    public static final int CAL_B_OUT = 9;
    public static final int HANDLE_COUNT = 10;
    
	protected String mToolTipText;
    /**
     * Transient, so it is not archived with the object, and restoreToAction builds a new one.
     */
    protected transient LabelFigure mLabel;
    
    /**
     * Delegates with a null tool tip.
     */
    public MeasurementVernier(DrawingEnvironment pad, DPoint wedgeBase, DPoint calRef, boolean labelVis)
    {
        this(pad, wedgeBase, calRef, null, labelVis);
    }
    
    public MeasurementVernier(DrawingEnvironment pad, DPoint wedgeBase, DPoint calRef, String toolTip ,boolean labelVis)
    {
        super(pad);
		mToolTipText = toolTip;
        mHandles = new Handle[MeasurementVernier.HANDLE_COUNT];
        mHandles[WEDGE_ADJUST] = new Handle(pad, wedgeBase);
        mHandles[CAL_REF] = new Handle(pad, calRef);
        // The label must exist before deriveHandles runs, because deriveHandles sets its text and
        // reads its size.
        mLabel = new LabelFigure(LABEL_POS, new MeterDisplay("0"));
		mLabel.setToolTipText(toolTip);
        mFigureList.addFigure(mLabel);

        mHandles[WEDGE_POINT] = new Handle(pad);
        mHandles[WEDGE_BASE_A] = new Handle(pad);
        mHandles[WEDGE_BASE_B] = new Handle(pad);
        mHandles[LABEL_POS] = new Handle(pad);

        mHandles[CAL_A_OUT] = new Handle(pad);
        mHandles[CAL_A_IN] = new Handle(pad);
        mHandles[CAL_B_IN] = new Handle(pad);
        mHandles[CAL_B_OUT] = new Handle(pad);

        // Every handle slot and mLabel must already be filled here, since this writes all eight
        // derived handles from WEDGE_ADJUST and CAL_REF.
        deriveHandles();
        mHandles[WEDGE_ADJUST].setDisplayStyle(Handle.PERISCOPE_STYLE);

        // Only WEDGE_ADJUST and CAL_REF are left visible, so they are the handles the user can
        // drag.
        mHandles[WEDGE_POINT].setVisible(false);
        mHandles[WEDGE_BASE_A].setVisible(false);
        mHandles[WEDGE_BASE_B].setVisible(false);
        mHandles[LABEL_POS].setVisible(false);

        mHandles[CAL_A_OUT].setVisible(false);
        mHandles[CAL_A_IN].setVisible(false);
        mHandles[CAL_B_IN].setVisible(false);
        mHandles[CAL_B_OUT].setVisible(false);

        // Two sides from the tip form the wedge with its base, and each jaw is a segment from its
        // outer point to its inner point.
        mFigureList.addFigure(new LineFigure(WEDGE_POINT, WEDGE_BASE_A));
        mFigureList.addFigure(new LineFigure(WEDGE_POINT, WEDGE_BASE_B));
        mFigureList.addFigure(new LineFigure(WEDGE_BASE_A, WEDGE_BASE_B, true));
        mFigureList.addFigure(new LineFigure(CAL_A_OUT, CAL_A_IN, true));
        mFigureList.addFigure(new LineFigure(CAL_B_OUT, CAL_B_IN, true));
        // Here the label's measure visibility follows labelVis, whereas the UPoint constructors
        // always pass true.
        mLabel.setMeasuresVisible(labelVis);
    }

    /**
     * Delegates with a null tool tip.
     */
    public MeasurementVernier(DrawingEnvironment pad, UPoint wedgeBase, UPoint calRef)
    {
    	this(pad, wedgeBase, calRef, null);
    }
    
    /**
     * Same build as the DPoint constructor, but from user-space points and with measures always
     * shown on the label.
     */
    public MeasurementVernier(DrawingEnvironment pad, UPoint wedgeBase, UPoint calRef, String toolTip)
    {
        super(pad);
		mToolTipText = toolTip;
        mHandles = new Handle[MeasurementVernier.HANDLE_COUNT];
        mHandles[WEDGE_ADJUST] = new Handle(pad, wedgeBase);
        mHandles[CAL_REF] = new Handle(pad, calRef);
        mLabel = new LabelFigure(LABEL_POS, new MeterDisplay("0"));
		mLabel.setToolTipText(toolTip);
        mFigureList.addFigure(mLabel);

        mHandles[WEDGE_POINT] = new Handle(pad);
        mHandles[WEDGE_BASE_A] = new Handle(pad);
        mHandles[WEDGE_BASE_B] = new Handle(pad);
        mHandles[LABEL_POS] = new Handle(pad);

        mHandles[CAL_A_OUT] = new Handle(pad);
        mHandles[CAL_A_IN] = new Handle(pad);
        mHandles[CAL_B_IN] = new Handle(pad);
        mHandles[CAL_B_OUT] = new Handle(pad);

        deriveHandles();
        mHandles[WEDGE_ADJUST].setDisplayStyle(Handle.PERISCOPE_STYLE);

        mHandles[WEDGE_POINT].setVisible(false);
        mHandles[WEDGE_BASE_A].setVisible(false);
        mHandles[WEDGE_BASE_B].setVisible(false);
        mHandles[LABEL_POS].setVisible(false);

        mHandles[CAL_A_OUT].setVisible(false);
        mHandles[CAL_A_IN].setVisible(false);
        mHandles[CAL_B_IN].setVisible(false);
        mHandles[CAL_B_OUT].setVisible(false);

        mFigureList.addFigure(new LineFigure(WEDGE_POINT, WEDGE_BASE_A));
        mFigureList.addFigure(new LineFigure(WEDGE_POINT, WEDGE_BASE_B));
        mFigureList.addFigure(new LineFigure(WEDGE_BASE_A, WEDGE_BASE_B, true));
        mFigureList.addFigure(new LineFigure(CAL_A_OUT, CAL_A_IN, true));
        mFigureList.addFigure(new LineFigure(CAL_B_OUT, CAL_B_IN, true));
        mLabel.setMeasuresVisible(true);
    }

    /**
     * Archive-restore constructor: it creates no handles or label, and restoreToAction later adds
     * the label and line figures.
     */
    public MeasurementVernier()
    {
        setProperties(new ToolProperties());
    }

    @Override
    protected void setupProperties()
    {
    }

    @Override
    protected void initialiseProperties()
    {
    }

    @Override
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException
    {
        super.saveObjectArchiveData(save);
        // A null tip writes nothing, so on restore mToolTipText stays null.
        if (mToolTipText != null)
        {
            // 10950 is the class ID that restoreObjectArchiveData matches to read the tip back.
            save.writeSimpleObject(mToolTipText, 10950);
        }
    }

    @Override
    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException
    {
        // Each archived record is dispatched by its class ID, and anything but the tool tip record
        // goes to the superclass.
        switch (restore.getClassID())
        {
            case 10950:
                mToolTipText = (String) restore.readSimpleObject();
                break;

            default:
                super.restoreObjectArchiveData(restore);
                break;
        }
    }

    @Override
    public void restoreToAction(Object restoreTo)
    {
        // The label and the five line figures are not archived, so they are rebuilt here with the
        // restored tool tip text.
        super.restoreToAction(restoreTo);
        mLabel = new LabelFigure(LABEL_POS, new MeterDisplay("0"));
		mLabel.setToolTipText(mToolTipText);
        mFigureList.addFigure(mLabel);

        mFigureList.addFigure(new LineFigure(WEDGE_POINT, WEDGE_BASE_A));
        mFigureList.addFigure(new LineFigure(WEDGE_POINT, WEDGE_BASE_B));
        mFigureList.addFigure(new LineFigure(WEDGE_BASE_A, WEDGE_BASE_B, true));
        mFigureList.addFigure(new LineFigure(CAL_A_OUT, CAL_A_IN, true));
        mFigureList.addFigure(new LineFigure(CAL_B_OUT, CAL_B_IN, true));
    }

    @Override
    public void addActionListener(ActionListener listener)
    {
        if (listener == null)
        {
            // A null listener falls back to this object.
            listener = this;
        }
        // Listeners live on the label, which is why hasActionListener asks the label as well.
        mLabel.addActionListener(listener);
    }

    @Override
    public boolean hasActionListener()
    {
        return mLabel.hasActionListener();
    }

    public boolean generatesMeasurementType(int measureType)
    {
        // Only the two measurement types ALL_MEASURE_TYPES and LINEAR_MEASURE_TYPE are accepted.
        if ((measureType == DisplayList.ALL_MEASURE_TYPES) || (measureType == DisplayList.LINEAR_MEASURE_TYPE))
        {
            return true;
        }
        return false;
    }

    /**
     * The line through the two outer jaw points is intersected with each wedge side, and the
     * distance between the two crossings is returned. The wedge base is 0.01 wide and narrows to
     * zero at the tip, so a caliper line crossing halfway along the wedge gives 0.005. The derived
     * handles must be current, which deriveHandles ensures.
     */
    public double getMeasure()
    {
        UPoint wedgePoint = mHandles[WEDGE_POINT].getUserPoint();
        ULine wedgeA = new ULine(wedgePoint, mHandles[WEDGE_BASE_A].getUserPoint());
        ULine wedgeB = new ULine(wedgePoint, mHandles[WEDGE_BASE_B].getUserPoint());
        ULine cal = new ULine(mHandles[CAL_A_OUT].getUserPoint(), mHandles[CAL_B_OUT].getUserPoint());

        UPoint measA = Geometry.crossingPoint(cal, wedgeA);
        UPoint measB = Geometry.crossingPoint(cal, wedgeB);
        return Geometry.distance(measA, measB);
    }
    
    @Override
    public void updateFromProperties(Observable subject, Object arg)
    {
    }

    @Override
    protected Boundary updateBounds()
    {
        Boundary bounds = new Boundary();

        // mLabel can be null when the object has been created for restore but restoreToAction has
        // not yet run.
        if (mLabel != null)
        {
            bounds.addShape(mLabel.getLabelBounds());
        }

        deriveHandles();
        GeneralPath path = new GeneralPath();
        DPoint p = mHandles[WEDGE_POINT].getDisplayPoint();

        path.moveTo((float) p.x, (float) p.y);
        p = mHandles[WEDGE_BASE_A].getDisplayPoint();
        path.lineTo((float) p.x, (float) p.y);
        p = mHandles[WEDGE_BASE_B].getDisplayPoint();
        path.lineTo((float) p.x, (float) p.y);
        path.closePath();
        bounds.addShape(path);

        path = new GeneralPath();
        p = mHandles[CAL_A_OUT].getDisplayPoint();
        path.moveTo((float) p.x, (float) p.y);
        p = mHandles[CAL_A_IN].getDisplayPoint();
        path.lineTo((float) p.x, (float) p.y);

        p = mHandles[CAL_B_IN].getDisplayPoint();
        // A new subpath keeps the gap between the two inner jaw points from being joined.
        path.moveTo((float) p.x, (float) p.y);
        p = mHandles[CAL_B_OUT].getDisplayPoint();
        path.lineTo((float) p.x, (float) p.y);

        // The jaw segments enclose no area, so they are stroked to give the bounds some width.
        bounds.addShape(mStrokeFactory.createStrokedShape(path));
        return bounds;
    }

    /**
     * All lengths are in user units. The points are placed first, then the label text is set, then
     * the label is positioned from its size.
     */
    private void deriveHandles()
    {
        UPoint calRef = mHandles[CAL_REF].getUserPoint();
        UPoint wedgeAdj = mHandles[WEDGE_ADJUST].getUserPoint();
        double angle = Geometry.angle(calRef, wedgeAdj);
        // The wedge is 0.1 long, with a base half-width of 0.1 / 20 = 0.005 on each side of
        // WEDGE_ADJUST.
        double wedgeLen = 0.1;
        double baseRad = wedgeLen / 20.0;

        // Adding PI puts the tip on the reverse heading of angle, measured from WEDGE_ADJUST.
        mHandles[WEDGE_POINT].setUserPoint(Geometry.getPolarPoint(wedgeAdj, angle + Math.PI, wedgeLen));

        mHandles[WEDGE_BASE_A].setUserPoint(Geometry.getPolarPoint(wedgeAdj, angle + Figure.RIGHT_ANGLE, baseRad));
        mHandles[WEDGE_BASE_B].setUserPoint(Geometry.getPolarPoint(wedgeAdj, angle - Figure.RIGHT_ANGLE, baseRad));

        // The inner jaw tips sit 0.001 either side of CAL_REF and the outer ends sit 0.051, so
        // each jaw is 0.05 long with a 0.002 gap between the tips.
        double jaws = 0.001;
        mHandles[CAL_A_IN].setUserPoint(Geometry.getPolarPoint(calRef, angle + Figure.RIGHT_ANGLE, jaws));
        mHandles[CAL_B_IN].setUserPoint(Geometry.getPolarPoint(calRef, angle - Figure.RIGHT_ANGLE, jaws));
        mHandles[CAL_A_OUT].setUserPoint(Geometry.getPolarPoint(calRef, angle + Figure.RIGHT_ANGLE, jaws + 0.05));
        mHandles[CAL_B_OUT].setUserPoint(Geometry.getPolarPoint(calRef, angle - Figure.RIGHT_ANGLE, jaws + 0.05));
        // This must follow every setUserPoint call above, because getMeasure reads the derived
        // handles; the label size read next depends on this text.
        mLabel.setForcedText(Measurements.formatValue(getMeasure(), Measurements.MILLIMETERS, true));
        Dimension labelSize = mLabel.getLabelSize();
        // The label size in display units is converted to user units so it can serve as an offset.
        UDimension uLabelSize = mPad.getScalingModel().iDTransform(labelSize);
        // The label sits along the wedge direction from WEDGE_ADJUST, at the label's diagonal
        // length, sqrt(width² + height²).
        mHandles[LABEL_POS].setUserPoint(Geometry.getPolarPoint(wedgeAdj, angle + Math.PI, Geometry.distance(0, 0, uLabelSize.width, uLabelSize.height)));
    }
}
