/*
 * Builds the scaling meter model from quick scale, line meter and circle meter tools, each a
 * one-tool group with spacing 1.
 */
package com.dranora.ortho.toolbar;

import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.toolbar.tools.CircleDiameterMeterTool;
import com.dranora.ortho.toolbar.tools.CircleMeterTool;
import com.dranora.ortho.toolbar.tools.LineMeterTool;
import com.dranora.ortho.toolbar.tools.QuickScaleTool;

public class ScalingMeterBarModel extends ToolBarModel {

    public ScalingMeterBarModel(String id) {
        super(id);
    }

    protected void setupGroups() {
        addTool(new QuickScaleTool(), 1);
        addTool(new LineMeterTool(), 1);
        addTool(new CircleMeterTool(), 1);
        // The circle diameter meter is added only when the feature manager permits futures.
        if (OVFeatureManager.permitFutures()) {
            addTool(new CircleDiameterMeterTool(), 1);
        }
    }
}
