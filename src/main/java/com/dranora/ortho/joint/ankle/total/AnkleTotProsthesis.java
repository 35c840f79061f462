/*
 * Describes a total-ankle prosthesis made of two components, tibial (400) and talar (401), passed
 * to the superclass through COMPONENTS. The component names AnkleTibial and AnkleTalar map to the
 * assembly names Tibial and Talar, and makeTemplate turns those assembly names into the matching
 * tibial or talar template. Editing panels come from AnkleTotProsthesisPanel, while subclasses
 * supply the report title and the spec.
 */
package com.dranora.ortho.joint.ankle.total;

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

    public abstract
class AnkleTotProsthesis extends Prosthesis {
	/**
	 * Each entry gives the assembly name, the component name that getAssemblyNameForComponent maps
	 * back, and the component ID that AnkleTotDBRecord accepts.
	 */
	private static final ProsthesisComponent COMPONENTS[] = {
		new ProsthesisComponent("Tibial", "AnkleTibial",
				400, true),
		new ProsthesisComponent("Talar", "AnkleTalar",
				401, true)
	};
	
    public
    AnkleTotProsthesis(Manufacturer manufacturer, Product product)
    {
        super(manufacturer, product, COMPONENTS);
    }

    /**
     * This form is for restoring from an object archive stream.
     */
    public
    AnkleTotProsthesis()
    {
        super();
    }

    public String
    getProsthesisName()
    {
        return "Total Ankle";
    }

    public abstract String
    getReportTitle();

    public String
    getAssemblyNameForComponent(String componentName)
    {
        // An unrecognised name yields null; a null name throws NullPointerException from equals.
        String assemblyName = null;
        if (componentName.equals("AnkleTibial")) {
            assemblyName = "Tibial";
        } else if (componentName.equals("AnkleTalar")) {
            assemblyName = "Talar";
        }
        return assemblyName;
    }

    /**
     * Answer the particular case of Procedure.TOTAL_ANKLE_REPLACEMENT
     * appropriate to this Prosthesis.
     */
    public Procedure[]
    getAppropriateProcedures()
    {
        return TemplatingActivity.TOTAL_ANKLE_REPLACEMENT.getSingletonArray();
    }

    public boolean
    isPlanningAppropriate()
    {
        return false;
    }

    public boolean
    simpleTemplateWarningRequired()
    {
        return true;
    }

    public int
    getHelpContextKey(int type)
    {
        // Context type 101 maps to key 5208, 103 to 2020, and 102 and 104 to 0; any other type
        // throws IllegalArgumentException.
        switch(type) {
        case 101:
            return 5208;
        case 102:
        case 104:
            return 0;
        case 103:
            return 2020;
        default:
            throw new IllegalArgumentException("IllegalContextType: " + type);
        }
    }

    public ProsthesisPanel
    makeProsthesisPanel(TemplatingView view, boolean displayLists)
    {
        // Same as the three-argument form, with no display label.
        return new AnkleTotProsthesisPanel(this, view, displayLists, null);
    }

    public ProsthesisPanel
    makeProsthesisPanel(TemplatingView view, boolean displayLists, String prosthesisText)
    {
        return new AnkleTotProsthesisPanel(this, view, displayLists, prosthesisText);
    }

    protected ProsthesisTemplate
    makeTemplate(TemplatingView view, String assemblyName)
    {
        // Only the two assembly names from COMPONENTS are valid; anything else throws
        // IllegalArgumentException.
        if (assemblyName.equals("Tibial")) {
            return new AnkleTotTibialTemplate(view, this);
        } else if (assemblyName.equals("Talar")) {
            return new AnkleTotTalarTemplate(view, this);
        } else {
            throw new IllegalArgumentException("AnkleProsthesis.makeNewTemplate() got unknown assembly name <"
                                                +assemblyName+">");
        }
    }

    public abstract ProsthesisSpec
    makeProsthesisSpec();
}
