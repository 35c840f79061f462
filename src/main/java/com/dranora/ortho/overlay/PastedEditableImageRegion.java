package com.dranora.ortho.overlay;

import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * <P>Editable image region created by a paste. It behaves as its base
 * class except that it provides no shadow outline.</P>
 */

public class PastedEditableImageRegion extends EditableImageRegion
{
	/**
	 * <P>Graphics context for the region.</P>
	 */

	Graphics2D mRegionDisplay;

	/**
	 * <P>Pasted regions have no shadow outline.</P>
	 */

	public Shape getShadowOutline()
	{
		// A null shadow outline means a pasted region draws no shadow.
		return null;
	}

	public PastedEditableImageRegion(DrawingEnvironment pad, DPoint pt1,
		DPoint pt2, String toolTip)
	{
		super (pad, pt1, pt2, toolTip);
	}

	public PastedEditableImageRegion(DrawingEnvironment pad, DPoint[] corners)
	{
		super (pad, corners);
	}

	/**
	 * delta is passed unchanged to the base constructor, which builds the region from an existing
	 * figRegion.
	 */
	public PastedEditableImageRegion(DrawingEnvironment pad, EditableImageRegion figRegion,
		double delta)
	{
		super (pad, figRegion, delta);
	}

	public PastedEditableImageRegion()
	{
		super();
	}
}
