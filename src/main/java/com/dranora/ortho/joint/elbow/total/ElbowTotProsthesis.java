package com.dranora.ortho.joint.elbow.total;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisComponent;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;

/**
* This class is the base class for all Total Elbow Prostheses.
*
*/
public abstract class ElbowTotProsthesis
    extends Prosthesis
{


/**
* A constant array that defines the components ("assemblies") that
* comprise this type of Prosthesis.
*
*/
private static final ProsthesisComponent[] COMPONENTS =
{
    new ProsthesisComponent("Humeral", "ElbowHumeral", 300, true),
    new ProsthesisComponent("Ulnar", "ElbowUlnar", 301, true),
    new ProsthesisComponent("Radial", "ElbowRadialBody", 303, true),
    new ProsthesisComponent("Radial", "ElbowRadialHead", 302, true),
};


//=========================================================
// Nonstatic Object Methods
//=========================================================

/**
* Instantiate a new ElbowTotProsthesis.
*<p>
* @param manufacturer The Manufacturer of this Prosthesis.
* @param product The Product produced by the Manufacturer that
*                 is represented by this Prosthesis.
*
*/
public ElbowTotProsthesis(final Manufacturer manufacturer, final Product product)
{
    // COMPONENTS lists the radial body (303) before the radial head (302), and both share the
    // "Radial" assembly, so the Radial template covers both.
    super(manufacturer, product, COMPONENTS);
}

/**
* Instantiate a new ElbowTotProsthesis.
*<p>
* No-argument constructor.
*<p>
*/
public ElbowTotProsthesis()
{
    super();
}

/**
* Return the prosthesis name for this Prosthesis.
*<p>
*
* @return The (unlocalized) prosthesis name for this Prosthesis.
*
*/
public String getProsthesisName()
{
    return "Total Elbow";
}

/**
* Return the Procedures which are compatible with this object:
* the total elbow replacement only.
*<p>
*
* @return The Procedure compatible with this object.
*
*/
public Procedure[] getAppropriateProcedures()
{
    return TemplatingActivity.TOTAL_ELBOW_REPLACEMENT.getSingletonArray();
}

/**
* Return whether this Prosthesis has a Planning Mode that is appropriate
* in Templating.
*<p>
*
* @return Always false for this Prosthesis.
*
*/
public boolean isPlanningAppropriate()
{
    return false;
}

/**
* This prosthesis requires the simple template warning
* dialog.
*/
public boolean simpleTemplateWarningRequired()
{
    return true;
}

/**
* Return the helpfile context key for the given context type.
*<p>
*
* @param contextID The help context type required.
*
* @return An int which is a helpfile context key referring
*     to the helpfile context of the specified type, or 0 if none.
*
* @throws IllegalArgumentException If the context type is unknown.
*
*/
public int getHelpContextKey(final int contextID)
{
    switch(contextID)
    {
        case 101:
            // Context 101 maps to 5209 and 103 to 2020; 102 and 104 return 0, meaning no help
            // context.
            return 5209;

        case 102:
            return 0;

        case 103:
            return 2020;

        case 104:
            return 0;

        default:
            throw new IllegalArgumentException("IllegalContextType: " + contextID);
    }
}

/**
* Return an instance of a prosthesis panel appropriate for this type of
* Prosthesis.
*<p>
*
* @param view The TemplatingView on which the Prosthesis for which
*            this Prosthesis Panel represents a choice.
* @param enableLists whether the manufacturer and model lists should
*     be enabled initially.
*
* @return A new Prosthesis Panel related to this implant.
*
*/
public ProsthesisPanel makeProsthesisPanel(final TemplatingView view, final boolean enableLists)
{
    return new ElbowTotProsthesisPanel(this, view, enableLists, null);
}

/**
* Return an instance of a prosthesis panel appropriate for this type of
* Prosthesis.
*<p>
*
* @param view The TemplatingView on which the Prosthesis for which
*            this Prosthesis Panel represents a choice.
* @param enableLists whether the manufacturer and model lists should
*     be enabled initially.
* @param prosthesisText The text passed on to the panel.
*
* @return A new Prosthesis Panel related to this implant.
*
*/
public ProsthesisPanel makeProsthesisPanel(final TemplatingView view, final boolean enableLists, final String prosthesisText)
{
    return new ElbowTotProsthesisPanel(this, view, enableLists, prosthesisText);
}

/**
* Return a new ProsthesisSpec specific to this Prosthesis.
*<p>
*
* @return A new ProsthesisSpec specific to this Prosthesis.
*
*/
public abstract ProsthesisSpec makeProsthesisSpec();

/**
* Return the title of the report from this Prosthesis.
*<p>
*
*  @return A String which is a locale-specific (user-presented)
*      title for the report item for this Prosthesis.
*
*/
public abstract String getReportTitle();

/**
* Return the assembly name for the templates related to the given
* component name for this Prosthesis, or <code>null</code> if there
* is no relationship.
*<p>
*
* @param componentName The name of the component.
*
* @return The assembly name for the templates related to the given
*      component name for this Prosthesis, or <code>null</code> if
*      there is no relationship.
*
*/
public String getAssemblyNameForComponent(final String componentName)
{
    // Throws NullPointerException on a null component name; an unrecognised name returns null.
    if (componentName.equals("ElbowHumeral"))
    {
        return "Humeral";
    }
    else if (componentName.equals("ElbowUlnar"))
    {
        return "Ulnar";
    }
    else if (componentName.equals("ElbowRadialBody") || componentName.equals("ElbowRadialHead"))
    {
        return "Radial";
    }

    return null;
}

/**
* Return a new template for the given assembly name and this Prosthesis.
*<p>
*
* @param view The TemplatingView on which the template will be displayed.
* @param assemblyName The name of the assembly for which the template will be created.
*
* @return The new template.
*
* @throws IllegalArgumentException If the assembly name is not correct for this Prosthesis.
*
*/
protected ProsthesisTemplate makeTemplate(final TemplatingView view, final String assemblyName)
{
    if (assemblyName.equals("Humeral"))
    {
        return new ElbowTotHumeralTemplate(view, this);
    }
    else if (assemblyName.equals("Ulnar"))
    {
        return new ElbowTotUlnarTemplate(view, this);
    }
    else if (assemblyName.equals("Radial"))
    {
        return new ElbowTotRadialTemplate(view, this);
    }

    // Only "Humeral", "Ulnar" and "Radial" are accepted, matching the assembly names in
    // COMPONENTS.
    throw new IllegalArgumentException("ElbowProsthesis.makeNewTemplate()"
                                       + " got unknown assembly name <" + assemblyName  + ">");
}

}
