package com.dranora.ortho.trauma.screws;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.trauma.TraumaProsthesisSpec;

import java.io.IOException;

/**
 * ScrewProsthesisSpec holds information about two types of measurements
 * on a screw sampled from a simple xray image:
 * - screw diameter
 * - screw length
 */
public abstract class ScrewProsthesisSpec extends TraumaProsthesisSpec {

    /*******************
     *   public methods   
     ********************/
    /**
     * The Default Constructor generates a ScrewProsthesisSpec.
     */
    public ScrewProsthesisSpec() {
        // Every new spec starts from a cleared state, so fields that are never set keep their
        // cleared values.
        clearSpec();
    }

    /**
     * Saves the instance of this object to the ObjectArchiveStream
     * 
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        save.writeComplexObject(this, 6010060);
    }

    /**
     * Set the specified character string as the raw local field val.
     * Throws IllegalArgumentException if the field value is not iaw with
     * the field type.
     * @param fieldID The ProsthesisSpec 'raw spec' field to change.
     * @param val The field val that is a local character string.
     * @throws IllegalArgumentException
     */
    public void setField(int fieldID, String val) throws IllegalArgumentException {
        try {
            // Any failure in converting or storing the value, including a null string, is reported
            // as an IllegalArgumentException naming the field and value.
            setField(fieldID, stringToCodeLocal(fieldID, val));
        } catch (Exception ex) {
            throw new IllegalArgumentException(
                    "Can't set field " + fieldID + " to the illegal value: " + val);
        }
    }

    /**
     * Set the specified character string as the raw UK field val.
     * Throws IllegalArgumentException if the field value is not iaw with
     * the field type.
     * @param fieldID The ProsthesisSpec 'raw spec' field to change.
     * @param val The field val that is a UK character string.
     * @throws IllegalArgumentException
     */
    public void setFieldUK(int fieldID, String val) throws IllegalArgumentException {
        try {
            // Same as setField, but the string is converted with the UK format rules instead of
            // the local ones.
            setField(fieldID, stringToCodeUK(fieldID, val));
        } catch (Exception ex) {
            throw new IllegalArgumentException(
                    "Can't set field " + fieldID + " to the illegal value: " + val);
        }
    }

    /*******************
     * protected methods   
     ********************/
    protected boolean sameSpec(ProsthesisSpec rawSpec) {
        // A spec of any other class never matches, so the parent comparison is only run between
        // screw specs.
        boolean equal = (rawSpec instanceof ScrewProsthesisSpec);
        if (equal) {
            equal = super.sameSpec(rawSpec);
        }
        return equal;
    }

}
