package com.dranora.ortho.orthopad;

import com.dranora.gui.SuperimposeLayout;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.overlay.DisplayList;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.region.Region;
import com.dranora.ortho.series.KeyLocations;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.XRay;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.util.Observer;

import javax.swing.JPanel;

public class ImageDrawPad extends JPanel
        implements DrawingEnvironment {

    // the shared resource bundle for native-language text
    private final static OVResourceBundle mResBundle =
            OVResourceBundle.getBundle("com.dranora.ortho.orthopad.ResBundle");
    /**
     * Should we draw horizontal and vertical rulers?
     */
    private static boolean SHOW_RULERS = true;
    /**
     * A small panel for drawing the rulers.
     */
    private RulerPanel mRulers;
    /**
     * The big panel with scroll bars on which the image is drawn.
     */
    private ImageDrawPadContents mContents;
    /**
     * The ID of the layer currently in front.
     */
    private int mTopLayer;
    /**
     * The view whose image and display lists are shown on this drawing pad.
     */
    private TemplatingView mView = Environment.getCurrentView();
    /**
     * Whether this drawing pad is currently being saved.
     */
    private boolean mWeAreSaving;
    /**
     * A temporary ScalingModel which, when set, is returned by
     * getScalingModel() instead of the view's ScalingModel.
     */
    private transient ScalingModel mScalingModel;

    /**
     * Create a new ImageDrawPad.
     *
     * @param bgColor  the background colour (not used)
     * @param viewOnly whether the image is only to be viewed
     */
    public ImageDrawPad(Color bgColor, boolean viewOnly) {
        // The colour argument is ignored; only viewOnly reaches the real constructor.
        this(viewOnly);
    }

    /**
     * Create a new ImageDrawPad. viewOnly indicates whether we are only
     * interested in viewing the image (viewOnly true) or also in adding
     * measurements and/or templates (viewOnly false).
     */
    public ImageDrawPad(boolean viewOnly) {
        this.setLayout(new SuperimposeLayout());
        // The contents take the view read at field initialisation, so the pad shows whichever view
        // was current when it was built.
        mContents = new ImageDrawPadContents(this, mView, viewOnly);
        mRulers = new RulerPanel(this);
        // With rulers on, the contents panel is not added here; the ruler panel holds the
        // scrolling viewport.
        if (SHOW_RULERS) {
            this.add(mRulers);
        } else {

            this.add(getContentsPanel());
        }
        // mTopLayer starts at 0, so this first call always differs from it and clears selections
        // before the scaling layer is brought to the front.
        toTopLayer(SCALING_ID);
        addComponentListener(new PadSizeChange());
        mWeAreSaving = false;
    }

    // maps a wizard stage to the layer that holds the wizard
    private static int getLayerID(int stageID) {
        // Stages 1 to 4 run scaling, measuring, templating, post-op; any other stage falls through
        // to NO_LAYER_ID.
        int layerID = NO_LAYER_ID;
        switch (stageID) {
            case 1:
                layerID = SCALING_ID;
                break;
            case 2:
                layerID = MEASURING_ID;
                break;
            case 3:
                layerID = TEMPLATING_ID;
                break;
            case 4:
                layerID = POST_OP_ID;
                break;
            default:
                // unknown stage: no layer
                break;
        }
        return layerID;
    }

    public void dumpKeys(StringBuffer buff, String fieldSep) {
        mContents.dumpKeys(buff, fieldSep);
    }

    public String dumpRawData(String fieldSep,
                              String recordSep,
                              boolean databaseStyle) {
        return mContents.dumpRawData(fieldSep, recordSep, databaseStyle);
    }

    public DisplayList[] getDisplayLists() {
        return mContents.getDisplayLists();
    }

    public DisplayList getTopDisplayList() {
        return mContents.getTopDisplayList(getTopLayer());
    }

    /**
     * Lists may hold null entries for layers without a display list, so those are skipped.
     */
    public void updateAllMeasurements(DisplayListItem excludedItem) {
        DisplayList[] lists = getDisplayLists();
        for (int i = 0; i < lists.length; i++) {
            DisplayList curr = lists[i];
            if (curr != null) {
                curr.updateAllMeasurements(excludedItem);
            }
        }
    }

    public void restoreDisplayLists(DisplayList[] content) {
        mContents.restoreDisplayLists(content);
    }

    public void restoreDisplayListProperties() {
        mContents.restoreDisplayListProperties();
    }

    public void gotHit() {
        // make this pad's view the current view of the current series
        Series.getCurrentSeries().setCurrentView(mView);
    }

    public void redrawRulers() {
        mRulers.redrawRulers();
    }

    public void setRecentClick(int x, int y) {
        mContents.setRecentClick(x, y);
    }

    public Dimension getImageSizePix() {
        return mContents.getImageSizePix();
    }

    // Returns the visible size of the viewport. With withoutScrollBars,
    // the sizes of the visible scroll bars are added.
    public Dimension getViewportSize(boolean withoutScrollBars) {
        // Extent size excludes the scroll bars; the width and height of the visible bars are added
        // back when withoutScrollBars is true.
        Dimension size = mRulers.getViewport().getExtentSize();
        if (withoutScrollBars) {
            int height = 0;
            int width = 0;
            if (mRulers.getHorizontalScrollBar().isVisible())
                height = mRulers.getHorizontalScrollBar().getHeight();
            if (mRulers.getVerticalScrollBar().isVisible())
                width = mRulers.getVerticalScrollBar().getWidth();
            size.width += width;
            size.height += height;
        }
        return size;
    }

    /**
     * The size of the whole contents panel.
     */
    public DDimension getDrawingPanelSize() {
        Rectangle bounds = mContents.getBounds();
        return new DDimension(bounds.width, bounds.height);
    }

    /**
     * The bounds of the whole contents panel in user space.
     */
    public URectangle getDrawingPanelUBoundary() {
        Rectangle bounds = mContents.getBounds();
        // Origin is reset so the transform covers the whole panel from its own top-left, not its
        // position in the parent.
        bounds.x = 0;
        bounds.y = 0;
        // This always uses the view's scaling model, even while a temporary model is set.
        URectangle uBounds = mView.getScalingModel().iRTransform(bounds);
        return uBounds;
    }

    public URectangle getDisplayImageArea() {
        return mContents.getDisplayImageArea();
    }

    public Point getViewportRef() {
        return mRulers.getViewport().getViewPosition();
    }

    public boolean inSizeToFitMode() {
        return mContents.inSizeToFitMode();
    }

    public ImageDrawPadContents getContentsPanel() {
        return mContents;
    }

    public void addRegion(Region rgn) {
        mContents.addRegion(rgn);
    }

    public void removeRegion(Region rgn) {
        mContents.removeRegion(rgn);
    }

    public ULine getFlipAxis() {
        URectangle rect = mView.getScalingModel().getUserspaceLimits();
        // The axis is vertical at half the userspace width, measured from 0, not from rect.getX().
        double x = rect.getWidth() / 2.0;
        ULine line = new ULine(x,
                rect.getY(),
                x,
                rect.getY() + rect.getHeight());
        return line;
    }

    public boolean hasOwnResolution() {
        return mContents.hasOwnResolution();
    }


    /**
     * Only the four layer IDs have names; NO_LAYER_ID and any other value throw
     * IllegalArgumentException.
     */
    public static String getLayerName(int layerID) {
        String layerName = "";

        switch (layerID) {
            case TEMPLATING_ID:
                layerName = mResBundle.getString("Templating");
                break;
            case MEASURING_ID:
                layerName = mResBundle.getString("Planning");
                break;
            case SCALING_ID:
                layerName = mResBundle.getString("Scaling");
                break;
            case POST_OP_ID:
                layerName = mResBundle.getString("Post_Operative");
                break;
            default:
                throw new IllegalArgumentException
                        ("ImageDrawPad.getLayerName() got illegal layer ID ("
                                + layerID + ")");
        }

        return layerName;
    }

    public void setResolution(Double resolution) {
        // The status is set before the resolution string is stored on the X-ray.
        mView.getScalingModel().setCalibratedStatus(ScalingModel.RESOLUTION_SET);
        mView.getXRay().setResolution(resolution.toString());
    }

    public Graphics2D getGraphicsContext() {
        return (Graphics2D) mContents.getGraphics();
    }

    public boolean isScaled() {
        // A pad without a view counts as scaled.
        return this.mView == null || this.mView.isScaled();
    }

    public void makeTempScalingModel() {
        // An existing temporary model is kept, so repeated calls do not discard its state.
        if (mScalingModel == null) {
            mScalingModel = new ScalingModel();
        }
    }

    public void disposeTempScalingModel() {
        mScalingModel = null;
    }

    public ScalingModel getScalingModel() {
        // A temporary model takes precedence over the view's; with neither present the result is
        // null.
        if (mScalingModel != null) {
            return mScalingModel;
        } else if (mView != null) {
            return mView.getScalingModel();
        }

        return null;
    }

    public String getOversizeTextField() {
        return mView.getOversizeTextField();
    }

    public boolean setOversizeTextField(double oversize) {
        return mView.setOversizeTextField(oversize);
    }

    public void setMeasuresVisible(boolean visible) {
        mContents.setMeasuresVisible(visible);
    }

    public void addRescaleListener(RescaleListener listener) {
        mContents.addRescaleListener(listener);
    }

    public void removeRescaleListener(RescaleListener listener) {
        mContents.removeRescaleListener(listener);
    }

    public KeyLocations.Location getKeyLocation(String key, UPoint initialPosition) {
        return mView.getKeyLocation(key, initialPosition);
    }

    public void initialiseKeyLocation(String key, UPoint initialPosition) {
        mView.initialiseKeyLocation(key, initialPosition);
    }

    public KeyLocations.Location getKeyLocation(String key) {
        return mView.getKeyLocation(key);
    }

    public boolean isKeyLocationSet(String key) {
        return mView.isKeyLocationSet(key);
    }

    public void registerInterestInKeyLocation(Observer obs, String key) {
        mView.registerInterestInKeyLocation(obs, key);
    }

    // Marks whether this drawing pad is currently being saved.
    public void setSavingMode(boolean saving) {
        mWeAreSaving = saving;
    }

    public boolean weAreSaving() {
        return mWeAreSaving;
    }

    public boolean isWizardMeasuringActive() {
        boolean active = false;
        if (mView != null) {
            active = mView.isWizardMeasuringActive();
        }
        return active;
    }

    public void loadImage(XRay xRay) {
        mContents.loadImage(xRay);
        this.repaint();
    }

    public void loadJPEGImageFromURL(URL imageURL) {
        mContents.loadJPEGImageFromURL(imageURL);
    }

    public void addWizard(ProsthesisWizard wiz) {
        // A stage without a layer is passed on as NO_LAYER_ID.
        mContents.addItem(getLayerID(wiz.getStage()), wiz);
    }

    public void transferWizard(ProsthesisWizard wiz, int stage) {
        // Removal must use the old stage to find the wizard's layer before the stage changes,
        // otherwise it is looked for in the wrong layer.
        removeWizard(wiz);
        wiz.setStage(stage);
        addWizard(wiz);
    }

    public void removeWizard(ProsthesisWizard wiz) {
        mContents.removeItem(getLayerID(wiz.getStage()), wiz);
    }

    public void addOverlay(int ID, DisplayListItem overlay) {
        mContents.addItem(ID, overlay);
    }

    public void removeTemplate(ProsthesisTemplate templ) {
        mContents.removeItem(TEMPLATING_ID, templ);
        // The template is disposed after it leaves the display list, so no layer holds a disposed
        // item.
        templ.dispose();
    }

    public void dispose() {
        // Null checks let dispose run more than once; after it, most other methods fail because
        // the fields are null.
        if (mContents != null) {
            mContents.dispose();
            mContents = null;
        }
        if (mRulers != null) {
            mRulers.dispose();
            mRulers = null;
        }
        mView = null;
        mScalingModel = null;
        this.removeAll();
    }

    public void setMarkers(TemplatingView view) {
        mContents.setMarkers(view);
    }

    public int getTopLayer() {
        return mTopLayer;
    }

    /**
     * Brings the layer with the given ID in front of all other layers.
     *
     * @param ID one of the layer IDs declared in DrawingEnvironment
     */
    public void toTopLayer(int ID) {

        // When the top layer changes, clear the selection in all layers.

        if (mTopLayer != ID) {
            // Every list is dereferenced here, unlike updateAllMeasurements, so any null list
            // would throw.
            DisplayList[] lists = mContents.getDisplayLists();
            for (int i = 0; i < lists.length; i++) {
                lists[i].clearSelection();
            }
        }

        mTopLayer = ID;

        // The contents are always told the layer, even when it did not change.
        mContents.toTopLayer(mTopLayer);
    }

    public void scrollTo(boolean initialise, int x, int y) {
        mContents.scrollTo(initialise, x, y);
    }

    public void negateImage(boolean beNegative) {
        mContents.negateImage(beNegative);
    }

    public void winLevelTo(boolean initialise, int x, int y) {
        mContents.winLevelTo(initialise, x, y);
    }

    public void setColors() {
        mContents.setColors();
    }

    /**
     * Redraws the rulers whenever the pad is resized.
     */
    private class PadSizeChange extends ComponentAdapter {
        public void componentResized(ComponentEvent e) {
            // Rulers depend on the visible area, so each resize redraws them.
            mRulers.redrawRulers();
        }
    }


}
