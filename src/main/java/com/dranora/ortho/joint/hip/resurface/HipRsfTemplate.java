package com.dranora.ortho.joint.hip.resurface;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.JointTemplate;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.manufacturer.TemplateDB;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.HipResurfacingAPWizard;
import com.dranora.ortho.wizard.HipResurfacingLatWizard;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.util.Iterator;
import java.util.Vector;

/**
 * Template for planning hip resurfacing.
 */
public abstract class HipRsfTemplate
       extends JointTemplate
{
  public HipRsfTemplate(TemplatingView view, String resourceName,
                        Prosthesis prosthesis)
  {
    super(view, resourceName, prosthesis);
    // The handles list is built only by this constructor; positionFigureFromWizard reads
    // mHandles[0], so the no-argument form must not reach it before handles exist.
    buildHandlesList();
  }

  public HipRsfTemplate()
  {
  }

  /**
   * Get this template's drag point vector in LOCAL coordinates.
   * This is used in situations where the template is detached from
   * the current view, and must be translated to a default position.
   * This vector offsets the drag point (in LOCAL coordinates) from the
   * top left corner of the smallest rectangle containing the drawing.
   * The drag point is a position on the template which will be used
   * as the template's position in the new view.
   *
   * @return UDimension
   */
  protected UDimension getDragPointVector()
  {
    UDimension vec;

    /* select from center */
    vec = new UDimension();

    return(vec);
  }

  /**
   * Get this template's vector for re-building into the rotation
   * field.
   * This is used in situations where the template is detached from
   * the current view, and must be translated to a default position.
   * The rotation point is a position on the template upon which
   * it will rotate after being stored in the host view.
   *
   * @return UDimension
   */
  protected UDimension getRotationPointVector()
  {
    UDimension vec;

    /* rotate from center */
    vec = new UDimension();

    return(vec);
  }

  /**
   * Position the template from the most advanced hip resurfacing wizard
   * on the same side.
   *
   * An A-P wizard places it at the center of rotation along the neck axis.
   * A lateral wizard places it at its reference point, moved along the
   * neck axis by the head radius. The radius is taken from the selected
   * head template, else from the measured acetabular shell diameter,
   * else from the first head template in the database.
   */
  public void positionFigureFromWizard()
  {
    // The not-assigned marker is divided by 10 in the same way as the radius before they are
    // compared, so a stored -32159 matches as -3215.9.
    final double ERROR_RETURN_VALUE = -32159;
    ProsthesisSet prosthesisSet;
    Iterator wizards;
    HipResurfacingAPWizard hipAPWiz;
    ProsthesisWizard wiz;
    HipResurfacingLatWizard hipLatWiz;
    UPoint originPoint;
    TemplateDBRecord headRec;
    TemplateDB db;
    Vector allHeadTemplates;
    double headRadiusU; // in usr
    double headRadiusForCurrentTemplateM;// in mm
    double headMeaasurement;
    HipRsfDBRecord hipHeadRecord;
    double headRadiusForFirstTemplateM;
    TemplatingView view;
    BodyAxis currentLaterality;
    double neckAxisAngle;
    Measurements meas;

    hipAPWiz = null;
    hipLatWiz = null;
    wizards = getView().getWizardIterator();
    while(wizards.hasNext() )
    {
      wiz = (ProsthesisWizard)wizards.next();
      if(wiz instanceof HipResurfacingAPWizard)
      {
        // Only wizards for the same side count, and among those the one at the highest stage wins;
        // on equal stages the first one found is kept.
        if(getDisplaySide() == wiz.getDisplaySide() &&
           (hipAPWiz == null || wiz.getStage() > hipAPWiz.getStage() ))
          hipAPWiz = (HipResurfacingAPWizard)wiz;
      }
      else if(wiz instanceof HipResurfacingLatWizard)
      {
        if(getDisplaySide() == wiz.getDisplaySide() &&
           (hipLatWiz == null || wiz.getStage() > hipLatWiz.getStage() ))
          hipLatWiz = (HipResurfacingLatWizard)wiz;
      }
    }
    // An A-P wizard takes precedence over any lateral wizard.
    if(hipAPWiz != null)
      positionFigure(hipAPWiz.getCenterOfRotation(), -hipAPWiz.getNeckAxisAngle());
    else if(hipLatWiz != null)
    {
      originPoint = hipLatWiz.getRef();
      //Get size of head if possible
      neckAxisAngle = hipLatWiz.getNeckAxisAngle();
      view = getView();
      currentLaterality = BodyAxis.getBodyAxis(view.getCurrentXrayView());
      headRadiusU = 0;

      headRec = null;
      prosthesisSet = getProsthesis().getProsthesisSet();

      /* 104 is the head component type */
      if(prosthesisSet != null)
        headRec =  prosthesisSet.getUserSelections().getComponentRecord(FEM_RSF_HEAD_COMPONENT_ID,
                                                               currentLaterality,
                                                               prosthesisSet.getProcedureLaterality());
      // The acetabular shell and database fallbacks run only when no head record was selected; a
      // selected head with an unusable radius leaves the radius at 0.
      if(headRec != null && headRec instanceof HipRsfDBRecord)
      {
        hipHeadRecord = (HipRsfDBRecord)headRec;
        // The radius is stored in tenths, so 285 gives 28.5 mm.
        headRadiusForCurrentTemplateM = hipHeadRecord.getFieldMeasure(2501)/10.0;
        if(headRadiusForCurrentTemplateM !=  ERROR_RETURN_VALUE/10.0 && headRadiusForCurrentTemplateM != 0)
        {
          headRadiusU = mHandles[MOVEMENT_POINT_HANDLE].getCurrentScale().getScalingModel().mmToUsr(headRadiusForCurrentTemplateM);
        }
      }
      else
      {
        meas = view.getMeasurements();
        if(meas.isMeasured(MeasurementKey.ACETABULAR_SHELL_DIAMETER_KEY,
                           hipLatWiz.getLaterality()))
        {
          headMeaasurement = meas.getMeasurement(MeasurementKey.ACETABULAR_SHELL_DIAMETER_KEY,
                                                 hipLatWiz.getLaterality());
          // The shell diameter is halved to a radius; for example, 50 mm becomes 25 mm before
          // scaling.
          headRadiusU = mHandles[MOVEMENT_POINT_HANDLE].getCurrentScale().getScalingModel().
                           mmToUsr(headMeaasurement/2.0);
        }
        else
        {
          db = getProsthesis().getTemplateDB();
          allHeadTemplates = db.selectTemplate(null,
                                               104,
                                               currentLaterality);
          if(allHeadTemplates.size()>0)
          {
            // The first record is assumed to be a HipRsfDBRecord; any other type throws
            // ClassCastException.
            hipHeadRecord = (HipRsfDBRecord)allHeadTemplates.elementAt(0);
            headRadiusForFirstTemplateM = hipHeadRecord.getFieldMeasure(2501)/10.0;
            if(headRadiusForFirstTemplateM !=  ERROR_RETURN_VALUE/10.0 && headRadiusForFirstTemplateM != 0)
            {
              headRadiusU = mHandles[MOVEMENT_POINT_HANDLE].getCurrentScale().getScalingModel().
                                       mmToUsr(headRadiusForFirstTemplateM);
            }
          }
        }
      }
      // With no usable radius the template sits at the reference point itself.
      if(headRadiusU != 0)
      {
        // The origin moves along the neck axis by the radius; for example, a radius of 10 at an
        // angle of 0 shifts x by 10 and leaves y unchanged.
        originPoint =
          new UPoint(originPoint.getX() + headRadiusU*Math.cos(neckAxisAngle),
                     originPoint.getY() + headRadiusU*Math.sin(neckAxisAngle));
      }

      positionFigure(originPoint, -neckAxisAngle);
    }
  } /* end method positionFigureFromWizard() */
} /* end class HipRsfTemplate */
