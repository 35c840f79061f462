package com.dranora.ortho.joint.ankle.total;

import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

public class AnkleTotTalarTemplate extends AnkleTotJointTemplate {

    /**
     * Talar.
     */
    public AnkleTotTalarTemplate(TemplatingView view, Prosthesis prosthesis) {
        // Starts at the relative point (0.5, 0.5) rotated 90 degrees; handles are built before
        // positioning.
        super(view, "Talar", prosthesis);
        buildHandlesList();
        positionFigure(new UPoint(0.5, 0.5), Math.toRadians(90.0));
    }


    public AnkleTotTalarTemplate() {
    }


    /**
     * Does nothing for this template.
     */
    public void positionFigureFromWizard() {
        return;
    }


    /**
     * Override, return the offset to the drag point defined as the relative vector between
     * the figure's rotation point and the actual desired drag point.
     */
    protected UDimension getDragPointVector() {
        // A zero vector, so dragging happens at the rotation point itself.
        return new UDimension();
    }


    /**
     * Override, offset to the rotation point; same as the drag point vector.
     */
    protected UDimension getRotationPointVector() {
        return getDragPointVector();
    }
}
