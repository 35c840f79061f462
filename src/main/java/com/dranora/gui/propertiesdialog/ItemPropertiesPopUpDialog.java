package com.dranora.gui.propertiesdialog;

import com.dranora.gui.OVPopupPanel;

/**
 * Diese Klasse implementiert ein Item-Properties-Dialog, das ueber die Methode setPropertiesList( ItemPropertiesList list)
 * mit Daten (ItemProperties-Objekten) gefuellt werden kann. Die dargestellten Daten in diesem Dialog werden dann
 * ueber ein ItemPropertiesPanel verwaltet.
 */
public class ItemPropertiesPopUpDialog extends OVPopupPanel
{
	/**
	 * Width passed to the panel, which fixes its row width to it.
	 */
	public static final int WIDTH = 390;
	public static final int HEIGHT = 300;

	private ItemPropertiesPanel mMainPanel;


	/**
	 * Standardkonstruktor
	 */
	public ItemPropertiesPopUpDialog()
	{
		mMainPanel = new ItemPropertiesPanel(this, WIDTH);
		setPanel(mMainPanel);
	}


	/**
	 * Diese Methode liefert die Liste von Itemproperties, die im Dialog angezeigt wird
	 *
	 * @return Die Property-Beschreibung
	 */
	public ItemPropertiesList getPropertiesList()
	{
		return mMainPanel.getPropertiesList();
	}


	/**
	 * Diese Methode fuellt das Dialog mit entsprechenden Eintraegen des uebergebenen ItemPropertiesList-Objekts.
	 *
	 * @param list ItemPropertiesList-Objekt, das angezeigt wird
	 */
	public void setPropertiesList( ItemPropertiesList list )
	{
		mMainPanel.setPropertiesList(list);

		// Packed after every change, as the number of rows and so the size can change.
		pack();
	}

}
