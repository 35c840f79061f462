package com.dranora.ortho.joint.hip.resurface;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.manufacturer.ProsthesisSpec;

import java.io.IOException;
import java.io.OptionalDataException;
import java.text.ParseException;

/**
 * Specification of a ProsthesisSpec consisting of a femoral head and a cup.
 */
public abstract class HipRsfProsthesisSpec
       extends ProsthesisSpec
{
  /*-----------------------F E M O R A L . . . H E A D-*/

  /**
   * The radius of the head, stored in tenths of the given value.
   */
  protected int mHeadRadiusMeasure;  
   
  /**
   * The head coverage in whole units.
   */
  protected int mHeadCoverageMeasure; 

  /**
   * Code indicate the size of the head.
   */
  protected int mHeadSizeCode;

  /**
   * Code indicate the length of the head.
   */
  protected int mHeadLengthCode;

  /**
   * Code indicate the type of the head.
   */
  protected int mHeadTypeCode;

  /**
   * Code indicate the style of the head.
   */
  protected int mHeadStyleCode;

  /**
   * Code indicate the surface of the head.
   */
  protected int mHeadSurfaceCode;


  /*-----------------------A C E T A B U L A R-*/
  
  /**
   * The cup coverage in whole units.
   */
  protected int mCupCoverageMeasure;  

  /**
   * Code indicate the size of the cup.
   */
  protected int mCupSizeCode;

  /**
   * Code indicate the length of the cup.
   */
  protected int mCupLengthCode;

  /**
   * Code indicate the type of the cup.
   */
  protected int mCupTypeCode;

  /**
   * Code indicate the style of the cup.
   */
  protected int mCupStyleCode;

  /**
   * Code indicate the surface of the cup.
   */
  protected int mCupSurfaceCode;

  /**
   * Instance construction clears the fields to not-assigned.
   */
  public HipRsfProsthesisSpec()
  {
    // Codes start at the not-assigned marker and measures at 0, so an unset spec never equals a
    // spec with real codes.
    this.clearSpec();
  } /* end constructor */


  /**
   * Fields in the femoral and acetabular components may be measured
   * with a tool like rulers, protractor, or calipers. We use
   * a ProsthesisSpec to record these measurements.
   * The measurement value is a numeric string which is interpreted
   * with the NumberParser class.
   **/
  public void setFieldMeasure(String meas, int fieldID)
  {
    try
    {
      switch (fieldID)
      {
        // Example: "28.5" is stored as 285; the cast truncates toward zero, so "28.57" also
        // becomes 285.
        case 2501:
             /* head radius, stored in tenths */
             mHeadRadiusMeasure = (int)(NumberParser.
                                        parseDoubleUK(meas) * 10);
             break;
        case 2502:
             /* head coverage */
             mHeadCoverageMeasure = (int)NumberParser.
                                        parseDoubleUK(meas);
             break;
        case 2552:
             /* cup coverage */
             mCupCoverageMeasure = (int)NumberParser.
                                        parseDoubleUK(meas);
             break;
        // An unknown ID throws even though the parse succeeded, because the parse happens only
        // inside a matching case.
        default:
             throw new IllegalArgumentException("HipRsfProsthesisSpec.setFieldMeasure() got an "+
                                                "unknown field ID ("+fieldID+")");
      }
    }
    catch(ParseException ex)
    {
      // A parse failure is only logged; the field keeps its previous value.
      Log.reportException(ex);
    }
  } /* end method setFieldMeasure */


  /**
   * Fields in the femoral and acetabular components may be measured
   * with a tool like rulers, protractor, or calipers. We use
   * a ProsthesisSpec to record these measurements.
   * The measurement value is given as a float.
   **/
  public void setFieldMeasure(float meas, int fieldID)
  {
    switch (fieldID)
    {
      // Example: 28.57f gives 285 after the cast; the value is truncated, not rounded.
      case 2501:
           /* head radius, stored in tenths */
           mHeadRadiusMeasure = (int)(meas * 10);
           break;
      case 2502:
           /* head coverage */
           mHeadCoverageMeasure = (int)meas;
           break;
      case 2552:
           /* cup coverage */
           mCupCoverageMeasure = (int)meas;
           break;
      default:
           throw new IllegalArgumentException("HipRsfProsthesisSpec.setFieldMeasure() got an "+
                                              "unknown field ID ("+fieldID+")");
    }
  } /* end method setFieldMeasure */

  /**
   * In the instance of the restore process, invoke a restore action.
   * @param action An object determining the restore action.
   */
  public void restoreToAction(Object action)
  {
  } /* end method restoreToAction */

  /**
   * Save state.
   * OVComplexObject override
   */
  public void saveObjectArchive(ObjectArchiveStream save)
	        throws IOException, ClassNotFoundException
  {
    // 6000350 identifies this class in the archive; the per-field IDs 6000351-6000365 follow it.
    save.writeComplexObject(this, 6000350);
  } /* end method saveObjectArchive() */

  /**
   * Save component parts state.
   * OVComplexObject override
   */
  public void saveObjectArchiveData(ObjectArchiveStream save)
	        throws IOException, ClassNotFoundException
  {
    // Superclass data is written first, then each field is tagged with its own ID, so the order of
    // the writes does not need to match the order of the reads.
    super.saveObjectArchiveData(save);

    /*---------------------------------F E M O R A L . . .H E A D S-*/
    save.writeInt(mHeadRadiusMeasure,6000351);
    save.writeInt(mHeadSizeCode,     6000352);
    save.writeInt(mHeadLengthCode,   6000354);
    save.writeInt(mHeadTypeCode,     6000353);
    save.writeInt(mHeadStyleCode,    6000356);
    save.writeInt(mHeadSurfaceCode,  6000355);
    save.writeInt(mHeadCoverageMeasure,6000357);

    /*----------------------------------A C E T A B U L A R-*/
    save.writeInt(mCupSizeCode,     6000360);
    save.writeInt(mCupLengthCode,   6000364);
    save.writeInt(mCupTypeCode,     6000361);
    save.writeInt(mCupStyleCode,    6000362);
    save.writeInt(mCupSurfaceCode,  6000363);
    save.writeInt(mCupCoverageMeasure, 6000365);
  } /* end method saveObjectArchiveData() */


  /**
   * Restore internal fields from ObjectRestoreStream
   * @param restore the ObjectRestoreStream being restored from
   * @exception OptionalDataException
   * @exception ClassNotFoundException
   * @exception IOException
   */
  public void restoreObjectArchiveData(ObjectRestoreStream restore)
    throws OptionalDataException, ClassNotFoundException, IOException
  {
    // Each tagged value is matched by its ID, so the fields can be read back in any order; IDs not
    // handled here go to the superclass.
    switch (restore.getClassID())
    {
      case 6000351:
           mHeadRadiusMeasure = restore.readInt();
           break;
      case 6000352:
           mHeadSizeCode = restore.readInt();
           break;
      case 6000353:
           mHeadTypeCode = restore.readInt();
           break;
      case 6000354:
           mHeadLengthCode = restore.readInt();
           break;
      case 6000355:
           mHeadSurfaceCode = restore.readInt();
           break;
      case 6000356:
           mHeadStyleCode = restore.readInt();
           break;
      case 6000357:
           mHeadCoverageMeasure = restore.readInt();
           break;
      case 6000360:
           mCupSizeCode = restore.readInt();
           break;
      case 6000361:
           mCupTypeCode = restore.readInt();
           break;
      case 6000362:
           mCupStyleCode = restore.readInt();
           break;
      case 6000363:
           mCupSurfaceCode = restore.readInt();
           break;
      case 6000364:
           mCupLengthCode = restore.readInt();
           break;
      case 6000365:
           mCupCoverageMeasure = restore.readInt();
           break;
      default:
           super.restoreObjectArchiveData(restore);
           break;
    }
  } /* end method restoreObjectArchiveData */

  /**
   * In the instance of the restore process, invoke a restore action.
   */
  public void restoreToAction()
  {
  } /* end method restoreToAction */

  /**
   * Clear the fields to not-assigned.
   */
  public void clearSpec()
  {
    // -32159 marks a code as not assigned; getFieldMeasure returns the same value for an unknown
    // ID.
    mHeadSizeCode     = -32159;
    mHeadLengthCode   = -32159;
    mHeadTypeCode     = -32159;
    mHeadStyleCode    = -32159;
    mHeadSurfaceCode  = -32159;

    mCupSizeCode      = -32159;
    mCupLengthCode    = -32159;
    mCupTypeCode      = -32159;
    mCupStyleCode     = -32159;
    mCupSurfaceCode   = -32159;

    // Measures use 0 as not assigned, not the code marker.
    mHeadRadiusMeasure         = 0;
    mHeadCoverageMeasure  = 0;
    mCupCoverageMeasure   = 0;

  } /* end method clearSpec() */


  /**
   * Fields in the femoral and acetabular components may be set.
   * Get a particular field in the spec indexed by data field ID.
   * @param fieldID An int identifying which field is used.
   **/
  public int getField(int fieldID)
    throws IllegalArgumentException
  {
    // Only the coded fields are handled here; the measure IDs 2501, 2502 and 2552 throw, and must
    // be read with getFieldMeasure.
    switch (fieldID)
    {
      case 2500: /* head size */
           return(mHeadSizeCode);
      case 2506: /* head length */
           return(mHeadLengthCode);
      case 2504: /* head type */
           return(mHeadTypeCode);
      case 2503: /* head style */
           return(mHeadStyleCode);
      case 2505: /* head surface */
           return(mHeadSurfaceCode);
      case 2550: /* cup size */
           return(mCupSizeCode);
      case 2554: /* cup type */
           return(mCupTypeCode);
      case 2553: /* cup style */
           return(mCupStyleCode);
      case 2555: /* cup surface */
           return(mCupSurfaceCode);
      case 2556: /* cup length */
           return(mCupLengthCode);
      default:
           throw new IllegalArgumentException("HipRsfProsthesisSpec.getField() got an "+
                                              "unknown field ID ("+fieldID+")");
    }
  } /* end method getField() */


  /**
   * Fields in the femoral and acetabular components may be measured
   * with a tool like rulers, protractor, or calipers. We use
   * a ProsthesisSpec to record these measurements.
   * Get a particular field in the spec indexed by data field ID.
   * @param fieldID An int identifying which field is used.
   **/
  public int getFieldMeasure(int fieldID)
  {
    switch (fieldID)
    {
      case 2501: /* head radius */
           return(mHeadRadiusMeasure);
      case 2502: /* head coverage */
           return(mHeadCoverageMeasure);
      case 2552: /* cup coverage */
           return(mCupCoverageMeasure);
      default:
           // An unknown ID returns the not-assigned marker instead of throwing, unlike getField.
           return(-32159);
    }
  } /* end method getFieldMeasure() */


  /**
   * Set a particular field in the spec indexed by data field ID.
   * @param fieldID An int identifying which field is used.
   * @param code An integer to be set in the field.
   **/
  public void setField(int fieldID, int code)
    throws IllegalArgumentException
  {
    switch (fieldID)
    {
      case 2500: /* head size */
           mHeadSizeCode = code;
           break;
      case 2506: /* head length */
           mHeadLengthCode = code;
           break;
      case 2504: /* head type */
           mHeadTypeCode = code;
           break;
      case 2503: /* head style */
           mHeadStyleCode = code;
           break;
      case 2505: /* head surface */
           mHeadSurfaceCode = code;
           break;
      case 2550: /* cup size */
           mCupSizeCode = code;
           break;
      case 2554: /* cup type */
           mCupTypeCode = code;
           break;
      case 2553: /* cup style */
           mCupStyleCode = code;
           break;
      case 2555: /* cup surface */
           mCupSurfaceCode = code;
           break;
      case 2556: /* cup length */
           mCupLengthCode = code;
           break;
      default:
           throw new IllegalArgumentException("HipRsfProsthesisSpec.setField() got an "+
                                              "unknown field ID ("+fieldID+")");

    }
  } /* end method setField() */

  /**
   * Set a particular field in the spec indexed by data field ID.
   * @param fieldID An int identifying which field is used.
   * @param val A String to be set in the field.
   **/
  public void setField(int fieldID, String val)
    throws IllegalArgumentException
  {
    try
    {
      // Any failure, including a conversion error or an unknown ID, is rethrown as
      // IllegalArgumentException with the offending value.
      setField(fieldID, stringToCodeLocal(fieldID, val));
    }
    catch(Exception ex)
    {
      throw new IllegalArgumentException("Can't set field "+fieldID+" to the illegal value: "+val);
    }
  } /* end method setField() */

  /**
   * Set a particular field in the spec indexed by data field ID.
   * @param fieldID An int identifying which field is used.
   * @param val A String to be set in the field.
   **/
  public void setFieldUK(int fieldID, String val)
    throws IllegalArgumentException
  {
    try
    {
      // Same as setField(int, String) but converts with the UK conversion.
      setField(fieldID, stringToCodeUK(fieldID, val));
    }
    catch(Exception ex)
    {
      throw new IllegalArgumentException("Can't set field "+fieldID+" to the illegal value: "+val);
    }
  } /* end method setFieldUK() */


  /**
   * Is the given spec the same prosthesis as this one.
   * @returns true if and only if they describe the same prosthesis.
   * ProsthesisSpec override
   */
  protected boolean sameSpec(ProsthesisSpec rawSpec)
  {
    HipRsfProsthesisSpec spec = (HipRsfProsthesisSpec)rawSpec;
    boolean equal;

    // Only the codes are compared; the measured radius and coverage do not affect whether two
    // specs are the same prosthesis.
    equal = mHeadSizeCode    == spec.mHeadSizeCode   &&
            mHeadLengthCode  == spec.mHeadLengthCode &&
            mHeadTypeCode    == spec.mHeadTypeCode   &&
            mHeadStyleCode   == spec.mHeadStyleCode  &&
            mHeadSurfaceCode == spec.mHeadSurfaceCode&&
            mCupSizeCode     == spec.mCupSizeCode    &&
            mCupLengthCode   == spec.mCupLengthCode  &&
            mCupTypeCode     == spec.mCupTypeCode    &&
            mCupStyleCode    == spec.mCupStyleCode   &&
            mCupSurfaceCode  == spec.mCupSurfaceCode;

    return(equal);
  } /* end method sameSpec() */

} /* end class HipRsfProsthesisSpec */
