/*
 * Builds a template's 2D outline, its holes, screws and decoration lines in template coordinates,
 * and draws them all through the template's template-to-display transform. Subclasses add line and
 * arc segments, holes and screws, and supply the guide shape. The segments are joined into one
 * closed path on the first call to getOutlineShape or draw, and that path is cached in
 * mOutlineShape, so segments added later stay hidden unless the cache is cleared. Each hole is
 * fitted to a given outline by searching along the hole axis for the edges.
 */
package com.dranora.ortho.trauma;

import com.dranora.env.typelists.Orientation;
import com.dranora.gui.OVColorFactory;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.geometry.BezierSpline;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.manufacturer.TemplateDB;
import com.dranora.ortho.trauma.holes.TemplateHole;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractTemplateOutline
  implements ParametricTemplateOutline
{
  /**
   * Stroke whose width comes from HDimension.size(13). makeHolePath uses it to widen a sideways
   * axial slot's centre line into a filled band.
   */
  protected static final BasicStroke STROKE_FACTORY;
  /**
   * Lazily built cache of the joined segment path, shared by draw and getOutlineShape.
   */
  protected Shape mOutlineShape;
  protected Shape mGuideShape;
  protected GeneralPath mDecorationShape;
  private Segments mSegments;
  /**
   * Hole and screw shapes in template coordinates; draw maps them to display coordinates each time
   * it paints.
   */
  private ArrayList mHoleShapes;
  private ArrayList mScrewShapes;
  private TraumaTemplate mTemplate;
  /**
   * Scratch point reused by every addHole call, so each call overwrites the previous hole centre.
   */
  private transient DPoint mTmpDPoint;

  protected AbstractTemplateOutline(TraumaTemplate template)
  {
    if (template == null) {
      throw new IllegalArgumentException("Template must not be null.");
    }

    mTemplate = template;
    mSegments = new Segments();
    mHoleShapes = new ArrayList();
    mScrewShapes = new ArrayList();
    mDecorationShape = new GeneralPath();

    mTmpDPoint = new DPoint();
  }

  public TemplateDB getDB()
  {
    return mTemplate.getProsthesis().getTemplateDB();
  }

  public ProsthesisTemplate getTemplate()
  {
    return mTemplate;
  }

  public void addLine(float xDown, float yDown, float xUp, float yUp) {
    mSegments.addLine(xDown, yDown, xUp, yUp);
  }

  public void addArc(float xDown, float yDown, int refDown, double angDown, float xUp, float yUp, int refUp, double angUp)
  {
    mSegments.addArc(xDown, yDown, refDown, angDown, xUp, yUp, refUp, angUp);
  }

  public void addDecorationLine(float x1, float y1, float x2, float y2) {
    mDecorationShape.moveTo(x1, y1);
    mDecorationShape.lineTo(x2, y2);
  }

  public void addHole(Shape outline, float xPosn, float yPosn, TemplateHole tHole, Orientation pros2Xray)
  {
    DPoint ref = mTemplate.getMovementHandle().getDisplayPoint();
    // The x and y offsets are added to the movement handle's display point as given. The point is
    // kept in the reused mTmpDPoint, so the hole path must be built before this method is called
    // again.
    mTmpDPoint.x = (ref.getX() + xPosn);
    mTmpDPoint.y = (ref.getY() + yPosn);
    // The hole axis angle depends on how the prosthesis is oriented to the x-ray. Entrance
    // distances are measured from the hole centre along that axis.
    double axisAng = tHole.getInPlaneAngle(pros2Xray);
    double[] exits = getHoleEntrances(outline, mTmpDPoint, axisAng);

    mHoleShapes.add(makeHolePath(mTmpDPoint, axisAng, exits, tHole, pros2Xray));
  }

  /**
   * Returns the outline in display coordinates, not a bounding rectangle.
   */
  public Shape getBounds(Graphics2D g2d)
  {
    return mTemplate.getTemplateToDisplayTransform().createTransformedShape(getOutlineShape());
  }

  /**
   * Later shapes paint over earlier ones: holes, guides, decoration, outline, then screws on top.
   * The caller's colour is restored at the end.
   */
  public void draw(Graphics g)
  {
    Graphics2D g2d = (Graphics2D)g;
    AffineTransform xf = mTemplate.getTemplateToDisplayTransform();
    Color currColour = g2d.getColor();

    g2d.setColor(Color.GREEN);
    for (Iterator i = mHoleShapes.iterator(); i.hasNext(); ) {
      Shape s = (Shape)i.next();
      g2d.draw(xf.createTransformedShape(s));
    }

    g2d.setColor(Color.CYAN);
    Shape guides = getGuideShape();
    if (guides != null) {
      g2d.draw(xf.createTransformedShape(guides));
    }

    g2d.setColor(OVColorFactory.paler(currColour));
    g2d.draw(xf.createTransformedShape(getDecorationShape()));

    g2d.setColor(currColour);
    if (mOutlineShape == null) {
      mOutlineShape = mSegments.getShape();
    }
    g2d.draw(xf.createTransformedShape(mOutlineShape));

    g2d.setColor(Color.RED);
    for (Iterator i = mScrewShapes.iterator(); i.hasNext(); ) {
      Shape s = (Shape)i.next();
      g2d.draw(xf.createTransformedShape(s));
    }

    g2d.setColor(currColour);
  }

  /**
   * exits holds two signed distances along ang from the hole centre: exits[0] on the negative side
   * and exits[1] on the positive side, as getHoleEntrances returns them.
   */
  protected Shape makeHolePath(DPoint ref, double ang, double[] exits, TemplateHole tHole, Orientation pros2Xray)
  {
    GeneralPath path = new GeneralPath();
    int type = tHole.getType();
    double diam = tHole.getDiameter();
    double slotLen = tHole.getSlotLen();

    switch (type) {
    case TemplateHole.SIMPLE_HOLE:
    case TemplateHole.THREADED_HOLE:
    case TemplateHole.TRANSVERSE_SLOT:
      if (!tHole.isHoleSideways(pros2Xray)) {
        // Face-on view: a circle of the hole diameter centred on the reference point.
        path.append(new Ellipse2D.Double(ref.x - diam / 2.0D, ref.y - diam / 2.0D, diam, diam), false);
      } else {
        // Seen from the side: a band of hole width running through the outline
        DPoint ref0 = Geometry.getPolarPoint(ref, ang + 1.5707963267948966D, diam / 2.0D);
        DPoint ref1 = Geometry.getPolarPoint(ref, ang - 1.5707963267948966D, diam / 2.0D);
        DPoint p0 = Geometry.getPolarPoint(ref0, ang, exits[0]);
        DPoint p1 = Geometry.getPolarPoint(ref0, ang, exits[1]);
        path.moveTo((float)p0.x, (float)p0.y);
        path.lineTo((float)p1.x, (float)p1.y);

        p0 = Geometry.getPolarPoint(ref1, ang, exits[0]);
        p1 = Geometry.getPolarPoint(ref1, ang, exits[1]);
        // The second side is walked in reverse so that the four corners form a rectangle rather
        // than a crossed shape.
        path.lineTo((float)p1.x, (float)p1.y);
        path.lineTo((float)p0.x, (float)p0.y);
        path.closePath();
      }
      break;
    // Face-on, the axial slot is a stadium along the template y axis, whatever ang is. For diam 4
    // and slotLen 10, the top arc reaches ref.y-5, the bottom arc reaches ref.y+5, and the
    // straight sides run from ref.y-3 to ref.y+3.
    case TemplateHole.AXIAL_SLOT:
      if (!tHole.isHoleSideways(pros2Xray)) {
        GeneralPath slot = new GeneralPath();

        double halfDiam = diam / 2.0D;
        double halfSlotLen = slotLen / 2.0D;
        slot.append(new Arc2D.Double(ref.x - halfDiam, ref.y - halfSlotLen, diam, diam, 0.0D, 180.0D, Arc2D.OPEN), false);
        slot.lineTo((float)(ref.x - halfDiam), (float)(ref.y + halfSlotLen - halfDiam));
        slot.append(new Arc2D.Double(ref.x - halfDiam, ref.y + halfSlotLen - diam, diam, diam, 180.0D, 180.0D, Arc2D.OPEN), false);
        slot.lineTo((float)(ref.x + halfDiam), (float)(ref.y - halfSlotLen + halfDiam));

        path.append(slot, false);
        path.closePath();
      }
      else {
        // Sideways slots are drawn as a thick stroked line, running between the entrances as for
        // round holes.
        DPoint p0 = Geometry.getPolarPoint(ref, ang, exits[0]);
        DPoint p1 = Geometry.getPolarPoint(ref, ang, exits[1]);
        GeneralPath line = new GeneralPath();
        line.moveTo((float)p0.x, (float)p0.y);
        line.lineTo((float)p1.x, (float)p1.y); 
        path.append(STROKE_FACTORY.createStrokedShape(line), false);
      }break;
    default:
      // Any hole type other than the four handled above is rejected.
      throw new IllegalArgumentException(new StringBuffer().append("Unknown SrewHole Type: ").append(type).toString()); }
    return path;
  }

  protected void addScrew(int type, int style, float diam, float len, double xPos, double yPos, double angle)
  {
    // Rotating before translating builds a len × diam rectangle centred on (xPos, yPos), with its
    // long side at the given angle.
    AffineTransform xf = AffineTransform.getTranslateInstance(xPos, yPos);
    xf.rotate(angle);

    Shape s = xf.createTransformedShape(new Rectangle2D.Float(-len / 2.0F, -diam / 2.0F, len, diam));

    mScrewShapes.add(s);
  }

  protected Shape getOutlineShape() {
    if (mOutlineShape == null) {
      mOutlineShape = mSegments.getShape();
    }
    return mOutlineShape;
  }

  protected abstract Shape getGuideShape();

  protected Shape getDecorationShape() {
    return mDecorationShape;
  }

  /**
   * Searches up to about 256 units each way along the axis. A side where no tested point lies
   * inside the outline gives 0.
   */
  protected double[] getHoleEntrances(Shape outline, DPoint ref, double ang) {
    double[] entrances = new double[2];
    entrances[0] = getEdgeDist(outline, ref, ang, -128.0D);
    entrances[1] = getEdgeDist(outline, ref, ang, 128.0D);
    return entrances;
  }

  // Binary search along the given direction for the farthest point still inside the outline
  protected double getEdgeDist(Shape outline, DPoint ref, double ang, double jump) {
    // Halving jump gives ten tests for a start of ±128: first at ±128, then ±64 and so on. The
    // step shrinks to 0.25, so max can reach ±255.5. The sign of jump sets the direction, and max
    // is the last tested distance found inside. The search assumes the ray crosses the outline
    // edge once.
    double max = 0.0D;
    double dist = jump;
    DPoint edge = ref;
    while (Math.abs(jump) > 0.2D) {
      jump /= 2.0D;
      edge = Geometry.getPolarPoint(ref, ang, dist);

      if (outline.contains(edge.x, edge.y)) {
        max = dist;
        dist += jump;
      } else {
        dist -= jump;
      }
    }

    return max;
  }

  static
  {
    STROKE_FACTORY = new BasicStroke(HDimension.size(13));
  }

  /**
   * Each segment holds a "down" endpoint and an "up" endpoint. The outline runs through all down
   * points and returns through the up points, like the two sides of a strip.
   */
  protected static class Segments
  {
    private ArrayList mOutline = new ArrayList();
    /**
     * getShape resets and returns this same path object, so a shape it returned earlier is
     * rewritten by a later call.
     */
    private GeneralPath mPath = new GeneralPath();

		public Segments()
		{
		}
		
    public void addArc(float xDown, float yDown, int refDown, double angDown, float xUp, float yUp, int refUp, double angUp) {
      ArcSegment seg = new ArcSegment(xDown, yDown, refDown, angDown, xUp, yUp, refUp, angUp);
      mOutline.add(seg);
    }

    public void addLine(float xDown, float yDown, float xUp, float yUp) {
      mOutline.add(new StraightSegment(xDown, yDown, xUp, yUp)); }

    // Walks the segments along their "down" side, then back along their "up" side
    public Shape getShape() {
      mPath.reset();

      if (mOutline.size() > 0) {
        Segment curr = (Segment)mOutline.get(0);
        mPath.moveTo(curr.mXDown, curr.mYDown);

        Segment prev = curr;

        // Each later segment adds the edge from the previous down point to its own down point.
        for (int i = 1; i < mOutline.size(); i++) {
          curr = (Segment)mOutline.get(i);
          curr.addCurve(mPath, false, prev.mXDown, prev.mYDown);
          prev = curr;
        }

        // At the last segment the path crosses from its down point to its up point.
        curr.addLine(mPath, true);
        Segment next = null;

        // Each segment then adds the edge from its own up point back to the up point of the
        // segment before it.
        for (int i = mOutline.size() - 2; i >= 0; i--) {
          next = (Segment)mOutline.get(i);
          curr.addCurve(mPath, true, next.mXUp, next.mYUp);
          curr = next;
        }

        // next is null only when there is a single segment. The path is then just down point, up
        // point and close.
        if (next != null) {
          next.addLine(mPath, true);
        }
        mPath.closePath();
      }
      return mPath;
    }

    /**
     * A straight segment joins its end point to its neighbour with a plain line in either
     * direction.
     */
    private static class StraightSegment extends AbstractTemplateOutline.Segments.Segment {
      public StraightSegment(float xDown, float yDown, float xUp, float yUp) {
        super(xDown, yDown, xUp, yUp);
      }

      public void addCurve(GeneralPath path, boolean up, float connectingX, float connectingY)
      {
        if (up) {
          path.lineTo(connectingX, connectingY); return;
        }

        path.lineTo(mXDown, mYDown);
      }

      public void addLine(GeneralPath path, boolean up)
      {
        if (up) {
          path.lineTo(mXUp, mYUp); return;
        }

        path.lineTo(mXDown, mYDown);
      }
    }

    private static class ArcSegment extends AbstractTemplateOutline.Segments.Segment
    {
      public double mAngDown;
      public int mRefDown;
      public double mAngUp;
      public int mRefUp;

      public ArcSegment(float xDown, float yDown, int refDown, double angDown, float xUp, float yUp, int refUp, double angUp)
      {
        super(xDown, yDown, xUp, yUp);
        mAngDown = angDown;
        mRefDown = refDown;
        mAngUp = angUp;
        mRefUp = refUp;
      }

      /**
       * The arc belongs to the edge joining this segment to its neighbour. Each side uses its own
       * ref and angle, both passed unchanged to BezierSpline.
       */
      public void addCurve(GeneralPath path, boolean up, float connectingX, float connectingY) {
        if (up) {
          addCircularArc(path, mXUp, mYUp, connectingX, connectingY, mRefUp, mAngUp);
        }
        else
          addCircularArc(path, connectingX, connectingY, mXDown, mYDown, mRefDown, mAngDown);
      }

      public final void addLine(GeneralPath path, boolean up) {
        if (up) {
          path.lineTo(mXUp, mYUp); return;
        }

        path.lineTo(mXDown, mYDown);
      }

      /**
       * Text form of one end of the arc. The angle is stored in radians and shown in degrees.
       */
      public String dump(boolean up)
      {
        if (up)
        {
          return new StringBuffer().append(super.dump(up)).append(", ang=").append(Math.toDegrees(mAngUp)).append(", ref=").append(mRefUp).toString();
        }

        return new StringBuffer().append(super.dump(up)).append(", ang=").append(Math.toDegrees(mAngDown)).append(", ref=").append(mRefDown).toString();
      }

      private void addCircularArc(GeneralPath path, float x0, float y0, float x3, float y3, int ref, double angle) {
        BezierSpline arc = new BezierSpline(x0, y0, x3, y3, ref, angle);

        // Only the control and end points are used, because the path is already at the arc's start
        // point.
        path.curveTo((float)arc.x1(), (float)arc.y1(), (float)arc.x2(), (float)arc.y2(), (float)arc.x3(), (float)arc.y3());
      }
    }

    /**
     * The endpoint fields are public so that Segments.getShape can read neighbouring segments'
     * endpoints directly.
     */
    private static abstract class Segment {
      public float mXDown;
      public float mYDown;
      public float mXUp;
      public float mYUp;

      public Segment(float xDown, float yDown, float xUp, float yUp) {
        mXDown = xDown;
        mYDown = yDown;
        mXUp = xUp;
        mYUp = yUp;
      }

      public abstract void addCurve(GeneralPath path, boolean up, float connectingX, float connectingY);

      public abstract void addLine(GeneralPath path, boolean up);

      public String dump(boolean up) {
        if (up) {
          return new StringBuffer().append("end=<").append(mXUp).append(",").append(mYUp).append(">").toString();
        }

        return new StringBuffer().append("end=<").append(mXDown).append(",").append(mYDown).append(">").toString();
      }
    }
  }
}
