package com.dranora.mechanics;

import com.dranora.archive.Archivable;
import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.Log;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Iterator;
import java.util.TreeMap;

/****************************************************************************
 *
 * This is an implementation of a general 2D structure. It is used to track the
 * relative location of a number of named points. The points are stored in an
 * internal coordinate system; a transform maps them to the external
 * coordinate system. Rotations, translations and scaling of the points are
 * done by modifying that transform.
 *
 * One of the points can be marked as the "Pivot"; it is highlighted when the
 * diagnostics are drawn.
 ****************************************************************************/
public class BasicRigidBody implements RigidBody
{
    /**  Each mLocation data item goes in a slot defined by a string key */
    protected TreeMap       mLocations   = new TreeMap();

    /** This marks one of the elements in mLocations as the pivot. */
    protected String        mPivot       = null;

    /** This repesents the position of the current internal coordinate system and is
     * transfored on received commands and then inverted, saved and use to subsequently transform
     * all incoming points for storage */
    protected AffineTransform mToExternal = new AffineTransform();

    /** After an ToExternal transform is applied to the mToExternal transform it is
     * inverted and stored here. */
    protected AffineTransform mToInternal;

    /** Externally specified basic shape of the rigid body */
    private RigidBodyShape mShape;

    /** Locations scratch for returning external location */
    private transient Point2D mTmpLocation;

    /** A scratch space for draw diagnostic methods */
    private transient Rectangle2D mNodeRect;

    /** A scratch space for draw diagnostic methods */
    private transient GeneralPath mNodePath;

    /** Some scratch for transformation calcs */
    private transient Point2D mScratchPoint;

    /**
     * Basic Constructor
     */
    public BasicRigidBody()
    {
        // mToInternal must be the inverse of mToExternal before any setLocation call. Here
        // mToExternal is the identity, so the inverse is also the identity.
        setToInternalTransform(mToExternal);

        mTmpLocation = new Point2D.Double();

        mNodeRect = new Rectangle2D.Float();
        mNodePath = new GeneralPath();
        mScratchPoint = new Point2D.Double();
    }

    /**
     * Set the shape of the rigid body
     */
    public void setShape(RigidBodyShape body)
    {
        mShape = body;
    }

    /**
     * Set the location of the point referenced by the String key to be at the
     * target location.
     */
    public void setLocation(String key, Point2D loc)
    {
        // Points are stored in internal coordinates so that later changes to mToExternal move
        // every stored point at once. A point set after a rotation is unrotated here, so
        // getLocation gives it back unchanged.
        Point2D localPt = mToInternal.transform(loc, new Point2D.Double());
        mLocations.put(key, localPt);
    }

    /**
     * Returns true if the key is known. The key must be the same as the one used
     * to create the initial points.
     */
    public final boolean isKnown(String key)
    {
        return mLocations.containsKey(key);
    }

    /**
     * This will return the location of a known point and throw an IllegalArgumentException
     * if the point is not known.
     */
    public Point2D getLocation(String key, Point2D scratch) throws IllegalArgumentException
    {
        if(!isKnown(key))
        {
            throw new IllegalArgumentException("Attempt to get a point (" + key +
                                               ") that does not exist.");
        }

        // Returns a fresh external point, or fills the caller's scratch point, so the stored
        // internal point is never handed out.
        Point2D localPt = (Point2D) mLocations.get(key);
        if(scratch == null)
        {
            scratch = new Point2D.Double();
        }
        return mToExternal.transform(localPt, scratch);
    }

    /**
     * Set the pivot to the point specified by the string key. If the key
     * passed refers to an unknown point, an IllegalArgumentException is
     * thrown. A null key clears the pivot.
     */
    public void setPivot(String key) throws IllegalArgumentException
    {
        // The key is checked against the stored locations, so a pivot can only name a known point.
        // If that point is removed later, the pivot is not cleared.
        if(key != null)
        {
            Point2D pivot = (Point2D) mLocations.get(key);
            if(pivot == null)
            {
                throw new IllegalArgumentException("Attempt to set a pivot point  (" + key +
                                                   ") that does not exist.");
            }
        }

        mPivot = key;
    }

    /**
     * This is used to rotate the structure by the given angle about the
     * external axis point (axisX, axisY).
     */
    public void rotate(double dAngle,
                       double axisX,
                       double axisY)
    {
        // If the shape is known, rotate it.
        if (mShape != null)
        {
            // The shape is kept in external coordinates and is rotated directly about the external
            // axis. The points are instead rotated through the transform below, so the two must
            // get the same angle and axis.
            mShape.updateRotation(axisX, axisY, dAngle);
        }

        // The axis is given in external coordinates, but rotate() on the transform works in its
        // own (internal) space, so the axis is first mapped into internal coordinates.
        mScratchPoint.setLocation(axisX, axisY);
        mToInternal.transform(mScratchPoint, mScratchPoint);
        mToExternal.rotate(dAngle, mScratchPoint.getX(), mScratchPoint.getY());
        setToInternalTransform(mToExternal);
    }
    
    /**
     * Translate all locations by dX, dY. This is equivalent
     * to an X,Y modification of all the locations.
     */
    public void translate(double dX, double dY)
    {
    	if (mShape != null)
    	{
    	    mShape.updateTranslation(dX,dY);
    	}
 
        // preConcatenate applies the translation after the existing transform, so dX and dY move
        // points in external units. Using translate() instead would scale and rotate the offset.
        mToExternal.preConcatenate(AffineTransform.getTranslateInstance(dX, dY));
        // Every change to mToExternal must be followed by refreshing the inverse, or setLocation
        // would store points using a stale transform.
        setToInternalTransform(mToExternal);
    }

    /**
     * Scale the internal coordinate system and apply
     * this to all locations.
     */
    public void scale(double xFactor, double yFactor)
    {
        // The scale goes into internal space, so it also scales about the internal origin. The
        // shape is not scaled, so the outline and points can drift apart after scaling.
        mToExternal.scale(xFactor,yFactor);
        setToInternalTransform(mToExternal);
    }

    /**
     * This produces a posting of the current points and pivot
     * point on the current graphics device.
     */
    public void drawDiagnostics(Graphics g)
    {
        // This works on a copy of the context, so the colour changes here do not leak to the
        // caller's Graphics.
        Graphics2D g2d = (Graphics2D) g.create();

        float[] components = new float[4];
        g2d.getColor().getComponents(components);
        // The shape outline is filled with the current colour at 10% alpha, and the points are
        // then drawn fully opaque in the same colour.
        g2d.setColor(new Color(components[0],components[1],components[2],0.1f));
        
        Shape shape = mShape != null ? mShape.getOutline() : null;
        if(shape !=null)
        {
            g2d.fill(shape);
        }

        g2d.setColor(new Color(components[0],components[1],components[2],1f));
        Iterator i = mLocations.keySet().iterator();
        while(i.hasNext())
        {
            String key = (String) i.next();
            boolean isPivot = key.equals(mPivot);
            Point2D loc = getLocation(key,mTmpLocation);
            
            float ctrX = (float)loc.getX();
            float ctrY = (float)loc.getY();
            
 
            if(isPivot)
            {
                // The pivot is drawn as a filled 6x6 square centred on the point. Other points are
                // drawn as a 10-pixel cross.
                mNodeRect.setRect(ctrX - 3F,ctrY - 3F, 6, 6);
                g2d.fill(mNodeRect);
            }
            else
            {
                mNodePath.reset();
                mNodePath.moveTo(ctrX - 5F, ctrY);
                mNodePath.lineTo(ctrX + 5F, ctrY);
                mNodePath.moveTo(ctrX, ctrY - 5F);
                mNodePath.lineTo(ctrX, ctrY + 5F);
                g2d.draw(mNodePath);
            }
        }

        g2d.dispose();
    }

    /**
     * Call this method to install new AffineTransform for work in a new coordinate
     * system is ordered creating the inverse for later use.
     */
    private boolean setToInternalTransform(AffineTransform toExternal)
    {
        try
        {
            // A zero scale makes the transform singular. In that case the error is logged and
            // mToInternal keeps its previous value.
            mToInternal = toExternal.createInverse();
            return true;
        }
        catch (NoninvertibleTransformException ex)
        {
            Log.getErrorLog().println("Internal transform cannot be inverted",ex);
            return false;
        }
    }

    // -----------------------------------------------------------------
    // Archive methods
    // -----------------------------------------------------------------

    /**
     * Save the object
     */
    public void saveObjectArchive(ObjectArchiveStream save) throws IOException,ClassNotFoundException
    {
        // -100000 is the default object ID. restoreObjectArchiveData below does not need it,
        // because it is handled by the stream.
        save.writeComplexObject(this,BASIC_RIGID_BODY_ARC);
    }

    /**
     * Save the object with the defined user object ID
     */
    public void saveObjectArchive(ObjectArchiveStream save, int objectID) throws IOException,ClassNotFoundException
    {
        save.writeComplexObject(this,objectID);
    }

     /**
     * Save the object specifics. Itertes through the mLocations array
     * and makes synthetic LocationItem objects which are restored into
     * the mLocations map.
     */
    public void saveObjectArchiveData(ObjectArchiveStream save)  throws IOException,ClassNotFoundException
    {
        // Each optional field is written under its own ID. restoreObjectArchiveData switches on
        // these same IDs, so the two lists must stay in step.
        if (mPivot!= null)
        {
            save.writeSimpleObject(mPivot,BRB_PIVOT_ARC);
        }
        if (mToExternal!= null)
        {
            save.writeAffineTransform(mToExternal, BRB_TO_EXTERN_TRANSFORM_ARC);
        }
        if (mToInternal!= null)
        {
            save.writeAffineTransform(mToInternal, BRB_TO_INTERN_TRANSFORM_ARC);
        }

        if (mLocations !=null)
        {
            Iterator i = mLocations.keySet().iterator();
            while (i.hasNext())
            {
                String key = (String)i.next();
                Point2D loc = (Point2D)mLocations.get(key);
                LocationItem item = new LocationItem(key,loc.getX(),loc.getY());
                // Each point is saved as a separate LocationItem under ID -100001, giving one
                // record per map entry.
                item.saveObjectArchive(save);
            }
        }
    }

    /**
     * Restore the object.
     */
    public void restoreObjectArchive(ObjectRestoreStream restore) throws OptionalDataException,
                                                                         ClassNotFoundException,
                                                                         IOException
    {

        // The location map is reset before the archive is read, which refills it.
        mLocations = new TreeMap();

        restore.readComplexObject(this);
    }

    /**
     * Restore the pivot, the transforms and the LocationItem location keys and values
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException,
                                                                             ClassNotFoundException,
                                                                             IOException
    {
        switch(restore.getClassID())
        {
            case BRB_PIVOT_ARC:
                mPivot = (String) restore.readSimpleObject();
                break;
            case BRB_TO_EXTERN_TRANSFORM_ARC:
                mToExternal = restore.readAffineTransform();
                break;
            case BRB_TO_INTERN_TRANSFORM_ARC:
                mToInternal = restore.readAffineTransform();
                break;
            case BRB_LOCATION_ITEM_ARC:
                {
                    LocationItem item = new LocationItem();
                    item.restoreObjectArchive(restore);
                    // The restored point is stored as an internal coordinate, just as it was
                    // saved, so no transform is applied here.
                    mLocations.put(item.mKey, new Point2D.Double(item.mX,item.mY));
                }
                break;
            default:
            {
                // Unknown IDs are skipped, so archives with extra fields can still be read.
                restore.skipObject();
            }
            break;
        }
    }

    public void restoreToAction(Object o)
    {
    }

    // --------------------------------------------------------------
    // Private classes
    // --------------------------------------------------------------

    /**
     * This is a private small class that is instatiated only to provide a means
     * to archive and restore a Point2D object with a String key attached. The
     * string is used as a map key for the mLocation object of the BasicRididBody
     */
    private static class LocationItem implements Archivable
    {
        public String mKey;
        public double mX;
        public double mY;

        public LocationItem(String key, double x, double y)
        {
            mKey = key;
            mX = x;
            mY = y;
        }

        public LocationItem()
        {
        }

        public void saveObjectArchive(ObjectArchiveStream save)
            throws IOException,ClassNotFoundException
        {
            save.writeComplexObject(this,BRB_LOCATION_ITEM_ARC);
        }

        public void saveObjectArchiveData(ObjectArchiveStream save)
            throws IOException,ClassNotFoundException
        {
            save.writeSimpleObject(mKey,BRB_LOCATION_ITEM_KEY_ARC);
            save.writeDouble(mX,BRB_LOCATION_ITEM_X_ARC);
            save.writeDouble(mY,BRB_LOCATION_ITEM_Y_ARC);
        }

        public void restoreObjectArchive(ObjectRestoreStream restore)
            throws OptionalDataException,ClassNotFoundException,IOException
        {
            restore.readComplexObject(this);
        }

        public void restoreObjectArchiveData(ObjectRestoreStream restore)
            throws OptionalDataException,ClassNotFoundException,IOException
        {
            switch(restore.getClassID())
            {
                case BRB_LOCATION_ITEM_KEY_ARC:
                    mKey = (String)restore.readSimpleObject();
                    break;
                case BRB_LOCATION_ITEM_X_ARC:
                    mX = restore.readDouble();
                    break;
                case BRB_LOCATION_ITEM_Y_ARC:
                    mY = restore.readDouble();
                    break;
                default:
                    restore.skipObject();
                    break;
            }
        }
        
        public void restoreToAction(Object o){}
    }
}
