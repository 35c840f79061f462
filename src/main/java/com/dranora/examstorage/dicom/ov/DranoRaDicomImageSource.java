package com.dranora.examstorage.dicom.ov;

import com.dranora.examstorage.ImageMetaInfo;
import com.dranora.examstorage.ImageSource;
import com.dranora.examstorage.PatientMetaInfo;
import com.dranora.examstorage.StudyMetaInfo;
import com.dranora.examstorage.XRayMetaInfo;
import com.dranora.examstorage.dicom.DicomConstants;
import com.dranora.examstorage.dicom.DicomElementTag;
import com.dranora.examstorage.dicom.DicomImageLibrary;
import com.dranora.examstorage.dicom.TransferSyntax;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.util.DebugUtils;

import java.awt.Image;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extract study, patient and image info from a dicom file. Satisfies the
 * ImageSource interface using the ov DICOM decoder to read the file tags and
 * construct the <code>StudyInfo</code>, <code>PatientInfo</code> and
 * <code>XRayInfo</code> instances.
 */
public class DranoRaDicomImageSource implements ImageSource, DicomConstants {
  /**
   * These values are defined here but not read within this class.
   */
  public static final int DICOM_DEV_GROUP = 1001;
  public static final int DICOM_STY_GROUP = 1002;
  public static final int DICOM_SER_GROUP = 1003;
  public static final DranoRaDataDictionary DATA_DICT = new DranoRaDataDictionary();

  /* Instance Variables ----------------------- */

  private DranoRaDicomImageDecoder mDicomImageDecoder;
  /**
   * Each instance keeps its own file's header and decoder.
   */
  private DranoRaDicomFileHeader mDicomFileHeader;
  private DranoRaDicomDecodeParam mDicomDecodeParam;
  private DranoRaDicomHeader mDicomHeader; // the whole header
  private DicomElementTag mDicomElementTag;
  private RemoteResource mThisResource;

  /**
   * Never assigned in this class, so isPixelsOK stays false.
   */
  private Image mImage;
  private String mRecentError;
  private StringBuffer mWarnings;
  private boolean mQuickAndDirty = false;
  private XRayMetaInfo mXrayMetaInfo;
  private PatientMetaInfo mPatientMetaInfo;
  private StudyMetaInfo mStudyMetaInfo;

  /* Constructors ----------------------- */

  /**
   * Create a new instance from the supplied <code>RemoteResource</code>
   * instance.
   *
   * @param library
   * @param thisResource
   * @param readPixels
   */
  public DranoRaDicomImageSource(DicomImageLibrary library, RemoteResource thisResource, boolean readPixels) {
    // The library argument is not used; warnings go into a fresh buffer that the caller cannot
    // see.
    this(thisResource, new StringBuffer(), readPixels);
  }

  public DranoRaDicomImageSource(RemoteResource thisResource, StringBuffer warnings, boolean readPixels) {
    // Order matters: the resource and a fresh file header and decoder must be set before
    // setupDecoder reads the stream.
    mThisResource = thisResource;
    mWarnings = warnings;
    mDicomFileHeader = new DranoRaDicomFileHeader();
    mDicomImageDecoder = new DranoRaDicomImageDecoder();
    // Initialise this file
    if (setupDecoder() == true) {
      setupHeader();
    }
  }

  /* Accessors ----------------------- */

  public DranoRaDicomDecodeParam getDicomParams() {
    // Null when the file header was invalid or the transfer syntax unsupported.
    return mDicomDecodeParam;
  }

  public boolean isHeaderOK() {
    return mDicomHeader != null;
  }

  public boolean isPixelsOK() {
    return mImage != null;
  }

  /*
   * Public API from ImageSource --------------------------------------------------
   */

  /**
   * Get the StudyMetaInfo reference.
   *
   * @return the <code>StudyMetaInfo</code> instance shared by this
   *         <code>DranoRaDicomImageSource</code> instance.
   */
  public StudyMetaInfo getStudyInfo() {
    return mStudyMetaInfo;
  }

  /**
   * Get the PatientMetaInfo reference.
   * 
   * @return the <code>PatientMetaInfo</code> instance shared by this
   *         <code>DranoRaDicomImageSource</code> instance.
   */
  public PatientMetaInfo getPatientInfo() {
    return mPatientMetaInfo;
  }

  /**
   * Get the XRayMetaInfo reference.
   * 
   * @return the <code>XRayMetaInfo</code> instance shared by this
   *         <code>DranoRaDicomImageSource</code> instance.
   */
  public XRayMetaInfo getXrayInfo() {
    return mXrayMetaInfo;
  }

  /**
   * Get the ImageMetaInfo reference.
   * 
   * This is not implemented.
   */
  public ImageMetaInfo getImageMetaInfo() {
    throw new IllegalStateException("getImageInfo() not implemented");
  }

  public UDimension getImageDimensionsMM() {
    return mDicomDecodeParam.getImageDimensionsMM();
  }

  public byte[] getArchive() {
    return null;
  }

  public String getArchiveType() {
    return null;
  }

  public String getImageType() {
    return null;
  }

  /**
   * Get the image pixels.
   * 
   * This is not implemented.
   * 
   * @see ImageSource#getPixels
   */
  public Image getPixels() {
    throw new IllegalStateException("getPixels not implemented");
  }

  public String getRecentError() {
    // Falls back to the decoder's last error when none was set here.
    if (mRecentError == null && mDicomImageDecoder.getDicomDecodeParam() != null)
      setRecentError(mDicomImageDecoder.getDicomDecodeParam().getRecentError());
    if (mRecentError != null) {
      String errMessage = "Failed to read DICOM file: " + mThisResource + ". Reason = " + mRecentError;
      // The error is cleared once reported, so a second call returns null until a new error
      // occurs.
      mRecentError = null;
      return errMessage;
    }
    return null;
  }

  public void setRecentError(String error) {
    mRecentError = error;
  }

  public DranoRaDicomHeader getDicomHeader() {
    return mDicomHeader;
  }

  /**
   * Set the local presentation.
   * 
   * Local presentation is not supported at the moment so this method is
   * ignored.
   * 
   * @param theWindowWidth
   * @param theWindowLevel
   * @param theInvert
   */
  public void setLocalPresentation(double theWindowWidth, double theWindowLevel, boolean theInvert) {
    // no op
  }

  /**
   * Get the local window width.
   * 
   * Local window widths are not supported so this method always returns 1.0
   * 
   * @return 1.0
   */
  public double getLocalWinWidth() {
    return 1.0;
  }

  /**
   * Get the local window level.
   * 
   * Local window levels are not supported so this method always returns 0.5
   * 
   * @return 0.5
   */
  public double getLocalWinLevel() {
    return 0.5;
  }

  /* ----- file header and decoder ----- */

  public DranoRaDicomFileHeader getDicomFileHeader(DataInputStream in) throws java.io.IOException {
    // Refills this source's file header.
    mDicomFileHeader.setDicomFileHeader(in);
    return mDicomFileHeader;
  }

  public DranoRaDicomImageDecoder getDicomImageDecoder() {
    return mDicomImageDecoder;
  }

  /* ----- methods ----- */

  public void cleanup() {
  }

  /* ----- decoding header ----- */

  public String getValue(int group, int entry) {
    // Throws NullPointerException when the header was not read; check isHeaderOK first.
    return mDicomHeader.getValue(group, entry);
  }

  private boolean setupDecoder() {
    mDicomDecodeParam = null;
    mDicomHeader = null;
    try {
      java.io.DataInputStream in = new DataInputStream(mThisResource.getInputStream());
      // The header read advances the stream, so the decoder receives it positioned after the file
      // header.
      mDicomFileHeader = getDicomFileHeader(in);
      if (mDicomFileHeader.isFileValid()) {
        // Identify the syntax to be used with the file
        TransferSyntax syntax = mDicomFileHeader.getTransferSyntax();
        mDicomImageDecoder.setDicomImageDecoder(in, syntax);
        if (mDicomImageDecoder.isTranferSyntaxSupported()) {
          DebugUtils.println("DicomLog", "XRayDecoder.makeDecoder() created OK with syntax=" + syntax);
        } else {
          DebugUtils.println("DicomLog", "XRayDecoder.makeDecoder() failed with syntax=" + syntax);
        }
      }
    } catch (java.lang.IllegalStateException e) {
      // IO failures leave no recorded error; they show only through the warnings appended below.
      setRecentError(e.getMessage());
    } catch (java.io.IOException e) {
    }
    // The decoder is created in the constructor, so this branch does not run there and an invalid
    // header is reported as an unsupported syntax instead.
    if (mDicomImageDecoder == null) {
      mWarnings.append("Failed to read DICOM file: ");
      mWarnings.append(mThisResource.getName());
      mWarnings.append(". File header is invalid.");
      mWarnings.append(System.getProperty("line.separator"));
    } else if (mDicomImageDecoder.isTranferSyntaxSupported() == false) {
      mWarnings.append("Failed to read DICOM file: ");
      mWarnings.append(mThisResource.getName());
      mWarnings.append(". TransferSyntax not supported.");
      mWarnings.append(System.getProperty("line.separator"));
    } else
      mDicomDecodeParam = mDicomImageDecoder.getDicomDecodeParam();
    // True only when this file's decode parameters were obtained.
    return mDicomDecodeParam != null;
  }

  /**
   * List Header.
   * <p>
   * Get the DranoRaDicomHeader from the DicomImageDecoder and create the
   * necessary InfoProviders.
   * </p>
   */
  private void setupHeader() {
    mDicomHeader = mDicomDecodeParam.getDicomHeader();
    if (mDicomHeader != null) {
      mXrayMetaInfo = new DranoRaXRayMetaInfo(mDicomHeader);
      mPatientMetaInfo = new DranoRaPatientMetaInfo(mDicomHeader);
      mStudyMetaInfo = new DranoRaStudyMetaInfo(mDicomHeader);
      // The stream is closed once the header is parsed, so pixels can no longer be read from this
      // source afterwards.
      InputStream in = mDicomImageDecoder.getInputStream();
      // Close the input stream
      if (in != null) {
        try {
          in.close();
        } catch (java.io.IOException ioe) {
        }
      }
    }
  }
}
