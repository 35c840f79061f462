/*
 * Shoulder templates build through JointTemplate unchanged. Both the drag-point and the
 * rotation-point queries return a newly constructed default UDimension on each call, so callers
 * never share or alter one instance.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.series.TemplatingView;

/**
 * The superclass of all shoulder templates.
 */
public abstract class ShoulderTemplate extends JointTemplate {

    public ShoulderTemplate(final TemplatingView view,
                            final String assemblyName, 
                            final Prosthesis prosthesis) {
          super( view, assemblyName, prosthesis );
    }

    public ShoulderTemplate() {
         super();
    }
    //-----------------------------------------------------------------------------------

    protected UDimension getDragPointVector() { 
        UDimension vec = new UDimension();
        return vec;  
    }

    protected UDimension getRotationPointVector() { 
        UDimension vec =  new UDimension();  
        return vec;
    }

}
