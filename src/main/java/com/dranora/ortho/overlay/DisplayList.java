package com.dranora.ortho.overlay;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.propertiesdialog.ItemPropertiesDialog;
import com.dranora.gui.propertiesdialog.ItemPropertiesList;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.MeterDisplay;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.ItemDoubleClickListener;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.toolbar.ToolBarSystem;
import com.dranora.ortho.toolbar.tools.ToolItem;
import com.dranora.ortho.wizard.AngleAndOffset;
import com.dranora.ortho.wizard.HipJointMLWizard;
import com.dranora.ortho.wizard.HipJointWizard;
import com.dranora.ortho.wizard.HipResurfacingAPWizard;
import com.dranora.ortho.wizard.HipResurfacingLatWizard;
import com.dranora.ortho.wizard.HumeralHeadWizard;
import com.dranora.ortho.wizard.KneeFemoralAPWizard;
import com.dranora.ortho.wizard.KneeFemoralLatWizard;
import com.dranora.ortho.wizard.KneeLegAlignmentAPWizard;
import com.dranora.ortho.wizard.KneeLowLegAPWizard;
import com.dranora.ortho.wizard.KneeTibialAPWizard;
import com.dranora.ortho.wizard.KneeTibialLatWizard;
import com.dranora.ortho.wizard.OsteotomyWizard;
import com.dranora.ortho.wizard.ProsthesisWizard;
import com.dranora.ortho.wizard.ShoulderWizard;
import com.dranora.ortho.wizard.TransischialWizard;
import com.dranora.ortho.wizard.UniKneeFemoralLatWizard;
import com.dranora.resources.ResourceLoader;
import com.dranora.util.DebugUtils;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Observable;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
DisplayList manages all items to be drawn on the screen. It keeps
the items in the order they were added.
The DisplayList is also responsible for performing screen updates,
providing simple event parsing and dispatching events.
<P>
Currently, the file contains both DisplayList and UserInputStateMachine
class. It will be cleaner to separate them into two files.
*/

public class DisplayList implements DranoRaArchivable {

    public static final int ALL_MEASURE_TYPES = 100;
    public static final int LINEAR_MEASURE_TYPE = 101;
    public static final int ANGLE_MEASURE_TYPE = 102;

    private static final OVResourceBundle mResImages = OVResourceBundle.getBundle( "com.dranora.ortho.overlay.ResImages" );

    // item types found under the mouse
    public static final int NO_SELECTION = -1;
    public static final int HANDLE_SELECTED = 1;
    public static final int ITEM_SELECTED = 2;
    public static final int ADD_NODE = 3;
    public static final int DELETE_NODE = 4;
    public static final int MOVE_ALL = 5;

    // cursors
    private static final String SCROLL_HAND_NAME = "HandOpen";
    private static final String GRAB_HAND_NAME = "HandClosed";
    private static final String CROSSHAIRS_NAME = "Crosshairs";
    private static final String ON_HANDLE_NAME = "HandleSelected";
    private static final String WIN_LEVEL_NAME = "WinLevel";
    private static final String ADD_NAME = "Add";
    private static final String DEL_NAME = "Del";
    private static final String MOVE_NAME = "Move";

    private static final Cursor SCROLL_HAND = getCursor( SCROLL_HAND_NAME );
    private static final Cursor GRAB_HAND = getCursor( GRAB_HAND_NAME );
    private static final Cursor CROSSHAIRS = getCursor( CROSSHAIRS_NAME );
    private static final Cursor ON_HANDLE = getCursor( ON_HANDLE_NAME );
    private static final Cursor WIN_LEV = getCursor( WIN_LEVEL_NAME );
    private static final Cursor ADD = getCursor( ADD_NAME );
    private static final Cursor DEL = getCursor( DEL_NAME );
    private static final Cursor MOVE = getCursor( MOVE_NAME );

    private static final boolean ALLOW_WIN_LEV_IN_COMMITTED = true;

    public static final DisplayListItem NO_SELECTED_ITEM = new EmptyDisplayListItem();

    private String mMeasurementToolTip;

    private transient ActionListener mDefaultActionListener;

    private transient int mApplicableMeasureTypes;

    // Transient: only valid for the current session, not archived
    protected transient DrawingEnvironment mPad;

    // User Input State Machine
    protected transient UserInputStateMachine mStateMachine;

    private transient Vector mItemDoubleClickListenerList = new Vector();

    // Panel to draw into
    private transient VectorPanel mPanel;

    private transient Vector mContents;

    // Used to ignore MOUSE_DRAGGED events outside the area (where a MOUSE_UP event
    // would not occur )
    private transient boolean mMouseInside = true;

    // previous mouse point, used as the start point of a new item.
    protected transient DPoint mPrevPoint = null;

    public DisplayList( VectorPanel panel, DrawingEnvironment pad, String defaultToolTip ) {
        mContents = new Vector();
        mPanel = panel;
        mPad = pad;
        mStateMachine = new UserInputStateMachine( this );
        mMeasurementToolTip = defaultToolTip;
    }

    /**
     * This is a simple constructor to be used when restoring from an archive.
     * Panel and pad are not set.
     */
    public DisplayList() {
        mStateMachine = new UserInputStateMachine( this );
        mContents = new Vector();
    }

    public String inspectData( String clauseStart ) {
        StringBuffer text = new StringBuffer( clauseStart );
        text.append( "pad=" );
        text.append( mPad.toString() );
        Iterator i = mContents.iterator();
        while ( i.hasNext() ) {
            Object curr = i.next();
            if ( curr instanceof DisplayListItem ) {
                text.append( ( (DisplayListItem) curr ).inspectData( new StringBuffer().append( clauseStart ).append( "  " ).toString() ) );
            } else {
                text.append( clauseStart );
                text.append( "  " );
                text.append( curr );
            }
        }
        return text.toString();
    }

    /**
     * Appends the keys of all items to the buffer.
     */
    public void dumpKeys( StringBuffer buff, String fieldSep ) {
        Iterator i = mContents.iterator();
        while ( i.hasNext() ) {
            // defer to each item
            ( (DisplayListItem) i.next() ).dumpKeys( buff, fieldSep );
        }
    }

    /**
     * Returns the raw data of all items as text.
     */
    public String dumpRawData( String fieldSep, String recordSep, String layer, boolean databaseStyle ) {
        StringBuffer buff = new StringBuffer();
        if ( databaseStyle ) {
            Iterator i = mContents.iterator();
            while ( i.hasNext() ) {
                // defer to each item
                buff.append( ( (DisplayListItem) i.next() ).dumpRawData( fieldSep, recordSep, databaseStyle ) );
            }
        } else {
            buff.append( recordSep );   // start a new record
            buff.append( "LAYER:" );
            buff.append( fieldSep );
            // prefix the items' data with the layer header
            buff.append( layer );
            buff.append( fieldSep );
            buff.append( "X(mm)" );
            buff.append( fieldSep );
            buff.append( "Y(mm)" );
            Iterator i = mContents.iterator();
            while ( i.hasNext() ) {
                // defer to each item
                buff.append( ( (DisplayListItem) i.next() ).dumpRawData( fieldSep, recordSep, databaseStyle ) );
            }
        }
        return buff.toString();
    }

    public void saveObjectArchive( ObjectArchiveStream save ) throws IOException, ClassNotFoundException {
        // The list itself is written as a complex object with ID 20000. Its tooltip and its items
        // are written inside it by saveObjectArchiveData.
        save.writeComplexObject( this, 20000 );
    }

    /**
     * This only saves data that is archivable, transient members
     * should be avoided. ObjectArchiveStream will call this method.
     */
    public void saveObjectArchiveData( ObjectArchiveStream save ) throws IOException, ClassNotFoundException {
        save.writeSimpleObject( mMeasurementToolTip, 20001 );
        Iterator i = mContents.iterator();
        while ( i.hasNext() ) {
            DisplayListItem item = (DisplayListItem) i.next();
            // Item Contents are saved as complex objects
            item.saveObjectArchive( save );
        }
    }

    /**
     * This restores objects from an ObjectRestoreStream in the
     * same order that they were saved.
     */
    public final void restoreObjectArchive( ObjectRestoreStream restore ) throws OptionalDataException, ClassNotFoundException, IOException {
        restore.readComplexObject( this );
    }

    /**
    Called by the restore stream for each archived object of this display list.
    */
    public void restoreObjectArchiveData( ObjectRestoreStream restore ) throws OptionalDataException, ClassNotFoundException, IOException {
        switch ( restore.getClassID() ) {
            // Archived items are matched by simple class name to their concrete classes.
            // "TextOverlay" is restored as AnnotationText. Any other name is built through the
            // restore stream, and a null result reports the missing class instead of adding it.
            case 10000: // display list item
                String classPath = restore.getClassName();
                String className = classPath.substring( classPath.lastIndexOf( "." ) + 1 );
                DisplayListItem item = null;

                if ( className.equals( "AngleAndOffset" ) ) {

                    item = new AngleAndOffset();
                    item.restoreObjectArchive( restore );
                } else if ( className.equals( "HipJointMLWizard" ) ) {

                    item = new HipJointMLWizard();
                    item.restoreObjectArchive( restore );
                } else if ( className.equals( "HipResurfacingAPWizard" ) ) {

                    item = new HipResurfacingAPWizard();
                    item.restoreObjectArchive( restore );
                } else if ( className.equals( "HipResurfacingLatWizard" ) ) {

                    item = new HipResurfacingLatWizard();
                    item.restoreObjectArchive( restore );
                } else if ( className.equals( "OsteotomyWizard" ) ) {

                    item = new OsteotomyWizard();
                    item.restoreObjectArchive( restore );
                } else if ( className.equals( "HipJointWizard" ) ) {

                    item = new HipJointWizard();
                    item.restoreObjectArchive( restore );
                } else if ( className.equals( "HumeralHeadWizard" ) ) {

                    item = new HumeralHeadWizard();
                    item.restoreObjectArchive( restore );
                } else if ( className.equals( "KneeFemoralAPWizard" ) ) {

                    item = new KneeFemoralAPWizard();
                    item.restoreObjectArchive( restore );
                } else if ( className.equals( "KneeFemoralLatWizard" ) ) {

                    item = new KneeFemoralLatWizard();
                    item.restoreObjectArchive( restore );
                } else if ( className.equals( "UniKneeFemoralLatWizard" ) ) {

                    item = new UniKneeFemoralLatWizard();
                    item.restoreObjectArchive( restore );
                } else if ( className.equals( "KneeLegAlignmentAPWizard" ) ) {

                    item = new KneeLegAlignmentAPWizard();
                    item.restoreObjectArchive( restore );
                } else if ( className.equals( "KneeLowLegAPWizard" ) ) {

                    item = new KneeLowLegAPWizard();
                    item.restoreObjectArchive( restore );
                } else if ( className.equals( "KneeTibialAPWizard" ) ) {

                    item = new KneeTibialAPWizard();
                    item.restoreObjectArchive( restore );
                } else if ( className.equals( "KneeTibialLatWizard" ) ) {

                    item = new KneeTibialLatWizard();
                    item.restoreObjectArchive( restore );
                } else if ( className.equals( "ShoulderWizard" ) ) {

                    item = new ShoulderWizard();
                    item.restoreObjectArchive( restore );
                } else if ( className.equals( "TransischialWizard" ) ) {

                    item = new TransischialWizard();
                    item.restoreObjectArchive( restore );
                } else if ( className.equals( "TextOverlay" ) ) {

                    item = new AnnotationText();
                    item.restoreObjectArchive( restore );
                } else {
                    item = (DisplayListItem) restore.makeRestoreObject();
                }

                if ( item != null ) {
                    add( item );
                } else {
                    Environment.missingRestoreDlg( classPath, restore.getArchiveVersion(),
                            restore.getApplicationName(), restore.getApplicationBuild(),
                            restore.getApplicationVersion() );
                }

                break;
            // The tooltip is written under ID 20001 by saveObjectArchiveData. Unknown IDs are
            // skipped, so archives that carry extra objects still load.
            case 20001:
                mMeasurementToolTip = (String) restore.readSimpleObject();
                break;
            default:
                restore.skipObject();
                break;
        }
    }

    private void setPreviousPoint( DPoint point ) {
        mPrevPoint = point;
    }

    /**
     * Resets the input state and sets up the default action listener
     * on the contained items.
     */
    public void restoreToAction( Object o ) {
        // Restoring builds a new input state machine and a new listener list. Listeners added
        // before the restore are dropped and must be added again.
        mStateMachine = new UserInputStateMachine( this );
        mPrevPoint = null;
        mItemDoubleClickListenerList = new Vector();
        mMouseInside = true;

        // also need to set up the action handlers
        Iterator i = mContents.iterator();

        while ( i.hasNext() ) {
            DisplayListItem item = (DisplayListItem) i.next();
            if ( item instanceof MeterActionListener ) {
                MeterActionListener listener = (MeterActionListener) item;
                // Only meter items that produce an applicable measure type and have no listener
                // yet receive the default listener. An item that already has a listener keeps it.
                if ( listener.generatesMeasurementType( mApplicableMeasureTypes ) ) {
                    if ( !listener.hasActionListener() ) {
                        listener.addActionListener( mDefaultActionListener );
                    }
                }
            }
        }
    }

    /**
    Iterate through contents and return true if visible wizards or measures
    exist
    @return boolean true if any wizards or measures visible in display list
    */
    public boolean hasVisibleContent() {
        boolean content = false;
        Iterator i = mContents.iterator();
        while ( i.hasNext() ) {
            DisplayListItem item = ( (DisplayListItem) i.next() );
            // Anatomic markers and clinical use markers never count as visible content, even when
            // they are shown.
            if ( !( item instanceof AnatomicMarker ) &&
                  !( item instanceof ClinicalUseMarker ) &&
                  item.hasFigures() &&
                  item.getVisible() ) {
                content = true;
            }
        }
        return content;
    }

    public void clear() {
        Iterator i = mContents.iterator();

        while ( i.hasNext() ) {
            DisplayListItem item = (DisplayListItem) i.next();
            // Items that cannot be deleted survive a clear and stay in the list.
            if ( item.canDelete() ) {
                item.dispose();
                i.remove();
            }
        }

        // The selection is reset even if the selected item could not be deleted.
        mStateMachine.mItemSelected = NO_SELECTED_ITEM;
        repaint();
    }

    public void dispose() {
        mPanel = null;
        mDefaultActionListener = null;
        mPad = null;
        mPrevPoint = null;

        if ( mStateMachine != null ) {
            mStateMachine.dispose();
            mStateMachine = null;
        }

        if ( mItemDoubleClickListenerList != null ) {
            mItemDoubleClickListenerList.clear();
            mItemDoubleClickListenerList = null;
        }

        if ( mContents != null ) {
            Iterator i = mContents.iterator();

            while ( i.hasNext() ) {
                ( (DisplayListItem) i.next() ).dispose();
            }

            mContents.clear();
            mContents = null;
        }
    }

    /**
     * Passes the font resize factor on to all items.
     */
    public void setFontResize( int resize ) {
        Iterator i = mContents.iterator();

        while ( i.hasNext() ) {
            DisplayListItem item = (DisplayListItem) i.next();
            item.setFontResize( resize );
        }
    }

    public void setToolTip( String tip ) {
        mMeasurementToolTip = tip;
    }

    public String getToolTip() {
        return mMeasurementToolTip;
    }

    /**
     * Trigger a repaint( if we have a Panel ) on the VectorPanel
     * associated with this DisplayList.
     */
    public void repaint() {
        if ( mPanel != null ) {
            mPanel.repaint();
        }
    }

    /**
    Repaint a particular part of the view
    @param bounds Rectangular area to repaint
    */
    public void repaint( Rectangle bounds ) {
        if ( mPanel != null ) {
            mPanel.repaint( bounds );
        }
    }

    public void killIndicatorRoots() {
        if ( mPanel != null ) {
            mPanel.setIndicatorRoots( null );
        }
    }

    public void setIndicatorRoots( DPoint[] roots ) {
        if ( mPanel != null ) {
            mPanel.setIndicatorRoots( roots );
        }
    }

    public void add( DisplayListItem dl ) {
        if ( dl != null ) {
            dl.setDrawingEnvironment( mPad );
            dl.setParent( this );
            mContents.add( dl );
        }
    }

    /**
     * Same as add.
     */
    public void addElement( DisplayListItem dl ) {
        add( dl );
    }

    public void remove( DisplayListItem dl ) {
        if ( dl != null ) {
            int numDeleted = 0;
            Iterator i = mContents.iterator();

            while ( i.hasNext() ) {
                DisplayListItem item = (DisplayListItem) i.next();
                // Only an unlocked item that is the same object is removed. Equality by equals()
                // is not enough, and a locked item is left in place.
                if ( !item.isLocked() && ( item == dl ) ) {
                    // If the removed item was selected, the selection and the properties dialog
                    // are cleared so that neither refers to an item that is no longer in the list.
                    if ( item.isSelected() || mStateMachine.mItemSelected == item ) {
                        mStateMachine.mItemSelected = NO_SELECTED_ITEM;
                        ItemPropertiesDialog.getDialog().clearProperties();
                    }
                    i.remove();
                    numDeleted++;
                }
            }

            if ( numDeleted > 0 ) {
                repaint();
            }
        }
    }

    /**
    @return a read-only list iterator over the contents.
    */
    public ListIterator listIterator() {
        // The returned iterator reads the live list by index. It throws on modification calls, and
        // changes to the list while it is in use shift what it returns.
        return new DisplayListContentIterator( mContents );
    }

    public Iterator iterator() {
        return listIterator();
    }

    /**
     * We can't really sign up for the full list methods, but we do
     * have a use for contains at present.
     */
    public boolean contains( DisplayListItem dli ) {
        return mContents.contains( dli );
    }

    /**
     * Same as remove.
     */
    public void removeElement( DisplayListItem dl ) {
        remove( dl );
    }

    /**
     * Delete all items that can be deleted. No
     * need to worry about handles or lines -
     * they'll belong to the parent.
     */
    public void deleteSelection() {
        boolean deletedSomething = false;
        Iterator i = mContents.iterator();

        while ( i.hasNext() ) {
            DisplayListItem item = (DisplayListItem) i.next();
            // Whether an item goes depends only on canDelete, not on its selection state.
            if ( item.canDelete() ) {
                item.dispose();	//Dispose the item
                i.remove();
                deletedSomething = true;
                mStateMachine.mItemSelected = NO_SELECTED_ITEM;
                ItemPropertiesDialog.getDialog().clearProperties();
            }
        }

        if ( deletedSomething ) {
            // The erase tool is reset only when something was actually deleted.
            ToolBarSystem.resetTool();	//Clear the erase tool.
            repaint();  //Needs a full repaint
        }
    }

    /**
     * Return the first element that is currently selected, else null;
     */
    public DisplayListItem getSelection() {

        DisplayListItem selection = null;

        Iterator i = iterator();

        // Iterate through all elements finding one that is currently selected
        // Use the first one.  Selection should only be on one item
        while ( i.hasNext() ) {
            DisplayListItem curr = (DisplayListItem) i.next();
            if ( curr.getSelection() ) {
                    selection = curr;
                    break;
            }
        }
        return selection;
    }

    /**
     * nudge the Currently Selected Elements. ( pass on
     * to nudgeMe method ).
     */
    public void moveSelection( int deltaX, int deltaY ) {
        DisplayListItem curr;
        for ( Iterator i = mContents.iterator(); i.hasNext(); ) {
            curr = (DisplayListItem) i.next();
            // Locked items are never nudged, even when selected. The same rule applies to
            // rotateByKey.
            if ( !curr.isLocked() && curr.getSelection() ) {
                curr.nudgeMe( deltaX, deltaY );
                curr.completeChange();
                curr.notifyHelp();
            }
        }
    }

    /**
     * Deselect all Elements ( remove the handles ).
     */
    public void clearSelection() {

        DisplayListItem curr;

        for ( Iterator i = mContents.iterator(); i.hasNext(); ) {
            curr = (DisplayListItem) i.next();
            if ( curr.isSelected() ) {
                curr.setSelection( false );
            }
        }

        mStateMachine.mItemSelected = NO_SELECTED_ITEM;
    }

    /**
     * Rotate the Currently Selected Elements. ( pass on
     * to rotate method ).
     */
    public void rotateByKey( int direction ) {

        DisplayListItem curr;

        for ( Iterator i = mContents.iterator(); i.hasNext(); ) {
            curr = (DisplayListItem) i.next();
            if ( !curr.isLocked() && curr.getSelection() ) {
                curr.rotateByKey( direction );
                curr.completeChange();
                curr.notifyHelp();
            }
        }
    }

    /**
     * Cause Measurements to be udpated.
     *
     * @param excludedItem the update is applied to all items other than
     * the one specified and other than items of its class. Nothing is
     * updated when this is null.
     */
    public void updateAllMeasurements( DisplayListItem excludedItem ) {

        DisplayListItem curr;

        for ( Iterator i = mContents.iterator(); i.hasNext(); ) {
            curr = (DisplayListItem) i.next();

            // Prosthesis wizards are only updated once they have been manipulated.
            if ( ( curr != excludedItem ) && ( excludedItem != null )
                    && !( curr.getClass().equals( excludedItem.getClass() ) ) ) {

                if ( !( curr instanceof ProsthesisWizard ) ) {
                    curr.updateMeasurements();
                } else if ( ( (ProsthesisWizard) curr ).hasBeenManipulated() ) {
                    curr.updateMeasurements();
                }
            }
        }
    }

    /**
     * Adds a listener that is notified when an item is double clicked.
     *
     * @param listener the listener to add.
     */
    public void addDoubleClickListener( ItemDoubleClickListener listener ) {
        mItemDoubleClickListenerList.add( listener );
    }

    /**
     * Add the ActionListener to all implementations of MeterActionListener that are added
     * to the display list.
     * @param listener event listener to be triggered.
     * @param applicableMeasureTypes for which MeterItems the listener should be set up.
     */
    public void setDefaultActionListener( ActionListener listener, int applicableMeasureTypes ) {
        mDefaultActionListener = listener;
        mApplicableMeasureTypes = applicableMeasureTypes;
    }

    /**
     * Sets the default listener for all measure types.
     * @param listener event listener to be triggered.
     */
    public void setDefaultActionListener( ActionListener listener ) {
        setDefaultActionListener( listener, ALL_MEASURE_TYPES );
    }

    public ActionListener getDefaultActionListener() {
        return mDefaultActionListener;
    }

    public void fireItemDoubleClickEvent( DisplayListItem item, int hitX, int hitY ) {
        // switch the toolbar to its selection group
        ToolBarSystem.setCurrentGroup( 1001 );

        for ( Enumeration e = mItemDoubleClickListenerList.elements(); e.hasMoreElements(); ) {
            ( (ItemDoubleClickListener) e.nextElement() ).doubleClickedItem( item, hitX, hitY );
        }
    }

    public void draw( Graphics g ) {
        Iterator i = mContents.iterator();

        while ( i.hasNext() ) {
            ( (DisplayListItem) i.next() ).draw( mPanel, g );
        }
    }

    private boolean createNewItem( boolean shiftDown, boolean ctrlDown, int hitX, int hitY ) {
        boolean creating = false;
        DisplayListItem element;
        // The previous point is assigned by the earlier mouse event.
        if ( null != mPrevPoint ) {

            ItemPropertiesList itemProps = null;

            //First, get whatever the current tool is.
            ToolItem tool = ToolBarSystem.getCurrentTool();

            //Check to be sure this item actually has a tool
            if ( tool != null ) {
                element = tool.getDisplayListItem( mPad, mPrevPoint, new DPoint( hitX, hitY ), "" );

                if ( element != null ) {
                    // add the new item to list before creating it
                    // so that potential handles are displayed over
                    // the top.
                    add( element );
                    itemProps = element.getPropertiesList();
                    if ( itemProps != null ) {
                        ItemPropertiesDialog.getDialog().setDisplayItem( itemProps, element );
                    }

                    mStateMachine.mItemSelected = element;

                    // Tools that auto-click fire the double click event before creation starts.
                    // That event also switches the toolbar to group 1001.
                    if ( tool.autoClick() ) {
                        this.fireItemDoubleClickEvent( mStateMachine.mItemSelected,
                                                        hitX, hitY );
                    }
                    element.startCreate( shiftDown, hitX, hitY );
                    creating = true;

                    // New meter items get the default listener only when they produce one of the
                    // applicable measure types and have no listener yet. restoreToAction applies
                    // the same rule to restored items.
                    if ( element instanceof MeterActionListener ) {
                        MeterActionListener listener = (MeterActionListener) element;
                        if ( listener.generatesMeasurementType( mApplicableMeasureTypes ) ) {
                            if ( !listener.hasActionListener() ) {
                                listener.addActionListener( mDefaultActionListener );
                            }
                        }
                    }
                } else {
                    String warningMessage = tool.getWarningMessage();
                    // A tool that declines to create an item can warn the user. An empty message
                    // shows no dialog.
                    if ( warningMessage.length() > 0 ) {
                        OVDialogs.showMessageDialog( getVectorPanel(), warningMessage, JOptionPane.WARNING_MESSAGE );
                    }
                }
            }
        } else {
            // No item is created without a previous point. The caller then falls back to
            // scrolling.
            Log.reportError( "Trying to create a line but the previous point has got lost" );
        }

        if ( creating && mStateMachine.mItemSelected != NO_SELECTED_ITEM ) {
            mStateMachine.mItemSelected.completeChange();
            mStateMachine.mItemSelected.notifyHelp();
        }

        return creating;
    }

    /**
    Process the user input events from a DrawingEnvironment.
    @param eventType the event type code ( 6 mouse entered, 7 mouse exited ).
    @param e the input event.
    @param viewOnly items can not be hit or created.
    */
    public void userInput( int eventType, InputEvent e, boolean viewOnly ) {
        // Codes 6 and 7 only track whether the mouse is inside the area. They are never passed on.
        if ( eventType == VectorPanel.MOUSE_ENTER ) {
            mMouseInside = true;
        } else if ( eventType == VectorPanel.MOUSE_LEAVE ) {
            mMouseInside = false;
        } else if ( mMouseInside ) {
            mStateMachine.processEvent( eventType, e, false, viewOnly );
        } else if ( eventType == VectorPanel.BUTTON_DRAG ) {
            // Outside the area only this event type is passed on,
            // otherwise the state machine can get stuck.
            mStateMachine.processEvent( eventType, e, false, viewOnly );
        } else if ( eventType == VectorPanel.MOUSE_SELECT ) {
            Object srcObj = e.getSource();
            // Accept an event from a MeterDisplay and convert it into an item hit
            if ( srcObj instanceof MeterDisplay ) {
                MeterDisplay src = (MeterDisplay) srcObj;
                DPoint ref = src.getPosition();
                // A meter display click is turned into an item hit at the meter's own position,
                // which selects the item it belongs to.
                mStateMachine.itemHit( false, (int) ref.x, (int) ref.y );
                src.getParent().repaint();
            }
        }
    }

    public final Cursor checkCursor( int mouseX, int mouseY, boolean viewOnly ) {
        return mStateMachine.checkCursor( mouseX, mouseY, viewOnly );
    }

    /**
     * Stop marking additional points on a polygon. Call this method if the
     * operator can't advance the polygon any further, probably because of
     * clicking on the side of the image.
     */
    public void stopIncrementalCreation() {
        mStateMachine.stopIncrementalCreation();
    }

    /**
     * Applies reScale to all of the DisplayListItems contained in the list.
     */
    protected void reScale() {
        Iterator i = mContents.iterator();
        while ( i.hasNext() ) {
            ( (DisplayListItem) i.next() ).reScale();
        }
    }

    /**
     * Get Cursor from rendered image name
     */
    private static Cursor getCursor( String name ) {
        Image img = null;
        Cursor curs = null;
        // Each cursor image is looked up by name in the resource bundle. The hotspot is chosen per
        // name: 7,7 for the hands, 0,0 for add and delete, and 15,15 for the rest. A missing image
        // logs an error and yields a null cursor.
        String imagePath = mResImages.getString( "cursor", new Object[]{name} );
        img = ResourceLoader.getResourceAsImage( imagePath );
        if ( img == null ) {
          Log.reportError( "DisplayList.getCursorImage: Can't find image "
                +imagePath );
        }
        if ( img != null ) {
            if ( name.equals( SCROLL_HAND_NAME ) ) {
                curs = Toolkit.getDefaultToolkit().createCustomCursor( img, new Point( 7, 7 ), name );
            } else if ( name.equals( GRAB_HAND_NAME ) ) {
                curs = Toolkit.getDefaultToolkit().createCustomCursor( img, new Point( 7, 7 ), name );
            } else if ( name.equals( CROSSHAIRS_NAME ) ) {
                curs = Toolkit.getDefaultToolkit().createCustomCursor( img, new Point( 15, 15 ), name );
            } else if ( name.equals( ON_HANDLE_NAME ) ) {
                curs = Toolkit.getDefaultToolkit().createCustomCursor( img, new Point( 15, 15 ), name );
            } else if ( name.equals( WIN_LEVEL_NAME ) ) {
                curs = Toolkit.getDefaultToolkit().createCustomCursor( img, new Point( 15, 15 ), name );
            } else if ( name.equals( ADD_NAME ) ) {
                curs = Toolkit.getDefaultToolkit().createCustomCursor( img, new Point( 0, 0 ), name );
            } else if ( name.equals( DEL_NAME ) ) {
                curs = Toolkit.getDefaultToolkit().createCustomCursor( img, new Point( 0, 0 ), name );
            } else if ( name.equals( MOVE_NAME ) ) {
                curs = Toolkit.getDefaultToolkit().createCustomCursor( img, new Point( 15, 15 ), name );
            }
        }
        return curs;
    }

    public VectorPanel getVectorPanel() {
        return mPanel;
    }

    /**
    This class implements the State Machine for processing
    user events. It is called (via processEvent) by the DisplayList.
    Event type codes: 1 mouse select, 2 mouse down, 3 mouse up,
    4 mouse drag, 5 double click, 6 mouse entered, 7 mouse exited.
    */
    private static class UserInputStateMachine {
        private static final int IDLE_STATE = 0;
        private static final int START_CREATE_STATE = 1;
        private static final int START_DRAG_STATE = 2;
        private static final int DRAGGING_STATE = 3;
        private static final int CREATING_STATE = 4;
        private static final int INCREMENTAL_CREATING_STATE = 5;
        private static final int SCROLLING_STATE = 6;
        private static final int FINISHING_SELECTION_STATE = 7;

        private int mState;
        private DisplayList mDisplayList;

        // coordinate of previous event
        private int mRecentX;
        private int mRecentY;

        // boolean has mouse moved since START_DRAG
        private boolean mHasDragged;

        // The current item that has been clicked on by user
        private transient DisplayListItem mItemSelected;
        /**
         * The start time prevents the first click test from comparing against zero.
         */
        private transient long mPrevEventTime = System.currentTimeMillis();

        // window/level control started by modifier key, middle button or tool
        private boolean mInGlobalControlMode;
        private int mGlobalControlState;

        /**
         * Private constructor to ensure that access is gained only on DisplayList creation.
         * @param displayList the DisplayList the state machine will be applied to.
         */
        private UserInputStateMachine( DisplayList displayList ) {
            mDisplayList = displayList;
            mState = IDLE_STATE;
            mItemSelected = DisplayList.NO_SELECTED_ITEM;

            mGlobalControlState = IDLE_STATE;
            mInGlobalControlMode = false;
        }

        /**
         * Checks to see what cursor should be displayed. While window/level
         * control is active return the win-level cursor, otherwise
         * choose by the item type under the mouse.
         */
        public Cursor checkCursor( int mouseX, int mouseY, boolean viewOnly ) {
            Cursor rtn = null;

            if ( mGlobalControlState != IDLE_STATE ) {
                rtn = WIN_LEV;
            } else {
                int itemType = findItemTypeUnderMouse( mouseX, mouseY );
                switch ( itemType ) {
                    case HANDLE_SELECTED:
                        if ( !viewOnly ) {
                            rtn = ON_HANDLE;
                        }
                        break;
                    case ITEM_SELECTED:
                        if ( !viewOnly ) {
                            rtn = CROSSHAIRS;
                        }
                        break;
                    case ADD_NODE:
                        if ( !viewOnly ) {
                            rtn = ADD;
                        }
                        break;
                    case DELETE_NODE:
                        if ( !viewOnly ) {
                            rtn = DEL;
                        }
                        break;
                    case MOVE_ALL:
                        if ( !viewOnly ) {
                            rtn = MOVE;
                        }
                        break;
                    case NO_SELECTION:
                        // Nothing under the mouse: show the scroll hand
                        // unless the image fits or a drawing tool is active.
                        if ( !mDisplayList.mPad.inSizeToFitMode() ) {
                            int currTool = ToolBarSystem.getCurrentToolID();
                            // The scroll hand is shown only for tool 0 or tool -1, and only when
                            // the image is not in size-to-fit mode.
                            if ( currTool == ToolItem.POINTER_TOOL
                                    || currTool == -1 ) {
                                rtn = SCROLL_HAND;
                            }
                        }
                        break;
                    default:
                        // The cursor types returned by items must be one of the selection
                        // constants above. Any other value is an error.
                        throw new IllegalStateException( "Unknown Item Type returned: "
                                + itemType );
                }
            }
            return rtn;
        }

        /**
         * Process an incoming screen Event. Only mouse events are handled.
         *
         * @param eventType the event type code
         * @param e the input event
         * @param fakeEvent true if a mouse up at the recent position should be
         * generated before a mouse down or select
         * @param viewOnly items can not be hit or created.
         */
        public void processEvent( int eventType, InputEvent e, boolean fakeEvent,
                                    boolean viewOnly ) {
            MouseEvent mouseEvent;
            int hitX, hitY;
            boolean shiftDown, rightButton, middleButton, ctrlDown;
            int modifiersStd;
            int modifiersEx;

            if ( e instanceof MouseEvent ) {
                hitX = ( (MouseEvent) e ).getX();
                hitY = ( (MouseEvent) e ).getY();
                shiftDown = ( (MouseEvent) e ).isShiftDown();
                modifiersStd = ( (MouseEvent) e ).getModifiers();
                modifiersEx = ( (MouseEvent) e ).getModifiersEx();

                rightButton = ( ( modifiersStd & MouseEvent.BUTTON3_MASK ) != 0 );
                middleButton = ( ( modifiersStd & MouseEvent.BUTTON2_MASK ) != 0 );

                ctrlDown = ( ( modifiersEx & MouseEvent.CTRL_DOWN_MASK ) != 0 );
            } else {
                return;
            }

            // The state at entry is remembered so that the cursor is changed and the panel
            // repainted only when this event moved the state machine.
            int startState = mState;

            // A mouse down or select starts a new gesture, so any state left over from a lost
            // mouse up is reset to idle. FINISHING_SELECTION_STATE is excluded so that it can
            // still see the select or double click that follows its mouse up. An incremental
            // creation survives because each of its points starts with a mouse down.
            if ( ( eventType == VectorPanel.MOUSE_DOWN
                    || eventType == VectorPanel.MOUSE_SELECT )
                    && mState != FINISHING_SELECTION_STATE ) {

                // Release the mouse at the recent position first.
                if ( fakeEvent && e instanceof MouseEvent ) {
                    mouseEvent = (MouseEvent) e;
                    MouseEvent up = new MouseEvent( mouseEvent.getComponent(),
                            MouseEvent.MOUSE_RELEASED,
                            mouseEvent.getWhen(),
                            mouseEvent.getModifiers(),
                            mRecentX,
                            mRecentY,
                            1, mouseEvent.isPopupTrigger() );
                    // The synthetic release is fed back with fakeEvent true and event type MOUSE_UP. It
                    // is not a down or select, so it cannot recurse a second time.
                    processEvent( VectorPanel.MOUSE_UP, up, true, viewOnly );
                }

                // return to an idle state unless an incremental creation is in progress
                if ( mState != INCREMENTAL_CREATING_STATE ) {
                    mState = IDLE_STATE;
                }
            }

            // Set up recent event coords
            mRecentX = hitX;
            mRecentY = hitY;
            mDisplayList.mPad.setRecentClick( mRecentX, mRecentY );

            VectorPanel vectorPanel = mDisplayList.getVectorPanel();

            // ALT key or middle button starts window/level control
            boolean globalControlMode = ( ( ( modifiersEx & MouseEvent.ALT_DOWN_MASK ) != 0 ) || middleButton );
            // Once a window/level drag has started, it keeps going even if ALT or the middle
            // button is released mid drag. It ends only when the global state returns to idle.
            globalControlMode = globalControlMode || mInGlobalControlMode;

            boolean allowWinLev = ALLOW_WIN_LEV_IN_COMMITTED;
            if ( Series.getCurrentSeries().getReadOnly() ) {
                // Read-only series use the same window/level setting, so window/level stays
                // allowed in committed series.
                allowWinLev = ALLOW_WIN_LEV_IN_COMMITTED;
            }
            if ( allowWinLev
                    && ( globalControlMode
                     || ToolBarSystem.getCurrentToolID() == ToolItem.WINDOW_LEVEL_TOOL ) ) {
                switch ( mGlobalControlState ) {
                    case IDLE_STATE:
                        startWinAndLevelState( eventType, shiftDown, rightButton, hitX, hitY );
                        // The mode flag mirrors whether a window/level drag is in progress, so the
                        // next event stays in this branch.
                        mInGlobalControlMode = ( mGlobalControlState == DRAGGING_STATE );
                        vectorPanel.setCursor( WIN_LEV );
                        break;
                    case DRAGGING_STATE:
                        winLevelStateProcessEvent( eventType, shiftDown, rightButton, hitX, hitY );
                        mInGlobalControlMode = ( mGlobalControlState == DRAGGING_STATE );
                        vectorPanel.setCursor( WIN_LEV );
                        break;
                    default:
                        DebugUtils.println( "DisplayList.processEvent() global state has an illegal value: " + mGlobalControlState );
                        mGlobalControlState = IDLE_STATE;
                        mInGlobalControlMode = false;
                        break;
                }
            } else {
                // Any event outside window/level control resets the global state, so the win-level
                // cursor in checkCursor does not linger.
                mGlobalControlState = IDLE_STATE;

                // Pass the event to the appropriate Handler.
                switch ( mState ) {
                    case IDLE_STATE:
                        idleStateProcessEvent( eventType, shiftDown,
                                ctrlDown, rightButton, hitX, hitY, viewOnly );
                        break;
                    case START_CREATE_STATE:
                        startCreateStateProcessEvent( eventType, shiftDown,
                                ctrlDown, rightButton, hitX, hitY, viewOnly );
                        break;
                    case START_DRAG_STATE:
                        startDragStateProcessEvent( eventType, shiftDown, rightButton,
                                hitX, hitY, e.getWhen() );
                        break;
                    case DRAGGING_STATE:
                        // a released mouse event always ends the drag
                        if ( e.getID() == MouseEvent.MOUSE_RELEASED ) {
                            draggingStateProcessEvent( VectorPanel.MOUSE_UP,
                                    shiftDown, rightButton, hitX, hitY );
                        } else {
                            draggingStateProcessEvent( eventType, shiftDown, rightButton,
                                    hitX, hitY );
                        }
                        break;
                    case CREATING_STATE:
                        creatingStateProcessEvent( eventType, shiftDown, rightButton,
                                hitX, hitY );
                        break;
                    case INCREMENTAL_CREATING_STATE:
                        incrementalCreatingStateProcessEvent( eventType, shiftDown,
                                rightButton, hitX, hitY );
                        break;
                    case SCROLLING_STATE:
                        scrollingStateProcessEvent( eventType, shiftDown, rightButton,
                                hitX, hitY );
                        break;
                    case FINISHING_SELECTION_STATE:
                        finishingSelectionStateProcessEvent( eventType, shiftDown,
                                rightButton, hitX, hitY );
                        break;
                    default:
                        Log.reportError( "UserInputStateMachine.processEvent(): Unknown State ="
                                        + mState );
                }

                // Final action and change cursor
                if ( mState == IDLE_STATE ) {
                    vectorPanel.setCursor( checkCursor( hitX, hitY, viewOnly ) );
                    mDisplayList.setPreviousPoint( new DPoint( hitX, hitY ) );
                }

                if ( startState != mState ) {
                    // Set a reasonable cursor for drag states.
                    if ( mState == SCROLLING_STATE ) {
                        vectorPanel.setCursor( GRAB_HAND );
                    } else if ( mState != IDLE_STATE ) {
                        // When a drag or creation starts, the handle cursor is kept if the press
                        // was on a handle; otherwise the crosshairs are shown.
                        if ( findItemTypeUnderMouse( hitX, hitY ) == DisplayList.HANDLE_SELECTED ) {
                            vectorPanel.setCursor( ON_HANDLE );
                        } else {
                            vectorPanel.setCursor( CROSSHAIRS );
                        }
                    }
                    mDisplayList.repaint();
                }
            }

            // The event time is kept for the click timing test in startDragStateProcessEvent.
            // Because it is updated on every event, that duration is measured from the previous
            // event, not from the press.
            mPrevEventTime = e.getWhen();
        }

        /**
         * Stop marking additional points on a polygon. Call this method if
         * the operator can't advance the polygon any further, probably
         * because of clicking on the side of the image.
         */
        public void stopIncrementalCreation() {
            IncrementallyCreatable subject = null;
            if ( mItemSelected != DisplayList.NO_SELECTED_ITEM
                    && mItemSelected instanceof IncrementallyCreatable ) {
                subject = (IncrementallyCreatable) mItemSelected;
            }
            stopIncrementalCreation( subject );
        }

        /**
         * Called when event occurs and current state is {@link #IDLE_STATE}<br>
         *
         * @param eventType what type of event occured
         * @param shiftDown was the shift key down during the event
         * @param rightButton was the right button down during the event
         * @param hitX x screen coord of the mouse event
         * @param hitY y screen coord of the mouse event
         */
        private void idleStateProcessEvent( int eventType, boolean shiftDown, boolean ctrlDown,
                                            boolean rightButton, int hitX, int hitY, boolean viewOnly ) {
            mHasDragged = false;
            //purge any indicator roots.
            mDisplayList.killIndicatorRoots();
            switch ( eventType ) {
                case VectorPanel.MOUSE_SELECT:
                case VectorPanel.MOUSE_UP:
                case VectorPanel.MOUSE_DRAG:
                case VectorPanel.MOUSE_OPEN:
                case VectorPanel.MOUSE_ENTER:
                case VectorPanel.MOUSE_LEAVE:
                    break;
                case VectorPanel.MOUSE_DOWN:
                    ToolItem tool = ToolBarSystem.getCurrentTool();
                    // Tool ID 0 does not count as a creating tool, so with it a press on an item
                    // starts a drag.
                    boolean expectingToCreate =
                            ( tool != null && tool.isSelected()
                            && tool.getID() != ToolItem.POINTER_TOOL );

                    boolean hitItem = ( viewOnly ? false :
                            itemHit( shiftDown, hitX, hitY ) );
                    // A drag starts only when the press hits an item and no creating tool is
                    // active. With a creating tool, a press on an item still creates a new item,
                    // after clearing that item's handles.
                    if ( !expectingToCreate && hitItem ) {
                        mState = START_DRAG_STATE;
                        mItemSelected.startDrag( shiftDown, rightButton, hitX, hitY );
                        mItemSelected.completeChange();
                    } else {
                        // we hit something, or not and we must be trying to create
                        if ( hitItem ) {
                            // Clear handles on any items that were left hanging around
                            mItemSelected.setSelection( false );
                        }
                        // The press point becomes the start point passed to the tool in
                        // createNewItem.
                        mDisplayList.setPreviousPoint( new DPoint( hitX, hitY ) );
                        // change state
                        mState = START_CREATE_STATE;
                        // The same mouse down is handled again right away in START_CREATE_STATE.
                        // That step creates the item or falls back to scrolling.
                        startCreateStateProcessEvent( eventType, shiftDown, ctrlDown, rightButton,
                                hitX, hitY, viewOnly );
                    }
                    break;
                // Event type 8 in idle can start a drag on a hit item. It is never routed to
                // creation.
                case VectorPanel.BUTTON_DRAG:
                    if ( !viewOnly ) {
                        if ( itemHit( shiftDown, hitX, hitY ) ) {
                            mState = START_DRAG_STATE;
                            mItemSelected.startDrag( shiftDown, rightButton, hitX, hitY );
                            mItemSelected.completeChange();
                        }
                    }
                    break;
                default:
                    Log.reportError( "IdleStateProcessEvent: Unknown event Type:" + eventType );
                    mState = IDLE_STATE;
            }
        }

        /**
         * Called when event occurs and current state is {@link #START_DRAG_STATE}<br>
         *
         * @param eventType what type of event occured
         * @param shiftDown was the shift key down during the event
         * @param rightButton was the right button down during the event
         * @param hitX x screen coord of the mouse event
         * @param hitY y screen coord of the mouse event
         */
        private void startDragStateProcessEvent( int eventType, boolean shiftDown, boolean rightButton,
                                                int hitX, int hitY, long eventTime ) {
            switch ( eventType ) {
                case VectorPanel.MOUSE_SELECT:
                    mState = IDLE_STATE;
                    break;
                case VectorPanel.MOUSE_DOWN:
                    Log.reportError( "MOUSE_DOWN received in StartDrag state" );
                    mState = IDLE_STATE;
                    break;
                case VectorPanel.MOUSE_UP:
                    // With an item selected, a release within 200 ms of the previous event and
                    // with no drag counts as a click. For example, a press at 1000 ms and a
                    // release at 1150 ms gives 150 ms, which is a click; a release at 1250 ms is
                    // not.
                    if ( mItemSelected != DisplayList.NO_SELECTED_ITEM ) {
                        // a quick release without dragging is a click on the item
                        long duration = eventTime - mPrevEventTime;
                        if ( !mHasDragged && ( duration < 200L ) ) {
                            mItemSelected.click( shiftDown, rightButton, hitX, hitY );
                            mItemSelected.clearDrag( shiftDown );
                        }
                        mState = IDLE_STATE;
                        break;
                    }
                    // A release with no selected item moves to the finishing state, which waits
                    // for the following select or double click.
                    mState = FINISHING_SELECTION_STATE;
                    break;
                case VectorPanel.MOUSE_DRAG:
                case VectorPanel.BUTTON_DRAG:
                    if ( mItemSelected == DisplayList.NO_SELECTED_ITEM ) {
                        mState = IDLE_STATE;
                    } else {
                        if ( !mItemSelected.isLocked() ) {
                            mItemSelected.continueDrag( shiftDown, hitX, hitY );
                            mItemSelected.completeChange();
                            mHasDragged = true;
                        } else {
                            mState = IDLE_STATE;
                        }
                    }
                    // This assignment always runs last, so it overrides the idle state set just
                    // above when there is no item or the item is locked. The next drag event in
                    // DRAGGING_STATE then returns to idle.
                    mState = DRAGGING_STATE;
                    break;
                case VectorPanel.MOUSE_OPEN:
                    mDisplayList.fireItemDoubleClickEvent( mItemSelected, hitX, hitY );
                    break;
                case VectorPanel.MOUSE_ENTER:
                case VectorPanel.MOUSE_LEAVE:
                    break;
                default:
                    Log.reportError( "startDragStateProcessEvent: Unknown event Type:" + eventType );
                    mState = IDLE_STATE;
            }
        }

        /**
         * Called when event occurs and current state is {@link #DRAGGING_STATE}<br>
         *
         * @param eventType what type of event occured
         * @param shiftDown was the shift key down during the event
         * @param rightButton was the right button down during the event
         * @param hitX x screen coord of the mouse event
         * @param hitY y screen coord of the mouse event
         */
        private void draggingStateProcessEvent( int eventType, boolean shiftDown, boolean rightButton,
                                                int hitX, int hitY ) {
            switch ( eventType ) {
                case VectorPanel.MOUSE_SELECT:
                    Log.reportError( "MOUSE_SELECT received in Dragging state" );
                    mState = IDLE_STATE;
                    break;
                case VectorPanel.MOUSE_DOWN:
                    Log.reportError( "MOUSE_DOWN received in Dragging state" );
                    mState = IDLE_STATE;
                    break;
                case VectorPanel.MOUSE_UP:
                    if ( mItemSelected == DisplayList.NO_SELECTED_ITEM ) {
                        Log.reportError( "draggingStateProcessEvent: Got MOUSE_UP but no current selection" );
                        mState = IDLE_STATE;
                    } else {
                        if ( !mItemSelected.isLocked() ) {
                            mItemSelected.endDrag( shiftDown, hitX, hitY );
                            mItemSelected.selectMe();
                            mItemSelected.completeChange();
                            mItemSelected.notifyHelp();
                        }
                        mState = IDLE_STATE;
                    }
                    break;
                case VectorPanel.MOUSE_DRAG:
                case VectorPanel.BUTTON_DRAG:
                    if ( mItemSelected == DisplayList.NO_SELECTED_ITEM ) {
                        Log.reportError( "DraggingStateProcessEvent: Got MOUSE_DRAG but no current selection" );
                        mState = IDLE_STATE;
                    } else if ( !mItemSelected.isLocked() ) {
                        mItemSelected.continueDrag( shiftDown, hitX, hitY );
                        mItemSelected.completeChange();
                        mHasDragged = true;
                    } else {
                        mState = IDLE_STATE;
                    }
                    break;
                case VectorPanel.MOUSE_OPEN:
                case VectorPanel.MOUSE_ENTER:
                case VectorPanel.MOUSE_LEAVE:
                    break;
                default:
                    Log.reportError( "draggingStateProcessEvent: Unknown event Type:" + eventType );
                    mState = IDLE_STATE;
            }
        }

        /**
         * Called when event occurs and current state is {@link #START_CREATE_STATE}<br>
         *
         * @param eventType what type of event occured
         * @param shiftDown was the shift key down during the event
         * @param rightButton was the right button down during the event
         * @param hitX x screen coord of the mouse event
         * @param hitY y screen coord of the mouse event
         */
        private void startCreateStateProcessEvent( int eventType, boolean shiftDown, boolean ctrlDown,
                                                    boolean rightButton, int hitX, int hitY,
                                                    boolean viewOnly ) {
            switch ( eventType ) {
                case VectorPanel.MOUSE_SELECT:
                case VectorPanel.MOUSE_UP:
                    mState = IDLE_STATE;
                    break;
                case VectorPanel.MOUSE_DOWN:
                    // When nothing can be created, whether because the view is read only, no tool
                    // is active or the tool gives no item, the press starts scrolling instead.
                    if ( viewOnly || !mDisplayList.createNewItem( shiftDown, ctrlDown, hitX, hitY ) ) {
                        startScrollState( eventType, shiftDown, rightButton, hitX, hitY );
                    } else {
                        mState = CREATING_STATE;
                    }
                    break;
                case VectorPanel.MOUSE_DRAG:
                    mState = IDLE_STATE;
                    break;
                case VectorPanel.MOUSE_OPEN:
                case VectorPanel.MOUSE_ENTER:
                case VectorPanel.MOUSE_LEAVE:
                case VectorPanel.BUTTON_DRAG:
                    break;
                default:
                    Log.reportError( "startCreateStateProcessEvent: Unknown event Type:" + eventType );
                    mState = IDLE_STATE;
            }
        }

        /**
         * Called when event occurs and current state is {@link #CREATING_STATE}<br>
         *
         * @param eventType what type of event occured
         * @param shiftDown was the shift key down during the event
         * @param rightButton was the right button down during the event
         * @param hitX x screen coord of the mouse event
         * @param hitY y screen coord of the mouse event
         */
        private void creatingStateProcessEvent( int eventType, boolean shiftDown, boolean rightButton,
                                                int hitX, int hitY ) {
            switch ( eventType ) {
                case VectorPanel.MOUSE_SELECT:
                    Log.reportError( "MOUSE_SELECT received in Creating state" );
                    mState = IDLE_STATE;
                    break;
                case VectorPanel.MOUSE_DOWN:
                    Log.reportError( "MOUSE_DOWN received in Creating state" );
                    mState = IDLE_STATE;
                    break;
                case VectorPanel.MOUSE_UP:
                    if ( mItemSelected == DisplayList.NO_SELECTED_ITEM ) {
                        Log.reportError( "creatingStateProcessEvent: Got MOUSE_UP but no current selection" );
                        mState = IDLE_STATE;
                    } else {
                        // A dragged creation of a plain item finishes on release. An incrementally
                        // creatable item takes the release point as its first point and waits for
                        // more.
                        if ( mHasDragged ) {
                            if ( mItemSelected instanceof IncrementallyCreatable ) {
                                mState = INCREMENTAL_CREATING_STATE;
                                ( (IncrementallyCreatable) mItemSelected ).firstIncrementalPoint( shiftDown,
                                        rightButton, hitX, hitY );
                            } else {
                                mItemSelected.setVisible( true );
                                mItemSelected.endCreate( shiftDown, hitX, hitY );
                                ToolBarSystem.resetTool();	//Clear the drawing tool.
                                mItemSelected.completeChange();
                                mItemSelected.notifyHelp();
                            }
                        } else {
                            // A release without any drag deletes the just-created plain item,
                            // because a click alone leaves it without extent. An incremental item
                            // stops at once if it needs no further points.
                            if ( mItemSelected instanceof IncrementallyCreatable ) {
                                mState = INCREMENTAL_CREATING_STATE;
                                boolean expectingMore = ( (IncrementallyCreatable) mItemSelected ).firstIncrementalPoint( shiftDown,
                                        rightButton, hitX, hitY );
                                if ( !expectingMore ) {
                                    // This is the only exit from incremental creation besides an
                                    // unknown event. It clears the drawing tool and returns to
                                    // idle.
                                    stopIncrementalCreation( (IncrementallyCreatable) mItemSelected );
                                }
                            } else {
                                mDisplayList.deleteSelection();	//Remove the currently selected line
                                mState = IDLE_STATE;
                            }
                        }
                    }
                    break;
                case VectorPanel.MOUSE_DRAG:
                case VectorPanel.BUTTON_DRAG:
                    if ( mItemSelected == DisplayList.NO_SELECTED_ITEM ) {
                        mState = IDLE_STATE;
                    } else {
                        if ( mItemSelected instanceof IncrementallyCreatable ) {
                            mState = INCREMENTAL_CREATING_STATE;
                            ( (IncrementallyCreatable) mItemSelected ).firstIncrementalPoint( shiftDown,
                                    rightButton, hitX, hitY );
                        } else {
                            mItemSelected.setVisible( true );
                            mItemSelected.continueCreate( shiftDown, hitX, hitY );
                            mItemSelected.completeChange();
                            mHasDragged = true;
                        }
                    }
                    break;
                case VectorPanel.MOUSE_OPEN:
                case VectorPanel.MOUSE_ENTER:
                case VectorPanel.MOUSE_LEAVE:
                    break;
                default:
                    Log.reportError( "creatingStateProcessEvent: Unknown event Type:" + eventType );
                    mState = IDLE_STATE;
            }
        }

        /**
         * Called when event occurs and current state is {@link #INCREMENTAL_CREATING_STATE}<br>
         * Each mouse up adds the next point to the item being created.
         *
         * @param eventType what type of event occured
         * @param shiftDown was the shift key down during the event
         * @param rightButton was the right button down during the event
         * @param hitX x screen coord of the mouse event
         * @param hitY y screen coord of the mouse event
         */
        private void incrementalCreatingStateProcessEvent( int eventType, boolean shiftDown, boolean rightButton,
                                                            int hitX, int hitY ) {
            IncrementallyCreatable subject = null;
            if ( mItemSelected != DisplayList.NO_SELECTED_ITEM
                    && mItemSelected instanceof IncrementallyCreatable ) {
                subject = (IncrementallyCreatable) mItemSelected;
            }

            if ( subject == null ) {
                Log.reportError( "incrementalCreatingStateProcessEvent: no clickable selected" );
                stopIncrementalCreation( null );
            } else {
                switch ( eventType ) {

                    case VectorPanel.MOUSE_SELECT:
                    case VectorPanel.MOUSE_DOWN:
                    case VectorPanel.MOUSE_DRAG:
                    case VectorPanel.MOUSE_OPEN:
                    case VectorPanel.MOUSE_ENTER:
                    case VectorPanel.MOUSE_LEAVE:
                    case VectorPanel.BUTTON_DRAG:
                        break;
                    case VectorPanel.MOUSE_UP:
                        // Each release adds one point. The subject returns false when it is
                        // complete.
                        boolean expectingMore = subject.nextIncrementalPoint( shiftDown, rightButton,
                                hitX, hitY );
                        if ( !expectingMore ) {
                            stopIncrementalCreation( subject );
                        }
                        break;
                    default:
                        Log.reportError( "incrementalCreatingStateProcessEvent: Unknown event Type:" + eventType );
                        stopIncrementalCreation( subject );
                }
            }
        }

        /**
         * @param subject the item that is being stopped ( may be null )
         */
        private void stopIncrementalCreation( IncrementallyCreatable subject ) {
            // regardless of success, return to IDLE_STATE
            if ( subject != null ) {
                subject.stopIncrementalCreation();
            }
            ToolBarSystem.resetTool();	//Clear the draw tool
            mState = IDLE_STATE;
        }

        /**
         * Called when event occurs and window/level control is idle,
         * to start window/level on mouse down.<br>
         *
         * @param eventType what type of event occured
         * @param shiftDown was the shift key down during the event
         * @param rightButton was the right button down during the event
         * @param hitX x screen coord of the mouse event
         * @param hitY y screen coord of the mouse event
         */
        private void startWinAndLevelState( int eventType, boolean shiftDown, boolean rightButton,
                                            int hitX, int hitY ) {
            switch ( eventType ) {
                case VectorPanel.MOUSE_SELECT:
                case VectorPanel.MOUSE_UP:
                case VectorPanel.MOUSE_DRAG:
                    mGlobalControlState = IDLE_STATE;
                    break;
                case VectorPanel.MOUSE_DOWN:
                    mDisplayList.mPad.winLevelTo( true, hitX, hitY );
                    mGlobalControlState = DRAGGING_STATE;
                    break;
                case VectorPanel.MOUSE_OPEN:
                case VectorPanel.MOUSE_ENTER:
                case VectorPanel.MOUSE_LEAVE:
                case VectorPanel.BUTTON_DRAG:
                    break;
                default:
                    Log.reportError( "startWinAndLevelState: Unknown event Type:" + eventType );
                    mGlobalControlState = IDLE_STATE;
            }
        }

        /**
         * Tells the DrawingEnvironment to window/level while the mouse is dragged,
         * until the mouse is released.
         *
         * @param eventType what type of event occured
         * @param shiftDown was the shift key down during the event
         * @param rightButton was the right button down during the event
         * @param hitX x screen coord of the mouse event
         * @param hitY y screen coord of the mouse event
         */
        private void winLevelStateProcessEvent( int eventType, boolean shiftDown, boolean rightButton,
                                                int hitX, int hitY ) {
            switch ( eventType ) {
                case VectorPanel.MOUSE_SELECT:
                case VectorPanel.MOUSE_UP:
                    mGlobalControlState = IDLE_STATE;
                    break;
                case VectorPanel.MOUSE_DOWN:
                    // A mouse down during window/level returns to idle. The log text names the
                    // scrolling state.
                    Log.reportError( "MOUSE_SELECT received in Scrolling state" );
                    mGlobalControlState = IDLE_STATE;
                    break;
                case VectorPanel.MOUSE_DRAG:
                    mDisplayList.mPad.winLevelTo( false, hitX, hitY );
                    mHasDragged = true;
                    break;
                case VectorPanel.MOUSE_OPEN:
                case VectorPanel.MOUSE_ENTER:
                case VectorPanel.MOUSE_LEAVE:
                case VectorPanel.BUTTON_DRAG:
                    break;
                default:
                    Log.reportError( "winLevelStateProcessEvent: Unknown event Type:" + eventType );
                    mGlobalControlState = IDLE_STATE;
            }
        }

        /**
         * Starts scrolling on mouse down; the DrawingEnvironment is told
         * the origin of the scroll.
         *
         * @param eventType what type of event occured
         * @param shiftDown was the shift key down during the event
         * @param rightButton was the right button down during the event
         * @param hitX x screen coord of the mouse event
         * @param hitY y screen coord of the mouse event
         */
        private void startScrollState( int eventType, boolean shiftDown, boolean rightButton,
                                        int hitX, int hitY ) {
            switch ( eventType ) {
                case VectorPanel.MOUSE_SELECT:
                case VectorPanel.MOUSE_UP:
                case VectorPanel.MOUSE_DRAG:
                    mState = IDLE_STATE;
                    break;
                case VectorPanel.MOUSE_DOWN:
                    mDisplayList.mPad.scrollTo( true, hitX, hitY );
                    mState = SCROLLING_STATE;
                    break;
                case VectorPanel.MOUSE_OPEN:
                case VectorPanel.MOUSE_ENTER:
                case VectorPanel.MOUSE_LEAVE:
                case VectorPanel.BUTTON_DRAG:
                    break;
                default:
                    Log.reportError( "startAutoScrollState: Unknown event Type:" + eventType );
                    mState = IDLE_STATE;
            }
        }

        /**
         * Tells the DrawingEnvironment to scroll while the mouse is dragged,
         * until the mouse is released.
         * Called when event occurs and current state is {@link #SCROLLING_STATE}<br>
         *
         * @param eventType what type of event occured
         * @param shiftDown was the shift key down during the event
         * @param rightButton was the right button down during the event
         * @param hitX x screen coord of the mouse event
         * @param hitY y screen coord of the mouse event
         */
        private void scrollingStateProcessEvent( int eventType, boolean shiftDown, boolean rightButton,
                                                int hitX, int hitY ) {
            switch ( eventType ) {
                case VectorPanel.MOUSE_SELECT:
                    Log.reportError( "MOUSE_SELECT received in Scrolling state" );
                    mState = IDLE_STATE;
                    break;
                case VectorPanel.MOUSE_DOWN:
                    Log.reportError( "MOUSE_DOWN received in Scrolling state" );
                    mState = IDLE_STATE;
                    break;
                case VectorPanel.MOUSE_UP:
                    // The branch taken on a selected item logs "no current selection", but either
                    // way the scroll ends in idle.
                    if ( mItemSelected == DisplayList.NO_SELECTED_ITEM ) {
                        mState = IDLE_STATE;
                    } else {
                        Log.reportError( "scrollingStateProcessEvent: Got MOUSE_UP but no current selection" );
                        mState = IDLE_STATE;
                    }
                    break;
                case VectorPanel.MOUSE_DRAG:
                    // Scrolling continues only while no item is selected. Any selected item
                    // cancels the scroll.
                    if ( mItemSelected == DisplayList.NO_SELECTED_ITEM ) {
                        mDisplayList.mPad.scrollTo( false, hitX, hitY );
                        mHasDragged = true;
                    } else {
                        mState = IDLE_STATE;
                    }
                    break;
                case VectorPanel.MOUSE_OPEN:
                case VectorPanel.MOUSE_ENTER:
                case VectorPanel.MOUSE_LEAVE:
                case VectorPanel.BUTTON_DRAG:
                    break;
                default:
                    Log.reportError( "scrollingStateProcessEvent: Unknown event Type:" + eventType );
                    mState = IDLE_STATE;
            }
        }

        /**
         * Called when event occurs and current state is {@link #FINISHING_SELECTION_STATE},
         * which is entered on a mouse up in the start drag state without a selected item.
         */
        private void finishingSelectionStateProcessEvent( int eventType, boolean shiftDown, boolean rightButton,
                                                        int hitX, int hitY ) {
            switch ( eventType ) {
                case VectorPanel.MOUSE_SELECT:
                    if ( mItemSelected != DisplayList.NO_SELECTED_ITEM ) {
                        mItemSelected.clearDrag( shiftDown );
                    }
                    mState = IDLE_STATE;
                    break;
                case VectorPanel.MOUSE_DOWN:
                case VectorPanel.MOUSE_UP:
                case VectorPanel.MOUSE_DRAG:
                    mState = IDLE_STATE;
                    break;
                case VectorPanel.MOUSE_OPEN:
                    mDisplayList.fireItemDoubleClickEvent( mItemSelected, hitX, hitY );
                    mState = IDLE_STATE;
                    break;
                case VectorPanel.MOUSE_ENTER:
                case VectorPanel.MOUSE_LEAVE:
                case VectorPanel.BUTTON_DRAG:
                    break;
                default:
                    Log.reportError( "FinishingSelectionStateProcessEvent: Unknown event Type:" + eventType );
                    mState = IDLE_STATE;
            }
        }

        /**
         * Sets mItemSelected to the item whose handle or body lies
         * below the cursor's hotspot, or to NO_SELECTED_ITEM if there
         * is none.
         * @return true if an item was hit
         */
        private boolean itemHit( boolean shiftDown, int hitX, int hitY ) {

            // A previously chosen item is dropped unless it is still selected or is locked. Then
            // it is kept only if the new point still hits it, which lets a selected item stay
            // chosen even when another item lies above it.
            if ( DisplayList.NO_SELECTED_ITEM != mItemSelected
                    && !mItemSelected.getSelection()
                    && !mItemSelected.isLocked() ) {
                mItemSelected = DisplayList.NO_SELECTED_ITEM;
            }

            if ( DisplayList.NO_SELECTED_ITEM != mItemSelected && !mItemSelected.hitMe( hitX, hitY ) ) {
                mItemSelected = DisplayList.NO_SELECTED_ITEM;
            }

            if ( DisplayList.NO_SELECTED_ITEM == mItemSelected ) {
                DisplayListItem currItem;

                // handles first, topmost item first; locked items don't stop the search
                boolean stillLooking = true;
                // Handle search runs from the end of the list, so the most recently added (topmost
                // drawn) item wins. Every item is deselected on the way. A hit on a locked item
                // records it but keeps searching, so an unlocked item further down can still take
                // over; if only locked items are hit, the last one found is kept.
                for ( int i = mDisplayList.mContents.size() - 1; i >= 0; i-- ) {
                    currItem = (DisplayListItem) mDisplayList.mContents.get( i );
                    currItem.setSelection( false );
                    if ( stillLooking && ( currItem.hitHandle( hitX, hitY ) != DisplayList.NO_SELECTION ) ) {
                        stillLooking = currItem.isLocked();
                        mItemSelected = currItem;
                    }
                }
                // Item bodies are only searched when no unlocked handle was hit, so handles always
                // take priority over bodies.
                if ( stillLooking ) {
                    for ( int i = mDisplayList.mContents.size() - 1; i >= 0; i-- ) {
                        currItem = (DisplayListItem) mDisplayList.mContents.get( i );
                        currItem.setSelection( false );
                        if ( stillLooking && currItem.hitMe( hitX, hitY ) ) {
                            stillLooking = currItem.isLocked();
                            mItemSelected = currItem;
                        }
                    }
                }
            }

            // Only the chosen item ends up selected, because the search loops cleared the
            // selection on every other item.
            if ( DisplayList.NO_SELECTED_ITEM != mItemSelected ) {
                mItemSelected.setSelection( true );
            }
            return DisplayList.NO_SELECTED_ITEM != mItemSelected;
        }

        /**
         * Find the type of item under the mouse. Handles are checked
         * before item bodies, topmost item first.
         *
         * @param hitX The X screen location
         * @param hitY The Y screen location
         *
         * @return the cursor type of the item hit, or NO_SELECTION if
         * nothing is under the mouse.
         */
        private int findItemTypeUnderMouse( int hitX, int hitY ) {
            // This uses the same order as itemHit, handles first and topmost first, so the cursor
            // matches what a press would pick. Locked items are not skipped here.
            DisplayListItem item;
            for ( int i = mDisplayList.mContents.size() - 1; i >= 0; i-- ) {
                item = (DisplayListItem) mDisplayList.mContents.get( i );
                if ( item.hitHandle( hitX, hitY ) != DisplayList.NO_SELECTION ) {
                    return item.getCursorType( true, hitX, hitY );
                }
            }
            for ( int i = mDisplayList.mContents.size() - 1; i >= 0; i-- ) {
                item = (DisplayListItem) mDisplayList.mContents.get( i );
                if ( item.hitMe( hitX, hitY ) ) {
                    return item.getCursorType( false, hitX, hitY );
                }
            }
            return DisplayList.NO_SELECTION; // nothing is under the mouse
        }

        /**
         * Dispose any open resources.
         */
        private void dispose() {
            mDisplayList = null;
            mItemSelected = null;
        }
    }

  /**
   * An internal class used for an empty display item to be returned when no DisplayListItem is found.
   */
  private static class EmptyDisplayListItem extends DisplayListItem
  {
      // Just set up a phony boundry
    private Boundary mEmptyBoundry = new Boundary();

    public EmptyDisplayListItem()
    {
      // With an empty handle array, the placeholder item has no handles to hit or draw.
      mHandles = new Handle[0];
    }

    protected Boundary updateBounds()
    {
      return mEmptyBoundry;
    }

    /** nothing needs to happen here
    */
    public void updateFromProperties( Observable o, Object arg )
    {
    }

    protected void initialiseProperties()
    {
    }

      protected void setupProperties() {
      }
    }

  /** Read-only ListIterator over the contents. set, add and remove
   * are not supported.
   */
  private static class DisplayListContentIterator implements ListIterator
  {
    private Vector mContents;
    private int mCurrItem;

    private DisplayListContentIterator( Vector contents )
    {
      mContents = contents;
    }

    public Object previous()
    {
      // Moving before the first element returns null instead of throwing, and it still decrements
      // the index.
      return validateReturn( --mCurrItem );
    }

    public Object next()
    {
      if ( !hasNext() )
      {
        throw new NoSuchElementException( "DisplayListContentIterator has no next()" );
      }
      return validateReturn( mCurrItem++ );
    }

    public boolean hasPrevious()
    {
      return mCurrItem > 0;
    }

    public boolean hasNext()
    {
      return mCurrItem < mContents.size();
    }

    public int nextIndex()
    {
      return mCurrItem;
    }

    public int previousIndex()
    {
      return mCurrItem - 1;
    }

    public void set( Object o )
    {
      throw new UnsupportedOperationException( "DisplayList.DisplayListContentIterator.set( Object ) is not a supported method" );
    }

    public void add( Object o )
    {
      throw new UnsupportedOperationException( "DisplayList.DisplayListContentIterator.add( Object ) is not a supported method" );
    }

    public void remove()
    {
      throw new UnsupportedOperationException( "DisplayList.DisplayListContentIterator.remove() is not a supported method" );
    }

    /**
     * Returns null for anything outside the range of the vector instead of
     * raising an exception.
     * @param currItem the next item to be returned from the vector.
     * @return The item from the vector or null if outside of its bounds.
     */
    private synchronized Object validateReturn( int currItem )
    {
      Object rtn =  null;
      // Indexes out of range give null rather than an exception. next() checks hasNext first, so
      // only previous() can reach an index out of range.
      if ( currItem >= 0 && currItem < mContents.size() )
      {
        rtn= mContents.elementAt( currItem );
      }
      return rtn;
    }
  }
}
