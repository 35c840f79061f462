package com.dranora.templatedb;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.util.DebugUtils;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

/***************************************************************************
 * TemplateDrawing contains an outline path for a template and a few
 * supporting paths.  Scaling, rotating and moving the drawing is done
 * through a single intrinsic AffineTransform applied to all the paths.
 ***************************************************************************/
public class TemplateDrawing implements Serializable, TemplateDBArchivable
{
  // magic number indicating the end of a path
  private static final int FINISHED = -1;
  
  // internal data version
  // version 2 adds the extra path
  private static final int VERSION = 2;
  
  // for serialization
  static final long serialVersionUID = -5342070457935350363L;

  /***********************************************************************/
  //
  // define the layout of the template
  //
  // there are three main sections:
  // OUTLINE: the main outline, a generalPath
  // GUIDE: a few lines to guide the user's drawing
  // DECORATIONS: simple, stroked paths indicating location/rotation/etc.
  //
  /***********************************************************************/
  
  // this is the primary form used for the area, editing, etc.
  protected transient GeneralPath mOutlinePath;

  // this is an optional form
  protected transient GeneralPath mGuidePath;

  // this is an optional form
  protected transient GeneralPath mDecorationPath;

  // This is a hotzone.  It is stored in RAW format, so that the intrinsic
  // transform is not used.
  protected transient GeneralPath mHotZonePath;
  
  // This drawing can carry an extra path which is for things which were
  // not shown on the drawing view, but included in the area.
  protected transient GeneralPath mExtraPath;
  
  protected AffineTransform mIntrinsicTransform;
  
  // note: there is an angle associated with the mIntrinsicTransform.  This
  // angle is preserved when the rotate() method is call, so it stays pointing
  // in the same direction.
  protected double mBaseAngle;
  
  // default constructor
  public TemplateDrawing() 
  { 
    mOutlinePath = new GeneralPath(); 
  }
  
  // actual constructor
  public TemplateDrawing(GeneralPath path) 
  { 
    // Passing null leaves the outline null, and getOutlinePath() then depends on it being set
    // before use.
    setOutlinePath(path); 
  }
  
  // section accessors
  public void setOutlinePath(GeneralPath path) { mOutlinePath = path; }
  
  // converted hot zone.  The description of the hotzone applied for matching
  // does not get a transform, but is translated to template space when
  // they are applied.  This reverses that transformation.
  public void setHotZonePath(Shape path) {
    // A GeneralPath argument is stored by reference, so later edits to it by the caller show up
    // here. Other shapes are copied.
    GeneralPath hotPath;
    if (path instanceof GeneralPath) {
      hotPath = (GeneralPath)path;
    } else {
      hotPath = new GeneralPath(path);
    }
    mHotZonePath = hotPath;
    // The hot zone is stored untransformed. Applying the inverse here means getHotZonePath(),
    // which reapplies mIntrinsicTransform, returns the shape as it was given. On failure the
    // untransformed input is kept.
    if (mIntrinsicTransform != null) {
      try {
        AffineTransform inv = mIntrinsicTransform.createInverse();
        mHotZonePath = 
            (GeneralPath)hotPath.createTransformedShape(inv);
      } catch (NoninvertibleTransformException err)  {
        DebugUtils.println(
          "TemplateDrawing.setHotZonePath() NoninvertibleTransformException");
      }
    }
  }
  
  // stores the input hot zone as-is
  public void setRawHotZonePath(Shape path) {
    GeneralPath hotPath;
    if (path instanceof GeneralPath) {
      hotPath = (GeneralPath)path;
    } else {
      hotPath = new GeneralPath(path);
    }
    // Unlike setHotZonePath(), no inverse is applied. The path is treated as already being in
    // untransformed space.
    mHotZonePath = hotPath;
  }
  
  public void setGuidePath(Shape path) 
  { 
    if (path instanceof GeneralPath) mGuidePath = (GeneralPath)path;
    else mGuidePath = new GeneralPath(path);
  }
  
  public void setDecorationPath(Shape path) 
  { 
    if (path instanceof GeneralPath) mDecorationPath = (GeneralPath)path;
    else mDecorationPath = new GeneralPath(path);
  }
  
  public void setExtraPath(Shape path) 
  { 
    if (path instanceof GeneralPath) mExtraPath = (GeneralPath)path;
    else mExtraPath = new GeneralPath(path);
  }
  
  /***********************************************************************/
  //
  // Drawing Transformation Functions
  // 
  // The edit space is like the rest of the program: the x axis is from
  // left to right, the y axis is from top to bottom.  The "origin" is 
  // at the top/left corner.  When editing templates, the origin should 
  // be one(at least) of the vertices.
  //
  // setOrigin   -- move the origin to a certain document 
  //                location(normally a mouse click)
  // flip        -- flip the drawing end for end around the original origin
  //                vertex
  // setScale    -- separate x and y scale functions
  // rotate      -- change the drawing angle (cumulative)
  //
  /***********************************************************************/
  
  /***********************************************************************/
  //
  // define one vertex as the new form's origin, the vertex being un-moved.
  // we move the space/form so this vertex is at the origin, but it is also
  // the point it was originally at during design.
  //
  /***********************************************************************/
  public void setOrigin(Point2D templateSpacePoint) 
      throws NoninvertibleTransformException {
    if (mIntrinsicTransform==null) {
      mIntrinsicTransform = new AffineTransform();
    }
    // Both inversions throw if the transform is singular, for example after setScale(0, y). Unlike
    // flip() and setScale(), this method passes that failure to the caller.
    Point2D mouse = 
        mIntrinsicTransform.inverseTransform(templateSpacePoint, null);
    Point2D origin = 
        mIntrinsicTransform.inverseTransform(new Point2D.Double(), null);
    double deltaX = origin.getX() - mouse.getX();
    double deltaY = origin.getY() - mouse.getY();
    // The translation is appended in pre-transform space, so the point that used to map to
    // templateSpacePoint now maps to (0,0). With an identity transform and the point (5,3), the
    // transform becomes a translate by (-5,-3).
    mIntrinsicTransform.translate(deltaX, deltaY);
  }
  
  public void flip(Point2D templateSpacePoint)
      throws NoninvertibleTransformException {
    
    if (mIntrinsicTransform==null) {
      mIntrinsicTransform = new AffineTransform();  
    }
    Point2D origin;
    try {
      origin = mIntrinsicTransform.inverseTransform(new Point2D.Double(), null);
    }
    catch (NoninvertibleTransformException err)  {
      // Falling back to (0,0) mirrors about the untransformed origin instead.
      DebugUtils.println("WARNING: TemplateDrawing.flip() could not invert "
        + "mIntrinsicTransform");
      origin = new Point2D.Double();
    }
    // Transform concatenation applies the last call first. A point is shifted so the origin's
    // preimage sits at (0,0), mirrored in x, then shifted back. The preimage of (0,0) therefore
    // stays at (0,0).
    mIntrinsicTransform.translate(origin.getX(), origin.getY());
    
    // x flipping
    mIntrinsicTransform.scale(-1, 1);
    
    mIntrinsicTransform.translate(-origin.getX(), -origin.getY());

  }
  
  public void setScale(double scaleX, double scaleY) {
    if (mIntrinsicTransform==null) {
      mIntrinsicTransform = new AffineTransform();
    }
    Point2D origin;
    try {
      origin = 
        mIntrinsicTransform.inverseTransform(new Point2D.Double(), null);
    } catch (NoninvertibleTransformException err) {
      DebugUtils.println("WARNING: TemplateDrawing.setScale() "
        + "could not invert mIntrinsicTransform");
        origin = new Point2D.Double();

    }
    // This is the same sandwich as flip(). The scale is about the point that maps to (0,0), so
    // that vertex does not move. A scale of 0 makes the transform non-invertible for every later
    // call.
    mIntrinsicTransform.translate(origin.getX(), origin.getY());
    mIntrinsicTransform.scale(scaleX, scaleY);
    mIntrinsicTransform.translate(-origin.getX(), -origin.getY());
  }
  
  // set the angle of the generated drawing, given the original angle of 
  // rotation.
  public void setBaseAngle(double angle) {
    // Zeroing mBaseAngle first keeps rotate() from adding a stale base offset. Storing the angle
    // only afterwards makes later rotate() calls measure against this angle.
    mBaseAngle = 0.0;
    rotate(angle);
    mBaseAngle = angle;
  }
  
  
  public void rotate(double angle) {
    if (mIntrinsicTransform==null) {
      mIntrinsicTransform = new AffineTransform();
    }
    Point2D origin = new Point2D.Double();
    Point2D axisMarker = new Point2D.Double(0, 1.0);
    try {
      origin = mIntrinsicTransform.inverseTransform(origin, null);
      axisMarker = mIntrinsicTransform.inverseTransform(axisMarker, null);
    } catch (NoninvertibleTransformException err) {
      // If inversion fails, origin stays (0,0) and axisMarker stays (0,1), so the rotation is
      // computed as if the transform were identity.
      DebugUtils.println("WARNING: TemplateDrawing.setAngle() "
        + "could not invert mIntrinsicTransform");
    }
    // The direction is read from where (0,0) and (0,1) map under the inverse transform. For an
    // identity transform deltaX is 0 and deltaY is 1, so startAngle is 0.
    double deltaX = axisMarker.getX() - origin.getX();
    double deltaY = axisMarker.getY() - origin.getY();
    
    double startAngle;
    // A zero deltaY would divide by zero in atan, so a horizontal axis is taken as 90 degrees.
    // atan only gives results between -90 and 90 degrees, so opposite directions give the same
    // startAngle.
    if (deltaY == 0) {
      startAngle = Math.toRadians(90);
    } else {
      startAngle = Math.atan(deltaX/deltaY);
    }
    mIntrinsicTransform.translate(origin.getX(), origin.getY());
    // The net turn is angle minus the drawing's current direction plus mBaseAngle, so the call
    // sets an absolute direction rather than adding to the current one. The translate, rotate,
    // translate sandwich turns about the point that currently maps to (0,0).
    mIntrinsicTransform.rotate(angle - startAngle + mBaseAngle);
    mIntrinsicTransform.translate(-origin.getX(), -origin.getY());
  }


  /***********************************************************************/
  //
  // section generation
  // called by the renderer to get paths
  //
  // note that the guide path and the decoration path are often null;
  // their getters return empty paths in that case
  //
  /***********************************************************************/
  
  public GeneralPath getOutlinePath() {
    GeneralPath path;
    // Without a transform the stored path object itself is returned, not a copy. Changes made by
    // the caller alter this drawing.
    if (mIntrinsicTransform==null) {
      path = mOutlinePath;
    } else {
      path = (GeneralPath)
      mOutlinePath.createTransformedShape(mIntrinsicTransform);
    }
    return path;
  }
  
  /**
   * This assumes a hot zone has been set whenever a transform exists. When there is no transform,
   * it returns the stored reference, which may be null.
   */
  public GeneralPath getHotZonePath() {
    GeneralPath path;
    if (mIntrinsicTransform==null) {
      path = mHotZonePath;
    } else {
      path = (GeneralPath)
      mHotZonePath.createTransformedShape(mIntrinsicTransform);
    }
    return path;
  }
  
  public GeneralPath getGuidePath() {
    GeneralPath path;
    if (mIntrinsicTransform==null) {
      path = getRawGuidePath();
    } else {
      path = (GeneralPath)
      getRawGuidePath().createTransformedShape(mIntrinsicTransform);
    }
    return path;
  }
  
  public GeneralPath getDecorationPath() {
    GeneralPath path;
    if (mIntrinsicTransform==null) {
      path = getRawDecorationPath();
    } else {
      path = (GeneralPath)
      getRawDecorationPath().createTransformedShape(mIntrinsicTransform);
    }
    return path;
  }
  
  public GeneralPath getExtraPath() {
    GeneralPath path;
    if (mIntrinsicTransform==null) {
      path = mExtraPath;
    } else {
      // A missing extra path becomes an empty path only when a transform is set. Otherwise null is
      // returned as-is.
      if (mExtraPath == null) {
        path = new GeneralPath();
      }
      else {
        path = (GeneralPath)
          mExtraPath.createTransformedShape(mIntrinsicTransform);
      }
    }
    return path;
  }
  
  /***********************************************************************/
  //
  // Object Archive IO with convenience class IDs
  //
  // mirror the private read/write methods
  //
  /***********************************************************************/
  
  // the header handling
  public void saveObjectArchive(ObjectArchiveStream save)
      throws IOException, ClassNotFoundException {
  }
  
  public void saveObjectArchive(ObjectArchiveStream save,
      int classIDhint)
      throws IOException, ClassNotFoundException {
    
    // The stream is given this object and the hint and handles the header itself; field data comes
    // from saveObjectArchiveData.
    save.writeComplexObject(this, classIDhint);
    
  }

  public void saveObjectArchiveData(ObjectArchiveStream save)
      throws IOException, ClassNotFoundException {
    
    // Each field is written under its own class ID. Null paths and a null transform are simply
    // omitted, so on restore those fields keep whatever value they already held.
    save.writeDouble(mBaseAngle, TEMPLATEDRWG_BASEANGLE_ARC);
    if (mOutlinePath    != null) save.writeGeneralPath(mOutlinePath,TEMPLATEDRWG_OUTLINEPATH);
    if (mGuidePath      != null) save.writeGeneralPath(mGuidePath,TEMPLATEDRWG_GUIDEPATH);
    if (mDecorationPath != null) save.writeGeneralPath(mDecorationPath,TEMPLATEDRWG_DECORATIONPATH);
    if (mHotZonePath    != null) save.writeGeneralPath(mHotZonePath,TEMPLATEDRWG_HOTZONEPATH);
    if (mExtraPath      != null) save.writeGeneralPath(mExtraPath,TEMPLATEDRWG_EXTRAPATH);
    if (mIntrinsicTransform != null) save.writeAffineTransform(mIntrinsicTransform,TEMPLATEDRWG_TRANSFORM_ARC);
  }
  
  public final void restoreObjectArchive(ObjectRestoreStream restore)
      throws OptionalDataException, ClassNotFoundException, IOException {
    restore.readComplexObject(this);
  }
  
  public void restoreObjectArchiveData(ObjectRestoreStream restore)
      throws OptionalDataException, ClassNotFoundException, IOException {

    // The IDs here must match the ones written in saveObjectArchiveData. 2005 is still read as a
    // plain object, while 2008 reads the transform format that is currently written.
    switch (restore.getClassID()) {
      case TEMPLATEDRWG_OUTLINEPATH:
        mOutlinePath = restore.readGeneralPath();
        break;
      case TEMPLATEDRWG_GUIDEPATH:
        mGuidePath = restore.readGeneralPath();
        break;
      case TEMPLATEDRWG_DECORATIONPATH:
        mDecorationPath = restore.readGeneralPath();
        break;
      case TEMPLATEDRWG_HOTZONEPATH:
        mHotZonePath = restore.readGeneralPath();
        break;
      case TEMPLATEDRWG_TRANSFORM_OLD_ARC:
        mIntrinsicTransform = 
            (AffineTransform)restore.readSimpleObject();
        break;
      case TEMPLATEDRWG_BASEANGLE_ARC:
        mBaseAngle = restore.readDouble();
        break;
      case TEMPLATEDRWG_EXTRAPATH:
        mExtraPath = restore.readGeneralPath();
        break;
      case TEMPLATEDRWG_TRANSFORM_ARC:
        mIntrinsicTransform = restore.readAffineTransform();
        break;
      default:
        // Unknown IDs are skipped rather than rejected, so archives with added fields can still be
        // loaded.
        restore.skipObject();
        break;
    }
  }

  public void restoreToAction(Object o)
  {
  }

  
  /***********************************************************************/
  //
  // Miscellaneous functions
  // 
  // setting the intrinsic transform from the level above us
  //
  /***********************************************************************/
  
  public void setIntrinsicTransform(AffineTransform at)
  {
    // The transform is kept by reference. setOrigin, flip, setScale and rotate modify it in place,
    // so the caller's object changes too.
    mIntrinsicTransform = at;
  }


  /***********************************************************************/
  //
  // utility functions
  // 
  // getting the non-transformed paths
  //
  /***********************************************************************/

  private GeneralPath getRawGuidePath() {
    // A fresh empty path is returned on each call, so callers never get a null guide path.
    if (mGuidePath == null) return new GeneralPath();
    else return mGuidePath;
  }
  
  private GeneralPath getRawDecorationPath() {
    if (mDecorationPath == null) return new GeneralPath();
        else return mDecorationPath;
  }
  
  /***********************************************************************/
  // read this object from the stream
  /***********************************************************************/
  private void readObject(ObjectInputStream in)
  throws IOException, ClassNotFoundException {
    // read file version
    int version = in.readInt();
    // Older versions are accepted, but any version newer than VERSION is refused. The read order
    // below must match writeObject exactly.
    if (version > VERSION)  {
      throw new IOException("TemplateDrawing: Cannot read this version: "
      + version);
    }
    mIntrinsicTransform = (AffineTransform)in.readObject();
    mOutlinePath = readPath(in);
    // The setters here run against the freshly read transform. The plain setters apply no
    // transform, so the raw paths are stored unchanged.
    setGuidePath(readPath(in));
    setDecorationPath(readPath(in));
    mHotZonePath = readPath(in);
    // version 1 has no extra path
    if (version == 1) mExtraPath = null;
    else setExtraPath(readPath(in));
  }

  /***********************************************************************/
  // write the object to the given stream
  /***********************************************************************/
  private void writeObject(ObjectOutputStream out)
      throws IOException {
        
    // write file version
    out.writeInt(VERSION);

    // The transform goes first as a regular serialized object, since it is not transient. The
    // paths are transient and use the compact format of writePath.
    out.writeObject(mIntrinsicTransform);
    writePath(mOutlinePath, out);
    writePath(mGuidePath, out);
    writePath(mDecorationPath, out);
    writePath(mHotZonePath, out);

    // version 2 has an extra path
    writePath(mExtraPath, out);
  }
  
  /***********************************************************************/
  // read the optimized path
  /***********************************************************************/
  private GeneralPath readPath(ObjectInputStream in)
  throws IOException, ClassNotFoundException {
    boolean finished = false;
    // A stream holding only FINISHED gives an empty path, not null. A null written by writePath is
    // therefore read back as an empty path.
    GeneralPath path = new GeneralPath();
    while (!finished) {
      // Each segment is an int type followed by the float coordinates for that type: 2 for move
      // and line, 4 for quad, 6 for cubic, and none for close. FINISHED (-1) cannot clash with the
      // SEG_ codes, which are 0 to 4.
      int type = in.readInt();
      switch (type) {
        case FINISHED:
          finished = true;
          break;
        case PathIterator.SEG_MOVETO:
          path.moveTo(in.readFloat(), in.readFloat());
          break;
        case PathIterator.SEG_LINETO:
          path.lineTo(in.readFloat(), in.readFloat());
          break;
        case PathIterator.SEG_QUADTO:
          path.quadTo(in.readFloat(), in.readFloat(),
          in.readFloat(), in.readFloat());
          break;
        case PathIterator.SEG_CUBICTO:
          path.curveTo(in.readFloat(), in.readFloat(),
          in.readFloat(), in.readFloat(),
          in.readFloat(), in.readFloat());
          break;
        case PathIterator.SEG_CLOSE:
          path.closePath();
          break;
        default:
          throw new IOException("Read unknown segment type code: "
          + type);
      }
    }
    return path;
  }
  
  /***********************************************************************/
  // write an optimized path
  /***********************************************************************/
  private void writePath(GeneralPath path, ObjectOutputStream out)
      throws IOException {
    // a missing path is written as an empty one
    if (path == null) {
      out.writeInt(FINISHED);
      return;
    }
    int type;
    // An identity transform yields the raw stored coordinates, without flattening curves.
    AffineTransform at = new AffineTransform();
    float[] coords = new float[6];
    PathIterator i = path.getPathIterator(at);

    while (!i.isDone()) {
      type = i.currentSegment(coords);
      // The type is written before the switch, so SEG_CLOSE is written with no coordinates,
      // matching readPath.
      out.writeInt(type);
      switch (type) {
        case PathIterator.SEG_MOVETO:
          out.writeFloat(coords[0]);
          out.writeFloat(coords[1]);
          break;
        case PathIterator.SEG_LINETO:
          out.writeFloat(coords[0]);
          out.writeFloat(coords[1]);
          break;
        case PathIterator.SEG_QUADTO:
          out.writeFloat(coords[0]);
          out.writeFloat(coords[1]);
          out.writeFloat(coords[2]);
          out.writeFloat(coords[3]);
          break;
        case PathIterator.SEG_CUBICTO:
          out.writeFloat(coords[0]);
          out.writeFloat(coords[1]);
          out.writeFloat(coords[2]);
          out.writeFloat(coords[3]);
          out.writeFloat(coords[4]);
          out.writeFloat(coords[5]);
          break;
        case PathIterator.SEG_CLOSE:
          break;
        default:
          throw new IOException("Unknown type code in path ("
          +type+")");
      }
      i.next();
    }
    // The terminator must always be written, even for an empty path, or readPath would run into
    // the next field.
    out.writeInt(FINISHED);
    
  }
  
  
}
