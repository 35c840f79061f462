/*
 * Defines the total hip replacement procedure. It hands TemplatingProcedure a fixed name, a
 * localized label and tooltip, and left and right image sets, then answers its classification
 * queries with constants. Of the procedures shown in this package, it alone defines
 * getDefaultLaterality, which returns CENTRAL, and it archives itself under code 12005.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class TotalHipJointReplacement
  extends TemplatingProcedure
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
  /**
   * Image keys are looked up in this bundle, separate from the text bundle above. Both are static
   * because the super(...) arguments cannot reach instance fields.
   */
  private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");
  public static final String NAME = "Total hip replacement";
  
  public TotalHipJointReplacement()
  {
    // Argument order is name, label, tooltip, then four left images (plain, selected, rollover,
    // disabled) and the same four for the right. The name literal repeats NAME rather than
    // referencing it.
    super("Total hip replacement", mResBundle.getString("TotalHipReplacement"), mResBundle.getString("TotalHipReplacement_Tooltip"), 
      mImgBundle.getString("TotalHipReplacementLeft"), mImgBundle.getString("TotalHipReplacementLeft_Selected"), mImgBundle.getString("TotalHipReplacementLeft_Rollover"), mImgBundle.getString("TotalHipReplacementLeft_Disabled"), 
      mImgBundle.getString("TotalHipReplacementRight"), mImgBundle.getString("TotalHipReplacementRight_Selected"), mImgBundle.getString("TotalHipReplacementRight_Rollover"), mImgBundle.getString("TotalHipReplacementRight_Disabled"));
  }
  
  public ProcedureType getAppropriateProcedureType()
  {
    return ProcedureType.ELECTIVE;
  }
  
  public BodyArea[] getAppropriateBodyAreas()
  {
    return BodyArea.HIP.getSingletonArray();
  }
  
  public LifeStage[] getAppropriateLifeStages()
  {
    return LifeStage.ADULT.getSingletonArray();
  }
  
  public ProcedureLaterality getDefaultLaterality()
  {
    return ProcedureLaterality.CENTRAL;
  }
  
  public int getDefaultXrayProjection()
  {
    return 1;
  }
  
  public void saveObjectArchive(ObjectArchiveStream out)
    throws IOException, ClassNotFoundException
  {
    out.writeComplexObject(this, 12005);
  }
}
