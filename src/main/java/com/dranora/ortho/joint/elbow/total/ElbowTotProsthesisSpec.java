package com.dranora.ortho.joint.elbow.total;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.OptionalDataException;

/**
 * Abstraction for specifying an ElbowTot prosthesis. Manufacturer specific classes extend it.
 *
 * <p><strong>Warning:</strong> this value is serialized into prosthesis archives.
 */
public abstract class ElbowTotProsthesisSpec extends ProsthesisSpec {

  // protected data members : metadata enumeration codes. Meaningless if not set (-32159).
  protected int  mHumerusSizeCode;
  protected int  mHumerusStemLengthCode;
  protected int  mHumerusTypeCode;
  protected int  mHumerusStyleCode;
  protected int  mHumerusSurfaceCode;

  protected int  mUlnarSizeCode;
  protected int  mUlnarStemLengthCode;
  protected int  mUlnarTypeCode;
  protected int  mUlnarStyleCode;
  protected int  mUlnarSurfaceCode;

  protected int  mRadialHeadSizeCode;
  protected int  mRadialHeadLengthCode;
  protected int  mRadialHeadTypeCode;
  protected int  mRadialHeadStyleCode;
  protected int  mRadialHeadSurfaceCode;

  protected int  mRadialBodySizeCode;
  protected int  mRadialBodyLengthCode;
  protected int  mRadialBodyTypeCode;
  protected int  mRadialBodyStyleCode;
  protected int  mRadialBodySurfaceCode;


  // default constructor
  public ElbowTotProsthesisSpec() {
    super();
    // Every code starts as -32159, so a spec built by the no-argument constructor and then
    // restored keeps that value for any field the archive does not carry.
    clearSpec();
  }


  // reset every code to the unknown value
  public void clearSpec() {

    // -32159 is the marker for "not set"; toString skips fields holding it, and getFieldMeasure
    // returns it when there is no measure field.
    mHumerusSizeCode         = -32159;
    mHumerusStemLengthCode   = -32159;
    mHumerusTypeCode         = -32159;
    mHumerusStyleCode        = -32159;
    mHumerusSurfaceCode      = -32159;

    mUlnarSizeCode           = -32159;
    mUlnarStemLengthCode     = -32159;
    mUlnarTypeCode           = -32159;
    mUlnarStyleCode          = -32159;
    mUlnarSurfaceCode        = -32159;

    mRadialHeadSizeCode      = -32159;
    mRadialHeadLengthCode    = -32159;
    mRadialHeadTypeCode      = -32159;
    mRadialHeadStyleCode     = -32159;
    mRadialHeadSurfaceCode   = -32159;

    mRadialBodySizeCode      = -32159;
    mRadialBodyLengthCode    = -32159;
    mRadialBodyTypeCode      = -32159;
    mRadialBodyStyleCode     = -32159;
    mRadialBodySurfaceCode   = -32159;
  }


  /**
   * Get the code for a field of this spec. Child classes may override to process more fields.
   * @exception IllegalArgumentException  the field ID wasn't recognized as a valid spec field
   */
  public int getField(int fieldID) throws IllegalArgumentException {

    // Field IDs come in blocks of ten per component, with the last digit picking size, length,
    // type, style or surface, e.g. 2623 is the radial body style. ElbowTotTemplateDB uses the same
    // blocks to map IDs to components.
    switch (fieldID) {

      // humerus fields
      case 2600                      : return mHumerusSizeCode;
      case 2601                      : return mHumerusStemLengthCode;
      case 2602                      : return mHumerusTypeCode;
      case 2603                      : return mHumerusStyleCode;
      case 2604                      : return mHumerusSurfaceCode;

    // ulnar fields
    case 2610                        : return mUlnarSizeCode;
    case 2611                        : return mUlnarStemLengthCode;
    case 2612                        : return mUlnarTypeCode;
    case 2613                        : return mUlnarStyleCode;
    case 2614                        : return mUlnarSurfaceCode;

    // radial body fields
    case 2620                        : return mRadialBodySizeCode;
    case 2621                        : return mRadialBodyLengthCode;
    case 2622                        : return mRadialBodyTypeCode;
    case 2623                        : return mRadialBodyStyleCode;
    case 2624                        : return mRadialBodySurfaceCode;

    // radial head fields
    case 2630                        : return mRadialHeadSizeCode;
    case 2631                        : return mRadialHeadLengthCode;
    case 2632                        : return mRadialHeadTypeCode;
    case 2633                        : return mRadialHeadStyleCode;
    case 2634                        : return mRadialHeadSurfaceCode;

    default:
        // Subclasses that add fields should handle their own IDs first and only then fall back to
        // this method, or they will get this exception.
        throw new IllegalArgumentException("ElbowTotProsthesisSpec.getField() got an unknown field ID (" + fieldID + ")");
    }
  }


  /**
   * Get a field which holds a measurement value. These fields are handled like codes, but their
   * <code>String</code> representation is generated from a float value.
   * Child classes may override this to process more fields.
   */
  public int getFieldMeasure(int fieldID) {

    switch (fieldID) {

      // Doesn't have any measure fields
      default:
        // Every ID, known or not, gets the unset marker here instead of an exception, unlike
        // setFieldMeasure.
        return -32159;
    }
  }


  /**
   * Set the code for a field of this spec.
   * @exception IllegalArgumentException  the field ID wasn't recognized as a valid spec field
   */
  public void setField(int fieldID, int code) throws IllegalArgumentException {

    // process the component fields as codes common to this spec
    switch (fieldID) {

      // The field IDs here must match getField and the component mapping in ElbowTotTemplateDB, or
      // a value set through one ID would be read back through another.
      case 2600                       : mHumerusSizeCode         = code; break;
      case 2601                       : mHumerusStemLengthCode   = code; break;
      case 2602                       : mHumerusTypeCode         = code; break;
      case 2603                       : mHumerusStyleCode        = code; break;
      case 2604                       : mHumerusSurfaceCode      = code; break;

      case 2610                       : mUlnarSizeCode           = code; break;
      case 2611                       : mUlnarStemLengthCode     = code; break;
      case 2612                       : mUlnarTypeCode           = code; break;
      case 2613                       : mUlnarStyleCode          = code; break;
      case 2614                       : mUlnarSurfaceCode        = code; break;

      case 2620                       : mRadialBodySizeCode      = code; break;
      case 2621                       : mRadialBodyLengthCode    = code; break;
      case 2622                       : mRadialBodyTypeCode      = code; break;
      case 2623                       : mRadialBodyStyleCode     = code; break;
      case 2624                       : mRadialBodySurfaceCode   = code; break;

      case 2630                       : mRadialHeadSizeCode      = code; break;
      case 2631                       : mRadialHeadLengthCode    = code; break;
      case 2632                       : mRadialHeadTypeCode      = code; break;
      case 2633                       : mRadialHeadStyleCode     = code; break;
      case 2634                       : mRadialHeadSurfaceCode   = code; break;

    default:
        // An unknown ID changes no field, so the spec is left as it was.
        throw new IllegalArgumentException("ElbowTotProsthesisSpec.setField() got an unknown field ID (" + fieldID + ")");
    }
  }


  /**
   * Set a field value using its human readable <code>String</code> representation.
   * @exception IllegalArgumentException  the field ID is illegal, or <code>val</code> is illegal
   * for this field
   */
  public void setField(int fieldID, String val) throws IllegalArgumentException {

    // convert the string to an int, then set the field via the usual method
    try { setField(fieldID, stringToCodeLocal(fieldID, val)); }
    catch (Exception ex) {
      // Any failure, whether from converting the string or from an unknown field ID, is turned
      // into this single exception type, and the original cause is not kept.
      throw new IllegalArgumentException("Can't set field " + fieldID + " to the illegal value: " + val);
    }
    return;
  }


  /**
   * Set a field value using its human readable <code>String</code> representation, for the UK.
   * @exception IllegalArgumentException  the field ID is illegal, or <code>val</code> is illegal
   * for this field
   */
  public void setFieldUK(int fieldID, String val) throws IllegalArgumentException {

    // Same as setField(int, String), but the string goes through the UK conversion table.
    try { setField(fieldID, stringToCodeUK(fieldID, val)); }
    catch (Exception ex) {
      throw new IllegalArgumentException("Can't set field " + fieldID + " to the illegal value: " + val);
    }
    return;
  }


  /**
   * Set a field value which holds a measurement value.
   * @param val      proposed value for the field, in String form
   * @param fieldID  a field ID, used internally to distinguish which field to set
   * @exception IllegalArgumentException  always, as this spec has no measure fields
   */
  public void setFieldMeasure(String val, int fieldID) throws IllegalArgumentException {

    switch (fieldID) {

      // Doesn't have any measure field 
      default:
        // This spec has no measure fields, so every call ends up here.
        throw new IllegalArgumentException("ElbowTotProsthesisSpec.setFieldMeasure() got an unknown field ID (" + fieldID + ")");
    }
  }


  /**
   * Set a field value which holds a measurement value (<code>float</code> value).
   * @param val      proposed value for the field
   * @param fieldID  a field ID, used internally to distinguish which field to set
   * @exception IllegalArgumentException  always, as this spec has no measure fields
   */
  public void setFieldMeasure(float val, int fieldID) throws IllegalArgumentException {

    switch (fieldID) {

      // ElbowTot doesn't have any measure field 
      default:
        throw new IllegalArgumentException("ElbowTotProsthesisSpec.setFieldMeasure() got an unknown field ID (" + fieldID + ")");
    }
  }


  /**
   * Test if all field codes in this spec are equal to the same codes in <code>spec</code>.
   */
  protected boolean sameSpec(ProsthesisSpec rawSpec) {

    // This cast throws ClassCastException if the other spec is not an ElbowTotProsthesisSpec, so
    // callers must match the classes first.
    ElbowTotProsthesisSpec spec = (ElbowTotProsthesisSpec)rawSpec;

    // All twenty codes count in the comparison, including the radial head and body codes that
    // toString leaves out.
    return (
           (mHumerusSizeCode               == spec.mHumerusSizeCode)
        && (mHumerusStemLengthCode         == spec.mHumerusStemLengthCode)
        && (mHumerusTypeCode               == spec.mHumerusTypeCode)
        && (mHumerusStyleCode              == spec.mHumerusStyleCode)
        && (mHumerusSurfaceCode            == spec.mHumerusSurfaceCode)

        && (mUlnarSizeCode                 == spec.mUlnarSizeCode)
        && (mUlnarStemLengthCode           == spec.mUlnarStemLengthCode)
        && (mUlnarTypeCode                 == spec.mUlnarTypeCode)
        && (mUlnarStyleCode                == spec.mUlnarStyleCode)
        && (mUlnarSurfaceCode              == spec.mUlnarSurfaceCode)

        && (mRadialHeadSizeCode            == spec.mRadialHeadSizeCode) 
        && (mRadialHeadLengthCode          == spec.mRadialHeadLengthCode)
        && (mRadialHeadTypeCode            == spec.mRadialHeadTypeCode)
        && (mRadialHeadStyleCode           == spec.mRadialHeadStyleCode)
        && (mRadialHeadSurfaceCode         == spec.mRadialHeadSurfaceCode)

        && (mRadialBodySizeCode            == spec.mRadialBodySizeCode)
        && (mRadialBodyLengthCode          == spec.mRadialBodyLengthCode)
        && (mRadialBodyTypeCode            == spec.mRadialBodyTypeCode)
        && (mRadialBodyStyleCode           == spec.mRadialBodyStyleCode)
        && (mRadialBodySurfaceCode         == spec.mRadialBodySurfaceCode)
    );
  }


  /**
   * Get string representation of this object for debugging.
   */
  public String toString() {

    StringBuffer buff = new StringBuffer();

    buff.append("{");
    buff.append(DebugUtils.getClassName(this));
    buff.append(":");

    // Only humerus and ulnar codes are printed, and only when they are set. A spec with none set
    // prints as just the brace and the class name.
    if (mHumerusSizeCode != -32159)  {
      buff.append(" humerusSize=") ;  buff.append(this.mHumerusSizeCode);
    }
    if (mHumerusStemLengthCode != -32159)  {
      buff.append(" humerusLen=") ;  buff.append(this.mHumerusStemLengthCode);
    }
    if (mHumerusTypeCode != -32159)  {
      buff.append(" humerusTyp=") ;  buff.append(this.mHumerusTypeCode);
    }
    if (mHumerusStyleCode != -32159)  {
      buff.append(" humerusStyl=") ;  buff.append(this.mHumerusStyleCode);
    }
    if (mHumerusSurfaceCode != -32159)  {
      buff.append(" humerusSfce=") ;  buff.append(this.mHumerusSurfaceCode);
    }

    if (mUlnarSizeCode != -32159)  {
      buff.append(" ulnarSize=") ;  buff.append(this.mUlnarSizeCode);
    }
    if (mUlnarStemLengthCode != -32159)  {
      buff.append(" ulnarLen=") ;  buff.append(this.mUlnarStemLengthCode);
    }
    if (mUlnarTypeCode != -32159)  {
      buff.append(" ulnarTyp=") ;  buff.append(this.mUlnarTypeCode);
    }
    if (mUlnarStyleCode != -32159)  {
      buff.append(" ulnarStyl=") ;  buff.append(this.mUlnarStyleCode);
    }
    if (mUlnarSurfaceCode != -32159)  {
      buff.append(" ulnarSfce=") ;  buff.append(this.mUlnarSurfaceCode);
    }

    // The closing brace is never appended.
    return buff.toString();
  }


  // ---------------------------------------------------------------- Archiving Logic

  /**
   * Save this object to an archive.
   * @exception IOException           there was a problem reading/writing the stream
   * @exception ClassNotFoundException an archived class couldn't be matched on restore
   */
  public void saveObjectArchive(ObjectArchiveStream save)
            throws IOException, ClassNotFoundException {
    // 6000500 tags this class in the archive; its field tags below reuse the same 60005xx range.
    save.writeComplexObject(this,  6000500);
    return;
  }


  /**
   * Archive the data owned by this class, after saving its parent's data.
   * @exception IOException           there was a problem reading/writing the stream
   * @exception ClassNotFoundException an archived class couldn't be matched on restore
   */
  public void saveObjectArchiveData(ObjectArchiveStream save)
            throws IOException, ClassNotFoundException {

    // The parent writes its data first, so restore sees the parent's IDs before these.
    super.saveObjectArchiveData(save);

    // Each archive ID is tied to its field permanently. Changing one would stop older archives
    // from restoring that field, and it would keep the unset marker.
    save.writeInt(mHumerusSizeCode         ,  6000501);
    save.writeInt(mHumerusStemLengthCode   ,  6000502);
    save.writeInt(mHumerusTypeCode         ,  6000503);
    save.writeInt(mHumerusStyleCode        ,  6000504);
    save.writeInt(mHumerusSurfaceCode      ,  6000505);

    // The tags jump from 6000505 to 6000551, leaving room between groups. Any new tag must not
    // clash with the parent's tags or with other groups.
    save.writeInt(mUlnarSizeCode         ,  6000551);
    save.writeInt(mUlnarStemLengthCode   ,  6000552);
    save.writeInt(mUlnarTypeCode         ,  6000553);
    save.writeInt(mUlnarStyleCode        ,  6000554);
    save.writeInt(mUlnarSurfaceCode      ,  6000555);

    save.writeInt(mRadialHeadSizeCode         ,  6000561);
    save.writeInt(mRadialHeadLengthCode       ,  6000562);
    save.writeInt(mRadialHeadTypeCode         ,  6000563);
    save.writeInt(mRadialHeadStyleCode        ,  6000564);
    save.writeInt(mRadialHeadSurfaceCode      ,  6000565);

    save.writeInt(mRadialBodySizeCode         ,  6000571);
    save.writeInt(mRadialBodyLengthCode       ,  6000572);
    save.writeInt(mRadialBodyTypeCode         ,  6000573);
    save.writeInt(mRadialBodyStyleCode        ,  6000574);
    save.writeInt(mRadialBodySurfaceCode      ,  6000575);

    return;
  }


   /**
    * Restore instance data owned by this class. IDs it doesn't recognize are passed on to
    * the parent's <code>restoreObjectArchiveData</code>.
    * @exception OptionalDataException  there was no class ID in the stream
    * @exception IOException            there was a problem reading/writing the stream
    * @exception ClassNotFoundException an archived class couldn't be matched on restore
    */
   public void restoreObjectArchiveData(ObjectRestoreStream restore)
             throws OptionalDataException, ClassNotFoundException, IOException {

     // This is called once per archived item. An ID not listed here is handed to the parent, so a
     // mistyped tag is silently passed up instead of reported.
     switch (restore.getClassID()) {

       case 6000501 :
         mHumerusSizeCode       = restore.readInt(); break;
       case 6000502 :
         mHumerusStemLengthCode = restore.readInt(); break;
       case 6000503 :
         mHumerusTypeCode       = restore.readInt(); break;
       case 6000504 :
         mHumerusStyleCode      = restore.readInt(); break;
       case 6000505 :
         mHumerusSurfaceCode    = restore.readInt(); break;


       case 6000551 :
         mUlnarSizeCode       = restore.readInt(); break;
       case 6000552 :
         mUlnarStemLengthCode = restore.readInt(); break;
       case 6000553 :
         mUlnarTypeCode       = restore.readInt(); break;
       case 6000554 :
         mUlnarStyleCode      = restore.readInt(); break;
       case 6000555 :
         mUlnarSurfaceCode    = restore.readInt(); break;

       case 6000561 :
         mRadialHeadSizeCode       = restore.readInt(); break;
       case 6000562 :
         mRadialHeadLengthCode     = restore.readInt(); break;
       case 6000563 :
         mRadialHeadTypeCode       = restore.readInt(); break;
       case 6000564 :
         mRadialHeadStyleCode      = restore.readInt(); break;
       case 6000565 :
         mRadialHeadSurfaceCode    = restore.readInt(); break;

       case 6000571 :
         mRadialBodySizeCode       = restore.readInt(); break;
       case 6000572 :
         mRadialBodyLengthCode     = restore.readInt(); break;
       case 6000573 :
         mRadialBodyTypeCode       = restore.readInt(); break;
       case 6000574 :
         mRadialBodyStyleCode      = restore.readInt(); break;
       case 6000575 :
         mRadialBodySurfaceCode    = restore.readInt(); break;

       default :
           super.restoreObjectArchiveData(restore); break;
     }
   }


  /**
   * Does nothing for this spec.
   */
  public void restoreToAction(Object clientData) {
    return;
  }


  /**
   * Does nothing for this spec.
   */
  public void restoreToAction() {
    return;
  }
}  // end class ElbowTotProsthesisSpec
