/*
 * Abstract total finger prosthesis that declares three components (proximal 512, joint 511, distal
 * 510), maps each component to the assembly of the same name and builds the matching template for
 * an assembly. Subclasses supply the spec and the report title. It offers only finger replacement,
 * turns planning off and asks for the simple template warning.
 */
package com.dranora.ortho.joint.finger.total;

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

public abstract class FingerTotProsthesis
    extends Prosthesis {
  /**
   * These component IDs are the three that FingerTotDBRecord accepts, and the names are the ones
   * getAssemblyNameForComponent and makeTemplate compare against, so a change must be made in all
   * of them.
   */
  private static final ProsthesisComponent[] COMPONENTS = {
      new ProsthesisComponent("FingerProximal", "FingerProximal",
                              512, true),
      new ProsthesisComponent("FingerJoint", "FingerJoint", 511,
                              true),
      new ProsthesisComponent("FingerDistal", "FingerDistal", 510,
                              true),
  };

  public FingerTotProsthesis(Manufacturer manufacturer, Product product) {
    super(manufacturer, product, COMPONENTS);
  }

  /**
   * Constructor for obrestore.
   */
  public FingerTotProsthesis() {
    super();
  }

  public String getProsthesisName() {
    return  "Total Finger";
  }

  public Procedure[] getAppropriateProcedures() {
    return  TemplatingActivity.FINGER_REPLACEMENT.getSingletonArray();
  }

  public boolean isPlanningAppropriate() {
    return false;
  }

  public boolean simpleTemplateWarningRequired() {
    return true;
  }

  /**
   * Get a help context key to use with the given context type.
   * @param type context type.
   * @return requested help context key.
   */
  public int getHelpContextKey(int type) {
    // Context types 102 and 104 both map to 0, and any type outside 101-104 throws
    // IllegalArgumentException.
    switch (type) {
      case (101):
        return  5211;
      case (102):
      case (104):
        return 0;
      case (103):
        return  2020;
      default:
        throw new IllegalArgumentException(
            "IllegalContextType: "
            + type);
    }
  }

  public ProsthesisPanel makeProsthesisPanel(
      TemplatingView view,
      boolean enableLists) {
    // Passes null as the prosthesis text, the same as calling the three-argument form with no
    // text.
    return  new FingerTotProsthesisPanel(this, view, enableLists, null);
  }

  public ProsthesisPanel makeProsthesisPanel(
      TemplatingView view,
      boolean enableLists,
      String prosthesisText) {
    return  new FingerTotProsthesisPanel(this, view, enableLists,
        prosthesisText);
  }

  public abstract ProsthesisSpec makeProsthesisSpec();

  public abstract String getReportTitle();

  public String getAssemblyNameForComponent(String componentName) {
    // Each known component name is also its assembly name. Unknown names give null, and a null
    // name throws NullPointerException from equals.
    if (componentName.equals("FingerProximal")) {
      return  "FingerProximal";
    }
    if (componentName.equals("FingerJoint")) {
      return  "FingerJoint";
    }
    if (componentName.equals("FingerDistal")) {
      return  "FingerDistal";
    }
    return  null;
  }

  protected ProsthesisTemplate makeTemplate(TemplatingView view, String assemblyName) {
    if (assemblyName.equals("FingerProximal")) {
      return new FingerTotProximalTemplate(view, this);
    }
    if (assemblyName.equals("FingerJoint")) {
      return new FingerTotJointTemplate(view, this);
    }
    if (assemblyName.equals("FingerDistal")) {
      return new FingerTotDistalTemplate(view, this);
    }
    // Any name other than the three assembly names ends here with IllegalArgumentException.
    throw new IllegalArgumentException("FingerProsthesis.makeNewTemplate() got unknown assembly name <" + assemblyName + ">");
  }
}
