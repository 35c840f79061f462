/*
 * Holds the fifteen integer codes that describe a total finger prosthesis: size, length, type,
 * style and surface for each of the proximal, joint and distal components. Each code is read and
 * written by a numeric field ID through getField and setField, and the string setters first
 * convert text to a code. clearSpec, run by the constructor, sets every code to -32159, which
 * toString treats as unset. The codes are written to and read from the archive stream one tagged
 * int at a time, and sameSpec compares all fifteen.
 */
package com.dranora.ortho.joint.finger.total;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.OptionalDataException;

/**
 * The abstract base class for total finger prosthesis specifications.
 */
public abstract class FingerTotProsthesisSpec extends ProsthesisSpec
{
    /**
     * The five proximal codes map, in declaration order, to field IDs 3100 to 3104 and archive
     * tags 6000901 to 6000905.
     */
    protected int mProximalSizeCode;
    protected int mProximalLengthCode;
    protected int mProximalTypeCode;
    protected int mProximalStyleCode;
    protected int mProximalSurfaceCode;

    /**
     * Joint codes map in the same order to field IDs 3110 to 3114 and archive tags 6000911 to
     * 6000915.
     */
    protected int mJointSizeCode;
    protected int mJointLengthCode;
    protected int mJointTypeCode;
    protected int mJointStyleCode;
    protected int mJointSurfaceCode;

    /**
     * Distal codes map in the same order to field IDs 3120 to 3124 and archive tags 6000921 to
     * 6000925.
     */
    protected int mDistalSizeCode;
    protected int mDistalStemLengthCode;
    protected int mDistalTypeCode;
    protected int mDistalStyleCode;
    protected int mDistalSurfaceCode;
    
    public FingerTotProsthesisSpec()
    {
        // A new spec starts with every code at -32159.
        clearSpec();
    }
    
    /**
     * Builds a debug string from the class name and each code that is not -32159, in proximal,
     * joint, distal order. Example: with only mProximalSizeCode at 4 and mJointTypeCode at 2, the
     * text is "{", the class name, ":", then " proximalSize=4 jointTyp=2". A fully cleared spec
     * yields only the prefix.
     */
    public String toString() {
	StringBuffer buff = new StringBuffer();
	buff.append( "{" );
	buff.append( DebugUtils.getClassName( this ) );
	buff.append( ":" );

        if (mProximalSizeCode != -32159)
            {
            buff.append( " proximalSize=" );
            buff.append( mProximalSizeCode );
            }

        if (mProximalLengthCode != -32159)
            {
            buff.append( " proximalLen=" );
            buff.append( mProximalLengthCode );
            }

        if (mProximalTypeCode != -32159)
            {
            buff.append( " proximalTyp=" );
            buff.append( mProximalTypeCode );
            }

        if (mProximalStyleCode != -32159)
            {
            buff.append( " proximalStyl=" );
            buff.append( mProximalStyleCode );
            }

        if (mProximalSurfaceCode != -32159)
            {
            buff.append( " proximalSfce=" );
            buff.append( mProximalSurfaceCode );
            }

        if (mJointSizeCode != -32159)
            {
            buff.append( " jointSize=" );
            buff.append( mJointSizeCode );
            }

        if (mJointLengthCode != -32159)
            {
            buff.append( " jointLen=" );
            buff.append( mJointLengthCode );
            }
        
        if (mJointTypeCode != -32159)
            {
            buff.append( " jointTyp=" );
            buff.append( mJointTypeCode );
            }

        if (mJointStyleCode != -32159)
            {
            buff.append( " jointStyl=" );
            buff.append( mJointStyleCode );
            }

        if (mJointSurfaceCode != -32159)
            {
            buff.append( " jointSfce=" );
            buff.append( mJointSurfaceCode );
            }
        
        if (mDistalSizeCode != -32159)
            {
            buff.append( " distalSize=" );
            buff.append( mDistalSizeCode );
            }

        if (mDistalStemLengthCode != -32159)
            {
            buff.append( " distalLen=" );
            buff.append( mDistalStemLengthCode );
            }

        if (mDistalTypeCode != -32159)
            {
            buff.append( " distalTyp=" );
            buff.append( mDistalTypeCode );
            }

        if (mDistalStyleCode != -32159)
            {
            buff.append( " distalStyl=" );
            buff.append( mDistalStyleCode );
            }

        if (mDistalSurfaceCode != -32159)
            {
            buff.append( " distalSfce=" );
            buff.append( mDistalSurfaceCode );
            }

	return buff.toString();
    }



    public void restoreToAction (Object prosthesis)
    {
	return;
    }


    
    public void saveObjectArchive(ObjectArchiveStream save)
	throws IOException, ClassNotFoundException
    {
	// The object-level tag 6000900 is distinct from the per-field tags written by
	// saveObjectArchiveData.
	save.writeComplexObject( this, 6000900 );
    }

    public void saveObjectArchiveData(ObjectArchiveStream save)
	throws IOException, ClassNotFoundException
    {
	// Base-class data is written first; restoreObjectArchiveData hands every tag it does not list
	// to the superclass.
	super.saveObjectArchiveData( save );
        // Each tag here must match the case label that reads the same field in
        // restoreObjectArchiveData, or on restore the value would land in the wrong field or go to
        // the superclass.
        save.writeInt( mProximalSizeCode, 6000901 );
        save.writeInt( mProximalLengthCode, 6000902 );
        save.writeInt( mProximalTypeCode, 6000903 );
        save.writeInt( mProximalStyleCode, 6000904 );
        save.writeInt( mProximalSurfaceCode, 6000905 );

        save.writeInt( mJointSizeCode, 6000911 );
        save.writeInt( mJointLengthCode, 6000912 );
        save.writeInt( mJointTypeCode, 6000913 );
        save.writeInt( mJointStyleCode, 6000914 );
        save.writeInt( mJointSurfaceCode, 6000915 );

        save.writeInt( mDistalSizeCode, 6000921 );
        save.writeInt( mDistalStemLengthCode, 6000922 );
        save.writeInt( mDistalTypeCode, 6000923 );
        save.writeInt( mDistalStyleCode, 6000924 );
        save.writeInt( mDistalSurfaceCode, 6000925 );
    }


    public void restoreObjectArchiveData(ObjectRestoreStream restore)
	throws OptionalDataException, ClassNotFoundException, IOException
    {
	// Called once per tagged item: the current tag picks the single field that receives the next
	// int. A field whose tag never appears keeps its prior value, which is -32159 after
	// construction. Example: tag 6000913 reads into mJointTypeCode.
	switch (restore.getClassID())
	    {

        case 6000901:
            mProximalSizeCode = restore.readInt();
            break;
        case 6000902:
            mProximalLengthCode = restore.readInt();
            break;
        case 6000903:
            mProximalTypeCode = restore.readInt();
            break;
        case 6000904:
            mProximalStyleCode = restore.readInt();
            break;
        case 6000905:
            mProximalSurfaceCode = restore.readInt();
            break;

        case 6000911:
            mJointSizeCode = restore.readInt();
            break;
        case 6000912:
            mJointLengthCode = restore.readInt();
            break;
        case 6000913:
            mJointTypeCode = restore.readInt();
            break;
        case 6000914:
            mJointStyleCode = restore.readInt();
            break;
        case 6000915:
            mJointSurfaceCode = restore.readInt();
            break;

        case 6000921:
            mDistalSizeCode = restore.readInt();
            break;
        case 6000922:
            mDistalStemLengthCode = restore.readInt();
            break;
        case 6000923:
            mDistalTypeCode = restore.readInt();
            break;
        case 6000924:
            mDistalStyleCode = restore.readInt();
            break;
        case 6000925:
            mDistalSurfaceCode = restore.readInt();
            break;

        // Any tag not listed above, base-class tags included, goes to ProsthesisSpec.
        default:
	    super.restoreObjectArchiveData( restore );
	    break;
	    }
    }

    public void restoreToAction ()
    {
	return;
    }    
    
       // -----------------
    // clear internal values to default

    public void clearSpec()
    {
        // Every code gets the same -32159 marker that toString skips, so sameSpec treats two
        // cleared specs as equal.
        mProximalSizeCode = -32159;
        mProximalLengthCode = -32159;
        mProximalTypeCode  = -32159;
        mProximalStyleCode = -32159;
        mProximalSurfaceCode = -32159;

        mJointSizeCode = -32159;
        mJointLengthCode = -32159;
        mJointTypeCode  = -32159;
        mJointStyleCode = -32159;
        mJointSurfaceCode = -32159;

        mDistalSizeCode = -32159;
        mDistalStemLengthCode = -32159;
        mDistalTypeCode  = -32159;
        mDistalStyleCode = -32159;
        mDistalSurfaceCode = -32159;
    }



    // -----------------
    // lookup field values based on a specified ID
    // there is a get() for every individual selection


    public int getField(int fieldID)
            throws IllegalArgumentException
    {
        // Any ID other than the fifteen listed throws IllegalArgumentException naming that ID;
        // FingerTotProsthesisPanel uses exactly these IDs when it reads a spec.
        return switch (fieldID) {
            case 3100 -> mProximalSizeCode;
            case 3101 -> mProximalLengthCode;
            case 3102 -> mProximalTypeCode;
            case 3103 -> mProximalStyleCode;
            case 3104 -> mProximalSurfaceCode;

            case 3110 -> mJointSizeCode;
            case 3111 -> mJointLengthCode;
            case 3112 -> mJointTypeCode;
            case 3113 -> mJointStyleCode;
            case 3114 -> mJointSurfaceCode;

            case 3120 -> mDistalSizeCode;
            case 3121 -> mDistalStemLengthCode;
            case 3122 -> mDistalTypeCode;
            case 3123 -> mDistalStyleCode;
            case 3124 -> mDistalSurfaceCode;

            default -> throw new IllegalArgumentException("FingerTotProsthesisSpec.getField() got an unknown field ID (" + fieldID + ")");
        };
    }

    public int getFieldMeasure(int fieldID)
    {
        // Every ID, the fifteen code IDs included, yields -32159.
        return switch (fieldID) {
            default -> -32159;
        };
    }

    // -----------------
    // set field values based on their code representations


    public void setField(int fieldID, int code)
            throws IllegalArgumentException
    {
        // Stores any int code with no range check; an unknown ID throws just as in getField.
        switch (fieldID) {
            case 3100 -> mProximalSizeCode = code;
            case 3101 -> mProximalLengthCode = code;
            case 3102 -> mProximalTypeCode = code;
            case 3103 -> mProximalStyleCode = code;
            case 3104 -> mProximalSurfaceCode = code;

            case 3110 -> mJointSizeCode = code;
            case 3111 -> mJointLengthCode = code;
            case 3112 -> mJointTypeCode = code;
            case 3113 -> mJointStyleCode = code;
            case 3114 -> mJointSurfaceCode = code;

            case 3120 -> mDistalSizeCode = code;
            case 3121 -> mDistalStemLengthCode = code;
            case 3122 -> mDistalTypeCode = code;
            case 3123 -> mDistalStyleCode = code;
            case 3124 -> mDistalSurfaceCode = code;

            default -> throw new IllegalArgumentException("FingerTotProsthesisSpec.setField() got an unknown field ID (" + fieldID + ")");
        }
    }


    /**
     * Set the value(s) of a <code>ProsthesisSpec</code> field based on the field ID
     * and the value (<code>val</code>). The specified <code>val</code> will be mapped
     * to its internal prosthesis-specific integer value before being set.
     *
     * @param  val the user-presentable value of the field
     * @param  fieldID a field specifier that is unique across the entire set of implant classes
     */
    public void setField(int fieldID, String val)
            throws IllegalArgumentException
    {
        try
        {
            // stringToCodeLocal maps the text to a code; any exception from it or from setField,
            // such as one for an unknown ID, is replaced by an IllegalArgumentException carrying
            // the ID and the text, without the original cause.
            setField(fieldID, stringToCodeLocal(fieldID, val));
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Can't set field " + fieldID + " to the illegal value: " + val);
        }
    }

    public void setFieldUK(int fieldID, String val)
            throws IllegalArgumentException
    {
        try
        {
            // Same as setField(int, String), but converts the text with stringToCodeUK.
            setField(fieldID, stringToCodeUK(fieldID, val));
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Can't set field " + fieldID + " to the illegal value: " + val);
        }
    }

    public void setFieldMeasure(String val, int fieldID)
            throws IllegalArgumentException
    {
        // Every ID throws, so no field can be set from a measure string; the float overload below
        // behaves the same way.
        switch (fieldID) {
            default ->
                    throw new IllegalArgumentException("FingerTotProsthesisSpec.setFieldMeasure() got an unknown field ID (" + fieldID + ")");
        }
    }

    public void setFieldMeasure(float val, int fieldID)
            throws IllegalArgumentException
    {
        switch (fieldID) {
            default ->
                    throw new IllegalArgumentException("FingerTotProsthesisSpec.setFieldMeasure() got an unknown field ID (" + fieldID + ")");
        }
    }


    // ---------------------------------------------------------
    // two specs are the same when all their field codes match

    protected boolean sameSpec(ProsthesisSpec rawSpec)
    {
        // Throws ClassCastException if rawSpec is another ProsthesisSpec subtype.
        FingerTotProsthesisSpec spec = (FingerTotProsthesisSpec) rawSpec;

        // True only when all fifteen codes are equal; an unset code holds -32159, so an unset
        // field matches only another unset field.
        return mProximalSizeCode == spec.mProximalSizeCode
                && mProximalLengthCode == spec.mProximalLengthCode
                && mProximalTypeCode == spec.mProximalTypeCode
                && mProximalStyleCode == spec.mProximalStyleCode
                && mProximalSurfaceCode == spec.mProximalSurfaceCode
                && mJointSizeCode == spec.mJointSizeCode
                && mJointLengthCode == spec.mJointLengthCode
                && mJointTypeCode == spec.mJointTypeCode
                && mJointStyleCode == spec.mJointStyleCode
                && mJointSurfaceCode == spec.mJointSurfaceCode
                && mDistalSizeCode == spec.mDistalSizeCode
                && mDistalStemLengthCode == spec.mDistalStemLengthCode
                && mDistalTypeCode == spec.mDistalTypeCode
                && mDistalStyleCode == spec.mDistalStyleCode
                && mDistalSurfaceCode == spec.mDistalSurfaceCode;
    }

}
