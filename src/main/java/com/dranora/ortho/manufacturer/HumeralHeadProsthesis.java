/*
 * Describes a humeral head resurfacing prosthesis made of one "Humeral" assembly holding a single
 * "HumeralHead" component. It supplies its panel, procedure list and help keys. It resolves the
 * component name to the assembly, and the assembly name to a HumeralHeadTemplate.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.series.TemplatingView;

public abstract class HumeralHeadProsthesis extends Prosthesis {

    /**
     * This is the only component, so each method below deals with just the "HumeralHead"/"Humeral"
     * pair.
     */
    private static final ProsthesisComponent[] COMPONENTS = new ProsthesisComponent[]{new ProsthesisComponent("Humeral", "HumeralHead", 200, true)};

    public HumeralHeadProsthesis(Manufacturer manufacturer, Product productType) {
        super(manufacturer, productType, COMPONENTS);
    }

    public HumeralHeadProsthesis() {
    }

    public ProsthesisPanel makeProsthesisPanel(TemplatingView v, boolean enableLists) {
        return new HumeralHeadProsthesisPanel(this, v, enableLists);
    }

    public String getProsthesisName() {
        return "Humeral head";
    }

    public Procedure[] getAppropriateProcedures() {
        return TemplatingActivity.HUMERAL_HEAD_RESURFACING.getSingletonArray();
    }

    /**
     * Context types 102 and 104 both give 0, and any type outside 101–104 throws.
     */
    public int getHelpContextKey(int helpContextType) {
        switch(helpContextType) {
            case 101:
                return 5206;
            case 102:
            case 104:
                return 0;
            case 103:
                return 2020;
            default:
                throw new IllegalArgumentException("IllegalContextType: " + helpContextType);
        }
    }

    /**
     * Any name other than "HumeralHead" has no assembly and gives null.
     */
    public String getAssemblyNameForComponent(String componentName) {
        if (componentName.equals("HumeralHead")) {
            return "Humeral";
        } else {
            return null;
        }
    }

    /**
     * Only "Humeral" builds a template; any other assembly name throws IllegalArgumentException.
     */
    protected ProsthesisTemplate makeTemplate(TemplatingView view, String assemblyName) {
        if (assemblyName.equals("Humeral")) {
            return new HumeralHeadTemplate(view, this);
        } else {
            throw new IllegalArgumentException("HumeralHeadProsthesis.makeNewTemplate() got unknown assembly name <" + assemblyName + ">");
        }
    }
}
