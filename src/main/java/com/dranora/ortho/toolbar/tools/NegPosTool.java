/*
 * Registers the negative/positive toggle as a toolbar tool whose action comes from the
 * environment's action set. The static helpers find the registered instance by ID through
 * ToolBarSystem. flip inverts that instance's selected state, and beNegative reads the state back,
 * treating unselected or unregistered as negative.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.toolbar.ToolBarSystem;

import javax.swing.Action;

/**
 * Tool item for negative/positive toggle.
 */

public class NegPosTool extends ToolItem
{
   private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.toolbar.tools.ResBundle");
   private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

   private static final int TOOL_ID = 18;
   private static final String TOOL_NAME = "tool_negpos";
   private static final String BUNDLE_NAME = mResBundle.getString(TOOL_NAME);
   private static final String TOOLTIP = mResBundle.getString(TOOL_NAME + "_Tooltip");
   private static final String TOOL_ICON = mImgBundle.getString(TOOL_NAME);
   private static final String ROLLOVER_ICON = mImgBundle.getString(TOOL_NAME + "_Rollover");
   private static final String DISABLED_ICON = mImgBundle.getString(TOOL_NAME + "_Disabled");
   private static final String SElECTED_ICON = mImgBundle.getString(TOOL_NAME + "_Selected");
   private static final String SELECTED_ROLLOVER_ICON = mImgBundle.getString(TOOL_NAME + "_Selected_Rollover");
   private static final String SELECTED_DISABLED_ICON = mImgBundle.getString(TOOL_NAME + "_Selected_Disabled");
   private static final int EVENT_KEY = NO_KEY;
   private static final int HELP_KEY = 10121;
   private static final boolean IS_STICKY = false;
   /**
    * Fetched during class initialization, so Environment.getActions() must already return its
    * action set the first time this class is used.
    */
   private static final Action ACTION = Environment.getActions().getNegPosImageAction();


   /** The constructor */
   public NegPosTool()
   {
       super(TOOL_ID, TOOL_NAME, BUNDLE_NAME, TOOLTIP,
             TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
             SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON,
             EVENT_KEY, HELP_KEY, IS_STICKY, ACTION);
       // Runs only after ToolItem has built the icons and stored the action.
       loadPreferences();
   }


   /** Toggle positive/negative effect */
   public static void flip()
   {
      ToolItem tool = ToolBarSystem.getTool(TOOL_ID);
      // Does nothing when no tool with this ID is registered or when the registered one is another
      // class.
      if ( tool != null && tool instanceof NegPosTool )
            tool.toolSelected(!tool.isSelected());
   }


   /** Whether the image should be made negative (true unless the tool is selected) */
   public static boolean beNegative()
   {
      // Defaults to negative, so callers get true before the tool is registered; once it is
      // registered, a selected tool gives false.
      boolean makeNeg = true;
      ToolItem tool = ToolBarSystem.getTool(TOOL_ID);
      if ( tool != null && tool instanceof NegPosTool )
            makeNeg = !tool.isSelected();
      return makeNeg;
   }


}
