package com.dranora.ortho.joint.elbow.total;

import com.dranora.ortho.manufacturer.JointTemplate;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

/**
 * Shared base for the total elbow component templates; it adds nothing to JointTemplate beyond the
 * constructors.
 */
public abstract class ElbowTotJointTemplate
    extends JointTemplate
{


//=========================================================
// Nonstatic Object Methods
//=========================================================

/**
* Instantiate a new ElbowTotJointTemplate.
*<p>
*
* @param view The TemplatingView on which this component template
*             is modeled.
* @param assemblyName The name of the assembly for this template.
* @param prosthesis The Prosthesis this template belongs to.
*
*/
public ElbowTotJointTemplate(final TemplatingView view, final String assemblyName, final Prosthesis prosthesis)
{
    super(view, assemblyName, prosthesis);
}

/**
* Instantiate a new ElbowTotJointTemplate.
*<p>
* No-argument constructor.
*<p>
*/
public ElbowTotJointTemplate()
{
    // Used where a template is built without a view or prosthesis, such as restoration.
    super();
}
}
