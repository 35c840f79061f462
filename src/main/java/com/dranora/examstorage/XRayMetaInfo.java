/*
 * Builds the image-level metadata for an exported image, filling it from a source image's metadata
 * for a secondary capture. setSecondaryCaptureInfo stamps the creation, content and capture date
 * and time along with device details and picks a class UID. For a report it then sets fixed
 * values; for an annotated image it copies the positioning, body-part and spacing fields from the
 * pattern and records a reference to it. The setters store the compression ratio and pixel spacing
 * as strings, and getID builds a short label from laterality, body part and view. Subclasses
 * supply exportXRayInfo and makeReference.
 */
package com.dranora.examstorage;

import com.dranora.examstorage.dicom.DicomEntityReference;
import com.dranora.examstorage.dicom.DicomUtils;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.feature.OVFeatureManager;

import java.text.NumberFormat;
import java.util.ArrayList;

public abstract class XRayMetaInfo
{
	/**
	 * The UK English locale fixes the decimal separator as a period whatever the default locale
	 * is.
	 */
	private static final NumberFormat PIXEL_FORMAT = NumberFormat.getNumberInstance(LocaleFactory.getUKEnglishInstance().getLocale());

	protected Object mCharSet;
	protected Object mImageType;
	protected String mInstanceCreationDate;
	protected String mInstanceCreationTime;
	protected String mInstanceCreatorUID;
	protected String mInstanceClassUID;
	protected String mInstanceUID;
	protected String mContentDate;
	protected String mContentTime;
	protected String mModality;
	protected String mConversionType;
	protected String mOrigManufacturer;
	protected String mOrigModel;
	protected Object mReferencedImages;
	protected String mBodyPart;
	protected String mSCDevice;
	protected String mSCDate;
	protected String mSCTime;
	protected String mSCMfr;
	protected String mSCModel;
	protected String mSCVersion;
	protected String mPatPosn;
	protected String mViewPosition;
	protected String mPatOrientation;
	protected String mImageComments;
	protected String mLaterality;
	protected String mBurnedInAnnotation;
	protected String mOutputPixelSpacing;
	protected String mLossyImageCompression;
	protected String mLossyCompressionRatio;
	protected String mPresentationLUTState;
	protected ArrayList mImageSource;

	private boolean mIsComplete;
	private transient boolean mColorOutput = OVFeatureManager.getExportImageFormat(true).equalsIgnoreCase("DICOM_COLOR");

	/**
	 * With grouping off and 1 to 5 fraction digits, 2 formats as "2.0", 1234.5 as "1234.5", and
	 * 0.123456 as "0.12346".
	 */
	static
	{
		PIXEL_FORMAT.setGroupingUsed(false);
		PIXEL_FORMAT.setMaximumFractionDigits(5);
		PIXEL_FORMAT.setMinimumFractionDigits(1);
	}
	
	protected XRayMetaInfo()
	{
	}

	public abstract void exportXRayInfo(ImageDataSet dataset);
	
	public abstract DicomEntityReference makeReference();

	/**
	 * A ratio of 10 is stored as "10"; zero or a negative value clears it to null.
	 */
	public void setCompressionRatio(int compressionRatio)
	{
		if (compressionRatio > 0)
			mLossyCompressionRatio = String.valueOf(compressionRatio);
		else
			mLossyCompressionRatio = null;
	}

	/**
	 * Both values are written, separated by a backslash, if either one is positive: (0.1, 0.2)
	 * gives "0.1\0.2" and (0.1, 0) gives "0.1\0.0". If both are zero or less, the field is
	 * cleared.
	 */
	public void setPixelSpacing(double width, double height)
	{
		if ((width > 0) || (height > 0))
			mOutputPixelSpacing = PIXEL_FORMAT.format(width) + "\\" + PIXEL_FORMAT.format(height);
		else
			mOutputPixelSpacing = null;
	}

	public void setSecondaryCaptureInfo(XRayMetaInfo pattern, int purpose)
	{
		// The date and time are captured once, so the creation, content and capture stamps all
		// match.
		String date = DicomUtils.getTodaysDate();
		String time = DicomUtils.getTimeNow();

		mCharSet = pattern.mCharSet;
		mInstanceCreationDate = date;
		mInstanceCreationTime = time;
		mInstanceClassUID = makeSopClassUID(purpose);
		mInstanceCreatorUID = DicomUtils.getUIDRoot(DicomUtils.OV_RAW).toString();
		mInstanceUID = null;
		mContentDate = date;
		mContentTime = time;
		mSCDevice = Environment.getCurrentRegistrationNumber();
		mSCDate = date;
		mSCTime = time;
		mSCMfr = "Acme Imaging Systems";
		mSCModel = DicomUtils.getModel();
		mSCVersion = DicomUtils.getVersion();
		mPresentationLUTState = "IDENTITY";

		switch (purpose)
		{
			// A report takes nothing from the pattern except the character set; its positioning
			// and compression fields are cleared or fixed.
			case 1:		// report
				mImageType = "ORIGINAL\\SECONDARY";
				mModality = "OT";
				mConversionType = "SYN";
				mOrigManufacturer = "Acme Imaging Systems";
				mOrigModel = DicomUtils.getModel();
				mBodyPart = null;
				mViewPosition = null;
				mPatPosn = null;
				mPatOrientation = "";
				mImageComments = null;
				mLaterality = null;
				mBurnedInAnnotation = "YES";
				mOutputPixelSpacing = null;
				mLossyImageCompression = null;
				mLossyCompressionRatio = null;
				break;
			// An annotated image inherits the pattern's positioning, body part and spacing, and
			// gets a new one-element source list holding the pattern's reference.
			case 2:		// annotated image
				mImageType = "DERIVED\\SECONDARY\\STATIC";
				if (OVFeatureManager.getExportImageFormat(true).equalsIgnoreCase("DICOM_COLOR"))
					mModality = "OT";
				mConversionType = "SI";
				mOrigManufacturer = pattern.mOrigManufacturer;
				mOrigModel = pattern.mOrigModel;
				mReferencedImages = pattern.mReferencedImages;
				mBodyPart = pattern.mBodyPart;
				mViewPosition = pattern.mViewPosition;
				mPatPosn = pattern.mPatPosn;
				mPatOrientation = pattern.mPatOrientation;
				mImageComments = pattern.mImageComments;
				mLaterality = pattern.mLaterality;
				mBurnedInAnnotation = "NO";
				mOutputPixelSpacing = pattern.mOutputPixelSpacing;
				mLossyImageCompression = "01";
				mImageSource = new ArrayList();
				mImageSource.add(pattern.makeReference());
				break;
		}
		
		setComplete(true);
	}

	public void cleanup()
	{
	}

	public boolean isComplete()
	{
		return mIsComplete;
	}

	public String getBodyPart()
	{
		return mBodyPart;
	}

	public String getProjection()
	{
		return mViewPosition;
	}

	public String getLaterality()
	{
		return mLaterality;
	}

	public String getModality()
	{
		return mModality;
	}

	public String getInstanceUID()
	{
		return mInstanceUID;
	}

	public String getInstanceCreationDate()
	{
		return mInstanceCreationDate;
	}
	
	public String getInstanceCreationTime()
	{
		return mInstanceCreationTime;
	}

	/**
	 * For example, laterality "L", body part "KNEE" and view "AP" give "L KNEE AP". Null or blank
	 * parts are skipped, and if every part is blank the default value is returned.
	 */
	public String getID(String defaultValue)
	{
		String id = "";

		if ((mLaterality != null) && (mLaterality.trim().length() > 0))
			id += mLaterality + " ";
		if ((mBodyPart != null) && (mBodyPart.trim().length() > 0))
			id += mBodyPart + " ";
		if ((mViewPosition != null) && (mViewPosition.trim().length() > 0))
			id += mViewPosition + " ";

		id = id.trim();
		if (id.length() == 0)
			id = defaultValue;

		return id;
	}

	protected void setComplete(boolean complete)
	{
		mIsComplete = complete;
	}

	private String calculatePixelSpacing()
	{
		return null;
	}

	/**
	 * When the old-SOP-class flag is set, both purposes get the same UID; otherwise a report gets
	 * a fixed UID and an annotated image's UID depends on whether colour export is configured.
	 */
	private String makeSopClassUID(int purpose)
	{
		String id = null;

		if (OVFeatureManager.getUseOldSOPClass())
		{
			id = "1.2.840.10008.5.1.4.1.1.7";
		}
		else
		{
			switch (purpose)
			{
				case 1:
					id = "1.2.840.10008.5.1.4.1.1.7.4";
					break;
				case 2:
					id = OVFeatureManager.getExportImageFormat(true).equalsIgnoreCase("DICOM_COLOR") ? "1.2.840.10008.5.1.4.1.1.7.4" : "1.2.840.10008.5.1.4.1.1.7";
					break;
				default:	
					throw new IllegalStateException("Unknown purpose: " + purpose);
			}
		}

		return id;
	}
}
