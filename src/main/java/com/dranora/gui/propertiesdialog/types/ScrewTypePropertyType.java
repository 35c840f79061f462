/*
 * Stores and edits a screw type property whose text holds the chosen type's key, optionally
 * followed by ':' and a comma-terminated list of allowed keys, e.g. "A:B,C,". setValue writes
 * either a new list or a new chosen key into that text, and getValue and getList read it back. The
 * two component builders turn that list into a combo box, a read-only label, or a menu of radio
 * items. Every control gets a ScrewTypeListener, which writes the picked type back through
 * ItemProperties.setEntry and asks the parent component to update.
 */
package com.dranora.gui.propertiesdialog.types;

import com.dranora.env.typelists.ScrewType;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.i18n.OVI18NLabel;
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;

/**
 * Value getting and settings for item property entries
 *
 */
public class ScrewTypePropertyType implements ItemPropertyType {

	private static final OVResourceBundle mResBundle  = OVResourceBundle.getBundle( "com.dranora.gui.propertiesdialog.types.ResBundle" );

	/**
	 * An array replaces the list but keeps the chosen key, a single ScrewType replaces the key but
	 * keeps the list, and anything else is stored as its toString text. E.g. on "A:B,C,", {X,Y}
	 * gives "A:X,Y," and D gives "D:B,C,".
	 */
	public boolean setValue( PropertyEntry entry, Object objValue ) {
		String strValue = "";
		if( objValue instanceof ScrewType[] ) {
			// remove old values
			String value = entry.getValue();
			if( value != null ) {
				int valuePos  = value.indexOf( ":" );
				int valuesPos = value.indexOf( "," );
				// The prefix keeps its ':' so the keys appended below land in the list part; a
				// stored value with a ',' but no ':' leaves the prefix empty, so the old text is
				// dropped.
				if( valuePos != -1 ) {
					strValue = value.substring( 0, valuePos+1 );
				}
				else {
					if( valuesPos == -1 ) {
						strValue = value+":";
					}
				}
			}
			else {
				// With nothing stored the chosen key is empty and only the list is written, e.g.
				// {X} gives ":X,".
				strValue = ":";
			}
			
			// add screws
			ScrewType[] screwArray = (ScrewType[]) objValue;
			for ( int i=0;i<screwArray.length;i++ ) {
				ScrewType screwtype = screwArray[i];
				// Each key gets a trailing comma, so the list always ends in ','; the split in
				// getList drops the empty piece after it.
				strValue = strValue + screwtype.getKey()+",";
			}
		}
		else if( objValue instanceof ScrewType ) {
			strValue = ((ScrewType)objValue).getKey();
			String value = entry.getValue();
			if( value != null ) {
				int valuePos  = value.indexOf( ":" );
				if( valuePos != -1 ) {
					// The substring starts at the ':' itself, so the old list is reattached
					// unchanged after the new key.
					strValue = strValue + value.substring( valuePos, value.length() );
				}
			}
		}
		else {
			strValue = objValue.toString();
		}
		return entry.setValue( strValue );
	}
	
	/**
	 * Reads only the chosen key, the text before the first ':', or the whole text when there is no
	 * ':', and maps it with ScrewType.getScrewType.
	 */
	public static ScrewType getValue( ItemProperties item, PropertyKey key ) {
		String id = item.getValue( key );
		int valuePos = id.indexOf( ":" );
		if( valuePos != -1 ) {
			id = id.substring( 0, valuePos );
		}
		return ScrewType.getScrewType( id );
	}

	/**
	 * Offers the listed types in stored order, skipping keys that map to NOT_SET, plus the current
	 * type at the end if the list lacks it; e.g. "D:B,C," yields B, C, D. Without a ':' nothing is
	 * collected and the iterator over every ScrewType is returned instead.
	 */
	public static Iterator getList( ItemProperties item, PropertyKey key ) {
		boolean foundCurrent = true;
		Vector vList = new Vector();
		ScrewType current = getValue( item, key );
		String list = item.getValue(key);
		int    valuePos = list.indexOf( ":" );
		if( valuePos != -1 ) {
			foundCurrent = false;
			// record list
			list = list.substring(valuePos+1, list.length());
			String[] sArray = list.split(",");
			for(int i=0; i<sArray.length; i++) {
				ScrewType entry = ScrewType.getScrewType(sArray[i]);
				if( entry != ScrewType.NOT_SET ) {
					vList.add( entry );
					if( current == entry ) {
						foundCurrent = true;
					}
				}
			}
		}
		if( !foundCurrent && current != ScrewType.NOT_SET ) {
			vList.add( current );
		}
		if (vList.size() == 0) {
			return ScrewType.getIterator();
		}
		return vList.iterator();
	}

	public JComponent getPanelComponent( ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key ) {

		ScrewType      selectedItem = ScrewType.NOT_SET;
		JComboBox      item          = new JComboBox();
		Iterator       screwTypeIterator = getList( properties, key );

		while( screwTypeIterator.hasNext() ) {
			ScrewType screwType = (ScrewType)screwTypeIterator.next();
			item.addItem( screwType );
			if( screwType == getValue(properties,key) ) {
				selectedItem = screwType;
			}
		}
		// The listener is attached only after the items are added and selected, so filling the
		// combo does not write the property back.
		item.setSelectedItem( selectedItem );
		item.addActionListener( new ScrewTypeListener( parent, properties, key ) );
        item.setEnabled(properties.isEditable(key));

        // A single choice leaves nothing to change, so the code falls through to a read-only label
        // showing the current type.
        if (item.getItemCount() > 1) {
			return item;
        }

		// if no values to change, show label
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );

		panel.add( Box.createVerticalStrut( 3 ) );
		OVI18NLabel label = new OVI18NLabel( getValue(properties,key).toString() );
		label.setFontType(
				OVFontFactory.STANDARD_FONT,
				OVFontFactory.BIG_FONT );
		panel.add( label );

		return panel;
	}

	public JMenuItem getMenuComponent( ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key ) {
		// The menu title comes from the item_menu_entry resource with the key's translated name as
		// its argument.
		String title = mResBundle.getString("item_menu_entry", new Object[] { key.getI18NName() }); 
		OVI18NMenu      menu          = new OVI18NMenu( title );
		Iterator        screwTypeIterator  = getList( properties, key );

		while( screwTypeIterator.hasNext() ) {
			ScrewType screwType = (ScrewType)screwTypeIterator.next();
			OVI18NRadioButtonMenuItem item = new OVI18NRadioButtonMenuItem( screwType.toString() );
			// The action command carries the type's display text, which the listener turns back
			// into a type with ScrewType.getScrewType.
			item.setActionCommand( screwType.toString() );
			item.addActionListener( new ScrewTypeListener( parent, properties, key ) );
			// Only the item matching the current type starts selected.
			item.setSelected( screwType == getValue(properties,key) );
            item.setEnabled(properties.isEditable(key));
			menu.add( item );
		}
		return menu;
	}

	/**
	 * Serves both combo boxes and menu items for one property key, keeping the parent, properties
	 * and key captured when the control was built.
	 */
	private static class  ScrewTypeListener implements ActionListener {

		private ItemPropretiesComponent mParent;
		private ItemProperties          mProperties;
		private PropertyKey             mKey;

		public ScrewTypeListener( ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key ) {
			mParent       = parent;
			mProperties   = properties;
			mKey          = key;
		}
		public void actionPerformed( ActionEvent e ) {
			ScrewType screwType = ScrewType.NOT_SET;
			// Menu items are resolved through their action command and combo boxes through the
			// selected object; any other source leaves NOT_SET.
			if( e.getSource() instanceof JRadioButtonMenuItem ) {
				JRadioButtonMenuItem src = (JRadioButtonMenuItem) e.getSource();
				String actionCommand = src.getActionCommand();
				screwType = ScrewType.getScrewType( actionCommand );
			}
			else
			if( e.getSource() instanceof JMenuItem ) {
				JMenuItem src = (JMenuItem) e.getSource();
				String actionCommand = src.getActionCommand();
				screwType = ScrewType.getScrewType( actionCommand );
			}
			else	
			if( e.getSource() instanceof JComboBox ) {
				JComboBox src = (JComboBox) e.getSource();
				screwType = (ScrewType)src.getSelectedItem();
			}
			// A NOT_SET result writes nothing and skips the update.
			if(screwType != ScrewType.NOT_SET) {
				mProperties.setEntry(mKey, screwType);
				mParent.update();
			}
		}

	}
}
