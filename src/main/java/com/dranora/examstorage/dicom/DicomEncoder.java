/*
 * Gathers an image, its study, optional X-ray meta info and optional archive bytes. write then
 * passes them to an ImageSink made by DicomLibrary's image library, which writes them to a remote
 * resource. setArchive must be called before write for the archive to be included.
 */
package com.dranora.examstorage.dicom;

import com.dranora.examstorage.ImageSink;
import com.dranora.examstorage.XRayMetaInfo;
import com.dranora.ortho.remoteservices.RemoteResource;

import java.awt.image.BufferedImage;

public class DicomEncoder implements DicomConstants
{
  private BufferedImage             mPixels;
  private byte[]                    mArchive;
  private String                    mArchiveType;
  private String                    mImageType;
  private DicomStudy                  mStudy;
  private XRayMetaInfo              mDicomXRay;

  public DicomEncoder(BufferedImage img, DicomStudy origStudy, XRayMetaInfo xray, String imageType)
  {
    mPixels     = img;
    mStudy      = origStudy;
    mDicomXRay  = xray;
    mImageType  = imageType;
  }

  public void setArchive(byte[] data, String type)
  {
    mArchive = data;
    mArchiveType = type;
  }

  public boolean write(RemoteResource out, boolean raw, int purpose, int seriesNumber, boolean autoSave)
  { boolean b = false;

    DicomImageLibrary lib = DicomLibrary.getLibrary();
    ImageSink sink = lib.makeImageSink();

    sink.setPatientMetaInfo(mStudy.getPatient());
    sink.setStudyMetaInfo(mStudy.getStudy());
    // When no X-ray meta info was given, the study's reference image supplies it.
    if (mDicomXRay == null)
      sink.setXRayMetaInfo (mStudy.getRefImage());
    else
      sink.setXRayMetaInfo(mDicomXRay);

    sink.setImage(mPixels,  mImageType, raw);
    if (mArchive != null)
    { sink.setArchive(mArchive, mArchiveType);
    }

    // purpose, seriesNumber and autoSave pass through unchanged, and the sink's own success flag
    // is returned.
    b = sink.write(out, mStudy, purpose, seriesNumber, autoSave);

    return b;
  }
}
