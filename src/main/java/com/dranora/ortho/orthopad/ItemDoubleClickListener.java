package com.dranora.ortho.orthopad;

import com.dranora.ortho.overlay.DisplayListItem;

/**
 * Interface used by an editor that is interested in double clicks of the mouse
 */
public interface ItemDoubleClickListener
{
 	/**
 	 * Coordinates are the screen position of the double click on the item.
 	 */
 	void doubleClickedItem(DisplayListItem item,
                           int xScreen,
                           int yScreen ); 	
}
