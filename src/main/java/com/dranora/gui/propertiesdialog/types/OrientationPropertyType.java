package com.dranora.gui.propertiesdialog.types;

import com.dranora.env.typelists.Orientation;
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
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 *  Handles orientation of items
 */
public class OrientationPropertyType implements ItemPropertyType {
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.propertiesdialog.types.ResBundle");

	/**
	 *  Set the orientation value to an entry. Takes into account the list stored in the entry.
	 *
	 * @param  entry     Entry to change value
	 * @param  objValue  An Orientation[] (sets the list), an Orientation (sets the selection) or any other object (stored via toString)
	 * @return           Entry has been changed.
	 */
	public boolean setValue(PropertyEntry entry, Object objValue) {
		String strValue = "";

		// An Orientation[] replaces the viewable list but keeps the selected part before ':'. A
		// stored value holding ',' but no ':' loses its selection, so the result starts with the
		// list alone.
		if (objValue instanceof Orientation[]) {
			String value = entry.getValue();
			if (value != null) {
				int valuePos  = value.indexOf(":");
				int valuesPos = value.indexOf(",");
				if (valuePos != -1) {
					// Keep the selection and the colon, e.g. "LEFT:A,B," becomes "LEFT:" before
					// the new keys are appended.
					strValue = value.substring(0, valuePos + 1);
				} else if (valuesPos == -1) {
					// A bare selection with no list gains the colon, so "LEFT" becomes "LEFT:".
					strValue = value + ":";
				}
			} else {
				strValue = ":";
			}
			Orientation[] orientationArray = (Orientation[]) objValue;
			for (int index = 0; index < orientationArray.length; index++) {
				Orientation orientation = orientationArray[index];
				// Every key is followed by ',', so the stored list always ends with a trailing
				// comma; getList ignores the empty last piece because it maps to NOT_SET.
				strValue = strValue + orientation.getKey() + ",";
			}

		} else if (objValue instanceof Orientation) {
			// A single Orientation replaces only the selected part; any list after ':' is kept,
			// colon included, e.g. "RIGHT" on "LEFT:A,B," gives "RIGHT:A,B,".
			strValue = ((Orientation) objValue).getKey();
			String value    = entry.getValue();
			int    valuePos = -1;
			if (value != null) {
				valuePos = value.indexOf(":");
				if (valuePos != -1) {
					strValue = strValue + value.substring(valuePos, value.length());
				}
			}
		} else {
			// Any other object is stored as its toString, so a null value here throws.
			strValue = objValue.toString();
		}
		return entry.setValue(strValue);
	}


	/**
	 *  Get the orientation value of an entry. Takes into account the list stored in the entry.
	 *
	 * @param  properties  Container for the entry and associated values
	 * @param  key         Key of entry in container
	 * @return             Returns Orientation.NOT_SET if no value can be found
	 */
	public static Orientation getValue(ItemProperties properties, PropertyKey key) {

		String id       = properties.getValue(key);
		// The stored value is assumed non-null; only the part before ':' names the selection.
		int    valuePos = id.indexOf(":");
		if (valuePos != -1) {
			id = id.substring(0, valuePos);
		}
		return Orientation.getOrientation(id);
	}




	/**
	 *  Get a list of items stored in an entry.
	 *  The entry format is 'selected:viewable_1,viewable_2,...,viewable_n'.
	 *
	 * @param  properties  Container for the entry and associated values
	 * @param  key         Key of entry in container
	 * @return             Iterator over the listed orientations, or over all orientations if none are listed
	 */
	public static Iterator getList(ItemProperties properties, PropertyKey key) {
		// Stays true when no list is stored, so the current value is not added twice in that case.
		boolean   foundCurrent = true;
		Orientation current = getValue(properties, key);
		String    list  = properties.getValue(key);
		int       valuePos  = list.indexOf(":");

		Vector vList     = new Vector();

		if (valuePos != -1) {
			foundCurrent = false;
			// Everything after the first ':' is the list of viewable keys.
			list = list.substring(valuePos + 1, list.length());
			String[] sArray = list.split(",");
			for (int index = 0; index < sArray.length; index++) {
				Orientation entry = Orientation.getOrientation(sArray[index]);
				// Unknown or empty keys, such as the piece after a trailing comma, are skipped.
				if (entry != Orientation.NOT_SET) {
					vList.add(entry);
					if (current == entry)
						foundCurrent = true;
				}
			}
		}
		// add current value if not in list
		if (foundCurrent == false) {
			// The selection is always offered, even when it is not in the stored list, so the
			// combo box and menu can show it as selected.
			vList.add(current);
		}


		// no list stored: offer all orientations
		if (vList.size() == 0) {
			// Reached only when no ':' was found and the current value is not added; then every
			// orientation is offered.
			return Orientation.getIterator();
			}
		return vList.iterator();
	}

	/**
	 *  Get a combox with all possible values
	 *
	 * @param  parent      The component which needs to be notified after a change in the ComboBox
	 * @param  properties  Container for the entry and associated values
	 * @param  key         Key of entry in container
	 * @return             Returns a JComboBox, null if no multiple values are provided
	 */
	public JComponent getPanelComponent(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {
		Orientation selectedItem = Orientation.NOT_SET;
		JComboBox item         = new JComboBox();
		Iterator orientationIterator = getList(properties, key);
		while (orientationIterator.hasNext()) {
			Orientation orientation = (Orientation) orientationIterator.next();
			item.addItem(orientation);
			// Compared by identity, so Orientation values must be shared instances.
			if (orientation == getValue(properties, key)) {
				selectedItem = orientation;
			}
		}
		// If nothing matched, NOT_SET is selected even though it may not be among the items.
		item.setSelectedItem(selectedItem);

		// The listener is added after the initial selection so that setting it does not write back
		// to the entry.
		item.addActionListener(new OrientationListener(parent, properties, key));

		item.setEnabled(properties.isEditable(key));

		//don't need to show if there is no additional choice
		if (item.getItemCount() > 1) { return item; }
		// A single choice gives nothing to pick, so no component is shown.
		return null;
	}


	/**
	 *  Get a menu entry with submenu showing all possible values
	 *
	 * @param  parent      The component which needs to be notified after a change in the submenu
	 * @param  properties  Container for the entry and associated values
	 * @param  key         Key of entry in container
	 * @return             Returns a JMenuItem, null if no multiple values are provided
	 */
	public JMenuItem getMenuComponent(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {
		OVI18NMenu menu   = new OVI18NMenu(mResBundle.getString("item_menu_entry",new Object[] {key.getI18NName()}));
		int      itemCount = 0;
		for (Iterator iter = getList(properties,key); iter.hasNext();) {
			Orientation orientation = (Orientation) iter.next();
			OVI18NRadioButtonMenuItem item   = new OVI18NRadioButtonMenuItem(orientation.toString());
			// The action command is the display text; the listener turns it back into an
			// Orientation with getOrientation.
			item.setActionCommand(orientation.toString());
			item.addActionListener(new OrientationListener(parent, properties, key));
			item.setSelected(orientation == getValue(properties, key));
			item.setEnabled(properties.isEditable(key));
			menu.add(item);
			itemCount++;
		}
		//don't need to show if there is no additional choice
		if (itemCount > 1) { return menu;}
		// As in the panel, one or zero items give no menu.
		return null;
	}

	///////////////////

	/**
	 *  Listening to actions in the menu or in the combo box
	 */
	private static class OrientationListener implements ActionListener {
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
		public OrientationListener(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {
			mParent     = parent;
			mProperties = properties;
			mKey        = key;
		}

		/**
		 *  Gets the value of the selected entry and updates the mParent and property.
		 *
		 * @param  e  Information about the option
		 */
		public void actionPerformed(ActionEvent e) {
			Orientation orientation = Orientation.NOT_SET;
			// JRadioButtonMenuItem is tested before JMenuItem because it is a subclass; both
			// branches read the action command the same way.
			if (e.getSource() instanceof JRadioButtonMenuItem) {
				JRadioButtonMenuItem src        = (JRadioButtonMenuItem) e.getSource();
				String    i18nString = src.getActionCommand();
				orientation 		 = Orientation.getOrientation(i18nString);
			}
			else if (e.getSource() instanceof JMenuItem) {
				JMenuItem src        = (JMenuItem) e.getSource();
				String    i18nString = src.getActionCommand();
				orientation         = Orientation.getOrientation(i18nString);
			}
			else if (e.getSource() instanceof JComboBox) {
				JComboBox src = (JComboBox) e.getSource();
				orientation = (Orientation) src.getSelectedItem();
			}
			// NOT_SET, also the result of an unknown command, never overwrites the entry or
			// triggers an update.
			if (orientation != Orientation.NOT_SET) {
				mProperties.setEntry(mKey, orientation);
				mParent.update();
			}
		}
	}
}
