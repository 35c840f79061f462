/*
 * Holds one property's key, its string value and two display flags, editable and visible. setValue
 * reports whether the stored string changed, isSameValue checks it against the value an
 * ItemProperties holds for a key, and createCopy builds a new entry with the same four fields.
 */
package com.dranora.gui.propertiesdialog;

public class PropertyEntry {

    private PropertyKey mKey = null;
    private String mValue = null;
    private boolean mEditable = false;
    private boolean mVisible = false;

    public PropertyEntry(final PropertyKey key, final String value,
            final boolean editable, final boolean visible) {
        this.mKey = key;
        this.mValue = value;
        this.mEditable = editable;
        this.mVisible = visible;
    }

    public PropertyEntry(final boolean editable, final boolean visible) {
        this.mEditable = editable;
        this.mVisible = visible;
    }

    public PropertyEntry() {
    }

    /**
     * Returns true only when the stored string changes or was unset. With mValue "a", both
     * setValue("a") and setValue(null) return false and keep "a". With mValue null, any call, even
     * setValue(null), returns true.
     */
    public boolean setValue(final String value) {
        boolean changed = false;
        if (value != null && !value.equals(this.mValue)) {
            this.mValue = value;
            changed = true;
        } else if (this.mValue == null) {
            this.mValue = value;
            changed = true;
        }
        return changed;
    }

    /**
     * This is the only way to clear a value, because setValue(null) leaves a non-null value in
     * place.
     */
    public void removeValue() {
        this.mValue = null;
    }

    public String getValue() {
        return this.mValue;
    }

    public void setKey(final PropertyKey key) {
        this.mKey = key;
    }

    /**
     * Returns the key's internal name, or an empty string for an entry built without a key.
     */
    public String getKey() {
        if (this.mKey != null) {
            return this.mKey.getName();
        } else {
            return "";
        }
    }

    public boolean isEditable() {
        return this.mEditable;
    }

    public void setEditable(final boolean editable) {
        this.mEditable = editable;
    }

    public boolean isVisible() {
        return this.mVisible;
    }

    public void setVisible(final boolean visible) {
        this.mVisible = visible;
    }

    /**
     * Returns true if propertyKey is this entry's key and the value stored
     * for it in the given properties equals mValue.
     */
    public boolean isSameValue(final ItemProperties properties,
            final PropertyKey propertyKey) {
        // True means the entries match: same key instance (identity, not equals)
        // and equal stored value. Throws if properties hold no value for the key.
        boolean matches = false;
        if (propertyKey == this.mKey) {
            matches = properties.getValue(propertyKey).equals(this.mValue);
        }
        return matches;
    }

    /**
     * The copy shares the same PropertyKey instance, so the identity check in isSameValue still
     * matches it.
     */
    public PropertyEntry createCopy() {
        return new PropertyEntry(this.mKey, this.mValue, this.mEditable,
                                 this.mVisible);
    }

}
