/*
 * Shows a body figure on a layered Swing pane and turns clicks on its body areas into procedure
 * selections. The pane builds a list of figures from the series flags and a life-stage filter,
 * then scales the current figure's image and places a painted hotspot shape and a transparent
 * mouse button over each body area and side that figure supports. Entering an enabled button shows
 * a foldout row of procedure buttons taken from BluemanModel. Clicking one fires
 * BLUEMANSELECTIONMADE with the old and new UserSelection, stores the new one and draws its
 * selected icon over the body area. Switching figures re-lays the hotspots and re-checks the
 * stored selection, and dispose drops listeners and references.
 */
package com.dranora.ortho.gui.blueman;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.gui.OVBorderFactory;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.gui.blueman.bluemen.AdultBlueman;
import com.dranora.ortho.gui.blueman.bluemen.AdultRedman;
import com.dranora.ortho.gui.blueman.bluemen.Blueman;
import com.dranora.ortho.gui.blueman.bluemen.ChildBlueman;
import com.dranora.ortho.gui.blueman.bluemen.InfantBlueman;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.Series;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * Layered pane whose stacking is set by the layer constants below: image at the bottom, then
 * hotspot shapes, the selection icon, the mouse buttons, and foldouts on top. Hotspot, selection
 * and foldout positions are computed against this pane's own bounds.
 */
public class BluemanPanel extends JLayeredPane
{
    /**
     * JLayeredPane paints higher layer numbers above lower ones, so this order keeps the
     * transparent buttons (5) above the painted hotspots (3) and lets foldouts (6) cover
     * everything.
     */
    private static final Integer IMAGELAYER = new Integer(1);
    private static final Integer SWITCHLAYER = new Integer(2);
    private static final Integer HOTSPOTDISPLAYLAYER = new Integer(3);
    private static final Integer SELECTIONDISPLAYLAYER = new Integer(4);
    private static final Integer BUTTONLAYER = new Integer(5);
    private static final Integer FOLDOUTLAYER = new Integer(6);
    /**
     * Property name used for every selection change fired by this pane, with the previous and new
     * UserSelection as old and new values.
     */
    public static final String BLUEMANSELECTIONMADE = "bluemanprocedureselect";

    /**
     * Every figure image is scaled to this size, and the pane's preferred and minimum size is set
     * to it, so hotspot coordinates from Blueman are taken against a 240 by 237 area.
     */
    public static final int BLUEMAN_WIDTH = 240;
    public static final int BLUEMAN_HEIGHT = 237;
    /**
     * Supplies which procedures exist for a procedure type, body area and life stage; read both
     * here and by the foldout adapters.
     */
    private BluemanModel mModel;
    /**
     * Foldout row now added on FOLDOUTLAYER, or null; at most one is shown, and the image's mouse
     * listener and hideFoldoutPanel clear it.
     */
    private JPanel mActiveFoldoutPanel;
    /**
     * Label that shows the selected icon; it is recreated on every drawCurrentSelection, and null
     * means paint should try to draw the selection again.
     */
    private JLabel mCurrentSelectionLabel;
    /**
     * BlueSpot entries in the order addLayerComponents creates them; setEnabled and
     * drawActiveAreas walk this list.
     */
    private Vector mButtonList = new Vector();
    /**
     * Background label holding the scaled figure image, with the figure's name as its text.
     */
    JLabel mImage = new JLabel();
    /**
     * Selection last passed through firePropertyChange; it is the old value of the next change
     * event.
     */
    private UserSelection mActiveSelection;
    /**
     * Mirrors setEnabled; new foldout buttons take this state, and setButton attaches mouse
     * adapters only while it is true.
     */
    private boolean m_panelEnabled = true;
    /**
     * Set when setButton skipped attaching a mouse adapter because the pane was disabled, so
     * setEnabled(true) knows to run drawActiveAreas again.
     */
    private boolean mListenersSkipped = false;
    /**
     * Figures available to this pane, filled by initialise; order matters because
     * getCurrentBlueman falls back to the first entry.
     */
    private ArrayList mBluemen = new ArrayList();
    /**
     * Matched against each figure's toString() to find the current figure, and saved to
     * preferences when changed.
     */
    private String mCurrentBluemanName;
    /**
     * Life-stage filter given to the constructor; LifeStage.ALL admits every stage allowed by the
     * series flags.
     */
    private LifeStage mLifeStage;

    /**
     * Each body area and side has a pair: the HotspotButton draws the shape on HOTSPOTDISPLAYLAYER
     * and the TransparentHotspotButton above it receives the mouse. addLayerComponents joins each
     * pair into a BlueSpot.
     */
    private HotspotButton mLeftHipHotspot = new HotspotButton();
    private TransparentHotspotButton mLeftHipButton = new TransparentHotspotButton();

    private HotspotButton mRightHipHotspot = new HotspotButton();
    private TransparentHotspotButton mRightHipButton = new TransparentHotspotButton();

    private HotspotButton mPelvisHotspot = new HotspotButton();
    private TransparentHotspotButton mPelvisButton = new TransparentHotspotButton();

    private HotspotButton mLeftKneeHotspot = new HotspotButton();
    private TransparentHotspotButton mLeftKneeButton = new TransparentHotspotButton();

    private HotspotButton mRightKneeHotspot = new HotspotButton();;
    private TransparentHotspotButton mRightKneeButton = new TransparentHotspotButton();

    private HotspotButton mLeftShoulderHotspot = new HotspotButton();
    private TransparentHotspotButton mLeftShoulderButton = new TransparentHotspotButton();

    private HotspotButton mRightShoulderHotspot = new HotspotButton();
    private TransparentHotspotButton mRightShoulderButton = new TransparentHotspotButton();

    private HotspotButton mRightClavicleHotspot = new HotspotButton();
    private TransparentHotspotButton mRightShoulderGirdleButton = new TransparentHotspotButton();

    private HotspotButton mLeftClavicleHotspot = new HotspotButton();
    private TransparentHotspotButton mLeftShoulderGirdleButton = new TransparentHotspotButton();

    private HotspotButton mLeftElbowHotspot = new HotspotButton();
    private TransparentHotspotButton mLeftElbowButton = new TransparentHotspotButton();

    private HotspotButton mRightElbowHotspot = new HotspotButton();
    private TransparentHotspotButton mRightElbowButton = new TransparentHotspotButton();

    private HotspotButton mLeftWristHotspot = new HotspotButton();
    private TransparentHotspotButton mLeftWristButton = new TransparentHotspotButton();

    private HotspotButton mRightWristHotspot = new HotspotButton();
    private TransparentHotspotButton mRightWristButton = new TransparentHotspotButton();

    private HotspotButton mLeftAnkleHotspot = new HotspotButton();
    private TransparentHotspotButton mLeftAnkleButton = new TransparentHotspotButton();

    private HotspotButton mRightAnkleHotspot = new HotspotButton();
    private TransparentHotspotButton mRightAnkleButton = new TransparentHotspotButton();

    private HotspotButton mLeftHandHotspot = new HotspotButton();
    private TransparentHotspotButton mLeftHandsButton = new TransparentHotspotButton();

    private HotspotButton mRightHandHotspot = new HotspotButton();
    private TransparentHotspotButton mRightHandsButton = new TransparentHotspotButton();

    private HotspotButton mLeftFootHotspot = new HotspotButton();
    private TransparentHotspotButton mLeftFeetButton = new TransparentHotspotButton();

    private HotspotButton mRightFootHotspot = new HotspotButton();
    private TransparentHotspotButton mRightFeetButton = new TransparentHotspotButton();

    private HotspotButton mLeftHumerusHotspot = new HotspotButton();
    private TransparentHotspotButton mLeftHumerusButton = new TransparentHotspotButton();

    private HotspotButton mRightHumerusHotspot = new HotspotButton();
    private TransparentHotspotButton mRightHumerusButton  = new TransparentHotspotButton();

    private HotspotButton mLeftForearmRadiusHotspot = new HotspotButton();
    private TransparentHotspotButton mLeftForearmButton = new TransparentHotspotButton();

    private HotspotButton mRightForearmHotspot = new HotspotButton();
    private TransparentHotspotButton mRightForearmButton = new TransparentHotspotButton();

    private HotspotButton mLeftFemurHotspot = new HotspotButton();
    private TransparentHotspotButton mLeftFemurButton = new TransparentHotspotButton();

    private HotspotButton mRightFemurHotspot = new HotspotButton();
    private TransparentHotspotButton mRightFemurButton = new TransparentHotspotButton();

    private HotspotButton mLeftTibiaHotspot = new HotspotButton();
    private TransparentHotspotButton mLeftTibiaFibulaButton = new TransparentHotspotButton();

    private HotspotButton mRightTibiaHotspot = new HotspotButton();
    private TransparentHotspotButton mRightTibiaFibulaButton = new TransparentHotspotButton();

    private HotspotButton mCervicalHotspot = new HotspotButton();
    private TransparentHotspotButton mCervicalButton = new TransparentHotspotButton();

    private HotspotButton mThoracicHotspot = new HotspotButton();
    private TransparentHotspotButton mThoracicButton = new TransparentHotspotButton();

    private HotspotButton mLumbarHotspot = new HotspotButton();
    private TransparentHotspotButton mLumbarButton = new TransparentHotspotButton();

    /**
     * Figures, layers and hotspots are all built in initialise, so the model and filter must be
     * stored before it runs.
     */
    BluemanPanel(BluemanModel model, LifeStage showOnlyStage)
    {
        mModel = model;
        mLifeStage=showOnlyStage;
        initialise();

        // The image sits below the hotspot buttons, so the pointer reaches it only when it leaves
        // every button; the foldout is then hidden.
        mImage.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent event)
            {
                hideFoldoutPanel();
            }
        });
    }


    /**
     * getValidPoint returns null while the pane has zero width or height, so a selection set
     * before layout leaves the label null; this check retries the drawing on each later paint
     * until the label can be placed.
     */
    public void paint(Graphics g)
    {
        super.paint(g);

        //quick conditional check so that we only redraw selection if necessary
        //saves on the number of new JLabels created
        if (mCurrentSelectionLabel==null && mActiveSelection!=null)
        {
            drawCurrentSelection();
        }

    }

    /**
     * Taken from the current figure rather than from mLifeStage, so with ALL it reports the stage
     * of whichever figure is shown.
     */
    public LifeStage getLifeStage()
    {
        return getCurrentBlueman().getLifeStage();
    }

    /**
     * Fills the figure list in a fixed order: infant, child, adult, then the trauma adult.
     * Example: filter ADULT with trauma enabled gives the two adult figures; filter ALL with both
     * flags off gives only AdultBlueman.
     */
    private void initialise()
    {
        mBluemen.clear();
        boolean showAllLifeStages = (mLifeStage == LifeStage.ALL);

        // Both flags are read from the current series, so a figure list built here does not follow
        // a later change of series.
        boolean permitTrauma = Series.isTraumaEnabled(Series.getCurrentSeries());
        boolean permitPAM = Series.isPaediatricAssessmentEnabled(Series.getCurrentSeries());

        //only add paediatric bodies if PAM is enabled
        if (permitPAM)
        {

            if ((showAllLifeStages == true) || (mLifeStage == LifeStage.INFANT))
            {
                mBluemen.add(InfantBlueman.getInstance());
            }

            if ((showAllLifeStages == true) || (mLifeStage == LifeStage.CHILD))
            {
                mBluemen.add(ChildBlueman.getInstance());
            }
        }

        if ((showAllLifeStages == true) || (mLifeStage == LifeStage.ADULT))
        {
            mBluemen.add(AdultBlueman.getInstance());
        }

        //only add the red man if trauma is enabled!
        if (permitTrauma)
        {
            if ((showAllLifeStages == true) || (mLifeStage == LifeStage.ADULT))
            {
                mBluemen.add(AdultRedman.getInstance());
            }
        }

        // This runs before the buttons exist, so its own drawActiveAreas pass finds an empty
        // mButtonList; the updateBlueman call after addLayerComponents is the one that lays out
        // the hotspots.
        setCurrentBlueman(OVPreferences.getBlueman());
        addLayerComponents();
        updateBlueman();
    }



    /**
     * The label is removed first; firing null then leaves mActiveSelection null, so
     * drawCurrentSelection adds nothing back.
     */
    public void clearSelection()
    {
        if (mCurrentSelectionLabel!=null)
        {
            remove(mCurrentSelectionLabel);
        }
        setUserSelection (null);
    }

    /**
     * Removes the shown foldout and repaints; the adapter that built it still caches the panel and
     * adds it back on the next mouse entry.
     */
    private void hideFoldoutPanel()
    {
        if (mActiveFoldoutPanel!=null)
        {
            remove(mActiveFoldoutPanel);
            repaint();
            mActiveFoldoutPanel = null;
        }
    }

    /**
     * Shows the current figure: scales its image smoothly to the fixed size, or clears the icon
     * when there is no image, sets the name text, sizes the pane, then repositions and re-enables
     * every hotspot for that figure.
     */
    private void updateBlueman()
    {
        Blueman currentBlueMan = getCurrentBlueman();

        Image image = currentBlueMan.getMainImage();
        Dimension iconDimension = new Dimension(BLUEMAN_WIDTH, BLUEMAN_HEIGHT);
        if (image!=null)
        {
            ImageIcon imgicon = new ImageIcon(image.getScaledInstance(iconDimension.width, iconDimension.height, Image.SCALE_SMOOTH));
            mImage.setIcon(imgicon);
        }
        else
        {
            mImage.setIcon(null);
        }

        mImage.setText(currentBlueMan.getName());

        mImage.setPreferredSize(iconDimension);
        mImage.setSize(iconDimension);

        setPreferredSize(iconDimension);
        setMinimumSize(iconDimension);

        drawActiveAreas(mModel);
    }

    /**
     * After a figure switch, checks whether the stored selection still fits the new figure. It
     * fits when the procedure suits the figure's procedure type, the model has it for that area
     * and stage, and the figure has a hotspot for that area and side. Only runs when a selection
     * label already exists.
     */
    private void updateActiveButtons()
    {
        if ((mActiveSelection!=null) && (mCurrentSelectionLabel!=null))
        {

            Blueman currentBlueMan = getCurrentBlueman();

            Procedure p = mActiveSelection.getProcedure();

            boolean procValid = p.isProcedureTypeAppropriate(currentBlueMan.getProcedureType());

                procValid = procValid &&

                //is proc valid for current lifestage and procedure type?
                mModel.hasProcedureForStage(p, mActiveSelection.getBodyArea(), currentBlueMan.getLifeStage()) &&

                //does the current human man have a hotspot for the procedure on the correct side?
                (currentBlueMan.hasHotspot(mActiveSelection.getBodyArea(), mActiveSelection.getProcedureLaterality()));


            if (procValid)
            {
                //retain the current user selection and merely modify its values
                UserSelection newSelection = mActiveSelection;
                newSelection.setLifeStage(currentBlueMan.getLifeStage());

                ProcedureLaterality laterality = newSelection.getProcedureLaterality();

                Icon icon = p.getUnselectedIcon(laterality);
                setUserSelection(newSelection);

                // Positioned with the unselected icon's size; drawCurrentSelection builds a fresh
                // label from the selected icon.
                Point iconLocation = getIconLocation(newSelection.getBodyArea(), laterality, icon);

                if (iconLocation !=null)
                {
                    mCurrentSelectionLabel.setLocation(iconLocation);
                    drawCurrentSelection();
                }
            }
            else
            {
                //hide the current selection
                remove(mCurrentSelectionLabel);
                setUserSelection(null);
            }
        }
    }

    /**
     * Only the transparent buttons are shown or hidden, so the painted hotspots stay visible on a
     * disabled pane but cannot be entered.
     */
    public void setEnabled(boolean e)
    {
        m_panelEnabled = e;

        for (int i=0; i!=mButtonList.size(); i++)
        {
            ((BlueSpot)(mButtonList.get(i))).getTransparentHotspot().setVisible(e);
        }

        // Adapters skipped while disabled are attached now by re-running drawActiveAreas; the flag
        // is cleared first.
        if (e && mListenersSkipped)
        {
            mListenersSkipped = false;
            drawActiveAreas(mModel);
        }

        drawCurrentSelection();

        super.setEnabled(e);
    }

    /**
     * Public entry for outside callers; it goes through the same path as a foldout click, so it
     * also fires BLUEMANSELECTIONMADE and redraws.
     */
    public void setUserSelection(UserSelection us)
    {
        firePropertyChange(us);
    }

    /**
     * Selects the figure whose procedure type and life stage both equal the arguments; NOT_SET in
     * either leaves the figure unchanged. The loop does not stop, so each matching figure triggers
     * an update and the last match stays current. No match changes nothing.
     */
    public void setCurrentBlueman(ProcedureType type, LifeStage stage)
    {
        if (type!= ProcedureType.NOT_SET && stage!= LifeStage.NOT_SET)
        {
            Iterator list = mBluemen.iterator();
            while (list.hasNext())
            {
                Blueman b = (Blueman)list.next();

                if ((b.getProcedureType() == type) && (b.getLifeStage() == stage))
                {
                    mCurrentBluemanName = b.toString();
                    OVPreferences.setBlueman(mCurrentBluemanName);
                    updateBlueman();
                    updateActiveButtons();
                }
            }
        }
    }

    /**
     * Selects a figure by its toString() name and stores the name in preferences. A null or empty
     * name becomes "blue_adult" when the list is not empty. A name that matches nothing leaves
     * mCurrentBluemanName as it was, and getCurrentBlueman then falls back to the first figure.
     */
    public void setCurrentBlueman(String name)
    {
        if (name == null || name.length() == 0)
        {
            if (mBluemen.size() > 0)
            {
                name = "blue_adult";
            }
        }

        Iterator list = mBluemen.iterator();
        while (list.hasNext())
        {
            Blueman b = (Blueman) list.next();

            if (b.toString().equals(name))
            {
                mCurrentBluemanName = name;
                OVPreferences.setBlueman(mCurrentBluemanName);
                updateBlueman();
                updateActiveButtons();
            }
        }
    }

    /**
     * Returns the internal list itself, so changes made by a caller change this pane's figures.
     */
    public ArrayList getBluemen()
    {
        return mBluemen;
    }

    /**
     * Finds the figure whose toString() equals mCurrentBluemanName. Otherwise it returns the first
     * figure, or null for an empty list, which callers here dereference without a check.
     */
    public Blueman getCurrentBlueman()
    {
        Iterator list = mBluemen.iterator();
        while (list.hasNext())
        {
            Blueman b = (Blueman)list.next();

            if (b.toString().equals(mCurrentBluemanName))
            {
                return b;
            }
        }

        if (mBluemen.size()>0)
        {
            return (Blueman)mBluemen.get(0);
        }

        return null;
    }

    /**
     * The image goes on the lowest layer, then one hotspot pair is registered for each body area
     * and side; the pelvis and three spine sections use CENTRAL. Whether each pair is shown is
     * decided later, per figure, by setButton.
     */
    private void addLayerComponents()
    {
        //add label to background layer
        add(mImage, IMAGELAYER);

        //add all active hotspot buttons

        addHotspot(mLeftHipButton,          mLeftHipHotspot,            BodyArea.HIP,               ProcedureLaterality.LEFT);
        addHotspot(mRightHipButton,         mRightHipHotspot,           BodyArea.HIP,               ProcedureLaterality.RIGHT);
        addHotspot(mLeftKneeButton,         mLeftKneeHotspot,           BodyArea.KNEE,              ProcedureLaterality.LEFT);
        addHotspot(mRightKneeButton,        mRightKneeHotspot,          BodyArea.KNEE,              ProcedureLaterality.RIGHT);
        addHotspot(mLeftShoulderButton,      mLeftShoulderHotspot,        BodyArea.SHOULDER,          ProcedureLaterality.LEFT);
        addHotspot(mRightShoulderButton,   mRightShoulderHotspot,      BodyArea.SHOULDER,          ProcedureLaterality.RIGHT);
        addHotspot(mLeftShoulderGirdleButton,      mLeftClavicleHotspot,        BodyArea.SHOULDER_GIRDLE,   ProcedureLaterality.LEFT);
        addHotspot(mRightShoulderGirdleButton,  mRightClavicleHotspot,      BodyArea.SHOULDER_GIRDLE,               ProcedureLaterality.RIGHT);
        addHotspot(mPelvisButton,           mPelvisHotspot,             BodyArea.PELVIS,            ProcedureLaterality.CENTRAL);
        addHotspot(mCervicalButton,       mCervicalHotspot,           BodyArea.SPINE_CERVICAL,    ProcedureLaterality.CENTRAL);
        addHotspot(mThoracicButton,       mThoracicHotspot,           BodyArea.SPINE_THORACIC,    ProcedureLaterality.CENTRAL);
        addHotspot(mLumbarButton,         mLumbarHotspot,             BodyArea.SPINE_LUMBAR,      ProcedureLaterality.CENTRAL);
        addHotspot(mLeftElbowButton,        mLeftElbowHotspot,          BodyArea.ELBOW,             ProcedureLaterality.LEFT);
        addHotspot(mRightElbowButton,       mRightElbowHotspot,         BodyArea.ELBOW,             ProcedureLaterality.RIGHT);
        addHotspot(mLeftWristButton,        mLeftWristHotspot,          BodyArea.WRIST,             ProcedureLaterality.LEFT);
        addHotspot(mRightWristButton,       mRightWristHotspot,         BodyArea.WRIST,             ProcedureLaterality.RIGHT);
        addHotspot(mLeftAnkleButton,        mLeftAnkleHotspot,          BodyArea.ANKLE,             ProcedureLaterality.LEFT);
        addHotspot(mRightAnkleButton,       mRightAnkleHotspot,         BodyArea.ANKLE,             ProcedureLaterality.RIGHT);
        addHotspot(mLeftHandsButton,       mLeftHandHotspot,            BodyArea.HANDS,              ProcedureLaterality.LEFT);
        addHotspot(mRightHandsButton,      mRightHandHotspot,           BodyArea.HANDS,              ProcedureLaterality.RIGHT);
        addHotspot(mLeftFeetButton,       mLeftFootHotspot,            BodyArea.FEET,              ProcedureLaterality.LEFT);
        addHotspot(mRightFeetButton,      mRightFootHotspot,           BodyArea.FEET,              ProcedureLaterality.RIGHT);
        addHotspot(mLeftHumerusButton,      mLeftHumerusHotspot,        BodyArea.UPPER_ARM,         ProcedureLaterality.LEFT);
        addHotspot(mRightHumerusButton,     mRightHumerusHotspot,       BodyArea.UPPER_ARM,         ProcedureLaterality.RIGHT);
        addHotspot(mLeftForearmButton,      mLeftForearmRadiusHotspot,  BodyArea.LOWER_ARM,         ProcedureLaterality.LEFT);
        addHotspot(mRightForearmButton,     mRightForearmHotspot,       BodyArea.LOWER_ARM,         ProcedureLaterality.RIGHT);
        addHotspot(mLeftFemurButton,        mLeftFemurHotspot,          BodyArea.THIGH,             ProcedureLaterality.LEFT);
        addHotspot(mRightFemurButton,       mRightFemurHotspot,         BodyArea.THIGH,             ProcedureLaterality.RIGHT);
        addHotspot(mLeftTibiaFibulaButton,         mLeftTibiaHotspot,          BodyArea.LOWER_LEG,         ProcedureLaterality.LEFT);
        addHotspot(mRightTibiaFibulaButton,        mRightTibiaHotspot,         BodyArea.LOWER_LEG,         ProcedureLaterality.RIGHT);
    }

    /**
     * The button goes on BUTTONLAYER above its shape on HOTSPOTDISPLAYLAYER so mouse events reach
     * the transparent button; the BlueSpot keeps the area and side that setButton uses to look up
     * shape, position and procedures.
     */
    private void addHotspot(TransparentHotspotButton button, HotspotButton hotspot, BodyArea bodyArea, ProcedureLaterality laterality)
    {
        add(button, BUTTONLAYER);
        add(hotspot, HOTSPOTDISPLAYLAYER);
        BlueSpot spot = new BlueSpot(hotspot, button, bodyArea, laterality);
        mButtonList.add(spot);
    }

    /**
     * Record tying one painted hotspot and its transparent button to a body area and side.
     */
    static class BlueSpot
    {
        private HotspotButton mHotspot;
        private TransparentHotspotButton mButton;
        private BodyArea mBodyArea;
        private ProcedureLaterality mLaterality;

        BlueSpot(HotspotButton hotspot, TransparentHotspotButton button, BodyArea bodyArea, ProcedureLaterality laterality)
        {
            mHotspot = hotspot;
            mButton = button;
            mBodyArea = bodyArea;
            mLaterality = laterality;
        }

        public HotspotButton getHotspot()
        {
            return mHotspot;
        }
        public TransparentHotspotButton getTransparentHotspot()
        {
            return mButton;
        }
        public BodyArea getBodyArea()
        {
            return mBodyArea;
        }
        public ProcedureLaterality getProcedureLaterality()
        {
            return mLaterality;
        }

        /**
         * Removes every mouse listener from the button and disposes the BluemanMouseAdapter ones,
         * so their cached foldout panels and back reference to the pane are released too.
         */
        private void dispose()
        {
            mHotspot = null;
            if (mButton!=null)
            {
                MouseListener[] listeners = mButton.getMouseListeners();
                for (int i=0; i<listeners.length; i++)
                {
                    mButton.removeMouseListener(listeners[i]);
                    if (listeners[i] instanceof BluemanMouseAdapter)
                    {
                        ((BluemanMouseAdapter)listeners[i]).dispose();
                    }
                }
                mButton = null;
            }
            mBodyArea = null;
            mLaterality = null;
        }
    }


    /**
     * Mouse listener on one transparent button; it builds the foldout for its area and side on
     * first entry and caches it.
     */
    private static class BluemanMouseAdapter extends MouseAdapter
    {
        private JPanel mFoldoutPanel;
        private ProcedureLaterality mProcedureLaterality;
        private BodyArea mArea;
        private BluemanPanel mParentBluemanPanel;
        public BluemanMouseAdapter(BluemanPanel parentBluemanPanel, BodyArea area, ProcedureLaterality lat)
        {

            mParentBluemanPanel = parentBluemanPanel;
            mProcedureLaterality=lat;
            mArea=area;
        }

        /**
         * Builds the foldout only when none is cached. It uses the figure current at that moment,
         * so a later figure switch works through the new adapters that setButton attaches.
         */
        public void mouseEntered(MouseEvent event)
        {
            if (mFoldoutPanel==null)
            {
                int maxHeight = 0;
                int width = 0;

                //get current blueman
                Blueman currentBlueMan = mParentBluemanPanel.getCurrentBlueman();
                //add all hotspots for procedure to panel
                mFoldoutPanel = new JPanel();

                // GridLayout with no arguments lays every button out in one row.
                mFoldoutPanel.setLayout(new GridLayout());

                //get associated procedures for the body area
                Vector procedures = mParentBluemanPanel.mModel.getProcedureList( currentBlueMan.getProcedureType(), mArea, currentBlueMan.getLifeStage());

                int numberProcedures = procedures.size();
                for (int p=0; p!=numberProcedures; p++)
                {
                    //add procedure hotspot
                    Procedure procedure = (Procedure) procedures.get(p);

                    // Right-side rows are mirrored: with procedures A, B, C, p=0 takes index 2, so
                    // the row reads C, B, A and the first procedure ends next to the body area,
                    // because getIconLocation extends right-side rows to the left.
                    if (mProcedureLaterality.isRight())
                    {
                        procedure = (Procedure) procedures.get(procedures.size() - 1 - p);
                    }

                    // Each button carries a complete UserSelection, so a click needs nothing more
                    // from the adapter.
                    JButton button = new ProcedureButton(new UserSelection(procedure, currentBlueMan.getProcedureType(), mProcedureLaterality, currentBlueMan.getLifeStage(), mArea));
                    // Buttons take the pane's current enabled state when built; a cached foldout
                    // keeps that state.
                    button.setEnabled(mParentBluemanPanel.m_panelEnabled);
                    button.addActionListener(new ActionListener ()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            // Fires the selection, closes the foldout, clears the button's
                            // rollover look and moves focus off the pane.
                            ProcedureButton pb = ((ProcedureButton)actionEvent.getSource());
                            mParentBluemanPanel.firePropertyChange(pb.getUserSelection());
                            mParentBluemanPanel.hideFoldoutPanel();
                            pb.resetRollover();
                            mParentBluemanPanel.getParent().transferFocus();
                        }
                    }
                    );

                    button.addMouseListener(new MouseAdapter()
                    {
                        public void mouseEntered(MouseEvent e)
                        {
                            JButton src = (JButton)e.getSource();
                            src.setBorder(OVBorderFactory.createLineHilightBorder());
                            mParentBluemanPanel.repaint();
                        }
                        public void mouseExited(MouseEvent e)
                        {
                            JButton src = (JButton)e.getSource();
                            src.setBorder(OVBorderFactory.createLineBorder(1));
                        }
                    }
                    );


                    // The panel is sized as the sum of button widths by the tallest button height,
                    // the size of a single row.
                    maxHeight = Math.max(maxHeight, button.getHeight());
                    width += button.getWidth();
                    mFoldoutPanel.add(button);
                }

                Dimension panelSize = new Dimension(width, maxHeight);

                mFoldoutPanel.setSize(panelSize);
                mFoldoutPanel.setPreferredSize(panelSize);

                if (numberProcedures>0)
                {
                    Procedure firstProc = (Procedure)procedures.get(0);

                    // Placement uses the first procedure's unselected icon width multiplied by the
                    // count, so it assumes every icon in the row has that width.
                    Point iconLocation = mParentBluemanPanel.getIconLocation(mArea, mProcedureLaterality, maxHeight, firstProc.getUnselectedIcon(mProcedureLaterality).getIconWidth(), numberProcedures);

                    if (iconLocation !=null)
                    {
                        mFoldoutPanel.setLocation(iconLocation);

                    }
                    else
                    {
                        // With no location (pane not laid out yet, or no hotspot for this area and
                        // side) the cache is dropped, so the next entry builds the row again.
                        mFoldoutPanel = null;
                    }
                }

            }
            //display fold out panel if we can
            if (mFoldoutPanel!=null && mParentBluemanPanel.mActiveFoldoutPanel!= mFoldoutPanel)
            {
                //check to see if we're displaying another foldout panel, if so, then hide it
                if (mParentBluemanPanel.mActiveFoldoutPanel!=null)
                {
                    mParentBluemanPanel.remove(mParentBluemanPanel.mActiveFoldoutPanel);
                    mParentBluemanPanel.repaint();
                    mParentBluemanPanel.mActiveFoldoutPanel = null;
                }

                mParentBluemanPanel.mActiveFoldoutPanel = mFoldoutPanel;
                mParentBluemanPanel.add(mParentBluemanPanel.mActiveFoldoutPanel, FOLDOUTLAYER);
            }
        }

        /**
         * Empties and releases the cached foldout and clears the back reference to the pane.
         */
        private void dispose()
        {
            if (mFoldoutPanel!=null)
            {
                mFoldoutPanel.removeAll();
                mFoldoutPanel = null;
            }
            mProcedureLaterality = null;
            mArea = null;
            mParentBluemanPanel = null;
        }
    }

    /**
     * Places a single icon of the given size.
     */
    private Point getIconLocation (BodyArea area, ProcedureLaterality side, Icon icon)
    {
        return getIconLocation(area, side, icon.getIconHeight(), icon.getIconWidth(), 1);
    }


    /**
     * Finds where a row of numberOfIcons equal icons should go for a body area and side on the
     * current figure. The start is the hotspot's centre, from its location plus half its bounding
     * width and height. Returns null for NOT_SET, for a figure without that hotspot, or when
     * getValidPoint cannot place it.
     */
    private Point getIconLocation(BodyArea area, ProcedureLaterality side, int iconHeight, int iconWidth, int numberOfIcons)
    {
        Point iconLoc = null;

        //get icon coords
        if (area!= BodyArea.NOT_SET)
        {
            Blueman currentBlueMan = getCurrentBlueman();

            Shape hsArea = currentBlueMan.getHotspotArea (area, side);
            Point hsLoc = currentBlueMan.getHotspotLocation(area, side);

            if (hsArea!=null && hsLoc!=null)
            {
                //get centre of the hotspot area
                int centreX = (int)(hsLoc.x + (hsArea.getBounds().getWidth()/2));
                int centreY = (int)(hsLoc.y + (hsArea.getBounds().getHeight()/2));

                //align proc to centre of body part
                int iconLocX = (int)(centreX-(iconWidth/2.0));
                int iconLocY = (int)(centreY-(iconHeight/2.0));
                //then left align if we're drawing a right arm etc
                if (side == ProcedureLaterality.CENTRAL)
                {
                    // CENTRAL centres the whole row: with 3 icons of width 16, x moves left by
                    // 16*2/2 = 16, to 86, so the 48-wide row spans 86 to 134 around centre 110.
                    // The division is integer, so two icons of width 15 move by 7.
                    iconLocX -= iconWidth*(numberOfIcons-1)/2;
                }
                else if (side == ProcedureLaterality.RIGHT)
                {
                    // RIGHT moves the row left by all but one icon width, so it grows leftward and
                    // its last icon stays centred; LEFT keeps x, so the row grows rightward.
                    iconLocX -= iconWidth*(numberOfIcons-1);
                }

                iconLoc = getValidPoint (iconLocX, iconLocY, iconWidth, iconHeight, numberOfIcons);
            }
        }

        return iconLoc;
    }

    /**
     * Moves the row rectangle so it lies inside this pane, clamping the far edge first and then
     * the near edge. Example: pane width 240, x 230 and row width 48 give x = 240 - 48 = 192. A
     * row wider than the pane ends at x 0. Returns null while the pane has no width or height.
     */
    private Point getValidPoint(int iconLocX, int iconLocY, int iconWidth, int iconHeight, int numberOfIcons)
    {
        Rectangle bounds = new Rectangle(iconLocX, iconLocY, iconWidth*numberOfIcons, iconHeight);
        Rectangle actualBounds = getBounds ();

        Point position = null;
        //ensure bounds is completely inside actual bounds
        if (actualBounds.width>0 && actualBounds.height>0)
        {
            //adjust x bounds
            if (actualBounds.width< bounds.x+bounds.width)
                bounds.x=actualBounds.width-bounds.width;
            if (bounds.x<0)
                bounds.x=0;
            //adjust y bounds
            if (actualBounds.height<bounds.y+bounds.height)
                bounds.y=actualBounds.height-bounds.height;
            if (bounds.y<0)
                bounds.y=0;

            position = new Point (bounds.x, bounds.y);
        }

        return position;
    }


     /**
      * Rebuilds the selection label from the selected icon. If the selection's life stage or
      * procedure type differs from the current figure, that figure is switched to first. The label
      * is added only when the figure has the hotspot and a location can be found; without a
      * location it is set null so paint retries.
      */
     private void drawCurrentSelection()
    {
        if (mActiveSelection!=null)
        {
            if (mCurrentSelectionLabel!=null)
            {
                remove(mCurrentSelectionLabel);
                mCurrentSelectionLabel = null;
            }

            Procedure procedure = mActiveSelection.getProcedure();
            ProcedureLaterality laterality = mActiveSelection.getProcedureLaterality();
            BodyArea area = mActiveSelection.getBodyArea ();

            if (area!= BodyArea.NOT_SET)
            {
                Blueman currentBlueMan = getCurrentBlueman();

                mCurrentSelectionLabel = new JLabel();

                Icon icon = procedure.getSelectedIcon(laterality);
                mCurrentSelectionLabel.setIcon(icon);

                Dimension size = new Dimension(icon.getIconWidth(), icon.getIconHeight());
                mCurrentSelectionLabel.setPreferredSize(size);
                mCurrentSelectionLabel.setSize(size);

                //if selection and current blueman don't match, switch the current blueman accordingly
                if (currentBlueMan.getLifeStage() != mActiveSelection.getLifeStage() || currentBlueMan.getProcedureType() != mActiveSelection.getProcedureType())
                {
                    // Switching the figure also runs updateActiveButtons, which can re-fire or
                    // drop the selection before the code below runs.
                    setCurrentBlueman(mActiveSelection.getProcedureType(), mActiveSelection.getLifeStage());
                    currentBlueMan = getCurrentBlueman();
                }

                //only display the selection if the current blueman has a hotspot for it
                if (currentBlueMan.hasHotspot(mActiveSelection.getBodyArea(), mActiveSelection.getProcedureLaterality()))
                {
                    Point iconLocation = getIconLocation(area, laterality, icon);

                    if (iconLocation !=null)
                    {
                        mCurrentSelectionLabel.setLocation(iconLocation);
                        add(mCurrentSelectionLabel, SELECTIONDISPLAYLAYER);
                    }
                    else
                    {
                        mCurrentSelectionLabel=null;
                    }
                }

            }
            else
            {
                mCurrentSelectionLabel=null;
            }
        }
    }

    /**
     * Reconfigures every hotspot pair for the current figure, then revalidates so the moved
     * components are laid out again.
     */
    private void drawActiveAreas(BluemanModel model)
    {
        for (int i=0; i!=mButtonList.size(); i++)
        {
            setButton((BlueSpot)(mButtonList.get(i)), model);
        }

        revalidate();
    }

    /**
     * Shows a hotspot shape when the current figure has that area and side, and enables it, with a
     * transparent button on top, only when the model has any procedure for the figure's type and
     * stage in that area. Disabled shapes are still shown, using the figure's disabled colour.
     */
    private void setButton(BlueSpot spot, BluemanModel model)
    {
        boolean visible = false;
        boolean enabled = false;
        Blueman currentBlueMan = getCurrentBlueman();

        visible = currentBlueMan.hasHotspot(spot.getBodyArea(), spot.getProcedureLaterality());
        if (visible)
        {
            enabled = model.hasProcedure(currentBlueMan.getProcedureType(), spot.getBodyArea(), currentBlueMan.getLifeStage());

            Shape areaShape = currentBlueMan.getHotspotArea(spot.getBodyArea(), spot.getProcedureLaterality());
            Point location = currentBlueMan.getHotspotLocation(spot.getBodyArea(), spot.getProcedureLaterality());

            spot.getHotspot().setShape (areaShape);
            spot.getHotspot().setColor(currentBlueMan.getEnabledColor(), currentBlueMan.getDisabledColor());
            spot.getHotspot().setLocation(location);

            spot.getHotspot().setEnabled(enabled);

            if (enabled)
            {
                spot.getTransparentHotspot().setShape(currentBlueMan.getHotspotArea(spot.getBodyArea(), spot.getProcedureLaterality()));
                spot.getTransparentHotspot().setLocation(currentBlueMan.getHotspotLocation(spot.getBodyArea(), spot.getProcedureLaterality()));

                if (m_panelEnabled)
                {
                    // A new adapter is made for each pass so the foldout it caches is built from
                    // the figure current at that time.
                    MouseListener listener = new BluemanMouseAdapter (this, spot.getBodyArea(), spot.getProcedureLaterality());
                    spot.getTransparentHotspot().addMouseListener(listener);
                }
                else
                {
                    // No adapter while disabled; setEnabled(true) later re-runs this pass to
                    // attach them.
                    mListenersSkipped = true;
                }
            }
        }

        // The transparent button appears only for enabled hotspots, so entering a disabled shape
        // opens no foldout.
        spot.getTransparentHotspot().setVisible(visible && enabled);
        spot.getHotspot().setVisible(visible);
    }

    /**
     * Drops listeners, figures, hotspot records and children. Methods that read mButtonList,
     * mBluemen or mImage afterwards would throw NullPointerException, so this must be the last
     * call on the pane.
     */
    public void dispose()
    {
        mModel = null;
        mActiveFoldoutPanel = null;
        mCurrentSelectionLabel = null;
        mActiveSelection = null;
        mLifeStage = null;
        if (mImage!=null)
        {
            MouseListener[] listeners = mImage.getMouseListeners();
            for (int i=0; i<listeners.length; i++)
            {
                mImage.removeMouseListener(listeners[i]);
            }
            mImage.removeAll();
            mImage = null;
        }
        if (mBluemen!=null)
        {
            mBluemen.clear();
            mBluemen = null;
        }
        if (mButtonList!=null)
        {
            Iterator i = mButtonList.iterator();
            while (i.hasNext())
            {
                BlueSpot pb = (BlueSpot)i.next();
                pb.dispose();
            }
            mButtonList.clear();
            mButtonList = null;
        }
        removeAll();
    }

    /**
     * Fires before storing, so listeners get the previous selection as the old value; AWT sends
     * nothing when old and new are equal and non-null. The new selection is then stored, drawn and
     * repainted.
     */
    private void firePropertyChange(UserSelection us)
    {
        firePropertyChange(BLUEMANSELECTIONMADE, mActiveSelection, us);
        mActiveSelection = us;
        drawCurrentSelection();
        repaint();
    }
}
