package com.dranora.ortho.gui;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Grid of keypad buttons; each button fires its label ("0"-"9", "." or "<" for backspace) as
 * the action command to the listeners.
 */
public class NumericPad extends JPanel
{
    private static final String[] KEYS = { "7", "8", "9", "4", "5", "6", "1", "2", "3", "0", ".", "<" };

    public NumericPad()
    {
	super(new GridLayout(4, 3, 2, 2));
	for (int i = 0; i < KEYS.length; i++)
	{
	    JButton button = new JButton(KEYS[i]);
	    button.setActionCommand(KEYS[i]);
	    add(button);
	}
    }

    public void addActionListener(ActionListener l)
    {
	for (int i = 0; i < getComponentCount(); i++)
	    ((JButton) getComponent(i)).addActionListener(l);
    }
}
