package com.dranora.mechanics;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OptionalDataException;

public class BasicRigidBodyShape
    implements Shape, RigidBodyShape
{
    private GeneralPath mPath;

    /**
     * Instantiate a new basic shape.
     */
    public BasicRigidBodyShape(Point2D[] points)
    {
        mPath = new GeneralPath();

        // A null or empty array leaves an empty path. Otherwise the points form a closed polygon,
        // and coordinates are narrowed to float.
        if (points!=null && points.length>0)
        {
            mPath.moveTo((float)points[0].getX(),(float)points[0].getY());
            for(int i=1;i<points.length;i++)
            {
                mPath.lineTo((float)points[i].getX(), (float)points[i].getY());
            }
            mPath.closePath();
        }
    }

    /**
     * Instantiate a shape as a copy of the given shape
     */
    public BasicRigidBodyShape(Shape shape)
    {
        // This copies the given shape's outline, so later changes to the argument do not affect
        // this path.
        mPath = new GeneralPath(shape);
    }

    /**
     * Translate the shape by the offset dX, dY.
     */
    public void updateTranslation(double dX, double dY)
    {
        AffineTransform at = AffineTransform.getTranslateInstance(dX,dY);
        // A new path is built rather than transforming in place, so any Shape returned earlier by
        // getOutline keeps its old geometry.
        mPath = new GeneralPath(at.createTransformedShape(mPath));
    }

    /**
     * Rotate the shape about the axis point by the defined angle
     */
    public void updateRotation(double axisX, double axisY, double dAng)
    {
        // The rotation is about (axisX, axisY) in the same coordinates as the path. A positive
        // angle turns from +X toward +Y.
        AffineTransform at = AffineTransform.getRotateInstance(dAng,axisX,axisY);
        mPath = new GeneralPath(at.createTransformedShape(mPath));
    }

    /**
     * Return the outline of the shape generated from the shape points
     * established by this class.
     */
    public Shape getOutline()
    {
        // This returns the live path, not a copy, so callers that change it change this shape.
        return mPath;
    }

     /**
     * A method to delegate shape contains calls to mPath object
     */
    public boolean contains(double x, double y)
    {
        return mPath.contains(x,y);
    }

    /**
     * A method to delegate shape contains calls to mPath object
     */
    public boolean contains(double x, double y, double w, double h)
    {
        return mPath.contains(x,y,w,h);
    }

    /**
     * A method to delegate shape contains calls to mPath object
     */
    public boolean contains(Point2D point)
    {
        return mPath.contains(point);
    }

    /**
     * A method to delegate shape contains calls to mPath object
     */
    public boolean contains(Rectangle2D rect)
    {
        return mPath.contains(rect);
    }

    /**
     * A method to delegate shape calls to mPath object
     */
    public Rectangle getBounds()
    {
        return mPath.getBounds();
    }

    /**
     * A method to delegate shape calls to mPath object
     */
    public Rectangle2D getBounds2D()
    {
        return mPath.getBounds2D();
    }

    /**
     * A method to delegate shape calls to mPath object
     */
    public PathIterator getPathIterator(AffineTransform at)
    {
        return mPath.getPathIterator(at);
    }

    /**
     * A method to delegate shape calls to mPath object
     */
    public PathIterator getPathIterator(AffineTransform at, double flatness)
    {
        return mPath.getPathIterator(at, flatness);
    }

    /**
     * A method to delegate shape calls to mPath object
     */
    public boolean intersects(double x, double y, double w, double h)
    {
        return mPath.intersects(x,y,w,h);
    }

    /**
     * A method to delegate shape calls to mPath object
     */
    public boolean intersects(Rectangle2D rect)
    {
        return mPath.intersects(rect);
    }

    // -----------------------------------------------------------------
    // Archive methods
    // -----------------------------------------------------------------

    /**
     * Save the object
     */
    public void saveObjectArchive(ObjectArchiveStream save) throws IOException,ClassNotFoundException
    {
        save.writeComplexObject(this,BASIC_RIGID_BODY_SHAPE_ARC);
    }

    /**
     * Save the object with the defined user object ID
     */
    public void saveObjectArchive(ObjectArchiveStream save, int objectID) throws IOException,ClassNotFoundException
    {
        save.writeComplexObject(this,objectID);
    }

    /**
     * Save the object specifics, the path of the shape.
     */
    public void saveObjectArchiveData(ObjectArchiveStream save)  throws IOException,ClassNotFoundException
    {
        save.writeGeneralPath(mPath,BRB_SHAPE_PATH_ARC);
    }

    /**
     * Restore the object.
     */
    public void restoreObjectArchive(ObjectRestoreStream restore) throws OptionalDataException,
                                                                         ClassNotFoundException,
                                                                         IOException
    {

        restore.readComplexObject(this);
    }

    /**
     * Restore the path of the shape
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException,
                                                                             ClassNotFoundException,
                                                                             IOException
    {
        switch(restore.getClassID())
        {
            case BRB_SHAPE_PATH_ARC:
                // The restored path replaces the current one completely. IDs other than -100601
                // are skipped.
                mPath = restore.readGeneralPath();
                break;
            default:
            {
                restore.skipObject();
            }
            break;
        }
    }

    public void restoreToAction(Object o)
    {
    }
}
