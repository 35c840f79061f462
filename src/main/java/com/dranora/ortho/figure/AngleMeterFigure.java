package com.dranora.ortho.figure;

import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.Measurements;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.SwingUtilities;

/**
 * This will display the 3 handles of an angle measurement and place an arc around
 * the vertex handle, with the angle measurement in degrees shown near the vertex.
 */

public class AngleMeterFigure extends AbstractLabelFigure
{


	protected int mP1H;
	protected int mCrossH;
	protected int mP2H;
	protected int mPosH = -1;
	private boolean mShowBisector;


	public AngleMeterFigure (int p1Handle, int crossHandle, int p2Handle)
	{
		super();
		mLabel = new MeterDisplay();
		((MeterDisplay) mLabel).setUnits(Measurements.DEGREES);
		mP1H = p1Handle;
		mCrossH = crossHandle;
		mP2H = p2Handle;
	}


	public AngleMeterFigure (int p1Handle, int crossHandle, int p2Handle, String toolTipText)
	{
		this(p1Handle, crossHandle, p2Handle);
		setToolTipText(toolTipText);
	}


	public void setAnnotation (String annotation)
	{
		if (mLabel != null) {
			((MeterDisplay) mLabel).setAnnotation(annotation);
		}
	}


	public String getAnnotation ()
	{
		return ((MeterDisplay) mLabel).getAnnotation();
	}


	public void dispose ()
	{
		setAnnotation("");
		if (mLabel != null) {
			((MeterDisplay) mLabel).removeMeasurement();
		}
		super.dispose();
	}


	public void updateLabelState(Handle[] handles, Graphics g, boolean selected)
	{
		UPoint end1 = handles[mP1H].getUserPoint();
		UPoint crossU = new UPoint(handles[mCrossH].getUserPoint());
		UPoint end2 = handles[mP2H].getUserPoint();

		// The returned angle is not used; the arc and label below are derived from the two atan2
		// directions instead.
		Geometry.angle(end1, crossU, end2);

		// coordinate axes have y inverted (increasing down), so invert all y deltas:
		double angle1 = Math.atan2(crossU.y - end1.y, end1.x - crossU.x);
		double angle2 = Math.atan2(crossU.y - end2.y, end2.x - crossU.x);

		// break angle into two segments; draw larger angle for arc & label
		double angWidthFrom1 = normalise(angle2 - angle1);
		double angWidthFrom2 = normalise(angle1 - angle2);
		double angWidth;
		double angStart;
		double angLabel;
		if (angWidthFrom2 > angWidthFrom1) {
			angWidth = Math.toDegrees(angWidthFrom2);
			// Graphics.drawArc counts angles counterclockwise with y up, while the atan2 values
			// here were built with y flipped, hence the negated start.
			angStart = Math.toDegrees(-angle1);
			// Label direction is the middle of the swept arc, in screen radians, used with cos/sin
			// on display coordinates below.
			angLabel = normalise(angle1 - angWidthFrom2/2);
		} else {
			angWidth = Math.toDegrees(angWidthFrom1);
			angStart = Math.toDegrees(-angle2);
			angLabel = normalise(angle2 - angWidthFrom1/2);
		}

		// calculate angle and set it as button label
		setText(Measurements.formatValue(angWidth, Measurements.DEGREES, true));
		// The button text is set on the event thread because this method may run during painting
		// on another path; getText() is read now so the queued task sees this value.
		SwingUtilities.invokeLater
				(new RunnableButtonTextSetter((MeterDisplay) mLabel, getText()));
		((MeterDisplay) mLabel).setValue(angWidth, angWidth, false);

		// set label display position, near crossU
		DPoint cross = new DPoint(handles[mCrossH].getDisplayPoint());
		double arcR = HDimension.size(50);
		double labelR = arcR * 0.7;   // linear distance from cross to label center
		// A negative mPosH means no position handle, so the default radius is used.
		if (mPosH >= 0) {
			// bounding rectangle centered on cross with position handle on circumference
			arcR = Geometry.distance(cross, handles[mPosH].getDisplayPoint());
			// Keeps the label the same fixed distance inside the arc as in the default case (0.3
			// of the default radius).
			labelR = arcR - HDimension.size(50) * 0.3;
		}
		mArcStartX = cross.x - arcR;
		mArcStartY = cross.y - arcR;
		// drawArc takes the bounding box width and height, so these hold the diameter, not a
		// radius; the +1 makes the box cover both edge pixels.
		mRadius1 = arcR + arcR + 1;
		mRadius2 = arcR + arcR + 1;
		// Adding 0.5 before the int cast rounds non-negative values to the nearest degree.
		mAngleStart = (int) (angStart + 0.5);
		mAngleWidth = (int) (angWidth + 0.5);

		cross.x += (int) (labelR * Math.cos(angLabel));
		cross.y += (int) (labelR * Math.sin(angLabel));
		((MeterDisplay) mLabel).setPosition(cross);
		((MeterDisplay) mLabel).prepare(g, selected);
	}


	public double getMaxRadius ()
	{
		return Math.max(mRadius1, mRadius2);
	}


	public void drawUnderlyingFigure
			(VectorPanel panel, Handle[] handles, Graphics g,
			 boolean selected, boolean visible)
	{
		if (visible) {
			drawHandles(handles, g, selected);

			DPoint cross = new DPoint(handles[mCrossH].getDisplayPoint());
			Color savedColor = g.getColor();
			g.setColor(paler(savedColor));
			g.drawArc((int) mArcStartX, (int) mArcStartY,
					(int) mRadius1, (int) mRadius2,
					(int) mAngleStart, (int) mAngleWidth);

			if (mShowBisector) {
				DPoint p1 = handles[mP1H].getDisplayPoint();
				DPoint p2 = handles[mP2H].getDisplayPoint();
				DPoint bisectorEnd = getBisectorPoint(p1, cross, p2);

				// the ends of the short bisector are at arc radius
				//     so it doesn't look like a third handle
				double bisectorAngle = Geometry.angle(cross, bisectorEnd);
				DPoint bisectorStart = Geometry.getPolarPoint(
						cross, bisectorAngle, (mRadius1 - 1) / 2);
				g.drawLine(
						(int) bisectorStart.x, (int) bisectorStart.y,
						(int) bisectorEnd.x, (int) bisectorEnd.y);
			}

			g.setColor(savedColor);
		}
	}


	public void showBisector (boolean show)
	{
		mShowBisector = show;
	}


	public DPoint getBisectorPoint (DPoint p1, DPoint cross, DPoint p2)
	{
		double angle1 = Geometry.angle(cross, p1);
		double angle2 = Geometry.angle(cross, p2);
		double length = (Geometry.distance(cross, p1) +
				Geometry.distance(cross, p2)) / 2;
		// Half the wrapped difference is added to the first direction, so arms straddling the
		// angle wrap still give a direction inside the angle.
		double ang = angle1 + normalise(angle2 - angle1) / 2;
		// Arguments are passed as angle then length here, the same order as used in
		// drawUnderlyingFigure.
		return Geometry.getPolarPoint(cross, ang, length);
	}


	/**
	 * Specify a handle whose distance from the vertex defines the arc radius.
	 * The label is placed just inside the arc.
	 * If not set, the label will display near the vertex of the angle.
	 */
	public void setLabelPositionHandle (int handleID)
	{
		mPosH = handleID;
	}


	/**
	 * Layout cached by updateLabelState and read by drawUnderlyingFigure and getMaxRadius;
	 * transient so it is rebuilt rather than stored.
	 */
	private transient double mArcStartX;
	private transient double mArcStartY;
	private transient double mRadius1;
	private transient double mRadius2;
	private transient double mAngleStart;
	private transient double mAngleWidth;


	/**
	 * Make angle into range -pi to pi.
	 */
	private double normalise (double angle)
	{
		if (angle < -Math.PI) {
			angle += 2 * Math.PI;
		} else if (angle > Math.PI) {
			angle -= 2 * Math.PI;
		}
		return angle;
	}


}
