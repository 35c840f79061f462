package com.dranora.ortho.joint.wrist.total;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.util.DebugUtils;

/** <B>WristTotProsthesisSpec</B> holds the specifications for a specific
 *  prosthesis from the WristTot family.  It may be a catalog component
 *  template, a part of one planning, or whatever.
 *  <P>
 *  Fields holding -32159 are empty.
 */

public abstract class WristTotProsthesisSpec extends ProsthesisSpec
{
    //====================== DATA MEMBERS =========================

    /** Component code for the radial stem size.
     */
    protected
    int mRadialStemSizeCode;

    /** Component code for the radial stem length.
     */
    protected
    int mRadialStemLengthCode;

    /** Component code for the radial stem type.
     */
    protected
    int mRadialStemTypeCode;

    /** Component code for the radial stem style.
     */
    protected
    int mRadialStemStyleCode;

    /** Component code for the radial stem surface.
     */
    protected
    int mRadialStemSurfaceCode;

    /** Component code for the radial body size.
     */
    protected
    int mRadialBodySizeCode;

    /** Component code for the radial body length.
     */
    protected
    int mRadialBodyLengthCode;

    /** Component code for the radial body type.
     */
    protected
    int mRadialBodyTypeCode;

    /** Component code for the radial body style.
     */
    protected
    int mRadialBodyStyleCode;

    /** Component code for the radial body surface.
     */
    protected
    int mRadialBodySurfaceCode;

    /** Component code for the carpal size.
     */
    protected
    int mCarpalSizeCode;

    /** Component code for the carpal stem length.
     */
    protected
    int mCarpalStemLengthCode;

    /** Component code for the carpal type.
     */
    protected
    int mCarpalTypeCode;

    /** Component code for the carpal style.
     */
    protected
    int mCarpalStyleCode;

    /** Component code for the carpal surface.
     */
    protected
    int mCarpalSurfaceCode;

    //====================== CONSTRUCTORS =========================

    /** You can build a completely empty WristTotProsthesisSpec.
     */
    public
    WristTotProsthesisSpec()
    {
        // Every field starts at the empty marker -32159, because Java would otherwise default them
        // to 0, which toString, sameSpec and archiving would treat as a real code.
        clearSpec();
    }

    //====================== OUTPUT =========================

    /** Lists the class name and every field that is not empty.
     */
    public
    String toString() {

        // A field is left out only when it holds exactly -32159, so a spec fresh from clearSpec()
        // prints as just "{ClassName:" with no closing brace.
        StringBuffer buff = new StringBuffer();

        buff.append("{");
        buff.append(DebugUtils.getClassName(this));
        buff.append(":");

        if (mRadialStemSizeCode != -32159) {
            buff.append(" radiusStemSize=");
            buff.append(mRadialStemSizeCode);
        }

        if (mRadialStemLengthCode != -32159) {
            buff.append(" radiusStemLen=");
            buff.append(mRadialStemLengthCode);
        }

        if (mRadialStemTypeCode != -32159) {
            buff.append(" radiusStemTyp=");
            buff.append(mRadialStemTypeCode);
        }

        if (mRadialStemStyleCode != -32159) {
            buff.append(" radiusStemStyl=");
            buff.append(mRadialStemStyleCode);
        }

        if (mRadialStemSurfaceCode != -32159) {
            buff.append(" radiusStemSfce=");
            buff.append(mRadialStemSurfaceCode);
        }

        if (mRadialBodySizeCode != -32159) {
            buff.append(" radiusBodySize=");
            buff.append(mRadialBodySizeCode);
        }

        if (mRadialBodyLengthCode != -32159) {
            buff.append(" radiusBodyLen=");
            buff.append(mRadialBodyLengthCode);
        }

        if (mRadialBodyTypeCode != -32159) {
            buff.append(" radiusBodyTyp=");
            buff.append(mRadialBodyTypeCode);
        }

        if (mRadialBodyStyleCode != -32159) {
            buff.append(" radiusBodyStyl=");
            buff.append(mRadialBodyStyleCode);
        }

        if (mRadialBodySurfaceCode != -32159) {
            buff.append(" radiusBodySfce=");
            buff.append(mRadialBodySurfaceCode);
        }

        if (mCarpalSizeCode != -32159) {
            buff.append(" carpalSize=");
            buff.append(mCarpalSizeCode);
        }

        if (mCarpalStemLengthCode != -32159) {
            buff.append(" carpalLen=");
            buff.append(mCarpalStemLengthCode);
        }

        if (mCarpalTypeCode != -32159) {
            buff.append(" carpalTyp=");
            buff.append(mCarpalTypeCode);
        }

        if (mCarpalStyleCode != -32159) {
            buff.append(" carpalStyl=");
            buff.append(mCarpalStyleCode);
        }

        if (mCarpalSurfaceCode != -32159) {
            buff.append(" carpalSfce=");
            buff.append(mCarpalSurfaceCode);
        }

        return buff.toString();
    }

    //====================== ARCHIVING =========================

    /** Written as a complex object with class ID 6000800; each field
     *  gets its own ID within it.
     */
    public
    void saveObjectArchive( ObjectArchiveStream save )
        throws java.io.IOException, ClassNotFoundException
    {
        // The class ID 6000800 must stay unique among archived classes, and each field ID below
        // must stay unique within it, or restore would route values to the wrong place.
        save.writeComplexObject( this, 6000800 );
    }

    public
    void saveObjectArchiveData( ObjectArchiveStream save )
        throws java.io.IOException, ClassNotFoundException
    {
        // The base class data is written first. Any ID the switch in restoreObjectArchiveData does
        // not know is handed back to the base class, so the two sets of IDs must never overlap.
        super.saveObjectArchiveData( save );

        // Field IDs follow a pattern: 600080x is the radial stem, 600081x the radial body and
        // 600085x the carpal, with 1 to 5 for size, length, type, style and surface. Changing any
        // ID makes fields saved under the old ID fall through to the base class on restore.
        save.writeInt(
        mRadialStemSizeCode,
        6000801 );
        save.writeInt(
        mRadialStemLengthCode,
        6000802 );
        save.writeInt(
        mRadialStemTypeCode,
        6000803 );
        save.writeInt(
        mRadialStemStyleCode,
        6000804 );
        save.writeInt(
        mRadialStemSurfaceCode,
        6000805 );

        save.writeInt(
        mRadialBodySizeCode,
        6000811 );
        save.writeInt(
        mRadialBodyLengthCode,
        6000812 );
        save.writeInt(
        mRadialBodyTypeCode,
        6000813 );
        save.writeInt(
        mRadialBodyStyleCode,
        6000814 );
        save.writeInt(
        mRadialBodySurfaceCode,
        6000815 );

        save.writeInt(
        mCarpalSizeCode,
        6000851 );
        save.writeInt(
        mCarpalStemLengthCode,
        6000852 );
        save.writeInt(
        mCarpalTypeCode,
        6000853 );
        save.writeInt(
        mCarpalStyleCode,
        6000854 );
        save.writeInt(
        mCarpalSurfaceCode,
        6000855 );

    }

    public
    void restoreObjectArchiveData(
        ObjectRestoreStream restore )
        throws java.io.OptionalDataException, java.lang.ClassNotFoundException,
               java.io.IOException
    {
        // Each call restores a single field, chosen by the ID it was written under. A field
        // missing from the archive keeps the value it already has, which is -32159 after
        // construction.
        switch (restore.getClassID()) {
        case 6000801:
            mRadialStemSizeCode = restore.readInt();
            break;
        case 6000802:
            mRadialStemLengthCode = restore.readInt();
            break;
        case 6000803:
            mRadialStemTypeCode = restore.readInt();
            break;
        case 6000804:
            mRadialStemStyleCode = restore.readInt();
            break;
        case 6000805:
            mRadialStemSurfaceCode = restore.readInt();
            break;

        case 6000811:
            mRadialBodySizeCode = restore.readInt();
            break;
        case 6000812:
            mRadialBodyLengthCode = restore.readInt();
            break;
        case 6000813:
            mRadialBodyTypeCode = restore.readInt();
            break;
        case 6000814:
            mRadialBodyStyleCode = restore.readInt();
            break;
        case 6000815:
            mRadialBodySurfaceCode = restore.readInt();
            break;

        case 6000851:
            mCarpalSizeCode = restore.readInt();
            break;
        case 6000852:
            mCarpalStemLengthCode = restore.readInt();
            break;
        case 6000853:
            mCarpalTypeCode = restore.readInt();
            break;
        case 6000854:
            mCarpalStyleCode = restore.readInt();
            break;
        case 6000855:
            mCarpalSurfaceCode = restore.readInt();
            break;
        // Unknown IDs go to the base class. That is how ProsthesisSpec fields such as view and
        // side are restored.
        default:
            super.restoreObjectArchiveData( restore );
        }
    }

    /**
     * These are deliberately empty: the spec holds plain int codes with nothing to link into an
     * action context.
     */
    public
    void restoreToAction(  )
    {
    }

    public
    void restoreToAction( Object owner )
    {
    }



    //====================== OPERATIONS =========================

    /**
     *  The clearSpec() method fills this spec with "EMPTY" values (-32159);
     *  you can use it to prepare an empty spec.
     */
    public
    void clearSpec()
    {
        // -32159 is the only empty marker that toString and getFieldMeasure recognise. This method
        // must clear every field that toString, sameSpec and archiving handle, or an old code
        // would survive a reset.
        mRadialStemSizeCode = -32159;
        mRadialStemLengthCode = -32159;
        mRadialStemTypeCode = -32159;
        mRadialStemStyleCode = -32159;
        mRadialStemSurfaceCode = -32159;
        mRadialBodySizeCode = -32159;
        mRadialBodyLengthCode = -32159;
        mRadialBodyTypeCode = -32159;
        mRadialBodyStyleCode = -32159;
        mRadialBodySurfaceCode = -32159;
        mCarpalSizeCode = -32159;
        mCarpalStemLengthCode = -32159;
        mCarpalTypeCode = -32159;
        mCarpalStyleCode = -32159;
        mCarpalSurfaceCode = -32159;
    }

    /** getField() provides a uniform method for getting specifications.
     *  @param fieldID 2900-2904 radial stem, 2910-2914 radial body,
     *      2920-2924 carpal (size, length, type, style, surface)
     *  @return code value for that spec (rather than measurement value).
     */
    public
    int getField( int fieldID )
    throws IllegalArgumentException
    {
        int retVal;

        // The field IDs (2900-2904, 2910-2914, 2920-2924) must stay the same as those in setField
        // and in WristTotTemplateDB.getComponentName and getComponentType. For example, 2911 is
        // the radial body length and belongs to component type 601.
        switch (fieldID) {
        case 2900:
            retVal = mRadialStemSizeCode;
            break;
        case 2901:
            retVal = mRadialStemLengthCode;
            break;
        case 2902:
            retVal = mRadialStemTypeCode;
            break;
        case 2903:
            retVal = mRadialStemStyleCode;
            break;
        case 2904:
            retVal = mRadialStemSurfaceCode;
            break;
        case 2910:
            retVal = mRadialBodySizeCode;
            break;
        case 2911:
            retVal = mRadialBodyLengthCode;
            break;
        case 2912:
            retVal = mRadialBodyTypeCode;
            break;
        case 2913:
            retVal = mRadialBodyStyleCode;
            break;
        case 2914:
            retVal = mRadialBodySurfaceCode;
            break;
        case 2920:
            retVal = mCarpalSizeCode;
            break;
        case 2921:
            retVal = mCarpalStemLengthCode;
            break;
        case 2922:
            retVal = mCarpalTypeCode;
            break;
        case 2923:
            retVal = mCarpalStyleCode;
            break;
        case 2924:
            retVal = mCarpalSurfaceCode;
            break;
        // An ID outside the three families throws rather than returning -32159, so callers can
        // tell an unknown field apart from an empty one.
        default:
            throw new IllegalArgumentException(
                "WristTotProsthesisSpec.getField() got an unknown field ID ("
                + fieldID
                + ")"
            );
        }
        return retVal;
    }


    /** getFieldMeasure() returns the measurement value for a specification.
     *  This family has no measured fields, so every ID gives -32159.
     *  @param fieldID the spec field ID.
     */
    public
    int getFieldMeasure(int fieldID)
    {
        // The switch has only a default branch, so every ID, known or not, gets the empty marker
        // -32159 and nothing is ever thrown.
        switch (fieldID) {
        default:
            return -32159;
        }
    }


    /** setField() provides a uniform method for setting specifications.
     *  This version takes the spec and a code.
     *  @param fieldID 2900-2904 radial stem, 2910-2914 radial body,
     *      2920-2924 carpal
     *  @param code code value for this spec.
     */
    public
    void setField(
        int fieldID,
        int code )
    throws IllegalArgumentException
    {
        // The code is stored without any range check, so -32159 can be passed to empty a single
        // field.
        switch (fieldID) {
        case 2900:
            mRadialStemSizeCode = code;
            break;
        case 2901:
            mRadialStemLengthCode = code;
            break;
        case 2902:
            mRadialStemTypeCode = code;
            break;
        case 2903:
            mRadialStemStyleCode = code;
            break;
        case 2904:
            mRadialStemSurfaceCode = code;
            break;
        case 2910:
            mRadialBodySizeCode = code;
            break;
        case 2911:
            mRadialBodyLengthCode = code;
            break;
        case 2912:
            mRadialBodyTypeCode = code;
            break;
        case 2913:
            mRadialBodyStyleCode = code;
            break;
        case 2914:
            mRadialBodySurfaceCode = code;
            break;
        case 2920:
            mCarpalSizeCode = code;
            break;
        case 2921:
            mCarpalStemLengthCode = code;
            break;
        case 2922:
            mCarpalTypeCode = code;
            break;
        case 2923:
            mCarpalStyleCode = code;
            break;
        case 2924:
            mCarpalSurfaceCode = code;
            break;
        default:
            throw new IllegalArgumentException(
                "WristTotProsthesisSpec.setField() got an unknown field ID ("
                + fieldID
                + ")"
            );
        }
    }


    /** setField() provides a uniform method for setting specifications.
     *  This version takes the spec and a string, such as a catalog
     *  component code.
     *  @param fieldID the spec field ID.
     *  @param val string value for this spec, such as a catalog code.
     */
    public
    void setField(
        int fieldID,
        String val )
    throws IllegalArgumentException
    {
        // Any failure, whether from the string conversion or from an unknown ID, is rethrown as
        // IllegalArgumentException naming the field and the value. The original exception and its
        // message are dropped.
        try { setField( fieldID, stringToCodeLocal( fieldID, val) ); }
        catch (Exception ex) {
            throw new IllegalArgumentException(
                "Can't set field " + fieldID
                + " to the illegal value: " + val );
        }
    }


    /** setField() provides a uniform method for setting specifications.
     *  This version takes a spec field ID for the spec, and a UK
     *  string value.
     *  @param fieldID the spec field ID.
     *  @param val UK string value for this spec.
     */
    public
    void setFieldUK(
        int fieldID,
        String val )
    throws IllegalArgumentException
    {
        // This uses the same wrapping as setField(int, String) but converts the string with
        // stringToCodeUK. WristTotTemplateLib.makeRecord calls this method for catalog values.
        try { setField( fieldID, stringToCodeUK( fieldID, val) ); }
        catch (Exception ex) {
            throw new IllegalArgumentException(
                "Can't set field " + fieldID
                + " to the illegal value: " + val );
        }
    }


    /** setFieldMeasure() would set a spec by measurement; this family
     *  has no measured fields, so every field ID is rejected.
     *  @param val a measurement as a string.
     *  @param fieldID the spec field ID.
     */
    public
    void setFieldMeasure(
        String val,
        int fieldID )
        throws IllegalArgumentException
    {
        // Every ID is rejected, including the valid code field IDs, because this family has no
        // measured fields.
        switch (fieldID) {
        default:
            throw new IllegalArgumentException(
                "WristTotProsthesisSpec.setFieldMeasure() got an unknown field ID ("
                + fieldID
                + ")"
            );
        }
    }


    /** setFieldMeasure() would set a spec by measurement; this family
     *  has no measured fields, so every field ID is rejected.
     *  @param val a float measurement.
     *  @param fieldID the spec field ID.
     */
    public
    void setFieldMeasure(
        float val,
        int fieldID )
        throws IllegalArgumentException
    {
        switch (fieldID) {
        default:
            throw new IllegalArgumentException(
                "WristTotProsthesisSpec.setFieldMeasure() got an unknown field ID ("
                + fieldID
                + ")"
            );
        }
    }


    //-----------------------------------------------------------------------
    //   INTERNAL SUPPORT METHODS
    //-----------------------------------------------------------------------

    /** Test two specs to see if they're the same spec.
     */
    protected
    boolean sameSpec( ProsthesisSpec rawSpec )
    {
        // The cast throws ClassCastException if rawSpec is not a WristTotProsthesisSpec. Only the
        // fields declared here are compared, not those inherited from ProsthesisSpec.
        WristTotProsthesisSpec spec = (WristTotProsthesisSpec) rawSpec;

        // Two empty fields compare as equal, because both hold -32159.
        return (
               (mRadialStemSizeCode == spec.mRadialStemSizeCode)
            && (mRadialStemLengthCode == spec.mRadialStemLengthCode)
            && (mRadialStemTypeCode == spec.mRadialStemTypeCode)
            && (mRadialStemStyleCode == spec.mRadialStemStyleCode)
            && (mRadialStemSurfaceCode == spec.mRadialStemSurfaceCode)

            && (mRadialBodySizeCode == spec.mRadialBodySizeCode)
            && (mRadialBodyLengthCode == spec.mRadialBodyLengthCode)
            && (mRadialBodyTypeCode == spec.mRadialBodyTypeCode)
            && (mRadialBodyStyleCode == spec.mRadialBodyStyleCode)
            && (mRadialBodySurfaceCode == spec.mRadialBodySurfaceCode)

            && (mCarpalSizeCode == spec.mCarpalSizeCode)
            && (mCarpalStemLengthCode == spec.mCarpalStemLengthCode)
            && (mCarpalTypeCode == spec.mCarpalTypeCode)
            && (mCarpalStyleCode == spec.mCarpalStyleCode)
            && (mCarpalSurfaceCode == spec.mCarpalSurfaceCode) );
    }
}
