/*
 * Defines total knee replacement as a templating procedure: the constructor passes a fixed name, a
 * bundle-sourced label and tooltip, and eight left and right image keys. The getters report
 * elective, knee only and adult only. Unlike the hip, shoulder, toe and wrist classes here, it
 * defines no getDefaultXrayProjection, so that value comes from TemplatingProcedure.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class TotalKneeJointReplacement
  extends TemplatingProcedure
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
  private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");
  
  public TotalKneeJointReplacement()
  {
    super("Total knee replacement", mResBundle.getString("TotalKneeReplacement"), mResBundle.getString("TotalKneeReplacement_Tooltip"), 
      mImgBundle.getString("TotalKneeReplacementLeft"), mImgBundle.getString("TotalKneeReplacementLeft_Selected"), mImgBundle.getString("TotalKneeReplacementLeft_Rollover"), mImgBundle.getString("TotalKneeReplacementLeft_Disabled"), 
      mImgBundle.getString("TotalKneeReplacementRight"), mImgBundle.getString("TotalKneeReplacementRight_Selected"), mImgBundle.getString("TotalKneeReplacementRight_Rollover"), mImgBundle.getString("TotalKneeReplacementRight_Disabled"));
  }
  
  /**
   * Declared after the constructor, but holds the same text as the constructor's first argument;
   * editing one without the other makes them differ.
   */
  public static final String NAME = "Total knee replacement";
  
  public ProcedureType getAppropriateProcedureType()
  {
    return ProcedureType.ELECTIVE;
  }
  
  public BodyArea[] getAppropriateBodyAreas()
  {
    return BodyArea.KNEE.getSingletonArray();
  }
  
  public LifeStage[] getAppropriateLifeStages()
  {
    return LifeStage.ADULT.getSingletonArray();
  }
  
  public void saveObjectArchive(ObjectArchiveStream out)
    throws IOException, ClassNotFoundException
  {
    // The archive code 12006 differs from the code used by each other procedure shown in this
    // package.
    out.writeComplexObject(this, 12006);
  }
}
