package com.dranora.gui.propertiesdialog.types;

import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.gui.i18n.OVI18NMenu;
import com.dranora.gui.i18n.OVI18NRadioButtonMenuItem;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.ItemPropretiesComponent;
import com.dranora.gui.propertiesdialog.PropertyEntry;
import com.dranora.gui.propertiesdialog.PropertyKey;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 *  Handles procedure laterality of items
 */
public class ProcedureLateralityPropertyType implements ItemPropertyType {

	private final static OVResourceBundle mResBundle =
				   OVResourceBundle.getBundle("com.dranora.gui.propertiesdialog.types.ResBundle");


	/**
	 *  Set the procedure laterality value to an entry.
	 *
	 * @param  entry     Entry to change value
	 * @param  objValue  A ProcedureLaterality or any other object (stored via toString)
	 * @return           Entry has been changed.
	 */
	public boolean setValue(PropertyEntry entry, Object objValue) {
		String strValue = "";

		if (objValue instanceof ProcedureLaterality) {
			// Only the key is stored, unlike orientation there is no list part.
			strValue = ((ProcedureLaterality) objValue).getKey();
		} else {
			// Any other object is stored as its toString, so a null value throws.
			strValue = objValue.toString();
		}
		return entry.setValue(strValue);
	}


	/**
	 *  Get the procedure laterality value of an entry.
	 *
	 * @param  properties  Container for the entry and associated values
	 * @param  key         Key of entry in container
	 * @return             Returns ProcedureLaterality.NOT_SET if no value can be found
	 */
	public static ProcedureLaterality getValue(ItemProperties properties, PropertyKey key) {
		String id = properties.getValue(key);
		// The whole stored string is taken as the key; no ':' list is parsed here.
		return ProcedureLaterality.getProcedureLaterality(id);
	}


	/**
	 *  Get a combox with all possible values
	 *
	 * @param  parent      The component which needs to be notified after a change in the ComboBox
	 * @param  properties  Container for the entry and associated values
	 * @param  key         Key of entry in container
	 * @return             Returns a JComboBox
	 */
	public JComponent getPanelComponent(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {
		ProcedureLaterality selectedItem = ProcedureLaterality.NOT_SET;
		JComboBox item         = new JComboBox();
		// All lateralities are always offered, so the combo box is returned even with one choice.
		Iterator sideIterator = ProcedureLaterality.getIterator();
		while (sideIterator.hasNext()) {
			ProcedureLaterality side = (ProcedureLaterality) sideIterator.next();
			item.addItem(side);
			// Compared by identity, so ProcedureLaterality values must be shared instances.
			if (side == getValue(properties, key)) {
				selectedItem = side;
			}
		}
		// If the stored key matches no value, NOT_SET stays selected.
		item.setSelectedItem(selectedItem);

		// The listener is added after the initial selection so setting it does not write back to
		// the entry.
		item.addActionListener(new LateralityTypeListener(parent, properties, key));

		item.setEnabled(properties.isEditable(key));

		return item;
	}


	/**
	 *  Get a menu entry with submenu showing all possible values
	 *
	 * @param  parent      The component which needs to be notified after a change in the submenu
	 * @param  properties  Container for the entry and associated values
	 * @param  key         Key of entry in container
	 * @return             Returns a JMenuItem
	 */
	public JMenuItem getMenuComponent(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {
		OVI18NMenu menu          = new OVI18NMenu(mResBundle.getString("item_menu_entry",new Object[] {key.getI18NName()}));
		Iterator sideIterator = ProcedureLaterality.getIterator();
		while (sideIterator.hasNext()) {
			ProcedureLaterality side = (ProcedureLaterality) sideIterator.next();
			OVI18NRadioButtonMenuItem item   = new OVI18NRadioButtonMenuItem(side.toString());
			// The display text is the action command and is mapped back by getProcedureLaterality
			// in the listener.
			item.setActionCommand(side.toString());
			item.addActionListener(new LateralityTypeListener(parent, properties, key));
			item.setSelected(side == getValue(properties, key));
			item.setEnabled(properties.isEditable(key));
			menu.add(item);
		}

		return menu;
	}

	///////////////////

	/**
	 *  Listening to actions in the menu or in the combo box
	 */
	private static class LateralityTypeListener implements ActionListener {
		private ItemPropretiesComponent mParent;
		private ItemProperties mProperties;
		private PropertyKey mKey;

		/**
		 *  Constructor
		 *
		 * @param  parent      The object who needs to be notified after a change
		 * @param  properties  Container for the entry and associated values
		 * @param  key         Key of entry in container
		 */
		public LateralityTypeListener(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {
			mParent     = parent;
			mProperties = properties;
			mKey        = key;
		}

		/**
		 *  Gets the internal name of the selected entry and updates the mParent and property.
		 *
		 * @param  e  Information about the option
		 */
		public void actionPerformed(ActionEvent e) {
			ProcedureLaterality side = ProcedureLaterality.NOT_SET;
			// JRadioButtonMenuItem is checked before its superclass JMenuItem.
			if (e.getSource() instanceof JRadioButtonMenuItem) {
				JRadioButtonMenuItem src        = (JRadioButtonMenuItem) e.getSource();
				String    command = src.getActionCommand();
				side = ProcedureLaterality.getProcedureLaterality(command);
			}
			else if (e.getSource() instanceof JMenuItem) {
				JMenuItem src        = (JMenuItem) e.getSource();
				String    command = src.getActionCommand();
				side = ProcedureLaterality.getProcedureLaterality(command);
			}
			else if (e.getSource() instanceof JComboBox) {
				JComboBox src = (JComboBox) e.getSource();
				side = (ProcedureLaterality) src.getSelectedItem();
			}
			// An unknown command gives NOT_SET and leaves the entry and parent unchanged.
			if (side != ProcedureLaterality.NOT_SET) {
				mProperties.setEntry(mKey, side);
				mParent.update();
			}
		}
	}

}
