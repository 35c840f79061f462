/*
 * Maps field IDs to components: the five plate fields give component type 1002 named Plate, field
 * 10301 gives 1001 named Screw, and any other ID gives -1 and UnknownComponent instead of an
 * exception.
 */
package com.dranora.ortho.trauma.plates;

import com.dranora.ortho.manufacturer.MfrTemplateDB;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.templatedb.MfrTemplateLib;

public class PlateTemplateDB extends MfrTemplateDB
{
	public PlateTemplateDB (Product p, MfrTemplateLib lib)
	{
		super (p, lib);
	}
	
    public PlateTemplateDB ()
	{
		super ();
    }

	public int getComponentType (int fieldID) throws IllegalArgumentException
	{
		int componentType;

		componentType = -1;

		switch (fieldID)
		{
			case 10023:
			case 10021:
			case 10022:
			case 10020:
			case 10024:
				// 1002 is also the component ID that PlateTemplateLib.makeRecord handles as a
				// plate.
				componentType = 1002;
				break;
			case 10301:
				componentType = 1001;
				break;

            default:
				componentType = -1;
				break;
            
		}
    
		return componentType;
	}

	public String getComponentName (int fieldID) throws IllegalArgumentException
	{
		String name;
    
		switch (fieldID)
		{
			case 10020:
			case 10021:
			case 10022:
			case 10023:
			case 10024:
				name = "Plate";
				break;
			case 10301:
				name = "Screw";
				break;

			default:
				name = "UnknownComponent";
		}

		return name;
	}
}
