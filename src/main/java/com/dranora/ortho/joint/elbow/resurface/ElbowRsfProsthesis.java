/*
 * Describes the resurfacing elbow prosthesis as four components in two assemblies, proximal and
 * distal, each with a body and a head. Subclasses supply the spec and the report title. This class
 * maps component names to assembly names, builds the panel and one template per assembly, and
 * answers fixed procedure, planning, warning and help-key lookups.
 */
package com.dranora.ortho.joint.elbow.resurface;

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

public abstract class ElbowRsfProsthesis extends Prosthesis {
  /**
   * Each entry pairs an assembly name, a component name and the component ID that ElbowRsfDBRecord
   * accepts. The flag is true for the two bodies and false for the two heads.
   */
  private static final ProsthesisComponent[] COMPONENTS
      = new ProsthesisComponent[]{
      new ProsthesisComponent("ElbowProximal",
          "ElbowRsfProximalBody",
          311,
          true),
      new ProsthesisComponent("ElbowProximal",
          "ElbowRsfProximalHead",
          310, false),

          new ProsthesisComponent("ElbowDistal",
          "ElbowRsfDistalBody",
          322,
          true),
      new ProsthesisComponent("ElbowDistal",
          "ElbowRsfDistalHead",
          320, false),
  };

    public ElbowRsfProsthesis(Manufacturer manufacturer, Product product){
    super(manufacturer,product,COMPONENTS);
  }
  public ElbowRsfProsthesis () {
  }
  public String getProsthesisName(){
    return "Resurface Elbow";
  }
  public Procedure[] getAppropriateProcedures(){
    return TemplatingActivity.ELBOW_RESURFACING.getSingletonArray();
  }
  public boolean isPlanningAppropriate(){
    return false;
  }
  public boolean simpleTemplateWarningRequired(){
    return true;
  }
  public abstract ProsthesisSpec makeProsthesisSpec();
  /**
   * Only context types 101 to 104 are known, and 102 and 104 both return 0. Any other type throws
   * instead of returning a default.
   */
  public int getHelpContextKey(int type){
    switch(type){
      case 101:
        return 5216;
      case 102:
      case 104:
        return 0;
      case 103:
        return 2020;
      default:
        throw new IllegalArgumentException("IllegalContextType: " + type);
    }
  }
  public ProsthesisPanel makeProsthesisPanel(TemplatingView view, boolean enableLists){
    // Without caller text, the panel receives null for prosthesisText.
    return new ElbowRsfProsthesisPanel(this, view, enableLists, null);
  }
  public ProsthesisPanel makeProsthesisPanel(TemplatingView view, boolean enableLists,
                                             String prosthesisText){
    return new ElbowRsfProsthesisPanel(this, view, enableLists, prosthesisText);
  }
  public abstract String getReportTitle();

  /**
   * Mirrors the name pairs in COMPONENTS. An unknown name returns null rather than throwing, and a
   * null name throws NullPointerException from equals.
   */
  public String getAssemblyNameForComponent(String componentName){
    if(componentName.equals("ElbowRsfProximalBody") ||
            componentName.equals("ElbowRsfProximalHead")){
      return "ElbowProximal";
    } else if(componentName.equals("ElbowRsfDistalBody") ||
            componentName.equals("ElbowRsfDistalHead")){
      return "ElbowDistal";
    } else {
      return null;
    }
  }
  /**
   * Accepts only the two assembly names that getAssemblyNameForComponent returns, building a new
   * template on each call and throwing for any other name.
   */
  protected ProsthesisTemplate makeTemplate (TemplatingView view, String assemblyName) {
    if (assemblyName.equals("ElbowProximal"))
      return new ElbowRsfProximalTemplate(view, this);
    else if (assemblyName.equals("ElbowDistal"))
      return new ElbowRsfDistalTemplate(view, this);
    else
      throw new IllegalArgumentException("ElbowProsthesis.makeNewTemplate() got unknown assembly name "
          + "<" + assemblyName + ">");
  }

}
