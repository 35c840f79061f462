/*
 * Holds the property entries of a screw template: the inherited trauma entries plus a screw type
 * entry and an insertion order entry, each read and written through its PropertyKey. It archives
 * itself under a fixed code. It restores the window name and help context from its display item,
 * but only when that item is a trauma template.
 */
package com.dranora.ortho.trauma.screws;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.ScrewType;
import com.dranora.gui.propertiesdialog.PropertyKey;
import com.dranora.gui.propertiesdialog.types.ItemPropertyType;
import com.dranora.gui.propertiesdialog.types.ScrewTypePropertyType;
import com.dranora.gui.propertiesdialog.types.StringPropertyType;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.trauma.TraumaProperties;
import com.dranora.ortho.trauma.TraumaTemplate;

import java.io.IOException;

public class ScrewProperties
    extends TraumaProperties
{
    // LOCALISATION
    private static final OVResourceBundle mResBundle =
        OVResourceBundle.getBundle("com.dranora.ortho.trauma.screws.ResBundle");

    /**
     * Insertion order value 0, which ScrewProsthesis stores as the default insertion entry.
     */
    public static final Integer UNSPECIFIED_ORDER = new Integer(0);

    public static final int SCREW_TYPE = 101;

    // ENTRY KEYS
    public static final PropertyKey ENTRY_KEY_TYPE =
        new PropertyKey("type_key",
                        mResBundle.getString("Screw_Type"),
                        ItemPropertyType.SCREWTYPE,
                        6000);
    public static final PropertyKey ENTRY_KEY_INSERTION =
        new PropertyKey("insertion_key",
                        mResBundle.getString("Screw_Insertion"),
                        ItemPropertyType.SCREWORDER,
                        6003);

    public ScrewProperties(ScrewTemplate item)
    {
        super(item);
    }

    public ScrewProperties(String prosthesisName,
                           String assemblyName,
                           int helpContextKey)
    {
        // The fixed code 106 is passed to TraumaProperties together with the names and help key.
        super(106, prosthesisName, assemblyName, helpContextKey);
    }

    public ScrewProperties()
    {
    }

    public void createEntries()
    {
        // The inherited entries are created first, so the two screw entries come after them.
        super.createEntries();
        this.addEntry(ENTRY_KEY_TYPE, true);
        this.addEntry(ENTRY_KEY_INSERTION, true);
    }

    /**
     * Get the current screw type
     *
     * @return ScrewType
     */
    public ScrewType getScrewType()
    {
        return ScrewTypePropertyType.getValue(this, ENTRY_KEY_TYPE);
    }

    /**
     * Set the screw type
     *
     * @param type ScrewType
     */
    public void setScrewType(ScrewType type)
    {
        this.setEntry(ENTRY_KEY_TYPE, type);
    }

    /**
     * return the insertion order info
     *
     * @return String
     */
    public String getInsertionOrder()
    {
        String order =
            StringPropertyType.getValue(this, ENTRY_KEY_INSERTION);
        return order;
    }

    public void saveObjectArchive(ObjectArchiveStream save)
        throws IOException,
        ClassNotFoundException
    {
        // The whole object is written as one complex object tagged 10014.
        save.writeComplexObject(this, 10014);
    }

    // restore properties window name and help context
    public void restoreProperties()
    {
        String context = null;
        DisplayListItem item = this.getDisplayItem();
        // Any other kind of display item, or none, leaves the properties unchanged.
        if (item instanceof TraumaTemplate)
        {
            TraumaTemplate t = (TraumaTemplate)item;
            if (t != null)
            {
                // The prosthesis name, assembly name and help key all come from the template's
                // display getters.
                context = t.getProsthesisNameDisplay();
                this.restoreProperties(context,
                                       t.getAssemblyNameDisplay(),
                                       t.getHelpContextKey());
            }
        }
    }
}
