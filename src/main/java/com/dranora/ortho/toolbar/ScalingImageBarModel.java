/*
 * Sets up four one-tool groups: horizontal and vertical flips, then clockwise and anticlockwise
 * quarter turns.
 */
package com.dranora.ortho.toolbar;

import com.dranora.ortho.toolbar.tools.Anticlockwise90Tool;
import com.dranora.ortho.toolbar.tools.Clockwise90Tool;
import com.dranora.ortho.toolbar.tools.FlipHorizontalTool;
import com.dranora.ortho.toolbar.tools.FlipVerticalTool;

public class ScalingImageBarModel extends ToolBarModel {

    public ScalingImageBarModel(String id) {
        super(id);
    }

    protected void setupGroups() {

        // Spacing alternates 1 and 2, giving 10- and 20-pixel gaps that set the tools apart in
        // pairs.
        addTool(new FlipHorizontalTool(), 1);
        addTool(new FlipVerticalTool(), 2);
        addTool(new Clockwise90Tool(), 1);
        addTool(new Anticlockwise90Tool(), 2);

    }
}
