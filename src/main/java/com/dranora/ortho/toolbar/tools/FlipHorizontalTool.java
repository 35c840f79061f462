/*
 * Defines a non-sticky toolbar toggle that is bound to the environment's flip-horizontal Action
 * and draws no overlay. A static flip() helper inverts its selection. The helper finds the
 * registered instance through ToolBarSystem by TOOL_ID, so it acts only once a FlipHorizontalTool
 * has been registered under that id.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.toolbar.ToolBarSystem;

import javax.swing.Action;

public class FlipHorizontalTool extends ToolItem
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.toolbar.tools.ResBundle");

  private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

  private static final int TOOL_ID = 12;

  private static final String TOOL_NAME = "tool_flip_horizontal";

  private static final String BUNDLE_NAME = mResBundle.getString("tool_flip_horizontal");

  private static final String TOOLTIP = mResBundle.getString("tool_flip_horizontal_Tooltip");

  private static final String TOOL_ICON = mImgBundle.getString("tool_flip_horizontal");

  private static final String SElECTED_ICON = mImgBundle.getString("tool_flip_horizontal_Selected");

  private static final String ROLLOVER_ICON = mImgBundle.getString("tool_flip_horizontal_Rollover");

  /**
   * Unlike the drawing tools here, this toggle supplies images for the selected rollover and
   * selected disabled states as well.
   */
  private static final String SELECTED_ROLLOVER_ICON = mImgBundle.getString("tool_flip_horizontal_Selected_Rollover");

  private static final String DISABLED_ICON = mImgBundle.getString("tool_flip_horizontal_Disabled");

  private static final String SELECTED_DISABLED_ICON = mImgBundle.getString("tool_flip_horizontal_Selected_Disabled");

  private static final int EVENT_KEY = -1;

  private static final int HELP_KEY = 10109;

  /**
   * Not sticky, and it is passed together with ACTION to the ToolItem constructor overload that
   * accepts an Action.
   */
  private static final boolean IS_STICKY = false;
  
  /**
   * Fetched once during class initialisation, so Environment.getActions() is called at that moment
   * and every instance shares this one Action.
   */
  private static final Action ACTION = Environment.getActions().getFlipHorizontalAction();

  public FlipHorizontalTool()
  {
    super( TOOL_ID,
           TOOL_NAME, BUNDLE_NAME,
           TOOLTIP,
           TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
           SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON,
           EVENT_KEY, HELP_KEY, IS_STICKY, ACTION );

    loadPreferences();
  }
  
  public static void flip()
  {
    // If no tool is registered under TOOL_ID, or the one found is another class, the check fails
    // and nothing is toggled.
    ToolItem tool = ToolBarSystem.getTool( TOOL_ID );
    if( tool != null  && tool instanceof FlipHorizontalTool )
    {
      // Inverts the current state through toolSelected: a selected tool becomes deselected and an
      // unselected one selected.
      tool.toolSelected( !tool.isSelected() );
    }
  }
}
