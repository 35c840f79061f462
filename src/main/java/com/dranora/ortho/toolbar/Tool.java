package com.dranora.ortho.toolbar;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.resources.ResourceLoader;

import java.io.IOException;

import javax.swing.Icon;

public abstract class Tool extends ToolProperties {
    protected DisplayListItem mDisplay = null;
    private boolean mSelected = false;
    private boolean mEnabled = true;
    private String mToolTip;
    private boolean mIsSticky;

    public Tool(int id, String name, String displayName, String toolTip, int helpKey, boolean isSticky) {
        super(id, name, displayName, helpKey);

        mToolTip = toolTip;
        mIsSticky = isSticky;
    }

    /**
     * Load the tool's properties from the preferences.
     */
    protected void loadPreferences() {
        loadProperties(OVPreferences.getToolProperties(getName()));
    }

    /**
     * @return the tool tip text
     */
    public String getToolTip() {
        return mToolTip;
    }

    /**
     * @return whether or not the tool is selected
     */
    public boolean isSelected() {
        return mSelected;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean state) {
        mEnabled = state;

    }

    /**
     * Selects the tool. Sticky tools become selected, others keep their current state.
     * Override if the state of the tool needs to be toggled.
     */
    public void toolSelected() {
        // A sticky tool always becomes selected, while a non-sticky one passes its current state
        // again, so only observers are told and nothing changes.
        if (mIsSticky)
            toolSelected(true);
        else
            toolSelected(isSelected());
    }

    /**
     * Sets the selection state and notifies observers.
     */
    public void toolSelected(boolean selected) {
        // tool has been selected for use
        mSelected = selected;
        // Observers are told on every call, even when the state stays the same.
        notifyObservers();
    }

    /**
     * Unselects the tool if it is a sticky tool.
     */
    public void unselect() {
        // Non-sticky tools are left as they are.
        if (isSticky())
            toolSelected(false);
    }

    /**
     * @return true if the tool is a sticky tool,
     * meaning once it is set it will not then be cleared.
     */
    public boolean isSticky() {
        return mIsSticky;
    }

    /**
     * Reset the tool to support a new action.
     */
    public void reset() {
        // Unlike toolSelected, this sends no notification to observers.
        mSelected = false;
    }

    protected Icon getIcon(String name) {
        Icon image = null;
        // A null name gives a null icon without logging; a name that cannot be found or read also
        // gives null, but with a log entry.
        if (name != null) {
            try {
                image = ResourceLoader.getResourceAsIcon(name);
                if (image == null) {
                    Log.reportError("Tool.getIcon(): Can't find icon: " + name);
                }
            } catch (IOException ex) {
                Log.reportException("Failed to read a icon resource:" + name, ex);
            }
        }
        return image;
    }
}
