/*
 * Edits an integer property whose stored text can carry a range after VALUE_SEPARATOR. For
 * example, "3:1,5," holds current value 3 with bounds 1 and 5. getList decodes that suffix, and
 * the panel and menu builders turn it into radio choices. When the text has no separator, they
 * fall back to a text field or to a menu item that opens a dialog. getValue reads only the part
 * before the separator. setValue replaces either the range suffix (for Integer[] input) or the
 * current value (for other input) and keeps the other part.
 */
package com.dranora.gui.propertiesdialog.types;

import com.dranora.gui.OVDialogs;
import com.dranora.gui.fields.NumberParser;
import com.dranora.gui.i18n.OVI18NMenu;
import com.dranora.gui.i18n.OVI18NMenuItem;
import com.dranora.gui.i18n.OVI18NRadioButton;
import com.dranora.gui.i18n.OVI18NRadioButtonMenuItem;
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
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;

public class IntegerPropertyType implements ItemPropertyType {

    /**
     * One bundle shared by every instance, supplying menu labels and the "enter_to_numbers" range
     * message.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.propertiesdialog.types.ResBundle");

    public boolean setValue(PropertyEntry entry, Object objValue) {
        String strValue = "";
        String newValue = null;
        // An Integer[] rebuilds the range suffix and keeps the current-value prefix. Trace with
        // {0,10}: "3:1,5," gives "3:0,10,", "3" gives "3:0,10," and null gives ":0,10,". Text that
        // contains a comma but no colon loses its prefix and becomes "0,10,".
        if (objValue instanceof Integer[]) {
            String value = entry.getValue();
            if (null != value) {
                int valuePos = value.indexOf(VALUE_SEPARATOR);
                int valuesPos = value.indexOf(LIST_SEPARATOR);
                if (valuePos != -1) {
                    strValue = value.substring(0, valuePos + 1);
                } else if (valuesPos == -1) {
                    strValue = value + VALUE_SEPARATOR;
                }
            } else {
                strValue = VALUE_SEPARATOR;
            }
            Integer[] intArray = (Integer[])objValue;
            for (int s = 0; s < intArray.length; s++) {
                Integer ints = intArray[s];
                strValue += ints + LIST_SEPARATOR;
            }
        } else if (objValue instanceof Integer) {
            // An Integer becomes its decimal text, which later replaces the prefix.
            newValue = ((Integer)objValue).intValue() + "";
        } else {
            String tempValue = objValue.toString();
            // A one-character string is kept only if it parses as an integer; otherwise newValue
            // stays null and the empty strValue is stored. Longer strings are taken without any
            // check.
            if (tempValue.length() == 1) {
                try {
                    NumberParser.parseInteger(tempValue);
                    newValue = objValue.toString();
                } catch (ParseException ex) {
                    /* ignore */
                }
            } else {
                newValue = objValue.toString();
            }
        }
        if (null == newValue) {
            return (entry.setValue(strValue));
        }

        // Keeps any existing range suffix. For example, new value 7 on "3:1,5," gives "7:1,5,".
        String value = entry.getValue();
        if (null != value) {
            int valuePos = value.indexOf(VALUE_SEPARATOR);

            if (valuePos != -1) {
                strValue = newValue + value.substring(valuePos, value.length());
            } else {
                strValue = newValue;
            }
        } else {
            strValue = newValue;
        }
        return (entry.setValue(strValue));
    }

    public JComponent getPanelComponent(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {
        int first = 0;
        int last = 1;

        Vector<Integer> items = new Vector<Integer>();
        // Null means the stored text has no range, which selects the text-field branch below.
        Vector integerTypeVector = getList(properties, key);

        if (null != integerTypeVector) {
            // A single element is only the upper bound, so first stays 0.
            if (integerTypeVector.size() == 1) {
                last = ((Integer)integerTypeVector.get(0)).intValue();
            } else {
                first = ((Integer)integerTypeVector.get(0)).intValue();
                last = ((Integer)integerTypeVector.get(1)).intValue();
            }

            int selectedValue = getValue(properties, key);
            // One choice for each number from first up to last minus one; for example, [1,5] gives
            // buttons 1, 2, 3 and 4.
            for (int num = first; num < last; num++) {
                Integer value = new Integer(num);
                items.add(value);
            }
            
            // getList appends a third element only when the current value lies outside
            // first..last. For example, "9:1,5," yields buttons 1 to 4 plus 9.
            if (integerTypeVector.size() > 2) {
                int hole = ((Integer)integerTypeVector.get(2)).intValue();

                Integer value = new Integer(hole);
                items.add(value);
            }

            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

            // All buttons share one group, so selecting one clears the others.
            ButtonGroup group = new ButtonGroup();

            // Buttons are laid out seven to a row, with rows stacked vertically. For example, ten
            // choices make a row of seven and a row of three.
            int count = 0;                   
            while (count < items.size()) {
                JPanel panel = new JPanel();
                panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

                for (int i = 0; i < 7; i++) {
                    if (count < items.size()) {
                        Integer value = items.get(count);
                        
                        OVI18NRadioButton item = new OVI18NRadioButton(value + "");
                        item.setActionCommand(value + "");
                        item.addActionListener(new IntegerListListener(parent, properties, key));
                        item.setSelected(value.intValue() == selectedValue);
                        item.setEnabled(properties.isEditable(key));
                        panel.add(item);
                        group.add(item);
                        
                        count ++;
                    }                                                        
                }        
                
                // The glue pushes a short final row to the left instead of letting it spread
                // across the panel.
                panel.add(Box.createHorizontalGlue());
                mainPanel.add(panel);
            }

            return (mainPanel);
        } else {
            // Without a range, the value is edited as free text, limited to 0..100 by the
            // adapter's default constructor.
            JTextField item = new JTextField(getValue(properties, key) + "");
            item.addKeyListener(new IntegerFieldKeyAdapter(parent, properties, key));
            item.setEnabled(properties.isEditable(key));
            return (item);
        }
    }

    public JMenuItem getMenuComponent(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {
        int first = 0;
        int last = 1;

        Vector integerTypeVector = getList(properties, key);

        if (null != integerTypeVector) {
            if (integerTypeVector.size() == 1) {
                last = ((Integer)integerTypeVector.get(0)).intValue();
            } else {
                first = ((Integer)integerTypeVector.get(0)).intValue();
                last = ((Integer)integerTypeVector.get(1)).intValue();
            }

            ButtonGroup group = new ButtonGroup();
            OVI18NMenu menu = new OVI18NMenu(mResBundle.getString("item_menu_entry", new Object[] {key.getI18NName()}));
            // Builds the same first..last-1 choices as the panel, but as radio menu items under
            // one submenu. getValue is read again for each item.
            for (int hole = first; hole < last; hole++) {
                OVI18NRadioButtonMenuItem item = new OVI18NRadioButtonMenuItem(hole + "");
                item.setActionCommand(hole + "");
                item.addActionListener(new IntegerListListener(parent, properties, key));
                item.setSelected(hole == getValue(properties, key));
                item.setEnabled(properties.isEditable(key));
                group.add(item);
                menu.add(item);
            }
            
            if (integerTypeVector.size() > 2) {
                int current = ((Integer)integerTypeVector.get(2)).intValue();

                OVI18NRadioButtonMenuItem item = new OVI18NRadioButtonMenuItem(current + "");
                item.setActionCommand(current + "");
                item.addActionListener(new IntegerListListener(parent, properties, key));
                // Always selected, because getList only adds a third element when that element is
                // the current value.
                item.setSelected(true);
                item.setEnabled(properties.isEditable(key));
                group.add(item);
                menu.add(item);
            }
            return (menu);
        } else {
            // Without a range, a single menu item opens an input dialog instead.
            OVI18NMenuItem item = new OVI18NMenuItem(mResBundle.getString("item_menu_dialog", new Object[] {key.getI18NName()}));
            item.addActionListener(new IntegerListener(parent, properties, key));
            item.setEnabled(properties.isEditable(key));
            return (item);
        }
    }

    /**
     * Reads only the text before the separator; for example, "3:1,5," gives 3. A null or empty
     * prefix, as in ":1,5,", is passed to the parser as null, and any exception leaves the result
     * at 0.
     */
    public static int getValue(ItemProperties item, PropertyKey key) {
        int returnInt = 0;

        String stringValue = item.getValue(key);
        if (null != stringValue) {
            int valuePos = stringValue.indexOf(VALUE_SEPARATOR);

            if (valuePos != -1) {
                stringValue = stringValue.substring(0, valuePos);
            }
        }
        if ((null == stringValue) || (stringValue.length() == 0)) {
            stringValue = null;
        }
        try {
            returnInt = NumberParser.parseInteger(stringValue);
        } catch (Exception ex) {
            /* Do Nothing */
        }

        return (returnInt);
    }

    /**
     * Returns [first, last] with, if needed, the current value as a third element, or null when
     * the stored text has no separator.
     */
    public static Vector getList(ItemProperties item, PropertyKey key) {
        int first = DEFAULT_FIRST;
        int last = DEFAULT_LAST;
        boolean foundCurrent = true;

        Vector vList = new Vector();
        int value = getValue(item, key);
        String list = item.getValue(key);

        // Without a separator, foundCurrent stays true and vList stays empty, so the method
        // returns null.
        int valuePos = list.indexOf(VALUE_SEPARATOR);
        if (valuePos != -1) {
            foundCurrent = false;

            list = list.substring(valuePos + 1, list.length());
            // split drops trailing empty strings, so the trailing comma in "1,5," gives just "1"
            // and "5". Pieces that are not numbers are skipped.
            String sArray[] = list.split(LIST_SEPARATOR);
            for (int index = 0; index < sArray.length; index++) {
                try {
                    Integer entry = new Integer(sArray[index]);
                    vList.add(entry);
                } catch (NumberFormatException ex) {
                    /* ignore */
                }
            }
            // A single bound such as "3:4," is read as an upper bound and becomes [0,4], with
            // DEFAULT_FIRST inserted in front.
            if (vList.size() == 1) {
                last = ((Integer)vList.get(0)).intValue();

                vList.add(0, new Integer(first));
            } else {
                first = ((Integer)vList.get(0)).intValue();
                last = ((Integer)vList.get(1)).intValue();
            }
            // The check includes both ends, so a value equal to last counts as found and is not
            // appended.
            foundCurrent = (value >= first && value <= last);
        }

        if (! foundCurrent) {
            vList.add(new Integer(value));
        }

        // The null result tells both builders to use their plain-text fallback.
        if (vList.size() == 0) {
            return null;
        }

        return (vList);
    }

    private static class IntegerFieldKeyAdapter extends KeyAdapter {

        private ItemPropretiesComponent mParent;
        private ItemProperties          mProperties;
        private PropertyKey             mKey;
        /**
         * The range is inclusive and is checked in keyReleased; the three-argument constructor
         * sets it to 0..100.
         */
        private int                     mMinValue = 0;
        private int                     mMaxValue = 0;
                
        public IntegerFieldKeyAdapter(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {
            this(parent, properties, key, 0, 100);            
        }
        
        public IntegerFieldKeyAdapter(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key, int min, int max) {
            mParent = parent;
            mProperties = properties;
            mKey = key;   
            mMinValue = min;
            mMaxValue = max;
        }

        /**
         * Escape is ignored. Delete acts only when the source is not a JTextField: it removes the
         * display item from its vector panel's display list, or closes the parent when there is
         * none.
         */
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // ESC Key pressed 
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
                    // Typing F or D only beeps here; the field is reset by the final setText
                    // below.
                    if ((e.getKeyCode() == KeyEvent.VK_F) || (e.getKeyCode() == KeyEvent.VK_D)) {
                        Toolkit.getDefaultToolkit().beep();
                    } else {
                        // In-range text is stored as typed. For example, "150" fails the check,
                        // shows the range message with the bounds 0 and 100, and refreshes the
                        // parent.
                        int segments = NumberParser.parseInteger(text);
                        if ((segments >= mMinValue) && (segments <= mMaxValue)) {
                            mProperties.setEntry(mKey, text);
                        } else {
                            OVDialogs.showMessageDialog(null, mResBundle.getString("enter_to_numbers",new Object[] {mMinValue + "",mMaxValue + ""}), 0);                                  
                            field.setText(getValue(mProperties,mKey) + "");
                            mParent.update();
                        }
                    }
                }
            } catch (Exception ex3) {
                Toolkit.getDefaultToolkit().beep();
            }
            // After every key release that reaches this point, the field is rewritten from
            // getValue, so it always shows the parsed integer of what is stored.
            field.setText(getValue(mProperties,mKey) + "");
        }

    }    
    
    private static class IntegerListener implements ActionListener {

        private ItemPropretiesComponent mParent;
        private ItemProperties          mProperties;
        private PropertyKey             mKey;
        private int                     mMinValue = 0;
        private int                     mMaxValue = 0;
                
        public IntegerListener(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {
            this(parent, properties, key, 0, 100);            
        }
        
        public IntegerListener(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key, int min, int max) {
            mParent = parent;
            mProperties = properties;
            mKey = key;   
            mMinValue = min;
            mMaxValue = max;
        }
    
        /**
         * The prompt opens with the text from StringPropertyType.getValue and repeats until the
         * user cancels or enters an integer within mMinValue..mMaxValue.
         */
        public void actionPerformed(ActionEvent e) {
            String entryValue = StringPropertyType.getValue(mProperties, mKey);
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
                        int segments = NumberParser.parseInteger(newValue);
                        if ((segments >= mMinValue) && (segments <= mMaxValue)) {
                            setOK = true;
                            mProperties.setEntry(mKey, newValue);
                            mParent.update();
                        } else {
                            OVDialogs.showMessageDialog(mProperties.getDisplayItem().getVectorPanel(), mResBundle.getString("enter_to_numbers",new Object[] {mMinValue + "",mMaxValue + ""}), 0);
                        }
                    } catch (Exception ex3) {
                        // Unparsable input beeps, and the loop prompts again.
                        Toolkit.getDefaultToolkit().beep();
                    } 
                }
            }
        }

    }    
    
    private static class IntegerListListener implements ActionListener {

        private ItemPropretiesComponent mParent;
        private ItemProperties          mProperties;
        private PropertyKey             mKey;
        
        public IntegerListListener(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key) {
            mParent = parent;
            mProperties = properties;
            mKey = key;           
        }
    
        /**
         * Reads the chosen number from the action command that the builders set to the value's
         * text, or from a combo box's selected Integer.
         */
        public void actionPerformed(ActionEvent e) {
            boolean isSet = false;
            int intValue = 0;

            // JRadioButtonMenuItem is a subclass of JMenuItem, so it is tested first. Both
            // branches parse the action command the same way.
            if (e.getSource() instanceof JRadioButtonMenuItem) {
                JRadioButtonMenuItem src = (JRadioButtonMenuItem) e.getSource();
                String i18nString = src.getActionCommand();
                intValue = (new Integer(i18nString)).intValue();
                isSet = true;
            } else if (e.getSource() instanceof JRadioButton) {
                JRadioButton src = (JRadioButton) e.getSource();
                String i18nString = src.getActionCommand();
                intValue = (new Integer(i18nString)).intValue();
                isSet = true;
            } else if (e.getSource() instanceof JMenuItem) {
                JMenuItem src = (JMenuItem) e.getSource();
                String i18nString = src.getActionCommand();
                intValue = (new Integer(i18nString)).intValue();
                isSet = true;
            } else if (e.getSource() instanceof JComboBox) {
                JComboBox src = (JComboBox) e.getSource();
                intValue = ((Integer)src.getSelectedItem()).intValue();
                isSet = true;
            }

            // Events from any other kind of source are ignored.
            if (isSet) {
                // Only the plain number is passed to setEntry, and the parent is refreshed
                // afterwards.
                mProperties.setEntry(mKey, intValue + "");
                mParent.update();
            }

        }

    }
}
