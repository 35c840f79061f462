/*
 * Defines the life stage constants ALL, ADULT, CHILD, INFANT and NOT_SET, and resolves them from
 * strings and from archives by searching the same fixed array. Each constant keeps a one-element
 * array of itself for callers that need an array form. NOT_SET is both an entry of that array and
 * the fallback when nothing matches.
 */
package com.dranora.env.typelists;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

/**
 * Indicates whether a template is used for adults, children or infants.
 */

public class LifeStage extends Typelist {

    private static final OVResourceBundle resBundle = OVResourceBundle.getResourceBundle("com.dranora.env.typelists.ResBundle");

    public static final LifeStage ALL = new LifeStage("all_lifestages", "all_lifestages_Tooltip",
            "all_lifestages_Abbreviation");

    public static final LifeStage ADULT = new LifeStage("adult", "adult_Tooltip", "adult_Abbreviation");

    public static final LifeStage CHILD = new LifeStage("child", "child_Tooltip", "child_Abbreviation");

    public static final LifeStage INFANT = new LifeStage("infant", "infant_Tooltip", "infant_Abbreviation");

    public static final LifeStage NOT_SET = new LifeStage("Not_Set", "", "");

    /**
     * getLifeStage and restoreLifeStage search this array in this order; NOT_SET is included, so
     * its key "Not_Set" finds it.
     */
    private static final LifeStage[] allLifeStages = { ADULT, ALL, CHILD, INFANT, NOT_SET };

    /**
     * Set by the field initializer, so it holds the instance for both the private constructor and
     * the public no-argument one.
     */
    private transient LifeStage[] mSingletonBodyArea = new LifeStage[] { this };

    private LifeStage(String key, String toolTipKey, String abrKey) {
        super(key, toolTipKey, abrKey);
    }

    public LifeStage() {
    }

    public final LifeStage[] getSingletonArray() {
        return mSingletonBodyArea;
    }

    /**
     * for serialization
     */
    public void saveObjectArchive(ObjectArchiveStream archive) throws IOException, ClassNotFoundException {
        archive.writeComplexObject(this, -200060);
    }

    public static LifeStage restoreLifeStage(ObjectRestoreStream restore) {
        Vector types = new Vector(Arrays.asList(allLifeStages));
        return (LifeStage) restoreTypeList(restore, types, LifeStage.NOT_SET);
    }

    /**
     * Compares displayed text or key exactly and case-sensitively over every entry. A later match
     * replaces an earlier one, and null or unmatched input returns NOT_SET; "child" returns CHILD
     * through its key.
     */
    public static LifeStage getLifeStage(String stageStr) {
        LifeStage lifeStage = LifeStage.NOT_SET;

        for (Iterator iter = Arrays.asList(allLifeStages).iterator(); iter.hasNext();) {
            LifeStage curr = (LifeStage) iter.next();
            if (curr.toString().equals(stageStr) || curr.getKey().equals(stageStr)) {
                lifeStage = curr;
            }
        }
        return lifeStage;
    }

}
