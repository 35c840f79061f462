/*
 * Defines a sticky measuring tool that builds a MultiAngle overlay from the drag points and
 * tooltip and attaches a fresh ToolProperties. On the scaling layer it removes the label and
 * forces meters on, then runs one update. Defaults are MeterToolItem's label and meter entries
 * plus INCLUDED_ANGLE "false", and preferences load after all of them.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.MultiAngle;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.toolbar.ToolProperties;

public class MultiAngleTool extends MeterToolItem
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.toolbar.tools.ResBundle");

  private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

  private static final int TOOL_ID = 14;

  private static final String TOOL_NAME = "tool_multi_angle";

  private static final String BUNDLE_NAME = mResBundle.getString("tool_multi_angle");

  private static final String TOOLTIP = mResBundle.getString("tool_multi_angle_Tooltip");

  private static final String TOOL_ICON = mImgBundle.getString("tool_multi_angle");

  private static final String SElECTED_ICON = mImgBundle.getString("tool_multi_angle_Selected");

  private static final String ROLLOVER_ICON = mImgBundle.getString("tool_multi_angle_Rollover");

  private static final String SELECTED_ROLLOVER_ICON = null;

  private static final String DISABLED_ICON = mImgBundle.getString("tool_multi_angle_Disabled");

  private static final String SELECTED_DISABLED_ICON = null;

  private static final int EVENT_KEY = -1;

  private static final int HELP_KEY = 10113;

  private static final boolean IS_STICKY = true;

  public MultiAngleTool()
  {
    super( TOOL_ID,
           TOOL_NAME, BUNDLE_NAME,
           TOOLTIP,
           TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
           SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON,
           EVENT_KEY, HELP_KEY, IS_STICKY );

    // Added after the inherited LABEL and SHOW_METERS defaults; the included-angle option starts
    // off.
    setEntry( ToolProperties.INCLUDED_ANGLE, "false" );
    // Called last, after the three defaults are set.
    loadPreferences();
  }

  @Override
  public DisplayListItem getDisplayListItem( DrawingEnvironment pad, DPoint prevPoint, DPoint point, String toolTip )
  {
    // Both points and the tooltip are passed to MultiAngle at creation.
    DisplayListItem display = new MultiAngle( pad, prevPoint, point, toolTip );
    ToolProperties properties = new ToolProperties( this, display );
    // On the scaling layer the label entry is removed and SHOW_METERS is set to "true" for this
    // item, the same adjustment LineMeterTool makes.
    if( Series.getCurrentSeries().getCurrentView().getLayerID() == DrawingEnvironment.SCALING_ID )
    {
      properties.removeEntry( ToolProperties.LABEL );
      properties.setEntry( ToolProperties.SHOW_METERS, "true" );
    }
    // Setting properties before update(null, null) ensures the first update uses the adjusted
    // entries.
    display.setProperties( properties );
    display.update( null, null );

    return display;
  }
}
