/*
 * Manages a polygon region whose corners are handles, with an affine region transform kept in step
 * with every move, rotation or scale of those handles. Translation and rotation change the
 * transform and the handles together, and the transform is archived under its own class ID. After
 * each geometry change, update and rebuildFigures refresh the drawn figure: a polyline while
 * creation is still in progress and an ImageRegionFigure once it is complete. updateBounds caches
 * a display-space body path and its stroked border, which hit testing in startBodyDrag, addNode
 * and findHitSegment relies on. Regions register with the pad on construction and restore, and
 * unregister on dispose.
 */
package com.dranora.ortho.region;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.Colour;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.types.BooleanPropertyType;
import com.dranora.gui.propertiesdialog.types.ColourPropertyType;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.figure.PolylineFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.ImageDrawPad;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.toolbar.ToolProperties;
import com.dranora.util.DebugUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;

/**
 * A class to manage image regions
 */
    public abstract class ImageRegion extends DisplayListItem implements Region {

        // archivable state
    private  AffineTransform mRegionTransform;

	// transient state
	private transient Figure mOutlineFig; // a Figure to manage the image display

	// other state
	protected transient boolean mCreationComplete;

	/**
	 * In display coordinates. Stays null until updateBounds first runs with at least one handle.
	 */
	private transient GeneralPath mBodyPath;   // the precise path defining the object's outline
	/**
	 * findHitSegment uses this without a null check, so updateBounds must have built it before a
	 * node is added.
	 */
	private transient Shape mBorderShape;
	/**
	 * Scratch points reused by updateTranslation and rotateTransform to avoid allocating a point
	 * per call.
	 */
	private transient Point2D mTmpDsp = new Point2D.Double(), mTmpRgn = new Point2D.Double();

	private transient ULine mTempSeg = new ULine(); // for use by findHitSegment only

	//////////////////////////////////////////////////////////////////////
	// 
	// Diagnostic data
	// 
	//////////////////////////////////////////////////////////////////////
    private transient String mDebugID;

	//////////////////////////////////////////////////////////////////////
	// 
	// Constructors 
	// 
	//////////////////////////////////////////////////////////////////////
	
    public ImageRegion(DrawingEnvironment pad, DPoint[] outline) {
		super(pad);
		// Array order defines the polygon, with an edge from each handle to the next and from the
		// last back to the first.
		mHandles = new Handle[outline.length];
		for (int i = 0; i < outline.length; i++) {
			mHandles[i] = new Handle(pad, outline[i]);
		}
		// init creates the identity region transform and builds the first figure before the region
		// is registered with the pad.
		init();
		mPad.addRegion(this);
    }

    public ImageRegion(DrawingEnvironment pad, DPoint start) {
		super(pad);
		mHandles = new Handle[1];
		mHandles[0] = new Handle(pad, start);
		init();
		mPad.addRegion(this);
    }

    /**
     * Scales the copied handles about their minimum corner. With x values 10 and 30 and copyScale
     * 2, minX=10 and adjX=10, so the new x values are 10 and 50: the minimum stays put and the
     * span doubles.
     */
    public ImageRegion(DrawingEnvironment pad, ImageRegion copyItem, double copyScale) {
		super(pad);
		Handle[] copyHandles = copyItem.getHandles();
		mHandles = new Handle[copyHandles.length];
		double minX = -1, minY = -1;
		for (int i = 0; i < copyHandles.length; i++) {
			UPoint userPoint = copyHandles[i].getUserPoint();
			if (minX == -1 || userPoint.x < minX) {
				minX = userPoint.x;
			}
			if (minY == -1 || userPoint.y < minY) {
				minY = userPoint.y;
			}
		}
		
		// adjX/adjY is the shift that moves the scaled minimum back to its unscaled position.
		double adjX = minX * copyScale -  minX;
		double adjY = minY * copyScale -  minY;

		for (int i = 0; i < copyHandles.length; i++) {
			Handle copyHandle = copyHandles[i];
			UPoint userPoint = new UPoint(copyHandle.getUserPoint());
			userPoint.x *= copyScale;
			userPoint.x -= adjX;
			userPoint.y *= copyScale;
			userPoint.y -= adjY;
			mHandles[i] = new Handle(pad, userPoint);
		}
		init();
		setProperties(new ToolProperties(copyItem.getProperties(), this));
		mPad.addRegion(this);
	}
	
	/**
	 * mPad may not be set here, so registration is skipped. restoreToAction registers the region
	 * later.
	 */
	public ImageRegion() {
		init();
		if (mPad != null) {
			mPad.addRegion(this);
		}
		mHandles = new Handle[0];
		setProperties(new ToolProperties());
	}
	//////////////////////////////////////////////////////////////////////
	// 
	// Abstract, Accessor and Property Management methods 
	// 
	//////////////////////////////////////////////////////////////////////
	
    public AffineTransform getRegionTransform() {
		// A clone, so callers cannot alter the live transform.
		return (AffineTransform)mRegionTransform.clone();
    }

	protected void setupProperties() {
		// subclasses may need to override this to set creation-time properties
	}

	protected void initialiseProperties() {
		// subclasses may need to override this to set creation-time properties
	}

    /**
     * The value is a proportion of 1.0 to be used to set the alpha 
     * level when drawing. Currently, this is affected only by the transparency
     * property.
     * @return the current transparency value for this item, 1.0 if no properties are set.
     */
	public float getOpacity() {
		// 0.5 when TRANSPARENT is set, otherwise 1.0.
		float opacity = 1.0f;
		ItemProperties toolProperties = getProperties();
		if (toolProperties != null) {
			boolean transparent = BooleanPropertyType.getValue(toolProperties, ToolProperties.TRANSPARENT);
			if (transparent) {
				opacity = 0.5f;
			}
		}
		return opacity;
	}

	protected void startBodyDrag(boolean shiftKey, boolean toggleKey, int dsplX, int dsplY) {
		// Only a press on the filled body or the stroked border starts a real drag. Any other
		// press just sets mDragState to 1.
		if ((mBodyPath != null && mBodyPath.contains(dsplX, dsplY)) || (mBorderShape != null && mBorderShape.contains(dsplX, dsplY)))
		{
			super.startBodyDrag(shiftKey, toggleKey, dsplX, dsplY);
			return;
		}
		mDragState = 1;
	}
    public float getEdgeEnhancementLevel() {
    	// Returns 1.0 when there are no properties or EDGES is set, otherwise 0.
    	float edges = 0;
		ItemProperties toolProperties = getProperties();
		boolean enhance = toolProperties == null;
		if (!enhance)
		{
			enhance = BooleanPropertyType.getValue(toolProperties, ToolProperties.EDGES);
		}
		if (enhance)
		{
			edges = 1.0f;
		}
		return edges;
    }
	
	//////////////////////////////////////////////////////////////////////
	// 
	// Diagnostic and convenience methods 
	// 
	//////////////////////////////////////////////////////////////////////
	
    public void setDebugID(String id) {
		mDebugID = id;
    }

	public void notifyHelp() {
		HelpSystem.getHelpSystem().setContextKey(10120);
	}
	
	public String toString() {
		if ( mDebugID != null ) {
			return mDebugID;
		}
		return super.toString();
    }

	//////////////////////////////////////////////////////////////////////
	// 
	// Observer methods 
	// 
	//////////////////////////////////////////////////////////////////////
	
	public void update(Observable o, Object arg) {
		// The handles and figures are rebuilt before the change is flagged and passed up to the
		// superclass.
		updateIndicatorRoots();
		rebuildFigures();
		setChanged();
		super.update(o, arg);
	}

	public void updateFromProperties(Observable o, Object arg) {
		ItemProperties properties = getProperties();
		if (properties.isValueSet(ToolProperties.COLOUR)) {
			Colour c = ColourPropertyType.getValue(properties, ToolProperties.COLOUR);
			// NaC and DEFAULT both clear the explicit colour. A real colour marks a change only
			// when it differs from the current one.
			if (c == Colour.NaC || c == Colour.DEFAULT) {
				// unset colour so that the default scheme can be used
				this.setExplicitColor(null);
				setChanged();
			} else {
				Color colourToSet = c.getColor();
				// if not changing then do not force an update of the item
				if (!colourToSet.equals(this.getExplicitColor())) {
					this.setExplicitColor(colourToSet);
					setChanged();
				}
			}
		}
	}

    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		super.saveObjectArchiveData(save);
		// Written under ID 10981, which restoreObjectArchiveData matches when reading it back.
		save.writeAffineTransform(mRegionTransform, 10981);
	}

    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException
	{
		// Each archived record is dispatched by class ID, and any ID this class does not own goes
		// to the superclass.
		switch (restore.getClassID())
		{
			case 10981:
				mRegionTransform = restore.readAffineTransform();
				break;
			default:
				super.restoreObjectArchiveData(restore);
				break;
		}
    }

	public void restoreToAction( Object data)
	{
		super.restoreToAction(data);
		// Marks creation complete so rebuildFigures produces the image figure rather than the
		// creation polyline.
		mCreationComplete = true;
		updateIndicatorRoots();
		rebuildFigures();
		mPad.addRegion(this);
	}
	
    public void nudgeMe(int dX, int dY) {
    }

	/**
	 * Closed path through the handles' user points. With no handles the path is empty.
	 */
	public Shape getOutline() {
		GeneralPath outline = new GeneralPath();
		if (mHandles.length > 0) {
			UPoint curr = mHandles[0].getUserPoint();
			outline.moveTo((float)curr.x, (float)curr.y);
			for (int indx = 1; indx < mHandles.length; indx++) {
				curr = mHandles[indx].getUserPoint();
				outline.lineTo((float)curr.x, (float)curr.y);
			}
			outline.closePath();
		}
		return outline;
	}

	public Shape getShadowOutline() {
		ItemProperties toolProperties = getProperties();
		// The shadow is shown when there are no properties or SHOW_SHADOW is set. Otherwise the
		// result is null.
		boolean showShadow = toolProperties == null;
		if (!showShadow)
		{
			showShadow = BooleanPropertyType.getValue(toolProperties, ToolProperties.SHOW_SHADOW);
		}
		Shape shp = null;
		if (showShadow)
		{
			try {
				AffineTransform inv = mRegionTransform.createInverse();
				AffineTransform toDsp = mPad.getScalingModel().getToDisplayTransform();
				Shape outline = this.getOutline();
				// After preConcatenate, a point is first mapped by the inverse region transform
				// and then to the display. A non-invertible transform makes the method return
				// null.
				inv.preConcatenate(toDsp);
				shp = inv.createTransformedShape(outline);
			} catch (Exception ex) {}
		}
		return shp;
	}
	
	public Shape getClipOutline() {
		// Maps the user-space outline to the display without applying the region transform.
		AffineTransform toDsp = mPad.getScalingModel().getToDisplayTransform();
		return toDsp.createTransformedShape(getOutline());
	}

	/**
	 * dY is negated before converting to user units, so display y and user y run in opposite
	 * directions. The user delta is then mapped through the inverse region transform, because
	 * AffineTransform.translate applies in the transform's own input space. The handles are moved
	 * by the raw display delta.
	 */
	public void updateTranslation(double dX, double dY) {
		ScalingModel scale = mPad.getScalingModel();
		// No scaling model means the display delta cannot be converted, so the method throws.
		if (scale == null) throw new IllegalStateException("ScalingModel is null");
		UDimension uDist = scale.iDTransform(dX, -dY);

		try {
			AffineTransform inv = mRegionTransform.createInverse();
			mTmpDsp.setLocation(uDist.width, uDist.height);
			inv.deltaTransform(mTmpDsp, mTmpRgn);
			double dXR = mTmpRgn.getX();
			double dYR = mTmpRgn.getY();
			mRegionTransform.translate(dXR, dYR);
		} catch (Exception ex) {
			Log.reportException(ex);
		}

		for (int i = 0; i < mHandles.length; i++) {
			DPoint loc =  mHandles[i].getDisplayPoint();
			mHandles[i].setDisplayPoint(loc.x + dX, loc.y + dY);
		}
	}

	/**
	 * The axis is converted to user coordinates. The transform is rotated by -dAng, and each
	 * handle keeps its distance from the axis while its angle is reduced by dAng.
	 */
	public void updateRotation(double axisX, double axisY, double dAng) {
		ScalingModel scale = mPad.getScalingModel();
		if (scale == null) throw new IllegalStateException("ScalingModel is null");
		UPoint uAxis = scale.iTransform(axisX, axisY);

		rotateTransform(uAxis.x, uAxis.y, -dAng);

		for (int i = 0; i < mHandles.length; i++) {
			double r = Geometry.distance(uAxis, mHandles[i].getUserPoint());
			double theta = Geometry.angle(uAxis, mHandles[i].getUserPoint());
			mHandles[i].setUserPoint(Geometry.getPolarPoint(uAxis, theta - dAng, r));
		}
	}
	
	//////////////////////////////////////////////////////////////////////
	// 
	// Base construction and destruction methods 
	// 
	//////////////////////////////////////////////////////////////////////
	
    public void dispose() {
		// The region is removed from the pad before the superclass disposes it.
		mPad.removeRegion(this);
		super.dispose();
    }

	protected Figure makeImageFigure(int[] handleIndeces) {
		ImageRegionFigure fig = new ImageRegionFigure(handleIndeces);

		ItemProperties toolProperties = getProperties();
		// Highlights and outline count as on when no properties exist. Otherwise they follow
		// SHOW_HIGHLIGHTS and SHOW_OUTLINE, giving alpha 0.05 and 1.0 when on and 0 when off.
		boolean showHighlights = toolProperties == null;
		if (!showHighlights)
		{
			showHighlights = BooleanPropertyType.getValue(toolProperties, ToolProperties.SHOW_HIGHLIGHTS);
		}
		boolean showOutline = toolProperties == null;
		if (!showOutline)
		{
			showOutline = BooleanPropertyType.getValue(toolProperties, ToolProperties.SHOW_OUTLINE);
		}
		fig.setTransparency(showHighlights ? 0.05f : 0f, showOutline ? 1.0f : 0f);
		ProcedureType baseType = Series.getCurrentSeries().getBaseProcedureType();
		// The outline is hidden while unselected only when the current series' base procedure type
		// is TRAUMA.
		fig.suppressOutlineWhenUnSelected(baseType == ProcedureType.TRAUMA);
		return fig;
	}

	/**
	 * Empty hook that runs after every handle-set change and in init.
	 */
	protected void setDerived() {
		// do not remove
	}

	protected Boundary updateBounds() {
		Boundary bounds = new Boundary(super.updateBounds());
		// Add the outline shape
		Shape shadow = this.getShadowOutline();
		// The bounds cover the shadow, the body path and the stroked border. The last two are
		// cached for hit testing.
		bounds.addShape(shadow);
		if (mHandles.length > 0) {
			mBodyPath = new GeneralPath();
			for (int h = 0; h < mHandles.length; h++) {
				DPoint loc = mHandles[h].getDisplayPoint();
				if (h == 0) mBodyPath.moveTo((float)loc.getX(), (float)loc.getY());
				else mBodyPath.lineTo((float)loc.getX(), (float)loc.getY());
			}
			mBodyPath.closePath();
			bounds.addPath(mBodyPath);
			mBorderShape = mStrokeFactory.createStrokedShape(mBodyPath);
			bounds.addShape(mBorderShape);
		}
		return bounds;
	}

	protected void rebuildFigures() {
		if (mHandles != null) {
			// The old outline figure is removed first, so only one figure is in the list at a
			// time.
			if (mOutlineFig != null) mFigureList.remove(mOutlineFig);
			int[] handleSet = new int[mHandles.length];
			for (int i = 0; i < mHandles.length; i++) {
				handleSet[i] = i;
			}
			// The handle index list is used only by the creation polyline. The image figure gets
			// null.
			if (mCreationComplete) mOutlineFig = makeImageFigure(null);
			else mOutlineFig = new PolylineFigure(handleSet);
			mFigureList.addFigure(mOutlineFig);
		}
	}
	
	//////////////////////////////////////////////////////////////////////
	// 
	// Editing Methods - modify the geometry of the outline
	// 
	//////////////////////////////////////////////////////////////////////
	
    protected void deleteNode(int handle) {
		// The handle set is changing, so cached hit points from the previous set are discarded.
		mFirstHitPoints = null;

		int oldLen = mHandles.length;
		// An out-of-range index throws and leaves the handles untouched.
		if (handle < 0 || handle >= oldLen) throw new IllegalArgumentException("Attempt to delet a handle that does not exist (" + handle + ")");

		Handle[] newSet = new Handle[oldLen-1];
		int dst = 0;
		for (int src = 0; src < oldLen; src++) {
			if (src != handle) newSet[dst++] = mHandles[src];
		}
		mHandles = newSet;
		setDerived();
		update(null, null);
    }

	protected void addNode(int hitX, int hitY) {
		int oldLen = mHandles.length;
		// The new handle goes right after handle hitSeg, on the edge to the next handle. With 4
		// handles and hitSeg 3 it becomes index 4, on the closing edge back to handle 0. A miss
		// leaves everything unchanged.
		int hitSeg = findHitSegment(hitX, hitY);
		if (hitSeg >= 0) {
			mFirstHitPoints = null;
			DPoint hitPoint = new DPoint(hitX, hitY);
			Handle[] newSet = new Handle[oldLen + 1];
			int dst = 0;
			for (int src = 0; src < oldLen; src++) {
				newSet[dst++] = mHandles[src];
				if (src == hitSeg) {
					Handle newHandle = new Handle(mPad, hitPoint);
					newSet[dst++] = newHandle;
				}
			}
			mHandles = newSet;
			setDerived();
			update(null, null);
		}
	}

	/**
	 * Segment i runs from handle i to handle i+1, and the last wraps back to handle 0. The segment
	 * with the smallest bounded distance wins.
	 */
	protected int findHitSegment(int hitX, int hitY) {
		double minDist = Integer.MAX_VALUE;
		int hitSeg = -1;
		for (int i = 0; i < mHandles.length; i++) {
			DPoint start = mHandles[i].getDisplayPoint();
			int endH = i + 1 >= mHandles.length ? 0 : i + 1;
			DPoint end = mHandles[endH].getDisplayPoint();
			mTempSeg.setLine(start, end);
			double dist =  mTempSeg.boundedDistance(hitX, hitY);
			if (dist < minDist) {
				minDist = dist;
				hitSeg = i;
			}
		}
		// Even the nearest segment is rejected (-1) when the point lies outside the stroked
		// border.
		if (!mBorderShape.contains(hitX, hitY)) {
			hitSeg = -1;
		}
		return hitSeg;
	}
	
	//////////////////////////////////////////////////////////////////////
	// 
	// Internal convenience methods
	// 
	//////////////////////////////////////////////////////////////////////
	
	protected void rotateTransform(double axisX, double axisY, double dAng) {
		try {
			// The axis is mapped into the transform's input space, because rotate(ang, x, y) takes
			// its anchor there. If the transform cannot be inverted, the exception is logged and
			// the transform is left unchanged.
			mTmpDsp.setLocation(axisX, axisY);
			mRegionTransform.inverseTransform(mTmpDsp, mTmpRgn);
			double ctrX = mTmpRgn.getX();
			double ctrY = mTmpRgn.getY();

			mRegionTransform.rotate(dAng, ctrX, ctrY);
		} catch (Exception ex) {
			Log.reportException(ex);
		}
	}
	
	protected void scaleTransform(double xScale, double yScale) {
		try {
			// The scale is applied in the transform's input space, after any earlier operations.
			mRegionTransform.scale(xScale, yScale);
		} catch (Exception ex) {
			Log.reportException(ex);
		}
	}

	protected void init() {
		// Resets the region transform to identity, then refreshes the derived state, the handle
		// roots and the figures, in that order.
		mRegionTransform = new AffineTransform();
		setDerived();
		updateIndicatorRoots();
		rebuildFigures();
    }

    protected void dumpHandles(String note) {
		// Lists each handle with its index and display point for debug output.
		StringBuffer out = new StringBuffer();
		out.append("Dump of handles for " + this.getClass().getName() + "  Note: " + note);
		for (int i = 0; i < mHandles.length; i++) {
			out.append("\n  ");
			out.append(i);
			out.append("=");
			out.append(mHandles[i]);
			out.append(", dsply=");
			out.append(mHandles[i].getDisplayPoint());
		}
		
		DebugUtils.println(out.toString());
	}

    protected void drawDiagnostic(AffineTransform transform, Color color) {
		// Create a little arrow to test the shape transform and itemTransform
		GeneralPath fig = new GeneralPath();
		// A red reference cross with a diagonal is drawn untransformed, then the same shape is
		// drawn in the given colour through the transform. Afterwards the graphics colour is
		// restored.
		fig.moveTo(0, -5);
		fig.lineTo(0, 5);

		fig.moveTo(-5, 0);
		fig.lineTo(5, 0);
		fig.moveTo(0, 0);
		fig.lineTo(100, 100);

		Graphics2D g2d = ((ImageDrawPad)mPad).getGraphicsContext();
		Color saved = g2d.getColor();
		g2d.setColor(Color.RED);
		g2d.draw(fig);
		g2d.setColor(color);
		g2d.draw(transform.createTransformedShape(fig));
		g2d.setColor(saved);
    }

}
