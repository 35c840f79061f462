/*
 * Shows one ToolItem as a toggle button. The constructor copies the tool's icons, tooltip,
 * mnemonic and help listener onto the button and registers the button as the tool's observer, so
 * each notification resyncs the selected state. dispose removes the observer link and all mouse
 * listeners.
 */
package com.dranora.ortho.toolbar.gui;

import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.toolbar.tools.ToolItem;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class ToolButton extends JToggleButton implements Observer
{

	/**
	 * This fixed 25x25 size is applied only when the tool supplies an icon.
	 */
	public static final Dimension TOOL_ICON_SIZE = new Dimension(25, 25);

	private ToolItem mTool;
	/**
	 * The id is cached so that getID still answers after dispose has nulled mTool.
	 */
	private int mID;

	public ToolButton(ToolItem tool)
	{
		super();
		mTool = tool;
		mTool.addObserver(this);
		mID = mTool.getID();

		Icon image = mTool.getUnselectedIcon();
		if (image == null)
		{
			// set the button to be only a letter ;o)
			setText(mTool.getDisplayName().substring(0, 1));
			setFont(OVFontFactory.SMALL_FONT.getFont());
		}
		else
		{
			setMinimumSize(TOOL_ICON_SIZE);
			setPreferredSize(TOOL_ICON_SIZE);
			setMaximumSize(TOOL_ICON_SIZE);

			setIcon(image);
			setRolloverIcon(mTool.getUnselectedRolloverIcon());
			setDisabledIcon(mTool.getDisabledIcon());

			// The selected icon also serves as the pressed icon, so a press already looks selected
			// before the toggle completes.
			setPressedIcon(mTool.getSelectedIcon());
			setSelectedIcon(mTool.getSelectedIcon());
			setDisabledSelectedIcon(mTool.getSelectedDisabledIcon());
			setRolloverSelectedIcon(mTool.getSelectedRolloverIcon());
		}
		setToolTipText(mTool.getToolTip());
		int toolKey = mTool.getEventKey();
		if (toolKey != -1)
		{
			setMnemonic(toolKey);
		}
		int helpKey = mTool.getHelpKey();
		if (helpKey != -1)
		{
			MouseListener helpListener = HelpSystem.getHelpSystem().makeHelpListener(helpKey);
			addMouseListener(helpListener);
		}

		setMargin(new Insets(1, 1, 1, 1));

		updateButtonGUI();
	}

	public int getID()
	{
		return mID;
	}

	public ToolItem getTool()
	{
		return mTool;
	}

	private void updateButtonGUI()
	{
	}

	public void update(Observable o, Object arg)
	{
		updateButtonGUI();
		ToolItem tool = getTool();
		// Takes the state from the tool's own flag rather than from the button's toggle state.
		setSelected(tool.isSelected());
	}

	public void dispose()
	{
		if (mTool != null)
		{
			mTool.deleteObserver(this);
			mTool = null;
		}

		// Removes every mouse listener, including the help listener added in the constructor.
		MouseListener[] ml = getMouseListeners();
		for (int i = 0; i < ml.length; i++)
			removeMouseListener(ml[i]);
	}

    	
}
