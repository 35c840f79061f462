/*
 * Defines the toolbar tool that draws construction circles. The constructor hands the
 * bundle-derived name, tooltip and icon keys to ToolItem, sets a spacing size of "0" and loads
 * preferences. getDisplayListItem builds a ConstructionCircle from the previous point with the
 * current point repeated, and attaches ToolProperties built from this tool and the item. On the
 * DrawingEnvironment.SCALING_ID layer it removes only the spacing entry, and it updates the item
 * before returning it.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.ConstructionCircle;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.toolbar.ToolProperties;

public class CircleTool extends ToolItem {

    private static final OVResourceBundle mResBundle = OVResourceBundle
            .getResourceBundle("com.dranora.ortho.toolbar.tools.ResBundle");

    private static final OVResourceBundle mImgBundle = OVResourceBundle
            .getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

    private static final int TOOL_ID = 2;

    private static final String TOOL_NAME = "tool_circle";

    private static final String BUNDLE_NAME = mResBundle.getString("tool_circle");
    private static final String TOOLTIP = mResBundle.getString("tool_circle_Tooltip");

    private static final String TOOL_ICON = mImgBundle.getString("tool_circle");
    private static final String SElECTED_ICON = mImgBundle.getString("tool_circle_Selected");
    private static final String ROLLOVER_ICON = mImgBundle.getString("tool_circle_Rollover");
    private static final String SELECTED_ROLLOVER_ICON = null;
    private static final String DISABLED_ICON = mImgBundle.getString("tool_circle_Disabled");
    private static final String SELECTED_DISABLED_ICON = null;

    private static final int EVENT_KEY = -1;
    private static final int HELP_KEY = 10105;

    private static final boolean IS_STICKY = true;

    public CircleTool() {
        super(TOOL_ID, TOOL_NAME, BUNDLE_NAME, TOOLTIP, TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
                SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON, EVENT_KEY,
                HELP_KEY, IS_STICKY);
        // Default spacing of "0"; getDisplayListItem removes it on the scaling layer.
        setEntry(ToolProperties.SPACING_SIZE, "0");

        loadPreferences();
    }

    /**
     * toolTip is accepted but not passed on, because ConstructionCircle is built without one.
     */
    public DisplayListItem getDisplayListItem(DrawingEnvironment pad, DPoint prevPoint,
                                              DPoint point, String toolTip) {
        // The current point is passed for both trailing positions, so they start at the same spot.
        DisplayListItem display = new ConstructionCircle(pad, prevPoint, point, point);
        ToolProperties properties = new ToolProperties(this, display);

        final int viewID = Series.getCurrentSeries().getCurrentView().getLayerID();

        // Unlike the meter tools, only spacing is dropped here; the LABEL entry is left in place.
        if (viewID == DrawingEnvironment.SCALING_ID) {
            // no default spacing on layer 3
            properties.removeEntry(ToolProperties.SPACING_SIZE);
        }
        display.setProperties(properties);

        // Called after setProperties, so the first update already uses the adjusted entries.
        display.update(null, null);
        return display;
    }

}
