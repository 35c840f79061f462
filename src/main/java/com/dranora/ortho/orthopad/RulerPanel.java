package com.dranora.ortho.orthopad;

import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.SuperimposeLayout;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.JustifiedContent;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.preferences.OVPreferences;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * This is the code for creating a scroll pane around the image viewer.
 * The scroll pane includes rules at the top and left of the viewer
 * which indicate calibration of the window.
 */
public class RulerPanel extends JScrollPane
{
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
            "com.dranora.ortho.orthopad.ResBundle");
    private static final int DEFAULT_RULER_WIDTH = 18;
    /**
     * Also used by Rule for the tick height; the vertical ruler's ticks run from x = 4 to 18
     * across a ruler 18 pixels wide.
     */
    private static int MAJOR_TICK_LENGTH = 14;
    private DrawingEnvironment mPad;
    private Rule mXAxisRule;
    private Rule mYAxisRule;

    /**
     * Create a new panel with the underlying pad as the viewport
     * and rulers along the top and left.
     * @param pad The pad documenting the image, contains calibration
     */
    public RulerPanel(ImageDrawPad pad)
    {
        // The pad's contents panel becomes the viewport view; the pad itself is kept only for its
        // scaling model.
        super(pad.getContentsPanel());

        mPad = pad;
        mXAxisRule = new Rule(Rule.HORIZONTAL, this);
        mYAxisRule = new Rule(Rule.VERTICAL, this);
        setViewportBorder(BorderFactory.createLineBorder(Color.black));

        // Rules are always created so setColor and redrawRulers work, but are only attached to the
        // headers when the preference is on.
        if (OVPreferences.isShowRulersEnabled())
        {
            JPanel buttonCorner = new JPanel();
            buttonCorner.setLayout(new SuperimposeLayout());
            setColumnHeaderView(mXAxisRule);
            setRowHeaderView(mYAxisRule);
            setCorner(JScrollPane.UPPER_LEFT_CORNER, buttonCorner);
        }
        setColor(OVColorFactory.getForegroundColor());

        // Drop the scroll pane's key bindings that apply while a descendant has focus.
        super.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
    }

    public void setColor(Color c)
    {
        mXAxisRule.setColor(c);
        mYAxisRule.setColor(c);
    }

    public static int getRulerWidth()
    {
        return DEFAULT_RULER_WIDTH;
    }

    /**
     * Causes the rulers to update themselves.
     */
    public void redrawRulers()
    {
        mXAxisRule.repaint();
        mYAxisRule.repaint();
    }

    /**
     * Picks a tick spacing in millimetres from the series 1, 2, 5, 10, 20, 50, 100
     * that appears between 20 and 50 screen pixels apart at the current magnification.
     * @return The length of one tick on the rulers
     */
    private double pickTickSeparationMM()
    {
        double tickSeparation;
        // Bounds converted from 20 and 50 screen pixels, so the chosen spacing follows the current
        // magnification.
        double minTick = mPad.getScalingModel().pixToMm(20.0);
        double maxTick = mPad.getScalingModel().pixToMm(50.0);

        // Each pass steps 1 -> 2 -> 5 -> 10 (x2, x2.5, x2) and tests after each step. Example: if
        // 20 px is 3.1 mm and 50 px is 7.8 mm, the first pass stops at 5. The loop stops once
        // spacing reaches 100, so the result can be 100 or 200 even when neither is in range.
        for (tickSeparation = 1; tickSeparation < 100
                && !(tickSeparation >= minTick && tickSeparation < maxTick); tickSeparation *= 2.0)
        {
            tickSeparation *= 2.0;
            if (tickSeparation >= minTick && tickSeparation < maxTick)
            {
                break;
            }
            tickSeparation *= 2.5;
            if (tickSeparation >= minTick && tickSeparation < maxTick)
            {
                break;
            }
        }
        return tickSeparation;
    }

    /**
     * Uses a custom viewport that can report whether a scroll is underway.
     * @return the viewport for this scroll pane
     */
    protected JViewport createViewport()
    {
        return new FixedViewport();
    }

    /**
     * Viewport that exposes whether a scroll is currently underway.
     */
    private static class FixedViewport extends JViewport
    {
        public FixedViewport()
        {
        }

        public boolean areWeScrolling()
        {
            return scrollUnderway;
        }
    }

    /**
     * Ruler class is passed a certain orientation, and has the job of
     * drawing itself.
     */
    private static class Rule extends JComponent
    {
        private static final int NO_AXIS = 0;
        private static final int HORIZONTAL = 1;
        private static final int VERTICAL = 2;
        private int mOrientation = NO_AXIS;

        private RulerPanel mParentRulerPanel;

        /**
         * Creates the ruler.  The parent panel gives the ruler access to
         * the DrawingEnvironment's image scaling.
         * @param orientation Constant indicating horizontal or vertical orientation
         * @param rulerPanel Ruler panel containing this one
         */
        private Rule(int orientation, RulerPanel rulerPanel)
        {
            mParentRulerPanel = rulerPanel;
            mOrientation = orientation;
            if (mOrientation == HORIZONTAL)
            {
                // 3000 px is the preferred length along the ruler; the other side is the fixed
                // ruler width.
                setPreferredSize(new Dimension(3000, DEFAULT_RULER_WIDTH));
            } else if (mOrientation == VERTICAL)
            {
                setPreferredSize(new Dimension(DEFAULT_RULER_WIDTH, 3000));
            }
        }

        /**
         * Change the ruler color.
         * @param c Color value we wish to use as ruler color
         */
        public void setColor(Color c)
        {
            setForeground(c);
            repaint();
        }

        /**
         * Paints the ruler using the calibration of the parent panel's pad.
         * @param g Graphics object
         */
        public void paintComponent(Graphics g)
        {
            Color saved = g.getColor();

            // Switch to black when the current colour needs black text
            if((JustifiedContent.needBlackText(saved)))
            {
                g.setColor(Color.BLACK);
            }

            ScalingModel scale = mParentRulerPanel.mPad.getScalingModel();
            int status = scale.getCalibratedStatus();
            // Status 3 draws full millimetre ticks; status 2 and any other value mark only the
            // origin with a label, and only on the horizontal ruler.
            if (status == 3)
            {
                double tickSeparationMM = mParentRulerPanel.pickTickSeparationMM();
                double tickSeparationUU = scale.mmToUsr(tickSeparationMM);
                // Guards against a near-zero or non-positive step, which would make the tick loops
                // run for a very long time or never end.
                if (tickSeparationUU > 0.001)
                {
                    // This font is overwritten by RULER_FONT before any text is drawn in the loops
                    // below.
                    g.setFont(OVFontFactory.STANDARD_FONT.getFont().deriveFont((float) HDimension.size(9)));
                    if (mOrientation == HORIZONTAL)
                    {
                        // Ticks cover user coordinates 0 to 1 inclusive; floating-point
                        // accumulation can drop the tick at exactly 1.
                        for (double posUU = 0.0; posUU <= 1.0; posUU += tickSeparationUU)
                        {
                            double posMM = scale.usrToMm(posUU);
                            DPoint pix = scale.transform(new UPoint(posUU, 0.0));
                            g.drawLine((int) pix.x, 0, (int) pix.x, MAJOR_TICK_LENGTH);
                            g.setFont(OVFontFactory.RULER_FONT.getFont());
                            // Adding 0.5 before the int cast rounds the label to the nearest
                            // millimetre for non-negative values; the vertical ruler truncates
                            // instead.
                            g.drawString(String.valueOf((int) (posMM + 0.5)), (int) pix.x + 2, 16);
                        }
                    } else if (mOrientation == VERTICAL)
                    {
                        for (double posUU = 0.0; posUU <= 1.0; posUU += tickSeparationUU)
                        {
                            double posMM = scale.usrToMm(posUU);
                            DPoint pix = scale.transform(new UPoint(0.0, posUU));
                            g.drawLine(DEFAULT_RULER_WIDTH - MAJOR_TICK_LENGTH, (int) pix.y, DEFAULT_RULER_WIDTH, (int) pix.y);
                            g.setFont(OVFontFactory.RULER_FONT.getFont());
                            // Label is drawn 2 px above the tick, starting 1 px in from the
                            // ruler's left edge.
                            g.drawString(String.valueOf((int) (posMM)), 1, (int) pix.y - 2);
                        }
                    }
                }
            } else if (status == 2)
            {
                // Mark the zero point and note that the resolution is set
                if (mOrientation == HORIZONTAL)
                {
                    int origPix = (int) scale.transform(new UPoint(0.0, 0.0)).x;
                    g.drawLine(origPix, 0, origPix, MAJOR_TICK_LENGTH);
                    g.setFont(OVFontFactory.SMALL_BOLD_FONT.getFont());
                    g.drawString(mResBundle.getString("Resolution_Set"), origPix + 10, 14);
                }
            } else
            {
                // Mark the zero point and note that the image is unscaled
                if (mOrientation == HORIZONTAL)
                {
                    int origPix = (int) scale.transform(new UPoint(0.0, 0.0)).x;
                    g.drawLine(origPix, 0, origPix, MAJOR_TICK_LENGTH);
                    g.setFont(OVFontFactory.SMALL_BOLD_FONT.getFont());
                    g.drawString(mResBundle.getString("Unscaled"), origPix + 10, 14);
                }
            }
            g.setColor(saved);
        }

        /**
         * Remove any links to other objects.
         */
        private void dispose()
        {
            // Drops the back-reference so the rule no longer holds the parent panel.
            mParentRulerPanel = null;
        }
    }

    /**
     * Safe to call twice: the rules are null-checked before disposal.
     */
    public void dispose()
    {
        mPad = null;
        if (mXAxisRule != null)
        {
            mXAxisRule.dispose();
            mXAxisRule = null;
        }
        if (mYAxisRule != null)
        {
            mYAxisRule.dispose();
            mYAxisRule = null;
        }
        removeAll();
    }
}
