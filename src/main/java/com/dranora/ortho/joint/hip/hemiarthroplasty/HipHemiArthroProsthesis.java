/*
 * Describes the hemiarthroplasty hip prosthesis: two components, a stem (701) and a head (702),
 * both in the Femoral assembly. It supplies the UI panel, the procedures it suits and the help
 * keys. It builds a HipHemiArthroTemplate per view for that assembly. Planning is reported as not
 * appropriate, and the simple template warning as required.
 */
package com.dranora.ortho.joint.hip.hemiarthroplasty;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisComponent;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;

public abstract class HipHemiArthroProsthesis extends Prosthesis {

    /**
     * IDs 701 and 702 are the only ones HipHemiArthroDBRecord accepts; its constructor throws for
     * any other.
     */
    private static final ProsthesisComponent[] COMPONENTS = {
    	new ProsthesisComponent("Femoral", "HipHemiStem", 701, true),
    	new ProsthesisComponent("Femoral", "HipHemiHead", 702, false)};
    
    public HipHemiArthroProsthesis(Manufacturer manufacturer, Product product) {
    	
        super(manufacturer, product, COMPONENTS);
    }
    
    public HipHemiArthroProsthesis() {}

    public ProsthesisPanel makeProsthesisPanel(TemplatingView view, boolean enableLists) {

        return new HipHemiArthroProsthesisPanel(this, view, enableLists);
    }
    
    public String getProsthesisName() {
    	
    	return "Hemi Hip Arthroplasty";
	}
    
    public Procedure[] getAppropriateProcedures() {
    	
    	return new Procedure[] {
    			TemplatingActivity.HIP_HEMI_ARTHROPLASTY,
    			TemplatingActivity.HIP_HEMI_ARTHROPLASTY_TRAUMA
    	};
    }
    
    public boolean isPlanningAppropriate() {
    	
    	return false;
    }
    
    public boolean simpleTemplateWarningRequired() {
    	
    	return true;
    }
    
    public int getHelpContextKey(int type) {

        // Types 102 and 104 map to 0, and any type outside 101–104 throws.
        switch (type) {
            case 101:
                return 5218;
            case 102:
            case 104:
                return 0;
            case 103:
            	return 2020;
            default:
            	throw new IllegalArgumentException("IllegalContextType: " + type);
        }
    }

	public String getAssemblyNameForComponent(String componentName) {
		
		// Both component names map to Femoral; any other name returns null, and a null name throws
		// NullPointerException.
		String assemblyName = null;
		
	    if (componentName.equals("HipHemiStem")) {
			assemblyName = "Femoral";
	    }
	    else if (componentName.equals("HipHemiHead")) {
			assemblyName = "Femoral";	
	    }
		return assemblyName;
	}

    protected ProsthesisTemplate makeTemplate(TemplatingView view, String assemblyName) {

        ProsthesisTemplate template = null;

        // Only the Femoral assembly is supported, matching COMPONENTS, so any other name throws.
        if (assemblyName.equals("Femoral")) {
            template = new HipHemiArthroTemplate(view, this);
        } else {
            throw new IllegalArgumentException("HipHemiArthroProsthesis.makeNewTemplate() got unknown assembly name <"
                    + assemblyName +">");
        }
        return template;
    }
}
