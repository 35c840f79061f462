/*
 * Defines an abstract large DCS plate that only overrides the display name. Its panel, with the
 * screw diameter list, and its DCSTemplate both come from DCSProsthesis.
 */
package com.dranora.ortho.trauma.plates.dcs;

import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;

/**
 * LargeDCSProsthesis represents a large DCS plate.
 */
public abstract class LargeDCSProsthesis
								extends DCSProsthesis {
		public LargeDCSProsthesis(Manufacturer	manufacturer,
							 Product		prosthesisProduct)
		{
			super(manufacturer, prosthesisProduct);
		}//LargeDCSProsthesis/2

		public LargeDCSProsthesis()
		{
			super();
		}//LargeDCSProsthesis/0

	//getProsthesisName
		public String getProsthesisName()
		{
			return "Large Plate";
		}//getProsthesisName/0

}//LargeDCSProsthesis
