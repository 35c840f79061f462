/*
 * Builds the measuring group with LineMeterTool as the default and CircleMeterTool next, adds
 * CircleDiameterMeterTool only when OVFeatureManager.permitFutures() is true, then loads
 * preferences.
 */
package com.dranora.ortho.toolbar.groups;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.toolbar.tools.CircleDiameterMeterTool;
import com.dranora.ortho.toolbar.tools.CircleMeterTool;
import com.dranora.ortho.toolbar.tools.LineMeterTool;

public class MeasuringGroup extends ToolGroup
{
    private static final int TOOLGROUP_ID = 1202;
    private static final String TOOLGROUP_NAME = "group_measuring";
		private static final String TOOLGROUP_TOOLTIP = "group_measuring_Tooltip";

		private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.toolbar.groups.ResBundle");

    public MeasuringGroup()
    {
        // Id 1202 equals ToolGroup.MEASURING_GROUP, and the spacing of 1 is what getSpacing later
        // returns.
        super(TOOLGROUP_ID, TOOLGROUP_NAME, mResBundle.getString(TOOLGROUP_NAME), mResBundle.getString(TOOLGROUP_TOOLTIP), 1, -1, -1);
        addTool(new LineMeterTool(), true);
        addTool(new CircleMeterTool(), false);
        if (OVFeatureManager.permitFutures()) addTool(new CircleDiameterMeterTool(), false);
        // This runs after all the addTool calls because each addTool with true rewrites the
        // default-tool entry, which would replace any value set earlier.
        loadPreferences();
    }

}
