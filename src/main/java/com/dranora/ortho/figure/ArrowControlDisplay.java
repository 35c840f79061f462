package com.dranora.ortho.figure;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;

import javax.swing.JPanel;

/**
 * This implements white arrows to direct the mouse up or down.
 */

public class ArrowControlDisplay extends JPanel
{


	protected Point mHead;                     // arrowhead
	protected Point mTail;                     // points away
	protected boolean mUpVisible;
	protected boolean mDownVisible;
	// flag for rebuilding image display
	protected boolean displayDirty = true;
	/**
	 * Shared across all instances and incremented without synchronization, so keys are unique only
	 * when controls are built on one thread.
	 */
	private static int mControlCount = 0;
	private String mUniqueKey;          // handle display controls uniquely


	public ArrowControlDisplay ()
	{
		this(new Point(), new Point(1, 1), false, false);
	}


	public ArrowControlDisplay (Point head, Point tail, boolean upVisible, boolean downVisible)
	{
		mHead = head;
		mTail = tail;
		mUpVisible = upVisible;
		mDownVisible = downVisible;

		mUniqueKey = new StringBuffer().append("ArrowControl").
				append(mControlCount++).toString();

		setOpaque(false);
		setVisible(true);
		setBorder(null);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}


	/**
	 * If this control could hold a listener to another, then release that here.
	 */
	public void dispose ()
	{
	}


	public String getUniqueKey ()
	{
		return mUniqueKey;
	}


	public void setHeadPoint (Point p)
	{
		// Each setter only raises the dirty flag, so a later unchanged value keeps a change made
		// by an earlier setter until prepare runs.
		displayDirty = displayDirty || !p.equals(mHead);
		mHead = p;
	}


	public void setTailPoint (Point p)
	{
		displayDirty = displayDirty || !p.equals(mTail);
		mTail = p;
	}


	public void setUpVisible (boolean val)
	{
		displayDirty = displayDirty || (mUpVisible != val);
		mUpVisible = val;
	}


	public void setDownVisible (boolean val)
	{
		displayDirty = displayDirty || (mDownVisible != val);
		mDownVisible = val;
	}


	public void prepare (Graphics g, boolean selected)
	{
		if (displayDirty) {
			setLocation(mHead.x, mHead.y);
			// Fixed 20 by 40 size, which holds the arrow path, y 0 to 40.
			setSize(20, 40);
			displayDirty = false;
		}
	}


	public void paintComponent (Graphics g)
	{
		g.setColor(Color.white);
		GeneralPath rightArrow = new GeneralPath();
		rightArrow.moveTo(0.0f, 30.0f);
		rightArrow.lineTo(10.0f, 30.0f);
		rightArrow.lineTo(10.0f, 40.0f);
		rightArrow.lineTo(20.0f, 20.0f);
		rightArrow.lineTo(10.0f, 0.0f);
		rightArrow.lineTo(10.0f, 10.0f);
		rightArrow.lineTo(0.0f, 10.0f);
		rightArrow.closePath();
		((Graphics2D) g).draw(rightArrow);
	}


}
