/*
 * Base for joint templates that own a figure list. Setting a figure configures it with the
 * template's flip state, view axis and procedure side. It then replaces any figure or warning for
 * the same component, so each component keeps at most one figure in the list.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.ortho.figure.WarningTextFigure;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.UserSelections;
import com.dranora.ortho.trauma.TraumaTemplateFigure;

import java.util.Iterator;

public abstract class JointTemplate extends ProsthesisTemplate {

    public JointTemplate(TemplatingView templatingView, String assemblyName, Prosthesis prosthesis) {
        super(templatingView, assemblyName, prosthesis);
    }

    public JointTemplate() {
    }

    protected void setFigure(TemplateDBRecord record, ProsthesisTemplateFigure fig, UserSelections userSelections, BodyAxis axis) {
        fig.setParams(record, userSelections, this.mFlipped, axis, this.getProsthesis().getProcedureLaterality());
        this.replaceTemplateFigure(fig);
    }

    protected void setTraumaFigure(TemplateDBRecord record, TraumaTemplateFigure fig, BodyAxis axis) {
    }

    private void replaceTemplateFigure(ProsthesisTemplateFigure fig) {
        int componentID = fig.getComponentID();

        // drop any existing figures and warnings for the same component
        Iterator iterator = this.mFigureList.iterator();
        while (iterator.hasNext()) {
            Object curr = iterator.next();
            if (curr instanceof WarningTextFigure) {
                if (((WarningTextFigure) curr).getComponentID() == componentID) {
                    iterator.remove();
                }
            } else {
                if (!(curr instanceof ProsthesisTemplateFigure)) {
                    continue;
                }

                if (((ProsthesisTemplateFigure) curr).getComponentID() == componentID) {
                    iterator.remove();
                }
            }
        }

        // The assembly master figure goes to index 0, ahead of the others; every other figure is
        // appended at the end.
        if (fig.isAssemblyMaster()) {
            this.mFigureList.insertElementAt(fig, 0);
        } else {
            this.mFigureList.add(fig);
        }

    }
}
