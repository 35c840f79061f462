/*
 * Builds a fixed, borderless toolbar from a model, using help key 3000.
 */
package com.dranora.ortho.toolbar;

import com.dranora.gui.OVBorderFactory;

public class BasicViewToolBar extends ToolBar {


    public BasicViewToolBar(ToolBarModel model) {
        super(model, 3000);
        setFloatable(false);
        setBorder(OVBorderFactory.createEmptyBorder());
    }

}
