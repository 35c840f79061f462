/*
 * Plate prosthesis panel for the osteotomy families. It differs from the base panel only in the
 * title of one field: the style field's title comes from the osteotomy resource bundle, and every
 * other title comes from PlateProsthesisPanel.
 */
package com.dranora.ortho.trauma.plates.osteotomy;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.plates.PlateProsthesisPanel;

public class OsteotomyPlateProsthesisPanel extends PlateProsthesisPanel
	{
	/**
	 * The bundle is loaded once, when the class initialises, and all panels share it.
	 */
	private static final OVResourceBundle mResBundle =
		OVResourceBundle.getBundle
			("com.dranora.ortho.trauma.plates.osteotomy.ResBundle");
	public OsteotomyPlateProsthesisPanel(Prosthesis prosth, TemplatingView view,
			boolean enableLists, String cmd)
		{
		super (prosth, view, enableLists, cmd);
		}
	protected String getFieldTitle(int id)
		{
		switch (id)
			{
			// Only this id gets a local title. Any other id goes to the superclass, so field ids
			// the base panel knows keep their usual titles.
			case 10021 : // style field
				return mResBundle.getString("Style_Title");
			default:
				return super.getFieldTitle(id);
			}
		}
	}
