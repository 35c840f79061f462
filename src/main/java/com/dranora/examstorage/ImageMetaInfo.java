package com.dranora.examstorage;

import com.dranora.image.DynamicRange;
import com.dranora.ortho.feature.OVFeatureManager;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.Histogram;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

/**
 * Pixels, color model, size raw spacings and things not treated as patient information<br>
 * from any file format.<br>
 * These fields populated by DICOM Image Module, ImagePlaneModule and various display factors.
 */
public abstract class ImageMetaInfo {

   public static final String MONOCHROME_1 = "monochrome1";
   public static final String MONOCHROME_2 = "monochrome2";
   public static final String RGB = "rgb";

   private static final int WIN_WIDTH_INDEX = 0;
   private static final int WIN_CTR_INDEX = 1;

   public static final int MIN_PIX_INDEX = 0;
   public static final int MAX_PIX_INDEX = 1;

   /**
    * Size of a full 16-bit lookup table.
    */
   private static final int LUT_SIZE = 65536;

   private boolean       mIsComplete;
   private int           mW;
   private int           mH;
   private int           mZ;
   private int           mBytesPerSample;
   private int           mHiBit;
   private int           mPixBits;
   private boolean       mPacked;

   /** Pixel spacings in millimeters.<br>
    * They remain 0 if no spacing is set. */
   private float         mPixWidthMM;
   private float         mPixHeightMM;

   private long          mByteCount;
   private boolean       mIsRawDataJPEG;

   private float[]       mWinWidthAndCenter;  // index 0 = window width, index 1 = window center
   private boolean       mInvert;

   // All these LUTs need to be set to a default value
   private LUTData       mModalityLUTData = LUTData.EMPTY_LUT_DATA;
   private RescaleData   mRescaleData = RescaleData.EMPTY_RESCALE_DATA;
   private LUTData       mVOILUTData = LUTData.EMPTY_LUT_DATA;

   /** The size the image is capped to, or null if no cap is set. */
   private Dimension     mCappedSize;

   protected String      mRecentError;

   private int[]         mMinMax;
   private DynamicRange  mDynamicRange;


   public float[] getWinWidthAndCenter() {
      return mWinWidthAndCenter;
   }


   protected ImageMetaInfo() {
   }


   public abstract void saveImageInfo( ImageDataSet sourceSet );


   public void cleanup() {
   }


   public String getRecentError() {
      final String tmp = mRecentError;
      mRecentError = null;
      return tmp;
   }


   public boolean isComplete() {
      return mIsComplete;
   }


   public boolean isRawDataJPEG() {
      return mIsRawDataJPEG;
   }


   public int getWidth() {
      return mW;
   }


   public long getByteCount() {
      return mByteCount;
   }


   public int getHeight() {
      return mH;
   }


   public int getCappedWidth() {
      // Without a cap the full size is returned.
      if (mCappedSize == null) {
         return mW;
      }
      return mCappedSize.width;
   }


   public int getCappedHeight() {
      if (mCappedSize == null) {
         return mH;
      }
      return mCappedSize.height;
   }


   /** @return the number of data elements per pixel. */
   public int getComponents() {
      return mZ;
   }


   public int getBytesPerSample() {
      return mBytesPerSample;
   }


   public int getHighBit() {
      return mHiBit;
   }


   public int getMaxPixel() {
      // Without a measured min and max, the largest value the high bit allows is used, e.g. high
      // bit 11 gives 4095.
      if (mMinMax == null) {
         return (1 << (mHiBit+1))-1;
      }
      return mMinMax[MAX_PIX_INDEX];
   }


   public int getBitsStored() {
     return mPixBits;
   }


   public boolean isPacked() {
      return mPacked;
   }


   public float getPixWidthMM() {
      return mPixWidthMM;
   }


   public float getPixHeightMM() {
      return mPixHeightMM;
   }


   /**
    * @param capSize
    */
   public void setCap( Dimension capSize ) {
      // The caller's Dimension is copied, so later changes to it do not change the cap.
      mCappedSize = new Dimension( capSize );
   }


   /**
    * @return the suggested leveling, i.e. the normalized luminance distance between black and white<br>
    * from the window settings, the min and max pixel values or the Dynamic Range.
    */
   public double getWindowWidth() {

      double width;
      // Width is taken first from the window settings, then the measured min and max, then the
      // dynamic range, else 1. The result is divided by getMaxPixel to give 0..1.
      if (mWinWidthAndCenter == null) {
         if (mMinMax == null) {
            if (mDynamicRange == null) {
               width = 1;
            } else {
               width = (double) (mDynamicRange.getHigh() - mDynamicRange.getLow());
               width /= getMaxPixel();
            }

         } else {
            width = (double) (mMinMax[MAX_PIX_INDEX] - mMinMax[MIN_PIX_INDEX]);
            width /= getMaxPixel();
         }
      } else {
         // A stored window width divided by the max pixel, e.g. 2048 / 4095 is about 0.5.
         width = mWinWidthAndCenter[WIN_WIDTH_INDEX] / getMaxPixel();
      }
      return width;
   }


   /**
    * @return the suggested normalized window center<br>
    * from the window settings, the min and max pixel values or the Dynamic Range.
    */
   public double getWindowCenter() {

      double ctr;
      if (mWinWidthAndCenter == null) {
         if (mMinMax == null) {
            if (mDynamicRange == null) {
               // With no data, the middle of the normalized range is used.
               ctr = 0.5;
            } else {
               ctr = (double) (mDynamicRange.getLow() + mDynamicRange.getHigh()) / 2;
               ctr /= getMaxPixel();
            }

         } else {
            ctr = (double) (mMinMax[MAX_PIX_INDEX] + mMinMax[MIN_PIX_INDEX]) / 2;
            ctr /= getMaxPixel();
         }

      } else {
         ctr = mWinWidthAndCenter[WIN_CTR_INDEX] / getMaxPixel();
      }
      return ctr;
   }


   /**
    * @return the modalityLUTData object
    */
   public LUTData getModalityLUTData() {
      return mModalityLUTData;
   }


   /**
    * @return the mRescaleData field from the ImageMetaInfo object
    */
   public RescaleData getRescaleData() {
      return mRescaleData;
   }


   /**
    * @return the VOILUTData object
    */
   public LUTData getVOILUTData() {
      return mVOILUTData;
   }


   /**
    * @return true if the method that creates the image data should invert it.
    */
   public boolean getInvertPresentation() {
      return mInvert;
   }


   protected void setPixelByteCount( long byteCount ) {
      mByteCount = byteCount;
   }


   protected void setComplete( boolean complete ) {
      mIsComplete = complete;
   }


   protected void setDimensions( int w, int h, int nSamples ) {
      mW = w;
      mH = h;
      mZ = nSamples;
   }


   protected void setJPEGCompressed( boolean isJPEG ) {
      mIsRawDataJPEG = isJPEG;
   }


   /**
    * @param pixAlloc bits allocated per sample, between 8 and 16
    * @param highBit the high bit of a sample
    * @param bitsStored the bits stored per sample
    * @param isPacked packed bit data within Allocated Bits
    */
   public void setSample( int pixAlloc, int highBit, int bitsStored, boolean isPacked  ) {

      // Only 1- or 2-byte samples are accepted, so bytes per sample becomes 1 for 8 to 15 bits and
      // 2 for 16.
      if (  pixAlloc < 8 || pixAlloc > 16  ) {
         throw new IllegalStateException( "Unsupported pixel allocation (" + pixAlloc + ")" );
      }

      if ( bitsStored > pixAlloc ) {
         throw new IllegalStateException( "Pixel bits (" + bitsStored + ") > Cell Allocation (" + pixAlloc + ")" );
      }

      mBytesPerSample = pixAlloc / 8;
      mHiBit = highBit;
      mPixBits = bitsStored;
      mPacked = isPacked;
   }


   public void setMinMax( int lowest, int highest ) {
      if ( mMinMax == null ) {
         mMinMax = new int[2];
      }
      mMinMax[MIN_PIX_INDEX] = lowest;
      mMinMax[MAX_PIX_INDEX] = highest;
   }


   public void setDynamicRange( int small, int large, int max ) {
      if ( mDynamicRange == null ) {
         mDynamicRange = new DynamicRange( small, large, max );
      } else {
         mDynamicRange.setLow( small );
         mDynamicRange.setHigh( large );
         mDynamicRange.setMax( max );
      }
   }


   /**
    * @param img
    * @return a DynamicRange object from the image, or null
    */
   public DynamicRange scanForDynamicRange( BufferedImage img ) {

      // The histogram spans 0..max pixel in 256 bins.
      int max = getMaxPixel();

      int bins[] = new int[]{256};
      double lows[] = new double[]{0};
      double highs[] = new double[]{max};

      final ParameterBlock histPB = new ParameterBlock();
      histPB.addSource( img );
      histPB.add( null );
      histPB.add( 1 );
      histPB.add( 1 );
      histPB.add( bins );
      histPB.add( lows );
      histPB.add( highs );

      PlanarImage dst = JAI.create( "histogram", histPB, null );
      Histogram hist =
         ( Histogram ) dst.getProperty("histogram");
      bins = hist.getBins( 0 );

      boolean foundFirst = false;
      DynamicRange range = null;
      // Bins are read from the histogram's first band, and the first and last bins are
      // skipped.
      for ( int bin = 1; bin < bins.length - 1; bin++ ) {
         if ( foundFirst ) {
            if ( bins[bin] != 0 )
                  range.setHigh( bin );
         }
         else if ( bins[bin] != 0 ) {
            range = new DynamicRange( bin, bin, max );
            foundFirst = true;
         }
      }

      // Stretch the range to the extremes when it nearly reaches them
      if ( range != null  &&  range.getLow() == 1 )
         range.setLow( 0 );
      // A high end one below the max is stretched up to the max.
      if ( range != null  &&  range.getHigh() == max-1 )
         range.setHigh( max );

      return range;
   }


   public DynamicRange getDynamicRange() {
      return mDynamicRange;
   }


   /**
    * @param aspectRatio
    * @param pixelSpacing
    * @param imagerPixelSpacing
    */
   protected void setSpacing( float[] aspectRatio, float[] pixelSpacing, float[] imagerPixelSpacing )
   {
      // Aspect ratio is only checked for length; it is not stored.
      if ( aspectRatio != null  &&  aspectRatio.length != 2 ) {
         throw new IllegalStateException( "AspectRatio array does not have two entries. Length = "+ aspectRatio.length );
      }

      // Pixel spacing is used first, then imager pixel spacing; each is stored as row spacing
      // (height) followed by column spacing (width).
      if ( pixelSpacing == null ) {
         if ( imagerPixelSpacing != null ) {
            if ( imagerPixelSpacing.length != 2 ) {
               throw new IllegalStateException( "Imager Pixel Spacing array does not have two entries. Length = "+ imagerPixelSpacing.length );
            }
            mPixHeightMM = imagerPixelSpacing[0];
            mPixWidthMM  = imagerPixelSpacing[1];
         } 

      } else {
         if ( pixelSpacing.length != 2 )  {
            throw new IllegalStateException( "PixelSpacing array does not have two entries. Length = "+ pixelSpacing.length );
         }
         mPixHeightMM = pixelSpacing[0];
         mPixWidthMM  = pixelSpacing[1];
      }
   }


   protected void setTransfer( float winWidth, float winCenter ) {
       // The order matches the constants: index 0 is the width and index 1 is the center.
       if (mWinWidthAndCenter == null) {
           mWinWidthAndCenter= new float[2];
       }
       mWinWidthAndCenter[WIN_CTR_INDEX] = winCenter;
       mWinWidthAndCenter[WIN_WIDTH_INDEX] = winWidth;
   }


   protected void setInversion( boolean invert ) {
       mInvert = invert;
   }


   protected void setModalityLUT( short lowestIn, int[] lut ) {
      // LUT data is only stored when the feature is enabled; otherwise it stays empty.
      if (OVFeatureManager.supportModalityLUT()) {
         mModalityLUTData = new LUTData(lut, lowestIn);
      }
   }


   /**
    * NOTE:  rescale(pixVal) = (m_Slope * pixVal) + m_Intercept
    * @param slope is the rescale slope.
    * @param intercept is the rescale intercept.
    */
   public void setRescale( float slope, float intercept ) {
      mRescaleData = new RescaleData(slope, intercept);
   }


   protected void setVOILUT( short lowestIn, int[] lut ) {
      if (OVFeatureManager.supportVOILUT()) {
         mVOILUTData = new LUTData(lut, lowestIn);
      }
   }


    /**
     * Expands a lut to 65536 entries of 16 bit values.<br>
     * Remaining entries are filled with the last input value.
     * @param lowIn the lowest possible value of the first lut entry.
     * @param inBits the number of bits of input lut resolution
     * @param outBits the number of bits of output lut resolution
     * @param values to convert
     * @return an expanded lut
     */
    private int[] makeLUT( int lowIn, int inBits, int outBits, int[] values ) {

      int[] out = null;
      // Each input entry fills 65536 / length slots and is scaled to 16 bits, e.g. 4096 entries of
      // 12 bits fill 16 slots each and are multiplied by 16.
      int entriesExpansionFactor = LUT_SIZE / values.length;
      int valueExpansionFactor = 1 << (16 - inBits);

      out = new int[LUT_SIZE];

      int outDex = 0;
      int inDex = 0;
      while ( inDex < values.length  &&  (outDex < LUT_SIZE) )
      {
         int outVal = values[inDex++] * valueExpansionFactor;

         for ( int i = 0; i < entriesExpansionFactor  &&  outDex < LUT_SIZE; i++)
         {
            out[outDex++] = outVal;
         }
      }

      // Slots left over after integer division are filled with the last value, scaled.
      int topVal = values[values.length-1] * valueExpansionFactor;
      while ( outDex < LUT_SIZE )
         out[outDex++] = topVal;

      return out;
   }
}
