package com.dranora.ortho.trauma;

import com.dranora.ortho.manufacturer.TemplateDBRecord;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Set an internal data structure to describe an template of this shape.
 */
public interface ParametricTemplateOutline {

    /**
     * Segment kind codes for the data that describes a parametric outline.
     */
    public static final int STRAIGHT_SEGMENT = 100;
    public static final int ARC_SEGMENT = 101;
    public static final int BEZIER_CONTROL = 102;
    public static final int BEZIER_SEGMENT = 103;

    public void setOutlineParams(TemplateDBRecord record);

    /**
     * g2d may be null when no panel is attached.
     */
    public Shape getBounds(Graphics2D g2d);

    public void draw(Graphics g);
}
