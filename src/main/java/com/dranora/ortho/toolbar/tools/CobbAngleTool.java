/*
 * Defines the toolbar tool that creates Cobb-angle overlays. The constructor hands the
 * bundle-derived strings to MeterToolItem and loads preferences without setting any default
 * entries. getDisplayListItem builds the overlay CobbAngleTool item from the previous point, with
 * the current point filling its three remaining positions. It attaches ToolProperties built from
 * this tool and the item, and drops the LABEL entry on the DrawingEnvironment.SCALING_ID layer. It
 * then updates the item before returning it.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.toolbar.ToolProperties;

public class CobbAngleTool extends MeterToolItem {

    private static final OVResourceBundle mResBundle = OVResourceBundle
            .getResourceBundle("com.dranora.ortho.toolbar.tools.ResBundle");

    private static final OVResourceBundle mImgBundle = OVResourceBundle
            .getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

    private static final int TOOL_ID = 10;

    private static final String TOOL_NAME = "tool_cobb_angle";

    private static final String BUNDLE_NAME = mResBundle.getString("tool_cobb_angle");
    private static final String TOOLTIP = mResBundle.getString("tool_cobb_angle_Tooltip");

    private static final String TOOL_ICON = mImgBundle.getString("tool_cobb_angle");
    private static final String SElECTED_ICON = mImgBundle.getString("tool_cobb_angle_Selected");
    private static final String ROLLOVER_ICON = mImgBundle.getString("tool_cobb_angle_Rollover");
    private static final String SELECTED_ROLLOVER_ICON = null;
    private static final String DISABLED_ICON = mImgBundle.getString("tool_cobb_angle_Disabled");
    private static final String SELECTED_DISABLED_ICON = null;

    private static final int EVENT_KEY = -1;
    private static final int HELP_KEY = 10107;

    private static final boolean IS_STICKY = true;

    public CobbAngleTool() {
        super(TOOL_ID, TOOL_NAME, BUNDLE_NAME, TOOLTIP, TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
                SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON, EVENT_KEY,
                HELP_KEY, IS_STICKY);

        // Unlike the other meter tools, no entry is set before preferences are loaded.
        loadPreferences();
    }

    public DisplayListItem getDisplayListItem(DrawingEnvironment pad, DPoint prevPoint,
                                              DPoint point, String toolTip) {
        // The overlay class shares this class's simple name, so the fully qualified name is needed
        // to reach it. The same point object fills all three trailing positions.
        DisplayListItem display = new com.dranora.ortho.overlay.CobbAngleTool(pad, prevPoint,
                point, point, point, toolTip);
        ToolProperties properties = new ToolProperties(this, display);

        // Read per created item from the view that is current at that moment.
        final int viewID = Series.getCurrentSeries().getCurrentView().getLayerID();

        if (viewID == DrawingEnvironment.SCALING_ID) {
            // no default label on layer 3
            properties.removeEntry(ToolProperties.LABEL);
        }
        display.setProperties(properties);

        // Runs after setProperties, so the first update sees the label removal.
        display.update(null, null);
        return display;
    }
}
