/*
 * Builds the drawing tool group with LineTool as the default, then CircleTool and AnnotationTool,
 * and DotTool only when the feature manager permits it, before loading preferences.
 */
package com.dranora.ortho.toolbar.groups;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.toolbar.tools.AnnotationTool;
import com.dranora.ortho.toolbar.tools.CircleTool;
import com.dranora.ortho.toolbar.tools.DotTool;
import com.dranora.ortho.toolbar.tools.LineTool;

public class DrawingGroup extends ToolGroup
{
    private static final int TOOLGROUP_ID = 1201;
    private static final String TOOLGROUP_NAME = "group_drawing";
		private static final String TOOLGROUP_TOOLTIP = "group_drawing_Tooltip";

		private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.toolbar.groups.ResBundle");
    public DrawingGroup()
    {
        // Id 1201 equals ToolGroup.DRAWING_GROUP, and the spacing passed here is 1 rather than 2.
        super(TOOLGROUP_ID, TOOLGROUP_NAME, mResBundle.getString(TOOLGROUP_NAME), mResBundle.getString(TOOLGROUP_TOOLTIP), 1, -1, -1);
        addTool(new LineTool(), true);
        addTool(new CircleTool(), false);
        addTool(new AnnotationTool(), false);
        // DotTool is added with false, so LineTool stays the default, and the group holds three or
        // four tools depending on permitFutures().
        if (OVFeatureManager.permitFutures()) addTool(new DotTool(), false);
        loadPreferences();
    }

}
