/*
 * Shows a set of radio buttons in a panel, one per item of an array, a Vector or an iterator, all
 * in a single ButtonGroup so at most one is selected. Each button's label and action command are
 * the item's toString, and getSelectedItem maps the selected command back to the stored item by
 * comparing toString values. Button clicks come back to this panel and are re-sent to one
 * registered listener with the panel as source and, if set, a fixed action command.
 */
package com.dranora.ortho.gui;

import com.dranora.env.typelists.Typelist;
import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.i18n.OVI18NRadioButton;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RadioSelector
	extends JPanel
	implements ActionListener
{
	/**
	 * These are the only sizes setRadioTextSize accepts; any other value throws
	 * IllegalArgumentException.
	 */
	public static final int SMALL = 3366;
	public static final int NORMAL = 3367;

	private String mActionCmd;
	private ActionListener mActionListener;
	private Object[] mContents;

	public RadioSelector(String title, Vector content, int axis, Vector toolTips)
	{
		this(content, axis, toolTips);
		setBorder(OVBorderFactory.createTitledBorder(title));
	} // RadioSelector(String, Vector, int, Vector)

	public RadioSelector(Vector content, int axis, Vector toolTips)
	{
		mContents = new Object[content.size()];
		content.toArray(mContents);
		buildDisplay(axis, toolTips);
	} // RadioSelector(Vector, int, Vector)

	/**
	 * For simple types
	 */
	public RadioSelector(Iterator iterator, int axis)
	{
		// Only Typelist items add a tooltip, and buildDisplay pairs tooltips with buttons by
		// position: items [Typelist A, "x", Typelist B] give tips [tipA, tipB], so button "x"
		// shows tipB and B gets none. Contents here are strings, so getSelectedItem returns a
		// string rather than the iterated object.
		Vector content = new Vector();
		Vector toolTips = new Vector();
		while (iterator.hasNext())
		{
			Object obj = iterator.next();
			if (obj instanceof Typelist)
			{
				Typelist type = (Typelist) obj;
				content.add(type.toString());
				toolTips.add(type.toTooltipString());
			}
			else
			{
				content.add(obj.toString());
			}
		}
		mContents = new Object[content.size()];
		content.toArray(mContents);
		buildDisplay(axis, toolTips);
	} // RadioSelector(Iterator, int)

	public RadioSelector(String title, Object[] content, int axis, Vector toolTips)
	{
		this(content, axis, toolTips);
		setBorder(OVBorderFactory.createTitledBorder(title));
	} // RadioSelector(String, Object[], int, Vector)

	public RadioSelector(Object[] content, int axis, Vector toolTips)
	{
		// The array is kept by reference; changing its elements later changes what getSelectedItem
		// matches against.
		mContents = content;
		buildDisplay(axis, toolTips);
	} // RadioSelector(Object[], int, Vector)

	/**
	 * Applies the font to the children present now; buttons built later keep their own font.
	 */
	public void setRadioTextSize(int size)
	{
		Font sized = null;
		switch(size)
		{
			case SMALL :
				sized = OVFontFactory.SMALL_FONT.getFont();
				break;
			case NORMAL :
				sized = OVFontFactory.STANDARD_FONT.getFont();
				break;
			default :
				throw new IllegalArgumentException("Unknown size = "+size);
		}
		for (int i = 0; i < getComponentCount(); i++)
		{
			getComponent(i).setFont(sized);
		}
	} // setRadioTextSize(int)

	public void setActionCommand(String cmd)
	{
		mActionCmd = cmd;
	} // setActionCommand(String)

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		for (int i = 0; i < getComponentCount(); i++)
		{
			getComponent(i).setEnabled(enabled);
		}
	} // setEnabled(boolean)

	/**
	 * Clearing through the shared group deselects every button at once; a button with no group is
	 * deselected on its own.
	 */
	public void clearSelection()
	{
		for (int i = 0; i < getComponentCount(); i++)
		{
			Component comp = getComponent(i);
			if (comp instanceof JRadioButton)
			{
				ButtonModel model = ((JRadioButton)comp).getModel();
				if ((model instanceof DefaultButtonModel) && (((DefaultButtonModel)model).getGroup() != null))
				{
					((DefaultButtonModel)model).getGroup().clearSelection();
				}
				else
				{
					((JRadioButton)comp).setSelected(false);
				}
			}
		}
	} // clearSelection()

	/**
	 * Matches on the action command, which is the item's toString; with no match the selection is
	 * left unchanged, and with a match the group deselects the previous button.
	 */
	public void setSelectedItem(String actionCommand)
	{
		for (int i = 0; i < getComponentCount(); i++)
		{
			Component comp = getComponent(i);
			if (comp instanceof JRadioButton)
			{
				if ((((JRadioButton)comp).getActionCommand().equals(actionCommand)))
				{
					((JRadioButton)comp).setSelected(true);
				}
			}
		}
	} // setSelectedItem(String)

	/**
	 * Equals the item count only while no children other than the built buttons have been added.
	 */
	public int getItemCount()
	{
		// All items are children of this panel
		return(getComponentCount());
	} // getItemCount()

	/**
	 * For contents of Integers 1, 2, 3, selecting "2" returns the Integer 2; if two items share a
	 * toString, the first in the array is returned.
	 */
	public Object getSelectedItem()
	{
		String selected = getSelectedActionCommand();
		Object selectedObj = null;
		if (selected != null)
		{
			for (int i = 0; i < mContents.length; i++)
			{
				if (selected.equals(mContents[i].toString()))
				{
					selectedObj = mContents[i];
					break;
				}
			}
		}
		return(selectedObj);
	} // getSelectedItem()

	public void setActionListener(ActionListener listener)
	{
		mActionListener = listener;
	} // setActionListener(ActionListener)

	public void setToolTipText(String text)
	{
		super.setToolTipText(text);
		for (int i = 0; i < getComponentCount(); i++)
		{
			Component comp = getComponent(i);
			if (comp instanceof JRadioButton)
			{
				JRadioButton button = (JRadioButton)comp;
				button.setToolTipText(text);
			}
		}
	} // setToolTipText(String)

	/**
	 * Without a listener the event is dropped; the original ID and modifiers are kept.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if (mActionListener != null)
		{
			ActionEvent newEvt;

			if (mActionCmd != null)
			{
				newEvt = new ActionEvent(this, evt.getID(), mActionCmd, evt.getModifiers());
			}
			else
			{
				newEvt = new ActionEvent(this, evt.getID(), evt.getActionCommand(), evt.getModifiers());
			}
			mActionListener.actionPerformed(newEvt);
		}
	} // actionPerformed(ActionEvent)

	/**
	 * Tooltips are used in order; with fewer tooltips than items the later buttons get none, and
	 * extra tooltips are ignored.
	 */
	protected void buildDisplay(int axis, Vector toolTips)
	{
		setLayout(new BoxLayout(this, axis));
		ButtonGroup group = new ButtonGroup();

		String text;
		OVI18NRadioButton button;
		Iterator tipI = null;
		if (toolTips != null)
		{
			tipI = toolTips.iterator();
		}
		for (int i = 0; i < mContents.length; i++)
		{
			text = mContents[i].toString();
			button = new OVI18NRadioButton(text);
			button.setActionCommand(text);
			if ((tipI != null) && (tipI.hasNext()))
			{
				button.setToolTipText((String)tipI.next());
			}
			group.add(button);
			button.addActionListener(this);
			add(button);
		}
	} // buildDisplay(int, Vector)

	/**
	 * Returns the first selected radio button's command in child order, or null when none is
	 * selected.
	 */
	public String getSelectedActionCommand()
	{
		String selected = null;
		for (int i = 0; i < getComponentCount(); i++)
		{
			Component comp = getComponent(i);
			if (comp instanceof JRadioButton)
			{
				if (((JRadioButton)comp).isSelected())
				{
					selected = ((JRadioButton)comp).getActionCommand();
					break; // Stop searching
				}
			}
		}
		return(selected);
	} // getSelectedActionCommand()

	/**
	 * After removeAll no buttons remain, so getSelectedActionCommand returns null and
	 * getSelectedItem returns null without touching the cleared contents.
	 */
	public void dispose()
	{
		// Remove all MouseListeners
		MouseListener[] ml = getMouseListeners();
		for (int i = 0; i < ml.length; i++)
		{
			removeMouseListener(ml[i]);
		}

		// Remove all KeyListeners
		KeyListener[] kl = getKeyListeners();
		for (int i = 0; i < kl.length; i++)
		{
			removeKeyListener(kl[i]);
		}

		mActionCmd = null;
		mActionListener = null;
		mContents = null;
		removeAll();
	}
}
