/*
 * Defines a sticky tool that creates an EditableImageRegion from the two drag points and the
 * tooltip. The region gets a ToolProperties built from this tool and one initial update. The
 * constructor seeds six display defaults before preferences load. There is no layer-dependent
 * adjustment, so every region is configured the same way whichever view is current.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.env.typelists.Colour;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.EditableImageRegion;
import com.dranora.ortho.toolbar.ToolProperties;

public class ImageRegionTool extends ToolItem
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.toolbar.tools.ResBundle");

  private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

  private static final int TOOL_ID = 17;

  private static final String TOOL_NAME = "tool_image_region";

  private static final String BUNDLE_NAME = mResBundle.getString("tool_image_region");

  private static final String TOOLTIP = mResBundle.getString("tool_image_region_Tooltip");

  private static final String TOOL_ICON = mImgBundle.getString("tool_image_region");

  private static final String SElECTED_ICON = mImgBundle.getString("tool_image_region_Selected");

  private static final String ROLLOVER_ICON = mImgBundle.getString("tool_image_region_Rollover");

  private static final String SELECTED_ROLLOVER_ICON = null;

  private static final String DISABLED_ICON = mImgBundle.getString("tool_image_region_Disabled");

  private static final String SELECTED_DISABLED_ICON = null;

  private static final int EVENT_KEY = -1;

  private static final int HELP_KEY = 10120;

  private static final boolean IS_STICKY = true;

  public ImageRegionTool()
  {
    super( TOOL_ID,
           TOOL_NAME, BUNDLE_NAME,
           TOOLTIP,
           TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
           SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON,
           EVENT_KEY, HELP_KEY, IS_STICKY );

    // Defaults are set before loadPreferences: outline, highlights and shadow on; transparency and
    // edges off; colour set to Colour.DEFAULT. All values are strings except the colour.
    setEntry( ToolProperties.SHOW_OUTLINE, "true" );
    setEntry( ToolProperties.SHOW_HIGHLIGHTS, "true" );
    setEntry( ToolProperties.SHOW_SHADOW, "true" );
    setEntry( ToolProperties.TRANSPARENT, "false" );
    setEntry( ToolProperties.EDGES, "false" );
    setEntry( ToolProperties.COLOUR, Colour.DEFAULT );
    // Runs after the six setEntry calls, so whatever it applies comes after those defaults rather
    // than being overwritten by them.
    loadPreferences();
  }

  @Override
  public DisplayListItem getDisplayListItem( DrawingEnvironment pad, DPoint prevPoint, DPoint point, String toolTip )
  {
    // Both points and the tooltip are handed on. Unlike the meter tools, no scaling-layer check
    // follows.
    DisplayListItem display = new EditableImageRegion( pad, prevPoint, point, toolTip );
    ToolProperties properties = new ToolProperties( this, display );
    // Attached before update(null, null) so the region's first update sees these properties.
    display.setProperties( properties );
    display.update( null, null );

    return display;
  }
}
