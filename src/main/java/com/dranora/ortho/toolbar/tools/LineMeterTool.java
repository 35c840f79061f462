/*
 * Defines a sticky measuring tool that turns a drag into a MeasurementLine between the two points.
 * Each line gets a ToolProperties built from this tool. On the scaling layer the label is removed
 * and meters are forced on before the first update. Defaults come from MeterToolItem plus end bars
 * set off here, and preferences load afterwards.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.MeasurementLine;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.toolbar.ToolProperties;

public class LineMeterTool extends MeterToolItem
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.toolbar.tools.ResBundle");

  private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

  private static final int TOOL_ID = 4;

  private static final String TOOL_NAME = "tool_line_meter";

  private static final String BUNDLE_NAME = mResBundle.getString("tool_line_meter");

  private static final String TOOLTIP = mResBundle.getString("tool_line_meter_Tooltip");

  private static final String TOOL_ICON = mImgBundle.getString("tool_line_meter");

  private static final String SElECTED_ICON = mImgBundle.getString("tool_line_meter_Selected");

  private static final String ROLLOVER_ICON = mImgBundle.getString("tool_line_meter_Rollover");

  private static final String SELECTED_ROLLOVER_ICON = null;

  private static final String DISABLED_ICON = mImgBundle.getString("tool_line_meter_Disabled");

  private static final String SELECTED_DISABLED_ICON = null;

  private static final int EVENT_KEY = -1;

  private static final int HELP_KEY = 10112;

  private static final boolean IS_STICKY = true;

  public LineMeterTool()
  {
    super( TOOL_ID,
           TOOL_NAME, BUNDLE_NAME,
           TOOLTIP,
           TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
           SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON,
           EVENT_KEY, HELP_KEY, IS_STICKY );

    // Added after MeterToolItem's LABEL and SHOW_METERS defaults; end bars start hidden.
    setEntry( ToolProperties.SHOW_ENDBARS, "false" );
    // Called last so it follows all three defaults: LABEL, SHOW_METERS and SHOW_ENDBARS.
    loadPreferences();
  }

  @Override
  public DisplayListItem getDisplayListItem( DrawingEnvironment pad, DPoint prevPoint, DPoint point, String toolTip )
  {
    // The trailing true is passed to MeasurementLine together with the two points and tooltip;
    // LineTool draws a ConstructionLine instead.
    DisplayListItem display = new MeasurementLine( pad, prevPoint, point, toolTip, true );
    ToolProperties properties = new ToolProperties( this, display );
    // When the current view is on the scaling layer the label entry is dropped. SHOW_METERS is set
    // to "true" on this item regardless of what the tool's own entries hold.
    if( Series.getCurrentSeries().getCurrentView().getLayerID() == DrawingEnvironment.SCALING_ID )
    {
      properties.removeEntry( ToolProperties.LABEL );
      properties.setEntry( ToolProperties.SHOW_METERS, "true" );
    }

    // Properties are set before update(null, null) so the first update reflects the scaling-layer
    // edits.
    display.setProperties( properties );
    display.update( null, null );

    return display;
  }
}
