/*
 * Draws a line between two user-placed end points, with a bar across each end. The four bar end
 * handles are hidden, and deriveHandles recomputes them from the two end points and mBarLen. Both
 * constructors call it, and updateBounds calls it again, so the bars follow the end points each
 * time bounds are refreshed. updateFromProperties maps tool properties onto mTickCount and
 * mBarLen. Archiving writes those two fields under their own IDs, and restoreToAction rebuilds the
 * transient figures afterwards.
 */
package com.dranora.ortho.overlay;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.propertiesdialog.types.BooleanPropertyType;
import com.dranora.gui.propertiesdialog.types.IntegerPropertyType;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.toolbar.ToolProperties;

import java.awt.geom.Line2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;

/**
 * <P>A line marker with parallel bars at each end. Supports a control
 * for the length of the parallels and ticks along the main line.</P>
 *
 */

public class Parallels extends DisplayListItem
{
	/**
	 * Indexes into mHandles. Only POINT_1 and POINT_2 are placed by the caller, and the four BAR_
	 * entries are always derived from them, so HANDLE_COUNT sizes the array for all six.
	 */
	public static final int POINT_1		= 0;
	public static final int POINT_2		= 1;
	public static final int BAR_1_A		= 2;
	public static final int BAR_1_B		= 3;
	public static final int BAR_2_A		= 4;
	public static final int BAR_2_B		= 5;
	public static final int HANDLE_COUNT = 6;
												/**
												 * <P>Length of the parallel
												 * bars at the end of the
												 * marker. If non-zero, end bars
												 * will be drawn.</P>
												 */

	protected double			mBarLen;
												/**
												 * <P>Number of ticks to draw
												 * along the main bar.</P>
												 */

	protected int				mTickCount;

	/**
	 * Transient, so it is not archived: restoreToAction must recreate it, and updateFromProperties
	 * dereferences it.
	 */
	private transient LineFigure mMainLine;

	public Parallels(DrawingEnvironment pad, DPoint pt1, DPoint pt2,
			double barLen)
	{
		super(pad);

		mBarLen			 = barLen;

		// The two end point handles must exist before deriveHandles reads their user points, and
		// the bar handles must exist before it writes to them.
		mHandles		 = new Handle[HANDLE_COUNT];
		mHandles[POINT_1] = new Handle(pad, pt1);
		mHandles[POINT_2] = new Handle(pad, pt2);

		mMainLine = new LineFigure(POINT_1, POINT_2);
		mFigureList.addFigure(mMainLine);
												/* -------------------------*/
												/* Create the dependant		*/
												/* parallel bars. They are	*/
												/* positioned across the	*/
												/* ends of the main line	*/
												/* -------------------------*/
		mHandles[BAR_1_A] = new Handle(pad);
		mHandles[BAR_1_B] = new Handle(pad);
		mHandles[BAR_2_A] = new Handle(pad);
		mHandles[BAR_2_B] = new Handle(pad);
		deriveHandles();
												/* -----------------------	*/
												/* We turn off the bar's	*/
												/* select capability		*/
												/* -----------------------	*/
		mHandles[BAR_1_A].setVisible(false);
		mHandles[BAR_1_B].setVisible(false);
		mHandles[BAR_2_A].setVisible(false);
		mHandles[BAR_2_B].setVisible(false);

		mFigureList.addFigure(new LineFigure(BAR_1_A,BAR_1_B, true));
		mFigureList.addFigure(new LineFigure(BAR_2_A,BAR_2_B, true));
	}

	public Parallels(DrawingEnvironment pad, UPoint pt1, UPoint pt2,
		double barLen)
	{
		super(pad);

		mBarLen			 = barLen;

		mHandles		 = new Handle[HANDLE_COUNT];
		mHandles[POINT_1] = new Handle(pad, pt1);
		mHandles[POINT_2] = new Handle(pad, pt2);

		mMainLine = new LineFigure(POINT_1, POINT_2);
		mFigureList.addFigure(mMainLine);
												/* -------------------------*/
												/* Create the dependant		*/
												/* parallel bars. They are	*/
												/* positioned across the	*/
												/* ends of the main line	*/
												/* -------------------------*/
		mHandles[BAR_1_A] = new Handle(pad);
		mHandles[BAR_1_B] = new Handle(pad);
		mHandles[BAR_2_A] = new Handle(pad);
		mHandles[BAR_2_B] = new Handle(pad);
		deriveHandles();
												/* -----------------------	*/
												/* We turn off the bar's	*/
												/* select capability		*/
												/* -----------------------	*/
		mHandles[BAR_1_A].setVisible(false);
		mHandles[BAR_1_B].setVisible(false);
		mHandles[BAR_2_A].setVisible(false);
		mHandles[BAR_2_B].setVisible(false);

		mFigureList.addFigure(new LineFigure(BAR_1_A,BAR_1_B, true));
		mFigureList.addFigure(new LineFigure(BAR_2_A,BAR_2_B, true));
	}


	/**
	 * Creates no handles or figures, and mMainLine stays null until restoreToAction builds it.
	 */
	public Parallels()
	{
		setProperties(new ToolProperties());
	}

	public double getMeasure()
	{
		// This marker reports no measurement.
		return 0.0;
	}

	protected void setupProperties()
	{
	}

	protected void initialiseProperties()
	{
	}

	public void updateFromProperties(Observable object, Object arg)
	{
		int segments = IntegerPropertyType.getValue(getProperties(),
				ToolProperties.NO_SEGMENTS);

		if (mTickCount != segments)
		{
			// A segment count becomes an interior tick count, so 4 segments give 3 ticks, and a
			// count of 0 is clamped to 0 ticks instead of -1.
			mTickCount = segments - 1;
			if (mTickCount < 0)
				mTickCount = 0;

			mMainLine.setTickCount(mTickCount);
			setChanged();
		}

		boolean showEndBars = BooleanPropertyType.getValue(getProperties(),
				ToolProperties.SHOW_ENDBARS);

		// Bar length is toggled only between 0.0 and the fixed 0.3. A length from a constructor,
		// such as 0.5, is left unchanged whichever way SHOW_ENDBARS is set.
		if (showEndBars && mBarLen == 0.0)
		{
			mBarLen = 0.3;
			setChanged();
		}
		else if (! showEndBars && mBarLen == 0.3)
		{
			mBarLen = 0.0;
			setChanged();
		}
	}

	public void saveObjectArchiveData(ObjectArchiveStream save)
			throws IOException, ClassNotFoundException
	{
		super.saveObjectArchiveData(save);

		// These IDs must match the case labels in restoreObjectArchiveData, which restores each
		// field by its ID.
		save.writeDouble(mBarLen,10151);
		save.writeInt(mTickCount,10152);
	}

	public void restoreObjectArchiveData(ObjectRestoreStream restore)
			throws OptionalDataException, ClassNotFoundException, IOException
	{
		// Called once per archived value: it takes the two IDs written by saveObjectArchiveData,
		// and every other ID is passed to the base class.
		switch (restore.getClassID())
		{
		case 10151:

				mBarLen = restore.readDouble();
				break;

		case 10152:

				mTickCount = restore.readInt();
				break;

		default:

				super.restoreObjectArchiveData(restore);
	   }
	}

	public void restoreToAction(Object object)
	{
		super.restoreToAction(object);

		// The figures are added in the constructor's order (main line, then bar 1, then bar 2),
		// and the restored tick count is applied to the new main line.
		mMainLine = new LineFigure(POINT_1, POINT_2);
		mMainLine.setTickCount(mTickCount);
		mFigureList.addFigure(mMainLine);
		mFigureList.addFigure(new LineFigure(BAR_1_A,BAR_1_B, true));
		mFigureList.addFigure(new LineFigure(BAR_2_A,BAR_2_B, true));
	}

	protected Boundary updateBounds()
	{
		DPoint 		drawPt;
												/* ------------------------	*/
												/* Add in the main bar		*/
												/* ------------------------	*/
		drawPt = mHandles[POINT_1].getDisplayPoint();
		double 	x1 = drawPt.x;
		double 	y1 = drawPt.y;
		drawPt = mHandles[POINT_2].getDisplayPoint();
		double 	x2 = drawPt.x;
		double 	y2 = drawPt.y;

		Line2D.Double line  = new Line2D.Double(x1, y1, x2, y2);
		// The boundary starts as the stroked outline of the main line, and the bar lines are added
		// to it below.
		Boundary boundary   = new Boundary(mStrokeFactory.createStrokedShape(line));
												/* -----------------------	*/
												/* Recompute the bar		*/
												/* handles and read back	*/
												/* their actual position	*/
												/* -----------------------	*/
		deriveHandles();

		// Read only after deriveHandles, so the bounds use bar positions computed from the current
		// end points and mBarLen.
		drawPt = mHandles[BAR_1_A].getDisplayPoint();
		x1 = drawPt.x;
		y1 = drawPt.y;
		drawPt = mHandles[BAR_1_B].getDisplayPoint();
		x2 = drawPt.x;
		y2 = drawPt.y;
		boundary.addShape(new Line2D.Double(x1, y1, x2, y2));

		drawPt = mHandles[BAR_2_A].getDisplayPoint();
		x1 = drawPt.x;
		y1 = drawPt.y;
		drawPt = mHandles[BAR_2_B].getDisplayPoint();
		x2 = drawPt.x;
		y2 = drawPt.y;
		boundary.addShape(new Line2D.Double(x1, y1, x2, y2));

		return (boundary);
	}

	private void deriveHandles()
	{
		UPoint p1    = mHandles[POINT_1].getUserPoint();
		UPoint p2    = mHandles[POINT_2].getUserPoint();
		// Each bar end lies mBarLen from its end point, a right angle either side of the line's
		// angle. With mBarLen 0.3, BAR_1_A and BAR_1_B sit 0.3 on either side of POINT_1, so the
		// bar spans 0.6. With mBarLen 0.0, all four collapse onto the end points.
		double angle = Geometry.angle(p1, p2);
		double right = Math.PI / 2;

		mHandles[BAR_1_A].setUserPoint(Geometry.getPolarPoint(p1, angle + right, mBarLen));
		mHandles[BAR_1_B].setUserPoint(Geometry.getPolarPoint(p1, angle - right, mBarLen));
		mHandles[BAR_2_A].setUserPoint(Geometry.getPolarPoint(p2, angle + right, mBarLen));
		mHandles[BAR_2_B].setUserPoint(Geometry.getPolarPoint(p2, angle - right, mBarLen));
	}
}
