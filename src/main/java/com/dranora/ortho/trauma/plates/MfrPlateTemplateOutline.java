/*
 * Supplies the axis path for a plate template outline by returning the inherited mAxisPath
 * unchanged, and passes the trauma template figure to the superclass on construction.
 */
package com.dranora.ortho.trauma.plates;

import com.dranora.ortho.trauma.MfrTraumaTemplateOutline;
import com.dranora.ortho.trauma.TraumaTemplateFigure;

import java.awt.geom.GeneralPath;

public class MfrPlateTemplateOutline
    extends MfrTraumaTemplateOutline
{
    public MfrPlateTemplateOutline(TraumaTemplateFigure fig)
    {
        super(fig);
    }

    protected GeneralPath makeAxis()
    {
        return mAxisPath;
    }
}// End MfrPlateTemplateOutline.java Class
