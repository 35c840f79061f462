/*
 * Defines the toolbar tool that creates circle-diameter measurement overlays. The constructor
 * passes the bundle-derived name, tooltip and icon keys to MeterToolItem, sets a spacing size of
 * "0" and then loads preferences. getDisplayListItem builds a CircleDiameterMeasure from the
 * previous and current points and wraps it in ToolProperties. On the DrawingEnvironment.SCALING_ID
 * layer it removes the label and spacing entries and forces SHOW_METERS to "true". It then
 * attaches the properties and updates the item.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.CircleDiameterMeasure;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.toolbar.ToolProperties;

public class CircleDiameterMeterTool extends MeterToolItem {

    private static final OVResourceBundle mResBundle = OVResourceBundle
            .getResourceBundle("com.dranora.ortho.toolbar.tools.ResBundle");

    private static final OVResourceBundle mImgBundle = OVResourceBundle
            .getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

    private static final int TOOL_ID = 5;

    private static final String TOOL_NAME = "tool_circle_diameter_meter";

    private static final String BUNDLE_NAME = mResBundle.getString("tool_circle_diameter_meter");
    private static final String TOOLTIP = mResBundle.getString("tool_circle_diameter_meter_Tooltip");

    private static final String TOOL_ICON = mImgBundle.getString("tool_circle_diameter_meter");
    private static final String SElECTED_ICON = mImgBundle.getString("tool_circle_diameter_meter_Selected");
    private static final String ROLLOVER_ICON = mImgBundle.getString("tool_circle_diameter_meter_Rollover");
    private static final String SELECTED_ROLLOVER_ICON = null;
    private static final String DISABLED_ICON = mImgBundle.getString("tool_circle_diameter_meter_Disabled");
    private static final String SELECTED_DISABLED_ICON = null;

    private static final int EVENT_KEY = -1;
    private static final int HELP_KEY = 10106;

    private static final boolean IS_STICKY = true;

    public CircleDiameterMeterTool() {
        super(TOOL_ID, TOOL_NAME, BUNDLE_NAME, TOOLTIP, TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
                SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON, EVENT_KEY,
                HELP_KEY, IS_STICKY);
        // The default spacing of "0" applies on every layer except the scaling layer, where
        // getDisplayListItem removes it.
        setEntry(ToolProperties.SPACING_SIZE, "0");

        loadPreferences();
    }

    public DisplayListItem getDisplayListItem(DrawingEnvironment pad, DPoint prevPoint,
                                              DPoint point, String toolTip) {
        // Takes exactly two points, whereas the angle-style items in this package repeat point for
        // their extra positions.
        DisplayListItem display = new CircleDiameterMeasure(pad, prevPoint, point, toolTip);
        ToolProperties properties = new ToolProperties(this, display);

        // Read when each item is created, so the layer rules below follow whichever view is
        // current at that moment.
        final int viewID = Series.getCurrentSeries().getCurrentView().getLayerID();

        if (viewID == DrawingEnvironment.SCALING_ID) {
            // layer 3: no default label or spacing, always show meters
            properties.removeEntry(ToolProperties.LABEL);
            properties.removeEntry(ToolProperties.SPACING_SIZE);
            // Written explicitly, so items made on this layer carry SHOW_METERS as "true" even
            // though the constructor never sets it.
            properties.setEntry(ToolProperties.SHOW_METERS, "true");
        }

        display.setProperties(properties);

        // Runs after setProperties, so the first update uses the layer-adjusted entries.
        display.update(null, null);
        return display;
    }

}
