/*
 * Extends the prosthesis property set with two screw-specific entries, a screw type and an
 * insertion order, which createEntries adds after the base entries. Typed getters read those
 * entries back through the property-type helpers, and setScrewType writes the type entry. Both
 * entry labels come from the screws resource bundle. Saving hands the whole object to the archive
 * stream in one call.
 */
package com.dranora.ortho.trauma.screws;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.ScrewType;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.PropertyKey;
import com.dranora.gui.propertiesdialog.types.ItemPropertyType;
import com.dranora.gui.propertiesdialog.types.ScrewTypePropertyType;
import com.dranora.gui.propertiesdialog.types.StringPropertyType;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.manufacturer.ProsthesisProperties;

import java.io.IOException;

/**
 * A ScrewProsthesisProperties object stores the attributes of all prosthesis
 * specifications obtained from the screw library.
 * 
 */
public class ScrewProsthesisProperties extends ProsthesisProperties {
    /**
     * Static fields initialise in declaration order, so this bundle must stay above the two keys
     * whose labels are looked up in it; otherwise those lookups would run on a null field.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle
            .getBundle("com.dranora.ortho.trauma.screws.ResBundle");

    // Value the insertion order property will have when not specified
    public static final Integer UNSPECIFIED_ORDER = new Integer(0);

    public static final int SCREW_TYPE = 101;

    public static final PropertyKey ENTRY_KEY_TYPE = new PropertyKey("type_key",
            mResBundle.getString("Screw_Type"), ItemPropertyType.SCREWTYPE,
            6000);
    public static final PropertyKey ENTRY_KEY_INSERTION = new PropertyKey("insertion_key",
            mResBundle.getString("Screw_Insertion"), ItemPropertyType.SCREWORDER,
            6003);

    public ScrewProsthesisProperties(ScrewProsthesis prosthesis) {
        super(prosthesis);
    }

    public ScrewProsthesisProperties(ItemProperties properties) {
        super(properties);
    }

    public ScrewProsthesisProperties(String key, String loc, int help) {
        super(106, key, loc, help);
    }

    public ScrewProsthesisProperties() {
        super();
    }

    public void createEntries() {
        // The base entries are created first, so the screw entries follow them in the entry list.
        super.createEntries();
        addEntry(ENTRY_KEY_TYPE, true);
        addEntry(ENTRY_KEY_INSERTION, true);
    }

    public ScrewType getScrewType() {
        return ScrewTypePropertyType.getValue(this, ENTRY_KEY_TYPE);
    }

    public void setScrewType(ScrewType type) {
        setEntry(ENTRY_KEY_TYPE, type);
    }

    /**
     * The value is returned as a string, so callers must parse it themselves if they need the
     * order as a number.
     */
    public String getInsertionOrder() {
        return StringPropertyType.getValue(this, ENTRY_KEY_INSERTION);
    }

    /**
     * Saves the instance of this object to the ObjectArchiveStream
     * 
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        save.writeComplexObject(this, 10017);
    }

    public void restoreProperties() {
        super.restoreProperties();
    }

}
