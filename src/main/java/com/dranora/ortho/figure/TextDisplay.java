package com.dranora.ortho.figure;

import com.dranora.gui.i18n.OVI18NLabel;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.geometry.DPoint;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;

/**
 * Draggable Graphic text display for the vector panel.
 * 
 */

public class TextDisplay
	extends OVI18NLabel
{
  /** Margin on each side of the label's text horizontally. */
	private static final int X_MARGIN = 4;
  /** Margin on each side of the label's text vertically. */
	private static final int Y_MARGIN = 4;

  /**
   The point, in display coordinates, at which this 
   display is anchored.
   */
	protected DPoint mPosition;

  /**
   No-arg constructor; the display has no position or text yet.
   */
	public TextDisplay() {
		super();
		setOpaque(false);
		setVisible(true);
		setBorder(null);
		// The hand cursor hints that the display can be dragged.
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}     // Constructor


  /**
   Preferred constructor.  Initial position determined by 
   caller.
   @param position    Position determined elsewhere
   */
	public TextDisplay(DPoint position) {
		this();
		setPosition(position);
	}     // Constructor


	/**
	 Specialised constructor.  Initial position specified by 
			caller.
			@param position    Position determined elsewhere
			@param initialContents  Initial, user-specified contents
	 */
	public TextDisplay(DPoint position, String initialContents) {
		this(position);
		setText(initialContents);
	}     // Constructor


	/**
	 Application provides an initial display.
			@param initialContents  Text to display 
	 */
	public TextDisplay(String initialContents) {
		this();
		setText(initialContents);
	}     // Constructor

  /**
   Application provides an initial display and tooltip.
     @param initialContents  Text to display
     @param toolTip text to appear over tooltip
         */
    public TextDisplay(String initialContents, String toolTip) {
	this(initialContents);
	setToolTipText(toolTip);
    }     // Constructor

  /**
   Specialised constructor.  Initial position specified by 
     caller.
     @param position         Position determined elsewhere
     @param initialContents  Initial, user-specified contents
     @param toolTip          text to appear over tooltip
         */
    public TextDisplay(DPoint position,String initialContents, String toolTip) {
	this(position,initialContents);
	setToolTipText(toolTip);
    }     // Constructor

	public void dispose() {}

    public void addMouseListener(MouseAdapter listener)
    { super.addMouseListener(listener); }

  /** Overriden to flag the display cache for re-evaluation
      when the text changes. */
	public void setText(String s) {
		super.setText(s);
		// Any text change forces prepare to re-measure the label on its next call.
		displayDirty = true;
	}     // setText

  /**
   Sets the anchor position of the display and flags it for
   re-measurement.
   */
    public void setPosition(DPoint c)
    {
	mPosition = c;
	// A null position is accepted; prepare then sizes the label without moving it.
	displayDirty = true;
    }     // setPosition

  /** flag indicating need to re-evaluate the size of the display. */
	protected boolean displayDirty = true;

  /**
   Cause the display to measure itself and cause it to occupy that region.  There's nothing subtle
     about this.
     @param g handle on the graphics context to measure against
     @param selected true if the item currently appears selected (irrelevant to this method:  there is no alternative geometry in the selected state)
       */
	public void prepare(Graphics g, boolean selected) {
		if (displayDirty) {
			// Width spans the whole text plus a margin on each side; height uses only the ascent,
			// so descenders are not counted.
			int labelWidth = 2 * X_MARGIN + getFontMetrics(getFont()).stringWidth(getText());
			int labelHeight = 2 * Y_MARGIN + getFontMetrics(getFont()).getAscent();
			if (mPosition != null) {
				// The label sits a scaled 10 units right of the anchor and is centred vertically
				// on it.
				int locX = (int) (mPosition.x + HDimension.size(10));
				int locY = (int) (mPosition.y - (labelHeight + 1) / 2);
				setLocation(locX, locY);
			}
			// One pixel is added to each dimension so the outline at the far edge is not clipped.
			setSize(labelWidth + 1, labelHeight + 1);
			// Later calls do nothing until the text or position changes, so font changes alone do
			// not re-measure.
			displayDirty = false;
		}
	}     // prepare
}     // class TextDisplay
