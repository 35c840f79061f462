package com.dranora.ortho.series;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.preferences.user.Scenario;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.io.IOException;
import java.io.OptionalDataException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Measurements represents a class which stores the measurements being taken by
 * the user.  It is a central store for measurements, kept per measurement key,
 * templating view and laterality.
 */

@SuppressWarnings("serial")
public class Measurements implements DranoRaArchivable
{
  /**
   * Policies for a missing key, view or item in the lookup methods. THROW_EXCEPTIONS raises
   * KeyNotFoundException, CREATE makes missing entries where the method supports it, and
   * SILENTLY_RETURN_NULL returns null.
   */
  public final static int THROW_EXCEPTIONS = -1;
  
  public final static int CREATE = 0;
  
  public final static int SILENTLY_RETURN_NULL = 1;
  
  /**
   * Change IDs returned by decodeNotification. Only LEG_LENGTH_DISCREPANCY_CHANGE is ever sent as
   * an Integer indicator.
   */
  public final static int NO_RELEVANT_CHANGE = 5000;
  
  public final static int LEG_LENGTH_DISCREPANCY_CHANGE = 5001;
  
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.series.ResBundle");
  private static final OVResourceBundle mKeyBundle = OVResourceBundle.getMsrmntsKeyBundle("com.dranora.ortho.series.MsrmntsKeyBundle");
  
  // Available measurement keys (these are all accessible through the get methods)

  public static final String FEMORAL_CANAL_DIAMETER_KEY = "FemoralCanalDiameter";

  public static final String FEMORAL_CANAL_DIAM_DEPTH_KEY = "FemoralCanalDiameterMeasurementDepth";

  public static final String FEMORAL_PLUG_DIAM_KEY = "PlugDiameterMeasurement";

  public static final String FEMORAL_STEM_LENGTH_KEY = "FemoralStemLength";

  public static final String FEMORAL_HEAD_OFFSET_KEY = "FemoralHeadOffset";

  public static final String FEMORAL_NECK_LENGTH_KEY = "FemoralNeckLength";

  public static final String FEMORAL_NECK_ANGLE_KEY = "FemoralNeckAngle";

  public static final String ACETABULAR_SHELL_DIAMETER_KEY = "AcetabularShellDiameter";

  public static final String ACETABULAR_COVER_ANGLE_KEY = "AcetabularCoverAngle";

  public static final String FEM_RESURF_DRILLPOSITION_KEY = "FemResurfDrillPosn";

  public static final String RIGHT_LEG_EXCESS_LENGTH_KEY = "RightLegExcess";

  public static final String LEG_LENGTH_DISCREPANCY_KEY = "LegLengthDiscrepancy";

  public static final String SAGITAL_AXIS_ANGLE_KEY = "SagitalAxisAngle";

  public static final String LEG_SHORTENED_KEY = "LegShortening";
  
  public static final String REIMER_MIGRATION_INDEX_LEFT  = "ReimerMigrationIndexLeft";

  public static final String REIMER_MIGRATION_INDEX_RIGHT = "ReimerMigrationIndexRight";

  public static final String SEVERIN_INDEX_LEFT = "SeverinIndexLeft";

  public static final String SEVERIN_INDEX_RIGHT = "SeverinIndexRight";

  public static final String SHARPS_ANGLE_LEFT = "SharpsAngleLeft";

  public static final String SHARPS_ANGLE_RIGHT = "SharpsAngleRight";

  public static final String ACETABULAR_ANGLE_LEFT = "AcetabularAngleLeft";

  public static final String ACETABULAR_ANGLE_RIGHT = "AcetabularAngleRight";

  public static final String ILIAC_ANGLE_LEFT = "IliacAngleLeft";

  public static final String ILIAC_ANGLE_RIGHT = "IliacAngleRight";

  public static final String CENTER_EDGE_ANGLE_LEFT = "CenterEdgeAngleLeft";

  public static final String CENTER_EDGE_ANGLE_RIGHT = "CenterEdgeAngleRight";
  
  public static final String COBB_ANGLE = "Cobb_Angle";
  
  public static final String SHAFT_ANGLE = "Shaft_Angle";

  public static final String SHAFT_BREAK_ANGLE = "ShaftBreakAngle";

  public static final String FEMORAL_SHAFT_DIAM_AP_KEY = "FemShaftDiamAP";

  public static final String FEMORAL_SHAFT_DIAM_ML_KEY = "FemShaftDiamML";

  public static final String FEMORAL_SHAFT_LENGTH_KEY = "FemShaftLength";

  public static final String SCREW_DIAM_KEY = "ScrewDiam";

  public static final String SCREW_LENGTH_KEY = "ScrewLength";

  /*
  
  Postoperative measurment constants.
   
   */

  public static final String POST_CUP_ANGLE = "POST_CupAngle";

  public static final String POST_CUP_POSITION = "POST_CupPosition";

  public static final String POST_CUP_WEAR_AP_DISTANCE = "POST_CupWearAPDistance";

  public static final String POST_CUP_WEAR_AP_ANGLE = "POST_CupWearAPAngle";

  public static final String POST_HEAD_DIAMETER = "POST_HeadDiameter";

  public static final String POST_STEM_ANGLE_AP_ANGLE = "POST_StemAngleAPAngle";

  public static final String POST_STEM_SUBSIDENCE_AP = "POST_StemSubsidenceAP";

  public static final String POST_HEAD_PENETRATION_AP = "POST_HeadPenetration";

  public static final String POST_CUP_TRANSVERSE_WEAR = "POST_CupTranverseWear";
  
  public static final String POST_CUP_POSN_OPENNESS_ANGLE = "POST_Cup_Openness_Angle";

  public static final String POST_CUP_POSN_YAW_ANGLE_L = "POST_Cup_Yaw_L";

  public static final String POST_CUP_POSN_PITCH_ANGLE_L = "POST_Cup_Pitch_L";

  public static final String POST_CUP_POSN_ROLL_ANGLE_L = "POST_Cup_Roll_L";

  public static final String POST_CUP_POSN_DOME_AXIS_ANGLE_L = "POST_Dome_Axis_L";

  public static final String POST_CUP_POSN_YAW_ANGLE_R = "POST_Cup_Yaw_R";

  public static final String POST_CUP_POSN_PITCH_ANGLE_R = "POST_Cup_Pitch_R";

  public static final String POST_CUP_POSN_ROLL_ANGLE_R = "POST_Cup_Roll_R";

  public static final String POST_CUP_POSN_DOME_AXIS_ANGLE_R = "POST_Dome_Axis_R";
  
  public static final String PELVIS_TWIST_DISTANCE      = "PELVIS_Twist_Distance";

  public static final String PELVIS_FLEXION_DISTANCE    = "PELVIS_Flexion_Distance";

  public static final String PELVIS_TILT_ANGLE          = "PELVIS_Tilt_Angle";
  
  public static final String PELVIC_CANAL_WIDTH         = "PELVIC_Canal_Width";
  
  public static final String HIP_BEAMCENTER_LAT   = "POST_Hip_BeamCenterLat";
  
  public static final String HIP_BEAMCENTER_UP    = "POST_Hip_BeamCenterVert";
  
  public static final String HIP_BEAMROT_X        = "POST_Hip_BeamRotAroundX";
  
  public static final String HIP_BEAMROT_Y        = "POST_Hip_BeamRotAroundY";
    
  public static final String XRAY_SOURCE_DISTANCE = "POST_XRay_SourceSeparation";
  
  /*
   *    Knee measurement constants
   */

  public static final String TIBIAL_WIDTH_AP_KEY = "TibiaProximalEndAPWidth";

  public static final String TIBIAL_WIDTH_LAT_KEY = "TibiaProximalEndLatWidth";

  public static final String TIBIAL_AXIS_OFFSET_AP_KEY = "TibiaAxisOffset";

  public static final String FEMORAL_WIDTH_LAT_KEY = "FemurDistalEndLatWidth";

  public static final String FEMORAL_CONDYLE_RADIUS_KEY = "FemoralCondyleRadius";

  public static final String KNEE_GAP_AP_KEY = "FemurToTibiaDistance";

  public static final String VALGUS_ANGLE_KEY = "ValgusAngle";

  public static final String POSTERIOR_SLOPE_KEY = "PosteriorSlope";

  public static final String TIBIAL_SHAFT_ANG_AP_KEY = "TibialShaftAngle";

  public static final String FEMORAL_SHAFT_ANG_AP_KEY = "FemoralShaftAngle";

  public static final String PREOP_VALGUS_ANGLE_KEY = "PreOpValgusAngle";
  
  /*
    Shoulder measurement constants
   */
  public static final String HUMERAL_HEAD_RADIUS_KEY = "HumeralHeadRadius";

  public static final String HUMERAL_HEAD_COVERAGE_KEY = "HumeralHeadCoverage";

  public static final String GLENOID_CUP_DIAM_DEPTH_KEY = "GlenoidCupDiameter";
  
  public static final String DEFORMITY_ANGLE = "Angle_of_Deformity";
  
  public static final String DEFORMITY_OFFSET = "Offset_of_Deformity";
  
  /*
   * Osteotomy template constants
   */
  public static final String OSTEOTOMY_ANGLE = "Osteotomy_Angle";
  
  public static final String OSTEOTOMY_POSITION = "Osteotomy_Position";
  
  public static final String OSTEOTOMY_TRANSLATION = "Osteotomy_Translation";
  
  /*
   * Acetabular scene template constants
   */
  public static final String ACETABULAR_CUP_REF_X = "AcetabularCupRefX";
  
  public static final String ACETABULAR_CUP_REF_Y = "AcetabularCupRefY";
   
  /*
   * Femoral scene template constants
   */
  public static final String FEMORAL_HEAD_REF_KEY_X = "FemoralHeadRefX";
  
  public static final String FEMORAL_HEAD_REF_KEY_Y = "FemoralHeadRefY";
  
  public static final String FEMORAL_SHAFT_ANGLE_KEY = "FemoralShaftAngle";
  
  public static final String LEG_LENGTH_CORRECTION_KEY = "LegLengthCorrection";
  
  // Static unit identifiers
  public static final int DEFAULT_UNIT = 0;
  public static final int MILLIMETERS = 1;
  public static final int INCHES      = 2;
  public static final int DEGREES     = 3;
  public static final int RADIANS     = 4;
  // These are used to unit the precision of the above numbers
  public static final int MILLIMETERS1 = 5;
  public static final int MILLIMETERS2 = 6;
  public static final int MILLIMETERS3 = 7;  
  public static final int DEGREES1     = 8;
  public static final int RADIANS1    = 9;
  public static final int INCHES1     = 10;
  public static final int INCHES2      = 11;
  public static final int INCHES3      = 12;
  public static final int PERCENT     = 13;
  public static final int CENTIMETERS = 14;
  

  // Private labels and formatters
  private static final String MILLIMETERS_STR = mResBundle.getString("millimeters_acronym");
  private static final String INCHES_STR = mResBundle.getString("inch");
  private static final String DEGREES_STR = mResBundle.getString("degree");
  private static final String PERCENT_STR = mResBundle.getString("percent");
  private static final String RADIANS_STR = mResBundle.getString("radians");
  private static final String CENTIMETERS_STR = mResBundle.getString("centimeters_acronym");

  private static final NumberFormat mMillimeterFmt
      = NumberFormat.getNumberInstance();
  private static final NumberFormat mInchFmt
      = NumberFormat.getNumberInstance();
  private static final NumberFormat mDegreeFmt
      = NumberFormat.getNumberInstance();
  private static final NumberFormat mPercentFmt =
      NumberFormat.getNumberInstance();
  private static final NumberFormat mCentimeterFmt = NumberFormat.getNumberInstance();

  // We'll space the displayed stuff away by default to make sure things are legible
  public static final String MILLIMETERS_DISPLAY = " " + MILLIMETERS_STR;
  public static final String CENTIMETERS_DISPLAY = " " + CENTIMETERS_STR;
  public static final String INCH_DISPLAY = mResBundle.getString("inch_symbol");
  public static final String RADIAN_DISPLAY = mResBundle.getString("radian_symbol");
  public static final String PERCENT_DISPLAY = mResBundle.getString("percent_symbol");
  public static final String APPROX_DISPLAY = mResBundle.getString("approx_symbol");

  /**
   * Sentinel for a value that has not been set; isSet compares against it exactly.
   */
  public static final double NOT_SET_VALUE = -999999999;

  /**
   * Maps a key name to the Integer change ID sent when a measurement with that key is added. Both
   * leg length keys share one ID.
   */
  private static final TreeMap mNotificationTypes = new TreeMap();
  
///// VARIABLES
//////////////////////////////
  
  private transient ChangeNotifier mChangeNotifier;

  static
    {
      // Measuring Leg Length Discrepancy
      Integer legLengthDiscrepancy = new Integer(LEG_LENGTH_DISCREPANCY_CHANGE);
      mNotificationTypes.put(LEG_LENGTH_DISCREPANCY_KEY, legLengthDiscrepancy);
      mNotificationTypes.put(LEG_LENGTH_CORRECTION_KEY,  legLengthDiscrepancy);
    }
    
    /**
     * The laterality used by the lookups that take only a key string.
     */
    private transient MeasurementLaterality  tSavedMeasurementLaterality = MeasurementLaterality.NONE;

    /**
     * The templating view associated with the tSavedMeasurementLaterality variable.
     */
    private transient TemplatingView         tSavedTemplatingView;
    
    /**
     * Outer map: measurement key to a map of view to MeasurementMap. The view key may be null, and
     * it is an Integer view ID between restoreObjectArchiveData and restoreToAction.
     */
    private Map                              mMeasurementKeyToViewMap;
  
  /**
   * Constructs a Measurements container.
   */
  public Measurements( )
  {
    mChangeNotifier = new ChangeNotifier( );
    mMeasurementKeyToViewMap = new TreeMap();
    // Runs the same reset as a reused instance: it applies the precision and registers with the
    // main frame if one exists.
    clear();
  }
  
  ///// PUBLIC METHODS
  //////////////////////////////
  /**
   * Adds the passed observer to our notification list and notifies the observers
   */
  public void addObserver( Observer o )
  {
    mChangeNotifier.addObserver( o );
    // Let the user initialze
    mChangeNotifier.notifyObservers();
  }
   
  /**
   * Removes the passed observer from our notification list
   */
  
  public void deleteObserver( Observer o )
  {
    mChangeNotifier.deleteObserver( o );
  }

  /**
   * Returns a set of templating views which associated with any measurements in this collection of measurements
   * @return a set of templating views which associated with any measurements in this collection of measurements
   */  
  public Set getMeasuredTemplatingViews( )
  {
    Set measuredTemplatingViews = new HashSet( 8 );
    for ( Iterator i = mMeasurementKeyToViewMap.values().iterator(); i.hasNext(); )
    {
      Map viewToMsrmtMapMap = ( Map ) i.next( );
      measuredTemplatingViews.addAll( viewToMsrmtMapMap.keySet( ) );
    }
    return measuredTemplatingViews;
  }
  
  /**
   * Returns true if the passed view has any measurement that is set and not hidden.
   */
  public boolean hasMeasurements( TemplatingView view )
  {
    Iterator viewToMsrmtMapMapItt = mMeasurementKeyToViewMap.values( ).iterator( );
    while ( viewToMsrmtMapMapItt.hasNext( ) )
    {
      Map viewToMsrmtMapMap = ( Map ) viewToMsrmtMapMapItt.next( );
      MeasurementMap measurementMap = ( MeasurementMap ) viewToMsrmtMapMap.get( view );
      if ( measurementMap != null )
      {
        Iterator lateralityItt = measurementMap.getLateralities( );
        while ( lateralityItt.hasNext( ) )
        {
          MeasurementItem item = measurementMap.getMeasurementItem( ( MeasurementLaterality ) lateralityItt.next( ) );
          // Assumes the lateralities come from this map's own keys, so the item is found.
          if ( !item.isHidden( ) && item.isSet( ) )
          {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  /**
   * The set of keys available in the measurement set.
   * @return The set of keys being used by this store
   */
  public Set getMeasurementKeys()
  {
    // This is the live key set of the store, not a copy.
    return mMeasurementKeyToViewMap.keySet( );
  }
    
  /**
   * Clears the current lists of measurements and clears the list of observers
   */
  public void clear( )
  {
    // Precision comes from the preferences at each clear, so preference changes take effect here.
    setPrecision();
    MainFrame mainFrame = MainFrame.getFrame();
    if ( mainFrame != null )
    {
      mainFrame.registerExamMenuFeedback( this );
    }
    // Observers are dropped as well as the data, so callers must re-add their observers after
    // clearing.
    mChangeNotifier.deleteObservers( );
    mMeasurementKeyToViewMap.clear( );
  }

  /**
   * Measurements are now stored as doubles for ease of transfer. At render
   * time, they are formatted into a pretty String. There are several units of
   * measurement: <br>
   * <ul>
   * <li/>DEFAULT_UNIT<li/>MILLIMETERS (default precision) <li/>INCHES (default
   * precision) <li/>DEGREES (default precision) <li/>RADIANS (default
   * precision) <li/>MILLIMETERS1 <li/>MILLIMETERS2 <li/>MILLIMETERS3
   * <li/>DEGREES1 <li/>INCHES1 <li/>INCHES2 <li/>INCHES3<li/>CENTIMETERS <li/></li>
   * </ul>
   * These return unit identifiers for the above.  The values are all kept in millimeters, so conversion
   * is done at the formatting level.  As an example of format integrity, inches are multiplied by 1/25.4
   * and are never directly added together.  This module does not support adding values within different
   * unit systems.
   */
  public static String formatValue( double num, int unit, boolean undecorated )
  {
    String val;
    switch ( unit )
    {
    case INCHES:
      val = formatInchValue( num );
      break;
    case DEGREES:
      val = formatDegreeValue( num );
      break;
    case RADIANS:
      val = formatRadianValue( num );
      break;
    case MILLIMETERS1:
      val = formatMM( num, 1, undecorated );
      break;
    case MILLIMETERS2:
      val = formatMM( num, 2, undecorated );
      break;
    case MILLIMETERS3:
      val = formatMM( num, 3, undecorated );
      break;
    case DEGREES1:
      val = formatDegree1Value( num );
      break;
    case RADIANS1:
      val = formatRadian1Value( num );
      break;
    case INCHES1:
      val = formatInch1Value( num );
      break;
    case INCHES2:
      val = formatInch2Value( num );
      break;
    case INCHES3:
      val = formatInch3Value( num );
      break;
    case PERCENT:
      val = formatPercentValue( num );
      break;
    case CENTIMETERS:
      val = formatCM( num, undecorated );
      break;
    default:
      val = formatMM( num, 0, undecorated );
      break;
    }
    return val;
  }
  
  /**
   * If the value is a Length, keep it in mm but format it to 1 decimal
   * place instead of the default setting
   */
  public static String formatMM1Value( double val )
  {
    return formatMM( val, 1 /* use one precision */, false );
  }
  
  /**
   * If the value is a Length, keep it in mm but format it to 2 decimal
   * places instead of the default setting
   */
  public static String formatMM2Value( double val )
  {
    return formatMM( val, 2 /* use two precisions */, false );
  }

  /**
   * If the value is a Length, keep it in mm but format it to 3 decimal
   * places instead of the default setting
   */
  public static String formatMM3Value(double val)
  {
    return formatMM(val, 3 /* use three precisions */, false);
  }
  
  public static String formatMMValue(double len)
  {
    return formatMM(len, 0, false);
  }
  
  private static String formatCM(double len, boolean undecorated)
  {
    // Centimetre output always has zero fraction digits, and the stored millimetre value is
    // divided by ten.
    int precision = 0;
    mCentimeterFmt.setMinimumFractionDigits(precision);
    mCentimeterFmt.setMaximumFractionDigits(precision);
    String val = mCentimeterFmt.format(len / 10.0);
    if(undecorated)
    {
      return val;
    }
    else
    {
      return (val + CENTIMETERS_DISPLAY);
    }
  }
  
  private static String formatMM(double len, int precision, boolean undecorated)
  {
    // A precision of 0 or less defers to the user preference. If that is also 0 or less, the value
    // is rounded to the nearest half millimetre.
    if (precision <= 0)
    {
      precision = OVPreferences.getMeasuresPrecision();
    }
    
    String val;
    if (precision <= 0)
    {
      mMillimeterFmt.setMinimumFractionDigits(0);
      mMillimeterFmt.setMaximumFractionDigits(1);
      // Rounds to the nearest half millimeter
      val = mMillimeterFmt.format((double) Math.round(2.0 * len) / 2.0);
    }
    else
    {
      mMillimeterFmt.setMinimumFractionDigits(precision);
      mMillimeterFmt.setMaximumFractionDigits(precision);
      val = mMillimeterFmt.format(len);
    }
    if(undecorated)
    {
      return val;
    }
    else
    {
      return (val + MILLIMETERS_DISPLAY);
    }    
  }
  
  public static String formatInchValue( double val )
  {
    int precision = OVPreferences.getMeasuresPrecision();
    // The formatters are shared statics, so each method sets its own fraction digits before
    // formatting.
    mInchFmt.setMinimumFractionDigits( precision );
    mInchFmt.setMaximumFractionDigits( precision );
    // Stored values are millimetres; 25.4 mm make one inch.
    return mInchFmt.format( val / 25.4 ) + INCH_DISPLAY;
  }
  
  public static String formatInch1Value( double val )
  {
    int precision = OVPreferences.getMeasuresPrecision();
    // The numbered inch variants use at least 1, 2 or 3 digits. A higher preference precision
    // still wins.
    if ( precision < 1 )
    {
      precision = 1;
    }
    mInchFmt.setMinimumFractionDigits( precision );
    mInchFmt.setMaximumFractionDigits( precision );
    return mInchFmt.format( val / 25.4 ) + INCH_DISPLAY;
  }
  
  public static String formatInch2Value( double val )
  {
    int precision = OVPreferences.getMeasuresPrecision();
    if ( precision < 2 )
    {
      precision = 2;
    }
    mInchFmt.setMinimumFractionDigits( precision );
    mInchFmt.setMaximumFractionDigits( precision );
    return mInchFmt.format( val / 25.4 ) + INCH_DISPLAY;
  }
  
  public static String formatInch3Value( double val )
  {
    int precision = OVPreferences.getMeasuresPrecision();
    if ( precision < 3 )
    {
      precision = 3;
    }
    mInchFmt.setMinimumFractionDigits( precision );
    mInchFmt.setMaximumFractionDigits( precision );
    return mInchFmt.format( val / 25.4 ) + INCH_DISPLAY;
  }
  
  public static String formatRadianValue( double val )
  {
    int precision = OVPreferences.getMeasuresPrecision();
    mDegreeFmt.setMinimumFractionDigits( precision );
    mDegreeFmt.setMaximumFractionDigits( precision );
    // The value is in radians but is shown in degrees. Example: 0.5236 gives 30 when the precision
    // is 0.
    return mDegreeFmt.format( Math.toDegrees( val ) ) + RADIAN_DISPLAY;
  }
    
  public static String formatRadian1Value( double val )
  {
    int precision = OVPreferences.getMeasuresPrecision();
    if ( precision < 1 )
    {
      precision = 1;
    }
    mDegreeFmt.setMinimumFractionDigits( precision );
    mDegreeFmt.setMaximumFractionDigits( precision );
    return mDegreeFmt.format( Math.toDegrees( val ) ) + RADIAN_DISPLAY;
  }
  
  public static String formatDegreeValue( double dAngle )
  {
    int precision = OVPreferences.getMeasuresPrecision();
    mDegreeFmt.setMinimumFractionDigits( precision );
    mDegreeFmt.setMaximumFractionDigits( precision );
    // Degrees carry the same suffix symbol as radians.
    String result = mDegreeFmt.format( dAngle ) + RADIAN_DISPLAY;
    
    return( result );
  }

  public static String formatPercentValue( double val )
  {
   mPercentFmt.setMinimumFractionDigits( 0 );
   mPercentFmt.setMaximumFractionDigits( 0 );
   // The value is a fraction. Example: 0.456 gives "46" plus the percent symbol.
   return mPercentFmt.format( val * 100 ) + PERCENT_DISPLAY;
  }

  
  public static String formatDegree1Value( double val )
  {
    int precision = OVPreferences.getMeasuresPrecision();
    if ( precision < 1 )
    {
      precision = 1;
    }
    mDegreeFmt.setMinimumFractionDigits( precision );
    mDegreeFmt.setMaximumFractionDigits( precision );
    return mDegreeFmt.format( val ) + RADIAN_DISPLAY;
  }
  
  
  /**
   * Sets the measurement laterality and view used by the methods that take only a key string,
   * such as getMeasurement( String ) and isMeasured( String ).
   */

  public void setTemporaryLaterality( MeasurementLaterality laterality, TemplatingView view )
  {
    // This state is transient and is used by getMeasurement(String), isMeasured(String) and
    // getTemporySetSingleSideWizards.
    tSavedMeasurementLaterality = laterality;
    tSavedTemplatingView = view;
  }
  
  /**
   * Adds a measurement to the collection with the passed key
   *
   * @param    key      key with which to access the measurement
   * @param    laterality If NONE, then the measurement has no laterality
   * @param    msrmt    the value of the measurement
   *
   */
  
  public void addMeasurement( MeasurementKey key, MeasurementLaterality laterality, TemplatingView view,  double msrmt, boolean bUncalibrated )
  {
    addMeasurement( key, laterality, view, null, msrmt, bUncalibrated, Measurements.DEFAULT_UNIT );
  }

  public void addMeasurement( MeasurementKey key, MeasurementLaterality laterality, TemplatingView view,  String label, double msrmt, boolean bUncalibrated )
  {
    addMeasurement( key, laterality, view, label, msrmt, bUncalibrated, Measurements.DEFAULT_UNIT );
  }

  /**
   * Adds a measurement to the collection with the passed key <br>
   * <br>
   * 
   * @param key id with which to access the measurement
   * @param laterality  If NONE, then the measurement has no laterality
   * @param msrmt the value of the measurement
   * @param label an optional label attached to a measurement
   * @param unit an integer tag depicting measurement unit.  Defaults to millimeters without a decimal point.
   */
  public void addMeasurement( MeasurementKey key, MeasurementLaterality laterality, TemplatingView view, String label, double msrmt, boolean bUncalibrated, int unit )
  {
    addMeasurement( key, laterality, view, label, msrmt, bUncalibrated, unit, true );
  }

  public void addMeasurement( MeasurementKey key, MeasurementLaterality laterality, TemplatingView view,
                              String label, double msrmt, boolean bUncalibrated, int unit, boolean archive )
  {
    addMeasurement( key, laterality, view, new MeasurementItem( label, msrmt, bUncalibrated, unit, archive ) );
  }
  
  /**
   * Adds a measurement item to the collection with the passed key, replacing the
   * item of the same laterality in every view.
   *
   * @param    key      key with which to access the measurement
   * @param    laterality If NONE, then the measurement has no laterality
   * @param    measurement    the measurement item
   *
   */

//////////////////////////////
  public void addMeasurement( MeasurementKey key, MeasurementLaterality laterality, TemplatingView view, MeasurementItem measurement )
  {
    // Creating the key entry counts as a change even when nothing else was stored before.
    boolean changeOccured = false;
    Map viewToMsrmtMapMap = ( Map ) mMeasurementKeyToViewMap.get( key );
    if ( viewToMsrmtMapMap == null )
    {
      viewToMsrmtMapMap = new HashMap( 8 );
      mMeasurementKeyToViewMap.put( key, viewToMsrmtMapMap ); // this creates the entry.
      changeOccured = true;
    }
    else
    {
      // A key holds at most one item per laterality across all views. Any existing item of this
      // laterality is removed from every view before the new one is added to the given view.
      Iterator i = viewToMsrmtMapMap.values( ).iterator( );
      while ( i.hasNext( ) )
      {
        // remove it anywhere it is set.
        MeasurementMap measurementMap = ( MeasurementMap ) i.next( );
        if ( measurementMap != null )
        {
          boolean removed = measurementMap.removeMeasurementItem( laterality );                
          changeOccured = changeOccured || removed;
        }
      }
    }
    // CREATE makes the view's map if it is missing, so this never returns null.
    MeasurementMap measurementMap = getMeasurementMap( key, view, CREATE, viewToMsrmtMapMap );
    measurementMap.addMeasurementItem( laterality, measurement );
    // Keys listed in mNotificationTypes notify with their Integer change ID, which
    // decodeNotification passes through. All other keys notify with null and decode to
    // NO_RELEVANT_CHANGE.
    Integer changeID = ( Integer ) mNotificationTypes.get( key );
    if ( changeID != null )
    {
      mChangeNotifier.notifyObservers( changeID );
    }
    else
    {
      mChangeNotifier.notifyObservers( );
    }
  }

  public boolean removeMeasurement (MeasurementKey key, MeasurementLaterality laterality, TemplatingView view )
  {
    return removeMeasurement( key, laterality, view, true );
  }

//////////////////////////////
  private boolean removeMeasurement( MeasurementKey key, MeasurementLaterality laterality, TemplatingView view, boolean notify )
  {
    boolean removed = false;
    Map viewToMsrmtMapMap = ( Map ) mMeasurementKeyToViewMap.get( key );
    if ( viewToMsrmtMapMap != null )
    {
      for ( Iterator i = viewToMsrmtMapMap.entrySet( ).iterator( ); i.hasNext( ); )
      {
        Map.Entry viewToMsrmtMapMapEntry = ( Map.Entry ) i.next( );
        TemplatingView measuredView = ( TemplatingView ) viewToMsrmtMapMapEntry.getKey( );
        // Views are matched by identity.
        if ( measuredView == view )
        {
          MeasurementMap measurementMap = ( MeasurementMap ) viewToMsrmtMapMapEntry.getValue( );
          if ( measurementMap != null )
          {
            boolean removeOccured = measurementMap.removeMeasurementItem( laterality );                
            removed = removed || removeOccured;
          }
        }
      }
    }
    if ( removed && notify )
    {
      // Notifies with the key, which decodeNotification maps to NO_RELEVANT_CHANGE.
      mChangeNotifier.notifyObservers( key );
    }
    return removed;
  }
  
  public boolean removeMeasurement (MeasurementKey key, MeasurementLaterality laterality )
  {
    boolean removed = false;
    Map viewToMsrmtMapMap = ( Map ) mMeasurementKeyToViewMap.get( key );
    if ( viewToMsrmtMapMap != null )
    {
      for ( Iterator i = viewToMsrmtMapMap.values( ).iterator( ); i.hasNext( ); )
      {
        MeasurementMap measurementMap = ( MeasurementMap ) i.next( );
        if ( measurementMap != null )
        {
          boolean removeOccured = measurementMap.removeMeasurementItem( laterality );
          removed = removed || removeOccured;
        }
      }
    }
    if ( removed )
    {
      mChangeNotifier.notifyObservers( key );
    }
    return removed;
  }
  
  
  /**
   * Tells the Measurements manager to set the measurement ID to hidden
   * status.<br>
   * <br>
   * 
   * @param key  MeasurementKey that we're looking for
   * @param laterality If NONE, then we look for a measurement without laterality
   */
  public void hideMeasurement( MeasurementKey key, MeasurementLaterality laterality, TemplatingView view )
  {
    if( mMeasurementKeyToViewMap.containsKey( key ) )
    {
      // Retrieve the appropriate measurement map
      MeasurementMap map = getMeasurementMap( key, view, THROW_EXCEPTIONS );
      // This may be the RESTORED/NONE fallback item, which then becomes hidden for every
      // laterality sharing it.
      MeasurementItem item = map.getMeasurementItem( laterality );
      
      // Hide it
      item.setHidden( true );
    
      mChangeNotifier.notifyObservers( );
    }
  }
  
  /**
   * Shows all previously hidden measurements.
   */
  public void showHiddenMeasurements()
  {
    boolean unhiddenSomeMeasurements = false;
    for ( Iterator viewToMsrmtMapMapIterator = mMeasurementKeyToViewMap.values().iterator();
          viewToMsrmtMapMapIterator.hasNext(); )
    {
      Map viewToMsrmtMapMap = ( Map ) viewToMsrmtMapMapIterator.next( );
      for ( Iterator measurementMapIterator = viewToMsrmtMapMap.values( ).iterator();
            measurementMapIterator.hasNext( ); )
      {
        MeasurementMap measurementMap = ( MeasurementMap ) measurementMapIterator.next( );
        for ( Iterator lateralityIterator = measurementMap.getLateralities( ); lateralityIterator.hasNext(); )
        {
          MeasurementLaterality laterality = ( MeasurementLaterality ) lateralityIterator.next( );
          MeasurementItem measurement = measurementMap.getMeasurementItem( laterality );
          // Every stored item is made visible. Observers are notified once at the end, and only if
          // at least one item existed.
          if ( measurement != null )
          {
            measurement.setHidden( false );
            unhiddenSomeMeasurements = true;
          }
        }
      }
    }
    if ( unhiddenSomeMeasurements )
    {
      mChangeNotifier.notifyObservers();
    }
  }
  
  /**
   * Returns the wizards of the passed view whose laterality matches the
   * temporary laterality.
   * @param view the templating view whose wizards are checked
   */
  
  public Vector getTemporySetSingleSideWizards( TemplatingView view )
  {
   Vector vector = new Vector();
   for (Iterator wizIterator = view.getWizardIterator(); wizIterator.hasNext(); )
   {
     ProsthesisWizard wiz = ( ProsthesisWizard ) wizIterator.next( );
     // Lateralities are compared by identity.
     boolean isInUse = ( wiz.getLaterality() == tSavedMeasurementLaterality );
     if ( isInUse )
     {
       vector.add( wiz );
     }
   }
   return vector;
  }
     
  /**
   * Simple flag for identifying if an item exists.
   *
   * @param  key  MeasurementKey that we're looking for
   * @param laterality If NONE, then we look for a measurement without laterality
   * @return   Boolean true if measurement exists, falls otherwise
   */
  
  public boolean isMeasured( MeasurementKey key, MeasurementLaterality laterality, TemplatingView view )
  {
    boolean measured = false;
    MeasurementMap map = getMeasurementMap( key, view, SILENTLY_RETURN_NULL );
    if ( map != null )
    {
      measured = map.isItemMeasured( laterality );
    }
    return measured;
  }
  
  /**
   * Simple flag for identifying if the measurement exists for the
   * temporary laterality.
   *
   * @param  key  name of the MeasurementKey that we're checking on
   * @return   true if measurement exists, false otherwise
   */
  
  public boolean isMeasured( String key )
  {
    MeasurementItem item = getMeasurementItem( MeasurementKey.getMeasurementKey( key ), tSavedMeasurementLaterality, SILENTLY_RETURN_NULL ); 
    return item != null;
  }
  
  /**
   * Simple flag for identifying if the measurement exists.
   *
   * @param  key  MeasurementKey that we're checking on
   * @return   true if measurement exists, false otherwise
   */
  
  public boolean isMeasured( MeasurementKey key, MeasurementLaterality laterality )
  {
    MeasurementItem item = getMeasurementItem( key, laterality, SILENTLY_RETURN_NULL ); 
    return item != null;
  }
  
  /**
   * Simple flag for identifying if the measurement has been set.
   *
   * @param key  MeasurementKey that we're checking on
   * @return   true if measurement is set, false otherwise
   */
  
  public boolean isSet( MeasurementKey key, MeasurementLaterality laterality )
  {
    try
    {
      // Any failure, including a missing key or laterality, reports the value as not set.
      return ( getMeasurement( key, laterality ) != NOT_SET_VALUE );
    }
    catch ( Exception ex )
    {
      return false;
    }
  }
  
  /**
   * Simple flag for identifying if the measurement has been set.
   *
   * @param key  MeasurementKey that we're checking on
   * @return   true if measurement is set, false otherwise
   */
  
  public boolean isSet( MeasurementKey key, MeasurementLaterality laterality, TemplatingView view )
  {
    try
    {
      return ( getMeasurement( key, laterality, view ) != NOT_SET_VALUE );
    }
    catch ( Exception ex )
    {
      return false;
    }
  }
      
  
  /**
   * Simple flag for identifying if the measurement has been set to hidden.
   *
   * @param key  MeasurementKey that we're checking on
   * @return   true if measurement is hidden or doesn't exist, false otherwise
   */
  
  public boolean isHidden( MeasurementKey key, MeasurementLaterality laterality, TemplatingView view )
  {
    // Missing keys, views or items count as hidden. Exceptions are swallowed and also leave the
    // result as hidden.
    boolean hidden = true;
    if( mMeasurementKeyToViewMap.containsKey( key ) )
    {
      try
      {
        MeasurementMap map = getMeasurementMap( key, view, SILENTLY_RETURN_NULL );
        if ( map != null )
        {
          if ( map.isItemMeasured(laterality) )
          {
            // The item read here may be the RESTORED fallback.
            hidden = map.getMeasurementItem( laterality ).isHidden( );
          }
        }
        else
        {
          // This measurement doesn't exist.  It should be hidden by default
          hidden = true;
        }   
      }
      catch ( Exception ex )
      {
        
      }
    }
    return hidden;
  }
  
  /**
   * Simple flag for identifying if the measurement has been set to hidden.
   *
   * @param key  MeasurementKey that we're checking on
   * @return   true if measurement is hidden or doesn't exist, false otherwise
   */
  
  public boolean isHidden( MeasurementKey key, MeasurementLaterality laterality )
  {
    boolean hidden = true;
    
    MeasurementItem item = getMeasurementItem( key, laterality, SILENTLY_RETURN_NULL );
    if ( item != null )
    {
      hidden = item.isHidden( );
    }
    else
    {
      // This measurement doesn't exist.  It should be hidden by default
      hidden = true; 
    }   
    return hidden;
  }

  /**
   * Calls the measurements using the temporary laterality.
   * @param string the mesaurement key 
   * @return the value of the selected measurement
   */
  public double getMeasurement( String string )
  {
    return getMeasurement( MeasurementKey.getMeasurementKey( string ), tSavedMeasurementLaterality);
  }
  
  /**
   * Retrieves a measurement from the collection with the passed key <br>
   * If the laterality isn't stored, the RESTORED or NONE measurement is used instead.
   *
   * @param key  MeasurementKey that we're looking for
   * @param laterality the laterality of the measurement
   * @return   Double with value of <code>key</code> measurement
   * @throws KeyNotFoundException Thrown if measurement key doesn't exist
   */
  
  public double getMeasurement( MeasurementKey key, MeasurementLaterality laterality ) throws KeyNotFoundException
  {
    // Throws KeyNotFoundException, which is unchecked, when the key or item is missing. The item
    // may come from any view.
    return getMeasurementItem( key, laterality, THROW_EXCEPTIONS ).getValue();
  }

  /**
   * Retrieves a measurement from the collection with the passed key for the passed view <br>
   * If the laterality isn't stored, the RESTORED or NONE measurement is used instead.
   *
   * @param key  MeasurementKey that we're looking for
   * @param laterality the laterality of the measurement
   * @return   Double with value of <code>key</code> measurement
   * @throws KeyNotFoundException Thrown if measurement key doesn't exist
   */

  public double getMeasurement( MeasurementKey key, MeasurementLaterality laterality, TemplatingView view ) throws KeyNotFoundException
  {
    MeasurementMap measurementMap = getMeasurementMap( key, view, THROW_EXCEPTIONS );
    // Can return null if only NONE and RESTORED are absent but isItemMeasured passed. Callers here
    // risk a NullPointerException on getValue.
    return measurementMap.getMeasurementItem( laterality ).getValue(); 
  }
  
  /**
   * Retrieves a measurement item from the collection with the passed key <br>
   * 
   * @param  key  MeasurementKey that we're looking for
   * @param laterality the laterality of the measurement
   * @param nonExistantStyle THROW_EXCEPTIONS, CREATE or SILENTLY_RETURN_NULL
   * @return   the measurement item, or null if it doesn't exist and SILENTLY_RETURN_NULL is used
   * @throws KeyNotFoundException Thrown if measurement key doesn't exist
   */
  public MeasurementItem getMeasurementItem( MeasurementKey key, MeasurementLaterality laterality, int nonExistantStyle )
      throws KeyNotFoundException
  {
    Map viewToMsrmtMapMap = ( Map ) mMeasurementKeyToViewMap.get( key );
    if ( viewToMsrmtMapMap == null )
    {
      if ( nonExistantStyle == THROW_EXCEPTIONS )
      {
        throw new KeyNotFoundException( key );
      }
      else if ( nonExistantStyle == SILENTLY_RETURN_NULL )
      {
        return null;
      }
      // CREATE adds an empty view map for the key, although the item lookup below still throws if
      // nothing is found.
      viewToMsrmtMapMap = new HashMap( 8 );
      mMeasurementKeyToViewMap.put( key, viewToMsrmtMapMap );
    }
    return getMeasurementItem( key, laterality, nonExistantStyle, viewToMsrmtMapMap );
  }
  
  /**
   * Retrieves the MeasurementMap for the passed key and view <br>
   *
   * @param  key  MeasurementKey that we're looking for
   * @param nonExistantStyle CREATE or THROW_EXCEPTIONS or SILENTLY_RETURN_NULL
   * @throw KeyNotFoundException Thrown if measurement key doesn't exist
   */
  
    public MeasurementMap getMeasurementMap( MeasurementKey key, TemplatingView view, int nonExistantStyle )
    throws KeyNotFoundException
  {
      Map viewToMsrmtMapMap = ( Map ) mMeasurementKeyToViewMap.get( key );
      if ( viewToMsrmtMapMap == null )
      {
        if ( nonExistantStyle == THROW_EXCEPTIONS )
        {
          throw new KeyNotFoundException( key );
        }
        else if ( nonExistantStyle == SILENTLY_RETURN_NULL )
        {
          return null;
        }
        // With CREATE, the key entry is made here and the view's map is made in the private
        // overload.
        viewToMsrmtMapMap = new HashMap( 8 );
        mMeasurementKeyToViewMap.put( key, viewToMsrmtMapMap );
      }
      return getMeasurementMap( key, view, nonExistantStyle, viewToMsrmtMapMap );
    }
      
  
  /**
   * Retrieves the MeasurementMap for the passed view from the passed view map <br>
   *
   * @param  key  MeasurementKey that we're looking for
   * @param nonExistantStyle CREATE or THROW_EXCEPTIONS or SILENTLY_RETURN_NULL
   * @throw KeyNotFoundException Thrown if measurement key doesn't exist
   */
  
  private MeasurementMap getMeasurementMap( MeasurementKey key, TemplatingView view, int nonExistantStyle,
                                            Map viewToMsrmtMapMap )
  {
    Object measurementMap = viewToMsrmtMapMap.get( view );
    if ( measurementMap == null )
    {
      if ( nonExistantStyle == CREATE )
      {
        measurementMap = new MeasurementMap();
        viewToMsrmtMapMap.put( view, measurementMap );
      }
      else if ( nonExistantStyle == THROW_EXCEPTIONS )
      {
        throw new KeyNotFoundException( key );
      }
    }
    // Maps are raw, so the type is checked before casting.
    if ( measurementMap != null && !( measurementMap instanceof MeasurementMap ) )
    {
      throw new IllegalStateException( "Measurements.getMeasurement( " + key 
          + ") not set to MeasurementMap" );
    }
    return ( MeasurementMap ) measurementMap;
  }
      
  /**
   * Retrieves the first measurement item of the passed laterality found in any view <br>
   * 
   * @param  key  MeasurementKey that we're looking for
   * @param laterality the laterality of the measurement
   * @param nonExistantStyle THROW_EXCEPTIONS, CREATE or SILENTLY_RETURN_NULL
   * @return   the measurement item, or null if it doesn't exist and SILENTLY_RETURN_NULL is used
   * @throws KeyNotFoundException Thrown if measurement key doesn't exist
   */
  private MeasurementItem getMeasurementItem( MeasurementKey key, MeasurementLaterality laterality, int nonExistantStyle, Map viewToMsrmtMapMap )
      throws KeyNotFoundException
  {
    MeasurementItem measurementItem = null;
    // Stops at the first view holding this laterality, or a RESTORED/NONE fallback. With several
    // views, the view iteration order of the HashMap decides which item is returned.
    for ( Iterator msrmtMapItt = viewToMsrmtMapMap.values( ).iterator( ); msrmtMapItt.hasNext( ) && measurementItem == null; )
    {
      MeasurementMap measurementMap = ( MeasurementMap ) msrmtMapItt.next( );
      if ( measurementMap != null )
      {
        try
        {
          // When no item matches, this returns null rather than throwing, so the loop simply
          // continues.
          measurementItem = measurementMap.getMeasurementItem( laterality );
        }
        catch ( MeasurementMap.LateralityNotFoundException ex )
        {
          // not in this view, try the next one.
        }
      }
    }
    // CREATE does not create a missing item. Only SILENTLY_RETURN_NULL yields null, and the other
    // two styles throw.
    if ( measurementItem == null && ( nonExistantStyle == THROW_EXCEPTIONS || nonExistantStyle == CREATE ) )
    {
      throw new KeyNotFoundException( key );
    }
    if ( measurementItem != null && !( measurementItem instanceof MeasurementItem ) )
    {
      throw new IllegalStateException( "Measurements.getMeasurement( " + key 
          + ") not set to MeasurementMap" );
    }
    return measurementItem;
  }
  
  /**
   * Sets the value of an existing measurement and notifies the observers if it changed.
   *
   * @param key
   * @param laterality the laterality of the measurement
   * @param val
   * @throws KeyNotFoundException Thrown if measurement key doesn't exist
   */

  ///////////////////////////////////////////////////
  public void setMeasurement( MeasurementKey key, MeasurementLaterality laterality, TemplatingView view, double val, boolean bUncalibrated )
      throws KeyNotFoundException
  {
    // Retrieve the appropriate measurement map
    MeasurementMap measure = getMeasurementMap( key, view, THROW_EXCEPTIONS );
    // Observers are notified only when the value or calibration state actually changed.
    if ( measure.setMeasurementItem( laterality, val, bUncalibrated ) )
    {
      mChangeNotifier.notifyObservers( key );
    }
  }
  
  
    /**
     * Appends the header fields of a measurement export: the patient ID, the image ID
     * and the labels of the current scenario's exportable fields.
     * 
     * @param buff the buffer to append to
     * @param fieldSep The string separating separate fields within the string representation
     * of records.  
     */
public void dumpKeys( StringBuffer buff, String fieldSep )
{
  //////////////////////////////
  buff.append( "PatientID" );
  buff.append( fieldSep );
  buff.append( "ImageID" );
  
  // Header fields follow the scenario's exportable fields in the same order dumpMeasurements
  // writes values, so the columns line up.
  Scenario scenario = OVPreferences.getCurrentScenario();
    
  if(scenario != null)
  {
    Iterator exportKeyIterator = scenario.getScenarioExportableFields();
    while(exportKeyIterator.hasNext())
    {
      buff.append( fieldSep );
      Object key = exportKeyIterator.next();
      // A null label leaves the column empty, but the separator is still written.
      String label = scenario.getScenarioEntry( (MeasurementKey) key ).getLabel();
      
      if ( label != null )
      {
        buff.append( label );
      }
    } // end while(exportKeyIterator.hasNext())
  } // if(scenario != null)
}
      
    /**
     * Returns a string representing the measurements, either as one database record
     * with the values of the scenario's exportable fields, or as a listing of all measurements.
     */
public String dumpMeasurements( String patientID, String imageID, String fieldSep, String recordSep, boolean databaseStyle )
{
  MeasurementKey key;
  StringBuffer buff = new StringBuffer(  );
  Scenario scenario = OVPreferences.getCurrentScenario();
    
  if(databaseStyle)
  {
    buff.append( patientID );
    buff.append( fieldSep );
    buff.append( imageID );
     
    if(scenario != null)
    {
      Iterator exportKeyIterator = scenario.getScenarioExportableFields();
      while(exportKeyIterator.hasNext())
      {
        buff.append( fieldSep );
        key = (MeasurementKey) exportKeyIterator.next();
        // Every view and every laterality is appended into the same field with no separator
        // between values.
        for(Iterator viewItt = getMeasuredTemplatingViews().iterator(); viewItt.hasNext(); )
        {
          TemplatingView view = ( TemplatingView ) viewItt.next( );
        
          MeasurementMap measurementMap = getMeasurementMap( key, view, SILENTLY_RETURN_NULL );
          if ( measurementMap != null )
          {
            for ( Iterator latItt = measurementMap.getLateralities( ); latItt.hasNext( ); )
            {
              MeasurementLaterality laterality = (MeasurementLaterality) latItt.next();
              MeasurementItem meas = measurementMap.getMeasurementItem( laterality );
              if ( meas != null )
              {
                buff.append( meas.getValue() );
              }
            }
          }
        } // for (Iterator viewItt...)
      } // while(exportKeyIterator.hasNext())
    }
  } // end if(databaseStyle)
  else // we're doing a low-level report, i.e., dumping all measurements
  {
    Object []msgArgs = { fieldSep, patientID };
    String msg = mResBundle.getString("HIGH_LEVEL_MEASUREME", msgArgs);
    buff.append( msg );
    buff.append( recordSep );
    buff.append( "TYPE" );
    buff.append( fieldSep );
    buff.append( "KEY" );
    buff.append( fieldSep );
    buff.append( "VALUE" );
    buff.append( fieldSep );
    buff.append( "UNITS" );
    buff.append( recordSep );

    // Dump out all mesurements
    for ( Iterator keyItt = mMeasurementKeyToViewMap.keySet( ).iterator( ); keyItt.hasNext( ); )
    {
      key = ( MeasurementKey ) keyItt.next( );
      for(Iterator viewItt = getMeasuredTemplatingViews().iterator(); viewItt.hasNext(); )
      {
        TemplatingView view = ( TemplatingView ) viewItt.next( );
      
        MeasurementMap measurementMap = getMeasurementMap( key, view, SILENTLY_RETURN_NULL );
        if ( measurementMap != null )
        {
          for ( Iterator latItt = measurementMap.getLateralities( ); latItt.hasNext( ); )
          {
            MeasurementLaterality laterality = (MeasurementLaterality) latItt.next();
            MeasurementItem meas = measurementMap.getMeasurementItem( laterality );
            if ( meas != null )
            {
              buff.append( "measurement" );
              buff.append( fieldSep );
              // Use the scenario entry when there is a scenario
              if ( scenario != null )
              {
                // Writes the scenario entry's string form, not its label.
                buff.append( scenario.getScenarioEntry( key ) );
              }
              else
              {
                // no scenario, so use the key.
                buff.append( key );
              }
              buff.append( fieldSep );
              buff.append( meas.getValue() );
              buff.append( fieldSep );
              buff.append( meas.getUnits() );
              buff.append( recordSep );
            }
          }
        }
      } // end for (Iterator viewItt = ...)  
    } // end for (Iterator keyItt = ...)
  }
  return buff.toString( );
}
  
    
    /**
     * Get the report label for a given measurement.
     * @param key the measurement key to query
     * @param laterality the side of the body the label applies to
     * @return the human readable name of the measurement
     * @throws KeyNotFoundException if the measurement doesn't exist
     */
public String getReportLabel( MeasurementKey key, MeasurementLaterality laterality, TemplatingView view ) throws KeyNotFoundException
{
      String label = null;
      // A missing key throws. Any error after the key is found is swallowed and gives a null
      // label.
      if( mMeasurementKeyToViewMap.containsKey( key ) )
      {
        try
        {
          MeasurementMap map = getMeasurementMap( key, view, THROW_EXCEPTIONS );
          label = map.getReportLabel( laterality );
        }
        catch ( Exception ex )
        {
        }
      }
      else
      {
        throw new KeyNotFoundException( key );
      }
      return label;
  }
    
    /**
     * Get the report value for a given measurement.
     * @param key the measurement key to query
     * @param laterality the side of the body the value applies to
     * @param view the templating view of the measurement
     * @throws KeyNotFoundException if the measurement doesn't exist
     */
  public String getReportValue( MeasurementKey key, MeasurementLaterality laterality, TemplatingView view ) throws KeyNotFoundException
  {
    String reportValue = null;
    // As in getReportLabel, a missing key throws while any later failure returns null.
    if( mMeasurementKeyToViewMap.containsKey( key ) )
    {
      try
      {
        MeasurementMap map = getMeasurementMap( key, view, THROW_EXCEPTIONS );
        reportValue = map.getReportValue( laterality );
      }
      catch ( Exception ex )
      {
      }
    }
    else
    {
      throw new KeyNotFoundException( key );
    }   
    return reportValue;
  }
   

  /**
   * Saves measurements out to an archive
   *
   * @param   save  the archive stream to save to
   * @exception  IOException
   */

  public void saveObjectArchive( ObjectArchiveStream save ) throws IOException, ClassNotFoundException
  {
    save.writeComplexObject( this, 3000 );
  }
  
  public void saveObjectArchiveData( ObjectArchiveStream save ) throws IOException, ClassNotFoundException
  {
    Iterator keyPairItt = mMeasurementKeyToViewMap.entrySet( ).iterator( );
    while ( keyPairItt.hasNext( ) )
    {
      Map.Entry keyEntry = ( Map.Entry ) keyPairItt.next( );
      MeasurementKey key = ( MeasurementKey ) keyEntry.getKey( );
      Map viewToMsrmtMapMap = ( Map ) keyEntry.getValue( );
      
      Iterator viewPairItt = viewToMsrmtMapMap.entrySet( ).iterator( );
      while ( viewPairItt.hasNext( ) )
      {
        Map.Entry viewEntry = ( Map.Entry ) viewPairItt.next( );
        TemplatingView view = ( TemplatingView ) viewEntry.getKey( );

        MeasurementMap mMap = ( MeasurementMap ) viewEntry.getValue( );
        // The map stores its own key for archiving, because the restore reads the key back from
        // the map rather than from an outer record.
        mMap.setKey( key );
        ViewIDToMeasurementMapArchive viewToMapArchive =
          new ViewIDToMeasurementMapArchive( mMap, view );
        viewToMapArchive.saveObjectArchive( save );
      }
    }
  }
  
  /**
   * Restores the object from an archive
   *
   * @param   restore  the archive stream to restore from
   * @exception  IOException
   * @exception  ClassNotFoundException
   */

  public final void restoreObjectArchive( final ObjectRestoreStream restore )
      throws OptionalDataException, ClassNotFoundException, IOException
  {
    restore.readComplexObject( this );
  }
  
  /**
   * Dispatches one archived child per call by its class ID. 3020 is a view/map pair, 3050 is a map
   * with no view, and 3100 is a bare item keyed by an old string key. Any other ID is skipped, so
   * unknown records never abort the restore.
   */
  public void restoreObjectArchiveData( ObjectRestoreStream restore )
      throws OptionalDataException, ClassNotFoundException, IOException
  {
    // restore measures and their view
    MeasurementKey key;
    switch ( restore.getClassID( ) )
    {
    case 3020:
      ViewIDToMeasurementMapArchive mapPair = new ViewIDToMeasurementMapArchive( );
      mapPair.restoreObjectArchive( restore );
      key = mapPair.mMeasurementMap.getKey( );
      Map viewToMsrmtMapMap = ( Map ) mMeasurementKeyToViewMap.get( key );
      if ( viewToMsrmtMapMap == null )
      {
        viewToMsrmtMapMap = new HashMap( 8 );
        mMeasurementKeyToViewMap.put( key, viewToMsrmtMapMap );
      }
      // A view ID of -1 was written for a null view. It is restored as a null key, which HashMap
      // permits. The Integer keys stay in place until restoreToAction swaps them for real
      // TemplatingView objects.
      int viewID = mapPair.mTemplatingViewID;
      Integer viewIDInteger = null;
      if ( viewID >= 0 )
      {
        viewIDInteger = new Integer( viewID );
      }
      viewToMsrmtMapMap.put( viewIDInteger, mapPair.mMeasurementMap );
      break;

    case 3050:
      MeasurementMap map = new MeasurementMap( );
      map.restoreObjectArchive( restore );
      key = map.getKey( );
      viewToMsrmtMapMap = ( Map ) mMeasurementKeyToViewMap.get( key );
      if ( viewToMsrmtMapMap == null )
      {
        viewToMsrmtMapMap = new HashMap( 8 );
        mMeasurementKeyToViewMap.put( key, viewToMsrmtMapMap );
      }
      // A map archived without a view pair is filed under the null view.
      viewToMsrmtMapMap.put( null, map );
      break;
      
    case 3100:
      MeasurementItem measurement = new MeasurementItem( );
      measurement.restoreObjectArchive( restore );
      
      // Bare items carry only their old string key. Items whose key resolves to BLANK are dropped.
      key = MeasurementKey.getMeasurementKeyRestored( measurement.getOldKey() );
      
      if ( key != MeasurementKey.BLANK )
      {
        // Stored under RESTORED with no view. Lookups by any laterality fall back to RESTORED, so
        // these values answer for every side until replaced.
        addMeasurement( key, MeasurementLaterality.RESTORED, null, measurement );
      }
      
      break;
      
    default:      
      restore.skipObject( );
      break;
    }
  }

  /**
   * Must run after all restoreObjectArchiveData calls, because the view maps still hold Integer
   * IDs until this point. Reapplies the format precision from the current preferences.
   */
  public void restoreToAction( Object o )
  {
    setPrecision();
    TemplatingViewList tvl = Series.getCurrentSeries( ).getViewList( );
    
    Map viewIDToViewMap = new HashMap( 8 );
    for ( int i  = 0; i < tvl.size( ); i++ )
    {
      TemplatingView view = tvl.get( i );
      viewIDToViewMap.put( new Integer( view.getUniqueID( ) ), view );
    }
    
    // replace the restored view IDs by the matching views
    Set keys = mMeasurementKeyToViewMap.keySet( );
    for ( Iterator keyItt = keys.iterator( ); keyItt.hasNext( ); )
    {
      MeasurementKey key = ( MeasurementKey ) keyItt.next( );
      Map viewToMsrmtMapMap = ( Map ) mMeasurementKeyToViewMap.get( key );
      // Iterates over a copy of the view keys because the loop removes and re-puts entries in the
      // same map.
      Set viewsForKey = new HashSet( viewToMsrmtMapMap.keySet( ) );
      for ( Iterator viewItt = viewsForKey.iterator( ); viewItt.hasNext( ); )
      {
        Object viewID = viewItt.next( );
        MeasurementMap measurementMap = ( MeasurementMap ) viewToMsrmtMapMap.remove( viewID );
        // An ID with no matching view in the current series maps to null, so its measurements end
        // up under the null view. If several maps share such an ID, the later put wins.
        Object templatingView = viewIDToViewMap.get( viewID );
        viewToMsrmtMapMap.put( templatingView, measurementMap );
      }
    }
    // restore the ability to find all the values in the x-ref maps.
    for ( Iterator keyItt = keys.iterator( ); keyItt.hasNext( ); )
    {
      MeasurementKey key = ( MeasurementKey ) keyItt.next( );
      Map viewToMsrmtMapMap = ( Map ) mMeasurementKeyToViewMap.get( key );
      for ( Iterator measurementMapItt = viewToMsrmtMapMap.values( ).iterator( );
        measurementMapItt.hasNext( ); )
      {
        MeasurementMap measurementMap = ( MeasurementMap ) measurementMapItt.next( );
        if ( measurementMap != null )
        {
          measurementMap.restoreToAction( o );
        }
      }
    }
  }
  
  
  /**
   * This function decodes notification types and returns the
   * Measurements constants representing each type.
   */
  
  public static int decodeNotification( Observable source, Object indicator )
  {
    // Only Integer indicators from a ChangeNotifier are decoded. Keys passed by removeMeasurement
    // and setMeasurement, and null, all give NO_RELEVANT_CHANGE.
    int changeID = NO_RELEVANT_CHANGE;
    if ( source instanceof ChangeNotifier )
    {
      if ( indicator != null )
      {
        if ( indicator instanceof Integer )
        {
          changeID = ((Integer)indicator).intValue();
        }
      }
    }
    return( changeID );
  }
    
  /**
   * Resets the shared formatters. Each format method then sets its own digits, so these values
   * only apply to code that formats without setting them.
   */
  protected void setPrecision()
  {
      
    // Reset the precision of all the number formats
    mMillimeterFmt.setMinimumFractionDigits( 0 );
    int measurePrecision = 0;
    measurePrecision = OVPreferences.getMeasuresPrecision();
    mMillimeterFmt.setMaximumFractionDigits( measurePrecision );
    mInchFmt.setMinimumFractionDigits( 0 );
    // Inches get twice the millimetre fraction digits, since one inch is 25.4 mm.
    mInchFmt.setMaximumFractionDigits( 2 * measurePrecision );
    mDegreeFmt.setMinimumFractionDigits( 0 );
    mDegreeFmt.setMaximumFractionDigits( 0 );
  }
 
  /**
   * Archive-only pairing of a map with its view's unique ID, with -1 standing for no view.
   */
  private static class ViewIDToMeasurementMapArchive implements DranoRaArchivable
  {
    
    private int mTemplatingViewID;
    private MeasurementMap mMeasurementMap;
    
    public ViewIDToMeasurementMapArchive( )
    {
    }
    
    public ViewIDToMeasurementMapArchive( MeasurementMap measurementMap, TemplatingView view )
    {
      mMeasurementMap = measurementMap;
      if ( view == null )
      {
        mTemplatingViewID = -1;
      }
      else
      {
        mTemplatingViewID = view.getUniqueID( );
      }
    }
    
    public void saveObjectArchive( ObjectArchiveStream save ) throws IOException, ClassNotFoundException
    {
      save.writeComplexObject( this, 3020 );
    }
    
    public void saveObjectArchiveData( ObjectArchiveStream save ) throws IOException, ClassNotFoundException
    {
      // -1 stands for a null view; see the constructor above.
      save.writeInt( mTemplatingViewID, 3025 );
      mMeasurementMap.saveObjectArchive( save );
    }
    
    public void restoreObjectArchive( ObjectRestoreStream restore )
        throws OptionalDataException, ClassNotFoundException, IOException
    {
      restore.readComplexObject( this );
    }
    
    public void restoreObjectArchiveData( ObjectRestoreStream restore )
        throws OptionalDataException, ClassNotFoundException, IOException
    {
      switch ( restore.getClassID( ) )
      {
      case 3050:
        mMeasurementMap = new MeasurementMap( );
        mMeasurementMap.restoreObjectArchive( restore );
        break;
      case 3025:
        mTemplatingViewID = restore.readInt( );
        break;
      default: break;
      }
    }

    public void restoreToAction( Object o )
    {
    }
    
  }
  
  public static class KeyNotFoundException extends IllegalArgumentException 
  {
    MeasurementKey mKey;
    
    /**
     * Unchecked, because it extends IllegalArgumentException. Callers are not forced to catch it.
     */
    KeyNotFoundException( MeasurementKey key )
    {
      super( "Metric Key not found: <" +  key  + ">" ); 
    }
  }
  
  /**
   * A measurement map stores one MeasurementItem per laterality for a
   * measurement key.
   */
    
  public static class MeasurementMap implements DranoRaArchivable
  {
    MeasurementKey mKey;
    
    /**
     * Maps the laterality of a measurement to its measurement item.
     */
    Map mMap = new TreeMap( );
    
    /**
     * Constructor method
     */
    
    public MeasurementMap()
    {
      super( );
    }
    
    public void setKey( MeasurementKey key )
    {
      mKey = key;
    }
    
    public MeasurementKey getKey( )
    {
      return mKey;
    }
    
    public void saveObjectArchive( ObjectArchiveStream save ) throws IOException, ClassNotFoundException
    {
      save.writeComplexObject( this, 3050 );
    }
    
    public void saveObjectArchiveData( ObjectArchiveStream save ) throws IOException, ClassNotFoundException
    {
      mKey.saveObjectArchive( save );
      for ( Iterator i = getLateralities( ); i.hasNext( ); )
      {
        MeasurementLaterality laterality = ( MeasurementLaterality ) i.next( );
        MeasurementItem item = getMeasurementItem( laterality );
        
        // Items created with archive set to false are not saved, so they do not survive a
        // save/restore cycle.
        if ( item != null && item.shouldArchive( ) )
        {
          // The laterality is written inside each item. On restore it becomes the map key, so it
          // must be refreshed from the key before saving.
          item.setLaterality( laterality );
          item.saveObjectArchive( save );
        }
      }
    }
    
    public final void restoreObjectArchive( final ObjectRestoreStream restore ) throws OptionalDataException, ClassNotFoundException, IOException
    {
      restore.readComplexObject( this );
    }
    
    public void restoreObjectArchiveData( ObjectRestoreStream restore ) throws OptionalDataException, ClassNotFoundException, IOException
    {
      switch ( restore.getClassID( ) )
      {
      case 3120:
        mKey = MeasurementKey.restoreMeasurementKey( restore );
        break;
      case 3100:
        MeasurementItem measurement = new MeasurementItem( );
        measurement.restoreObjectArchive( restore );
        // Items are re-keyed by their own saved laterality. Items from archives without a
        // laterality record keep the RESTORED default set by the no-argument constructor.
        mMap.put( measurement.getLaterality(), measurement );
        break;
      default:
        restore.skipObject( );
        break;
      }
    }

    public void restoreToAction( Object o )
    {
      for ( Iterator i = getLateralities( ); i.hasNext( ); )
      {
        MeasurementLaterality laterality = ( MeasurementLaterality ) i.next( );
        MeasurementItem item = getMeasurementItem( laterality );
        item.restoreToAction( null );
      }
    }
    
    
    /**
     * Associates a new MeasurementItem possibly with a different laterality.
     */
    public boolean addMeasurementItem( MeasurementLaterality laterality, MeasurementItem measurement )
    {
      // When the labels match, the existing item's value is updated first. In every path the new
      // item is then stored at this laterality and the result is true.
      boolean addMeasurement = true;
      boolean changeOccured = true;
      // Throw out the previous one
      if ( mMap.containsKey( laterality ) )
      {
        String itemLabel = getMeasurementItem( laterality ).getReportLabel( );
        String newLabel = measurement.getReportLabel( );
        if ( itemLabel != null && newLabel != null && itemLabel.equals( newLabel ) )
        {
          changeOccured = setMeasurementItem( laterality, measurement.getValue( ), measurement.isUncalibrated( ) );
          addMeasurement = true;
        }
        else
        {
          removeMeasurementItem( laterality );
        }
      }
      if ( addMeasurement )
      {
        mMap.put( laterality, measurement );
        changeOccured = true;
      }
      return changeOccured;
    }
  
    public boolean removeMeasurementItem( MeasurementLaterality laterality )
    {
      boolean removed = mMap.remove( laterality ) != null;
      return removed;
    }
    
    public boolean isItemMeasured( MeasurementLaterality laterality )
    {
      boolean contains = mMap.containsKey( laterality );
      if (!contains)
      {
        // Also true when only a RESTORED item exists, matching the RESTORED fallback in
        // getMeasurementItem. It does not consult NONE.
        contains =  mMap.containsKey( MeasurementLaterality.RESTORED );
      }
      return contains;
    }
    
    /**
     * Sets the value of the item stored at the passed laterality.
     * @return true if the value or the calibration state changed
     * @throws LateralityNotFoundException if the Laterality isn't found.
     */
    public boolean setMeasurementItem( MeasurementLaterality laterality, double val, boolean bUncalibrated )
        throws LateralityNotFoundException
    {
      boolean measurementSet = false;
      Object measure = mMap.get( laterality );
      if ( measure == null )
      {
        // Unlike getMeasurementItem, there is no RESTORED/NONE fallback here. The exact laterality
        // must be stored.
        throw new LateralityNotFoundException( laterality );
      }
      if ( !( measure instanceof MeasurementItem ) )
      {
        throw new IllegalStateException
            ( "MeasurementMap.setMeasurementItem( " 
                + laterality + ") not set to MeasurementItem" );
      }
      MeasurementItem item = ( MeasurementItem ) measure;
      // Uses an exact double comparison. Any difference, however small, or a change in calibration
      // state counts as a change and triggers notification.
      if ( item.getValue( ) != val || item.isUncalibrated( ) != bUncalibrated )
      {
        item.setValue( val, bUncalibrated );
        measurementSet = true;
      }
      return measurementSet;
    }
    
    /**
     * Returns the specified MeasurementItem, falling back to the RESTORED and then the
     * NONE laterality; null if none of these is stored.
     */
    public MeasurementItem getMeasurementItem( MeasurementLaterality laterality ) throws LateralityNotFoundException
    {
      // The fallback order is the exact laterality, then RESTORED, then NONE. This means a
      // restored or laterality-free item answers for LEFT, RIGHT and any other side.
      Object measurement = mMap.get( laterality );
      if ( measurement == null )
      {
        measurement = mMap.get( MeasurementLaterality.RESTORED );
        if ( measurement == null )
        {
          measurement = mMap.get( MeasurementLaterality.NONE );          
        }
      }
      if ( measurement != null && !( measurement instanceof MeasurementItem ) )
      {
        throw new IllegalStateException
        ( "MeasurementMap.getMeasurementItem( " 
            + laterality + ") not set to MeasurementItem" );
      }
      return ( MeasurementItem ) measurement;
    }
    
    /**
     * Forwards around functionality so it can be automatically added with addMeasurementItem
     */
    
    public Object put( Object key, Object value )
    {
      Object item = null;
      if ( key instanceof MeasurementLaterality && value instanceof MeasurementItem )
      {
        addMeasurementItem( ( MeasurementLaterality )key, ( MeasurementItem ) value );
      }
      else
      {
        throw new IllegalStateException( "MeasurementMap.put() not adding MeasurementLaterality and MeasurementItem" );
      }
      return item;
    }
    
    /**
     * Returns the human-readable name of a this measurment.
     * @param laterality a MeasurementLaterality code
     * @return the human-readable name of the measurement
     */
    public String getReportLabel( MeasurementLaterality laterality ) throws KeyNotFoundException
    {
      String label = "";
      // An empty map yields "" instead of throwing. A non-empty map without this laterality,
      // RESTORED or NONE throws LateralityNotFoundException.
      if ( mMap.size( ) > 0 )
      {
        if ( mMap.containsKey( laterality ) )
        {
          try
          {
            MeasurementItem item = getMeasurementItem( laterality );
            label = item.getReportLabel( );
          }
          catch ( Exception ex )
          {
            throw new IllegalStateException
            ( "MeasurementMap.getMeasurementItem( " 
                + laterality + ") not set to MeasurementItem" );
          }
        }
        else if ( mMap.containsKey( MeasurementLaterality.NONE ) || mMap.containsKey( MeasurementLaterality.RESTORED ) )
        {
          try
          {
            MeasurementItem item = getMeasurementItem( laterality );
            label = item.getReportLabel( );
          }
          catch ( Exception ex )
          {
            throw new IllegalStateException
            ( "MeasurementMap.getMeasurementItem( " 
                + laterality + ") not set to MeasurementItem" );
          }
        }
        else
        {
          throw new LateralityNotFoundException( laterality );
        }
      }    
      return( label );
    }
    



    /**
     * Returns the human-readable value of this measurment.
     * @param laterality a MeasurementLaterality code
     * @return the human-readable value of the measurement
     */
    public String getReportValue( MeasurementLaterality laterality ) throws KeyNotFoundException
    {
      // Requires the exact laterality, so values reachable only through the RESTORED/NONE fallback
      // throw here.
      if( mMap.containsKey( laterality ) )
      {
        try
        {
          MeasurementItem val = getMeasurementItem( laterality );
          // The approximation marker is prefixed only when isUncalibrated is true, which holds
          // only for length units.
          String approx = (val.isUncalibrated() ? Measurements.APPROX_DISPLAY : "");
          return approx + val.getReportValue( );
        }
        catch ( Exception ex )
        {
          throw new IllegalStateException
          ( "MeasurementMap.getMeasurementItem( " 
              + laterality + ") not set to MeasurementItem" );
        }
      }
      else
      {
        throw new LateralityNotFoundException( laterality );
      }
    }
    
    public static class LateralityNotFoundException extends IllegalArgumentException 
    {
      LateralityNotFoundException( MeasurementLaterality laterality )
      {
        super( "Laterality not found: <" +  laterality  + ">" ); 
      }
    }

    public Iterator getLateralities()
    {
      Set set = mMap.keySet( );
      return set.iterator( );
    }
  }

  /**
   * Internal container class which stores a single measurement: its label, value,
   * units, calibration state and visibility.
   */
  public static class MeasurementItem implements DranoRaArchivable
  {
    
    private String mLabel;
    private double mValue;
    /**
     * This is the unit ID and selects the formatting in formatValue.
     */
    private int mUnits; // Measurements.[MILLIMETERS|INCHES|DEGREES]
    private boolean mUncalibrated;
    private boolean mHidden = false;
    private MeasurementLaterality mLaterality;
    /**
     * Transient, so restored items default to being archived again.
     */
    private transient boolean mArchive = true;
    private transient String mOldKey;
    
    /**
     * Constructor that sets up all the measurements.
     */

    public MeasurementItem( String label, double value, boolean bUncalibrated, int units, boolean archive )
    {
      mLabel = label;
      mValue = value;
      mUncalibrated = bUncalibrated;
      mUnits = units;
      mHidden = false;
      mArchive = archive;
    }
    
    /**
     * Archive records without a laterality entry leave the item under RESTORED.
     */
    public MeasurementItem( )
    {
      mHidden = false;
      mArchive = true;
      mLaterality = MeasurementLaterality.RESTORED;
    }
    
    public String getOldKey( )
    {
      return mOldKey;
    }
    
    /**
     * Returns the value of the measurment item
     */
    public double getValue()
    {
      return mValue;
    }

    public void updateLabel ( String label )
    {
      mLabel = label;
    }

    public void setHidden( boolean hidden )
    {
      mHidden = hidden;
    }
    
    public boolean isHidden( )
    {
      return mHidden;
    }
    
    public boolean shouldArchive( )
    {
      return mArchive;
    }
    
    public boolean isSet( )
    {
      return ( getValue( ) != NOT_SET_VALUE );
    }

    public boolean isUncalibrated( )
    {
      // Only length units can be uncalibrated. Angles and percentages always report as calibrated.
      switch ( mUnits )
      {
        case DEFAULT_UNIT:
        case MILLIMETERS:
        case INCHES:
        case MILLIMETERS1:
        case MILLIMETERS2:
        case MILLIMETERS3:
        case INCHES1:
        case INCHES2:
        case INCHES3:
        case CENTIMETERS:
          return mUncalibrated;
        default:
          return false;
      }
    }
    
    public void setValue( double val, boolean bUncalibrated )
    {
      mValue = val;
      mUncalibrated = bUncalibrated;
    }
    
    /**
     *
     * @return   String value of mUnits
     */
    public String getUnits()
    {
      switch ( mUnits )
      {
      case DEFAULT_UNIT:
        return "";
      case MILLIMETERS:
        // Fall-thru
      case MILLIMETERS1:
        // Fall-thru
      case MILLIMETERS2:
        // Fall-thru
      case MILLIMETERS3:
        return MILLIMETERS_STR;
      case INCHES:
        // Fall-thru
      case INCHES1:
        // Fall-thru
      case INCHES2:
        // Fall-thru
      case INCHES3:
        return INCHES_STR;
      case DEGREES:
        // Fall-thru
      case DEGREES1:
        return DEGREES_STR;
      case RADIANS:
        //fall-thru
      case RADIANS1:
        // Radians are displayed as degrees, so the degree label is reported.
        return DEGREES_STR;
      case PERCENT:
        return PERCENT_STR;
      case CENTIMETERS:
            return CENTIMETERS_STR;
      default:
        // Units restored from an archive with an unknown ID fail here rather than in formatValue,
        // which would treat them as millimetres.
        throw new IllegalStateException( "Measurements.getUnits() "
            + "Unknown unit identifier: " + mUnits );
      }
    }
    
    public void setLaterality( MeasurementLaterality laterality  )
    {
      mLaterality = laterality;
    }
    
    public MeasurementLaterality getLaterality()
    {
      return mLaterality;
    }

    /**
     * The label is intended to be human readable and is kept as a field in this class.
     * 
     * @return The human readable name of the value. For example, "A/P Slope:"
     */
    public String getReportLabel( )
    {
      return mLabel;
    }
    
    /**
     * The formatting of this value depends on the units set.
     * 
     * @returns the human readable value (including units).
     */
    public String getReportValue( )
    {
      return formatValue( mValue, mUnits, false );
    }
    
    public void saveObjectArchive( ObjectArchiveStream save ) throws IOException, ClassNotFoundException
    {
      save.writeComplexObject( this, 3100 );
    }
    
    public void saveObjectArchiveData( ObjectArchiveStream save ) throws IOException, ClassNotFoundException
    {
      // Assumes a laterality has been set, which MeasurementMap does just before saving.
      mLaterality.saveObjectArchive( save );
      save.writeInt( mUnits, 3104 );
      save.writeDouble( mValue, 3103 );
      save.writeBoolean( mUncalibrated, 3105 );
      save.writeBoolean( mHidden, 3106 );
      save.writeSimpleObject( mLabel, 3102 );
    }
    
    public final void restoreObjectArchive( final ObjectRestoreStream restore ) throws OptionalDataException, ClassNotFoundException, IOException
    {
      restore.readComplexObject( this );
    }
    
    public void restoreObjectArchiveData( ObjectRestoreStream restore ) throws OptionalDataException, ClassNotFoundException, IOException
    {
      switch ( restore.getClassID( ) )
      {
      case -200070:
        mLaterality = MeasurementLaterality.restoreMeasurementLaterality( restore );
        break;
      case 3106:
        mHidden = restore.readBoolean( );
        break;
      case 3105:
        mUncalibrated = restore.readBoolean( );
        break;
      case 3104:
        mUnits = restore.readInt( );
        break;
      case 3103:
        mValue = restore.readDouble( );
        break;
      case 3102: 
        mLabel = ( String ) restore.readSimpleObject( );
        break;
      case 3101:
        // The old key is read only from older archives and is not written back on save.
        mOldKey = ( String ) restore.readSimpleObject( );
        break;
      default:
        restore.skipObject( );
        break;
      }
    }

    public void restoreToAction( Object o )
    {
    }
    
  }
  
  /**
   *  Internal observable which always marks itself changed before
   * notifying its observers.
   */ 
  
  public static class ChangeNotifier extends Observable
  {

    /**
     * Call this method if changes made and ChangeListeners should be notified
     */
    
    public void notifyObservers( Object changeID )
    {
      // Observable only notifies when marked changed. Setting it here means every call reaches the
      // observers. Observable's no-argument notifyObservers also ends up here, with a null change
      // ID.
      this.setChanged();
      super.notifyObservers( changeID );
    }
  }
    
}
