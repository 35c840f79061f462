/*
 * Holds one X-ray of the current series together with its display panel, four stage editors,
 * templates, wizards, and the user's choices of projection, laterality, phase and template side.
 * initialise for a new view, or restoreToAction after an archive restore, builds the panel, the
 * editors, the rescale listener and the key locations; dispose tears them down and removes the
 * preferences listener that the constructor registered. setGuiState swaps the current editor into
 * the main frame's curtain panel and switches the panel's layer. setScaledState, reached through
 * MyRescaleListener when the image is calibrated, chooses the next stage from the series'
 * procedures and the workflow preference. saveObjectArchiveData writes fields tagged with class
 * IDs, restoreObjectArchiveData reads them back by ID, and saveXray renders the image plus overlay
 * layers to a JPEG or DICOM file.
 */
package com.dranora.ortho.series;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.dicomservices.DicomOutgoing;
import com.dranora.env.typelists.ImageLaterality;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.env.typelists.Orientation;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.XrayView;
import com.dranora.examstorage.XRayMetaInfo;
import com.dranora.examstorage.dicom.DicomEncoder;
import com.dranora.examstorage.dicom.DicomStudy;
import com.dranora.examstorage.dicom.DicomUtils;
import com.dranora.gui.OVProgressBar;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.gui.BasicViewEditor;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.gui.MeasuringEditor;
import com.dranora.ortho.gui.PostOpEditor;
import com.dranora.ortho.gui.ScalingEditor;
import com.dranora.ortho.gui.TemplatingEditor;
import com.dranora.ortho.gui.XRayPanel;
import com.dranora.ortho.gui.prosthesis.ProsthesisSelectorTabbedPanel;
import com.dranora.ortho.manufacturer.KneeProsthesis;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisList;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.manufacturer.ProsthesisSetList;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.manufacturer.TemplateList;
import com.dranora.ortho.orthopad.ImageDrawPad;
import com.dranora.ortho.orthopad.ImageDrawPadContents;
import com.dranora.ortho.orthopad.RescaleListener;
import com.dranora.ortho.orthopad.ScalePanel;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.DisplayList;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.remoteservices.file.RemoteServiceUtilFile;
import com.dranora.ortho.report.ImagePageContent;
import com.dranora.ortho.toolbar.ToolBarSystem;
import com.dranora.ortho.toolbar.tools.TemplateSideTool;
import com.dranora.ortho.wizard.ProsthesisWizard;
import com.dranora.ortho.wizard.WizardList;
import com.dranora.templatedb.TemplateConstants;
import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.io.OptionalDataException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JFileChooser;

/**
 * Representation of one Xray View
 */

public class TemplatingView extends Observable implements CurrViewChangeListener, TemplateConstants, DranoRaArchivable {

    /**
     * Stage codes. setGuiState uses its own layer numbering (1 templating, 2 measuring, 3 scaling,
     * 4 post-op), and only PLANNING_STAGE and POSTOP_STAGE are passed to it here, where they land
     * on the measuring and post-op layers.
     */
    public static final int NOT_SET_STAGE = -99;
    public static final int ALL_STAGES = -1;
    public static final int NO_STAGES = 0;
    public static final int SCALING_STAGE = 1;
    public static final int PLANNING_STAGE = 2;
    public static final int TEMPLATING_STAGE = 3;
    public static final int POSTOP_STAGE = 4;

    /** Minimum resolution at which we switch the lines and handles to be wider */
    private static final float THRESHOLD_FOR_THICKER_LINES = (float) 500;

    private static final OVResourceBundle mTemplateConstantsBundle = OVResourceBundle.getTemplateConstantsBundle("com.dranora.templatedb.TemplateConstantsBundle");
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.series.ResBundle");

    /**
     * Source of mUniqueID. It starts at 1, so a constructed view never gets 0, which is the value
     * isSameAs treats as not constructed.
     */
    private static int mUniqueIDCounter = 1;
    /**
     * Layer currently shown, in setGuiState's numbering. It is archived under class ID 4002 and
     * reapplied at the end of restoreToAction.
     */
    private int mCurrentLayerID;
    /**
     * Wizards owned by this view. addWizard fills it, or, after a restore, it is filled from the
     * measures and template display lists.
     */
    private Vector mWizardList;
    /**
     * Templates bound to the template panel's display list. buildTemplateList and restoreToAction
     * rebuild it.
     */
    protected TemplateList mTemplateList;
    /**
     * Set by setScaledState once the image is calibrated. While it is false, updateDisplay skips
     * recomputing template figures.
     */
    private boolean mWeAreScaled;

    /**
     * User overrides. NOT_SET lets getEffectiveXrayView and getEffectiveImageLaterality fall back
     * to the image details and then to the first prosthesis set's procedure.
     */
    private XrayView mUserSpecifiedXrayView = XrayView.NOT_SET;
    private ImageLaterality mUserSpecifiedImageLaterality = ImageLaterality.NOT_SET;

    /**
     * Phase code: 0 unset, 10 pre-op, 11 post-op. Only these three pass setCurrentXrayPhase, and
     * setScaledState offers the post-op stage only for 11.
     */
    private int mXrayPhase = 10;

    /**
     * Template side code as set by setTemplateLaterality: 0 unset, 3 left, 4 right, 5 bilateral.
     * getTemplateSideID resolves anything other than 3 or 4 from other sources.
     */
    private int mTemplateSide;

    /**
     * Measuring side in the same codes. setMeasuringSideID overwrites it only while it is 0,
     * unless a reset is requested.
     */
    private int mMeasuringSide;

    private XRay mXRay;

    /**
     * Identity used by isSameAs. It is taken from the counter on construction but replaced by the
     * archived value (class ID 4007) when restored.
     */
    private int mUniqueID;

    /**
     * Scratch array of display lists. It is filled from the panel for saving and for content
     * checks. During a restore it collects lists entry by entry until restoreToAction hands them
     * to the panel and clears it.
     */
    private DisplayList[] mGraphicalContent = null;

    /**
     * Transient fields are not archived; restoreToAction recreates them after a restore, just as
     * initialise does for a new view.
     */
    private transient KeyLocations mKeyLocations;
    private transient Series mSeries;
    private transient BasicViewEditor mEditors[];
    private transient ScalingEditor mScalingEditor;
    private transient MeasuringEditor mMeasuringEditor;
    private transient TemplatingEditor mTemplatingEditor;
    private transient PostOpEditor mPostOpEditor;
    private transient BasicViewEditor mCurrentEditor;
    private transient Vector mTemplatingSideListeners;
    private transient XRayPanel mFrame;
    private transient MyRescaleListener mRescaler;

    private transient boolean mMeasuresVisible = true;
    private transient PrefsChangedMonitor mPrefsChangedMonitor = null;

    /**
     * Oversize values staged while restoring. mOversize with mArcHasOversize comes from class ID
     * 4013; the text form mOversizeText with mArcHasOversizeText comes from 4011. restoreToAction
     * parses the text form and pushes the value into the scaling editor.
     */
    private transient double mOversize;

    private transient boolean mArcHasOversize;

    private transient String mOversizeText;

    private transient boolean mArcHasOversizeText;

    /**
     * Scaling model assembled from archive entries 4501 to 4509 and their equivalents 4009 and
     * 4012. restoreToAction gives it to the X-ray and clears it.
     */
    private transient ScalingModel mScalingModel;

    /**
     * Set only when saveObjectArchive actually writes this view; removeXRayFiles acts only while
     * it is true.
     */
    private transient boolean mViewArchived;

    /**
     * Constructor for a new xray view: useful only prior to the initialise
     * method being called.
     */
    public TemplatingView() {
        // Each instance takes the next ID. The view still has no X-ray, panel or editors until
        // initialise, or a restore followed by restoreToAction, has run.
        mUniqueID = mUniqueIDCounter++;
        mSeries = Series.getCurrentSeries();
        // Registered with the global preferences; dispose removes it again.
        mPrefsChangedMonitor = new PrefsChangedMonitor(this);
        OVPreferences.registerPreferencesChangedListener(mPrefsChangedMonitor);
    }

    /**
     * Free up resources associated with this View. {@inheritDoc}
     */
    public void dispose() {
        // Observers are dropped first, so no view selector is notified while the rest is torn
        // down. Each owned object is then disposed and nulled, so a second call finds nothing left
        // to free.
        deleteObservers();
        mCurrentEditor = null;
        mGraphicalContent = null;
        mScalingModel = null;
        mEditors = null;
        // The template list is detached from its display list before it is dropped.
        if (mTemplateList != null) {
            mTemplateList.setDisplayList(null);
            mTemplateList = null;
        }
        if (mWizardList != null) {
            Iterator i = mWizardList.iterator();
            while (i.hasNext()) {
                ((ProsthesisWizard) i.next()).dispose();
            }
            mWizardList.clear();
            mWizardList = null;
        }
        if (mKeyLocations != null) {
            mKeyLocations.dispose();
            mKeyLocations = null;
        }
        if (mXRay != null) {
            mXRay.dispose();
            mXRay = null;
        }
        if (mFrame != null) {
            mFrame.dispose();
            mFrame = null;
        }
        if (mPrefsChangedMonitor != null) {
            OVPreferences.removePreferencesChangedListener(mPrefsChangedMonitor);
            mPrefsChangedMonitor = null;
        }
        if (mRescaler != null) {
            mRescaler.dispose();
            mRescaler = null;
        }
        if (mScalingEditor != null) {
            mScalingEditor.dispose();
            mScalingEditor = null;
        }
        if (mMeasuringEditor != null) {
            mMeasuringEditor.dispose();
            mMeasuringEditor = null;
        }
        if (mTemplatingEditor != null) {
            mTemplatingEditor.dispose();
            mTemplatingEditor = null;
        }
        if (mPostOpEditor != null) {
            mPostOpEditor.dispose();
            mPostOpEditor = null;
        }
        if (mTemplatingSideListeners != null) {
            mTemplatingSideListeners.clear();
            mTemplatingSideListeners = null;
        }
        mSeries = null;
    }

    /**
     * Lose anything that can be recreated by a call to initialise.
     */
    public void clear() {
        // Only the templating-side listeners are removed; the editors, panel and lists are left as
        // they are.
        if (mTemplatingSideListeners != null) {
            mTemplatingSideListeners.clear();
        }
    }

    /**
     * Get a string description of the object.
     * @return String describing the object for developer display in string form only.
     */
    public String toString() {
        return new StringBuffer().append("View of ").append(mXRay).toString();
    }

    /**
     * Extract data from this object and dump it on a stream.  See also archiving
     * with ObjectArchiveStream.
     * @return String containing object description.
     */
    public String inspectData(String clauseStart) {
        // Debug text. It dereferences mTemplateList and mFrame, so it needs an initialised or
        // restored view. The effective projection and laterality calls may also write their
        // defaults into the image details.
        StringBuffer local = new StringBuffer(clauseStart + "ID=" + mUniqueID + ", projection=" + getEffectiveXrayView().toString() + ", laterality="
                + getEffectiveImageLaterality().toString() + ", side=" + mTemplateSide + ", img=" + mXRay);
        local.append(clauseStart);
        local.append("Templates:");
        local.append(mTemplateList.inspectData(clauseStart + "  "));
        local.append(clauseStart);
        local.append("Wizards:");
        if (mWizardList == null) {
            local.append(" none");
        } else {
            Iterator i = mWizardList.iterator();
            while (i.hasNext()) {
                local.append(clauseStart);
                local.append("  ");
                local.append(i.next());
            }
        }
        local.append(clauseStart);
        local.append("DisplayFrame Template Layer:");
        local.append(mFrame.getImagePad().getContentsPanel().getTemplatePanel().getDisplayList().inspectData(clauseStart + "  "));
        return local.toString();
    }

    /**
     * Construct a new TemplateView around the specified Xray object.
     */
    public void initialise(XRay xray, boolean viewOnly) {
        // A null X-ray is rejected up front because the effective view, the laterality and the
        // display code all read from it.
        if (xray == null) {
            throw new IllegalArgumentException("Attempt to initialise a TemplateView with a null X-ray");
        }
        mXRay = xray;
        // Fresh containers, and both sides start unset (0). The editors array order (scaling,
        // measuring, templating, post-op) is the order resetEditors walks.
        mWizardList = new Vector();
        mTemplatingSideListeners = new Vector();
        mTemplateSide = 0;
        mMeasuringSide = 0;
        mScalingEditor = new ScalingEditor();
        mMeasuringEditor = new MeasuringEditor(this);
        mTemplatingEditor = new TemplatingEditor();
        mPostOpEditor = new PostOpEditor();
        mEditors = new BasicViewEditor[4];
        mEditors[0] = mScalingEditor;
        mEditors[1] = mMeasuringEditor;
        mEditors[2] = mTemplatingEditor;
        mEditors[3] = mPostOpEditor;
        mCurrentEditor = null;
        mMeasuresVisible = true;
        // Layer 3 is the scaling layer in setGuiState's numbering, so a new view starts there;
        // mCurrentEditor stays null until setGuiState succeeds.
        mCurrentLayerID = 3;
        mWeAreScaled = false;

        // A failure to create the panel is only logged. The template list is built against the new
        // panel's template display list.
        try {
            mFrame = new XRayPanel(viewOnly);
            buildTemplateList(mFrame);
        } catch (Exception e) {
            Log.reportException("Can't make X-ray", e);
        }

        // The rescale listener and the key locations both read the panel's image pad, so they are
        // created after the panel. Observers are told about the view before the key locations
        // exist.
        mRescaler = new MyRescaleListener(this);
        mSeries.addCurrViewChangeListener(this);
        notifyViewSelectors();
        mKeyLocations = new KeyLocations(mFrame.getImagePad(), mSeries);
    }

    /**
     * Dump all of the keys (and their associated names on Displays in this View)
     * to a StringBuffer.  Leafnodes are dumped after each keyname.  The end of each line
     * of information is terminated with a carriage return.
     */
    public void dumpKeys(StringBuffer buff, String fieldSep) {
        // Delegated to the panel, which owns the displays whose keys are dumped.
        mFrame.dumpKeys(buff, fieldSep);
    }

    /**
     * Obtain a dump of all measurements made on this view using the Category Template from
     * the rule set that accompanies the Orthopad application.  The data is output in
     * either database query or reporting form, as indicated by a flag, and with
     * field and record separators defined in the arguments to the call.
     * @param fieldSep String to be used to separate fields.
     * @param recordSep String to be used to separate records.
     * @param databaseStyle boolean indicating whether the data is to be for an associated
     * @return String containing all measurements generated in this XrayView instance.
     */
    public String dumpData(String fieldSep, String recordSep, boolean databaseStyle) {
        StringBuffer buff = new StringBuffer();

        // Database style returns only the panel's raw data. Report style first adds a record
        // separator and a header line with the X-ray reference.
        if (databaseStyle) {
            buff.append(mFrame.dumpRawData(fieldSep, recordSep, databaseStyle));
        } else {
            buff.append(recordSep);
            buff.append("Raw Data for X-ray: ");
            buff.append(fieldSep);
            buff.append(mXRay.getReference());
            buff.append(recordSep);
            buff.append(mFrame.dumpRawData(fieldSep, recordSep, databaseStyle));
        }
        return buff.toString();
    }

    /**
     * request an update of all components.
     * @Param newPlacement whether the template side has been changed recently or not
     */
    public void updateDisplay(boolean newPlacement) {
        // Editor selections are refreshed whenever a templating editor exists, but figures are
        // recomputed only after calibration. newPlacement is passed to both so they can react to a
        // recent side change.
        if (mTemplatingEditor != null) {
            mTemplatingEditor.updateSelections(newPlacement);
        }
        if (mTemplateList != null && isScaled()) {
            mTemplateList.updateFigures(newPlacement);
        }
        if (mFrame != null) {
            mFrame.repaint();
        }
    }

    /**
     * Update the position of all templates based on the wizard angles and dimensions.
     */
    public void repositionTemplatesFromWizards() {
        ProsthesisTemplate template;

        // Locked templates keep their position. For every other template, the series measurements
        // are first switched to that template's set laterality, and then the figure is placed from
        // the wizard values.
        if (mTemplateList != null) {
            Iterator i = mTemplateList.iterator();
            while (i.hasNext()) {
                template = (ProsthesisTemplate) i.next();
                if (!template.isLocked()) {
                    initialiseMeasurementLaterality(template.getProsthesis().getProsthesisSet());
                    template.positionFigureFromWizard();
                }
            }
        }
    }

    /**
     * Sets the measurements' temporary laterality from the set's procedure laterality and from
     * whether the set is contralateral to this view. Does nothing when there is no current series,
     * no measurements or no set.
     */
    public void initialiseMeasurementLaterality(ProsthesisSet ps) {
        Series series = Series.getCurrentSeries();
        if (series != null) {
            Measurements m = series.getMeasurements();
            if (m != null && ps != null) {
                m.setTemporaryLaterality(MeasurementLaterality.getMeasurementLaterality(ps.getProcedureLaterality(), ps.isContralateralToView(this)), this);
            }
        }
    }

    public Series getSeries() {
        return mSeries;
    }

    public BasicViewEditor getEditor() {
        return mCurrentEditor;
    }

    /**
     * Pass on request to set the prosthesis combination for templating.
     * @param prosthesisSet new prosthesis set to be elected.
     */
    public void setSelectedProsthesisSet(ProsthesisSet prosthesisSet) {
        // Ignored until both the templating editor and its tabbed panel exist.
        if (mTemplatingEditor != null) {
            ProsthesisSelectorTabbedPanel tabbedPanel = mTemplatingEditor.getTabbedPanel();
            if (tabbedPanel != null) {
                tabbedPanel.getState().setSelected(prosthesisSet);
            }
        }
    }

    /**
     * Resets the four editors in array order, so the editors must already be built.
     */
    public void resetEditors() {
        for (int i = 0; i < mEditors.length; i++) {
            mEditors[i].resetEditor();
        }
    }

    public XRayPanel getXRayFrame() {
        return mFrame;
    }

    public XRay getXRay() {
        return mXRay;
    }

    public Measurements getMeasurements() {
        return mSeries.getMeasurements();
    }

    /**
     * Key locations are created by initialise or restoreToAction, so these delegating calls need
     * one of those to have run.
     */
    public KeyLocations.Location getKeyLocation(String key, UPoint initialPosition) {
        return mKeyLocations.getLocation(key, initialPosition);
    }

    public KeyLocations.Location getKeyLocation(String key) {
        return mKeyLocations.getLocation(key);
    }

    public void initialiseKeyLocation(String key, UPoint initialPosition) {
        mKeyLocations.initialiseLocation(key, initialPosition);
    }

    public boolean isKeyLocationSet(String key) {
        return mKeyLocations.isSet(key);
    }

    public void registerInterestInKeyLocation(Observer obs, String key) {
        mKeyLocations.registerInterest(key, obs);
    }

    /**
     * Unlike getWizardIterator, which walks this view's own list, this asks the series
     * measurements for the single-side wizards of the temporary set for this view.
     */
    public Vector getWizardList() {
        return getMeasurements().getTemporySetSingleSideWizards(this);
    }

    public Iterator getWizardIterator() {
        return mWizardList.iterator();
    }

    public void addWizard(ProsthesisWizard wiz) {
        mWizardList.add(wiz);
    }

    /**
     * Only component IDs 3 and 4 are accepted; any other ID throws. The value comes from the last
     * knee prosthesis found across every set of the current series, and stays 0.0 when there is
     * none.
     */
    public double getComponentThickness(int componentID) {
        switch (componentID) {
        case 3:
        case 4: {
            double thickness = 0.0D;
            ProsthesisSetList psl = Series.getCurrentSeries().getProsthesisSetList();
            Iterator setItt = psl.iterator();
            while (setItt.hasNext()) {
                ProsthesisSet ps = (ProsthesisSet) setItt.next();
                Iterator listItt = ps.getProsthesisList().iterator();
                while (listItt.hasNext()) {
                    Prosthesis curr = (Prosthesis) listItt.next();
                    if (curr instanceof KneeProsthesis) {
                        thickness = curr.getThicknessMM(componentID);
                    }
                }
            }
            return thickness;
        }
        default:
            throw new IllegalArgumentException("Unexpected component ID: " + componentID);
        }
    }

    public int getLayerID() {
        return mCurrentLayerID;
    }

    /**
     * Return visibility of all measures on the VectorPads.
     * @return boolean true if measures visible, false otherwise.
     */
    public boolean getMeasuresVisible() {
        return mMeasuresVisible;
    }

    /**
     * Return color of current layer.
     * @return Color of current layer.
     */
    public Color getCurrentLayerColor() {
        return OVPreferences.getLayerColor(mCurrentLayerID);
    }

    /**
     * Set visibility of all measures on the VectorPads: synchronises the display
     * with data held in this object.
     * @param visible true to make all measures visible, false to hide them all.
     */
    public void setMeasuresVisible(boolean visible) {
        // Only a real change refreshes the main menu item and the pad. A null pad still records
        // the new flag.
        if (visible != mMeasuresVisible) {
            mMeasuresVisible = visible;
            MainFrame.getFrame().updateShowMeasuresItem();

            ImageDrawPad pad = mFrame.getImagePad();
            if (pad != null) {
                pad.setMeasuresVisible(mMeasuresVisible);
            }
        }
    }

    /**
     * When this is the current view, it may give up currency only if the main frame accepts
     * swapping its editor for the series' examination panel. On success the editor is cleared and
     * the frame loses its current panel. A view that is not current can always give up currency.
     */
    public boolean losingCurrency() {
        boolean losingCurrencyOK = false;
        if (isSameAs(Environment.getCurrentView())) {
            MainFrame mainFrame = MainFrame.getFrame();
            if (mainFrame.replaceExistingCurtainPanel(mCurrentEditor, mSeries.getExaminationEditorPanel())) {
                losingCurrencyOK = true;
                mainFrame.refreshMainMenu();
                mCurrentEditor = null;
                mainFrame.setCurrentPanel(null);
            }
        } else {
            losingCurrencyOK = true;
        }
        return losingCurrencyOK;
    }

    public void gainedCurrency() {
        // Reapplies the stored layer, which reinstalls the matching editor in the main frame.
        if (isSameAs(Environment.getCurrentView())) {
            setGuiState(mCurrentLayerID);
        }
    }

    public Vector getProjectionList() {
        Vector list = new Vector();
        list.add(mTemplateConstantsBundle.getString("AP"));
        list.add(mTemplateConstantsBundle.getString("ML"));
        return list;
    }

    /**
     * A known left or right laterality gives a single choice; any other laterality offers both
     * sides.
     */
    public String[] getValidSideList() {
        String rtn[];
        ImageLaterality lat = getEffectiveImageLaterality();
        if (lat.isLeft() || lat.isRight()) {
            rtn = new String[] { lat.toString() };
        } else {
            rtn = new String[] { ImageLaterality.LEFT.toString(), ImageLaterality.RIGHT.toString() };
        }
        return rtn;
    }

    public Vector getProjectionTooltips() {
        Vector list = new Vector();
        list.add(XRAY_VIEW_AP_TEXT_TIP);
        list.add(XRAY_VIEW_ML_TEXT_TIP);
        return list;
    }

    public ImageLaterality getXrayLaterality() {
        return getEffectiveImageLaterality();
    }

    /**
     * Only a changed value is written into the image details, followed by a marker re-check and an
     * observer notification.
     */
    public void setXrayLaterality(ImageLaterality laterality) {
        if (mUserSpecifiedImageLaterality != laterality) {
            mUserSpecifiedImageLaterality = laterality;
            mXRay.getImageDetails().setSide(laterality);
            checkWizardsAndTemplates();
            notifyViewSelectors();
        }
    }

    public String getCurrentXrayProjectionString() {
        return getCurrentXrayView().toString();
    }

    /**
     * AP and PA map to the AP code, and ML and LM map to the ML code; any other view gives 0.
     */
    public int getCurrentXrayProjection() {
        int projection = 0;
        XrayView view = getCurrentXrayView();
        if (view == XrayView.AP || view == XrayView.PA) {
            projection = XrayView.AP.getInt();
        } else if (view == XrayView.ML || view == XrayView.LM) {
            projection = XrayView.ML.getInt();
        }
        return projection;
    }

    public XrayView getCurrentXrayView() {
        return getEffectiveXrayView();
    }

    /**
     * Unlike setXrayView, this only records the override. Image details, markers and observers are
     * left alone until the effective view is next read, and that read writes the override into the
     * image details.
     */
    public void setCurrentXrayView(XrayView xRayView) {
        mUserSpecifiedXrayView = xRayView;
    }

    public Orientation getOrientationToPatient() {
        return Orientation.getOrientation(getEffectiveXrayView(), getEffectiveImageLaterality());
    }

    public XrayView getCurrentXrayType() {
        return getEffectiveXrayView();
    }

    /**
     * Always writes the value through, re-checks markers and notifies observers, even when the
     * value is unchanged.
     */
    public void setXrayView(XrayView xrayView) {
        mUserSpecifiedXrayView = xrayView;
        mXRay.getImageDetails().setView(xrayView);
        checkWizardsAndTemplates();
        notifyViewSelectors();
    }

    public Vector getXrayPhaseList() {
        Vector list = new Vector();
        list.add(XRAY_PHASE_PRE_TEXT);
        list.add(XRAY_PHASE_POST_TEXT);
        return list;
    }

    public Vector getXrayPhaseTooltips() {
        Vector list = new Vector();
        list.add(XRAY_PHASE_PRE_TIP);
        list.add(XRAY_PHASE_POST_TIP);
        return list;
    }

    public String getCurrentXrayPhaseString() {
        // Code 0 gives an empty string, 10 the pre-op text and 11 the post-op text; any other
        // stored code throws.
        switch (mXrayPhase) {
        case 0:
            return "";
        case 10:
            return XRAY_PHASE_PRE_TEXT;
        case 11:
            return XRAY_PHASE_POST_TEXT;
        default:
            throw new IllegalArgumentException("Got unknown X-ray phase code (" + mXrayPhase + ")");
        }
    }

    public int getCurrentXrayPhase() {
        return mXrayPhase;
    }

    public void setCurrentXrayPhase(int phase) {
        switch (phase) {
        case 0:
        case 10:
        case 11:
            mXrayPhase = phase;
            break;
        default:
            throw new IllegalArgumentException("Unknown X-ray phase (" + phase + ")");
        }
    }

    /**
     * Text form of the phase setter: the pre-op text gives 10, the post-op text 11 and the empty
     * string 0. Any other text throws before the field is touched.
     */
    public void setCurrentXrayPhase(String phase) {
        int xrayPhase;
        if (phase.equals(XRAY_PHASE_PRE_TEXT)) {
            xrayPhase = 10;
        } else if (phase.equals(XRAY_PHASE_POST_TEXT)) {
            xrayPhase = 11;
        } else if (phase.equals("")) {
            xrayPhase = 0;
        } else {
            throw new IllegalArgumentException("Got unknown X-ray phase string (" + phase + ")");
        }
        if (mXrayPhase != xrayPhase) {
            mXrayPhase = xrayPhase;
        }
    }

    /**
     * A new page content is built from the panel and the X-ray reference on each request.
     */
    public Printable getXrayPrintable() {
        return new ImagePageContent(mFrame, mXRay.getReference(), true);
    }

    /**
     * Utitlity class to print out the contents of an image pad on the provided graphics.
     */
    public static class XRayPrinter implements Printable {
        TemplatingView mParentTemplatingView;

        private XRayPrinter(TemplatingView templatingView) {
            mParentTemplatingView = templatingView;
        }

        /**
         * Only page 0 exists. It validates the format with the printer job and paints the parent
         * view's panel straight onto the graphics, so g must be a printer graphics context for the
         * cast to hold.
         */
        public int print(Graphics g, PageFormat format, int page) {
            int status = Printable.NO_SUCH_PAGE;
            if (page == 0) {
                status = Printable.PAGE_EXISTS;
                PrinterJob job = ((PrinterGraphics) g).getPrinterJob();
                format = job.validatePage(format);
                mParentTemplatingView.getXRayFrame().print(g);
            }
            return status;
        }
    }

    /**
     * Save X-ray screen image to file.
     * @param autoSave whether it's an auto save or not
     */
    public void saveXray(boolean autoSave) {
        // Progress runs on a 0 to 10 scale: 2 at the start, 4 once the target is chosen, 6 after
        // the image is copied, 8 after the overlays and 9 after writing.
        OVProgressBar statusBar = MainFrame.getStatusBar();
        statusBar.setStatusBarMaximum(10);
        statusBar.setStatus(mResBundle.getString("Image_save"), 2);

        // Auto-save prefers the template layer only when some procedure has a templating panel and
        // that layer has visible content. Otherwise procHasTemplating ends up false and the
        // measures layer is used below.
        boolean procHasTemplating = false;
        // select part of screen to export - by default the Measuring plane if no templates added.
        // If templates and exam has a templating procedure then save the template plane
        Iterator prosthesisSetIterator = Series.getCurrentSeries().getProsthesisSetList().iterator();
        while (prosthesisSetIterator.hasNext()) {
            ProsthesisSet prosthesisSet = (ProsthesisSet) prosthesisSetIterator.next();
            Procedure procedure = prosthesisSet.getUserSelection().getProcedure();
            if (procedure.isPanelAppropriate(3)) {
                procHasTemplating = true;
            }
        }

        if (procHasTemplating) {
            DisplayList list = mFrame.getImagePad().getContentsPanel().getTemplatePanel().getDisplayList();
            if (list == null || list.hasVisibleContent() == false) {
                procHasTemplating = false;
            }
        }

        // OK the user wishes to save the image from the frame
        String name = null;

        // Where we name the image using dicom UID
        if (OVFeatureManager.useUniqueOutputNames()) {
            // Unique names use a DICOM UID. Otherwise the image file name loses its last
            // extension: "knee.png" becomes "knee", while a name with no dot, or with a dot only
            // at position 0, is kept whole.
            name = DicomUtils.createUID(0); // unique name for storage
        } else {
            name = mXRay.getFileName();
            int extStart = name.lastIndexOf(".");
            if (extStart > 0) {
                name = name.substring(0, extStart);
            }
        }
        final RemoteResource examOutputFolder = RemoteServices.getExamOutput(Series.getCurrentSeries().getSeriesPath());
        RemoteResource saveFile = null;
        boolean reallySave = false;

        // DICOM, DICOM_COLOR and DICOM_COLOR_RAW all count as DICOM. Only plain DICOM forces
        // monochrome drawing, and only DICOM_COLOR_RAW writes raw. Any other format leaves
        // saveFile null, so nothing is written.
        boolean savingJpeg = OVFeatureManager.getExportImageFormat(autoSave).equalsIgnoreCase("JPEG");
        boolean savingDicom = OVFeatureManager.getExportImageFormat(autoSave).equalsIgnoreCase("DICOM")
                || OVFeatureManager.getExportImageFormat(autoSave).equalsIgnoreCase("DICOM_COLOR")
                || OVFeatureManager.getExportImageFormat(autoSave).equalsIgnoreCase("DICOM_COLOR_RAW");

        boolean savingDicomBW = OVFeatureManager.getExportImageFormat(autoSave).equalsIgnoreCase("DICOM");

        boolean saveRawDicom = OVFeatureManager.getExportImageFormat(autoSave).equalsIgnoreCase("DICOM_COLOR_RAW");

        // Auto-save writes straight into the exam output folder without asking the user.
        if (autoSave) {
            if (savingJpeg) {
                saveFile = examOutputFolder.makeRemoteResource(name.trim() + "." + RemoteResource.getAutoJpgExtension(),
                            examOutputFolder, false);
                reallySave = true;
            } else if (savingDicom) {
                saveFile = examOutputFolder.makeRemoteResource(
                            name.trim() + RemoteResource.getAutoDicomExtension(), examOutputFolder, false);
                reallySave = true;
            }
        } else { // Where we prompt the user and allow them to name the file.
            // A manual save proposes a name ending in _OV.jpg or _OV.DCM in the user's documents
            // folder, then lets the user choose the real target. A cancelled dialog leaves
            // reallySave false. Any exception here is logged and results in no save.
            RemoteResource LocalFolder = null;

            try {
                LocalFolder = new RemoteResourceFile(RemoteServiceUtilFile.getUserMyDocuments(), true);
                if (savingJpeg) {
                    saveFile = LocalFolder.makeRemoteResource(name.trim() + "_OV.jpg",
                                LocalFolder, false);
                } else if (savingDicom) {
                    saveFile = LocalFolder.makeRemoteResource(name.trim() + "_OV.DCM",
                             LocalFolder, false);
                }

                if (saveFile != null) {
                    File localStore = new File(RemoteServiceUtilFile.getUserMyDocuments());

                    JFileChooser chooser = new JFileChooser(localStore);
                    chooser.setSelectedFile(new File(saveFile.getFile()));
                    reallySave = (chooser.showSaveDialog(MainFrame.getFrame()) == JFileChooser.APPROVE_OPTION);
                    // saveFile is rebuilt from the chosen file, so the proposed name only seeds
                    // the dialog.
                    saveFile = null;
                    File result = chooser.getSelectedFile();
                    if (result != null) {
                        final RemoteResource localRes = new RemoteResourceFile(result);
                        saveFile = localRes.makeRemoteResource(result.toURL());
                    }
                }
            } catch (Exception ex) {
                Log.reportException("Failed to create save file " + name, ex);
            }
        }
        statusBar.setStatus(4);

        if (reallySave && (saveFile != null)) {
            // For exports we present to user as required
            boolean zoomed = false;
            Graphics g = null;
            final ImageDrawPadContents cont = mFrame.getImagePad().getContentsPanel();
            try {
                // The pad leaves size-to-fit mode and drops its output calibration so the overlays
                // are drawn at the image's own pixel resolution. The finally block restores both.
                if (cont.inSizeToFitMode()) {
                    cont.zoomContents(true);
                    zoomed = true;
                }
                // Temporarily remove it - we are rendering at image resolution
                cont.applyOutputCalibration(false);

                final Image imgIn = cont.getImage();
                final Dimension imageSize = cont.getImageSizePix();

                //Calculate the font rescaling parameter
                int zoomRatio = imageSize.width / 1000 + 1;

                // Fonts scale with the image width: zoomRatio is width / 1000 + 1. A
                // 2500-pixel-wide image draws text at ratio 3, and any image under 1000 pixels
                // wide at ratio 1.
                final int iW = imgIn.getWidth(null);
                final int iH = imgIn.getHeight(null);

                // The composite is RGB. The X-ray is drawn first and each overlay layer is painted
                // over it with the same graphics.
                final BufferedImage outputImage = new BufferedImage(iW, iH, java.awt.image.BufferedImage.TYPE_INT_RGB);

                g = outputImage.getGraphics();
                g.drawImage(imgIn, 0, 0, null);

                statusBar.setStatus(6);

                VectorPanel panel = cont.getTemplatePanel();
                panel.setSavingMode(true);

                // Lines thicken with image size: the larger dimension divided by 500, with a floor
                // of the panel's standard width or 1, whichever is larger. A 3000 x 2400 image
                // gives 6; an 800-pixel image gives 1.6 unless the standard width is larger.
                float standardLineWidth = panel.getStandardLineWidth();

                // Calculate the thicker line ratio
                float lineWidth = Math.max((float) iW, (float) iH) / THRESHOLD_FOR_THICKER_LINES;
                if (lineWidth < Math.max(1f, standardLineWidth)) {
                    lineWidth = Math.max(1f, standardLineWidth);
                }

                // TemplatingView has it's own preferences and is allowed output in either mono or chroma
                if (!savingDicomBW && OVPreferences.isExportDrawingInColor()) {
                    // Colour output uses the layer's preference colour at the computed width.
                    // Monochrome output, forced by plain DICOM or chosen in preferences, draws
                    // white at 1.5 times that width.
                    panel.setStandardLineWidth(lineWidth);
                    g.setColor(OVPreferences.getTemplateColor());
                } else {
                    panel.setStandardLineWidth(lineWidth * 1.5f);
                    g.setColor(Color.WHITE);
                }
                // Each layer is painted in saving mode with the scaled font and width. The panel's
                // standard width, font resize and saving mode are then put back so on-screen
                // drawing is unaffected.
                panel.setFontResize(zoomRatio);
                panel.paintComponent(g);
                panel.paintChildren(g);
                panel.setFontResize(0);
                panel.setStandardLineWidth(standardLineWidth);
                panel.setSavingMode(false);

                // The measures layer is added for manual saves made from layer 2 or 3, and for
                // auto-saves when no visible templating content was found above.
                if (((!autoSave && (getLayerID() == 2 || getLayerID() == 3)) || (autoSave && procHasTemplating == false))) {
                    // Include the measures layer
                    panel = cont.getMeasuresPanel();
                    panel.setSavingMode(true);

                    if (!savingDicomBW && OVPreferences.isExportDrawingInColor()) {
                        panel.setStandardLineWidth(lineWidth);
                        g.setColor(OVPreferences.getMeasureColor());
                    } else {
                        panel.setStandardLineWidth(lineWidth * 1.5f);
                        g.setColor(Color.WHITE);
                    }
                    panel.setFontResize(zoomRatio);

                    panel.paintComponent(g);
                    panel.paintChildren(g);

                    panel.setFontResize(0);
                    panel.setStandardLineWidth(standardLineWidth);
                    panel.setSavingMode(false);
                }

                // The scale layer is added only for manual saves made from the scaling layer 3.
                if ((!autoSave && (getLayerID() == 3))) {
                    panel = cont.getScalePanel();
                    panel.setSavingMode(true);
                    if (!savingDicomBW && OVPreferences.isExportDrawingInColor()) {
                        panel.setStandardLineWidth(lineWidth);
                        g.setColor((OVPreferences.getScaleColor()));
                    } else {
                        panel.setStandardLineWidth(lineWidth * 1.5f);
                        g.setColor(Color.WHITE);
                    }
                    panel.setFontResize(zoomRatio);

                    panel.paintComponent(g);
                    panel.paintChildren(g);

                    panel.setFontResize(0);
                    panel.setStandardLineWidth(standardLineWidth);
                    panel.setSavingMode(false);
                }

                statusBar.setStatus(8);

                // Failures while writing or sending DICOM are logged and do not abort the save.
                // Network sending needs both the export feature and the series' network flag.
                if (savingJpeg) {
                    writeJPEGImage(outputImage, saveFile);
                } else if (savingDicom) {
                    try {
                        final Series currExam = Series.getCurrentSeries();
                        writeDICOMImage(outputImage, saveRawDicom, saveFile, currExam.getStorage(), mXRay.getXrayInfo(), currExam.getImageSeriesNumber(), autoSave);
                        if (OVFeatureManager.doDicomNetworkExports() && Series.getCurrentSeries().sendOnDicomNetwork()) {
                            DicomOutgoing.getDicomOutgoing().sendFile(saveFile);
                        }
                    } catch (Exception ex) {
                        Log.reportException(ex);
                    }
                }
                statusBar.setStatus(9);
            } catch (OutOfMemoryError e) {
                // Graceful recovery from trouble
                System.gc();
                // On out of memory, the method frees what it can, tells the user, deletes the
                // partial file and rethrows; the finally block still restores the pad.
                Log.reportException("Saving XRay failed ", e);
                final MainFrame mf = MainFrame.getFrame();
                mf.showErrorMessage(mResBundle.getString("Out_of_memory_xray"));
                if (saveFile != null) {
                    saveFile.delete();
                }
                throw e;
            } finally {
                // Runs on every path: zoom and output calibration are restored, scaling is rebuilt
                // and the graphics context is released.
                if (zoomed) {
                    cont.zoomContents(false);
                }
                cont.applyOutputCalibration(true);
                cont.rebuildScaling();
                if (g != null) {
                    g.dispose();
                    g = null;
                }
            }
            // The pad is refreshed only after a save attempt; the status bar is reset to idle in
            // every case.
            cont.forceRefresh();
        }
        statusBar.reset2Idle();
    }

    /**
     * Returns the corrected XrayView
     * @return XrayView
     */
    private final XrayView getEffectiveXrayView() {
        // Resolution order is the user override, then the image's stored projection, then the
        // default projection of the first prosthesis set's procedure. The override or procedure
        // default is written into the image details, so reading has a side effect. Without an
        // X-ray or any prosthesis set, the result is NOT_SET.
        XrayView xv = XrayView.NOT_SET;

        if (mXRay != null) {
            if (mUserSpecifiedXrayView != XrayView.NOT_SET) {
                xv = mUserSpecifiedXrayView;
                mXRay.getImageDetails().setView(xv);
            } else {
                XrayView imgView = XrayView.getXrayView(mXRay.getImageDetails().getProjection());
                if (imgView != XrayView.NOT_SET) {
                    xv = imgView;
                } else {
                    // Default to the procedure view
                    Iterator prosthesisSetIterator = Series.getCurrentSeries().getProsthesisSetList().iterator();
                    if (prosthesisSetIterator.hasNext()) {
                        ProsthesisSet firstProsthesisSet = (ProsthesisSet) prosthesisSetIterator.next();
                        Procedure initialProcedure = firstProsthesisSet.getUserSelection().getProcedure();

                        xv = XrayView.getXrayView(initialProcedure.getDefaultXrayProjection());
                        mXRay.getImageDetails().setView(xv);
                    }
                }
            }
        }
        return xv;
    }

    /**
     * Returns the corrected ImageLaterality
     * @return ImageLaterality
     */
    private final ImageLaterality getEffectiveImageLaterality() {
        // Same order as for the view: user override, then the image side, then the first set's
        // procedure laterality, which is written back into the image details. mXRay is read
        // directly here, so it must be set.
        ImageLaterality lat = ImageLaterality.NOT_SET;

        if (mUserSpecifiedImageLaterality != ImageLaterality.NOT_SET) {
            lat = mUserSpecifiedImageLaterality;
        } else {
            ImageLaterality imgLat = ImageLaterality.getImageLaterality(mXRay.getImageDetails().getSide());
            if (imgLat != ImageLaterality.NOT_SET) {
                lat = imgLat;
            } else {
                // Default to the procedure laterality
                Iterator prosthesisSetIterator = mSeries.getProsthesisSetList().iterator();
                if (prosthesisSetIterator.hasNext()) {
                    ProsthesisSet firstProsthesisSet = (ProsthesisSet) prosthesisSetIterator.next();
                    ProcedureLaterality firstProcedureLaterality = firstProsthesisSet.getUserSelection().getProcedureLaterality();

                    lat = ImageLaterality.getImageLaterality(firstProcedureLaterality);
                    mXRay.getImageDetails().setSide(lat);
                }
            }
        }
        return lat;
    }

    /**
     * Write the composite BufferedImage to a local 'JPEG' file.
     * @param img BufferedImage to be written.
     * @param out RemoteResource where the data should be written.
     */
    private void writeJPEGImage(BufferedImage img, RemoteResource out) {
        try {
            // Encodes at quality 1.0, the codec's highest, and closes the encoder's stream and
            // then the resource stream. Format and I/O errors are logged, not thrown.
            OutputStream reportOut = out.getOutputStream();
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(reportOut);

            JPEGEncodeParam encParam = encoder.getDefaultJPEGEncodeParam(img);
            encParam.setQuality(1.0F, false);
            encoder.setJPEGEncodeParam(encParam);
            encoder.encode(img);
            encoder.getOutputStream().close();
            reportOut.close();
        } catch (ImageFormatException formatException) {
            Log.reportException(formatException);
        } catch (IOException ioException) {
            Log.reportException(ioException);
        }
    }

    /**
     * Write the composite BufferedImage to a DICOM file.
     * @param img BufferedImage to be written.
     * @param raw whether to write raw DICOM.
     * @param out RemoteResource where the data should be written.
     * @param exam ExaminationStorage reference for accessing DICOM data.
     * @param xray XRayMetaInfo object with X-Ray data.
     * @param seriesNum int series number for the exam in question.
     * @param autoSave if we are attempted to automatically write the file in a specific location.
     */
    private void writeDICOMImage(BufferedImage img, boolean raw, RemoteResource out, ExaminationStorage exam, XRayMetaInfo xray, int seriesNum, boolean autoSave) {
        // An invalid study only shows an error dialog and writes nothing. Otherwise the pixel
        // spacing written into the metadata is the image's millimetre size from the pad's scaling
        // model divided by the output pixel counts, before the encoder writes the file.
        DicomStudy study = exam.getDicomStudy();

        if (!study.isValid()) {
            DranoRa.showErrorDialog(mResBundle.getString("Cannot_create_dicom"));
        } else {
            final int pixW = img.getWidth();
            final int pixH = img.getHeight();

            // Work out the pixel spacing for the DICOM header
            final ScalingModel model = mFrame.getImagePad().getScalingModel();
            final UDimension size = model.getImageSizeMM();

            xray.setPixelSpacing(size.width / pixW, size.height / pixH);

            // Create and send the DICOM
            DicomEncoder encoder = new DicomEncoder(img, study, xray, RemoteResource.getAutoDicomType());
            encoder.write(out, raw, 2, seriesNum, autoSave);
        }
    }

    /**
     * Callback used to indicate that the appropriate template has changed in some way and
     * should be redisplayed.
     * @param componentName {FEMORAL, TIBIAL}.
     */
    public void updateTemplate(String componentName) {
        // For every prosthesis in every set, the template matching the named component is redrawn,
        // and it is repositioned from its wizard unless locked.
        ProsthesisSetList prostheseSetList = Series.getCurrentSeries().getProsthesisSetList();
        Iterator pslItt = prostheseSetList.iterator();
        while (pslItt.hasNext()) {
            ProsthesisSet ps = (ProsthesisSet) pslItt.next();
            Iterator prosI = ps.getProsthesisList().iterator();
            while (prosI.hasNext()) {
                Prosthesis pros = (Prosthesis) prosI.next();
                ProsthesisTemplate template = findComponentTemplate(pros, componentName);
                if (template != null) {
                    template.updateFigures(false);
                    if (!template.isLocked()) {
                        template.positionFigureFromWizard();
                    }
                }
            }
        }
    }

    /**
     * Ensure that all templates associated with the specified Prosthesis are updated.
     * @param prosthesis Prosthesis for which templates are to be updated.
     * @param flipLaterality boolean indicating whether the laterality is to be flipped.
     */
    public void updateProsthesisTemplates(Prosthesis prosthesis, boolean flipLaterality) {
        // Templates are matched to the prosthesis by identity. When flipping, the handles are
        // swapped before the change is completed, and the flip flag is also passed to
        // updateFigures.
        if (mTemplateList != null) {
            Iterator i = mTemplateList.iterator();
            while (i.hasNext()) {
                ProsthesisTemplate template = (ProsthesisTemplate) i.next();
                if (template.getProsthesis() == prosthesis) {
                    if (flipLaterality) {
                        template.flipHandles();
                    }
                    template.completeChange();
                    template.updateFigures(flipLaterality);
                    template.setChanged();
                }
            }
        }
    }

    /**
     * Returns the first template whose assembly name equals the prosthesis's assembly name for the
     * component. Returns null when there is no such name, no list or no match.
     */
    private ProsthesisTemplate findComponentTemplate(Prosthesis pros, String componentName) {
        ProsthesisTemplate template = null;
        String assemblyName = pros.getAssemblyNameForComponent(componentName);
        if (assemblyName != null && mTemplateList != null) {
            Iterator i = mTemplateList.iterator();
            while (i != null && i.hasNext()) {
                ProsthesisTemplate curr = (ProsthesisTemplate) i.next();
                if (curr.getAssemblyName().equals(assemblyName)) {
                    template = curr;
                    break;
                }
            }
        }
        return template;
    }

    /**
     * Get this View to turn off any template listening things that might be keeping
     * it alive unduly.
     */
    public void closeEditing() {
        MainFrame.getFrame().closeDataDisplay(mFrame);
    }

    /**
     * Get the current side of the procedure for which the templating is to be applied.
     * @return String describing the side (LEFT, RIGHT, NOT_PATIENT).
     */
    public String getTemplateSide() {
        // Codes 3 and 4 give the left and right texts. Any other resolved code falls back to the
        // first set's procedure laterality text, or to the NOT_SET text when there are no sets.
        String side;
        switch (getTemplateSideID()) {
        case 3:
            side = LEFT_TEXT;
            break;
        case 4:
            side = RIGHT_TEXT;
            break;
        default: {
            side = ProcedureLaterality.NOT_SET.toString();
            Iterator i = mSeries.getProsthesisSetList().iterator();
            if (i.hasNext()) {
                side = ((ProsthesisSet) i.next()).getUserSelection().getProcedureLaterality().toString();
            }
            break;
        }
        }
        return side;
    }

    /**
     * Get the current side of the procedure for which the measurement is to be applied.
     * @return String describing the side (LEFT, RIGHT, NOT_PATIENT).
     */
    public String getMeasuringSide() {
        // Any measuring code other than 3 or 4, including unset and bilateral, defers to
        // getTemplateSide.
        String rtn;
        switch (getMeasuringSideID()) {
        case 3:
            rtn = LEFT_TEXT;
            break;
        case 4:
            rtn = RIGHT_TEXT;
            break;
        default:
            rtn = getTemplateSide();
        }
        return rtn;
    }

    /**
     * Set the current laterality for the current Xray.
     * @param side String containing the name of the side to be set.
     */
    public void setTemplateLaterality(String side) {
        // Left maps to 3, right to 4, bilateral to 5 and empty to 0; any other text throws.
        // Listeners and the display hear only of a real change, but the template side tool is
        // updated whenever an editor is current.
        int newSide;
        if (side.equals(TemplateConstants.LEFT_TEXT)) {
            newSide = 3;
        } else if (side.equals(TemplateConstants.RIGHT_TEXT)) {
            newSide = 4;
        } else if (side.equals(TemplateConstants.BILATERAL_TEXT)) {
            newSide = 5;
        } else if (side.length() == 0) {
            newSide = 0;
        } else {
            throw new IllegalArgumentException("Got unknown X-ray laterality string (" + side + ")");
        }
        if (newSide != mTemplateSide) {
            mTemplateSide = newSide;
            notifyTemplatingSideChange();
            updateDisplay(true);
        }
        if (mCurrentEditor != null) {
            TemplateSideTool.setTemplateSide();
        }
    }

    public void setMeasuringSideID(int side, boolean reset) {
        // Once a measuring side is set, it survives later calls unless reset is true.
        if (getMeasuringSideID() == 0 || reset) {
            mMeasuringSide = side;
        }
    }

    /**
     * Swap the laterality of this view.
     */
    public void swapTemplatingSide() {
        // Only a resolved left or right side is flipped; bilateral or unresolved sides stay as
        // they are.
        switch (getTemplateSideID()) {
        case 3:
            setTemplateLaterality(RIGHT_TEXT);
            break;
        case 4:
            setTemplateLaterality(LEFT_TEXT);
            break;
        default:
            break;
        }
    }

    /**
     * Does any template need to present a warning that the template is simple.
     * @return boolean true if some warning message is required, false otherwise.
     */
    public boolean simpleTemplateWarningRequired() {
        // Stops at the first prosthesis, across all sets, that needs the warning.
        Iterator prostheseSetListIterator = Series.getCurrentSeries().getProsthesisSetList().iterator();
        while (prostheseSetListIterator.hasNext()) {
            ProsthesisSet ps = (ProsthesisSet) prostheseSetListIterator.next();
            Iterator i = ps.getProsthesisList().iterator();
            while (i.hasNext()) {
                Prosthesis pros = (Prosthesis) i.next();
                if (pros.simpleTemplateWarningRequired()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * To be called when an instance is calibrated
     */
    public void setScaledState() {
        // Marks the view as calibrated, then rebuilds scaling and recomputes every measurement
        // before choosing a stage.
        mWeAreScaled = true;
        MainFrame.getFrame().refreshMainMenu();

        mFrame.getImagePad().getContentsPanel().rebuildScaling();
        mFrame.getImagePad().updateAllMeasurements(null);

        boolean planningOK = false;
        boolean templatingOK = false;
        boolean postopOK = false;
        // A stage is possible when any set's procedure has the matching panel (2 planning, 3
        // templating, 4 post-op). Post-op also needs post-op enabled on the series and this X-ray
        // in phase 11.
        Iterator prosthesisSetIterator = Series.getCurrentSeries().getProsthesisSetList().iterator();
        while (prosthesisSetIterator.hasNext()) {
            ProsthesisSet prosthesisSet = (ProsthesisSet) prosthesisSetIterator.next();
            Procedure procedure = prosthesisSet.getUserSelection().getProcedure();
            if (procedure.isPanelAppropriate(2)) {
                planningOK = true;
            }
            if (procedure.isPanelAppropriate(3)) {
                templatingOK = true;
            }
            if (mSeries.isPostOpEnabled() && procedure.isPanelAppropriate(4) && mXrayPhase == 11) {
                postopOK = true;
            }
        }

        // The light feature drops planning and post-op, so templating is the only remaining
        // candidate.
        if (OVFeatureManager.isLight()) {
            // OV Light has no planning or post-op stage
            planningOK = false;
            postopOK = false;
        } else {
            int workflowMode = OVPreferences.getWorkflowMode();

            // Mode 300 keeps every stage but drops planning when every prosthesis is unsuited to
            // it and at least one exists: 3 prostheses with 3 inhibited disables planning, 3 with
            // 2 does not. Modes 301, 302 and 303 keep only planning, templating or post-op
            // respectively, and only when that stage is possible; otherwise the flags stay as
            // computed.
            if (workflowMode == 300) {
                if (planningOK) {
                    int inhibitCount = 0;
                    int prosthesisCount = 0;
                    Iterator prosthesisSetItt = mSeries.getProsthesisSetList().iterator();
                    while (prosthesisSetItt.hasNext()) {
                        ProsthesisList prostheses = ((ProsthesisSet) prosthesisSetItt.next()).getProsthesisList();
                        if (prostheses != null) {
                            if (!prostheses.isEmpty()) {
                                Iterator prosthesisListItt = prostheses.iterator();
                                while (prosthesisListItt.hasNext()) {
                                    prosthesisCount++;
                                    if (!((Prosthesis) prosthesisListItt.next()).isPlanningAppropriate()) {
                                        inhibitCount++;
                                    }
                                }
                            }
                        }
                    }
                    if (prosthesisCount > 0 && prosthesisCount == inhibitCount) {
                        // No prosthesis is appropriate for planning
                        planningOK = false;
                    }
                }
            } else if (workflowMode == 301) {
                if (planningOK) {
                    planningOK = true;
                    templatingOK = false;
                    postopOK = false;
                }
            } else if (workflowMode == 302) {
                if (templatingOK) {
                    planningOK = false;
                    templatingOK = true;
                    postopOK = false;
                }
            } else if (workflowMode == 303) {
                if (postopOK) {
                    planningOK = false;
                    templatingOK = false;
                    postopOK = true;
                }
            }
        }

        // Priority is planning, then templating, then post-op. When none is possible, the current
        // editor stays in place.
        if (planningOK) {
            toMeasuring();
        } else {
            if (templatingOK) {
                toTemplating(false);
            } else {
                if (postopOK) {
                    toPostOp();
                }
            }
        }
    }

    /**
     * These delegate to the scaling editor, which only initialise or restoreToAction creates.
     */
    public String getOversizeTextField() {
        return mScalingEditor.getOversizeField();
    }

    public double getOversize() {
        return mScalingEditor.getOversize();
    }

    public boolean setOversizeTextField(double oversize) {
        return mScalingEditor.setOversizeField(oversize, true);
    }

    /**
     * Get the scaling status of this XRayView.
     * @return boolean true if this XRayView is scaled, false otherwise.
     */
    public boolean isScaled() {
        return mWeAreScaled;
    }

    /**
     * Move the current edit window to the Scaling pane as quickly and unobtrusively as possible.
     */
    public void toScaling() {
        // Layer 3 is the scaling layer in setGuiState's numbering.
        setGuiState(3);
        MainFrame.getFrame().showEditorPanel();
    }

    /**
     * Move the current edit window to the Measuring pane as quickly and unobtrusively as possible.
     */
    public void toMeasuring() {
        setGuiState(PLANNING_STAGE);
        MainFrame.getFrame().showEditorPanel();
    }

    /**
     * Move the current edit window to the Templating pane as quickly and unobtrusively as possible.
     */
    public void toTemplating() {
        toTemplating(false);
    }

    /*
     * Move the current edit window to the PostOp pane as quickly and unobtrusively as possible.
     */
    public void toPostOp() {
        setGuiState(POSTOP_STAGE);
        MainFrame.getFrame().showEditorPanel();
    }

    /**
     * Move to the templating stage, optionally resetting templates to their wizard influenced positions.
     * @param repositionFromWizard whether the templates should be repositioned based on the wizards.
     */
    public void toTemplating(boolean repositionFromWizard) {
        // Layer 1 is the templating layer. The optional repositioning runs after the switch and
        // before the editor panel is shown.
        setGuiState(1);
        if (repositionFromWizard) {
            repositionTemplatesFromWizards();
        }
        MainFrame.getFrame().showEditorPanel();
    }

    /**
     * The listener list exists only after initialise or restoreToAction.
     */
    public void registerTemplatingSideListener(TemplatingSideListener listener) {
        mTemplatingSideListeners.add(listener);
    }

    public void unregisterTemplatingSideListener(TemplatingSideListener listener) {
        mTemplatingSideListeners.remove(listener);
    }

    /**
     * Each listener receives the resolved side ID, not the raw stored code.
     */
    public void notifyTemplatingSideChange() {
        Iterator i = mTemplatingSideListeners.iterator();
        while (i.hasNext()) {
            ((TemplatingSideListener) i.next()).sideChanged(getTemplateSideID());
        }
    }

    /**
     * Indicate whether the specfied View is the same as this instance.
     * @param s Templatingfor comparison with the current instance.
     */
    public boolean isSameAs(TemplatingView s) {
        // Matches on unique ID. A null argument never matches, and an ID of 0 on either side
        // throws. Restored views carry their archived ID.
        if (s != null) {
            if (mUniqueID == 0 || s.mUniqueID == 0) {
                throw new IllegalArgumentException("Found session that has not been constructed.");
            }
            return s.mUniqueID == mUniqueID;
        }
        return false;
    }

    /**
     * Obtain the unique object ID for this object (not database uid).
     * @return integer containing the unique ID.
     */
    public int getUniqueID() {
        return mUniqueID;
    }

    public int getTemplateSideID() {
        // A stored 3 or 4 wins. Otherwise the effective image laterality's code is used, and if
        // that is still not 3 or 4, the first set's procedure laterality code. For example, a
        // stored 0 with an image laterality whose code is 4 gives 4. With no sets, the last code
        // tried is returned.
        int side = mTemplateSide;
        if (side != 3 && side != 4 && getXrayLaterality() != null) {
            side = getXrayLaterality().getInt();
        }
        if (side != 3 && side != 4) {
            Iterator i = mSeries.getProsthesisSetList().iterator();
            if (i.hasNext()) {
                side = ((ProsthesisSet) i.next()).getUserSelection().getProcedureLaterality().getInt();
            }
        }
        return side;
    }

    public boolean isWizardMeasuringActive() {
        // Measuring wizards are active when the measuring side is unset (0), bilateral (5), or the
        // same as the resolved template side.
        return getMeasuringSideID() == 0 || getMeasuringSideID() == 5 || getMeasuringSideID() == getTemplateSideID();
    }

    public int getMeasuringSideID() {
        return mMeasuringSide;
    }

    public ScalingModel getScalingModel() {
        return mXRay.getScalingModel();
    }

    /**
     * As a side effect, refreshes mGraphicalContent from the panel; returns true as soon as any
     * list has visible content.
     */
    public boolean hasDisplayContent() {
        boolean content = false;
        mGraphicalContent = mFrame.getDisplayLists();
        if (mGraphicalContent != null) {
            for (int num = 0; num < mGraphicalContent.length; num++) {
                if (mGraphicalContent[num].hasVisibleContent()) {
                    content = true;
                    break;
                }
            }
        }
        return content;
    }

    /**
     * Save this View to the specified OutputStream Method referenced as classID 0x0FA0.
     * @param save ObjectArchiveStream used to write the object's data to an archive.
     */
    public void saveObjectArchive(ObjectArchiveStream save) throws java.io.IOException, ClassNotFoundException {
        // A view is written only when it has visible overlays, or when it is calibrated and the
        // archive type is 2. An optional auto-export then checks the template layer when a
        // templating procedure exists, or else the measures layer, and saves the image only if
        // that layer shows something.
        if ((save.getArchiveType() == 2 && isScaled()) || hasDisplayContent()) {
            save.writeComplexObject(this, 4000); // 0x0FA0
            mViewArchived = true;
            if (OVFeatureManager.commitExportXrays() && Series.getCurrentSeries().imagesCompatibleWithSaveType()) {
                boolean procHasTemplating = false;
                Iterator prosthesisSetIterator = Series.getCurrentSeries().getProsthesisSetList().iterator();
                while (prosthesisSetIterator.hasNext()) {
                    ProsthesisSet prosthesisSet = (ProsthesisSet) prosthesisSetIterator.next();
                    Procedure procedure = prosthesisSet.getUserSelection().getProcedure();
                    if (procedure.isPanelAppropriate(3)) {
                        procHasTemplating = true;
                    }
                }
                DisplayList list = null;
                if (procHasTemplating) {
                    list = mFrame.getImagePad().getContentsPanel().getTemplatePanel().getDisplayList();
                }
                if (list == null || list.hasVisibleContent() == false) {
                    list = mFrame.getImagePad().getContentsPanel().getMeasuresPanel().getDisplayList();
                }
                if (list.hasVisibleContent()) {
                    saveXray(true);
                }
            }
        }
    }

    /**
     * Save the data derived from the specified ObjectArchiveStream Method referenced as classID 0x0FA0.
     * @param save ObjectArchiveStream used to read the object's data from an archive.
     * @throws ClassNotFoundException if a sub object cannot be instantiated for any reason.
     */
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // Each field carries its own class ID so restoreObjectArchiveData can pick it up by ID.
        // The X-ray is written before the display lists, and the lists are rebuilt in the order
        // they are written.
        save.writeInt(ToolBarSystem.getCurrentToolID(), 4001); // 0x0FA1
        save.writeInt(mCurrentLayerID, 4002); // 0x0FA2
        save.writeBoolean(mWeAreScaled, 4004); // 0x0FA4
        save.writeInt(mUserSpecifiedImageLaterality.getInt(), 4010); // 0x0FAA
        save.writeInt(mXrayPhase, 4008); // ox0FA8
        save.writeInt(mTemplateSide, 4006); // 0x0FA6
        save.writeInt(mUniqueID, 4007); // 0x0FA7
        save.writeDouble(getOversize(), 4013); // 0x0FAD
        save.writeInt(mMeasuringSide, 4014); // 0x0FAE

        // The view override archives itself; restore recognises it under -200140, or in the
        // integer form under 4005.
        mUserSpecifiedXrayView.saveObjectArchive(save);

        // The XRay
        if (mXRay != null) {
            mXRay.saveObjectArchive(save); // ox1388
        }
        mGraphicalContent = mFrame.getDisplayLists();
        if (mGraphicalContent != null) {
            for (int num = 0; num < mGraphicalContent.length; num++) {
                mGraphicalContent[num].saveObjectArchive(save); // 0x4E20 (20000)
            }
        }
    }

    /**
     * Method to restore an X-ray representation.  This method is invoked by reflection
     * only, so the name of the method and parameters is fixed. Method referenced as classID
     * 0x0FA0.
     * @param restore ObjectRestoreStream used to load the object's data.
     */
    public final void restoreObjectArchive(ObjectRestoreStream restore) throws java.io.OptionalDataException, ClassNotFoundException, java.io.IOException {
        // Lists and staging flags are reset before reading because the per-entry handling in
        // restoreObjectArchiveData sets only what the archive contains.
        mWizardList = new Vector();
        mTemplateList = new TemplateList();
        mGraphicalContent = null;

        mArcHasOversize = false;
        mArcHasOversizeText = false;

        mMeasuringSide = 0;
        mScalingModel = null;

        restore.readComplexObject(this);
    }

    /**
     * Template method used to define the data restoration actions.  This method
     * is invoked by the model archiving methods when requested by the system.
     * @param restore ObjectRestoreStream used to load the object's data.
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws java.io.OptionalDataException, ClassNotFoundException, java.io.IOException {

        // Unknown IDs are skipped, so archives carrying extra fields still load. The pairs
        // 4009/4501 and 4012/4502 each read into the same setting.
        switch (restore.getClassID()) {
        case 4001:
            ToolBarSystem.setCurrentToolID(restore.readInt()); // 0x0FA1
            break;
        case 4002: // 0x0FA2
            mCurrentLayerID = restore.readInt();
            break;
        case 4004: // 0x0FA4
            mWeAreScaled = restore.readBoolean();
            break;
        case 4005: // 0x0FA5
            mUserSpecifiedXrayView = XrayView.getXrayView(restore.readInt());
            break;
        case -200140: // 0xFFFCF7F4
            mUserSpecifiedXrayView = XrayView.restoreXrayView(restore);
            break;
        case 4006: // 0x0FA6
            mTemplateSide = restore.readInt();
            break;
        case 4007: // 0x0FA7
            mUniqueID = restore.readInt();
            break;
        case 4008: // 0x0FA8
            mXrayPhase = restore.readInt();
            break;
        case 4010: // 0x0FAA
            mUserSpecifiedImageLaterality = ImageLaterality.getImageLaterality(restore.readInt());
            break;
        case 4011: // 0x0FAB
            mOversizeText = (String) restore.readSimpleObject();
            mArcHasOversizeText = true;
            break;
        case 4012: // 0x0FAC
        case 4502: // 0x1176
            // This entry and the display size, origin, aspect and resolution entries below all use
            // mScalingModel, which only the physical-scale entry 4009 or 4501 creates. They
            // therefore expect that entry to have been read earlier.
            mScalingModel.setScaledByMarker(restore.readBoolean());
            break;
        case 4013: // 0x0FAD
            mOversize = restore.readDouble();
            mArcHasOversize = true;
            break;
        case 4014: // 0x0FAE
            mMeasuringSide = restore.readInt();
            break;
        case 4100: // 0x1004
            restore.skipKnownObject();
            break;
        case 4009: // 0x0FA9
        case 4501: // 0x1175
            if (mScalingModel == null) {
                mScalingModel = new ScalingModel();
            }
            mScalingModel.setPhysicalScale(restore.readDouble());
            break;
        case 4503: { // 0x1177
            // Width and height arrive as separate entries, so each one merges into the existing
            // display size, creating it if absent; the two origin entries work the same way.
            Dimension displaySize = mScalingModel.getDisplaySize();
            if (displaySize == null) {
                displaySize = new Dimension();
            }
            displaySize.width = restore.readInt();
            mScalingModel.setDisplaySize(displaySize);
            break;
        }
        case 4504: { // 0x1178
            Dimension displaySize = mScalingModel.getDisplaySize();
            if (displaySize == null) {
                displaySize = new Dimension();
            }
            displaySize.height = restore.readInt();
            mScalingModel.setDisplaySize(displaySize);
            break;
        }
        case 4505: { // 0x1179
            DPoint displayOrigin = mScalingModel.getDisplayOrigin();
            if (displayOrigin == null) {
                displayOrigin = new DPoint();
            }
            displayOrigin.x = restore.readDouble();
            mScalingModel.setDisplayOrigin(displayOrigin);
            break;
        }
        case 4506: { // 0x117a
            DPoint displayOrigin = mScalingModel.getDisplayOrigin();
            if (displayOrigin == null) {
                displayOrigin = new DPoint();
            }
            displayOrigin.y = restore.readDouble();
            mScalingModel.setDisplayOrigin(displayOrigin);
            break;
        }
        case 4507: // 0x117b
            mScalingModel.setAspectRatioX(restore.readDouble());
            break;
        case 4508: // 0x117c
            mScalingModel.setAspectRatioY(restore.readDouble());
            break;
        case 4509: // 0x117d
            mScalingModel.setImageResolution(restore.readBoolean());
            break;
        case 5000: // 0x1388
            // The X-ray is a nested archived object, restored in place.
            mXRay = new XRay();
            mXRay.restoreObjectArchive(restore);
            break;
        case 20000: { // 0x4E20
            // Display lists arrive one per entry. The array grows by one each time, copying the
            // earlier lists, so the order matches the write order: the third list goes into a new
            // array of length 3 at index 2.
            DisplayList display = new DisplayList();
            display.restoreObjectArchive(restore);
            if (mGraphicalContent == null) {
                mGraphicalContent = new DisplayList[1];
                mGraphicalContent[0] = display;
            } else {
                int length = mGraphicalContent.length;
                DisplayList[] newGraphicalContent = new DisplayList[length + 1];
                System.arraycopy(mGraphicalContent, 0, newGraphicalContent, 0, length);
                newGraphicalContent[length] = display;
                mGraphicalContent = newGraphicalContent;
            }
            break;
        }
        default:
            restore.skipObject();
        }
    }

    /**
     * Method to perform any "loading"-style actions needed once resource objects are known
     * to be available.  For example, after a history-style archive has been restored the
     * exam is known to be available so anything associated with the exam can be set up
     * all in one es.  This method is invoked by the archiving method when requested by
     * the system.
     * @param o Object containing anonymous restored data.
     */
    public void restoreToAction(Object o) {
        // The layer is saved here because setScaledState below may switch editors and overwrite
        // mCurrentLayerID; it is reapplied at the end.
        int savedLayerID = mCurrentLayerID;
        mSeries = Series.getCurrentSeries();
        // The archived scaling model is given to the X-ray before the X-ray finishes its own
        // restore.
        if (mScalingModel != null) {
            mXRay.setScalingModel(mScalingModel);
            mScalingModel = null;
        }
        mXRay.restoreToAction(o);

        mTemplatingSideListeners = new Vector();
        mScalingEditor = new ScalingEditor();
        mMeasuringEditor = new MeasuringEditor(this);
        mTemplatingEditor = new TemplatingEditor();
        mPostOpEditor = new PostOpEditor();

        // The text form of the oversize is parsed to a double and then handled like the numeric
        // form, which is pushed into the new scaling editor.
        if (mArcHasOversizeText) {
            mOversize = Double.parseDouble(mOversizeText);
            mArcHasOversize = true;
        }
        if (mArcHasOversize) {
            mScalingEditor.setOversizeField(mOversize, false);
        }
        mEditors = new BasicViewEditor[4];
        mEditors[0] = mScalingEditor;
        mEditors[1] = mMeasuringEditor;
        mEditors[2] = mTemplatingEditor;
        mEditors[3] = mPostOpEditor;
        mCurrentEditor = null;

        try {
            // The panel follows the series' read-only flag.
            mFrame = new XRayPanel(Series.getCurrentSeries().getReadOnly());
        } catch (Exception e) {
            Log.reportException("Can't make X-ray", e);
        }

        mRescaler = new MyRescaleListener(this);
        mSeries.addCurrViewChangeListener(this);

        mMeasuresVisible = true;
        mKeyLocations = new KeyLocations(mFrame.getImagePad(), mSeries);

        // After this, the DisplayLists are..
        if (mGraphicalContent != null) {
            // The lists are attached to the panel first. Each then gets the scale panel as its
            // linear-measure action listener when the series is in save mode, and completes its
            // own restore. The scratch array is dropped afterwards.
            mFrame.restoreDisplayLists(mGraphicalContent);

            // ..associated with the overlay. Check for automatic wizard reactivation...
            for (int num = 0; num < mGraphicalContent.length; num++) {
                DisplayList list = mGraphicalContent[num];

                if (mSeries.isSave()) {
                    // Save function so make sure that the action listener is on!
                    ScalePanel scale = mFrame.getImagePad().getContentsPanel().getScalePanel();
                    list.setDefaultActionListener(scale, DisplayList.LINEAR_MEASURE_TYPE);
                }
                list.restoreToAction(o);
            }
            mGraphicalContent = null;
        }

        // Now anchor any measurement wizards (if applicable).
        VectorPanel measurePanel = mFrame.getImagePad().getContentsPanel().getMeasuresPanel();
        // Wizards are collected from the measures layer and then from the template layer by
        // pointing one WizardList at each display list in turn.
        WizardList wizardList = new WizardList();

        wizardList.setDisplayList(measurePanel.getDisplayList());
        Iterator wizardIterator = wizardList.iterator();
        while (wizardIterator.hasNext()) {
            mWizardList.add(wizardIterator.next());
        }

        // Then collect the wizards held on the template layer.
        VectorPanel templatePanel = mFrame.getImagePad().getContentsPanel().getTemplatePanel();

        wizardList.setDisplayList(templatePanel.getDisplayList());
        Iterator templateWizardIterator = wizardList.iterator();
        while (templateWizardIterator.hasNext()) {
            mWizardList.add(templateWizardIterator.next());
        }

        boolean noTemplatesFound = true;
        mTemplateList = new TemplateList();
        mTemplateList.setDisplayList(templatePanel.getDisplayList());

        // Each restored template receives this view, the series' prosthesis sets and the image
        // pad, in that order, and then restores its properties.
        Object[] params = new Object[3];

        params[0] = this; // The TemplateView
        params[1] = mSeries.getProsthesisSetList(); // The ProsthesisSetList
        params[2] = mFrame.getImagePad(); // The ImageDrawPad

        Iterator templateIterator = mTemplateList.iterator();
        while (templateIterator.hasNext()) {
            Object item = templateIterator.next();

            ((ProsthesisTemplate) item).restoreToAction(params);
            ((ProsthesisTemplate) item).restoreProperties();
            noTemplatesFound = false;
        }

        // Side listeners are attached in a second pass, after every template has been restored,
        // and the same is done for every wizard.
        Iterator templateSideIterator = mTemplateList.iterator();
        while (templateSideIterator.hasNext()) {
            ((ProsthesisTemplate) templateSideIterator.next()).setTemplateSideListener();
        }

        Iterator wizardSideIterator = mWizardList.iterator();
        while (wizardSideIterator.hasNext()) {
            ((ProsthesisWizard) wizardSideIterator.next()).setTemplateSideListener();
        }

        // An archive without templates gets a fresh set built from the series' prostheses.
        if (noTemplatesFound) {
            buildTemplateList(mFrame);
        }

        if (mWeAreScaled) {
            setScaledState();
        }
        // Reapplying the saved layer and forcing a placement refresh leaves the view showing the
        // layer it was archived on.
        setGuiState(savedLayerID);
        updateDisplay(true);
    }

    /**
     * Purge the archived version of this object (if one exists), leaving any history archive
     * still in existence.
     */
    public void removeXRayFiles() {
        // Only an X-ray written by this view's own save is removed; the call passes false to the
        // X-ray.
        if (mViewArchived && mXRay != null) {
            mXRay.removeXRayFile(false);
        }
    }

    public void checkWizardsAndTemplates() {
        if (mFrame != null) {
            mFrame.getImagePad().setMarkers(this);
        }
    }

    public void setMessage(String message, Prosthesis pros, int componentID, boolean newPlacement) {
        pros.setComponentWarningMessage(message, componentID);
        if (mTemplatingEditor != null) {
            mTemplatingEditor.updateSelections(newPlacement);
        }
    }

    private void displayNewScale(double oversizeRatio) {
        // Acts only while the scaling editor is current. NaN is shown as NaN; any other ratio is
        // shown as 100 divided by it, so a ratio of 1.25 displays 80.
        if (mCurrentEditor instanceof ScalingEditor) {
            ScalingEditor editor = (ScalingEditor) mCurrentEditor;

            if (new Double(oversizeRatio).isNaN() && oversizeRatio != 0.0) {
                editor.setOversizeField(Double.NaN, false);
            } else {
                double scale = 100.0D / oversizeRatio;
                editor.setOversizeField(scale, false);
            }
        }
    }

    public void buildTemplateList(XRayPanel panel) {
        // Templates accumulate across sets. Each pass binds a new template list to the template
        // panel and adds any template not already on the panel, so templates from earlier sets are
        // not added twice. With no sets, the existing list is kept.
        Vector templates = new Vector();

        ProsthesisSetList prostheseSetList = Series.getCurrentSeries().getProsthesisSetList();
        Iterator pslItt = prostheseSetList.iterator();
        while (pslItt.hasNext()) {
            Iterator psItt = ((ProsthesisSet) pslItt.next()).getProsthesisList().iterator();
            while (psItt.hasNext()) {
                templates.addAll(((Prosthesis) psItt.next()).makeAllTemplates(this));
            }

            VectorPanel templatePanel = panel.getImagePad().getContentsPanel().getTemplatePanel();
            mTemplateList = new TemplateList();
            mTemplateList.setDisplayList(templatePanel.getDisplayList());

            Iterator i = templates.iterator();
            while (i.hasNext()) {
                ProsthesisTemplate curr = (ProsthesisTemplate) i.next();
                if (!templatePanel.containsElement(curr)) {
                    templatePanel.addElement(curr);
                }
            }
        }
    }

    /**
     * Layer 1 is templating, 2 measuring, 3 scaling and 4 post-op; any other ID throws. Nothing
     * changes unless the main frame accepts replacing the current editor. Then the layer, panel
     * layer, editor, workspace display and menus update together, and true is returned.
     */
    private boolean setGuiState(int layerID) {
        BasicViewEditor replacement = null;
        boolean setGuiOK = false;

        MainFrame mainFrame = MainFrame.getFrame();
        switch (layerID) {
        case 1:
            replacement = mTemplatingEditor;
            break;
        case 2:
            replacement = mMeasuringEditor;
            break;
        case 3:
            replacement = mScalingEditor;
            break;
        case 4:
            replacement = mPostOpEditor;
            break;
        default:
            throw new IllegalArgumentException("Got unknown layer ID: " + layerID);
        }

        if (mainFrame.replaceExistingCurtainPanel(mCurrentEditor, replacement)) {
            setGuiOK = true;

            mCurrentLayerID = layerID;
            mFrame.switchToLayer(mCurrentLayerID);

            mCurrentEditor = replacement;
            display();
            mainFrame.setCurrentPanel(mFrame);
            mainFrame.refreshMainMenu();
            mainFrame.refreshExamMenu();
            mainFrame.updateShowMeasuresItem();
        }
        return setGuiOK;
    }

    /**
     * Attempt to display this ImagePad on the workspace panel.
     */
    private void display() {
        // The panel is added to the workspace under the X-ray's text.
        MainFrame.getFrame().addDataDisplay(mFrame, mXRay.toString());
    }

    /**
     * Observable notifies only after setChanged, so both calls are needed.
     */
    protected void notifyViewSelectors() {
        setChanged();
        notifyObservers();
    }

    /**
     * Bridges calibration events from the image pad to the view: each rescale shows the new
     * oversize and then runs setScaledState.
     */
    private static class MyRescaleListener implements RescaleListener {
        private TemplatingView mParentTemplatingView;

        /**
         * Registers itself on construction, so the view's panel must already exist; a missing pad
         * is reported and nothing is registered.
         */
        private MyRescaleListener(TemplatingView templatingView) {
            mParentTemplatingView = templatingView;

            ImageDrawPad pad = mParentTemplatingView.getXRayFrame().getImagePad();
            if (pad != null) {
                pad.addRescaleListener(this);
            } else {
                Log.reportError("WARNING: TemplatingView.MyRescaleListener found null ImagePad in frame");
            }
        }

        /**
         * Dispose resources associated with this MyRescaleLister {@inheritDoc}.
         */
        public void dispose() {
            // Unregisters only if the view, its panel and the pad are all still reachable.
            if (mParentTemplatingView != null) {
                XRayPanel xp = mParentTemplatingView.getXRayFrame();
                if (xp != null) {
                    ImageDrawPad pad = xp.getImagePad();
                    if (pad != null) {
                        pad.removeRescaleListener(this);
                    }
                }
            }
        }

        public void reScaleTo(double oversizeRatio) {
            mParentTemplatingView.displayNewScale(oversizeRatio);
            mParentTemplatingView.setScaledState();
        }
    }

    /**
     * On a global preference change, markers are re-checked and, when a panel exists, it is
     * recoloured and redrawn without a new placement.
     */
    private static class PrefsChangedMonitor implements OVPreferences.OVPreferencesChangedListener {
        private TemplatingView mParentTemplatingView;

        private PrefsChangedMonitor(TemplatingView templatingView) {
            mParentTemplatingView = templatingView;
        }

        public void prefsChanged() {
            mParentTemplatingView.checkWizardsAndTemplates();
            XRayPanel xRayPanel = mParentTemplatingView.getXRayFrame();
            if (xRayPanel != null) {
                xRayPanel.setColors();
                mParentTemplatingView.updateDisplay(false);
            }
        }
    }
}
