/*
 * Builds the flip group of four orientation tools, with horizontal flip first and default, then
 * vertical flip and the two 90-degree rotations, all labelled from the groups resource bundle.
 */
package com.dranora.ortho.toolbar.groups;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.toolbar.tools.Anticlockwise90Tool;
import com.dranora.ortho.toolbar.tools.Clockwise90Tool;
import com.dranora.ortho.toolbar.tools.FlipHorizontalTool;
import com.dranora.ortho.toolbar.tools.FlipVerticalTool;

public class FlipGroup extends ToolGroup
{
    private static final int TOOLGROUP_ID = 1510;
    private static final String TOOLGROUP_NAME = "group_flip";
		private static final String TOOLGROUP_TOOLTIP = "group_flip_Tooltip";

		private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.toolbar.groups.ResBundle");
    public FlipGroup()
    {
        // Id 1510 equals ToolGroup.FLIP_GROUP, and the two -1 arguments equal ToolGroup.NO_KEY, so
        // there is no event key or help key.
        super(TOOLGROUP_ID, TOOLGROUP_NAME, mResBundle.getString(TOOLGROUP_NAME), mResBundle.getString(TOOLGROUP_TOOLTIP), 2, -1, -1);
        addTool(new FlipHorizontalTool(), true);

        addTool(new FlipVerticalTool(), false);

        addTool(new Clockwise90Tool(), false);
        addTool(new Anticlockwise90Tool(), false);
        loadPreferences();
    }
}
