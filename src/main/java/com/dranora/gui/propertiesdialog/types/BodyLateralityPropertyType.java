/*
 * Lets the user choose one BodyLaterality value for a property. The panel shows one radio button
 * per value inside a ButtonGroup, and the menu shows a submenu of radio menu items. Values are
 * stored as the BodyLaterality key string, and getValue maps the stored string back through
 * BodyLaterality.getBodyLaterality. Each button's action command is the side's display text, which
 * the shared TemplatingLateralityTypeListener turns back into a side and writes through
 * ItemProperties.setEntry before refreshing the parent.
 */
package com.dranora.gui.propertiesdialog.types;

import com.dranora.env.typelists.BodyLaterality;
import com.dranora.gui.i18n.OVI18NMenu;
import com.dranora.gui.i18n.OVI18NRadioButton;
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
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;

public class BodyLateralityPropertyType implements ItemPropertyType {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.propertiesdialog.types.ResBundle");

    /**
     * BodyLaterality values are stored by getKey(), and any other object by toString(). A null
     * objValue throws.
     */
    public boolean setValue(final PropertyEntry entry, final Object objValue) {
        String strValue = "";
        if (objValue instanceof BodyLaterality) {
            strValue = ((BodyLaterality) objValue).getKey();
        } else {
            strValue = objValue.toString();
        }
        return entry.setValue(strValue);
    }

    public static BodyLaterality getValue(final ItemProperties item,
            final PropertyKey key) {
        String id = item.getValue(key);
        return BodyLaterality.getBodyLaterality(id);
    }

    public JComponent getPanelComponent(final ItemPropretiesComponent parent,
            final ItemProperties properties, final PropertyKey key) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        ButtonGroup group = new ButtonGroup();

        // Each pass calls getValue again to decide the selection, and compares the stored side
        // with the current side by identity (==).
        Iterator sideIterator = BodyLaterality.getIterator();
        while (sideIterator.hasNext()) {
            BodyLaterality side = (BodyLaterality) sideIterator.next();

            OVI18NRadioButton item = new OVI18NRadioButton(side.toString());
            // The action command carries side.toString(), which the listener passes to
            // getBodyLaterality to recover the side.
            item.setActionCommand(side.toString());
            item.addActionListener(new TemplatingLateralityTypeListener(parent,
                    properties, key));

            item.setSelected(side == BodyLateralityPropertyType.getValue(properties,
                                                                         key));
            item.setEnabled(properties.isEditable(key));
            panel.add(item);
            // The group keeps at most one panel button selected at a time.
            group.add(item);
        }
        panel.add(Box.createHorizontalGlue());
        return panel;
    }

    public JMenuItem getMenuComponent(final ItemPropretiesComponent parent,
            final ItemProperties properties, final PropertyKey key) {
        OVI18NMenu menu = new OVI18NMenu(mResBundle.getString("item_menu_entry",
                                                              new Object[] { key.getI18NName() }));

        Iterator sideIterator = BodyLaterality.getIterator();
        while (sideIterator.hasNext()) {
            BodyLaterality side = (BodyLaterality) sideIterator.next();

            // Unlike the panel buttons, these menu items share no ButtonGroup. Their selected
            // state is set only from the stored value when the menu is built.
            OVI18NRadioButtonMenuItem item = new OVI18NRadioButtonMenuItem(side.toString());
            item.setActionCommand(side.toString());
            item.addActionListener(new TemplatingLateralityTypeListener(parent,
                    properties, key));

            item.setSelected(side == getValue(properties, key));
            item.setEnabled(properties.isEditable(key));
            menu.add(item);
        }
        return menu;
    }

    private static class TemplatingLateralityTypeListener implements
            ActionListener {
        private ItemPropretiesComponent mParent;
        private ItemProperties mProperties;
        private PropertyKey mKey;

        public TemplatingLateralityTypeListener(
                final ItemPropretiesComponent parent,
                final ItemProperties properties, final PropertyKey key) {
            this.mParent = parent;
            this.mProperties = properties;
            this.mKey = key;
        }

        /**
         * Starting from NOT_SET means that a source of another type, or a lookup that returns
         * NOT_SET, writes nothing and skips update.
         */
        public void actionPerformed(final ActionEvent e) {
            BodyLaterality side = BodyLaterality.NOT_SET;
            // Panel buttons and menu items are tested separately because neither class extends the
            // other.
            if (e.getSource() instanceof JRadioButton) {
                JRadioButton src = (JRadioButton) e.getSource();
                String i18nString = src.getActionCommand();
                side = BodyLaterality.getBodyLaterality(i18nString);
            } else if (e.getSource() instanceof JRadioButtonMenuItem) {
                JRadioButtonMenuItem src = (JRadioButtonMenuItem) e.getSource();
                String i18nString = src.getActionCommand();
                side = BodyLaterality.getBodyLaterality(i18nString);
            }

            if (side != BodyLaterality.NOT_SET) {
                this.mProperties.setEntry(this.mKey, side);
                this.mParent.update();
            }
        }
    }

}
