/*
 * Fills the main toolbar model with the selection, drawing, measuring and angles groups, then a
 * standalone image region tool, then the image group; the toolbar shows them in this order.
 */
package com.dranora.ortho.toolbar;

import com.dranora.ortho.toolbar.groups.AnglesGroup;
import com.dranora.ortho.toolbar.groups.DrawingGroup;
import com.dranora.ortho.toolbar.groups.ImageGroup;
import com.dranora.ortho.toolbar.groups.MeasuringGroup;
import com.dranora.ortho.toolbar.groups.SelectionGroup;
import com.dranora.ortho.toolbar.tools.ImageRegionTool;

public class MainToolBarModel extends ToolBarModel {
    private static MainToolBarModel mModel;

    public MainToolBarModel(String id) {
        super(id);
    }

    protected void setupGroups() {
        addToolGroup(new SelectionGroup());
        addToolGroup(new DrawingGroup());
        addToolGroup(new MeasuringGroup());
        addToolGroup(new AnglesGroup());
        // addTool wraps the tool in a one-tool group; a spacing of 2 leaves a 20-pixel gap after
        // it.
        addTool(new ImageRegionTool(), 2);
        addToolGroup(new ImageGroup());
    }
}
