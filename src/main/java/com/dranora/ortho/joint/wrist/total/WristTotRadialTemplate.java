package com.dranora.ortho.joint.wrist.total;

import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

/**
 *  WristTotRadialTemplate represents a WristTot radial component for the Surgery Planner.
 */

public class WristTotRadialTemplate extends WristTotJointTemplate {

    //=================== CONSTRUCTORS ========================


    /** Initialize a WristTotRadialTemplate for a view and a prosthesis.
     *  @param view  the templating view it is shown in.
     *  @param prosthesis  the prosthesis it represents.
     */
    public
    WristTotRadialTemplate(
        TemplatingView view,
        Prosthesis prosthesis )
    {
        // "Radial" is the component label passed to WristTotJointTemplate.
        super( view, "Radial", prosthesis );

        // The handles are built before positionFigure is called.
        buildHandlesList();

        // Initial placement, turned by 90 degrees.
        positionFigure( new UPoint(0.5, 0.43), Math.toRadians(90) );
    }

    /** Required default constructor for archivable objects
     */
    public
    WristTotRadialTemplate(
    )
    {
    }


    /**
     * This is left empty, so the template keeps the placement set in the constructor.
     */
    public
    void positionFigureFromWizard( )
    // -- no wizard-based placement for this template --
    {
    }
}
