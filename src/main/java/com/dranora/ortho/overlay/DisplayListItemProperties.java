package com.dranora.ortho.overlay;

import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.PropertyKey;
import com.dranora.gui.propertiesdialog.types.ItemPropertyType;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.series.Series;

/**
 * This class contains the properties that are common to all overlay elements.
 *
 */


public abstract class DisplayListItemProperties extends ItemProperties {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.overlay.ResBundle");

   /**
     * Property key used in all overlay items.
     */
    public static final PropertyKey ENTRY_KEY_LOCK =
        new PropertyKey("lock_key", mResBundle.getString("lock_label"), ItemPropertyType.BOOLEAN, 9000);

    /**
     * Property key used in all overlay items.
     */
    public static final PropertyKey ENTRY_KEY_SHOW =
        new PropertyKey("show_key", mResBundle.getString("show_label"), ItemPropertyType.BOOLEAN, 9001);

    /**
     * Property key used in all overlay items.
     */
    public static final PropertyKey ENTRY_KEY_DELETE =
        new PropertyKey("delete_key", mResBundle.getString("delete_label"), ItemPropertyType.ACTION, 9990);


    /**
     * Constructor
     * @param id the property id
     * @param name the property name
     * @param i18nName the i18n property name
     * @param helpKey search reference into a help object
     * @param display the item these properties belong to
     */
    public DisplayListItemProperties(int id, String name, String i18nName, int helpKey, DisplayListItem display){
        super(id, name, i18nName, helpKey, display);
    }

    /**
     * Copy constructor.
     * @param properties the properties to copy
     * @param display the item these properties belong to
     */
    public DisplayListItemProperties(ItemProperties properties, DisplayListItem display){
        super(properties, display);
    }

    /**
     * Blank constructor
     */
    public DisplayListItemProperties(){
        
    }

    /**
     * Creates all the common entries required for a graphic
     */
    public void createEntries() {
        // Lock, show and delete are added after any subclass entries; their sort values of 9000,
        // 9001 and 9990 keep them at the end of the list.
        addEntry(ENTRY_KEY_LOCK, true);
        addEntry(ENTRY_KEY_SHOW, true);
        addEntry(ENTRY_KEY_DELETE, true);

    }

    /**
     * Called during a restore operation to modify the properties.
     */
    public void restoreProperties() {

        // Reads the series that is current at restore time, not the series the item was saved
        // from.
        Series currentSeries = Series.getCurrentSeries();
        // Items restored into an archive series are always locked; the show entry stays editable
        // so they can still be hidden or shown. Other series leave the restored values unchanged.
        if(currentSeries.isArchive()) {
            setEntry(ENTRY_KEY_LOCK, "true");
            setEditable(ENTRY_KEY_SHOW, true);
        }
    }

}
