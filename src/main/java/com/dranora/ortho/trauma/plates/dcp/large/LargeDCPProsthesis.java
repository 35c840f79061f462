/*
 * Defines an abstract plate prosthesis whose display name is "Large Plate", whose suitable
 * procedures come from the PLATE_LARGE activity, and which turns the assembly name "Plate" into a
 * PlateTemplate bound to this prosthesis. Both constructors only delegate to PlateProsthesis;
 * concrete subclasses supply the product.
 */
package com.dranora.ortho.trauma.plates.dcp.large;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.plates.PlateProsthesis;
import com.dranora.ortho.trauma.plates.PlateTemplate;

/**
 * LargeDCPProsthesis represents a large DCP plate.
 */
public abstract class LargeDCPProsthesis
								extends PlateProsthesis {
		public LargeDCPProsthesis(Manufacturer	manufacturer,
							 Product		prosthesisProduct)
		{
			super(manufacturer, prosthesisProduct);
		}//LargeDCPProsthesis/2

		public LargeDCPProsthesis()
		{
			super();
		}//LargeDCPProsthesis/0

	//getProsthesisName
		public String getProsthesisName()
		{
			return "Large Plate";
		}//getProsthesisName/0

	//makeTemplate
		 protected ProsthesisTemplate 	makeTemplate(
											TemplatingView			sView,
											String					assemblyName)
		{
			// The match is exact and case-sensitive, so "plate" throws IllegalArgumentException,
			// and a null name fails with NullPointerException from equals.
			if (assemblyName.equals("Plate"))
				return new PlateTemplate(sView, assemblyName, this);
			else
				throw new IllegalArgumentException(
							"LargeDCPProsthesis.makeNewTemplate() got unknown assembly name <" +
							assemblyName + ">");
		}//makeTemplate/2

	//getAppropriateProcedures
		 public Procedure[]		getAppropriateProcedures() 
		{
			// The procedure list is taken from the PLATE_LARGE activity rather than built here.
			return TemplatingActivity.PLATE_LARGE.getSingletonArray();
		}//getAppropriateProcedures/0
}//LargeDCPProsthesis
