/*
 * Groups a labelled, tooltipped list of CustomFieldEntry objects, which CustomFieldsPanel lays out
 * under one heading. Entries are inserted at their position or appended. The section archives its
 * label, tooltip and each entry as tagged items and rebuilds the list from them on restore.
 */
package com.dranora.gui.customfields.data;

import com.dranora.archive.Archivable;
import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Iterator;
import java.util.Vector;

public class CustomFieldSection implements Archivable {
    private String mLabel = null;
    private String mTooltip = null;
    private Vector mEntries = new Vector();

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setTooltipText(String tooltip) {
        mTooltip = tooltip;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getToolTipText() {
        return mTooltip;
    }

    /**
     * Null is ignored. A position above 0 is used as an insert index, so with entries [A, B] an
     * entry C at position 1 gives [A, C, B]. An index above the current count makes Vector.add
     * throw ArrayIndexOutOfBoundsException. A position of 0 or less appends.
     */
    public void addEntry(CustomFieldEntry entry) {
        if (entry != null) {
            if (entry.getPosition() > 0) {
                mEntries.add(entry.getPosition(), entry);
            } else {
                mEntries.add(entry);
            }
        }
    }

    public Iterator getEntriesIterator() {
        return mEntries.iterator();
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    // Archivable

    public void saveObjectArchive(ObjectArchiveStream save) throws ClassNotFoundException, IOException {
        save.writePluginClassObject(this, -301000);
    }

    public void saveObjectArchiveData(ObjectArchiveStream save) throws ClassNotFoundException, IOException {
        save.writeSimpleObject(mLabel, -301001);
        save.writeSimpleObject(mTooltip, -301002);
        for (Iterator e = getEntriesIterator(); e.hasNext();) {
            CustomFieldEntry entry = (CustomFieldEntry) e.next();
            entry.saveObjectArchive(save);
        }
    }

    public void restoreObjectArchive(ObjectRestoreStream restore) throws ClassNotFoundException, java.io.IOException, OptionalDataException {
        // A fresh list stops a reused section from mixing old and restored entries.
        mEntries = new Vector();
        restore.readComplexObject(this);
    }

    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws ClassNotFoundException, java.io.IOException, OptionalDataException {
        switch (restore.getClassID()) {
        case -301001:
            mLabel = (String) restore.readSimpleObject();
            break;
        case -301002:
            mTooltip = (String) restore.readSimpleObject();
            break;
        // Restored entries are appended in stream order without re-applying positions, so the
        // saved order is kept.
        case -301100:
            CustomFieldEntry entry = new CustomFieldEntry();
            entry.restoreObjectArchive(restore);
            mEntries.add(entry);
            break;
        default:
            restore.skipObject();
            break;
        }
    }

    public void restoreToAction(Object theTrials) {
        for (Iterator e = getEntriesIterator(); e.hasNext();) {
            CustomFieldEntry entry = (CustomFieldEntry) e.next();
            entry.restoreToAction(theTrials);
        }
    }
}
