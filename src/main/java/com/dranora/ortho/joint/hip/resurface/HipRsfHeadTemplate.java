/*
 * Builds the drawn template for the Femoral assembly, placing the figure at UPoint (0.5, 0.5)
 * turned 135 degrees; the no-argument constructor passes no assembly name and does no positioning.
 */
package com.dranora.ortho.joint.hip.resurface;

import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

//---------------------------------------------------------------------------
public class HipRsfHeadTemplate
        extends HipRsfTemplate
{
    //-----------------------------------------------------------------------
    public HipRsfHeadTemplate(
        TemplatingView view,
        Prosthesis prosthesis)
    {
        super(view,
            "Femoral",
            prosthesis);
        // Uses the same 135-degree placement as the cup template, about 2.356 radians once
        // converted.
        positionFigure(new UPoint(0.5, 0.5), Math.toRadians(135));
    }
    
    //------------------------------------------------------------------------
    public HipRsfHeadTemplate()
    {
    }
}
