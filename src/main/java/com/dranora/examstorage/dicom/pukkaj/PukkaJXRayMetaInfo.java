/*
 * Carries the X-ray instance metadata held in the XRayMetaInfo fields between a PukkaJDataSet and
 * a DicomFile. The data-set constructor fills the fields by reading tags and then marks the object
 * complete. The no-argument constructor leaves the fields as inherited and marks it incomplete.
 * exportXRayInfo later writes the fields into the native DicomFile of an ImageDataSet, skipping
 * null ones, and makeReference builds a DicomEntityReference from the two instance UIDs. Tags are
 * addressed as strings of the form "[0xGGGG][0xEEEE]", and every field read in readInternalTags is
 * exported under the same tag it was read from.
 */
package com.dranora.examstorage.dicom.pukkaj;

import com.dranora.examstorage.ImageDataSet;
import com.dranora.examstorage.XRayMetaInfo;
import com.dranora.examstorage.dicom.DicomEntityReference;

import ncase.util.DicomFile;

public class PukkaJXRayMetaInfo extends XRayMetaInfo {

  /**
   * The fields are filled before the complete flag is set, so an object marked complete already
   * holds the values from the data set.
   */
  public PukkaJXRayMetaInfo (PukkaJDataSet dataSet) {
    this.readInternalTags (dataSet);
    this.setComplete (true);
  }

  /**
   * The inherited fields are left as XRayMetaInfo sets them, and setComplete(false) marks this
   * metadata as not read from any data set.
   */
  public PukkaJXRayMetaInfo () {
    this.setComplete (false);
  }

  /**
   * The native set must be a DicomFile; any other native type makes this cast throw
   * ClassCastException.
   */
  public void exportXRayInfo(ImageDataSet dataSet) {
    this.exportInternalTags (((DicomFile)dataSet.getNativeSet ()));
  }

  /**
   * Uses only the UIDs from tags 0008,0016 and 0008,0018, and the third argument is always null.
   * On an object built without a data set, these UIDs hold whatever XRayMetaInfo gives them.
   */
  public DicomEntityReference makeReference () {
    return new DicomEntityReference (mInstanceClassUID,
                                     mInstanceUID,
                                     null);
  }

  /**
   * Each tag is written only when its field is non-null, so a null field means no put call, and
   * the DicomFile keeps whatever it already had for that tag.
   */
  private void exportInternalTags(DicomFile dcm) {
    if (mCharSet != null) {
      dcm.put ("[0x0008][0x0005]", mCharSet);
    }
    if (mImageType != null) {
      dcm.put ("[0x0008][0x0008]", mImageType);
    }
    if (mInstanceCreationDate != null) {
      dcm.put ("[0x0008][0x0012]", mInstanceCreationDate);
    }
    if (mInstanceCreationTime != null) {
      dcm.put ("[0x0008][0x0013]", mInstanceCreationTime);
    }
    if (mInstanceCreatorUID != null) {
      dcm.put ("[0x0008][0x0014]", mInstanceCreatorUID);
    }
    if (mInstanceClassUID != null) {
      dcm.put ("[0x0008][0x0016]", mInstanceClassUID);
    }
    if (mInstanceUID != null) {
      dcm.put ("[0x0008][0x0018]", mInstanceUID);
    }
    if (mContentDate != null) {
      dcm.put ("[0x0008][0x0023]", mContentDate);
    }
    if (mContentTime != null) {
      dcm.put ("[0x0008][0x0033]", mContentTime);
    }
    if (mModality != null) {
      dcm.put ("[0x0008][0x0060]", mModality);
    }
    if (mConversionType != null) {
      dcm.put ("[0x0008][0x0064]", mConversionType);
    }
    if (mOrigManufacturer != null) {
      dcm.put ("[0x0008][0x0070]", mOrigManufacturer);
    }
    if (mOrigModel != null) {
      dcm.put ("[0x0008][0x1090]",
               mOrigModel);
    }
    if (mReferencedImages != null) {
      dcm.put ("[0x0008][0x1140]",
               mReferencedImages);
    }
    // This call has no null check, so mImageSource is passed to writeSourceImageSequence even when
    // it is null. mImageSource and mOutputPixelSpacing are exported here but are not read by
    // readInternalTags.
    PukkaJDicomImageSink.writeSourceImageSequence (dcm,
                                                   mImageSource);
    if (mBodyPart != null) {
      dcm.put ("[0x0018][0x0015]", mBodyPart);
    }
    if (mSCDevice != null) {
      dcm.put ("[0x0018][0x1010]", mSCDevice);
    }
    if (mSCDate != null) {
      dcm.put ("[0x0018][0x1012]",
               mSCDate);
    }
    if (mSCTime != null) {
      dcm.put ("[0x0018][0x1014]",
               mSCTime);
    }
    if (mSCMfr != null) {
      dcm.put ("[0x0018][0x1016]", mSCMfr);
    }
    if (mSCModel != null) {
      dcm.put ("[0x0018][0x1018]", mSCModel);
    }
    if (mSCVersion != null) {
      dcm.put ("[0x0018][0x1019]",
               mSCVersion);
    }
    if (mViewPosition != null) {
      dcm.put ("[0x0018][0x5101]", mViewPosition);
    }
    if (mPatPosn != null) {
      dcm.put ("[0x0018][0x5100]", mPatPosn);
    }
    if (mPatOrientation != null) {
      dcm.put ("[0x0020][0x0020]", mPatOrientation);
    }
    if (mImageComments != null) {
      dcm.put ("[0x0020][0x4000]", mImageComments);
    }
    if (mLaterality != null) {
      dcm.put ("[0x0020][0x0060]", mLaterality);
    }
    if (mBurnedInAnnotation != null) {
      dcm.put ("[0x0028][0x0301]", mBurnedInAnnotation);
    }
    if (mOutputPixelSpacing != null) {
      dcm.put ("[0x0028][0x0030]",
               mOutputPixelSpacing);
    }
    if (mLossyImageCompression != null) {
      dcm.put ("[0x0028][0x2110]",
               mLossyImageCompression);
    }
    if (mLossyCompressionRatio != null) {
      dcm.put ("[0x0028][0x2112]",
               mLossyCompressionRatio);
    }
    if (mPresentationLUTState != null) {
      dcm.put ("[0x2050][0x0020]", mPresentationLUTState);
    }
  }

  /**
   * Character set, image type and referenced images are read with getValue. Every other tag uses
   * getNextStringValue, whose second argument is null for most tags.
   */
  private void readInternalTags(PukkaJDataSet dataSet) {
    mCharSet = dataSet.getValue ("[0x0008][0x0005]");
    mImageType = dataSet.getValue ("[0x0008][0x0008]");
    mInstanceCreationDate = dataSet.getNextStringValue ("[0x0008][0x0012]",
                                                        null);
    mInstanceCreationTime = dataSet.getNextStringValue ("[0x0008][0x0013]",
                                                        null);
    mInstanceCreatorUID = dataSet.getNextStringValue ("[0x0008][0x0014]",
                                                      null);
    mInstanceClassUID = dataSet.getNextStringValue ("[0x0008][0x0016]",
                                                            null);
    mInstanceUID = dataSet.getNextStringValue ("[0x0008][0x0018]",
                                               null);

    mContentDate = dataSet.getNextStringValue ("[0x0008][0x0023]",
                                               null);
    mContentTime = dataSet.getNextStringValue ("[0x0008][0x0033]",
                                               null);
    mModality = dataSet.getNextStringValue ("[0x0008][0x0060]", null);
    mConversionType = dataSet.getNextStringValue ("[0x0008][0x0064]",
                                                  null);
    mOrigManufacturer = dataSet.getNextStringValue ("[0x0008][0x0070]",
                                                    null);
    mOrigModel = dataSet.getNextStringValue ("[0x0008][0x1090]",
                                             null);
    mReferencedImages = dataSet.getValue ("[0x0008][0x1140]");

    /** ***********************************************************************
      Search the metadatasets nodes for the following tags.
     * ************************************************************************
     */
    mBodyPart = dataSet.getNextStringValue ("[0x0018][0x0015]", "");

    mSCDevice = dataSet.getNextStringValue ("[0x0018][0x1010]",
                                            null);
    mSCDate = dataSet.getNextStringValue ("[0x0018][0x1012]",
                                          null);
    mSCTime = dataSet.getNextStringValue ("[0x0018][0x1014]", null);
    mSCMfr = dataSet.getNextStringValue ("[0x0018][0x1016]", null);
    mSCModel = dataSet.getNextStringValue ("[0x0018][0x1018]", null);
    mSCVersion = dataSet.getNextStringValue ("[0x0018][0x1019]",
                                             null);
    // Body part (0018,0015), view position and laterality (0020,0060) pass an empty string as the
    // second argument, where their neighbours pass null.
    mViewPosition = dataSet.getNextStringValue ("[0x0018][0x5101]", "");
    mPatPosn = dataSet.getNextStringValue ("[0x0018][0x5100]", null);

    mPatOrientation = dataSet.getNextStringValue ("[0x0020][0x0020]",
                                                  null);
    mImageComments = dataSet.getNextStringValue ("[0x0020][0x4000]", null);
    mLaterality = dataSet.getNextStringValue ("[0x0020][0x0060]", "");
    mBurnedInAnnotation = dataSet.getNextStringValue ("[0x0028][0x0301]",
                                                      null);
    mLossyImageCompression = dataSet.getNextStringValue (
                                 "[0x0028][0x2110]",
                                 null);
    mLossyCompressionRatio = dataSet.
                             getNextStringValue ("[0x0028][0x2112]",
                                                 null);
    mPresentationLUTState = dataSet.getNextStringValue ("[0x2050][0x0020]", null);

  }
}
