/*
 * Holds the fifteen integer codes that select a total toe prosthesis, five each for the proximal,
 * joint and distal parts (size, length, type, style, surface). It moves these codes between field
 * IDs, archive tags and text. The constructor and clearSpec set every code to -32159, which
 * toString treats as unset and leaves out. getField and setField map IDs 3000–3004, 3010–3014 and
 * 3020–3024 to the codes, matching the IDs the panel builds its controls with.
 * saveObjectArchiveData writes each code under its own tag, and restoreObjectArchiveData reads one
 * back by the tag the stream reports, passing other tags to ProsthesisSpec.
 */
package com.dranora.ortho.joint.toe.total;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.OptionalDataException;

public abstract class ToeTotProsthesisSpec extends ProsthesisSpec {

  /**
   * Proximal codes: getField IDs 3000–3004 and archive tags 6001001–6001005, in declaration order.
   */
  protected int mProximalSizeCode;
  protected int mProximalLengthCode;
  protected int mProximalTypeCode;
  protected int mProximalStyleCode;
  protected int mProximalSurfaceCode;

  /**
   * Joint codes: getField IDs 3010–3014 and archive tags 6001011–6001015, in declaration order.
   */
  protected int mJointSizeCode;
  protected int mJointLengthCode; //specifies the length of the Toe Prosthesis
  protected int mJointTypeCode;
  protected int mJointStyleCode;
  protected int mJointSurfaceCode;

  /**
   * Distal codes: getField IDs 3020–3024 and archive tags 6001021–6001025, in declaration order.
   */
  protected int mDistalSizeCode;
  protected int mDistalStemLengthCode;
  protected int mDistalTypeCode;
  protected int mDistalStyleCode;
  protected int mDistalSurfaceCode;

  
  //-------------------------------------------------
  // ToeTotProsthesisSpec()
  //
  public ToeTotProsthesisSpec()
  {
    super();
    // Runs after the superclass constructor and overwrites every code with -32159. As a result, a
    // new spec prints only its class name and is sameSpec-equal to any other freshly cleared spec.
    clearSpec();
  }
  
  public String toString()
  {
    // The text starts with "{", the name from DebugUtils.getClassName and ":". Each code follows
    // as " name=value" only if it differs from -32159. For example, if only mJointSizeCode is 4,
    // the single entry appended is " jointSize=4".
    final StringBuffer aBuff = new StringBuffer();
    aBuff.append("{");
    aBuff.append(DebugUtils.getClassName(this));
    aBuff.append(":");
    if (mProximalSizeCode != -32159)
    {
      aBuff.append(" proximalSize="); aBuff.append(mProximalSizeCode);
    }
    if (mProximalLengthCode != -32159)
    {
      aBuff.append(" proximalLen="); aBuff.append(mProximalLengthCode);
    }
    if (mProximalTypeCode != -32159)
    {
      aBuff.append(" proximalTyp="); aBuff.append(mProximalTypeCode);
    }
    if (mProximalStyleCode != -32159)
    {
      aBuff.append(" proximalStyl="); aBuff.append(mProximalStyleCode);
    }
    if (mProximalSurfaceCode != -32159)
    {
      aBuff.append(" proximalSfce="); aBuff.append(mProximalSurfaceCode);
    }
    if (mJointSizeCode != -32159)
    {
      aBuff.append(" jointSize="); aBuff.append(mJointSizeCode);
    }
    if (mJointLengthCode != -32159)
    {
      aBuff.append(" jointLen="); aBuff.append(mJointLengthCode);
    }
    if (mJointTypeCode != -32159)
    {
      aBuff.append(" jointTyp="); aBuff.append(mJointTypeCode);
    }
    if(mJointStyleCode != -32159)
    {
      aBuff.append(" jointStyl="); aBuff.append(mJointStyleCode);
    }
    if (mJointSurfaceCode != -32159)
    {
      aBuff.append(" jointSfce="); aBuff.append(mJointSurfaceCode);
    }
    if (mDistalSizeCode != -32159)
    {
      aBuff.append(" distalSize="); aBuff.append(mDistalSizeCode);
    }
    if (mDistalStemLengthCode != -32159)
    {
      aBuff.append(" distalLen="); aBuff.append(mDistalStemLengthCode);
    }
    if (mDistalTypeCode != -32159)
    {
      aBuff.append(" distalTyp="); aBuff.append(mDistalTypeCode);
    }
    if (mDistalStyleCode != -32159)
    {
      aBuff.append(" distalStyl="); aBuff.append(mDistalStyleCode);
    }
    if (mDistalSurfaceCode != -32159)
    {
      aBuff.append(" distalSfce="); aBuff.append(mDistalSurfaceCode);
    }
    return(aBuff.toString());
  }

  //-------------------------------------------------
  // restoreToAction()
  //
  public void restoreToAction(Object theDefs)
  {
  }
  
  //-------------------------------------------------
  // saveObjectArchive()
  //
  public void saveObjectArchive(ObjectArchiveStream theStream) 
  throws IOException, ClassNotFoundException
  {
    // The whole object is written under tag 6001000, which is separate from the per-field tags
    // 6001001 and up used by saveObjectArchiveData.
    theStream.writeComplexObject(this, 6001000);
  }
  
  //-------------------------------------------------
  // saveObjectArchiveData()
  //
  public void saveObjectArchiveData(ObjectArchiveStream theStream)
      throws IOException, ClassNotFoundException
  {
    // Superclass data is written first, then the fifteen codes. Each tag here must have a matching
    // case in restoreObjectArchiveData; otherwise that value is handed to the superclass on
    // restore.
    super.saveObjectArchiveData(theStream);

    theStream.writeInt(mProximalSizeCode, 6001001);
    theStream.writeInt(mProximalLengthCode, 6001002);
    theStream.writeInt(mProximalTypeCode, 6001003);
    theStream.writeInt(mProximalStyleCode, 6001004);
    theStream.writeInt(mProximalSurfaceCode, 6001005);
    
    theStream.writeInt(mJointSizeCode, 6001011);
    theStream.writeInt(mJointLengthCode, 6001012);
    theStream.writeInt(mJointTypeCode, 6001013);
    theStream.writeInt(mJointStyleCode, 6001014);
    theStream.writeInt(mJointSurfaceCode, 6001015);
    
    theStream.writeInt(mDistalSizeCode, 6001021);
    theStream.writeInt(mDistalStemLengthCode, 6001022);
    theStream.writeInt(mDistalTypeCode, 6001023);
    theStream.writeInt(mDistalStyleCode, 6001024);
    theStream.writeInt(mDistalSurfaceCode, 6001025);
      
  }

  //-------------------------------------------------
  // restoreObjectArchiveData()
  //
  public void restoreObjectArchiveData(ObjectRestoreStream theStream)
  throws OptionalDataException, ClassNotFoundException, IOException
  {
    // Each call handles one tagged value: getClassID gives the tag and readInt supplies the value.
    // For example, tag 6001012 fills mJointLengthCode.
    int aClassID = theStream.getClassID();
    switch(aClassID)
    {
      case 6001001:
        mProximalSizeCode = theStream.readInt();
        break;
      case 6001002:
        mProximalLengthCode = theStream.readInt();
        break;
      case 6001003:
        mProximalTypeCode = theStream.readInt();
        break;
      case 6001004:
        mProximalStyleCode = theStream.readInt();
        break;
      case 6001005:
        mProximalSurfaceCode = theStream.readInt();
        break;
      
      case 6001011:
        mJointSizeCode = theStream.readInt();
        break;
      case 6001012:
        mJointLengthCode = theStream.readInt();
        break;
      case 6001013:
        mJointTypeCode = theStream.readInt();
        break;
      case 6001014:
        mJointStyleCode = theStream.readInt();
        break;
      case 6001015:
        mJointSurfaceCode = theStream.readInt();
        break;
      
      case 6001021:
        mDistalSizeCode = theStream.readInt();
        break;
      case 6001022:
        mDistalStemLengthCode = theStream.readInt();
        break;
      case 6001023:
        mDistalTypeCode = theStream.readInt();
        break;
      case 6001024:
        mDistalStyleCode = theStream.readInt();
        break;
      case 6001025:
        mDistalSurfaceCode = theStream.readInt();
        break;
      default:
        // Any tag not listed above goes to the superclass restore.
        super.restoreObjectArchiveData(theStream);
        break;
    }
  }
        
  //-------------------------------------------------
  // restoreToAction()
  //
  public void restoreToAction()
  {
  }

  /**
   * Resets all fifteen codes to -32159, the same value the constructor starts them with.
   */
  public void clearSpec()
  {
    mProximalSizeCode = -32159;
    mProximalLengthCode = -32159;
    mProximalTypeCode = -32159;
    mProximalStyleCode = -32159;
    mProximalSurfaceCode = -32159;

    mJointSizeCode = -32159;
    mJointLengthCode = -32159;
    mJointTypeCode = -32159;
    mJointStyleCode = -32159;
    mJointSurfaceCode = -32159;

    mDistalSizeCode = -32159;
    mDistalStemLengthCode = -32159;
    mDistalTypeCode = -32159;
    mDistalStyleCode = -32159;
    mDistalSurfaceCode = -32159;
  }
  
  //-------------------------------------------------
  // getField()
  //
  public int getField(int theFieldID) throws  IllegalArgumentException
  {
    // IDs are grouped by part at 3000, 3010 and 3020, with offsets 0 size, 1 length, 2 type, 3
    // style, 4 surface. Any other ID, such as 3005 in the gap between groups, throws.
    switch(theFieldID)
    {
      case 3000:        return mProximalSizeCode;
      case 3001:        return mProximalLengthCode;
      case 3002:        return mProximalTypeCode;
      case 3003:        return mProximalStyleCode;
      case 3004:        return mProximalSurfaceCode;

      case 3010:        return mJointSizeCode;
      case 3011:        return mJointLengthCode;
      case 3012:        return mJointTypeCode;
      case 3013:        return mJointStyleCode;
      case 3014:        return mJointSurfaceCode;

      case 3020:        return mDistalSizeCode;
      case 3021:        return mDistalStemLengthCode;
      case 3022:        return mDistalTypeCode;
      case 3023:        return mDistalStyleCode;
      case 3024:        return mDistalSurfaceCode;
      
      default:
        throw new IllegalArgumentException(
            "ToeTotProsthesisSpec.getField() got an unknown field ID (" + 
             theFieldID + ")");
    }
  }
  
    
  //-------------------------------------------------
  // getFieldMeasure()
  //
  public int getFieldMeasure(int theFieldID)
  {
    // The switch has only a default branch, so the result is -32159 for every field ID.
    int aMeasure = -32159;
    switch(theFieldID)
    {
      default:
        break;
    }
    return aMeasure;
  }
  
  //-------------------------------------------------
  // setField()
  //
  public void setField(int theFieldID, int theValue) throws IllegalArgumentException
  {
    // Uses the same ID mapping as getField. The value is stored as given, with no range check.
    switch(theFieldID)
    {
       
      case 3000:        mProximalSizeCode = theValue;break;
      case 3001:        mProximalLengthCode = theValue;break;
      case 3002:        mProximalTypeCode = theValue;break;
      case 3003:        mProximalStyleCode = theValue;break;
      case 3004:        mProximalSurfaceCode = theValue;break;

      case 3010:        mJointSizeCode = theValue;break;
      case 3011:        mJointLengthCode = theValue;break;
      case 3012:        mJointTypeCode = theValue;break;
      case 3013:        mJointStyleCode = theValue;break;
      case 3014:        mJointSurfaceCode = theValue;break;

      case 3020:        mDistalSizeCode = theValue;break;
      case 3021:        mDistalStemLengthCode = theValue;break;
      case 3022:        mDistalTypeCode = theValue;break;
      case 3023:        mDistalStyleCode = theValue;break;
      case 3024:        mDistalSurfaceCode = theValue;break;

      default:
        throw new IllegalArgumentException(
            "ToeTotProsthesisSpec.setField() got an unknown field ID (" + 
             theFieldID + ")");
    }
  }

  //-------------------------------------------------
  // setField()
  //
  public void setField(int theFieldID, String theValue)
      throws IllegalArgumentException
  {
    try
    {
      // Converts the text with stringToCodeLocal. Any exception, whether from that conversion or
      // from setField on an unknown ID, is replaced by one IllegalArgumentException naming the ID
      // and the text; the original exception is not attached.
      setField(theFieldID, stringToCodeLocal(theFieldID, theValue));
    }
    catch(Exception e)
    {
      throw new IllegalArgumentException("Can't set field "
          + theFieldID + " to the illegal value: " + theValue);
    }
  }

  //-------------------------------------------------
  // setFieldUK()
  //
  public void setFieldUK(int theFieldID, String theValue)
      throws IllegalArgumentException
  {
    try
    {
      // Same as setField(int, String), but the text is converted with stringToCodeUK.
      setField(theFieldID, stringToCodeUK(theFieldID, theValue));
    }
    catch(Exception e)
    {
      throw new IllegalArgumentException("Can't set field "
          + theFieldID + " to the illegal value: " + theValue);

    }
  }

  //-------------------------------------------------
  // setFieldMeasure()
  //
  public void setFieldMeasure(String theValue, int theFieldID)
      throws IllegalArgumentException 
  {

    // Only a default branch exists, so every call throws, whatever the ID.
    switch(theFieldID)
    {
      default:
        throw new IllegalArgumentException(
            "ToeTotProsthesisSpec.setFieldMeasure() got an unknown field ID (" + 
            theFieldID + ")");
    }      
  }

   //-------------------------------------------------
   // setFieldMeasure()
   //
  public void setFieldMeasure(float theValue, int theFieldID)
     throws IllegalArgumentException 
  {
  
    // The float overload behaves the same way: every ID throws IllegalArgumentException.
    switch(theFieldID)
    {
      default:
        throw new IllegalArgumentException(
         "ToeTotProsthesisSpec.setFieldMeasure() got an unknown field ID (" + 
         theFieldID + ")");
    }
  }

   //-------------------------------------------------------------------
   // sameSpec()
   //
  protected boolean sameSpec(ProsthesisSpec theProsthesis)
  {
    // A spec of another type throws ClassCastException here. Otherwise all fifteen codes must be
    // equal, so two specs with every code still -32159 count as the same.
    ToeTotProsthesisSpec aSpec = (ToeTotProsthesisSpec)theProsthesis;

    return (
        mProximalSizeCode == aSpec.mProximalSizeCode &&
        mProximalLengthCode == aSpec.mProximalLengthCode &&
        mProximalTypeCode == aSpec.mProximalTypeCode &&
        mProximalStyleCode == aSpec.mProximalStyleCode &&
        mProximalSurfaceCode == aSpec.mProximalSurfaceCode &&
        mJointSizeCode == aSpec.mJointSizeCode &&
        mJointLengthCode == aSpec.mJointLengthCode &&
        mJointTypeCode == aSpec.mJointTypeCode &&
        mJointStyleCode == aSpec.mJointStyleCode &&
        mJointSurfaceCode == aSpec.mJointSurfaceCode &&
        mDistalSizeCode == aSpec.mDistalSizeCode &&
        mDistalStemLengthCode == aSpec.mDistalStemLengthCode &&
        mDistalTypeCode == aSpec.mDistalTypeCode &&
        mDistalStyleCode == aSpec.mDistalStyleCode &&
        mDistalSurfaceCode == aSpec.mDistalSurfaceCode
        );
  }

}
