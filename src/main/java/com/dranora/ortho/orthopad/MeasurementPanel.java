package com.dranora.ortho.orthopad;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.MeterDisplay;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.TemplatingView;

import java.awt.event.ActionEvent;

/**
 * A class for generating the panel for the measurements of a template
 */
public class MeasurementPanel extends VectorPanel
{
	/**
	 * Shared resource bundle holding the panel's localised prompt text.
	 */
	private static final OVResourceBundle mResBundle = 
            OVResourceBundle.getBundle("com.dranora.ortho.orthopad.ResBundle");
	private final MeterDisplay METER_DISPLAY_TYPE = new MeterDisplay();
    /**
     * Creates the series panel to which vectors may be added.
     */
    MeasurementPanel( final DrawingEnvironment pad, 
                      TemplatingView v, 
                      boolean viewOnly )
    {
        super(pad,mResBundle.getString("Click_on_this_meter"), viewOnly );
        
        // Set the colours of the panel
        setFgColor( OVPreferences.getMeasureColor() );
        
     	// Called after the superclass constructor so that mDisplayList exists; removes the default
     	// action handling.
     	initialiseDisplayList();
    }
        
    protected void initialiseDisplayList() 	
    {
    	mDisplayList.setDefaultActionListener( null );
    }
    
    /**
     * Deliberately empty, so actions on this panel have no effect.
     */
    public void actionPerformed( ActionEvent e)
    {
    }
    
}
