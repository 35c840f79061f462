/*
 * Screw version of the manufacturer trauma outline: its axis is the inherited mAxisPath, returned
 * as stored.
 */
package com.dranora.ortho.trauma.screws;

import com.dranora.ortho.trauma.MfrTraumaTemplateOutline;
import com.dranora.ortho.trauma.TraumaTemplateFigure;

import java.awt.geom.GeneralPath;

public class MfrScrewTemplateOutline extends MfrTraumaTemplateOutline
	{
	public MfrScrewTemplateOutline(TraumaTemplateFigure tmpl)
		{
		super(tmpl);
		}
	protected GeneralPath makeAxis()
		{
		return mAxisPath;
		}
	}
