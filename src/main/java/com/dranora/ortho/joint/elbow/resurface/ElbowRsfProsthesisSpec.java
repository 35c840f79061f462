package com.dranora.ortho.joint.elbow.resurface;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.manufacturer.ProsthesisSpec;

import java.io.IOException;
import java.io.OptionalDataException;
import java.text.ParseException;

/**
 * Abstraction for specifying an ElbowRsf prosthesis. Manufacturer specific classes extend it.
 * Codes 2650-2669 are the proximal head, proximal body, distal head and distal body fields;
 * 2670/2671 hold the head offsets in tenths of a millimetre.
 */
public abstract class ElbowRsfProsthesisSpec extends ProsthesisSpec {

  /** Archive tags of the twenty codes, in field ID order from 2650. */
  private static final int[] CODE_ARCS = {
      ELBOWRSFSPEC_PROX_HEAD_SIZE_ARC, ELBOWRSFSPEC_PROX_HEAD_LENGTH_ARC, ELBOWRSFSPEC_PROX_HEAD_TYPE_ARC,
      ELBOWRSFSPEC_PROX_HEAD_STYLE_ARC, ELBOWRSFSPEC_PROX_HEAD_SURFACE_ARC,
      ELBOWRSFSPEC_PROX_BODY_SIZE_ARC, ELBOWRSFSPEC_PROX_BODY_LENGTH_ARC, ELBOWRSFSPEC_PROX_BODY_TYPE_ARC,
      ELBOWRSFSPEC_PROX_BODY_STYLE_ARC, ELBOWRSFSPEC_PROX_BODY_SURFACE_ARC,
      ELBOWRSFSPEC_DIST_HEAD_SIZE_ARC, ELBOWRSFSPEC_DIST_HEAD_LENGTH_ARC, ELBOWRSFSPEC_DIST_HEAD_TYPE_ARC,
      ELBOWRSFSPEC_DIST_HEAD_STYLE_ARC, ELBOWRSFSPEC_DIST_HEAD_SURFACE_ARC,
      ELBOWRSFSPEC_DIST_BODY_SIZE_ARC, ELBOWRSFSPEC_DIST_BODY_LENGTH_ARC, ELBOWRSFSPEC_DIST_BODY_TYPE_ARC,
      ELBOWRSFSPEC_DIST_BODY_STYLE_ARC, ELBOWRSFSPEC_DIST_BODY_SURFACE_ARC };

  protected int[] mCodes = new int[CODE_ARCS.length];
  protected int mProximalOffsetMeasure;
  protected int mDistalOffsetMeasure;
  protected MPoint mProximalHeadMatePoint;
  protected MPoint mDistalHeadMatePoint;

  public ElbowRsfProsthesisSpec() {
    super();
    clearSpec();
  }

  public void clearSpec() {
    java.util.Arrays.fill(mCodes, -32159);
    mProximalOffsetMeasure = 0;
    mDistalOffsetMeasure = 0;
    mProximalHeadMatePoint = new MPoint();
    mDistalHeadMatePoint = new MPoint();
  }

  public int getField(int fieldID) throws IllegalArgumentException {
    if (fieldID < ELBOW_RSF_PROX_HEAD_SIZE_ID || fieldID > ELBOW_RSF_DIST_BODY_SURFACE_ID)
      throw new IllegalArgumentException("ElbowRsfProsthesisSpec.getField() got an unknown field ID (" + fieldID + ")");
    return mCodes[fieldID - ELBOW_RSF_PROX_HEAD_SIZE_ID];
  }

  public void setField(int fieldID, int code) throws IllegalArgumentException {
    if (fieldID < ELBOW_RSF_PROX_HEAD_SIZE_ID || fieldID > ELBOW_RSF_DIST_BODY_SURFACE_ID)
      throw new IllegalArgumentException("ElbowRsfProsthesisSpec.setField() got an unknown field ID (" + fieldID + ")");
    mCodes[fieldID - ELBOW_RSF_PROX_HEAD_SIZE_ID] = code;
  }

  public void setFieldUK(int fieldID, String val) throws IllegalArgumentException {
    try { setField(fieldID, stringToCodeUK(fieldID, val)); }
    catch (Exception ex) {
      throw new IllegalArgumentException("Can't set field " + fieldID + " to the illegal value: " + val);
    }
  }

  /** Returns the head offset in tenths of a millimetre, or -32159 for any other field. */
  public int getFieldMeasure(int fieldID) {
    switch (fieldID) {
      case ELBOW_RSF_PROX_HEAD_OFFSET_ID : return mProximalOffsetMeasure;
      case ELBOW_RSF_DIST_HEAD_OFFSET_ID : return mDistalOffsetMeasure;
      default                            : return -32159;
    }
  }

  /** Sets a head offset from its millimetre text (the library's "mmOffset" column). */
  public void setFieldMeasure(String val, int fieldID) throws IllegalArgumentException {
    try { setFieldMeasure((float) NumberParser.parseDoubleUK(val), fieldID); }
    catch (ParseException ex) {
      throw new IllegalArgumentException("ElbowRsfProsthesisSpec.setFieldMeasure() got an illegal value ("
          + val + ") in field ID (" + fieldID + ")");
    }
  }

  /** Sets a head offset given in millimetres. */
  public void setFieldMeasure(float val, int fieldID) throws IllegalArgumentException {
    switch (fieldID) {
      case ELBOW_RSF_PROX_HEAD_OFFSET_ID : mProximalOffsetMeasure = Math.round(val * 10); break;
      case ELBOW_RSF_DIST_HEAD_OFFSET_ID : mDistalOffsetMeasure = Math.round(val * 10); break;
      default:
        throw new IllegalArgumentException("ElbowRsfProsthesisSpec.setFieldMeasure() got an unknown field ID (" + fieldID + ")");
    }
  }

  protected boolean sameSpec(ProsthesisSpec rawSpec) {
    return java.util.Arrays.equals(mCodes, ((ElbowRsfProsthesisSpec) rawSpec).mCodes);
  }

  public MPoint getProximalHeadMatePoint() {
    return mProximalHeadMatePoint;
  }

  public void setProximalHeadMatePoint(MPoint matePt) {
    mProximalHeadMatePoint = matePt;
  }

  public MPoint getDistalHeadMatePoint() {
    return mDistalHeadMatePoint;
  }

  public void setDistalHeadMatePoint(MPoint matePt) {
    mDistalHeadMatePoint = matePt;
  }

  // ---------------------------------------------------------------- Archiving Logic

  public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
    save.writeComplexObject(this, ELBOWRSFSPEC_ARC);
  }

  public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
    super.saveObjectArchiveData(save);
    for (int i = 0; i < CODE_ARCS.length; i++)
      save.writeInt(mCodes[i], CODE_ARCS[i]);
    save.writeDouble(mProximalHeadMatePoint.x, ELBOWRSFSPEC_PROX_HEAD_MATE_X_CODE_ARC);
    save.writeDouble(mProximalHeadMatePoint.y, ELBOWRSFSPEC_PROX_HEAD_MATE_Y_CODE_ARC);
    save.writeInt(mProximalOffsetMeasure, ELBOWRSFSPEC_PROX_OFFSET_MEAS_ARC);
    save.writeDouble(mDistalHeadMatePoint.x, ELBOWRSFSPEC_DIST_HEAD_MATE_X_CODE_ARC);
    save.writeDouble(mDistalHeadMatePoint.y, ELBOWRSFSPEC_DIST_HEAD_MATE_Y_CODE_ARC);
    save.writeInt(mDistalOffsetMeasure, ELBOWRSFSPEC_DIST_OFFSET_MEAS_ARC);
  }

  public void restoreObjectArchiveData(ObjectRestoreStream restore)
      throws OptionalDataException, ClassNotFoundException, IOException {
    int id = restore.getClassID();
    switch (id) {
      case ELBOWRSFSPEC_PROX_HEAD_MATE_X_CODE_ARC : mProximalHeadMatePoint.x = restore.readDouble(); return;
      case ELBOWRSFSPEC_PROX_HEAD_MATE_Y_CODE_ARC : mProximalHeadMatePoint.y = restore.readDouble(); return;
      case ELBOWRSFSPEC_PROX_OFFSET_MEAS_ARC      : mProximalOffsetMeasure = restore.readInt(); return;
      case ELBOWRSFSPEC_DIST_HEAD_MATE_X_CODE_ARC : mDistalHeadMatePoint.x = restore.readDouble(); return;
      case ELBOWRSFSPEC_DIST_HEAD_MATE_Y_CODE_ARC : mDistalHeadMatePoint.y = restore.readDouble(); return;
      case ELBOWRSFSPEC_DIST_OFFSET_MEAS_ARC      : mDistalOffsetMeasure = restore.readInt(); return;
    }
    for (int i = 0; i < CODE_ARCS.length; i++) {
      if (CODE_ARCS[i] == id) {
        mCodes[i] = restore.readInt();
        return;
      }
    }
    super.restoreObjectArchiveData(restore);
  }

  public void restoreToAction(Object clientData) {
  }
}
