/*
 * Builds the Swing panel through which the user picks the component fields of one prosthesis, and
 * is extended by concrete panels that lay out the actual lists. Subclasses create JLists, combo
 * boxes and radio sets through buildList, buildComboBox and buildRadioSet, which register
 * ListState or SelectorControlState records. User choices reach newFieldValue through the listener
 * classes, which records them in the prosthesis set's UserSelections and refreshes the series
 * views. Measurements give recommended list items, and the TemplateDB gives legal item sets that
 * the cell renderer shows in bold. The show, lock and menu buttons read and write a properties
 * list gathered from this prosthesis's templates on the X-ray display lists.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.Colour;
import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.fields.NumberParser;
import com.dranora.gui.i18n.OVI18NButton;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.ItemPropertiesDialog;
import com.dranora.gui.propertiesdialog.ItemPropertiesList;
import com.dranora.gui.propertiesdialog.ItemPropertiesMenu;
import com.dranora.gui.propertiesdialog.ItemPropretiesComponent;
import com.dranora.gui.propertiesdialog.PropertyKey;
import com.dranora.gui.propertiesdialog.types.BooleanPropertyType;
import com.dranora.gui.propertiesdialog.types.ColourPropertyType;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.gui.RadioSelector;
import com.dranora.ortho.gui.prosthesis.ProsthesisSelectorTab;
import com.dranora.ortho.gui.prosthesis.ProsthesisSetPanel;
import com.dranora.ortho.gui.selectors.TemplateSelectable;
import com.dranora.ortho.gui.selectors.TemplateSelectorButtonPanel;
import com.dranora.ortho.overlay.DisplayList;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.UserSelections;
import com.dranora.templatedb.MeasurementItem;
import com.dranora.templatedb.TemplateConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel that allows the user to make a selection from a prosthesis list.
 *
 */
public abstract class ProsthesisPanel extends JPanel implements TemplateConstants, Observer, ItemPropretiesComponent {

    private static final ResourceBundle mImgBundle = ResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResImages");
    /**
     * Supplies the error messages, button names and tooltips used by this panel and its nested
     * button classes.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");
    /**
     * Supplies the selector titles that getFieldTitle looks up by key.
     */
    private static final OVResourceBundle mTemplateConstantsBundle = OVResourceBundle.getTemplateConstantsBundle("com.dranora.templatedb.TemplateConstantsBundle");

    /**
     * Error IDs understood by displaySelectionError; any other ID produces the generic
     * unknown-selection message.
     */
    public static final transient int NO_SELECTION_ERR = 0;
    public static final transient int MULTIPLE_SELECTION_ERR = 1;
    /**
     * Marks a list with no recommendation. It differs from -1, which findClosest returns for a
     * probe just before the first entry, and from every valid index.
     */
    protected static final int UNKNOWN_ITEM = -2;
    public static final int NUMERIC_CONTENTS = 1;
    public static final int YES_NO_CONTENTS = 2;
    public static final int SMALL_MEDIUM_LARGE_CONTENTS = 3;
    public static final int NORMAL_LONG_EXTRA_CONTENTS = 4;
    public static final int FIXED_1_CONTENTS = 5;

    private static final Color LIST_BG_COLOR = Color.white;

    /**
     * Mouse states kept per list in ListState. A click counts as a fresh pick only when the state
     * is still GOT_PRESS, that is, no selection change (VALUE_CHANGED) happened between the press
     * and the click.
     */
    private static final int GOT_PRESS = 1999;
    private static final int VALUE_CHANGED = 2999;
    private static final int CLICK_FINISHED = 3999;

    private JComponent mMainPanel;
    protected Prosthesis mProsthesis;
    /**
     * One ListState per JList made by buildList; getListState, setLegalMarkers and markLegalFields
     * search this vector.
     */
    private Vector /* ListState */ mListSet;
    /**
     * One SelectorControlState per combo box or radio set; becomingVisible walks it to restore
     * earlier choices.
     */
    private Vector /* SelectorControlState */ mSelectorSet;
    /**
     * A single listener shared by every enabled list, created in setUpMembers before any list is
     * built.
     */
    private PanelActionListener mListActionListener;
    private Dimension mDefaultListSize;
    private TemplatingView mView;
    /**
     * Spec built once from the prosthesis; used to turn codes into display strings and back
     * wherever no user spec is passed in.
     */
    private ProsthesisSpec mStaticSpec;
    private TemplateSelector mTemplateSelector;
    /**
     * Starts empty and is filled lazily by getPropertiesList; the emptiness test there decides
     * whether a rescan happens.
     */
    private ItemPropertiesList mTemplateProperties = new ItemPropertiesList();
    private TemplateSelectorButtonPanel mSelectorButtonPanel;
    private VisibleButton mVisibleButton;
    private LockButton mLockButton;
    private MenuButton mMenuButton;
    protected /* BorderLayout */ JPanel mListCarrier;
    protected ProsthesisGui mProsthesisGui;
    private JPanel mWarningAndListCarrier;
    protected final Border mPlainBorder = OVBorderFactory.createRaisedEtchedBorder();
    /**
     * The selected border and the unselected empty border both use the same 2-unit size, so a
     * cell's text does not move when its selection changes.
     */
    private static final Border mSelectedBorder = OVBorderFactory.createLineBorder(HDimension.size(2));
    private static final Border mUnselectedBorder = OVBorderFactory.createEmptyBorder(HDimension.size(2), HDimension.size(2), HDimension.size(2), HDimension.size(2));
    /**
     * Shared by every panel instance; setUpMembers sets it to exactly one fraction digit, so each
     * construction reapplies the same settings.
     */
    private static NumberFormat mFixed_1_Formatter = NumberFormat.getNumberInstance();
    /**
     * Gates the one-time selector restore in becomingVisible; later calls only resync the buttons
     * and border.
     */
    private transient boolean mBeenVisible;
    /**
     * A counter rather than a flag, so nested software selections only count as finished once
     * every increment has been matched.
     */
    private transient int mSelectionSetBySoftware; // React to selection clicks, or wait for programmed selection to finish?

    /**
     * Lists that got a recommendation, kept so clearRecommendations can reset exactly those lists.
     */
    private transient Vector /* <JList> */ tRecommendedLists = new Vector();
    /**
     * WeakHashMaps used as weak sets: only the keys matter, and dispose walks them to cut each
     * listener's reference back to this panel.
     */
    private transient WeakHashMap /* <SelectorActionListener, null> */ mSelectorListenersHandedOut = new WeakHashMap();
    private transient WeakHashMap /* <PanelListMouseListener, null> */ mPanelListMouseListenersAdded = new WeakHashMap();

    /**
     * Constructor. Builds the ProsthesisPanel class, which is the parent class for TibiaProsthesisPanel
     * FemurProsthesisPanel etc
     * @param prosthesis The input prosthesis definition. null pointers not allowed
     * @param view The display that manages the view for this ProsthesisPanel. This must exist and be valid
     * when this method is called
     * @param enableLists if true, the selectors and header controls are enabled
     */
    public ProsthesisPanel(final Prosthesis prosthesis, final TemplatingView view, final boolean enableLists) {
        // Passing null for the text means buildHeaderArea adds no text area below the lists.
        this(prosthesis, view, enableLists, null);
    }

    /**
     * As the live constructor with similar parameters, but allows an additional parameter to add in an area in the panel
     * for human-readable details on the prosthesis
     * @param prosthesis The input prosthesis definition. null pointers not allowed
     * @param view The display that manages the view for this ProsthesisPanel. This must exist and be valid
     * when this method is called
     * @param enableLists if true, the selectors and header controls are enabled
     * @param prosthesisText if not null, The String is written as a text block into the region below the lists and/or recon buttons
     */
    public ProsthesisPanel(final Prosthesis prosthesis, final TemplatingView view, final boolean enableLists, final String prosthesisText) {
        super();
        // Must run before buildHeaderArea, because buildWarningAndListCarrier places mListCarrier
        // and mProsthesisGui, both of which are created here.
        setUpMembers(prosthesis, view, enableLists);
        setLayout(new BorderLayout());
        setBorder(OVBorderFactory.createEmptyBorder());
        mMainPanel = buildHeaderArea(prosthesis, enableLists, prosthesisText);
        // Replaces the 1-unit border set inside buildHeaderArea; becomingVisible may later swap it
        // for a coloured border taken from the properties.
        mMainPanel.setBorder(OVBorderFactory.createLineBorder(2));
        add(mMainPanel);
    }

    /**
     * Access method for the PropertiesList for this ProsthesisPanel
     *
     * @return a ItemPropertiesList containing all the properties for all templates created in the current view for this
     * component
     */
    public ItemPropertiesList getPropertiesList() {
        // Rescans only while the list is empty, so if no template on the display uses this
        // prosthesis, every call builds a fresh empty list, scans again and adds this panel as its
        // observer. Once filled, the list is returned as is, and its change notifications reach
        // update, which calls becomingVisible.
        if (mTemplateProperties.isEmpty()) {
            //Create properties list from all list templates created for this component
            mTemplateProperties = new ItemPropertiesList();
            //Perform a scan of all list templates, looking for those that are of this component type
            DisplayList[] list = mView.getXRayFrame().getDisplayLists();
            // Walks every display list of the view's X-ray frame and every item in each, keeping
            // only ProsthesisTemplate items.
            for (int i = 0; i < list.length; i++) {
                DisplayList dlist = list[i];
                Iterator items = dlist.iterator();
                while (items.hasNext()) {
                    DisplayListItem item = (DisplayListItem)items.next();
                    if (item instanceof ProsthesisTemplate) {
                        final ProsthesisTemplate template = (ProsthesisTemplate)item;
                        Prosthesis prosthesis = getProsthesis();
                        // Identity comparison: the template must hold this very Prosthesis object,
                        // not an equal one.
                        if (prosthesis == template.getProsthesis()) {
                            //This template is used for this panel
                            //add to the properties list
                            mTemplateProperties.add(prosthesis.getProsthesisSet().getProperties());
                            mTemplateProperties.add(prosthesis.getProperties(), true);
                            mTemplateProperties.add(template.getProperties());
                        }
                    }
                }
            }
            //Add an observer to the properties list, so that the panel is refreshed when the properties change
            mTemplateProperties.addObserver(this);
        }
        // Callers get the live shared list, so entries they set through setEntries reach every
        // template that contributed.
        return mTemplateProperties;
    }

    /**
     * Sets a listener on the TemplateSelector, indicating where changes to the
     * templates should be made
     *
     * @param selectorPanel - link to the ProsthesisSelectorTab that will be managing the template selection
     */
    public void setListener(ProsthesisSelectorTab selectorPanel) {
        // Does nothing if the selector has not been built; after construction it exists until
        // dispose clears it.
        if (mTemplateSelector != null) {
            mTemplateSelector.setSelectorPanel(selectorPanel);
        }
    }

    /**
     * Creates an object which represents the lower section of the panel, holding the warning message.
     * This method can be overridden to create a different look and feel.
     *
     * @param prosPanel A link to the parent ProsthesisPanel for which this prosthesis is to be built
     * @param enableLists if true, the fields are enabled, otherwise this section is greyed out
     * @return a ProsthesisGui object which is used to create the lower section for the ProsthesisPanel
     */
    public ProsthesisGui buildProsthesisGui(final ProsthesisPanel prosPanel, final boolean enableLists) {
        // Runs from the superclass constructor via setUpMembers, so an override runs before any
        // subclass field initialisers and must not depend on them.
        return new BasicProsthesisGui(prosPanel, enableLists);
    }

    /**
     * Called in order to update the prosthesis warning message.
     */
    public void updateWarningMessage() {
        // The warning depends on the current user selections, so it is recomputed from a fresh
        // spec on each call.
        final String text = mProsthesis.getWarningMessage(makeUserSelectionSpec());
        mProsthesisGui.setWarningText(text);
        // Revalidated because the new warning text may change the size of the lower section.
        revalidate();
    }

    /**
     * Get the TemplateDB that is relevant to this ProsthesisPanel.
     *
     * @return a link to the TemplateDB for this panel
     */
    public TemplateDB getTemplateDB() {
        // Throws explicitly rather than failing deeper; this happens after dispose has cleared
        // mProsthesis.
        if (null == mProsthesis) {
            throw new NullPointerException("ProsthesisPanel.getTemplateDB(). Attempt to use Prosthesis before it has been initialised");
        }
        return mProsthesis.getProduct().getTemplateDB();
    }

    /**
     * Obtains the TemplatingView for which this prosthesis panel will be controlling
     * the actions
     *
     * @return a link to the current view
     */
    public TemplatingView getXrayView() {
        return mView;
    }

    /**
     * Get the measurement projection for this field - i.e. is the measurement along the local X or Y axis or the bone local X or Y axis
     *
     * @param fieldID of the field to be queried
     * @return the BodyAxis for this field, or BodyAxis.NOT_SET to use the current view's axis
     */
    public abstract BodyAxis getMeasureProjection(int fieldID);

    /**
     * Get the prosthesis object managed by this panel
     *
     * @return a link to the prosthesis object that this panel manages
     */
    public Prosthesis getProsthesis() {
        return mProsthesis;
    }

    public void displaySelectionError(int ErrorID, int partID) {
        // Shows the message through the main frame; partID plays no part in which message is
        // chosen.
        switch (ErrorID) {
            case NO_SELECTION_ERR:
                MainFrame.getFrame().showErrorMessage(mResBundle.getString("NoSelectionError"));
                break;

            case MULTIPLE_SELECTION_ERR:
                MainFrame.getFrame().showErrorMessage(mResBundle.getString("MultipleSelectionError"));
                break;

            default:
                MainFrame.getFrame().showErrorMessage(mResBundle.getString("UnknownSelectionError"));
        }
    }

    public void updateFromMeasurements() {
        // Does nothing when the current series has no measurements, leaving any existing
        // recommendations in place.
        final Measurements m = Series.getCurrentSeries().getMeasurements();
        if (m != null) {
            // Old recommendations are cleared first, so lists that the subclass does not recommend
            // again lose their highlight.
            clearRecommendations();
            // Laterality is set for the prosthesis set before the subclass hook reads the
            // measurements.
            mView.initialiseMeasurementLaterality(getProsthesis().getProsthesisSet());
            updateFromMeasurements(m);
        }
    }

    /**
     * Used to mark this prosthesis set panel as having changed visibility
     * @param obs not used
     * @param arg not used
     */
    public void update(final Observable obs, final Object arg) {
        // Reached when the properties list changes; after the first visit this only resyncs the
        // show and lock buttons and the border colour.
        becomingVisible();
    }


    /**
     * Called when this component (and this set of prostheses) ceases to be visible to the user
     */
    public void becomingInvisible() {

    }
    /**
     * Called when this component (and this set of prostheses) becomes visible to the user
     */
    public void becomingVisible() {
        // The first-time block restores each selector's earlier choice, then sets the legal
        // markers from the restored selections.
        if (!mBeenVisible) {
            //First time visible. Set all selectors appropriately
            ProsthesisSpec userSpec = mProsthesis.makeUserSelectionSpec(mView);
            mBeenVisible = true;
            Iterator i = mSelectorSet.iterator();
            while (i.hasNext()) {
                //Initially, set selectors
                Object curr = i.next();
                boolean selectorTypeError = false;
                if (curr instanceof SelectorControlState) {
                    SelectorControlState state = (SelectorControlState)curr;
                    final int fieldID = state.getYourID();
                    // itemCode keeps this starting value unless a saved field or persisted setting
                    // replaces it, and only a changed value is applied below.
                    int itemCode = -32159;
                    // Archived or saved series take the choice from the user spec; a new series
                    // takes the value SelectorActionListener stored in the preferences for this
                    // field ID.
                    if (Series.getCurrentSeries().isArchive() || Series.getCurrentSeries().isSave()) {
                        //Archived series. Need to pick up the previous selection
                        itemCode = userSpec.getField(fieldID);
                    } else {
                        //New series. Need to pick up the run persistence saved settings
                        Object prevSelection = getPersistenceSetting(String.valueOf(fieldID));
                        // No stored preference leaves the selector unchanged.
                        if (prevSelection != null) {
                            try {
                                // A value that fails to parse is logged and itemCode keeps its
                                // starting value, so that selector is skipped.
                                itemCode = NumberParser.parseIntegerUK((String)prevSelection);
                            } catch (ParseException ex) {
                                Log.reportException(ex);
                            }
                        }
                    }
                    // Both control types are given the display string for the code and not the
                    // code itself.
                    if (itemCode != -32159) {
                        try {
                            // Display text comes from the static spec, so it does not depend on
                            // the user's other choices.
                            String dsply = decodeField(fieldID, itemCode);
                            Object ctrl = state.getControl();
                            if (ctrl instanceof JComboBox) {
                                ((JComboBox)ctrl).setSelectedItem(dsply);
                                //This doesn't add this selection to the list of user selections, so do this here
                                mProsthesis.getProsthesisSet().getUserSelections().add(mProsthesis, fieldID, itemCode);
                            } else if (ctrl instanceof RadioSelector) {
                                ((RadioSelector)ctrl).setSelectedItem(dsply);
                                //Neither does this, so do this here too
                                mProsthesis.getProsthesisSet().getUserSelections().add(mProsthesis, fieldID, itemCode);
                            } else {
                                selectorTypeError = true;
                            }
                        } catch (Exception ex) {
                            // A failure for one selector is logged and the loop goes on with the
                            // next selector.
                            Log.reportException("ProsthesisInitFailure", ex);
                        }
                    }
                } else {
                    selectorTypeError = true;
                }
                // A foreign object in mSelectorSet always throws; a SelectorControlState whose
                // control is neither combo nor radio throws only when it had a value to restore.
                if (selectorTypeError) {
                    throw new IllegalStateException("mSelectorSet contains a bad SelectorControlState (" + curr.getClass() + ")");
                }
            }
            // Rebuilt because the loop above added selections, and the legal markers must reflect
            // them.
            userSpec = mProsthesis.makeUserSelectionSpec(mView);
            // setLegalMarkers scans every list for each selector that has a component type, so the
            // markers end up based on the last such selector's component.
            TemplateDB db = getTemplateDB();
            Iterator selectorIterator = mSelectorSet.iterator();
            while (selectorIterator.hasNext()) {
                //Initially, all selectors must have appropriate marker points set
                Object curr = selectorIterator.next();
                if (curr instanceof SelectorControlState) {
                    SelectorControlState state = (SelectorControlState)curr;
                    int componentID;
                    final int fieldID = state.getYourID();
                    // Selectors with the unset field ID, or whose field has no component type
                    // (-1), are skipped.
                    if (fieldID != -32159) {
                        componentID = db.getComponentType(fieldID);
                        if (componentID != -1) {
                            setLegalMarkers(db, userSpec, componentID);
                        }
                    }
                }
            }
        }

        //Calling getPropertiesList might initialise the Properties List
        getPropertiesList();
        // With no matching templates there is nothing to sync, and the buttons and border stay as
        // they are.
        if (!mTemplateProperties.isEmpty()) {
            //Checks for all properties to determine what state they are in
            boolean show = true;
            ItemPropertiesList showItems = mTemplateProperties.getItemProperties(TemplateProperties.ENTRY_KEY_SHOW);
            Iterator showIterator = showItems.propertiesIterator();
            while (showIterator.hasNext()) {
                ItemProperties properties = (ItemProperties)showIterator.next();
                show = BooleanPropertyType.getValue(properties,TemplateProperties.ENTRY_KEY_SHOW);
                if (!show) {
                    break;
                }
            }
            // Runs on every visit, not just the first, so external property changes are reflected
            // in the button.
            mVisibleButton.setSelected(show);
            // Lock uses the same AND rule; LockButton.setSelected also passes the state on to the
            // selector button panel.
            boolean lock = true;
            ItemPropertiesList lockItems = mTemplateProperties.getItemProperties(TemplateProperties.ENTRY_KEY_LOCK);
            Iterator lockIterator = lockItems.propertiesIterator();
            while (lockIterator.hasNext()) {
                ItemProperties properties = (ItemProperties)lockIterator.next();
                lock = BooleanPropertyType.getValue(properties,TemplateProperties.ENTRY_KEY_LOCK);
                if (!lock) {
                    break;
                }
            }
            mLockButton.setSelected(lock);
            // Only the first colour entry is read; with no entries the colour stays NaC.
            Colour colour = Colour.NaC;
            ItemPropertiesList colourItems = mTemplateProperties.getItemProperties(ProsthesisProperties.ENTRY_KEY_COLOR);
            Iterator colourIterator = colourItems.propertiesIterator();
            if (colourIterator.hasNext()) {
                ItemProperties properties = (ItemProperties)colourIterator.next();
                colour = ColourPropertyType.getValue(properties,ProsthesisProperties.ENTRY_KEY_COLOR);
            }
            // A real colour gives a 2-unit border in that colour, DEFAULT uses the preferences'
            // template colour, and NaC leaves the current border untouched.
            if (colour != Colour.NaC && colour != Colour.DEFAULT) {
                mMainPanel.setBorder(OVBorderFactory.createLineBorder(colour.getColor(),2));
            } else {
                if (colour == Colour.DEFAULT) {
                    mMainPanel.setBorder(OVBorderFactory.createLineBorder(OVPreferences.getTemplateColor(),2));
                }
            }
        }
    }

    public void updateFromProsthesisSpec() {
        // The subclass updates its controls from the spec first, then the legal sets are
        // recomputed from the set's user selections.
        final ProsthesisSpec userSpec = makeUserSelectionSpec();
        updateFromProsthesisSpec(userSpec);
        markLegalFields(mProsthesis.getProsthesisSet().getUserSelections());
    }

    /**
     * @return a ProsthesisSpec containing the current user selections
     */
    public ProsthesisSpec makeUserSelectionSpec() {
        // Built from the view on each call, so it reflects selections recorded up to now.
        return mProsthesis.makeUserSelectionSpec(mView);
    }

    /**
     * A new selection has been entered into a selector field by the user. Note that the measurement table will read selections
     * as they are made, but software made selections may be held off for a time
     * @param myID - The ID used to identify this selector
     * @param newValue - The value which is programmatically associated with this selection
     */
    public void newFieldValue(final int myID, final int newValue) {
        //Record the selection against this prosthesis
        mProsthesis.getProsthesisSet().getUserSelections().add(mProsthesis, myID, newValue);
        // For any field other than 2001, a new value sets show to true on all gathered properties,
        // so picking a size makes the template visible again.
        if (myID != 2001 && myID != 2001) {
            getPropertiesList().setEntries(TemplateProperties.ENTRY_KEY_SHOW, "true");
        }
        // During setSelection's software-driven change the counter is nonzero, so the value is
        // still recorded but the view displays are not refreshed.
        if (mSelectionSetBySoftware == 0) {
            Series.getCurrentSeries().updateViewDisplays();
        }
    }

    /**
     * Breaks the links between this panel, its listeners, buttons and properties so they can be
     * collected. After it runs, most methods fail on null fields and getTemplateDB throws.
     */
    public void dispose() {
        mProsthesis = null;
        mView = null;
        mStaticSpec = null;
        if (mProsthesisGui != null) {
            mProsthesisGui.removeAll();
            mProsthesisGui = null;
        }
        if (mSelectorButtonPanel != null) {
            mSelectorButtonPanel.dispose();
            mSelectorButtonPanel = null;
        }
        if (mMainPanel != null) {
            mMainPanel.removeAll();
            mMainPanel = null;
        }
        if (mLockButton != null) {
            mLockButton.dispose();
            mLockButton = null;
        }
        if (mVisibleButton != null) {
            mVisibleButton.dispose();
            mVisibleButton = null;
        }
        if (mMenuButton != null) {
            mMenuButton.dispose();
            mMenuButton = null;
        }
        if (mWarningAndListCarrier != null) {
            mWarningAndListCarrier.removeAll();
            mWarningAndListCarrier = null;
        }
        if (mListCarrier != null) {
            mListCarrier.removeAll();
            mListCarrier = null;
        }
        // Each listener's dispose clears its reference back to this panel, which matters if Swing
        // still holds the listener.
        if (mPanelListMouseListenersAdded != null) {
            Iterator i = mPanelListMouseListenersAdded.keySet().iterator();
            while (i.hasNext()) {
                ((PanelListMouseListener)i.next()).dispose();
            }
            mPanelListMouseListenersAdded.clear();
            mPanelListMouseListenersAdded = null;
        }
        if (mSelectorListenersHandedOut != null) {
            Iterator i = mSelectorListenersHandedOut.keySet().iterator();
            while (i.hasNext()) {
                ((SelectorActionListener)i.next()).dispose();
            }
            mSelectorListenersHandedOut.clear();
            mSelectorListenersHandedOut = null;
        }
        // The observer is removed before the list is disposed, so disposal cannot call back into
        // update on a half-cleared panel.
        if (mTemplateProperties != null) {
            mTemplateProperties.deleteObserver(this);
            mTemplateProperties.dispose();
            mTemplateProperties = null;
        }
        if (mListActionListener != null) {
            mListActionListener.dispose();
            mListActionListener = null;
        }
        if (tRecommendedLists != null) {
            tRecommendedLists.clear();
            tRecommendedLists = null;
        }
        if (mListSet != null) {
            mListSet.clear();
            mListSet = null;
        }
        if (mSelectorSet != null) {
            mSelectorSet.clear();
            mSelectorSet = null;
        }
        if (mTemplateSelector != null) {
            mTemplateSelector.dispose();
            mTemplateSelector = null;
        }
        // Swing children are removed last, after every field that refers to them has been cleared.
        removeAll();
    }

    public void close() {
    }

    /**
     * Distinct from the Observer update(Observable, Object) above; this overload does nothing.
     */
    public void update() {
    }

    /**
     * Builds a fixed 50 by 50 block: show and lock stacked in one column, the menu button in a
     * second column. becomingVisible and LockButton use the button fields set here, so an override
     * must still create them.
     */
    protected JComponent makeHeaderControls(final boolean enabled) {
        final JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        controlPanel.setMinimumSize(new Dimension(50,50));
        controlPanel.setMaximumSize(new Dimension(50,50));
        controlPanel.setPreferredSize(new Dimension(50,50));
        controlPanel.setBorder(OVBorderFactory.createEmptyBorder(2, 0, 1, 0));
        mVisibleButton = new VisibleButton(this);
        mLockButton = new LockButton(this);
        mMenuButton = new MenuButton(this);
        // Only lock and menu follow the enabled flag; the show button stays usable on read-only
        // panels.
        mLockButton.setEnabled(enabled);
        mMenuButton.setEnabled(enabled);
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        buttonPanel.add(Box.createVerticalStrut(1));
        buttonPanel.add(mVisibleButton);
        buttonPanel.add(Box.createVerticalStrut(3));
        buttonPanel.add(mLockButton);
        buttonPanel.add(Box.createVerticalGlue());
        final JPanel menuPanel = new JPanel();
        menuPanel.setLayout(new BoxLayout(menuPanel, BoxLayout.Y_AXIS));
        menuPanel.add(mMenuButton);
        menuPanel.add(Box.createVerticalGlue());
        controlPanel.add(buttonPanel);
        controlPanel.add(Box.createHorizontalStrut(1));
        controlPanel.add(menuPanel);
        return controlPanel;
    }

    /**
     * Wraps the panel's single prosthesis as a TemplateSelectable for TemplateSelectorButtonPanel.
     * When the user picks another item, it asks the ProsthesisSelectorTab set through setListener
     * to swap prostheses.
     */
    private static class TemplateSelector implements TemplateSelectable {

        /**
         * Always holds exactly the one prosthesis passed to the constructor; setCurrentProsthesis
         * reads element 0 as the current item.
         */
        private ProsthesisItemList mSingletonProsthesisList = new ProsthesisItemList();
        private ProsthesisSelectorTab mProsthesisReselectionNotifier;

        public TemplateSelector(final Prosthesis prosthesis) {
            mSingletonProsthesisList.add(prosthesis);
        }

        public void dispose() {
            mProsthesisReselectionNotifier = null;
            mSingletonProsthesisList = null;
        }

        private void setSelectorPanel(final ProsthesisSelectorTab notifier) {
            mProsthesisReselectionNotifier = notifier;
        }

        /**
         * Set the prosthesis explicitly.  Note that this method is intended to
         * be used to inform the prosthesis that it has been updated, rather than
         * to select it
         *
         * @param prosthesisItem a selected ProsthesisItem
         */
        public void setCurrentProsthesis(final ProsthesisItem prosthesisItem) {
            // check if the prosthesis is being replaced
            ProsthesisItem currentProsthesisItem =
                    (ProsthesisItem)mSingletonProsthesisList.elementAt(0);
            // Selecting the same item does nothing. A different item needs the notifier from
            // setListener, which receives the new prosthesis first and the old one second.
            if (!currentProsthesisItem.equals(prosthesisItem)) {
                try {
                    mProsthesisReselectionNotifier.swapProsthesis(prosthesisItem.getProsthesis(), currentProsthesisItem.getProsthesis());
                } catch (TemplateLoadingException ex) {
                    Log.getErrorLog();
                    Log.reportException("Prosthesis not loaded correctly, but should have been. ProsthesisItem=" + prosthesisItem, ex);
                    // A load failure is logged, then rethrown unchecked, so the caller's selection
                    // action fails rather than continuing with the old prosthesis.
                    throw new IllegalStateException("ProsthesisPanel.setCurrentProsthesis() " + ex.getMessage());
                }
            }
        }
        public ProsthesisItemList getProsthesisList() {
            return mSingletonProsthesisList;
        }
        public String getPreferredProduct(String prosthesisName) {
            // No preferred product is offered for any name.
            return null;
        }

    }

    /**
     * Called from LockButton.setSelected, so locking the template also locks the template selector
     * buttons.
     */
    private void setLocked(final boolean selected) {
        mSelectorButtonPanel.setLocked(selected);
    }

    /**
     * Build the header area. This contains the template selector and the show, lock and menu controls,
     * followed by the warning and list carrier and the optional prosthesis text
     * @param prosthesis The prosthesis for which this section is being built
     * @param enableLists the buttons in this section are enabled iff enableLists is true
     * @param prosthesisText if not null, shown in a text area at the bottom of the panel
     * @return a JComponent that contains the contents of this section
     */
    protected JComponent buildHeaderArea(final Prosthesis prosthesis, final boolean enableLists, final String prosthesisText) {
        // The header (selector plus buttons) goes NORTH, the warning and list carrier CENTER so it
        // takes the spare space, and the optional text SOUTH.
        JComponent mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setBorder(OVBorderFactory.createLineBorder(1));
        JPanel headerArea = new JPanel();
        headerArea.setLayout(new BoxLayout(headerArea, BoxLayout.Y_AXIS));
        headerArea.add(Box.createVerticalStrut(1));
        final JPanel controlArea = new JPanel(new BorderLayout());
        controlArea.setLayout(new BoxLayout(controlArea, BoxLayout.X_AXIS));
        // Glue on both sides of the selector and controls centres the row and spreads spare width
        // between them.
        controlArea.add(Box.createHorizontalGlue());
        mTemplateSelector = new TemplateSelector(prosthesis);
        mSelectorButtonPanel = new TemplateSelectorButtonPanel(mTemplateSelector,null);
        // Pre-selects this panel's own prosthesis so the selector shows it from the start.
        mSelectorButtonPanel.setSelection(prosthesis);
        controlArea.add(mSelectorButtonPanel);
        // An override may return null, in which case only the selector appears in the row.
        final JComponent controls = makeHeaderControls(enableLists);
        if (controls != null) {
            controlArea.add(Box.createHorizontalGlue());
            controlArea.add(controls);
            controlArea.add(Box.createHorizontalGlue());
        }
        headerArea.add(controlArea);
        headerArea.add(Box.createVerticalStrut(1));
        mainPanel.add(headerArea, BorderLayout.NORTH);
        // Kept in a field so toggleDetailsVisable can hide the lists and warning while the header
        // stays visible.
        mWarningAndListCarrier = buildWarningAndListCarrier();
        mainPanel.add(mWarningAndListCarrier,BorderLayout.CENTER);
        if (prosthesisText != null) {
            mainPanel.add(buildProsthesisTextArea(prosthesisText),BorderLayout.SOUTH);
        }
        return mainPanel;
    }

    /*
     * Toggle the visibility of the details specific to this ProsthesisPanel
     */
    private void toggleDetailsVisable() {
        // Flips between shown and hidden on each call; the header area is not affected.
        mWarningAndListCarrier.setVisible(!mWarningAndListCarrier.isVisible());
    }

    protected void setUpMembers(final Prosthesis prosthesis, final TemplatingView view, final boolean enableLists) {
        // The static formatter is set to exactly one decimal place on every construction.
        mFixed_1_Formatter.setMinimumFractionDigits(1);
        mFixed_1_Formatter.setMaximumFractionDigits(1);
        // HDimension scales the size, so list scroll panes follow the display size setting.
        mDefaultListSize = new HDimension(100, 300);
        mListActionListener = new PanelActionListener(this);
        mProsthesis = prosthesis;
        mView = view;
        // mProsthesis must be assigned before this line, because getProsthesis reads that field.
        mStaticSpec = getProsthesis().makeProsthesisSpec();
        mListSet = new Vector();
        mSelectorSet = new Vector();
        mListCarrier = new JPanel();
        mListCarrier.setLayout(new BorderLayout());
        // Done last because an override of buildProsthesisGui may use the members set above, and
        // buildWarningAndListCarrier needs its result.
        mProsthesisGui = buildProsthesisGui(this, enableLists);
    }

    /**
     * Clear any list and radio selections associated with this prosthesis panel
     */
    public abstract void clearSelection();

    /**
     * A null list is ignored so subclasses can call this for lists they did not build.
     */
    protected void clearSelection(final JList list) {
        if (list != null) {
            list.clearSelection();
        }
    }

    public void clearSelection(final RadioSelector radioSelector) {
        if (radioSelector != null) {
            radioSelector.clearSelection();
        }
    }

    /**
     * Lists fill the centre and the prosthesis GUI (warning area) sits below them.
     */
    protected JPanel buildWarningAndListCarrier() {
        final JPanel warningAndListCarrier = new JPanel(new BorderLayout());
        warningAndListCarrier.add(mListCarrier, BorderLayout.CENTER);
        warningAndListCarrier.add(mProsthesisGui, BorderLayout.SOUTH);
        return warningAndListCarrier;
    }

    /**
     * Turns an action from a radio button or check box into a "true" or "false" property entry
     * under one key. A radio labelled exactly "no", or an unchecked box, gives "false"; any other
     * source gives "true".
     */
    private static class BooleanListener implements ActionListener {

        private ItemProperties mProperties;
        private PropertyKey mKey;

        public BooleanListener(final ItemProperties properties, final PropertyKey key) {
            mProperties = properties;
            mKey = key;
        }
        public void actionPerformed(ActionEvent e) {
            String value = "true";
            if (e.getSource() instanceof JRadioButton) {
                final JRadioButton src = (JRadioButton)e.getSource();
                if (src.getText().equals("no")) {
                    value = "false";
                }
            } else if (e.getSource() instanceof JCheckBox) {
                final JCheckBox src = (JCheckBox)e.getSource();
                if (!src.isSelected()) {
                    value = "false";
                }
            }
            mProperties.setEntry(mKey, value);
        }

    }

    /**
     * Maps a field ID to a title from the template constants bundle; several IDs share one title
     * key.
     */
    protected String getFieldTitle(final int fieldID) {
        switch (fieldID) {
            case 2000:
                return mTemplateConstantsBundle.getString("SHELL_SIZE_TITLE");
            case 2001:
                return mTemplateConstantsBundle.getString("HEAD_DIAM_TITLE");
            case 2002:
                return mTemplateConstantsBundle.getString("STEM_DIAM_TITLE");
            case 2003:
                return mTemplateConstantsBundle.getString("STEM_OFFS_TITLE");
            case 2004:
                return mTemplateConstantsBundle.getString("STEM_LENGTH_TITLE");
            case 2005:
                return mTemplateConstantsBundle.getString("STEM_LENGTH_TITLE");
            case 2006:
                return mTemplateConstantsBundle.getString("HIP_STEM_LENGTH_TITLE");
            case 2007:
                return mTemplateConstantsBundle.getString("STEM_CALCAR_TITLE");
            case 2008:
                return mTemplateConstantsBundle.getString("STEM_NECK_ANG_TITLE");
            case 2009:
                return mTemplateConstantsBundle.getString("STEM_TYPE_TITLE");
            case 2010:
                return mTemplateConstantsBundle.getString("STEM_TAPER_ANGLE_TITLE");
            case 2011:
                return mTemplateConstantsBundle.getString("SHELL_PROFILE_TITLE");
            case 2012:
                return mTemplateConstantsBundle.getString("FEM_SURFACE_TITLE");
            case 2013:
                return mTemplateConstantsBundle.getString("FEM_STYLE_TITLE");
            case 2014:
                return mTemplateConstantsBundle.getString("FEM_BEARING_STYLE_TITLE");
            case 2015:
                return mTemplateConstantsBundle.getString("SHELL_STYLE_TITLE");
            case 2016:
                return mTemplateConstantsBundle.getString("SHELL_SURFACE_TITLE");
            case 2017:
                return mTemplateConstantsBundle.getString("STEM_SURFACE_TITLE");
            case 2018:
                return mTemplateConstantsBundle.getString("STEM_STYLE_TITLE");

            case 2019:
                return mTemplateConstantsBundle.getString("FEM_TYPE_TITLE");
            case 2020:
                return mTemplateConstantsBundle.getString("TIB_TYPE_TITLE");
            case 2021:
                return mTemplateConstantsBundle.getString("FEM_BEARING_TYPE_TITLE");
            case 2022:
                return mTemplateConstantsBundle.getString("TIB_INSERT_TYPE_TITLE");
            case 2100:
                return mTemplateConstantsBundle.getString("SHAFT_TYPE_TITLE");
            case 2101:
                return mTemplateConstantsBundle.getString("SHAFT_STYLE_TITLE");
            case 2102:
                return mTemplateConstantsBundle.getString("SHAFT_SURFACE_TITLE");
            case 2103:
                return mTemplateConstantsBundle.getString("SHAFT_DIAM_TITLE");
            case 2104:
                return mTemplateConstantsBundle.getString("SHAFT_LENGTH_TITLE");
            case 2200:
                return mTemplateConstantsBundle.getString("SLEEVE_DIAM_TITLE");

            case 2202:
                return mTemplateConstantsBundle.getString("SLEEVE_TYPE_TITLE");
            case 2203:
                return mTemplateConstantsBundle.getString("HEAD_LENGTH_TITLE");
            case 2204:
                return mTemplateConstantsBundle.getString("PLUG_DIAM_TITLE");
            case 2205:
                return mTemplateConstantsBundle.getString("PLUG_GAP_TITLE");

            case 2300:
                return mTemplateConstantsBundle.getString("THICKNESS_TITLE");
            case 2301:
                return mTemplateConstantsBundle.getString("THICKNESS_TITLE");
            case 2303:
                return mTemplateConstantsBundle.getString("FEM_SIZE_TITLE");
            case 2304:
                return mTemplateConstantsBundle.getString("TIB_SIZE_TITLE");
            case 2305:
                return mTemplateConstantsBundle.getString("TIB_SURFACE_TITLE");
            case 2306:
                return mTemplateConstantsBundle.getString("TIB_STYLE_TITLE");
            case 2307:
                return mTemplateConstantsBundle.getString("TIB_INSERT_STYLE_TITLE");
            case 2308:
                return mTemplateConstantsBundle.getString("THICKNESS_TITLE");

            case 2400:
                return mTemplateConstantsBundle.getString("HUMHEAD_SIZE_TITLE");
            case 2401:
                return mTemplateConstantsBundle.getString("HUMHEAD_RADIUS_TITLE");
            case 2402:
                return mTemplateConstantsBundle.getString("HUMHEAD_COVERAGE_TITLE");
            case 2403:
                return mTemplateConstantsBundle.getString("STEM_DIAM_TITLE");
            case 2404:
                return mTemplateConstantsBundle.getString("STEM_LENGTH_TITLE");
            case 2405:
                return mTemplateConstantsBundle.getString("STEM_TYPE_TITLE");
            case 2406:
                return mTemplateConstantsBundle.getString("STEM_STYLE_TITLE");
            case 2407:
                return mTemplateConstantsBundle.getString("STEM_SURFACE_TITLE");

            case 2450:
                return mTemplateConstantsBundle.getString("HEAD_SIZE_TITLE");
            case 2451:
                return mTemplateConstantsBundle.getString("HEAD_TYPE_TITLE");
            case 2452:
                return mTemplateConstantsBundle.getString("HEAD_STYLE_TITLE");
            case 2453:
                return mTemplateConstantsBundle.getString("HEAD_LENGTH_TITLE_SHORT");

            case 2500:
                return mTemplateConstantsBundle.getString("HEAD_SIZE_TITLE");
            case 2501:
                return mTemplateConstantsBundle.getString("HEAD_RADIUS_TITLE");
            case 2502:
                return mTemplateConstantsBundle.getString("HEAD_COVERAGE_TITLE");
            case 2503:
                return mTemplateConstantsBundle.getString("HEAD_STYLE_TITLE");
            case 2504:
                return mTemplateConstantsBundle.getString("HEAD_TYPE_TITLE");
            case 2505:
                return mTemplateConstantsBundle.getString("HEAD_SURFACE_TITLE");
            case 2506:
                return mTemplateConstantsBundle.getString("HEAD_LENGTH_TITLE");

            case 2550:
                return mTemplateConstantsBundle.getString("CUP_SIZE_TITLE");
            case 2551:
                return mTemplateConstantsBundle.getString("CUP_RADIUS_TITLE");
            case 2552:
                return mTemplateConstantsBundle.getString("CUP_COVERAGE_TITLE");
            case 2553:
                return mTemplateConstantsBundle.getString("CUP_STYLE_TITLE");
            case 2554:
                return mTemplateConstantsBundle.getString("CUP_TYPE_TITLE");
            case 2555:
                return mTemplateConstantsBundle.getString("CUP_SURFACE_TITLE");
            case 2556:
                return mTemplateConstantsBundle.getString("CUP_LENGTH_TITLE");

            case 2600:
                return mTemplateConstantsBundle.getString("HUM_SIZE_TITLE");
            case 2601:
                return mTemplateConstantsBundle.getString("HUM_LENGTH_TITLE");
            case 2602:
                return mTemplateConstantsBundle.getString("HUM_TYPE_TITLE");
            case 2603:
                return mTemplateConstantsBundle.getString("HUM_STYLE_TITLE");
            case 2604:
                return mTemplateConstantsBundle.getString("HUM_SURFACE_TITLE");
            case 2610:
                return mTemplateConstantsBundle.getString("ULN_SIZE_TITLE");
            case 2611:
                return mTemplateConstantsBundle.getString("ULN_LENGTH_TITLE");
            case 2612:
                return mTemplateConstantsBundle.getString("ULN_TYPE_TITLE");
            case 2613:
                return mTemplateConstantsBundle.getString("ULN_STYLE_TITLE");
            case 2614:
                return mTemplateConstantsBundle.getString("ULN_SURFACE_TITLE");

            case 2620:
                return mTemplateConstantsBundle.getString("RADBODY_SIZE_TITLE");
            case 2621:
                return mTemplateConstantsBundle.getString("RADBODY_LENGTH_TITLE");
            case 2622:
                return mTemplateConstantsBundle.getString("RADBODY_TYPE_TITLE");
            case 2623:
                return mTemplateConstantsBundle.getString("RADBODY_STYLE_TITLE");
            case 2624:
                return mTemplateConstantsBundle.getString("RADBODY_SURFACE_TITLE");
            case 2630:
                return mTemplateConstantsBundle.getString("ULN_SIZE_TITLE");
            case 2631:
                return mTemplateConstantsBundle.getString("RADHEAD_LENGTH_TITLE");
            case 2632:
                return mTemplateConstantsBundle.getString("RADHEAD_TYPE_TITLE");
            case 2633:
                return mTemplateConstantsBundle.getString("RADHEAD_STYLE_TITLE");
            case 2634:
                return mTemplateConstantsBundle.getString("RADHEAD_SURFACE_TITLE");

            case 2650:
                return mTemplateConstantsBundle.getString("HEAD_SIZE_TITLE");
            case 2651:
                return mTemplateConstantsBundle.getString("HEAD_LENGTH_TITLE_SHORT");
            case 2652:
                return mTemplateConstantsBundle.getString("HEAD_TYPE_TITLE");
            case 2653:
                return mTemplateConstantsBundle.getString("HEAD_STYLE_TITLE");
            case 2654:
                return mTemplateConstantsBundle.getString("HEAD_SURFACE_TITLE");
            case 2655:
                return mTemplateConstantsBundle.getString("BODY_SIZE_TITLE");
            case 2656:
                return mTemplateConstantsBundle.getString("BODY_LENGTH_TITLE");
            case 2657:
                return mTemplateConstantsBundle.getString("BODY_TYPE_TITLE");
            case 2658:
                return mTemplateConstantsBundle.getString("BODY_STYLE_TITLE");
            case 2659:
                return mTemplateConstantsBundle.getString("BODY_SURFACE_TITLE");

            case 2660:
                return mTemplateConstantsBundle.getString("HEAD_SIZE_TITLE");
            case 2661:
                return mTemplateConstantsBundle.getString("HEAD_LENGTH_TITLE_SHORT");
            case 2662:
                return mTemplateConstantsBundle.getString("HEAD_TYPE_TITLE");
            case 2663:
                return mTemplateConstantsBundle.getString("HEAD_STYLE_TITLE");
            case 2664:
                return mTemplateConstantsBundle.getString("HEAD_SURFACE_TITLE");
            case 2665:
                return mTemplateConstantsBundle.getString("BODY_SIZE_TITLE");
            case 2666:
                return mTemplateConstantsBundle.getString("BODY_LENGTH_TITLE");
            case 2667:
                return mTemplateConstantsBundle.getString("BODY_TYPE_TITLE");
            case 2668:
                return mTemplateConstantsBundle.getString("BODY_STYLE_TITLE");
            case 2669:
                return mTemplateConstantsBundle.getString("BODY_SURFACE_TITLE");

            case 2700:
                return mTemplateConstantsBundle.getString("TIB_SIZE_TITLE");
            case 2701:
                return mTemplateConstantsBundle.getString("TIB_LENGTH_TITLE");
            case 2702:
                return mTemplateConstantsBundle.getString("TIB_TYPE_TITLE");
            case 2703:
                return mTemplateConstantsBundle.getString("TIB_STYLE_TITLE");
            case 2704:
                return mTemplateConstantsBundle.getString("TIB_SURFACE_TITLE");
            case 2710:
                return mTemplateConstantsBundle.getString("TALAR_SIZE_TITLE");
            case 2711:
                return mTemplateConstantsBundle.getString("TALAR_LENGTH_TITLE");
            case 2712:
                return mTemplateConstantsBundle.getString("TALAR_TYPE_TITLE");
            case 2713:
                return mTemplateConstantsBundle.getString("TALAR_STYLE_TITLE");
            case 2714:
                return mTemplateConstantsBundle.getString("TALAR_SURFACE_TITLE");

            case 2900:
                return mTemplateConstantsBundle.getString("RADSTEM_SIZE_TITLE");
            case 2901:
                return mTemplateConstantsBundle.getString("RADSTEM_LENGTH_TITLE");
            case 2902:
                return mTemplateConstantsBundle.getString("RADSTEM_TYPE_TITLE");
            case 2903:
                return mTemplateConstantsBundle.getString("RADSTEM_STYLE_TITLE");
            case 2904:
                return mTemplateConstantsBundle.getString("RADSTEM_SURFACE_TITLE");

            case 2910:
                return mTemplateConstantsBundle.getString("RADBODY_SIZE_TITLE");
            case 2911:
                return mTemplateConstantsBundle.getString("RADBODY_LENGTH_TITLE");
            case 2912:
                return mTemplateConstantsBundle.getString("RADBODY_TYPE_TITLE");
            case 2913:
                return mTemplateConstantsBundle.getString("RADBODY_STYLE_TITLE");
            case 2914:
                return mTemplateConstantsBundle.getString("RADBODY_SURFACE_TITLE");

            case 2920:
                return mTemplateConstantsBundle.getString("CARPAL_SIZE_TITLE");
            case 2921:
                return mTemplateConstantsBundle.getString("CARPAL_LENGTH_TITLE");
            case 2922:
                return mTemplateConstantsBundle.getString("CARPAL_TYPE_TITLE");
            case 2923:
                return mTemplateConstantsBundle.getString("CARPAL_STYLE_TITLE");
            case 2924:
                return mTemplateConstantsBundle.getString("CARPAL_SURFACE_TITLE");

            case 3000:
                return mTemplateConstantsBundle.getString("PROX_SIZE_TITLE");
            case 3001:
                return mTemplateConstantsBundle.getString("PROX_LENGTH_TITLE");
            case 3002:
                return mTemplateConstantsBundle.getString("PROX_TYPE_TITLE");
            case 3003:
                return mTemplateConstantsBundle.getString("PROX_STYLE_TITLE");
            case 3004:
                return mTemplateConstantsBundle.getString("PROX_SURFACE_TITLE");

            case 3010:
                return mTemplateConstantsBundle.getString("DIGIT_JOINT_SIZE_TITLE");
            case 3011:
                return mTemplateConstantsBundle.getString("DIGIT_JOINT_LENGTH_TITLE");
            case 3012:
                return mTemplateConstantsBundle.getString("DIGIT_JOINT_TYPE_TITLE");
            case 3013:
                return mTemplateConstantsBundle.getString("DIGIT_JOINT_STYLE_TITLE");
            case 3014:
                return mTemplateConstantsBundle.getString("DIGIT_JOINT_SURFACE_TITLE");

            case 3020:
                return mTemplateConstantsBundle.getString("DIST_SIZE_TITLE");
            case 3021:
                return mTemplateConstantsBundle.getString("DIST_LENGTH_TITLE");
            case 3022:
                return mTemplateConstantsBundle.getString("DIST_TYPE_TITLE");
            case 3023:
                return mTemplateConstantsBundle.getString("DIST_STYLE_TITLE");
            case 3024:
                return mTemplateConstantsBundle.getString("DIST_SURFACE_TITLE");

            case 3100:
                return mTemplateConstantsBundle.getString("PROX_SIZE_TITLE");
            case 3101:
                return mTemplateConstantsBundle.getString("PROX_LENGTH_TITLE");
            case 3102:
                return mTemplateConstantsBundle.getString("PROX_TYPE_TITLE");
            case 3103:
                return mTemplateConstantsBundle.getString("PROX_STYLE_TITLE");
            case 3104:
                return mTemplateConstantsBundle.getString("PROX_SURFACE_TITLE");

            case 3110:
                return mTemplateConstantsBundle.getString("DIGIT_JOINT_SIZE_TITLE");
            case 3111:
                return mTemplateConstantsBundle.getString("DIGIT_JOINT_LENGTH_TITLE");
            case 3112:
                return mTemplateConstantsBundle.getString("DIGIT_JOINT_TYPE_TITLE");
            case 3113:
                return mTemplateConstantsBundle.getString("DIGIT_JOINT_STYLE_TITLE");
            case 3114:
                return mTemplateConstantsBundle.getString("DIGIT_JOINT_SURFACE_TITLE");

            case 3120:
                return mTemplateConstantsBundle.getString("DIST_SIZE_TITLE");
            case 3121:
                return mTemplateConstantsBundle.getString("DIST_LENGTH_TITLE");
            case 3122:
                return mTemplateConstantsBundle.getString("DIST_TYPE_TITLE");
            case 3123:
                return mTemplateConstantsBundle.getString("DIST_STYLE_TITLE");
            case 3124:
                return mTemplateConstantsBundle.getString("DIST_SURFACE_TITLE");

            case 3200:
                return mTemplateConstantsBundle.getString("STEM_DIAM_TITLE");
            case 3201:
                return mTemplateConstantsBundle.getString("STEM_LENGTH_TITLE");
            case 3202:
                return mTemplateConstantsBundle.getString("STEM_OFFSET_TITLE");
            case 3203:
                return mTemplateConstantsBundle.getString("STEM_TYPE_TITLE");
            case 3204:
                return mTemplateConstantsBundle.getString("STEM_STYLE_TITLE");
            case 3205:
                return mTemplateConstantsBundle.getString("STEM_SURFACE_TITLE");

            case 3250:
                return mTemplateConstantsBundle.getString("HEAD_SIZE_TITLE");
            case 3251:
                return mTemplateConstantsBundle.getString("HEAD_TYPE_TITLE");
            case 3252:
                return mTemplateConstantsBundle.getString("HEAD_STYLE_TITLE");
            case 3253:
                return mTemplateConstantsBundle.getString("HEAD_LENGTH_TITLE");
            case 3254:
                return mTemplateConstantsBundle.getString("HEAD_SURFACE_TITLE");

            case 10000:
                return mTemplateConstantsBundle.getString("NAIL_TYPE_TITLE");
            case 10001:
                return mTemplateConstantsBundle.getString("NAIL_STYLE_TITLE");
            case 10002:
                return mTemplateConstantsBundle.getString("NAIL_SURFACE_TITLE");
            case 10003:
                return mTemplateConstantsBundle.getString("NAIL_DIAMETER_TITLE");
            case 10004:
                return mTemplateConstantsBundle.getString("NAIL_DIAMETER_TITLE");
            case 10005:
                return mTemplateConstantsBundle.getString("NAIL_LENGTH_TITLE");

            case 10020:
                return mTemplateConstantsBundle.getString("PLATE_TYPE_TITLE");
            case 10021:
                return mTemplateConstantsBundle.getString("PLATE_STYLE_TITLE");
            case 10022:
                return mTemplateConstantsBundle.getString("PLATE_SURFACE_TITLE");
            case 10023:
                return mTemplateConstantsBundle.getString("PLATE_WIDTH_TITLE");
            case 10024:
                return mTemplateConstantsBundle.getString("PLATE_LENGTH_TITLE");

            case 10300:
                return mTemplateConstantsBundle.getString("SCREW_TYPE_TITLE");
            case 10301:
                return mTemplateConstantsBundle.getString("SCREW_DIAMETER_TITLE");
            case 10302:
                return mTemplateConstantsBundle.getString("SCREW_LENGTH_TITLE");
            case 10304:
                return mTemplateConstantsBundle.getString("SCREW_STYLE_TITLE");

            // An unknown ID throws, so buildList, buildComboBox and buildRadioSet fail for any
            // field not listed here.
            default:
                throw new IllegalArgumentException("Unknown field ID ( " + fieldID + ").");
        }
    }

    /**
     * Places the prosthesis text in a word-wrapped text area with dark red lettering inside a
     * lowered etched border.
     */
    protected JPanel buildProsthesisTextArea(final String text) {
        final JPanel textPanel = new JPanel();
        textPanel.setLayout(new BorderLayout());
        textPanel.setBorder(OVBorderFactory.createLoweredEtchedBorder());
        final JTextArea textArea = new JTextArea(text);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setForeground(new Color(200,0,0));
        textPanel.add(textArea, BorderLayout.CENTER);
        textArea.setVisible(true);
        return textPanel;

    }

    /**
     * Lays the parent's children out left to right as equal-height columns, but only when the
     * parent uses SpringLayout and has at least one child; otherwise it does nothing.
     */
    protected void layoutColumns(final JComponent parent, final int border, final int margin) {
        final int childCount = parent.getComponentCount();
        if (childCount > 0 && parent.getLayout() instanceof SpringLayout) {
            final SpringLayout layout = (SpringLayout)parent.getLayout();
            // Every child is given the same size limits first, so the springs start from a 100 by
            // 200 preferred size and can shrink to 80 by 80.
            for (int i = 0; i < childCount; i++) {
                final JComponent comp = (JComponent)parent.getComponent(i);
                comp.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
                comp.setMinimumSize(new Dimension(80, 80));
                comp.setPreferredSize(new Dimension(100, 200));
            }
            SpringLayout.Constraints prev = null;
            for (int i = 0; i < childCount; i++) {
                final JComponent comp = (JComponent)parent.getComponent(i);
                final SpringLayout.Constraints curr = layout.getConstraints(comp);
                // The first child is anchored to the parent's top-left corner inset by border, and
                // the parent's bottom sits border below it, which fixes the height for all
                // columns.
                if (prev == null) {
                    //Anchor (North) to the parent, and set the West to the parent too
                    layout.putConstraint(SpringLayout.NORTH, comp, border, SpringLayout.NORTH, parent);
                    layout.putConstraint(SpringLayout.WEST, comp, border, SpringLayout.WEST, parent);
                    layout.putConstraint(SpringLayout.SOUTH, parent, border, SpringLayout.SOUTH, comp);
                } else {
                    //Anchor (North&South) to the previous, and the West to the previous East plus the margin
                    curr.setConstraint(SpringLayout.WEST, Spring.sum(prev.getConstraint(SpringLayout.EAST), Spring.constant(margin)));
                    // Later children copy the previous column's top and bottom, so all columns
                    // share the first one's height.
                    curr.setConstraint(SpringLayout.SOUTH, prev.getConstraint(SpringLayout.SOUTH));
                    curr.setConstraint(SpringLayout.NORTH, prev.getConstraint(SpringLayout.NORTH));
                }
                prev = curr;
            }
            // With border 5, margin 10 and three children 100 wide, the columns start at 5, 115
            // and 225 and the parent's east edge ends at 330.
            layout.putConstraint(SpringLayout.EAST, parent, border, SpringLayout.EAST, parent.getComponent(childCount - 1));
        }
    }

    /**
     * Hook called by the public updateFromMeasurements after recommendations are cleared and
     * laterality is set.
     */
    protected abstract void updateFromMeasurements(Measurements m);

    /**
     * Hook called by the public updateFromProsthesisSpec before the legal sets are recomputed.
     */
    protected abstract void updateFromProsthesisSpec(ProsthesisSpec userSpec);

    public void clearRecommendations() {
        Iterator list = tRecommendedLists.iterator();
        while (list.hasNext()) {
            JList currentList = (JList)list.next();
            // The int overload is used with UNKNOWN_ITEM, which resets the highlight and scroll
            // without adding the list back to tRecommendedLists.
            setRecommendedItem(currentList, UNKNOWN_ITEM);
        }
        tRecommendedLists.clear();
    }

    /**
     * Recommends by measurement: findClosest turns the value into a list index. An int argument
     * selects the index overload below instead, so a caller must pass a double to get matching.
     */
    protected void setRecommendedItem(final JList list, final double recommendedVal) {
        final ListState state = getListState(list);
        if (state != null) {
            tRecommendedLists.add(list);
            // The list is recorded even when findClosest returns UNKNOWN_ITEM, so
            // clearRecommendations will reset it later.
            final int recommendedItem = findClosest(list.getModel(), state, recommendedVal);
            state.setRecommendedItem(recommendedItem);
            updateScroll(list, state);
        }
    }
    /**
     * Returns null when the list is unknown or the recommendation is not a valid index, such as
     * UNKNOWN_ITEM, -1, or one past the end.
     */
    protected String getRecommendedItem(final JList list) {
        String content = null;
        final ListState state = getListState(list);
        if (state != null) {
            final int index = state.getRecommendedItem();
            if (index >= 0 && index < list.getModel().getSize()) {
                content = list.getModel().getElementAt(index).toString();
            }
        }
        return content;
    }

    protected void setRecommendedItem(final JList list, final int index) {
        final ListState state = getListState(list);
        if (state != null) {
            // Only real recommendations are recorded, so clearing does not re-add a list.
            if (index != UNKNOWN_ITEM) {
                tRecommendedLists.add(list);
            }
            state.setRecommendedItem(index);
            updateScroll(list, state);
        }
    }

    protected void setSelection(final JList list, final ProsthesisSpec spec, final int code) {
        final ListState state = getListState(list);
        if (state != null) {
            // Codes the spec cannot display leave the list untouched.
            final String contents = spec.codeToString(state.getYourID(), code);
            //A null or empty string means the code has no display entry
            final boolean select = (contents != null && contents.length() > 0);
            if (select) {
                ComponentListEntry entry = new ComponentListEntry(contents, code);
                //Mark the selection as made by software, so the view displays are not updated
                mSelectionSetBySoftware++;
                // The counter is raised around the change so the list listener's call to
                // newFieldValue records the value without refreshing the view displays.
                list.setSelectedValue(entry, true);
                mSelectionSetBySoftware--;
            }
        }
    }

    protected void setSelection(final JComboBox box, final int fieldID, final ProsthesisSpec spec, final int code) {
        // Uses the untranslated string, unlike the radio overload, and sets the box only when its
        // current text differs.
        final String contents = spec.codeToString(fieldID, code);
        //A null or empty string means the code has no display entry
        if (contents != null && contents.length() > 0) {
            final String selection = box.getSelectedItem().toString();
            if (selection != null && !selection.equals(contents)) {
                box.setSelectedItem(contents);
            }
        }
    }

    protected void setSelection(final RadioSelector selector, final int fieldID, final ProsthesisSpec spec, final int code) {
        final String contents = spec.codeToStringI18N(fieldID, code);
        //A null or empty string means the code has no display entry
        if (contents != null && contents.length() > 0) {
            final ComponentListEntry selection = (ComponentListEntry)selector.getSelectedItem();
            // No current selection counts as differing, so the radio set is always set in that
            // case.
            if (selection == null || !selection.toString().equals(contents)) {
                selector.setSelectedItem(contents);
            }
        }
    }

    /**
     * Builds a list for one field filled with every entry from the static spec. Enabled lists get
     * single selection, the shared selection listener and a mouse listener; disabled lists get
     * neither.
     */
    protected JList buildList(final Container parent, final int fieldID, final boolean enableLists) {
        final String title = getFieldTitle(fieldID);
        final JList list = new JList();
        if (enableLists) {
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.addListSelectionListener(mListActionListener);
            list.setSelectionBackground(OVPreferences.getListSelectionColor());
        } else {
            list.setEnabled(false);
        }
        // Each list gets its own renderer, which finds the list's ListState to draw legal and
        // recommended items.
        list.setCellRenderer(new MyCellRenderer(this));
        // With a null parent the list is not wrapped or added anywhere, and the caller must place
        // it.
        if (parent != null) {
            final JScrollPane listScrollPane = new JScrollPane(list);
            listScrollPane.setBorder(OVBorderFactory.createTitledBorder(title));
            listScrollPane.setPreferredSize(mDefaultListSize);
            parent.add(listScrollPane);
        }
        ComponentListEntry[] listContent = buildListData(null, fieldID);
        list.setListData(listContent);
        final ListState state = new ListState(list, fieldID, title);
        mListSet.add(state);
        // The mouse listener is tracked weakly so dispose can detach it from this panel.
        if (enableLists) {
            final PanelListMouseListener plm = new PanelListMouseListener(state, this);
            mPanelListMouseListenersAdded.put(plm, null);
            list.addMouseListener(plm);
        }
        return list;
    }

    /**
     * The action command is the field ID as text; SelectorActionListener parses it back to learn
     * which field changed.
     */
    protected JComboBox buildComboBox(final Container parent, final int fieldID, final boolean enableLists, final boolean persistent) {
        final String title = getFieldTitle(fieldID);
        final ComponentListEntry[] entries = buildListData(null, fieldID);
        final JComboBox box = new JComboBox(entries);
        final String cmd = String.valueOf(fieldID);
        box.setActionCommand(cmd);
        box.setEnabled(enableLists);
        // With a parent the title becomes a border; without one it becomes the tooltip, so the box
        // still shows its field.
        if (parent != null) {
            final JPanel carrierPanel = new JPanel();
            carrierPanel.setLayout(new BorderLayout());
            carrierPanel.add(box,BorderLayout.CENTER);
            carrierPanel.setBorder(OVBorderFactory.createTitledBorder(title));
            parent.add(carrierPanel);
        } else {
            box.setToolTipText(title);
        }
        // persistent makes the listener store each choice in the preferences, which
        // becomingVisible reads back for new series.
        if (enableLists) {
            box.addActionListener(getSelectorListener(persistent));
        }
        // Registered even when disabled, so becomingVisible still restores its earlier choice.
        mSelectorSet.add(new SelectorControlState(box, fieldID, title));
        return box;
    }

    /**
     * Same wiring as buildComboBox, but a parent is required because the radio set carries its own
     * title.
     */
    protected RadioSelector buildRadioSet(final Container parent, final int fieldID, final boolean enableLists, final boolean persistent) {
        if (parent == null) {
            throw new IllegalArgumentException("parent is null");
        }
        final String title = getFieldTitle(fieldID);
        final ComponentListEntry[] entries = buildListData(null, fieldID);
        final Vector tooltips = new Vector();
        // Each entry's text doubles as its tooltip.
        for (int i = 0; i < entries.length; i++) {
            tooltips.add(entries[i].toString());
        }
        final RadioSelector selector = new RadioSelector(title, entries, 1, tooltips);
        selector.setRadioTextSize(3366);
        final String cmd = String.valueOf(fieldID);
        selector.setActionCommand(cmd);
        selector.setEnabled(enableLists);
        parent.add(selector);
        if (enableLists) {
            selector.setActionListener(getSelectorListener(persistent));
        }
        mSelectorSet.add(new SelectorControlState(selector, fieldID, title));
        return selector;
    }

    /**
     * @param display - The physically displayed contents of the probe list
     * @param state - The actual measures used to hold this data
     * @param probe - The measurement that is being probed
     * @return the item in the contents list closest to the probe measure.
     */
    protected int findClosest(final ListModel display, final ListState state, final double probe) {
        // getMeasures reads the same list model, so states has one element (possibly null) per
        // displayed entry.
        final Vector states = state.getMeasures();
        int item = UNKNOWN_ITEM;
        int listEntry = item;
        MeasurementItem currItem = null;
        //Shift the probe down by just under a tenth of a millimetre so rounding errors don't cross a boundary
        final double probePoint = probe - 0.09999;
        // With no measures list the result stays UNKNOWN_ITEM. For example, a probe of 10.0
        // becomes a probe point of 9.90001.
        if (states != null) {
            final int len = states.size();
            if (len == 1) {
                //Only one measurement: match within one unit below, two units below, or one unit above it
                currItem = (MeasurementItem)states.get(0);
                final double val = currItem.getMeasurement();
                // With one measure of 10, probe points in (9, 10] give 0, those in (8, 9] give -1,
                // and those in (10, 11] give 1; anything else stays UNKNOWN_ITEM.
                if (probePoint > val - 1.0 && probePoint <= val) {
                    item = 0;
                } else if (probePoint > val - 2.0 && probePoint <= val) {
                    item = -1;
                } else if (probePoint > val && probePoint <= val + 1.0) {
                    item = 1;
                }
            } else if (len > 0) {
                // A null first measurement leaves the result as UNKNOWN_ITEM.
                currItem = (MeasurementItem)states.get(0);
                if (currItem != null) {
                    double val = currItem.getMeasurement();
                    // A virtual previous measure is extrapolated below the first by the first gap:
                    // measures 10, 12, 14 give prev = 8.
                    double prev = (val - (((MeasurementItem)states.get(1)).getMeasurement() - val));
                    // A probe point in (7, 8] for that example lies one step before the list and
                    // yields -1.
                    if (probePoint > prev - 1.0 && probePoint <= prev) {
                        item = -1;
                    } else {
                        // At each step, item i matches when the probe point lies in the half-open
                        // range (prev, val] tested by measurementMatches.
                        double nextVal = ((MeasurementItem)states.get(0)).getMeasurement();
                        for (int i = 0; i < len; i++) {
                            //Find the first item whose range between the previous and this measurement holds the probe
                            if (i + 1 < len) {
                                nextVal = ((MeasurementItem)states.get(i + 1)).getMeasurement();
                            } else {
                                // For the last entry nextVal is extrapolated by the last gap: 14 +
                                // (14 - 12) = 16.
                                nextVal = val + (val - prev);
                            }
                            // Probe 10.0 gives 9.90001, which falls in (8, 10] and so yields index
                            // 0; probe 13.0 gives 12.90001, which yields index 2.
                            if (measurementMatches(probePoint, prev, val, nextVal)) {
                                item = i;
                                break;
                            }
                            // currItem moves forward with val, so after a break it is the matched
                            // entry that the display mapping below relies on.
                            prev = val;
                            if (i + 1 < len) {
                                currItem = (MeasurementItem)states.get(i + 1);
                                val = currItem.getMeasurement();
                            }
                        }
                        // A probe point in [14, 16) in the example lies one step past the end and
                        // yields len, here 3.
                        if (item == UNKNOWN_ITEM && probePoint >= prev && probePoint < nextVal) {
                            item = len; //Past the end of the list
                        }
                    }
                }
            }
            // When the measures and displayed lists have the same size, the matched index is
            // returned as is.
            listEntry = item;
            final int visListLen = display.getSize();
            // Only differing sizes cause remapping to a displayed row.
            if (item != UNKNOWN_ITEM && len != visListLen) {
                //The displayed list differs from the measurements list. Look for the displayed item that holds
                //the matched code
                if (item < 0) {
                    // -1 stays -1, since there is no displayed row before the first.
                    listEntry = item;
                } else if (item < len) {
                    // The fallback position is the matched code's rank among the distinct measured
                    // codes in ascending order.
                    final TreeSet codes = new TreeSet();
                    final Iterator i = states.iterator();
                    while (i.hasNext()) {
                        final MeasurementItem curr = (MeasurementItem)i.next();
                        codes.add(new Integer(curr.getCode()));
                    }
                    listEntry = 0;
                    final int matchedCode = currItem.getCode();
                    final Iterator codeIterator = codes.iterator();
                    // Stops at the matched code, so listEntry counts the smaller distinct codes.
                    while (codeIterator.hasNext() && matchedCode != ((Integer)codeIterator.next()).intValue()) {
                        listEntry++;
                    }
                    //Prefer the displayed entry whose text matches the matched code
                    final String matchedDisplay = mStaticSpec.codeToStringI18N(state.getYourID(), matchedCode);
                    // A displayed row whose text equals the matched code's translated text
                    // overrides the rank fallback.
                    for (int displayIndex = 0; displayIndex < display.getSize(); displayIndex++) {
                        final String content = display.getElementAt(displayIndex).toString();
                        if (content.equals(matchedDisplay)) {
                            listEntry = displayIndex;
                            break;
                        }
                    }
                } else {
                    // A match past the end maps to one past the last displayed row.
                    listEntry = visListLen; //The measure of this item is off the end of the list
                }
            }
        }
        // Callers such as setRecommendedItem store this index, and updateScroll clamps it into the
        // list.
        return listEntry;
    }

    /**
     * The default range test is half-open (prev, val] and ignores nextVal; subclasses may override
     * it with a rule that uses nextVal.
     */
    protected boolean measurementMatches(final double probe, final double prev, final double val, final double nextVal) {
        return prev < probe && probe <= val;
    }

    /**
     * Linear search by equals; returns null for any list not built through buildList.
     */
    protected ListState getListState(final JList list) {
        ListState found = null;
        final Iterator i = mListSet.iterator();
        while (i.hasNext()) {
            final ListState state = (ListState)i.next();
            if (state.getList().equals(list)) {
                found = state;
                break;
            }
        }
        return found;
    }

    /**
     * Finds the subset of items that are valid prosthesis & component combinations, and sets the legal sets of the lists to match
     * this set. If no valid items exist, keep the most recent selection and rebuild the sets from it, resetting the
     * rest
     **/
    protected void markLegalFields(final UserSelections selection) {
        // Legal sets follow the most recently changed field. If that field's component has no
        // legal combination, the other fields are cleared and the sets are rebuilt from that field
        // alone.
        final TemplateDB db = getTemplateDB();
        int fieldID = selection.getRecentFieldID();
        ProsthesisSpec spec = selection.fillProsthesisSpec(mProsthesis, mView);
        // On this path only the filled spec is cleared; setLegalMarkers is not called, so the
        // lists keep their previous legal sets.
        if (fieldID == -32159) {
            //No previous selection exists. Set all lists to be free
            final Iterator i = mListSet.iterator();
            while (i.hasNext()) {
                final ListState state = (ListState)i.next();
                final int currID = state.getYourID();
                spec.setField(currID, -32159);
            }
        } else {
            // A field with no component type (-1) changes nothing.
            final int componentID = db.getComponentType(fieldID);
            if (componentID != -1) {
                boolean someFound = setLegalMarkers(db, spec, componentID);
                // All lists came back empty under the current combination, so everything except
                // the recent field is cleared and the markers are rebuilt around it.
                if (!someFound) {
                    //No legal items: clear all other fields and retry
                    final Iterator i = mListSet.iterator();
                    while (i.hasNext()) {
                        final ListState state = (ListState)i.next();
                        final int currID = state.getYourID();
                        if (currID != fieldID) {
                            spec.setField(currID, -32159);
                        }
                    }
                    setLegalMarkers(db, spec, componentID);
                    // The recent field is cleared on the spec after the retry.
                    spec.setField(fieldID, -32159);
                }
            }
        }
    }

    /**
     * Gives each list the subset of entries compatible with the spec for one component. Returns
     * true if at least one list got a non-empty set; lists with no legal entries keep the set they
     * had before.
     */
    protected boolean setLegalMarkers(final TemplateDB db, final ProsthesisSpec spec, final int componentID) {
        boolean someFound = false;
        final Iterator i = mListSet.iterator();
        while (i.hasNext()) {
            final ListState state = (ListState)i.next();
            final int fieldID = state.getYourID();
            ComponentListEntry[] set = buildListData(spec, fieldID, componentID);
            int savedValue = -32159;
            // A list restricted to its own current value would offer no alternatives: if the spec
            // fixes size 5 and only {5} comes back, the size is cleared, the query is repeated
            // and, say, {4, 5, 6} become legal.
            if (set.length == 1) {
                //Single selectors must be reset, allowing the legal set to be built without them, and then
                //reinstated
                savedValue = spec.getField(state.getYourID());
                spec.setField(state.getYourID(), -32159);
                set = buildListData(spec, fieldID, componentID);
            }
            // Legal sets are stored as display strings, which isInLegalSet compares with each
            // element's toString.
            if (set.length > 0) {
                someFound = true;
                final ArrayList legalItems = new ArrayList();
                for (int entryN = 0; entryN < set.length; entryN++) {
                    legalItems.add(set[entryN].toString());
                }
                String[] legalArray = new String[legalItems.size()];
                legalItems.toArray(legalArray);
                state.setLegalSet(legalArray);
            }
            // The field cleared for the single-entry case is put back, so later lists and callers
            // see the spec unchanged.
            if (savedValue != -32159) {
                //Reinstate the value that was reset for a selector with a single entry
                spec.setField(state.getYourID(), savedValue);
            }
        }
        return someFound;
    }

    /**
     * Scrolls to the selection when there is one, otherwise to the recommendation; if that target
     * is outside the legal set, it scrolls to the first legal row.
     */
    protected void updateScroll(final JList list, final ListState state) {
        int scrollIndex = 0;
        final int selectionIndex = list.getSelectedIndex();
        // A selected row that is outside the legal set is not kept in view.
        if (selectionIndex >= 0) {
            //Selection has been made. If limited set, ensure that the item is in the limited set, else reset
            if (state.hasLegalSet()) {
                if (state.isInLegalSet(list.getModel().getElementAt(selectionIndex))) {
                    scrollIndex = selectionIndex;
                } else {
                    scrollIndex = getLegalIndex(list, state);
                }
            } else {
                scrollIndex = selectionIndex;
            }
        } else {
            // The recommendation is clamped into range: UNKNOWN_ITEM and -1 scroll to row 0, and
            // len scrolls to the last row.
            int recommendedIndex = state.getRecommendedItem();
            final int listSize = list.getModel().getSize();

            //Clamp the recommendation to the list. If limited set, ensure that the item is in the limited set
            if (recommendedIndex < 0) {
                recommendedIndex = 0;
            } else if (recommendedIndex >= listSize) {
                recommendedIndex = listSize - 1;
            }
            if (state.hasLegalSet()) {
                if (state.isInLegalSet(list.getModel().getElementAt(recommendedIndex))) {
                    scrollIndex = recommendedIndex;
                } else {
                    scrollIndex = getLegalIndex(list, state);
                }
            } else {
                scrollIndex = recommendedIndex;
            }
        }
        // Only scrolls and never changes the selection.
        list.ensureIndexIsVisible(scrollIndex);
    }

    /**
     * Builds the sorted list entries for a field, attaching to each entry the largest measurement
     * found for its code
     * @param spec - the selections to filter by; null uses the static spec for display strings
     * @param fieldID - the field to list
     * @return the sorted entries
     */
    protected ComponentListEntry[] buildListData(final ProsthesisSpec spec, final int fieldID) {
        // The field's own projection is used unless it is NOT_SET, in which case the axis of the
        // current X-ray view applies.
        BodyAxis axis = getMeasureProjection(fieldID);
        if (axis == BodyAxis.NOT_SET) {
            axis = BodyAxis.getBodyAxis(getXrayView().getCurrentXrayView());
        }
        // With a null spec the database is queried without user filtering, giving every entry for
        // the field.
        final TemplateDBRecord[] records = getTemplateDB().entryList(spec, fieldID, axis);
        TemplateDBRecord rec;
        int code;
        ProsthesisSpec staticSpec;
        // Display strings come from the given spec, or from the static spec when none is given.
        if (spec == null) {
            staticSpec = mStaticSpec;
        } else {
            staticSpec = spec;
        }
        // The TreeSet keeps the entries in sorted order and drops those it counts equal, so each
        // code tends to appear once.
        final TreeSet sortedSet = new TreeSet();
        for (int i = 0; i < records.length; i++) {
            rec = records[i];
            if (recordIsAcceptable(rec, fieldID)) {
                code = rec.getField(fieldID);
                String display = staticSpec.codeToStringI18N(fieldID, code);
                ComponentListEntry entry = new ComponentListEntry(display, code);
                sortedSet.add(entry);
                // Records without a measure for this field add the entry but attach no
                // measurement.
                final int mm10 = rec.getFieldMeasure(fieldID);
                if (mm10 != -32159) {
                    // The stored measure is divided by 10, so 125 becomes 12.5.
                    final double measurement = mm10 / 10.0;
                    final MeasurementItem meas = new MeasurementItem(measurement, code, display, rec.getProsthesisSpec());
                    // Every entry with the same code keeps whichever MeasurementItem compares
                    // larger, so an entry ends up with the maximum over all records for its code.
                    final Iterator i2 = sortedSet.iterator();
                    while (i2.hasNext()) {
                        final ComponentListEntry curr = (ComponentListEntry)i2.next();
                        if (curr.getCode() == code) {
                            final MeasurementItem currMeas = curr.getMeasurement();
                            if (currMeas == null || meas.compareTo(currMeas) > 0) {
                                curr.setMeasurement(meas);
                            }
                        }
                    }
                }
            }
        }
        ComponentListEntry[] list = new ComponentListEntry[sortedSet.size()];
        sortedSet.toArray(list);
        return list;
    }

    /**
     * Do a pass on all records to quickly reject those that the user obviously
     * should not be using
     *
     * Note that although implemented here, this method is overridden by the classes that
     * use it
     * @param rec - the DB record to be queried
     * @param fieldID - the field that the query is associated with
     * @return true if this record is a candidate for inclusion
     */
    protected boolean recordIsAcceptable(final TemplateDBRecord rec, final int fieldID) {
        // The default accepts every record; subclasses override it to filter the lists.
        return true;
    }

    /**
     * Builds the legal set for setLegalMarkers. The spec must be non-null because it supplies the
     * display strings; records are not filtered by recordIsAcceptable and no measurements are
     * attached.
     */
    protected ComponentListEntry[] buildListData(final ProsthesisSpec spec, final int fieldID, final int partID) {
        BodyAxis axis = getMeasureProjection(fieldID);
        if (axis == BodyAxis.NOT_SET) {
            axis = BodyAxis.getBodyAxis(getXrayView().getCurrentXrayView());
        }
        TemplateDBRecord[] records = getTemplateDB().makeFieldList(spec, fieldID, partID, axis);
        TemplateDBRecord rec;
        int code;
        final TreeSet sortedSet = new TreeSet();
        for (int i = 0; i < records.length; i++) {
            rec = records[i];
            code = rec.getField(fieldID);
            String display = spec.codeToStringI18N(fieldID, code);
            ComponentListEntry entry = new ComponentListEntry(display, code);
            sortedSet.add(entry);
        }
        final ComponentListEntry[] list = new ComponentListEntry[sortedSet.size()];
        sortedSet.toArray(list);
        return list;
    }

    /**
     * Returns the first list row in the legal set, or 0 when no row is legal or there is no legal
     * set.
     */
    protected int getLegalIndex(final JList list, final ListState state) {
        int legalIndex = 0;
        if (state.hasLegalSet()) {
            boolean probeWorked = false;
            final int listSize = list.getModel().getSize();
            for (int i = 0; i < listSize; i++) {
                if (state.isInLegalSet(list.getModel().getElementAt(i))) {
                    legalIndex = i;
                    probeWorked = true;
                    break;
                }
            }
            if (!probeWorked) {
                legalIndex = 0;
            }
        }
        return legalIndex;
    }

    /**
     * Obtain the banner icon associated with the prosthesis and put it in a JLabel, with the
     * prosthesis name as tooltip. If there is no icon, the label shows the name instead
     *
     * @param prosthesis - the prosthesis that gives access to the icon and name
     * @param enableLists - true if this item is to be read-write
     * @return A JLabel that contains the prosthesis icon or name, with a help listener chosen according
     * to the enableLists variable
     */
    protected JLabel buildIconLabel(final Prosthesis prosthesis, final boolean enableLists) {
        // Shows the banner icon with the name as tooltip, or the name in a big font when there is
        // no icon.
        JLabel iconLabel;
        Icon icon = prosthesis.getProsthesisBanner();
        if (icon == null) {
            iconLabel = new JLabel(prosthesis.getProsthesisName());
            iconLabel.setFont(OVFontFactory.BIG_FONT.getFont());
        } else {
            iconLabel = new JLabel(icon);
            iconLabel.setToolTipText(prosthesis.getProsthesisName());
        }
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        iconLabel.setVerticalAlignment(SwingConstants.CENTER);
        iconLabel.setVerticalTextPosition(SwingConstants.CENTER);
        // Editable and read-only panels register different help context keys on the label.
        final int contextKey = enableLists ? 101 : 102;
        iconLabel.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(prosthesis.getHelpContextKey(contextKey)));

        return iconLabel;
    }

    /**
     * Each call creates a new listener; it is registered weakly so dispose can detach it without
     * keeping it alive.
     */
    protected ActionListener getSelectorListener(final boolean persistent) {
        final SelectorActionListener sal = new SelectorActionListener(persistent, this);
        mSelectorListenersHandedOut.put(sal, null);
        return sal;
    }

    /*
     * Converts a field code to its display string
     */
    protected String decodeField(final int fieldID, final int code) {
        // Uses the static spec, so the text is the same whatever the user has selected.
        return mStaticSpec.codeToStringI18N(fieldID, code);
    }

    /**
     * Preferences are keyed by the product's string form plus the local ID, which callers pass as
     * the field ID text.
     */
    protected Object getPersistenceSetting(final String localID) {
        return OVPreferences.getProsthesisCustomSetting(getProsthesis().getProduct().toString(), localID);
    }

    protected void updatePersistenceSetting(final String localID, final String content) {
        // A null value is not written, so the previous setting stays.
        if (content != null) {
            OVPreferences.setProsthesisCustomSetting(getProsthesis().getProduct().toString(), localID, content);
        }
    }

    /**
     * Formats the entries as a numbered list
     * @param entries
     * @return a String holding the numbered entries
     */
    protected String entriesToString(final Collection entries) {
        // Formats each entry as its index, two spaces and its text inside braces; for the entries
        // a and b the result is "{\n0  a,\n1  b\n}", and an empty collection gives "{\n\n}".
        final StringBuffer buff = new StringBuffer();
        buff.append("{\n");
        int j = 0;
        for (Iterator i = entries.iterator(); i.hasNext(); ) {
            buff.append(j++);
            buff.append("  ");
            buff.append(i.next());
            if (i.hasNext()) {
                buff.append(",\n");
            }
        }
        buff.append("\n}");
        return buff.toString();
    }

    /**
     * Copies the array into a list so the collection version does the formatting.
     */
    protected String entriesToString(final Object[] entries) {
        final ArrayList e = new ArrayList();
        for (int i = 0; i < entries.length; i++) {
            e.add(entries[i]);
        }
        return entriesToString(e);
    }

    protected String entriesToString(final ListModel entries) {
        final ArrayList e = new ArrayList();
        for (int i = 0; i < entries.getSize(); i++) {
            e.add(entries.getElementAt(i));
        }
        return entriesToString(e);
    }

    /**
     * Handles actions from combo boxes and radio sets. The field ID comes from the action command
     * and the code from the selected ComponentListEntry.
     */
    protected static class SelectorActionListener implements ActionListener {

        private boolean mPersistent;
        private ProsthesisPanel mParentProsthesisPanel;

        public SelectorActionListener(final boolean persistent, final ProsthesisPanel prosthesisPanel) {
            mPersistent = persistent;
            mParentProsthesisPanel = prosthesisPanel;
        }

        public void dispose() {
            mParentProsthesisPanel = null;
        }

        public void actionPerformed(ActionEvent evt) {
            final Object src = evt.getSource();
            final String cmd = evt.getActionCommand();
            final ComponentListEntry selectedItem;
            // Any source that is not a combo box is treated as a RadioSelector.
            if (src instanceof JComboBox) {
                selectedItem = (ComponentListEntry)((JComboBox)src).getSelectedItem();
            } else {
                selectedItem = (ComponentListEntry)((RadioSelector)src).getSelectedItem();
            }
            try {
                // The command was set to the field ID by buildComboBox or buildRadioSet; a text
                // that fails to parse is logged and no value is recorded.
                final int fieldID = NumberParser.parseIntegerUK(cmd);
                final int itemCode = selectedItem.getCode();
                // The setting is stored before newFieldValue runs, so it is saved even if
                // recording the value later fails.
                if (mPersistent) {
                    mParentProsthesisPanel.updatePersistenceSetting(cmd, String.valueOf(itemCode));
                }
                mParentProsthesisPanel.newFieldValue(fieldID, itemCode);
            } catch (ParseException ex) {
                Log.reportException(ex);
            }
        }
    }

    /**
     * Links a combo box or radio set to its field ID and title for becomingVisible's restore.
     */
    protected static class SelectorControlState {

        private JComponent mControl;
        private int mYourID;
        private String mTitle;

        public SelectorControlState(JComponent ctrl, int yourID, String title) {
            mControl = ctrl;
            mYourID = yourID;
            mTitle = title;
        }
        public void setEnabled(boolean enabled) {
            mControl.setEnabled(enabled);
        }
        public String toString() {
            return "{SelectorControlState id=" + mYourID + "}";
        }
        public String getTitle() {
            return mTitle;
        }
        public JComponent getControl() {
            return mControl;
        }
        public int getYourID() {
            return mYourID;
        }
    }

    /**
     * Per-list state: the recommendation, the legal set of display strings and the mouse phase
     * read by the cell renderer and the list listeners.
     */
    protected static class ListState {

        private JList mList;
        private int mRecommendedItem = UNKNOWN_ITEM;
        private int mYourID;
        private String mTitle;
        /**
         * null means unrestricted, so every value is legal. An empty array behaves differently:
         * hasLegalSet reports no set, yet isInLegalSet rejects every value.
         */
        private String[] mLegalSet;
        /**
         * Starts as CLICK_FINISHED, so a click must follow a press on this list before it counts.
         */
        private int mMouseOpState;

        public ListState(JList list, int yourID, String title) {
            mList = list;
            mYourID = yourID;
            mTitle = title;
            mLegalSet = null;
            mMouseOpState = CLICK_FINISHED;
        }
        public void setEnabled(boolean enabled) {
            mList.setEnabled(enabled);
        }
        public String toString() {
            final StringBuffer buff = new StringBuffer();
            buff.append("{ListState measures=");
            final ListModel model = mList.getModel();
            final int size = model.getSize();
            for (int i = 0; i < size; i++) {
                buff.append(model.getElementAt(i));
                if (i < size - 1) {
                    buff.append(", ");
                }
            }
            buff.append("}");
            return buff.toString();
        }
        protected void setMouseOpState(int state) {
            mMouseOpState = state;
        }
        protected int getMouseOpState() {
            return mMouseOpState;
        }
        /**
         * Returns each displayed entry's measurement in row order; entries without a measure give
         * null elements.
         */
        public Vector getMeasures() {
            Vector rtn = new Vector();
            ListModel model = mList.getModel();
            final int size = model.getSize();
            for (int i = 0; i < size; i++) {
                rtn.add(((ComponentListEntry)model.getElementAt(i)).getMeasurement());
            }
            return rtn;
        }
        public void setMeasures(Vector measures) {
            int itemN = 0;
            ListModel model = mList.getModel();
            final int size = model.getSize();
            // Measures are matched to rows by position, so the sizes must agree or this throws.
            if (size != measures.size()) {
                throw new IllegalStateException("Measures list [" + measures.size() + "] & display list [" + size + "] are not the same size.");
            }
            for (Iterator i = measures.iterator(); i.hasNext(); ) {
                ((ComponentListEntry)model.getElementAt(itemN++)).setMeasurement((MeasurementItem)i.next());
            }
        }
        public String getTitle() {
            return mTitle;
        }
        public JList getList() {
            return mList;
        }
        public int getYourID() {
            return mYourID;
        }
        public int getRecommendedItem() {
            return mRecommendedItem;
        }
        public boolean hasLegalSet() {
            return mLegalSet != null && mLegalSet.length > 0;
        }
        /**
         * Compares the toString of the value with each stored string.
         */
        public boolean isInLegalSet(final Object val) {
            if (mLegalSet == null) {
                return true;
            } else {
                final String probe = val.toString();
                for (int i = 0; i < mLegalSet.length; i++) {
                    if (mLegalSet[i].equals(probe)) {
                        return true;
                    }
                }
                return false;
            }
        }
        protected void setRecommendedItem(int i) {
            mRecommendedItem = i;
        }
        protected void setLegalSet(String[] set) {
            mLegalSet = set;
        }
    }

    /**
     * Turns a press followed by a click into a repeat pick, covering a click on an already
     * selected row, which fires no selection change.
     */
    protected static class PanelListMouseListener extends MouseAdapter {

        private ListState mListState;
        private ProsthesisPanel mParentProsthesisPanel;

        public PanelListMouseListener(final ListState state, final ProsthesisPanel prosthesisPanel) {
            mListState = state;
            mParentProsthesisPanel = prosthesisPanel;
        }

        public void dispose() {
            mListState = null;
            mParentProsthesisPanel = null;
        }

        /**
         * Marks the start of a click; a selection change before the click replaces this state with
         * VALUE_CHANGED.
         */
        public void mousePressed(final MouseEvent e) {
            mListState.setMouseOpState(ProsthesisPanel.GOT_PRESS);
        }
        public void mouseClicked(final MouseEvent e) {
            if (e.getClickCount() >= 1 && mParentProsthesisPanel.isShowing() && mParentProsthesisPanel.isEnabled()) {
                final JList list = mListState.getList();
                if (list.isEnabled()) {
                    // Only a click not preceded by a selection change is handled here, since a
                    // changed selection has already been recorded by PanelActionListener.
                    if (mListState.getMouseOpState() == ProsthesisPanel.GOT_PRESS) {
                        HelpSystem.getHelpSystem().setContextKey(mParentProsthesisPanel.getProsthesis().getHelpContextKey(101));
                        if (mListState != null && list.getSelectedValue() != null) {
                            // Converts the selected row's text back to a code through the static
                            // spec before recording it.
                            final int val = mParentProsthesisPanel.mStaticSpec.stringToCodeI18N(mListState.getYourID(), list.getSelectedValue().toString());
                            mParentProsthesisPanel.newFieldValue(mListState.getYourID(), val);
                            //Move off the list (even if this is the last list and nowhere else to go)
                            list.transferFocusDownCycle();
                        } else {
                            // With nothing selected, focus moves on without recording a value.
                            list.transferFocus();
                        }
                    }
                    // Reset after each click on an enabled list, so the next click needs a new
                    // press.
                    mListState.setMouseOpState(ProsthesisPanel.CLICK_FINISHED);
                }
            }
        }
    }

    /**
     * Shared selection listener for all enabled lists; it records the newly selected code through
     * newFieldValue.
     */
    protected static class PanelActionListener implements ListSelectionListener {

        private ProsthesisPanel mParentProsthesisPanel;

        public PanelActionListener(final ProsthesisPanel prosthesisPanel) {
            mParentProsthesisPanel = prosthesisPanel;
        }

        public void dispose() {
            mParentProsthesisPanel = null;
        }

        public void valueChanged(final ListSelectionEvent e) {
            final JList list = (JList)e.getSource();
            // Ignores adjusting events, hidden panels and a disposed panel, so a drag records only
            // the final row.
            if (mParentProsthesisPanel != null && !e.getValueIsAdjusting() && mParentProsthesisPanel.isShowing()) {
                final ListState listState = mParentProsthesisPanel.getListState(list);
                if (listState != null) {
                    listState.setMouseOpState(ProsthesisPanel.VALUE_CHANGED);
                    // Clearing the selection records this unset value for the field rather than
                    // skipping it.
                    int val = -32159;
                    HelpSystem.getHelpSystem().setContextKey(mParentProsthesisPanel.getProsthesis().getHelpContextKey(101));
                    final Object newValue = list.getSelectedValue();
                    if (newValue != null) {
                        val = mParentProsthesisPanel.mStaticSpec.stringToCodeI18N(listState.getYourID(), newValue.toString());
                    }
                    mParentProsthesisPanel.newFieldValue(listState.getYourID(), val);
                }
            }
            // Focus is requested on every event, including ignored ones.
            list.requestFocus();
        }
    }

    /**
     * Draws a list row in bold when it is in the list's legal set, and tints the recommended row
     * and its neighbours.
     */
    protected static class MyCellRenderer extends JLabel implements ListCellRenderer {

        private Font mNormalFont;
        private Color mRecBg;
        private Color mOffRecBg;
        private ProsthesisPanel parentProsthesisPanel;

        public MyCellRenderer(final ProsthesisPanel parent) {
            parentProsthesisPanel = parent;
            setOpaque(true);
            mNormalFont = getFont();
            // The recommended row uses the darker tint, its neighbours the lighter one.
            mRecBg = new Color(170, 170, 255);
            mOffRecBg = new Color(200, 200, 255);
        }
        public Component getListCellRendererComponent(JList list, Object value, int item, boolean isSelected, boolean cellHasFocus) {
            setText(value.toString());
            int recommendedItem = UNKNOWN_ITEM;
            final ListState state = parentProsthesisPanel.getListState(list);
            if (state != null) {
                recommendedItem = state.getRecommendedItem();
            }
            if (isSelected) {
                setBorder(mSelectedBorder);
            } else {
                setBorder(ProsthesisPanel.mUnselectedBorder);
            }
            // Plain by default and bold only when the list is enabled and the value is legal; with
            // no legal set every row is bold.
            setFont(mNormalFont.deriveFont(Font.PLAIN));
            if (list.isEnabled()) {
                if (state.isInLegalSet(value)) {
                    setFont(mNormalFont.deriveFont(Font.BOLD));
                }
                setForeground(OVColorFactory.getForegroundColor());
            } else {
                setForeground(OVColorFactory.getForegroundLighterColor());
            }
            setBackground(OVColorFactory.getBackgroundColor());
            // With recommendation 3, row 3 gets the darker tint and rows 2 and 4 the lighter one.
            // With -1, only row 0 is tinted, lightly.
            if (recommendedItem != UNKNOWN_ITEM) {
                if (item == recommendedItem) {
                    setBackground(mRecBg);
                } else if (item == recommendedItem - 1 || item == recommendedItem + 1) {
                    setBackground(mOffRecBg);
                }
            }
            return this;
        }
    }

    /**
     * Fixed-size holder for the menu button; pressing it opens a properties menu for this panel's
     * templates.
     */
    public static class MenuButton extends JPanel {

        private ProsthesisPanel mParent;
        private OVI18NButton mButton;
        private MenuAction mMenuAction;

        public MenuButton(final ProsthesisPanel parent) {
            setLayout(new BorderLayout());
            setMinimumSize(new Dimension(22, 48));
            setMaximumSize(new Dimension(22, 48));
            setPreferredSize(new Dimension(22, 48));
            mParent = parent;
            mMenuAction = new MenuAction(mParent);
            mButton = new OVI18NButton(ProsthesisSetPanel.MENU_ICON, ProsthesisSetPanel.MENU_ROLLOVER_ICON, ProsthesisSetPanel.MENU_SELECTED_ICON, ProsthesisSetPanel.MENU_DISABLED_ICON, mMenuAction);
            mButton.setToolTipText(mResBundle.getString("Properties_tooltip"));
            add(mButton);
        }

        public void dispose() {
            mParent = null;
            mButton = null;
            if (mMenuAction != null) {
                mMenuAction.dispose();
                mMenuAction = null;
            }
            removeAll();
        }

        /**
         * Forwards the state to the inner button, since the JPanel's own enabled flag does not
         * affect its children.
         */
        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            mButton.setEnabled(enabled);
        }

        public static class MenuAction extends AbstractAction {

            /**
             * The menu is created with the shared properties dialog when the action is
             * constructed.
             */
            private ItemPropertiesMenu mMenu = new ItemPropertiesMenu(ItemPropertiesDialog.getDialog());
            private ProsthesisPanel mParentProsthesisPanel;

            public MenuAction(ProsthesisPanel parentProsthesisPanel) {
                super(mResBundle.getString("Properties"));
                mParentProsthesisPanel = parentProsthesisPanel;
            }

            /**
             * Opens below the button and rebuilds the properties list first if it is still empty.
             */
            public void actionPerformed(final ActionEvent e) {
                final OVI18NButton source = (OVI18NButton)e.getSource();
                mMenu.show(source, mParentProsthesisPanel.getPropertiesList(), 0, source.getHeight());
            }

            private void dispose() {
                mParentProsthesisPanel = null;
                if (mMenu != null) {
                    mMenu.dispose();
                    mMenu = null;
                }
            }
        }
    }

    /**
     * Show toggle bound to the show property key.
     */
    public static class VisibleButton extends ProsthesisPanelButton {

        public VisibleButton(ProsthesisPanel parent) {
            super(mResBundle.getString("Show"), mResBundle.getString("Show_tooltip"), ProsthesisSetPanel.SHOW_ICON, ProsthesisSetPanel.SHOW_ROLLOVER_ICON, ProsthesisSetPanel.SHOW_SELECTED_ICON, ProsthesisSetPanel.SHOW_DISABLED_ICON, ProsthesisSetPanel.SHOW_SELECTED_ROLLOVER_ICON, ProsthesisSetPanel.SHOW_SELECTED_DISABLED_ICON, TemplateProperties.ENTRY_KEY_SHOW, parent);
        }
    }

    /**
     * Lock toggle bound to the lock property key.
     */
    public static class LockButton extends ProsthesisPanelButton {

        public LockButton(ProsthesisPanel parent) {
            super(mResBundle.getString("Lock"), mResBundle.getString("Lock_tooltip"), ProsthesisSetPanel.LOCK_ICON, ProsthesisSetPanel.LOCK_ROLLOVER_ICON, ProsthesisSetPanel.LOCK_SELECTED_ICON, ProsthesisSetPanel.LOCK_DISABLED_ICON, ProsthesisSetPanel.LOCK_SELECTED_ROLLOVER_ICON, ProsthesisSetPanel.LOCK_SELECTED_DISABLED_ICON, TemplateProperties.ENTRY_KEY_LOCK, parent);
        }

        /**
         * Locks the selector button panel before updating the button, whether the change comes
         * from becomingVisible or from a click.
         */
        @Override
        public void setSelected(boolean selected) {
            mProsthesisPanel.setLocked(selected);
            super.setSelected(selected);
        }
    }

    /**
     * Fixed-size holder for a two-state icon button that writes a boolean property for all of the
     * panel's templates.
     */
    public static abstract class ProsthesisPanelButton extends JPanel {

        private OVI18NButton mButton;
        protected ProsthesisPanel mProsthesisPanel;
        protected BooleanButtonAction mBooleanButtonAction;

        public ProsthesisPanelButton(String name, String tooltip, Icon image, Icon imageRollover, Icon imageSelected, Icon imageDisabled, Icon imageSelectedRollover, Icon imageSelectedDisabled, PropertyKey key, ProsthesisPanel parent) {
            mProsthesisPanel = parent;
            setLayout(new BorderLayout());
            setMinimumSize(new Dimension(23, 22));
            setMaximumSize(new Dimension(23, 22));
            setPreferredSize(new Dimension(23, 22));
            mBooleanButtonAction = new BooleanButtonAction(this, name, key);
            mButton = new OVI18NButton(image, imageRollover, imageSelected, imageDisabled, imageSelectedRollover, imageSelectedDisabled, mBooleanButtonAction);
            mButton.setToolTipText(tooltip);
            add(mButton);
        }

        public void dispose() {
            mProsthesisPanel = null;
            mButton = null;
            if (mBooleanButtonAction != null) {
                mBooleanButtonAction.dispose();
                mBooleanButtonAction = null;
            }
            removeAll();
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            mButton.setEnabled(enabled);
        }

        /**
         * Only updates the icon state; the property is written by BooleanButtonAction.
         */
        public void setSelected(boolean selected) {
            mButton.setSelected(selected);
        }

        public ProsthesisPanel getParentPanel() {
            return mProsthesisPanel;
        }

        /**
         * Flips the property on click: the new value is the opposite of the button's current
         * state, written as "true" or "false".
         */
        public static class BooleanButtonAction extends AbstractAction {

            private ProsthesisPanelButton mButtonPanel;
            private PropertyKey mKey;

            public BooleanButtonAction(ProsthesisPanelButton buttonPanel, String name, PropertyKey key) {
                super(name);
                mButtonPanel = buttonPanel;
                mKey = key;
            }

            public void dispose() {
                mButtonPanel = null;
                mKey = null;
            }

            public void actionPerformed(final ActionEvent e) {
                final OVI18NButton source = (OVI18NButton)e.getSource();
                // The state is read from the button before it changes, so a selected button turns
                // the property off.
                final boolean selected = !source.isSelected();
                final ProsthesisPanel panel = mButtonPanel.getParentPanel();
                // Writing the entries notifies the properties list's observers, which leads back
                // to becomingVisible resyncing both buttons.
                panel.getPropertiesList().setEntries(mKey, (selected + ""));
                mButtonPanel.setSelected(selected);
                panel.transferFocus();
            }
        }
    }
}
