package com.dranora.gui.propertiesdialog.types;

import com.dranora.gui.i18n.OVI18NMenu;
import com.dranora.gui.i18n.OVI18NRadioButton;
import com.dranora.gui.i18n.OVI18NRadioButtonMenuItem;
import com.dranora.gui.i18n.OVI18NTextField;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.ItemPropretiesComponent;
import com.dranora.gui.propertiesdialog.PropertyEntry;
import com.dranora.gui.propertiesdialog.PropertyKey;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.overlay.DisplayListItem;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;

/**
 *  Extends StringPropertyType for screws. Extends the way to set the field value and shows a list with order suggestions.
 *
 * @see StringPropertyType
 */
public class ScrewInsertionOrderPropertyType extends StringPropertyType {
	private final static OVResourceBundle mResBundle =
				   OVResourceBundle.getBundle("com.dranora.gui.propertiesdialog.types.ResBundle");
	
	/**
	 * Text shown in place of NO_ORDER_VALUE in buttons and menus.
	 */
	public static String NO_ORDER_TEXT = mResBundle.getString("No_Order");
	/**
	 * Order 0 means no order; translateValueToString shows it as NO_ORDER_TEXT.
	 */
	public static int NO_ORDER_VALUE = 0;

	/**
	 *  Set the screw order value to an entry. Takes into account the list stored in the entry.
	 *
	 * @param  entry  Entry to change value
	 * @param  value  An Integer[] (first element is the maximum order of the list), an Integer, or any value accepted by StringPropertyType
	 * @return        Entry has been changed.
	 */
	public boolean setValue(PropertyEntry entry, Object value) {
		if (value instanceof Integer[]) {
			// Only the first element is read: it is the highest order, and the list runs 0 to it,
			// e.g. {3} gives "0","1","2","3". An empty array throws, and a negative value gives a
			// negative array size.
			int     maxValue   		= ((Integer[]) value)[0].intValue();
			String[] stringArray = new String[maxValue + 1];
			for (int index = 0; index < stringArray.length; index++) {
				stringArray[index] = index + "";
			}
			return super.setValue(entry, stringArray);
		} else if (value instanceof Integer) {
			// An Integer is stored as its decimal text.
			return super.setValue(entry, ((Integer) value) + "");
		} else {
			return super.setValue(entry, value);
		}
	}


	/**
	 *  Get a list of screw order values. If no values can be found, a list with one value NO_ORDER
	 *
	 * @param  properties  Items for which the list of values are available
	 * @param  key         Key of property for which list of values are requested
	 * @return             List of values (if properties hold more than one value) available for given properties
	 */
	public static Vector getList(ItemProperties properties, PropertyKey key) {
		Vector list = StringPropertyType.getList(properties, key);
		// With no stored list only the no-order value is offered, so the result is never null or
		// empty.
		if (list == null) {
		 	 list = new Vector();
			 list.add(NO_ORDER_VALUE + "");
		 }
		return list;
	}


	/**
	 *  Get a panel with radio buttons for the listed values (seven per row) and a field for another value
	 *
	 * @param  parent      The component which needs to be notified after a change
	 * @param  properties  Container for the entry and associated values
	 * @param  key         Key of entry in container
	 * @return             Returns a JPanel, or the superclass component if no values are listed
	 */
	public JComponent getPanelComponent(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {

		// Both the stored and the listed values go through translateValueToString, so 0 and
		// NO_ORDER_TEXT compare equal.
		String selectedValue = translateValueToString(getValue(properties, key));
		Vector items = getList(properties, key);
		// Always true since getList never returns null or empty; the superclass call at the end is
		// not reached.
		if (items != null && items.size() > 0) {
			boolean foundSelected   = false;

			JPanel mainPanel = new JPanel();
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

			ButtonGroup group = new ButtonGroup();
			int count = 0;
			while (count < items.size()) {
				boolean end = false;

				JPanel panel = new JPanel();
				panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

				// Rows hold at most seven buttons.
				for (int i = 0; i < 7; i++) {
					if (count < items.size()) {
						String value = translateValueToString((String)items.get(count));
						OVI18NRadioButton item  = new OVI18NRadioButton(value);
						item.setActionCommand(value);
						item.addActionListener(new ScrewInsertionOrderListListener(parent, properties,key));
						if (value.equalsIgnoreCase(selectedValue)) {
							item.setSelected(true);
							foundSelected = true;
						}
						item.setEnabled(properties.isEditable(key));
						panel.add(item);
						group.add(item);
						count++;
						// Marks that the last button filled the seventh slot, so the row is full.
						end = (i == 6) ? true : false;
					}
				}
				// After the last value the "other" button and field are added, on a new row if the
				// current one is full.
				if (count == items.size()) {
					if (end == true) {
						panel.add(Box.createHorizontalGlue());
						mainPanel.add(panel);
						panel = new JPanel();
						panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
					}
					// The field stays empty when a listed value is selected.
					String value = "";
					OVI18NRadioButton other = new OVI18NRadioButton(mResBundle.getString("OtherPanel"));
					group.add(other);

					if (foundSelected == false) {
						// The raw stored value is shown when it is not listed, and "other" is
						// selected.
						value = StringPropertyType.getValue(properties, key);
						other.setSelected(true);
					}
					OVI18NTextField additionalField = new OVI18NTextField(value);
					additionalField.addKeyListener(new ScrewFieldKeyAdapter(parent, properties, key, other));
					additionalField.setEnabled(properties.isEditable(key));
					// Fixed sizes keep the field narrow inside the row.
					additionalField.setPreferredSize(new HDimension(40, 10));
					additionalField.setMinimumSize(new HDimension(40, 10));

					panel.add(other);
					panel.add(additionalField);
				}
				panel.add(Box.createHorizontalGlue());
				mainPanel.add(panel);
			}
			return mainPanel;
		}

		return super.getPanelComponent(parent, properties, key);
	}


	/**
	 *  Get a menu with radio items for the listed values and, if the current value is not listed, an extra item for it
	 *
	 * @param  parent      The component which needs to be notified after a change
	 * @param  properties  Container for the entry and associated values
	 * @param  key         Key of entry in container
	 * @return             Returns a JMenuItem, or the superclass component if no values are listed
	 */
	public JMenuItem getMenuComponent(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {
		String selectedValue = translateValueToString(getValue(properties, key));
		Vector items = getList(properties, key);
		if (items != null && items.size() > 0) {
			boolean foundSelected   = false;
			OVI18NMenu menu = new OVI18NMenu(mResBundle.getString("item_menu_entry",new Object[] {key.getI18NName()}));
			ButtonGroup group = new ButtonGroup();
			for (int count = 0; count < items.size(); count++) {
				String value = translateValueToString((String)items.get(count));
				OVI18NRadioButtonMenuItem item  = new OVI18NRadioButtonMenuItem(value);
				item.setActionCommand(value);
				item.addActionListener(new ScrewInsertionOrderListListener(parent, properties,key));
				if (value.equalsIgnoreCase(selectedValue)) {
					item.setSelected(true);
					foundSelected = true;
				}
				item.setEnabled(properties.isEditable(key));
				group.add(item);
				menu.add(item);
			}
			// An unlisted current value gets its own selected item so the menu shows it.
			if (foundSelected == false) {
				OVI18NRadioButtonMenuItem other = new OVI18NRadioButtonMenuItem(mResBundle.getString("OtherMenu", new Object[] {selectedValue}));
				// The command is the shown value, which the listener stores after translation.
				other.setActionCommand(selectedValue);
				other.addActionListener(new ScrewInsertionOrderListListener(parent, properties,key));
				group.add(other);
				other.setSelected(!foundSelected);
				menu.add(other);
			}
			return menu;
		}

		return super.getMenuComponent(parent, properties, key);
	}



///////////////////

	/**
	 *  Create a key listener for the additional field
	 *  Selects the radio button and stores the entry value in the entry itself
	 *  An empty field stores "0" in the entry
	 */
	protected static class ScrewFieldKeyAdapter extends StringFieldKeyAdapter {

		private OVI18NRadioButton mParentButton;

		/**
		 *  Constructor
		 *
		 * @param  parent        The component notfied of value changing events
		 * @param  properties    The container of entries
		 * @param  key           The key of the key which value is requested
		 * @param  parentButton  The radio button selected when text is entered
		 */
		public ScrewFieldKeyAdapter(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key, OVI18NRadioButton parentButton) {
			super(parent, properties,key);
			mParentButton = parentButton;
		}



		/**
		 *  Selects the parent and sets a new text to the entry value
		 *
		 * @param  e  The key event
		 */
		public void keyReleased(KeyEvent e) {
			if (e.getSource() instanceof JTextField) {
				JTextField field = (JTextField) e.getSource();
				// An emptied field stores "0", the no-order value, without selecting "other" and
				// without updating the parent.
				if (field.getText().length() == 0) {
					mProperties.setEntry(mKey, "0");
				} else {
					// Typing selects "other" so the group reflects that the field holds the value.
					mParentButton.setSelected(true);
					super.keyReleased(e);
				}

			}
		}

	}



	///////////////////

	/**
	 *  Changes the value of the current entry from a text field
	 */
	private static class ScrewInsertionOrderFieldKeyAdapter extends KeyAdapter {
		private ItemPropretiesComponent mParent;
		private ItemProperties mProperties;
		private PropertyKey mKey;
		private int mMinValue = 0;
		private int mMaxValue = 0;


		/**
		 *  Constructor. Creates a key listener with the default interval 0 to 100
		 *
		 * @param  parent      The object who needs to be notified in case the entry is deleted
		 * @param  properties  Container of entries which is changed
		 * @param  key         Key of entry to change
		 */
		public ScrewInsertionOrderFieldKeyAdapter(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {
			this(parent, properties, key, 0, 100);
		}


		/**
		 *  Constructor.
		 *
		 * @param  parent      The object who needs to be notified in case the entry is deleted
		 * @param  properties  Container of entries which is changed
		 * @param  key         Key of entry to change
		 * @param  min     minimum allowed value
		 * @param  max     maximum allowed value
		*/
		public ScrewInsertionOrderFieldKeyAdapter(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key, int min, int max) {
			mParent     = parent;
			mProperties = properties;
			mKey        = key;
			mMinValue = min;
			mMaxValue = max;
		}




		/**
		 *  The escape button is ignored; the delete button outside a text field removes the item,
		 *  or closes the parent if there is no display item.
		 *
		 * @param  e  Key event
		 */
		public void keyPressed(KeyEvent e) {
			// Escape is ignored on purpose.
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			} else if (e.getKeyCode() == KeyEvent.VK_DELETE && !(e.getSource() instanceof JTextField)) {
				// Delete outside a text field removes the item from its display list, or closes
				// the parent when there is no item.
				DisplayListItem displayItem = mProperties.getDisplayItem();
				if (displayItem != null) {
					displayItem.getVectorPanel().getDisplayList().removeElement(displayItem);
				} else {
					mParent.close();
				}
			}
		}



		/**
		 *  Changes the value of the current entry. The entry is cleared if the field is emptied; keys F and D are rejected.
		 *
		 * @param  e  Key event
		 */
		public void keyReleased(KeyEvent e) {
			if (e.getSource() instanceof JTextField) {
				if (e.getSource() instanceof JTextField) {

					JTextField field = (JTextField) e.getSource();
					String text = field.getText();
					try {
						// Clearing the field with Backspace or Delete clears the entry.
						if ((field.getText().length() < 1) && (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE)) {
							mProperties.setEntry(mKey, "");
						} else if (text.length() > 0) {
							// F and D are rejected with a beep; the field is then reset from the
							// entry below.
							if (e.getKeyCode() == KeyEvent.VK_F || e.getKeyCode() == KeyEvent.VK_D) {
								Toolkit.getDefaultToolkit().beep();
							} else {
								// The translation result is not used; only a thrown exception
								// matters, which skips the store.
								translateValueToString(text);
								mProperties.setEntry(mKey, text);
								mParent.update();
							}
						}
					} catch (Exception ex) {
						Toolkit.getDefaultToolkit().beep();
						// value not changed
					}
					// The field is always rewritten from the stored entry, so rejected input is
					// undone.
					text = translateValueToString(StringPropertyType.getValue(mProperties,  mKey));
					field.setText(text);
				}
			}
		}
	}
	

	//////////



	/**
	 *  Listening to actions in the list radio buttons or menu items. Values are translated because the no-order value is shown as text.
	 */
	private static class ScrewInsertionOrderListListener implements ActionListener {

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
		public ScrewInsertionOrderListListener(ItemPropretiesComponent parent, ItemProperties properties,
				PropertyKey key) {
			mParent = parent;
			mProperties = properties;
			mKey = key;
		}

		/**
		 *  Gets the value of the selected entry and updates the mParent and property.
		 *
		 * @param  e  Information about the option
		 * @see JRadioButtonMenuItem
		 */
		public void actionPerformed(ActionEvent e) {
			boolean isSet = false;
			String stringValue = null;
			// JRadioButtonMenuItem is checked before JMenuItem because it is a subclass;
			// JRadioButton covers the panel buttons.
			if (e.getSource() instanceof JRadioButtonMenuItem) {
				JRadioButtonMenuItem src = (JRadioButtonMenuItem) e.getSource();
				String i18nString = src.getActionCommand();
				stringValue = translateValueToString(i18nString);
			} else if (e.getSource() instanceof JRadioButton) {
				JRadioButton src = (JRadioButton) e.getSource();
				String i18nString = src.getActionCommand();
				stringValue = translateValueToString(i18nString);
			}
			else if (e.getSource() instanceof JMenuItem) {
				JMenuItem src = (JMenuItem) e.getSource();
				String i18nString = src.getActionCommand();
				stringValue = translateValueToString(i18nString);
			}
			// Null means the source was neither button nor menu item, and nothing is changed.
			if (stringValue != null) {
				mProperties.setEntry(mKey, stringValue);
				mParent.update();
			}
		}
	}

	private static String translateValueToString(String stringValue) {
		// The no-order value and its text both map to NO_ORDER_TEXT, so the entry may hold the
		// text, not "0". A null argument throws.
		if (stringValue.equalsIgnoreCase(NO_ORDER_VALUE + "")) {
			stringValue = NO_ORDER_TEXT;
		} else if (stringValue.equalsIgnoreCase(NO_ORDER_TEXT)) {
			stringValue = NO_ORDER_TEXT;
		}
		return stringValue;
	}

	
}
