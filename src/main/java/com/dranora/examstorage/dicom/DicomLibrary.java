package com.dranora.examstorage.dicom;

import com.dranora.util.DebugUtils;

/**
 * Chooses the DICOM back end once, lazily, and shares it across the process.
 */
public class DicomLibrary {

	private static DicomImageLibrary mLibrary;

	private DicomLibrary()
	{
	}

	public static DicomImageLibrary getLibrary()
	{
		// Back ends are tried in order Pukka-J, Merge, DranoRa, moving on only when isOK is
		// false. A Merge load failure is swallowed so the fallback still runs, and the last one is
		// kept even if it is not OK.
		if (mLibrary == null)
		{
			String appName = "DRANORA";

			mLibrary = com.dranora.examstorage.dicom.pukkaj.PukkaJImageLibrary.makeLibrary(appName);
			if (mLibrary.isOK())
			{
				DebugUtils.println("DicomLog","Using Dicom Library: Pukka-J");
			}
			else
			{
				try {
					
					mLibrary = com.dranora.examstorage.dicom.mcw.MergeImageLibrary.makeLibrary(appName);
				} catch (Throwable t) {
				}
				if (mLibrary.isOK())
				{
					DebugUtils.println("DicomLog","Using Dicom Library: Merge");
				}
				else
				{
						mLibrary = com.dranora.examstorage.dicom.ov.DranoRaImageLibrary.makeLibrary(appName);
						if (mLibrary.isOK())
						{
							DebugUtils.println("DicomLog","Using Dicom Library: DranoRa");
						}
				}
			}
		}
		return mLibrary;
	}
}
