/*
 * Builds the template group holding only TemplateSideTool, made the default, with its label and
 * tooltip taken from the groups resource bundle.
 */
package com.dranora.ortho.toolbar.groups;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.toolbar.tools.TemplateSideTool;

public class TemplateGroup extends ToolGroup
{
    private static final int TOOLGROUP_ID = 1601;
    private static final String TOOLGROUP_NAME = "group_template";
		private static final String TOOLGROUP_TOOLTIP = "group_template_Tooltip";

		private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.toolbar.groups.ResBundle");

    public TemplateGroup()
    {
        // Id 1601 equals ToolGroup.TEMPLATE_GROUP, with spacing 2 and -1 for both the event key
        // and the help key.
        super(TOOLGROUP_ID, TOOLGROUP_NAME, mResBundle.getString(TOOLGROUP_NAME), mResBundle.getString(TOOLGROUP_TOOLTIP), 2, -1, -1);
        addTool(new TemplateSideTool(), true);
        loadPreferences();
    }
}
