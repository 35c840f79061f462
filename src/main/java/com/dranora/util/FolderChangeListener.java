package com.dranora.util;

/**
 * Event that notifies changes in the chosen folder of the FolderPicker.
 */
public interface FolderChangeListener 
{
	/**
	 * Notify that a folder has been chosen.
	 * @param fp Folder Picker whose folder has been chosen.
	 */
	public void chosenFolder(FolderPicker fp);
}
