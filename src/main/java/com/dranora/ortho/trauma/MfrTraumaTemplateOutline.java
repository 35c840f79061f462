package com.dranora.ortho.trauma;

import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVTextRenderer;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.UVector;
import com.dranora.ortho.overlay.Handle;
import com.dranora.templatedb.TemplateDrawing;
import com.dranora.templatedb.TextLabel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Vector;

/**
 * Draws a manufacturer template drawing (guides, decorations, bold outline, axis and default
 * label) in display coordinates, and joins the hot-zone path into closed shapes for hit-testing
 * bounds.
 */
public class MfrTraumaTemplateOutline {

    private static final OVResourceBundle mResBundle =
	OVResourceBundle.getBundle("com.dranora.ortho.trauma.ResBundle");

    private static final double TEMPLATE_OVERSIZE_FACTOR = 1.0;

    private static final String DEMO_WARNING_MESSAGE =
	mResBundle.getString("not_for_clinical_use");

    /** int flag to identify that matching path segment should be reversed. */
    private static final int REVERSE_PATH = 5554;

    /** int flag to identify that matching path segment should NOT be reversed. */
    private static final int NORMAL_PATH = 5555;

    /** Error permitted in template assembly. */
    private static final float TOLERANCE = 2f;
    
    // The TraumaTemplateFigure that encapsulates the drawing
    private transient TraumaTemplateFigure mFig;

    // Path for temporary, constructed elements such as axis
    protected transient GeneralPath mAxisPath = new GeneralPath();

    // Default label
    private transient String mDefaultPosLabel;

    // The drawing associated with this outline, if any
    private TemplateDrawing mDrawing;

    // Scratch Pads
    private Point2D mScratchPoint = new Point2D.Double();
    

    public MfrTraumaTemplateOutline(TraumaTemplateFigure fig) {
	mFig = fig;
	initialiseShape();
	setGuideLine();
    }

    /**
     * Builds the area the template covers in display coordinates; with no drawing set, only the
     * label area is included, and with no label either the path is empty.
     */
    public Shape getBounds(Graphics2D g2d) {
	GeneralPath composite = new GeneralPath();
	composite.setWindingRule(Path2D.WIND_NON_ZERO);
	if (mDrawing != null) {
	    GeneralPath guides = mDrawing.getGuidePath();
	    AffineTransform extTransform = mFig.getTemplateToDisplayTransform();
	    if (guides != null) {
		composite.append(extTransform.createTransformedShape(guides),
				 false);
	    }

	    guides = mDrawing.getDecorationPath();
	    if (guides != null) {
		composite.append(extTransform.createTransformedShape(guides),
				 false);
	    }
	    // Unlike guides and decorations, the hot zone is already transformed inside getSegments,
	    // so it is appended as is.
	    composite.append(getClosedOutlinePath(), false);
	    composite.append(makeAxis(), false);
	}
	String label = null;
	if ((mDefaultPosLabel != null) && (mDefaultPosLabel.length() > 0)) {
	    label = mDefaultPosLabel;
	}
	if (label != null) {
	    // g2d may be null, and then getLabelBoundary adds an empty rectangle.
	    composite.append(getLabelBoundary(g2d, label), false);
	}
	return composite;
    }

    public void draw(Graphics g, Handle[] handles) {
	Graphics2D g2 = (Graphics2D)g;
	Color saved = g.getColor();
	g.setColor(OVColorFactory.paler(saved));
	GeneralPath drawing = null;
	if (mDrawing != null) {
	    // Dash pattern of 1 on, 5 off, 5 on, 5 off; the strokes built below pass null instead, so
	    // they draw solid lines.
	    float[] dashlist = new float[4];
	    dashlist[0] = 1;
	    dashlist[1] = 5;
	    dashlist[2] = 5;
	    dashlist[3] = 5;
	    Stroke savedStroke = g2.getStroke();
	    BasicStroke stdStroke = null;
	    try {
		// Throws ClassCastException when the current stroke is not a BasicStroke; stdStroke is
		// still null then, so the one-pixel fallback is used.
		stdStroke = (BasicStroke)savedStroke;
		stdStroke = new BasicStroke(stdStroke.getLineWidth(), stdStroke.getEndCap(),
					    stdStroke.getLineJoin(), stdStroke.getMiterLimit(),
					    null, 0f);		
	    } catch (Exception e) {
		Log.reportException(e);
		if (stdStroke == null) {
		    stdStroke = new BasicStroke(1f);
		}
	    } 
	    
	    // The outline is drawn at twice the standard width so that it stands out from the guides.
	    BasicStroke boldStroke = new BasicStroke(2 * stdStroke.getLineWidth(),
						     stdStroke.getEndCap(),
						     stdStroke.getLineJoin(),
						     stdStroke.getMiterLimit(),
						     null, 0f);
	    g2.setStroke(stdStroke);

	    // Background drawing
	    g2.draw(makeAxis());
	    // Guides get the caller's stroke and the paler colour; the colour is put back before the
	    // decorations and outline are drawn.
	    g2.setStroke(savedStroke);
	    AffineTransform extTransform = mFig.getTemplateToDisplayTransform();
	    GeneralPath guides = mDrawing.getGuidePath();
	    if (guides != null) {
		g2.draw(extTransform.createTransformedShape(guides));
	    }
	    g.setColor(saved);

	    // Pixel-based template objects such as screws
	    GeneralPath decorations = mDrawing.getDecorationPath();
	    if (decorations != null) {
		g2.draw(extTransform.createTransformedShape(decorations));
	    }
	    // General exterior outline shape
	    drawing = mDrawing.getOutlinePath();
	    if (drawing != null) {
		g2.setStroke(boldStroke);
		g2.draw(extTransform.createTransformedShape(drawing));
		g2.setStroke(savedStroke);
	    }
	}
	String label = null;
	if ((mDefaultPosLabel != null) && (mDefaultPosLabel.length() > 0)) {
	    label = mDefaultPosLabel;
	}
	if (label != null) {
	    renderLabel(label, g);
	}
    }

    /** Take the drawing and the default label from the record.
     */
    public void setOutlineParams(TraumaDBRecord record) {
	setShape(record);
	setDefaultLabel(record);
    }


    // --------------------------- Package protected methods --------------------------

    protected void calcDraggable(UVector vec) {
	MPoint invarPt = mFig.getInvariantHandle().getMmPoint();
	MPoint movePt = mFig.getMainHandle().getMmPoint();
	Geometry.distance(invarPt, movePt);
    }

    protected DPoint transformPoint(UPoint mm) {
	return transformPoint(mm.x, mm.y);
    }

    protected DPoint transformPoint(MPoint mm) {
	return transformPoint(mm.x, mm.y);
    }


    /** Map a location on the template on to the display under the current scaling.
     */
    protected DPoint transformPoint(double x, double y) {
	// Reuses one scratch point, so calls from more than one thread at a time would interfere; the
	// returned DPoint is a new object each time.
	mScratchPoint.setLocation(x,y);
	AffineTransform extTransform = mFig.getTemplateToDisplayTransform();
	extTransform.transform(mScratchPoint, mScratchPoint);
	return new DPoint(mScratchPoint.getX(), mScratchPoint.getY());
    }


    // ----------------------------- Private methods --------------------------------------

    // Show watermark-like text at the annotation point
    private void renderLabel(String label, Graphics g) {
	// A resize factor above 1 is applied once and then set back to 1, so later labels use the font
	// that is already set on the Graphics; a factor of 0 selects the plain disclaimer font.
	if (mFig.getFontResize() > 1) {
	    Font font = OVFontFactory.DISCLAIMER_FONT.getFont();
	    g.setFont((new Font(font.getName(), font.getStyle(),
				mFig.getFontResize() * font.getSize())));
	    mFig.setFontResize(1);
	} else if (mFig.getFontResize() == 0) {
	    g.setFont(OVFontFactory.DISCLAIMER_FONT.getFont());
	}
	DPoint ref = transformPoint(mFig.getAnnotationPoint());
	Dimension panelSize = mFig.getVectorPanel().getSize();
	OVTextRenderer.renderText(label, ref, g, panelSize, true);
    }


    /** Return the area that would be needed to draw this label when at original scaling.
     */
    private Shape getLabelBoundary(Graphics2D g2d, String label) {
        // An empty rectangle is returned when there is no Graphics to measure text with.
        Rectangle2D.Double bounds = new Rectangle2D.Double();
        if (g2d != null) {
            g2d.setFont(OVFontFactory.DISCLAIMER_FONT.getFont());
            DPoint annotationMarker = transformPoint(mFig.getAnnotationPoint());
            Dimension panelSize = mFig.getVectorPanel().getSize();
            bounds = OVTextRenderer.getLabelBoundary(label, annotationMarker, g2d,
                    panelSize, true);
        }
        return bounds;
    }
    

    private void setGuideLine() {
    }

    private void initialiseShape() {
    }

    /**
     * Draws a vertical line from template y=200 to y=-200 at x=0, mapped to the display; the
     * returned path is the shared field and is rebuilt on every call.
     */
    protected GeneralPath makeAxis() {
	mAxisPath.reset();
	DPoint axisLo = transformPoint(0, 200);
	DPoint axisHi = transformPoint(0, -200);
	mAxisPath.moveTo((float)axisLo.x, (float)axisLo.y);
	mAxisPath.lineTo((float)axisHi.x, (float)axisHi.y);
	return mAxisPath;
    }


    private void setShape(TraumaDBRecord record) {
	mDrawing = record.getDrawing();
    }


    /** Use the first text label of the record, if any, as the default label.
     */
    private void setDefaultLabel(TraumaDBRecord record) {
	// Only the first TextLabel counts; other label types are skipped, and an empty list leaves the
	// label null.
	mDefaultPosLabel = null;
	for (Iterator i = record.getLabels().iterator(); i.hasNext(); ) {
	    Object curr = i.next();
	    if (!(curr instanceof TextLabel)) {
		continue;
	    }
	    TextLabel label = (TextLabel)curr;
	    // Labels with a fixed location throw an exception instead of being ignored.
	    if (label.getLocation() != null) {
		throw new IllegalStateException("Labels with absolute position not implemented");
	    }
	    mDefaultPosLabel = label.getContents();
	    break;
	}
    }
	
    
    /** Build the closed hot-zone outline in the display frame of reference. 
     */
    private Shape getClosedOutlinePath() { 
	GeneralPath outline = new GeneralPath();
	GeneralPath drawing = mDrawing.getHotZonePath();
	if (drawing != null) {
	    Vector segments = getSegments(drawing);
	    outline = buildClosedPaths(segments);
	}
	return outline;
    }


    /**
     * Breaks the hot-zone path into subpaths, one at each move-to, transformed to display
     * coordinates, and records each subpath's first and last point so that buildClosedPaths can
     * match ends. Close elements are dropped. A path that does not begin with a move-to throws
     * NullPointerException.
     */
    private Vector getSegments(GeneralPath drawing) {
	Vector segments = new Vector();
	GeneralPath currSeg = null;
	float startX = 0;
	float startY = 0;
	float endX = 0;
	float endY = 0;
	float[] coords = new float[6];
	AffineTransform extTransform = mFig.getTemplateToDisplayTransform();
	for (PathIterator i = drawing.getPathIterator(extTransform); !i.isDone(); ) {
	    int type = i.currentSegment(coords);
	    switch (type) {
	    case PathIterator.SEG_CLOSE:
		break;
	    case PathIterator.SEG_CUBICTO:
		currSeg.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
		endX = coords[4];
		endY = coords[5];
		break;
	    case PathIterator.SEG_LINETO:
		currSeg.lineTo(coords[0], coords[1]);
		endX = coords[0];
		endY = coords[1];
		break;
	    case PathIterator.SEG_MOVETO:
		if (currSeg != null) {
		    segments.add(new PathSeg(currSeg, startX, startY, endX, endY));
		}
		currSeg = new GeneralPath();
		currSeg.moveTo(coords[0], coords[1]);
		startX = coords[0];
		startY = coords[1];
		endX = startX;
		endY = startY;
		break;
	    case PathIterator.SEG_QUADTO:
		currSeg.quadTo(coords[0], coords[1], coords[2], coords[3]);
		endX = coords[2];
		endY = coords[3];
		break;
	    default:
		throw new IllegalStateException("Unknown type code in path (" + type + ")");
	    }
	    i.next();
	}
	if (currSeg != null) {
	    segments.add(new PathSeg(currSeg, startX, startY, endX, endY));
	}
	return segments;
    }

    /** Put together the path segments into closed shapes.
     */
    private GeneralPath buildClosedPaths(Vector segments) {
	GeneralPath closedPaths = new GeneralPath();
	PathSeg main = null;
	while (segments.size() > 0) {

	    // Nothing left to accrete on to. Start a new path
	    if (main == null) {
		main = (PathSeg)segments.remove(0);
	    }
	    boolean changesMade = false;
	    for (Iterator i = segments.iterator(); i.hasNext(); ) {
		PathSeg curr = (PathSeg)i.next();
		// More than one piece can join in a single pass, because main's ends move as pieces are
		// joined and later pieces are tested against the new ends.
		if ((curr.getStartX() == main.getEndX()) &&
		    (curr.getStartY() == main.getEndY())) {
		    main.append(curr, NORMAL_PATH);
		    i.remove();
		    changesMade = true;
		} else if ((curr.getEndX() == main.getEndX()) &&
			   (curr.getEndY() == main.getEndY())) {
		    main.append(curr, REVERSE_PATH);
		    i.remove();
		    changesMade = true;
		} else if ((curr.getEndX() == main.getStartX()) &&
			   (curr.getEndY() == main.getStartY())) {
		    main.prepend(curr, NORMAL_PATH);
		    i.remove();
		    changesMade = true;
		} else if ((curr.getStartX() == main.getStartX()) &&
			   (curr.getStartY() == main.getStartY())) {
		    main.prepend(curr, REVERSE_PATH);
		    i.remove();
		    changesMade = true;
		}
	    }
	    // At most one near match is taken per pass, and then the exact search is run again.
	    if (!changesMade) {
		for (Iterator i = segments.iterator(); i.hasNext(); ) {
		    PathSeg curr = (PathSeg)i.next();
		    double dist = Math.abs(main.getEndX() - curr.getStartX()) +
			Math.abs(main.getEndY() - curr.getStartY());
		    if (dist < TOLERANCE) {
			main.append(curr, NORMAL_PATH);
			i.remove();
			changesMade = true;
			break;
		    }
		    dist = Math.abs(main.getEndX() - curr.getEndX()) +
			Math.abs(main.getEndY() - curr.getEndY());
		    if (dist < TOLERANCE) {
			main.append(curr, REVERSE_PATH);
			i.remove();
			changesMade = true;
			break;
		    }
		    dist = Math.abs(main.getStartX() - curr.getEndX()) +
			Math.abs(main.getStartY() - curr.getEndY());
		    if (dist < TOLERANCE) {
			main.prepend(curr, NORMAL_PATH);
			i.remove();
			changesMade = true;
			break;
		    }
		    dist = Math.abs(main.getStartX() - curr.getStartX()) +
			Math.abs(main.getStartY() - curr.getStartY());
		    if (dist < TOLERANCE) {
			main.prepend(curr, REVERSE_PATH);
			i.remove();
			changesMade = true;
			break;
		    }
		}
	    }

	    // Nothing to add to this one. Treat as a complete shape
	    if (!changesMade) {
		GeneralPath path = main.getPath();
		path.closePath();
		closedPaths.append(path, false);
		main = null;
	    }
	}

	// Any left-overs?
	if (main != null) {
	    GeneralPath path = main.getPath();
	    path.closePath();
	    closedPaths.append(path, false);
	}
	return closedPaths;
    }

    /** Throw in some code here to reverse the direction of a path, B/C GeneralPath doesn't have
     *  an API for reversing its order of elements. NOT TO BE USED converting between display and
     *  data frames of reference!
     *  <p>
     *  Since I can't see an algorithm that doesn't involve backward indexing or reconstructing
     *  the whole thing de novo, my code kind of cops out and does the latter.
     */
    private static GeneralPath reversePath(GeneralPath path) {

	// Copy segment-by-segment and reverse order
	int pathSize = 0;
	AffineTransform ident = new AffineTransform();
	float[] coords = new float[6];
	PathIterator i = path.getPathIterator(ident);
	while (!i.isDone()) {
	    pathSize += 1;
	    i.next();
	}
	PathElement[] elements = new PathElement[pathSize];
	i = path.getPathIterator(ident);
	for (int pos = 0; ! i.isDone(); pos++) {
	    int type = i.currentSegment(coords);
	    elements[pos] = new PathElement(type, coords);
	    i.next();
	}
	boolean pathStarted = false;
	boolean isClosed = false;
	GeneralPath reversed = new GeneralPath();
	for (int pos = elements.length - 1; pos > 0; pos -= 1) {
	    PathElement curr = elements[pos];

	    // Deal with paths that haven't already been broken up into individual subpaths.
	    // Note that this is an unusual case, but works if there just happens to be a
	    // move-to point to the segment we are examining here.
	    if (!pathStarted && (curr.getType() != PathIterator.SEG_CLOSE)) {
		reversed.moveTo(curr.getEndX(), curr.getEndY());
		pathStarted = true;
	    }

	    // Get the target end point for this segment
	    float endX = 0;
	    float endY = 0;
	    // Each reversed segment ends where the previous original element ended; after a close
	    // element this falls back to (0,0).
	    if (elements[pos-1].getType() != PathIterator.SEG_CLOSE) {
		endX = elements[pos-1].getEndX();
		endY = elements[pos-1].getEndY();
	    }

	    switch (curr.getType()) {
	    case PathIterator.SEG_CLOSE:
		isClosed = true;
		break;
	    case PathIterator.SEG_CUBICTO:
		// For a cubic, the control points are swapped so that the curve keeps its shape when it is
		// drawn in the other direction.
		reversed.curveTo(curr.getCoords()[2], curr.getCoords()[3],
				 curr.getCoords()[0], curr.getCoords()[1],
				 endX, endY);
		break;
	    case PathIterator.SEG_LINETO:
		reversed.lineTo(endX, endY);
		break;
	    case PathIterator.SEG_MOVETO:
		if (isClosed) {
		    reversed.closePath();
		    isClosed = false;
		    pathStarted = false;
		}
		break;
	    case PathIterator.SEG_QUADTO:
		reversed.quadTo(curr.getCoords()[0], curr.getCoords()[1], endX, endY);
		break;
	    default:
		throw new IllegalStateException("MfrTraumaTemplateOutline.reversePath() unknown segment " +
						"type=" + curr.getType());
	    }
	}
	return reversed;
    }


    // ------------------------------- Private classes ----------------------------------
    private static class PathElement {

	private int mType;
	private float[] mCoords;

	public PathElement(int type, float[] coords) {
	    mType = type;
	    // Copies the coordinates because the caller reuses its coords array for every element.
	    mCoords = new float[6];
	    System.arraycopy(coords, 0, mCoords, 0, 6);
	}

	/** Getter. */
	public float[] getCoords() {
	    return mCoords;
	}

	/** Getter. */
	public int getType() {
	    return mType;
	}

	public float getEndX() {
	    switch (mType) {
	    case PathIterator.SEG_CLOSE:
		// A close element has no end point of its own, so 0 is returned.
		return 0;
	    case PathIterator.SEG_CUBICTO:
		return mCoords[4];
	    case PathIterator.SEG_LINETO:
		return mCoords[0];
	    case PathIterator.SEG_MOVETO:
		return mCoords[0];
	    case PathIterator.SEG_QUADTO:
		return mCoords[2];
	    default:
		throw new IllegalStateException("MfrTraumaTemplateOutline$PathElement.getEndX() " +
						"unknown element type: " + mType);
	    }
	}

	public float getEndY() {
	    switch (mType) {
	    case PathIterator.SEG_CLOSE:
		return 0;
	    case PathIterator.SEG_CUBICTO:
		return mCoords[5];
	    case PathIterator.SEG_LINETO:
		return mCoords[1];
	    case PathIterator.SEG_MOVETO:
		return mCoords[1];
	    case PathIterator.SEG_QUADTO:
		return mCoords[3];
	    default:
		throw new IllegalStateException("MfrTraumaTemplateOutline$PathElement.getEndY() " +
						"unknown element type: " + mType);
	    }
	}
    }	    


    /**
     * A piece of the outline, together with its cached start and end points, which
     * buildClosedPaths matches against one another.
     */
    private static class PathSeg {
	private float mStartX;
	private float mStartY;
	private float mEndX;
	private float mEndY;
	private GeneralPath mPath;

	public PathSeg(GeneralPath segPath, float startX, float startY, float endX, float endY) {
	    mPath = segPath;
	    mStartX = startX;
	    mStartY = startY;
	    mEndX = endX;
	    mEndY = endY;
	}

	public String toString() {
	    return ("<" + mStartX + "," + mStartY + " - " + mEndX + "," + mEndY + ">");
	}

	public float getStartX() {
	    return mStartX;
	}

	public float getStartY() {
	    return mStartY;
	}

	public float getEndX() {
	    return mEndX;
	}

	public float getEndY() {
	    return mEndY;
	}

	public GeneralPath getPath() {
	    return mPath;
	}

	/** Append a new path segment to the existing one, as indiciated in the direction flag.
	 *  Changes the size of the segment but doesn't change the starting position.
	 */
	public void append(PathSeg newEnd, int direction) {
	    switch (direction) {
	    case MfrTraumaTemplateOutline.REVERSE_PATH:
		// Segment direction tells us whether to reverse new component, but we must return a
		// complete closed path, and for this we may or may not need to change direction here.
		mPath.append(reversePath(newEnd.getPath()), true);
		mEndX = newEnd.getStartX();
		mEndY = newEnd.getStartY();
		break;
	    case MfrTraumaTemplateOutline.NORMAL_PATH:
		mPath.append(newEnd.getPath(), true);
		mEndX = newEnd.getEndX();
		mEndY = newEnd.getEndY();
		break;
	    default:
		throw new IllegalArgumentException("MfrTraumaTemplateOutline.PathSeg.append( " +
						   direction + ") unknown direction code.");
	    }
	}

	/** Put a new path segment on to the existing one, as indiciated in the direction flag.
	 *  Changes the size of the segment but doesn't change the ending position.
	 */
	public void prepend(PathSeg newStart, int direction) {
	    GeneralPath replacement = null;
	    switch (direction) {
	    case MfrTraumaTemplateOutline.REVERSE_PATH:
		replacement = reversePath(newStart.getPath());
		replacement.append(mPath, true);
		mPath = replacement;
		mStartX = newStart.getEndX();
		mStartY = newStart.getEndY();
		break;
	    case MfrTraumaTemplateOutline.NORMAL_PATH:
		// The other piece's path object is reused and changed in place; this is acceptable only
		// because buildClosedPaths has already removed that piece from the list.
		replacement = newStart.getPath();
		replacement.append(mPath, true);
		mPath = replacement;
		mStartX = newStart.getStartX();
		mStartY = newStart.getStartY();
		break;
	    default:
		throw new IllegalArgumentException("MfrTraumaTemplateOutline.PathSeg.prepend( " +
						   direction + ") unknown direction code.");		
	    }
	}
    }
}
