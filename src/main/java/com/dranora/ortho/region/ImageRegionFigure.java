package com.dranora.ortho.region;

import com.dranora.gui.OVColorFactory;
import com.dranora.ortho.figure.PolygonFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A PolygonFigure that manages image changes (offset, etc,).
 * By default, uses a transparent, "normal" polgon draw but if configured
 * to be "suppressed when not selected" then a transparent stroke
 * will be used.
 */
public class ImageRegionFigure extends PolygonFigure
{
	
	/**
	 * Last known display origin and size, used to detect when the displayed image has changed.
	 */
	private transient Rectangle mDisplayRect;

	private boolean mOutlineSuppressedWhenUnSelected;
	
	public ImageRegionFigure(int[] handleIndeces)
	{
		super(handleIndeces);
		setTransparency( 0.05f, 1.0f);
	}
	public ImageRegionFigure(int[] handleIndeces, int style)
	{
		super(handleIndeces, style);
		setTransparency( 0.05f, 1.0f);
	}
	
	public void dispose()
	{
		// no external refs
	}

	/**
	 * When set, the outline is drawn with a transparent stroke while
	 * the figure is not selected.
	 */
	public void suppressOutlineWhenUnSelected(boolean suppressed)
	{
		mOutlineSuppressedWhenUnSelected = suppressed;
	}
	
	public void draw( VectorPanel panel, Handle[] handles, Graphics g, boolean selected, boolean towardsViewer)
	{
		if (handles != null && handles.length > 0)
		{
			Graphics2D g2d = (Graphics2D)g;
			// Checked every draw so that a change of the display area triggers a repaint.
			handleImageChanges(handles[0].getCurrentScale());
			Color strokeColor = null;
			// A transparent colour hides the outline of an unselected figure; the caller's colour
			// is put back after drawing.
			if (!selected && mOutlineSuppressedWhenUnSelected)
			{
				strokeColor = g2d.getColor();
				g2d.setColor(OVColorFactory.TRANSPARENT);
			}
			super.draw(panel, handles, g, selected, towardsViewer);
			if (strokeColor != null)
			{
				// restore it
				g2d.setColor(strokeColor);
			}
		}
	}

	/**
	 * Fills only when there are handles to fill between.
	 */
	public void fill( VectorPanel panel, Handle[] handles, Graphics g, boolean selected, boolean towardsViewer)
	{
		// With no handles, nothing is filled.
		if (handles != null && handles.length > 0)
		{
			super.fill(panel, handles, g, selected, towardsViewer);
		}
	}

	protected void handleImageChanges(DrawingEnvironment env)
	{
		if (env != null)
		{
			ScalingModel scaling = env.getScalingModel();
			if (scaling != null)
			{
				boolean hasChanged = false;
				Dimension size = scaling.getDisplaySize();
				DPoint pos = scaling.getDisplayOrigin();
				if (mDisplayRect == null)
				{
					hasChanged = true;
					// The first call always counts as a change, so the first draw always requests
					// a repaint.
					mDisplayRect = new Rectangle((int)pos.x, (int)pos.y, size.width, size.height);
				}
				else
				{
					// Position is compared after truncation to int, so sub-pixel moves of the
					// origin do not count as changes.
					hasChanged = mDisplayRect.x != (int)pos.x || mDisplayRect.y != (int)pos.y
						|| mDisplayRect.width != size.width || mDisplayRect.height != size.height;
					if (hasChanged)
					{
						// refresh the data
						mDisplayRect.x = (int)pos.x;
						mDisplayRect.y = (int)pos.y;
						mDisplayRect.width = size.width;
						mDisplayRect.height = size.height;
					}
				}
				if (hasChanged)
				{
					// force a repaint since the prime image has changed
					env.repaint();
				}
			}
		}
	}
}
