/*
 * Describes femoral head resurfacing as two components, the acetabular cup (105) and the femoral
 * head (104), and keeps their names consistent. COMPONENTS pairs each assembly name with its
 * component name. getAssemblyNameForComponent maps a component name back to its assembly, and
 * makeTemplate turns an assembly name into the matching cup or head template. These strings must
 * stay identical in all three places, or lookups return null or throw. The remaining methods
 * return fixed values for the panel, name, procedures and help keys.
 */
package com.dranora.ortho.joint.hip.resurface;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisComponent;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;

//***************************************************************************
// class HipRsfProsthesis
//***************************************************************************
public abstract class HipRsfProsthesis 
    extends Prosthesis
{        
    /**
     * Shared by every instance and passed to the superclass; each entry gives the assembly name,
     * component name and component ID.
     */
    private static final ProsthesisComponent [] COMPONENTS = new ProsthesisComponent [] {
        new ProsthesisComponent("Acetabular",
                                "FemRsfCup",
                                105,
                                true),
        
        new ProsthesisComponent("Femoral",
                                "FemRsfHead",
                                104,
                                true)
    };
      
    //------------------------------------------------------------------------
    public HipRsfProsthesis(Manufacturer m, Product model)
    {
        super(m, model, COMPONENTS);
    }
    
    //------------------------------------------------------------------------
    public HipRsfProsthesis()
    {
    }
    
    //------------------------------------------------------------------------
    public ProsthesisPanel makeProsthesisPanel(TemplatingView view,
                                               boolean allowLists)
    {
        // Each call builds a new panel bound to this prosthesis and the given view.
        return new HipRsfProsthesisPanel(this, view, allowLists);
    }
    
    //------------------------------------------------------------------------
    public String getProsthesisName()
    {
        return "Femoral Head Resurfacing";
    }
    
    //------------------------------------------------------------------------
    public Procedure [] getAppropriateProcedures()
    {
        return TemplatingActivity.HIP_RESURFACING.getSingletonArray();
    }
    
    //------------------------------------------------------------------------
    public boolean isPlanningAppropriate()
    {
        return true;
    }
    
    //------------------------------------------------------------------------
    public boolean simpleTemplateWarningRequired()
    {
        return true;
    }
    
    //------------------------------------------------------------------------
    public int getHelpContextKey(int type)
    {
        // Type 101 maps to help key 5213 and 103 to 2020; 102 and 104 map to 0, and any other type
        // throws IllegalArgumentException.
        switch (type) {
            case (101): return 5213;
            case (102): return 0;
            case (103): return 2020;
            case (104): return 0;
            default: throw new IllegalArgumentException("IllegalContextType: " + type); 
        }
    }

    //------------------------------------------------------------------------
    public String getAssemblyNameForComponent(String componentName)
    {
        // A null name throws NullPointerException, and an unknown name returns null.
        if (componentName.equals("FemRsfHead")) {
            return "Femoral";
        } else if (componentName.equals("FemRsfCup")) {
            return "Acetabular";
        } else {
            return null;
        }
    }
    
    //------------------------------------------------------------------------
    protected ProsthesisTemplate makeTemplate(TemplatingView view,
                                              String         assemblyName)
    {
        // Femoral yields a head template and Acetabular a cup template; each template's
        // constructor passes that same assembly name to its superclass.
        if (assemblyName.equals("Femoral")) {
            return new HipRsfHeadTemplate(view, this);
        }
        else if (assemblyName.equals("Acetabular")) {
            return new HipRsfCupTemplate(view, this);
        }
        else {
            throw new IllegalArgumentException(
                "HipRsfProsthesis.makeNewTemplate() got unknown assembly name <"
                + assemblyName + ">");
        }
    }
}
