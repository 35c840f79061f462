/*
 * Defines the window leveling tool as a sticky toolbar item with no keyboard key and no attached
 * action. Its labels and icon names are read from the shared bundles when the class is
 * initialized.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.lang.OVResourceBundle;

/** Tool item for window leveling. */
public class WindowLevelingTool extends ToolItem
{
   private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.toolbar.tools.ResBundle");
   private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

   private static final int TOOL_ID = ToolItem.WINDOW_LEVEL_TOOL;
   private static final String TOOL_NAME = "tool_window_leveling";
   private static final String BUNDLE_NAME = mResBundle.getString(TOOL_NAME);
   private static final String TOOLTIP = mResBundle.getString(TOOL_NAME + "_Tooltip");
   private static final String TOOL_ICON = mImgBundle.getString(TOOL_NAME);
   private static final String SElECTED_ICON = mImgBundle.getString(TOOL_NAME + "_Selected");
   private static final String ROLLOVER_ICON = mImgBundle.getString(TOOL_NAME + "_Rollover");
   /**
    * Both selected variants are null, so when no icon results, ToolItem's getters fall back to the
    * selected and disabled icons.
    */
   private static final String SELECTED_ROLLOVER_ICON = null;
   private static final String DISABLED_ICON = mImgBundle.getString(TOOL_NAME + "_Disabled");
   private static final String SELECTED_DISABLED_ICON = null;
   private static final int EVENT_KEY = NO_KEY;
   private static final int HELP_KEY = 10117;
   private static final boolean IS_STICKY = true;


   /**
    * Uses the constructor without an Action, so getAction returns null and performAction does
    * nothing. loadPreferences runs only after ToolItem has built all six icons.
    */
   public WindowLevelingTool()
   {
       super(TOOL_ID, TOOL_NAME, BUNDLE_NAME, TOOLTIP,
             TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
             SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON,
             EVENT_KEY, HELP_KEY, IS_STICKY);
       loadPreferences();
   }



}
