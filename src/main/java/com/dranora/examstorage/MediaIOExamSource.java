package com.dranora.examstorage;

import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.remoteservices.RemoteResource;

import java.awt.Image;

/**
 * A MediaIOExamSource that will consume image data using JAI.
 *
 */
public abstract class MediaIOExamSource implements ExamSourceInterface {
	private ImageSource   mImageSource;
	private StringBuffer  mWarnings;

	/**
	 * makeImageSource is called from the constructor, so subclasses run it before their own fields
	 * are initialised.
	 */
	public MediaIOExamSource(RemoteResource thisResource, boolean readPixels) {
		mImageSource = makeImageSource(thisResource, readPixels);
		
		// This reads this object's own warnings, which are still empty here, so nothing is
		// appended at construction.
		String err = getRecentError();
		if (err != null) {
			if (mWarnings == null) {
				mWarnings = new StringBuffer();
			}
			mWarnings.append(err);
			mWarnings.append(System.getProperty("line.separator"));
		}
	}
	
	/**
	 * Test whether the reading of the header/meta info for this consumer went OK.
	 *
	 * @return <CODE>true</CODE> if the underlying image can be read.
	 */
	public boolean isHeaderOK() {
		return false;
	}

	/**
	 * Test whether the reading of the pixels from the source went OK.
	 *
	 * @return <CODE>true</CODE> if the underlying image can be read.
	 */
	public boolean isPixelsOK() {
		if (mImageSource != null) {
			return mImageSource.isPixelsOK();
		} else {
			return false;
		}
	}

	/**
	 * Retrieves the <CODE>StudyMetaInfo</CODE> associated with this exam.
	 *
	 * @return the study meta info for this exam.
	 */
	public StudyMetaInfo getStudyMetaInfo() {
		return null;
	}

	/**
	 * Retrieves the <CODE>PatientMetaInfo</CODE> associated with this exam.
	 *
	 * @return thepatient meta info for this exam
	 */
	public PatientMetaInfo getPatientMetaInfo() {
		return null;
	}

	/**
	 * Retrieves the <CODE>XRayMetaInfo</CODE> associated with this exam.
	 *
	 * @return the xray meta info for this exam
	 */
	public XRayMetaInfo getXRayMetaInfo() {
		return null;
	}

	/**
	 * Retrieves the <CODE>ImageMetaInfo</CODE> associated with this exam.
	 *
	 * @return the image meta info for this exam, or <CODE>null</CODE> if there
	 *	was a problem retrieving the image meta info.
	 */
	public ImageMetaInfo getImageMetaInfo() {
		ImageMetaInfo info = null;

		if (mImageSource != null) {
			if (mImageSource.isHeaderOK()) {
				info = mImageSource.getImageMetaInfo();
			}
		}
		
		return info;
	}

	/**
	 * Gets the dimensions of the image pixel data, in millimeters.
	 *
	 * @return the dimensions of the image, in millimeters
	 */
	public UDimension getImageDimensionsMM() {
		UDimension rtn = null;

		if (mImageSource != null) {
			if (mImageSource.isHeaderOK()) {
				rtn = mImageSource.getImageDimensionsMM();
			}
		}
		
		if (rtn == null) {
			rtn = new UDimension();
		}

		return rtn;
	}

	/**
	 * Retrieves the actual pixel data as an image.
	 *
	 * @return the pixel data for the exam, or <CODE>null</CODE> if an error
	 *	occurred.
	 */
	public Image getPixels() {
		// Pixels are only handed out once the header read succeeded; otherwise null is returned
		// without a warning.
		if (mImageSource != null) {
			if (mImageSource.isHeaderOK()) {
				Image rtn = mImageSource.getPixels();
				if (rtn == null) {
					// Errors are gathered only when no image came back, and each is followed by a
					// line separator.
					String err = mImageSource.getRecentError();
					if (err != null) {
						if (mWarnings == null) {
							mWarnings = new StringBuffer();
						}
						mWarnings.append(err);
						mWarnings.append(System.getProperty("line.separator"));
					}			
				}

				return rtn;
			}
		}
		
		return null;
	}

	/**
	 * Retrieves the raw bytes associated with this exam source.
	 *
	 * @return the raw bytes associated with this exam source, or <CODE>
	 *	null</CODE> if no raw bytes exist.
	 */
	public byte[] getArchive() {
		// Unlike the other accessors this does not check for a missing image source.
		return mImageSource.getArchive();
	}

	/**
	 * Retrieves the most recent error, if any, that occurred while
	 * reading the file.
	 *
	 * @return the last error to have occurred, or <CODE>null</CODE> if there
	 *			 were no errors
	 */
	public String getRecentError() {
		// Reading the warnings clears them, so each message is returned once only.
		String err = null;

		if (mWarnings != null) {
			err = mWarnings.toString();
			mWarnings = null;
		}

		return err;
	}

  /**
   * Cleans up after painting is done.
   */
  public void cleanup() {
		if (mImageSource != null) {
			mImageSource.cleanup();
		}
  }
	
	/**
	 * Creates an image source to be associated with this exam source.
	 * 
	 * @param thisResource the current local copy of the resource
	 * @param shouldReadPixels should the pixels be read?
	 * @return an image source
	 */
	protected abstract ImageSource makeImageSource(RemoteResource thisResource, boolean shouldReadPixels);
}
