package com.dranora.ortho.toolbar.gui;

import com.dranora.gui.propertiesdialog.ItemPropertiesList;
import com.dranora.gui.propertiesdialog.ItemPropertiesPopUpDialog;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.toolbar.ToolBarModel;
import com.dranora.ortho.toolbar.ToolBarSystem;
import com.dranora.ortho.toolbar.ToolProperties;
import com.dranora.ortho.toolbar.groups.ToolGroup;
import com.dranora.ortho.toolbar.tools.ToolItem;
import com.dranora.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * <code>ToolGroupGui</code> is a JPanel that caters GUI components representing a tool group.
 * Each group is represented by a separator line ( a type of tool) which has a
 * right arrow on its right hand side ( as shown below). When a user clicks on 
 * the arrow, it shows the list of tools comprising the group .
 * 
 * The example below
 * shows a tool group containing the "Select" and "Flip" tools.
 * 
 * The tool that previously occupied the group would become visible
 * 
 * If a user clicks on the tool separator line ( not the arrow),
 * separator up and the list of tools appear above the separator
 * e.g. "Select" and "Flip" are part of the tool group
 * 
 * ----> is a right arrow
 * 
 * [ | ] <---- 
 * Flip 
 * Select (* loaded tool)
 *
 */
public class ToolGroupGui extends JPanel
{
    /**
     * Image resource bundle
     */
    private static final ResourceBundle mImgBundle
        = ResourceBundle.getBundle("com.dranora.ortho.toolbar.gui.ResImages");

    /**
     * The tool group this GUI represents
     */
    private ToolGroup mToolGroup;

    /**
     * Button containing a tool icon and action when clicked. Shows
     * the currently selected tool for the group
     */
    private ToolButton mToolButton;

    /**
     * MenuButton when clicked shows the options available for the group of tools
     */
    private JButton mMenuButton;

    /**
     * Spacer to right of current tool
     */
    private JPanel mBlankPanel = new JPanel();

    /**
     * Menu of tools to display when the menu button is clicked.
     */
    private JPopupMenu mPopupMenu;

    /**
     * Panel holding one button per tool when the group is not compressed
     */
    private JPanel mMultiButtonPanel;

    /**
     * Dialog with all of the tool's properties
     */
    private ItemPropertiesPopUpDialog mPopupDialog;

    /**
     * radio button group shared among all the tools in the group
     */
    private ButtonGroup mRadioButtonGroup;

    /**
     * Width of the right-hand menu button or its spacer; its height matches the tool icon height
     * so the pair lines up.
     */
    public static final Dimension RIGHT_BUTTON_SIZE = new Dimension(12, 24);

    private boolean mCompressedApproach;

    /**
     * Constructor
     * @param group - our data model
     * @param radioGroup - group of toggle buttons shared by all tools in the group
     * @param toolbar - the toolbar containing the tools
     */
    public ToolGroupGui(
        ToolGroup group,
        ButtonGroup radioGroup,
        ToolBarModel toolbar)
    {
        mToolGroup = group;

        // Always false here, so the constructor always takes the multi-button branch and
        // mPopupMenu, mMenuButton and mToolButton stay null unless setCurrentButton is called
        // directly.
        mCompressedApproach = false;

        if (mCompressedApproach)
        {
            setLayout(new BorderLayout());

            // The panel is fixed at icon width plus arrow width, so with a 24-high icon the group
            // is one icon plus 12 pixels wide.
            Dimension iconSize =
            new Dimension(
                ToolButton.TOOL_ICON_SIZE.width + RIGHT_BUTTON_SIZE.width,
                ToolButton.TOOL_ICON_SIZE.height);

            setMinimumSize(iconSize);
            setPreferredSize(iconSize);
            setMaximumSize(iconSize);

            /*
            * Create group of currently inactive tools (to display when
            * menu button is clicked)
            */
            mPopupMenu = new JPopupMenu();

            /*
            * Group menu
            */
            mMenuButton = getRightHandButton();
            // The listener only reacts when the event source is this group's mMenuButton.
            mMenuButton.addActionListener(new ToolPopupButtonListener(this));
            mMenuButton.setMargin(new Insets(0, 0, 0, 0));

            /*
            * Add a temporary panel (used for layout purposes)
            */
            mBlankPanel.setMinimumSize(RIGHT_BUTTON_SIZE);
            // The spacer keeps the same width as the menu button so the group does not change size
            // when the button replaces it after a second tool is added.
            mBlankPanel.setPreferredSize(RIGHT_BUTTON_SIZE);
            mBlankPanel.setMaximumSize(RIGHT_BUTTON_SIZE);

            add(mBlankPanel, BorderLayout.EAST);
        }
        else
        {
            setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

            mMultiButtonPanel = new JPanel();

            BoxLayout boxLayout =
                new BoxLayout(mMultiButtonPanel, BoxLayout.LINE_AXIS);

            mMultiButtonPanel.setLayout(boxLayout);

            add(mMultiButtonPanel);
        }

        mRadioButtonGroup = radioGroup;

        mPopupDialog = new ItemPropertiesPopUpDialog();

        /*
        * Get list of tools within this group
        */
        Vector tools = mToolGroup.getTools();

        // Add each tool within the tool group
        int size = tools.size();
        // An empty tool list leaves the panel with no tool buttons; no default tool is recorded
        // for the group.
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                addTool((ToolItem) tools.get(i), toolbar);
            }
        }
    } // End Constructor(ToolGroup, ButtonGroup, toolbar)

    /**
     * Adds a tool to the GUI
     * @param tool - the tool to add
     * @param toolbar - the toolbar the tool belongs to
     */
    public void addTool(ToolItem tool, ToolBarModel toolbar)
    {
        if (mCompressedApproach)
        {
            // Read before the new menu item is added, so zero means this is the first tool.
            int componentCount = mPopupMenu.getComponentCount();

            // The first tool or tool named identical to the group name should be selected by default
            if (componentCount == 0 || mToolGroup.getName().equals(tool.getName()))
            {
                setCurrentButton(tool, toolbar);
            }

            // Every tool, including the current one, gets a menu item, so the menu count equals
            // the number of tools added.
            ToolMenuItem menuItem = new ToolMenuItem(tool);
            menuItem.addActionListener(new ToolMenuItemListener(toolbar, this));

            mPopupMenu.add(menuItem);

            /*
            * 2 menu items means more than one tool: replace the spacer
            * with the menu button
            */
            if (mPopupMenu.getComponentCount() == 2)
            {
                remove(mBlankPanel);
                add(mMenuButton, BorderLayout.EAST);
            }
        }
        else
        {
            // Passing true as firstTime stops createToolButton from running the tool's action
            // while the group is being built.
            ToolButton button = createToolButton(tool, toolbar, true);

            // A 3-pixel gap goes between buttons only, never before the first one.
            if (mMultiButtonPanel.getComponentCount() > 0)
            {
                mMultiButtonPanel.add(Box.createRigidArea(new HDimension(3, 35)));
            }

            mMultiButtonPanel.add(button);
        }
    } // End addTool(ToolItem, ToolBarModel)


    /**
     * Method to dispose of the resources of this gui.
     */
    public void dispose()
    {
        // Fields are cleared first, so nothing may call toolClicked or addTool on this GUI after
        // dispose.
        mToolGroup = null;
        mBlankPanel = null;
        mPopupDialog = null;
        mRadioButtonGroup = null;

        if (mMenuButton != null)
        {
            // Listeners are removed so the button no longer holds a reference back to this GUI.
            ActionListener [] listeners = mMenuButton.getActionListeners();

            for(int i = 0; i < listeners.length; i++)
            {
                mMenuButton.removeActionListener(listeners[i]);
            }

            mMenuButton = null;
        }

        if (mMultiButtonPanel != null)
        {
            Component[] tools = mMultiButtonPanel.getComponents();
            for (int i = 0; i < tools.length; i++)
            {
                if (tools[i] instanceof ToolButton)
                {
                    ((ToolButton) tools[i]).dispose();
                }
            }

            mMultiButtonPanel.removeAll();
            mMultiButtonPanel = null;
        }

        if (mPopupMenu != null)
        {
            Component [] tools = mPopupMenu.getComponents();
            for(int i = 0; i < tools.length; i++)
            {
                if (tools[i] instanceof ToolMenuItem)
                {
                    ((ToolMenuItem)tools[i]).dispose();
                }
            }

            mPopupMenu.removeAll();
            mPopupMenu = null;
        }

        if (mToolButton != null)
        {
            mToolButton.dispose();
            mToolButton = null;
        }

        // Removes the remaining child components from the panel itself, including
        // mMultiButtonPanel or the east and centre components.
        removeAll();
    }

    /**
     * Method to return a the current button
     */
    public ToolButton getCurrentButton()
    {
        return mToolButton;
    }

    /**
     * Method to set a particular tool to be the current one
     * @param tool - the tool to set as the current one
     * @param toolbar - the model containing the tool window
     */
    public void setCurrentButton(ToolItem tool, ToolBarModel toolbar)
    {
        // Only the very first call uses true; any replacement runs the tool's click action so the
        // new tool takes effect.
        boolean firstTime = true;

        if (mToolButton != null)
        {
            // Detaches all observers from the outgoing tool, not only the outgoing button, before
            // that button is dropped.
            mToolButton.getTool().deleteObservers();
            remove(mToolButton);
            firstTime = false;
        }

        mToolButton = createToolButton(tool, toolbar, firstTime);

        // CENTER only applies under the BorderLayout of the compressed layout; validate lays out
        // the swapped button at once.
        add(mToolButton, BorderLayout.CENTER);
        validate();
    }

    /**
     * Creates a button from a tool and adds it as necessary to a radio button group
     */
    protected ToolButton createToolButton(ToolItem tool, ToolBarModel toolbar, boolean firstTime)
    {
        ToolButton button = new ToolButton(tool);
        button.addMouseListener(new ToolButtonListener(toolbar, this));

        // Sticky tools join the shared radio group and show as selected, which deselects the other
        // sticky tool buttons in that group.
        if (mRadioButtonGroup != null && tool.isSticky())
        {
            mRadioButtonGroup.add(button);
            button.setSelected( true );

            if (!firstTime)
            {
                // A non-first replacement is treated as a left click, so the tool becomes current
                // and its action runs.
                toolClicked(toolbar, button, false);
            }
        }
        else
        {
            button.setSelected(tool.isSelected());

            if (!firstTime)
            {
                toolClicked(toolbar, button, false);
            }
        }

        // Each created button records its tool as the group's default, so with several buttons the
        // last one created wins.
        mToolGroup.setEntry(ToolProperties.DEFAULT_TOOL, tool.getName());

        button.setEnabled(tool.isEnabled());

        return button;
    }

    /**
     * Method to perform appropriate action to take when the specified tool has been
     * clicked using the specified mouse button.
     * @param toolbar - toolbar owning buttons
     * @param button - button that was clicked
     * @param rightClick - true if the right mouse button was clicked
     */
    public void toolClicked(ToolBarModel toolbar, ToolButton button, boolean rightClick)
    {
        ToolItem tool = button.getTool();

        // A right click opens the properties dialog instead of running the tool's action.
        if (rightClick)
        {
            /*
            * If button is a tool button, select it
            */
            if (tool.isSticky())
            {
                ToolBarSystem.setCurrentTool(toolbar, tool);
            }

            /*
            * Update dialog's list contents, location, then display it
            */
            mPopupDialog.setPropertiesList(new ItemPropertiesList(tool));
            
            // The dialog normally opens just below the button, one icon height down.
            HDimension location = new HDimension(0, ToolButton.TOOL_ICON_SIZE.height);
            // Toolbar at the bottom: show the dialog above the button
            if(ToolBarSystem.MAIN_TOOLBAR.getLayoutLocation().equals("South"))
                location = new HDimension(0, -mPopupDialog.getHeight());
            // Uses the dialog's height as it stands before this show call to place it above the
            // button.
            mPopupDialog.show(button, location.width, location.height);
        }
        else
        {
            // mPopupMenu exists only in the compressed layout, so it is touched only there.
            if (mCompressedApproach)
            {
                /*
                * Tool is clicked: hide dropdown menu of inactive tools
                */
                mPopupMenu.setVisible(false);
            }

            /*
            * If button is a tool button, select it
            */
            if (tool.isSticky())
            {
                ToolBarSystem.setCurrentTool(toolbar, tool);
            }

            // Runs for every left click, sticky or not; sticky tools are also made current first.
            tool.performAction();
        }

       /*
        * Set the focus back such that the user can use
        * the keyboard
        */
        ToolBarSystem.MAIN_TOOLBAR.transferFocusBackward();
    }

    /**
     * Returns the ID of this tool gui
     */
    public int getGroupID()
    {
        return mToolGroup.getID();
    }

    /**
     * Method to enable/disable ourselves and our component buttons
     * @param enabled - true to enable
     */
    public void setEnabled(boolean enabled)
    {
        // Tool buttons and spacers inside the panel are enabled or disabled together with the
        // group.
        super.setEnabled(enabled);

        if (mMultiButtonPanel != null)
        {
            int componentCount = mMultiButtonPanel.getComponentCount();
            for (int i = 0; i < componentCount; i++)
            {
                Component c = mMultiButtonPanel.getComponent(i);
                if (c instanceof JComponent)
                {
                    ((JComponent)c).setEnabled(enabled);
                }
            }
        }

        if (mToolButton != null)
        {
            mToolButton.setEnabled(enabled);
        }

        if (mMenuButton != null)
        {
            mMenuButton.setEnabled(enabled);
        }
    }

    /**
     * Method to create the right-hand button on the tool group (label='>' if
     * the icons cannot be loaded)
     * @return the created JButton
     */
    private JButton getRightHandButton()
    {
        // If any of the three icons fails, the button falls back to a '>' text label and keeps no
        // fixed size.
        boolean error = false;
        String name;

        JButton right = new JButton();

        /*
        * Not Selected version
        */
        name = mImgBundle.getString("MenuItem");
        Icon mUnSel = null;

        try
        {
            mUnSel = ResourceLoader.getResourceAsIcon(name);
            if (mUnSel == null)
            {
                Log.reportError("ToolButton.<init>(): Can't find icon: " + name);
                error = true;
            }
        }
        catch (IOException ex)
        {
            Log.reportException("Failed to read a icon resource:" + name, ex);
            error = true;
        }

        /*
        * Selected version
        */
        name = mImgBundle.getString("MenuItem_Selected");
        Icon mSel = null;
        try
        {
            mSel = ResourceLoader.getResourceAsIcon(name);
            if (mSel == null)
            {
                Log.reportError("ToolButton.<init>(): Can't find icon: " + name);
                error = true;
            }
        }
        catch (IOException ex)
        {
            Log.reportException("Failed to read a icon resource:" + name, ex);
            error = true;
        }

        /*
        * Rollover version
        */
        name = mImgBundle.getString("MenuItem_Rollover");
        Icon mRoll = null;
        try
        {
            mRoll = ResourceLoader.getResourceAsIcon(name);
            if (mRoll == null)
            {
                Log.reportError("ToolButton.<init>(): Can't find icon: " + name);
                error = true;
            }
        }
        catch (IOException ex)
        {
            Log.reportException( "Failed to read a icon resource:" + name, ex);
            error = true;
        }

        // Icons are applied all together or not at all, so a partly loaded set is never shown.
        if (error)
        {
            right.setText(">");
        }
        else
        {
            /*
            * Set realized icons to the button
            */
            right.setIcon(mUnSel);
            right.setSelectedIcon(mSel);
            // The pressed state reuses the selected icon.
            right.setPressedIcon(mSel);
            right.setRolloverIcon(mRoll);
            right.setMinimumSize(RIGHT_BUTTON_SIZE);
            right.setPreferredSize(RIGHT_BUTTON_SIZE);
            right.setMaximumSize(RIGHT_BUTTON_SIZE);
        }

        return right;
    }

    //***********************
    //**  Pop-up Menu Inner Classes
    //***********************
    /**
     * Inner Class to listen for button clicks in group of tools
     */
    public static class ToolMenuItemListener implements ActionListener
    {
        private ToolBarModel mToolBar;
        private ToolGroupGui mParentToolGroupButton;

        public ToolMenuItemListener(ToolBarModel toolbar, ToolGroupGui toolGroupButton)
        {
            mParentToolGroupButton = toolGroupButton;
            mToolBar = toolbar;
        }

        public void actionPerformed(ActionEvent e)
        {
            ToolMenuItem menuItem = (ToolMenuItem)e.getSource();
            ToolItem tool = menuItem.getTool();

            /*
            * Change default setting for group to be this tool
            */
            ToolBarSystem.setCurrentTool(tool);

            /*
            * Visually change current button in group to be this tool
            */
            mParentToolGroupButton.setCurrentButton(tool, mToolBar);

            /*
            * Get rid of menu list
            */
            mParentToolGroupButton.mPopupMenu.setVisible(false);

            /*
            * Set the focus back such that the user can use
            * the keyboard
            */
            ToolBarSystem.MAIN_TOOLBAR.transferFocusBackward();
        }
    }

    /**
     * Inner class to listen for button presses from the group button.
     * ( so as to pop up the menu )
     */
    public static class ToolPopupButtonListener implements ActionListener
    {
        private ToolGroupGui mParentToolGroupButton;

        public ToolPopupButtonListener(ToolGroupGui toolGroupButton)
        {
            mParentToolGroupButton = toolGroupButton;
        }

        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();
            if (source == mParentToolGroupButton.mMenuButton)
            {
                // Shifted left by one icon width plus one pixel so the menu lines up with the tool
                // button, not the arrow.
                HDimension location =
                    new HDimension(-ToolButton.TOOL_ICON_SIZE.width - 1,
                    ToolButton.TOOL_ICON_SIZE.height);
                // Toolbar at the bottom: show the menu above the button
                if(ToolBarSystem.MAIN_TOOLBAR.getLayoutLocation().equals("South"))
                    location = new HDimension(
                                    -ToolButton.TOOL_ICON_SIZE.width - 1, 
                                    -((ToolButton.TOOL_ICON_SIZE.height + 4) * mParentToolGroupButton.mPopupMenu.getComponentCount()) - 8);
                    
                mParentToolGroupButton.mPopupMenu.show(mParentToolGroupButton.mMenuButton, location.width, location.height);
            }
        }
    }

    /**
     * Inner class to listen for button presses from the plain tool button
     * ( so as to pop up the tool's properties dialog, or perform the appropriate
     * action depending on the mouse button pressed )
     */
    public static class ToolButtonListener extends MouseAdapter
    {
        private ToolBarModel mToolBarModel;
        private ToolGroupGui mToolGroup;

        public ToolButtonListener(ToolBarModel model, ToolGroupGui group)
        {
            mToolBarModel = model;
            mToolGroup = group;
        }

        public void mouseClicked(MouseEvent e)
        {
            ToolButton toolButton = (ToolButton) e.getSource();

            // Clicks on disabled buttons are ignored.
            if (toolButton.isEnabled())
            {
                mToolGroup.toolClicked(mToolBarModel, toolButton,
                          ( ( e.getModifiers() & InputEvent.BUTTON3_MASK ) != 0 ));
            }
        }
    } // End ToolButtonListener
} // End ToolGroupGui
