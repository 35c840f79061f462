package com.dranora.gui.customfields.types;

import com.dranora.archive.Archivable;
import com.dranora.archive.OVRestoreException;
import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.customfields.data.CustomFieldEntry;
import com.dranora.ortho.env.Log;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * CustomFieldType Creates the custom fields based on the type information passed
 * to the method when the panels are constructed.
 *
 */
public abstract class CustomFieldType implements Archivable {
    /**
     * Field types are shared singletons; restore hands back these instances rather than building
     * new ones, so subclasses should hold no per-field state.
     */
    public static final CustomFieldType NOT_SET;
    public static final CustomFieldType SEPARATOR;
    public static final CustomFieldType TEXT_FIELD;
    public static final CustomFieldType RADIO_FIELD;
    public static final CustomFieldType CHECKBOX_FIELD;
    public static final CustomFieldType TEXTAREA_FIELD;
    public static final CustomFieldType COMBOBOX_FIELD;

    /**
     * Holds only the creatable types; NOT_SET and SEPARATOR are left out so getCustomFieldType can
     * never return them.
     */
    private static final Vector mTypes = new Vector();

    private String mKey = ""; //$NON-NLS-1$

    static {
        // Fail-safe types for creation
        NOT_SET = new NotSet();
        SEPARATOR = new Separator();

        // Types that can be created, all others are fail-safe types
        TEXT_FIELD = new TextFieldCustomFieldType();
        RADIO_FIELD = new RadioButtonCustomFieldType();
        CHECKBOX_FIELD = new CheckBoxCustomFieldType();
        TEXTAREA_FIELD = new TextAreaCustomFieldType();
        COMBOBOX_FIELD = new ComboBoxCustomFieldType();
        
        // Types in the vector should contain the types that can be created
        mTypes.add(TEXT_FIELD);
        mTypes.add(RADIO_FIELD);
        mTypes.add(CHECKBOX_FIELD);
        mTypes.add(TEXTAREA_FIELD);
        mTypes.add(COMBOBOX_FIELD);
    }

    /**
     * Creates a new instance of CustomFieldType
     *
     * @param name Name of this type
     */
    public CustomFieldType(String name) {
        mKey = name;
    }

    /**
     * Returns the JComponent for this field type
     *
     * @param parent Parent entry for this type
     *
     * @return JComponent for this type
     */
    public abstract JComponent getPanelComponent(CustomFieldEntry parent);

    /**
     * Gets the key value of this field
     *
     * @return Key value of this field
     */
    public String getKey() {
        return mKey;
    }

    /*
     * Gets the string value of the object by returning the key value
     *
     * @return Key value of this field
     */
    public String toString() {
        return getKey();
    }

    /**
     * Determines which object should be returned based on the key value passed
     * to the method, compared ignoring case.  All keys that don't match one of
     * the creatable types return TEXT_FIELD.
     *
     * @param key Key value of the wanted type
     *
     * @return CustomFieldType for the key passed into the method
     */
    public static CustomFieldType getCustomFieldType(String key) {
        // Defaults to TEXT_FIELD if entry isn't found
        CustomFieldType returnType = TEXT_FIELD;

        // The loop does not stop at a match, so if two keys differed only in case the later type
        // in mTypes would win. A null key matches nothing and gives TEXT_FIELD.
        Iterator typesIterator = mTypes.iterator();
        while (typesIterator.hasNext()) {
            CustomFieldType fieldType = (CustomFieldType) typesIterator.next();
            if (fieldType.getKey().equalsIgnoreCase(key)) {
                returnType = fieldType;
            }
        }

        return returnType;
    }

    /* @see com.dranora.archive.Archivable#saveObjectArchive(com.dranora.archive.ObjectArchiveStream) */
    public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // Each subclass supplies its own id through saveObjectArchiveData; these ids are what
        // restoreCustomFieldType switches on.
        save.writeComplexObject(this, -310000);
    }

    /* @see com.dranora.archive.Archivable#restoreObjectArchive(com.dranora.archive.ObjectRestoreStream) */
    public final void restoreObjectArchive(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
        // Types cannot be restored into an instance; callers must use restoreCustomFieldType to
        // get the shared singleton.
        throw new IOException("CustomFieldType must be restored as a static class"); //$NON-NLS-1$
    }
    
    /* @see com.dranora.archive.Archivable#restoreObjectArchiveData(com.dranora.archive.ObjectRestoreStream) */
    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
        throw new IOException("CustomFieldType must be restored as a static class"); //$NON-NLS-1$
    }

    /* @see com.dranora.archive.Archivable#restoreToAction(java.lang.Object) */
    public void restoreToAction(Object object) {
        // Nothing to do
    }

    /**
     * Restores a field type from the archive stream, returning NOT_SET if no
     * known type id is found.
     */
    public static CustomFieldType restoreCustomFieldType(ObjectRestoreStream restore) {
        // Copies mTypes so adding NOT_SET and SEPARATOR here does not change the creatable list.
        Vector types = new Vector(mTypes);
        types.add(NOT_SET);
        types.add(SEPARATOR);
        return restoreCustomFieldType(restore, types, NOT_SET);
    }
    
    /**
     * Restores a field type from the archive stream, returning defaultList if no
     * known type id is found.
     */
    public static CustomFieldType restoreCustomFieldType(ObjectRestoreStream restore, Vector typeList, CustomFieldType defaultList) {
        // Any id not listed in the switch, an empty member map, or a read failure leaves this
        // default in place. When several known ids are present, the last one read wins.
        CustomFieldType customField = defaultList;
        try {
            TreeMap members = restore.readStaticObject();

            Iterator member = members.entrySet().iterator();
            Map.Entry memberEntry;
            Integer memberKey;
            Object memberObj;
            
            while (member.hasNext()) {
                memberEntry = (Map.Entry) member.next();
                memberKey = (Integer) memberEntry.getKey();
                memberObj = memberEntry.getValue();

                switch (memberKey.intValue()) {
                    // Each case must match the id written by the matching subclass's
                    // saveObjectArchiveData; changing an id on one side only breaks reading
                    // archives.
                    case -310005:
                        customField = TEXT_FIELD;
                        break;
                    case -310007:
                        customField = RADIO_FIELD;
                        break;
                    case -310004:
                        customField = CHECKBOX_FIELD;
                        break;
                    case -310006:
                        customField = TEXTAREA_FIELD;
                        break;
                    case -310003:
                        customField = COMBOBOX_FIELD;
                        break;
                    case -310002:
                        customField = SEPARATOR;
                        break;
                    case -310001:
                        customField = NOT_SET;
                        break;
                }
                
            }
        } catch (OVRestoreException e) {
            Log.reportException("CustomFieldType contains data that cannot be restored to a static context", e); //$NON-NLS-1$
        } catch (Exception e) {
            Log.reportException("Cannot restore CustomFieldType", e); //$NON-NLS-1$
        }
        
        return customField;
    }
    
    /**
     * Placeholder type for entries with no type; shows an empty panel and is never returned by
     * getCustomFieldType.
     */
    public static class NotSet extends CustomFieldType {
        public NotSet() {
            super("notset"); //$NON-NLS-1$
        }

        /* @see com.dranora.gui.customfields.types.CustomFieldType#getPanelComponent(com.dranora.gui.customfields.data.CustomFieldEntry) */
        public JComponent getPanelComponent(CustomFieldEntry parent) {
            return new JPanel();
        }

        /* @see com.dranora.archive.Archivable#saveObjectArchiveData(com.dranora.archive.ObjectArchiveStream) */
        public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
            save.writeSimpleObject(getKey(), -310001);
        }
    }

    /**
     * Visual divider type; shows an empty vertical box and is never returned by
     * getCustomFieldType.
     */
    public static class Separator extends CustomFieldType {
        public Separator() {
            super("separator"); //$NON-NLS-1$
        }

        /* @see com.dranora.gui.customfields.types.CustomFieldType#getPanelComponent(com.dranora.gui.customfields.data.CustomFieldEntry) */
        public JComponent getPanelComponent(CustomFieldEntry parent) {
            return Box.createVerticalBox();
        }

        /* @see com.dranora.archive.Archivable#saveObjectArchiveData(com.dranora.archive.ObjectArchiveStream) */
        public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
            save.writeSimpleObject(getKey(), -310002);
        }
    }
}
