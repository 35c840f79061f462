package com.dranora.ortho.joint.elbow.total;

import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

/**
 * Template for the humeral assembly of the total elbow prosthesis.
 */
public class ElbowTotHumeralTemplate
    extends ElbowTotJointTemplate
{


/**
* Instantiate a new ElbowTotHumeralTemplate.
*<p>
*
* @param view The TemplatingView on which this component template
*             is modeled.
* @param prosthesis The Prosthesis this template belongs to.
*
*/
public ElbowTotHumeralTemplate(final TemplatingView view, final Prosthesis prosthesis)
{
    super(view, "Humeral", prosthesis);

    // The handles must exist before positionFigure places the figure.
    buildHandlesList();
    // Set the default position.
    positionFigure(new UPoint(0.5, 0.6), Math.toRadians(90.0d));
}

/**
* Instantiate a new ElbowTotHumeralTemplate.
*<p>
* No-argument constructor.
*<p>
*/
public ElbowTotHumeralTemplate()
{
    super();
}

/**
* Requests that this object position itself in response to a position
* request from a wizard. Does nothing for this template.
*<p>
*/
public void positionFigureFromWizard()
{
    // Stub.
    return;
}
}
