package com.dranora.gui.customfields.types;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.gui.customfields.data.CustomFieldEntry;
import com.dranora.gui.i18n.OVI18NTextField;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Single-line text field type whose length is capped by the entry's size.
 */
public class TextFieldCustomFieldType extends CustomFieldType {
    private static final String KEY = "text"; //$NON-NLS-1$

    public TextFieldCustomFieldType() {
        super(KEY);
    }


    /* @see com.dranora.gui.customfields.types.CustomFieldType#getPanelComponent(com.dranora.gui.customfields.data.CustomFieldEntry) */
    public JComponent getPanelComponent(CustomFieldEntry parent) {
        OVI18NTextField item = new OVI18NTextField(parent.getValue());
        item.addKeyListener(new StringFieldKeyAdapter(parent));
        return item;
    }


    /**
     * Listener for String based custom fields that handles validation on the
     * size of the input string and sends the data to the CustomFieldEntry
     * parent as it is being changed.
     *
     * @see java.awt.event.KeyAdapter
     * @see java.awt.event.KeyListener
     */
    private static class StringFieldKeyAdapter extends KeyAdapter {
        private CustomFieldEntry mParent;
        /**
         * This field is never read in this class.
         */
        private int mFieldLength = 0;

        /**
         * Creates a new instance of StringFieldKeyAdapter and sets the parent of
         * this field so the entry data can be updated
         *
         * @param parent Parent node of this field
         */
        public StringFieldKeyAdapter(CustomFieldEntry parent) {
            mParent = parent;
        }

        /**
         * Key presses are not acted on
         */
        public void keyPressed(KeyEvent e) {
            if ((e.getKeyCode() != KeyEvent.VK_ESCAPE) && (e.getKeyCode() != KeyEvent.VK_ENTER)
                    && (e.getKeyCode() == KeyEvent.VK_DELETE) && !(e.getSource() instanceof JTextField)) {
                // Delete outside a text field is not handled
            }
        }

        /**
         * Watches for non-action keys and updates the information on the entry
         * currently selected
         */
        public void keyReleased(KeyEvent e) {
            if (e.getSource() instanceof JTextField) {
                JTextField field = (JTextField) e.getSource();
                int maxSize = mParent.getSize();
                boolean validate = true;

                // A size of -1 means no limit. The check is >, so with size 5, typing the 6th
                // character reverts the field; at most 5 characters are kept.
                if ((maxSize != -1) && (field.getText().length() > maxSize)) {
                    validate = false;
                }

                // If field validation fails, reset textfield with the entry's current value
                if (!validate) {
                    // Restores the entry's last accepted value, so the entry never holds text that
                    // failed the check.
                    field.setText(mParent.getValue());
                    Toolkit.getDefaultToolkit().beep();
                } else {
                    mParent.setValue(field.getText());
                }
            }
        }
    }

    /* @see com.dranora.archive.Archivable#saveObjectArchiveData(com.dranora.archive.ObjectArchiveStream) */
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // The archive id must match the TEXT_FIELD case in restoreCustomFieldType.
        save.writeSimpleObject(getKey(), -310005);
    }
}
