/*
 * Base for the enumerated constant classes. Each instance holds three resource keys, for name,
 * tooltip and abbreviation, turned into localized text through a shared bundle on demand. Ordering
 * compares the localized names. Archiving writes only the name key, and restoring never rebuilds
 * an object: restoreTypeList reads the key back and returns the matching constant from a list the
 * subclass supplies, or that subclass's default.
 */
package com.dranora.env.typelists;

import com.dranora.archive.Archivable;
import com.dranora.archive.OVRestoreException;
import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
* Base class for all typelists. <br>
* Needed to supply methods that are common to all typelists. <br>
*/
public abstract class Typelist implements Comparable, Archivable {
	final private static OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.env.typelists.ResBundle");
	/**
	 * A key equal to this two-space string, ignoring case, is returned verbatim instead of looked
	 * up, so a constant can display as blank text.
	 */
	protected static final String BLANK_KEY = "  ";
	
	private String mKey;
	private String mTooltipKey;
	private String mAbbreviationKey;

	public Typelist(String key, String tooltipKey , String abbreviation) {
		this.mKey = key;
		this.mTooltipKey = tooltipKey;
		this.mAbbreviationKey = abbreviation;
	}
	
	/**
	 * Leaves all three keys null, so toString and the other text methods return an empty string.
	 */
	public Typelist() { 
		
	}

	public String getKey() {
		return mKey;
	}

	/**
	 * A null or empty key gives "", the blank key is returned as is, and any other key is looked
	 * up in the bundle.
	 */
	public String toString() {
	
		if (this.mKey != null) {
			if (this.mKey.equalsIgnoreCase(BLANK_KEY)) { 
				return mKey;
			}
			if (this.mKey.length() > 0) {
				return mResBundle.getString(this.mKey);
			}
		} 
		return ("");
	}

	public String toTooltipString() {
		if (mTooltipKey != null) { 
			if (this.mTooltipKey.equalsIgnoreCase(BLANK_KEY)) { 
				return mTooltipKey;
			}
			if (this.mTooltipKey.length() > 0) {
				return mResBundle.getString(this.mTooltipKey);
			}
		} 
		return ("");
	}


	public String toAbbreviationString() {
		if (mAbbreviationKey != null) { 
			if (this.mAbbreviationKey.equalsIgnoreCase(BLANK_KEY)) { 
				return mAbbreviationKey;
			}
			if (this.mAbbreviationKey.length() > 0) {
				return mResBundle.getString(this.mAbbreviationKey);
			}
		} 
		return ("");
	}
	
	/**
	 * Compares localized names, not keys, so sorted order follows the active language. A null
	 * argument compares equal; a non-Typelist argument causes a ClassCastException.
	 */
	public int compareTo(Object o) {
	      if (o != null) {
	         return (this.toString().compareTo(((Typelist)o).toString()));
	      }
	      return 0;
  }
  public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException,ClassNotFoundException {
     // Only the name key is stored, under tag -200001, the tag restoreTypeList searches for.
     save.writeSimpleObject(mKey, -200001);
  }

  // A typelist can never be restored without a context!
  public final void  restoreObjectArchive(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException,IOException {
    // Subclasses compare constants by identity, so restoring state into an instance is refused;
    // restoreTypeList must be used instead.
    throw new IOException("Typelist must be restored as a static class");
  }

  public void restoreObjectArchiveData(ObjectRestoreStream restore)throws OptionalDataException, ClassNotFoundException,IOException {
    throw new IOException("Typelist must be restored as a static class");
  }

  
  // Noop; use the static restore method of the subclass to get the shared instance.
	public void restoreToAction(Object target) {}
	
	/**
	 * Returns an existing member of typeList, never a new object. It scans the restored member map
	 * for the -200001 entry and matches it against each list entry's key or localized name; the
	 * first match wins. The scan stops after that entry whether or not a match was found. No
	 * matching key, no such entry, or any exception (logged, not rethrown) yields defaultList.
	 */
	public static Typelist restoreTypeList(ObjectRestoreStream restore,Vector typeList, Typelist defaultList) {
	
		Typelist theTypeList = defaultList;
		
		try {
			TreeMap members = restore.readStaticObject(); 
			Iterator member = members.entrySet().iterator();
			while (member.hasNext()) {
				Map.Entry memberEntry = (Map.Entry) member.next();
				Integer memberKey = (Integer)memberEntry.getKey();
				Object  memberValue =  memberEntry.getValue();
				
				if (memberKey.intValue() == -200001) {
					String typelistKey = (String)memberValue;
					Iterator list = typeList.iterator();
					while (list.hasNext()) {
						Typelist knownTypelist = (Typelist) list.next();
						if (knownTypelist.getKey().equals(typelistKey) || knownTypelist.toString().equals(typelistKey)) {
							theTypeList = knownTypelist;
							break;
						}
					}
					break;
				}
			}
		} catch (OVRestoreException ove) {
			Log.reportException("Typelist contains data that cannot be restored to a static context",ove);
		} catch (Exception e) {
			Log.reportException("Cannot restore Typelist",e);
		}
		return theTypeList;
	}


}
