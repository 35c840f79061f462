/*
 * Defines a non-sticky toolbar button whose behaviour comes from the anticlockwise-90 Action taken
 * from the environment's action set. The constructor hands the bundle strings and that Action to
 * ToolItem, then loads preferences. Unlike the drawing tools, it supplies all six icon keys,
 * including selected-rollover and selected-disabled. The static flip method finds the registered
 * tool by TOOL_ID in ToolBarSystem and toggles whether it is selected.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.toolbar.ToolBarSystem;

import javax.swing.Action;

//"Rotate anticlockwise" tool bar button
public class Anticlockwise90Tool extends ToolItem {

    private static final OVResourceBundle mResBundle = OVResourceBundle
            .getBundle("com.dranora.ortho.toolbar.tools.ResBundle");
    private static final OVResourceBundle mImgBundle = OVResourceBundle
            .getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

    private static final int TOOL_ID = 16;
    private static final String TOOL_NAME = "tool_anticlockwise_90";

    private static final String BUNDLE_NAME = mResBundle.getString("tool_anticlockwise_90");
    private static final String TOOLTIP = mResBundle.getString("tool_anticlockwise_90_Tooltip");

    private static final String TOOL_ICON = mImgBundle.getString("tool_anticlockwise_90");
    private static final String SElECTED_ICON = mImgBundle.getString("tool_anticlockwise_90_Selected");
    private static final String ROLLOVER_ICON = mImgBundle.getString("tool_anticlockwise_90_Rollover");
    private static final String SELECTED_ROLLOVER_ICON = mImgBundle.getString("tool_anticlockwise_90_Selected_Rollover");
    private static final String DISABLED_ICON = mImgBundle.getString("tool_anticlockwise_90_Disabled");
    private static final String SELECTED_DISABLED_ICON = mImgBundle.getString("tool_anticlockwise_90_Selected_Disabled");

    private static final int EVENT_KEY = -1;
    private static final int HELP_KEY = 10119;

    /**
     * Not sticky, unlike the drawing and measuring tools in this package, which all set true.
     */
    private static final boolean IS_STICKY = false;

    /**
     * Fetched once when the class loads, so every instance receives this one Action.
     */
    private static final Action ACTION = Environment.getActions().getAnticlockwise90Action();

    public Anticlockwise90Tool() {
        super(TOOL_ID, TOOL_NAME, BUNDLE_NAME, TOOLTIP, TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
                SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON, EVENT_KEY,
                HELP_KEY, IS_STICKY, ACTION);

        loadPreferences();
    }

    /**
     * Does nothing when no tool is registered under TOOL_ID or the registered tool is another
     * class. Otherwise a selected tool receives toolSelected(false) and an unselected one receives
     * toolSelected(true).
     */
    public static void flip() {
        ToolItem tool = ToolBarSystem.getTool(TOOL_ID);
        if (tool != null && tool instanceof Anticlockwise90Tool) {
            tool.toolSelected(!tool.isSelected());
        }
    }
}
