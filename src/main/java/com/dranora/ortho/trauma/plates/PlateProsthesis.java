/*
 * Abstract base for plate prostheses that defines a single required component, "Plate", with ID
 * 1002, and places no limit on orientation. It builds its selection panel as a
 * PlateProsthesisPanel and maps the "Plate" component to the "Plate" assembly. It also answers
 * help-context lookups from a fixed table, picks an initial patient orientation from laterality,
 * and supplies default screw length, angle and angular freedom.
 */
package com.dranora.ortho.trauma.plates;

import com.dranora.env.typelists.Orientation;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisComponent;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.TraumaProsthesis;

/**
 * Describes a plate by its manufacturer and model.
 */

public abstract class PlateProsthesis
    extends TraumaProsthesis
{
    //------------------------------------------------------------------------------
    //Consts:
    //------------------------------------------------------------------------------
    private static final ProsthesisComponent[] DEFAULT_COMPONENTS = new ProsthesisComponent[]{
        new ProsthesisComponent("Plate",
                                "Plate",
                                1002,
                                true)};

    //------------------------------------------------------------------------
    //Public functions
    //------------------------------------------------------------------------

    public PlateProsthesis(Manufacturer manufacturer, Product prod)
    {
        // DEFAULT_COMPONENTS is one static array, so every instance built this way is given the
        // same array object.
        super(manufacturer, prod, DEFAULT_COMPONENTS);
    }

    public PlateProsthesis()
    {
        super();
    }


    //------------------------------------------------------------------------
    //Protected functions
    //------------------------------------------------------------------------
    protected Orientation[] getValidOrientations()
    {
        return Orientation.ALL_VALID;
    }

    public ProsthesisPanel makeProsthesisPanel(TemplatingView view, boolean enableLists)
    {
        // Passes a null prosthesis text to the three-argument form.
        return makeProsthesisPanel(view, enableLists, null);
    }

    protected ProsthesisPanel makeProsthesisPanel(TemplatingView view, boolean enableLists,
                                                  String prosthesisText)
    {
        final PlateProsthesisPanel panel = new PlateProsthesisPanel(this, view, enableLists,
            prosthesisText);
        // The panel constructor already calls makeDisplay, so this second call does nothing
        // because of the panel's mDisplayCreated flag.
        panel.makeDisplay(enableLists);
        return panel;
    }

    public String getAssemblyNameForComponent(String componentName)
    {
        String assemblyName = null;
        // Only "Plate" maps to an assembly name and every other name returns null; a null
        // componentName throws NullPointerException from equals.
        if (componentName.equals("Plate"))
        {
            assemblyName = "Plate";
        }
        // No corresponding templates
        return assemblyName;
    }


    public int getHelpContextKey(int type)
    {
        // Type 101 maps to 5217, 103 to 2020, and 102 and 104 to 0; any other type throws
        // IllegalArgumentException.
        switch (type)
        {
            case 101:
                return 5217;
            case 102:
            case 104:
                return 0;
            case 103:
                return 2020;
            default:
                throw new IllegalArgumentException("IllegalContextType: " + type);
        }
    }


    public Orientation getInitialOrientationToPatient(ProcedureLaterality procedureLaterality)
    {
        // Every laterality other than LEFT, including null, gives RIGHT.
        Orientation intialOrientation = Orientation.RIGHT;
        if (procedureLaterality == ProcedureLaterality.LEFT)
        {
            intialOrientation = Orientation.LEFT;
        }
        return intialOrientation;
    }

    protected double getDefaultScrewLength()
    {
        double defaultLength = 10.0;
        return defaultLength;
    }

    protected double getDefaultScrewAngle()
    {
        double defaultAngle = 0.0;
        return defaultAngle;
    }
    
    protected double getDefaultScrewAngularFreedom()
    {
        // Twenty degrees is converted to about 0.349 radians, so callers receive radians.
        double defaultAngularFreedom = Math.toRadians(20.0);
        return defaultAngularFreedom;
    }

}// End PlateProsthesis.java Class
