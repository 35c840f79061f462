/*
 * Defines the toolbar tool that creates circle measurement overlays. The constructor passes
 * bundle-derived strings to MeterToolItem, sets spacing to "0" and loads preferences. Each
 * getDisplayListItem call builds a MeasurementCircle in which the current point fills both
 * trailing positions, and wraps it in ToolProperties. On the DrawingEnvironment.SCALING_ID layer
 * it removes the label and spacing entries and sets SHOW_METERS to "true". Finally it attaches the
 * properties and updates the item, so the first update reflects those changes.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.MeasurementCircle;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.toolbar.ToolProperties;

public class CircleMeterTool extends MeterToolItem {

    private static final OVResourceBundle mResBundle = OVResourceBundle
            .getResourceBundle("com.dranora.ortho.toolbar.tools.ResBundle");

    private static final OVResourceBundle mImgBundle = OVResourceBundle
            .getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

    private static final int TOOL_ID = 5;

    private static final String TOOL_NAME = "tool_circle_meter";

    private static final String BUNDLE_NAME = mResBundle.getString("tool_circle_meter");
    private static final String TOOLTIP = mResBundle.getString("tool_circle_meter_Tooltip");

    private static final String TOOL_ICON = mImgBundle.getString("tool_circle_meter");
    private static final String SElECTED_ICON = mImgBundle.getString("tool_circle_meter_Selected");
    private static final String ROLLOVER_ICON = mImgBundle.getString("tool_circle_meter_Rollover");
    private static final String SELECTED_ROLLOVER_ICON = null;
    private static final String DISABLED_ICON = mImgBundle.getString("tool_circle_meter_Disabled");
    private static final String SELECTED_DISABLED_ICON = null;

    private static final int EVENT_KEY = -1;
    private static final int HELP_KEY = 10106;

    private static final boolean IS_STICKY = true;

    public CircleMeterTool() {
        super(TOOL_ID, TOOL_NAME, BUNDLE_NAME, TOOLTIP, TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
                SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON, EVENT_KEY,
                HELP_KEY, IS_STICKY);
        // Default spacing; kept on every layer except the scaling layer, where getDisplayListItem
        // removes it.
        setEntry(ToolProperties.SPACING_SIZE, "0");

        loadPreferences();
    }

    public DisplayListItem getDisplayListItem(DrawingEnvironment pad, DPoint prevPoint,
                                              DPoint point, String toolTip) {
        // The same point object is passed twice, so both trailing positions start at the current
        // point.
        DisplayListItem display = new MeasurementCircle(pad, prevPoint, point, point, toolTip);
        ToolProperties properties = new ToolProperties(this, display);

        // Checked per created item against the view that is current at that moment.
        final int viewID = Series.getCurrentSeries().getCurrentView().getLayerID();

        if (viewID == DrawingEnvironment.SCALING_ID) {
            // layer 3: no default label or spacing, always show meters
            properties.removeEntry(ToolProperties.LABEL);
            properties.removeEntry(ToolProperties.SPACING_SIZE);
            // Set explicitly, so items on this layer always carry SHOW_METERS as "true".
            properties.setEntry(ToolProperties.SHOW_METERS, "true");
        }
        display.setProperties(properties);

        // Placed after setProperties, so the update sees the adjusted entries.
        display.update(null, null);
        return display;
    }

}
