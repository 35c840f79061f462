package com.dranora.examstorage;

import com.dranora.ortho.geometry.UDimension;

import java.awt.Image;

/**
 * A class responsible for access to a single source of exam pixel data.
 */
public interface ImageSource {

   boolean isHeaderOK();

   boolean isPixelsOK();

   /**
    * @return information about a study and series
    */
   StudyMetaInfo getStudyInfo();

   /**
    * @return information about a subject
    */
   PatientMetaInfo getPatientInfo();

   /**
    * @return information about x-ray equipment
    */
   XRayMetaInfo getXrayInfo();

   /**
    * @return info about the image format
    */
   ImageMetaInfo getImageMetaInfo();

   /** @return the image pixels */
   Image getPixels();

   /**
    * @return the archived data or null
    */
   byte[] getArchive();

   /**
    * @return the type of the archived data or null
    */
   String getArchiveType();

   /**
    * @return the image type or null
    */
   String getImageType();

   /**
    * @return the width and height of the image in millimeters
    */
   UDimension getImageDimensionsMM();

   /**
    * Get the most recent error
    * @return an error message, or null
    */
   String getRecentError();

   /** Get rid of the image data. */
   void cleanup();
}
