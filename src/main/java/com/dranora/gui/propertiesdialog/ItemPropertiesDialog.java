package com.dranora.gui.propertiesdialog;

import com.dranora.gui.OVDialogs;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.overlay.DisplayListItem;

import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * The itemProperties dialog can be filled with ItemProperties etc..
 * 
 */
public class ItemPropertiesDialog extends OVDialogs implements Observer {

	/**
	 * The default size of the dialog
	 */
	public final static HDimension DIALOG_SIZE = new HDimension(400, 50);
	/**
	 * Lazily created singleton; it is not synchronized, so it must be created on one thread.
	 */
	private static ItemPropertiesDialog propertiesDialog;

	private ItemPropertiesPanel mainPanel;

	private KeyListener mCurrentKeyListener;

	/**
	 * Create our propertiesdialog
	 * 
	 * @param modal
	 * 
	 */
	protected ItemPropertiesDialog(boolean modal) {
		super(MainFrame.getFrame(), modal);
		setResizable(false);
		setBounds(100, 100, DIALOG_SIZE.width, DIALOG_SIZE.height);

		mainPanel = new ItemPropertiesPanel(this, 400);
		setPanel(mainPanel);
	}

	/**
	 * The getDialog method provides a unique static instance.
	 * 
	 * @return the shared properties dialog
	 */
	public static ItemPropertiesDialog getDialog() {
		if (propertiesDialog == null) {
			propertiesDialog = new ItemPropertiesDialog(false);
		}
		return propertiesDialog;
	}

	public ItemPropertiesList getPropertiesList() {
		return mainPanel.getPropertiesList();
	}

	/**
	 * Clear all properties.
	 */
	public void clearProperties() {
		mainPanel.clearProperties();
		setSize(DIALOG_SIZE.width, DIALOG_SIZE.height);
	}

	/**
	 * Set new ItemProperties.
	 * 
	 * @param mainProperties
	 *            the main properties
	 * @param displayItem
	 */
	public void setDisplayItem(ItemProperties mainProperties,
			DisplayListItem displayItem) {
		setDisplayItem(mainProperties, displayItem, false);
	}

	/**
	 * Set new ItemProperties.
	 * 
	 * @param mainProperties
	 *            the main properties
	 * @param forceUpdate
	 *            force to set desired properties list.
	 * @param displayItem
	 */
	public void setDisplayItem(ItemProperties mainProperties,
			DisplayListItem displayItem, boolean forceUpdate) {
		setDisplayItem(new ItemPropertiesList(mainProperties), displayItem,
				forceUpdate);
	}

	public void setDisplayItem(ItemPropertiesList list, DisplayListItem displayItem) {
		setDisplayItem(list, displayItem, false);
	}

	/**
	 * Sets the properties list to this dialog. The list with its properties is
	 * displayed in the dialog if the currently shown list is not identical with
	 * the given one.
	 * 
	 * @param list
	 *            the properties list to set
	 * @param displayItem
	 *            Vector, mainly to set the correct help
	 * @param forceUpdate
	 *            force to set desired properties list.
	 */
	public void setDisplayItem(ItemPropertiesList list, DisplayListItem displayItem,
			boolean forceUpdate) {
		// Reference comparison: an equal but different list instance is always re-set.
		if (forceUpdate || list != mainPanel.getPropertiesList()) {
			if (mainPanel.getPropertiesList() != null) {
				// Stop observing the old list so its changes no longer refresh this dialog.
				mainPanel.getPropertiesList().deleteObserver(this);
			}
			mainPanel.setPropertiesList(list);
			list.addObserver(this);
			// The previous item's key listener is always removed; if displayItem is null, the old
			// listener stays in the field but is no longer attached.
			removeKeyListener(mCurrentKeyListener);
			if (displayItem != null) {
				mCurrentKeyListener = displayItem.getVectorPanel()
						.getKeyListener();
				addKeyListener(mCurrentKeyListener);
			}
			pack();
		}
	}

	/**
	 * Refreshes or clears the shown properties when one of them changed.
	 * 
	 * @see Observer#update(Observable, Object)
	 */
	public void update(Observable o, Object arg) {
		// Changes are ignored while the dialog is hidden or when the notifier did not pass an
		// ItemProperties.
		if (isVisible() && (arg instanceof ItemProperties)) {
			boolean clear = false;
			boolean update = true;
			ItemProperties properties = (ItemProperties) arg;
			ItemPropertiesList list = getPropertiesList();
			if (list != null && !list.isEmpty()) {
				Iterator iterator = list.propertiesIterator();
				while (iterator.hasNext()) {
					ItemProperties currProperties = (ItemProperties) iterator
							.next();
					if (!currProperties.hasProperties()) {
						// If any shown group has no values left, the whole dialog is cleared.
						clear = true;
						break;
					} else if (properties == currProperties) {
						// A change from a group already in the list needs no reload, but an empty
						// group found later still clears the dialog.
						update = false;
					}
				}
			}

			if (clear) {
				mainPanel.clearProperties();
			} else if (update) {
				mainPanel.setPropertiesList(list);
			}
			pack();
		}
	}
}
