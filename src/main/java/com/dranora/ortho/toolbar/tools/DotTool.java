/*
 * Defines a sticky annotation tool that places a single AnnotationDot at the first drag point.
 * Each call wraps the dot in a ToolProperties built from this tool, attaches it and runs one
 * update before returning. No layer check is made, and no default entries are set before
 * preferences load.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.AnnotationDot;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.toolbar.ToolProperties;

public class DotTool extends ToolItem
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.toolbar.tools.ResBundle");

  private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

  private static final int TOOL_ID = 20;

  private static final String TOOL_NAME = "tool_dot";

  private static final String BUNDLE_NAME = mResBundle.getString("tool_dot");

  private static final String TOOLTIP = mResBundle.getString("tool_dot_Tooltip");

  private static final String TOOL_ICON = mImgBundle.getString("tool_dot");

  private static final String SElECTED_ICON = mImgBundle.getString("tool_dot_Selected");

  private static final String ROLLOVER_ICON = mImgBundle.getString("tool_dot_Rollover");

  private static final String SELECTED_ROLLOVER_ICON = null;

  private static final String DISABLED_ICON = mImgBundle.getString("tool_dot_Disabled");

  private static final String SELECTED_DISABLED_ICON = null;

  private static final int EVENT_KEY = -1;

  private static final int HELP_KEY = 10123;

  private static final boolean IS_STICKY = true;

  /**
   * Unlike the measuring tools, this extends ToolItem directly, so it starts without the LABEL and
   * SHOW_METERS defaults.
   */
  public DotTool()
  {
    super( TOOL_ID,
           TOOL_NAME, BUNDLE_NAME,
           TOOLTIP,
           TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
           SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON,
           EVENT_KEY, HELP_KEY, IS_STICKY );

    // Nothing is set through setEntry here, so loadPreferences works only on what ToolItem itself
    // holds.
    loadPreferences();
  }

  @Override
  public DisplayListItem getDisplayListItem( DrawingEnvironment pad, DPoint prevPoint, DPoint point, String toolTip )
  {
    // Only prevPoint is used: point and toolTip are accepted to match the overridden signature but
    // are not passed on, so the dot sits where the drag began.
    DisplayListItem display = new AnnotationDot( pad, prevPoint );
    ToolProperties properties = new ToolProperties( this, display );
    // The properties must be attached before update(null, null) so the first update applies them.
    display.setProperties( properties );
    display.update( null, null );

    return display;
  }
}
