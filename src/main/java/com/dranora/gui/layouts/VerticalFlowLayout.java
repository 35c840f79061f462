package com.dranora.gui.layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components out top to bottom in one column. align is TOP, MIDDLE or BOTTOM;
 * hfill stretches each component to the container's width, vfill gives the spare height to the
 * last component.
 */
public class VerticalFlowLayout implements LayoutManager {
    public static final int TOP = 0;
    public static final int MIDDLE = 1;
    public static final int BOTTOM = 2;

    private final int mAlign, mHgap, mVgap;
    private final boolean mHfill, mVfill;

    public VerticalFlowLayout(int align, int hgap, int vgap, boolean hfill, boolean vfill) {
        mAlign = align; mHgap = hgap; mVgap = vgap; mHfill = hfill; mVfill = vfill;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    private Dimension size(Container parent, boolean preferred) {
        Insets in = parent.getInsets();
        int w = 0, h = 0, n = 0;
        for (Component c : parent.getComponents()) {
            if (!c.isVisible()) continue;
            Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
            w = Math.max(w, d.width);
            h += d.height;
            n++;
        }
        h += Math.max(0, n - 1) * mVgap;
        return new Dimension(w + in.left + in.right + 2 * mHgap, h + in.top + in.bottom + 2 * mVgap);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right - 2 * mHgap;
        int spare = parent.getHeight() - size(parent, true).height;
        int y = in.top + mVgap;
        if (!mVfill && spare > 0) y += mAlign == MIDDLE ? spare / 2 : mAlign == BOTTOM ? spare : 0;
        Component last = null;
        for (Component c : parent.getComponents())
            if (c.isVisible()) last = c;
        for (Component c : parent.getComponents()) {
            if (!c.isVisible()) continue;
            Dimension d = c.getPreferredSize();
            int w = mHfill ? width : Math.min(d.width, width);
            int h = (mVfill && c == last && spare > 0) ? d.height + spare : d.height;
            c.setBounds(in.left + mHgap, y, w, h);
            y += h + mVgap;
        }
    }
}
