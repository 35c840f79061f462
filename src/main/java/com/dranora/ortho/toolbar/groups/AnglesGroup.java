/*
 * Builds the angles tool group. It looks up its label and tooltip in the shared groups resource
 * bundle, registers three angle tools with AngleTool as the default, and then loads preferences.
 */
package com.dranora.ortho.toolbar.groups;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.toolbar.tools.AngleTool;
import com.dranora.ortho.toolbar.tools.CobbAngleTool;
import com.dranora.ortho.toolbar.tools.MultiAngleTool;

public class AnglesGroup extends ToolGroup
{
    private static final int TOOLGROUP_ID = 1203;
    private static final String TOOLGROUP_NAME = "group_angles";
		private static final String TOOLGROUP_TOOLTIP = "group_angles_Tooltip";

		private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.toolbar.groups.ResBundle");

    public AnglesGroup()
    {
        // Id 1203 equals ToolGroup.ANGLES_GROUP, and both -1 arguments equal ToolGroup.NO_KEY, so
        // the group has no event key and no help key.
        super(TOOLGROUP_ID, TOOLGROUP_NAME, mResBundle.getString(TOOLGROUP_NAME), mResBundle.getString(TOOLGROUP_TOOLTIP), 2, -1, -1);
        addTool(new AngleTool(), true);
        addTool(new CobbAngleTool(), false);
        addTool(new MultiAngleTool(), false);
        loadPreferences();
    }

}
