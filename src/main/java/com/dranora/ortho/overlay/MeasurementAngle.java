/*
 * Angle overlay item that adds a numeric angle meter on top of the construction angle it extends.
 * The constructors, and restoreToAction after loading, put an AngleMeterFigure into the shared
 * figure list, so the meter is painted with the angle's other figures. updateFromProperties copies
 * the SHOW_METERS and LABEL properties onto that figure before the superclass update runs, and
 * updateBounds widens the redraw area to the full circle the meter can reach. Archiving adds only
 * the number format, because the figure is transient and rebuilt after loading.
 */
package com.dranora.ortho.overlay;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.propertiesdialog.types.BooleanPropertyType;
import com.dranora.gui.propertiesdialog.types.StringPropertyType;
import com.dranora.ortho.figure.AngleMeterFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.toolbar.ToolProperties;

import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.text.NumberFormat;
import java.util.Observable;

@SuppressWarnings("serial")
public class MeasurementAngle extends ConstructionAngle implements MeterActionListener
{
/**
 * Whole-number format: the constructors set zero fraction digits both ways, so a value such as
 * 37.6 formats as 38.
 */
protected  NumberFormat mFmt;
/**
 * Transient, so it is not written with the object; restoreToAction creates a fresh one after
 * loading.
 */
protected transient AngleMeterFigure mAngleLabel;

public MeasurementAngle(DrawingEnvironment pad, DPoint point1,
    DPoint crosspoint, DPoint point3)
    {
    this(pad,point1, crosspoint, point3, null);
    }

public MeasurementAngle(DrawingEnvironment pad, DPoint point1,
    DPoint crosspoint, DPoint point3, String toolTip)
    {
    super(pad, point1, crosspoint, point3);
    mFmt = NumberFormat.getNumberInstance();
    mFmt.setMinimumFractionDigits(0);
    mFmt.setMaximumFractionDigits(0);
    mAngleLabel = new AngleMeterFigure(0, 1, 2);
    mFigureList.addFigure(mAngleLabel);
    // Registers this item as the meter's action listener; the UPoint constructors below skip this
    // step and leave it to addActionListener.
    mAngleLabel.addActionListener(this);
    }

public MeasurementAngle(DrawingEnvironment pad, UPoint point1,
    UPoint crosspoint, UPoint point3)
    {
    this(pad, point1, crosspoint, point3, null);
    }

public MeasurementAngle(DrawingEnvironment pad, UPoint point1,
    UPoint crosspoint, UPoint point3, String toolTip)
    {
    super(pad, point1, crosspoint, point3);
    mFmt = NumberFormat.getNumberInstance();
    mFmt.setMinimumFractionDigits(0);
    mFmt.setMaximumFractionDigits(0);
    mAngleLabel = new AngleMeterFigure(0, 1, 2);
    mFigureList.addFigure(mAngleLabel);
    }


/**
 * Registers the SHOW_METERS entry and sets it to "true"; no meter figure is made here, so
 * restoreToAction has to run before updateFromProperties or updateBounds touch mAngleLabel.
 */
public MeasurementAngle() {
	getProperties().addEntry(ToolProperties.SHOW_METERS, false);

	getProperties().setEntry(ToolProperties.SHOW_METERS,"true",false);


}

@Override
public void updateFromProperties(Observable o, Object arg) {
	
	

	
	boolean showmeters = BooleanPropertyType.getValue(getProperties(),
			ToolProperties.SHOW_METERS);
	// Only a real change of visibility marks the object changed, so repeated property events with
	// the same value do not mark it again.
	if (mAngleLabel.getMeasuresVisible() != showmeters) {
		mAngleLabel.setMeasuresVisible(showmeters);
		setChanged();
	}

	
	String label = StringPropertyType.getValue(getProperties(),ToolProperties.LABEL);
	
	// The annotation is touched only when a label exists and the meter already has text; otherwise
	// the LABEL property is ignored for this item.
	if ( ( label != null) && ( mAngleLabel.getText() != null) ) {
		
		if (!mAngleLabel.getAnnotation().equals(label)) {
			mAngleLabel.setAnnotation(label);
			setChanged();
		}
	}

	// Runs after the meter updates, so the superclass handles the remaining properties.
	super.updateFromProperties(o, arg);
	
}

public void saveObjectArchiveData(ObjectArchiveStream save)
    throws IOException, ClassNotFoundException
    {
    super.saveObjectArchiveData(save);
    // The superclass data goes first, then the format tagged 10601 so restoreObjectArchiveData can
    // recognise it.
    save.writeSimpleObject(mFmt, 10601);
    }

public void restoreObjectArchiveData(ObjectRestoreStream restore)
    throws OptionalDataException, ClassNotFoundException, IOException
    {
    // Dispatches on the class ID of the current entry: 10601 restores the format, any other ID
    // goes to the superclass, so entries need no fixed order.
    switch( restore.getClassID()  )
        {
        case 10601:
            mFmt =  (NumberFormat) restore.readSimpleObject();
            break;
        default:
            super.restoreObjectArchiveData(restore);
            break;
        }
    }

public void restoreToAction(Object pad)
    {
    super.restoreToAction(pad);
    // Recreates the transient meter after loading; without it mAngleLabel would be null in
    // updateBounds and the property updates.
    mAngleLabel = new AngleMeterFigure(0, 1, 2);
    mFigureList.addFigure(mAngleLabel);
    }

protected Boundary updateBounds()
    {
    Boundary boundary;

    boundary = super.updateBounds();
    // Adds a full circle of the meter's largest radius around handle 1 (pcross); e.g. radius 20 at
    // (100, 50) adds the box from (80, 30) sized 40 by 40, so the meter repaints in any direction.
    double arcRadius = mAngleLabel.getMaxRadius();
    DPoint pcross = mHandles[1].getDisplayPoint();
    Ellipse2D.Double fullCircle = new Ellipse2D.Double(pcross.x - arcRadius,
	pcross.y - arcRadius, arcRadius * 2, arcRadius * 2);
    boundary.addShape(fullCircle);
    return boundary;
    }

public void addActionListener(ActionListener l)
    {
    // A null listener falls back to this object, which is itself a MeterActionListener.
    if( l == null)
    	{
    	l = this;
    	}
    mAngleLabel.addActionListener(l);
    }

public void dispose()
    {
    // mAngleLabel is cleared after disposal, so a second call skips the meter.
    if( mAngleLabel != null)
        {
        mAngleLabel.dispose();
        mAngleLabel = null;
        }
    super.dispose();
    }

public boolean hasActionListener()
    {
    return mAngleLabel.hasActionListener();
    }

public boolean generatesMeasurementType(int measurementType)
    {
    // Only measurement types ALL_MEASURE_TYPES and ANGLE_MEASURE_TYPE are reported.
    return measurementType == DisplayList.ALL_MEASURE_TYPES
	|| measurementType == DisplayList.ANGLE_MEASURE_TYPE;
    }
}
