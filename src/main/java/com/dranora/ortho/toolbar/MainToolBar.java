package com.dranora.ortho.toolbar;

import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.toolbar.groups.ToolGroup;
import com.dranora.ortho.toolbar.gui.ToolGroupGui;

public class MainToolBar extends ToolBar {


    /**
     * Creates the main toolbar for the given model.
     *
     * @param model -
     */
    public MainToolBar(ToolBarModel model) {
        // 10101 is the help key for the main toolbar.
        super(model, 10101);
    }

    /**
     * Called before mainframe exits, allows preferences to be set
     */
    public void tidy() {
        // The location is stored before super.tidy() resets the model, while the toolbar is still
        // placed.
        OVPreferences.setToolBarLocation(getLayoutLocation());
        super.tidy();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // the selection group always stays enabled
        for (int i = 0; i < mToolGroupsButtons.size(); i++) {
            ToolGroupGui buttonGroup = (ToolGroupGui) mToolGroupsButtons.get(i);
            if (ToolGroup.SELECTION_GROUP == buttonGroup.getGroupID())
                buttonGroup.setEnabled(true);
        }
    }
}
