/*
 * Builds an in-memory DICOM data dictionary for a fixed set of tags, each with its VR code, value
 * multiplicity and a label from a resource bundle. Entries can be looked up by numeric group and
 * element or by a "group:element" string. Every tag, whether stored or looked up, is packed into
 * one Long key with the group in the upper 16 bits and the element in the lower 16, so all three
 * methods must pack the same way for lookups to match.
 */
package com.dranora.examstorage.dicom.ov;

import com.dranora.examstorage.dicom.DicomConstants;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.util.TreeMap;

public class DranoRaDataDictionary implements DicomConstants{

    	/**
    	 * Shared by all instances; each label in the table is read from it once, when a dictionary
    	 * is constructed.
    	 */
    	private static final OVResourceBundle mResBundle =
                OVResourceBundle.getBundle("com.dranora.examstorage.dicom.ov.ResBundle");
        
	/**
	 * Maps packed Long keys to DranoRaDictionaryEntry; as a TreeMap it orders entries by group
	 * then element, and a second put with the same key replaces the first.
	 */
	TreeMap mContents;

	public DranoRaDataDictionary() {
		
		super();

		mContents = new TreeMap();

        // Group and element numbers are written in decimal: 4144 is 0x1030, so this entry is tag
        // (0000,1030).
        put(0,
            4144,
            "AE",
            "1",
            mResBundle.getString("Source_AE"));
            
        put(0,
            1536,
            "AE",
            "1",
            mResBundle.getString("Destination_AE"));

            
		put(	32, 
			13, 
			"UI", 
			"1", 
			mResBundle.getString("Study_Instance_UID"));

		put(	32, 
			14, 
			"UI", 
			"1", 
			mResBundle.getString("Series_Instance_UID"));		

            put(	32, 
			16, 
			"SH", 
			"1", 
			mResBundle.getString("Study_ID"));

		put(	32, 
			32, 
			"CS", 
			"1", 
			mResBundle.getString("Patient_Orientation"));

            
		put(	50, 
			10, 
			"CS", 
			"1", 
			mResBundle.getString("Study_Status"));

		put(	50, 
			4192, 
			"LO", 
			"1", 
			mResBundle.getString("Procedure_Description"));

            
		put(	8, 
			32, 
			"DA", 
			"1", 
			mResBundle.getString("Study_Date"));

        // The multiplicity string is stored as given; besides "1", the table uses "1-n" here and
        // "2" for the two-valued spacing and aspect ratio entries.
        put(	8,
                5,
                "CS",
                "1-n",
                mResBundle.getString("Character_Set"));

            
		put(	8, 
			80, 
			"SH", 
			"1", 
			mResBundle.getString("Accession_ID"));

		put(	8, 
			96, 
			"CS", 
			"1", 
			mResBundle.getString("Modality"));

		put(	8, 
			4144, 
			"LO", 
			"1", 
			mResBundle.getString("Study_Description"));

	        put(	8, 
	            4158, 
	            "LO", 
	            "1", 
	            mResBundle.getString("Series_Description"));

		put(	8, 
			128, 
			"LO", 
			"1", 
			mResBundle.getString("From_Institution"));

		put(	8, 
			144, 
			"PN", 
			"1", 
			mResBundle.getString("Referring_Physician"));

		put(	16, 
			16, 
			"PN", 
			"1", 
			mResBundle.getString("Patient_Name"));

		put(	16, 
			32, 
			"LO", 
			"1", 
			mResBundle.getString("Patient_ID"));

		put(	16, 
			48, 
			"DA", 
			"1", 
			mResBundle.getString("Patient_Birth_Date"));

		put(	16, 
			64, 
			"CS", 
			"1", 
			mResBundle.getString("Patient_Sex"));

		put(	16, 
			4144, 
			"DS", 
			"1", 
			mResBundle.getString("Patient_Weight"));

		put(	16, 
			16384, 
			"LT", 
			"1", 
			mResBundle.getString("Patient_Comments"));

		put(	24, 
			21, 
			"CS", 
			"1", 
			mResBundle.getString("Body_Part"));

		put(	24, 
			20737, 
			"CS", 
			"1", 
			mResBundle.getString("View_Position"));

		put(	24, 
			4452, 
			"DS", 
			"2", 
			mResBundle.getString("Pixel_Spacing"));

		put(	40, 
			2, 
			"US", 
			"1", 
			mResBundle.getString("Samples_per_pixel"));

		put(	40, 
			4, 
			"CS", 
			"1", 
			mResBundle.getString("Photometric_Interpretation"));

		put(	40, 
			16, 
			"US", 
			"1", 
			mResBundle.getString("Rows"));

		put(	40, 
			17, 
			"US", 
			"1", 
			mResBundle.getString("Columns"));

		// This label key is also used by (0018,1164) above; the two tags keep separate entries
		// because their packed keys differ.
		put(	40, 
			48, 
			"DS", 
			"2", 
			mResBundle.getString("Pixel_Spacing"));

		put(	40, 
			52, 
			"DS", 
			"2", 
			mResBundle.getString("Pixel_Aspect_Ratio"));

		put(	40, 
			256, 
			"US", 
			"1", 
			mResBundle.getString("Bits_Allocated"));

		put(	40, 
			257, 
			"US", 
			"1", 
			mResBundle.getString("Bits_Stored"));

		put(	40, 
			258, 
			"US", 
			"1", 
			mResBundle.getString("High_Bit"));

		put(	40, 
			259, 
			"US", 
			"1", 
			mResBundle.getString("Pixel_Representation"));

		put(	40, 
			262, 
			"US", 
			"1", 
			mResBundle.getString("Smallest_Image_Pixel_Value"));

		put(	40, 
			263, 
			"US", 
			"1", 
			mResBundle.getString("Largest_Image_Pixel_Value"));

		put(	40, 
			4176, 
			"DS", 
			"1", 
			mResBundle.getString("Window_Center"));

		put(	40, 
			4177, 
			"DS", 
			"1", 
			mResBundle.getString("Window_Width"));

		put(	40, 
			8464, 
			"CS", 
			"1", 
			mResBundle.getString("Lossy_Image_Compression"));

		put(	8224, 
			16, 
			"US", 
			"1", 
			mResBundle.getString("Image_Position"));

		// 32736 is 0x7FE0, so with element 16 this is tag (7FE0,0010).
		put(	32736, 
			16, 
			"OW", 
			"1", 
			mResBundle.getString("Pixel_Data"));
	}

	public DranoRaDictionaryEntry get(int group, int element) {

		// Example: group 40, element 16 packs to 0x00280010, which is 2621456; a tag that is not
		// in the table returns null from the map.
		Long id = new Long(
		                    ((group & 0x0000ffffL) << 16) |
		                    (element & 0x0000ffffL));

		return( (DranoRaDictionaryEntry) mContents.get( id ) );
	}

	/**
	 * Parses decimal "group:element", so "40:16" finds the same entry as get(40, 16); a null id
	 * looks up key 0, which no entry in the table has, so null is returned.
	 */
	public DranoRaDictionaryEntry get(String id) {
            
		Long numericId;
            
            int group = 0;
            int element = 0;
            
            if (id != null) {
                // Without a colon, indexOf gives -1 and substring throws
                // StringIndexOutOfBoundsException; a part that is not decimal throws
                // NumberFormatException.
                int valueSeparator = id.indexOf(":");
                group = new Integer(id.substring(0, valueSeparator)).intValue();
                element = new Integer(id.substring(valueSeparator + 1, id.length()))
                .intValue();
            }

		Long lGroup = new Long(group);
		Long lElement = new Long(element);		

		// The Long values unbox and are masked exactly as in get(int, int), so both lookups land
		// on the same key.
		numericId = new Long( ( (lGroup & 0x0000ffff) << 16) |
                      		( lElement & 0x0000ffff) );

		return( (DranoRaDictionaryEntry) mContents.get( numericId ) );
	}

	/**
	 * Masking to 16 bits before the shift keeps a group or element above 0xFFFF from spilling into
	 * the other half of the key.
	 */
	private void put(	int group, int element, String vr, 
				String vm, String label) {

		Long id = new Long(	((group & 0x0000ffffL) << 16) |
					(element & 0x0000ffffL) 
					);

		mContents.put(id, new DranoRaDictionaryEntry(group, element, vr, vm, label));
	}
}
