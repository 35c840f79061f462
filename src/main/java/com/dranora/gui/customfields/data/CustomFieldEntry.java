/*
 * Holds one custom field: its labels, tooltip, row count, numeric range, size, a current value, a
 * list of string values, and a CustomFieldType that builds its Swing component. For archiving, the
 * entry writes a tagged record containing its type and one tagged item per field. Restoring
 * dispatches on each item's tag.
 */
package com.dranora.gui.customfields.data;

import com.dranora.archive.Archivable;
import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.customfields.types.CustomFieldType;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

public class CustomFieldEntry implements Archivable {
    public static final int UNLIMITED_SIZE = -1;

    private int mPosition = 0;
    private String mLabel = null;
    private String mPostLabel = null;
    private String mTooltip = null;
    /**
     * Defaults used when neither a setter nor an archive supplies a value: one row, range 0 to
     * 100, and unlimited size.
     */
    private int mRows = 1;
    private double mMinValue = 0;
    private double mMaxValue = 100;
    private int mSize = UNLIMITED_SIZE;
    private Vector mValues = new Vector();
    private CustomFieldType mType = null;
    private String mValue = null;

    public CustomFieldEntry(CustomFieldType type) {
        mType = type;
    }

    /**
     * Used when restoring. The type stays null until restoreObjectArchive sets it, so
     * getPanelComponent must not be called before then.
     */
    public CustomFieldEntry() {
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setPostLabel(String postLabel) {
        mPostLabel = postLabel;
    }

    public void setTooltipText(String tooltip) {
        mTooltip = tooltip;
    }

    public void setRowCount(int rows) {
        mRows = rows;
    }

    public void setMinValue(double min) {
        mMinValue = min;
    }

    public void setMaxValue(double max) {
        mMaxValue = max;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public void setValue(String value) {
        mValue = value;
    }

    /**
     * getValues returns this live Vector, not a copy, and save and restore keep its order.
     */
    public void addValue(String value) {
        mValues.add(value);
    }

    public int getPosition() {
        return mPosition;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getPostLabel() {
        return mPostLabel;
    }

    public String getToolTipText() {
        return mTooltip;
    }

    public int getRowCount() {
        return mRows;
    }

    public double getMinValue() {
        return mMinValue;
    }

    public double getMaxValue() {
        return mMaxValue;
    }

    public int getSize() {
        return mSize;
    }

    public String getValue() {
        return mValue;
    }

    public Vector getValues() {
        return mValues;
    }

    public CustomFieldType getType() {
        return mType;
    }

    /**
     * The type builds the component and gets this entry to read its settings from.
     */
    public JComponent getPanelComponent() {
        return getType().getPanelComponent(this);
    }

    // Archivable

    public void saveObjectArchive(ObjectArchiveStream save) throws ClassNotFoundException, IOException {
        // CustomFieldSection.restoreObjectArchiveData creates a new entry when it meets this
        // -301100 tag.
        save.writePluginClassObject(this, -301100);
    }

    public void saveObjectArchiveData(ObjectArchiveStream save) throws ClassNotFoundException, IOException {
        getType().saveObjectArchive(save);

        save.writeInt(mPosition, -301102);
        save.writeSimpleObject(mLabel, -301103);
        save.writeSimpleObject(mPostLabel, -301104);
        save.writeSimpleObject(mTooltip, -301105);
        save.writeInt(mRows, -301106);
        save.writeDouble(mMinValue, -301107);
        save.writeDouble(mMaxValue, -301108);
        save.writeInt(mSize, -301109);

        // The single value is written before the list. Every list element shares tag -301110, and
        // restore appends them in the order read, so values a, b, c come back as a, b, c.
        save.writeSimpleObject(mValue, -301111);
        for (Iterator valuesIterator = getValues().iterator(); valuesIterator.hasNext();) {
            String currentValue = (String) valuesIterator.next();
            save.writeSimpleObject(currentValue, -301110);
        }
    }

    public void restoreObjectArchive(ObjectRestoreStream restore) throws ClassNotFoundException, java.io.IOException, OptionalDataException {
        // Resets the type and the list before reading, so a reused entry keeps no old values. An
        // archive with no type item leaves NOT_SET rather than null.
        mType = CustomFieldType.NOT_SET;
        mValues = new Vector();
        restore.readComplexObject(this);
    }

    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws ClassNotFoundException, java.io.IOException, OptionalDataException {
        switch (restore.getClassID()) {
        case -301102:
            mPosition = restore.readInt();
            break;
        case -301103:
            mLabel = (String) restore.readSimpleObject();
            break;
        case -301104:
            mPostLabel = (String) restore.readSimpleObject();
            break;
        case -310000:
            mType = CustomFieldType.restoreCustomFieldType(restore);
            break;
        case -301105:
            mTooltip = (String) restore.readSimpleObject();
            break;
        case -301106:
            mRows = restore.readInt();
            break;
        case -301107:
            mMinValue = restore.readDouble();
            break;
        case -301108:
            mMaxValue = restore.readDouble();
            break;
        case -301109:
            mSize = restore.readInt();
            break;
        case -301110:
            String value = (String) restore.readSimpleObject();
            mValues.add(value);
            break;
        case -301111:
            mValue = (String) restore.readSimpleObject();
            break;
        // Unknown tags are skipped, so unfamiliar items don't stop the rest of the entry from
        // loading.
        default:
            restore.skipObject();
            break;
        }
    }

    public void restoreToAction(Object theTrials) {
    }
}
