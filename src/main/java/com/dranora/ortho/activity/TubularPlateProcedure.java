/*
 * Defines the one-third tubular plate as a trauma templating procedure: the constructor passes a
 * fixed name with a label, tooltip and left and right image keys from static bundles, and the
 * getters return constants. It is the only class here that defines isGeneralPlate (returning true)
 * and the only one listing several body areas. It archives itself under code 13004.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class TubularPlateProcedure
  extends TemplatingProcedure
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
  private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");
  public static final String NAME = "One Third Tubular Plate";
  
  public TubularPlateProcedure()
  {
    super("One Third Tubular Plate", mResBundle.getString("TubularPlate"), mResBundle.getString("TubularPlate_Tooltip"), 
      mImgBundle.getString("TubularPlateLeft"), mImgBundle.getString("TubularPlateLeft_Selected"), mImgBundle.getString("TubularPlateLeft_Rollover"), mImgBundle.getString("TubularPlateLeft_Disabled"), 
      mImgBundle.getString("TubularPlateRight"), mImgBundle.getString("TubularPlateRight_Selected"), mImgBundle.getString("TubularPlateRight_Rollover"), mImgBundle.getString("TubularPlateRight_Disabled"));
  }
  
  /**
   * Returns a constant true; being protected, it can be called only from subclasses or from
   * classes in this package.
   */
  protected boolean isGeneralPlate()
  {
    return true;
  }
  
  public ProcedureType getAppropriateProcedureType()
  {
    return ProcedureType.TRAUMA;
  }
  
  public BodyArea[] getAppropriateBodyAreas()
  {
    // Builds a fresh three-element array (ANKLE, LOWER_ARM, LOWER_LEG) on each call, so a caller
    // that changes it affects no later result.
    return new BodyArea[] { BodyArea.ANKLE, BodyArea.LOWER_ARM, BodyArea.LOWER_LEG };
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
    out.writeComplexObject(this, 13004);
  }
}
