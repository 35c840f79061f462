package com.dranora.examstorage;

import com.dranora.examstorage.dicom.InterpretedDate;
import com.dranora.examstorage.dicom.PersonName;

/**
 * A PatientMetaInfo object represents meta information about a patient.
 *
 */
public abstract class PatientMetaInfo {
	/* A flag to test whether this object is complete */
	private boolean mIsComplete;

  /** The patient's ID */
  private String           mID;

  /** The patient's name */
  private PersonName       mName;

  /** The patient's gender */
  private String           mGender;

  /** The patient's date of birth */
  private InterpretedDate  mDOB;

  /** The patient's national id */
  private String           mNationalID;
	
  /** The patient's weight */	
  private String           mWeight;

	/**
	 * Subclasses fill the fields through setPatientInfo and setComplete; until then every getter
	 * returns null or false.
	 */
	protected PatientMetaInfo() {
	}

	/**
	 * Saves the information about the patient to the given data set.
	 *
	 * @param dataSet the data set to which to save patient information
	 */
	public abstract void savePatientInfo(ImageDataSet dataSet);

 /**
  * Performs any cleanup that needs to be done after painting is complete.
  */
  public void cleanup() {
  }

	/**
	 * Returns a flag indicating whether this object is complete, or whether
	 * quintessential information is missing.
	 *
	 * @return <CODE>true</CODE> if there is enough informationabout the patient
	 *			 to uniquely identify him.
	 */
	public boolean isComplete() {
		// False until a subclass calls setComplete; nothing here derives it from the stored
		// fields.
		return mIsComplete;
	}

	/**
	 * Retrieves the patient's id.
	 *
	 * @return the patient's id
	 */
	public String getPatientID() {
		return mID;
	}

  /**
   * Retrieves the patient's name.
   *
   * @return the patient's name
   */
  public PersonName getPatientName() {
		return mName;
  }

	/**
	 * Retrieves the patient's gender.
	 *
	 * @return the patient's gender.
	 */
	public String getPatientGender() {
		return mGender;
	}

  /**
   * Retrieves the patient's date of birth.
   *
   * @return the patient's date of birth
   */
  public InterpretedDate getPatientDOB() {
		return mDOB;
  }

  /**
   * Retrieves the patient's nationalid.
   *
   * @return the patient's nationalid
   */
  public String getPatientNationalID() {
    return mNationalID;
  }


  /**
   * Retrieves the patient's weight.
   *
   * @return the patient's weight
   */
  public String getPatientWeight() {
    return mWeight;
  }
	
	/**
	 * Sets whether this object is complete.
	 *
	 * @param complete <CODE>true</CODE> to indicate sufficient information
	 *			 about the patient
	 */
	protected void setComplete(boolean complete) {
		mIsComplete = complete;
	}

	/**
	 * All six fields are replaced together, so a null argument clears that field.
	 */
	protected void setPatientInfo(String id, PersonName name, String gender,
	                              InterpretedDate dob, String natId, String weight) {
		mID = id;
		mName = name;
		mGender = gender;
		mDOB = dob;
		mNationalID = natId;
		mWeight = weight;
	}
}
