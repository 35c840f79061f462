/*
 * Defines total toe replacement as a templating procedure that loads its label, tooltip and left
 * and right image keys from static resource bundles and answers classification queries with
 * constants. It is tied to the FEET body area, adults and the elective type, uses projection 1,
 * and archives itself under code 12015.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class TotalToeJointReplacement
  extends TemplatingProcedure
{
  /**
   * Loaded once when the class initializes, before any constructor runs, which lets the super(...)
   * call read keys from it.
   */
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
  private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");
  
  public TotalToeJointReplacement()
  {
    super("Total toe replacement", mResBundle.getString("TotalToeReplacement"), mResBundle.getString("TotalToeReplacement_Tooltip"), 
      mImgBundle.getString("TotalToeReplacementLeft"), mImgBundle.getString("TotalToeReplacementLeft_Selected"), mImgBundle.getString("TotalToeReplacementLeft_Rollover"), mImgBundle.getString("TotalToeReplacementLeft_Disabled"), 
      mImgBundle.getString("TotalToeReplacementRight"), mImgBundle.getString("TotalToeReplacementRight_Selected"), mImgBundle.getString("TotalToeReplacementRight_Rollover"), mImgBundle.getString("TotalToeReplacementRight_Disabled"));
  }
  
  /**
   * Same text as the first super argument; the two literals have to be changed together to stay
   * equal.
   */
  public static final String NAME = "Total toe replacement";
  
  public ProcedureType getAppropriateProcedureType()
  {
    return ProcedureType.ELECTIVE;
  }
  
  public BodyArea[] getAppropriateBodyAreas()
  {
    return BodyArea.FEET.getSingletonArray();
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
    out.writeComplexObject(this, 12015);
  }
}
