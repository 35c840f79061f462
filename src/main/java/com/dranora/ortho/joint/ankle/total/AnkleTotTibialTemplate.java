/*
 * Tibial template that builds its handles and places its figure when made with a view and
 * prosthesis; the no-argument constructor does neither.
 */
package com.dranora.ortho.joint.ankle.total;

import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

/**
 * Template for an ankle tibial component.
 */
public class AnkleTotTibialTemplate extends AnkleTotJointTemplate {

    public AnkleTotTibialTemplate(TemplatingView view, Prosthesis prosthesis) {
        super(view, "Tibial", prosthesis);
        buildHandlesList();
        // Places the figure at point (0.5, 0.6) with a 90-degree rotation converted to radians,
        // after the handles exist.
        positionFigure(new UPoint(0.5, 0.6), Math.toRadians(90.0));
    }


    public AnkleTotTibialTemplate() {
    }


    /**
     * Does nothing for this template.
     */
    public void positionFigureFromWizard() {
        return;
    }
}
