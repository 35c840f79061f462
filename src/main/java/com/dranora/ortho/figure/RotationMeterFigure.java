package com.dranora.ortho.figure;

import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.IdenticalPointsException;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.Measurements;

import java.awt.Graphics;

/**
 * Figure displaying a rotation angle derived from the heights of a true and
 * a rotated point above an axis.
 * 
 */
public class RotationMeterFigure
    extends AbstractLabelFigure
{
  /// Geometry determined by the handle data.
    protected int mAxisAH;
    protected int mAxisBH;
    protected int mTrueH;
    protected int mRotatedH;

  /**
   * Constructor.
   *
   * @param axisA          Index of the first handle of the axis
   * @param axisB          Index of the second handle of the axis
   * @param rotatedHeight  Index of the handle at the rotated height
   * @param trueHeight     Index of the handle at the true height
   */
    public RotationMeterFigure(int axisA, int axisB, int rotatedHeight,
	                       int trueHeight)
    {
	// The tooltip is null because the longer constructor ignores it anyway.
	this(axisA, axisB, rotatedHeight, trueHeight, null);
    }     // Constructor

  /**
   * Constructor.
   *
   * @param axisA          Index of the first handle of the axis
   * @param axisB          Index of the second handle of the axis
   * @param rotatedHeight  Index of the handle at the rotated height
   * @param trueHeight     Index of the handle at the true height
   * @param toolTipText    Tooltip text (not used)
   */
    public RotationMeterFigure(int axisA, int axisB,
	                       int rotatedHeight, int trueHeight,
	                       String toolTipText)
    {
	// The tooltip argument is never applied.
	mLabel = new MeterDisplay();
	((MeterDisplay) mLabel).setUnits(Measurements.DEGREES);
	mAxisAH = axisA;
	mAxisBH = axisB;
	mTrueH = trueHeight;
	mRotatedH = rotatedHeight;
    }     // Constructor


  /**
   * Sets the annotation for the displayed rotation angle
   */
    public void setAnnotation(String annotation)
    {
	if (mLabel != null)
	    ((MeterDisplay) mLabel).setAnnotation(annotation);
    }     // setAnnotation

  /**
   * Clears the annotation and deregisters the measurement before disposing.
   */
    public void dispose()
    {
	setAnnotation("");
	if (mLabel != null)
	    ((MeterDisplay) mLabel).removeMeasurement();
	super.dispose();
    }     // dispose

  /**
   * Gets the annotation for the displayed rotation angle
   */
    public String getAnnotation()
    {
	return ((MeterDisplay) mLabel).getAnnotation();
    }     // getAnnotation

    
    //=======================================================================
    // Implementations of AbstractLabelFigure methods.

    public void drawUnderlyingFigure(VectorPanel panel, Handle[] handles,
				     Graphics g, boolean selected,
				     boolean visible)
    {
	if (visible) {
	    drawHandles(handles, g, selected);
	}
    }     // drawUnderlyingFigure

    
    //=======================================================================
    // Calculation


    public void updateLabelState(Handle[] handles, Graphics g,
				 boolean selected) {
    // Scaling used to convert the user points to display points.
	ScalingModel scale = handles[mAxisAH].getCurrentScale().getScalingModel();

    // Calculate the rotation angle.
	double ang = 0.0;

	// Heights are measured in user coordinates, so the angle is independent of display zoom.
	ULine axisLine = new ULine(handles[mAxisAH].getUserPoint(),
	                           handles[mAxisBH].getUserPoint());
	try {
	    UPoint trueBase = axisLine.closestPoint(handles[mTrueH].getUserPoint());
	    double trueHeight = Geometry.distance(trueBase, handles[mTrueH].getUserPoint());
	    UPoint rotatedBase = axisLine.closestPoint(handles[mRotatedH].getUserPoint());
	    double rotatedHeight = Geometry.distance(rotatedBase, handles[mRotatedH].getUserPoint());
	    // A rotated height above the true height would put acos outside its domain and give NaN,
	    // so a placeholder is shown and the angle stays 0.
	    if (rotatedHeight > trueHeight) {
	      // This should never happen,  but if it does,  let's not crash the app at least.
		setText("???");
	    }
	    else {
	    // Gloriously simple trigonometry.
		ang = Math.toDegrees(Math.acos(rotatedHeight / trueHeight));
		setText(Measurements.formatValue(ang, Measurements.DEGREES, true));
	    }
	}
	catch (IdenticalPointsException ex) {
	  // Coincident points leave the geometry undefined; display an empty
	  // string.
	    setText("");
	}
	DPoint ctr = scale.transform(Geometry.midPoint(handles[mAxisAH].getUserPoint(),
						       handles[mAxisBH].getUserPoint()));

	if (mLabel instanceof MeterDisplay) {
	    MeterDisplay dsply = (MeterDisplay) mLabel;
	    double currAng = dsply.getValue();
	    // The meter value is reset only on change; after an error the angle resets to 0.
	    if (ang != currAng) {
		dsply.setValue(ang, ang, scale.isUncalibrated());
	    }
	    dsply.setPosition(ctr);
	    dsply.prepare(g, selected);
	}
	else {
	    // Any label other than a MeterDisplay is just moved to the axis midpoint, truncated to
	    // whole pixels.
	    mLabel.setLocation((int) ctr.x, (int) ctr.y);
	}
    }     // updateLabelState

}     // class RotationMeterFigure
