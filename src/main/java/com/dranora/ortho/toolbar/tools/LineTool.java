/*
 * Defines a sticky drawing tool that creates a ConstructionLine between the two drag points. Each
 * line gets its own ToolProperties from this tool and one initial update. The tool extends
 * ToolItem, not MeterToolItem, so it carries no label or meter entries. Its own defaults are end
 * bars off and a single segment.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.ConstructionLine;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.toolbar.ToolProperties;

public class LineTool extends ToolItem
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.toolbar.tools.ResBundle");

  private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

  private static final int TOOL_ID = 1;

  private static final String TOOL_NAME = "tool_line";

  private static final String BUNDLE_NAME = mResBundle.getString("tool_line");

  private static final String TOOLTIP = mResBundle.getString("tool_line_Tooltip");

  private static final String TOOL_ICON = mImgBundle.getString("tool_line");

  private static final String SElECTED_ICON = mImgBundle.getString("tool_line_Selected");

  private static final String ROLLOVER_ICON = mImgBundle.getString("tool_line_Rollover");

  private static final String SELECTED_ROLLOVER_ICON = null;

  private static final String DISABLED_ICON = mImgBundle.getString("tool_line_Disabled");

  private static final String SELECTED_DISABLED_ICON = null;

  private static final int EVENT_KEY = -1;

  private static final int HELP_KEY = 10111;

  private static final boolean IS_STICKY = true;

  public LineTool()
  {
    super( TOOL_ID,
           TOOL_NAME, BUNDLE_NAME,
           TOOLTIP,
           TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
           SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON,
           EVENT_KEY, HELP_KEY, IS_STICKY );

    // Defaults set before loadPreferences: end bars hidden and NO_SEGMENTS "1", stored as a string
    // like the other entries.
    setEntry( ToolProperties.SHOW_ENDBARS, "false" );
    setEntry( ToolProperties.NO_SEGMENTS, "1" );
    // Runs after both defaults are in place, so it comes after them rather than being replaced by
    // them.
    loadPreferences();
  }

  @Override
  public DisplayListItem getDisplayListItem( DrawingEnvironment pad, DPoint prevPoint, DPoint point, String toolTip )
  {
    // Only the two points are passed; toolTip is accepted for the signature but not used by this
    // tool.
    DisplayListItem display = new ConstructionLine( pad, prevPoint, point );
    ToolProperties properties = new ToolProperties( this, display );
    // The properties must be attached before the first update(null, null) so that update works
    // with them.
    display.setProperties( properties );
    display.update( null, null );

    return display;
  }
}
