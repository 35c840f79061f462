/*
 * Mirrors the large DCP plate with the display name "Small Plate" and procedures from PLATE_SMALL:
 * an abstract plate prosthesis that builds a PlateTemplate for the "Plate" assembly and rejects
 * every other name.
 */
package com.dranora.ortho.trauma.plates.dcp.small;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.plates.PlateProsthesis;
import com.dranora.ortho.trauma.plates.PlateTemplate;

/**
 * SmallDCPProsthesis represents a small DCP plate.
 */
public abstract class SmallDCPProsthesis
									extends PlateProsthesis {
		public SmallDCPProsthesis(Manufacturer	manufacturer,
							 Product		prosthesisProduct)
		{
			super(manufacturer, prosthesisProduct);
		}//SmallDCPProsthesis/2

		public SmallDCPProsthesis()
		{
			super();
		}//SmallDCPProsthesis/0

	//getProsthesisName
		public String getProsthesisName()
		{
			return "Small Plate";
		}//getProsthesisName/0

	//getAppropriateProcedures
		 public Procedure[]		getAppropriateProcedures()
		{
			// Procedures come from the PLATE_SMALL activity, so a small plate is offered for
			// different procedures than the large one.
			return TemplatingActivity.PLATE_SMALL.getSingletonArray();
		}//getAppropriateProcedures/0

	//makeTemplate
		 protected ProsthesisTemplate 	makeTemplate(
											TemplatingView			sView,
											String					assemblyName)
		{
			// The check is exact and case-sensitive; other names throw IllegalArgumentException,
			// and a null name fails with NullPointerException before the message is built.
			if (assemblyName.equals("Plate"))
				return new PlateTemplate(sView, assemblyName, this);
			else
				throw new IllegalArgumentException(
							"FemIMNailProsthesis.makeNewTemplate() got unknown assembly name <" +
							assemblyName + ">");
		}//makeTemplate/2
}//SmallDCPProsthesis
