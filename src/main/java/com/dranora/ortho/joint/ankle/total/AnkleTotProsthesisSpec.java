/*
 * Holds the ten option codes of a prosthesis, five for the tibial part and five for the talar
 * part, each starting as -32159 (undefined) through clearSpec. Callers read and write codes by
 * numeric field ID through getField and the setField family, where IDs 2700–2704 address the
 * tibial codes and 2710–2714 the talar ones; string values pass through stringToCodeLocal or
 * stringToCodeUK first. saveObjectArchiveData writes each code under its own archive tag after the
 * ancestor's data, and restoreObjectArchiveData reads one tagged value per call, handing unknown
 * tags to the superclass. Measure fields are not supported: reads return undefined and writes
 * throw.
 */
package com.dranora.ortho.joint.ankle.total;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.OptionalDataException;

public abstract class AnkleTotProsthesisSpec extends ProsthesisSpec {

    // Option codes; -32159 means the option is undefined.
    protected int mTibialSizeCode;
    protected int mTibialStemLengthCode;
    protected int mTibialTypeCode;
    protected int mTibialStyleCode;
    protected int mTibialSurfaceCode;
    protected int mTalarSizeCode;
    protected int mTalarStemLengthCode;
    protected int mTalarTypeCode;
    protected int mTalarStyleCode;
    protected int mTalarSurfaceCode;


    /**
     * This is the only constructor declared, so every subclass chains to it and each instance
     * starts with all ten codes undefined before any setField call.
     */
    public AnkleTotProsthesisSpec() {
        clearSpec();
    }


    /**
     * Returns a human readable version of the spec.
     */
    public String toString() {
        // Builds the text from the class name and then, in a fixed tibial-then-talar order, one "
        // name=code" pair for each code that is not -32159, so undefined options are left out
        // entirely.
        StringBuffer buff = new StringBuffer();
        buff.append("{");
        buff.append(DebugUtils.getClassName(this));
        buff.append(":");

        // Example: with only the tibial size set to 3, this block appends " tibiaSize=3" and every
        // later check is skipped, giving the class name, a colon and that one pair.
        if (mTibialSizeCode != -32159) {
            buff.append(" tibiaSize=");
            buff.append(mTibialSizeCode);
        }
        if (mTibialStemLengthCode != -32159) {
            buff.append(" tibiaLen=");
            buff.append(mTibialStemLengthCode);
        }
        if (mTibialTypeCode != -32159) {
            buff.append(" tibiaTyp=");
            buff.append(mTibialTypeCode);
        }
        if (mTibialStyleCode != -32159) {
            buff.append(" tibiaStyl=");
            buff.append(mTibialStyleCode);
        }
        if (mTibialSurfaceCode != -32159) {
            buff.append(" tibiaSfce=");
            buff.append(mTibialSurfaceCode);
        }

        if (mTalarSizeCode != -32159) {
            buff.append(" talarSize=");
            buff.append(mTalarSizeCode);
        }
        if (mTalarStemLengthCode != -32159) {
            buff.append(" talarLen=");
            buff.append(mTalarStemLengthCode);
        }
        if (mTalarTypeCode != -32159) {
            buff.append(" talarTyp=");
            buff.append(mTalarTypeCode);
        }
        if (mTalarStyleCode != -32159) {
            buff.append(" talarStyl=");
            buff.append(mTalarStyleCode);
        }
        if (mTalarSurfaceCode != -32159) {
            buff.append(" talarSfce=");
            buff.append(mTalarSurfaceCode);
        }

        return buff.toString();
    }


    public void restoreToAction(Object action) {
        return;
    }

	/**
	 * Saves all fields of this object to the archive stream.
	 */
	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		save.writeComplexObject(this, 6000600);
	}

	/**
	 * Part of archive save routine, used so extended can save extended fields AND fields of ancestors.
	 */
	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // The ancestor's fields go out first, then the ten codes; each tag written here must equal
        // the case label that reads it back in restoreObjectArchiveData, or on restore the value
        // falls to the default branch and is passed to the superclass instead of setting the
        // field.
        super.saveObjectArchiveData(save);

        // Save each field, with unique identifying tag.
        save.writeInt(mTibialSizeCode, 6000601);
        // Tibial tags run 6000601–6000605 and talar tags 6000651–6000655, in the same size,
        // length, type, style, surface order as field IDs 2700–2704 and 2710–2714.
        save.writeInt(mTibialStemLengthCode, 6000602);
        save.writeInt(mTibialTypeCode, 6000603);
        save.writeInt(mTibialStyleCode, 6000604);
        save.writeInt(mTibialSurfaceCode, 6000605);
        save.writeInt(mTalarSizeCode, 6000651);
        save.writeInt(mTalarStemLengthCode, 6000652);
        save.writeInt(mTalarTypeCode, 6000653);
        save.writeInt(mTalarStyleCode, 6000654);
        save.writeInt(mTalarSurfaceCode, 6000655);
    }


	/**
	 * Part of archive restore routine, used so extended class can restore extended fields or objects that
     * it needs.
	 */
	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
		// Handles one tagged value per call: the current tag selects which code to fill with the
		// next int from the stream, so for example tag 6000653 sets the talar type code.
		int id = restore.getClassID();

		switch (id) {
        case 6000601: {
            mTibialSizeCode = restore.readInt();
            break;
        }
        case 6000602: {
            mTibialStemLengthCode = restore.readInt();
            break;
        }
        case 6000603: {
            mTibialTypeCode = restore.readInt();
            break;
        }
        case 6000604: {
            mTibialStyleCode = restore.readInt();
            break;
        }
        case 6000605: {
            mTibialSurfaceCode = restore.readInt();
            break;
        }
        case 6000651: {
            mTalarSizeCode = restore.readInt();
            break;
        }
        case 6000652: {
            mTalarStemLengthCode = restore.readInt();
            break;
        }
        case 6000653: {
            mTalarTypeCode = restore.readInt();
            break;
        }
        case 6000654: {
            mTalarStyleCode = restore.readInt();
            break;
        }
        case 6000655: {
            mTalarSurfaceCode = restore.readInt();
            break;
        }
        default: {
			// Tags not matched above are passed to the superclass rather than ignored or rejected.
			super.restoreObjectArchiveData(restore);	// uses ancestor
			break;
		}
		}
	}

    public void restoreToAction() {
        return;
    }

    /**
     * Clear all fields by setting to undefined values.
     */
    public void clearSpec() {
        // By setting these to be "undefined", we can bypass them.
        this.mTibialSizeCode = -32159;
        // Every option code gets -32159, the value toString skips and getField hands back
        // unchanged, so a cleared spec shows no option pairs.
        this.mTibialStemLengthCode = -32159;
        this.mTibialTypeCode = -32159;
        this.mTibialStyleCode = -32159;
        this.mTibialSurfaceCode = -32159;
        this.mTalarSizeCode = -32159;
        this.mTalarStemLengthCode = -32159;
        this.mTalarTypeCode = -32159;
        this.mTalarStyleCode = -32159;
        this.mTalarSurfaceCode = -32159;
    }


    /**
     * Return the code for the option that was applied to the prosthesis.
     */
    public int getField(int fieldID) throws IllegalArgumentException {
        // Maps each field ID to one code: 2700–2704 are tibial size, stem length, type, style and
        // surface, and 2710–2714 the same five talar codes; a field not set since clearSpec
        // returns -32159.
        switch (fieldID) {
        case 2700: {
            return mTibialSizeCode;
        }
        case 2701: {
            return mTibialStemLengthCode;
        }
        case 2702: {
            return mTibialTypeCode;
        }
        case 2703: {
            return mTibialStyleCode;
        }
        case 2704: {
            return mTibialSurfaceCode;
        }
        case 2710: {
            return mTalarSizeCode;
        }
        case 2711: {
            return mTalarStemLengthCode;
        }
        case 2712: {
            return mTalarTypeCode;
        }
        case 2713: {
            return mTalarStyleCode;
        }
        case 2714: {
            return mTalarSurfaceCode;
        }
        default: {
            // Any other ID, such as 2705 or 2715, is rejected here rather than returning an
            // undefined code.
            throw new IllegalArgumentException("AnkleTotProsthesisSpec.getField() got an unknown field ID (" + fieldID + ")");
        }
        }
    }


    /**
     * Return the measure associated with the given field ID. No measures are defined, so this
     * always returns the undefined value -32159.
     */
    public int getFieldMeasure(int fieldID) {
        // There is no case for any ID, so every call, even with an unknown ID, returns -32159
        // without throwing, unlike getField.
        switch (fieldID) {

        default: {
            return -32159;
        }
        }
    }


    /**
     * Set a field to size/length/style/position. The value is set to the code associated with
     * the size/length/style/position.
     */
    public void setField(int fieldID, int code) throws IllegalArgumentException {
        // Uses the same ID-to-field mapping as getField and stores the code without checking its
        // range, so passing -32159 marks that option undefined again.
        switch (fieldID) {
        case 2700: {
            this.mTibialSizeCode = code;
            break;
        }
        case 2701: {
            this.mTibialStemLengthCode = code;
            break;
        }
        case 2702: {
            this.mTibialTypeCode = code;
            break;
        }
        case 2703: {
            this.mTibialStyleCode = code;
            break;
        }
        case 2704: {
            this.mTibialSurfaceCode = code;
            break;
        }
        case 2710: {
            this.mTalarSizeCode = code;
            break;
        }
        case 2711: {
            this.mTalarStemLengthCode = code;
            break;
        }
        case 2712: {
            this.mTalarTypeCode = code;
            break;
        }
        case 2713: {
            this.mTalarStyleCode = code;
            break;
        }
        case 2714: {
            this.mTalarSurfaceCode = code;
            break;
        }
        default: {
            throw new IllegalArgumentException("AnkleTotProsthesisSpec.setField() got an unknown field ID (" + fieldID + ")");
        }
        }
    }

    /**
     * Sets a field from a size/length/style/position string, converted to its code using the
     * local conversion.
     */
    public void setField(int fieldID, String val) throws IllegalArgumentException {
        try {
            // The string is first turned into a code by stringToCodeLocal, and any exception from
            // that conversion or from an unknown field ID is rethrown as an
            // IllegalArgumentException naming both the field and the value.
            setField(fieldID, stringToCodeLocal(fieldID, val));    // throws if not found
        } catch (Exception ex) {
            throw new IllegalArgumentException("Can't set field " + fieldID + " to the illegal value: " + val);
        }
    }


    /**
     * Sets a field from a size/length/style/position string, converted to its code using the
     * UK conversion.
     */
    public void setFieldUK(int fieldID, String val) throws IllegalArgumentException {
        try {
            // Same as the string form of setField except the conversion uses stringToCodeUK;
            // AnkleTotTemplateLib.makeRecord fills specs through this method.
            setField(fieldID, stringToCodeUK(fieldID, val));    // throws if not found
        } catch (Exception ex) {
            throw new IllegalArgumentException("Can't set field " + fieldID + " to the illegal value: " + val);
        }
    }


    /**
     * No measure fields are defined, so this always throws.
     */
    public void setFieldMeasure(String val, int fieldID) throws IllegalArgumentException {
        // The switch has only a default branch, so every field ID, known or not, throws
        // IllegalArgumentException and the string value is never read.
        switch (fieldID) {
        default: {
            throw new IllegalArgumentException("AnkleTotProsthesisSpec.setFieldMeasure() got an unknown field ID (" + fieldID + ")");
        }
        }
    }


    /**
     * No measure fields are defined, so this always throws.
     */
    public void setFieldMeasure(float val, int fieldID) throws IllegalArgumentException {
        switch (fieldID) {

        default: {
            throw new IllegalArgumentException("AnkleTotProsthesisSpec.setFieldMeasure() got an unknown field ID (" + fieldID + ")");
        }
        }
    }


    /**
     * Returns true if the specs are the same.
     */
    protected boolean sameSpec(ProsthesisSpec rawSpec) {
        // Compares only the ten codes declared here, so specs differing solely in ancestor fields
        // still count as the same, and two undefined codes count as equal; the cast throws
        // ClassCastException if rawSpec is not an AnkleTotProsthesisSpec.
        AnkleTotProsthesisSpec spec = (AnkleTotProsthesisSpec) rawSpec;
        return (this.mTibialSizeCode == spec.mTibialSizeCode
             && this.mTibialStemLengthCode == spec.mTibialStemLengthCode
             && this.mTibialTypeCode == spec.mTibialTypeCode
             && this.mTibialStyleCode == spec.mTibialStyleCode
             && this.mTibialSurfaceCode == spec.mTibialSurfaceCode
             && this.mTalarSizeCode == spec.mTalarSizeCode
             && this.mTalarStemLengthCode == spec.mTalarStemLengthCode
             && this.mTalarTypeCode == spec.mTalarTypeCode
             && this.mTalarStyleCode == spec.mTalarStyleCode
             && this.mTalarSurfaceCode == spec.mTalarSurfaceCode);
    }
}
