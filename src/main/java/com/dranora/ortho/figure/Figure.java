/*
 * Base class for vector figures that paint onto a Graphics2D using colour, stroke style and
 * transparency settings. completeDraw is the entry point: gSetup records the context's colour and
 * stroke, gSetupStroke and gSetupFill derive the colours for the outline and the fill, and
 * gRestore puts the saved values back. Subclasses draw their outline in draw and their interior in
 * fill, and may call drawHandles to paint the handles and a rotation guide. The rotate points and
 * per-figure colours persist between paints, so the state from one paint carries into the next.
 */
package com.dranora.ortho.figure;

import com.dranora.gui.OVColorFactory;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.preferences.OVPreferences;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public abstract class Figure {
	/**
	 * Shared stroke used by subclasses to widen paths into shapes, as LineFigure.getBounds does
	 * for hit bounds.
	 */
	protected static final BasicStroke mStrokeFactory =
			new GeneralPathStroke(HDimension.size(13));
	public static final int STANDARD_STYLE = 0;
	public static final int GUIDE_LINE_STYLE = 1;
	public static final int DASHED_STYLE = 2;
	public static final double RIGHT_ANGLE = Math.toRadians(90);
	private static final float[] DASH_PATTERN = {3, 6};
	private static final float[] DOTTED_PATTERN = {1, 2};
	/**
	 * Line width for the dash and dotted strokes, clamped so it is never below one unit.
	 */
	private static final double mWidth = HDimension.size(1)<1 ? 1 : HDimension.size(1);
	public static final BasicStroke DASH_STROKE =
			new BasicStroke((float)mWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
					1, DASH_PATTERN, 0);
	public static final BasicStroke DOTTED_STROKE =
			new BasicStroke((float)mWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
					1, DOTTED_PATTERN, 0);

	private VectorPanel mPanel;
	private int mStyle = STANDARD_STYLE;

	protected Color mSavedColour;
	protected transient Stroke mStdStroke;
	protected transient int mFontResize = 0;

	/**
	 * The colour chosen is the explicit colour if set, otherwise the implicit one, otherwise the
	 * context's colour saved by gSetup.
	 */
	protected transient Color mImplicitColor;
	protected transient Color mExplicitColor;
	protected transient Color mHandleColor;

	/**
	 * Used as an alpha value: at the default of 0 the fill is fully transparent, and only a value
	 * of 1 or more gives an opaque fill.
	 */
	private transient float mFillTransparency = 0f;
	/**
	 * Also an alpha: 0 gives an invisible white stroke, values in between blend, and 1 or more
	 * draws the stroke opaque.
	 */
	private transient float mStrokeTransparency = 1f;
	protected transient DPoint mRotatePoint;
	protected transient DPoint mRotateCenter;

	public Figure() {}

	public void setImplicitColor(Color aColor) {
		mImplicitColor = aColor;
	}
	public void setColor(Color aColor) {
		mExplicitColor = aColor;
	}
	public void setTransparency(float fill, float stroke) {
		mFillTransparency = fill;
		mStrokeTransparency = stroke;
	}
	public void setFillTransparency(float fill) {
		mFillTransparency = fill;
	}
	public void setStrokeTransparency(float stroke) {
		mStrokeTransparency = stroke;
	}
	public float getFillTransparency() {
		return mFillTransparency;
	}
	public float getStrokeTransparency() {
		return mStrokeTransparency;
	}
	public String inspectData(String clauseStart) {
		return clauseStart + this;
	}

	/**
	 * The order matters: gSetup must run first so that mSavedColour and mStdStroke exist for the
	 * later setup calls, and gRestore last so the caller's context is left unchanged.
	 */
	public void completeDraw(VectorPanel aTempPanel, Handle[] handleList, Graphics g, boolean selected, boolean visible) {
		gSetup(g, selected);
		gSetupStroke(aTempPanel, g, selected);
		draw(aTempPanel, handleList, g, selected, visible);
		gSetupFill(aTempPanel, g, selected);
		fill(aTempPanel, handleList, g, selected, visible);
		gRestore(g, selected);
	}

	public void setFontResize(int sizeChange) {
		mFontResize = sizeChange;
	}
	public int getFontResize() {
		return mFontResize;
	}

	public abstract void dispose();
	public abstract void draw(VectorPanel aTempPanel, Handle[] handleList, Graphics g, boolean selected, boolean visible);
	public void fill(VectorPanel aTempPanel, Handle[] handleList, Graphics g, boolean selected, boolean visible) {}

	public void gSetupFill(VectorPanel aTempPanel, Graphics g, boolean selected) {
		Graphics2D g2d = (Graphics2D)g;

		// When a drawing is being saved, the export preference decides colour output instead of
		// the screen preference.
		boolean drawInColor = OVPreferences.getColorDisplay();
		if (drawInColor && aTempPanel.getDrawingEnvironment().weAreSaving()) {
			drawInColor = OVPreferences.isExportDrawingInColor();
		}

		// The base colour is the one saved by gSetup, so this depends on gSetup having run earlier
		// in the same paint.
		if (drawInColor) {
			int red = mSavedColour.getRed();
			int green = mSavedColour.getGreen();
			int blue = mSavedColour.getBlue();
			if (mExplicitColor != null) {	// the explicit colour overrides the implicit colour
				red = mExplicitColor.getRed();
				green = mExplicitColor.getGreen();
				blue = mExplicitColor.getBlue();
			} else if (mImplicitColor != null) {
				red = mImplicitColor.getRed();
				green = mImplicitColor.getGreen();
				blue = mImplicitColor.getBlue();
			}
			Color drawingColor;
			// The float constructor takes channels from 0 to 1, so 255 becomes 1.0f and the
			// transparency is used directly as alpha.
			if (mFillTransparency < 1.0) {
				drawingColor = new Color((float)(red/255.0),
										 (float)(green/255.0),
										 (float)(blue/255.0),
										 mFillTransparency);
			} else {
				drawingColor = new Color(red, green, blue);
			}
			g2d.setColor(drawingColor);
		} else {
			// Not drawing in colour: fills are transparent
			g2d.setColor(OVColorFactory.TRANSPARENT);
		}
	}

	public void gSetupStroke(VectorPanel aTempPanel, Graphics g, boolean selected) {
		Graphics2D g2d = (Graphics2D)g;

		boolean drawInColor = OVPreferences.getColorDisplay();
		if (drawInColor && aTempPanel.getDrawingEnvironment().weAreSaving()) {
			drawInColor = OVPreferences.isExportDrawingInColor();
		}

		// In monochrome mode these values go unused and the stroke is drawn in white.
		int red = mSavedColour.getRed();
		int green = mSavedColour.getGreen();
		int blue = mSavedColour.getBlue();
		if (drawInColor) {
			if (mExplicitColor != null) {	// the explicit colour overrides the implicit colour
				red = mExplicitColor.getRed();
				green = mExplicitColor.getGreen();
				blue = mExplicitColor.getBlue();
			} else if (mImplicitColor != null) {
				red = mImplicitColor.getRed();
				green = mImplicitColor.getGreen();
				blue = mImplicitColor.getBlue();
			}
			// Kept so drawHandles can paint handles in the opaque figure colour whatever the
			// stroke transparency; it is only refreshed when drawing in colour.
			mHandleColor = new Color(red, green, blue);
			Color drawingColor;
			if (mStrokeTransparency == 0.0) {
				drawingColor = new Color(1.0f, 1.0f, 1.0f, mStrokeTransparency);
			} else if (mStrokeTransparency < 1.0) {
				drawingColor = new Color((float)(red/255.0),
										 (float)(green/255.0),
										 (float)(blue/255.0),
										 mStrokeTransparency);
			} else {
				drawingColor = mHandleColor;
			}
			g.setColor(drawingColor);

			// In colour, guide lines keep the current stroke and take a paler colour; in
			// monochrome they use the dotted stroke instead. Dashed figures use the dash stroke in
			// both modes.
			switch (mStyle) {
				case GUIDE_LINE_STYLE: {
					g2d.setColor(paler(drawingColor));
					break;
				}
				case DASHED_STYLE: {
					g2d.setStroke(DASH_STROKE);
					break;
				}
			}
		} else {
			g.setColor(Color.WHITE);
			
			switch (mStyle) {
				case GUIDE_LINE_STYLE: {
					g2d.setStroke(DOTTED_STROKE);
					break;
				}
				case DASHED_STYLE: {
					g2d.setStroke(DASH_STROKE);
					break;
				}
			}
		}
	}

	public void gSetup(Graphics g, boolean selected) {
		Graphics2D g2d = (Graphics2D)g;

		// Saved for gRestore and as the default colour for stroke and fill, and the stroke for
		// drawHandles.
		mSavedColour = g2d.getColor();
		mStdStroke = g2d.getStroke();
	}

	public void gRestore(Graphics g, boolean selected) {
		Graphics2D g2d = (Graphics2D)g;

		g2d.setStroke(mStdStroke);
		g2d.setColor(mSavedColour);
	}

	public DPoint getRotatePoint() {
		return mRotatePoint;
	}
	public void killRotatePoints() {
		mRotatePoint = null;
		mRotateCenter = null;
	}
	/**
	 * After the first call the existing point objects are reused and their coordinates overwritten
	 * with float values.
	 */
	public void setRotatePoints(double dragX, double dragY,
								double centerX, double centerY) {
		if (mRotatePoint == null) {
			mRotatePoint = new DPoint(dragX, dragY);
			mRotateCenter = new DPoint(centerX, centerY);
		} else {
			mRotatePoint.x = (float)dragX;
			mRotatePoint.y = (float)dragY;
			mRotateCenter.x = (float)centerX;
			mRotateCenter.y = (float)centerY;
		}
	}

	/**
	 * Unknown style codes throw IllegalArgumentException instead of being stored.
	 */
	public void setStyle(int aStyle) {
		switch (aStyle) {
		case GUIDE_LINE_STYLE:
		case DASHED_STYLE:
		case STANDARD_STYLE:
			mStyle = aStyle;
			break;
		default:
			throw new IllegalArgumentException("Figure.setStyle( "
											   + aStyle + ")");
		}
	}

	public VectorPanel getVectorPanel () {
		return mPanel;
	}
	public void setVectorPanel (VectorPanel aVectorPanel) {
		mPanel = aVectorPanel;
	}

	/**
	 * An opaque stroke is lightened by OVColorFactory; otherwise the alpha is halved, so an alpha
	 * of 200 becomes 100.
	 */
	protected Color paler(Color c) {
		if (mStrokeTransparency >= 1.0f) {
			return OVColorFactory.paler(c);
		}
		float transparency = (float)(c.getAlpha() / 2.0);
		return new Color(c.getRed(), c.getGreen(), c.getBlue(),
						 (int)transparency);
	}

	/**
	 * Handles are drawn with the stroke saved in gSetup, so dash or dotted styles do not apply to
	 * them; the caller's colour and stroke are restored afterwards.
	 */
	protected void drawHandles(Handle[] handleList, Graphics g, boolean selected) {
		Stroke savedStroke = ((Graphics2D)g).getStroke();
		((Graphics2D)g).setStroke(mStdStroke);
		Color currColor = g.getColor();
		if (mHandleColor != null) {
			g.setColor(mHandleColor);
		}
		for (int i=0, handleCount=handleList.length; i<handleCount; i++) {
			handleList[i].draw(g, selected);
		}
		// mRotateCenter is set together with mRotatePoint, so checking one is enough; the red line
		// joins the rotation centre to the drag point.
		if (mRotatePoint != null) {
			g.setColor(Color.RED);
			g.drawLine((int)mRotateCenter.x, (int)mRotateCenter.y,
					   (int)mRotatePoint.x, (int)mRotatePoint.y);
		}
		g.setColor(currColor);
		((Graphics2D)g).setStroke(savedStroke);
	}
}
