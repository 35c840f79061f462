/*
 * Stores and edits a free-text property using the text layout "value:list,", where the part after
 * ':' is a comma-separated set of suggested strings. setValue merges a new value or list into the
 * stored text, while getValue and getList split it apart again. getPanelComponent shows a combo
 * box of the list, a text field, or both. Edits come back through StringListener for the combo box
 * and for the menu item's input dialog, and through StringFieldKeyAdapter for the text field; each
 * calls ItemProperties.setEntry.
 */
package com.dranora.gui.propertiesdialog.types;

import com.dranora.gui.OVDialogs;
import com.dranora.gui.i18n.OVI18NLabel;
import com.dranora.gui.i18n.OVI18NMenuItem;
import com.dranora.gui.i18n.OVI18NTextField;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.ItemPropretiesComponent;
import com.dranora.gui.propertiesdialog.PropertyEntry;
import com.dranora.gui.propertiesdialog.PropertyKey;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.overlay.DisplayListItem;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Value getting and settings for item property entries
 *
 */
public class StringPropertyType implements ItemPropertyType {

	private static final OVResourceBundle mResBundle  = OVResourceBundle.getBundle( "com.dranora.gui.propertiesdialog.types.ResBundle" );

	/**
	 * Starts from the stored value and list, then a String array replaces the list, while any
	 * other object replaces the value and, if it carries one, the list. E.g. on stored "a:x,y,",
	 * "b" gives "b:x,y,", {"p","q"} gives "a:p,q," and "c:r,s" gives "c:r,s".
	 */
	public boolean setValue( PropertyEntry entry, Object objValue ) {

		String setValue = "";
		String setList  = "";

		String currentValue = entry.getValue();
		if( currentValue != null ) {
			int valuePos  = currentValue.indexOf( ":" );
			int valuesPos = currentValue.indexOf( "," );
			if( valuePos == -1 ) {
				setValue = currentValue;
			}
			else {
				setValue = currentValue.substring( 0, valuePos );
				// A list part is kept only when it contains a ','; "a:x" parses as value "a" with
				// no list.
				if( valuesPos != -1 ) {
					setList = currentValue.substring( valuePos+1, currentValue.length() );
				}
			}
		}

		if( objValue instanceof String[] ) {
			setList = "";	// redefine list
			String[] stringArray = (String[]) objValue;
			for ( int i=0;i<stringArray.length;i++ ) {
				String value = stringArray[i];
				setList = setList + value+",";
			}
		}
		else {
			String passedValue = objValue.toString();
			if( passedValue != null ) {
				int valuePos  = passedValue.indexOf( ":" );
				int valuesPos = passedValue.indexOf( "," );
				if( valuePos == -1 ) {
					setValue = passedValue;
				}
				else {
					setValue = passedValue.substring( 0, valuePos );
					// If the passed text has a ':' but no ',', its tail is discarded and the
					// stored list stays.
					if( valuesPos != -1 ) {
						setList = passedValue.substring( valuePos+1, passedValue.length() );
					}
				}
			}
		}
		String stringToSet = setValue;
		// The ':' is written only when a list exists, so a value without suggestions stays plain
		// text.
		if( setList.length() > 0 ) {
			stringToSet += ":"+setList;
		}
		return entry.setValue( stringToSet );
	}
	/**
	 * Returns the text before the first ':', or the whole text; a null stored value comes back as
	 * null.
	 */
	public static String getValue( ItemProperties item, PropertyKey key ) {
		String stringValue = item.getValue( key );
		if( stringValue != null ) {
			int valuePos = stringValue.indexOf( ":" );
			if( valuePos != -1 ) {
				stringValue = stringValue.substring( 0, valuePos );
			}
		}
		return stringValue;
	}

	public JComponent getPanelComponent( ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key ) {
		return getPanelComponent( parent, properties, key, false );
	}
	
	/**
	 * With otherField set, a free-text field is added next to the combo box; without a list, the
	 * text field is the only control.
	 */
	public JComponent getPanelComponent( ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key, boolean otherField ) {

		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		Vector stringList = getList( properties, key );

		if( stringList != null ) {
			Iterator       stringIterator = stringList.iterator();
			JComboBox      item           = new JComboBox();

			while( stringIterator.hasNext() ) {
				String value = (String)stringIterator.next();
				item.addItem( value );
			}
			// The listener is attached after the items are added and selected, so building the
			// combo does not write the property back.
			item.setSelectedItem( getValue(properties,key) );
			item.addActionListener( new StringListener( parent, properties, key ) );
            item.setEnabled(properties.isEditable(key));
			panel.add( item );
		}
		if( otherField || stringList == null ) {
			// The "other" label and spacing appear only between a combo box and the text field.
			if( stringList != null ) {
				panel.add( Box.createHorizontalStrut( 3 ) );
				OVI18NLabel label = new OVI18NLabel( "other" );
				panel.add( label );
				panel.add( Box.createHorizontalStrut( 1 ) );
			}
			OVI18NTextField item = new OVI18NTextField( getValue(properties, key) );
			item.addKeyListener(new StringFieldKeyAdapter(parent, properties, key));
            item.setEnabled(properties.isEditable(key));
			panel.add( item );
		}
		return panel;
	}

	public JMenuItem getMenuComponent( ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key ) {
		String title = mResBundle.getString("item_menu_dialog", new Object[] { key.getI18NName() }); 
		OVI18NMenuItem      item          = new OVI18NMenuItem( title );
		item.addActionListener( new StringListener( parent, properties, key ) );
        item.setEnabled(properties.isEditable(key));
		return item;
	}

	/**
	 * Returns null rather than an empty Vector when there is no ':' or no pieces, and
	 * getPanelComponent relies on that null to show a plain text field. Each piece is kept as
	 * text, and the final ',' leaves no empty entry because split drops trailing empty strings.
	 */
	public static Vector getList( ItemProperties item, PropertyKey key ) {
		Vector vList = new Vector();
		String list = item.getValue(key);
		int    valuePos = list.indexOf( ":" );
		if( valuePos != -1 ) {
			// record list
			list = list.substring(valuePos+1, list.length());
			String[] sArray = list.split(",");
			for(int i=0; i<sArray.length; i++) {
				vList.add( sArray[i] );
			}
		}
		if( vList.size() == 0 ) {
			return null;
		}
		return vList;
	}

	protected static class StringFieldKeyAdapter extends KeyAdapter {
		protected ItemPropretiesComponent mParent;
		protected ItemProperties   mProperties;
		protected PropertyKey      mKey;
		private   int              mFieldLength = 0;

		public StringFieldKeyAdapter( ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key ) {
			// Without an explicit size, the text field accepts up to 40 characters.
			this( parent, properties, key, 40 );
		}

		public StringFieldKeyAdapter( ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key, int size  ) {
			mParent      = parent;
			mProperties  = properties;
			mKey         = key;
			mFieldLength = size;
		}

		public void keyPressed( KeyEvent e ) {
			// Escape and Enter both close the parent; text already stored on key release stays in
			// the properties.
			if ((e.getKeyCode() == KeyEvent.VK_ESCAPE) || (e.getKeyCode() == KeyEvent.VK_ENTER)) {
				mParent.close();
			} else if ((e.getKeyCode() == KeyEvent.VK_DELETE) && !(e.getSource() instanceof JTextField)) {
				// remove the display item from its list, if there is one
				DisplayListItem displayItem = mProperties.getDisplayItem();
				// Delete outside a text field removes the display item from its vector panel's
				// display list; with no display item the parent is only refreshed.
				if (displayItem != null) {
					displayItem.getVectorPanel().getDisplayList().removeElement(displayItem);
				} else {
					mParent.update();
				}
			}
		}

		public void keyReleased( KeyEvent e) {
			if( e.getSource() instanceof JTextField ) {
				JTextField field = (JTextField) e.getSource();
				// Text longer than mFieldLength characters is rejected: the field goes back to the
				// stored value and a beep sounds. An edit only takes effect when the key is
				// released.
				if( field.getText().length() <= mFieldLength ) {
					mProperties.setEntry( mKey, field.getText() );
				}
				else {
					field.setText( getValue( mProperties, mKey ) );
					Toolkit.getDefaultToolkit().beep();
				}
			}
		}
	}

	private static class  StringListener implements ActionListener {

		private ItemPropretiesComponent mParent;
		private ItemProperties          mProperties;
		private PropertyKey             mKey;

		public StringListener( ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key ) {
			mParent       = parent;
			mProperties   = properties;
			mKey          = key;
		}
		public void actionPerformed( ActionEvent e ) {
			// A combo selection is written at once; any other source, such as the menu item from
			// getMenuComponent, opens an input dialog prefilled with the full stored text,
			// including any ':' list.
			if( e.getSource() instanceof JComboBox ) {
				mProperties.setEntry( mKey, (String)((JComboBox)e.getSource()).getSelectedItem() );
				mParent.update();
				return;
			}
			String entryValue = mProperties.getValue( mKey );
			String displayValue = mKey.getI18NName();
			JComponent parent = null;
			// The dialog is placed over the item's vector panel when a display item exists,
			// otherwise it gets a null parent.
			if (mProperties.getDisplayItem() != null) {
				parent = mProperties.getDisplayItem().getVectorPanel();
			}
			String newValue = OVDialogs.showInputDialog(
					parent,
					displayValue, entryValue );
			// A null result from the dialog leaves the property and the parent unchanged.
			if( newValue != null ) {
				mProperties.setEntry( mKey, newValue );
				mParent.update();
			}
		}
	}

}
