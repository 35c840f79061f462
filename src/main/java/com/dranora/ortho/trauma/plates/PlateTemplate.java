/*
 * Places and measures a plate template on an X-ray view. The constructor builds the handles, then
 * positions the figure near the bottom centre of the pad, pointing down.
 * fillMeasurementsOfInterest stores the distance between the head handle and the custom handle as
 * the plate's length measure. needsFlip decides mirroring from the prosthesis orientation, the
 * drawn side and the view, and leaves DHS templates to the superclass rule.
 */
package com.dranora.ortho.trauma.plates;

import com.dranora.env.typelists.Orientation;
import com.dranora.env.typelists.Side;
import com.dranora.env.typelists.XrayView;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.TraumaTemplate;
import com.dranora.ortho.trauma.plates.dhs.DHSTemplate;

public class PlateTemplate extends TraumaTemplate
{

	public PlateTemplate (TemplatingView view, String assemblyName, Prosthesis prosthesis)
	{
		super (view, assemblyName, prosthesis);

		buildHandlesList ();

		URectangle pad = mPad.getDisplayImageArea();
		// Horizontally centred, 0.05 above the pad's bottom edge; -90 degrees points the plate
		// down.
		positionFigure (new UPoint (pad.getX() + pad.getWidth()/2, 
									pad.getY() + pad.getHeight() - 0.05 ), 
						Math.toRadians (-90));  // pointing down
		

	}

	/**
	 * Builds no handles and places no figure, unlike the main constructor.
	 */
	public  PlateTemplate ()
	{
	}

	public int getFieldOfInterest()
	{
		int result;

		result = 10024;
		return result;
	}
	
	protected void setHeadHandleProperties (Handle hHead)
	{
		hHead.setInteractive (false);
		hHead.setDisplayStyle (Handle.CROSS_HAIR_STYLE);
	}
	
	public void fillMeasurementsOfInterest (ProsthesisSpec spec)
	{
		MPoint head, tail;
		float length;

		// The distance in mm between head and custom handle becomes the length measure; the length
		// code is left as it was.
		head = mHandles [0].getMmPoint();
		tail = getCustomHandle().getMmPoint();
		length = (float) Geometry.distance (head, tail);
			
		spec.setFieldMeasure (length, 10024);
	}

	protected boolean needsFlip (Side recordDrawnSide)
	{
		boolean flip;
		Side templateSide;
		XrayView thisView;
		Orientation prosthesisOrientationToXray;

		if (this instanceof DHSTemplate)
		{
			return super.needsFlip (recordDrawnSide);
		}
	
		prosthesisOrientationToXray = getOrientationToXRay();
		// The flag starts set when the prosthesis faces posterior or left relative to the X-ray.
		flip = (prosthesisOrientationToXray == Orientation.POSTERIOR ||  
							prosthesisOrientationToXray == Orientation.LEFT);
		templateSide = getDisplaySide ();
		
		// A side mismatch inverts the flag only when both sides are known.
		if (recordDrawnSide != Side.NOT_SET && templateSide != Side.NOT_SET)
		{
			if (templateSide != recordDrawnSide)
			{
				flip = !flip;
			}
		}
		
		thisView = getViewType ();

		// In these four views a left template inverts the flag again; for example, an
		// anterior-facing left template on a left-drawn AP record ends flipped.
		if (thisView == XrayView.PA || thisView == XrayView.LM)
		{
			if (templateSide == Side.LEFT)
			{
				flip = !flip;
			}
		}
		else if (thisView == XrayView.AP || thisView == XrayView.ML)
		{
			if (templateSide == Side.LEFT)
			{
				flip = !flip;
			}
		}

		return flip;
	}
}
