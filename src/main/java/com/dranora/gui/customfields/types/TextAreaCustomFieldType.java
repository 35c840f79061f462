package com.dranora.gui.customfields.types;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.customfields.data.CustomFieldEntry;
import com.dranora.gui.i18n.OVI18NTextArea;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * Multi-line text field type whose row count comes from the entry and whose length is capped by
 * the entry's size.
 */
public class TextAreaCustomFieldType extends CustomFieldType {
    private static final String KEY = "textarea"; //$NON-NLS-1$

    public TextAreaCustomFieldType() {
        super(KEY);
    }


    /* @see com.dranora.gui.customfields.types.CustomFieldType#getPanelComponent(com.dranora.gui.customfields.data.CustomFieldEntry) */
    public JComponent getPanelComponent(CustomFieldEntry parent) {
        OVI18NTextArea item = new OVI18NTextArea();
        item.setBorder(OVBorderFactory.createTextInputBevelBorder());
        item.setText(parent.getValue());
        item.setRows(parent.getRowCount());
        item.setWrapStyleWord(true);
        item.setLineWrap(true);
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
                    && (e.getKeyCode() == KeyEvent.VK_DELETE) && !(e.getSource() instanceof JTextArea)) {
                // Delete outside a text area is not handled
            }
        }

        /**
         * Watches for non-action keys and updates the information on the entry
         * currently selected
         */
        public void keyReleased(KeyEvent e) {
            // Only OVI18NTextArea sources are handled; a key event from any other source is
            // ignored.
            if (e.getSource() instanceof OVI18NTextArea) {
                OVI18NTextArea area = (OVI18NTextArea) e.getSource();
                int maxSize = mParent.getSize();
                boolean validate = true;

                // A size of -1 means no limit. The check is >, so at most maxSize characters
                // are kept: with size 10, exceeding 10 characters reverts the text.
                if ((maxSize != -1) && (area.getText().length() > maxSize)) {
                    validate = false;
                }

                // If field validation fails, reset the text area with the entry's current value
                if (!validate) {
                    // Reverts to the last accepted value rather than trimming, so a paste past the
                    // limit throws away the whole edit.
                    area.setText(mParent.getValue());
                    Toolkit.getDefaultToolkit().beep();
                } else {
                    mParent.setValue(area.getText());
                }
            }
        }
    }

    /* @see com.dranora.archive.Archivable#saveObjectArchiveData(com.dranora.archive.ObjectArchiveStream) */
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // The archive id must match the TEXTAREA_FIELD case in restoreCustomFieldType.
        save.writeSimpleObject(getKey(), -310006);
    }
}
