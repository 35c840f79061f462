/*
 * Shows a property as a clickable action: a button in the panel and an item in the menu. Both are
 * labelled from the resource bundle with the key's translated name and are enabled only when the
 * property is editable. Clicking either runs a shared ButtonListener, which stores the string
 * "true" under the key through ItemProperties.setEntry and then asks the parent component to
 * update. setValue turns any object into its string form for the entry, and getValue reads the
 * stored string back as a boolean.
 */
package com.dranora.gui.propertiesdialog.types;

import com.dranora.gui.i18n.OVI18NButton;
import com.dranora.gui.i18n.OVI18NMenuItem;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.ItemPropretiesComponent;
import com.dranora.gui.propertiesdialog.PropertyEntry;
import com.dranora.gui.propertiesdialog.PropertyKey;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class ActionPropertyType implements ItemPropertyType {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.propertiesdialog.types.ResBundle");

    /**
     * Boolean and other objects both end up as toString(). A null objValue fails the instanceof
     * test and throws NullPointerException in toString().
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

    public JComponent getPanelComponent(final ItemPropretiesComponent parent,
            final ItemProperties properties, final PropertyKey key) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        OVI18NButton item = new OVI18NButton(ActionPropertyType.mResBundle.getString("item_menu_entry",
                                                                                     new Object[] { key.getI18NName() }));
        item.addActionListener(new ButtonListener(parent, properties, key));

        item.setEnabled(properties.isEditable(key));
        panel.add(item);

        // The trailing horizontal glue takes the spare width, which keeps the button at the left
        // of the row.
        panel.add(Box.createHorizontalGlue());
        return panel;
    }

    public JMenuItem getMenuComponent(final ItemPropretiesComponent parent,
            final ItemProperties properties, final PropertyKey key) {
        OVI18NMenuItem item = new OVI18NMenuItem(ActionPropertyType.mResBundle.getString("item_menu_entry",
                                                                                         new Object[] { key.getI18NName() }));
        item.addActionListener(new ButtonListener(parent, properties, key));

        item.setEnabled(properties.isEditable(key));
        return item;
    }

    /**
     * Missing or empty values read as false. Any text other than exactly "true" also reads as
     * false, because the comparison is case-sensitive, so "TRUE" is false.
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

    private static class ButtonListener implements ActionListener {
        private ItemPropretiesComponent mParent;
        private ItemProperties mProperties;
        private PropertyKey mKey;

        public ButtonListener(final ItemPropretiesComponent parent,
                final ItemProperties properties, final PropertyKey key) {
            this.mParent = parent;
            this.mProperties = properties;
            this.mKey = key;
        }

        public void actionPerformed(final ActionEvent e) {
            // Every click writes "true"; nothing in this class writes "false".
            this.mProperties.setEntry(this.mKey, "true");
            // The parent is refreshed only after the value is stored, so it sees the new value.
            this.mParent.update();

        }
    }

}
