/*
 * Common base for the knee femoral and tibial templates; it only passes construction through to
 * JointTemplate.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.ortho.series.TemplatingView;

public abstract class KneeJointTemplate extends JointTemplate {

    public KneeJointTemplate(TemplatingView view, String assemblyName, Prosthesis prosthesis) {
        super(view, assemblyName, prosthesis);
    }

    public KneeJointTemplate() {
    }
}
