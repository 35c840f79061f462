package com.dranora.ortho.joint.shoulder.total;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisComponent;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;

/**
 * Models a total shoulder prosthesis, made up of a humeral stem
 * and a shoulder head, both templated in the "Humeral" assembly.
 */
public abstract class ShoulderTotProsthesis extends Prosthesis {

    /**
     * Both components share the "Humeral" assembly. Only the stem (203) is flagged true; the head
     * (204) is flagged false.
     */
    private static final ProsthesisComponent[] COMPONENTS = {
            new ProsthesisComponent( "Humeral", "HumeralStem", 203, true ),
            new ProsthesisComponent( "Humeral", "ShoulderHead", 204, false )
    };


    public ShoulderTotProsthesis(Manufacturer provider, Product type) {
        super( provider, type, COMPONENTS );
    }


    public ShoulderTotProsthesis() {
        super();
    }


    public ProsthesisPanel makeProsthesisPanel(TemplatingView view, boolean active) {
        return new ShoulderTotProsthesisPanel( this, view, active );
    }


    public String getProsthesisName() {
        return "Humeral stem";
    }


    public Procedure[] getAppropriateProcedures() {
        return TemplatingActivity.TOTAL_SHOULDER_REPLACEMENT.getSingletonArray();
    }


    /**
     * Returns true if presurgical planning manipulations and tools
     * are appropriate when this prosthesis is used.
     * <p>
     * This prosthesis always returns false.
     */
    public boolean isPlanningAppropriate() {
        // This prosthesis never offers presurgical planning tools.
        return false;
    }


    /**
     * Returns true if this prosthesis requires that a warning to
     * be displayed (in the case when the user chooses to do a simple template)
     * to ensure that the user knows that no bar or points will be drawn
     * on the resulting films.
     * <p>
     * Returns false for prostheses that can always be templated
     * accurately using a simple template.
     */
    public boolean simpleTemplateWarningRequired() {
        // This always returns true, so the simple-template warning is always shown for this
        // prosthesis.
        return true;
    }


    /**
     * Returns the help context key for the given help context type.
     */
    public int getHelpContextKey(int contextType) {
        // A result of 0 means the caller falls back to the top-level documentation.
        int ret = 0;    //if no key exists for the type, use the top-level doc

        switch (contextType) {
            case 101:
                ret = 5207;
                break;

            case 103:
                ret = 2020;
                break;

            // Context types 102 and 104 are valid but keep the default of 0. Unknown types throw
            // instead.
            case 102:
            case 104:
                //no specific help context for these types
                break;

            default:
                throw new IllegalArgumentException( "IllegalContextType: " + contextType );
        }

        return ret;
    }


    /**
     * Return the assembly name for the named component, or null if none.
     */
    public String getAssemblyNameForComponent(String componentName) {
        // Both known components map to "Humeral". Any other name gives null, and a null name
        // throws NullPointerException.
        String ret = null;

        if (componentName.equals( "HumeralStem" )) {
            ret = "Humeral";
        } else if (componentName.equals( "ShoulderHead" )) {
            ret = "Humeral";
        }

        return ret;
    }


    /**
     * Return a new ProsthesisTemplate for the named assembly.
     *
     * @param view identifies the templating view for which the template
     * will be created.
     * @param assemblyName identifies which of the assemblies supported
     * by this prosthesis is being requested.
     *
     * @return the newly created ProsthesisTemplate.
     *
     * @throws IllegalArgumentException if the given assembly name is not "Humeral".
     */
    protected ProsthesisTemplate makeTemplate(TemplatingView view, String assemblyName) {
        // "Humeral" is the only assembly this prosthesis supports; every other name throws.
        if (assemblyName.equals( "Humeral" )) {
            return new ShoulderTotTemplate( view, this );
        }

        throw new IllegalArgumentException(
                "ShoulderTotProsthesis.makeNewTemplate() got unknown assembly name <" +
                        assemblyName + ">"
        );
    }


}
