package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.AssemblyName;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.Colour;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.env.typelists.Orientation;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ProsthesisName;
import com.dranora.env.typelists.Side;
import com.dranora.env.typelists.XrayView;
import com.dranora.gui.propertiesdialog.ItemPropertiesList;
import com.dranora.gui.propertiesdialog.types.BooleanPropertyType;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.figure.WarningTextFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.ImageDrawPad;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingSideListener;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.UserSelections;
import com.dranora.ortho.trauma.TraumaTemplateFigure;
import com.dranora.templatedb.TemplateConstants;
import com.dranora.util.DebugUtils;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * Base class for a placed prosthesis template on a templating view. Holds the handles, reference
 * angle and flip state for one assembly of one prosthesis, and rebuilds its figures from the
 * template database on each update.
 */
public abstract class ProsthesisTemplate extends DisplayListItem implements TemplateConstants {

    /** Resource bundle for this manufacturer */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");

    /**
     * Indices into mHandles. The first STANDARD_HANDLE_COUNT slots are always built by
     * buildHandlesList, and sub-classes may add more after them.
     */
    public static final int MOVEMENT_POINT_HANDLE = 0;
    public static final int INVARIANT_POINT_HANDLE = 1;
    public static final int ROTATION_POINT_HANDLE = 2;
    public static final int ORIGIN_POINT_HANDLE = 3;
    public static final int CUSTOM_POINT_HANDLE = 4;
    protected static final int STANDARD_HANDLE_COUNT = 5;

    protected static final int TEMPLATE_PROPERTIES_ID = 10000;

    /**
     * Figure index 0 in mFigureList is treated as the master component figure by the drag, rotate
     * and hit code.
     */
    protected static final int ASSEMBLY_MASTER_COMPONENT = 0;
	
	//Default template color
	private static final Color DEFAULT_COLOR = new Color( 180, 180, 255 );

    /** The prosthesis component that this template represents */
    private Prosthesis mProsthesis;
    /** The view on which the drawn figure lies */
    private TemplatingView mView;
    /** The angle to the horizontal */
    private double mRefAngle;
    /** Flipped about horizontal centre axis */
    protected boolean mFlipped;
    /** The assembly that contains this prosthesis component. */
    protected String mAssemblyName;

    //Constrained motion
    private ULine mMainAxis;
    /**
     * mSavedAngle and mSavedRef record the angle and display point that mMainAxis was last built
     * from, so initialiseConstraints can tell when the axis is stale.
     */
    private double mSavedAngle;
    private UPoint mSavedRef;

    //drag rotating
    private transient double mStartDragAngle;
    /**
     * True between startBodyDrag and endBodyDrag when the drag was started with shift or the right
     * button. It chooses rotate over constrained drag for the whole gesture.
     */
    private transient boolean mRotating;
    private transient double mRefVectX;
    private transient double mRefVectY;
    private transient double mTmpAngle;
    /**
     * Per-handle polar coordinates about the rotation centre, captured at the start of a rotation.
     * Their length must equal mHandles.length before rotate indexes them.
     */
    private transient double[] mRotationRadii;
    private transient double[] mRotationAngles;
    /**
     * Set per rotation from the first hit point. It is null outside a trauma rotation.
     */
    private transient DPoint mFreeRotationCentre; //trauma only
    private transient boolean mRotateInitialised; //trauma only

    //Listeners to respond to side changes, per view.
    private transient Map mMySideListenersToViewMap;
    //Position the figure from the wizard on the first visible update.
    private boolean mFirstTime = true;

    /**
     * Cleared whenever the master component's figure is removed, and set only when a master
     * component's figure is inserted.
     */
    private transient boolean mShowAssemblyExtras;
    /**
     * Name read from an archive. restoreToAction uses it to find the matching prosthesis and then
     * resets it to null.
     */
    private transient String mProsthesisName;

    //Visibility restored from older archives.
    private transient boolean mVisibleOld;
    /**
     * Set only when an archive carries the old visibility tag, so restoreToAction overrides the
     * show property only for such archives.
     */
    private transient boolean mBCVisibility;

    /**
     * Archive count of the saved prosthesis. Together with the name it selects the same prosthesis
     * size on restore.
     */
    private int mArchiveCount = 0;

    /**
     * The normal constructor.
     */
    public ProsthesisTemplate(TemplatingView view, String assemblyName, Prosthesis prosthesis) {
        // The pad must come from the view before mView is assigned, because the super constructor
        // needs it.
        super(view.getXRayFrame().getImagePad());
        mView = view;
        mAssemblyName = assemblyName;
        mRotating = false;

        mProsthesis = prosthesis;
        // Slots are filled later by buildHandlesList. Until then every handle entry is null.
        mHandles = new Handle[STANDARD_HANDLE_COUNT];

        mSavedRef = new UPoint();

        //Define side listener for switching image sides.
        mMySideListenersToViewMap = new WeakHashMap();
        // The listener is recorded per view so that dispose and setTemplateSideListener can find
        // it. The map holds views weakly.
        MySideListener mySideListener = new MySideListener(this);

        view.registerTemplatingSideListener(mySideListener);
        mMySideListenersToViewMap.put(view, mySideListener);

        setImplicitColor();
    }

    /**
     * For archive purposes only
     */
    public ProsthesisTemplate() {
        // The archive constructor leaves mView and mProsthesis unset. restoreToAction supplies
        // them.
        setImplicitColor();
        initialiseProperties();

        //Side listeners are registered after restore.
        mMySideListenersToViewMap = new WeakHashMap();

        mBCVisibility = false;
        // A restored template keeps its saved position unless the archive itself stores mFirstTime
        // as true.
        mFirstTime = false;
    }

    public boolean isContralateral() {
        // Defaults to false when the prosthesis has no set.
        boolean contralateral = false;
        // Uses the ProsthesisSet contralateral setting
        ProsthesisSet ps = getProsthesis().getProsthesisSet();
        if (ps != null) {
            contralateral = ps.isContralateralToView(mView);
        }
        return contralateral;
    }

    public boolean setSelection(boolean s) {
        boolean changeMade = super.setSelection(s);
        if (mView != null) {
            if (s) {
                mView.setSelectedProsthesisSet(getProsthesis().getProsthesisSet());
            }
        }
        return changeMade;
    }

    public MeasurementLaterality getLaterality(boolean templateLaterality) {
        // Stays NONE if the prosthesis has no set.
        MeasurementLaterality laterality = MeasurementLaterality.NONE;
        ProcedureLaterality procedureLat = ProcedureLaterality.NOT_SET;

        ProsthesisSet ps = getProsthesis().getProsthesisSet();
        if (ps != null) {
            procedureLat = ps.getUserSelection().getProcedureLaterality();
            // If templateLaterality is true, contralateral placement is taken into account.
            // Otherwise only the procedure laterality is used.
            if (templateLaterality) {
                laterality = MeasurementLaterality.getMeasurementLaterality(procedureLat, isContralateral());
            }
            else {
                laterality = MeasurementLaterality.getMeasurementLaterality(procedureLat);
            }
        }
        return laterality;
    }

    /**
     * Unregisters every side listener from the view it was registered with, then drops the view.
     * After this call, getViewType and isContralateral cannot be used.
     */
    public void dispose() {
        // Shut down listeners

        //Remove side listeners from their views.
        //Use entrySet() as we have both keys and values.
        Iterator i = mMySideListenersToViewMap.entrySet().iterator();
        while (i.hasNext()) {
            // Remove from both view and template.
            Map.Entry mapEntry = (Map.Entry) i.next();
            TemplatingView view = (TemplatingView) mapEntry.getKey();
            MySideListener sideListener = (MySideListener) mapEntry.getValue();
            view.unregisterTemplatingSideListener(sideListener);
        }
        mMySideListenersToViewMap.clear();
        mView = null;
        super.dispose();
    }

    protected void setupProperties() {
        setProperties(new TemplateProperties(this));
    }

    protected void initialiseProperties() {
        // Set some property defaults - called from constructor so may be null on restore.
        if (getProperties() != null) {
            // These defaults start the template unlocked and hidden. The final false argument is
            // passed through to setEntry.
            getProperties().setEntry(TemplateProperties.ENTRY_KEY_LOCK, "false", false);
            getProperties().setEntry(TemplateProperties.ENTRY_KEY_SHOW, "false", false);
        }
        super.initialiseProperties();
    }
    public int getPropertiesID() {
        return TEMPLATE_PROPERTIES_ID;
    }

    public String getProsthesisName() {
        return mProsthesisName;
    }

    public String getProsthesisNameDisplay() {
        // When a stored name is present it is looked up as a ProsthesisName. Otherwise the
        // prosthesis supplies the display name.
        String returnProsthesisName = getProsthesisName();
        if(returnProsthesisName != null) {
            ProsthesisName prosthesisName = ProsthesisName.getProsthesisName(returnProsthesisName);
            if(prosthesisName != ProsthesisName.NOT_SET) {
                returnProsthesisName = prosthesisName.toString();
            }
        }
        else {
            returnProsthesisName = getProsthesis().getProsthesisNameDisplay();
        }

        return returnProsthesisName;
    }

    protected Color getImplicitColor() {
        //Use the prosthesis colour if set, otherwise the preferred template colour.
        Color defaultColor = OVPreferences.getTemplateColor();
        if (getProsthesis() != null) {
            Colour colour = getProsthesis().getColour();
            // NaC and DEFAULT both fall back to the preferred template colour.
            if (colour != Colour.NaC && colour != Colour.DEFAULT) {
                defaultColor = colour.getColor();
            }
        }
        return defaultColor;
    }

    /**
     * Classifies a component ID as an assembly master. Any ID not listed throws
     * IllegalStateException, so a new component ID must be added to one of the two groups.
     */
    public static boolean isAssemblyMaster(int componentID) {
        boolean isAssembly;
        switch (componentID) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 104:
            case 105:
            case 200:
            case 201:
            case 203:
            case 300:
            case 301:
            case 303:
            case 311:
            case 322:
            case 400:
            case 401:
            case 510:
            case 511:
            case 512:
            case 520:
            case 521:
            case 522:
            case 601:
            case 602:
            case 701:
            case 1000:
            case 1002:
                isAssembly = true;
                break;
            case 5:
            case 6:
            case 7:
            case 100:
            case 101:
            case 102:
            case 103:
            case 204:
            case 302:
            case 310:
            case 320:
            case 702:
            case 1001:
            case 1003:
                isAssembly = false;
                break;
            default:
                throw new IllegalStateException("Unexpected component ID = " + componentID);
        }
        return isAssembly;
    }


    public String inspectData(String clauseStart) {
        StringBuffer local = new StringBuffer();
        local.append(clauseStart + "assem=" + mAssemblyName + ", flip=" + mFlipped + ", xrayType="
                + getViewType() + ", showExtras=" + mShowAssemblyExtras);
        local.append(clauseStart + "  Prosthesis=" + mProsthesis);
        local.append(clauseStart + "  View=" + mView);
        local.append(clauseStart + "  FigureList:" + mFigureList.inspectData(clauseStart + "    "));
        return local.toString();
    }

    public boolean equals(Object obj) {
        boolean matches = false;
        // Equality needs a prosthesis, a view and an assembly name on this side. If any of them is
        // missing the result is false, even against the same object.
        if (mProsthesis != null && mView != null && mAssemblyName != null && obj instanceof ProsthesisTemplate) {

            ProsthesisTemplate probe = (ProsthesisTemplate) obj;

            // Two templates match when they have equal views, equal assembly names, and prostheses
            // of the same class.
            matches = mView.equals(probe.mView) && mAssemblyName.equals(probe.mAssemblyName);

            /* The Prosthesis classes must match as well.
               If either but not both Prosthesis objects are null, there is no match.
            */
            if (mProsthesis != null) {
                if(probe.mProsthesis != null)
                    matches = matches && mProsthesis.getClass().equals(probe.mProsthesis.getClass());
                else {
                    matches = false;
                }
            }
            else {
                if(probe.mProsthesis != null) {
                    matches = false;
                }
            }
        }
        return matches;
    }

    public int hashCode() {
        // Templates must not be used as hash keys, because this throws for every instance.
        throw new UnsupportedOperationException("ProsthesisTemplate does not support hash codes");
    }

    public void setView(TemplatingView view) {
        mView = view;
    }

    public XrayView getViewType() {
		// This throws NullPointerException after dispose or before restore sets the view.
		return mView.getCurrentXrayView();
    }

    public TemplatingView getView() {
        return mView;
    }

    /**
     * Get the assembly name.
     */
    public String getAssemblyName() {
        return mAssemblyName;
    }

    public String getAssemblyNameDisplay () {
       // The stored string is mapped through AssemblyName only for display. The raw name is what
       // gets archived and compared.
       AssemblyName assemblyName = AssemblyName.getAssemblyName(mAssemblyName);
       return assemblyName.toString();
    }

    public Prosthesis getProsthesis() {
        return mProsthesis;
    }

    public ItemPropertiesList getPropertiesList() {
        Prosthesis prosthesis = getProsthesis();

        ItemPropertiesList templateProperties = new ItemPropertiesList();
        // The order of entries sets the order in the properties list: set, then prosthesis, then
        // the drawing layer.
        templateProperties.add(prosthesis.getProsthesisSet().getProperties());// First the PRS stuff
        templateProperties.add(prosthesis.getProperties());// Then the Prosthesis stuff
        templateProperties.add(super.getProperties(), true);// Finally the drawing layer stuff (Colour)

        return templateProperties;
    }

    /**
     * Save information that allows figure to be re-created. The prosthesis is saved by name and
     * archive count, and the re-creation is done on restore.
     */
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {

        // The superclass data is written first, followed by this class's tagged fields.
        // restoreObjectArchiveData dispatches on these same tags.
        super.saveObjectArchiveData(save);

        save.writeDouble(mRefAngle, 5000001);
        save.writeDouble(mSavedAngle, 5000004);
        // The view type is written under tag 5000008, but restore skips that tag.
        save.writeInt(getViewType().getInt(), 5000008);
        save.writeBoolean(mFlipped, 5000007);
        save.writeBoolean(mFirstTime, 5000011);

        // This dereferences mProsthesis before the null test below, so saving requires a
        // prosthesis.
        save.writeInt(mProsthesis.getArchiveCount(), 5000010);

        //The names are saved because the prosthesis may not be deducible from the data if a new
        //prosthesis with different characteristics has been added.
        save.writeSimpleObject(mAssemblyName, 5000002);
        if (mProsthesis != null)
            save.writeSimpleObject(mProsthesis.getProsthesisName(), 5000009);

        //Save the drag axis information.
        if (mMainAxis != null){
            mMainAxis.saveObjectArchive(save, 5000005);
        }
        if (mSavedRef != null){
            mSavedRef.saveObjectArchive(save, 5000006);
        }
     }

    /**
     * Read in enough data to recreate the structures that allow the figure to be drawn
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {

        // Restore values for classes written with older versions if the stored value is
        // different from the default values and the value exists in the archive.
        switch (restore.getClassID()) {
            // Each case reads one tagged field. Unknown tags go to the superclass, so tags must
            // not collide with the superclass's own tags.
            case 5000002: // Type=String
                mAssemblyName = (String) restore.readSimpleObject();
                break;

            case 5000003: //Type=boolean
                //Old visibility flag, applied in restoreToAction.
                mVisibleOld = restore.readBoolean();
                mBCVisibility = true;
                break;

            case 5000001:
                mRefAngle = restore.readDouble();
                break;

            case 5000004:
                mSavedAngle = restore.readDouble();
                break;

            case 5000007:
                mFlipped = restore.readBoolean();
                break;

            case 5000008:
                restore.skipKnownObject(); //we no longer care about this.
                break;

            case 5000009:
                mProsthesisName = (String) restore.readSimpleObject();
                break;

            case 5000010:
                mArchiveCount = restore.readInt();
                break;

            case 5000011:
                mFirstTime = restore.readBoolean();
                break;

            case 5000005:
                mMainAxis = new ULine();
                mMainAxis.restoreObjectArchive(restore);
                break;

            case 5000006:
                mSavedRef = new UPoint();
                mSavedRef.restoreObjectArchive(restore);
                break;

            default:
                super.restoreObjectArchiveData(restore);
        }
    }

    /**
     * Restores either from a DrawingEnvironment, or from an array holding the TemplatingView,
     * the ProsthesisSetList and the ImageDrawPad.
     */
    public void restoreToAction(Object o) {
        // A plain DrawingEnvironment restores only the superclass state. The array form, with
        // view, set list and pad, restores the full template.
        if (o instanceof  DrawingEnvironment) {
            super.restoreToAction((DrawingEnvironment) o);
        }
        else {
            Object[] params = (Object[]) o;
            TemplatingView view = (TemplatingView) params[0];
            ProsthesisSetList prosthesisSetList = (ProsthesisSetList) params[1];
            ImageDrawPad pad = (ImageDrawPad) params[2];

            // The pad is restored first so the handles have a pad before the prosthesis lookup and
            // the property updates.
            super.restoreToAction(pad);

            mStartDragAngle = 0;
            mRotating = false;
            setView(view);

            if (mProsthesisName != null) {

                mProsthesis = null;
                Iterator i = prosthesisSetList.iterator();
                // The first set holding a prosthesis with both the same name and the same archive
                // count wins. A name match with a different count is skipped.
                while (i.hasNext() && mProsthesis == null) {
                    // Step through all sets.
                    ProsthesisSet prosthesisSet = (ProsthesisSet) i.next();
                    Prosthesis prosthesisOfTheSameType = prosthesisSet.getProsthesisList().find(mProsthesisName);

                    //Make sure both the type and size are identical.
                    if (prosthesisOfTheSameType != null) {
                        if (prosthesisOfTheSameType.getArchiveCount() == mArchiveCount) {
                            mProsthesis = prosthesisOfTheSameType;
                        }
                    }
                }

                // If no set matches, restoring fails here with an explicit NullPointerException.
                if (mProsthesis == null) {
                    throw new NullPointerException("ProsthesisTemplate - Unable to restore. The " + mAssemblyName + " Prosthesis for " + mProsthesisName + " is null and shouldn't be.\nMaybe the Prosthesis is not available.");
                }
                // The name is cleared so that a second restoreToAction does not search again.
                mProsthesisName = null;
            }

            //Apply the visibility flag read from older archives.
            if (mBCVisibility) {
                if (mVisibleOld) {
                    getProperties().setEntry(TemplateProperties.ENTRY_KEY_SHOW, "true");
                }
                else {
                    getProperties().setEntry(TemplateProperties.ENTRY_KEY_SHOW, "false");
                }
            }

            // The template is deselected before the final superclass restore, which receives the
            // original argument array.
            setSelection(false);
            super.restoreToAction(o);
        }
    }

    /**
     * Register a side listener for the current view, unless one is already registered.
     */
    public void setTemplateSideListener() {
        //Test if side listener already set for this view.
        if (!mMySideListenersToViewMap.containsKey(mView)) {

            //Add side listener
            MySideListener mySideListener = new MySideListener(this);

            // Each view gets at most one listener. A duplicate would flip the handles twice on
            // every side change.
            mView.registerTemplatingSideListener(mySideListener);
            mMySideListenersToViewMap.put(mView, mySideListener);
        }
    }

    public String toString() {
        return "{ProsthesisTemplate: " + getAssemblyName() + ", view=" + getViewType() + " " + mFigureList + "}";
    }

    /**
     * It is easier to fetch the list key from the component than from here. The potentially messy
     * location of the key in the HelpList is best left to the HelpList. This avoids the algorithm
     * for locating the index in the list being maintained in several places.
     */
    public int getHelpContextKey() {
        int key = 0;
        if (mProsthesis != null) {
            // The value 101 is passed through to the prosthesis's help lookup. The key stays 0
            // when there is no prosthesis.
            key = mProsthesis.getHelpContextKey(101);
        }
        return key;
    }

    /**
     * Return true if this object can be removed. The prosthesis may not be removable.
     */
     public boolean canDelete() {
          // This always returns false, so templates are never deletable through this path.
          return false;
     }

    /**
     * Position the figure on the first visible update and rebuild the template figures
     * for all components.
     */
    public void updateFigures(boolean refreshEditorPanel) {

        // The show flag gates the one-time placement from the wizard. A hidden new template waits
        // until it is first shown.
        boolean visible = BooleanPropertyType.getValue(getProperties(), TemplateProperties.ENTRY_KEY_SHOW);

        //If this is the first time and visible is checked, get down to business;
        if (mFirstTime && visible) {

            // Set the Measurement Laterality so that the editor shows the correct button.
            mView.initialiseMeasurementLaterality(getProsthesis().getProsthesisSet());

            // Now position the template correctly.
            positionFigureFromWizard();

            // This is cleared only after positioning, so positioning happens once. The flag is
            // archived.
            mFirstTime = false;
        }

        //Set Template position if necessary.
        if (mProsthesis != null) {
            ProsthesisComponent[] components = mProsthesis.getComponents();
            if (components != null) {
                for (int i = 0; i < components.length; i++) {
                    // Each component is tried in turn. setTemplateFigure ignores components
                    // belonging to other assemblies.
                    setTemplateFigure(components[i].getIdString(), refreshEditorPanel);
                }
            }
        }

        //In case the colour has changed, check for tinting issues.
		setImplicitColor();
		setChanged();
	}

    public abstract void positionFigureFromWizard();

    /**
     * Subsidiary measures of figures are updated at figure level.
     */
    public void updateMeasurements() {
    }

    public boolean getShowExtras() {
        return mShowAssemblyExtras;
    }

    private void setShowExtras(boolean visible) {
        mShowAssemblyExtras = visible;
    }

    /**
     * Sets the template figure for a component of this assembly.
     */
    private void setTemplateFigure(String componentName, boolean refreshEditorPanel) {

        //This warning text will be shown in the editor panel.
        String errorMessage = null;

        // Builds or clears the figure for one component, then always reports the resulting message
        // to the view. A null message means success.
        int componentID = mProsthesis.getComponentID(componentName);
        String componentAssemblyName = mProsthesis.getAssemblyNameForComponent(componentName);

        //Case sensitive test to make sure that the assembly names match.
        if (mAssemblyName.equals(componentAssemblyName)) {

            VectorPanel templatePanel = mView.getXRayFrame().getImagePad().getContentsPanel().getTemplatePanel();
            TemplateDB db = mProsthesis.getTemplateDB();

            //Tailor the selection according to the manufacturer's rules
            ProsthesisSpec userSpec = mProsthesis.makeUserSelectionSpec(mView);
            DebugUtils.println("TemplateSelection", "ProsthesisTemplate.setTemplateFigure() userSpec=" + userSpec);

            // select template and create figure
            BodyAxis axis = BodyAxis.getBodyAxis(getProsthesisView());

            // The outcome depends on how many records the selection returns. Exactly one record
            // gives a figure. Zero or several records delete the stored user selection and may
            // produce a warning.
            Vector selection = db.selectTemplate(userSpec, componentID, axis);

            if (selection.size() == 1) {

                DebugUtils.println("TemplateSelection", selectionToString(selection));

                TemplateDBRecord dbRec = (TemplateDBRecord) selection.firstElement();
                Figure fig = dbRec.makeFigure(templatePanel, this, mProsthesis);

                // A record that yields no TemplateFigure is handled like an unusable selection.
                // The stored choice is deleted using the current X-ray view's axis, and a warning
                // is shown.
                if (fig == null || !(fig instanceof TemplateFigure)) {
                    //Delete these user selections, because we do not have a valid image.
                    axis = BodyAxis.getBodyAxis(mView.getCurrentXrayView());
                    ProsthesisSet prosthesisSet = mProsthesis.getProsthesisSet();
                    prosthesisSet.getUserSelections().deleteComponentRecord(componentID, axis, prosthesisSet.getProcedureLaterality());
                    errorMessage = mResBundle.getString("Warning_fail_making", new Object[] { mProsthesis.getProduct() });
                }
                else {
                    saveUserSelections(dbRec);
                    insertFigure(dbRec, (TemplateFigure)fig);
                    if (isAssemblyMaster(componentID)) {
                        setShowExtras(true);
                    }
                }
            }
            else if (selection.size() == 0) {
                //Delete these user selections, because we do not have a valid image.
                axis = BodyAxis.getBodyAxis(mView.getCurrentXrayView());
                ProsthesisSet prosthesisSet = mProsthesis.getProsthesisSet();
                prosthesisSet.getUserSelections().deleteComponentRecord(componentID, axis, prosthesisSet.getProcedureLaterality());
                // This retries with no user spec. If any record exists, the warning says there is
                // no match. If none exists, errorMessage stays null, so nothing is shown and any
                // old figure is kept.
                selection = db.selectTemplate(null, componentID, axis);
                //Now, if there is another selection, it is no image for those parameters, otherwise there aren't any images at all for this component.
                if (selection.size() > 0) {
                    errorMessage = mResBundle.getString("Warning_no_matching", new Object[] { mProsthesis.getProduct() });
                }
            }
            else {
                // Many possible choices, but user has not determined which to use.
                if (userSpec != null) {
                    if (DebugUtils.isSignatureActive("TemplateSelection")) {
                        DebugUtils.print("TemplateSelection", "ProsthesisTemplate.setTemplateFigure() Selection={");
                        Iterator i = selection.iterator();
                        while (i.hasNext()) {
                            DebugUtils.print("TemplateSelection", i.next().toString() + (i.hasNext() ? ", " : "}\n"));
                        }
                    }
                }
                //Delete these user selections, because we do not have a valid image.
                axis = BodyAxis.getBodyAxis(mView.getCurrentXrayView());
                ProsthesisSet prosthesisSet = mProsthesis.getProsthesisSet();
                prosthesisSet.getUserSelections().deleteComponentRecord(componentID, axis, prosthesisSet.getProcedureLaterality());
                // More than one match means the user choices do not narrow the selection to a
                // single record.
                errorMessage = mResBundle.getString("Warning_not_enough_params", new Object[] { mProsthesis.getProduct() });
                DebugUtils.println("TemplateSelection", selectionToString(selection));
            }

            // Remove the image and write a warning into the editor panel.
            if (errorMessage != null) {
                // The figure is cleared only when there is a warning. On success, insertFigure has
                // already placed the new figure.
                clearFigure(componentID, errorMessage);
            }

            //Pass the message (or null) on to the view.
            mView.setMessage(errorMessage, mProsthesis, componentID, refreshEditorPanel);
        }
    }

    /**
     * Save selection information, so that we can re-establish the template when direction or view
     * changes.
     */
    protected void saveUserSelections(TemplateDBRecord rec) {
        mProsthesis.getProsthesisSet().getUserSelections().addComponentRecord(rec);
    }

    /**
     * Produces debugging strings that list the selections.
     */
    private String selectionToString(Vector selection) {
        StringBuffer out = new StringBuffer("");
        if (DebugUtils.isSignatureActive("TemplateSelection")) {
            out.append("ProsthesisTemplate.selectionToString() Selected Prostheses:\n\t");
            Iterator i = selection.iterator();
            while (i.hasNext()) {
                out.append(i.next());
                if (i.hasNext()) {
                    out.append("\n\t");
                }
            }
        }
        return out.toString();
    }

    /**
     * @param fig The figure generated.
     * Insert the figure into the list of figures. Sub-classes wishing to
     * do something further with the actual record can do it in rememberRecord.
     */
    protected void insertFigure(TemplateDBRecord record, TemplateFigure fig) {

        // Flip must be decided before completeChange and setDependentPoints, because both depend
        // on mFlipped.
        mFlipped = needsFlip(record.getDrawnSide());

        //First ensure that the point is drawn in the right place.
        completeChange();

        rememberRecord(record);

        // The handles are recomputed from the origin before the figure reads the angle and the
        // movement point.
        setDependentPoints(mFlipped);
        if (fig instanceof ProsthesisTemplateFigure) {
            ProsthesisTemplateFigure templateFig = (ProsthesisTemplateFigure)fig;
            // set default (angle = 0) dragging point, rotation point and angle.
            templateFig.setRefHandles(MOVEMENT_POINT_HANDLE);
            templateFig.setAngle(mRefAngle);

            //Collect laterality information.
            UserSelections selections = mProsthesis.getProsthesisSet().getUserSelections();
            BodyAxis axis = BodyAxis.getBodyAxis(mView.getCurrentXrayView());

            setFigure(record, templateFig, selections, axis);
        }
        else if (fig instanceof TraumaTemplateFigure) {
            TraumaTemplateFigure traumaFig = (TraumaTemplateFigure) fig;
            //Set all three points for now.
            traumaFig.setRefHandles(MOVEMENT_POINT_HANDLE, CUSTOM_POINT_HANDLE, 5);

            //Collect laterality information.
            BodyAxis axis = BodyAxis.getBodyAxis(getProsthesisView());

            setTraumaFigure(record, traumaFig, axis);
        }

        //And set the proper display point.
        completeChange();
    }

    /**
     * Get the overall orientation of the assembly to the view.
     * Examples of orientations are AP, DL, ML, LM etc.
     */
    public Orientation getOrientationToXRay() {
        return mProsthesis.getOrientationToView(getView());
    }

    /**
     * Get Body axis from the overall Orientation
     */
    public final BodyAxis getBodyAxis() {
        return BodyAxis.getBodyAxis(getOrientationToXRay());
    }

    /**
     * Get XRayView from the overall Orientation.
     */
    public final XrayView getProsthesisView() {
        return XrayView.getXrayView(getOrientationToXRay());
    }

    /**
     * Get the current image side, flipped for posterior and lateral views, then flipped again
     * if the prosthesis is displayed on the wrong side of the body.
     */
    public Side getDisplaySide() {
        Side side = getProcedureSide();
        XrayView xrayView = getView().getCurrentXrayView();
        // PA and LM images are mirrored, so the side is flipped, and it is flipped again for
        // contralateral placement. For example, a right procedure shown contralateral on a PA view
        // ends up as right.
        if(xrayView == XrayView.PA || xrayView == XrayView.LM) {
            side = side.flip();
        }
        if (isContralateral()) {
            side = side.flip();
        }
        return side;
    }

    public Side getProcedureSide() {
        Side side = Side.NOT_SET;
        ProsthesisSet ps = getProsthesis().getProsthesisSet();
        if (ps != null) {
            side = ps.getTemplatingSide(getView());
        }
        return side;
    }

    /**
     * Does this prosthesis need to be flipped horizontally? We need to take into account that we are
     * dealing with a flipped image if this view is lateral or posterior, and whether the prosthesis
     * is contralateral or drawn for the other side.
     */
    protected boolean needsFlip(Side recordDrawnSide) {
        Side procedureSide = getProcedureSide();

        // The flip starts as the contralateral flag. It is toggled when a known drawn side differs
        // from a known procedure side, and toggled again for PA or LM. An unset side never
        // toggles.
        boolean flip = isContralateral();
        if (recordDrawnSide != Side.NOT_SET) {
            if (procedureSide != Side.NOT_SET) {
                if (procedureSide != recordDrawnSide) {
                    flip = !flip;
                }
            }
        }

        //Same rules apply for LM as for PA.
        XrayView thisView = getViewType();
        if (thisView == XrayView.PA || thisView == XrayView.LM) {
            flip = !flip;
        }

        return flip;
    }

    /**
     * Re-establish the current prosthesis image on the current Xray view from the
     * TemplatingDB record and the given figure.
     */
    public void restoreFigure(TemplateDBRecord record, ProsthesisTemplateFigure fig) {

        mFlipped = needsFlip(record.getDrawnSide());

        // The figure list is replaced by this single figure. Any warning figures are dropped.
        mFigureList.removeAllElements();

        //Set default (angle = 0) dragging point and the rotation angle.
        fig.setRefHandles(MOVEMENT_POINT_HANDLE);
        fig.setAngle(mRefAngle);

        BodyAxis axis = BodyAxis.getBodyAxis(mView.getCurrentXrayView());

        // A null selections argument tells setFigure that laterality is not being re-collected on
        // restore.
        setFigure(record, fig, null, axis);
        mFigureList.add(fig);
        // In a read-only series, a restored template is always shown.
        if (Series.getCurrentSeries().getReadOnly()) {
		    getProperties().setEntry(TemplateProperties.ENTRY_KEY_SHOW, "true");
        }
    }

    /**
     * Position the figure in the XRay view from the database record.
     * Sub-classes should call getRefPoint() and getRefAngle() and use the results to position
     * the figure. Use the record to see whether the laterality needs to be flipped (original drawn side).
     */
    protected abstract void setFigure(TemplateDBRecord record, ProsthesisTemplateFigure fig, UserSelections selections, BodyAxis axis);

    /**
     * Position the trauma figure in the XRay view from the database record.
     * Sub-classes should call getRefPoint() and getRefAngle() and use the results to position
     * the figure. Use the record to see whether the laterality needs to be flipped (original drawn side).
     */
    protected abstract void setTraumaFigure(TemplateDBRecord record, TraumaTemplateFigure fig, BodyAxis axis);

    /**
     * Remove the component's figure and, for an assembly master, display an explanation of the
     * failure to display an image.
     */
    public void clearFigure(int componentID, String warningText) {
        // The old figure and any old warning for this component are removed before the new warning
        // is added. Only the master component's warning is displayed.
        removeTemplateFigure(componentID);
        if (warningText != null) {
            WarningTextFigure warning = new WarningTextFigure(0, componentID, warningText);
            removeWarningFigure(componentID);

            if (isAssemblyMaster(componentID)) {
                mFigureList.add(warning); //Add only the master warning figure.
                completeChange();
            }
        }
        if (isAssemblyMaster(componentID)) {
            setShowExtras(false);
        }
        completeChange();
    }

	/**
	 * No measure is provided for templates.
	 */
	public double getMeasure() {
		return 0;
	}

    public void startDrag(boolean shiftDown, boolean rightButton, int hitX, int hitY) {
        // Reads figure 0 without a size check, so a drag requires at least one figure.
        if (mFigureList.get(ASSEMBLY_MASTER_COMPONENT) instanceof ProsthesisTemplateFigure) {
            ((ProsthesisTemplateFigure)mFigureList.get(ASSEMBLY_MASTER_COMPONENT)).constrainDrawing(false);
            //Kill the rotation point now to avoid intermediate draw ops.
            ((ProsthesisTemplateFigure)mFigureList.get(ASSEMBLY_MASTER_COMPONENT)).killRotatePoints();
        }
        super.startDrag(shiftDown, rightButton, hitX, hitY);
    }

    public void setMessage(String message) {
	}

    /**
     * Called for all handles, not the origin and handle points.
     */
    protected void startBodyDrag(boolean shiftDown, boolean rightButton, int hitX, int hitY) {
        // Shift or the right button rotates. A plain drag moves the template along the main axis.
        mRotating = shiftDown || rightButton;
        if (mRotating) {
            startRotate(hitX, hitY);
        }
        else {
            startConstrainedDrag(hitX, hitY);
        }
    }

    /**
     * Called for all handles, not the origin and handle points.
     */
    protected void continueBodyDrag(boolean shiftDown, int hitX, int hitY) {
        if (mRotating) {
            rotate(hitX, hitY);
        }
        else {
            constrainedDrag(hitX, hitY);
        }
    }

    /**
     * Called for all handles, not the origin and handle points.
     */
    protected void endBodyDrag(boolean shiftDown) {
        if (mRotating) {
            endRotate();
        }
        else {
            endConstrainedDrag();
        }
    }

    /**
     * Clear body drag rotation point when drag is stopped by a right click.
     */
    protected void clearBodyDrag(boolean shiftDown) {
        // A cancelled rotate only clears the drawn rotate points. The handles keep their current
        // positions and mRefAngle is unchanged.
        if (mRotating) {
            if (mFigureList.get(ASSEMBLY_MASTER_COMPONENT) instanceof ProsthesisTemplateFigure) {
                ((ProsthesisTemplateFigure)mFigureList.get(ASSEMBLY_MASTER_COMPONENT)).killRotatePoints();
            }
        }
        else {
            endConstrainedDrag();
        }
    }

    /**
     * Remove any warning text for the component from the image list.
     */
    private void removeWarningFigure(int componentID) {
        // Removes every warning for the component, not only the first.
        Iterator i = mFigureList.iterator();
        while (i.hasNext()) {
            Object curr = i.next();
            if (curr instanceof WarningTextFigure) {
                if (((WarningTextFigure) curr).getComponentID() == componentID) {
                    i.remove();
                }
            }
        }
    }


    /**
     * Remove any template figure for the component from the image list.
     */
    private void removeTemplateFigure(int componentID) {
        Iterator i = mFigureList.iterator();
        while (i.hasNext()) {
            Object curr = i.next();
            if (curr instanceof ProsthesisTemplateFigure) {
                ProsthesisTemplateFigure templFig = (ProsthesisTemplateFigure)curr;
                if (templFig.getComponentID() == componentID) {
                    i.remove();
                }
            }
            else if (curr instanceof TraumaTemplateFigure) {
               TraumaTemplateFigure templFig = (TraumaTemplateFigure)curr;
               if (templFig.getComponentID() == componentID) {
                   i.remove();
               }
           }
        }
    }

    /**
     * Hook for sub-classes wishing to do something further with the actual record.
     * Default does nothing.
     */
    protected void rememberRecord(TemplateDBRecord record) {
    }

    /**
     * Recalculate the rotation, movement and invariant handles from the origin handle and
     * the reference angle.
     */
    protected void setDependentPoints(boolean flip) {
        // start from the origin point
        UPoint ref = mHandles[ORIGIN_POINT_HANDLE].getUserPoint();
        // Places the rotation, movement and invariant handles at their vectors from the origin,
        // rotated by mRefAngle. width is the sideways offset, whose sign follows flip, and height
        // lies along the angle. For example, at angle 0 with height 10 and width 0, the point is
        // 10 mm to the -x side of the origin.
        double ang = mRefAngle;
        double offsX = 0, offsY = 0;

        // Set the rotation point handle
        // get the displacement of the rotation point from the model origin in mm
        UDimension rotVec = getRotationPointVector();
        // Cartesian coordinates of the displacement.
        offsX = -rotVec.height * Math.cos(ang);
        // The y offset uses +sin because user y runs opposite to the angle sense, which mirrors
        // the x term's -cos.
        offsY = rotVec.height * Math.sin(ang);
        // We have the y-axis reversed, so things get a little confused.
        if (flip) {
            offsX += rotVec.width * Math.cos(Math.PI / 2 - ang);
            offsY += rotVec.width * Math.sin(Math.PI / 2 - ang);
        }
        else {
            offsX -= rotVec.width * Math.cos(Math.PI / 2 - ang);
            offsY -= rotVec.width * Math.sin(Math.PI / 2 - ang);
        }
        mHandles[ROTATION_POINT_HANDLE].setUserPoint(ref.x + offsX, ref.y + offsY);

        // Set the dragging point handle
        // get the displacement of the dragging point from the model origin in mm
        UDimension dragVec = getDragPointVector();
        offsX = -dragVec.height * Math.cos(ang);
        offsY = dragVec.height * Math.sin(ang);
        if (flip) {
            offsX += dragVec.width * Math.cos(Math.PI / 2 - ang);
            offsY += dragVec.width * Math.sin(Math.PI / 2 - ang);
        }
        else {
            offsX -= dragVec.width * Math.cos(Math.PI / 2 - ang);
            offsY -= dragVec.width * Math.sin(Math.PI / 2 - ang);
        }
        mHandles[MOVEMENT_POINT_HANDLE].setUserPoint(ref.x + offsX, ref.y + offsY);

        // Set the invariant point handle
        // get the displacement of the invariant point from the model origin in mm
        UDimension invarVec = getInvariantPointVector();
        offsX = -invarVec.height * Math.cos(ang);
        offsY = invarVec.height * Math.sin(ang);
        if (flip) {
            offsX += invarVec.width * Math.cos(Math.PI / 2 - ang);
            offsY += invarVec.width * Math.sin(Math.PI / 2 - ang);
        }
        else {
            offsX -= invarVec.width * Math.cos(Math.PI / 2 - ang);
            offsY -= invarVec.width * Math.sin(Math.PI / 2 - ang);
        }
        mHandles[INVARIANT_POINT_HANDLE].setUserPoint(ref.x + offsX, ref.y + offsY);
    }

    /**
     * Set the origin handle and reference angle, then recalculate the dependent handles.
     */
    protected void positionFigure(UPoint originPoint, double refAngle) {
        // The angle and origin are set before setDependentPoints, which reads both of them.
        mRefAngle = refAngle;
        mHandles[ORIGIN_POINT_HANDLE].setUserPoint(originPoint);
        setDependentPoints(mFlipped);
    }

    /**
     * This method is called to set additional handles. Default does nothing.
     */
    protected void buildExtraHandles(int lastHandleID, DrawingEnvironment pad) {
    }

    /**
     * This method is called to set variables whose values depend on particular implementations.
     */
    protected void setDerived() {
    }

	/**
	 * Returns a UDimension with the displacement of the rotation point from the
	 * model origin.
	 * Used for rotating and flipping the model.
	 * Should be over-ridden by subclasses.
	 */
	protected UDimension getRotationPointVector() {
		return new UDimension();
	}

    /**
     * Returns a UDimension with the displacement of the dragging point from the
     * model origin.
     * Used for flipping the model.
     * Should be over-ridden by subclasses.
     */
    protected UDimension getDragPointVector() {
        return new UDimension();
    }

    /**
     * Returns a UDimension with the displacement of the invariant point from the
     * model origin.
     * Should be over-ridden by subclasses if it needs to be different from the origin.
     */
    protected UDimension getInvariantPointVector() {
        return new UDimension();
    }

/**
* Creates the list of all the handles managed by this object.
*
* The Origin point should not be displayed, but must be there as the invariant point for
* rotation.
*/
    protected void buildHandlesList() {
		// The handles are created at placeholder points. Only the movement handle is visible and
		// grabbable.
		mHandles[MOVEMENT_POINT_HANDLE] = new Handle(mPad, new UPoint());
		//Shape drag points as regular handles, so they can be grabbed and dragged ..
		mHandles[MOVEMENT_POINT_HANDLE].setDisplayStyle(Handle.DRAG_HANDLE_STYLE);

        mHandles[INVARIANT_POINT_HANDLE] = new Handle(mPad, new UPoint());
	    //Keep invariant point out of the way.
        mHandles[INVARIANT_POINT_HANDLE].setVisible(false);

        mHandles[ORIGIN_POINT_HANDLE] = new Handle(mPad, new UPoint());
        mHandles[ORIGIN_POINT_HANDLE].setVisible(false);

        mHandles[ROTATION_POINT_HANDLE] = new Handle(mPad, new UPoint());
		//Keep rotation point out of the way.
        mHandles[ROTATION_POINT_HANDLE].setVisible(false);

        mHandles[CUSTOM_POINT_HANDLE] = new Handle(mPad, new UPoint());
		//Keep custom point out of the way.
        mHandles[CUSTOM_POINT_HANDLE].setVisible(false);

        //Get additional handles. Default does nothing.
        buildExtraHandles(0, mPad);
        updateBounds();
     }

    /**
     * Test if this shape layer item is hit by the mouse.
     */
    public final boolean hitMe(int x, int y) {
        boolean isHit = super.hitMe(x, y);
        if (!isHit  && ! BooleanPropertyType.getValue(getProperties(), TemplateProperties.ENTRY_KEY_SHOW)) {
            // Figure is hidden: test a small square around the movement point.
            DPoint ref = mHandles[MOVEMENT_POINT_HANDLE].getDisplayPoint();
            // A hidden template is still hit-testable through a 21 by 21 pixel square centred on
            // the movement handle.
            Rectangle2D refBounds = new Rectangle2D.Double(ref.x - 10, ref.y - 10, 21, 21);
            isHit = refBounds.contains(x, y);
        }
        return isHit;
    }


    /**
     * Test if a slave figure (any figure but the master) is hit by the mouse click.
     */
    public Figure getHitSlaveFigure(int x, int y) {
        Figure hitFig = null;
        // Returns the first non-master template figure whose boundary contains the point. The
        // master figure is excluded because hitMe covers it.
        if (mFigureList != null && mFigureList.size() > 0) {
            ProsthesisTemplateFigure masterFig = null;
            if (mFigureList.get(ASSEMBLY_MASTER_COMPONENT) instanceof ProsthesisTemplateFigure) {
                masterFig = (ProsthesisTemplateFigure) mFigureList.get(ASSEMBLY_MASTER_COMPONENT);
            }

            Iterator i = mFigureList.iterator();
            while (i.hasNext()) {
                Object curr = i.next();
                if (curr instanceof ProsthesisTemplateFigure) {
                    ProsthesisTemplateFigure subFig = (ProsthesisTemplateFigure)curr;
                    if (!subFig.equals(masterFig)) {
                        Shape boundary = subFig.getBoundary();
                        if (boundary.contains(x, y)) {
                            hitFig = subFig;
                            break;
                        }
                    }
                }
            }
        }
        return hitFig;
    }

    /**
     * Context-sensitive Help. This over-ride allows sub-classes to call the help system without
     * having to replicate code.
     */
	public void notifyHelp() {
        HelpSystem.getHelpSystem().setContextKey(5000);
    }

    /**
     * Called via the Observer/Observable interface when a Prosthesis property changes. This method
     * sets the 'change' flag and notifies anyone interested.
     */
    public void updateFromProperties(Observable source, Object arg) {

        TemplateProperties properties = (TemplateProperties) getProperties();
        if (properties.isValueSet(TemplateProperties.ENTRY_KEY_SHOW)) {
            // Despite its name, this holds the show flag. The layer becomes visible when it is
            // true.
            boolean hide = BooleanPropertyType.getValue(properties, TemplateProperties.ENTRY_KEY_SHOW);
            if (hide != getVisible()) {
                //Notify the layer of the desired change.
    		    setVisible(hide);
    		    setChanged();
            }
        }
    }

    /**
     * Return a boundary that is the union of the sub-figure boundaries.
     * Sets the scale and display reference in all the template sub-figures, so that updating the bounds
     * also sets up the drawing parameters.
     */
    protected Boundary updateBounds() {
        Boundary boundary = null;
        if (mFigureList != null && mFigureList.size() > 0) {
            //Set the derived quantities.
            setDerived();

            ScalingModel s = mPad.getScalingModel();
            Iterator i = mFigureList.iterator();
            while (i.hasNext()) {
                Boundary subBound = null;
                Object curr = i.next();
                if (curr instanceof ProsthesisTemplateFigure) {
                    ProsthesisTemplateFigure subFig = (ProsthesisTemplateFigure)curr;

                    //Set the scale for all figures
                    subFig.setScale(s.mmToPix(1.0));

                    //And set the display reference point for all figures
                    subFig.setDisplayRefPoint(mHandles[MOVEMENT_POINT_HANDLE].getDisplayPoint(), false);
                    subBound = new Boundary(subFig.getBoundary());
                }
                else if (curr instanceof WarningTextFigure) {
                    subBound = new Boundary(((WarningTextFigure) curr).getBoundary(mHandles));
                }

                if (subBound != null) {
                    if (boundary == null) {
                        boundary = subBound;
                    }
                    else {
                        boundary.addBoundary(subBound);
                    }
                }
            }
        }
        // With no figures, an empty rectangle is returned instead of null.
        if (boundary == null) {
            boundary = new Boundary(new Rectangle2D.Float());
        }
        return boundary;
    }


    /**
     * Common start for derived classes. We need to make sure that all the
     * related points get moved around together, and in the correct sequence.
     */
    protected void startHandleDrag(boolean shiftDown, boolean rightButton, int hitX, int hitY) {

        //Get the reference point coordinates, so we can move the rest of the handles around it.
        UPoint origRef = mHandles[MOVEMENT_POINT_HANDLE].getUserPoint();
        // The movement point is read before the superclass moves it. Every other handle is then
        // shifted by the same delta, so the template is translated without deforming.
        super.startHandleDrag(shiftDown, rightButton, hitX, hitY);

        if (MOVEMENT_POINT_HANDLE == mDragHandleIndex) {
            UPoint newRef = mHandles[MOVEMENT_POINT_HANDLE].getUserPoint();
            for (int i = 0; i < mHandles.length; i++) {
               if (i != MOVEMENT_POINT_HANDLE) { //Base movement relative to Dragging point.
                    UPoint curr = mHandles[i].getUserPoint();
                    mHandles[i].setUserPoint(curr.x + newRef.x - origRef.x, curr.y + newRef.y - origRef.y);
                }
             }
        }
    }

    protected void continueHandleDrag(boolean shiftDown, int hitX, int hitY) {
        //Get the reference point coordinates, so we can move the rest of the handles around it.
        UPoint origRef = mHandles[MOVEMENT_POINT_HANDLE].getUserPoint();
        super.continueHandleDrag(shiftDown, hitX, hitY);

        if (MOVEMENT_POINT_HANDLE == mDragHandleIndex) {
            UPoint newRef = mHandles[MOVEMENT_POINT_HANDLE].getUserPoint();
            for (int i = 0; i < mHandles.length; i++) {
               if (i != MOVEMENT_POINT_HANDLE) { //Base movement relative to movement point.
                    UPoint curr = mHandles[i].getUserPoint();
                    mHandles[i].setUserPoint(curr.x + newRef.x - origRef.x, curr.y + newRef.y - origRef.y);
                }
            }
        }

    }

    /**
     * Common end for derived classes. When we're done, set up the changes so that
     * drawing updates correctly.
     */
    protected void endHandleDrag(boolean shiftDown) {
        // The index is copied before the superclass ends the drag, in case the superclass resets
        // the index.
        int draggedHandle = mDragHandleIndex;

	    //Get the reference point coordinates, so we can move the rest of the handles around it.
	    UPoint origRef = mHandles[MOVEMENT_POINT_HANDLE].getUserPoint();
	    super.endHandleDrag(shiftDown);

	    if (MOVEMENT_POINT_HANDLE == draggedHandle) {
	        UPoint newRef = mHandles[MOVEMENT_POINT_HANDLE].getUserPoint();

            for (int i = 0; i < mHandles.length; i++) {
               if (i != MOVEMENT_POINT_HANDLE) { //Base movement relative to Dragging point.
                    UPoint curr = mHandles[i].getUserPoint();
                    mHandles[i].setUserPoint(curr.x + newRef.x - origRef.x, curr.y + newRef.y - origRef.y);
                }
             }
        }
	}

    /**
     * Start moving the movement handle, remembering its offset from the hit point.
     */
    protected void startMoveRef(double hitX, double hitY) {

         //Get the reference point coordinates, so we can move the rest of the handles around it.
         DPoint p = mHandles[MOVEMENT_POINT_HANDLE].getDisplayPoint();
         // The grab offset is kept so the handle does not jump to the cursor. For example, with
         // the handle at (100,50) and a hit at (90,40), the offset is (10,10).
         mRefVectX = p.x - hitX;
         mRefVectY = p.y - hitY;
         moveRef(hitX, hitY);
    }

    /**
     * This action drags the movement point, not the origin, and moves all other handles
     * by the same amount.
     */
    protected void moveRef(double hitX, double hitY) {
        UPoint prevRef = mHandles[MOVEMENT_POINT_HANDLE].getUserPoint();
        // The move is done in display space. The other handles then follow the resulting
        // user-space delta.
        mHandles[MOVEMENT_POINT_HANDLE].setDisplayPoint(hitX + mRefVectX, hitY + mRefVectY);

        UPoint newRef = mHandles[MOVEMENT_POINT_HANDLE].getUserPoint();
        for (int i = 0; i < mHandles.length; i++) {
            if (i != MOVEMENT_POINT_HANDLE) { //Base movement relative to Dragging point.
                UPoint curr = mHandles[i].getUserPoint();
                 mHandles[i].setUserPoint(curr.x + newRef.x - prevRef.x, curr.y + newRef.y - prevRef.y);
            }
         }
    }

    protected void endMoveRef(double hitX, double hitY) {
        moveRef(hitX, hitY);
    }

    /**
     * Start a rotation, unless locked. Template figures rotate about the rotation point,
     * trauma figures about the hit point.
     */
    protected void startRotate(int hitX, int hitY) {
        // A locked template cannot be rotated. Without startRotate, the rotation arrays stay
        // unset.
        if (!isLocked()) {
            boolean okToRotate = false;
            DPoint p = getRotationCenterPoint();

            Object masterComponentFigure = mFigureList.get(ASSEMBLY_MASTER_COMPONENT);
            if (masterComponentFigure instanceof ProsthesisTemplateFigure) {

                //Get the rotation center coordinates, so we can use it as center of rotation.
                DPoint hit = new DPoint(hitX, hitY);
                // The start angle is measured from the rotation handle to the hit point. rotate
                // subtracts it, so rotation is relative to where the press happened.
                p = getRotationCenterPoint();
                mStartDragAngle = Geometry.angle(p, hit);

                ((ProsthesisTemplateFigure)masterComponentFigure).setRotatePoints(hitX, hitY, p.x, p.y);
                okToRotate = true;
            }
            else if (masterComponentFigure instanceof TraumaTemplateFigure) {
                // A trauma rotation is centred at the press point. Its handle geometry is captured
                // later, once the pointer has moved away.
                mFreeRotationCentre = new DPoint(hitX,hitY);
                mRotateInitialised = false;
                ((TraumaTemplateFigure)masterComponentFigure).setRotatePoints(hitX, hitY, hitX, hitY);
            }

            // Save the relation between the regular handle points and the rotation center.
            if (okToRotate) {
                if (mRotationRadii == null || mRotationRadii.length != mHandles.length) {
                    mRotationRadii = new double[mHandles.length];
                    mRotationAngles = new double[mHandles.length];
                }
                for (int i = 0; i < mHandles.length; i++) {
                    mRotationRadii[i] = Geometry.distance(mHandles[i].getDisplayPoint(), p);
                    mRotationAngles[i] = Geometry.angle(p, mHandles[i].getDisplayPoint());
                }
            }
        }
    }

    /**
     * Rotate the figures and handles towards the user's mouse point.
     */
    protected void rotate(int hitX, int hitY) {

        Object masterComponentFigure = mFigureList.get(ASSEMBLY_MASTER_COMPONENT);
        if (masterComponentFigure instanceof ProsthesisTemplateFigure){

            assert(mRotationRadii != null && mRotationRadii.length == mHandles.length);

            DPoint hit = new DPoint(hitX, hitY);
            DPoint rot = getRotationCenterPoint();

            // Get old working angle. We'll rotate everything from here.
            mTmpAngle = Geometry.angle(rot, hit);

            // calculate new working angle for relative movement.
            double realAngle = mRefAngle + mTmpAngle - mStartDragAngle;

            //Set the figure angle for all template figures.
            Iterator i = mFigureList.iterator();
            while (i.hasNext()) {
                Object curr = i.next();
                if (curr instanceof ProsthesisTemplateFigure){
                    ((ProsthesisTemplateFigure)curr).setAngle(realAngle);
                }
            }
            // The handles are repositioned from their captured polar coordinates about the
            // rotation handle. The rotation handle itself stays fixed.
            DPoint ref = mHandles[ROTATION_POINT_HANDLE].getDisplayPoint();
            double rotAng = Geometry.angle(getRotationCenterPoint(), hit) - mStartDragAngle;
            for (int handleNum = 0; handleNum < mHandles.length; handleNum++) {
               if (handleNum != ROTATION_POINT_HANDLE) {
                    mHandles[handleNum].setDisplayPoint(Geometry.getPolarPoint(ref, rotAng + mRotationAngles[handleNum],
                          mRotationRadii[handleNum]));
                }
             }
            //Set the figure rotation point to the new coords.
            ((ProsthesisTemplateFigure)masterComponentFigure).setRotatePoints(hitX, hitY, (int)rot.x, (int)rot.y);
        }
        else if (masterComponentFigure instanceof TraumaTemplateFigure) {
            DPoint hit = new DPoint(hitX, hitY);

            // Rotation waits until the pointer is more than 5 pixels from the centre, so that tiny
            // movements do not produce an unstable angle.
            if (mFreeRotationCentre != null && Geometry.distance(hit, mFreeRotationCentre) > 5) {

                // Get old working angle. We'll rotate everything from here.
                mTmpAngle = Geometry.angle(mFreeRotationCentre, hit);

                if (!mRotateInitialised) {
                    mStartDragAngle = mTmpAngle;
                    mRotateInitialised = true;

                    if (mRotationRadii == null || mRotationRadii.length != mHandles.length) {
                        mRotationRadii = new double[mHandles.length];
                        mRotationAngles = new double[mHandles.length];
                    }
                    for (int i = 0; i < mHandles.length; i++) {
                        mRotationRadii[i] = Geometry.distance(mHandles[i].getDisplayPoint(), mFreeRotationCentre);
                        mRotationAngles[i] = Geometry.angle(mFreeRotationCentre, mHandles[i].getDisplayPoint());
                    }
                }
                double rotAng = mTmpAngle - mStartDragAngle;

                // rotate all handles but the rotation point about the free rotation centre.
                for (int i = 0; i < mHandles.length; i++) {
                   if (i != ROTATION_POINT_HANDLE) {
                        mHandles[i].setDisplayPoint(Geometry.getPolarPoint(mFreeRotationCentre, rotAng + mRotationAngles[i],
                              mRotationRadii[i]));
                    }
                 }
            }
            //Set the figure rotation points so that the rotation stays with the pointer.
            ((TraumaTemplateFigure)masterComponentFigure).setRotatePoints(hitX, hitY, (int)mFreeRotationCentre.x, (int)mFreeRotationCentre.y);
        }
     }

     protected void endRotate() {
        //Store the final angle and clear the rotation points.
        Object masterComponentFigure = mFigureList.get(ASSEMBLY_MASTER_COMPONENT);
        if (masterComponentFigure instanceof ProsthesisTemplateFigure) {
            // The drag delta is committed to mRefAngle, and later rotations start from this value.
            mRefAngle = mRefAngle + mTmpAngle - mStartDragAngle;
            ((ProsthesisTemplateFigure) masterComponentFigure).killRotatePoints();
        }
        else if (masterComponentFigure instanceof TraumaTemplateFigure) {
            mRefAngle = mRefAngle + mTmpAngle - mStartDragAngle;
            ((TraumaTemplateFigure) masterComponentFigure).killRotatePoints();
            mRotateInitialised = false;
            mFreeRotationCentre = null;
        }
     }

    public void rotateByKey(int direction) {
        //Allow for flipped image.
        direction = correctDirection(direction);

        if (mFigureList.get(ASSEMBLY_MASTER_COMPONENT) instanceof ProsthesisTemplateFigure) {
            //Collect all of the radii, so that we do not destroy the calculated
            //configuration.
            UPoint rot = mHandles[ROTATION_POINT_HANDLE].getUserPoint();
            int nHandles = mHandles.length;
            double[] r = new double[nHandles];
            for (int i = 0; i < nHandles; i++) {
                r[i] = Geometry.distance(mHandles[i].getUserPoint(), rot);
            }
            // Each key step rotates by a tenth of a degree per unit of direction.
            mRefAngle += Math.toRadians(direction * 0.1);

            //Rotate all the template figures to the new angle.
            Iterator i = mFigureList.iterator();
            while (i.hasNext()) {
                Object curr = i.next();
                if (curr instanceof ProsthesisTemplateFigure) {
                    ((ProsthesisTemplateFigure)curr).setAngle(mRefAngle);
                }
            }

            //Place all handles along the reference angle about the rotation point.
            UPoint ref = mHandles[ROTATION_POINT_HANDLE].getUserPoint();
            double xDelta = Math.cos(mRefAngle);
            double yDelta = Math.sin(mRefAngle);
            for (int handleNum = 0; handleNum < nHandles; handleNum++) {
               if (handleNum != ROTATION_POINT_HANDLE) {
                    // The handles are re-placed along the new angle at their old distances from
                    // the rotation point. This assumes they lie on one line through the rotation
                    // point.
                    mHandles[handleNum].setUserPoint(ref.x - r[handleNum]*xDelta, ref.y + r[handleNum]*yDelta);
                }

            }

        }
        else if (mFigureList.get(ASSEMBLY_MASTER_COMPONENT) instanceof TraumaTemplateFigure) {
            // Trauma figures rotate about the custom handle, in display space. mRefAngle is left
            // unchanged.
            DPoint rot = mHandles[CUSTOM_POINT_HANDLE].getDisplayPoint();

            int nHandles = mHandles.length;
            for (int i = 0; i < nHandles; i++) {
                double dist = Geometry.distance(rot, mHandles[i].getDisplayPoint());
                double ang = Geometry.angle(rot, mHandles[i].getDisplayPoint());
                ang += Math.toRadians(direction * 0.1);
                mHandles[i].setDisplayPoint(Geometry.getPolarPoint(rot, ang, dist));
            }
        }
    }

    /**
     * Get the absolute rotation center point. Used internally.
     */
    private DPoint getRotationCenterPoint() {
        return mHandles[ROTATION_POINT_HANDLE].getDisplayPoint();
    }

    /**
     * Invariant handle for use by clients who want to do standard actions,
     */
    public Handle getInvariantHandle() {
	    return mHandles[INVARIANT_POINT_HANDLE];
    }
    /**
     * Movement handle for use by clients who want to do standard actions,
     */
    public Handle getMovementHandle() {
        return mHandles[MOVEMENT_POINT_HANDLE];
    }
    /**
     * Custom handle for use by clients who want to do standard actions,
     */
    public Handle getCustomHandle() {
        return mHandles[CUSTOM_POINT_HANDLE];
    }


    /**
     * Angle from user x-axis
     */
    public double getRefAngle() {
        return mRefAngle;
    }

    /**
     * For rotating_by_Key behaviour - sub-classes may reverse the direction, e.g. when flipped.
     */
	protected int correctDirection(int direction) {
        return direction;
	}

    /**
     * Set up the main axis for constrained dragging through the movement point at the
     * reference angle, updating it if the template has moved or rotated.
     */
    protected void initialiseConstraints() {

        DPoint ref = mHandles[MOVEMENT_POINT_HANDLE].getDisplayPoint();
        if (mMainAxis == null) {
            //If not yet set, create it, save the angle and the reference point.
            mMainAxis = new ULine(ref, mRefAngle);
            mSavedAngle = mRefAngle;
            mSavedRef.x = ref.x;
            mSavedRef.y = ref.y;
        }
        else {
            //If we have moved or rotated, set values to new reference values.
            if (mRefAngle != mSavedAngle || ref.x != mSavedRef.x || ref.y != mSavedRef.y) {
                mMainAxis.setLine(ref, mRefAngle);
                mSavedAngle = mRefAngle;
                mSavedRef.x = ref.x;
                mSavedRef.y = ref.y;
            }
        }
    }

    /**
     * Get the point on the main axis closest to x, y.
     */
    protected DPoint getConstrainedPoint(int x, int y) {
        // Projects the cursor onto the main axis, so a constrained drag only moves along the
        // reference angle.
        DPoint closest = mMainAxis.closestPoint(new DPoint(x, y));
        return new DPoint(closest.x, closest.y);
    }

    /**
     * Start straight line drag along the main axis.
     */
    private void startConstrainedDrag(int hitX, int hitY) {
        if (mFigureList.get(ASSEMBLY_MASTER_COMPONENT) instanceof ProsthesisTemplateFigure) {
            ((ProsthesisTemplateFigure)mFigureList.get(ASSEMBLY_MASTER_COMPONENT)).constrainDrawing(true);
        }

        initialiseConstraints();

        //Get the constrained point associated with the drag
        DPoint constr = getConstrainedPoint(hitX, hitY);

        // Now move the reference point onto the line.
        startMoveRef(constr.x, constr.y);
    }

    /**
     * Move the reference point along the main axis.
     */
    private void constrainedDrag(int hitX, int hitY) {
        DPoint constr = getConstrainedPoint(hitX, hitY);
        moveRef(constr.x, constr.y);
    }

    private void endConstrainedDrag() {
        if (mFigureList.size() > 0 && mFigureList.get(ASSEMBLY_MASTER_COMPONENT) instanceof ProsthesisTemplateFigure) {
            ((ProsthesisTemplateFigure)mFigureList.get(ASSEMBLY_MASTER_COMPONENT)).constrainDrawing(false);
        }
    }

    /**
     * Flip handling - Mirror all the handles about the pad's flip axis and mirror the
     * reference angle.
     */
    public void flipHandles() {
        ULine centerLine = mPad.getFlipAxis();
        for (int handleNum = 0; handleNum < mHandles.length; handleNum++) {
            // Every handle is mirrored, and the angle is mirrored as π minus the angle. For
            // example, 0.3 rad becomes about 2.84 rad.
            mHandles[handleNum].setUserPoint(centerLine.reflect(mHandles[handleNum].getUserPoint()));
        }
        mRefAngle = Math.PI - mRefAngle;
    }

    /**
     * Side Listener.
     */
    private static class MySideListener implements TemplatingSideListener {
        private ProsthesisTemplate mParentProsthesisTemplate;

        private MySideListener(ProsthesisTemplate prosthesisTemplate) {
            mParentProsthesisTemplate = prosthesisTemplate;
        }

        /**
         * The side value is not used. Every side change flips once and then redraws.
         */
        public void sideChanged(final int templatingSide) {
            mParentProsthesisTemplate.flipHandles();
            mParentProsthesisTemplate.completeChange();
        }
	}

}
