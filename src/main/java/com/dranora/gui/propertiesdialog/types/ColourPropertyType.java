/*
 * Edits a colour property. The panel offers a JComboBox holding Colour.DEFAULT followed by every
 * Colour from the iterator; when that leaves fewer than three entries, it shows a plain label with
 * the current value instead. The menu offers a submenu of grouped radio items, each tinted with
 * its colour. Values are stored as the colour's key string and read back through Colour.getColour.
 * Both views share ColorListener, which resolves the chosen Colour, ignores NaC, and writes it
 * through ItemProperties.setEntry before refreshing the parent.
 */
package com.dranora.gui.propertiesdialog.types;

import com.dranora.env.typelists.Colour;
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;

public class ColourPropertyType implements ItemPropertyType {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.propertiesdialog.types.ResBundle");

    /**
     * Concatenating getKey() with "" turns the colour's key into a String whatever its type. Other
     * objects go through toString(), and null throws.
     */
    public boolean setValue(final PropertyEntry entry, final Object objValue) {
        String strValue = "";
        if (objValue instanceof Colour) {
            strValue = ((Colour) objValue).getKey() + "";
        } else {
            strValue = objValue.toString();
        }

        return entry.setValue(strValue);
    }

    public static Colour getValue(final ItemProperties item,
            final PropertyKey key) {
        String colourID = item.getValue(key);
        return Colour.getColour(colourID);
    }

    public JComponent getPanelComponent(final ItemPropretiesComponent parent,
            final ItemProperties properties, final PropertyKey key) {
        // The loop compares only the iterated colours, so a stored DEFAULT or an unmatched value
        // leaves NaC here. NaC is not in the list, so the non-editable combo keeps its first item,
        // DEFAULT, selected.
        Colour selectedItem = Colour.NaC;
        JComboBox item = new JComboBox();
        item.addItem(Colour.DEFAULT);
        Iterator coloursIterator = Colour.getIterator();
        while (coloursIterator.hasNext()) {
            Colour colour = (Colour) coloursIterator.next();
            item.addItem(colour);
            // getValue is read again for every colour, and the result is compared by identity.
            if (colour == ColourPropertyType.getValue(properties, key)) {
                selectedItem = colour;
            }
        }
        item.setSelectedItem(selectedItem);
        // The listener is added after the items and the selection are set, so building the combo
        // does not trigger a write.
        item.addActionListener(new ColourPropertyType.ColorListener(parent,
                properties, key));
        item.setEnabled(properties.isEditable(key));
        // More than two items means DEFAULT plus at least two colours. With DEFAULT plus one
        // colour, or DEFAULT alone, the current value is shown as a read-only label instead.
        if (item.getItemCount() > 2) {
            return item;
        } else {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            // A 3-pixel strut moves the label down inside the vertical box.
            panel.add(Box.createVerticalStrut(3));
            OVI18NLabel label = new OVI18NLabel(ColourPropertyType.getValue(properties,
                                                                            key).toString());
            label.setFontType(OVFontFactory.STANDARD_FONT,
                              OVFontFactory.BIG_FONT);
            panel.add(label);
            return panel;
        }

    }

    public JMenuItem getMenuComponent(final ItemPropretiesComponent parent,
            final ItemProperties properties, final PropertyKey key) {

        ButtonGroup group = new ButtonGroup();

        OVI18NMenu menu = new OVI18NMenu(mResBundle.getString("item_menu_entry",
                                                              new Object[] { key.getI18NName() }));

        // DEFAULT gets its own item ahead of the iterated colours and is built the same way as the
        // items in the loop.
        Colour colour = Colour.DEFAULT;
        OVI18NRadioButtonMenuItem item = new OVI18NRadioButtonMenuItem(colour.toString());
        item.setActionCommand(colour.toString());
        item.addActionListener(new ColorListener(parent, properties, key));
        // The text takes the item's colour unless that colour equals the item background.
        if (!item.getBackground().equals(colour.getColor())) {
            item.setForeground(colour.getColor());
        }
        item.setSelected(colour == getValue(properties, key));
        item.setEnabled(properties.isEditable(key));
        group.add(item);
        menu.add(item);

        Iterator coloursIterator = Colour.getIterator();
        while (coloursIterator.hasNext()) {
            colour = (Colour) coloursIterator.next();

            item = new OVI18NRadioButtonMenuItem(colour.toString());
            item.setActionCommand(colour.toString());
            item.addActionListener(new ColorListener(parent, properties, key));

            if (!item.getBackground().equals(colour.getColor())) {
                item.setForeground(colour.getColor());
            }
            item.setSelected(colour == getValue(properties, key));
            item.setEnabled(properties.isEditable(key));
            group.add(item);
            menu.add(item);
        }
        return menu;
    }

    private static class ColorListener implements ActionListener {
        private ItemPropretiesComponent mParent;
        private ItemProperties mProperties;
        private PropertyKey mKey;

        public ColorListener(final ItemPropretiesComponent parent,
                final ItemProperties properties, final PropertyKey key) {
            this.mParent = parent;
            this.mProperties = properties;
            this.mKey = key;
        }

        public void actionPerformed(final ActionEvent e) {
            // Starting from NaC means that an unrecognised source, or a lookup yielding NaC,
            // stores nothing and skips update.
            Colour color = Colour.NaC;
            // Menu items carry the colour's toString() as their action command, which getColour
            // maps back to a Colour. The combo box instead hands over the Colour object directly.
            if (e.getSource() instanceof JRadioButtonMenuItem) {
                JRadioButtonMenuItem src = (JRadioButtonMenuItem) e.getSource();
                String i18nString = src.getActionCommand();
                color = Colour.getColour(i18nString);
            } else if (e.getSource() instanceof JMenuItem) {
                JMenuItem src = (JMenuItem) e.getSource();
                String i18nString = src.getActionCommand();
                color = Colour.getColour(i18nString);
            } else if (e.getSource() instanceof JComboBox) {
                JComboBox src = (JComboBox) e.getSource();
                color = (Colour) src.getSelectedItem();
            }
            if (color != Colour.NaC) {
                this.mProperties.setEntry(this.mKey, color);
                this.mParent.update();
            }
        }
    }

}
