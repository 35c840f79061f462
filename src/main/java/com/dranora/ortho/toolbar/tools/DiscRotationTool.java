/*
 * Defines a sticky measuring tool whose getDisplayListItem builds a CircleRotationMeasure overlay
 * from the drag points and gives it a fresh ToolProperties. It then runs a first update and
 * returns the overlay. The display name, tooltip and icon paths are read from the shared bundles
 * when the class initialises. The layer of the current view decides whether the label entry stays.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.CircleRotationMeasure;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.toolbar.ToolProperties;

public class DiscRotationTool extends MeterToolItem
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.toolbar.tools.ResBundle");

  private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

  private static final int TOOL_ID = 6;

  private static final String TOOL_NAME = "tool_disc_rotation";

  /**
   * Display name, tooltip and icon paths are looked up once during class initialisation, so both
   * bundles must resolve then; the selected rollover and selected disabled icons stay null for
   * this tool.
   */
  private static final String BUNDLE_NAME = mResBundle.getString("tool_disc_rotation");

  private static final String TOOLTIP = mResBundle.getString("tool_disc_rotation_Tooltip");

  private static final String TOOL_ICON = mImgBundle.getString("tool_disc_rotation");

  private static final String SElECTED_ICON = mImgBundle.getString("tool_disc_rotation_Selected");

  private static final String ROLLOVER_ICON = mImgBundle.getString("tool_disc_rotation_Rollover");

  private static final String SELECTED_ROLLOVER_ICON = null;

  private static final String DISABLED_ICON = mImgBundle.getString("tool_disc_rotation_Disabled");

  private static final String SELECTED_DISABLED_ICON = null;

  private static final int EVENT_KEY = -1;

  private static final int HELP_KEY = 10108;

  private static final boolean IS_STICKY = true;

  public DiscRotationTool()
  {
    super( TOOL_ID,
           TOOL_NAME, BUNDLE_NAME,
           TOOLTIP,
           TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
           SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON,
           EVENT_KEY, HELP_KEY, IS_STICKY );

    // No defaults are added beyond the empty LABEL and the SHOW_METERS "true" that MeterToolItem
    // sets, and loadPreferences runs last, after those entries.
    loadPreferences();
  }

  @Override
  public DisplayListItem getDisplayListItem( DrawingEnvironment pad, DPoint prevPoint, DPoint point, String toolTip )
  {
    // The current point is passed twice, as both trailing position arguments, so the two start out
    // equal when the overlay is created.
    DisplayListItem display = new CircleRotationMeasure( pad, prevPoint, point, point, toolTip );
    ToolProperties properties = new ToolProperties( this, display );
    // On the scaling layer only the label entry is dropped. Unlike LineMeterTool and
    // MultiAngleTool, SHOW_METERS is left as the inherited properties give it.
    if( Series.getCurrentSeries().getCurrentView().getLayerID() == DrawingEnvironment.SCALING_ID )
    {
      properties.removeEntry( ToolProperties.LABEL );
    }
    // Properties are attached before the first update(null, null), so that update already sees the
    // edited entries.
    display.setProperties( properties );
    display.update( null, null );

    return display;
  }
}
