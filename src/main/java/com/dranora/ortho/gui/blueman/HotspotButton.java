package com.dranora.ortho.gui.blueman;

import com.dranora.gui.OVColorFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JButton;

/**
 * Supports the shapes being used for the blueman selectors
 */

public class HotspotButton extends JButton{

    /**
     * Starts in the enabled colour, so a button never passed to setEnabled paints as enabled.
     */
    private Color m_currentColour = OVColorFactory.getHilightLighterColor();
    private Color mEnabled = OVColorFactory.getHilightLighterColor();
    private Color mDisabled = OVColorFactory.getDranoRaLighterColor();

    /**
     * Null until setShape is called; painting and checkBounds dereference it without a check.
     */
    private Shape m_hotArea;

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.blueman.ResBundle");

    public void setShape( Shape s){
        //===============================================================================
        // We must use setShape() in order to use the Shapes with the
        // BluemanDisplayPanel.
        //===============================================================================
        m_hotArea = s;
        //======================================================================
        // Make the size of the button's component be equal to the bounds of the
        // shape.
        //======================================================================
        Rectangle shapeBounds = s.getBounds();
        // Bounds follow the shape's box, so the shape's coordinates must be in the parent's space
        // for the button to land where it is drawn.
        setBounds( shapeBounds);
        setPreferredSize(shapeBounds.getSize());
        /*--------------------------------------
           In order to draw this or a general
           shape rectangular component such as
           JButton we must set the content area
           filled off.
         --------------------------------------*/
        setContentAreaFilled(false);
        //repaint
        repaint();
    }

    /**
     *
     * @param enabled Color
     * @param disabled Color
     */
    public void setColor( Color enabled, Color disabled)
    {
        mEnabled = enabled;
        mDisabled = disabled;
    }

    /**
     *
     * @param b boolean
     */
    public void setEnabled(boolean b)
    {
        //-----
        // When disabled, the tooltip tells the user that no digital template is available
        //-----
        if (b == false)
        {
            m_currentColour = mDisabled;
            // The tooltip is set on disable but never restored on enable, so a re-enabled button
            // keeps the warning text.
            setToolTipText( mResBundle.getString("no_digital_template"));
        }
        else
        {
            m_currentColour = mEnabled;
        }

        super.setEnabled(b);
    }

    /**
     * In this method we simply fill the shape with the current color.
     * @param g java.awt.Graphics
     */
    protected void paintComponent( Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        g2d.setColor(m_currentColour);
        // Only the shape is filled; the rest of the bounds is left transparent.
        g2d.fill(m_hotArea);
    }

    /**
     * Draws the outline of the hot area in the disabled color.
     * @param g java.awt.Graphics
     */
    protected void paintBorder( Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        g2d.setColor(mDisabled);
        g2d.draw(m_hotArea);
    }

    /**
     * We implement this method for supporting the correct layout inside
     * different Swing components.
     *
     * @return boolean
     * @param x int
     * @param y int
     */
    public boolean contains( int x, int y) {
        if( m_hotArea!=null)
            return m_hotArea.contains(x,y);
        return super.contains(x,y);
    }

    /**
     * Checks whether the point lies inside the hot area.
     * @param p java.awt.Point
     */
    public boolean contains( Point p) {
        if( m_hotArea!=null)
            return m_hotArea.contains(p);
        return super.contains(p);
    }


    /**
     * Prints a warning to the error stream when the bounds check fails,
     * then paints the button.
     * @param g java.awt.Graphics
     */
    public void paint(Graphics g){
        if(!checkBounds())
            System.err.println( "HotspotButton: Possible bounding problem. The hot area might not be displayed correctly.");
        super.paint(g);
    }

    /**
     * Checks the bounds of the hot area.
     * @return boolean
     */
    private boolean checkBounds()
    {
        boolean retVal = false;
        Rectangle bounds = m_hotArea.getBounds();

        // A rectangle always contains itself, so this returns true whenever the hot area is set
        // and the warning in paint is never printed.
        retVal = bounds.contains(bounds);
        return retVal;
    }
}
