package com.dranora.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * FileSavePicker. Special file chooser that only allows selection
 * of a single file for writing.
 */
public class FileSavePicker extends JFileChooser 
{
	/**
	 * Construct a new FileSavePicker.
	 * @param current The current folder to use.
	 * @param suggestedName The default name to use.
	 */
	public FileSavePicker(File current, String suggestedName) 
	{
		super();
		File loc = new File(current, suggestedName);
		setSelectedFile(loc);
		
		setFileHidingEnabled(true);
		setMultiSelectionEnabled(false);
		setFileSelectionMode(JFileChooser.FILES_ONLY);
		setDialogType(JFileChooser.SAVE_DIALOG);
		setAcceptAllFileFilterUsed(false);
		
		try
		{
			// This depends on the chooser's internal component layout; panel index 1 and the
			// positions of its buttons are fixed assumptions.
			JPanel buttonPanel = (JPanel)getComponent(1);
			Component [] components = buttonPanel.getComponents();
			int buttonCount = 0;
			for(int i = 0 ; i <  components.length; i++)
			{
				if(components[i] instanceof JToggleButton)
				{
					components[i].setVisible(false);
				}
				else if(components[i] instanceof JButton)
				{
					// Buttons are counted only among JButtons in this panel; the second and third
					// ones are hidden.
					if(buttonCount == 1)
					{
						components[i].setVisible(false); // The old Details button
					}
					else if(buttonCount == 2)
					{
						JButton newfolderButton = (JButton) components[i];
						newfolderButton.setVisible(false);
					}
					buttonCount++;
				}
				else if(components[i] instanceof JLabel)
				{
					((JLabel)components[i]).setText("Post-op Data Export folder: ");
					// The component right after the label is hidden; a label in last place throws,
					// which the catch below handles.
					components[i + 1].setVisible(false);
				}
			}
			// Component index 5 is also assumed to exist; if any lookup fails, the chooser is
			// still usable, just without these changes.
			getComponent(5).setVisible(false);
		}
		// If any of the above fails for any reason, just continue without the
		// customization - not a major problem.
		catch (Exception e)
		{
			System.err.println("Failed to customise JFileChooser - continuing anyway");
		}

	}
}
