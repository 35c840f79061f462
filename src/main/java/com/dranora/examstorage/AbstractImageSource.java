/*
 * Base for image sources. It stores the metadata objects, archive bytes and type strings that a
 * subclass supplies through the protected setters, and the ImageSource getters return them as they
 * were set. It also provides a read-once error slot, a helper that caps the pixel size while
 * keeping the aspect ratio, and a size in millimeters computed from pixel count and pixel spacing.
 * Image metadata must be set before getImageDimensionsMM is called, or that method throws.
 */
package com.dranora.examstorage;

import com.dranora.ortho.geometry.UDimension;

import java.awt.Dimension;

public abstract class AbstractImageSource implements ImageSource {

   private static final String  PIXEL_READ_FAILURE = "Can't read image information because mImageMetaInfo is null.";

   private String               mRecentError;
   private ImageMetaInfo        mImageMetaInfo;

   private XRayMetaInfo         mXrayMetaInfo;
   private PatientMetaInfo      mPatientMetaInfo;
   private StudyMetaInfo        mStudyMetaInfo;
   private byte[]               mArchiveData;
   private String               mArchiveType;
   private String               mImageType;


   /**
    * Clean up any holdings.
    */
   @Override
   public void cleanup() {
      // Image metadata may never have been set, so this check is needed; the other held objects
      // are not touched here.
      if (mImageMetaInfo != null) {
         mImageMetaInfo.cleanup();
      }
   }


   /**
    * Stores in imgDetails the size the image is capped to, keeping its aspect ratio.
    * @param cap the largest allowed width or height
    * @return true, if the image exceeds the cap and its resolution must be reduced
    */
   public static boolean capPixelSize( final int cap, ImageMetaInfo imgDetails ) {
      boolean reduceResolution = false;
      int w = imgDetails.getWidth();
      int h = imgDetails.getHeight();
      Dimension capSize = new Dimension();
      if ( w > cap || h > cap ) {
         reduceResolution = true;
         // The longer side becomes the cap, and the shorter side is scaled by cap over the longer
         // side; e.g. 3000x2000 with a cap of 1000 gives 1000x666, because the division truncates.
         if ( w >= h ) {
            capSize.width = cap;
            // Widening to long keeps h*cap from overflowing int before the division.
            capSize.height = (int) ((long) h * cap / w);
         } else {
            capSize.width = (int) ((long) w * cap / h);
            capSize.height = cap;
         }
      } else {
         // An image within the cap stores its own size, so setCap runs in both branches.
         capSize.width = w;
         capSize.height = h;
      }
      // Store what we've scaled to
      imgDetails.setCap( capSize );

      return reduceResolution;
   }


   @Override
   public StudyMetaInfo getStudyInfo() {
      return mStudyMetaInfo;
   }


   @Override
   public PatientMetaInfo getPatientInfo() {
      return mPatientMetaInfo;
   }


   @Override
   public XRayMetaInfo getXrayInfo() {
      return mXrayMetaInfo;
   }


   @Override
   public ImageMetaInfo getImageMetaInfo() {
      return mImageMetaInfo;
   }


   @Override
   public byte[] getArchive() {
      return mArchiveData;
   }


   @Override
   public String getArchiveType() {
      return mArchiveType;
   }


   @Override
   public String getImageType() {
      return mImageType;
   }


   @Override
   public UDimension getImageDimensionsMM() {
      // Without image metadata there is no pixel count or spacing, so this throws instead of
      // returning a size.
      if (mImageMetaInfo == null) throw new IllegalStateException( PIXEL_READ_FAILURE );

      final float hMM = mImageMetaInfo.getPixHeightMM();
      final float wMM = mImageMetaInfo.getPixWidthMM();
      // A spacing stays 0 when none was set, so an empty UDimension is returned instead of a size
      // with a zero side.
      if (hMM == 0  ||  wMM == 0) return new UDimension();

      // Each axis is pixel count times spacing; e.g. 2000 pixels at 0.1 mm gives 200 mm.
      final UDimension dim =
         new UDimension( mImageMetaInfo.getWidth() * wMM, mImageMetaInfo.getHeight() * hMM );
      return dim;
   }


   public void setRecentError( final String msg ) {
      mRecentError = msg;
   }


   @Override
   public String getRecentError() {
      // Read and clear: a second call returns null until setRecentError is called again.
      final String tmp = mRecentError;
      mRecentError = null;
      return tmp;
   }


   protected void setImageMetaInfo( ImageMetaInfo src  ) {
      mImageMetaInfo = src;
   }


   protected void setXRayMetaInfo( XRayMetaInfo src  ) {
      mXrayMetaInfo = src;
   }


   protected void setPatientMetaInfo( PatientMetaInfo src  ) {
      mPatientMetaInfo = src;
   }


   protected void setStudyMetaInfo( StudyMetaInfo src  ) {
      mStudyMetaInfo = src;
   }


   protected void setArchiveData( byte[] arch  ) {
      mArchiveData = arch;
   }


   protected void setArchiveType( String type  ) {
      mArchiveType = type;
   }


   protected void setImageType( String type  ) {
      mImageType = type;
   }
}
