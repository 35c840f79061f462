/*
 * Builds the image group with window leveling as the default tool and NegPosTool as its second
 * tool, then loads preferences.
 */
package com.dranora.ortho.toolbar.groups;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.toolbar.tools.NegPosTool;
import com.dranora.ortho.toolbar.tools.WindowLevelingTool;

public class ImageGroup extends ToolGroup
{
    private static final int TOOLGROUP_ID = 1501;
    private static final String TOOLGROUP_NAME = "group_image";
		private static final String TOOLGROUP_TOOLTIP = "group_image_Tooltip";

		private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.toolbar.groups.ResBundle");
    public ImageGroup()
    {
        // Id 1501 equals ToolGroup.IMAGE_GROUP, and the label and tooltip come from the shared
        // bundle, keyed by the group name and its _Tooltip key.
        super(TOOLGROUP_ID, TOOLGROUP_NAME, mResBundle.getString(TOOLGROUP_NAME), mResBundle.getString(TOOLGROUP_TOOLTIP), 2, -1, -1);
        addTool(new WindowLevelingTool(), true);
        addTool(new NegPosTool(), false);
        loadPreferences();
    }

}
