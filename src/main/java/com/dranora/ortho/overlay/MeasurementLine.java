/*
 * Straight measurement overlay between two points, with a length meter and optional end bars. Six
 * handles hold the two endpoints and four bar tips; deriveHandles computes the tips from the
 * endpoints and mBarLen, and updateBounds calls it so the bars follow moved endpoints. The meter
 * and the two bar LineFigures sit in the figure list, built by the constructors with points and
 * rebuilt by restoreToAction after loading. updateFromProperties maps SHOW_METERS, LABEL and
 * SHOW_ENDBARS onto the meter and the bar length. getMeasure computes the length from the
 * endpoints, while getMeasurement returns the archived mLen.
 */
package com.dranora.ortho.overlay;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.propertiesdialog.types.BooleanPropertyType;
import com.dranora.gui.propertiesdialog.types.StringPropertyType;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.LineMeterFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.toolbar.ToolProperties;

import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;

@SuppressWarnings("serial")
public class MeasurementLine extends DisplayListItem implements
    MeterActionListener
{
/**
 * Handle slots: the two endpoints first, then the two tips of each end bar; HANDLE_COUNT sizes
 * mHandles.
 */
public final static int POINT_1 = 0, POINT_2 = 1, BAR_1_A = 2, BAR_1_B = 3,
    BAR_2_A = 4, BAR_2_B = 5, HANDLE_COUNT = 6;

/**
 * mLen is archived and returned by getMeasurement; mBarLen is the distance from an endpoint to
 * each tip of its bar, so a whole bar spans twice this value.
 */
protected double mLen = 0.0,  mBarLen;
protected String mToolTipText;
/**
 * Transient, so restoreToAction builds a new one after loading.
 */
protected transient LineMeterFigure mLabel;

public MeasurementLine(DrawingEnvironment pad, DPoint start, DPoint end,
		boolean labelVis)
    {
    this(pad,start, end, null, labelVis);
    }

public MeasurementLine(DrawingEnvironment pad, DPoint start, DPoint end,
    String toolTip, boolean labelVis)
    {
    super(pad);

    // mBarLen has to be set before deriveHandles runs, since it decides where the bar tips go.
    mBarLen = OVFeatureManager.getEndBarLength();
    mToolTipText = toolTip;
    mHandles = new Handle[HANDLE_COUNT];
    mHandles[POINT_1] = new Handle(pad, start);
    mHandles[POINT_2] = new Handle(pad, end);

    mLabel = new LineMeterFigure(POINT_1, POINT_2, toolTip);
    mFigureList.addFigure(mLabel);
    // All four bar handles must exist before deriveHandles, which writes their points.
    mHandles[BAR_1_A] = new Handle(pad);
    mHandles[BAR_1_B] = new Handle(pad);
    mHandles[BAR_2_A] = new Handle(pad);
    mHandles[BAR_2_B] = new Handle(pad);
    deriveHandles();

    // The bar tips are derived from the endpoints rather than edited, so their handles are hidden.
    mHandles[BAR_1_A].setVisible(false);
    mHandles[BAR_1_B].setVisible(false);
    mHandles[BAR_2_A].setVisible(false);
    mHandles[BAR_2_B].setVisible(false);

    // Each end bar is drawn as a line between its two tips.
    mFigureList.addFigure(new LineFigure(BAR_1_A, BAR_1_B, true));
    mFigureList.addFigure(new LineFigure(BAR_2_A, BAR_2_B, true));
    
    
    // Only this constructor applies labelVis; the UPoint versions leave the meter's default
    // visibility.
    mLabel.setMeasuresVisible(labelVis);
    
    }

public MeasurementLine(DrawingEnvironment pad, UPoint start, UPoint end)
    {
    this(pad, start, end, null);
    }

public MeasurementLine(DrawingEnvironment pad, UPoint start, UPoint end,
    String toolTip)
    {
    super(pad);
    mBarLen = OVFeatureManager.getEndBarLength();
    mToolTipText = toolTip;
    mHandles = new Handle[HANDLE_COUNT];
    mHandles[POINT_1] = new Handle(pad, start);
    mHandles[POINT_2] = new Handle(pad, end);
    mLabel = new LineMeterFigure(POINT_1, POINT_2, toolTip);
    mFigureList.addFigure(mLabel);
    mHandles[BAR_1_A] = new Handle(pad);
    mHandles[BAR_1_B] = new Handle(pad);
    mHandles[BAR_2_A] = new Handle(pad);
    mHandles[BAR_2_B] = new Handle(pad);
    deriveHandles();
    mHandles[BAR_1_A].setVisible(false);
    mHandles[BAR_1_B].setVisible(false);
    mHandles[BAR_2_A].setVisible(false);
    mHandles[BAR_2_B].setVisible(false);
    mFigureList.addFigure(new LineFigure(BAR_1_A, BAR_1_B, true));
    mFigureList.addFigure(new LineFigure(BAR_2_A, BAR_2_B, true));
    }


/**
 * Gives the item a new ToolProperties with SHOW_METERS set to "true"; no handles or figures exist
 * yet, so restoreToAction must run before bounds or property updates.
 */
public MeasurementLine() {
	setProperties(new ToolProperties());
	getProperties().addEntry(ToolProperties.SHOW_METERS, false);

	getProperties().setEntry(ToolProperties.SHOW_METERS,"true",false);

	
}

protected void setupProperties(){
	
}
protected void initialiseProperties(){
	
}

public void saveObjectArchiveData(ObjectArchiveStream save)
    throws IOException, ClassNotFoundException
    {
    super.saveObjectArchiveData(save);
    // Written after the superclass data under 10401 and 10403; the tooltip (10402) is written only
    // when non-null, so a null tooltip is simply absent on restore.
    save.writeDouble(mLen, 10401);
    save.writeDouble(mBarLen, 10403);
    if( mToolTipText != null)
	{
	save.writeSimpleObject(mToolTipText, 10402);
	}
    }

public void restoreObjectArchiveData(ObjectRestoreStream restore)
    throws OptionalDataException, ClassNotFoundException, IOException
    {
    // Dispatches on the class ID of the current entry, filling mLen, mToolTipText or mBarLen, and
    // passes any other ID to the superclass.
    switch( restore.getClassID()  )
        {
        case 10401:
            mLen = restore.readDouble();
            break;
        case 10402:
            mToolTipText =  (String) restore.readSimpleObject();
            break;
        case 10403:
            mBarLen = restore.readDouble();
            break;
        default:
            super.restoreObjectArchiveData(restore);
            break;
        }
    }

public void restoreToAction(Object pad)
    {
    super.restoreToAction(pad);

    // Recreates the meter and both bar figures after loading, in the same order as the
    // constructors; only the figures are rebuilt here.
    mLabel = new LineMeterFigure(POINT_1, POINT_2, mToolTipText);
    mFigureList.addFigure(mLabel);
    mFigureList.addFigure(new LineFigure(BAR_1_A, BAR_1_B, true));
    mFigureList.addFigure(new LineFigure(BAR_2_A, BAR_2_B, true));
    }

public void addActionListener(ActionListener l)
    {
    if( l == null)
        {
        l = this;
        }
    mLabel.addActionListener(l);
    }

public void dispose()
    {
    if( mLabel != null)
        {
        mLabel.dispose();
        mLabel = null;
        }
    super.dispose();
    }

public boolean hasActionListener()
    {
    return mLabel.hasActionListener();
    }

public boolean generatesMeasurementType(int measurementType)
    {
    // Only measurement types ALL_MEASURE_TYPES and LINEAR_MEASURE_TYPE are reported.
    return measurementType == DisplayList.ALL_MEASURE_TYPES
	|| measurementType == DisplayList.LINEAR_MEASURE_TYPE;
    }

public double getMeasure()
    {
    // Distance between the user points of handles 0 and 1, recomputed on each call so it follows
    // the endpoints as they move.
    return Geometry.distance(mHandles[0].getUserPoint(), mHandles[1]
	.getUserPoint());
    }

public double getMeasurement()
    {
    // mLen is set in this class only by restoreObjectArchiveData, so this value can differ from
    // getMeasure.
    return mLen;
    }

protected Boundary updateBounds()
    {
    // Bounds are built in display coordinates: the label area, the main line as stroked by
    // mStrokeFactory so its width counts, then the two bars as plain lines.
    Boundary bounds = new Boundary();
    DPoint p1;
    DPoint p2;

    p1 = mHandles[0].getDisplayPoint();
    p2 = mHandles[1].getDisplayPoint();
    Line2D.Double line = new Line2D.Double(p1.x, p1.y, p2.x, p2.y);
    // mLabel is null after dispose, so its label area is skipped then.
    if (mLabel != null)
	bounds.addShape(mLabel.getLabelBounds());
    bounds.addShape(mStrokeFactory.createStrokedShape(line));
    // Recomputed here so the bar tips match the current endpoints before their segments are added.
    deriveHandles();
    p1 = mHandles[BAR_1_A].getDisplayPoint();
    p2 = mHandles[BAR_1_B].getDisplayPoint();
    bounds.addShape(new Line2D.Double(p1.x, p1.y, p2.x, p2.y));
    p1 = mHandles[BAR_2_A].getDisplayPoint();
    p2 = mHandles[BAR_2_B].getDisplayPoint();
    bounds.addShape(new Line2D.Double(p1.x, p1.y, p2.x, p2.y));
    return bounds;
    }

@Override
public void updateFromProperties(Observable o, Object arg) {
	
	
		boolean showmeters = BooleanPropertyType.getValue(getProperties(),
				ToolProperties.SHOW_METERS);
		// Only a real change in meter visibility marks the object changed.
		if (showmeters != mLabel.getMeasuresVisible()) {
			mLabel.setMeasuresVisible(showmeters);
			setChanged();
		}
		

		
	String label = StringPropertyType.getValue(getProperties(),ToolProperties.LABEL);
	
	// A new annotation is applied when a label exists and the meter has text; unlike the
	// visibility change, this does not call setChanged.
	if ( ( label != null) && ( mLabel.getText() != null) ) {
		
		if (!mLabel.getAnnotation().equals(label)) {
			mLabel.setAnnotation(label);
		}
		}
		
		
	// SHOW_ENDBARS toggles mBarLen between exactly 0.0 and 0.3: turning bars on at 0.0 gives 0.3,
	// turning them off at 0.3 gives 0.0; any other length, such as one taken from
	// OVFeatureManager, is left as it is by both branches.
	boolean showendbars= BooleanPropertyType.getValue(getProperties(),
				ToolProperties.SHOW_ENDBARS); 
		
		if ( ( showendbars == true) && ( mBarLen== 0.0 ) ) {
				mBarLen=0.3;
				setChanged();
		}else {
			if ( ( showendbars == false) && ( mBarLen == 0.3 ) ) {
				mBarLen=0.0;
				setChanged();
			}
		}
			
} 

// Places the end bar handles perpendicular to the line at both ends.
private void deriveHandles()
    {
    // Each bar tip lies mBarLen from its endpoint in the direction alpha plus or minus a right
    // angle, so with mBarLen 0.3 each bar spans 0.6 across the line in user units.
    UPoint p1;
    UPoint p2;
    double alpha;

    p1 = mHandles[0].getUserPoint();
    p2 = mHandles[1].getUserPoint();
    alpha = Geometry.angle(p1, p2);
    double rightAng = Math.PI / 2;
    mHandles[BAR_1_A].setUserPoint(Geometry.getPolarPoint(p1, alpha + rightAng,
	mBarLen));
    mHandles[BAR_1_B].setUserPoint(Geometry.getPolarPoint(p1, alpha - rightAng,
	mBarLen));
    mHandles[BAR_2_A].setUserPoint(Geometry.getPolarPoint(p2, alpha + rightAng,
	mBarLen));
    mHandles[BAR_2_B].setUserPoint(Geometry.getPolarPoint(p2, alpha - rightAng,
	mBarLen));
    }
}
