/*
 * Draws one prosthesis component from a template record's drawing on the screen, placed by scale,
 * rotation, flip and a screen reference point, and reports its bounds for hit testing and repaint.
 * The public methods pass each setting to a private Outline. Outline keeps an AffineTransform and
 * a matching hand-written point transform, and rebuilds them when angle, scale, flip or screen
 * offset change. setParams runs a record and the user's selections through Outline.setShape, which
 * works out origin offsets in mm from the mating stem or the knee, shoulder, elbow or trauma spec.
 * For bounds, the hot-zone path is split into segments, chained end to end by PathSeg and
 * reversePath, and closed into areas.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.Side;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVTextRenderer;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.UVector;
import com.dranora.ortho.joint.elbow.resurface.ElbowRsfProsthesisSpec;
import com.dranora.ortho.joint.hip.hemiarthroplasty.HipHemiArthroDBRecord;
import com.dranora.ortho.joint.hip.hemiarthroplasty.HipHemiArthroProsthesisSpec;
import com.dranora.ortho.joint.shoulder.total.ShoulderTotDBRecord;
import com.dranora.ortho.joint.shoulder.total.ShoulderTotProsthesis;
import com.dranora.ortho.joint.shoulder.total.ShoulderTotProsthesisSpec;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.UserSelections;
import com.dranora.ortho.trauma.TraumaProsthesisSpec;
import com.dranora.templatedb.TemplateDrawing;
import com.dranora.templatedb.TextLabel;
import com.dranora.util.DebugUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Vector;

/**
 ProsthesisTemplateFigure for "Manufacturer" equipped database
 */
public class MfrTemplateFigure extends ProsthesisTemplateFigure 
{
	//region Fields
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");

	/** for segment path reversal */
	private static final int REVERSE_PATH = 5554;
	/** for segment path reversal */
	private static final int NORMAL_PATH = REVERSE_PATH + 1;
	
	/** 
		if start and end points are within TOLERANCE,
		they're considered to be adjacent
	 */
	private static final float TOLERANCE  = 2.0f;
	
	/**
	 * Font used both to draw the default-position label and to measure its bounds, so the drawn
	 * text and its hit area match.
	 */
	private static final Font DISCLAIMER_FONT = OVFontFactory.DISCLAIMER_FONT.getFont();
				
	/**
	 * Extent of the open head arc in degrees; the remaining 90 degrees are left as a gap, centred
	 * opposite the arc's midline.
	 */
	private static final double HEAD_ARC_ANGLE = 270.0; // complete circle is 360.0
	
	/**
	 * Used only by getBounds, where the head arc is stroked at this width so that its hit area is
	 * wider than a hairline.
	 */
	private static final BasicStroke HEAD_STROKE = new BasicStroke(HDimension.size(5));
	
	private static final String DEMO_WARNING_MESSAGE = mResBundle.getString("not_for_clinical_use");
	
	/**
	 * Holds all geometry and rendering state; every setter of this figure forwards to it.
	 */
	protected Outline mMfrOutline;
	
	/** set when the axis path has to be rebuilt */
	private transient boolean mAxisDirty = true;
	//endregion Fields
	
	//region Constructor
	/**
	* Constructor.
	*
	* @param   componentID         The ID code for the component class, eg. 100 for SLEEVE_COMPONENT_ID
	* @param   template		   	   Prosthesis Template
	*/
	public MfrTemplateFigure(int componentID, ProsthesisTemplate template)
	{
		// The superclass must be built first, because Outline's constructor reads nothing from the
		// parent but later calls use its template and handles.
		super(componentID, template);
		
		// Outline keeps a back reference to this figure to read the component ID, the template and
		// the shared axis flag.
		mMfrOutline = new Outline(this);
		// Forces makeAxis to build its line on the first draw or bounds call.
		mAxisDirty = true;
	}
	//endregion Constructor
					
	//region Cleanup
	public void dispose() {}	
	//endregion Cleanup
					
	// <editor-fold defaultstate="collapsed" desc="Object overrides">
	
	/**
	Debugging support.  Prints out the object state.
	@return the object state as a String
	*/
	public String toString() 
	{
		// Reports only the component ID and Outline's angle and screen offset; the transforms and
		// offsets are not shown.
		return "{" + DebugUtils.getClassName(this)
						+ ": componentID=" + getComponentID()
						+ ", outline={" + mMfrOutline.toString()
						+ "}}";
	}

	/**
	Debugging support.  Prints out composited object state.
	@param indent a String to be put at the beginning of the output
	@return the object state as a String
	*/
	public String inspectData(String indent) 
	{
		// Unlike toString, this gives just the indent, the class name and the component ID, with
		// no outline state.
		StringBuffer local = new StringBuffer();
		StringBuffer prefix = new StringBuffer(indent);

		// prefix is changed in place by append, so local holds the indent followed by the class
		// name and id.
		local.append(prefix.append(DebugUtils.getClassName(this)).append(", id=").append(getComponentID()).toString());

		return local.toString();
	}

	// </editor-fold>
	
	//region Parent class implementation
	//--------------------------------------------------------------------------
	// From abstract class ProsthesisTemplateFigure
	//--------------------------------------------------------------------------
	
	public void setParams(TemplateDBRecord rec, UserSelections sel, boolean flip, BodyAxis axis, ProcedureLaterality laterality)
	{
		// Flip goes first, so the transform built by setFlip already has the new mirroring when
		// setShape later fills in the offsets.
		mMfrOutline.setFlip(flip);
		// Reads head sizes, origin offsets, the drawing and the label from the record; the new
		// origin offsets reach mExtTransform only on a later makeExtTransform call, for example
		// through updateDraggables.
		mMfrOutline.setOutlineParams(rec, sel, axis, laterality);
		
		// The axis must be redrawn with the new parameters, even if angle, scale and offset did
		// not change.
		mAxisDirty = true;
	}

	/**
	 * Sets the origin offsets from the handle distance and then rebuilds the transforms. The order
	 * matters: setTransform must run after calcDraggable, or the new offsets would not be in
	 * mExtTransform.
	 */
	public void updateDraggables(UVector offsVec)
	{
		calcDraggable(offsVec);
		
		mMfrOutline.setTransform();
	}
	
	/**
	 * Outline adds a right angle to this value and skips all rebuilding when the result equals the
	 * current angle.
	 */
	public void setAngle(double angle)
	{
		mMfrOutline.setAngle(angle);
	}
	
	/**
	 * scaleFactor is taken as pixels per mm, the same unit drawShape passes.
	 */
	public void setScale(double scaleFactor)
	{
		mMfrOutline.setPhysScale(scaleFactor);;
	}
	/**
	 * Gives the head centre in screen coordinates, built from the stem neck reference and the head
	 * length.
	 */
	public DPoint getFemoralHeadCenter()
	{
		return mMfrOutline.getFemoralHeadCenter();
	}
	
	/**
	 * The given point becomes the screen position of local (0,0). With isCablControlDir true, only
	 * the transform is rebuilt and the axis is not marked dirty.
	 */
	public void setDisplayRefPoint(DPoint dp, boolean isCablControlDir)
	{
		mMfrOutline.setScreenOffset(dp, isCablControlDir);
	}
	
	//region Parent Class Override
	//--------------------------------------------------------------------------
	// From abstract class TemplateFigure
	//--------------------------------------------------------------------------
	
	// javadoc inherited
	public java.awt.Shape getBoundary()
	{
		// A null graphics context is allowed; the label then adds an empty rectangle to the
		// bounds.
		Graphics2D g2d = null;
		VectorPanel vp = getVectorPanel();
		if (vp != null)
			g2d = (Graphics2D)vp.getGraphics();
		
		// Combines guide, decoration, closed hot-zone outline, axis and label areas, or the
		// stroked head arc when the record has no drawing.
		java.awt.Shape piece = mMfrOutline.getBounds(g2d);
		
		// mRotatePoint and mRotateCenter come from the superclass; when a rotation handle is
		// shown, its line must also be inside the bounds.
		if (mRotatePoint != null)
		{
			// include the rotation line and take the bounding box of the whole
			GeneralPath fullShape = new GeneralPath(); 
			
			// A move and a line from the rotation centre to the rotation point form the handle
			// line added to the piece.
			fullShape.moveTo((float)mRotateCenter.x, (float)mRotateCenter.y);
			fullShape.lineTo((float)mRotatePoint.x, (float)mRotatePoint.y);
			// connect is false, so the piece keeps its own subpaths and is not joined to the
			// handle line.
			fullShape.append(piece, false);
			
			// The result is reduced to an integer bounding rectangle, not the detailed shape.
			piece = fullShape.getBounds();
		}

		// Without a rotation point the detailed outline shape is returned unchanged.
		return piece;
	}
	
	// javadoc inherited
	public void drawShape(ScalingModel scalingModel, Handle[] handles, Graphics g, boolean isCablControlDir)
	{
		// Pixels per mm come from converting a large distance and dividing back; if 1,000,000 mm
		// maps to 3,500,000 pixels, the scale is 3.5.
		mMfrOutline.setPhysScale(scalingModel.mmToPix(1000000.0) / 1000000.0);
		// mRefH picks the handle whose screen point is local (0,0); scale is set first, so the
		// transform rebuilt here uses the current zoom.
		mMfrOutline.setScreenOffset(handles[mRefH].getDisplayPoint(), isCablControlDir);
		
		// Draw reads the transforms rebuilt by the two setters above, so they must run first.
		mMfrOutline.draw(g);
	}
	
	//region Not Implemented
	// javadoc inherited
	public void drawGuides(ScalingModel s, Handle[] handles, Graphics g) {}
	//endregion Not Implemented
	
	//-- anatomical and manufac. Hip templates construct data _________________________
	
	protected void calcDraggable(UVector offsVec)
	{
		// The origin Y offset starts with the straight-line mm distance between the template's
		// invariant and movement handles.
		MPoint invMP = mTemplate.getInvariantHandle().getMmPoint();
		MPoint movMP = mTemplate.getMovementHandle().getMmPoint();
		// Distance in mm, for example 50.0 when the two handles are 50 mm apart.
		double invToMov = Geometry.distance(invMP, movMP);
		
		// Example: handles 50 mm apart and offsVec (0, -120) give mOriginOffsetY = 50 + (-120) =
		// -70 mm.
		mMfrOutline.mOriginOffsetY = invToMov + offsVec.getY();
		// These fields are written into Outline directly; they take effect only when
		// makeExtTransform next runs.
		mMfrOutline.mOriginOffsetX = offsVec.getX(); // <-- in mm
	}
	
	//endregion Parent Class Override
	//endregion Parent class implementation
	
	//region Manufacturer stuff --------------------------------------------------------------
	
	private static class Outline
	{
		//region Fields
		private static final double TEMPLATE_OVERSIZE_FACTOR = 1.0;
		
		/**
		 * Screen point of local (0,0). setScreenOffset stores the caller's DPoint object itself,
		 * so it is compared by coordinates, not by identity.
		 */
		private DPoint mOffset;			// position where centre is drawn
		/**
		 * mAngle is in radians and already includes the right angle added by setAngle; mScale is
		 * pixels per mm.
		 */
		private double mAngle, mScale;
		/**
		 * Cached scale times cosine and sine of mAngle, refreshed by setTransform, for the fast
		 * transformPoint path.
		 */
		private double mScaleCos, mScaleSin;
		private boolean mFlipped;
		
		/**
		 * Cached axis line, rebuilt by makeAxis only when the parent's mAxisDirty flag is set.
		 */
		private transient GeneralPath mAxisPath = new GeneralPath();
		
		/**
		 * Reused for each makeOffsetGuide call; it is reset first, so it never gathers old lines.
		 */
		private transient GeneralPath mOffsetGuidePath = new GeneralPath();
		/**
		 * Text of the record's first TextLabel, drawn at the parent's annotation point; null when
		 * the record has none.
		 */
		private transient String mDefaultPosLabel;
			
		/** rotation and offset applied to the component drawing after the origin offsets */
		private transient double mComponentRotation, mComponentOffset;
	
		/**
		X and Y offsets in mm to adjust drawing origin for components other than the femoral stem.
		*/
		private transient double mOriginOffsetX, mOriginOffsetY; 
		// also set by calcDraggable() as an additional offset.
		
		private AffineTransform mExtTransform;
		
		/** M&A drawing has custom shape and extra structural info */
		private TemplateDrawing mDrawing;
		
		/** applicable to femoral head nominal diameter constructor */
		private int mHeadDiamCode;
		
		/** applicable to nominal head diameter */
		private double mHeadDiamMeasure;
		
		/** applicable to femoral head length constructor */
		private int mHeadLengthCode;
		
		/** applicable to femoral head length constructor -- nominal mm value */
		private int mHeadLengthMeasure;

		/**
		* Applicable only to M&A fem head.
		* Reference point on the stem centreline at the neck; the head position is relative to this.
		*/
		private UPoint mCenterRotRef;
		
		/**
		* for computing offset guide lines
		* Applicable only to M&A fem head.
		*/
		private double mNeckVectorX, mNeckVectorY;
		
		/**
		 * for computing center position of moving femoral heads
		 */
		private double mNeckAngle;
		
		/**
		 * Back reference used to reach the template, component ID, vector panel and the shared
		 * mAxisDirty flag.
		 */
		private MfrTemplateFigure mParentMfrTemplateFigure;
		//endregion Fields
		
		//region Constructor
		private Outline(MfrTemplateFigure parent)
		{
			// Does nothing; the shape comes later from the record's drawing in setShape.
			initialiseShape();
			
			mParentMfrTemplateFigure = parent;
			
			mFlipped = false;
			// A placeholder position until setScreenOffset or drawShape supplies the real
			// reference point.
			mOffset = new DPoint(500.0, 500.0); // 500,500 just as a trial
			mAngle = 0.0;
			
			mScale = 1.0;
			// The transform must exist before any draw or bounds call, since those read
			// mExtTransform without a null check.
			setTransform();
			setGuideLine();
			// Head codes start at -32159; draw skips the head arc while they still hold this
			// value.
			mHeadDiamCode = -32159;
			mHeadDiamMeasure = 0;
			mHeadLengthCode = -32159;
			mHeadLengthMeasure = 0;
			// With a zero reference point and a neck vector of (0,1), the head centre lies on the
			// local Y axis until a stem spec sets them.
			mCenterRotRef = new UPoint();
			mNeckVectorX = 0.0;
			mNeckVectorY = 1.0;
		}
		//endregion Constructor
		
		//region Object overrides
		// <editor-fold defaultstate="collapsed" desc="Object overrides">
		public String toString()
		{
			return "angle=" + mAngle + ", offs=[" + mOffset.x + "," + mOffset.y + "]";
		}
	 	
		// </editor-fold>
		//endregion Object overrides
		
		//region Rendering control
		// <editor-fold defaultstate="collapsed" desc="Rendering control">
		
		public void setAngle(double angle)
		{
			// Stores the angle plus Figure.RIGHT_ANGLE, so a caller angle of 0 still gives a
			// turned drawing; equal values skip the rebuild.
			if (angle + Figure.RIGHT_ANGLE != mAngle)
			{
				// The axis follows the angle, so the cached line must be rebuilt on the next
				// makeAxis call.
				mParentMfrTemplateFigure.mAxisDirty = true;
				
				mAngle = angle + Figure.RIGHT_ANGLE;
				setTransform();
				setGuideLine();
			}
		}
		
		public void setPhysScale(double scale)
		{
			// Exact comparison; drawShape calls this every repaint, so an unchanged zoom rebuilds
			// nothing.
			if (scale != mScale)
			{
				mParentMfrTemplateFigure.mAxisDirty = true;
				mScale = scale;
				
				setTransform();
				setGuideLine();
			}
		}

		// setScreenOffset ________________________________________________________________________
		
		/**
		* Sets position to draw shape at (relative to frame of display screen).
		* @param dp the point to be at the specified position represents reference point
		*   ("native" coordinate (0,0)) of shape.
		*/
		public void setScreenOffset(DPoint dp, boolean isCablControlDir)
		{
			// A changed point is detected by comparing coordinates, so passing the same DPoint
			// after moving it in place would not be seen as a change.
			if ((mOffset.x != dp.x) || (mOffset.y != dp.y))
			{
				mOffset = dp;
				
				// A drag in the cable control direction moves the transform but leaves the cached
				// axis and guide line unchanged.
				if(!isCablControlDir)
				{
					mParentMfrTemplateFigure.mAxisDirty = true;
					setGuideLine();
				}
				
				// Only the affine transform depends on the offset; mScaleCos and mScaleSin are
				// unchanged.
				makeExtTransform();
			}
		}
		
		// getBounds ______________________________________________________________________________

		// javadoc inherited
		public Shape getBounds(Graphics2D g2d)
		{
			// All parts are gathered into one path with the non-zero winding rule, so closed
			// outlines count as filled areas for contains tests.
			GeneralPath accum = new GeneralPath();
			accum.setWindingRule(GeneralPath.WIND_NON_ZERO);
			
			if (mDrawing != null)
			{
				GeneralPath guidePath = mDrawing.getGuidePath();
				if (guidePath != null)
				{
					// Guide and decoration paths are in local template units and go through the
					// full transform, origin offsets included.
					accum.append(mExtTransform.createTransformedShape(guidePath), false);
				}
					
				guidePath = mDrawing.getDecorationPath();
		
				if (guidePath != null)
				{
					accum.append(mExtTransform.createTransformedShape(guidePath), false);
				}
				
				// The hot-zone path is rebuilt into closed areas on every call, so the figure can
				// be hit anywhere inside it, not only on its lines.
				accum.append(getClosedOutlinePath(), false);		
				// The axis comes from the cache and has no origin offset, so it passes through
				// local (0,0).
				accum.append(makeAxis(), false);
			}			
			else // no mDrawing, so draw simple lines for prelim femoral head
			{
				// bounds must enclose the guides we draw, for control dragging and the figure to be updated
				int compID = mParentMfrTemplateFigure.getComponentID();
				// With no drawing, bounds are added only when extras are shown, matching what draw
				// paints for head components.
				if(mParentMfrTemplateFigure.mTemplate.getShowExtras())
				{
					if (compID == HEAD_COMPONENT_ID) // femoral head
					{
						// makeFemoralHead also writes the head centre to a key location, so
						// computing bounds updates that landmark as well.
						accum.append(HEAD_STROKE.createStrokedShape(makeFemoralHead("Bounds", mParentMfrTemplateFigure.mTemplate.getLaterality(false))), false);
					}
					else if (compID == HEMI_HIP_HEAD_COMPONENT_ID) // hemi head
					{
						accum.append(HEAD_STROKE.createStrokedShape(makeFemoralHead("Bounds", mParentMfrTemplateFigure.mTemplate.getLaterality(false))), false);
					}
				}
			}
			
			// An empty label string is treated like no label, so it adds no area.
			String label = null;
			if ((mDefaultPosLabel != null) && (mDefaultPosLabel.length() > 0))
			{
				label = mDefaultPosLabel;
			}

			if (label != null)
			{
				// Label bounds come from the same renderer as renderLabel, so the hit area covers
				// the drawn text.
				accum.append(getLabelBoundary(g2d, label), false);
			}
			return accum;
		}
		
		//endregion Rendering control
		
		//region Rendering
		// <editor-fold defaultstate="collapsed" desc="Rendering">
		
		// draw ___________________________________________________________________________________

		/** javadoc inherited */
		public void draw(Graphics g)
		{
			// The cast assumes a Java2D context, as all Swing painting supplies.
			Graphics2D g2 = (Graphics2D)g;

			// The caller's colour is restored before decorations and outline, so only the axis and
			// guides use the paler colour.
			Color saveColor = g.getColor();
			g.setColor(mParentMfrTemplateFigure.paler(saveColor));

			GeneralPath drawing = null;
			
			if (mDrawing != null) // M&A template:
			{
				// Normal lines: copy of the current stroke without dashes
				float[] dashlist={1, 5, 5, 5};
		    // The current stroke is kept so the guide path is drawn with the caller's stroke,
		    // dashes included.
		    Stroke savedStroke = g2.getStroke();
			
				BasicStroke stdStroke = null;
				try
				{
					// If the current stroke is not a BasicStroke, the cast throws and the catch
					// falls back to a plain 1-pixel stroke.
					stdStroke = (BasicStroke)savedStroke;
					// Copies width, cap, join and miter limit but passes a null dash array, giving
					// a solid version of the caller's stroke.
					stdStroke = new BasicStroke(stdStroke.getLineWidth(), stdStroke.getEndCap(),
									stdStroke.getLineJoin(), stdStroke.getMiterLimit(), null, 0);
				}
				catch(Exception e)
				{
					Log.reportException(e);
					
					if (stdStroke == null)
					{
						// Only reached when the cast failed, since the BasicStroke constructor
						// follows a successful cast.
						stdStroke = new BasicStroke(1.0f);
				}
				}

				// The outline is drawn at twice the solid width so it stands out from guides and
				// decorations.
				BasicStroke boldStroke = new BasicStroke(stdStroke.getLineWidth() * 2.0f, stdStroke.getEndCap(),
								stdStroke.getLineJoin(), stdStroke.getMiterLimit(), null, 0);
		    // The axis is drawn solid in the pale colour.
		    g2.setStroke(stdStroke);
		    
				// The axis line comes from the cache and is rebuilt only when mAxisDirty is set.
				g2.draw(makeAxis());

				// Restored so the guide path below keeps the caller's stroke.
				g2.setStroke(savedStroke);
				
				GeneralPath guidePath = mDrawing.getGuidePath();
				if (guidePath != null)
				{
					// Guides are still in the pale colour set above.
					g2.draw(mExtTransform.createTransformedShape(guidePath));
				}
					
				// Restored before the decorations and outline so they use the full component
				// colour.
				g.setColor(saveColor);
				
				GeneralPath decorationPath = mDrawing.getDecorationPath();	
				if (decorationPath != null)
				{
					g2.draw(mExtTransform.createTransformedShape(decorationPath));
					// TODO replace g2.draw() with g2.fill() for true rendering of decorations (particularly used by insert)
				}

				// The visible outline is used here; bounds use the hot-zone path instead.
				drawing = mDrawing.getOutlinePath();

				if (drawing != null)
				{
					// Bold line colour of saveColor:	
					g2.setStroke(boldStroke);
					
					// Bold stroke for the outline only; the saved stroke is put back right after.
					g2.draw(mExtTransform.createTransformedShape(drawing));

					g2.setStroke(savedStroke);
				}
			}
			
			// The label is drawn for every component type, including head components that have no
			// drawing.
			String label = null;
			if ((mDefaultPosLabel != null) && (mDefaultPosLabel.length() > 0))
			{
				label = mDefaultPosLabel;
			}
			
			if (label != null)
			{
				renderLabel(label, g);
			}

			// Head components get their offset guide and arc on top of the drawing; both need the
			// neck geometry set by setShape.
			int compID = mParentMfrTemplateFigure.getComponentID();
			if(compID == HEAD_COMPONENT_ID) // femoral head
			{
				// offset guide line from the head centre
				g2.draw(makeOffsetGuide());

				if(mParentMfrTemplateFigure.mTemplate.getShowExtras())
				{
					// Total hip heads need both diameter and length codes set before the arc is
					// drawn.
					if (mHeadDiamCode != -32159
								&& mHeadLengthCode != -32159)
					{
						g2.draw(makeFemoralHead("Draw", mParentMfrTemplateFigure.mTemplate.getLaterality(false)));
					}
				}
			}
			// Separate if, not else-if; the two IDs are tested on their own.
			if (compID == HEMI_HIP_HEAD_COMPONENT_ID) // hemi head
			{
				g2.draw(makeOffsetGuide());
				if(mParentMfrTemplateFigure.mTemplate.getShowExtras())
				{
					// Hemi heads need only the diameter code; if the length code is unset, the
					// centre uses whatever mHeadLengthMeasure holds.
					if (mHeadDiamCode != -32159)
					{
						g2.draw(makeFemoralHead("Draw", mParentMfrTemplateFigure.mTemplate.getLaterality(false)));
					}
				}
			}
		}


		private void renderLabel(String label, Graphics g)
		{
			// A resize above 1 scales the font once and then resets the factor to 1, so a later
			// call keeps the font already on the context.
			if (mParentMfrTemplateFigure.getFontResize() > 1)
			{
				Font fontDISCLAIMER = DISCLAIMER_FONT;
				// Example: a 10-point font with resize 3 becomes 30 point.
				g.setFont(new Font(fontDISCLAIMER.getName(), fontDISCLAIMER.getStyle(), fontDISCLAIMER.getSize() * mParentMfrTemplateFigure.getFontResize()));
				mParentMfrTemplateFigure.setFontResize(1);
			}
			else if (mParentMfrTemplateFigure.getFontResize() == 0)
			{
				Font fontDISCLAIMER = DISCLAIMER_FONT;
				g.setFont(fontDISCLAIMER);
			}
			
			// The annotation point is in local mm and is placed with transformPoint, so it follows
			// rotation, scale and flip but not the origin offsets.
			DPoint dPoint = transformPoint(mParentMfrTemplateFigure.mAnnotationPoint);
			Dimension dimension = mParentMfrTemplateFigure.getVectorPanel().getSize();
			// The panel size is passed so the renderer can keep the text inside the visible area.
			OVTextRenderer.renderText(label, dPoint, g, dimension, true);
		}
		
		/**
		 * Builds the femoral head arc and records the head centre as a landmark for the given side.
		 */
		private Shape makeFemoralHead(String action, MeasurementLaterality laterality)
		{
			// The centre is worked out from neck geometry and head length, not from the drawing,
			// so it works without a template drawing.
			DPoint pcrDP = getFemoralHeadCenter();

			// mHeadDiamMeasure is in mm, so scaling by pixels per mm gives a pixel diameter; for
			// example 28.0 mm at 3.5 gives 98 pixels.
			double headDiam = (mHeadDiamMeasure * mScale) * TEMPLATE_OVERSIZE_FACTOR;
			
			// The head centre is stored as a named key location, converted back through the
			// scaling model's iTransform, for use by measurements elsewhere.
			DrawingEnvironment de = mParentMfrTemplateFigure.getVectorPanel().getDrawingEnvironment();
			if (laterality == MeasurementLaterality.RIGHT)
			{
				de.getKeyLocation("FemoralHeadProsthesisCenterRight").setPosition(de.getScalingModel().iTransform(pcrDP));
			}
			else
			{
				de.getKeyLocation("FemoralHeadProsthesisCenterLeft").setPosition(de.getScalingModel().iTransform(pcrDP));
			}
			
			// The Arc2D frame is the square of side headDiam centred on the head centre.
			double left=pcrDP.x - headDiam/2;
			double top=pcrDP.y - headDiam/2;
			double startAngle, arcAngle = HEAD_ARC_ANGLE;
			
			// The arc's midline sits at start plus 135 degrees, that is 90 minus neck angle minus
			// rotation. With neck 0 and rotation 0, start is -45 and the arc runs to 225 degrees.
			if (!mFlipped)
				startAngle = 90.0 - mNeckAngle - arcAngle/2 - Math.toDegrees(mAngle);
			else
			  startAngle = 90.0 + mNeckAngle - arcAngle/2 - Math.toDegrees(mAngle);

			// OPEN leaves the 90-degree gap unjoined, with no chord or pie lines.
			return new Arc2D.Double(left, top, headDiam, headDiam, startAngle, arcAngle, Arc2D.OPEN);
		};
		
		protected DPoint getFemoralHeadCenter()
		{
			// Head length is divided by ten along the neck vector. Example: reference (0,30),
			// vector (0,1), head length 35 give local (0, 33.5).
			MPoint rotRefMM = new MPoint(mCenterRotRef.x + (((double)mHeadLengthMeasure * mNeckVectorX)/10.0), mCenterRotRef.y + ((double)mHeadLengthMeasure * mNeckVectorY)/10.0);
			// Goes through transformPoint, so the centre ignores origin and component offsets but
			// follows angle, scale, flip and screen offset.
			DPoint rotRef = transformPoint(rotRefMM);
			return rotRef;
		}
		
		/**
		 * set all values needed in setting new mOutline
		 * @param record contain all info for mOutline boundary info (m&a)
		 * @param sel current user selections
		 * @param axis transverse or coronal for extension stem length offset 
		 */
		private void setOutlineParams(TemplateDBRecord record, UserSelections sel, BodyAxis axis, ProcedureLaterality procedureLaterality)
		{	
			// Only hip and hemi-hip head records set head sizes; other records keep the previous
			// values.
			if(record instanceof HipJointDBRecord)
			{
				if (record.getComponentID() == HEAD_COMPONENT_ID) // femoral head
				{
					HipProsthesisSpec ps = (HipProsthesisSpec)record.getProsthesisSpec();
					mHeadDiamCode = ps.getHeadDiameterCode();
					mHeadLengthCode = ps.getHeadLengthCode();
					// The diameter measure is divided by ten when stored, e.g. 280 becomes 28.0
					// mm; the length measure is kept raw and divided when used.
					mHeadDiamMeasure = (double)ps.getHeadDiameterMeasure() / 10.0;
					mHeadLengthMeasure = ps.getHeadLengthMeasure();
				}
			}
			else if(record instanceof HipHemiArthroDBRecord)
			{
				if (record.getComponentID() == HEMI_HIP_HEAD_COMPONENT_ID) // hemi head
				{
					ProsthesisSpec ps = record.getProsthesisSpec();
					// Head fields are read by numeric field ID from the generic spec; the diameter
					// is divided by ten as above.
					mHeadDiamCode = ps.getField(3250);
					mHeadLengthCode = ps.getField(3253);
					mHeadDiamMeasure = ps.getFieldMeasure(3250) / 10.0;
					mHeadLengthMeasure = ps.getFieldMeasure(3253);
				}
			}
			
			// setShape runs for every record type; it also replaces the drawing used by draw and
			// getBounds.
			setShape(record, sel, axis, procedureLaterality);
			// The cast assumes every record passed in is a manufacturer record; setShape makes the
			// same assumption.
			setDefaultLabel((MfrTemplateDBRecord)record);
		}
		
		private void setFlip(boolean flip)
		{
			// The transform is rebuilt only when the flip state really changes.
			if (mFlipped != flip)
			{
				mFlipped = flip;
				makeExtTransform();
			}
		}
		
		private Shape getLabelBoundary(Graphics2D g2d, String label)
		{
			// With no graphics context, an empty rectangle is returned, so it adds no area to the
			// bounds.
			Rectangle2D.Double labelBounds = new Rectangle2D.Double();
			
			if (g2d != null)
			{
				// The label font is set on the context so the measured size matches what
				// renderLabel draws with the default font.
				g2d.setFont(DISCLAIMER_FONT);
				
				DPoint dPoint = transformPoint(mParentMfrTemplateFigure.mAnnotationPoint);
				Dimension dimension = mParentMfrTemplateFigure.getVectorPanel().getSize();
				labelBounds = OVTextRenderer.getLabelBoundary(label, dPoint, g2d, dimension, true);
			}
			return labelBounds;
		}

		// transform ______________________________________________________________________________
		
		protected DPoint transformPoint(MPoint mmPoint)
		{
			// Converts a local mm point to screen pixels; the result matches mExtTransform without
			// its origin-offset and component stages.
			return transformPoint(mmPoint.x, mmPoint.y);
		}
		
		protected DPoint transformPoint(double xOffs, double yOffs)
		{
			double x, y;
			if (! mFlipped)
			{
				
				// Unflipped, both axes are negated and rotated. With mAngle 0 and scale 2, local
				// (3,4) maps to (offset.x - 6, offset.y - 8).
				x = -xOffs * mScaleCos + yOffs * mScaleSin + mOffset.x;
				y = -yOffs * mScaleCos - xOffs * mScaleSin + mOffset.y;
				
			}
			else
			{
				// Flipped, only Y is negated, which mirrors left-right. The same input (3,4) maps
				// to (offset.x + 6, offset.y - 8).
				x = xOffs * mScaleCos + yOffs * mScaleSin + mOffset.x;
				y = -yOffs * mScaleCos + xOffs * mScaleSin + mOffset.y;
				
			}
			DPoint dPoint = new DPoint(x, y);

			return dPoint;
		}
		
		private void setTransform()
		{
			// Scale is folded into the cosine and sine, so transformPoint needs only multiplies
			// and adds.
			mScaleCos = mScale * Math.cos(mAngle);
			mScaleSin = mScale * Math.sin(mAngle);
			// Rebuilt here as well, so the affine transform and transformPoint always use the same
			// angle and scale.
			makeExtTransform();
		}
		
		private void setGuideLine()
		{
			// no guide line is built here
		}
		
		/**
		* Nothing to set up; the shape comes from the template drawing.
		*/
		private void initialiseShape()
		{
		}

		private GeneralPath makeAxis()
		{
			// The line is cached between repaints; any setter that moves or scales the figure sets
			// the flag so the line is rebuilt.
			if (mParentMfrTemplateFigure.mAxisDirty)
			{
				mAxisPath.reset();
				// The axis runs from local (0,200) to (0,-200), a 400 mm line through the
				// reference point along the local Y axis.
				DPoint lo = transformPoint(0.0f, 200.0f);
				DPoint hi = transformPoint(0, -200);
				
				mAxisPath.moveTo((float)lo.x, (float)lo.y);
				mAxisPath.lineTo((float)hi.x, (float)hi.y);
				
				// Cleared only after rebuilding, so the cached path matches the current transform
				// until the next change.
				mParentMfrTemplateFigure.mAxisDirty = false;
			}
			
			return mAxisPath;
		}
		
		/**
		 * The guide lines show how the size and position of the femoral head relates to
		 * the stem position as a means of helping the user to "see" how they are going to adjust the size and position combination
		 *  to get the best bone fill and restoration of leg length.
		 */
		private GeneralPath makeOffsetGuide()
				{
			// Reset so each call draws a single fresh line into the reused path.
			mOffsetGuidePath.reset();
			double headLengthOffsetX =0;
			double headLengthOffsetY = 0;
			
			// With no head length code set, the head centre falls back to the neck reference point
			// itself.
			if(mHeadLengthCode != -32159)
			{
				// Head length is divided by ten along the neck vector, as in getFemoralHeadCenter,
				// so the guide starts at the same centre.
				headLengthOffsetX = ((double)mHeadLengthMeasure * mNeckVectorX)/10.0;
				headLengthOffsetY = ((double)mHeadLengthMeasure * mNeckVectorY)/10.0; 
			}
			
			MPoint headCenterMM = new MPoint(mCenterRotRef.x+headLengthOffsetX, mCenterRotRef.y+headLengthOffsetY);
			//offset guide from Center of rotation point to the outlined circle
			
			DPoint cenPointDPoint = transformPoint(headCenterMM);
			// The guide starts at the screen head centre.
			mOffsetGuidePath.moveTo((float)cenPointDPoint.x, (float)cenPointDPoint.y);
			
			// The end point mirrors the centre's local X, so the guide spans from the head centre
			// across to the same height on the other side of the stem axis.
			DPoint myDPoint = transformPoint(-headCenterMM.x,  headCenterMM.y);
			mOffsetGuidePath.lineTo((float)myDPoint.x, (float)myDPoint.y);
			
			return mOffsetGuidePath;
		}
		
		/**
		* Sets the drawing and the origin offsets for the record's component type.
		*/
		private void setShape(TemplateDBRecord rec, UserSelections sel, BodyAxis axis, ProcedureLaterality procedureLaterality)
		{
			// The cast assumes a manufacturer record; any other record type would throw here.
			MfrTemplateDBRecord record = (MfrTemplateDBRecord) rec;
			
			// Replacing the drawing switches draw and getBounds to this record's paths, or to the
			// head-only branch when it is null.
			mDrawing = record.getDrawing();
			
			// If a joint exists then update jointOffset and angle before setting mTransform.
			// HIP:
			MeasurementLaterality measurementLaterality = MeasurementLaterality.getMeasurementLaterality(procedureLaterality);
			
			// Hip branch: head, plug, stem extension and sleeve are placed from the selected
			// stem's spec.
			if (record.getProsthesisSpec() instanceof HipProsthesisSpec)
			{	
				// The stem is looked up for the same axis and laterality, so components line up
				// with the stem shown in that view.
				MfrTemplateDBRecord stemRec = (MfrTemplateDBRecord)sel.getComponentRecord(STEM_COMPONENT_ID, axis, procedureLaterality);
			
				DebugUtils.println("TemplatePosn", "MfrTemplateFigure.Outline.setShape() stemRec=" + stemRec + " componentID=" + mParentMfrTemplateFigure.getComponentID() );

				// Without a stem, only a plug is positioned, and only if the stem length has been
				// measured; other components keep their previous offsets.
				if(null == stemRec)
				{
					// no stem selected: place the component at the measured stem length
					if (mParentMfrTemplateFigure.getComponentID() == PLUG_COMPONENT_ID)
					{
						Measurements m = Series.getCurrentSeries().getMeasurements();
						if(m.isMeasured(MeasurementKey.FEMORAL_STEM_LENGTH_KEY, measurementLaterality))
						{
							// The measured stem length becomes a downward offset added to the
							// handle distance in calcDraggable.
							UVector offsVec = new UVector(0, -m.getMeasurement(MeasurementKey.FEMORAL_STEM_LENGTH_KEY, measurementLaterality));
							mParentMfrTemplateFigure.calcDraggable(offsVec);
						}
					}
				}
				else
				{
					HipProsthesisSpec hipStemSpec = (HipProsthesisSpec)stemRec.getProsthesisSpec();
					
					// The neck angle is in radians, as the toDegrees calls show. The vector (-sin
					// a, cos a) is the neck direction; angle 0 gives (0,1).
					mNeckVectorX = -Math.sin(hipStemSpec.getNeckAngle());
					mNeckVectorY = Math.cos(hipStemSpec.getNeckAngle());
					
					DebugUtils.println("TemplatePosn", "MfrTemplateFigure.Outline.setShape() HEAD: ang=" + Math.toDegrees(hipStemSpec.getNeckAngle()) + " degrees, "
									 + "len=" + hipStemSpec.getNeckLength() + "mm");

					// Example: neck length 30 and angle 0.5236 rad give vector (-0.5, 0.866) and
					// reference (-15, 25.98).
					mCenterRotRef.x =  hipStemSpec.getNeckLength()*mNeckVectorX;
					mCenterRotRef.y = hipStemSpec.getNeckLength()*mNeckVectorY;
					
					// Stored in degrees for the head arc's start angle.
					mNeckAngle = Math.toDegrees(hipStemSpec.getNeckAngle());

					// Stem length measure divided by ten, e.g. 1400 becomes 140.0.
					double stemLength = hipStemSpec.getStemLengthMeasure()/10.0;
					
					if(axis == BodyAxis.TRANSVERSE)
					{
						DebugUtils.println("TemplatePosn", "MfrTemplateFigure.Outline.setShape() adding mNeckVectorY ("
											+ (-mCenterRotRef.y) + ") to length (" + stemLength + ") to get " + (stemLength - mCenterRotRef.y));
						
						// In transverse view, the neck height is taken off the stem length, since
						// the plug depth below adds it back.
						stemLength -= mCenterRotRef.y;
					}
					if (mParentMfrTemplateFigure.getComponentID() == PLUG_COMPONENT_ID)
					{
						Measurements m = Series.getCurrentSeries().getMeasurements();
						// A measured stem length takes priority over the spec-based plug depth.
						if(m.isMeasured(MeasurementKey.FEMORAL_STEM_LENGTH_KEY, measurementLaterality))
						{
							UVector offsVec = new UVector(0, -m.getMeasurement(MeasurementKey.FEMORAL_STEM_LENGTH_KEY, measurementLaterality));
							mParentMfrTemplateFigure.calcDraggable(offsVec);
						}
						else
						{
						double plugGapMeasure = hipStemSpec.getPlugGapMeasure()/10.0;
												
						// Example: stem 140, gap 2, neck Y 25.98 give -167.98 mm; in transverse
						// view stem becomes 114.02 and the depth is -142.
						double offsetY = -(stemLength + plugGapMeasure + mCenterRotRef.y);

						DebugUtils.println("TemplatePosn", "MfrTemplateFigure.Outline.setShape() PLUG: len=" + stemLength 
								+ ", neck=" + mCenterRotRef.y + ", gap=" + plugGapMeasure + ", depth=" + offsetY + "mm");
									
						// Written directly and not through calcDraggable, so the handle distance
						// is not added in this case.
						mOriginOffsetY = offsetY;
						}
					}
					if (mParentMfrTemplateFigure.getComponentID() == STEM_EXTENSION_COMPONENT_ID) // stem extension
					{
						double stemExtensionMateDepth = hipStemSpec.getStemExtensionMateDepth();
						// The mate depth from the stem spec is used as is, with no division by
						// ten.
						mOriginOffsetY = stemExtensionMateDepth;
					}
					if (mParentMfrTemplateFigure.getComponentID() == SLEEVE_COMPONENT_ID) // sleeve
					{
						double sleeveMateDepth = hipStemSpec.getSleeveMateDepth();
						// As with the extension, the sleeve is positioned by the stem's mate depth
						// alone.
						mOriginOffsetY = sleeveMateDepth;
						DebugUtils.println("TemplatePosn", "MfrTemplateFigure.setShape() SLEEVE_COMPONENT_ID: spec.getSleeveMateDepth() returns " + mOriginOffsetY);

					}
					
				}
			} // (record.getProsthesisSpec() instanceof HipProsthesisSpec)

			// Starts a new if, so the knee, shoulder, elbow and trauma branches below are
			// alternatives to this hemi branch only.
			if (record.getProsthesisSpec() instanceof HipHemiArthroProsthesisSpec)
			{
				MfrTemplateDBRecord stemRec = (MfrTemplateDBRecord)sel.getComponentRecord(HEMI_HIP_STEM_COMPONENT_ID, axis,procedureLaterality);
				if(stemRec != null)
				{
					HipHemiArthroProsthesisSpec hipStemSpec = (HipHemiArthroProsthesisSpec)stemRec.getProsthesisSpec();
					// The hemi stem angle is in degrees and is negated into radians, so the neck
					// leans the other way from the total-hip vector.
					double stemAngle = -Math.toRadians(hipStemSpec.getStemNeckAngle());
					mNeckVectorX = -Math.sin(stemAngle);
					mNeckVectorY = Math.cos(stemAngle);
					
					// A spec field divided by ten gives a horizontal distance c in mm.
					double c = hipStemSpec.getFieldMeasure(3202)/10.0;
					// The X sign follows the neck vector. Example: 45 degrees gives angle -0.785,
					// vector (0.707, 0.707), and c = 40 gives X = 40.
					mCenterRotRef.x = (mNeckVectorX < 0 ? -c : c);
					// Y comes from X and the neck angle; in the example tan(pi + 0.785) is 1, so Y
					// = 40.
					mCenterRotRef.y = mCenterRotRef.x/Math.tan(Math.PI-(stemAngle));
					
					// Negative for positive stem angles, e.g. -45, which turns the head arc the
					// matching way.
					mNeckAngle = Math.toDegrees(stemAngle);
					DebugUtils.println("TemplatePosn", "MfrTemplateFigure.setShape() HipHemiArthroProsthesisSpec neckAng=" + mNeckAngle  + ", offset=" +c+ ", y="+mCenterRotRef.y);
				}
			}
			
			else if (record.getProsthesisSpec() instanceof KneeProsthesisSpec)
			{
				KneeProsthesisSpec kneeSpec = (KneeProsthesisSpec)record.getProsthesisSpec();
				
				double jumpX;
				
				DebugUtils.println("TemplatePosn", "MfrTemplateFigure.setShape() KNEE");
				
				// Anterior referencing shifts the component along X by the anterior distance;
				// otherwise no X shift is used.
				if (OVPreferences.getAnteriorReferencing() )
				{
					ProcedureLaterality drawnLateralaity = rec.getProcedureLaterality();
					boolean flip; // negate the anterior offset
					
					// Laterality from the record decides the sign. Left keeps the offset, right
					// negates it, and only NOT_SET falls back to the drawn side; any other value
					// throws.
					if (drawnLateralaity.isLeft())
					{
						flip = false;
					}
					else if (drawnLateralaity.isRight())
					{
						flip = true;
					}
					else
					{
						if (drawnLateralaity != ProcedureLaterality.NOT_SET)
								throw new IllegalArgumentException("Illegal DrawnSide: " + drawnLateralaity);
						
						flip = (rec.getDrawnSide() == Side.RIGHT);
					}

					// Anterior distance measure divided by ten, e.g. 125 gives 12.5 mm, or -12.5
					// mm when the sign is flipped.
					jumpX = kneeSpec.getAnteriorDistanceMeasure() / 10.0;
					
					if (flip)
					{
						jumpX = -jumpX;
					}
					
					DebugUtils.println("TemplatePosn", "    ANTERIOR. ForceFlip=" + rec.getForceFlip() + ", procedureSide=" + rec.getProcedureLaterality()
									+ ", offsX=" + (kneeSpec.getAnteriorDistanceMeasure() / 10.0));
				}
				else
				{
					jumpX = 0.0;
					DebugUtils.println("TemplatePosn", "   POSTERIOR. offsX=" + jumpX);
				}

				mOriginOffsetX = jumpX;	
				// The tibial insert jump, divided by ten, always sets the Y offset for knee
				// records.
				mOriginOffsetY = kneeSpec.getTibialInsertJumpMeasure()/10.0;
				DebugUtils.println("TemplatePosn", "   mOriginOffsetX=" + mOriginOffsetX + "mm, mOriginOffsetY=" + mOriginOffsetY + "mm");

				// An anterior jump of -32159 is skipped; any other value shifts X further.
				int anteriorJump = kneeSpec.getAnteriorJumpMeasure();
				
				if (anteriorJump != -32159)
				{
					// Take anterior jump offset into account; the sign depends on forceFlip.
					if (rec.getForceFlip())
					{
						// With force flip the jump is subtracted, otherwise added. Example: X 12.5
						// and jump 30 give 9.5 or 15.5.
						mOriginOffsetX -= anteriorJump/10.0; 
					}
					else
					{
						mOriginOffsetX += (anteriorJump/10.0);
					}

					DebugUtils.println("TemplatePosn","      measurementLaterality=" + measurementLaterality + ", procedureSide=" + rec.getProcedureLaterality() + ", forceFlip=" + rec.getForceFlip());

					DebugUtils.println("TemplatePosn","   anteriorJump=" + (anteriorJump/10.0) + "mm, new mOriginOffsetX = " + mOriginOffsetX + "mm");
				}
			} // end kneeSpec
			else if (record.getProsthesisSpec() instanceof ShoulderTotProsthesisSpec)
			{
				// Only the shoulder head is moved; other shoulder components keep their current
				// offsets and component stages.
				if (mParentMfrTemplateFigure.getComponentID() == SHOULDER_HEAD_COMPONENT_ID) // shoulder head
				{
					// Offsets and angle start at zero, so a head with no mating stem sits at the
					// reference point.
					mOriginOffsetX = 0.0;
					mOriginOffsetY = 0.0;
					double stemNeckAngle = 0.0;
						
						// Humeral Head Initialized if Stem Exists
						MfrTemplateDBRecord stemRec = (MfrTemplateDBRecord)sel.getComponentRecord(HUMERAL_STEM_COMPONENT_ID, axis,procedureLaterality);
						
						DebugUtils.println("TemplatePosn", "MfrTemplateFigure.Outline.setShape() stemRec=" + stemRec + " componentID=" + mParentMfrTemplateFigure.getComponentID() );
						
						// The stem's head mate point gives the offsets, with Y negated to match
						// the drawing's Y direction.
						if(null != stemRec)
						{
							ShoulderTotProsthesisSpec stemSpec = (ShoulderTotProsthesisSpec)stemRec.getProsthesisSpec();

							MPoint stemMatePoint = stemSpec.getShoulderHeadMatePoint();
							mOriginOffsetX = stemMatePoint.x;
							mOriginOffsetY = -stemMatePoint.y;
						
							stemNeckAngle = stemSpec.getStemNeckAngle();
							
						}
					else
					{
						// Mating Stem in other Template
						ProsthesisSetList psl = Series.getCurrentSeries().getProsthesisSetList();
						// With no stem selected, every prosthesis set in the series is searched
						// for a total shoulder whose template database holds this drawing.
						Iterator pslItt = psl.iterator();
						Vector stemSelection = new Vector();
						
						while(pslItt.hasNext())
						{
							ProsthesisSet ps = (ProsthesisSet)pslItt.next();
							Iterator prosthesisItt = ps.getProsthesisList().iterator();
							while(prosthesisItt.hasNext())
							{
								Prosthesis tmpProsthesis = (Prosthesis)prosthesisItt.next();
								if(tmpProsthesis instanceof ShoulderTotProsthesis)
								{
									TemplateDB tmpPdb = tmpProsthesis.getProduct().getTemplateDB();
									if(tmpPdb.containsDrawing(mDrawing))
									{
										// The template is selected from that database with this
										// record's spec and the current axis; break leaves only
										// the inner loop, so a match in a later set replaces it.
										stemSelection = tmpPdb.selectTemplate(record.getProsthesisSpec(), 203, axis);
										break;
									}
								}
							}
						}
						
						// Only the first selected record is used, and only if it is a total
						// shoulder record with a total shoulder spec.
						if(stemSelection.size() > 0)
						{
							Object firstInList = stemSelection.firstElement();
							if(firstInList instanceof ShoulderTotDBRecord)
							{
								ProsthesisSpec firstPS = ((ShoulderTotDBRecord)firstInList).getProsthesisSpec();
								if(firstPS instanceof ShoulderTotProsthesisSpec)
								{
									MPoint stemMatePoint = ((ShoulderTotProsthesisSpec)firstPS).getShoulderHeadMatePoint();
									mOriginOffsetX = stemMatePoint.x;
									mOriginOffsetY = -stemMatePoint.y;
						
									stemNeckAngle = ((ShoulderTotProsthesisSpec)firstPS).getStemNeckAngle();
								}
							}
						}
					
					}
					
					ShoulderTotProsthesisSpec spec = (ShoulderTotProsthesisSpec)record.getProsthesisSpec();
					// Length field used as mm as read, with no division by ten, unlike the elbow
					// branch.
					double lenMM = spec.getFieldMeasure(2453);
				
					// Stem neck angle is in radians here. With angle 0 the head is turned by 270
					// degrees; a neck of 0.5 rad gives about 4.21 rad.
					mComponentRotation = 270.0*Math.PI/180.0 - stemNeckAngle;
					// The head is moved back along its rotated Y axis by its length.
					mComponentOffset = -lenMM;
				}
			} // end ShoulderTotProsthesisSpec
			else if (record.getProsthesisSpec() instanceof ElbowRsfProsthesisSpec)
			{
				if ( (mParentMfrTemplateFigure.getComponentID() == ELBOW_RSF_PROX_HEAD_COMPONENT_ID) ||
						(mParentMfrTemplateFigure.getComponentID() == ELBOW_RSF_DIST_HEAD_COMPONENT_ID))
				{
					// One code path serves both ends; the flag picks the matching body component,
					// mate point and length field.
					boolean isProximalNotDistal = mParentMfrTemplateFigure.getComponentID() == ELBOW_RSF_PROX_HEAD_COMPONENT_ID;
					// Reset so a missing body leaves the head at the reference point.
					mOriginOffsetX = 0.0;
					mOriginOffsetY = 0.0;
									
					int baseCompId = (isProximalNotDistal ? ELBOW_RSF_PROX_BODY_COMPONENT_ID : ELBOW_RSF_DIST_BODY_COMPONENT_ID);
					
					MfrTemplateDBRecord stemRec = (MfrTemplateDBRecord)sel.getComponentRecord(baseCompId, axis,procedureLaterality);
						
					DebugUtils.println("TemplatePosn", "MfrTemplateFigure.Outline.setShape() stemRec=" + stemRec + " componentID=" + mParentMfrTemplateFigure.getComponentID() );
					
					if(null != stemRec)
					{
						ElbowRsfProsthesisSpec stemSpec = (ElbowRsfProsthesisSpec)stemRec.getProsthesisSpec();

						MPoint stemMatePoint = (isProximalNotDistal ? stemSpec.getProximalHeadMatePoint() : stemSpec.getDistalHeadMatePoint());
						// Mate point X is used as is and Y is negated, as in the shoulder branch.
						mOriginOffsetX = stemMatePoint.x;
						mOriginOffsetY = -stemMatePoint.y;
					}
					
					ElbowRsfProsthesisSpec spec = (ElbowRsfProsthesisSpec)record.getProsthesisSpec();
					
					// The length field is in tenths of mm here and divided below, e.g. 150 gives a
					// component offset of -15.0.
					int len10thMM = (isProximalNotDistal ? spec.getFieldMeasure(2670) :
										spec.getFieldMeasure(2671));
				
					mComponentOffset = -(len10thMM/10.0);
				}
			} // end ElbowRsfProsthesisSpec
                        else if (record.getProsthesisSpec() instanceof TraumaProsthesisSpec)
                        {
                            // Rotation only; the component offset is left as it was.
                            mComponentRotation = Math.PI; // trauma drawings are rotated by 180 degrees
                        }
			
			
			
		} // end setShape()
		
		private void setDefaultLabel(MfrTemplateDBRecord record)
		{
			// Cleared first, so a record without a TextLabel shows no label.
			mDefaultPosLabel = null;
			
			// Only the first TextLabel is used; other label types are skipped.
			Iterator i = record.getLabels().iterator();
				
			while (i.hasNext())
			{
				Object curr = i.next();
				
				if (curr instanceof TextLabel)
				{
					TextLabel label = (TextLabel) curr;
					
					if (label.getLocation() != null)
					{
						// Labels with a fixed location are not supported and stop the call with an
						// exception.
						throw new IllegalStateException("Labels with absolute position not implemented");
					}
					
					// assumes single non-absolute label
					mDefaultPosLabel = label.getContents();
					break;
				}
			}
		}
		
		private void makeExtTransform()
		{
			// A new transform is built from the identity each time, so no old stage is kept.
			mExtTransform = new AffineTransform();
			
			// Steps run right to left on a point: component offset, component rotation, origin
			// offset, rotation, scale/mirror, then move to the screen point.
			mExtTransform.translate(mOffset.x, mOffset.y);

			if (! mFlipped)
			{
				// Negative scale on both axes, then rotation by mAngle, matches the unflipped
				// formula in transformPoint.
				mExtTransform.scale(-mScale, -mScale);
				mExtTransform.rotate(mAngle);
			}
			else
			{
				// Mirroring only Y and rotating by -mAngle matches the flipped formula in
				// transformPoint.
				mExtTransform.scale(mScale, -mScale);
				mExtTransform.rotate(-mAngle);
				
			}
			// Origin offsets are in local mm and are taken off before scaling, so an offset of 10
			// mm moves the drawing 10 × mScale pixels.
			mExtTransform.translate(-mOriginOffsetX, -mOriginOffsetY);

            // Component rotation and offset come after the origin offsets, so the component turns
            // about its mate point.
            mExtTransform.rotate(mComponentRotation);
            mExtTransform.translate(0, mComponentOffset);
		}
		
		private java.awt.Shape getClosedOutlinePath()
		{
			GeneralPath closedPath = new GeneralPath();

			// Uses the hot-zone path, which can differ from the visible outline, to define the
			// area that responds to the mouse.
			GeneralPath drawing = mDrawing.getHotZonePath();

			if (drawing != null)
			{
				// Segments come back in screen coordinates, so the joining tolerance is in pixels.
				Vector segmentList = getSegments(drawing);

				// With a null hot-zone path, an empty path is returned and adds no area.
				closedPath = buildClosedPaths(segmentList);
			}
			return closedPath;
		}
		
		/**
		* Given a GeneralPath which may contain multiple segments, 
		* return its transformed sub-paths as a list of PathSeg
		*/
		private Vector getSegments(GeneralPath drawing)
		{
			// Each move-to starts a new segment, so a path with n subpaths gives n segments with
			// their first and last points.
			Vector segments = new Vector();

			GeneralPath currSeg = null;
			float startX=0, startY=0, endX=0, endY=0;
			float[] coords = new float[6];

			// The transform is applied while iterating, so the segments and their end points are
			// in screen pixels.
			PathIterator i = drawing.getPathIterator(mExtTransform);
			
			while (! i.isDone())
			{
				int type = i.currentSegment(coords);
				switch (type)
				{
					case PathIterator.SEG_MOVETO :
							// The segment built so far is saved before a new one starts at this
							// move-to.
							if (currSeg != null)
							{
								segments.add(new PathSeg(currSeg, startX, startY, endX, endY));
							}

							currSeg = new GeneralPath();
							currSeg.moveTo(coords[0], coords[1]);
							startX=coords[0];
							startY=coords[1];
							// A segment starts with its end equal to its start until a drawing
							// operation moves it.
							endX=startX;
							endY=startY;
							break;
					case PathIterator.SEG_LINETO:
							currSeg.lineTo(coords[0], coords[1]);
							endX=coords[0];
							endY=coords[1];
							break;
					case PathIterator.SEG_QUADTO:
							currSeg.quadTo(coords[0], coords[1], coords[2], coords[3]);
							// For curves, the last coordinate pair is the end point; control
							// points do not affect joining.
							endX=coords[2];
							endY=coords[3];
							break;
					case PathIterator.SEG_CUBICTO:
							currSeg.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
							endX=coords[4];
							endY=coords[5];
							break;
					case PathIterator.SEG_CLOSE:
							// Close markers are dropped; buildClosedPaths closes each chain
							// itself.
							break;
					default:
						throw new IllegalStateException("Unknown type code in path (" + type + ")");
				}

				i.next();
			}
			// The last segment has no following move-to, so it is saved after the loop.
			if ((currSeg != null))
			{
				segments.add(new PathSeg(currSeg, startX, startY, endX, endY));
			}
			return segments;
		}
		
		private GeneralPath buildClosedPaths(Vector segmentList)
		{
			// Segments are joined greedily into chains. Each chain is closed and added when no
			// remaining segment fits either end.
			GeneralPath closedPaths = new GeneralPath();
			PathSeg firstSeg = null;

			while (segmentList.size() > 0)
			{
				if (firstSeg == null)
				{
					// A new chain starts with the first remaining segment, taken out of the list.
					firstSeg = (PathSeg)segmentList.remove(0);
				}
				boolean moreAdded = false;

				Iterator i = segmentList.iterator();

				while (i.hasNext())
				{
					PathSeg curr = (PathSeg)i.next();

					// Exact matches are tried first at both ends. Example: chain (0,0)-(10,0) and
					// segment (10,0)-(10,10) append as is.
					if ( (curr.getStartX()==firstSeg.getEndX()) && (curr.getStartY()==firstSeg.getEndY()))
					{
						firstSeg.append(curr, NORMAL_PATH);
						i.remove();
						moreAdded = true;
					}
					else if ( (curr.getEndX()==firstSeg.getEndX()) && (curr.getEndY()==firstSeg.getEndY()))
					{
						firstSeg.append(curr, REVERSE_PATH);
						i.remove();
						moreAdded = true;
					}
					else if ( (curr.getEndX()==firstSeg.getStartX()) && (curr.getEndY()==firstSeg.getStartY()))
					{
						firstSeg.prepend(curr, NORMAL_PATH);
						i.remove();
						moreAdded=true;
					}
					else if ( (curr.getStartX()==firstSeg.getStartX()) && (curr.getStartY()==firstSeg.getStartY()))
					{
						firstSeg.prepend(curr, REVERSE_PATH);
						i.remove();
						moreAdded = true;
					}
				} // end adjacency analysis loop
				
				// Only when no exact match was found in a full pass are near matches tried, one
				// segment at a time.
				if (! moreAdded)
				{
					// check for segments within TOLERANCE
					i = segmentList.iterator();

					while (i.hasNext())
					{
						PathSeg curr = (PathSeg)i.next();
						double dist;

						// The distance is |dx| + |dy|. Example: end (10,0) and start (11,0.5) give
						// 1.5, under the 2-pixel tolerance, so they are joined.
						dist = Math.abs(firstSeg.getEndX() - curr.getStartX()) + Math.abs(firstSeg.getEndY() - curr.getStartY());
						
						if (dist < TOLERANCE)
						{
							firstSeg.append(curr, NORMAL_PATH);
							i.remove();
							moreAdded=true;

							// After one near join, the scan stops so the next pass looks for exact
							// matches against the new chain end.
							break;
						}
						dist = Math.abs(firstSeg.getEndX() - curr.getEndX()) + Math.abs(firstSeg.getEndY() - curr.getEndY());
						
						if (dist < TOLERANCE)
						{
							firstSeg.append(curr, REVERSE_PATH);
							i.remove();
							moreAdded=true;
							break;

						}
						dist = Math.abs(firstSeg.getStartX() - curr.getEndX()) + Math.abs(firstSeg.getStartY() - curr.getEndY());
						if (dist < TOLERANCE)
						{
							firstSeg.prepend(curr, NORMAL_PATH);
							i.remove();
							moreAdded=true;
							break;
						}
						dist = Math.abs(firstSeg.getStartX() - curr.getStartX()) + Math.abs(firstSeg.getStartY() - curr.getStartY());
						if (dist < TOLERANCE)
						{
							firstSeg.prepend(curr, REVERSE_PATH);
							i.remove();
							moreAdded=true;
							break;
						}
					} // end tolerance loop  >TOLERANCE are ignored as unconnected gaps
				}
				// With nothing attached in either pass, the chain is finished: it is closed,
				// stored, and a new chain starts.
				if (!moreAdded)
				{
					GeneralPath finalPath = firstSeg.getPath();
					finalPath.closePath();
					closedPaths.append(finalPath, false);
					
					firstSeg = null;
				}
			}
			// The last chain is still open when the list runs out during a pass that added to it,
			// so it is closed here.
			if (firstSeg != null)
			{
				GeneralPath finalPath = firstSeg.getPath();
				finalPath.closePath();
				closedPaths.append(finalPath, false);
			}

			return closedPaths;
		}	//endregion Rendering
	}
	
	/**
		* Return reversed version of supplied GeneralPath
		*/
	private static GeneralPath reversePath(GeneralPath path)
	{
		// Elements are counted first so they can be read back from the end, since PathIterator
		// only moves forward.
		int pathSize;
		pathSize = 0;

		AffineTransform ident = new AffineTransform();
		float[] coords = new float[6];
		PathIterator i = path.getPathIterator(ident);

		while (! i.isDone())
		{
			pathSize++;
			i.next();
		}

		// Each element is copied because currentSegment reuses the same coords array.
		PathElement[] elements = new PathElement[pathSize];
		i = path.getPathIterator(ident);

		int pos = 0;
		while (! i.isDone())
		{
			int type = i.currentSegment(coords);
			elements[pos++] = new PathElement(type, coords);
			i.next();
		}

		boolean pathStarted = false;
		boolean isPathClosed = false;
		GeneralPath reversed = new GeneralPath();

		// Walks from the last element down to index 1. Each element becomes a segment ending at
		// the previous element's end point, so element 0's point is the last one reached.
		for (pos = (pathSize - 1); pos > 0; pos--)
		{
			PathElement curr = elements[pos];

			if (! pathStarted && (curr.getType() != PathIterator.SEG_CLOSE))
			{
				// The reversed path starts at the end point of the last drawing element.
				reversed.moveTo(curr.getEndX(), curr.getEndY());
				pathStarted = true;
			}
			
			float endX=0, endY=0;
			// The end point of the previous element is the target of this reversed segment.
			if (elements[pos - 1].getType() != PathIterator.SEG_CLOSE)
			{
				endX = elements[pos - 1].getEndX();
				endY = elements[pos - 1].getEndY();
			}
			
			switch (curr.getType())
			{
				case PathIterator.SEG_MOVETO:
					if (isPathClosed)
					{
						reversed.closePath();
						isPathClosed = false;
						pathStarted = false;
					}
					break;
				// Control points are swapped for a reversed cubic, so the curve keeps its shape
				// when drawn backwards.
				case PathIterator.SEG_CUBICTO:
					// args: coords[0] - 5: x1, y1, x2, y2, x3, y3
					reversed.curveTo(curr.getCoords()[2], curr.getCoords()[3], curr.getCoords()[0],
							curr.getCoords()[1], endX, endY);
					break;
				case PathIterator.SEG_LINETO:
					// Example: M(0,0) L(5,0) L(5,5) reverses to M(5,5) L(5,0) L(0,0).
					reversed.lineTo(endX, endY);
					break;
				case PathIterator.SEG_QUADTO:
					// A quadratic has one control point, which serves both ways unchanged.
					reversed.quadTo(curr.getCoords()[0], curr.getCoords()[1], endX, endY);
					break;
				case PathIterator.SEG_CLOSE:
					// A close marker is remembered and turned into closePath when the walk reaches
					// the move-to that began its subpath.
					isPathClosed = true;
					break;
				default:
					throw new IllegalStateException(
							"MfrTemplateFigure.reversePath() unknown segment type=" + curr.getType());
			}
		}
		return reversed;
	}
	
		/**
		 * Holds one path element's type and its own copy of its coordinates, so reversePath can
		 * read elements in reverse order.
		 */
		private static class PathElement
		{
		//region Fields
			private int mType;
			private float[] mCoords;
		//endregion Fields
		
		//region Constructor
			public PathElement(int type, float[] coords)
			{
				mType = type;
				mCoords = new float[6];
				// Always copies all six slots, the size PathIterator.currentSegment fills.
				System.arraycopy(coords, 0, mCoords, 0, 6);
			}
		//endregion Constructor
		
		//region Getters
			public float[] getCoords()
			{
				return mCoords;
			}
			
			public int getType()
			{
				return mType;
			}
			
			/**
			 * Gives the element's end X by type: slot 0 for move and line, 2 for quad, 4 for
			 * cubic, and 0 for close, which has no point.
			 */
			public float getEndX()
			{
				float endPtX;

				switch (mType)
				{
					case PathIterator.SEG_MOVETO:
						endPtX = mCoords[0];
						break;
					case PathIterator.SEG_LINETO:
						endPtX = mCoords[0];
						break;
					case PathIterator.SEG_QUADTO:
						endPtX = mCoords[2];
						break;
					case PathIterator.SEG_CUBICTO:
						endPtX = mCoords[4];
						break;
					case PathIterator.SEG_CLOSE:
						endPtX = 0;
						break;
					default:
						throw new IllegalStateException("MfrTemplateFigure$PathElement.getEndX() unknown element type: " + mType);
				}
				return endPtX;
			}
			
			/**
			 * Y counterpart of getEndX, using slots 1, 3 and 5.
			 */
			public float getEndY()
			{
				float endPtY;

				switch (mType)
				{
					case PathIterator.SEG_MOVETO:
						endPtY = mCoords[1];
						break;
					case PathIterator.SEG_LINETO:
						endPtY = mCoords[1];
						break;
					case PathIterator.SEG_QUADTO:
						endPtY = mCoords[3];
						break;
					case PathIterator.SEG_CUBICTO:
						endPtY = mCoords[5];
						break;
					case PathIterator.SEG_CLOSE:
						endPtY = 0;
						break;
					default:
						throw new IllegalStateException("MfrTemplateFigure$PathElement.getEndY() unknown element type: " + mType);
				}
				return endPtY;
			}
		//endregion Getters
		}
		
		/**
		 * An open piece of a path with its first and last points in screen pixels; append and
		 * prepend grow it into a chain and keep the end points current.
		 */
		private static class PathSeg
		{
		//region Fields
			private float mStartX, mStartY, mEndX, mEndY;
			/**
			 * Replaced in prepend by the path being put in front, so other code should not hold on
			 * to the old object.
			 */
			private GeneralPath mPath;
		//endregion Fields
		
		//region Constructor
			public PathSeg(GeneralPath path, float startX, float startY, float endX, float endY)
			{
				mPath = path;
				mStartX = startX;
				mStartY = startY;
				mEndX = endX;
				mEndY = endY;
			}
		//endregion Constructor
		
		//region Object override
		// <editor-fold defaultstate="collapsed" desc="Object override">
			public String toString()
			{
				return ("<" + mStartX + "," + mStartY + " - " + mEndX + "," + mEndY + ">");
			}	 	
		// </editor-fold>
		//endregion Object override
			  
		//region Getters
			public float getStartX()
			{
				return mStartX;
			}
		
	 	 	public float getStartY()
			{
				return mStartY;
			}
			
			public float getEndX()
			{
				return mEndX;
			}
			
			public float getEndY()
			{
				return mEndY;
			}
			
			public GeneralPath getPath()
			{
				return mPath;
			}
		//endregion Getters
	 	 	
		//region Build Path
	 	public void append(PathSeg newEnd, int direction)
	 	{
			GeneralPath replacement;

			switch (direction)
			{
				case REVERSE_PATH:
					replacement = reversePath(newEnd.getPath());
					// connect is true, so the appended path's leading move-to becomes a line-to
					// and the chain stays one continuous subpath.
					mPath.append(replacement, true);

					// After a reversed append, the chain ends where the added segment started.
					mEndX = newEnd.getStartX();
					mEndY = newEnd.getStartY();
					break;
				case NORMAL_PATH:
					replacement = newEnd.getPath();
					mPath.append(replacement, true);

					// A normal append moves the chain end to the added segment's end.
					mEndX = newEnd.getEndX();
					mEndY = newEnd.getEndY();
					break;
				default:
					throw new IllegalArgumentException("MfrTemplateFigure.PathSeg.append( " + direction + ") unknown direction code.");
			}
	 	}
	 	
	 	public void prepend(PathSeg newStart, int direction)
	 	{
			GeneralPath replacement;

			switch (direction)
			{
				case REVERSE_PATH:
					replacement = reversePath(newStart.getPath());
					// The current chain is joined after the reversed piece, which then becomes
					// this chain's path.
					replacement.append(mPath, true);

					mPath = replacement;
					mStartX = newStart.getEndX();
					mStartY = newStart.getEndY();
					break;
				case NORMAL_PATH:
					replacement = newStart.getPath();
					// The added segment's own path object is changed in place and adopted as the
					// chain's path.
					replacement.append(mPath, true);

					mPath = replacement;
					// A normal prepend takes the added segment's start as the chain start; a
					// reversed one takes its end.
					mStartX = newStart.getStartX();
					mStartY = newStart.getStartY();
					break;
				default:
					throw new IllegalArgumentException("MfrTemplateFigure.PathSeg.prepend( " + direction + ") unknown direction code.");
			}
	 	}
	 	//endregion Build Path
	  }
	 
		
	//endregion
}
