/*
 * Keeps an ordered list of ToolItem objects shown as one toolbar entry and records the current one
 * as a tool name in the DEFAULT_TOOL entry inherited from Tool. addTool and setCurrentToolID write
 * that name, and getCurrentTool reads it back and matches by name, not by id. dispose releases
 * every tool and nulls the list.
 */
package com.dranora.ortho.toolbar.groups;

import com.dranora.gui.propertiesdialog.types.StringPropertyType;
import com.dranora.ortho.toolbar.Tool;
import com.dranora.ortho.toolbar.ToolProperties;
import com.dranora.ortho.toolbar.tools.ToolItem;

import java.util.Iterator;
import java.util.Vector;

public class ToolGroup extends Tool
{
    public static final int NO_KEY = -1;
    public static final int NO_GROUP = -1;

    public static final int SELECTION_GROUP = 1001;
    public static final int DRAWING_GROUP = 1201;
    public static final int MEASURING_GROUP = 1202;
    public static final int ANGLES_GROUP = 1203;
    public static final int IMAGE_GROUP = 1501;
    public static final int SHAPES_GROUP = 1502;
    public static final int FLIP_GROUP = 1510;
    public static final int TEMPLATE_GROUP = 1601;

    /**
     * Raw Vector of ToolItem kept in insertion order, which decides the match that each lookup
     * returns first.
     */
    private Vector mToolList = new Vector();
    private int mSpacing = 1;
    private int mEventKey;
    private int mHelpKey;

    /**
     * Wraps one tool as its own group, using the tool's display name as both display name and
     * tooltip and making the tool the default.
     */
    public ToolGroup(ToolItem tool, int spacing)
    {
        super(tool.getID(), tool.getName(), tool.getDisplayName(), tool.getDisplayName(), tool.getHelpKey(), false);
        mSpacing = spacing;

        removeEntry(ToolProperties.DEFAULT_TOOL);
        addTool(tool, true);
    }

    public ToolGroup(int id, String name, String displayName, String toolTip, int spacing, int eventKey, int helpKey)
    {
        super(id, name, displayName, toolTip, helpKey, false);
        mSpacing = spacing;
        mEventKey = eventKey;
        // Creates the current-tool entry before any tool exists, and the first addTool call
        // overwrites it with that tool's name.
        setEntry(ToolProperties.DEFAULT_TOOL, "");
    }

    public void dispose()
    {
        if (mToolList != null)
        {
        		for (Iterator i = mToolList.iterator(); i.hasNext();)
            ((ToolItem) i.next()).dispose();

            mToolList.clear();
            mToolList = null;
        }
    }



    public int getSpacing()
    {
        return mSpacing;
    }

    public int getEventKey()
    {
        return mEventKey;
    }

    /**
     * The first tool always becomes current, and later tools do so only with setDefault true; in
     * AnglesGroup, AngleTool with true sets it and CobbAngleTool with false leaves it. This throws
     * NullPointerException after dispose.
     */
    public void addTool(ToolItem tool, boolean setDefault)
    {
        if (mToolList.size() == 0 || setDefault)
            setEntry(ToolProperties.DEFAULT_TOOL, tool.getName());

        mToolList.add(tool);
    }

    /**
     * Returns the live list rather than a copy, so caller changes alter the group, and it returns
     * null after dispose.
     */
    public Vector getTools()
    {
        return mToolList;
    }

    /**
     * Finds the first tool with this id, stores its name as current and calls toolSelected on it;
     * it returns false and leaves the entry unchanged when no id matches.
     */
    public boolean setCurrentToolID(int toolID)
    {
        if (mToolList != null)
        {
            for (int i = 0; i < mToolList.size(); i++)
            {
                ToolItem tool = (ToolItem) mToolList.get(i);

                if (tool.getID() == toolID)
                {
                    setEntry(ToolProperties.DEFAULT_TOOL, tool.getName());

                    tool.toolSelected();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Compares the stored name with each non-null tool in list order, so when names are duplicated
     * the earliest tool wins.
     */
    public ToolItem getCurrentTool()
    {
        if (mToolList != null)
        {
            for (int i = 0; i < mToolList.size(); i++)
            {
                ToolItem currTool = (ToolItem) mToolList.get(i);
                if (currTool != null)
                {
                    String tool = StringPropertyType.getValue(this, ToolProperties.DEFAULT_TOOL);
                    if (currTool.getName().equals(tool))
                        return currTool;
                }
            }
        }

        return null;
    }

    public ToolItem getTool(int toolID)
    {
        if (mToolList != null)
        {
            for (int i = 0; i < mToolList.size(); i++)
            {
                ToolItem requiredTool = (ToolItem) mToolList.get(i);
                if (requiredTool.getID() == toolID)
                    return requiredTool;
            }
        }

        return null;
    }

    /**
     * Unselects only the current tool, not every tool in the list.
     */
    public void unselectALL()
    {
        ToolItem tool = getCurrentTool();
        if (tool != null)
            tool.unselect();
    }

    public void reset()
    {
        if (mToolList != null)
        {
            for (int i = 0; i < mToolList.size(); i++)
            {
                ToolItem tool = (ToolItem) mToolList.get(i);
                tool.reset();
            }
        }
    }
}
