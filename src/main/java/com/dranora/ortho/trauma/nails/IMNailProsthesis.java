/*
 * Abstract prosthesis base that registers two components, ids 1000 and 1001, both in the "Nail"
 * group, and gives the trauma superclass fixed templating defaults. makeProsthesisPanel hands this
 * prosthesis to an IMNailProsthesisPanel, which builds the selection lists.
 * getAssemblyNameForComponent ties only the component named "Nail" to an assembly. Orientation is
 * anterior whatever the laterality, and the screw defaults are constants that subclasses can
 * override.
 */
package com.dranora.ortho.trauma.nails;

import com.dranora.env.typelists.Orientation;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisComponent;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.TraumaProsthesis;

public abstract class IMNailProsthesis extends TraumaProsthesis {
    
    /**
     * Shared by every instance built with the two-argument constructor; 1000 is the same id the
     * panel passes to buildExtraLists and the template DB returns for every nail field.
     */
    private static final ProsthesisComponent[] COMPONENTS = new ProsthesisComponent[]{
        new ProsthesisComponent("Nail","Nail",1000,true),
        new ProsthesisComponent("Nail","Screw",1001,true)
    };

    //--------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------
    public IMNailProsthesis(Manufacturer mfr, Product prod) {
        super(mfr,prod, COMPONENTS);
    }
    public IMNailProsthesis() { }

    //--------------------------------------------------------------------
    // Display
    //--------------------------------------------------------------------
    // make the gui panel for the selection of size or type by user input
   public ProsthesisPanel makeProsthesisPanel(TemplatingView view, boolean alwaysOn)
    {   return makeProsthesisPanel(view, alwaysOn, null);
    }
    public ProsthesisPanel makeProsthesisPanel(TemplatingView view, boolean alwaysOn, String compName) {
     return new IMNailProsthesisPanel(this, view, alwaysOn, compName);
    }

    //--------------------------------------------------------------------
    public String getAssemblyNameForComponent(String compName) {
        // Only "Nail" maps to an assembly, so "Screw" and any other name give null; a null
        // compName throws NullPointerException because equals is called on it.
        if (compName.equals("Nail"))
            return "Nail";
        return null;
    }

    //--------------------------------------------------------------------
    public int getHelpContextKey(int contextType) {
        // Each of the four known context types maps to a fixed key, and 102 and 104 both give 0;
        // any other type throws, so callers must pass a value from 101 to 104.
        switch (contextType) {
            case 101: 
                return 5214;
            case 102: 
            case 104: 
                return 0;
            case 103:
                return 2020;
            default: 
                throw new IllegalArgumentException("IllegalContextType: "+contextType);
        }
    }

    //--------------------------------------------------------------------
    protected Orientation[] getValidOrientations() { return Orientation.ANTERIOR.getSingletonArray();  }
    /**
     * Laterality is ignored, so left and right procedures both start anterior, the single
     * orientation getValidOrientations allows.
     */
    public Orientation getInitialOrientationToPatient(ProcedureLaterality laterality) { return Orientation.ANTERIOR;  }

    /**
     * Plain constants in the units the trailing comments give; subclasses override these to change
     * the screw's starting values.
     */
    protected double getDefaultScrewLength() { return 20.0;  } // mm, default    
    protected double getDefaultScrewAngle() { return 0.0;  } // radians
    protected double getDefaultScrewAngularFreedom() { return 0.0; } // radians
}
