package com.dranora.examstorage.dicom.mcw;

import com.merge.mcw.MCconstants;
import com.merge.mcw.MCexception;
import com.dranora.examstorage.ImageDataSet;
import com.dranora.examstorage.ImageMetaInfo;
import com.dranora.examstorage.dicom.TransferSyntax;

/**
 * Implement the metadata for each Image in the Merge library. This uses an MergeDataSet object.
 */
public class MergeImageMetaInfo
  extends  ImageMetaInfo
  implements MCconstants, MCtagConstants
{

 // Public Instance methods. 
  
  /**
   * Constructor.
   * @param dataSet is the Merge DataSet.
   */
  public MergeImageMetaInfo(MergeDataSet dataSet)
  {
    // The order matters: the sample definitions use the transfer syntax, and any of these calls
    // may throw IllegalStateException for missing or unsupported tags.
    initialisePixelDefinitions(dataSet);
    initialiseSampleDefinitions(dataSet);
    initialiseSizeDefinitions(dataSet);
    initialiseTransferCurveDefinitions(dataSet);
    // This is reached only when every initialiser above has returned normally.
    setComplete(true);
  }
  
  /**
   * Save this Image meta info to the given data set.
   * <p>NOT YET IMPLEMENTED</p>
   * @param dataSet
   */
  public void saveImageInfo(ImageDataSet dataSet)
  {
    throw new IllegalStateException("Merge Library DICOM write not implemented.");
  }

  // Private methods.
  
  /**
   * Private MergeImageMetaInfo private method tobuild the pixel dimension definitions.
   * Just width height and depth.
   * @param dataSet is the dataset being searched for attributes.
   */
  private void initialisePixelDefinitions(MergeDataSet dataSet)
  {
    try
    {
      // 2621457 is 0x00280011 (Columns) and 2621456 is 0x00280010 (Rows).
      int w = dataSet.getNextIntValue(TAG_COLUMNS);     // Columns (0028,0011)
      int h = dataSet.getNextIntValue(TAG_ROWS);     // Rows (0028,0010)
      // This reads Planes, with 1 as the default, and uses it as the depth.
      int z = dataSet.getNextIntValue(TAG_PLANES, 1);  // Planes (0028,0012)
      setDimensions(w,h,z);
      
      // Byte count of the pixel data element (7fe0,0010).
      //
      long elementCount = dataSet.getValueByteCount(TAG_PIXEL_DATA,1);
      setPixelByteCount(elementCount);
    }
    catch( MCexception ex )
    {
      throw new IllegalStateException(
        "Cannot read the image as one or more mandatory tags are missing: 2621457, 2621456, 2621457" );
    }
  }

  /**
   * Private MergeImageMetaInfo private method tobuild the sample format definitions.
   * These are the parameters that characterise the individual pixels. The code acts
   * on the assumption that just a single pixel size will apply.
   * @param dataSet is the dataset being searched for attributes.
   */
    private void initialiseSampleDefinitions(MergeDataSet dataSet)
    {
      try
      {
        // Get the pixel sample definitions.
        int pixAlloc = dataSet.getNextIntValue(TAG_BITS_ALLOCATED);                 // Bits Allocated (0028,0100)
        // When High Bit is absent it defaults to Bits Allocated minus 1, e.g. 16 gives 15, and
        // Bits Stored then defaults to High Bit plus 1.
        int highBit = dataSet.getNextIntValue(TAG_HIGH_BIT, pixAlloc-1);      // High Bit (0028,0102)
        int bitsStored = dataSet.getNextIntValue(TAG_BITS_STORED, highBit+1);    // Bits Stored (0028,0101)

        // Samples are always treated as not packed.
        //
        boolean packed = false;

        String transferSyntaxUID = dataSet.getTransferSyntax();
        TransferSyntax syntax = new TransferSyntax(transferSyntaxUID);
        setSample(pixAlloc, highBit, bitsStored, packed);
        // This flag is what getPixels uses to choose between JPEG decoding and raw pixel reads.
        setJPEGCompressed(syntax.isJPEGCompressed());
      }
      catch( MCexception ex )
      {
        throw new IllegalStateException(
          "Cannot read the image as a mandatory tag is missing: 2621696");
      }
    }

    /**
     * Private MergeImageMetaInfo private method tobuild the size definitions.
     * These are aspects of image size other than simple pixel dimensions,
     * that govern aspect ratio, DPMM etc.
     * Pixel aspect ratio, pixel spacing and imager pixel spacing are read.
     * @param dataSet is the dataset being searched for attributes.
     */
    private void initialiseSizeDefinitions(MergeDataSet dataSet)
    {
      try
      {
        // Pixel Aspect Ratio (0028,0034)
        float[] aspectRatio = null;
        int nValues = dataSet.getNumberOfValues(TAG_PIXEL_ASPECT_RATIO);
        // Each spacing attribute is used only when it holds exactly two values, and otherwise null
        // is passed to setSpacing.
        if (nValues == 2)
        {
          aspectRatio = new float[2];
          for (int i = 0; i < aspectRatio.length; ++i)
          {
            aspectRatio[i] = new Double(dataSet.getNextDoubleData(TAG_PIXEL_ASPECT_RATIO)).floatValue();
          }
        }

        // Pixel Spacing (0028,0030)
        float[] pixelSpacing = null;
        nValues = dataSet.getNumberOfValues(TAG_PIXEL_SPACING);
        if (nValues == 2)
        {
          pixelSpacing = new float[2];
          for (int i = 0; i < pixelSpacing.length; ++i)
          {
            pixelSpacing[i] = new Double(dataSet.getNextDoubleData(TAG_PIXEL_SPACING)).floatValue();
          }
        }

        // Imager Pixel Spacing (0018,1164)
        float[] imagerPixelSpacing = null;
        nValues = dataSet.getNumberOfValues(TAG_IMAGER_PIXEL_SPACING);
        if (nValues == 2)
        {
          imagerPixelSpacing = new float[2];
          for (int i = 0; i < imagerPixelSpacing.length; ++i)
          {
            imagerPixelSpacing[i] = new Double(dataSet.getNextDoubleData(TAG_IMAGER_PIXEL_SPACING)).floatValue();
          }
        }

        setSpacing(aspectRatio,pixelSpacing,imagerPixelSpacing);
      }
      catch( MCexception ex )
      {
        throw new IllegalStateException(
          "Cannot read the image as one of the size defining tags " +
             "(TAG_PIXEL_ASPECT_RATIO, TAG_PIXEL_SPACING or TAG_IMAGER_PIXEL_SPACING) " + 
              "is present but has unexpected syntax.");
      }
    }
    
  /**
   * Private MergeImageMetaInfo private method tobuild the transfer curve definitions.
   * Reads the photometric interpretation and the window width and centre.
   * @param dataSet is the dataset being searched for attributes.
   */
  private void initialiseTransferCurveDefinitions(MergeDataSet dataSet)
  {
    // Photometric Interpretation (0028,0004)
    String photoString = dataSet.getNextStringValue(TAG_PHOTOMETRIC_INTERPRETATION,"");
    boolean invert;
    // MONOCHROME1 shows low values as white, so it is displayed inverted. MONOCHROME2 is not
    // inverted.
    if( photoString.equalsIgnoreCase( "monochrome1" ) )
    {
      invert = true;
    }
    else
    {
      if( photoString.equalsIgnoreCase( "monochrome2" ) )
      {
        invert = false;
      }
      else
      {
        throw new IllegalStateException(
          "Unsupported Photometric interpretation: " + photoString);
      }
    }
    
    setInversion(invert);

    // When the tags are absent, the window defaults to a width of 1.0 and a centre of 0.5.
    float winWidth  = dataSet.getNextFloatValue(TAG_WINDOW_WIDTH,1.0);   // Window Width (0028,1051)
    float winCenter = dataSet.getNextFloatValue(TAG_WINDOW_CENTER,0.5);   // Window Center (0028,1050)
    setTransfer(winWidth,winCenter);
  }
}
