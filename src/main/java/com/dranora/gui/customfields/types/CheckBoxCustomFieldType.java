package com.dranora.gui.customfields.types;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.gui.customfields.data.CustomFieldEntry;
import com.dranora.gui.i18n.OVI18NCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Field type shown as one checkbox; the entry's first value is the "checked" value and the second,
 * if any, the "unchecked" value.
 */
public class CheckBoxCustomFieldType extends CustomFieldType {
    private static final String KEY = "checkbox"; //$NON-NLS-1$

    public CheckBoxCustomFieldType() {
        super(KEY);
    }


    /* @see com.dranora.gui.customfields.types.CustomFieldType#getPanelComponent(com.dranora.gui.customfields.data.CustomFieldEntry) */
    public JComponent getPanelComponent(CustomFieldEntry parent) {
        String value = ""; //$NON-NLS-1$
        Vector values = parent.getValues();

        // An entry with no values gets a checkbox with empty text that can only start checked if
        // the entry's value equals the empty string.
        if (values.size() > 0) {
            value = (String) values.get(0);
        }

        OVI18NCheckBox checkbox = new OVI18NCheckBox(value);
        // Checked state comes from comparing, ignoring case, the entry's current value with its
        // first value.
        checkbox.setSelected(value.equalsIgnoreCase(parent.getValue()));
        checkbox.setActionCommand(parent.getValue());
        checkbox.addActionListener(new BooleanListener(parent));
        return checkbox;
    }


    /**
     * Listener for the checkbox that sends the first value of the entry to the
     * CustomFieldEntry parent when selected and the second value when unselected.
     *
     * @see java.awt.event.ActionListener
     */
    private static class BooleanListener implements ActionListener {
        private CustomFieldEntry mParent;

        /**
         * Creates a new instance of BooleanListener and sets the parent of
         * this field so the entry data can be updated
         *
         * @param parent Parent node of this field
         */
        public BooleanListener(CustomFieldEntry parent) {
            mParent = parent;
        }


        /* @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
        public void actionPerformed(ActionEvent e) {
            // Defaults to true, so an event whose source is not a JCheckBox is treated as a check.
            boolean value = true;

            if (e.getSource() instanceof JCheckBox) {
                JCheckBox src = (JCheckBox) e.getSource();

                if (!src.isSelected()) {
                    value = false;
                }
            }

            Vector values = mParent.getValues();

            // Checking with no values, or unchecking with fewer than two values, clears the
            // entry's value to null.
            if (value && (values.size() > 0)) {
                mParent.setValue((String) values.get(0));
            } else if (!value && (values.size() > 1)) {
                mParent.setValue((String) values.get(1));
            } else {
                mParent.setValue(null);
            }
        }
    }

    /* @see com.dranora.archive.Archivable#saveObjectArchiveData(com.dranora.archive.ObjectArchiveStream) */
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // The archive id must match the CHECKBOX_FIELD case in restoreCustomFieldType, or restored
        // fields fall back to the default type.
        save.writeSimpleObject(getKey(), -310004);
    }
}
