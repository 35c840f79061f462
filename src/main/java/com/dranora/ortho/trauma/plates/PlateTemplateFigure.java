/*
 * Supplies the plate outlines for a parametric figure: makeOutline builds a PlateOutline from the
 * figure's template, and makeMfrOutline wraps a given figure in an MfrPlateTemplateOutline.
 */
package com.dranora.ortho.trauma.plates;

import com.dranora.ortho.trauma.MfrTraumaTemplateOutline;
import com.dranora.ortho.trauma.ParametricTemplateFigure;
import com.dranora.ortho.trauma.ParametricTemplateOutline;
import com.dranora.ortho.trauma.TraumaTemplate;
import com.dranora.ortho.trauma.TraumaTemplateFigure;

public class PlateTemplateFigure extends ParametricTemplateFigure 
{

    public PlateTemplateFigure (int componentID, TraumaTemplate template)
    {
        super (componentID, template);
    }

	/**
	 * Each call returns a new outline.
	 */
	protected ParametricTemplateOutline makeOutline()
	{
		PlateOutline outline;

		outline = new PlateOutline (mTemplate);
		return outline;
	}

	protected MfrTraumaTemplateOutline makeMfrOutline (TraumaTemplateFigure fig)
	{
		MfrPlateTemplateOutline outline;

		outline = new MfrPlateTemplateOutline (fig);
		return outline;
	}

 }
