package com.dranora.ortho.overlay;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.AnatomicLabelFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;

/**
 * An overlay that indicates an anatomic orientation such as left, right, head, foot etc.
 */
public class AnatomicMarker extends DisplayListItem
{
    /** Local resource bundle. */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.overlay.ResBundle");

    //-- Handle Identifiers --
    /** One handle which forms the label. */
    public static final int POINT_1 = 0;
    /** Handle count. */
    public static final int HANDLE_COUNT = 1;

    //-- Available labels --
    /** Undefined direction. */
    public final static int UNKNOWN = 0;
    /** Left. */
    public final static int LEFT = 1;
    /** Right. */
    public final static int RIGHT = 2;
    /** Anterior. */
    public static final int ANTERIOR = 3;
    /** Posterior. */
    public static final int POSTERIOR = 4;
    /** Head. */
    public static final int HEAD = 5;
    /** Foot. */
    public static final int FOOT = 6;

    //-- Display edges --
    /** North edge (top). */
    public final static int NORTH = 100;
    /** South edge (bottom). */
    public final static int SOUTH = 200;
    /** East edge (right). */
    public final static int EAST = 300;
    /** West edge (left). */
    public final static int WEST = 400;

    public final static String LEFT_DISPLAY = mResBundle.getString("anatomic_left_symbol");
    public final static String RIGHT_DISPLAY = mResBundle.getString("anatomic_right_symbol");
    private final static String ANTERIOR_DISPLAY = mResBundle.getString("anatomic_anterior_symbol");
    private final static String POSTERIOR_DISPLAY = mResBundle.getString("anatomic_posterior_symbol");
    private final static String HEAD_DISPLAY = mResBundle.getString("anatomic_head_symbol");
    private final static String FOOT_DISPLAY = mResBundle.getString("anatomic_foot_symbol");

    //-- State memorised during use --
    /** The edge on which the label is displayed. */
    protected int mDisplayEdge;
    /** The direction contained in this marker. */
    protected int mContents;
    /** Used to display the direction the anatomic marks. */
    protected transient AnatomicLabelFigure mFigure;

    /**
     * Creates a new anatomic marking overlay with no properties.
     * @param pad The drawing environment.
     */
    public AnatomicMarker(DrawingEnvironment pad)
    {
        super(pad);

        //-- Create the handles --
        mHandles = new Handle[HANDLE_COUNT];
        mHandles[POINT_1] = new Handle(pad, new UPoint());

        //--Create the figure that shows the text on this edge.--
        mFigure = new AnatomicLabelFigure(0);
        mFigureList.addFigure(mFigure);
    }

    /**
     * Creates an anatomic marking overlay for use on a display list that only displays labels. Initialisation of properties, handles
     * and figures does not happen and must be called by the display list before the marker can be used.
     */
    public AnatomicMarker()
    {
    }

    //-- Private methods --
    /** Tell the superclass the properties we use. */
    protected void setupProperties()
    {
    }

    /** Get the initial properties for this tool. */
    protected void initialiseProperties()
    {
    }

    //-- Archiving --
    /**
     * Archive this AnatomicMarker's data to the specified stream.
     *
     * @param save The stream to archive to.
     */
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException
    {
        super.saveObjectArchiveData(save);
        // The tags written here are the keys read back in restoreObjectArchiveData, so changing
        // one breaks reading existing archives.
        save.writeInt(mContents, 10552);
        save.writeInt(mDisplayEdge, 10553);
    }

    /**
     * Restore this AnatomicMarker's data from the specified stream.
     *
     * @param restore The stream to restore from.
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException
    {
        switch (restore.getClassID())
        {
            // The archive tags 10552 and 10553 must match those written in saveObjectArchiveData;
            // any other tag is passed to the superclass.
            case 10552:
                mContents = restore.readInt();
                break;
            case 10553:
                mDisplayEdge = restore.readInt();
                break;
            default:
                super.restoreObjectArchiveData(restore);
        }
    }
    /**
     * Called when the user action object has been restored and requires these objects to convert their archivable
     * items into transient items that can be used again.
     *
     * @param o Object from the user action to be restored.
     */
    public void restoreToAction(Object o)
    {
        super.restoreToAction(o);

        // A marker with UNKNOWN contents gets no figure on restore, so mFigure stays as it was.
        if (mContents != UNKNOWN)
        {
            //--Create the figure that shows the text on this edge.--
            mFigure = new AnatomicLabelFigure(0);
            // setContent needs mFigure set first, since it writes the text into it; it also places
            // the handle again from the current image area.
            setContent(mDisplayEdge, mContents);
            mFigureList.addFigure(mFigure);
        }
    }

    //-- Non archiving IO --

    /**
     * No measure is acquired for this overlay.
     */
    public double getMeasure()
    {
        return 0.0;
    }

    /**
     * Set the direction displayed on the passed edge. The handle is placed at the middle of the passed edge
     * of the displayed image area.
     *
     * @param displayEdge The edge on which to display the text. One of the final static compass values.
     * @param direction The direction which should be displayed. One of the final static anatomic values.
     */
    public void setContent(int displayEdge, int direction)
    {
        mDisplayEdge = displayEdge;
        mContents = direction;
        mFigure.setText(getTextContent(direction));

        //--Place the text on this edge.--
        URectangle userImage = mPad.getDisplayImageArea();               // In user pixels

        //--get the center of the image so that the text can be set to that point later--
        double left = userImage.getX();
        double right = left + userImage.getWidth();
        double x = left + userImage.getWidth() / 2.0;

        // The user rectangle's y is taken as its bottom, so NORTH uses y plus the height as the
        // top edge.
        double bottom = userImage.getY();
        double top = bottom + userImage.getHeight();
        double y = bottom + userImage.getHeight() / 2.0;

        //--Set the new position of the handle--
        switch (mDisplayEdge)
        {
            // An edge value other than the four compass constants leaves the handle where it is
            // while the text still changes.
            case NORTH: mHandles[POINT_1].setUserPoint(x, top); break;

            case SOUTH: mHandles[POINT_1].setUserPoint(x, bottom); break;

            case EAST:
                mHandles[POINT_1].setUserPoint(right, y); break;
            case WEST:
                mHandles[POINT_1].setUserPoint(left, y); break;
        }
    }

    /**
     * This overlay has no measurements, so this method does nothing.
     */
    public void updateMeasurements()
    {
    }

    /**
     * This overlay never changes its properties after creation, so this method doesn't do anything.
     *
     * @param o The object calling this method.
     * @param arg An argument that can be sent at notification time.
     */
    public void updateFromProperties(Observable o, Object arg)
    {
    }

    protected Boundary updateBounds()
    {
        //--Find a bounding box based on the handle position.--
        DPoint p1 = mHandles[POINT_1].getDisplayPoint();

        int size = 9;
        // A 9 pixel box starting 4 pixels before the handle, so the handle sits near its centre; a
        // handle at (100,50) gives a box from (96,46) to (105,55).
        Rectangle2D.Double rect = new Rectangle2D.Double(p1.x - 4.0,
                p1.y - 4.0, size, size);
        return new Boundary(rect);
    }

    /**
    * Method to return the string needed to display the passed direction as text.
    * @param direction One of the static anatomic values that defines direction.
    * @return String suited to display this direction, or an empty string for an unknown direction.
    */
    protected String getTextContent(int direction)
    {
        switch (direction)
        {
        case LEFT:
            return LEFT_DISPLAY;
        case RIGHT:
            return RIGHT_DISPLAY;
        case ANTERIOR:
            return ANTERIOR_DISPLAY;
        case POSTERIOR:
            return POSTERIOR_DISPLAY;
        case HEAD:
            return HEAD_DISPLAY;
        case FOOT:
            return FOOT_DISPLAY;
        default:
            // UNKNOWN and any unlisted value produce an empty label.
            return "";
        }
    }
}
