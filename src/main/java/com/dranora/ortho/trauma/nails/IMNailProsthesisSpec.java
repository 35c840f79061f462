/*
 * Abstract spec that holds a nail's chosen codes and measured values and can be saved to and
 * restored from an archive. Integer codes for six fields are set through setField and read through
 * getField. Float measures for some of the same ids and for the kink and bend ids go through the
 * two setFieldMeasure forms and getFieldMeasureAsFloat. Each accessor handles its own ids and
 * passes any other id to TraumaProsthesisSpec, so this class and its superclass share one id
 * space. The panel reads the codes to set its lists, the template writes the length and diameter
 * measures, and sameSpec compares only the codes.
 */
package com.dranora.ortho.trauma.nails;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.trauma.TraumaProsthesisSpec;

import java.io.IOException;
import java.io.OptionalDataException;
import java.text.ParseException;

public abstract class IMNailProsthesisSpec extends TraumaProsthesisSpec 
{
    /**
     * One code per coded field: type 10000, style 10001, surface 10002, AP diameter 10003, ML
     * diameter 10004, length 10005.
     */
    protected int mNailDiamAPCode, mNailDiamMLCode,
        mNailTypeCode, mNailStyleCode, mNailSurfaceCode, mNailLengthCode;
    /**
     * The ids 10003 to 10005 also name codes above, but the measures are stored apart, so setting
     * a measure never changes a code.
     */
    protected float mNailDiamAPMeasure, mNailDiamMLMeasure,
        mNailLengthMeasure, mNailHeadDiamMeasure, mNailHeadLengthMeasure;
    /**
     * Kink values use ids 10200 and 10201 and bend values use 10202 to 10206; in the archive their
     * tags are 6010120 to 6010126.
     */
    protected float mKinkPos, mKinkAng;
    protected float mBendTop, mBendBot, mBendOffs, mBendAng, mBendRad;

    //--------------------------------------------------------------------
    public IMNailProsthesisSpec() {
        // Because the constructor calls it, a subclass override of clearSpec runs before that
        // subclass's own field initialisers.
        clearSpec();
    }

    //--------------------------------------------------------------------
    public void saveObjectArchive(ObjectArchiveStream save) 
        throws IOException, ClassNotFoundException
    {   save.writeComplexObject(this,6010100);
    }
    
    /**
     * The superclass data is written first, then each field under its own tag; every tag here must
     * stay equal to the one restoreObjectArchiveData checks for that field.
     */
    public void saveObjectArchiveData(ObjectArchiveStream save) 
        throws IOException, ClassNotFoundException
    {   super.saveObjectArchiveData(save);
        save.writeInt(mNailDiamAPCode,6010101);
        save.writeInt(mNailDiamMLCode,6010102);
        save.writeInt(mNailTypeCode,6010103);
        save.writeInt(mNailStyleCode,6010104);
        save.writeInt(mNailSurfaceCode,6010105);
        save.writeInt(mNailLengthCode,6010106);
        save.writeFloat(mNailDiamAPMeasure,6010151);
        save.writeFloat(mNailDiamMLMeasure,6010152);
        save.writeFloat(mNailLengthMeasure,6010153);
        save.writeFloat(mNailHeadDiamMeasure,6010154);
        save.writeFloat(mNailHeadLengthMeasure,6010155);
        save.writeFloat(mKinkPos, 6010120);
        save.writeFloat(mKinkAng, 6010121);
        save.writeFloat(mBendTop, 6010122); 
        save.writeFloat(mBendBot, 6010123);
        save.writeFloat(mBendAng, 6010124);
        save.writeFloat(mBendRad, 6010126);
        save.writeFloat(mBendOffs,6010125);
    }

    /**
     * Each call reads one tagged value, chosen by restore.getClassID(). Tags this class does not
     * handle, including those written by the superclass, go to super, so restore works by tag and
     * not by write order.
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
        throws OptionalDataException, ClassNotFoundException, IOException
    {   switch (restore.getClassID())
        {   case 6010101:   mNailDiamAPCode = restore.readInt(); break;
            case 6010102:   mNailDiamMLCode = restore.readInt(); break;
            case 6010103:   mNailTypeCode = restore.readInt(); break;
            case 6010104:   mNailStyleCode = restore.readInt(); break;
            case 6010105:   mNailSurfaceCode = restore.readInt(); break;
            case 6010106:   mNailLengthCode = restore.readInt(); break;
            case 6010120:   mKinkPos= restore.readFloat(); break;
            case 6010121:   mKinkAng= restore.readFloat(); break;
            case 6010122:   mBendTop= restore.readFloat(); break;
            case 6010123:   mBendBot= restore.readFloat(); break;
            case 6010124:   mBendAng = restore.readFloat(); break;
            case 6010125:   mBendOffs = restore.readFloat(); break; 
            case 6010126:   mBendRad = restore.readFloat(); break;
            case 6010151:   mNailDiamAPMeasure = restore.readFloat(); break;
            case 6010152:   mNailDiamMLMeasure = restore.readFloat(); break;
            case 6010153:   mNailLengthMeasure = restore.readFloat(); break;
            case 6010154:   mNailHeadDiamMeasure = restore.readFloat(); break;
            case 6010155:   mNailHeadLengthMeasure = restore.readFloat(); break;
            default: super.restoreObjectArchiveData(restore);
        }
    }
            
    //--------------------------------------------------------------------
    // Initialization
    //--------------------------------------------------------------------
    public void clearSpec()
    {
        // The superclass clears its own state first.
        super.clearSpec();
        // All six codes start at the same value, so two cleared specs with equal superclass state
        // compare equal in sameSpec.
        mNailDiamAPCode = -32159;
        mNailDiamMLCode = -32159;
        mNailLengthCode = -32159;
        mNailTypeCode = -32159;
        mNailSurfaceCode = -32159;
        mNailStyleCode = -32159;
        // Measures, kink values and bend values all start at 0.
        mNailDiamAPMeasure = 0;
        mNailDiamMLMeasure = 0;
        mNailLengthMeasure = 0;
        mNailHeadDiamMeasure = 0;
        mNailHeadLengthMeasure = 0;
        mKinkPos = 0;
        mKinkAng = 0;
        mBendTop = 0;
        mBendBot = 0;
        mBendOffs = 0;
        mBendAng = 0;
        mBendRad = 0;
        mBendOffs = 0;
    }

    //--------------------------------------------------------------------
    public void setFieldMeasure(String strVal, int fieldID) {
        // A ParseException is logged by the catch below, leaves the field unchanged and never
        // reaches the caller; parseFloatUK reads the UK number form.
        try {
            switch (fieldID) {
                case 10003:
                    mNailDiamAPMeasure = NumberParser.parseFloatUK(strVal);
                    break;
                case 10004:
                    mNailDiamMLMeasure = NumberParser.parseFloatUK(strVal);
                    break;
                case 10005:
                    mNailLengthMeasure = NumberParser.parseFloatUK(strVal);
                    break;
                case 10006:
                    mNailHeadDiamMeasure = NumberParser.parseFloatUK(strVal);
                    break;
                case 10007:
                    mNailHeadLengthMeasure = NumberParser.parseFloatUK(strVal);
                    break;
                // The kink and bend ids follow, each parsed the same way.
                case 10200: 
                    mKinkPos = NumberParser.parseFloatUK(strVal);
                    break; 
                case 10201: 
                    mKinkAng = NumberParser.parseFloatUK(strVal);
                    break;
                case 10202: 
                    mBendTop = NumberParser.parseFloatUK(strVal);
                    break; 
                case 10203: 
                    mBendBot = NumberParser.parseFloatUK(strVal);
                    break; 
                case 10204: 
                    mBendOffs = NumberParser.parseFloatUK(strVal);
                    break; 
                case 10205: 
                    mBendAng = NumberParser.parseFloatUK(strVal);
                    break;
                case 10206: 
                    mBendRad = NumberParser.parseFloatUK(strVal);
                    break;
                // Any other id, including the coded-only ids 10000 to 10002, is left to the
                // superclass string form.
                default:
                    super.setFieldMeasure(strVal,fieldID);
            }
        } catch (ParseException ex) { Log.reportException(ex); }
    }
    
    /**
     * The value is stored directly with no parsing; for example 12.5 with id 10005 sets the length
     * measure to 12.5.
     */
    public void setFieldMeasure(float fVal, int fieldID) {
        switch (fieldID) {
            case 10003:
                mNailDiamAPMeasure = fVal;
                break;
            case 10004:
                mNailDiamMLMeasure = fVal;
                break;
            case 10005:
                mNailLengthMeasure = fVal;
                break;
            case 10006:
                    mNailHeadDiamMeasure = fVal;
                    break;
            case 10007:
                    mNailHeadLengthMeasure = fVal;
                    break;
            case 10200: 
                mKinkPos = fVal;
                break;
            case 10201: 
                mKinkAng = fVal; 
                break;
            case 10202: 
                mBendTop = fVal; 
                break;
            case 10203: 
                mBendBot = fVal; 
                break;
            case 10204: 
                mBendOffs = fVal; 
                break;
            case 10205: 
                mBendAng = fVal; 
                break;
            case 10206: 
                mBendRad = fVal; 
                break;
            default:
                // Other ids reach the superclass only through its string form, so the float is
                // printed with Float.toString, turning 12.5f into "12.5", and parsed again there.
                super.setFieldMeasure(Float.toString(fVal),fieldID);
        }
    }

    /**
     * Stored codes come back for 10000 to 10005; 10006, 10007, the kink and bend ids and any
     * unknown id fall through to super.
     */
    public int getField(int fid) throws IllegalArgumentException {
        switch (fid) {
            case 10000  : return mNailTypeCode;
            case 10001  : return mNailStyleCode;
            case 10002  : return mNailSurfaceCode;
            case 10003   : return mNailDiamAPCode;
            case 10004   : return mNailDiamMLCode;
            case 10005   : return mNailLengthCode;
        } 
        return super.getField(fid);
    }
    
    /**
     * Measures come back for 10003 to 10007 and 10200 to 10206; 10000 to 10002 have no case and go
     * to super.
     */
    public float getFieldMeasureAsFloat(int fid) {
        switch (fid) {
            case 10003   : return mNailDiamAPMeasure;
            case 10004   : return mNailDiamMLMeasure;
            case 10005   : return mNailLengthMeasure;
            case 10006 : return mNailHeadDiamMeasure;
            case 10007 : return mNailHeadLengthMeasure;
            case 10200: return mKinkPos;
            case 10201: return mKinkAng;
            case 10202: return mBendTop;
            case 10203: return mBendBot; 
            case 10204: return mBendOffs; 
            case 10205: return mBendAng; 
            case 10206: return mBendRad; 
        }
        return super.getFieldMeasureAsFloat(fid);
    }

    /**
     * The code is stored for 10000 to 10005 without any check on its value; any other id goes to
     * super.
     */
    public void setField(int fid, int localID) throws IllegalArgumentException {
        switch (fid) {
            case 10000  : mNailTypeCode = localID; break;
            case 10001  : mNailStyleCode = localID; break;
            case 10002  : mNailSurfaceCode = localID; break;
            case 10003   : mNailDiamAPCode = localID; break;
            case 10004   : mNailDiamMLCode = localID; break;
            case 10005   : mNailLengthCode = localID; break;
            default: super.setField(fid,localID);
        }
    }
    /**
     * stringToCodeLocal turns the text into a code. A failure there or in setField becomes an
     * IllegalArgumentException naming the field and the value, and the original exception is not
     * kept as its cause.
     */
    public void setField(int fieldID, String localVal) throws IllegalArgumentException {
        try { setField(fieldID, stringToCodeLocal(fieldID, localVal)); } 
        catch (Exception ex) { throw new IllegalArgumentException("Can't set field "+fieldID+" to the illegal value: "+localVal); }
    }
    /**
     * Works like setField(int, String), except that the text is converted with stringToCodeUK.
     */
    public void setFieldUK(int fieldID, String localVal) throws IllegalArgumentException {
        try { setField(fieldID, stringToCodeUK(fieldID, localVal)); } 
        catch (Exception ex) { throw new IllegalArgumentException("Can't set field "+fieldID+" to the illegal value: "+localVal); }
    }

    /**
     * A null or non-nail spec gives false, since instanceof fails on it. Only the six codes and
     * super.sameSpec are compared, so two specs that differ only in measures, kink or bend values
     * count as the same.
     */
    protected boolean sameSpec(ProsthesisSpec graftSpec)
    {
        boolean result = graftSpec instanceof IMNailProsthesisSpec;
        if (result) {
            IMNailProsthesisSpec spec = (IMNailProsthesisSpec)graftSpec;
            result = mNailDiamAPCode == spec.mNailDiamAPCode
                && mNailDiamMLCode == spec.mNailDiamMLCode
                && mNailLengthCode == spec.mNailLengthCode
                && mNailTypeCode == spec.mNailTypeCode
                && mNailStyleCode == spec.mNailStyleCode
                && mNailSurfaceCode == spec.mNailSurfaceCode
                && super.sameSpec(graftSpec);
        }
        return result;
    }
}
