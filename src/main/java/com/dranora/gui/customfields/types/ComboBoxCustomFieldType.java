/*
 * Builds a Swing combo box that lists an entry's values, selects the entry's current value, and
 * writes each new choice back to the entry through a listener. It also archives the type as a
 * simple object whose numeric id identifies it.
 */
package com.dranora.gui.customfields.types;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.gui.customfields.data.CustomFieldEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

public class ComboBoxCustomFieldType extends CustomFieldType {
    /**
     * getCustomFieldType matches this key ignoring case, so "ComboBox" also resolves to this type.
     */
    private static final String KEY = "combobox"; //$NON-NLS-1$

    public ComboBoxCustomFieldType() {
        super(KEY);
    }

    /* @see com.dranora.gui.customfields.types.CustomFieldType#getPanelComponent(com.dranora.gui.customfields.data.CustomFieldEntry) */
    public JComponent getPanelComponent(CustomFieldEntry parent) {
        JComboBox comboBox = new JComboBox();

        Iterator valuesIterator = parent.getValues().iterator();
        while (valuesIterator.hasNext()) {
            String currentValue = (String) valuesIterator.next();
            comboBox.addItem(currentValue);
            // This runs after each add, so the current value becomes selected once its item has
            // been added; if it is never among the values, the combo box keeps its default
            // selection.
            comboBox.setSelectedItem(parent.getValue());
            comboBox.addActionListener(new ComboBoxListener(parent));
        }

        return comboBox;
    }


    /**
     * Listener for the combobox that fires user interaction to the parent in the user tree.
     *
     * @see java.awt.event.ActionListener
     */
    private static class ComboBoxListener implements ActionListener {
        private CustomFieldEntry mParent;

        /**
         * Creates a new instance of ComboBoxListener and sets the parent of this field
         * so the entry data can be updated
         *
         * @param parent Parent node of this field
         */
        public ComboBoxListener(CustomFieldEntry parent) {
            mParent = parent;
        }

        /* @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
        public void actionPerformed(ActionEvent e) {
            // This stays null if the source is none of the three handled types or the combo box
            // has no selection; in that case the entry keeps its old value.
            String stringValue = null;

            // JRadioButtonMenuItem extends JMenuItem, so both branches read the item's text.
            if (e.getSource() instanceof JRadioButtonMenuItem) {
                JRadioButtonMenuItem src = (JRadioButtonMenuItem) e.getSource();
                stringValue = src.getText();
            } else if (e.getSource() instanceof JMenuItem) {
                JMenuItem src = (JMenuItem) e.getSource();
                stringValue = src.getText();
            } else if (e.getSource() instanceof JComboBox) {
                JComboBox src = (JComboBox) e.getSource();
                stringValue = (String) src.getSelectedItem();
            }

            if (stringValue != null) {
                mParent.setValue(stringValue);
            }
        }
    }

    /* @see com.dranora.archive.Archivable#saveObjectArchiveData(com.dranora.archive.ObjectArchiveStream) */
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // restoreCustomFieldType maps this same id back to COMBOBOX_FIELD, so the two numbers must
        // stay in step.
        save.writeSimpleObject(getKey(), -310003);
    }
}
