package com.dranora.ortho.toolbar;

import com.dranora.gui.propertiesdialog.ItemPropertiesDialog;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.toolbar.groups.ToolGroup;
import com.dranora.ortho.toolbar.gui.ToolGroupGui;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JToolBar;

public class ToolBar extends JToolBar {
    private static final int STANDARD_SPACER_SIZE = 10;
    /**
     * Static, so the buttons of every toolbar share one ButtonGroup and at most one button is
     * selected across all of them.
     */
    private static ButtonGroup mSelectionGroup = new ButtonGroup();
    private ToolBarModel mModel = null;
    /**
     * The buttons which make up the toolbar
     */
    protected Vector mToolGroupsButtons = new Vector();

    /**
     * Creates the tool group buttons for all the tool groups in the model.
     *
     * @param model -
     */
    protected ToolBar(ToolBarModel model, int helpKey) {
        super();
        mModel = model;
        setFloatable(false);
        addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(helpKey));

        // add a separator before the first tool button
        addSeparator(new HDimension(5, 35));

        // The model must already hold its groups here, because ToolBarModel builds them in its own
        // constructor.
        addToolGroups(getModel().getToolGroups());

        // now add another separator after the mToolGroupsButtons
        addSeparator(new HDimension(5, 35));

        // now add a spacer to fill the remainder of the tool bar
        add(Box.createHorizontalGlue());

        // start with the selection group as the current group
        getModel().setCurrentGroup(ToolGroup.SELECTION_GROUP, false);
    }

    /**
     * Releases the model and the tool group buttons.
     */
    public void dispose() {

        if (mModel != null) {
            mModel.dispose();
            mModel = null;
        }

        if (mToolGroupsButtons != null) {
            for (Iterator i = mToolGroupsButtons.iterator(); i.hasNext();)
                ((ToolGroupGui) i.next()).dispose();
            mToolGroupsButtons.clear();
            // After dispose the list is null, so setEnabled and addToolGroup would throw a
            // NullPointerException.
            mToolGroupsButtons = null;
        }

        this.removeAll();
    }


    /**
     * @return mModel the data class underlying this view.
     */
    public ToolBarModel getModel() {
        return mModel;
    }

    /**
     * Adds a set of toolgroups to the GUI. The spacing after each group is determined
     * by the group's spacing.
     * <li>Call this function to add a new group of tools to the GUI.
     *
     * @param groups the set of button groups which make up this toolbar
     */
    public void addToolGroups(ToolGroup[] groups) {
        if (groups != null) {
            for (int i = 0; i < groups.length; i++) {
                addToolGroup(groups[i]);
            }
        }
    }

    /**
     * Adds a toolgroup to the GUI. Spacing after the group is determined by its spacing parameter
     * <li>Call this function to add a new group of tools to the GUI.
     *
     * @param group the tool button to add to the GUI
     */
    public void addToolGroup(ToolGroup group) {
        ToolGroupGui groupGui = new ToolGroupGui(group, mSelectionGroup, getModel());
        mToolGroupsButtons.add(groupGui); // keep track of the tool buttons on the GUI

        // add the toggle button to the tool bar
        add(groupGui);

        // inter button spacing also by STANDARD_SPACER_SIZE
        addSeparator(new HDimension(STANDARD_SPACER_SIZE * group.getSpacing(), 35));
    }

    /**
     * @return String one of North, East or West, ie which location this toolbar is occupying in the desktop pane.
     */
    public String getLayoutLocation() {
        String location;

        int xLoc = getLocation().x;
        int yLoc = getLocation().y;

        location = "North";  // the default

        // The toolbar is placed only by its position: the origin means North or West depending on
        // orientation, any other place on the top edge means East, and everything else falls back
        // to North.
        if ((xLoc == 0) && (yLoc == 0)) //top left, north or west.
        {
            if (getOrientation() == HORIZONTAL)
                location = "North";
            else
                location = "West";
        } else if (yLoc == 0) {
            location = "East";
        }
        return location;
    }

    /**
     * Called before mainframe exits, allows preferences to be set
     */
    public void tidy() {
        // The shared properties dialog is hidden before the tools are reset.
        ItemPropertiesDialog.getDialog().setVisible(false);

        setEnabled(true);

        getModel().reset();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        for (int i = 0; i < mToolGroupsButtons.size(); i++) {
            ToolGroupGui buttonGroup = (ToolGroupGui) mToolGroupsButtons.get(i);
            buttonGroup.setEnabled(enabled);
        }
    }

}
