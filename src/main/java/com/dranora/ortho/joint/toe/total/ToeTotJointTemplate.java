/*
 * Places the joint total-toe template in a view: the constructor registers it under the "ToeJoint"
 * assembly, builds its handles, then sets it at point (0.5, 0.5) turned 90 degrees.
 */
package com.dranora.ortho.joint.toe.total;

import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

public class ToeTotJointTemplate extends ToeTotTemplate {
    public ToeTotJointTemplate(TemplatingView view, Prosthesis prosthesis) {
        super(view, "ToeJoint", prosthesis);   
        buildHandlesList();
        positionFigure(new UPoint(0.5,0.5),Math.toRadians(90f));    
    }        
    
    public ToeTotJointTemplate() {
    }
            
    /**
     * Empty, so wizard positioning leaves the constructor's placement unchanged.
     */
    public void positionFigureFromWizard() {
    }
}
