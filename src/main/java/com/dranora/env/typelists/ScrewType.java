/*
 * Defines a fixed set of shared screw-type constants. Each constant carries three resource keys,
 * an integer code and four flags: part-threaded, locking, user-swappable and cannulated. A static
 * list holds every constant except NOT_SET, sorted by localized display name. Lookups, iteration,
 * the property list and archive restore all walk that list. Lookups by code or by string fall back
 * to NONE rather than null, while restore falls back to NOT_SET.
 */
package com.dranora.env.typelists;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.Color;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * Screw types.
 */
public class ScrewType extends Typelist {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.env.typelists.ResBundle");
    // not used here; keeps the bundle visible to the i18n tool

    // intValue
    private static final int NOT_SET_CODE = -1;
    private static final int NONE_CODE = 0;
    private static final int CORTICAL_CODE = 1;
    private static final int CORTICAL_LOCKING_CODE = 2;
    private static final int CANCELLOUS_FULL_CODE = 3;
    private static final int CORTICAL_SHAFT_CODE = 4;
    private static final int CANCELLOUS_SHAFT_CODE = 5;
    private static final int TWISTED_BLADE_CODE = 6;
    private static final int DHS_CODE = 7;

    /**
     * The four trailing booleans are, in order, part-threaded, locking, user-swappable and
     * cannulated. NOT_SET has all four false and is left out of mScrewTypes, so it is reachable
     * only directly or as the restore default.
     */
    public static final ScrewType NOT_SET = new ScrewType("not_set", 
                                                          "not_set_Tooltip",
	                                                      "not_Set_Abbreviation",
	                                                      NOT_SET_CODE, false, false, 
	                                                      false, false);
    public static final ScrewType NONE = new ScrewType("no_screw", 
                                                       "no_screw_Tooltip",
    	                                               "no_screw_Abbreviation",	
                                                       NONE_CODE, false, false, true, false);
    public static final ScrewType CORTICAL = new ScrewType("cortical", 
                                                           "cortical_Tooltip",
    		                                               "cortical_Abbreviation",
                                                           CORTICAL_CODE, false, false, true, 
                                                           false);
    /**
     * CORTICAL_LOCKING is the only constant with the locking flag set.
     */
    public static final ScrewType CORTICAL_LOCKING = new ScrewType("cortical_locking", 
                                                                   "cortical_locking_Tooltip",
                    		                                       "cortical_locking_Abbreviation",
                                                                   CORTICAL_LOCKING_CODE, false, true, 
                                                                   true, false);
    public static final ScrewType CANCELLOUS_FULL = new ScrewType("cancellous_full", 
                                                                  "cancellous_full_Tooltip",
                    		                                      "cancellous_full_Abbreviation",
                                                                  CANCELLOUS_FULL_CODE, false, false, true, 
                                                                  false);
    public static final ScrewType CORTICAL_SHAFT = new ScrewType("cortical_shaft", 
                                                                 "cortical_shaft_Tooltip",
                        		                                 "cortical_shaft_Abbreviation",
                                                                 CORTICAL_SHAFT_CODE, true, false, 
                                                                 true, false);
    public static final ScrewType CANCELLOUS_SHAFT = new ScrewType("cancellous_shaft", 
                                                                   "cancellous_shaft_Tooltip",
                            		                               "cancellous_shaft_Abbreviation",
                                                                   CANCELLOUS_SHAFT_CODE, true, false, 
                                                                   true, false);
    /**
     * Besides NOT_SET, TWISTED_BLADE and DHS are the only constants with user-swappable false.
     */
    public static final ScrewType TWISTED_BLADE  = new ScrewType("twisted_blade", 
                                                                 "twisted_blade_Tooltip",
                        		                                 "twisted_blade_Abbreviation",
                                                                 TWISTED_BLADE_CODE, false, false, false, 
                                                                 false);
    /**
     * DHS is the only constant flagged cannulated, and it is part-threaded like the two shaft
     * types.
     */
    public static final ScrewType DHS = new ScrewType("dhs", 
                                                      "dhs_Tooltip",
                           		                      "dhs_Abbreviation",
		                                              DHS_CODE, true, false, false, 
                                                      true);
    
    private int mCode;
    private boolean mPartThread;
    private boolean mLocking;  
    private boolean mUserSwapable;  
    private boolean mCannulated;
    
    /**
     * Holds every constant but NOT_SET. Its order is the order of iteration, of getTypeNames and
     * of getPropertyList.
     */
    private static final Vector mScrewTypes = new Vector();
    static {
    	mScrewTypes.add(NONE);
    	mScrewTypes.add(CORTICAL);
    	mScrewTypes.add(CORTICAL_SHAFT);
    	mScrewTypes.add(CORTICAL_LOCKING);
    	mScrewTypes.add(CANCELLOUS_FULL);
    	mScrewTypes.add(CANCELLOUS_SHAFT);
    	mScrewTypes.add(TWISTED_BLADE);
    	mScrewTypes.add(DHS);
    	// Sorting uses Typelist.compareTo, which compares localized display strings. The final
    	// order therefore depends on the active resource bundle, not on insertion order or code.
    	// The constants are declared above this block, so they are already built when they are
    	// added.
    	Collections.sort(mScrewTypes);
    }
    

    private ScrewType(String value, String tooltip , String abbreviation, int code, boolean partThread, boolean locking, boolean userSwapable, boolean cannulated) {
    	super(value, tooltip, abbreviation);
        this.mCode = code;
        this.mPartThread = partThread;
        this.mLocking = locking;
        this.mUserSwapable = userSwapable;
        this.mCannulated = cannulated;
    }

    public int getCode() {
        return this.mCode;
    }

    public boolean isPartThreaded() {
        return this.mPartThread;
    }

    public boolean isLocking() {
        return this.mLocking;
    }

    public boolean isUserSwappable() {
        return this.mUserSwapable;
    }

    public boolean isCannulated() {
        return this.mCannulated;
    }

	/**
	 * Returns an iterator over the shared sorted list itself, so a remove through it would change
	 * the list that every static lookup reads.
	 */
	public static Iterator getIterator() {
		return mScrewTypes.iterator();
	}
    
    /**
     * Copies the sorted list into a new array, one entry per listed type in display-name order,
     * without NOT_SET. It reads only static state although it is an instance method.
     */
    public ScrewType[] getTypeNames() {
    	ScrewType[] types = new ScrewType[mScrewTypes.size()];
    	int j=0;
    	for (Iterator i = mScrewTypes.iterator(); i.hasNext(); ) {
    		types[j++] = (ScrewType)i.next();
    	}
    	return (types);
	}

    /**
     * Chooses by reference identity. Cortical and cortical-shaft are cyan, cortical locking is
     * orange, both cancellous types and twisted blade are blue, and DHS is magenta. NONE and
     * NOT_SET fall through to black.
     */
    public Color getDisplayColor() {
        if (this == ScrewType.CORTICAL)
            return Color.CYAN;
        else if (this == ScrewType.CORTICAL_SHAFT)
            return Color.CYAN;
        else if (this == ScrewType.CORTICAL_LOCKING)
            return Color.ORANGE;
        else if (this == ScrewType.CANCELLOUS_FULL)
            return Color.BLUE;
        else if (this == ScrewType.CANCELLOUS_SHAFT)
            return Color.BLUE;
        else if (this == ScrewType.TWISTED_BLADE)
            return Color.BLUE;
        else if (this == ScrewType.DHS)
        	return Color.MAGENTA;
        else
            return Color.BLACK;
    }

    /**
     * Linear scan by code. An unknown code, including NOT_SET's -1, returns NONE rather than null,
     * so callers cannot tell a miss from a real NONE.
     */
    public static ScrewType getScrewType(int code) {
    	for (Iterator i = mScrewTypes.iterator(); i.hasNext(); ) {
    		ScrewType curr = (ScrewType)i.next();
    		if (curr.mCode == code)
    			return curr;
    	}
        return ScrewType.NONE;
    }

    /**
     * Accepts either the localized display string or the raw resource key; for example "cortical"
     * matches CORTICAL by key. A miss or a null argument returns NONE, because equals on null is
     * false.
     */
    public static ScrewType getScrewType(String string) {
    	for (Iterator i = mScrewTypes.iterator(); i.hasNext(); ) {
    		ScrewType curr = (ScrewType)i.next();
    		if (curr.toString().equals(string) || curr.getKey().equals(string))
    			return curr;
    	}
    	return ScrewType.NONE;
    }

    /**
     * Builds a comma-separated list of localized names in list order. The separator is added only
     * before non-first entries, so three types A, B, C yield "A,B,C" with no trailing comma.
     */
    public static String getPropertyList() {
    	StringBuffer propertyList = new StringBuffer();
    	for (Iterator i = mScrewTypes.iterator(); i.hasNext(); ) {
    		ScrewType curr = (ScrewType)i.next();
    		if (propertyList.length() > 0) 
    			propertyList.append(",");
    		propertyList.append(curr.toString());
    	}
    	return propertyList.toString();
    }

    public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
         // -200110 is the class tag for screw types; the other typelists shown use their own
         // distinct tags.
         save.writeComplexObject(this,-200110);
    }

     public static ScrewType restoreScrewType(ObjectRestoreStream restore) {
         Vector screwTypes = new Vector(mScrewTypes);
         screwTypes.add(ScrewType.DHS);
         // Resolves the archived key against the shared list, so a restore returns the existing
         // constant rather than a new object. An unknown key or a read failure gives NOT_SET.
         return (ScrewType)Typelist.restoreTypeList(restore,mScrewTypes,ScrewType.NOT_SET); 
     }
   
}
