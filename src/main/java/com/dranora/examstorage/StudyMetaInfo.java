/*
 * Builds the study- and series-level metadata for a secondary-capture object by copying it from an
 * existing study. The constructor reads the configured series-numbering strategy once.
 * setSecondaryCaptureInfo then copies the study identity fields from the source, stamps the
 * current date, time and user, and derives the series number, descriptions, series UID and
 * instance number from a purpose code (1 for a report, 2 for an annotated image) and the
 * single-series feature flag. Image instance numbers come from a per-object counter, so each
 * repeated call on the same object advances it. Subclasses write the collected values out through
 * exportStudyInfo.
 */
package com.dranora.examstorage;

import com.dranora.examstorage.dicom.DicomStudy;
import com.dranora.examstorage.dicom.DicomUtils;
import com.dranora.examstorage.dicom.PersonName;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.series.Series;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class StudyMetaInfo
{
	private static final int SERIES_NUMBERING_STRATEGY_NONE = 0;
	private static final int SERIES_NUMBERING_STRATEGY_LOW = 1;
	private static final int SERIES_NUMBERING_STRATEGY_HIGH = 2;
	/**
	 * Under the high strategy, new series are numbered just above this value unless existing
	 * series already go past it.
	 */
	private static final int TARGET_HIGH_SERIES_NUMBER = 99;

	private boolean mIsComplete;
	/**
	 * Holds one of the strategy constants and is set only in the constructor; being transient,
	 * Java serialization skips it.
	 */
	private transient int mSeriesNumStrategy;

	protected String mSeriesDate;				//Date when record was created
	protected String mSeriesTime;				//Time when record was created
	protected String mOrigStudyDate;			//Date of the examination
	protected String mOrigStudyTime;			//Time of the examination
	protected String mAccessionNum;
	protected String mInstitutionName;
	protected String mReferringPhysician;
	protected String mStationName;				//X-ray machine ID
	protected ArrayList mReferencedStudies;
	protected String mStudyDescription;
	protected String mSeriesDescription;
	protected PersonName mPerformingPhysician;
	protected String mDerivationDescription;
	protected String mSeriesInstanceUID;
	protected String mStudyInstanceUID;
	protected String mStudyID;
	/**
	 * A value of -1 means unassigned: setSecondaryCaptureInfo computes a number only in that case,
	 * so a value set earlier through setSeriesNum is kept.
	 */
	protected int mSeriesNumber;
	protected int mInstanceNumber;
	protected String mModImageDescription;
	protected String mOVGroupOwner;

	/**
	 * Read from the source study only when the strategy is not none; it is the base for low and
	 * high numbering.
	 */
	private int mLargestPreExistingSeries;
	/**
	 * Counts the image instance numbers this object has handed out.
	 */
	private int mImageCount;

	/* The referenced images are that were used to make the
	 * secondary-capture images.
	 */
	protected ArrayList mImageReferences;		//List of images used to make this report
	
	/**
	 * The strategy is resolved here, so an unrecognised configuration string throws
	 * IllegalStateException when the object is constructed.
	 */
	protected StudyMetaInfo()
	{
		mSeriesNumber = -1;
		mSeriesNumStrategy = getSeriesNumberingStrategy();
	}
	
	public abstract void exportStudyInfo(ImageDataSet dataSet);
		
	/**
	 * Any purpose other than 1 or 2 throws IllegalArgumentException, either from the description
	 * builders or from the switch below. The fields copied before that point keep their new
	 * values.
	 */
	public void setSecondaryCaptureInfo(DicomStudy orig, int purpose)
	{
		StudyMetaInfo origStudy = orig.getStudy();
		String date = DicomUtils.getTodaysDate();
		String time = DicomUtils.getTimeNow();
		// The largest existing series number is fetched only when a numbering strategy will use
		// it.
		if (mSeriesNumStrategy != SERIES_NUMBERING_STRATEGY_NONE)
			mLargestPreExistingSeries = orig.getLargestPreExistingSeries();
		mSeriesDate = date;
		mSeriesTime = time;
		mOrigStudyDate = origStudy.mOrigStudyDate;
		mOrigStudyTime = origStudy.mOrigStudyTime;
		mAccessionNum = origStudy.mAccessionNum;
		mInstitutionName = origStudy.mInstitutionName;
		mReferringPhysician = origStudy.mReferringPhysician;
		mStationName = origStudy.mStationName;
		mStudyDescription = origStudy.mStudyDescription;
		mPerformingPhysician = new PersonName(Environment.getCurrentUserName());
		// The same list object is assigned, not a copy, so changes made through either study are
		// seen by both.
		mReferencedStudies = origStudy.mReferencedStudies;
		mStudyInstanceUID = origStudy.mStudyInstanceUID;
		mStudyID = origStudy.mStudyID;
		if (mSeriesNumber < 0)
			mSeriesNumber = makeSeriesNumber(purpose);

		// generateOwner pads the owner to an even length; wasMadeByUs later matches it by prefix,
		// so the padding does not affect that check.
		mOVGroupOwner = generateOwner("Acme Imaging Systems.");

		mSeriesDescription = makeSeriesDescription(purpose);
		mModImageDescription = makeImageDescription(purpose);
		
		// In single-series mode, reports and images both go into the report series UID. Image
		// references must be set before makeReportInstanceNum, because that method reads their
		// count.
		if (OVFeatureManager.getForceSingleSeries())
		{
			mSeriesInstanceUID = Series.getCurrentSeries().getReportSeriesUID();
			switch (purpose)
			{
				case 1:		// report
					mDerivationDescription = "Record of Orthopedic Planning.";
					mImageReferences = orig.getImageReferences();
					mInstanceNumber = makeReportInstanceNum();
					break;
				case 2:		// annotated image
					mDerivationDescription = "X-Ray with Planning Annotations.";
					mInstanceNumber = makeImageInstanceNum();
					break;
				default:
					throw new IllegalArgumentException("Unknown purpose code: " + purpose);
			}
		}
		else
		{
			// With separate series, the report always gets instance number 0 and images draw from
			// the counter.
			switch (purpose)
			{
				case 1:		// report
					mDerivationDescription = "Record of Orthopedic Planning.";
					mSeriesInstanceUID = Series.getCurrentSeries().getReportSeriesUID();
					mInstanceNumber = 0;
					mImageReferences = orig.getImageReferences();
					break;
				case 2:		// annotated image
					mDerivationDescription = "X-Ray with Planning Annotations.";
					mSeriesInstanceUID = Series.getCurrentSeries().getImageSeriesUID();
					mInstanceNumber = makeImageInstanceNum();
					break;
				default:
					throw new IllegalArgumentException("Unknown purpose code: " + purpose);
			}
		}
		
		setComplete(true);
	}
	
	/**
	 * Builds a fixed label, a space, and the current date and time in the default locale's medium
	 * format.
	 */
	private String makeImageDescription(int purpose)
	{
		StringBuffer description = new StringBuffer();
		switch (purpose)
		{
		case 1:
			description.append("DranoRa Report");
			break;

		case 2:
			description.append("DranoRa Annotated Image");
			break;

		default:
			throw new IllegalArgumentException("Unknown purpose code: " + purpose);
		}

		description.append(" ");
		
		Date now = new Date();
		DateFormat med = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
														DateFormat.MEDIUM);
		description.append(med.format(now));

		return description.toString();
	}
	
	/**
	 * For example, with separate series, an exam name of "Knee" and purpose 1, the result is "Knee
	 * (Report)". With no exam name, a fixed label followed by a timestamp is used instead.
	 */
	private String makeSeriesDescription(int purpose)
	{
		String examName = Series.getCurrentSeries().getUserInputExamName();
		StringBuffer description = new StringBuffer();
		
		if (OVFeatureManager.getForceSingleSeries())
		{
			if (examName == null)
				description.append("DranoRa Planning Record");
			else
				description.append(examName);
		}
		else
		{
			switch (purpose)
			{
			case 1:
				if (examName == null)
					description.append("DranoRa Report");
				else
					description.append(examName + " (Report)");
				break;

			case 2:
				if (examName == null)
					description.append("DranoRa Annotated Images");
				else
					description.append(examName + " (Images)");
				break;

			default:
				throw new IllegalArgumentException("Unknown purpose code: " + purpose);
			}
		}

		/* Without an exam name, append the current date and time
		 * to the description.
		 */
		if (examName == null)
		{
			description.append(" ");
		
			Date now = new Date();
			DateFormat med = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
															DateFormat.MEDIUM);
			description.append(med.format(now));
		}

		return description.toString();
	}
	
	/**
	 * Ensures that string has an even number of characters
	 * by appending a space if necessary.
	 */
	private String generateOwner(String owner)
	{
		// Trimming happens before the parity check: "ABC" becomes "ABC ", "AB " becomes "AB", and
		// null is returned unchanged.
		if (owner != null)
		{
			owner = owner.trim();
			if (owner.length() % 2 != 0)
				owner = owner + " ";
		}
		return owner;
	}

	protected void setOwner(String name)
	{
		mOVGroupOwner = generateOwner(name);
	}
	
	public void setSeriesNum(int seriesNum)
	{
		mSeriesNumber = seriesNum;
	}

	public int getSeriesNum()
	{
		return mSeriesNumber;
	}

	public void cleanup()
	{
	}

	public boolean isComplete()
	{
		return mIsComplete;
    }

    public boolean wasMadeByUs()
    {
        boolean wasMade = false;

        // The prefix omits the final period of the string set in setSecondaryCaptureInfo, so both
        // the padded and the trimmed forms match.
        if (mOVGroupOwner != null)
            wasMade = mOVGroupOwner.startsWith("Acme Imaging Systems");

        return wasMade;
    }

	public String getAccessionID()
	{
		return mAccessionNum;
	}
	
	public String getStudyInstanceUID()
	{
		return mStudyInstanceUID;
	}
	
	public String getStudyID()
	{
		return mStudyID;
	}

	public String getStudyDescription()
	{
		return mStudyDescription;
	}
	
	public String getSeriesDescription()
	{
		return mSeriesDescription;
	}
	
	public String getSeriesInstanceUID()
	{
		return mSeriesInstanceUID;
	}

	protected String getToday()
	{
		return DicomUtils.getTodaysDate();
	}

	protected void setComplete(boolean complete)
	{
		mIsComplete = complete;
	}
	
	/**
	 * Examples: low strategy with largest existing series 5 gives 6 for the report and 7 for
	 * images. High strategy with largest 40 uses root 99, giving 100 and 101 (100 for both in
	 * single-series mode). The none strategy leaves -1.
	 */
	private int makeSeriesNumber(int purpose)
	{
		int rtn = -1;
		int root = -1;

		switch (mSeriesNumStrategy)
		{
			case SERIES_NUMBERING_STRATEGY_NONE:
				root = -1;
				break;
			case SERIES_NUMBERING_STRATEGY_LOW:
				root = mLargestPreExistingSeries;
				break;
			case SERIES_NUMBERING_STRATEGY_HIGH:
				if (mLargestPreExistingSeries > TARGET_HIGH_SERIES_NUMBER)
					root = mLargestPreExistingSeries;
				else
					root = TARGET_HIGH_SERIES_NUMBER;
				break;
			default:
				throw new IllegalStateException("Unknown Series Numbering Strategy code: " + mSeriesNumStrategy);
		}

		if (root >= 0)
		{
			switch (purpose)
			{
				case 1:
					rtn = root + 1;
					break;
				case 2:
					// A single series shares the report's number
					if (OVFeatureManager.getForceSingleSeries())
						rtn = root + 1;
					else
						rtn = root + 2;
					break;
				default:
					throw new IllegalStateException("Unknown purpose code: " + purpose);
			}
		}
		return rtn;
	}
	
	/**
	 * When the report goes last, its number equals the count of image references (3 references
	 * give 3); otherwise it is 0.
	 */
	private int makeReportInstanceNum()
	{
		int imagePosition = 0;

		if (OVFeatureManager.reportPositionLast())
			if (mImageReferences != null)
				imagePosition = mImageReferences.size();

		return imagePosition;
	}

	/**
	 * If the report is not last, images start at 1 so that 0 is left for the report (1, 2, 3 …);
	 * otherwise they run 0, 1, 2 …. The counter advances on every call either way.
	 */
	private int makeImageInstanceNum()
	{
		int imagePosition = mImageCount;

		if (!OVFeatureManager.reportPositionLast())
			imagePosition++;

		mImageCount++;
		return imagePosition;
	}
	
	/**
	 * The comparison ignores case, so "high" and "HIGH" both select the high strategy; any other
	 * value throws.
	 */
	private int getSeriesNumberingStrategy()
	{
		int rtn;
		String strategy = OVFeatureManager.getSeriesNumberStrategy();

		if (strategy.equalsIgnoreCase("None"))
			rtn = SERIES_NUMBERING_STRATEGY_NONE;
		else if (strategy.equalsIgnoreCase("Low"))
			rtn = SERIES_NUMBERING_STRATEGY_LOW;
		else if (strategy.equalsIgnoreCase("High"))
			rtn = SERIES_NUMBERING_STRATEGY_HIGH;
		else
			throw new IllegalStateException("Unknown series numbering strategy: " + strategy);

		return rtn;
	}
}
