package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;

import java.io.IOException;
import java.io.OptionalDataException;

/**
 * A specification for a prosthetic shoulder.  This is essentially a collection of fields.
 */
public abstract class ShoulderProsthesisSpec extends ProsthesisSpec {

    /** The radius of the humeral head */
    protected int mHeadRadiusMeasure;
    /** The size code of the humeral head */
    protected int mHeadSizeCode;
    /** The arc of coverage of the humeral head, in tenths of a degree */
    protected int mHeadCoverageMeasure;

    /**
      * Creates a ShoulderProsthesisSpec with all its fields cleared.
      */
    public ShoulderProsthesisSpec() { 
        // Every new spec starts with the unset head size code -32159 and zero measures.
        clearSpec();
    }

    //------------------------------------------------------------------------------
    // Save and Restore
    //-------------------------------------------------------------------------------

    public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        save.writeComplexObject(this, 6000300);
    }

    public void saveObjectArchiveData(ObjectArchiveStream save) 
                                      throws IOException, ClassNotFoundException {
        super.saveObjectArchiveData(save);
        // These tags must match the cases in restoreObjectArchiveData(); the fields are restored
        // by tag, not by position.
        save.writeInt( mHeadRadiusMeasure, 6000304 );
        save.writeInt( mHeadSizeCode, 6000305 );
        save.writeInt( mHeadCoverageMeasure, 6000306 );
    }

    public void restoreObjectArchiveData(ObjectRestoreStream restore) 
                                throws OptionalDataException, ClassNotFoundException, IOException {
        switch (restore.getClassID()) {
            case 6000304:
                mHeadRadiusMeasure = restore.readInt();
                break;
            case 6000305:
                mHeadSizeCode = restore.readInt();
                break;
            case 6000306:
                mHeadCoverageMeasure = restore.readInt();
                break;
            default:
                super.restoreObjectArchiveData( restore );
        }
     }

     public void restoreToAction( Object obj) {}

    /**
      * Clears the head size code and the head measurements of this spec.
      */
    public void clearSpec() {
        // -32159 is the unset value that ShoulderDBRecord checks in getReport() and matches(); a
        // real size code must never take this value.
        mHeadSizeCode = -32159;
        mHeadRadiusMeasure = 0;
        mHeadCoverageMeasure = 0;
    }

    public void setHeadSizeCode(int code) {
        mHeadSizeCode = code;
    }

    public void setHeadSizeCode(String size) {
        try {
            // Any failure to convert the text, whatever its kind, is rethrown as
            // IllegalArgumentException, and the field keeps its old value.
            mHeadSizeCode = stringToCodeLocal(2400, size);
        } catch (Exception ex) {
            throw new IllegalArgumentException("Can't set the Humeral head component size to the illegal value: " + size);
        }
    }

    public void setHeadRadiusMeasure(int measure) {
        mHeadRadiusMeasure = measure;
    }

    public void setHeadRadiusMeasure(String meas) {
        mHeadRadiusMeasure = parseMeasure(meas);
    }

    public void setHeadCoverageMeasure(int measure) {
        mHeadCoverageMeasure = measure;
    }

    public void setHeadCoverageMeasure(String meas) {
        mHeadCoverageMeasure = parseMeasure(meas);
    }

    public int getHeadSizeCode() {
        return mHeadSizeCode;
    }

    public String getHeadSizeDisplay() {
        return codeToStringI18N(2400, mHeadSizeCode);
    }

    public int getHeadRadiusMeasure() {
        return mHeadRadiusMeasure;
    }

    public int getHeadCoverage() {
        return mHeadCoverageMeasure;
    }

    public int getField(int fieldID) throws IllegalArgumentException {
        //
        // Provide a way for a user to interact with a ProsthesisSpec programatically in a generic matter.
        //
        switch( fieldID ) {
            case 2400:
                return mHeadSizeCode;
            default:
                throw new IllegalArgumentException
                    (new StringBuffer()
                    .append("ShoulderProsthesisSpec.getField() got an unknown field ID (")
                    .append( fieldID )
                    .append( ")" )
                    .toString()
                );
        }
    }

    /**
     * Both setFieldMeasure() overloads always throw; field measures can only be set through the
     * setHead... setters.
     */
    public void setFieldMeasure(String meas, int id) {
         throw new IllegalStateException("feature not implemented.");
    }

    public void setFieldMeasure(float meas, int id) {
         throw new IllegalStateException("feature not implemented.");
    }

    public int getFieldMeasure( int fieldID ) {
        //
        // Provide a way for an outside user to interact with a ProsthesisSpec programatically in a generic matter.
        //
        switch( fieldID ) { 
            case 2400:
                // Coverage is stored in tenths of a degree, so it is divided by 10 before
                // converting to radians. For example, 900 tenths = 90 degrees = about 1.5708 rad;
                // with radius 20 that gives an arc of about 31.4, cut down to 31.
                return (int) calcHumeralHeadCircumference( Math.toRadians(mHeadCoverageMeasure/10.0), 
                                                            mHeadRadiusMeasure );
            default:
                // An unknown field gives the sentinel -32159 instead of throwing, unlike
                // getField() and setField().
                return -32159;
        }
    }

    public void setFieldUK(int fieldID, String val) throws IllegalArgumentException {
        try {
            // Exceptions from both the conversion and setField(), including an unknown field ID,
            // come out as one IllegalArgumentException.
            setField(fieldID, stringToCodeUK(fieldID, val));
        } catch (Exception ex) {
            throw new IllegalArgumentException(
                    "Can't set field " + fieldID + " to the illegal value: " + val);
        }
    }

    public void setField(int fieldID, int code) throws IllegalArgumentException {
        switch( fieldID ) {
            case 2400:
                mHeadSizeCode = code;
                break;
            default:
                throw new IllegalArgumentException( 
                    new StringBuffer()
                    .append("ShoulderProsthesisSpec.setField() got an unknown field ID (")
                    .append( fieldID )
                    .append(")")
                    .toString());
        }
    }

    //= = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = 
    // Comparision Methods
    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = 

    /**
      * Returns true if both specs have the same head size code.
      */
    protected boolean sameSpec( ProsthesisSpec rawSpec ) {
        // Throws ClassCastException if the argument is not a ShoulderProsthesisSpec; only the head
        // size code is compared.
        ShoulderProsthesisSpec spec = (ShoulderProsthesisSpec)rawSpec;
        boolean equal = mHeadSizeCode == spec.getHeadSizeCode();
        return equal;
    }
  
    // = = = = = = = = = = = = = = = = = = = = = = = = = = 
    // Utilities and Calculation
    // = = = = = = = = = = = = = = = = = = = = = = = = = = 

     /**
       * Returns the arc length covered by the given angle (in radians) on a circle
       * of the given radius.
       */
     public static double calcHumeralHeadCircumference(double  angle, double  radius) {
         // This is the arc length (angle times radius), not the full circumference; an angle of
         // 2*PI gives the whole circle.
         double circ = angle * radius; 
         return circ;
      }

}
