/*
 * Builds the selection group around a single PointerTool, which becomes the default tool, and then
 * loads preferences.
 */
package com.dranora.ortho.toolbar.groups;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.toolbar.tools.PointerTool;

public class SelectionGroup extends ToolGroup
{
    private static final int TOOLGROUP_ID = 1001;
    private static final String TOOLGROUP_NAME = "group_selection";
		private static final String TOOLGROUP_TOOLTIP = "group_selection_Tooltip";

		private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.toolbar.groups.ResBundle");

    public SelectionGroup()
    {
        // Id 1001 equals ToolGroup.SELECTION_GROUP, the lowest of the group ids defined in
        // ToolGroup.
        super(TOOLGROUP_ID, TOOLGROUP_NAME, mResBundle.getString(TOOLGROUP_NAME), mResBundle.getString(TOOLGROUP_TOOLTIP), 1, -1, -1);
        addTool(new PointerTool(), true);
        loadPreferences();
    }
}
