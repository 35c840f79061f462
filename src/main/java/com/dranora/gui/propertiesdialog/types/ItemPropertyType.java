/*
 * Defines what each property editor type provides: a way to store a value into a PropertyEntry,
 * and builders for a panel component or a menu component for one key of an ItemProperties, tied to
 * a parent component. Shared instances of the implementations are declared here, together with the
 * separators and defaults of the "value:first,last," text that IntegerPropertyType reads and
 * writes.
 */
package com.dranora.gui.propertiesdialog.types;

import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.ItemPropretiesComponent;
import com.dranora.gui.propertiesdialog.PropertyEntry;
import com.dranora.gui.propertiesdialog.PropertyKey;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

public interface ItemPropertyType {

    /**
     * Shared instances of each editor type; every one is created once when the interface is
     * initialised.
     */
    public static final ItemPropertyType STRING = new StringPropertyType();
    public static final ItemPropertyType INT = new IntegerPropertyType();
    public static final ItemPropertyType SCREWTYPE = new ScrewTypePropertyType();
    public static final ItemPropertyType SCREWORDER = new ScrewInsertionOrderPropertyType();
    public static final ItemPropertyType BOOLEAN = new BooleanPropertyType();
    public static final ItemPropertyType DOUBLE = new DoublePropertyType();
    public static final ItemPropertyType COLOR = new ColourPropertyType();
    public static final ItemPropertyType ORIENTATION = new OrientationPropertyType();
    public static final ItemPropertyType PROCEDURE_LATERALITY = new ProcedureLateralityPropertyType();
    public static final ItemPropertyType BODY_LATERALITY = new BodyLateralityPropertyType();
    public static final ItemPropertyType ACTION = new ActionPropertyType();
    /**
     * Separates the current value from the range list. For example, in "3:1,5," the value is 3 and
     * the range list is "1,5,".
     */
    public static final String VALUE_SEPARATOR = ":";
    /**
     * Ends each bound in the range list.
     */
    public static final String LIST_SEPARATOR = ",";
    /**
     * The lower bound used when a range list gives only one number, as in "3:4,".
     */
    public static final int DEFAULT_FIRST = 0;
    public static final int DEFAULT_LAST = 1;
    public static final int DEFAULT_NOT_SET = 0;

    /**
     * The returned flag is whatever the entry's own setValue reports after the implementation
     * builds the stored text.
     */
    public boolean setValue(PropertyEntry entry, Object obj);

    public JComponent getPanelComponent(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key);

    public JMenuItem getMenuComponent(ItemPropretiesComponent parent, ItemProperties properties, PropertyKey key);
}
