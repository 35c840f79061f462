package com.dranora.ortho.overlay;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.ItemPropertiesDialog;
import com.dranora.gui.propertiesdialog.ItemPropertiesItem;
import com.dranora.gui.propertiesdialog.ItemPropertiesList;
import com.dranora.gui.propertiesdialog.ItemPropertiesMenu;
import com.dranora.gui.propertiesdialog.types.BooleanPropertyType;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.figure.FigureList;
import com.dranora.ortho.figure.GeneralPathStroke;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.manufacturer.TemplateProperties;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.toolbar.ToolBarSystem;
import com.dranora.util.DebugUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

public abstract class DisplayListItem extends ItemPropertiesItem implements ActionListener {
    public static final JMenuItem[] EMPTY_MENU_ITEM_ARRAY = new JMenuItem[0];
    // dragging state constants
    protected static final int NOT_DRAGGING = 1;
    protected static final int DRAGGING_BODY = 2;
    protected static final int DRAGGING_HANDLE = 3;
    /**
     * no handle selected indication flag
     */
    public static final int NO_HANDLE_SELECTED = -1;
    // debug support
    private static final boolean DEBUGGING_DRAW_BOUNDARY = DebugUtils.isSignatureActive("show_boundaries");
    public static final Color VIOLET_COLOR = new Color(128, 0, 255);
    private static final Color WIZARD_COLOUR = null;
    protected Handle[] mHandles;                    // set of draggable handles for the object
    protected transient FigureList mFigureList;            // the figure list encapsulation
    private transient Boundary mBoundary;                // current object boundary
    private transient Rectangle mCurrentBounds;         // rectangle for the object as currently drawn
    private transient Rectangle mPreviousBounds;        // rectangle for the object as previously drawn
    private transient boolean mSelected;                // true for a 'selected' item
    protected transient int mDragState;                 // current drag state
    protected transient int mDragHandleIndex;           // index of chosen drag handle (or NO_HANDLE_SELECTED)
    protected transient int mFirstHitX;                 // x position where currently being dragged (screen dis. coords.)
    protected transient int mFirstHitY;                 // y position where currently being dragged (screen dis. coords.)
    protected transient boolean mHaveDragged;           // true if have dragged the object since it was last selected
    protected transient DPoint[] mFirstHitPoints;        // handle point values at dragging started
    protected transient DrawingEnvironment mPad;                     // the drawing pad environment
    protected transient DisplayList mDisplayList;                    // the display list the item is in
    protected transient BasicStroke mStrokeFactory;        // the stroke factory
    protected transient boolean mVisible = true;                   // true for a visible item
    private transient boolean mChanged = false;                   // true for an item with changed properties
    private transient DPoint[] mIndicatorLineRoots;      // roots for indicator lines
    protected transient ItemPropertiesMenu mMenu;
    // explicit colour management
    private Color mExplicitColor;

    /**
     * Constructor.
     * Create a display object with a defined drawing environment (pad) as
     * a parent.
     *
     * @param pad refernce to above object - required.
     */
    public DisplayListItem(DrawingEnvironment pad) {
        // required object vars have been provided - complete the iniialisation
        mPad = pad;
        initialise(true);
    }

    public ItemPropertiesMenu getRightClickMenu() {
        if (mMenu == null) {
            mMenu = new ItemPropertiesMenu(ItemPropertiesDialog.getDialog());
        }
        return mMenu;
    }

    /**
     * Inserts newH directly after index "after"; a negative value puts it first. A value at or
     * beyond the current length matches no index, so the slot stays null and the last array entry
     * is null.
     */
    public void addHandle(Handle newH, int after) {
        int prevLen = mHandles.length;
        Handle[] upd = new Handle[prevLen + 1];
        int dest = 0;
        if (after < 0) upd[dest++] = newH;
        for (int src = 0; src < prevLen; src++) {
            upd[dest++] = mHandles[src];
            if (after == src) upd[dest++] = newH;
        }
        mHandles = upd;
        // The cached drag start points were sized for the old handle count, so they are dropped
        // and startBodyDrag reallocates them at the new length.
        mFirstHitPoints = null;
    }

    /**
     * Removes the handle at index num. num must be a valid index; otherwise one handle too many is
     * copied and the array overflows.
     */
    public void deleteHandle(int num) {
        int prevLen = mHandles.length;
        Handle[] upd = new Handle[prevLen - 1];
        int dest = 0;
        for (int src = 0; src < prevLen; src++) {
            if (src != num) upd[dest++] = mHandles[src];
        }
        mHandles = upd;
        // As in addHandle, the cached start points no longer match the handle count and must be
        // rebuilt.
        mFirstHitPoints = null;
    }

    /**
     * Constructor
     */
    public DisplayListItem() {
        initialise(false);
    }

    /**
     * Dispose of the display list item.
     */
    public void dispose() {
        super.dispose(); // always call parent
        // null out references to resources we do not hold
        mExplicitColor = null;
        mBoundary = null;
        mCurrentBounds = null;
        mPreviousBounds = null;
        mStrokeFactory = null;
        mFirstHitPoints = null;
        mPad = null;
        mDisplayList = null;
        mIndicatorLineRoots = null;
        // dispose our resources
        if (mHandles != null) {
            for (int i = 0; i < mHandles.length; i++) mHandles[i] = null;
            mHandles = null;
        }
        // dispose the menu
        if (mMenu != null) {
            mMenu.dispose();
            mMenu = null;
        }
        // dispose the figure list
        if (mFigureList != null) {
            mFigureList.dispose();
            mFigureList = null;
        }
    }

    /**
     * Set the item changed flag.
     */
    public void setChanged() {
        mChanged = true;
    }

    /**
     * Test the item changed flag.
     *
     * @return boolean true if changed.
     */
    public boolean hasChanged() {
        return mChanged;
    }

    /**
     * Is the item locked?
     *
     * @return boolean true for a locked item.
     */
    public boolean isLocked() {
        boolean locked = false;
        ItemProperties properties = getProperties();
        if (properties != null) {
            if (properties.isValueSet(DisplayListItemProperties.ENTRY_KEY_LOCK)) {
                locked = BooleanPropertyType.getValue(properties, DisplayListItemProperties.ENTRY_KEY_LOCK);
            }
        }
        return locked;
    }

    protected void setImplicitColor() {
        if (mFigureList != null) {
            mFigureList.setImplicitColor(getImplicitColor());
        }
    }

    protected Color getImplicitColor() {
        return null;
    }

    protected boolean uncalSpace() {
        return mPad.getScalingModel().isUncalibrated();
    }

    /**
     * Inspect the contents of the vector object.
     *
     * @param clauseStart clause start string used in diagnostic writes
     * @return String information for the object.
     */
    public String inspectData(String clauseStart) {
        // mFigureList must not be null here; after dispose it is null.
        StringBuffer local = new StringBuffer(new StringBuffer().append(clauseStart).append(this).toString());
        local.append(", sel=");
        local.append(mSelected);
        local.append(clauseStart);
        local.append("FigureList:");
        local.append(mFigureList.inspectData(new StringBuffer().append(clauseStart).append("  ").toString()));
        return local.toString();
    }

    /**
     * Dump spreadsheet keys relating to this object and its constituency.
     *
     * @param buff         StringBuffer to append information to
     * @param fieldSep String field separator - comma or TAB character.
     */
    public void dumpKeys(StringBuffer buff, String fieldSep) {
        String label;
        for (int i = 0; i < mHandles.length; i++) {
            if ((label = mHandles[i].getLabel()) != null) {
                buff.append(fieldSep);
                buff.append(label);
                buff.append("_X");
                buff.append(fieldSep);
                buff.append(label);
                buff.append("_Y");
            }
        }
    }

    /**
     * Dump data relating to this object and its constituency.
     *
     * @param fieldSep     String field separator - TAB or comma character.
     * @param recordSep    String current field separator - newline character(s).
     * @param databaseStyle true for database style output
     * @return String containning dump of data for the object.
     */
    public String dumpRawData(String fieldSep, String recordSep, boolean databaseStyle) {
        String label;
        StringBuffer buff = new StringBuffer();
        // Database style writes only coordinate pairs, in the same order as the column names from
        // dumpKeys. The other style writes one POINT record per labelled handle. Unlabelled
        // handles are skipped in both.
        if (databaseStyle) {
            for (int i = 0; i < mHandles.length; i++) {
                if ((label = mHandles[i].getLabel()) != null) {
                    buff.append(fieldSep);
                    buff.append(mHandles[i].getMmPoint().x);
                    buff.append(fieldSep);
                    buff.append(mHandles[i].getMmPoint().y);
                }
            }
        } else {
            for (int i = 0; i < mHandles.length; i++) {
                if ((label = mHandles[i].getLabel()) != null) {
                    buff.append(recordSep);
                    buff.append("POINT");
                    buff.append(fieldSep);
                    buff.append(mHandles[i].getLabel());
                    buff.append(fieldSep);
                    buff.append(mHandles[i].getMmPoint().x);
                    buff.append(fieldSep);
                    buff.append(mHandles[i].getMmPoint().y);
                }
            }
        }
        return buff.toString();
    }

    /**
     * Save the object to an object archive stream.
     *
     * @param save the object archive stream
     * @throws IOException            I/O inerface error
     * @throws ClassNotFoundException invalid input data format
     */
    public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        save.writePluginClassObject(this, 10000);
    }

    /**
     * Save obejct specific data to an object archive stream.
     *
     * @param save the object archive stream
     * @throws IOException            I/O inerface error
     * @throws ClassNotFoundException invalid input data format
     */
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // Handles are written before the parent data, each as its own record, and
        // restoreObjectArchiveData rebuilds the array from those records one at a time.
        if (mHandles != null) for (int i = 0; i < mHandles.length; i++) mHandles[i].saveObjectArchive(save);
        super.saveObjectArchiveData(save);
    }

    // restore methods
    final public void restoreObjectArchive(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
        restore.readComplexObject(this);
    }

    /**
     * Restore object specific data from an object restore stream.
     *
     * @param restore the object restore stream
     * @throws OptionalDataException  restore is incorrectly positioned in the strem
     * @throws ClassNotFoundException invalid output data format
     * @throws IOException            I/O interface error
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
        switch (restore.getClassID()) {
            // Each archived handle record is appended in stream order, so the order of handles on
            // restore matches the order written by saveObjectArchiveData. Any other class ID goes
            // to the parent class.
            case 10100: {
                // create the handle
                Handle handle = new Handle();
                handle.restoreObjectArchive(restore);
                // insert the new handle into the handle list
                if (mHandles == null) {
                    mHandles = new Handle[1];
                    mHandles[0] = handle;
                } else {
                    int length = mHandles.length;
                    Handle newHandles[] = new Handle[length + 1];
                    System.arraycopy(mHandles, 0, newHandles, 0, length);
                    newHandles[length] = handle;
                    mHandles = newHandles;
                }
            }
            break;
            default:
                super.restoreObjectArchiveData(restore);
                break;
        }
    }

    /**
     * Restore the object to action.
     *
     * @param o the restore context object
     */
    public void restoreToAction(Object o) {
        // The pad has to be set, and each handle re-bound to it, before the parent restore and the
        // colour update run, because both may reach the pad through the handles.
        if (o instanceof DrawingEnvironment) restoreDrawingEnvironment(o);
        super.restoreToAction(o);
        setImplicitColor();
    }

    public void restoreDrawingEnvironment(Object o) {
        mPad = (DrawingEnvironment) o;
        if (mHandles != null) {
            for (int i = 0; i < mHandles.length; i++) {
                mHandles[i].restoreToAction(mPad);
            }
        }
    }

    /**
     * Item has figures test method.
     *
     * @return boolean true if item has figures.
     */
    public boolean hasFigures() {
        return mFigureList != null ? !mFigureList.isEmpty() : false;
    }


    /**
     * Access a reference to the parent vector panel
     *
     * @return reference to the vector panel
     */
    public VectorPanel getVectorPanel() {
        return mDisplayList.getVectorPanel();
    }

    /**
     * Get selection state.
     *
     * @return boolean true for a selected item
     */
    public boolean getSelection() {
        return mSelected;
    }

    /**
     * Get the properties list.
     *
     * @return reference to the ItemPropertiesList for the object.
     */
    public ItemPropertiesList getPropertiesList() {
        ItemPropertiesList list = new ItemPropertiesList(getProperties());
        return list;
    }

    public int getCursorType(boolean handleSelected, int hitX, int hitY) {
        return (handleSelected ? 1 : 2);
    }

    /**
     * Is the wizard measuring?
     *
     * @return boolean true for active wizard measuring.
     */
    public boolean isWizardMeasuringActive() {
        return mPad.isWizardMeasuringActive();
    }

    /**
     * Set the item font resize.
     *
     * @param resize font resize factor
     */
    public void setFontResize(int resize) {
        mFigureList.setFontResize(resize);
    }

    /**
     * Can this item be deleted?
     *
     * @return boolean true if can be deleted.
     */
    public boolean canDelete() {
        // An item can be deleted only when it is unlocked, selected and its figures are visible.
        return (!isLocked() && mSelected && mFigureList.getVisible());
    }

    /**
     * Is the object currently selectable?
     *
     * @return boolean true if active, false otherwise.
     */
    public boolean isActive() {
        return true;
    }

    /**
     * Asl for item visibility.
     *
     * @return true if visible false otherwise
     */
    public boolean isVisible() {
        return mVisible;
    }

    /**
     * Set item visibility.
     *
     * @param visible true for a visible item
     */
    public void setVisible(boolean visible) {
        // Hiding an item also deselects it, so a hidden item cannot stay in a drag.
        mVisible = visible;
        mFigureList.setVisible(visible);
        if (!visible) setSelection(false);
    }

    /**
     * Display meters options turned on or off
     *
     * @param visible true for a visible value
     */
    public void setMetersVisible(boolean visible) {
        if (mFigureList != null) mFigureList.setMetersVisible(visible);
    }

    /**
     * Ask for item visibility.
     *
     * @return true if visible false otherwise
     */
    public boolean getVisible() {
        return mFigureList.getVisible();
    }

    /**
     * Get the selection state of the DisplayListItem.
     *
     * @return boolean selection state
     */
    public boolean isSelected() {
        return mSelected;
    }

    /**
     * Selection method.
     *
     * @param s boolean new selection state
     * @return boolean true if the selection state was already s
     */
    public boolean setSelection(boolean s) {
        // The return value is true when the state was already s, i.e. when nothing changed, which
        // is the opposite of what the name suggests; callers depend on this inverted meaning.
        boolean changed = (mSelected == s);
        mSelected = s;
        // reset the dragging state if we are in the process un-selecting
        if (!s) {
            mDragState = NOT_DRAGGING;
            mFigureList.killRotation();
            mDragHandleIndex = NO_HANDLE_SELECTED;
        }
        return changed;
    }

    /**
     * Set the drawing environment associated with the item.
     *
     * @param pad reference to the drawing pad.
     */
    public void setDrawingEnvironment(DrawingEnvironment pad) {
        mPad = pad;
    }

    /**
     * Set the display list associated with the item.
     *
     * @param list reference to the containing display list.
     */
    public void setParent(DisplayList list) {
        mDisplayList = list;
    }

    /**
     * Repaint the display object - called after the underlying data has changed
     */
    public void repaint() {
        // Repaints only the area covered now plus the area covered last time, so both the new
        // position and the vacated one are redrawn. The first repaint has no previous area and
        // redraws the whole list.
        if (mDisplayList != null) {
            if (mCurrentBounds != null) {
                Rectangle newBounds = new Rectangle(mCurrentBounds);
                // Grows the rectangle by 2 pixels on the left and top and 3 on the right and
                // bottom, so that stroke edges at the boundary are included; for example
                // 10,10,20x20 becomes 8,8,25x25.
                newBounds.x -= 2;
                newBounds.y -= 2;
                newBounds.width += 5;
                newBounds.height += 5;
                if (mPreviousBounds == null) {
                    mDisplayList.repaint();
                } else {
                    mDisplayList.repaint(newBounds.union(mPreviousBounds));
                }
                // The padded rectangle is stored, so the next repaint also clears this padded
                // area.
                mPreviousBounds = newBounds;
            }
        }
    }

    /**
     * Force a rescale operation on the figure list.
     */
    public void reScale() {
        // Handles are rescaled first because updateBounds works out the boundary from their
        // current display positions. The hot regions of the handles are then added so that the
        // handle markers are inside the repaint area.
        for (int i = 0; i < mHandles.length; i++) mHandles[i].reScale(mPad);
        mBoundary = updateBounds();
        mCurrentBounds = mBoundary.getBounds();
        for (int i = 0; i < mHandles.length; i++) {
            Shape shape = mHandles[i].getHotRegion();
            if (shape != null) mCurrentBounds.add(shape.getBounds());
        }
    }

    public void setExplicitColor(Color c) {
        mExplicitColor = c;
    }

    public Color getExplicitColor() {
        return mExplicitColor;
    }

    /**
     * Draw a vector object in a graphics context at the designated panel.
     *
     * @param panel VectorPanel object to be drawn at
     * @param g         graphics context to be drawn into
     */
    final public void draw(VectorPanel panel, Graphics g) {
        draw(panel, g, isSelected());
    }

    /**
     * Internal drawing method.
     *
     * @param panel VectorPanel object to be drawn at
     * @param g         graphics context to be drawn into
     * @param selected  true for a selected item
     */
    final public void draw(VectorPanel panel, Graphics g, boolean selected) {
        // The graphics colour is put back after the debug boundary and after the figures are
        // drawn, so an explicit colour does not carry over into later items or diagnostics.
        Color saved = g.getColor();
        // Each draw recomputes the handles and bounds from the current scaling, so the item
        // follows zoom changes without a separate notification.
        reScale();
        if (DEBUGGING_DRAW_BOUNDARY) {
            g.setColor(new Color(200, 255, 255));
            mBoundary.draw((Graphics2D) g);
            g.setColor(saved);
        }
        if (mExplicitColor != null) g.setColor(mExplicitColor);
        mFigureList.draw(panel, mHandles, g, selected);
        g.setColor(saved);
        drawDiagnostics(g);
    }

    /**
     * Draw diagnostic lines - default does nothing (exists to support overriding by objects).
     *
     * @param g the graphics context into which drawing takes place
     */
    public void drawDiagnostics(Graphics g) {
    }

    /**
     * Get a measure of the item - measurement type determines value returned.
     *
     * @return double containing the measure
     */
    public double getMeasure() {
        return 0.0;
    }

    /**
     * Does the DisplayListItem yield the specified measure type?
     *
     * @param measureType int the user requested measurement type
     * @return boolean true if the measure type is available.
     */
    public boolean generatesMeasurementType(int measureType) {
        return false;
    }

    /**
     * A click event has occurred at the location.
     *
     * @param shiftDown    true for SHIFT key down
     * @param rightButton true for a right-button click.
     * @param hitX         int x display coordinate of click position
     * @param hitY         int y display coordinate of click position
     */
    public void click(boolean shiftDown, boolean rightButton, int hitX, int hitY) {
        // dont let a single click event follow a drag.
        if (!mHaveDragged) {
            // within 2 pixels
            if (Geometry.distance(hitX, hitY, mFirstHitX, mFirstHitY) < 2) handleClick(shiftDown, rightButton, hitX, hitY);
        }
    }

    /**
     * Action event listener.
     *
     * @param e the ActionEvent that has occurred
     */
    public void actionPerformed(ActionEvent e) {
        ItemProperties properties;
        if ((properties = getProperties()) != null) {
            // The properties dialog is loaded with this item's properties, and shown near the
            // source component when the event comes from a Swing component.
            ItemPropertiesDialog.getDialog().setDisplayItem(getPropertiesList(), this);
            Object src = e.getSource();
            if (src instanceof JComponent) {
                ItemPropertiesDialog.getDialog().show(((JComponent) src).getLocation().x + 10, ((JComponent) src).getLocation().y + 10);
            } else {
                ItemPropertiesDialog.getDialog().setVisible(true);
            }
        }
    }

    /**
     * Handle a click event.
     *
     * @param shiftDown    true for SHIFT key down
     * @param rightButton true for a right-button click.
     * @param hitX         int x display coordinate of click position
     * @param hitY         int y display coordinate of click position
     */
    protected void handleClick(boolean shiftDown, boolean rightButton, int hitX, int hitY) {
        // reset the current tool in case its a tool thing thats causing the click
        // make sure the property dialog is raised if we've got any properties
        ToolBarSystem.resetTool();
        ItemProperties properties;
        if ((properties = getProperties()) != null) {
            ItemPropertiesList propertiesList = getPropertiesList();
            HelpSystem.getHelpSystem().setContextKey(propertiesList.getDefaultHelpKey());
            ItemPropertiesDialog.getDialog().setDisplayItem(propertiesList, this);
            // The context menu is shown only for a plain right click; a shift right click only
            // loads the dialog.
            if (rightButton && !shiftDown) {
                getRightClickMenu().show(getVectorPanel(), getPropertiesList(), hitX, hitY);
            }
        }
        killIndicatorRoots();
    }

    /**
     * A drag has just started with a mousedown event.
     *
     * @param shiftDown    true for SHIFT key down
     * @param rightButton true for a right-button click.
     * @param hitX         int x display coordinate of click position
     * @param hitY         int y display coordinate of click position
     */
    public void startDrag(boolean shiftDown, boolean rightButton, int hitX, int hitY) {
        startDrag(shiftDown, rightButton, hitX, hitY, NO_HANDLE_SELECTED);
    }

    /**
     * A drag has just started with a mousedown event.
     *
     * @param shiftDown       true for SHIFT key down
     * @param rightButton      true for a right-button click.
     * @param hitX            int x display coordinate of click position
     * @param hitY            int y display coordinate of click position
     * @param dragHandleIndex int index of draggable handle (or NO_HANDLE_SELECTED)
     */
    public void startDrag(boolean shiftDown, boolean rightButton, int hitX, int hitY, int dragHandleIndex) {
        // stop rotation
        mFigureList.killRotation();
        // find out what we're dragging
        int newDragHandleIndex = dragHandleIndex == NO_HANDLE_SELECTED ? hitHandle(hitX, hitY) : dragHandleIndex;
        mDragHandleIndex = newDragHandleIndex;
        // start the drag
        mFirstHitX = 0;
        mFirstHitY = 0;
        mHaveDragged = false;
        setSelection(true);
        if (mDragHandleIndex >= 0) {
            mDragState = DRAGGING_HANDLE;
            mFirstHitX = hitX;
            mFirstHitY = hitY;
            startHandleDrag(shiftDown, rightButton, hitX, hitY);
        } else {
            mDragState = DRAGGING_BODY;
            mFirstHitX = hitX;
            mFirstHitY = hitY;
            startBodyDrag(shiftDown, rightButton, hitX, hitY);
        }
    }

    /**
     * A drag is continuing with a mousedrag event.
     *
     * @param shiftDown true for SHIFT key down
     * @param hitX      int x display coordinate of current mouse position
     * @param hitY      int y display coordinate of current mouse position
     */
    public void continueDrag(boolean shiftDown, int hitX, int hitY) {
        if (mDragState == DRAGGING_HANDLE) {
            continueHandleDrag(shiftDown, hitX, hitY);
        } else if (mDragState == DRAGGING_BODY) {
            continueBodyDrag(shiftDown, hitX, hitY);
        }
        mHaveDragged = true;
    }

    /**
     * A drag has ended with a mouseup event.
     *
     * @param shiftDown true for SHIFT key down
     * @param hitX      int x display coordinate of current mouse position
     * @param hitY      int y display coordinate of current mouse position
     */
    public void endDrag(boolean shiftDown, int hitX, int hitY) {
        // Applies the final pointer position before the drag is finished, so the release point is
        // not lost.
        continueDrag(shiftDown, hitX, hitY);
        if (mDragState == DRAGGING_HANDLE) {
            endHandleDrag(shiftDown);
        } else {
            endBodyDrag(shiftDown);
        }
        mDragState = NOT_DRAGGING;
    }

    /**
     * A drag has been abandoned.
     *
     * @param shiftDown true for SHIFT key down
     */
    public void clearDrag(boolean shiftDown) {
        // An abandoned handle drag is ended normally, keeping the handle where it was last moved.
        // An abandoned body drag goes to clearBodyDrag instead.
        if (mDragState == DRAGGING_HANDLE) {
            endHandleDrag(shiftDown);
        } else {
            clearBodyDrag(shiftDown);
        }
        mDragState = NOT_DRAGGING;
    }

    /**
     * Hande the start of a handle drag.
     *
     * @param shiftDown    true for SHIFT key down
     * @param rightButton true for a right button click
     * @param hitX         int x display coordinate of click position
     * @param hitY         int y display coordinate of click position
     */
    protected void startHandleDrag(boolean shiftDown, boolean rightButton, int hitX, int hitY) {
        mHaveDragged = false;
        mHandles[mDragHandleIndex].setDisplayPoint(hitX, hitY);
    }

    /**
     * Handle the continuation of a handle drag.
     *
     * @param shiftDown true for SHIFT key down
     * @param hitX      int x display coordinate of current mouse position
     * @param hitY      int y display coordinate of current mouse position
     */
    protected void continueHandleDrag(boolean shiftDown, int hitX, int hitY) {
        mHandles[mDragHandleIndex].setDisplayPoint(hitX, hitY);
        mHaveDragged = true;
    }

    /**
     * Handle the tidying up associated with drag end.
     *
     * @param shiftDown true for SHIFT key down
     */
    protected void endHandleDrag(boolean shiftDown) {
        if (mDragHandleIndex >= 0) {
        }
        mDragHandleIndex = NO_HANDLE_SELECTED;
    }

    /**
     * Handle the start of a body drag.
     *
     * @param shiftDown    true for SHIFT key down
     * @param rightButton true for right button down
     * @param hitX         int x display coordinate of click
     * @param hitY         int y display coordinate of click
     */
    protected void startBodyDrag(boolean shiftDown, boolean rightButton, int hitX, int hitY) {
        // Body of the item chosen - this will be translated
        mDragState = DRAGGING_BODY;
        mFirstHitX = hitX;
        mFirstHitY = hitY;
        // clone the current set of figure points if not already done
        if (null == mFirstHitPoints) {
            mFirstHitPoints = new DPoint[mHandles.length];
            for (int i = 0; i < mHandles.length; i++) {
                mFirstHitPoints[i] = new DPoint();
            }
        }
        // Records where every handle was when the drag began. moveMe offsets from these points
        // rather than from the current ones, so the movement does not build up over successive
        // drag events.
        for (int i = 0; i < mHandles.length; i++) {
            DPoint p = mHandles[i].getDisplayPoint();
            mFirstHitPoints[i].x = p.x;
            mFirstHitPoints[i].y = p.y;
        }
    }

    /**
     * Handle the continuation of a body drag - moves figures around.
     *
     * @param shiftDown true for SHIFT key down
     * @param hitX      int x display coordinate of current mouse position
     * @param hitY      int y display coordinate of current mouse position
     */
    protected void continueBodyDrag(boolean shiftDown, int hitX, int hitY) {
        // The offset is taken from the first hit, not from the last event; for example a start at
        // (100,50) and a current point of (112,47) moves every handle by (12,-3) from its starting
        // point.
        int x = hitX - mFirstHitX;
        int y = hitY - mFirstHitY;
        moveMe(x, y);
    }

    /**
     * Handle the end if a drag body operation.
     *
     * @param shiftDown true for SHIFT key down
     */
    protected void endBodyDrag(boolean shiftDown) {
    }

    /**
     * Handle a cleared drag body operation.
     *
     * @param shiftDown true for SHIFT key down
     */
    protected void clearBodyDrag(boolean shiftDown) {
    }

    /**
     * We're being selected by some external force.
     */
    protected void selectMe() {
        handleClick(false, false, 0, 0);
    }

    /**
     * We may begin creation.
     *
     * @param shiftDown true for SHIFT key down
     * @param hitX      int x display coordinate of click position
     * @param hitY      int y display coordinate of click position
     */
    public void startCreate(boolean shiftDown, int hitX, int hitY) {
        startCreate(shiftDown, hitX, hitY, NO_HANDLE_SELECTED);
    }

    /**
     * We may begin creation.
     *
     * @param shiftDown       true for SHIFT key down
     * @param hitX            int x display coordinate of click position
     * @param hitY            int y display coordinate of click position
     * @param dragHandleIndex int index of the currently selected drag handle (if any)
     */
    public void startCreate(boolean shiftDown, int hitX, int hitY, int dragHandleIndex) {
        startDrag(shiftDown, false, hitX, hitY, dragHandleIndex);
    }

    /**
     * Creation is continuing.
     *
     * @param shiftDown true for SHIFT key down
     * @param hitX      int x display coordinate of current mouse position
     * @param hitY      int y display coordinate of current mouse position
     */
    public void continueCreate(boolean shiftDown, int hitX, int hitY) {
        continueDrag(shiftDown, hitX, hitY);
    }

    /**
     * Creation has ended.
     *
     * @param shiftDown true for SHIFT key down
     * @param hitX      int x display coordinate of current mouse position
     * @param hitY      int y display coordinate of current mouse position
     */
    public void endCreate(boolean shiftDown, int hitX, int hitY) {
        endDrag(shiftDown, hitX, hitY);
    }

    /**
     * Move handles by (x,y).
     *
     * @param dX int x displacement
     * @param dY int y displacement
     */
    public void moveMe(int dX, int dY) {
        // mFirstHitPoints must already be filled by startBodyDrag and must have the same length as
        // mHandles.
        for (int i = 0; i < mHandles.length; i++) {
            mHandles[i].setDisplayPoint(mFirstHitPoints[i].x + dX, mFirstHitPoints[i].y + dY);
        }
    }

    /**
     * Nudge handles by (x,y).
     *
     * @param dX int x displacement
     * @param dY int y displacement
     */
    public void nudgeMe(int dX, int dY) {
        for (int i = 0; i < mHandles.length; i++) mHandles[i].nudge(dX, dY);
    }

    /**
     * Rotate the object by key action.
     *
     * @param direction direction to rotate (ClockWise or AnitClockWise)
     */
    public void rotateByKey(int direction) {
        ;
    }

    /**
     * Is the command hit within the item - decide from whether we hit a handle or the boundary.
     *
     * @param x x display position to test
     * @param y y display position to test
     * @return boolean true for a hit, false for no hit
     */
    public boolean hitMe(int x, int y) {
        boolean isHit = false;
        for (int i = 0; i < mHandles.length; i++) {
            Shape hotRegion = mHandles[i].getHotRegion();
            if (hotRegion != null) {
                if (hotRegion.contains(x, y)) {
                    isHit = true;
                    break;
                }
            }
        }
        // dont hit if the object is hidden
        if (!isHit && mFigureList.getVisible() && mBoundary != null) isHit = mBoundary.contains(x, y);
        return isHit;
    }

    /**
     * Notify help. Sets the context help id to the id unique to a base class.
     */
    public void notifyHelp() {
        HelpSystem.getHelpSystem().setContextKey(10601);
    }

    /**
     * Update the boundary of the object.
     *
     * @return Boundary the object boundary
     */
    protected Boundary updateBounds() {
        return null;
    }

    /**
     * Update measurements - Cobb Angles etc.
     */
    public void updateMeasurements() {
    }

    /**
     * Complete a change - sets smallest enclosing rectangle and repaints.
     */
    public void completeChange() {
        // updateBounds must return a non-null Boundary here; the base class returns null, so
        // subclasses are expected to override it before this is called.
        mBoundary = updateBounds();
        mCurrentBounds = mBoundary.getBounds();
        // Unlike reScale, this tolerates a null handle array and null entries.
        if (mHandles != null) {
            for (int i = 0; i < mHandles.length; i++) {
                Handle h = mHandles[i];
                if (h != null) {
                    Shape shape = h.getHotRegion();
                    if (shape != null) mCurrentBounds.add(shape.getBounds());
                }
            }
        }
        repaint();
    }

    /**
     * Set indicator line roots - this method supports the roots of indicator lines
     * which link control measurements with the lines they rely on.
     * The x,y points are mm coordinates on the underlying image.
     *         <br>For example - indicator lines are drawn from Cobb angle labels to the
     *         two lines that declare the Cobb angle.
     *
     * @param x0 int x coordinate of the first  root
     * @param y0 int y coordinate of the first  root
     * @param x1 int x coordinate of the second root
     * @param y1 int y coordinate of the second root
     */
    protected void setLineRoots(int x0, int y0, int x1, int y1) {
        // The array is reused when it is large enough. Entries past the ones set are cleared, so
        // updateIndicatorRoots and the display list see only the current roots.
        if (mIndicatorLineRoots == null || mIndicatorLineRoots.length < 2) mIndicatorLineRoots = new DPoint[2];
        if (mIndicatorLineRoots[0] == null) mIndicatorLineRoots[0] = new DPoint();
        if (mIndicatorLineRoots[1] == null) mIndicatorLineRoots[1] = new DPoint();
        mIndicatorLineRoots[0].x = x0;
        mIndicatorLineRoots[0].y = y0;
        mIndicatorLineRoots[1].x = x1;
        mIndicatorLineRoots[1].y = y1;
        for (int i = 2; i < mIndicatorLineRoots.length; i++) mIndicatorLineRoots[i] = null;
        updateIndicatorRoots();
    }

    /**
     * Set an indicator line root - this method is used for measurement instruments
     * that can take values based on a single line.
     * The x,y points are mm coordinates on the underlying image.
     * For example the Cobb angle label takes a value dependent on two lines and
     * uses the above two-point method.
     *
     * @param x int x coordinate of the single root
     * @param y int y coordinate of the single root
     */
    protected void setLineRoot(int x, int y) {
        if (mIndicatorLineRoots == null || mIndicatorLineRoots.length < 1) mIndicatorLineRoots = new DPoint[1];
        if (mIndicatorLineRoots[0] == null) mIndicatorLineRoots[0] = new DPoint();
        mIndicatorLineRoots[0].x = x;
        mIndicatorLineRoots[0].y = y;
        for (int i = 1; i < mIndicatorLineRoots.length; i++) mIndicatorLineRoots[i] = null;
        updateIndicatorRoots();
    }

    /**
     * Kill indicator line roots.
     */
    protected void killIndicatorRoots() {
        // The entries are cleared but the array itself is kept, so setLineRoot and setLineRoots
        // can reuse it. mDisplayList must be set.
        if (mIndicatorLineRoots != null) {
            for (int i = 0; i < mIndicatorLineRoots.length; i++) mIndicatorLineRoots[i] = null;
        }
        mDisplayList.killIndicatorRoots();
    }

    /**
     * Update indicator line roots.
     */
    protected void updateIndicatorRoots() {
        // Roots are sent to the display list only if at least one entry is set; if none is set,
        // the display list's indicator lines are removed.
        boolean rootsPresent = false;
        if (mIndicatorLineRoots != null) {
            for (int i = 0; i < mIndicatorLineRoots.length; i++) {
                if (mIndicatorLineRoots[i] != null) {
                    rootsPresent = true;
                    break;
                }
            }
        }
        if (mDisplayList != null) {
            if (rootsPresent) mDisplayList.setIndicatorRoots(mIndicatorLineRoots);
            else mDisplayList.killIndicatorRoots();
        }
    }

    /**
     * Is the command hit within a handle?
     *
     * @param x x display position to test
     * @param y y display position to test
     * @return int index of the hit handle
     */
    protected int hitHandle(int x, int y) {
        // A locked item gives no handle hit, so startDrag falls back to a body drag. This check
        // reads the lock key from TemplateProperties, while isLocked uses
        // DisplayListItemProperties.
        int hit = NO_HANDLE_SELECTED;
        boolean locked = false;
        ItemProperties properties = getProperties();
        if (properties != null) {
            if (properties.isValueSet(TemplateProperties.ENTRY_KEY_LOCK)) {
                locked = BooleanPropertyType.getValue(properties, TemplateProperties.ENTRY_KEY_LOCK);
            }
        }
        if (!locked) {
            for (int i = 0; i < mHandles.length; i++) {
                if (mHandles[i].hitMe(x, y)) {
                    hit = i;
                    break;
                }
            }
        }
        return hit;
    }

    /**
     * Rebuilds bounds and repaints only when setChanged() was called since the last update, then
     * clears the flag so the next notification without a change resets the tool instead of
     * repainting again.
     */
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        if (hasChanged()) {
            completeChange();
            mChanged = false;
        } else ToolBarSystem.resetTool();
    }

    /**
     * Initialise the object.
     *
     * @param selected boolean initial selection state
     */
    private void initialise(boolean selected) {
        // Each constructor creates a new, empty figure list. The pad constructor starts the item
        // selected; the no-argument constructor, used when restoring, starts it deselected.
        mFigureList = new FigureList();
        mSelected = selected;
        mDragState = NOT_DRAGGING;
        mDragHandleIndex = NO_HANDLE_SELECTED;
        mDisplayList = null;
        // The stroke width comes from HDimension.size(13) and is fixed when the object is built.
        mStrokeFactory = new GeneralPathStroke(HDimension.size(13));
        super.dispose();
    }


    public Handle[] getHandles() {
        return mHandles;
    }
}
