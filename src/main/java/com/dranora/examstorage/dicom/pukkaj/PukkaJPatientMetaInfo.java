/*
 * Copies patient identity fields from a Pukka-J data set into the PatientMetaInfo base and writes
 * them back into a DicomFile. The constructor reads every field, tolerating failures in the name,
 * date of birth and national ID, then marks the info complete. savePatientInfo writes only fields
 * that are present and non-empty, so blank values leave whatever the target file already holds.
 */
package com.dranora.examstorage.dicom.pukkaj;

import com.dranora.examstorage.ImageDataSet;
import com.dranora.examstorage.PatientMetaInfo;
import com.dranora.examstorage.dicom.DicomElementTag;
import com.dranora.examstorage.dicom.InterpretedDate;
import com.dranora.examstorage.dicom.PersonName;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.preferences.OVPreferences;

import ncase.util.DicomFile;

/**
 * Reads patient fields from a data set and writes the non-empty ones back into a Pukka-J file.
 */
public class PukkaJPatientMetaInfo
	extends PatientMetaInfo
{
// construction
	public PukkaJPatientMetaInfo(PukkaJDataSet dataSet)
	{
		initialisePatientInfo(dataSet);

		setComplete(true);
	}

// accessors
	public void savePatientInfo(ImageDataSet dataSet)
	{
		DicomFile dfl = (DicomFile)dataSet.getNativeSet();
		
		String id = getPatientID();
		// Every field uses the same guard: null or "" skips the put rather than erasing the tag.
		if ((id != null) && (id.length() > 0))
			dfl.put("[0x0010][0x0020]", id);
		
		if (getPatientName() != null)
		{
			// Name and date of birth are objects, so the object must be non-null and its DICOM
			// encoding non-empty before anything is written.
			String name = getPatientName().getDicomEncoding();
			
			if ((name != null) && (name.length() > 0))
				dfl.put("[0x0010][0x0010]", name);
		}
		
		String gender = getPatientGender();
		if ((gender != null) && (gender.length() > 0))
			dfl.put("[0x0010][0x0040]", gender);

		if (getPatientDOB() != null)
		{
			String dob = getPatientDOB().getDicomEncoding();
			
			if ((dob != null) && (dob.length() > 0))
				dfl.put("[0x0010][0x0030]", dob);
		}
		
		String natId = getPatientNationalID();
		if ((natId != null) && (natId.length() > 0))
			dfl.put("[0x0010][0x1000]", natId);
		
		String weight = getPatientWeight();
		if ((weight != null) && (weight.length() > 0))
			dfl.put("[0x0010][0x1030]", weight);
	}
	
// internals	
	private void initialisePatientInfo(PukkaJDataSet dataSet)
	{
		// A missing ID, gender or weight becomes "", which savePatientInfo later treats as absent.
		String id = dataSet.getNextStringValue("[0x0010][0x0020]", "");
		PersonName name = readName(dataSet);
		String gender = dataSet.getNextStringValue("[0x0010][0x0040]", "");
		InterpretedDate dob = readDOB(dataSet);
		String natId = readNationalID(dataSet);
		String weight = dataSet.getNextStringValue("[0x0010][0x1030]", "");
		
		setPatientInfo(id, name, gender, dob, natId, weight);
	}

    
    private PersonName readName(PukkaJDataSet dataSet)
	{
    	PersonName returnValue = null;
		try
		{
			returnValue = dataSet.getPatientName();
		}
		catch (Exception ex)
		{ Log.reportException("Error while reading patient name", ex); }
		
		return returnValue;
	}

    /**
     * Unlike readName, a failure here is dropped without logging and gives a null date.
     */
    private InterpretedDate readDOB(PukkaJDataSet dataSet)
	{
		InterpretedDate returnValue = null;
		try
		{
			returnValue = dataSet.getPatientDOB();
		}
		catch (Exception ex)
		{ }
		
		return returnValue;
	}

    private String readNationalID(PukkaJDataSet dataSet)
	{
    	String returnValue = "";
    	DicomElementTag nationalDicomID = null;
		// The national ID tag comes from preferences; if preferences are not initialised or the
		// tag is unset, the result is "".
		if (OVPreferences.isInitialised())
			nationalDicomID = OVPreferences.getDicomNationalIDField();
		
		if ((nationalDicomID != null) &&  
				(nationalDicomID.isSet()))
		{
			try
			{
				// Builds a key in the same [group][element] form as the literal tags, from the
				// configured hex group and element.
				String tag = "[" + nationalDicomID.getHexGroup() + "][" +
									 nationalDicomID.getHexValue() + "]";
				returnValue = dataSet.getNonCachedStringField(tag);
				if (returnValue == null)
					returnValue = "";
			}
			catch (Exception ex) 
			{ }
		}
		
		return returnValue;
	}
}
