/*
 * Defines the toolbar tool that places text annotations. The label, tooltip and icon keys are
 * resolved from the shared bundles at class load and handed to ToolItem in the constructor. The
 * constructor also writes an empty LABEL entry and then loads preferences. getDisplayListItem
 * builds an AnnotationText at the current point with the given tool tip, attaches ToolProperties
 * built from this tool and the item, and updates it before returning it. Unlike the measuring
 * tools in this package, it makes no change for the scaling layer.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.AnnotationText;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.toolbar.ToolProperties;

public class AnnotationTool extends ToolItem {

    private static final OVResourceBundle mResBundle = OVResourceBundle
            .getResourceBundle("com.dranora.ortho.toolbar.tools.ResBundle");

    private static final OVResourceBundle mImgBundle = OVResourceBundle
            .getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

    private static final int TOOL_ID = 8;

    private static final String TOOL_NAME = "tool_annotation";

    private static final String BUNDLE_NAME = mResBundle.getString("tool_annotation");
    private static final String TOOLTIP = mResBundle.getString("tool_annotation_Tooltip");

    private static final String TOOL_ICON = mImgBundle.getString("tool_annotation");
    private static final String SElECTED_ICON = mImgBundle.getString("tool_annotation_Selected");
    private static final String ROLLOVER_ICON = mImgBundle.getString("tool_annotation_Rollover");
    private static final String SELECTED_ROLLOVER_ICON = null;
    private static final String DISABLED_ICON = mImgBundle.getString("tool_annotation_Disabled");
    private static final String SELECTED_DISABLED_ICON = null;

    private static final int EVENT_KEY = -1;
    private static final int HELP_KEY = 10103;

    private static final boolean IS_STICKY = true;

    /**
     * An empty string, written into the LABEL entry by the constructor.
     */
    private static final String TOOL_DEFAULT_LABEL = "";

    public AnnotationTool() {
        super(TOOL_ID, TOOL_NAME, BUNDLE_NAME, TOOLTIP, TOOL_ICON, ROLLOVER_ICON, DISABLED_ICON,
                SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON, EVENT_KEY,
                HELP_KEY, IS_STICKY);
        // the annotation carries its own text, so the default label is empty
        setEntry(ToolProperties.LABEL, TOOL_DEFAULT_LABEL);

        loadPreferences();
    }

    /**
     * prevPoint is not used here; only point positions the text.
     */
    public DisplayListItem getDisplayListItem(DrawingEnvironment pad, DPoint prevPoint,
                                              DPoint point, String toolTip) {
        DisplayListItem display = new AnnotationText(pad, point, toolTip);
        ToolProperties properties = new ToolProperties(this, display);
        // Properties are attached before update, so the first update sees them.
        display.setProperties(properties);
        display.update(null, null);
        return display;
    }
}
