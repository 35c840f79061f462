/*
 * Defines total shoulder replacement for templating: the constructor builds the superclass from a
 * fixed name and resource keys prefixed TotalShoulderReplacement. The getters return constants:
 * elective, shoulder only, adult only and X-ray projection 1, and saveObjectArchive writes the
 * instance under code 12007.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class TotalShoulderReplacement
  extends TemplatingProcedure
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
  private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");
  
  /**
   * Every key is derived from the TotalShoulderReplacement prefix; the left and right groups each
   * take four images, for plain, selected, rollover and disabled, in that fixed order.
   */
  public TotalShoulderReplacement()
  {
    super("Total shoulder replacement", mResBundle.getString("TotalShoulderReplacement"), mResBundle.getString("TotalShoulderReplacement_Tooltip"), 
      mImgBundle.getString("TotalShoulderReplacementLeft"), mImgBundle.getString("TotalShoulderReplacementLeft_Selected"), mImgBundle.getString("TotalShoulderReplacementLeft_Rollover"), mImgBundle.getString("TotalShoulderReplacementLeft_Disabled"), 
      mImgBundle.getString("TotalShoulderReplacementRight"), mImgBundle.getString("TotalShoulderReplacementRight_Selected"), mImgBundle.getString("TotalShoulderReplacementRight_Rollover"), mImgBundle.getString("TotalShoulderReplacementRight_Disabled"));
  }
  
  public static final String NAME = "Total shoulder replacement";
  
  public ProcedureType getAppropriateProcedureType()
  {
    return ProcedureType.ELECTIVE;
  }
  
  public BodyArea[] getAppropriateBodyAreas()
  {
    return BodyArea.SHOULDER.getSingletonArray();
  }
  
  public LifeStage[] getAppropriateLifeStages()
  {
    return LifeStage.ADULT.getSingletonArray();
  }
  
  public int getDefaultXrayProjection()
  {
    // Returns the same fixed value 1 as the hip, toe, wrist and both trauma classes here; the two
    // knee classes leave this to the superclass.
    return 1;
  }
  
  public void saveObjectArchive(ObjectArchiveStream out)
    throws IOException, ClassNotFoundException
  {
    out.writeComplexObject(this, 12007);
  }
}
