package com.dranora.ortho.toolbar;

import com.dranora.ortho.toolbar.groups.ToolGroup;
import com.dranora.ortho.toolbar.tools.ToolItem;

import java.util.Iterator;
import java.util.Vector;

public abstract class ToolBarModel {
    private String mID = "toolbarModel";
    /**
     * -1 means no current group, so getCurrentTool returns null until a group is set.
     */
    private int mCurrentGroup = -1;
    private Vector mToolGroups = new Vector();

    public ToolBarModel(String id) {
        mID = id;
        // Called from the constructor, so subclass setupGroups runs before subclass fields are
        // initialised; it must not rely on them.
        setupGroups();
    }

    /**
     * For cleaning memory
     */
    public void dispose() {
        if (mToolGroups != null) {
            for (Iterator i = mToolGroups.iterator(); i.hasNext();)
                ((ToolGroup) i.next()).dispose();
            mToolGroups.clear();
            mToolGroups = null;
        }
    }

    /**
     * @return the model id.
     */
    public String getModelID() {
        return mID;
    }

    /**
     * @return the current tools as an array, null if none installed
     */
    public ToolGroup[] getToolGroups() {
        // Returns null rather than an empty array when there are no groups; callers have to check
        // for this.
        ToolGroup[] groups = null;

        int size = mToolGroups.size();
        if (size > 0) {
            groups = new ToolGroup[size];
            for (int i = 0; i < size; i++) {
                groups[i] = (ToolGroup) mToolGroups.get(i);
            }
        }
        return groups;
    }

    /**
     * Add a new set of tools to the toolgroups
     */
    public void addToolGroup(ToolGroup group) {
        mToolGroups.add(group);
    }

    /**
     * @return the current tool in the current ITEMGROUP
     */
    public ToolItem getCurrentTool() {
        for (int i = 0; i < mToolGroups.size(); i++) {
            if (mCurrentGroup == ((ToolGroup) mToolGroups.get(i)).getID()) {
                return ((ToolGroup) mToolGroups.get(i)).getCurrentTool();
            }
        }
        return null;
    }

    /**
     * @return the current toolID from the current ITEMGROUP, -1 if there is none
     */
    public int getCurrentToolID() {
        ToolItem currentTool = getCurrentTool();
        if (currentTool != null)
            return currentTool.getID();
        else
            return -1;
    }

    /**
     * @return the current tool group
     */
    public ToolGroup getCurrentToolGroup() {
        for (int i = 0; i < mToolGroups.size(); i++) {
            if (mCurrentGroup == ((ToolGroup) mToolGroups.get(i)).getID()) {
                return (ToolGroup) mToolGroups.get(i);
            }
        }
        return null;
    }

    /**
     * Search all the tool groups for toolID, if found, return its tool group
     */
    public ToolGroup getToolGroup(int toolID) {
        for (int i = 0; i < mToolGroups.size(); i++) {
            ToolItem foundTool = ((ToolGroup) mToolGroups.get(i)).getTool(toolID);
            if (foundTool != null)
                return (ToolGroup) mToolGroups.get(i);
        }
        return null;
    }

    /**
     * Search all the tool groups for toolID, if found, return the tool.
     * If not found, return null
     */
    public ToolItem getTool(int toolID) {
        for (int i = 0; i < mToolGroups.size(); i++) {
            ToolItem foundTool = ((ToolGroup) mToolGroups.get(i)).getTool(toolID);
            if (foundTool != null)
                return foundTool;
        }
        return null;
    }

    /**
     * Set the current toolbar tool group by supplying its ID
     *
     * @param temporarySet - true, if the group is only being set temporarily
     * @return true if the group was found
     */
    public boolean setCurrentGroup(int groupID, boolean temporarySet) {
        boolean found = false;

        for (int i = 0; i < mToolGroups.size(); i++) {
            ToolGroup group = (ToolGroup) mToolGroups.get(i);
            if (group.getID() == groupID) {
                // Goes through setCurrentToolID so the sticky rule applies; a group whose current
                // tool is null would throw here.
                setCurrentToolID(group.getCurrentTool().getID(), temporarySet);
                found = true;
            }
        }

        return found;
    }

    /**
     * Set the current toolbar tool item to the tool with supplied toolID.
     * The current group only changes if the tool is sticky.
     *
     * @param temporarySet - true, if the tool is only being set temporarily
     * @return true if the tool was found
     */
    public boolean setCurrentToolID(int toolID, boolean temporarySet) {
        boolean found = false;
        ToolItem foundTool = null;
        // Saved so that choosing a non-sticky tool, such as a one-off action, leaves the current
        // group as it was.
        int oldGroup = mCurrentGroup;

        for (int i = 0; i < mToolGroups.size(); i++) {
            ToolGroup group = (ToolGroup) mToolGroups.get(i);
            // The first group that accepts the ID wins, so a tool ID that appears in more than one
            // group always lands in the earliest.
            if (group.setCurrentToolID(toolID)) {
                mCurrentGroup = group.getID();

                // now get the current tool of that group
                foundTool = getCurrentTool();
                if (foundTool != null) {
                    found = true;

                    if (!foundTool.isSticky())
                        mCurrentGroup = oldGroup;

                    // The loop carries on only if the matching group reports no current tool, and
                    // in that case mCurrentGroup stays on that group.
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Adds a tool as its own group to the Model
     */
    protected void addTool(ToolItem tool, int spacing) {
        addToolGroup(new ToolGroup(tool, spacing));
    }

    /**
     * Creates the tools and worker groups
     */
    protected abstract void setupGroups();

    public void unselectALL() {
        for (int i = 0; i < mToolGroups.size(); i++) {
            ToolGroup group = (ToolGroup) mToolGroups.get(i);
            group.unselectALL();
        }
    }

    /**
     * Reset all the current tools in the model to a default state
     */
    public void reset() {
        ToolGroup[] toolgroups = getToolGroups();
        if (toolgroups == null)
            return;
        for (int g = 0; g < toolgroups.length; g++)
            toolgroups[g].reset();
    }
}
