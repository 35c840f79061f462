package com.dranora.gui.propertiesdialog;

import com.dranora.gui.propertiesdialog.types.ItemPropertyType;

public class PropertyKey implements Comparable {

    // Internal name
    private String mName;

    // Displayed I18n name
    private String mI18NName;

    // Type
    ItemPropertyType mType;

    // Position on dialog
    int mPreferedPosition;

    public PropertyKey(final String keyName, final String i18NName,
            final ItemPropertyType type, final int position) {
        this.mName = keyName;
        this.mI18NName = i18NName;
        this.mPreferedPosition = position;
        this.mType = type;
    }

    public String getName() {
        return this.mName;
    }

    public String getI18NName() {
        return this.mI18NName;
    }

    public int getPreferedPosition() {
        return this.mPreferedPosition;
    }

    public ItemPropertyType getType() {
        return this.mType;
    }

    /**
     * Orders by preferred position, ascending. Keys with equal positions fall back to name order,
     * so keys at position 0 are sorted by name.
     */
    public int compareTo(final Object o) {
        PropertyKey pk = (PropertyKey) o;
        // Plain subtraction; positions far apart in magnitude could overflow int and flip the
        // sign.
        int compare = this.mPreferedPosition - pk.getPreferedPosition();
        if (compare == 0) {
            compare = this.mName.compareTo(pk.getName());
        }
        return compare;
    }

}
