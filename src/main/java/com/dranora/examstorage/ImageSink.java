/*
 * Declares the receiving side for exam data: metadata, pixel bytes or an image, and archive data
 * are passed in through setters. write stores a resource and returns whether it succeeded, and any
 * error message is read back through getRecentError.
 */
package com.dranora.examstorage;

import com.dranora.examstorage.dicom.DicomStudy;
import com.dranora.ortho.remoteservices.RemoteResource;

import java.awt.image.BufferedImage;

public interface ImageSink {

   String getRecentError();

   void cleanup();

   /**
    * @param resource
    * @param ds
    * @param transferSyntax
    * @param nMaxFrameBytes
    * @param force
    * @return if the write succeeded
    */
   boolean write( RemoteResource resource, DicomStudy ds, int transferSyntax,
                  int nMaxFrameBytes, boolean force );

   void setStudyMetaInfo( StudyMetaInfo info );
   void setPatientMetaInfo( PatientMetaInfo info );
   void setXRayMetaInfo( XRayMetaInfo xrayInfo );
   void setImageMetaInfo( ImageMetaInfo imgInfo );
   void setPixels( byte[] pixelBytes );
   void setImage( BufferedImage image, String type, boolean invert );
   void setArchive( byte[] archive, String type );
}
