/*
 * Creates the proximal template of a total finger prosthesis, registering it under FingerProximal,
 * building its handles and placing it.
 */
package com.dranora.ortho.joint.finger.total;

import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

/**
 * Template for the proximal component of a total finger prosthesis.
 */
public class FingerTotProximalTemplate extends FingerTotTemplate
{

    public FingerTotProximalTemplate()
    {

    }

    public FingerTotProximalTemplate(TemplatingView canvas, Prosthesis prosthesis)
    {
        super(canvas, "FingerProximal", prosthesis);
        buildHandlesList();
        // The root (0.5, 0.6) with 90 degrees, converted to radians, sets the initial placement.
        var root = new UPoint(0.5, 0.6);
        var levelInRadians = Math.toRadians( 90 );
        positionFigure( root, levelInRadians );
    }

    public void positionFigureFromWizard()
    {
    }

}
