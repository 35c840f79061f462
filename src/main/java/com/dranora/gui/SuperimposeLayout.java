package com.dranora.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * The SuperimposeLayout class is a LayoutManager that will automatically
 * adjust the child to match the parent size.
 */
public class SuperimposeLayout implements LayoutManager {
    
    /**
     * mSizesCorrect is not read or written by the layout methods shown.
     */
    protected boolean mSizesCorrect = false;
    protected int mPreferredHeight = 0;
    protected int mPreferredWidth = 0;
    protected boolean mBothAxes;
    
    /**
     * Creates a SuperimposeLayout for both axes.
     */
    public SuperimposeLayout() {
        this(true);
    }
    
    /**
     * Creates a SuperimposeLayout. If bAxes is true, the a child component
     * will be resized to match both axis. If false, the child component
     * will be resized so that the preffered size ratio is maintained.
     */
    public SuperimposeLayout(boolean bAxes) {
        mBothAxes = bAxes;
    }
    
    /** Unused method for the LayoutManager interface. */
    public void addLayoutComponent(String s, Component c) {
    }
    
    /** Unused method for the LayoutManager interface. */
    public void removeLayoutComponent(Component c) {
    }
    
    /** This method calculates and returns the size of the parent container. */
    public Dimension preferredLayoutSize(Container parent) {
        // The preferred size is the largest visible child's preferred size plus the parent's
        // insets.
        Dimension dim = new Dimension(0,0);
        calcPreferred(parent);
        Insets insets = parent.getInsets();
        dim.width = mPreferredWidth + insets.left + insets.right;
        dim.height = mPreferredHeight + insets.top + insets.bottom;
        return dim;
    }
    
    /** This method returns the minimum size desired by the parent. */
    public Dimension minimumLayoutSize(Container parent) {
        // Minimum size of 50x50 or ratio based
        if (mPreferredWidth > 0 && mPreferredHeight > 0) {
            // Minimum width is fixed at 50 and height follows the last computed preferred ratio,
            // e.g. preferred 200x100 gives 50x25. The ratio comes from the most recent
            // calcPreferred call, not from the current children.
            return new Dimension(50 ,50 * mPreferredHeight / mPreferredWidth);
        } else {
            return new Dimension(50,50);
        }
    }
    
    /** This method does the actual work to resize the child component. */
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        Dimension parentSize = parent.getSize();
        int parentWidth = parentSize.width - insets.left - insets.right;
        int parentHeight = parentSize.height - insets.top - insets.bottom;
        int n = parent.getComponentCount();
        
        // In both-axes mode every visible child fills the whole inner area and the aspect ratio is
        // ignored.
        if (mBothAxes) {
            for(int i=0; i<n; i++) {
                Component c = parent.getComponent(i);
                if (c.isVisible() == true) {
                    c.setBounds(insets.left, insets.top,
                                parentWidth, parentHeight);
                }
            }
            return;
        }
        
        // Calc preffered ratio
        calcPreferred(parent);
        
        // Preffered size translated to maintain ratio
        int scaledChildWidth, scaledChildHeight;
        // These are the child sizes that keep the preferred ratio if one axis matches the parent
        // exactly: the width scaled to the parent height, and the height scaled to the parent
        // width.
        if (mPreferredHeight > 0 && mPreferredWidth > 0) {
            scaledChildWidth = parentHeight * mPreferredWidth / mPreferredHeight;
            scaledChildHeight = parentWidth * mPreferredHeight / mPreferredWidth;
        } else {
            scaledChildWidth = parentWidth;
            scaledChildHeight = parentHeight;
        }
        
        int gapX = parentWidth - scaledChildWidth;
        int gapY = parentHeight - scaledChildHeight;
        
        // Get scale for ratios and gaps for centering
        double scaler;
        int gap;
        // The axis with the smaller leftover gap is the limiting one. Its scale is used so the
        // child fits inside the parent, e.g. parent 400x400 with preferred 200x100 gives gapX
        // 400-800 and gapY 400-200, so width is fitted and the scale is 2.
        boolean fitHorizontal = (gapX < gapY);
        
        if (fitHorizontal) {
            // This divides by the preferred size. With no visible children the preferred size is
            // 0, which gives an infinite or NaN scale. That is harmless only while there are no
            // children to lay out.
            scaler = (double) parentWidth / (double) mPreferredWidth;
            gap = gapY / 2;
        } else {
            scaler = (double) parentHeight / (double) mPreferredHeight;
            gap = gapX / 2;
        }

        // Resize the child in one axis and center on other
        for (int i=0; i<n; i++) {
            Component child = parent.getComponent(i);
            if (child.isVisible()) {
                Dimension preferredSize = child.getPreferredSize();
                int childWidth = preferredSize.width;
                int childHeight = preferredSize.height;
                // These zero-size fallbacks are not used below; the final bounds use the child's
                // preferred size directly.
                if (childWidth <= 0) {
                    childWidth = mPreferredWidth;
                }
                if (childHeight <= 0) {
                    childHeight = mPreferredHeight;
                }
                
                int left = insets.left;
                int top = insets.top;
                // Center on either x or y axis
                if (fitHorizontal) {
                    // The scaled size is rounded by adding 0.5, and the child is centered on the
                    // axis that is not fitted.
                    top += (parentHeight -
                            (int) (child.getPreferredSize().height * scaler + 0.5)) / 2;
                } else {
                    left += (parentWidth -
                             (int) (child.getPreferredSize().width * scaler + 0.5)) / 2;
                }
                
                int finalChildHeight = (int) (child.getPreferredSize().height * scaler + 0.5);
                int finalChildWidth = (int) (child.getPreferredSize().width * scaler + 0.5);
                child.setBounds(left, top, finalChildWidth, finalChildHeight);
            }
        }
    }
    
    // Helper method to calculate the size of the largest visible child component
    protected void calcPreferred(Container parent) {
        int MaxWidth = 0, MaxHeight = 0;
        int n = parent.getComponentCount();
        for(int i=0; i<n; i++) {
            Component c = parent.getComponent(i);
            if (c.isVisible() == true) {
                Dimension d = c.getPreferredSize();
                MaxWidth = Math.max(MaxWidth, d.width);
                MaxHeight = Math.max(MaxHeight, d.height);
            }
        }
        mPreferredWidth = MaxWidth;
        mPreferredHeight = MaxHeight;
    }
    
}
