package com.dranora.gui.customfields.types;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.gui.customfields.data.CustomFieldEntry;
import com.dranora.gui.i18n.OVI18NRadioButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Field type shown as a row of radio buttons, one per entry value, with the entry's current value
 * selected.
 */
public class RadioButtonCustomFieldType extends CustomFieldType {
    private static final String KEY = "radiobutton"; //$NON-NLS-1$

    public RadioButtonCustomFieldType() {
        super(KEY);
    }


    /* @see com.dranora.gui.customfields.types.CustomFieldType#getPanelComponent(com.dranora.gui.customfields.data.CustomFieldEntry) */
    public JComponent getPanelComponent(CustomFieldEntry parent) {
        RadioButtonPanel panel = new RadioButtonPanel();

        Iterator valuesIterator = parent.getValues().iterator();
        while (valuesIterator.hasNext()) {
            String currentValue = (String) valuesIterator.next();
            OVI18NRadioButton button = new OVI18NRadioButton(currentValue);
            // Each button gets its own listener, so only the clicked button writes its text to the
            // entry.
            button.addActionListener(new RadioButtonListener(parent));
            panel.add(button);
        }

        // Selection is set after all buttons are added, because setSelected only searches buttons
        // already in the panel.
        panel.setSelected(parent.getValue());
        // Added after the buttons to push them to the left; glue is not an AbstractButton, so it
        // stays out of the group.
        panel.add(Box.createHorizontalGlue());
        return panel;
    }

    /**
     * Panel for radio buttons that requires a known type of radio button to be placed in it.
     * The panel strictly imposes the concept of radiobuttons so the use of it can never
     * result in more than one selection
     */
    private static class RadioButtonPanel extends JPanel {
        private Vector mButtons = new Vector();
        private ButtonGroup mButtonGroup = new ButtonGroup();

        /**
         * Creates a new instance of RadioButtonPanel
         */
        public RadioButtonPanel() {
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        }


        /**
         * Adds the component to the panel, registering buttons in the button group
         *
         * @param component Component to add
         */
        public void add(JComponent component) {
            // Only buttons are tracked; other components are laid out but are not affected by
            // setSelected or setEnabled.
            if (component instanceof AbstractButton) {
                mButtons.add(component);
                mButtonGroup.add((AbstractButton) component);
            }

            super.add(component);
        }


        /**
         * Sets a specific textString Radiobutton to be selected
         *
         * @param radioButtonText Text of the button to select
         */
        public void setSelected(String radioButtonText) {
            Iterator componentsIterator = mButtons.iterator();
            while (componentsIterator.hasNext()) {
                AbstractButton button = (AbstractButton) componentsIterator.next();

                // Match is exact and case-sensitive, unlike the checkbox type. No match, or a null
                // value, leaves every button unselected; a repeated text selects the last matching
                // button.
                if (button.getText().equals(radioButtonText)) {
                    button.setSelected(true);
                }
            }
        }

        /* @see java.awt.Component#setEnabled(boolean) */
        public void setEnabled(boolean enabled) {
            // Only the tracked buttons are enabled or disabled; the panel's own enabled state is
            // left unchanged.
            Iterator componentsIterator = mButtons.iterator();
            while (componentsIterator.hasNext()) {
                AbstractButton button = (AbstractButton) componentsIterator.next();
                button.setEnabled(enabled);
            }
        }
    }

    /**
     * Listener for radio button objects
     *
     * @see java.awt.event.ActionListener
     */
    private static class RadioButtonListener implements ActionListener {
        private CustomFieldEntry mParent;

        /**
         * Creates a new instance of RadioButtonListener and sets the parent of this field
         * so the entry data can be updated
         *
         * @param parent Parent node of this field
         */
        public RadioButtonListener(CustomFieldEntry parent) {
            mParent = parent;
        }

        /* @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
        public void actionPerformed(ActionEvent e) {
            String value = null;

            // The button's visible text is stored as the entry's value, so labels must equal the
            // entry values.
            if (e.getSource() instanceof AbstractButton) {
                AbstractButton src = (AbstractButton) e.getSource();
                value = src.getText();
            }

            if (value != null) {
                mParent.setValue(value);
            }
        }
    }

    /* @see com.dranora.archive.Archivable#saveObjectArchiveData(com.dranora.archive.ObjectArchiveStream) */
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // The archive id must match the RADIO_FIELD case in restoreCustomFieldType.
        save.writeSimpleObject(getKey(), -310007);
    }
}
