/*
 * Toolbar button that swaps the current view's templating side and mirrors that side back into its
 * own enabled and selected state. A click swaps the side on a writable series. The static
 * setTemplateSide methods find the registered instance through ToolBarSystem and refresh it from
 * the current series. Each path does nothing when there is no current series, view or registered
 * tool.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.toolbar.ToolBarSystem;
import com.dranora.templatedb.TemplateConstants;

/** Tool used to set the template side*/
public class TemplateSideTool extends ToolItem
{
   private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.toolbar.tools.ResBundle");
   private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

   /**
    * Same value as ToolItem.TEMPLATE_SIDE_TOOL; setTemplateSide finds the registered instance by
    * this ID.
    */
   private static final int TOOL_ID = 9;
   private static final String TOOL_NAME = "tool_template_side";
   private static final String BUNDLE_NAME = mResBundle.getString(TOOL_NAME);
   private static final String TOOLTIP = mResBundle.getString(TOOL_NAME + "_Tooltip");
   private static final String TOOL_ICON = mImgBundle.getString(TOOL_NAME);
   private static final String SElECTED_ICON = mImgBundle.getString(TOOL_NAME + "_Selected");
   private static final String ROLLOVER_ICON = mImgBundle.getString(TOOL_NAME + "_Rollover");
   private static final String SELECTED_ROLLOVER_ICON = mImgBundle.getString(TOOL_NAME + "_Selected_Rollover");
   private static final String DISABLED_ICON = mImgBundle.getString(TOOL_NAME + "_Disabled");
   private static final String SELECTED_DISABLED_ICON = mImgBundle.getString(TOOL_NAME + "_Selected_Disabled");
   private static final int EVENT_KEY = NO_KEY;
   private static final int HELP_KEY = 10116;
   private static final boolean IS_STICKY = false;


   /** The constructor */
   public TemplateSideTool()
   {
      super(TOOL_ID, TOOL_NAME, BUNDLE_NAME, TOOLTIP,
            TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
            SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON,
            EVENT_KEY, HELP_KEY, IS_STICKY);
      loadPreferences();
   }

   /** Called when button is clicked */
   public void toolSelected()
   {
      Series ser = Series.getCurrentSeries();
      // Read-only series are left untouched, but the help context key below is set even when
      // nothing is swapped.
      if ( ser != null && !ser.getReadOnly() && ser.getCurrentView() != null )
         ser.getCurrentView().swapTemplatingSide();

      HelpSystem.getHelpSystem().setContextKey(getHelpKey());

   }

   /** Ask the tool to set the correct templating side*/
   public static void setTemplateSide()
   {
      Series ser = Series.getCurrentSeries();

      // With no series or no view, the button keeps whatever state it already had.
      if ( ser != null && ser.getCurrentView() != null )
         setTemplateSide(ser.getCurrentView().getTemplateSideID());
   }


   /**
    * Refreshes the registered button's enabled and selected state.
    */
   public static void setTemplateSide(int side)
   {
      ToolItem tool = ToolBarSystem.getTool(TemplateSideTool.TOOL_ID);

      // Does nothing until the toolbar has registered this tool, or when the ID maps to another
      // class.
      if ( tool != null && tool instanceof TemplateSideTool)
      {
         TemplateSideTool templateTool = (TemplateSideTool)tool;
         templateTool.setTemplatingSide(side);
      }
   }

   /** Internal method */
   private void setTemplatingSide(int side)
   {
      // Example: a writable series whose view reports a side ID other than BILATERAL and LEFT_SIDE
      // leaves the button enabled but unselected.
      Series ser = Series.getCurrentSeries();
       if ( ser != null && ser.getCurrentView() != null)
       {
         // Read-only series always disable the button; otherwise a BILATERAL side disables it.
         if ( ser.getReadOnly() )
            setEnabled(false);
         else
            setEnabled(ser.getCurrentView().getTemplateSideID() != TemplateConstants.BILATERAL);
         // Shows as selected only when the view's side ID is LEFT_SIDE, whatever the enabled state.
         super.toolSelected(ser.getCurrentView().getTemplateSideID() == TemplateConstants.LEFT_SIDE);
       }
   }

}
