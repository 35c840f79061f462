/*
 * Picks a reader for a remote exam resource by type, trying DICOM, then JPEG, then BMP, and
 * forwards queries to that reader. If the reader reports an error while it is being built, the
 * error is copied here and the reader is dropped, so the header and pixel checks then return
 * false. Every getter except the two checks, wasMadeByUs and getPixels requires a reader; with
 * none they throw NullPointerException. getPixels cleans up the reader right after fetching the
 * image.
 */
package com.dranora.examstorage;

import com.dranora.examstorage.bmp.BmpExamSource;
import com.dranora.examstorage.dicom.DicomExamSource;
import com.dranora.examstorage.jpeg.JpegExamSource;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.remoteservices.RemoteResource;

import java.awt.Image;

/**
 * Opens an XRay Exam resource (DICOM file etc.) and delegates on to a suitable ExamSource<br>
 * for further processing.
 */
public class ExamResource {

   public static final int NOT_FOUND = 100;
   public static final int DICOM_FILES =  101;
   public static final int JPEG_FILES =  102;
   public static final int BMP_FILES =  103;

   /**
    * Null when the resource was null, when no format matched, or when the reader reported an error
    * during construction.
    */
   private ExamSourceInterface mExamSource;
   private String mRecentError;


   public ExamResource( RemoteResource thisResource, boolean readPixels ) {

      if ( thisResource != null ) {
         // A DICOM resource must also pass a content check, while reports and templated DICOM go
         // to the DICOM reader without it.
         if ( (thisResource.isDicom() && DicomExamSource.isDicomContent( thisResource )) ||
              thisResource.isDcmReport() || thisResource.isTemplatedDcm() ) {
            mExamSource = new DicomExamSource( thisResource, readPixels );
            mRecentError = mExamSource.getRecentError();

         } else if ( thisResource.isJpeg() ) {
            mExamSource = new JpegExamSource( thisResource, readPixels );
            mRecentError = mExamSource.getRecentError();

         } else if ( thisResource.isBmp() ) {
            mExamSource = new BmpExamSource( thisResource, readPixels );
            mRecentError = mExamSource.getRecentError();
         }

         // Any construction error discards the reader, but the error stays available through
         // getRecentError.
         if ( mRecentError != null ) {
            mExamSource = null;
         }
      }
   }


   public boolean isHeaderOK() {
      if ( mExamSource != null ) {
         return mExamSource.isHeaderOK();
      }
      return false;
   }


   public boolean isPixelsOK() {
      if (mExamSource != null) {
         return mExamSource.isPixelsOK();
      }
      return false;
   }


   public boolean wasMadeByUs() {
      boolean wasMadeByUs = false;

      // The null check keeps this method usable when there is no reader, unlike getStudyMetaInfo
      // itself.
      StudyMetaInfo study = (mExamSource != null) ? getStudyMetaInfo() : null;
      if (study != null) {
         wasMadeByUs = study.wasMadeByUs();
      }

      return wasMadeByUs;
   }


   public Image getPixels() {
      Image pixels = null;

      if (mExamSource != null) {
         pixels = mExamSource.getPixels();
         // Overwrites any earlier unread message, even with null.
         mRecentError = mExamSource.getRecentError();

         // The reader is cleaned up but kept, so later calls still reach it.
         mExamSource.cleanup();
      }

      return pixels;
   }


   public byte[] getArchive() {
      return mExamSource.getArchive();
   }


   public StudyMetaInfo getStudyMetaInfo() {
      return mExamSource.getStudyMetaInfo();
   }


   public PatientMetaInfo getPatientMetaInfo() {
      return mExamSource.getPatientMetaInfo();
   }


   public XRayMetaInfo getXRayMetaInfo() {
      return mExamSource.getXRayMetaInfo();
   }


   public ImageMetaInfo getImageMetaInfo() {
      return mExamSource.getImageMetaInfo();
   }


   public int getWidth() {
      ImageMetaInfo imgInfo = mExamSource.getImageMetaInfo();

      return imgInfo.getWidth();
   }


   public int getHeight() {
      ImageMetaInfo imgInfo = mExamSource.getImageMetaInfo();

      return imgInfo.getHeight();
   }


   public UDimension getImageDimensionsMM() {
      return mExamSource.getImageDimensionsMM();
   }


   public String getRecentError() {
      String err = mRecentError;
      mRecentError = null;
      return err;
   }


   @Override
   public String toString() {
      return mExamSource.getPatientMetaInfo().getPatientID();
   }


   /**
    * Maps a comma-separated list of field names, matched without regard to case, to study values;
    * e.g. "studyUID,foo" gives the study instance UID and "". Entries are not trimmed, so a space
    * after a comma leaves that entry unmatched. Null or empty input gives an empty array.
    */
   public String[] getImportOrder( String order ) {
      if ( order == null || order.equals("") ) {
         return new String[0];
      }
      String[] orderStrings = order.split(",");
      String[] returnStrings = new String[orderStrings.length];

      for (int i=0; i<orderStrings.length; i++) {
         if ( orderStrings[i].equalsIgnoreCase("accessionID") ) {
            returnStrings[i] = mExamSource.getStudyMetaInfo().getAccessionID();
         } else if ( orderStrings[i].equalsIgnoreCase("studyUID") ) {
            returnStrings[i] = mExamSource.getStudyMetaInfo().getStudyInstanceUID();
         } else if ( orderStrings[i].equalsIgnoreCase("seriesUID") ) {
            returnStrings[i] = mExamSource.getStudyMetaInfo().getSeriesInstanceUID();
         } else {
            returnStrings[i] = "";
         }

      }
      return returnStrings;
   }


   public void cleanup() {
      if (mExamSource != null) {
          mExamSource.cleanup();
       }
   }
}
