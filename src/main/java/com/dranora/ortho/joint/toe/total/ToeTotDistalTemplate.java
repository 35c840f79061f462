/*
 * Places the distal total-toe template in a view: the constructor registers it under the
 * "ToeDistal" assembly, builds its handles, then sets it at point (0.5, 0.4) turned 90 degrees.
 */
package com.dranora.ortho.joint.toe.total;

import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

public class ToeTotDistalTemplate extends ToeTotTemplate {
    public ToeTotDistalTemplate(TemplatingView view, Prosthesis prosthesis) {  
        super(view, "ToeDistal", prosthesis);   
        buildHandlesList();
        positionFigure(new UPoint(0.5,0.4),Math.toRadians(90f));    
    }        
    
    public ToeTotDistalTemplate() {
    }
    
    /**
     * Empty, so wizard positioning leaves the constructor's placement unchanged.
     */
    public void positionFigureFromWizard() {
    }
}
