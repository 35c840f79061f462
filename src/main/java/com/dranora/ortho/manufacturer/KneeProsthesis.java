/*
 * Describes a total knee prosthesis with a femoral assembly (Femoral, FemoralBearing) and a tibial
 * assembly (TibialBase, TibialInsert). It maps component names to assemblies and builds the
 * matching femoral or tibial template. Concrete subclasses supply the spec and the report title.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.series.TemplatingView;

public abstract class KneeProsthesis extends Prosthesis {

    protected static final String PROSTHESIS_NAME = "Total knee";
    private static final ProsthesisComponent[] COMPONENTS = new ProsthesisComponent[]{new ProsthesisComponent("Femoral", "Femoral", 3, true), new ProsthesisComponent("Tibial", "TibialBase", 4, true), new ProsthesisComponent("Tibial", "TibialInsert", 5, false), new ProsthesisComponent("Femoral", "FemoralBearing", 7, false)};

    public String getProsthesisName() {
        return "Total knee";
    }

    public KneeProsthesis(Manufacturer manufacturer, Product productType) {
        super(manufacturer, productType, COMPONENTS);
    }

    /**
     * This lets subclasses supply their own component list instead of COMPONENTS.
     */
    public KneeProsthesis(Manufacturer manufacturer, Product productType, ProsthesisComponent[] compnents) {
        super(manufacturer, productType, compnents);
    }

    public KneeProsthesis() {
    }

    public Procedure[] getAppropriateProcedures() {
        // When the procedure name is "NOTSET", only total knee replacement is offered; otherwise
        // the superclass decides.
        return this.getProcedureName().equals("NOTSET") ? TemplatingActivity.TOTAL_KNEE_REPLACEMENT.getSingletonArray() : super.getAppropriateProcedures();
    }

    public int getHelpContextKey(int helpContextType) {
        switch(helpContextType) {
            case 101:
                return 5203;
            case 102:
            case 104:
                return 0;
            case 103:
                return 2020;
            default:
                throw new IllegalArgumentException("IllegalContextType: " + helpContextType);
        }
    }

    public ProsthesisPanel makeProsthesisPanel(TemplatingView view, boolean enableListeners) {
        // This overload passes null as the prosthesis text.
        return new KneeProsthesisPanel(this, view, enableListeners, null);
    }

    public ProsthesisPanel makeProsthesisPanel(TemplatingView view, boolean enableListeners, String prosthesisText) {
        return new KneeProsthesisPanel(this, view, enableListeners, prosthesisText);
    }

    public abstract ProsthesisSpec makeProsthesisSpec();

    public abstract String getReportTitle();

    /**
     * Only Femoral, TibialBase and TibialInsert map to an assembly here; any other name,
     * FemoralBearing included, gives null.
     */
    public String getAssemblyNameForComponent(String componentName) {
        if (componentName.equals("Femoral")) {
            return "Femoral";
        } else if (componentName.equals("TibialBase")) {
            return "Tibial";
        } else {
            return componentName.equals("TibialInsert") ? "Tibial" : null;
        }
    }

    /**
     * Any assembly name other than "Femoral" or "Tibial" throws IllegalArgumentException.
     */
    protected ProsthesisTemplate makeTemplate(TemplatingView view, String assemblyName) {
        if (assemblyName.equals("Femoral")) {
            return new KneeFemoralTemplate(view, this);
        } else if (assemblyName.equals("Tibial")) {
            return new KneeTibialTemplate(view, this);
        } else {
            throw new IllegalArgumentException("KneeProsthesis.makeNewTemplate() got unknown assembly name <" + assemblyName + ">");
        }
    }
}
