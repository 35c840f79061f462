package com.dranora.ortho.toolbar.tools;

import com.dranora.ortho.env.ActionSet;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.toolbar.Tool;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Base for toolbar buttons: holds up to six icons with fallbacks, an optional keyboard key, and an
 * optional Action.
 */
abstract public class ToolItem extends Tool {
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
            "com.dranora.ortho.toolbar.tools.ResBundle");

    // constants
    public static final int NO_KEY = -1;        // no keyboard event
    /**
     * Shares the value -1 with NO_KEY; the two are used in different places.
     */
    public static final int NO_TOOL = -1;

    /**
     * Tool Ids.
     */
    public static final int POINTER_TOOL = 0;
    /**
     * Id 3 is not assigned here; tools compare by these ids, so each value has to stay unique.
     */
    public static final int LINE_TOOL = 1;
    public static final int CIRCLE_TOOL = 2;
    public static final int LINE_METER_TOOL = 4;
    public static final int CIRCLE_METER_TOOL = 5;
    public static final int DISC_ROTATION_TOOL = 6;
    public static final int ANGLE_TOOL = 7;
    public static final int ANNOTATION_TOOL = 8;
    public static final int TEMPLATE_SIDE_TOOL = 9;
    public static final int COBB_ANGLE_TOOL = 10;
    public static final int WINDOW_LEVEL_TOOL = 11;
    public static final int FLIP_HORIZONTAL_TOOL = 12;
    public static final int FLIP_VERTICAL_TOOL = 13;
    public static final int MULTI_ANGLE_TOOL = 14;
    public static final int CLOCKWISE_90_TOOL = 15;
    public static final int ANTICLOCKWISE_90_TOOL = 16;
    public static final int IMAGE_REGION_TOOL = 17;
    public static final int NEG_POS_TOOL = 18;
    public static final int QUICK_SCALE_TOOL = 19;
    public static final int DOT_TOOL = 20;

    // fields
    private Icon mUnselectedIcon;
    private Icon mRolloverIcon;
    private Icon mDisabledIcon;
    private Icon mSelectedIcon;
    private Icon mSelectedRolloverIcon;
    private Icon mSelectedDisabledIcon;
    private int mEventKey;       // the keyboard event for this tool
    private Action mAction;      // action associated with the tool (if any)

    public ToolItem(int id, String name, String displayName, String toolTip,
                    String image, String rolloverImage, String disabledImage,
                    String selectedImage, String selectedRolloverImage, String selectedDisabledImage,
                    int eventKey, int helpKey, boolean isSticky) {
        // The display name is wrapped by the "tool_name" bundle pattern before going to Tool.
        super(id, name, mResBundle.getString("tool_name", new Object[]{displayName}),
                toolTip, helpKey, isSticky);

        mUnselectedIcon = getIcon(image);
        mRolloverIcon = getIcon(rolloverImage);
        mDisabledIcon = getIcon(disabledImage);
        mSelectedIcon = getIcon(selectedImage);
        mSelectedRolloverIcon = getIcon(selectedRolloverImage);
        mSelectedDisabledIcon = getIcon(selectedDisabledImage);
        // NO_KEY (-1) marks a tool with no keyboard shortcut.
        mEventKey = eventKey;
    }

    public ToolItem(int id, String name, String displayName, String toolTip,
                    String image, String rolloverImage, String disabledImage,
                    String selectedImage, String selectedRolloverImage, String selectedDisabledImage,
                    int eventKey, int helpKey, boolean isSticky, Action action) {
        // Delegates so icons and key are set up first; mAction stays null in the shorter
        // constructor.
        this(id, name, displayName, toolTip, image, rolloverImage, disabledImage, selectedImage,
                selectedRolloverImage, selectedDisabledImage, eventKey, helpKey, isSticky);

        mAction = action;
    }

    /**
     * Method to return a marker object that can be displayed on the screen
     */
    public DisplayListItem getDisplayListItem(DrawingEnvironment pad,
                                              DPoint mPrevPoint,
                                              DPoint point,
                                              String toolTip) {
        // Base tools draw no marker; drawing tools override this.
        return null;
    }

    /**
     * Returns the action for this tool (if any).
     */
    public Action getAction() {
        return mAction;
    }

    /**
     * Perform any action for this tool
     */
    public void performAction() {
        // action is safe action
        if (mAction != null && mAction instanceof ActionSet.SafeAction) {
            ((ActionSet.SafeAction) mAction).perform();
        }
    }

    /**
     * Return the normal (unselected) icon.
     */
    public Icon getUnselectedIcon() {
        return mUnselectedIcon;
    }

    /**
     * Return the normal (unselected) rollover icon.
     * If no rollover icon is defined, return selected icon.
     */
    public Icon getUnselectedRolloverIcon() {
        // An unselected rollover with no icon of its own falls back to the selected icon, which
        // may in turn be the unselected one.
        if (mRolloverIcon == null)
            return getSelectedIcon();
        else
            return mRolloverIcon;
    }

    /**
     * Return the disabled icon.
     */
    public Icon getDisabledIcon() {
        return mDisabledIcon;
    }

    /**
     * Return the selected icon.
     * If no selected icon is defined, return unselected icon.
     */
    public Icon getSelectedIcon() {
        // Every other getter ends here or at the disabled icon, so with no selected icon the
        // unselected one is used.
        if (mSelectedIcon == null)
            return getUnselectedIcon();
        else
            return mSelectedIcon;
    }

    /**
     * Return the selected rollover icon.
     * If no selected rollover icon is defined, return selected icon.
     */
    public Icon getSelectedRolloverIcon() {
        // The chain is selected rollover, then selected, then unselected.
        if (mSelectedRolloverIcon == null)
            return getSelectedIcon();
        else
            return mSelectedRolloverIcon;
    }

    /**
     * Return the selected disabled icon.
     * If no selected disabled icon is defined, return disabled icon.
     */
    public Icon getSelectedDisabledIcon() {
        // A missing disabled icon too ends in null; there is no fall back to the normal icon.
        if (mSelectedDisabledIcon == null)
            return getDisabledIcon();
        else
            return mSelectedDisabledIcon;
    }

    /**
     * The keyboard event key (-1 if none).
     */
    public int getEventKey() {
        return mEventKey;
    }

    /**
     * Determine whether tool should show drop down menu or map-click.
     */
    public boolean autoClick() {
        // False by default; subclasses override to click at once instead of opening a menu.
        return false;      // base return value
    }

    /**
     * Warning message when no series is open. If the empty String "" is returned,
     * then the tool requires an open series
     */
    public String getWarningMessage() {
        // The empty string means an open series is needed; subclasses return text to act
        // otherwise.
        return "";
    }
}
