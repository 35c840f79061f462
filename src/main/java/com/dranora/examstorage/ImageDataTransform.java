package com.dranora.examstorage;

/**
 * Applies rescale, modality LUT and VOI LUT to 16-bit samples in place, then stores the min, max,
 * window width and center in the meta info.
 */
public class ImageDataTransform {

   private ImageMetaInfo mImgInfo;
   /**
    * Starts inverted so the first sample sets both the min and the max.
    */
   private int mOriginalMinValue = Short.MAX_VALUE;
   private int mOriginalMaxValue = Short.MIN_VALUE;
   private int mTransformedMinValue = Short.MAX_VALUE;
   private int mTransformedMaxValue = Short.MIN_VALUE;
   
   public ImageDataTransform(ImageMetaInfo imgInfo) {
      mImgInfo = imgInfo;
   }


   public short[] doTransform(short[] shortData) {
      RescaleData rescale = mImgInfo.getRescaleData();
      LUTData modalityLUTData = mImgInfo.getModalityLUTData();
      LUTData voiLUTData = mImgInfo.getVOILUTData();

      // The original range must be known before the loop, because the LUT transforms take it as
      // input.
      calculateMinAndMaxValues(shortData);

      // Change unsigned short stored in signed short into signed int
      for (int i=0; i<shortData.length; i++) {
         // Negative results of the transforms are left to forcePositive.
         int newValue = Short.toUnsignedInt(shortData[i]);

         // The order rescale, modality LUT, VOI LUT is kept for every sample; changing it changes
         // the output values.
         if (rescale.hasData()) {
            newValue = rescale.transformValue(newValue);
         }

         if (modalityLUTData.hasData() ) {
            newValue = modalityLUTData.transformValue(false, mOriginalMinValue, mOriginalMaxValue,
                                                   newValue);
         }
         
         if (voiLUTData.hasData()) {
            newValue = voiLUTData.transformValue(false, mOriginalMinValue, mOriginalMaxValue,
                                                 newValue);
         }

         if (newValue > mTransformedMaxValue) mTransformedMaxValue = newValue;
         if (newValue < mTransformedMinValue) mTransformedMinValue = newValue;

         shortData[i] = (short) newValue;
      }

      // Runs after the loop because the offset is only known once the transformed min has been
      // seen.
      forcePositive(shortData);

      // Store the min and max values
      mImgInfo.setMinMax(mTransformedMinValue, mTransformedMaxValue);
      // Calculate and store the window width and center
      setWidthAndCenter();

      return shortData;
   }

   
   private void forcePositive(short[] shortData) {
      // If the minimum value is positive, we are done
      if (mTransformedMinValue >= 0) return;

      // Add an offset that will force all values to be positive
      for (int i=0; i<shortData.length; i++) {
         // Shifting by the minimum makes the smallest sample 0, e.g. a min of -100 adds 100 to
         // every sample.
         shortData[i] -= mTransformedMinValue;
      }
      
      // A window from the header is in the same units as the samples, so its center moves with them.
      float[] winAndCenter = mImgInfo.getWinWidthAndCenter();
      if (winAndCenter != null) mImgInfo.setTransfer(winAndCenter[0], winAndCenter[1] - mTransformedMinValue);

      mTransformedMaxValue -= mTransformedMinValue;
      mTransformedMinValue = 0;
   }


   private void calculateMinAndMaxValues(short[] shortData) {

      // Change unsigned short stored in signed short into signed int
      for (int i=0; i<shortData.length; i++) {
         int newValue = Short.toUnsignedInt(shortData[i]);

         if (newValue > mOriginalMaxValue) mOriginalMaxValue = newValue;
         if (newValue < mOriginalMinValue) mOriginalMinValue = newValue;
      }
   }


   private void setWidthAndCenter() {
      RescaleData rescale = mImgInfo.getRescaleData();
      LUTData modalityLUTData = mImgInfo.getModalityLUTData();
      LUTData voiLUTData = mImgInfo.getVOILUTData();
      float[] winAndCenter = mImgInfo.getWinWidthAndCenter();
      // Defaults are the original range and half of it, e.g. a range of 100..900 gives width 800
      // and center 400.
      int width = mOriginalMaxValue - mOriginalMinValue;
      int center = (mOriginalMaxValue - mOriginalMinValue)/2;

      // Window values already set in the meta info take priority over anything derived here.
      if (winAndCenter != null) {
         // Use the width and center that is already defined
         width = (int) winAndCenter[0];
         center = (int) winAndCenter[1];
      } else {
         // Use the rescale parameters to calculate new width and center --if they exist
         if (rescale.hasData()) {
            width = rescale.transformValue(width);
            center = rescale.transformValue(center);
         }

         // Use the window center of the modality LUT --if it exists
         if (modalityLUTData.hasData()) {
            center = (int) modalityLUTData.getDefaultWindowCenter();
         }

         // Use the VOI LUT if it exists
         if (voiLUTData.hasData()) {
            // Use the window center specified in the LUT descriptor
            center = (int) voiLUTData.getDefaultWindowCenter();
         }
      }


      mImgInfo.setTransfer(width, center);
   }
}
