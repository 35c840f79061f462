/*
 * Builds the colour preferences page: a list of coloured overlay items, a colour chooser and a
 * live preview image. A ColorPanelLoader thread, started from the constructor, constructs all of
 * these. becomingVisible waits for that thread the first time the page is shown. Selecting a list
 * item records it as the panel's current ColoredThing and loads its colour into the chooser.
 * Chooser changes write the colour back to that item, to the EditPrefsControl setter chosen by the
 * item's ID, and to the matching preview layer. The reset button restores the default colours in
 * EditPrefsControl, the preview and every list item.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.ImageDrawPad;
import com.dranora.ortho.overlay.MeasurementLine;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for displaying the JColourChooser for the current item to be modify.
 */
public class ColourSettingsPanel extends InternalPrefsPanel {
    /**
     * Shared by all nested classes for the page title, list item names, button text and chooser
     * tooltips.
     */
    private static final OVResourceBundle mResBundle =
            OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.panels.ResBundle");
    /**
     * Supplies the resource name of the preview X-ray image, resolved to a URL while the preview
     * is built.
     */
    private static final OVResourceBundle mImgBundle =
            OVResourceBundle.getImageBundle("com.dranora.ortho.gui.preferences.panels.ResImages");
    /**
     * Created and started in initComponents; its panel is added to this page before the thread
     * fills it in.
     */
    private ColorPanelLoader mColorPanelLoader;
    /**
     * The list item the chooser currently edits; set from the loader thread and from list
     * selection events, and read by the chooser's change listener.
     */
    private ColoredThing mCurrColoredThing;

    /** Construct a ColourSettingsPanel.
     * @param editPrefsControl the object storing and controlling preferences
     */
    public ColourSettingsPanel(EditPrefsControl editPrefsControl) {
        // Title and tooltip come from the resource bundle; initComponents must run after the
        // superclass is set up, because it calls addItem.
        super(mResBundle.getString("Settings_Color"), mResBundle.getString("Settings_Color_Tooltip")
                , editPrefsControl);

        initComponents();
    }

    /**
     * Refresh the gui when the preferences panel is about to be shown to the user.
     * An opportunity to set the display for any widgets depending on the values of the underlying
     * preferences.
     */
    public void becomingVisible() {
        // The loader thread is only waited for on the first showing; later showings reuse the
        // finished panel.
        if (mFirstTime) {
            mColorPanelLoader.complete();
            // The panel was added to the page while still empty, so it has to be laid out again
            // once the thread has filled it.
            mColorPanelLoader.getColorPanel().revalidate();
            mFirstTime = false;
        }
    }

    /**
     * @return an abstracted way of accessing the colours currently being modfied.
     */
    private ColoredThing getColoredThing() {
        return mCurrColoredThing;
    }

    private void setColoredThing(ColoredThing ct) {
        mCurrColoredThing = ct;
    }

    /**
     * @return the object storing and controlling preferences
     */
    private EditPrefsControl getEditPrefsControl() { return mEditPrefsControl; }

    /**
     * Create and initialise the panel GUI.
     */
    private void initComponents() {
        // Enables the page in the inherited preferences framework; the page does not depend on any
        // feature check.
        mEnablePanel = true;

        mColorPanelLoader = new ColorPanelLoader(this);
        // The empty container is placed on the page now, so the page layout does not wait for the
        // slow preview construction.
        addItem(mColorPanelLoader.getColorPanel(), false);
        // From here on, run() fills mColorPanel on this thread, while becomingVisible and
        // getPreview may block on it through complete().
        mColorPanelLoader.start();
    }

    /**
     * Background thread that builds the list, chooser and preview into mColorPanel. Other code
     * waits for it through complete().
     */
    private static class ColorPanelLoader extends Thread {
        /**
         * Assigned only as the last step of the build, so a non-null value means the preview is
         * fully set up.
         */
        private ImageDrawPad mPreview;
        private JPanel mColorPanel = new JPanel();
        /**
         * Set by run() on success, or by complete() after waiting; true means callers no longer
         * need to wait.
         */
        private boolean mComplete;
        private JColorChooser mColorChooser;
        private ColoredThings mColoredEntityList;

        private ColourSettingsPanel mParentColourSettingsPanel;

        public ColorPanelLoader(ColourSettingsPanel colourPrefsPanel) {
            mParentColourSettingsPanel = colourPrefsPanel;
        }

        public void setColorChooser(Color c) {
            // Also fires the chooser's change listener, which pushes the colour to the current
            // item, the preferences and the preview.
            mColorChooser.setColor(c);
        }

        public final JPanel getColorPanel() {
            return mColorPanel;
        }

        public final boolean complete() {
            // Waits only if the build is unfinished and the thread is still running; a thread that
            // was never started returns false here.
            if (!mComplete && this.isAlive()) {
                // Raises the loader's priority so the caller, usually a GUI event, blocks for as
                // short a time as possible.
                setPriority(MAX_PRIORITY);

                try {
                    // Waits at most 10000 ms; afterwards mComplete is set whether or not the build
                    // finished in that time.
                    join(10000);
                }
                catch (InterruptedException ie) {
                    // The interrupt is turned into an unchecked exception, so callers in listeners
                    // need no checked-exception handling.
                    throw new IllegalStateException("Preview creation was interrupted.");
                }
                mComplete = true;
            }
            return mComplete;
        }

        public ImageDrawPad getPreview() {
            // Lazily waits for the loader; a second null check tells apart "not yet built" from
            // "build never produced a preview".
            if (mPreview == null) {
                complete();
                if (mPreview == null) {
                    throw new IllegalStateException("Can't create a preview.");
                }
            }
            return mPreview;
        }

        public void run() {
            makeColorDisplaySettingsPanel();
            mComplete = true;
        }

        private void colorListSelectionChanged(ListSelectionEvent e) {
            // Ignores intermediate events while a selection is still being dragged, so only the
            // final choice is applied.
            if (!e.getValueIsAdjusting()) {
                JList src = (JList) e.getSource();
                ColoredThing ct = (ColoredThing) src.getSelectedValue();
                // set current stored colored thing
                mParentColourSettingsPanel.setColoredThing(ct);
                // Null when the selection is cleared; the chooser then keeps its colour, but the
                // current item becomes null, so chooser changes are ignored.
                if (ct != null) {
                    setColorChooser(ct.getColor());
                }
            }
        }

        private void makeColorDisplaySettingsPanel() {
            mColorPanel.setLayout(new BoxLayout(mColorPanel, BoxLayout.Y_AXIS));

            // The master panel will contain all the stuff to modify the colors.
            JPanel previewMaster = new JPanel();
            previewMaster.setLayout(new BoxLayout(previewMaster, BoxLayout.X_AXIS));

            JPanel colorListMaster = new JPanel();
            colorListMaster.setLayout(new BorderLayout());
            colorListMaster.setBorder(OVBorderFactory.createTitledBorder(mResBundle.getString("Items")));

            mColoredEntityList = new ColoredThings(mParentColourSettingsPanel, mParentColourSettingsPanel.getEditPrefsControl());
            // The list's first selection below is made before the listener is attached and fires
            // no event, so the current item is set directly here. Index 0 always exists, because
            // the scaling item is always added first.
            mParentColourSettingsPanel.setColoredThing((ColoredThing) mColoredEntityList.get(0));
            JList colorList = new JList(mColoredEntityList);
            colorList.setCellRenderer(new ColorListCellRenderer());
            colorList.setSelectedIndex(0); /** Make 1st selection (Scaling Color) */
            // Added after setSelectedIndex(0), so the initial selection does not call
            // colorListSelectionChanged.
            colorList.addListSelectionListener(new ListSelectionListener() {
                                                   public void valueChanged(ListSelectionEvent e) {
                                                       colorListSelectionChanged(e);
                                                   }
                                               });
            JButton reset = new JButton(mResBundle.getString("Reset_to_Defaults"));
            reset.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    EditPrefsControl epc = mParentColourSettingsPanel.getEditPrefsControl();

                    // Restores all four colours, including post-op, even when the post-op item is
                    // not in the list.
                    epc.setScaleColor(OVPreferences.getDefaultScaleColor());
                    epc.setMeasureColor(OVPreferences.getDefaultMeasureColor());
                    epc.setTemplateColor(OVPreferences.getDefaultTemplateColor());
                    epc.setPostOpColor(OVPreferences.getDefaultPostOpColor());

                    // May block on the loader thread if the preview is not ready yet.
                    ImageDrawPad preview = getPreview();
                    preview.getContentsPanel().getScalePanel().setFgColor(epc.getScaleColor());
                    preview.getContentsPanel().getMeasuresPanel().setFgColor(epc.getMeasureColor());
                    preview.getContentsPanel().getTemplatePanel().setFgColor(epc.getTemplateColor());
                    preview.getContentsPanel().getPostOpPanel().setFgColor(epc.getPostOpColor());

                    // Each item takes its colour from epc.getLayerColor for its ID; setColor
                    // repaints the page, so the list text shows the new colours.
                    for (int cl = 0; cl < mColoredEntityList.size(); cl++) {
                        ColoredThing it = ((ColoredThing) mColoredEntityList.get(cl));
                        it.setColor(epc.getLayerColor(it.getID()));
                    }
                    preview.repaint();
                }
            });

            colorListMaster.add(colorList, BorderLayout.CENTER);
            colorListMaster.add(reset, BorderLayout.SOUTH);
            colorListMaster.setPreferredSize(new HDimension(175, 250));
            colorListMaster.setMinimumSize(new HDimension(175, 250));

            ImageDrawPad preview = new ImageDrawPad(Color.white, true);
            preview.setPreferredSize(new HDimension(285, 250));
            preview.setMinimumSize(new HDimension(285, 250));
            // Stays null if the resource lookup throws; the null check below then logs an error
            // and the preview shows no image.
            URL url = null;
            try {
                url = ResourceLoader.getResourceURL(mImgBundle.getString("preview_xray"));
            } catch (IOException e) {
                // url stays null and is reported below.
            }
            // Sets up a temporary scaling model on the pad before any image is loaded or layers
            // are arranged.
            preview.makeTempScalingModel();
            if (url == null) {
                Log.reportError("DisplayPrefsPanel.makeColorDisplaySettingsPanel()"
                        + ": Can't find PreviewXray.jpg");
            }
            else {
                preview.loadJPEGImageFromURL(url);
            }
            // Brings the layer with ImageDrawPad.SCALING_ID to the top of the preview.
            preview.toTopLayer(ImageDrawPad.SCALING_ID);

            // Four parallel sample lines: the second coordinate of both endpoints drops by 0.07
            // from one line to the next, from 0.51/0.81 down to 0.30/0.60.
            MeasurementLine tpLine = new MeasurementLine(preview, new UPoint(0.05, 0.51), new UPoint(0.75, 0.81));
            MeasurementLine meLine = new MeasurementLine(preview, new UPoint(0.05, 0.44), new UPoint(0.75, 0.74));
            MeasurementLine scLine = new MeasurementLine(preview, new UPoint(0.05, 0.37), new UPoint(0.75, 0.67));
            MeasurementLine ptLine = new MeasurementLine(preview, new UPoint(0.05, 0.30), new UPoint(0.75, 0.60));
            // The overlay indices 1–4 match the ColoredThing IDs that the chooser listener uses to
            // pick a preview panel.
            preview.addOverlay(3, tpLine);
            preview.addOverlay(2, meLine);
            preview.addOverlay(1, scLine);
            // Same condition as the post-op entry in ColoredThings, so the preview shows a post-op
            // line only when the list offers that colour.
            if (OVPreferences.isPostOpEnabled()) {
                preview.addOverlay(4, ptLine);
            }

            // Starts on the scale colour, which matches list index 0, the scaling item.
            mColorChooser = new JColorChooser(OVPreferences.getScaleColor());
            AbstractColorChooserPanel[] chooserPanels = mColorChooser.getChooserPanels();
            // Display names are compared case-insensitively: the HSB panel is removed, and RGB and
            // Swatches get localised tooltips; any other panel is left as is.
            for (int cp = 0; cp < chooserPanels.length; cp++) {
                String panelName = chooserPanels[cp].getDisplayName();
                if (panelName.equalsIgnoreCase("HSB")) {
                    mColorChooser.removeChooserPanel(chooserPanels[cp]);
                }
                else if (panelName.equalsIgnoreCase("RGB")) {
                    chooserPanels[cp].setToolTipText(mResBundle.getString("Rgb_Tooltip"));
                }
                else if (panelName.equalsIgnoreCase("Swatches")) {
                    chooserPanels[cp].setToolTipText(mResBundle.getString("Swatches_Tooltip"));
                }
            }

            JPanel colorChooserPane = new JPanel();
            colorChooserPane.add(mColorChooser);
            mColorPanel.add(colorChooserPane);

            // When color changes through chooser, update the entity in focus.
            mColorChooser.getSelectionModel().addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    Color pickedColor = mColorChooser.getColor();
                    // Null means no list item is selected; the colour is then picked but not
                    // stored anywhere.
                    ColoredThing coloredThing = mParentColourSettingsPanel.getColoredThing();

                    if (coloredThing != null) {
                        coloredThing.setColor(pickedColor);
                        ImageDrawPad previewPanel = getPreview();
                        // IDs follow ColoredThings: 1 template, 2 measure (planning), 3 scale, 4
                        // post-op. An unknown ID updates only the list item and the repaint.
                        switch (coloredThing.getID()) {
                            case 1:
                                mParentColourSettingsPanel.getEditPrefsControl().setTemplateColor(pickedColor);
                                previewPanel.getContentsPanel().getTemplatePanel().setFgColor(pickedColor);
                                break;
                            case 2:
                                mParentColourSettingsPanel.getEditPrefsControl().setMeasureColor(pickedColor);
                                previewPanel.getContentsPanel().getMeasuresPanel().setFgColor(pickedColor);
                                break;
                            case 3:
                                mParentColourSettingsPanel.getEditPrefsControl().setScaleColor(pickedColor);
                                previewPanel.getContentsPanel().getScalePanel().setFgColor(pickedColor);
                                break;
                            case 4:
                                mParentColourSettingsPanel.getEditPrefsControl().setPostOpColor(pickedColor);
                                previewPanel.getContentsPanel().getPostOpPanel().setFgColor(pickedColor);
                                break;
                        }
                        previewPanel.repaint();
                    }
                }
            });

            JPanel previewPanel = new JPanel();
            previewPanel.setLayout(new BorderLayout());
            // Narrower than the 285-wide preview it holds, with the preview anchored EAST.
            previewPanel.setPreferredSize(new HDimension(250, 250));
            previewPanel.setMinimumSize(new HDimension(250, 250));
            previewPanel.add(preview, BorderLayout.EAST);

            // Equal 40-wide rigid areas on both sides keep the list and preview centred in the
            // row.
            previewMaster.add(Box.createRigidArea(new HDimension(40, 250)));
            previewMaster.add(colorListMaster);
            previewMaster.add(previewPanel);
            previewMaster.add(Box.createRigidArea(new HDimension(40, 250)));

            // The preview, list and reset button replace the chooser's standard preview area, which
            // an empty panel removes; they live in mColorPanel.
            mColorChooser.setPreviewPanel(new JPanel());
            mColorPanel.add(previewMaster);
            // Published last, so getPreview never returns a half-built pad.
            mPreview = preview;
        }
    }


    /**
     * Simple holder class for a name/colour pair, so that it can be added to a JList (or whatever).
     */
    private static class ColoredThing {
        /**
         * Shown by the cell renderer and by toString, and matched case-insensitively by
         * ColoredThings.getColor(String).
         */
        private String mName;
        /**
         * Selects both the preference setter and the preview panel in the chooser listener, and
         * the default colour in reset.
         */
        private int mID;
        private Color mColor;
        /**
         * The page repainted on every colour change, so the list's coloured text stays current.
         */
        private Component mParent;

        ColoredThing(String name, int ID, Color c, Component component) {
            mName = name;
            mID = ID;
            mColor = c;
            mParent = component;
        }

        public void setColor(Color c) {
            mColor = c;
            // Each colour change triggers a repaint of mParent.
            mParent.repaint();
        }

        public Color getColor() { return mColor; }

        public String getName() { return mName; }

        /**
         * Lets a JList without the custom renderer still show the item's name.
         */
        public String toString() { return mName; }

        public int getID() { return mID; }
    }


    /**
     *  Items in the vector are of class ColoredThing
     */
    private static class ColoredThings extends Vector{
        /**
         * Builds two to four items in a fixed order. Scaling (ID 3) always comes first, then
         * Planning (2) unless OVFeatureManager.isLight(), then Templating (1), then PostOp (4) if
         * post-op is enabled. For example, a light build without post-op holds [Scaling,
         * Templating].
         */
        ColoredThings(Component component, EditPrefsControl epc) {
            String colourI18N = mResBundle.getString("Color");
            add(new ColoredThing(mResBundle.getString("Scaling") + colourI18N
                                 , 3
                                 , epc.getScaleColor()
                                 , component));
            if (!OVFeatureManager.isLight()) {
                add(new ColoredThing(mResBundle.getString("Planning") + colourI18N
                                 , 2
                                 , epc.getMeasureColor()
                                 , component));
            }
            add(new ColoredThing(mResBundle.getString("Templating") + colourI18N
                                 , 1
                                 , epc.getTemplateColor()
                                 , component));
            if (OVPreferences.isPostOpEnabled()) {
                add(new ColoredThing(mResBundle.getString("PostOp") + colourI18N
                                    , 4
                                    , epc.getPostOpColor()
                                    , component));
            }
        }

        /**
         * Linear search returning the first item with the ID, or null when none matches; for
         * example, getColor(2) is null in a light build.
         */
        public Color getColor(int ID) {
            Color found = null;
            for (int i=0; i<this.size(); i++) {
                if (((ColoredThing) elementAt(i)).getID() == ID) {
                    found = ((ColoredThing) elementAt(i)).getColor();
                    break;
                }
            }
            return found;
        }

        /**
         * Case-insensitive name match; returns null when no item has that name.
         */
        public Color getColor(String name) {
            Color found = null;
            for (int i=0; i<this.size(); i++) {
                if (((ColoredThing) elementAt(i)).getName().equalsIgnoreCase(name)) {
                    found = ((ColoredThing) elementAt(i)).getColor();
                    break;
                }
            }
            return found;
        }
    }

    /**
     * Implemented as a ListCell it can be used to make the actual lists used on this Panel.
     */
    private static class ColorListCellRenderer implements ListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index
                    , boolean isSelected, boolean cellHasFocus) {
            // A new label is built on every call. The item's name is drawn in the item's own
            // colour, so the list doubles as a colour legend.
            JLabel cell = new JLabel(((ColoredThing) value).getName());
            cell.setForeground(((ColoredThing) value).getColor());

            cell.setPreferredSize(new Dimension(40, 25));
            cell.setFont(OVFontFactory.PREFCELL_FONT.getFont());

            // Selection is shown by an etched border rather than a background colour, so the text
            // colour stays visible.
            if (isSelected) {
                cell.setBorder(BorderFactory.createEtchedBorder());
            } else {
                cell.setBorder(BorderFactory.createEmptyBorder());
            }
            return cell;
        }
    }
}
