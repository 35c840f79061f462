package com.dranora.ortho.figure;

import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.gui.OVColorFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Series;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JButton;

/** An oval button showing a meter reading; used as the label of an
 * {@link AbstractLabelFigure}.
 */
public class MeterDisplay extends JButton
{
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle (
			"com.dranora.ortho.figure.ResBundle");
	/** Margin between text and left/right edges of Button, in pixels. */
	private static final int X_MARGIN = 4;	// In Pixels.
	/** Margin between baseline (bottom of text) and bottom (& top) margins of Button, in pixels. */
	private static final int Y_MARGIN = 4;	// In Pixels.

	/** Pen to use when drawing the border in black. */
	private static final Stroke LABEL_BORDER_STROKE = new BasicStroke ();
	/** The centre of our {@link javax.swing.JButton Button}. */
	protected Point2D mCenter;

	/**
	 * When true, prepare recomputes size and location from the text and centre. It starts true so
	 * the first prepare lays out the button.
	 */
	protected boolean displayDirty = true;
	/** Last reading set. User value. */
	private double mUserVal;
	/** Is the last reading uncalibrated? */
	private boolean mUncalibrated;
	/** Last reading set. Unscaled distance. */
	private double mUnscaledLen;
	/** Annotation is present if not null, absent otherwise (also empty string).
	 * @see #setAnnotation(String)
	 * @see #getAnnotation() */
	private String mAnnotation;
	/** {@link #setToolTipText(String)} overwrites the text each time. Restore the original
	 * when the {@link #mAnnotation} is disengaged. */
	private String mOriginalToolTip;
	/** Border and text {@link java.awt.Color}. */
	private Color mColour = Color.BLACK;
	/** @see #getUnits()
	 * @see #setUnits(int) */
	private int mUnits;
	/** Counter used to generate unique meter reading keys. */
	private static int mMeterCount = 0;
	/** Identifies us uniquely in the series measurements. */
	private MeasurementKey mUniqueKey = MeasurementKey.getMeterReadingKey (mMeterCount++);
	/**
	 * This holds the selection state from the last prepare call. paintComponent uses it to choose
	 * the fill colour.
	 */
	private boolean mSelected;
	private KeyListener mKeyListener;
	

	/** Construct a {@link MeterDisplay}. */
	public MeterDisplay()
	{
		this.setOpaque (false);
		this.setVisible (true);
		this.setBorder (null);
		this.setCursor (new Cursor (Cursor.HAND_CURSOR));
		
		mUnits = 1;
		mAnnotation = null;
		mOriginalToolTip = null;
		mSelected = false;
	} /* Constructor MeterDisplay() */
	
	/** Construct an empty {@link MeterDisplay} at a particular {@link Point}.
	 * @param center centre of the {@link MeterDisplay}.
	 */
	public MeterDisplay (Point center)
	{
		this();
		setPosition (center);
	} /* Constructor MeterDisplay(Point) */
	
	/** Construct a {@link MeterDisplay}. */
	public MeterDisplay (Point center, String initialContents)
	{
		this (center);
		this.setText (initialContents);
	} /* Constructor MeterDisplay(Point, String) */

	/** Construct an empty {@link MeterDisplay} at a particular {@link DPoint}.
	 * @param center centre of the {@link MeterDisplay}.
	 */
	public MeterDisplay (DPoint center)
	{
		this();
		setPosition (center);
	} /* Constructor MeterDisplay(DPoint) */
	
	/** Construct a {@link MeterDisplay} at a particular {@link DPoint}. */
	public MeterDisplay (DPoint center, String initialContents)
	{
		this (center);
		this.setText (initialContents);
	} /* Constructor MeterDisplay(DPoint, String) */

	/** Construct a {@link MeterDisplay}. */
	public MeterDisplay (String initialContents)
	{
		this();
		this.setText (initialContents);
	} /* Constructor MeterDisplay(String) */

	/** Construct a {@link MeterDisplay}, with a tool-tip text. */
	public MeterDisplay (String initialContents, String toolTip)
	{
		this (initialContents);
		mOriginalToolTip = toolTip;
		this.setToolTipText (toolTip);
	} /* Constructor MeterDisplay(String, String) */
	
	/** Construct a {@link MeterDisplay}. */
	public MeterDisplay (Point center, String initialContents, String toolTip)
	{
		this (center, initialContents);
		mOriginalToolTip = toolTip;
		this.setToolTipText (toolTip);
	} /* Constructor MeterDisplay(Point, String, String) */

	/** Construct a {@link MeterDisplay}. */
	public MeterDisplay (DPoint center, String initialContents, String toolTip)
	{
		this (center, initialContents);
		mOriginalToolTip = toolTip;
		this.setToolTipText (toolTip);
	} /* Constructor MeterDisplay(DPoint, String, String) */

	/** Annotating adds this reading to the current {@link Series}' measurements
	 * under {@link #mUniqueKey}; a null or empty annotation removes it again
	 * and restores the original tool tip. */
	public void setAnnotation (String annotation)
	{
		// A null or empty annotation both mean "not annotated" and remove the series entry.
		if (annotation != null && (!annotation.equals ("")))
		{
			mAnnotation = annotation;
			Object[] msgArgs = { annotation };
			String msg = mResBundle.getString ("tooltip_annotation", msgArgs);
			setToolTipText (msg);
			// Full update of readings and text if annotation added.
			Series.getCurrentSeries().getMeasurements ().addMeasurement (
										mUniqueKey, MeasurementLaterality.NONE, null,
										annotation, getValue(), mUncalibrated, getUnits(), false);
		}
		else
		{
			mAnnotation = null;
			setToolTipText (mOriginalToolTip);
			Series.getCurrentSeries().getMeasurements ().removeMeasurement (
										mUniqueKey, MeasurementLaterality.NONE);
		}
	} /* setAnnotation(String) */

	/** Remove this reading from the current {@link Series}' measurements. */
	public void removeMeasurement()
	{
		// This removes the series entry whether or not an annotation is set.
		Series.getCurrentSeries().getMeasurements ().removeMeasurement (mUniqueKey,
												MeasurementLaterality.NONE, null);
	}

	/** Annotations are associated with {@link MeasurementKey}s.
	 * @return empty string if not annotated. Valid annotation string otherwise. */
	public String getAnnotation ()
	{
		// The empty string stands for "no annotation"; null is never returned.
		return (mAnnotation != null ? mAnnotation : "");
	} /* getAnnotation() */
	
	/** Every {@link MeterDisplay} has a {@link #mUniqueKey unique key} for identity
	 * in {@link Series} associated measurements.
	 * @return {@link MeasurementKey} distinguishing this instance. */
	public MeasurementKey getUniqueKey ()
	{
		return mUniqueKey;
	} /* getUniqueKey() */

	/** @return units of the reading in this display. */
	public int getUnits ()
	{
		return mUnits;
	} /* getUnits() */
	
	/** Set units of the reading.
	 * @see #getUnits() */
	public void setUnits (int u)
	{
		mUnits = u;
	}

	/** Extends super to flag re-rendering action. */
	public void setText (String s)
	{
		super.setText (s);
		// New text may change the width, so the next prepare must resize the button.
		displayDirty = true;
	}
	
	/** @param uVal user value
	 * @param isUncalibrated true if measurement is uncalibrated
	 * @param unscaledLen unscaled length */
	public void setValue (double uVal, double unscaledLen, boolean isUncalibrated)
	{
		mUserVal = uVal;
		mUnscaledLen = unscaledLen;
		mUncalibrated = isUncalibrated;
		// The series copy is updated only while an annotation exists; unannotated readings stay
		// out of the measurements.
		if (mAnnotation != null)
			Series.getCurrentSeries().getMeasurements ().setMeasurement (
										mUniqueKey, MeasurementLaterality.NONE, null, uVal, isUncalibrated);
	} /* setValue(double, double, boolean) */

	/** @return value of the last reading of this {@link MeterDisplay}. */
	public double getValue()
	{
		return mUserVal;
	} /* getValue() */
	
	/** @return unscaled length of the last reading of this {@link MeterDisplay}. */
	public double getUnscaledLength()
	{
		return mUnscaledLen;
	} /* getUnscaledLength() */

	/** Our {@link java.awt.Component Component}-like position setting method.
	 * @param c {@link Point} to set our center */
	public void setPosition (Point c)
	{
		mCenter = new Point2D.Float (c.x, c.y);
		displayDirty = true;
	} /* setPosition(Point) */

	/** Our {@link java.awt.Component Component}-like position setting method.
	 * @param c {@link DPoint} to set our center */
	public void setPosition (DPoint c)
	{
		mCenter = new Point2D.Double (c.x, c.y);
		displayDirty = true;
	} /* setPosition(DPoint) */

	/** @return current position of this display.
	 * There is no closely analogous {@link java.awt.Component Component}-like method. */
	public DPoint getPosition()
	{
		DPoint pos = new DPoint();
		// With no centre set, the origin is returned.
		if (mCenter != null)
		{
			pos.x = mCenter.getX();
			pos.y = mCenter.getY();
		}
		return pos;
	} /* getPosition() */
	
	/** Set the text and border colour to the client-selected one. */
	public void setColor (Color colour)
	{
		mColour = colour;
	} /* setColor(Color) */
	
	/** @param g current graphical context, retrieve (inherit) fore{@link java.awt.Color Colour} here.
	 * @param selected is the {@link Figure} holders selection marks showing */
	public void prepare (Graphics g, boolean selected)
	{
		// Precondition: the parent must be a VectorPanel. The key listener is attached only once,
		// on the first prepare.
		if (mKeyListener == null)
		{
			mKeyListener = ((VectorPanel) getParent()).getKeyListener();
			addKeyListener (mKeyListener);
		}
		mSelected = selected;
		// The border and text colour follow the figure's current drawing colour.
		setColor (g.getColor());
		if (displayDirty)
		{
			// Only pad width and height in square pixels (margin).
			int labelWidth = X_MARGIN + getFontMetrics (getFont()).
								stringWidth (getText()) + X_MARGIN;
			int labelHeight = Y_MARGIN + getFontMetrics (getFont()).
									getAscent() + Y_MARGIN;
			// The button is centred on mCenter and grown by one pixel. For example, text 40 pixels
			// wide gives labelWidth 48, size 49, and left edge cx - 24.
			setLocation ((int) mCenter.getX() - ((labelWidth + 1) / 2), (int) mCenter.getY() - ((labelHeight + 1) / 2));
			setSize (labelWidth + 1, labelHeight + 1);
			displayDirty = false;
		}
	} /* prepare(Graphics, boolean) */
	
	public void paintComponent (Graphics g)
	{
		if (mSelected)
			g.setColor (Color.WHITE);
		else
			g.setColor (OVColorFactory.paler (OVColorFactory.paler (mColour)));
		// The oval is inset by one pixel, so its outline fits inside the component bounds.
		g.fillOval (1, 1, getWidth() - (1 * 2), getHeight() - (1 * 2));
		// For colours that need black text, the border is drawn in black with a 1-pixel stroke.
		// The stroke is restored after drawing.
		if (JustifiedContent.needBlackText (mColour))
		{
			g.setColor (Color.BLACK);
			// Default stroke, gives a good 1pxl pen edge.
			Stroke savedStroke = ((Graphics2D) g).getStroke();
			((Graphics2D) g).setStroke (LABEL_BORDER_STROKE);
			g.drawOval (1, 1, getWidth() - (1 * 2), getHeight() - (1 * 2));
			((Graphics2D) g).setStroke (savedStroke);
		}
		else
		{
			g.setColor (mColour);
			g.drawOval (1, 1, getWidth() - (1 * 2), getHeight() - (1 * 2));
		}
		// The baseline sits Y_MARGIN + 2 pixels above the bottom edge.
		g.drawString (getText(), X_MARGIN, getHeight() - Y_MARGIN - 2);
	} /* paintComponent(Graphics) */

	/** Override for retransmission over {@link VectorPanel} event handler. */
	public void processMouseEvent (MouseEvent e)
	{
		Container parent = getParent();

		if (parent instanceof VectorPanel)
		{
			VectorPanel panel = (VectorPanel) parent;

			// The event is moved into panel coordinates so the panel can test it against its own
			// figures.
			e.translatePoint (getX(), getY());
			// The button handles the event only if the panel accepts it, and the point is first
			// shifted back to button coordinates. Events are dropped when the parent is not a
			// VectorPanel.
			if (panel.handleMouseInButton (e))
			{
				e.translatePoint (-getX(), -getY());
				super.processMouseEvent (e);
			}
		}
	}
	
	/** Override for retransmission over {@link VectorPanel} event handler. */
	public void processMouseMotionEvent (MouseEvent e)
	{
		Container parent = getParent();

		if (parent instanceof VectorPanel)
		{
			VectorPanel panel = (VectorPanel) parent;

			// Motion events follow the same panel round trip as mouse events.
			e.translatePoint (getX(), getY());
			if (panel.handleMouseInButton (e))
			{
				e.translatePoint (-getX(), -getY());
				super.processMouseMotionEvent (e);
			}
		}
	}
	
} /* Class MeterDisplay */
