package com.dranora.ortho.gui;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.series.TemplatingView;

import javax.swing.JPanel;

/**
 * base class for panel units that will display one or other type of viewer
 * This class contains generic methods for getting their associated view etc.
 *
 *
 */
public class ViewPanel extends JPanel
{
    private TemplatingView mView;

    /**
     * creates a new view Panel
     */
    public ViewPanel()
    {
        // The view is captured once, when the panel is created, so later changes to the current
        // view are not seen by this panel.
        mView = Environment.getCurrentView();
        setLayout(new java.awt.BorderLayout());
        setPreferredSize(new HDimension(400, 400));
    }


    /**
     * release resources
     */
    public void dispose()
    {
        mView = null;
        removeAll();
    }

    /**
     * get the currently used view
     *
     * @return the view
     */
    public TemplatingView getView()
    {
        return mView;
    }

    /**
     * get a title of the the panels associated view type
     *
     * @return the views type as a a string
     */
    public String getTitle() {
        String mReturnValue;

        mReturnValue = null;
        // Only XRayPanel instances get a title; every other panel returns null, and after dispose
        // this call would fail because mView is null.
        if (this instanceof XRayPanel) {
            mReturnValue = mView.getXRay().toString() ;
        }

        return mReturnValue ;
    }

}
