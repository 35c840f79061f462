/*
 * Circle overlay item that shows a distance meter on top of the construction circle it extends.
 * Each constructor with points, and restoreToAction after loading, puts a DistanceMeterFigure
 * built from 6, 7 and the tooltip text into the shared figure list. updateFromProperties copies
 * SHOW_METERS and LABEL onto that figure before the superclass update, and updateBounds adds the
 * meter's label area to the circle's bounds. Archiving stores the number format and tooltip text
 * under their own class IDs; the figure itself is transient and rebuilt from the restored tooltip.
 */
package com.dranora.ortho.overlay;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.propertiesdialog.types.BooleanPropertyType;
import com.dranora.gui.propertiesdialog.types.StringPropertyType;
import com.dranora.ortho.figure.DistanceMeterFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.toolbar.ToolProperties;

import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OptionalDataException;
import java.text.NumberFormat;
import java.util.Observable;

@SuppressWarnings("serial")
public class MeasurementCircle extends ConstructionCircle implements
    MeterActionListener
{
/**
 * Exactly one fraction digit, so 12.34 formats as 12.3 and 12 as 12.0.
 */
protected NumberFormat mFmt;
/**
 * Kept as a field and archived because restoreToAction needs it to rebuild the meter with the same
 * tooltip.
 */
protected String mToolTipText;
protected transient DistanceMeterFigure mFigure;

public MeasurementCircle(DrawingEnvironment pad, DPoint point1, DPoint point2,
    DPoint point3)
    {
    this(pad,point1, point2, point3, null);
    }

public MeasurementCircle(DrawingEnvironment pad, DPoint point1, DPoint point2,
    DPoint point3, String toolTip)
    {
    super(pad, point1, point2, point3);
    mToolTipText = toolTip;
    mFmt = NumberFormat.getNumberInstance();
    mFmt.setMinimumFractionDigits(1);
    mFmt.setMaximumFractionDigits(1);
    // mToolTipText is assigned above this line because the figure is built from the field.
    mFigure = new DistanceMeterFigure(6, 7, mToolTipText);
    mFigureList.addFigure(mFigure);
    }

public MeasurementCircle(DrawingEnvironment pad, UPoint point1, UPoint point2,
    UPoint point3)
    {
    this(pad, point1, point2, point3, null);
    }

public MeasurementCircle(DrawingEnvironment pad, UPoint point1, UPoint point2,
    UPoint point3, String toolTip)
    {
    super(pad, point1, point2, point3);
    mToolTipText = toolTip;
    mFmt = NumberFormat.getNumberInstance();
    mFmt.setMinimumFractionDigits(1);
    mFmt.setMaximumFractionDigits(1);
    mFigure = new DistanceMeterFigure(6, 7, mToolTipText);
    mFigureList.addFigure(mFigure);
    }

/**
 * Only registers SHOW_METERS and sets it to "true"; mFigure stays null until restoreToAction
 * creates it.
 */
public MeasurementCircle() {
	getProperties().addEntry(ToolProperties.SHOW_METERS, false);

	getProperties().setEntry(ToolProperties.SHOW_METERS,"true",false);


}
public void updateFromProperties(Observable o, Object arg) {
	
	
		boolean showmeters = BooleanPropertyType.getValue(getProperties(),
				ToolProperties.SHOW_METERS);
		// Marks the object changed only when the visibility actually differs from the meter's
		// current state.
		if (showmeters != mFigure.getMeasuresVisible()) {
			mFigure.setMeasuresVisible(showmeters);
			setChanged();
		}
		

		
	String label = StringPropertyType.getValue(getProperties(),ToolProperties.LABEL);
	
	// A LABEL value is applied only when it exists and the meter already shows text, and only a
	// different annotation marks the object changed.
	if ( ( label != null) && ( mFigure.getText() != null) ) {
		
		if (!mFigure.getAnnotation().equals(label)) {
			mFigure.setAnnotation(label);
			setChanged();
		}
	}

	// The superclass handles the remaining properties after the meter is brought up to date.
	super.updateFromProperties(o, arg);
	
}

public void addActionListener(ActionListener l)
    {
    // A null listener falls back to this object, which implements MeterActionListener.
    if( l == null)
        {
        l = this;
        }
    mFigure.addActionListener(l);
    }

public void dispose()
    {
    // mFigure is cleared after disposal, so a later call skips it.
    if( mFigure != null)
        {
        mFigure.dispose();
        mFigure = null;
        }
    super.dispose();
    }

public boolean hasActionListener()
    {
    return mFigure.hasActionListener();
    }

public boolean generatesMeasurementType(int measurementType)
    {
    // Only measurement types ALL_MEASURE_TYPES and LINEAR_MEASURE_TYPE are reported.
    return measurementType == DisplayList.ALL_MEASURE_TYPES
	|| measurementType == DisplayList.LINEAR_MEASURE_TYPE;
    }

public void saveObjectArchiveData(ObjectArchiveStream save)
    throws IOException, ClassNotFoundException
    {
    super.saveObjectArchiveData(save);
    // After the superclass data, 10701 tags the format and 10702 the tooltip; the tooltip is
    // written even when null, unlike in MeasurementLine.
    save.writeSimpleObject(mFmt, 10701);
    save.writeSimpleObject(mToolTipText, 10702);
    }

public void restoreObjectArchiveData(ObjectRestoreStream restore)
    throws OptionalDataException, ClassNotFoundException, IOException
    {
    // Dispatches on the class ID of the current entry: 10701 and 10702 fill this class's fields,
    // anything else goes to the superclass.
    switch( restore.getClassID()  )
        {
        case 10701:
            mFmt =  (NumberFormat) restore.readSimpleObject();
            break;
        case 10702:
            mToolTipText =  (String ) restore.readSimpleObject();
            break;
        default:
            super.restoreObjectArchiveData(restore);
            break;
        }
    }

public void restoreToAction(Object pad)
    {
    super.restoreToAction(pad);
    // Uses the restored mToolTipText, so the tooltip survives save and load even though the figure
    // does not.
    mFigure = new DistanceMeterFigure(6, 7, mToolTipText);
    mFigureList.addFigure(mFigure);
    }

protected Boundary updateBounds()
    {
    // Wraps the superclass result in a new Boundary and adds the meter label's area so the label
    // repaints with the circle.
    Boundary bounds = new Boundary(super.updateBounds());
    bounds.addShape(mFigure.getLabelBounds());
    return bounds;
    }
}
