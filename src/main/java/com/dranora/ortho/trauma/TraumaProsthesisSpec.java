/*
 * Holds a trauma part's screw description in two forms: integer codes for type, style, diameter
 * and length, translated through a ProsthesisParameterCodec, and float measures for screw
 * diameter, screw length and minimum hole diameter. It also holds the TemplateHoles built while
 * parsing the database. Field IDs pick the value: 10300 type, 10301 diameter, 10302 length, 10304
 * style, 10305 minimum hole diameter, and 10306 a derived hole diameter. setCodec must come before
 * any code/string translation. Archiving writes codes, measures and holes, and restoreToAction is
 * forwarded to each hole.
 */
package com.dranora.ortho.trauma;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.ScrewType;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.manufacturer.ProsthesisParameterCodec;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.trauma.holes.ProsthesisHole;
import com.dranora.ortho.trauma.holes.TemplateHole;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.OptionalDataException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class to handle the actual implant hole spec
 */


public abstract class TraumaProsthesisSpec extends ProsthesisSpec
{
  private ProsthesisParameterCodec mCodec;
  /**
   * getHoles returns this list itself, so callers share it and can change it.
   */
  protected Vector mHolePositions = new Vector();
  /**
   * Codes start at -32159, the not-set marker that TraumaDBRecord.matches treats as a wildcard.
   */
  private int mScrewTypeCode;
  private int mScrewStyleCode;
  private int mScrewDiamCode;
  private int mScrewLengthCode;
  private float mScrewDiam;
  private float mScrewLen;
  /**
   * 0 means no minimum hole diameter, which makes field 10306 fall back to the screw diameter.
   */
  private float mMinHoleDiam = 0;


  public TraumaProsthesisSpec()
  {
    clearSpec();
  }


  public Vector getHoles()
  {
    return mHolePositions;
  }


  /**
   * Set the codec for the ProsthesisSpec and ensure the required screw types
   * are added to the codec.
   */
  public void setCodec(ProsthesisParameterCodec codec)
  {
    // Screw entries go into the codec before it is stored, so it can translate screw types and the
    // style "round" as soon as it is in use.
    addScrewsToCodec(codec);
    mCodec = codec;
  }


  public String codeToString(int fieldID,
                             int code)
  {
    return mCodec.codeToString(fieldID, code);
  }

  public int stringToCode(int fieldID,
                          String dsply)
  {
    return mCodec.stringToCode(fieldID, dsply);
  }


  /**
   * Uses the codec's I18N lookup; stringToCode and stringToCodeUK use its plain and UK lookups.
   */
  public int stringToCodeLocal(int fieldID,
                               String dsply)
  {
    return mCodec.stringToCodeI18N(fieldID, dsply);
  }


  public int stringToCodeUK(int fieldID,
                            String dsply)
  {
    return mCodec.stringToCodeUK(fieldID, dsply);
  }


  public void saveObjectArchive(ObjectArchiveStream save)
      throws IOException, ClassNotFoundException
  {
    save.writeComplexObject(this, 6010000);
  }


  public void saveObjectArchiveData(ObjectArchiveStream save)
      throws IOException, ClassNotFoundException
  {
    // Written in this order: superclass data, the four codes, the three measures, then one archive
    // per hole in list order. Restore dispatches the scalar records by ID, so their order does not
    // matter to it.
    super.saveObjectArchiveData(save);
    save.writeInt(mScrewDiamCode, 6010061);
    save.writeInt(mScrewLengthCode, 6010062);
    save.writeInt(mScrewTypeCode, 6010063);
    save.writeInt(mScrewStyleCode, 6010064);
    save.writeFloat(mScrewDiam, 6010065);
    save.writeFloat(mScrewLen, 6010066);
    save.writeFloat(mMinHoleDiam, 6010067);
    for (Iterator i = mHolePositions.iterator(); i.hasNext(); ) {
      ( (TemplateHole)i.next()).saveObjectArchive(save);
    }
  }


  public void restoreObjectArchiveData(ObjectRestoreStream restore) throws
      OptionalDataException, ClassNotFoundException, IOException
  {
    switch (restore.getClassID()) {
      case 6010010:
        // Each restored hole is appended, so holes keep their saved order but are added to
        // whatever the list already holds.
        TemplateHole tHole = new TemplateHole();
        tHole.restoreObjectArchive(restore);
        mHolePositions.add(tHole);
        break;
      case 6010061:
        mScrewDiamCode = restore.readInt();
        break;
      case 6010062:
        mScrewLengthCode = restore.readInt();
        break;
      case 6010063:
        mScrewTypeCode = restore.readInt();
        break;
      case 6010064:
        mScrewStyleCode = restore.readInt();
        break;
      case 6010065:
        mScrewDiam = restore.readFloat();
        break;
      case 6010066:
        mScrewLen = restore.readFloat();
        break;
      case 6010067:
        mMinHoleDiam = restore.readFloat();
        break;
      default:
        super.restoreObjectArchiveData(restore);
    }
  }


  public void restoreToAction(Object action)
  {
    for (Iterator i = mHolePositions.iterator(); i.hasNext(); ) {
      ( (TemplateHole)i.next()).restoreToAction(action);
    }
  }


  /**
   * Reset all fields; -32159 marks a code that is not set.
   */
  public void clearSpec()
  {
    // With mMinHoleDiam at 0, field 10306 reports the screw diameter.
    mHolePositions.clear();
    mScrewTypeCode = -32159;
    mScrewStyleCode = -32159;
    mScrewDiamCode = -32159;
    mScrewLengthCode = -32159;
    mScrewDiam = 0;
    mScrewLen = 0;
    mMinHoleDiam = 0;
  }


  /**
   * Set the measured value for the given fieldID.
   *
   * @throws IllegalArgumentException if the field is illegal
   */
  public void setFieldMeasure(String meas, int fieldID)
  {
    // A parse error is logged and leaves the field unchanged. An unknown field ID still throws,
    // since only ParseException is caught.
    try {
      switch (fieldID) {
        case 10301:
          mScrewDiam = NumberParser.parseFloatUK(meas);
          break;
        case 10302:
          mScrewLen = NumberParser.parseFloatUK(meas);
          break;
        case 10305:
          mMinHoleDiam = NumberParser.parseFloatUK(meas);
          break;
        default:
          throw new IllegalArgumentException(
              "Unknown field ID: " + fieldID);
      }
    }
    catch (ParseException ex) {
      Log.reportException(ex);
    }
  }


  public void setFieldMeasure(float meas, int fieldID)
  {
    switch (fieldID) {
      case 10301:
        mScrewDiam = meas;
        break;
      case 10302:
        mScrewLen = meas;
        break;
      case 10305:
        mMinHoleDiam = meas;
        break;
      // Type and style IDs are accepted but ignored, since they hold codes, not measures; any
      // other ID throws.
      case 10300:
      case 10304:
        break;
      default:
        throw new IllegalArgumentException(
            "Unknown field ID: " + fieldID);
    }
  }


  /**
   * Return the field's value
   */
  public int getField(int fieldID) throws IllegalArgumentException
  {
    int val;
    switch (fieldID) {
      case 10301:
        val = mScrewDiamCode;
        break;
      case 10302:
        val = mScrewLengthCode;
        break;
      case 10300:
        val = mScrewTypeCode;
        break;
      case 10304:
        val = mScrewStyleCode;
        break;
      default:
        throw new IllegalArgumentException("Unknown field ID (" + fieldID +
                                           ")");
    }
    return val;
  }


  /**
   * Assign the field's value
   */
  public void setField(int fieldID,
                       int code) throws IllegalArgumentException
  {
    switch (fieldID) {
      case 10301:
        mScrewDiamCode = code;
        break;
      case 10302:
        mScrewLengthCode = code;
        break;
      case 10300:
        mScrewTypeCode = code;
        break;
      case 10304:
        mScrewStyleCode = code;
        break;
      // Unknown IDs are ignored here, while getField throws on them.
      default:
        break;
    }

  }


  public void setField(int fieldID,
                       String val) throws IllegalArgumentException
  {
    try {
      // Any failure in the lookup or the set, including a null codec, becomes an
      // IllegalArgumentException naming the field and value.
      setField(fieldID, stringToCodeLocal(fieldID, val));
    }
    catch (Exception ex) {
      throw new IllegalArgumentException(
          "Can't set field " + fieldID + " to the illegal value: " + val);
    }
  }


  public void setFieldUK(int fieldID, String val)
      throws IllegalArgumentException
  {
    try {
      // Same as setField(int, String), except the value is looked up in its UK form.
      setField(fieldID, stringToCodeUK(fieldID, val));
    }
    catch (Exception ex) {
      throw new IllegalArgumentException(
          "Can't set field " + fieldID + " to the illegal value: " + val);
    }
  }


  public int getFieldMeasure(int fieldID)
  {
    // Truncates toward zero: 4.9 gives 4, and an unknown ID gives -32159.
    return (int)getFieldMeasureAsFloat(fieldID);
  }


  public float getFieldMeasureAsFloat(int fieldID)
  {
    switch (fieldID) {
      case 10301:
        return mScrewDiam;
      case 10302:
        return mScrewLen;
      case 10305:
        return mMinHoleDiam;
      case 10306:
        // With minimum hole diameter 0 and screw diameter 4.5 this returns 4.5; with minimum hole
        // diameter 5.0 it returns 5.0.
        if (mMinHoleDiam == 0) //if no hole diam set, use screw diam
          return mScrewDiam;
        else
          return mMinHoleDiam;
    }
    // Unknown IDs return -32159.0 instead of throwing.
    return -32159.0F;
  }


  /**
   * This method should only be called internally when parsing the database
   */
  protected void setHole(ProsthesisHole parentHole,
                         int fieldID,
                         String value)
  {
    //See if we already have an entry for this hole
    TemplateHole tHole = null;
    // Holes are matched by identity with the parent hole, so repeated calls for one hole, each
    // setting another field, fill a single TemplateHole.
    for (Iterator i = mHolePositions.iterator(); i.hasNext(); ) {
      TemplateHole th = (TemplateHole)i.next();
      if (th.getProsthesisHole() == parentHole) {
        tHole = th;
        break;
      }
    }
    if (tHole == null) { //No existing hole, so add a new one
      tHole = new TemplateHole(parentHole);
      // The hole is added before the value is parsed, so it stays in the list even if parsing
      // fails or the field ID is unknown.
      mHolePositions.add(tHole);
    }

    try {
      switch (fieldID) {
        case 10101:
          tHole.setDistanceX(NumberParser.parseFloatUK(value));
          break;
        case 10109:
          tHole.setDistanceY(NumberParser.parseFloatUK(value));
          break;
        case 10110:
          tHole.setDistanceZ(NumberParser.parseFloatUK(value));
          break;
        case 10111:
          tHole.setAPAngle(NumberParser.parseFloatUK(value));
          break;
        case 10112:
          tHole.setMLAngle(NumberParser.parseFloatUK(value));
          break;
        case 10113:
          tHole.setSIAngle(NumberParser.parseFloatUK(value));
          break;
        case 10114:
          tHole.setDiam(NumberParser.parseFloatUK(value));
          break;
        case 10115:
          tHole.setLength(NumberParser.parseFloatUK(value));
          break;
        case 10116:
          tHole.setAngularFreedom(NumberParser.parseFloatUK(value));
          break;
        default:
          // Unknown hole field IDs are only printed for debugging; nothing is thrown.
          DebugUtils.println(getClass().getName() +
                             ".setHole() Illegal Field: " + fieldID +
                             " val=" + value);
          break;
      }
    }
    catch (ParseException ex) {
      // A value that does not parse is logged, and the hole field keeps its previous value.
      Log.reportException(ex);
    }
  }


  /**
   * See if another TraumaProsthesisSpec has the same screw codes as this one.
   */
  protected boolean sameSpec(ProsthesisSpec rawSpec)
  {
    boolean equal = rawSpec instanceof TraumaProsthesisSpec;
    if (equal) {
      TraumaProsthesisSpec spec = (TraumaProsthesisSpec)rawSpec;
      // Only the four codes are compared, so specs whose measures or holes differ still count as
      // the same.
      equal = (mScrewDiamCode == spec.mScrewDiamCode &&
               mScrewLengthCode == spec.mScrewLengthCode &&
               mScrewTypeCode == spec.mScrewTypeCode &&
               mScrewStyleCode == spec.mScrewStyleCode);
    }
    return equal;
  }


  /**
   * Static, so it can fill any codec. It adds one field-10300 entry per ScrewType, passing the
   * type's key, code and key again, plus a single "round" entry for style field 10304.
   */
  protected static void addScrewsToCodec(ProsthesisParameterCodec codec)
  {
    //Add each of the screw types to the screw type field
    for (Iterator i = ScrewType.getIterator(); i.hasNext(); ) {
      ScrewType curr = (ScrewType)i.next();
      codec.addEntry(10300,
                     curr.getKey(), curr.getCode(), curr.getKey());
    }
    codec.addEntry(10304, "round");
  }

}
