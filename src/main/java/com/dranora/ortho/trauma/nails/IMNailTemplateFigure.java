/*
 * Parametric template figure whose outline is an IMNailOutline built from the owning template.
 */
package com.dranora.ortho.trauma.nails;

import com.dranora.ortho.trauma.ParametricTemplateFigure;
import com.dranora.ortho.trauma.ParametricTemplateOutline;
import com.dranora.ortho.trauma.TraumaTemplate;

public class IMNailTemplateFigure extends ParametricTemplateFigure
{
    public IMNailTemplateFigure(int componentID, TraumaTemplate template)
    {   super(componentID, template);
    }

    protected ParametricTemplateOutline makeOutline()
    {
        // Each call creates a new outline tied to mTemplate from the superclass.
        return new IMNailOutline(mTemplate);        
    }
    
}
