/*
 * Defines the toolbar tool that creates angle measurement overlays. When the class loads, its
 * static fields look up the label, tooltip and icon keys in the shared resource and image bundles.
 * The constructor passes these to MeterToolItem, sets the bisector entry to "true" and then loads
 * preferences. Each getDisplayListItem call builds a new MeasurementAngle from the previous and
 * current points and attaches ToolProperties built from this tool and that item. It drops the
 * label entry when the current view is on DrawingEnvironment.SCALING_ID, then updates the item
 * before returning it.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.MeasurementAngle;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.toolbar.ToolProperties;

public class AngleTool extends MeterToolItem {

    private static final OVResourceBundle mResBundle = OVResourceBundle
            .getResourceBundle("com.dranora.ortho.toolbar.tools.ResBundle");

    private static final OVResourceBundle mImgBundle = OVResourceBundle
            .getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

    private static final int TOOL_ID = 7;

    private static final String TOOL_NAME = "tool_angle";

    /**
     * Looked up once at class load; the bundle key is the same text as TOOL_NAME.
     */
    private static final String BUNDLE_NAME = mResBundle.getString("tool_angle");
    private static final String TOOLTIP = mResBundle.getString("tool_angle_Tooltip");

    private static final String TOOL_ICON = mImgBundle.getString("tool_angle");
    private static final String SElECTED_ICON = mImgBundle.getString("tool_angle_Selected");
    private static final String ROLLOVER_ICON = mImgBundle.getString("tool_angle_Rollover");
    /**
     * There is no separate selected-rollover or selected-disabled icon, so null is passed for
     * both.
     */
    private static final String SELECTED_ROLLOVER_ICON = null;
    private static final String DISABLED_ICON = mImgBundle.getString("tool_angle_Disabled");
    private static final String SELECTED_DISABLED_ICON = null;

    private static final int EVENT_KEY = -1;
    private static final int HELP_KEY = 10102;

    private static final boolean IS_STICKY = true;

    public AngleTool() {
        super(TOOL_ID, TOOL_NAME, BUNDLE_NAME, TOOLTIP, TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
                SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON, EVENT_KEY,
                HELP_KEY, IS_STICKY);
        // This default is written before loadPreferences is called in the constructor.
        setEntry(ToolProperties.SHOW_BISECTOR, "true");

        loadPreferences();
    }

    public DisplayListItem getDisplayListItem(DrawingEnvironment pad, DPoint prevPoint,
                                              DPoint point, String toolTip) {
        // The same current point fills both trailing positions, so those two positions start at
        // one spot.
        DisplayListItem display = new MeasurementAngle(pad, prevPoint, point, point, toolTip);
        ToolProperties properties = new ToolProperties(this, display);

        // The layer comes from the current series' current view at the moment each item is
        // created, so every new item is checked against whichever view is active then.
        final int viewID = Series.getCurrentSeries().getCurrentView().getLayerID();
        if (viewID == DrawingEnvironment.SCALING_ID) {
            // no default label on layer 3
            properties.removeEntry(ToolProperties.LABEL);
        }
        display.setProperties(properties);

        // Called only after setProperties, so the first update already works with the adjusted
        // property set.
        display.update(null, null);
        return display;
    }
}
