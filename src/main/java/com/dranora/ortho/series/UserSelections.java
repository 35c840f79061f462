package com.dranora.ortho.series;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.Orientation;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.templatedb.TemplateConstants;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class has several functions.
 * <ul>
 * <li>Maintain a list of recently user selected items</li>
 * <li>Maintain a recently used component fields record</li>
 * </ul>
 * 
 * <p>
 * The class is able to remember recently clicked components from manufacturers
 * database.
 * </p>
 */
public class UserSelections
	implements
		TemplateConstants,
		DranoRaArchivable {
	/**
	 * Most recent selection first: add inserts at index 0, so getRecentFieldID and
	 * fillProsthesisSpec read from the front.
	 */
	private Vector mSelectionList = new Vector();
	private Vector mComponents = new Vector();
	/**
	 * Keyed by the prosthesis class name from getCompareString, so every prosthesis of the same
	 * class shares one set of field IDs.
	 */
	private Map mProthesisToComponentIDMap;

	/**
	 * Maps the compare string of a prosthesis to the ProsthesisSpec that is
	 * recycled when filling it with the user's last selections.
	 */
	private transient Map mProthesisToUserSelectionProsthesisSpecMap =
		new TreeMap();

	public UserSelections() {
		mProthesisToComponentIDMap = new TreeMap();
	}

	public void clearSelection() {

		mSelectionList.clear();
		mComponents.clear();
	}

	public String toString() {
		StringBuffer selSB = new StringBuffer();
		Iterator i = mSelectionList.iterator();
		while (i.hasNext()) {
			if (selSB.length() == 0)
				selSB.append(i.next().toString());
			else {
				selSB.append(", ").append(i.next());
			}
		}
		i = mComponents.iterator();
		while (i.hasNext()) {
			if (selSB.length() == 0)
				selSB.append(i.next().toString());
			else {
				selSB.append(", ").append(i.next());
			}
		}
		return selSB.toString();
	}
	/**
	 * The field ID is recorded against the prosthesis even when content is -32159 and no selection
	 * entry is kept.
	 */
	public void add(Prosthesis prosthesis, int fieldID, int content) {
		// Entries compare equal on field ID alone, so this removes any earlier entry for the same
		// field whatever its content.
		UserSelectionEntry newEntry = new UserSelectionEntry(fieldID, content);
		// Remove top occurrence
		mSelectionList.remove(newEntry);
		// Only track/add the user selection if the 'content' was a valid
		// content - i.e. numeric value. -32159 is used to denote this.
		if (content != -32159)
			mSelectionList.add(0, newEntry);

		// Add current component field ID to quick selection list
		String prosthesisID = getCompareString(prosthesis);
		// Entries added here and those restored from the archive are both ComponentSet, so
		// saveObjectArchiveData can cast every map value to ComponentSet.
		Set componentIDSet =
			(Set) mProthesisToComponentIDMap.get(prosthesisID);
		if (componentIDSet == null) {
			// Make this our first entry for this particular prosthesis
			componentIDSet = new ComponentSet();
			mProthesisToComponentIDMap.put(prosthesisID, componentIDSet);
		}
		// Add to existing set if necessary
		componentIDSet.add(new Integer(fieldID));
	}
	/**
	 * Merge the supplied component rec with user selections of prosthesis
	 * components.
	 */
	public void addComponentRecord(TemplateDBRecord rec) {
		if (rec == null)
			throw new IllegalArgumentException(
				"Cannot add a null component record");
		try {
			// A record is matched on component ID, body axis and laterality together, so records
			// that differ in axis or laterality for one component sit side by side.
			TemplateDBRecord matched =
				getMatchingComponent(
					rec.getComponentID(),
					rec.getBodyAxis(),
					rec.getProcedureLaterality());
			// Matching record found, replace user last choice
			if (matched != null) {
				mComponents.remove(matched);
			}
			// Add the new record to the record choice list
			mComponents.add(rec);
		} catch (BodyAxis.UnknownBodyAxis ex) {
			Log.reportException(ex);
		}
	}
	public boolean hasComponentRecord(TemplateDBRecord rec) {
		return mComponents.contains(rec);
	}
	/**
	 * Remove all records referred to by the prosthesis.
	 * 
	 * @param prosthesis	Prosthesis to delete user selections for.
	 * 
	 */
	public void deleteProsthesisRecords(Prosthesis prosthesis) {
		// Remove all components that are part of this prosthesis
		Iterator i = mComponents.iterator();
		while (i.hasNext()) {
			// Goes by the prosthesis' own components, not the compare string, so records shared
			// with another prosthesis that has the same component are removed too.
			if (prosthesis.hasComponent(
				((TemplateDBRecord) i.next()).getComponentID())) {
				i.remove();
			}
		}
		// Remove all records that have been tracked for this prosthesis
		String prosthesisID = getCompareString(prosthesis);
		Object selectedValues =
			mProthesisToComponentIDMap.remove(prosthesisID);
		// Selection entries are removed by field ID, so an entry for a field ID this prosthesis
		// class has used is dropped even if it was added through another prosthesis class.
		if (selectedValues != null && selectedValues instanceof Set) {
			Set selectedComponentIDs = (Set) selectedValues;
			i = mSelectionList.iterator();
			while (i.hasNext()) {
				if (selectedComponentIDs.contains(
					new Integer(((UserSelectionEntry) i.next()).getKey()))) {
					i.remove();
				}
			}
		}
		// Delete any new values that had been tracked for this prosthesis
		mProthesisToUserSelectionProsthesisSpecMap.remove(prosthesisID);
	}
	/**
	 * Remove the user selection notion that user selected the supplied key
	 */
	public void deleteComponentRecord(
		int componentID,
		BodyAxis axis,
		ProcedureLaterality laterality) {
		TemplateDBRecord matched =
			getMatchingComponent(componentID, axis, laterality);
		if (matched != null) {
			mComponents.remove(matched);
		}
	}
	/**
	 * Return a previously selected component record contained in the database.
	 * With certain combinations of laterality and axis combinations there
	 * exists the potential for more than one user selected component in the
	 * list. Hence return a component record that may not be the one you are
	 * looking for.
	 */
	public TemplateDBRecord getComponentRecord(
		int componentID,
		BodyAxis axis,
		ProcedureLaterality laterality) {
		// Falls back from the exact axis and laterality to NOT_SET axis, then NOT_SET laterality,
		// then both NOT_SET; the first match in list order at each step is returned.
		TemplateDBRecord found =
			getMatchingComponent(componentID, axis, laterality);
		if (found == null) {
			found =
				getMatchingComponent(
					componentID,
					BodyAxis.NOT_SET,
					laterality);
		}
		if (found == null) {
			found =
				getMatchingComponent(
					componentID,
					axis,
					ProcedureLaterality.NOT_SET);
		}
		if (found == null) {
			found =
				getMatchingComponent(
					componentID,
					BodyAxis.NOT_SET,
					ProcedureLaterality.NOT_SET);
		}
		return found;
	}
	/**
	 * Fill the supplied prosthesis spec with fields last used by the user. Keep
	 * these in a private ProsthesisSpec and recycle on later calls.
	 */
	public ProsthesisSpec fillProsthesisSpec(
		Prosthesis prosthesis,
		TemplatingView view) {
		return fillProsthesisSpec(prosthesis, view, 0);
	}
	/**
	 * Fill the supplied prosthesis spec with fields last used by the user, but
	 * skip the number of oldest fields specified by the trailing count. Keep
	 * these remembered fields in a private ProsthesisSpec and recycle on later
	 * calls.
	 */
	public ProsthesisSpec fillProsthesisSpec(
		Prosthesis prosthesis,
		TemplatingView view,
		int trailingCount) {
		String prosthesisID = getCompareString(prosthesis);
		ProsthesisSpec spec =
			(ProsthesisSpec) mProthesisToUserSelectionProsthesisSpecMap
				.get(
				prosthesisID);
		if (spec == null) {
			spec = prosthesis.makeProsthesisSpec();
			mProthesisToUserSelectionProsthesisSpecMap.put(
				prosthesisID,
				spec);
		}
		// The cached spec is reused across calls, so it is cleared before it is refilled; callers
		// holding the returned spec see it change on the next call.
		spec.clearSpec();
		assert view != null;
		if (view != null) {
			Orientation orientation = prosthesis.getOrientationToView(view);
			// Left and right give the same x-ray view value, as do anterior and posterior; any
			// other orientation leaves the view as cleared.
			if (orientation == Orientation.RIGHT) {
				spec.setXrayView(2);
			} else if (orientation == Orientation.LEFT) {
				spec.setXrayView(2);
			} else if (orientation == Orientation.ANTERIOR) {
				spec.setXrayView(1);
			} else if (orientation == Orientation.POSTERIOR) {
				spec.setXrayView(1);
			}

		}

		// Body side comes from the procedure laterality of the prosthesis set
		ProcedureLaterality laterality = prosthesis.getProsthesisSet().getUserSelection().getProcedureLaterality();
		spec.setBodySide(laterality.getInt());

		// Apply the most recent selections, leaving out the trailing ones
		int lastIndex = mSelectionList.size() - trailingCount;
		if (lastIndex > 0) {
			int i = 0;
			while (i < lastIndex) {
				UserSelectionEntry curr =
					(UserSelectionEntry) mSelectionList.get(i);
				spec.setField(curr.getKey(), curr.getContent());
				i++;
			}
		}

		return spec;
	}
	public int getSelectionCount() {
		return mSelectionList.size();
	}
	/**
	 * Returns -32159, the same marker add uses for content that is not kept, when there are no
	 * selections.
	 */
	public int getRecentFieldID() {
		if (mSelectionList.size() == 0)
			return -32159;
		else
			return ((UserSelectionEntry) mSelectionList.firstElement()).getKey();
	}
	public double getRecentFieldValue() {
		if (mSelectionList.size() == 0)
			return Double.NaN;
		else
			return ((UserSelectionEntry) mSelectionList.firstElement())
				.getContent();
	}
	public void saveObjectArchive(ObjectArchiveStream save)
		throws IOException, ClassNotFoundException {
		save.writeComplexObject(this, 1500);
	}
	public void saveObjectArchiveData(ObjectArchiveStream save)
		throws IOException, ClassNotFoundException {

		// Entries are written in list order and read back with add, so restoring keeps the
		// newest-first order.
		if (mSelectionList != null) {
			Iterator i = mSelectionList.iterator();
			while (i.hasNext()) {
				UserSelectionEntry entry = (UserSelectionEntry) i.next();

				entry.saveObjectArchive(save);
			}
		}
		if (mComponents != null) {
			Iterator i = mComponents.iterator();
			while (i.hasNext()) {
				TemplateDBRecord rec = (TemplateDBRecord) i.next();
				rec.saveObjectArchive(save);
			}
		}
		if (mProthesisToComponentIDMap != null) {
			Set entrySet = mProthesisToComponentIDMap.entrySet();
			Iterator iSet = entrySet.iterator();
			while (iSet.hasNext()) {
				Map.Entry entry = (Map.Entry) iSet.next();
				ComponentMapEntry mapEntry = new ComponentMapEntry(entry);
				mapEntry.saveObjectArchive(save);
			}
		}
	}
	/**
	 * The component ID map is not reset here, so restored entries are merged into whatever it
	 * already holds.
	 */
	public void restoreObjectArchive(ObjectRestoreStream restore)
		throws OptionalDataException, ClassNotFoundException, IOException {
		// Make sure the vectors are in a correct starting state
		mComponents = new Vector();
		mSelectionList = new Vector();
		// Restore the data
		restore.readComplexObject(this);
	}
	public void restoreObjectArchiveData(ObjectRestoreStream restore)
		throws OptionalDataException, ClassNotFoundException, IOException {
		TemplateDBRecord rec;
		UserSelectionEntry entry;
		ComponentMapEntry mapEntry;
		switch (restore.getClassID()) {
			// Unknown class IDs are skipped rather than failing, so archives holding extra records
			// still restore.
			case 9000000 :
				rec = (TemplateDBRecord) restore.makeRestoreObject();
				if (rec != null)
					mComponents.add(rec);
				break;
			case 1510 :
				entry = new UserSelectionEntry();
				entry.restoreObjectArchive(restore);
				mSelectionList.add(entry);
				break;
			case 1530 :
				mapEntry = new ComponentMapEntry();
				mapEntry.restoreObjectArchive(restore);
				mProthesisToComponentIDMap.put(
					mapEntry.getKey(),
					mapEntry.getValue());
				break;
			default :
				restore.skipObject();
		}
	}
	public void restoreToAction(Object owner) {
	}

	/**
	 * Get matching component that is part of user component selections.
	 */
	private TemplateDBRecord getMatchingComponent(
		int componentID,
		BodyAxis axis,
		ProcedureLaterality laterality) {
		TemplateDBRecord matched = null;
		try {
			Iterator i = mComponents.iterator();
			TemplateDBRecord rec;
			while (i.hasNext()) {
				rec = (TemplateDBRecord) i.next();
				// Axis and laterality are compared by identity, which relies on them being shared
				// constant instances.
				if (rec.getComponentID() == componentID
					&& rec.getBodyAxis() == axis
					&& rec.getProcedureLaterality() == laterality) {
					// Matching record found
					matched = rec;
					break;
				}
			}
		} catch (BodyAxis.UnknownBodyAxis ex) {
			Log.reportException(ex);
		}
		return matched;
	}
	/**
	 * Get the string used to compare whether this prosthesis shares any
	 * component ID (user click) memory with the supplied prosthesis.
	 */
	private String getCompareString(Prosthesis prosthesis) {
		return prosthesis.getClass().getName();
	}

	/**
	 * Simple entry holding a field ID and content.
	 */
	public static class UserSelectionEntry
		implements DranoRaArchivable {
		private int mFieldID;
		private int mContent;

		private UserSelectionEntry(int fieldID, int content) {
			mFieldID = fieldID;
			mContent = content;
		}
		private UserSelectionEntry() {
		}
		/**
		 * Wrap this entry in [] brackets for each field ID number.
		 */
		public String toString() {
			return new StringBuffer()
				.append("[")
				.append(mFieldID)
				.append(",")
				.append(mContent)
				.append("]")
				.toString();
		}
		/**
		 * Equality uses only the field ID so Vector.remove in add finds the older entry for the
		 * same field.
		 */
		public boolean equals(Object obj) {
			boolean eq = false;
			if (obj instanceof UserSelectionEntry) {
				UserSelectionEntry probe = (UserSelectionEntry) obj;
				eq = probe.mFieldID == mFieldID;
			}
			return eq;
		}
		/**
		 * Throws on purpose; these entries live only in a Vector, and placing one in a hash-based
		 * collection would fail here.
		 */
		public int hashCode() {
			throw new UnsupportedOperationException(
				"UserSelections.UserSelectionEntry does not support hash codes");
		}
		public int getKey() {
			return mFieldID;
		}
		public int getContent() {
			return mContent;
		}
		public void saveObjectArchive(ObjectArchiveStream save)
			throws IOException, ClassNotFoundException {
			save.writeComplexObject(this, 1510);
		}
		public void saveObjectArchiveData(ObjectArchiveStream save)
			throws IOException, ClassNotFoundException {
			save.writeInt(mFieldID, 1511);
			save.writeInt(mContent, 1512);
		}
		public void restoreObjectArchive(ObjectRestoreStream restore)
			throws OptionalDataException, ClassNotFoundException, IOException {
			restore.readComplexObject(this);
		}
		public void restoreObjectArchiveData(ObjectRestoreStream restore)
			throws OptionalDataException, ClassNotFoundException, IOException {
			switch (restore.getClassID()) {
				case 1511 :
					mFieldID = restore.readInt();
					break;
				case 1512 :
					mContent = restore.readInt();
					break;
				default :
					restore.skipObject();
			}
		}
		public void restoreToAction(Object owner) {
		}
	}
	/**
	 * A set of component IDs with archive save and restore.
	 */
	private static class ComponentSet
		extends HashSet
		implements DranoRaArchivable {
		ComponentSet() {
			// Do nothing
		}
		public void saveObjectArchive(ObjectArchiveStream save)
			throws IOException, ClassNotFoundException {
			save.writeComplexObject(this, 1540);
		}
		public void saveObjectArchiveData(ObjectArchiveStream save)
			throws IOException, ClassNotFoundException {

			Iterator iComponents = iterator();
			while (iComponents.hasNext()) {
				Integer componentID = (Integer) iComponents.next();
				save.writeSimpleObject(
					componentID,
					1541);
			}
		}
		public void restoreObjectArchive(ObjectRestoreStream restore)
			throws OptionalDataException, ClassNotFoundException, IOException {
			// Restore the data
			restore.readComplexObject(this);
		}
		/**
		 * Field IDs are restored as Integer objects to match the Integer keys that add and
		 * deleteProsthesisRecords use.
		 */
		public void restoreObjectArchiveData(ObjectRestoreStream restore)
			throws OptionalDataException, ClassNotFoundException, IOException {
			switch (restore.getClassID()) {
				case 1541 :
					Integer componentID = (Integer) restore.readSimpleObject();
					add(componentID);
					break;
				default :
					restore.skipObject();
			}
		}
		public void restoreToAction(Object owner) {
		}
	}
	/**
	 * Internal class that allows entries of the prosthesis to component ID
	 * map to be archived.
	 */
	private static class ComponentMapEntry
		implements DranoRaArchivable {
		private String mKey;
		private ComponentSet mValue;

		/**
		 * Wrap an entry of the prosthesis to component ID map.
		 */
		ComponentMapEntry(Map.Entry entry) {
			mKey = (String) entry.getKey();
			mValue = (ComponentSet) entry.getValue();
		}
		/**
		 * Used before restore; the key and set are filled by restoreObjectArchiveData, and the set
		 * instance is restored in place.
		 */
		ComponentMapEntry() {
			// Associate the map to an empty key (just in case)
			mKey = "";
			mValue = new ComponentSet();
		}
		String getKey() {
			return mKey;
		}
		ComponentSet getValue() {
			return mValue;
		}
		public void saveObjectArchive(ObjectArchiveStream save)
			throws IOException, ClassNotFoundException {
			save.writeComplexObject(this, 1530);
		}
		public void saveObjectArchiveData(ObjectArchiveStream save)
			throws IOException, ClassNotFoundException {
			save.writeSimpleObject(mKey, 1531);
			mValue.saveObjectArchive(save);
		}
		public void restoreObjectArchive(ObjectRestoreStream restore)
			throws OptionalDataException, ClassNotFoundException, IOException {
			restore.readComplexObject(this);
		}
		public void restoreObjectArchiveData(ObjectRestoreStream restore)
			throws OptionalDataException, ClassNotFoundException, IOException {
			switch (restore.getClassID()) {
				case 1531 :
					mKey = (String) restore.readSimpleObject();
					break;
				case 1540 :
					mValue.restoreObjectArchive(restore);
					break;
				default :
					restore.skipObject();
			}
		}
		public void restoreToAction(Object owner) {
		}
	}
}
