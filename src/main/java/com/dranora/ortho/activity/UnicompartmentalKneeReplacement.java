/*
 * Defines the unicompartmental knee replacement as a templating procedure: its text and image keys
 * use the UniKnee prefix rather than the class name, and it reports elective, knee only and adult
 * only. Like TotalKneeJointReplacement it supplies no X-ray projection of its own, and it archives
 * itself under code 12008.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class UnicompartmentalKneeReplacement
  extends TemplatingProcedure
{
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
  private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");
  public static final String NAME = "Unicompartmental knee";
  
  public UnicompartmentalKneeReplacement()
  {
    // The name literal here and NAME are separate copies of the same text. The eight image keys
    // run left then right, each as plain, selected, rollover and disabled.
    super("Unicompartmental knee", mResBundle.getString("UniKneeReplacement"), mResBundle.getString("UniKneeReplacement_Tooltip"), 
      mImgBundle.getString("UniKneeReplacementLeft"), mImgBundle.getString("UniKneeReplacementLeft_Selected"), mImgBundle.getString("UniKneeReplacementLeft_Rollover"), mImgBundle.getString("UniKneeReplacementLeft_Disabled"), 
      mImgBundle.getString("UniKneeReplacementRight"), mImgBundle.getString("UniKneeReplacementRight_Selected"), mImgBundle.getString("UniKneeReplacementRight_Rollover"), mImgBundle.getString("UniKneeReplacementRight_Disabled"));
  }
  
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
    out.writeComplexObject(this, 12008);
  }
}
