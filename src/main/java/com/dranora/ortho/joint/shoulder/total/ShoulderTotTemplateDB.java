package com.dranora.ortho.joint.shoulder.total;

import com.dranora.ortho.manufacturer.MfrTemplateDB;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.templatedb.MfrTemplateLib;

/**
 * This class controls accessing prosthesis components from a DB file.
 */
public abstract class ShoulderTotTemplateDB extends MfrTemplateDB
{
	
	/**
	 * Constructor.
	 */
	public ShoulderTotTemplateDB(Product product, MfrTemplateLib library) {
		
		super(product, library);
	}
	
	/**
	 * Default constructor.
	 */
	public ShoulderTotTemplateDB() {
		
	}

	
	/**
	 * This returns the ID number of the prosthesis component structure 
	 * containing a given field.
	 */
	public int getComponentType(int fieldID)
		throws IllegalArgumentException
	{
		int		componentID;
		
		// Unknown field IDs return -1 and do not throw, despite the declared exception.
		componentID = -1;
		switch (fieldID) {
			// humeral stem fields
			case 2403:
			case 2404:
			case 2405:
			case 2406:
			case 2407:
				componentID = 203;
				break;
				
			// shoulder head fields
			case 2450:
			case 2451:
			case 2452:
			case 2453:
				componentID = 204;
				break;
		}
		return componentID;
	}


	/**
	 * This returns the file name of the prosthesis component structure
	 * containing given field.
	 */
	public String getComponentName(int fieldID)
		throws IllegalArgumentException
	{
		String		componentName;
		
		// Unknown field IDs return "UnknownComponent" rather than throwing. The names here match
		// the ones passed to scanForParts.
		componentName = "UnknownComponent";
		switch (fieldID) {
			case 2403:
			case 2404:
			case 2405:
			case 2406:
			case 2407:
				componentName = "HumeralStem";
				break;
				
			case 2450:
			case 2451:
			case 2452:
			case 2453:
				componentName = "ShoulderHead";
				break;
		}
		return componentName;
	}

	
}
