/*
 * Defines the pointer tool as a sticky toolbar item with no keyboard key and no attached action,
 * taking its labels and icon names from the shared bundles.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.lang.OVResourceBundle;

/** Tool item for pointer tool (the default tool). */


public class PointerTool extends ToolItem
{
   private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.toolbar.tools.ResBundle");
   private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

   private static final int TOOL_ID = ToolItem.POINTER_TOOL;
   private static final String TOOL_NAME = "tool_pointer";
   private static final String BUNDLE_NAME = mResBundle.getString(TOOL_NAME);
   private static final String TOOLTIP = mResBundle.getString(TOOL_NAME + "_Tooltip");
   private static final String TOOL_ICON = mImgBundle.getString(TOOL_NAME);
   private static final String SElECTED_ICON = mImgBundle.getString(TOOL_NAME + "_Selected");
   private static final String ROLLOVER_ICON = mImgBundle.getString(TOOL_NAME + "_Rollover");
   /**
    * There is no selected-rollover image, so if no icon results from this name, ToolItem's
    * getSelectedRolloverIcon falls back to the selected icon.
    */
   private static final String SELECTED_ROLLOVER_ICON = null;
   private static final String DISABLED_ICON = mImgBundle.getString(TOOL_NAME + "_Disabled");
   /**
    * Likewise, when no icon results here, getSelectedDisabledIcon returns the disabled icon.
    */
   private static final String SELECTED_DISABLED_ICON = null;
   private static final int EVENT_KEY = NO_KEY;
   private static final int HELP_KEY = 10114;
   private static final boolean IS_STICKY = true;


   /**
    * The constructor
    */
   public PointerTool()
   {
       // Uses the constructor without an Action, so getAction returns null and performAction does
       // nothing for this tool.
       super(TOOL_ID, TOOL_NAME, BUNDLE_NAME, TOOLTIP,
             TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
             SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON,
             EVENT_KEY, HELP_KEY, IS_STICKY);

       loadPreferences();
   }

}
