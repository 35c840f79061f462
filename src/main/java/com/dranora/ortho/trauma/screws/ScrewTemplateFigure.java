package com.dranora.ortho.trauma.screws;

import com.dranora.ortho.trauma.MfrTraumaTemplateOutline;
import com.dranora.ortho.trauma.ParametricTemplateFigure;
import com.dranora.ortho.trauma.ParametricTemplateOutline;
import com.dranora.ortho.trauma.TraumaTemplate;
import com.dranora.ortho.trauma.TraumaTemplateFigure;

/**
 * The parametric figure used to draw a screw template.
 *
 */
public class ScrewTemplateFigure extends ParametricTemplateFigure {

    // These are the head and tip size factors used to generate the outline
    protected int mHeadH;
    protected int mTipH;

    /**
     * This constructor is used to create a figure for a template.
     * 
     * @param partID        The partID of this component in the implant
     * @param template      The Template that this item is part of
     * @param headH         Head size factor
     * @param tipH          Tip size factor
     */
    public ScrewTemplateFigure(int partID, TraumaTemplate template, int headH, int tipH) {
        super(partID, template);
        // The head and tip factors are kept so that makeOutline can build a ScrewOutline from
        // them.
        mHeadH = headH;
        mTipH = tipH;
    }

    // The screw outline built from the head and tip size factors
    protected ParametricTemplateOutline makeOutline() {
        return new ScrewOutline(mTemplate, mHeadH, mTipH);
    }

    protected MfrTraumaTemplateOutline makeMfrOutline(TraumaTemplateFigure fig) {
        MfrScrewTemplateOutline newOutline = new MfrScrewTemplateOutline(fig);
        return newOutline;
    }
}
