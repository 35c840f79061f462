/*
 * Describes the total toe prosthesis family: three components whose IDs (522 proximal, 521 joint,
 * 520 distal) are the ones ToeTotDBRecord accepts. It maps menu names to assembly names, and a
 * factory turns each assembly name into its template class. It also fixes the toe replacement
 * procedure, turns planning off, asks for the simple template warning and maps help context types
 * to keys. Concrete subclasses supply the spec and the report title.
 */
package com.dranora.ortho.joint.toe.total;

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

public abstract class ToeTotProsthesis extends Prosthesis {
    /**
     * Order is proximal, joint, distal; each name serves as both menu name and assembly name,
     * which is why getAssemblyNameForComponent maps each to itself.
     */
    private static final ProsthesisComponent[] COMPONENTS = {
        new ProsthesisComponent("ToeProximal", "ToeProximal", 522, true),
        new ProsthesisComponent("ToeJoint", "ToeJoint", 521, true),
        new ProsthesisComponent("ToeDistal", "ToeDistal", 520, true)        
    };

    public ToeTotProsthesis(Manufacturer manufacturer, 
            Product product) {
        super(manufacturer, product, COMPONENTS);
    }

    public ToeTotProsthesis() {
    }

    public String getProsthesisName() {
        return "Total Toe";
    }

    public Procedure[] getAppropriateProcedures() {
        return TemplatingActivity.TOE_REPLACEMENT.getSingletonArray();
    }

    public boolean isPlanningAppropriate() {
        return false;
    }

    public boolean simpleTemplateWarningRequired() {
        return true;
    }

    public int getHelpContextKey(int type) {
        int key;
        // Types 101 and 103 map to 5212 and 2020, 102 and 104 give 0, and any other type throws
        // IllegalArgumentException.
        switch (type) {
        case 101: key = 5212; break;
        case 102: key = 0; break;
        case 103: key = 2020; break;
        case 104: key = 0; break;
        default : throw new IllegalArgumentException("IllegalContextType: " + type);
        }
        return key;
    }    
    
    public ProsthesisPanel makeProsthesisPanel(TemplatingView view, boolean enableLists) {
        // Same as the three-argument form with null report notes.
        return new ToeTotProsthesisPanel(this, view, enableLists, null);
    }
    
    public ProsthesisPanel makeProsthesisPanel(TemplatingView view, boolean enableLists, 
            String reportNotes) {
        return new ToeTotProsthesisPanel(this, view, enableLists, reportNotes);
    }    

    public abstract ProsthesisSpec makeProsthesisSpec();
    
    public abstract String getReportTitle();
    
    /**
     * Each of the three component names maps to itself and anything else to null; a null argument
     * throws NullPointerException because equals is called on it.
     */
    public String getAssemblyNameForComponent(String nameInMenu) {
        String assyName;
        if (nameInMenu.equals("ToeProximal")) {
            assyName = "ToeProximal";
        } else if (nameInMenu.equals("ToeJoint")) {
            assyName = "ToeJoint";
        } else if (nameInMenu.equals("ToeDistal")) {
            assyName = "ToeDistal";
        } else {
            assyName = null;
        }
        return assyName;
    }
    
    /**
     * Accepts exactly the names getAssemblyNameForComponent returns; a null name throws
     * NullPointerException and any other unknown name throws IllegalArgumentException.
     */
    protected ProsthesisTemplate makeTemplate(TemplatingView view, String assemblyName) {
        ProsthesisTemplate template;
        if (assemblyName.equals("ToeProximal")) {
            template = new ToeTotProximalTemplate(view, this);
        } else if (assemblyName.equals("ToeJoint")) {
            template = new ToeTotJointTemplate(view, this);
        } else if (assemblyName.equals("ToeDistal")) {
            template = new ToeTotDistalTemplate(view, this);
        } else throw new IllegalArgumentException("ToeProsthesis.makeNewTemplate()" +
                    " got unknown assembly name <" + assemblyName + ">");  
        return template;
    }
}
