/*
 * Holds an editable working copy of the user preferences, layered on the admin preferences that
 * EditAdminPrefsControl handles. getPreferences fills every field from OVPreferences after the
 * superclass has loaded its own values. The setters and scenario methods then change only these
 * fields. putPreferences writes them all back, optionally exports them, and re-initialises each
 * DICOM network side whose settings differ from what was stored. The DICOM change checks and
 * checkRestart compare these fields with OVPreferences, so they are only meaningful before
 * putPreferences overwrites the stored values. The scenario list exists only after getPreferences
 * has run, and every scenario lookup depends on it.
 */
package com.dranora.ortho.preferences;

import com.dranora.examstorage.dicom.DicomElementTag;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisItemList;
import com.dranora.ortho.preferences.user.Scenario;

import java.awt.Color;
import java.net.URL;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Extends only the superclass's load, save and cancel steps. Each field mirrors one stored
 * preference, except the current-scenario pair and the list of newly chosen preferred prostheses.
 */
public class EditPrefsControl extends EditAdminPrefsControl {

  private int mPatientDetails;
  private boolean mUseDicomLabel;
  private String mNationalIDLabel;
  private double mDefaultImageResMM;
  private double mXraySourceHeightCM;
  private int mMeasuresPrecision;
  private boolean mResDPI;
  private boolean mDicomAutoImport;
  private boolean mDicomDeleteAfterImport;
  private DicomElementTag mDicomNationalIDField;
  private boolean mStartSizeToFit;
  private boolean mColorDisplay;
  private boolean mColorExport;
  private boolean mAntiAlias;
  private Color mNoLayerColor;
  private Color mScaleColor;
  private Color mMeasureColor;
  private Color mTemplateColor;
  private Color mPostOpColor;
  private URL mXraysURL;
  private URL mDicomURL;
  private URL mOutputURL;
  private URL mExportURL;
  private boolean mPaediatricsEnabled;
  private boolean mTraumaEnabled;
  private boolean mPostOpEnabled;
  private int mWorkflowMode;
  private boolean mShowRulers;
  private boolean mAnteriorReferencing;
  private int mPreferredTibAPWizard;
  /**
   * Loaded by getPreferences but never written back by putPreferences; preferred-prosthesis
   * changes are saved only through mNewPreferredProstheses.
   */
  private ProsthesisItemList mPreferredProsthesisList;
  /**
   * Prostheses chosen during this editing session, at most one per prosthesis name. It is created
   * on the first setPreferredProsthesis call and never filled by getPreferences, so it holds only
   * this session's choices.
   */
  private Vector mNewPreferredProstheses;
  private int mDataDumpStyle;
  /**
   * When this is null, getCurrentScenario resolves it from mCurrentScenarioName on the next call.
   */
  private Scenario mCurrentScenario;
  /**
   * Kept alongside mCurrentScenario. Because it is transient, Java serialization leaves it out and
   * it reads back as null.
   */
  private transient String mCurrentScenarioName;
  /**
   * The working scenario list, null until getPreferences builds it. copyScenario and
   * renameScenario refuse to create a duplicate name, and getScenario returns the first entry
   * whose name matches.
   */
  private Vector mScenarios;
  private String mDicomDrive;
  private boolean mDicomIncomingAccept;
  private String mDicomIncomingLocalAETitle;
  private int mDicomIncomingLocalPort;
  private String mDicomQueryFilterType;
  private TreeSet mDicomQueryCustomFilter;
  private int mDicomQueryModel;
  private int mDicomQueryNameWildcarding;
  private String mDicomQueryLocalAETitle;
  private int mDicomQueryLocalPort;
  private boolean mDicomQueryUseCMove;
  private int mDicomQueryTimeout;
  private String mDicomQueryRemoteAETitle;
  private String mDicomQueryRemoteIP;
  private int mDicomQueryRemotePort;
  private boolean mDicomOutgoingSaveLocal;
  private boolean mDicomOutgoingCommitLocal;
  private boolean mDicomOutgoingCompress;
  private String mDicomOutgoingLocalAETitle;
  private String mDicomOutgoingRemoteAETitle;
  private String mDicomOutgoingRemoteIP;
  private int mDicomOutgoingRemotePort;

  // ++++++++++++++++++++++++++++++
  public final int getPatientDetails() {
    return mPatientDetails;
  }

  // ++++++++++++++++++++++++++++++
  public final boolean useDicomAsLabel() {
    return mUseDicomLabel;
  }

  // ++++++++++++++++++++++++++++++
  public final String getNationalIDLabel() {
    return mNationalIDLabel;
  }

  // ++++++++++++++++++++++++++++++
  public final double getDefaultImageResMM() {
    return mDefaultImageResMM;
  }

  // ++++++++++++++++++++++++++++++
  public final double getXraySourceHeightCM() {
    return mXraySourceHeightCM;
  }

  // ++++++++++++++++++++++++++++++
  public final int getMeasuresPrecision() {
    return mMeasuresPrecision;
  }

  // ++++++++++++++++++++++++++++++
  public final boolean getResDPI() {
    return mResDPI;
  }

  // ++++++++++++++++++++++++++++++
  public final boolean getDicomAutoImport() {
    return mDicomAutoImport;
  }

  public final boolean getDicomDeleteAfterImport() {
    return mDicomDeleteAfterImport;
  }

  public final DicomElementTag getDicomNationalIDField() {
    return mDicomNationalIDField;
  }

  public final boolean getStartSizeToFit() {
    return mStartSizeToFit;
  }

  // ++++++++++++++++++++++++++++++
  public final boolean getColorDisplay() {
    return mColorDisplay;
  }

  // ++++++++++++++++++++++++++++++
  public final boolean isExportDrawingInColor() {
    return mColorExport;
  }

  // ++++++++++++++++++++++++++++++
  public final boolean getAntiAlias() {
    return mAntiAlias;
  }

  // ++++++++++++++++++++++++++++++
  public final Color getNoLayerColor() {
    return mNoLayerColor;
  }

  // ++++++++++++++++++++++++++++++
  public final Color getLayerColor(int layer) {
    // Starts from the no-layer color, so any layer number outside 1 to 4 falls back to it. For
    // example, layer 2 gives the measure color, while layer 0 or 5 gives the no-layer color. The
    // colors are read through the getters, so they reflect the working copy rather than the stored
    // preferences.
    Color color = getNoLayerColor();
    switch (layer) {
    case 1:
      color = getTemplateColor();
      break;
    case 2:
      color = getMeasureColor();
      break;
    case 3:
      color = getScaleColor();
      break;
	case 4:
      color = getPostOpColor();
      break;
    }
    return color;
  }

  // ++++++++++++++++++++++++++++++
  public final Color getScaleColor() {
    return mScaleColor;
  }

  // ++++++++++++++++++++++++++++++
  public final Color getMeasureColor() {
    return mMeasureColor;
  }

  // ++++++++++++++++++++++++++++++
  public final Color getTemplateColor() {
    return mTemplateColor;
  }

  // ++++++++++++++++++++++++++++++
  public final Color getPostOpColor() {
    return mPostOpColor;
  }

  // ++++++++++++++++++++++++++++++
  public final URL getXraysURL() {
    return mXraysURL;
  }

  // ++++++++++++++++++++++++++++++
  public final URL getDicomURL() {
    return mDicomURL;
  }

  // ++++++++++++++++++++++++++++++
  public final URL getOutputURL() {
    return mOutputURL;
  }

  // ++++++++++++++++++++++++++++++
  public final URL getExportURL() {
    return mExportURL;
  }

  // ++++++++++++++++++++++++++++++
  public final boolean isPostOpEnabled() {
    return mPostOpEnabled;
  }

  // ++++++++++++++++++++++++++++++
  public final boolean isTraumaEnabled() {
    return mTraumaEnabled;
  }

  // ++++++++++++++++++++++++++++++
  public final boolean isPaediatricAssessmentEnabled() {
    return mPaediatricsEnabled;
  }

  // ++++++++++++++++++++++++++++++
  public final int getWorkflowMode() {
    return mWorkflowMode;
  }

  // ++++++++++++++++++++++++++++++
  public final boolean isShowRulersEnabled() {
    return mShowRulers;
  }

  // ++++++++++++++++++++++++++++++
  public final boolean getAnteriorReferencing() {
    return mAnteriorReferencing;
  }

  // ++++++++++++++++++++++++++++++
  public final int getPreferredTibAPWizard() {
    return mPreferredTibAPWizard;
  }

  // ++++++++++++++++++++++++++++++
  public final ProsthesisItemList getPreferredProsthesisList() {
    return mPreferredProsthesisList;
  }

  // ++++++++++++++++++++++++++++++
  public final int getDataDumpStyle() {
    return mDataDumpStyle;
  }

  // ++++++++++++++++++++++++++++++
  public final String getCurrentScenarioName() {
    // Returns the name without resolving it, so it can name a scenario even while mCurrentScenario
    // is null.
    return mCurrentScenarioName;
  }

  // ++++++++++++++++++++++++++++++
  public String getPreferredProduct(String prosthesisName) {
    // Searches only the session choices in mNewPreferredProstheses, not mPreferredProsthesisList.
    // It returns null for a null name, a list that was never created, or no match. The loop keeps
    // the last matching entry, but setPreferredProsthesis leaves at most one entry per name.
    String productName = null;
    if (prosthesisName != null) {
      if (mNewPreferredProstheses != null) {
        for (Iterator i = mNewPreferredProstheses.iterator(); i.hasNext();) {
          Prosthesis prosthesis = (Prosthesis) i.next();
          if (prosthesis.getProsthesisName().equals(prosthesisName)) {
            productName = prosthesis.getProductName();
          }
        }
      }
    }
    return productName;
  }

  // ++++++++++++++++++++++++++++++
  public final String getDicomDefaultDrive() {
    return mDicomDrive;
  }

  // ++++++++++++++++++++++++++++++
  public final boolean getDicomIncomingAccept() {
    return mDicomIncomingAccept;
  }

  public final String getDicomIncomingAETitle() {
    return mDicomIncomingLocalAETitle;
  }

  public final int getDicomIncomingPort() {
    return mDicomIncomingLocalPort;
  }

  // ++++++++++++++++++++++++++++++
  public final String getDicomQueryFilterType() {
    return mDicomQueryFilterType;
  }

  /**
   * Returns the working set itself rather than a copy, so changes made through it are saved by
   * putPreferences.
   */
  public final TreeSet getDicomQueryCustomFilter() {
    return mDicomQueryCustomFilter;
  }

  public final int getDicomQueryModel() {
    return mDicomQueryModel;
  }

  public final int getDicomQueryNameWildcarding() {
    return mDicomQueryNameWildcarding;
  }

  /**
   * Returns the query-side local AE title, the value set through setDicomQueryLocalAETitle;
   * getDicomQueryOVPort likewise returns the query local port.
   */
  public final String getDicomQueryOVAETitle() {
    return mDicomQueryLocalAETitle;
  }

  public final int getDicomQueryOVPort() {
    return mDicomQueryLocalPort;
  }

  public final boolean getDicomQueryUseCMove() {
    return mDicomQueryUseCMove;
  }

  public final int getDicomQueryTimeout() {
    return mDicomQueryTimeout;
  }

  /**
   * This getter and the two after it return the remote query peer's AE title, IP and port, as set
   * by the setDicomQueryRemote setters.
   */
  public final String getDicomQueryAETitle() {
    return mDicomQueryRemoteAETitle;
  }

  public final String getDicomQueryIP() {
    return mDicomQueryRemoteIP;
  }

  public final int getDicomQueryPort() {
    return mDicomQueryRemotePort;
  }

  // ++++++++++++++++++++++++++++++
  public final boolean getDicomOutgoingSaveLocal() {
    return mDicomOutgoingSaveLocal;
  }

  public final boolean getDicomOutgoingCommitLocal() {
    return mDicomOutgoingCommitLocal;
  }

  public final boolean getDicomOutgoingCompress() {
    return mDicomOutgoingCompress;
  }

  /**
   * Returns the outgoing local AE title set through setDicomOutgoingLocalAETitle; the following
   * three getters return the outgoing remote peer's values.
   */
  public final String getDicomOutgoingOVAETitle() {
    return mDicomOutgoingLocalAETitle;
  }

  public final String getDicomOutgoingAETitle() {
    return mDicomOutgoingRemoteAETitle;
  }

  public final String getDicomOutgoingIP() {
    return mDicomOutgoingRemoteIP;
  }

  public final int getDicomOutgoingPort() {
    return mDicomOutgoingRemotePort;
  }

  // ++++++++++++++++++++++++++++++
  public final void setPatientDetails(int details) {
    // Like every setter here, this changes only the working copy; nothing reaches OVPreferences
    // until putPreferences runs.
    mPatientDetails = details;
  }

  // ++++++++++++++++++++++++++++++
  public final void setDicomAsLabel(boolean use) {
    mUseDicomLabel = use;
  }

  // ++++++++++++++++++++++++++++++
  public final void setNationalIDLabel(String label) {
    mNationalIDLabel = label;
  }

  // ++++++++++++++++++++++++++++++
  public final void setDefaultImageResMM(double mm) {
    mDefaultImageResMM = mm;
  }

  // ++++++++++++++++++++++++++++++
  public final void setXraySourceHeightCM(double height) {
    mXraySourceHeightCM = height;
  }

  // ++++++++++++++++++++++++++++++
  public final void setMeasuresPrecision(int prec) {
    mMeasuresPrecision = prec;
  }

  // ++++++++++++++++++++++++++++++
  public final void setResDPI(boolean dpi) {
    mResDPI = dpi;
  }

  // ++++++++++++++++++++++++++++++
  public final void setDicomAutoImport(boolean auto) {
    mDicomAutoImport = auto;
  }

  public final void setDicomDeleteAfterImport(boolean delete) {
    mDicomDeleteAfterImport = delete;
  }

  public final void setDicomNationalIDField(DicomElementTag field) {
    mDicomNationalIDField = field;
  }

  public final void setStartSizeToFit(boolean stf) {
    mStartSizeToFit = stf;
  }

  // ++++++++++++++++++++++++++++++
  public final void setColorDisplay(boolean color) {
    mColorDisplay = color;
  }

  // ++++++++++++++++++++++++++++++
  public final void setExportDrawingInColor(boolean color) {
    mColorExport = color;
  }

  // ++++++++++++++++++++++++++++++
  public final void setAntiAlias(boolean anti) {
    mAntiAlias = anti;
  }

  // ++++++++++++++++++++++++++++++
  public final void setNoLayerColor(Color color) {
    mNoLayerColor = color;
  }

  // ++++++++++++++++++++++++++++++
  public final void setScaleColor(Color color) {
    mScaleColor = color;
  }

  // ++++++++++++++++++++++++++++++
  public final void setMeasureColor(Color color) {
    mMeasureColor = color;
  }

  // ++++++++++++++++++++++++++++++
  public final void setTemplateColor(Color color) {
    mTemplateColor = color;
  }

  // ++++++++++++++++++++++++++++++
  public final void setPostOpColor(Color color) {
    mPostOpColor = color;
  }

  // ++++++++++++++++++++++++++++++
  public final void setXraysURL(URL url) {
    mXraysURL = url;
  }

  // ++++++++++++++++++++++++++++++
  public final void setDicomURL(URL url) {
    mDicomURL = url;
  }

  // ++++++++++++++++++++++++++++++
  public final void setOutputURL(URL url) {
    mOutputURL = url;
  }

  // ++++++++++++++++++++++++++++++
  public final void setExportURL(URL url) {
    mExportURL = url;
  }

  // ++++++++++++++++++++++++++++++
  public final void setPostOpEnabled(boolean enabled) {
    mPostOpEnabled = enabled;
  }
  
  // ++++++++++++++++++++++++++++++
  public final void setTraumaEnabled(boolean enabled) {
    mTraumaEnabled = enabled;
  }

  // ++++++++++++++++++++++++++++++
  public final void setPaediatricAssessmentEnabled(boolean enabled) {
    mPaediatricsEnabled = enabled;
  }

  // ++++++++++++++++++++++++++++++
  public final void setWorkflowMode(int setting) {
    mWorkflowMode = setting;
  }

  // ++++++++++++++++++++++++++++++
  public final void setShowRulersEnabled(boolean enabled) {
    mShowRulers = enabled;
  }

  // ++++++++++++++++++++++++++++++
  public final void setAnteriorReferencing(boolean ref) {
    mAnteriorReferencing = ref;
  }

  // ++++++++++++++++++++++++++++++
  public final void setPreferredTibAPWizard(int wiz) {
    mPreferredTibAPWizard = wiz;
  }

  // ++++++++++++++++++++++++++++++
  public final void setPreferredProsthesisList(ProsthesisItemList list) {
    mPreferredProsthesisList = list;
  }

  // ++++++++++++++++++++++++++++++
  public final void setDataDumpStyle(int style) {
    mDataDumpStyle = style;
  }

  // ++++++++++++++++++++++++++++++
  public final void setCurrentScenarioName(String scenarioName) {
  
    /* only switch to the named scenario if it exists */

    Scenario scenario = getScenario(scenarioName);

    // A null or unknown name leaves both current-scenario fields unchanged. A match goes through
    // setCurrentScenario, so the name field is taken from the scenario object itself.
    if (scenario != null) {

      setCurrentScenario(scenario);

    }

  }

  // ++++++++++++++++++++++++++++++
  public final void setPreferredProsthesis(Prosthesis newProsthesis) {

    // The list is created lazily, which is why getPreferredProduct and putNewPreferences both
    // handle it being null.
    if (mNewPreferredProstheses == null) {

      mNewPreferredProstheses = new Vector();

    }

    // Removing any entry with the same name first keeps one entry per name. The replacement is
    // then appended, so it moves to the end. For example, [A, B] plus a new A becomes [B, A'].
    for (Iterator i = mNewPreferredProstheses.iterator(); i.hasNext();) {

      Prosthesis prosthesis = (Prosthesis) i.next();
      if (prosthesis.getProsthesisName().equals(newProsthesis.getProsthesisName())) {

        // Breaking straight after the remove means the iterator is never advanced over the
        // modified Vector, which would throw ConcurrentModificationException.
        mNewPreferredProstheses.remove(prosthesis);
        break;

      }

    }

    mNewPreferredProstheses.add(newProsthesis);

  }

  // ++++++++++++++++++++++++++++++
  public final void setDicomDefaultDrive(String drive) {
    mDicomDrive = drive;
  }

  // ++++++++++++++++++++++++++++++
  public final void setDicomIncomingAccept(boolean accept) {
    mDicomIncomingAccept = accept;
  }

  public final void setDicomIncomingLocalAETitle(String aeTitle) {
    mDicomIncomingLocalAETitle = aeTitle;
  }

  public final void setDicomIncomingLocalPort(int port) {
    mDicomIncomingLocalPort = port;
  }

  // ++++++++++++++++++++++++++++++
  public final void setDicomQueryFilterType(String type) {
    mDicomQueryFilterType = type;
  }

  public final void setDicomQueryCustomFilter(TreeSet filter) {
    mDicomQueryCustomFilter = filter;
  }

  public final void setDicomQueryModel(int model) {
    mDicomQueryModel = model;
  }

  public final void setDicomQueryNameWildcarding(int wildcarding) {
    mDicomQueryNameWildcarding = wildcarding;
  }

  public final void setDicomQueryLocalAETitle(String aeTitle) {
    mDicomQueryLocalAETitle = aeTitle;
  }

  public final void setDicomQueryLocalPort(int port) {
    mDicomQueryLocalPort = port;
  }

  public final void setDicomQueryUseCMove(boolean useCMove) {
    mDicomQueryUseCMove = useCMove;
  }

  public final void setDicomQueryTimeout(int seconds) {
    mDicomQueryTimeout = seconds;
  }

  public final void setDicomQueryRemoteAETitle(String aeTitle) {
    mDicomQueryRemoteAETitle = aeTitle;
  }

  public final void setDicomQueryRemoteIP(String ip) {
    mDicomQueryRemoteIP = ip;
  }

  public final void setDicomQueryRemotePort(int port) {
    mDicomQueryRemotePort = port;
  }

  // ++++++++++++++++++++++++++++++
  public final void setDicomOutgoingSaveLocal(boolean local) {
    mDicomOutgoingSaveLocal = local;
  }

  public final void setDicomOutgoingCommitLocal(boolean local) {
    mDicomOutgoingCommitLocal = local;
  }

  public final void setDicomOutgoingCompress(boolean compress) {
    mDicomOutgoingCompress = compress;
  }

  public final void setDicomOutgoingLocalAETitle(String aeTitle) {
    mDicomOutgoingLocalAETitle = aeTitle;
  }

  public final void setDicomOutgoingRemoteAETitle(String aeTitle) {
    mDicomOutgoingRemoteAETitle = aeTitle;
  }

  public final void setDicomOutgoingRemoteIP(String ip) {
    mDicomOutgoingRemoteIP = ip;
  }

  public final void setDicomOutgoingRemotePort(int port) {
    mDicomOutgoingRemotePort = port;
  }

  public final boolean cancel() {
    // Returns true only when the superclass's cancel returns true; this class adds no cancel logic
    // of its own.
    boolean cancelOK = false;
    if (super.cancel()) {
      cancelOK = true;
    }
    return cancelOK;
  }

  protected void getPreferences() {
    // The superclass loads its preferences first; then each field here is overwritten with the
    // stored value.
    super.getPreferences();

    mPatientDetails = OVPreferences.getPatientDetails();
    mUseDicomLabel = OVPreferences.useDicomAsLabel();
    mNationalIDLabel = OVPreferences.getNationalIDLabel();

    mDefaultImageResMM = OVPreferences.getDefaultImageResMM();
    mXraySourceHeightCM = OVPreferences.getXraySourceHeightCM();
    mMeasuresPrecision = OVPreferences.getMeasuresPrecision();
    mResDPI = OVPreferences.getResDPI();

    mDicomAutoImport = OVPreferences.getDicomAutoImport();
    mDicomDeleteAfterImport = OVPreferences.getDicomDeleteAfterImport();
    mDicomNationalIDField = OVPreferences.getDicomNationalIDField();
    mStartSizeToFit = OVPreferences.getStartSizeToFit();

    mColorDisplay = OVPreferences.getColorDisplay();
    mColorExport = OVPreferences.isExportDrawingInColor();
    mAntiAlias = OVPreferences.getAntiAlias();
    mNoLayerColor = OVPreferences.getNoLayerColor();
    mScaleColor = OVPreferences.getScaleColor();
    mMeasureColor = OVPreferences.getMeasureColor();
    mTemplateColor = OVPreferences.getTemplateColor();
    mPostOpColor = OVPreferences.getPostOpColor();

    mXraysURL = OVPreferences.getXraysURL();
    mDicomURL = OVPreferences.getDicomURL();
    mOutputURL = OVPreferences.getOutputURL();
    mExportURL = OVPreferences.getExportURL();

    mPaediatricsEnabled = OVPreferences.isPaediatricAssessmentEnabled();
    mTraumaEnabled = OVPreferences.isTraumaEnabled();
    mPostOpEnabled = OVPreferences.isPostOpEnabled();
    mWorkflowMode = OVPreferences.getWorkflowMode();
    mShowRulers = OVPreferences.isShowRulersEnabled();

    mAnteriorReferencing = OVPreferences.getAnteriorReferencing();
    mPreferredTibAPWizard = OVPreferences.getPreferredTibAPWizard();
    mPreferredProsthesisList = OVPreferences.getPreferredProsthesisList();

    mDataDumpStyle = OVPreferences.getDataDumpStyle();

    // Scenario
    mScenarios = new Vector();
    // The working list is a new Vector, separate from whatever OVPreferences keeps, but it holds
    // the same Scenario objects the iterator returns. Null entries are skipped, so getScenario
    // never meets a null element.
    for (Iterator i = OVPreferences.getScenarios(); i.hasNext();) {
      Scenario scenario = (Scenario) i.next();
      if (scenario != null) {
        mScenarios.add(scenario);
      }
    }
    mCurrentScenario = OVPreferences.getCurrentScenario();
    // If no current scenario is stored, mCurrentScenarioName keeps whatever value it already had,
    // and getCurrentScenario may later resolve a scenario from that name.
    if (mCurrentScenario != null) {
      mCurrentScenarioName = mCurrentScenario.getScenarioName();
    }

    mDicomDrive = OVPreferences.getDicomDefaultDrive();
    mDicomIncomingAccept = OVPreferences.getDicomIncomingAccept();
    mDicomIncomingLocalAETitle = OVPreferences.getDicomIncomingLocalAETitle();
    mDicomIncomingLocalPort = OVPreferences.getDicomIncomingLocalPort();

    mDicomQueryFilterType = OVPreferences.getDicomQueryFilterType();
    mDicomQueryCustomFilter = OVPreferences.getDicomQueryCustomFilter();
    mDicomQueryModel = OVPreferences.getDicomQueryModel();
    mDicomQueryNameWildcarding = OVPreferences.getDicomQueryNameWildcarding();
    mDicomQueryLocalAETitle = OVPreferences.getDicomQueryLocalAETitle();
    mDicomQueryLocalPort = OVPreferences.getDicomQueryLocalPort();
    mDicomQueryUseCMove = OVPreferences.getDicomQueryUseCMove();
    mDicomQueryTimeout = OVPreferences.getDicomQueryTimeout();
    mDicomQueryRemoteAETitle = OVPreferences.getDicomQueryRemoteAETitle();
    mDicomQueryRemoteIP = OVPreferences.getDicomQueryRemoteIP();
    mDicomQueryRemotePort = OVPreferences.getDicomQueryRemotePort();

    mDicomOutgoingSaveLocal = OVPreferences.getDicomOutgoingSaveLocal();
    mDicomOutgoingCommitLocal = OVPreferences.getDicomOutgoingCommitLocal();
    mDicomOutgoingCompress = OVPreferences.getDicomOutgoingCompress();
    mDicomOutgoingLocalAETitle = OVPreferences.getDicomOutgoingLocalAETitle();
    mDicomOutgoingRemoteAETitle = OVPreferences.getDicomOutgoingRemoteAETitle();
    mDicomOutgoingRemoteIP = OVPreferences.getDicomOutgoingRemoteIP();
    mDicomOutgoingRemotePort = OVPreferences.getDicomOutgoingRemotePort();

  }

  private boolean outgoingDicomPrefsChanged() {
	    // Compares compression, the local and remote AE titles, the remote IP and the remote port
	    // with the stored values. Save-local and commit-local are not compared, so changing only
	    // those does not trigger an outgoing network re-setup.
	    return (OVPreferences.getDicomOutgoingCompress() != mDicomOutgoingCompress
	        || !OVPreferences.getDicomOutgoingLocalAETitle().equals(mDicomOutgoingLocalAETitle)
	        || !OVPreferences.getDicomOutgoingRemoteAETitle().equals(mDicomOutgoingRemoteAETitle)
	        || !OVPreferences.getDicomOutgoingRemoteIP().equals(mDicomOutgoingRemoteIP) || OVPreferences
	            .getDicomOutgoingRemotePort() != mDicomOutgoingRemotePort);
	  }

  private boolean incomingDicomPrefsChanged() {
	  // The incoming side counts as changed when accept, the C-MOVE flag, the incoming local AE
	  // title or the incoming port differs from the stored value. Other query settings, such as
	  // the remote host or the timeout, are not compared.
	  return (OVPreferences.getDicomIncomingAccept() != mDicomIncomingAccept
	        || OVPreferences.getDicomQueryUseCMove() != mDicomQueryUseCMove
	        || !OVPreferences.getDicomIncomingLocalAETitle().equals(mDicomIncomingLocalAETitle) || OVPreferences
	            .getDicomIncomingLocalPort() != mDicomIncomingLocalPort);
	  }

  // ++++++++++++++++++++++++++++++
  protected boolean putPreferences(boolean export) {
    // The superclass is always saved with export false; any export happens once at the end, after
    // this class's values are written too. The two DICOM change flags must be computed next,
    // before the setters below overwrite the values they compare with. Computing them after the
    // writes would always yield false.
    boolean restartNeeded = super.putPreferences(false);
    
    // ++++++++++++++++++++++++++++++
    boolean incomingPrefsChanged = incomingDicomPrefsChanged();
    
    // ++++++++++++++++++++++++++++++
    boolean outgoingPrefsChanged = outgoingDicomPrefsChanged();

    // ++++++++++++++++++++++++++++++
    OVPreferences.setPatientDetails(mPatientDetails);
    OVPreferences.setDicomAsLabel(mUseDicomLabel);
    OVPreferences.setNationalIDLabel(mNationalIDLabel);

    // ++++++++++++++++++++++++++++++
    OVPreferences.setDefaultImageResMM(mDefaultImageResMM);
    OVPreferences.setXraySourceHeightCM(mXraySourceHeightCM);
    OVPreferences.setMeasuresPrecision(mMeasuresPrecision);
    OVPreferences.setResDPI(mResDPI);

    // ++++++++++++++++++++++++++++++
    OVPreferences.setDicomAutoImport(mDicomAutoImport);
    OVPreferences.setDicomDeleteAfterImport(mDicomDeleteAfterImport);
    OVPreferences.setDicomNationalIDField(mDicomNationalIDField);
    OVPreferences.setStartSizeToFit(mStartSizeToFit);

    // ++++++++++++++++++++++++++++++
    OVPreferences.setColorDisplay(mColorDisplay);
    OVPreferences.setExportDrawingInColor(mColorExport);
    OVPreferences.setAntiAlias(mAntiAlias);
    OVPreferences.setNoLayerColor(mNoLayerColor);
    OVPreferences.setScaleColor(mScaleColor);
    OVPreferences.setMeasureColor(mMeasureColor);
    OVPreferences.setTemplateColor(mTemplateColor);
    OVPreferences.setPostOpColor(mPostOpColor);

    // ++++++++++++++++++++++++++++++
    OVPreferences.setXraysURL(mXraysURL);
    OVPreferences.setDicomURL(mDicomURL);
    OVPreferences.setOutputURL(mOutputURL);
    OVPreferences.setExportURL(mExportURL);

    // ++++++++++++++++++++++++++++++
    OVPreferences.setPaediatricAssessmentEnabled(mPaediatricsEnabled);
    OVPreferences.setTraumaEnabled(mTraumaEnabled);
    OVPreferences.setPostOpEnabled(mPostOpEnabled);
    OVPreferences.setWorkflowMode(mWorkflowMode);
    OVPreferences.setShowRulersEnabled(mShowRulers);

    // ++++++++++++++++++++++++++++++
    OVPreferences.setAnteriorReferencing(mAnteriorReferencing);
    OVPreferences.setPreferredTibAPWizard(mPreferredTibAPWizard);
    // Pushes each prosthesis chosen this session into the stored preferences.
    putNewPreferences();

    // ++++++++++++++++++++++++++++++
    OVPreferences.setDataDumpStyle(mDataDumpStyle);

    // ++++++++++++++++++++++++++++++
    OVPreferences.updateScenarios(mScenarios);
    // Writes the scenario list before the current scenario. At this point getCurrentScenario may
    // still resolve the current scenario by name from the working list.
    OVPreferences.setCurrentScenario(getCurrentScenario());

    // ++++++++++++++++++++++++++++++
    OVPreferences.setDicomDefaultDrive(mDicomDrive);
    OVPreferences.setDicomIncomingAccept(mDicomIncomingAccept);
    OVPreferences.setDicomIncomingLocalAETitle(mDicomIncomingLocalAETitle);
    OVPreferences.setDicomIncomingLocalPort(mDicomIncomingLocalPort);

    // ++++++++++++++++++++++++++++++
    OVPreferences.setDicomQueryFilterType(mDicomQueryFilterType);
    OVPreferences.setDicomQueryCustomFilter(mDicomQueryCustomFilter);
    OVPreferences.setDicomQueryModel(mDicomQueryModel);
    OVPreferences.setDicomQueryNameWildcarding(mDicomQueryNameWildcarding);
    OVPreferences.setDicomQueryLocalAETitle(mDicomQueryLocalAETitle);
    OVPreferences.setDicomQueryLocalPort(mDicomQueryLocalPort);
    OVPreferences.setDicomQueryUseCMove(mDicomQueryUseCMove);
    OVPreferences.setDicomQueryTimeout(mDicomQueryTimeout);
    OVPreferences.setDicomQueryRemoteAETitle(mDicomQueryRemoteAETitle);
    OVPreferences.setDicomQueryRemoteIP(mDicomQueryRemoteIP);
    OVPreferences.setDicomQueryRemotePort(mDicomQueryRemotePort);

    // ++++++++++++++++++++++++++++++
    OVPreferences.setDicomOutgoingSaveLocal(mDicomOutgoingSaveLocal);
    OVPreferences.setDicomOutgoingCommitLocal(mDicomOutgoingCommitLocal);
    OVPreferences.setDicomOutgoingCompress(mDicomOutgoingCompress);
    OVPreferences.setDicomOutgoingLocalAETitle(mDicomOutgoingLocalAETitle);
    OVPreferences.setDicomOutgoingRemoteAETitle(mDicomOutgoingRemoteAETitle);
    OVPreferences.setDicomOutgoingRemoteIP(mDicomOutgoingRemoteIP);
    OVPreferences.setDicomOutgoingRemotePort(mDicomOutgoingRemotePort);

    // ++++++++++++++++++++++++++++++
    if (export) {
      // Export runs only after every value is stored, and the DICOM network re-setup runs after
      // that, once per side and only when that side's flag was set.
      OVPreferences.exportPrefs();
    }
    if (incomingPrefsChanged) {
      Environment.setupDicomNetworkIncoming();
    }
    if (outgoingPrefsChanged) {
    	Environment.setupDicomNetworkOutgoing();
    }
    // This is only the superclass's restart flag. checkRestart is separate and must be called
    // before this method, because afterwards the stored and working values are equal.
    return restartNeeded;
  }

  // ++++++++++++++++++++++++++++++
  private void putNewPreferences() {
    // Writes nothing if no prosthesis was chosen this session. Entries are sent in list order, and
    // the list is not cleared afterwards, so a later save sends them again.
    if (mNewPreferredProstheses != null) {
      for (Iterator i = mNewPreferredProstheses.iterator(); i.hasNext();) {
        Prosthesis prosthesis = (Prosthesis) i.next();
        OVPreferences.setPreferredProsthesis(prosthesis);
      }
    }
  }

  // ++++++++++++++++++++++++++++++
  public boolean checkRestart() {
    boolean restartNeeded = false;
    // The short-circuit OR stops at the first difference. For example, toggling only trauma makes
    // this second check true and skips the rest. Image resolution is compared with exact double
    // inequality, so any change at all counts.
    restartNeeded = restartNeeded || OVPreferences.isPaediatricAssessmentEnabled() != mPaediatricsEnabled;
    restartNeeded = restartNeeded || OVPreferences.isTraumaEnabled() != mTraumaEnabled;
    restartNeeded = restartNeeded || OVPreferences.isPostOpEnabled() != mPostOpEnabled;
    restartNeeded = restartNeeded || OVPreferences.isShowRulersEnabled() != mShowRulers;
    restartNeeded = restartNeeded || OVPreferences.getDefaultImageResMM() != mDefaultImageResMM;
    return restartNeeded;
  }

  // Public Scenario support
  // ++++++++++++++++++++++++++++++
  public Scenario getCurrentScenario() {

    // resolve the current scenario by name if it is not yet set
 
    if (mCurrentScenario == null) {
    
      // getScenario returns null for a null name. So after the current scenario has been deleted,
      // which clears both fields, this stays null.
      mCurrentScenario = getScenario(getCurrentScenarioName());
      
    } 
    
    return mCurrentScenario;
    
  }

  // ++++++++++++++++++++++++++++++
  public Scenario getScenario(String scenarioName) {
    Scenario found = null;

    // A null name finds nothing. Otherwise each entry's name is compared with equals and the first
    // match wins. mScenarios must already exist, so getPreferences has to have run first.
    if (scenarioName != null) {

      for (int i = 0; i < mScenarios.size(); i++) {

        Scenario scenario = (Scenario) mScenarios.get(i);

        if (scenario.getScenarioName().equals(scenarioName)) {

          found = scenario;
          break;

        }

      }

    }

    return found;
    
  }

  // ++++++++++++++++++++++++++++++
  public Iterator getScenarios() {
    // Iterates the live working Vector. Adding or deleting scenarios during the iteration makes
    // the iterator throw on its next call to next.
    return mScenarios.iterator();
  }

  // ++++++++++++++++++++++++++++++
  public void setCurrentScenario(Scenario scenario) {

    mCurrentScenario = scenario;
    // The scenario must not be null, because its name is read immediately.
    mCurrentScenarioName = mCurrentScenario.getScenarioName();

    // Makes sure the new current scenario is in the working list, without adding it twice when an
    // equal entry is already there.
    addScenario(mCurrentScenario);

  }

  // ++++++++++++++++++++++++++++++
  public void addScenario(Scenario scenario) {
    boolean found = false;

    // A null scenario is ignored. Membership is decided by Scenario.equals, and the scenario is
    // appended at the end only when no entry is equal to it.
    if (scenario != null) {

      for (int i = 0; i < mScenarios.size() && !found; i++) {

        Scenario entry = (Scenario) mScenarios.get(i);

        if (scenario.equals(entry)) {
          scenario = entry;
          found = true;
        }

      }

      if (!found) {
        mScenarios.add(scenario);
      }

    }

  }

  // ++++++++++++++++++++++++++++++
  public boolean copyScenario(String scenarioName, String newScenarioName) {

    Scenario fromScenario = getScenario(scenarioName);
    Scenario toScenario = getScenario(newScenarioName);

    // Copies only when the source name exists and the new name is free. For example, copying a
    // scenario onto its own name fails because the target is found.
    if ((fromScenario != null) && (toScenario == null)) {
        
      toScenario = fromScenario.createCopy(newScenarioName);
      addScenario(toScenario); // add the new one to the list
      
      // If the source was the current scenario, the copy becomes current. setCurrentScenarioName
      // can find the copy because it was just added.
      if (scenarioName.equals(getCurrentScenarioName())) {	// update current if necessary

    	 setCurrentScenarioName(newScenarioName);

      }
      
      return true;

    }

    return false;
  }

  // ++++++++++++++++++++++++++++++
  public boolean renameScenario(String scenarioName, String newScenarioName) {
    boolean renamed = false;

    // Both names must be non-null, the source must exist, and the new name must be unused. The
    // Scenario object is renamed in place, so its list position and any references to it stay the
    // same.
    if ((scenarioName != null) && (newScenarioName != null)) {

      Scenario fromScenario = getScenario(scenarioName);
      Scenario toScenario = getScenario(newScenarioName);

      if ((fromScenario != null) && (toScenario == null)) {
        
    	fromScenario.rename(newScenarioName);
        renamed = true;

      }

    }

    return renamed;
  }

  // ++++++++++++++++++++++++++++++
  public boolean deleteScenario(String scenarioName) {
    boolean deleted = false;

    // Looks up the scenario by name, then removes the first list element equal to it. If that
    // scenario was current, both current fields are cleared, so getCurrentScenario returns null
    // until another scenario is set.
    Scenario delScenario = getScenario(scenarioName);

    if (delScenario != null) {

      for (int i = 0; i < mScenarios.size(); i++) {

        Scenario entry = (Scenario) mScenarios.get(i);

        if (delScenario.equals(entry)) {
          mScenarios.remove(i);
          if (delScenario.equals(mCurrentScenario)) {
            mCurrentScenario = null;
            mCurrentScenarioName = null;
          }
          deleted = true;
          break;
        }

      }

    }

    return deleted;
  }

}
