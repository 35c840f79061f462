/*
 * Defines total wrist replacement for templating: a fixed name plus a bundle-sourced label,
 * tooltip and eight image keys go to TemplatingProcedure. The getters report elective, wrist only,
 * adult only and projection 1. It shares the WRIST area with WristArthrodesisProcedure here but
 * differs from it in type (ELECTIVE rather than TRAUMA) and in archive code (12012 rather than
 * 13014).
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class TotalWristReplacement
  extends TemplatingProcedure
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
  private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");
  
  public TotalWristReplacement()
  {
    super("Total wrist replacement", mResBundle.getString("TotalWristReplacement"), mResBundle.getString("TotalWristReplacement_Tooltip"), 
      mImgBundle.getString("TotalWristReplacementLeft"), mImgBundle.getString("TotalWristReplacementLeft_Selected"), mImgBundle.getString("TotalWristReplacementLeft_Rollover"), mImgBundle.getString("TotalWristReplacementLeft_Disabled"), 
      mImgBundle.getString("TotalWristReplacementRight"), mImgBundle.getString("TotalWristReplacementRight_Selected"), mImgBundle.getString("TotalWristReplacementRight_Rollover"), mImgBundle.getString("TotalWristReplacementRight_Disabled"));
  }
  
  public static final String NAME = "Total wrist replacement";
  
  public ProcedureType getAppropriateProcedureType()
  {
    return ProcedureType.ELECTIVE;
  }
  
  public BodyArea[] getAppropriateBodyAreas()
  {
    return BodyArea.WRIST.getSingletonArray();
  }
  
  public LifeStage[] getAppropriateLifeStages()
  {
    return LifeStage.ADULT.getSingletonArray();
  }
  
  public int getDefaultXrayProjection()
  {
    return 1;
  }
  
  public void saveObjectArchive(ObjectArchiveStream out)
    throws IOException, ClassNotFoundException
  {
    // Writes this object with the fixed code 12012; the elective procedures shown use codes in the
    // 12000s and the trauma ones codes in the 13000s.
    out.writeComplexObject(this, 12012);
  }
}
