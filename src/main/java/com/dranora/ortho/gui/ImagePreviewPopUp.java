/*
 * Shows an x-ray preview in a popup menu that holds only an image panel for one view, placed
 * relative to an anchor component.
 */
package com.dranora.ortho.gui;

import com.dranora.gui.OVBorderFactory;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.orthopad.ImagePanel;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.XRay;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class ImagePreviewPopUp extends JPopupMenu
{
    private ImagePanel mMainPanel;
    private Component mComponent;
    
    /**
     * Creates a JPopupMenu containing only the ImagePanel
     */
    public ImagePreviewPopUp(TemplatingView view, Component comp)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(OVBorderFactory.createLineLighterBorder());
        mComponent = comp;
        mMainPanel = new ImagePanel(view);
        panel.add(mMainPanel, BorderLayout.CENTER);
        add(panel);
    }
    
    /**
     * Loads and shows the preview only while the anchor is on screen, returning the size from the
     * image panel; otherwise it returns a new empty UDimension. The popup is square with the
     * anchor's width as its side (250 gives 250 by 250) and opens 400 pixels above the anchor's
     * top left.
     */
    public UDimension previewXray(XRay xray)
    {
        UDimension value = new UDimension();
        if(mComponent.isShowing())
        {
            value = mMainPanel.loadImagePreview(xray);
            setPreferredSize(new HDimension(mComponent.getWidth(), mComponent.getWidth()));
            show(mComponent, 0, -400);
        }
        return value;
    }

    /**
     * Re-shows the popup with the same size and placement without loading an image.
     */
    public void previewXray()
    {
        setPreferredSize(new HDimension(mComponent.getWidth(), mComponent.getWidth()));
        show(mComponent, 0, -400);
    }
}
