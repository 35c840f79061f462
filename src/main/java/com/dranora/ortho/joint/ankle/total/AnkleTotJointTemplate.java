package com.dranora.ortho.joint.ankle.total;

import com.dranora.ortho.manufacturer.JointTemplate;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

    /**
     * Base for the tibial and talar ankle templates; it adds nothing to JointTemplate.
     */
    public abstract
class AnkleTotJointTemplate extends JointTemplate {
    /**
     * @param view is the TemplatingView that holds this template
     * @param assemblyName is the name under which to register this template
     * in the Manufacturer to view map.
     */
    public
    AnkleTotJointTemplate(TemplatingView view, String assemblyName, Prosthesis prosthesis)
    {
        super(view, assemblyName, prosthesis);
    }

    /**
     * This form is for restoring templates from an object archive file.
     */
    public
    AnkleTotJointTemplate()
    {
        super();
    }
}
