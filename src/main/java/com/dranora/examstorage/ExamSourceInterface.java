package com.dranora.examstorage;

import com.dranora.ortho.geometry.UDimension;

import java.awt.Image;

/**
 * Per-format reader used by ExamResource; header, meta info and pixels come from one opened
 * resource.
 */
public interface ExamSourceInterface {

   /** @return if parsing and interpreting headers succeeded. */
   boolean isHeaderOK();

   /** @return if parsing and saving the image succeeded. */
   boolean isPixelsOK();

   StudyMetaInfo getStudyMetaInfo();
   PatientMetaInfo getPatientMetaInfo();
   XRayMetaInfo getXRayMetaInfo();
   ImageMetaInfo getImageMetaInfo();

   Image getPixels();
   UDimension getImageDimensionsMM();

   /**
    * Callers in this package treat a non-null result as a failure of the last step.
    */
   String getRecentError();
   byte[] getArchive();

   void cleanup();
}
