/*
 * Defines wrist arthrodesis as a trauma templating procedure: the constructor passes a fixed name
 * plus a label, tooltip and left and right image keys from static resource bundles. The getters
 * report trauma, wrist only, adult only and projection 1, and the object is archived under code
 * 13014.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class WristArthrodesisProcedure
  extends TemplatingProcedure
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
  /**
   * Static, so these lookups are ready when the constructor's super(...) call evaluates its
   * arguments.
   */
  private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");
  public static final String NAME = "Wrist Arthrodesis";
  
  public WristArthrodesisProcedure()
  {
    super("Wrist Arthrodesis", mResBundle.getString("WristArthrodesis"), mResBundle.getString("WristArthrodesis_Tooltip"), 
      mImgBundle.getString("WristArthrodesisLeft"), mImgBundle.getString("WristArthrodesisLeft_Selected"), mImgBundle.getString("WristArthrodesisLeft_Rollover"), mImgBundle.getString("WristArthrodesisLeft_Disabled"), 
      mImgBundle.getString("WristArthrodesisRight"), mImgBundle.getString("WristArthrodesisRight_Selected"), mImgBundle.getString("WristArthrodesisRight_Rollover"), mImgBundle.getString("WristArthrodesisRight_Disabled"));
  }
  
  public ProcedureType getAppropriateProcedureType()
  {
    return ProcedureType.TRAUMA;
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
    // Writes this object with code 13014, distinct from the 12012 used by TotalWristReplacement,
    // which covers the same WRIST area.
    out.writeComplexObject(this, 13014);
  }
}
