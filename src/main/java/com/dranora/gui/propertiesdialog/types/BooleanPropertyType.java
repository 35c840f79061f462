/*
 * Edits a true/false property. The panel shows an unlabelled JCheckBox, and the menu shows a check
 * box menu item labelled from the resource bundle. Both are ticked when the stored string is
 * "true" and are enabled only when the property is editable. Toggling either runs the shared
 * BooleanListener, which derives "true" or "false" from the source component, stores it with
 * ItemProperties.setEntry and then asks the parent to update.
 */
package com.dranora.gui.propertiesdialog.types;

import com.dranora.gui.i18n.OVI18NCheckBoxMenuItem;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.ItemPropretiesComponent;
import com.dranora.gui.propertiesdialog.PropertyEntry;
import com.dranora.gui.propertiesdialog.PropertyKey;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

public class BooleanPropertyType implements ItemPropertyType {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.propertiesdialog.types.ResBundle");

    /**
     * Boolean.toString gives "true" or "false", which matches what getValue reads. Other objects
     * are stored by their own toString(), and null throws.
     */
    public boolean setValue(final PropertyEntry entry, final Object objValue) {
        String strValue = "";
        if (objValue instanceof Boolean) {
            strValue = ((Boolean) objValue).toString();
        } else {
            strValue = objValue.toString();
        }
        return entry.setValue(strValue);
    }

    /**
     * Missing or empty values are false, and only the exact, case-sensitive string "true" counts
     * as true.
     */
    public static boolean getValue(final ItemProperties item,
            final PropertyKey key) {
        String stringValue = item.getValue(key);
        if (stringValue != null && stringValue.length() != 0) {
            return stringValue.equals("true");
        } else {
            return false;
        }
    }

    public JComponent getPanelComponent(final ItemPropretiesComponent parent,
            final ItemProperties properties, final PropertyKey key) {
        JCheckBox item = new JCheckBox();
        item.addActionListener(new BooleanPropertyType.BooleanListener(parent,
                properties, key));
        if (BooleanPropertyType.getValue(properties, key)) {
            item.setSelected(true);
        }
        item.setEnabled(properties.isEditable(key));
        return item;
    }

    public JMenuItem getMenuComponent(final ItemPropretiesComponent parent,
            final ItemProperties properties, final PropertyKey key) {
        OVI18NCheckBoxMenuItem item = new OVI18NCheckBoxMenuItem(BooleanPropertyType.mResBundle.getString("item_menu_entry",
                                                                                                         new Object[] { key.getI18NName() }));
        item.setSelected(BooleanPropertyType.getValue(properties, key));
        item.addActionListener(new BooleanPropertyType.BooleanListener(parent,
                properties, key));
        item.setEnabled(properties.isEditable(key));
        return item;
    }

    private static class BooleanListener implements ActionListener {
        private ItemPropretiesComponent mParent;
        private ItemProperties mProperties;
        private PropertyKey mKey;

        public BooleanListener(final ItemPropretiesComponent parent,
                final ItemProperties properties, final PropertyKey key) {
            this.mParent = parent;
            this.mProperties = properties;
            this.mKey = key;
        }

        public void actionPerformed(final ActionEvent e) {
            // The value defaults to "true", so a source that matches none of the branches below
            // stores "true".
            String value = "true";
            // A radio menu item counts as false only when its displayed text is exactly "no"; any
            // other text keeps "true".
            if (e.getSource() instanceof JRadioButtonMenuItem) {
                JRadioButtonMenuItem src = (JRadioButtonMenuItem) e.getSource();
                if (src.getText().equals("no")) {
                    value = "false";
                }
            } else if (e.getSource() instanceof JCheckBoxMenuItem) {
                JCheckBoxMenuItem src = (JCheckBoxMenuItem) e.getSource();
                if (!src.isSelected()) {
                    value = "false";
                }
            } else if (e.getSource() instanceof JCheckBox) {
                JCheckBox src = (JCheckBox) e.getSource();
                if (!src.isSelected()) {
                    value = "false";
                }
            }
            // The value is written on every event, even when it has not changed, and the parent is
            // refreshed afterwards.
            this.mProperties.setEntry(this.mKey, value);
            this.mParent.update();
        }
    }

}
