/*
 * A screw figure embedded in a trauma template and drawn between a head handle and a tip handle.
 * setType chooses a ScrewDrawing subclass from the screw type, and makePath sizes the shape either
 * from defaults (the handle distance and the scaled diameter) or from an attached database record,
 * with sizes mapped through the template's display transform. draw and getBounds both use
 * makePath, and a screw that is not sideways, or has no drawing, becomes a circle at the head.
 */
package com.dranora.ortho.trauma.screws;

import com.dranora.env.typelists.ScrewType;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.trauma.TraumaDBRecord;
import com.dranora.ortho.trauma.TraumaTemplate;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class EmbeddedScrewFigure
	extends Figure
	{
	/**
	 * mHeadH and mTipH are indexes into the handles array passed to draw, getBounds and makePath.
	 */
	protected int mHeadH;
	protected int mTipH;
	/**
	 * The default diameter in template units. It is used only when no DB record is set, and it is
	 * multiplied by the template scale.
	 */
	protected double mDiam;
	protected ScrewType mType;
	protected boolean mVisible;
	protected boolean mSideways;
	protected TraumaTemplate mTemplate;

	/**
	 * Both fields are marked transient, so Java serialization skips them. When mOutline is null,
	 * makePath falls back to the circle.
	 */
	private transient ScrewDrawing mOutline;
	private transient TraumaDBRecord mDBRecord;

	public EmbeddedScrewFigure(TraumaTemplate assy, int headH, int tipH, double diam,
			ScrewType type)
		{
		mTemplate = assy;
		mHeadH = headH;
		mTipH = tipH;
		mDiam = diam;
		// The handle indexes must be set before setType, because it passes them to the new
		// drawing.
		setType(type);
		mVisible = true;
		mSideways = true;
		}

	public void dispose()
		{
		}

	public void setVisible(boolean vis)
		{
		mVisible = vis;
		}
	public void setSideways(boolean sway)
		{
		mSideways = sway;
		}

	public ScrewType getType()
		{
		return mType;
		}

	/**
	 * Each cortical type gets a CorticalScrewDrawing, the two cancellous types get
	 * CancellousScrewDrawing, and TWISTED_BLADE and DHS get their own drawings. Any other type,
	 * such as NONE, leaves mOutline as it was, which is null when setType is called from the
	 * constructor.
	 */
	public void setType(ScrewType type)
		{
		mType = type;
		if (mType == ScrewType.CORTICAL)
			mOutline = new CorticalScrewDrawing(mHeadH, mTipH, mType);
		if (mType == ScrewType.CORTICAL_LOCKING)
			mOutline = new CorticalScrewDrawing(mHeadH, mTipH, mType);
		if (mType == ScrewType.CORTICAL_SHAFT)
			mOutline = new CorticalScrewDrawing(mHeadH, mTipH, mType);
		else if ((mType == ScrewType.CANCELLOUS_FULL)
				)
			mOutline = new CancellousScrewDrawing(mHeadH, mTipH, mType);
		else if (mType == ScrewType.CANCELLOUS_SHAFT)
			mOutline = new CancellousScrewDrawing(mHeadH, mTipH, mType);
		else if (mType == ScrewType.TWISTED_BLADE)
			mOutline = new TwistedBladeScrewDrawing(mHeadH, mTipH, mType);
		else if (type == ScrewType.DHS)
			mOutline = new DynamicHipScrewDrawing(mHeadH, mTipH, type);
		}

	public void setDBRecord(TraumaDBRecord record)
		{
		mDBRecord = record;
		}

	public void draw(VectorPanel vector, Handle handles[], Graphics g, boolean
			allSelected, boolean visible)
		{
		// Either the caller's flag or setVisible(false) hides the screw.
		if (!visible || !mVisible)
			return;
		Graphics2D g2d = (Graphics2D)g;
		// The current colour is saved so that it can be restored at the end. The screw is drawn in
		// its type's display colour without changing the caller's colour.
		Color curEnabledColor = g2d.getColor();
		g2d.setColor(mType.getDisplayColor());
		// The head handle is drawn even for NONE or NOT_SET types. The tip and the outline appear
		// only for a real screw type.
		handles[mHeadH].draw(g, allSelected);
		if (mType != ScrewType.NONE
				&& mType != ScrewType.NOT_SET)
			{
			handles[mTipH].draw(g, allSelected);
			((Graphics2D)g).draw(makePath(handles));
			}
		g2d.setColor(curEnabledColor);
		}

	/**
	 * The bounds come from makePath whether or not the screw is visible.
	 */
	public Boundary getBounds(Handle handles[])
		{
		return new Boundary(makePath(handles));
		}

	protected Shape makePath(Handle handles[])
		{
		double len, diam, shaftDiam;
		// With no record, the length is the on-screen distance between the head and tip handles,
		// and both diameters equal mDiam times the template scale.
		if (mDBRecord == null) // Using screw defaults
			{
			len = Geometry.distance(handles[mHeadH].getDisplayPoint(),
				handles[mTipH].getDisplayPoint());
			diam = shaftDiam = mDiam * mTemplate.getScale();
			}
		else
			{
			// deltaTransform applies only the linear part of the transform (scale and rotation,
			// not translation), so template lengths become display lengths. For example, a pure
			// scale of 2 turns a value of 40 into 80.
			AffineTransform templateToDisplay = mTemplate
				.getTemplateToDisplayTransform();
			// The length is measured along the template x axis and the diameters along the y axis,
			// so each is scaled by that axis's factor.
			double temLen = mDBRecord.getFieldMeasureAsFloat
				(10302);
			Point2D pt = new Point2D.Double(temLen, 0.0);
			templateToDisplay.deltaTransform(pt, pt);
			len = Geometry.distance(0, 0, pt.getX(), pt.getY());
			double temDiam = mDBRecord.getFieldMeasureAsFloat
				(10301);
			pt.setLocation(0, temDiam);
			templateToDisplay.deltaTransform(pt, pt);
			diam = shaftDiam = Geometry.distance(pt.getX(), pt.getY(), 0, 0);
			double shaftTemDiam = mDBRecord.getFieldMeasureAsFloat
				(10305);
			// A zero shaft diameter in the record means no separate shaft size, so the shaft keeps
			// the thread diameter.
			if (shaftTemDiam != 0.0)
				{
				pt.setLocation(0, shaftTemDiam);
				templateToDisplay.deltaTransform(pt, pt);
				shaftDiam = Geometry.distance(pt.getX(), pt.getY(), 0, 0);
				}
			}
		// When the screw is end-on, of type NONE or has no drawing, it is drawn as a circle of
		// shaft diameter centred on the head handle.
		if (mSideways && mType != ScrewType.NONE && mOutline != null)
			return mOutline.makePath(handles, diam, shaftDiam,
				len);
		else
			{
			DPoint dp = handles[mHeadH].getDisplayPoint();
			return new Ellipse2D.Double(dp.x - shaftDiam/2, dp.y
				- shaftDiam/2, shaftDiam, shaftDiam);
			}
		}
	}
