/*
 * Edits a floating-point property stored as text in ItemProperties, either through a text field
 * for a properties panel or through a menu item that opens an input dialog. The static getValue
 * reads the stored text back as a double, and both editors use it to show or restore the current
 * value. setValue rewrites incoming objects through NumberParser before putting them into a
 * PropertyEntry. Both editors accept only values between their minimum and maximum, which the
 * three-argument constructors used here set to 0 and 100. Accepted values are written with
 * ItemProperties.setEntry.
 */
package com.dranora.gui.propertiesdialog.types;

import com.dranora.gui.OVDialogs;
import com.dranora.gui.fields.NumberParser;
import com.dranora.gui.i18n.OVI18NMenuItem;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.ItemPropretiesComponent;
import com.dranora.gui.propertiesdialog.PropertyEntry;
import com.dranora.gui.propertiesdialog.PropertyKey;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.overlay.DisplayListItem;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

public class DoublePropertyType implements ItemPropertyType {

    /**
     * One bundle shared by every instance, supplying the "item_menu_dialog" label and the
     * "enter_to_numbers" range message.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.propertiesdialog.types.ResBundle");

    /**
     * A Double is formatted directly with asStringUK. Any other object goes through toString,
     * parseDouble and then asStringUK, so the stored text takes the same form whatever the input
     * type. If parsing fails, strValue keeps its empty initial value and that is stored. The
     * result is whatever entry.setValue reports.
     */
    public boolean setValue(PropertyEntry entry, Object objValue) {
        String strValue = "";
        if (objValue instanceof Double) {
            strValue = NumberParser.asStringUK(((Double)objValue).doubleValue());
        } else {
            try {
                double value = NumberParser.parseDouble(objValue.toString());
                strValue = NumberParser.asStringUK(value);
            } catch (ParseException ex) {
                /* Do nothing */
            }
        }
        return entry.setValue(strValue);
    }

    /**
     * Returns 0 both when no text is stored and when parseDoubleUK rejects the text, so callers
     * cannot tell an unset value from a stored zero.
     */
    public static double getValue(ItemProperties item, PropertyKey key) {
        double  doubleValue = 0;

        String value = item.getValue(key);
        if (null != value) {
            try {
                doubleValue = NumberParser.parseDoubleUK(value);
            } catch (ParseException ex) {
                /* Do nothing */
            }
        }

        return (doubleValue);
    }

    public JComponent getPanelComponent(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {
        // The field opens with the stored value formatted by asString, and the key adapter below
        // checks each edit.
        JTextField item = new JTextField(NumberParser.asString(getValue(properties, key)));
        item.addKeyListener(new DoubleFieldKeyAdapter(parent, properties, key));
        // Keys that are not editable get a disabled field, so the adapter receives no typing for
        // them.
        item.setEnabled(properties.isEditable(key));
        return (item);
    }

    public JMenuItem getMenuComponent(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {
        // The label fills the bundle pattern with the key's I18N name.
        OVI18NMenuItem item = new OVI18NMenuItem(mResBundle.getString("item_menu_dialog",new Object[] {key.getI18NName()}));
        item.addActionListener(new DoubleListener(parent, properties, key));
        item.setEnabled(properties.isEditable(key));
        return (item);
    }

    private static class DoubleFieldKeyAdapter extends KeyAdapter {

        private ItemPropretiesComponent mParent;
        private ItemProperties          mProperties;
        private PropertyKey             mKey;
        /**
         * The range is inclusive and is checked in keyReleased; the three-argument constructor
         * sets it to 0..100.
         */
        private int                     mMinValue = 0;
        private int                     mMaxValue = 0;
                
        public DoubleFieldKeyAdapter(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {
            this(parent, properties, key, 0, 100);            
        }
        
        public DoubleFieldKeyAdapter(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key, int min, int max) {
            mParent = parent;
            mProperties = properties;
            mKey = key;   
            mMinValue = min;
            mMaxValue = max;
        }

        /**
         * Escape is ignored. Delete acts only when the source is not a JTextField: it removes the
         * display item from its vector panel's display list, or closes the parent when there is no
         * display item.
         */
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                /* ESC Key pressed */
            } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                if (! (e.getSource() instanceof JTextField)) {
                    DisplayListItem displayItem = mProperties.getDisplayItem();
                    if (null != displayItem) {
                        displayItem.getVectorPanel().getDisplayList().removeElement(displayItem);
                    } else {
                        mParent.close();
                    }
                }
            }
        }

        public void keyReleased(KeyEvent e) {
            if (! (e.getSource() instanceof JTextField)) {
                return;
            }
            if (! (e.getSource() instanceof JTextField)) {
                return;
            }
            JTextField field = (JTextField) e.getSource();
            String text = field.getText();
            try {
                // An empty field after Backspace or Delete clears the stored entry instead of
                // trying to parse empty text.
                if ((field.getText().length() < 1) &&
                    ((e.getKeyCode() == KeyEvent.VK_BACK_SPACE) || (e.getKeyCode() == KeyEvent.VK_DELETE))) {
                    mProperties.setEntry(mKey, "");
                } else if (text.length() > 0) {
                    // Typing F or D is refused with a beep, and the field is reset to the stored
                    // value.
                    if ((e.getKeyCode() == KeyEvent.VK_F) || (e.getKeyCode() == KeyEvent.VK_D)) {
                        Toolkit.getDefaultToolkit().beep();
                        field.setText(NumberParser.asString(getValue(mProperties,mKey)));
                        return;
                    }
                    // In-range text is stored exactly as typed, not reformatted. For example,
                    // "42.5" is stored, while "120" shows the range message, refreshes the parent
                    // and restores the field.
                    double segments = NumberParser.parseDouble(text);
                    if ((segments >= mMinValue) && (segments <= mMaxValue)) {
                        mProperties.setEntry(mKey, text);
                    } else {
                        OVDialogs.showMessageDialog(null, mResBundle.getString("enter_to_numbers",new Object[] {NumberParser.asString(mMinValue),NumberParser.asString(mMaxValue)}), 0);                                  
                        mParent.update();
                        field.setText(NumberParser.asString(getValue(mProperties,mKey)));
                    }
                }
            } catch (Exception ex3) {
                // Text that fails to parse, or any other exception, gives a beep and puts the
                // stored value back in the field.
                Toolkit.getDefaultToolkit().beep();
                field.setText(NumberParser.asString(getValue(mProperties, mKey)));
            }
        }

    }    
    
    private static class DoubleListener implements ActionListener {

        private ItemPropretiesComponent mParent;
        private ItemProperties          mProperties;
        private PropertyKey             mKey;
        private int                     mMinValue = 0;
        private int                     mMaxValue = 0;
                
        public DoubleListener(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {
            this(parent, properties, key, 0, 100);            
        }
        
        public DoubleListener(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key, int min, int max) {
            mParent = parent;
            mProperties = properties;
            mKey = key;   
            mMinValue = min;
            mMaxValue = max;
        }
    
        /**
         * Keeps prompting until the user cancels or enters an in-range number. entryValue is
         * computed once, so every retry starts from the original value.
         */
        public void actionPerformed(ActionEvent e) {
            String entryValue = NumberParser.asString(getValue(mProperties, mKey));
            String displayValue = mKey.getI18NName();
            boolean setOK = false;
            while (! setOK) {
                String newValue = OVDialogs.showInputDialog(mProperties.getDisplayItem().getVectorPanel(), displayValue, entryValue);
                // A null result means the dialog was cancelled, and the loop ends with nothing
                // stored.
                if (null == newValue) {
                    /* Cancelled */
                    setOK = true;
                } else {
                    try {
                        double segments = NumberParser.parseDouble(newValue);
                        if ((segments >= mMinValue) && (segments <= mMaxValue)) {
                            setOK = true;
                            mProperties.setEntry(mKey, newValue);
                            mParent.update();
                        } else {
                            OVDialogs.showMessageDialog(mProperties.getDisplayItem().getVectorPanel(), mResBundle.getString("enter_to_numbers",new Object[] {NumberParser.asString(mMinValue),NumberParser.asString(mMaxValue)}), 0);
                        }
                    } catch (Exception ex3) {
                        // Unparsable input beeps, and the loop prompts again.
                        Toolkit.getDefaultToolkit().beep();
                    } 
                }
            }
        }

    }    
}
