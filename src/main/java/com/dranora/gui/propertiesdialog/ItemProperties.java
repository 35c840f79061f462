package com.dranora.gui.propertiesdialog;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.series.Series;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * Common information about this class item
 * 
 * 
 */
public abstract class ItemProperties implements DranoRaArchivable {

	/**
	 * Holds the properties group of the prosthesis item.
	 */
	public static final int PROSTHESIS_ID = 101;

	/**
	 * Holds the properties group of the prostheses set item.
	 */
	public static final int PROSTHESISSET_ID = 102;

	/**
	 * Holds the properties group of the template item.
	 */
	public static final int TEMPLATE_ID = 103;

	/**
	 * Holds the properties group of the trauma item.
	 */
	public static final int TRAUMA_ID = 104;

	/**
	 * Holds the properties group of the wizard item.
	 */
	public static final int WIZARD_ID = 105;

	/**
	 * Holds the properties group of the screw item.
	 */
	public static final int SCREW_ID = 106;

	/**
	 * The value of this constant denotes the laterality of the prostheses set
	 * item.
	 */
	public static final int PROSTHESISSET_LATERALITY_POS = 1000;
	/**
	 * The value of this constant denotes the colour of the prosthesis item.
	 */
	public static final int PROSTHESIS_COLOR_POS = 2001;
	/**
	 * The value of this constant denotes the label of the respected measuring
	 * tool.
	 */
	public static final int TOOLS_LABEL_POS = 3000;

	public static final int TOOLS_SHOW_METERS_POS = 3001;

	public static final int TOOLS_SHOW_ENDBARS_POS = 3002;

	public static final int TOOLS_SHOW_BISECTOR_POS = 3003;

	public static final int TOOLS_NO_SEGMENTS_POS = 3004;

	public static final int TOOLS_SPACING_SIZE_POS = 3005;

	public static final int TOOLS_INCLUDED_ANGLE_POS = 3006;

	public static final int TOOLS_SHOW_HIGHLIGHTS_POS = 3007;

	public static final int TOOLS_SHOW_OUTLINE_POS = 3008;

	public static final int TOOLS_SHOW_SHADOW_POS = 3009;

	public static final int TOOLS_TRANSPARENT_POS = 3010;

	public static final int TOOLS_EDGES_POS = 3011;

	public static final int TOOLS_COLOUR_POS = 3012;

	/**
	 * Token to restore the wizard numeric phase value.
	 */
	public static final int WIZARD_PHASE_POS = 3000;

	/**
	 * Token to restore the wizard ost correction value.
	 */
	public static final int WIZARD_OST_POS = 4001;

	public static final int TRAUMA_ORIENTATION_POS = 5000;

	public static final int SCREW_TYPE_POS = 6000;

	public static final int SCREW_COLOUR_POS = 6002;

	public static final int SCREW_ORDER_POS = 6003;

	/**
	 * If value of this token is Boolean.TRUE the corresponding item cannot be
	 * changed by moving keys and mouse input.
	 */
	public static final int DISPLAYLIST_LOCK_POS = 9000;

	/**
	 * If value of this token is Boolean.TRUE the corresponding item is visible
	 * or localizable otherwise not.
	 */
	public static final int DISPLAYLIST_SHOW_POS = 9001;

	/**
	 * If the properties dialog is able to delete this item by pressing the del
	 * key the value is Boolean.TRUE and otherwise Boolean.FALSE.
	 */
	public static final int DISPLAYLIST_DELETE_POS = 9990;

	public static final String LIST_DEFAULT_VALUE_SEP = ":";

	public static final String LIST_VALUES_SEP = ",";

	public static final Object EMPTY_PROPERTY_VALUE = new Object();

	private int mID; // all subclasses must have a unique ID.

	private String mName = null;

	private String mDisplayName = null;

	private int mHelpKey = 0;

	private DisplayListItem mDisplayItem;

	protected PropertyTreeMap mProperties;

	private Observable mObs = new ChangeNotifier(); // notifies on every call

	/**
	 * Create a new instance with the given parameters
	 * 
	 * @param id
	 *            the ID of this properties group
	 * @param name
	 *            the original name
	 * @param i18Name
	 *            the name in the properties dialog
	 * @param help
	 *            the help key
	 */
	public ItemProperties(int id, String name, String i18Name, int help) {
		// Delegates with no display item, so the instance counts as default properties and is not
		// registered with the dialog.
		this(id, name, i18Name, help, null);
	}

	public ItemProperties(int id, String name, String i18Name, int help,
			DisplayListItem item) {
		// The map must exist before createEntries() runs, because subclasses add their entries
		// into it there.
		mProperties = new PropertyTreeMap(this);
		mID = id;
		mName = name;
		mDisplayName = i18Name;
		mHelpKey = help;
		mDisplayItem = item;

		// tell the dialog if we are properies are changed
		if (!isDefaultProperties())
			addObserver(ItemPropertiesDialog.getDialog());

		// Runs last so the abstract hook sees the ID, names and help key already set; a subclass's
		// own field initialisers have not run yet at this point.
		createEntries();
	}

	/**
	 * Copy Constructor new ItemProperties instance.
	 * 
	 * @param properties
	 */
	public ItemProperties(ItemProperties properties, DisplayListItem item) {
		// createEntries() is not called here; the entries come only from the copied map.
		mProperties = new PropertyTreeMap(this);

		// copy the values and keys into the new created instance
		mProperties.copyEntries(properties.mProperties);

		mID = properties.getID();
		mName = properties.getName();
		mDisplayName = properties.getDisplayName();
		mHelpKey = properties.getHelpKey();
		mDisplayItem = item;

		// tell the dialog if we are properies are changed
		if (!isDefaultProperties())
			addObserver(ItemPropertiesDialog.getDialog());
	}

	/**
	 * Create a new instance and initialise all entries with default
	 * 
	 * 1) BEFORE call this constructor, you have to fix some infos by making
	 * subclasses from it
	 * 
	 * These infos are
	 * 
	 * int id, the property of this item String name, this is the original name
	 * if you restore some properties this infos are fixed String i18Name, this
	 * is also a fixed value in the properties dialog, created from the original
	 * name
	 * 
	 * 2) AFTER calling this constructor, you have to store the values with
	 * 'setEntry(propertyKey, value)'
	 * 
	 */
	public ItemProperties() {
		mProperties = new PropertyTreeMap(this);
		// This no-argument form always registers the shared dialog as an observer, even though no
		// display item is set.
		addObserver(ItemPropertiesDialog.getDialog());
		createEntries();
	}

	/**
	 * Returns true if ID of this instance matches with ID of another
	 * ItemProperties instance.
	 * 
	 * @param obj
	 * @return
	 */
	public boolean matchesID(Object obj) {
		if (obj instanceof ItemProperties) {
			ItemProperties prop = (ItemProperties) obj;
			// Two properties groups with the same ID match even when they are different instances
			// or subclasses.
			return getID() == prop.getID();
		}

		// For anything that is not an ItemProperties, only the same instance matches.
		return this == obj;
	}

	/**
	 * Set a ref to an object (DisplayListItem) wich holds a ref to the 'Vector'
	 * Panel - this instance needs that to determine the selected items in the
	 * vector panel
	 */
	public void setDisplayListItem(DisplayListItem item) {
		mDisplayItem = item;
	}

	/**
	 * Returns an 'Object' iterator over the contained properties.
	 */
	public Iterator iterator() {
		return mProperties.iterator();
	}

	public void addEntry(PropertyKey propertyKey, boolean editable) {
		mProperties.addEntry(propertyKey, editable, true);
	}

	/**
	 * Adds an entry to the property list. This entry will be not shown in the
	 * properties dialog.
	 * 
	 * @param propertyKey
	 *            the entry to add.
	 * @param editable
	 *            determines whether the entry can be edited or not.
	 */
	public void addHiddeEntry(PropertyKey propertyKey, boolean editable) {
		mProperties.addEntry(propertyKey, editable, false);
	}

	public boolean setEntry(PropertyKey propertyKey, Object setToValue) {
		return setEntry(propertyKey, setToValue, true);
	}

	/**
	 * Sets the value 'setToValue' of the key 'propertyKey' and notifies the
	 * observers if the value changed.
	 * 
	 * @param propertyKey
	 *            the key of the entry to change
	 * @param setToValue
	 *            the new property's value
	 * @param notifyObservers
	 *            should this property's observers get notified
	 */
	public boolean setEntry(PropertyKey propertyKey, Object setToValue,
			boolean notifyObservers) {
		// Nothing is notified when the key is null, the entry is not registered, or the type
		// reports no change.
		boolean changed = false;
		if (propertyKey != null) {

			PropertyEntry entry = mProperties.getEntry(propertyKey);
			if (entry != null) {
				// well, 'setValue()' depends on data type
				changed = propertyKey.getType().setValue(entry, setToValue);
			}
			if (changed && notifyObservers) {
				notifyObservers(); // notify item properties observers
			}
		}

		return changed;
	}

	public void removeEntry(PropertyKey propKey) {
		// Only the entry's value is cleared; the key stays registered, unlike
		// PropertyTreeMap.removeEntry which drops the key.
		PropertyEntry entry = mProperties.getEntry(propKey);
		if (entry != null)
			entry.removeValue();
	}

	/**
	 * Returns true if the given 'PropertyKey' is set 'visible'
	 * 
	 * @param propKey
	 */
	public boolean isVisible(PropertyKey propKey) {
		PropertyEntry entry = getProperty(propKey);
		if (entry != null)
			return entry.isVisible();
		return false;
	}

	/**
	 * Returns true if the given 'PropertyKey' is set 'editable'
	 * 
	 * @param propKey
	 */
	public boolean isEditable(PropertyKey propKey) {
		PropertyEntry entry = getProperty(propKey);
		if (entry != null)
			return entry.isEditable();
		return false;
	}

	public void setEditable(PropertyKey propKey, boolean f) {
		PropertyEntry entry = getProperty(propKey);
		if (entry != null)
			entry.setEditable(f);
	}

	public void setVisible(PropertyKey propKey, boolean f) {
		PropertyEntry entry = getProperty(propKey);
		if (entry != null)
			entry.setVisible(f);
	}

	/**
	 * Returns true if the given 'PropertyKey' has a value
	 * 
	 * @param propKey
	 */
	public boolean isValueSet(PropertyKey propKey) {
		// A null value means unset; an entry that holds any string, including an empty one, counts
		// as set.
		String value = getValue(propKey);
		return value != null;
	}

	/**
	 * Returns the value of the given 'propKey'
	 * 
	 * @param propKey
	 */
	public String getValue(PropertyKey propKey) {
		PropertyEntry entry = getProperty(propKey);
		if (entry != null)
			return entry.getValue();
		return null;
	}

	/**
	 * When creating a new ItemProperty instance, all 'PropertyEntry' must be
	 * created
	 */
	public abstract void createEntries();

	/**
	 * Loads all available property values from the given 'Properties' object.
	 * Note that only the key name is matched nothing other, if a key is not
	 * found, it is thrown away
	 */
	public void loadProperties(Properties properties) {
		Enumeration propKeyNames = properties.propertyNames();
		while (propKeyNames.hasMoreElements()) {

			String propKeyName = (String) propKeyNames.nextElement();

			// Names are matched exactly here, while getEntry compares case-insensitively, so a key
			// that differs only in case is dropped.
			PropertyKey propKey = getPropertyKey(propKeyName);

			// restore only if key is valid
			if (propKey != null) {
				PropertyEntry entry = mProperties.getEntry(propKey);
				if (entry != null)
					entry.setValue((String) properties.get(propKeyName));
			}
		}
	}

	/**
	 * The ID for this Properties instance
	 * 
	 * @return the mID
	 */
	public int getID() {
		return mID;
	}

	/**
	 * Returns true if this properties are the default properties for its item
	 * 
	 * @return
	 */
	public boolean isDefaultProperties() {
		// Default properties are exactly those with no display item attached; that decides whether
		// the dialog observes them.
		return mDisplayItem == null;
	}

	/**
	 * Returns the original name of this item properties instance.
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Returns the name shown for this item properties instance; never null.
	 */
	public String getDisplayName() {
		// Lazily replaces null with an empty string, so callers can concatenate without a null
		// check.
		if (mDisplayName == null)
			mDisplayName = ""; //$NON-NLS-1$
		return mDisplayName;
	}

	/**
	 * Sets a new display name for this {@link ItemProperties}.
	 */
	protected void setDisplayName(String name) {
		mDisplayName = name;
	}

	/**
	 * Sets a new name for this {@link ItemProperties}.
	 * 
	 * @param name
	 */
	protected void setName(String name) {
		mName = name;
	}

	public int getHelpKey() {
		return mHelpKey;
	}

	public DisplayListItem getDisplayItem() {
		return mDisplayItem;
	}

	/**
	 * Returns the properties ID as a <code>String</code> Object
	 * 
	 * @return mID as <code>String</code>
	 */
	public String toString() {
		// The string form is the ID alone, e.g. ID 103 gives "103".
		return getID() + ""; //$NON-NLS-1$
	}

	public void addObserver(Observer obs) {
		if (mObs != null)
			mObs.addObserver(obs);
	}

	public void deleteObserver(Observer obsv) {
		if (mObs != null)
			mObs.deleteObserver(obsv);
	}

	public void deleteObservers() {
		if (mObs != null)
			mObs.deleteObservers();
	}

	public void notifyObservers() {
		if (mObs != null)
			mObs.notifyObservers(this);
	}

	/**
	 * Restores the name, display name and help key of this instance.
	 */
	public abstract void restoreProperties();

	/**
	 * Replaces the name, display name and help key with the given values,
	 * each only if it is already set.
	 */
	protected void restoreProperties(String name, String displayName,
			int helpKey) {

		// Each field is replaced only if it already has a value; a null name or display name, or a
		// help key of 0, stays as it is.
		if (mName != null)
			mName = name;
		if (mDisplayName != null)
			mDisplayName = displayName;
		if (mHelpKey != 0)
			mHelpKey = helpKey;
	}

	/**
	 * Saves all object attributes to archive.
	 */
	public void saveObjectArchiveData(ObjectArchiveStream save)
			throws IOException, ClassNotFoundException {
		// ItemProperties save values
		save.writeInt(mID, PROPERTIES_ID_ARC);
		// The tags 10061 to 10064 must match the cases in restoreObjectArchiveData; the entry map
		// is written as its own complex object under 10070.
		save.writeSimpleObject(mName, PROPERITES_NAME_LABEL_ARC);
		save.writeSimpleObject(mDisplayName, PROPERITES_DISPLAYNAME_LABEL_ARC);
		save.writeInt(mHelpKey, PROPETIES_HELPID_ARC);
		mProperties.saveObjectArchive(save);
	}

	/**
	 * Restores all object attributes to archive.
	 * 
	 * @throws ClassNotFoundException
	 * @throws OptionalDataException
	 * @throws IOException
	 */
	public final void restoreObjectArchive(ObjectRestoreStream restore)
			throws OptionalDataException, ClassNotFoundException, IOException {
		restore.readComplexObject(this);
	}

	/**
	 * Restores all object attributes to archive.
	 * 
	 * @throws ClassNotFoundException
	 * @throws OptionalDataException
	 * @throws IOException
	 */
	public void restoreObjectArchiveData(ObjectRestoreStream restore)
			throws OptionalDataException, ClassNotFoundException, IOException {
		// Reading is dispatched on the tag of each record, so records may arrive in any order and
		// unknown tags are skipped.
		switch (restore.getClassID()) {
			// ItemProperties restore values
			case PROPERTIES_ID_ARC:
				mID = restore.readInt();
				break;
			case PROPERITES_NAME_LABEL_ARC:
				mName = (String) restore.readSimpleObject();
				break;
			case PROPERITES_DISPLAYNAME_LABEL_ARC:
				mDisplayName = (String) restore.readSimpleObject();
				break;
			case PROPETIES_HELPID_ARC:
				mHelpKey = restore.readInt();
				break;

			case PROPERTIES_VALUE_ITEM_ARC:
				mProperties.restoreObjectArchive(restore);
				break;
			default:
				// skip
				restore.skipObject();
				break;
		}
	}

	/**
	 * Is called at the end of the restore if the current action shall restore
	 * its cached 'OverlayItem' instances to itself.
	 */
	public void restoreToAction(Object action) {
		if ((action != null) && (action instanceof DisplayListItem)) {
			// Only a DisplayListItem is accepted; any other action leaves the item and the
			// observers unchanged.
			mProperties.restoreToAction(null);

			DisplayListItem item = (DisplayListItem) action;
			setDisplayListItem(item);
			// The restored display item is observed directly, because restoring bypasses the
			// constructors that register observers.
			addObserver(item); // new we ofcourse need this too
		}
	}

	/**
	 * Returns true if this {@link ItemProperties} contain properties.
	 * 
	 * @return True if {@link ItemProperties} contain properties, otherwise
	 *         false.
	 */
	public boolean hasProperties() {

		// True only if at least one entry holds a non-null value; registered keys with no values
		// do not count.
		boolean ok = false;
		if (mProperties != null)
			ok = mProperties.hasEntries();

		return ok;
	}

	/**
	 * Dispose references to other objects.
	 */
	public void dispose() {

		// Afterwards mProperties and mObs are null; the observer methods then do nothing, but
		// iterator(), loadProperties() and copyToEntries() would fail.
		mDisplayItem = null;

		if (mProperties != null) {
			mProperties.dispose();
			mProperties = null;
		}

		// release observers
		if (mObs != null) {
			mObs.deleteObservers();
			mObs = null;
		}
	}

	public void debugOutput() {

		DebugUtils.println("ItemProperties.debugOutput()");
		DebugUtils.println("[");

		String indent = " ";

		DebugUtils.println(indent + "getID() " + getID());
		DebugUtils.println(indent + "getName() " + getName());
		DebugUtils.println(indent + "getDisplayName() " + getDisplayName());

		if (hasProperties()) {

			DebugUtils.println(indent + "mPropertiesValues:");
			if (!mProperties.mData.isEmpty()) {
				Set set = mProperties.mData.keySet();
				Iterator i = set.iterator();
				while (i.hasNext()) {
					PropertyKey propKey = (PropertyKey) i.next();
					PropertyEntry entryValues = (PropertyEntry) mProperties.mData
							.get(propKey);
					if (entryValues != null) {
						String value = entryValues.getValue();
						if (value != null) {
							DebugUtils.println(indent + "key: " + propKey + ", " + value);
						}
					}
				}
			}
		}

		DebugUtils.println("]");
	}

	/**
	 * Returns the property with the given key.
	 * 
	 * @param propKey
	 *            the key of the desired property.
	 * @return The desired property or null if the property could not be found.
	 */
	private PropertyEntry getProperty(PropertyKey propKey) {
		if (mProperties != null)
			return mProperties.getEntry(propKey);
		return null;
	}

	/**
	 * Get a PropertyKey interface instance by its name string.
	 * 
	 * @param keyName
	 * @return
	 */
	private PropertyKey getPropertyKey(String keyName) {
		PropertyKey propKey = null;
		// Walks the keys in order; the first key whose name equals keyName exactly wins.
		Set set = mProperties.mData.keySet();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			PropertyKey key = (PropertyKey) iter.next();
			if (keyName.equals(key.getName())) {
				propKey = key;
				break;
			}
		}
		return propKey;
	}

	/**
	 * Copies all keys and values of this instance into the given one.
	 * 
	 * @param itemProperties
	 */
	public void copyToEntries(ItemProperties itemProperties) {
		// Copies from this instance into the argument, overwriting entries there that share a key.
		itemProperties.mProperties.copyEntries(mProperties);
	}

	/**
	 * This class maps property keys to their entries. Each entry holds a
	 * value and the status 'editable' and 'visible'.
	 * 
	 * 
	 */
	public static class PropertyTreeMap implements DranoRaArchivable {

		/**
		 * A TreeMap without a comparator, so PropertyKey instances must be mutually comparable.
		 */
		private TreeMap mData;

		private ItemProperties mParentItemProperties;

		// temporary helper variables for restore
		private String mRestoreKey = null;

		private String mRestoreValue = null;

		private boolean mRestoreEditible = true;

		private boolean mRestoreVisible = true;

		/**
		 * Creates a new {@link PropertyTreeMap PropertyTreeMap} object.
		 * 
		 * @param parentItemProperties
		 */

		public PropertyTreeMap(ItemProperties parentItemProperties) {
			mData = new TreeMap();
			mParentItemProperties = parentItemProperties;
		}

		/**
		 * Adds a property and the property's status to this object.
		 * 
		 * @param propKey
		 *            the key name of the property to add
		 * @param editable
		 *            an initial status
		 * @param visible
		 */
		public void addEntry(PropertyKey propKey, boolean editable,
				boolean visible) {
			// Replaces any existing entry for an equal key, discarding its value.
			mData.put(propKey, new PropertyEntry(editable, visible));
		}

		/**
		 * Returns a property entry containing a value and a status.
		 * 
		 * @param propKey
		 *            identifies the property
		 * @return a property entry identified by the key name 'propKey' or null
		 *         if that property was not found
		 */
		public PropertyEntry getEntry(PropertyKey propKey) {

			// A linear, case-insensitive name search instead of mData.get(), so a key given as
			// "Color" finds an entry stored as "color".
			if (!mData.isEmpty()) {
				Set set = mData.keySet();
				Iterator i = set.iterator();
				while (i.hasNext()) {
					PropertyKey key = (PropertyKey) i.next();
					if (key != null && propKey != null
							&& key.getName().equalsIgnoreCase(propKey.getName())) {
						return (PropertyEntry) mData.get(key);
					}
				}
			}

			return null;
		}

		/**
		 * Removes an property and its status. Nothing happens if the property
		 * does not exists.
		 * 
		 * @param propKey
		 *            the key of the property
		 */
		public void removeEntry(PropertyKey propKey) {
			mData.remove(propKey);
		}

		/**
		 * Returns true if atleast one property value has a property.
		 * 
		 * @return True if atleast one property value has a property, false
		 *         otherwise.
		 */
		public boolean hasEntries() {
			boolean ok = false;
			if (!mData.isEmpty()) {
				Set set = mData.keySet();
				Iterator i = set.iterator();
				while (i.hasNext()) {
					PropertyKey propKey = (PropertyKey) i.next();
					PropertyEntry entryValues = (PropertyEntry) mData
							.get(propKey);
					if (entryValues != null) {
						if (entryValues.getValue() != null) {
							ok = true;
							break;
						}
					}
				}
			}

			return ok;
		}

		/**
		 * Saves all object attributes to archive.
		 */
		public void saveObjectArchive(ObjectArchiveStream save)
				throws IOException, ClassNotFoundException {
			// 10070 is the tag the parent's restore routes to restoreObjectArchive.
			save.writeComplexObject(this, PROPERTIES_VALUE_ITEM_ARC);
		}

		/**
		 * Saves all object attributes to archive.
		 */
		public void saveObjectArchiveData(ObjectArchiveStream save)
				throws ClassNotFoundException, IOException {

			// For each entry the name is written first and the value last; restore applies an
			// entry once both name and value have been read, so the flags in between are already
			// set by then.
			Set set = mData.keySet();
			Iterator i = set.iterator();
			while (i.hasNext()) {
				PropertyKey propKey = (PropertyKey) i.next();
				PropertyEntry entryValues = (PropertyEntry) mData.get(propKey);
				if (entryValues != null) {
					String value = entryValues.getValue();

					// string pairs (key - value)
					save.writeSimpleObject(propKey.getName(), PROPERTIES_VALUE_KEY_ARC);

					// editable and visible boolean flags
					save.writeBoolean(entryValues.isEditable(), PROPERTIES_VALUE_EDITIBLE_ARC);
					save.writeBoolean(entryValues.isVisible(), PROPERTIES_VALUE_VISIBLE_ARC);

					save.writeSimpleObject(value, PROPERTIES_VALUE_VALUE_ARC);
				}
			}
		}

		/**
		 * Restores all object attributes to archive.
		 * 
		 * @throws OptionalDataException
		 * @throws ClassNotFoundException
		 * @throws IOException
		 */
		public void restoreObjectArchive(ObjectRestoreStream restore)
				throws ClassNotFoundException, IOException,
				OptionalDataException {

			// be sure to reset them now before reading
			// all values because the procedure is linear
			// values are set at once, if all values are read
			// possibly from a old archive, so reset here
			mRestoreKey = null;
			mRestoreValue = null;
			// The restore default for editable is the inverse of the current series' read-only flag;
			// archives without flag records keep this value.
			mRestoreEditible = !Series.getCurrentSeries().getReadOnly();
			mRestoreVisible = true;

			restore.readComplexObject(this);
		}

		/**
		 * Restores all object attributes to archive.
		 * 
		 * @throws ClassNotFoundException
		 * @throws OptionalDataException
		 * @throws IOException
		 */
		public void restoreObjectArchiveData(ObjectRestoreStream restore)
				throws ClassNotFoundException, IOException,
				OptionalDataException {

			switch (restore.getClassID()) {
				case PROPERTIES_VALUE_KEY_ARC:
					mRestoreKey = (String) restore.readSimpleObject();
					break;
				case PROPERTIES_VALUE_VALUE_ARC:
					mRestoreValue = (String) restore.readSimpleObject();
					break;
				case PROPERTIES_VALUE_EDITIBLE_ARC:
					mRestoreEditible = restore.readBoolean();
					break;
				case PROPERTIES_VALUE_VISIBLE_ARC:
					mRestoreVisible = restore.readBoolean();
					break;
				default:
					// skip
					restore.skipObject();
					break;
			}

			// now if we have a key and a value we can set the new values to
			// the already registered properties.
			// if we read older archives, the editable and visible values
			// keep their reset defaults
			if (mRestoreKey != null && mRestoreValue != null) {
				PropertyKey key = mParentItemProperties
						.getPropertyKey(mRestoreKey);
				// A key name that is not registered here gives a null key, and getEntry(null)
				// returns null, so the record is ignored.
				PropertyEntry entry = getEntry(key);
				if (entry != null) {
					key.getType().setValue(entry, mRestoreValue);
					entry.setEditable(mRestoreEditible);
					entry.setVisible(mRestoreVisible);
				}

				// be sure to reset them before the next read all values
				mRestoreKey = null;
				mRestoreValue = null;
				// Reset so that flags from this entry are not carried over to the next one.
				mRestoreEditible = !Series.getCurrentSeries().getReadOnly();
				mRestoreVisible = true;
			}
		}

		/**
		 * Is called at the end of the restore if the current action shall
		 * restore its cached 'OverlayItem' instances to itself.
		 */
		public void restoreToAction(Object action) {
		}

		/**
		 * Release references.
		 */
		public void dispose() {
			if (mData != null) {
				mData.clear();
				mData = null;
			}
		}

		/**
		 * Returns all available key names associated with properties.
		 */
		public Iterator iterator() {
			return mData.keySet().iterator();
		}

		/**
		 * Copies all keys and values from the given set into 'this'.
		 * 
		 * @param entries
		 */
		private void copyEntries(PropertyTreeMap entries) {
			if (!entries.mData.isEmpty()) {
				Set set = entries.mData.keySet();
				Iterator i = set.iterator();
				while (i.hasNext()) {
					PropertyKey propKey = (PropertyKey) i.next();
					PropertyEntry entryValues = (PropertyEntry) entries.mData
							.get(propKey);
					if (entryValues != null) {
						addEntry(propKey, entryValues.isEditable(),
								entryValues.isVisible());
						// addEntry made a fresh entry for propKey just above, so getEntry finds
						// it, assuming names are unique when compared case-insensitively.
						getEntry(propKey).setValue(entryValues.getValue());
					}
				}
			}
		}
	}

	/**
	 * Observable that marks itself changed before every notification
	 */
	private static class ChangeNotifier extends Observable {

		/**
		 * Notify this item that a change has occurred
		 * 
		 * @param arg
		 *            if null, then a change still occurred
		 */
		public void notifyObservers(Object arg) {
			setChanged(); // always set
			super.notifyObservers(arg);
		}
	}

}
