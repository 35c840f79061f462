/*
 * Model with one disc rotation tool as its own group, with zero spacing after it.
 */
package com.dranora.ortho.toolbar;

import com.dranora.ortho.toolbar.tools.DiscRotationTool;

public class PostopBarModel extends ToolBarModel {
    private static PostopBarModel mModel;

    public PostopBarModel(String id) {
        super(id);
    }

    protected void setupGroups() {
        addTool(new DiscRotationTool(), 0);
    }

}
