package com.dranora.ortho.orthopad;

import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.overlay.DisplayList;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.preferences.OVPreferences;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.util.Iterator;

import javax.swing.JPanel;

/**
 * Panel that contains 2D vector items.
 */
public abstract class VectorPanel extends JPanel implements MouseListener, MouseMotionListener, ItemDoubleClickListener, ActionListener
{

    /**
     * Identifier for a left mouse click.
     */
    public static final int MOUSE_SELECT = 1;

    /**
     * Identifier for a left mouse button down.
     */
    public static final int MOUSE_DOWN = 2;

    /**
     * Identifier for a left mouse button up.
     */
    public static final int MOUSE_UP = 3;

    /**
     * Identifier for a dragged mouse event.
     */
    public static final int MOUSE_DRAG = 4;

    /**
     * Identifier for an double left mouse click.
     */
    public static final int MOUSE_OPEN = 5;

    /**
     * Identifier for a mouse entry event.
     */
    public static final int MOUSE_ENTER = 6;

    /**
     * Identifier for a mouse exit event.
     */
    public static final int MOUSE_LEAVE = 7;

    /**
     * Identifier for a button drag event.
     */
    public static final int BUTTON_DRAG = 8;

    /**
     * How far the mouse has to drag with the button pressed before it is considered a drag, rather than a click.
     */
    private static final int SMALL_DRAG_LIMIT = 2;

    //-- State memorised during use --
    /** The display list being used. */
    protected DisplayList mDisplayList;
    /** The drawing environment. */
    protected DrawingEnvironment mPad;
    /** True if the measures associated with items on this panel are visible. */
    private boolean mMeasuresVisible = true;
    /** Set when handling a button event, and used to identify drag actions that take place in button areas. */
    private DPoint mButtonPress;

    /** If true, full editing of the vector items is not possible. */
    private transient boolean mViewOnly = false;
    /** Set when a drag is started. Used to detect usage of thin buttons when a 'click' is received **/
    private transient boolean mStartedDrag;
    /** Stroke width of standard elements drawn on this panel. This may be overridden by some specific VectorItems. */
    private transient float mStandardLineWidth;
    /** List of incremental starting roots that we are drawing indicators to. */
    private transient DPoint[] mIndicatorRoots;
    /** Mouse x coordinate. Required for drawing the line to the mouse position corresponding to our incremental starting roots. */
    private transient int mCursorX;
    /** Mouse y coordinate. Required for drawing the line to the mouse position corresponding to our incremental starting roots. */
    private transient int mCursorY;

    /**
     * Create a panel.
     *
     * @param pad The drawing environment.
     * @param defaultToolTip The default tool tip text.
     * @param viewOnly If true, editing of the vector items is disabled.
     */
    public VectorPanel(DrawingEnvironment pad, String defaultToolTip, boolean viewOnly)
    {
        mPad = pad;
        mViewOnly = viewOnly;
        setOpaque(false);
        setForeground(new Color(200, 200, 200));
        mDisplayList = new DisplayList(this, mPad, defaultToolTip);

        setEnabled(true);
        addMouseMotionListener(this);
        addMouseListener(this);
        addKeyListener(new KeyListener());

        double std = HDimension.size(1.0);
        // Line width is the platform size of one unit, floored at 1 so strokes never vanish on
        // small scales; e.g. a size of 0.8 gives 1, a size of 1.5 gives 1.5.
        mStandardLineWidth = std < 1.0 ? 1 : (float)std;
    }

    public KeyListener getKeyListener(){
        // Each call returns a new listener instance, separate from the one added in the
        // constructor.
        return new KeyListener();
    }

    public void setStandardLineWidth(float width){
        mStandardLineWidth = width;
    }


    public float getStandardLineWidth(){
        return mStandardLineWidth;
    }

    /**
     * Set the font resize value used by the display list.
     *
     * @param resize The font resize value.
     */
    public void setFontResize(int resize)
    {
        mDisplayList.setFontResize(resize);
    }

    /**
     * Set or clear saving mode. When saving mode is on, any VectorItem which scales its display in proportion to the
     * figure size will draw at 1:1. Set to true while saving.
     *
     * @param saving If true, draw at 1:1. If false, draw at figure size.
     */
    public void setSavingMode(boolean saving)
    {
        ((ImageDrawPad)mPad).setSavingMode(saving);
    }

    /**
     * Get the display list that contains all of the overlays displayed on this panel.
     *
     * @return The display list. Do not mutate the display list itself, use the provided proxy methods.
     */
    public DisplayList getDisplayList()
    {
        return mDisplayList;
    }

    /**
     * Initialise the display list. If overriding this method, it must not be called from the super constructor, but
     * needs to be called when the subclass creates its display list.
     */
    protected abstract void initialiseDisplayList();

    /**
     * Restore the display list from the specified display list. All items in the passed display list are set to
     * restore. Any existing display list is discarded.
     * <p>
     * If this panel uses added display items, this method must be overridden to add them last.
     *
     * @param list The display list to restore.
     */
    public void restoreDisplayList(DisplayList list)
    {
        // The old list is cleared before a new one is built, so items belonging to it are not
        // kept.
        if (mDisplayList != null)
            mDisplayList.clear();
        mDisplayList = new DisplayList(this, mPad, list.getToolTip());
        // The new list is initialised before restored items are added, so any items added by
        // initialisation come before them.
        initialiseDisplayList();

        Iterator i = list.iterator();
        while (i.hasNext())
        {
            DisplayListItem curr = (DisplayListItem)i.next();
            // Each item is rebuilt from its archived state for this pad before it reads its
            // properties and joins the list.
            curr.restoreToAction(mPad);
            curr.updateFromProperties();
            mDisplayList.addElement(curr);
        }
    }

    /**
     * Restore the display list's properties. Tells each object in the list to restore its properties if it needs
     * merging with a new template.
     * <p>
     * If this panel uses added display items, this method must be overridden to add them last.
     */
    public void restoreDisplayListProperties()
    {
        Iterator i = mDisplayList.iterator();
        while (i.hasNext())
        {
            DisplayListItem curr = (DisplayListItem)i.next();
            curr.restoreProperties();
        }
    }

    /**
     * Append an DisplayListItem to this panel's display list. The item is added at the end of the list.
     *
     * @param e The object to append to the list.
     */
    public void addElement(DisplayListItem e)
    {
        mDisplayList.addElement(e);
    }

    /**
     * Check if this object's display list contains the specified object.
     * @param e The object which may be contained in this panel's display list.
     */
    public boolean containsElement(DisplayListItem e)
    {
        return mDisplayList.contains(e);
    }

    /**
     * Remove an DisplayListItem from this panel's display list.
     *
     * @param e The object to remove from the list.
     */
    public void removeElement(DisplayListItem e)
    {
        mDisplayList.removeElement(e);
    }

    /**
     * Get the colour that should be used when drawing the display list items.
     * @return The colour to use when drawing display list items.
     */
    public Color getFgColor()
    {
        return getForeground();
    }

    /**
     * Set the colour that should be used when drawing display list items.
     * @param c The colour to use when drawing display list items.
     */
    public void setFgColor(Color c)
    {
        setForeground(c);
    }

    /**
     * Get the drawing environment for this panel.
     *
     * @return The drawing environment.
     */
    public DrawingEnvironment getDrawingEnvironment()
    {
        return mPad;
    }

    /**
     * Set the tool tip text for the display list.
     *
     * @param tip The tool tip text.
     */
    public void setToolTip(String tip)
    {
        mDisplayList.setToolTip(tip);
    }

    /**
     * Force the measures shown on this panel to be visible or invisible. The measures
     * are visible by default.
     * @param visible If true, the measures are shown.
     */
    public void setMeasuresVisible(boolean visible)
    {
        mMeasuresVisible = visible;
    }

    /**
     * Get whether the measures shown on this panel are visible or not.
     * @return If true, the measures are shown.
     */
    public boolean getMeasuresVisible()
    {
        return mMeasuresVisible;
    }

    /**
     * Test if this component can gain focus.
     *
     * @return Always true.
     */
    public boolean isFocusable()
    {
        return true;
    }

    /**
     * Paints the children of this panel.
     */
    public void paintChildren(Graphics g)
    {
        super.paintChildren(g);
    }

    /**
     * Paints this JPanel.
     *
     * @param g The graphics context to be used for painting.
     */
    public void paintComponent(Graphics g)
    {
        if (OVPreferences.getAntiAlias())
        {
            Graphics2D g2d = (Graphics2D)g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            Stroke currStroke = g2d.getStroke();
            if (currStroke instanceof BasicStroke){
                BasicStroke curr = (BasicStroke) currStroke;
                int newCap = BasicStroke.CAP_ROUND;
                int newJoin = BasicStroke.JOIN_ROUND;
                // The stroke is rebuilt with round caps and joins at the standard width, keeping
                // only the miter limit of the current stroke; the dash pattern is dropped.
                BasicStroke changedEndCap = new BasicStroke(mStandardLineWidth, newCap,  newJoin, curr.getMiterLimit(), null, 0);
                g2d.setStroke(changedEndCap);
            }
        }
        // The rendering hints and stroke must be set before the superclass paints and the display
        // list draws, so both pick them up.
        super.paintComponent(g);

        // Paint this panel's display list.
        boolean toDraw;

        toDraw = isVisible();

        // Every panel except a ScalePanel draws its display list only at calibrated status 3, even
        // when hidden; a ScalePanel draws whenever it is visible.
        if(!(this instanceof ScalePanel)){
            // Only draw when the scaling model reports calibrated status 3.
            toDraw = getDrawingEnvironment().getScalingModel().getCalibratedStatus() == ScalingModel.SCALED;
        }

        if (toDraw) mDisplayList.draw(g);

        //--Draw the user-defined indicators.--
        if (mIndicatorRoots != null)
        {
            Color saved = g.getColor();
            g.setColor(Color.GREEN);

            // Null entries in the roots array are skipped, so callers may leave gaps; each line
            // runs from a root to the last remembered cursor position.
            for (int i = 0; i < mIndicatorRoots.length; i++)
            {
                if (mIndicatorRoots[i] != null)
                    g.drawLine((int)mIndicatorRoots[i].x, (int)mIndicatorRoots[i].y, mCursorX, mCursorY);
            }

            // The graphics colour is restored so the green indicator colour does not leak into
            // later painting.
            g.setColor(saved);
        }
    }

    /**
     * Draw indicator lines from the specified roots to the mouse position. These are usually drawn by incrementally
     * created dots or lines so the user knows which buttons to press to create further elements.
     *
     * @param roots The roots to draw to the mouse position. Buttons usually have it in the middle, lines at the ends.
     */
    public void setIndicatorRoots(DPoint[] roots)
    {
        mIndicatorRoots = roots;
        // A repaint is needed at once so new or cleared indicator lines appear without waiting for
        // mouse movement.
        repaint();
    }

    //--Code to interpret button events in the display list.--

    /**
     * Given a mouse event, interpret it in terms of this panel's display list to see if it was related to any of a VectorPanel's display list items.
     * <p>
     * The assumption is made that a pressed and released event comprises a single button click, although the user may
     * actually have dragged some objects in the display. No other events (ie shift-clicks etc.) are interpreted.
     *
     * @param e The mouse event to interpret.
     * @return True if the event needs further processing, false if it has been completely handled.
     */
    public boolean handleMouseInButton(MouseEvent e)
    {
        boolean processAsButtonEvent = true;

        switch (e.getID())
        {
            case MouseEvent.MOUSE_ENTERED:
            case MouseEvent.MOUSE_EXITED:
            case MouseEvent.MOUSE_CLICKED:
            case MouseEvent.MOUSE_MOVED:
                break;

            case MouseEvent.MOUSE_PRESSED:
                //--Just record where the pressed event occurred, in case it turns out to be the start of a drag.--
                if (!mViewOnly)
                {
                    mButtonPress = new DPoint(e.getX(), e.getY());
                    mStartedDrag = false;
                }
                break;

            case MouseEvent.MOUSE_RELEASED:

                //--Determine if this is a click, or the end of a drag operation.--
                if (!mViewOnly)
                {
                    // A release counts as a click only if no drag was flagged and the pointer is
                    // within SMALL_DRAG_LIMIT (2) pixels of the press; a move of exactly 2 is
                    // still a click. mButtonPress is set only on a press when not view-only, so a
                    // release here assumes a prior press.
                    if (!mStartedDrag && !(Geometry.distance(mButtonPress, new DPoint(e.getPoint())) > SMALL_DRAG_LIMIT))
                    {
                        //--Too little drag for a button, but let the display list know there was a click.--
                        mDisplayList.userInput(MOUSE_SELECT, e, mViewOnly);
                    }
                        //--Real drag operation, let the marker know.--
                    else
                    {
                        // Clears the drag flag on every drag-ending release, even when the release
                        // falls outside the bounds and no BUTTON_DRAG is sent.
                        mStartedDrag = false;
                        if (getBounds().contains(e.getPoint()))
                        {
                            mDisplayList.userInput(BUTTON_DRAG, e, mViewOnly);
                            processAsButtonEvent = false;
                        }
                    }
                }

                // The press point is dropped on every release, view-only or not, so a later drag
                // or release needs a new press first.
                mButtonPress = null;
                break;

            case MouseEvent.MOUSE_DRAGGED:
                //--Check if the drag started at the specified move limit. If it did, then this may be the end of a button modal-drag.--
                if (!mViewOnly && (mStartedDrag ||
                        Geometry.distance(mButtonPress, new DPoint(e.getPoint())) > SMALL_DRAG_LIMIT))
                {
                    //--The mouse may have moved level with a drag-button --
                    if (getBounds().contains(e.getPoint()))
                    {
                        //--Let the display list know we are in button dragging mode.--
                        mStartedDrag = true;
                        mDisplayList.userInput(BUTTON_DRAG, e, mViewOnly);
                        processAsButtonEvent = false;
                    }
                }
                break;

            default:
                // Any event ID outside the listed mouse events is rejected rather than silently
                // passed on.
                throw new IllegalArgumentException("VectorPanel.handleMouseInButton() got unknown mouse event(" + e.getID() + ")");
        }

        // False means the display list has taken the event as a button drag and the caller should
        // stop processing it.
        return processAsButtonEvent;
    }

    //-- MouseListener interface methods --
    /**
     * Handles a mouse event.
     *
     * @param e The mouse event to handle.
     */
    public void mouseClicked(MouseEvent e)
    {
        rememberMouseLoc(e);
        if (e.getClickCount() == 1) mDisplayList.userInput(MOUSE_SELECT, e, mViewOnly);
        else if (e.getClickCount() == 2) mDisplayList.userInput(MOUSE_OPEN, e, mViewOnly);
    }

    /**
     * Handles a mouse event.
     *
     * @param e The mouse event to handle.
     */
    public void mouseEntered(MouseEvent e)
    {
        rememberMouseLoc(e);
        mDisplayList.userInput(MOUSE_ENTER, e, mViewOnly);
    }

    /**
     * Handles a mouse event.
     *
     * @param e The mouse event to handle.
     */
    public void mouseExited(MouseEvent e)
    {
        rememberMouseLoc(e);
        mDisplayList.userInput(MOUSE_LEAVE, e, mViewOnly);
    }

    /**
     * Handles a mouse event.
     *
     * @param e The mouse event to handle.
     */
    public void mousePressed(MouseEvent e)
    {
        rememberMouseLoc(e);
        mDisplayList.userInput(MOUSE_DOWN, e, mViewOnly);
        mPad.gotHit();

        // Focus is requested so the key listener receives delete, arrow and escape keys after a
        // click.
        requestFocus();
    }

    /**
     * Handles a mouse event.
     *
     * @param e The mouse event to handle.
     */
    public void mouseDragged(MouseEvent e)
    {
        rememberMouseLoc(e);
        mDisplayList.userInput(MOUSE_DRAG, e, mViewOnly);
    }

    /**
     * Handles a mouse event.
     *
     * @param e The mouse event to handle.
     */
    public void mouseReleased(MouseEvent e)
    {
        rememberMouseLoc(e);
        mDisplayList.userInput(MOUSE_UP, e, mViewOnly);
    }

    /**
     * Handles a mouse event.
     *
     * @param e The mouse event to handle.
     */
    public void mouseMoved(MouseEvent e)
    {
        rememberMouseLoc(e);

        setCursor(mDisplayList.checkCursor(e.getX(), e.getY(), mViewOnly));
    }



    /**
     * Overridden in sub-classes to catch double clicks on image overlays.
     *
     * @param item The overlay that was double clicked.
     * @param hitX The x component of the double click.
     * @param hitY The y component of the double click.
     */
    public void doubleClickedItem(DisplayListItem item, int hitX, int hitY)
    {
    }

    /**
     * Called from the mouse event handlers to remember the mouse location and redraw the incremental creation lines.
     *
     * @param e The mouse event from which to take the x,y coordinates.
     */
    private final void rememberMouseLoc(MouseEvent e)
    {
        mCursorX = e.getX();
        mCursorY = e.getY();

        //--This extensive code is to draw only the indicator lines, and prevent flicker.
        // We search for the rectangular area that covers all of the indicator lines, and repaint that.
        // At the same time we check if we have any non-null roots that will produce lines, so that we don't
        // paint when not necessary.--
        boolean linePresent = false;
        // With no roots, or only null roots, nothing is repainted here.
        if (mIndicatorRoots != null)
        {
            GeneralPath path = new GeneralPath();

            for (int i = 0; i < mIndicatorRoots.length; i++)
            {
                if (mIndicatorRoots[i] != null)
                {
                    linePresent = true;
                    float x = (float)mIndicatorRoots[i].x;
                    float y = (float)mIndicatorRoots[i].y;
                    path.moveTo(x, y);
                    path.lineTo(mCursorX, mCursorY);
                }
            }
            if (linePresent)//--Include clear space to repaint around the lines to ensure they are correctly erased--
            {
                Rectangle bounds = path.getBounds();
                // The line bounds are widened by 20 pixels on each side so old lines drawn to the
                // previous cursor position are also erased; a 10x5 box at (50,60) repaints 50x45
                // at (30,40).
                repaint(bounds.x - 20, bounds.y - 20, bounds.width + 40, bounds.height + 40);
            }
        }
    }

    public void dispose()
    {
        // After dispose the pad and display list are null, so any later event or paint call on
        // this panel would fail.
        mPad = null;
        if (mDisplayList != null)
        {
            mDisplayList.dispose();
            mDisplayList = null;
        }
        mButtonPress = null;
        mIndicatorRoots = null;

        removeAll();
    }

    private class KeyListener extends KeyAdapter{
        public void keyPressed(KeyEvent event){
            int modifiers = event.getModifiers();

            int speed = 1;
            // Modifier bit 1 is the shift mask; shift moves or rotates in steps of 10 instead of
            // 1.
            if((1 & modifiers)!=0){
                speed = 10;
            }

            // Modifier bit 2 is the control mask; without control, the arrows move the selection
            // and delete or backspace removes it; with control, left and right rotate it and other
            // keys are ignored.
            if((2 & modifiers)==0){
                switch(event.getKeyCode()){
                    case KeyEvent.VK_DELETE:
                    case KeyEvent.VK_BACK_SPACE:
                       mDisplayList.deleteSelection();
                       break;
                    case KeyEvent.VK_UP: mDisplayList.moveSelection(0, -speed); break;
                    case KeyEvent.VK_DOWN: mDisplayList.moveSelection(0, speed); break;
                    case KeyEvent.VK_LEFT: mDisplayList.moveSelection(-speed, 0); break;
                    case KeyEvent.VK_RIGHT: mDisplayList.moveSelection(speed, 0); break;
                    case KeyEvent.VK_ESCAPE:  mDisplayList.stopIncrementalCreation(); break;
                }
            } else {
                switch(event.getKeyCode()){
                    // Left rotates by a positive step and right by a negative one.
                    case KeyEvent.VK_LEFT: mDisplayList.rotateByKey(speed); break;
                    case KeyEvent.VK_RIGHT: mDisplayList.rotateByKey(-speed); break;
                }
            }
        }

    }
}
