/*
 * Declares what a drawing pad offers its overlays: layer IDs, scaling, scrolling and window
 * levelling, regions, key locations and saving state. ImageDrawPad implements it by passing most
 * calls on to its contents panel or its view.
 */
package com.dranora.ortho.orthopad;

import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.region.Region;
import com.dranora.ortho.series.KeyLocations;

import java.awt.Graphics2D;
import java.util.Observer;

/**
 * Common methods of a drawing pad. Overlay classes use this interface so
 * that they do not depend on the particular drawing pad they are placed in.
 */
public interface DrawingEnvironment {

    /**
     * ImageDrawPad maps wizard stages 1 to 4 to SCALING_ID, MEASURING_ID, TEMPLATING_ID and
     * POST_OP_ID, and any other stage to NO_LAYER_ID.
     */
    public static final int NO_LAYER_ID = 0;
    public static final int TEMPLATING_ID = 1;
    public static final int MEASURING_ID = 2;
    public static final int SCALING_ID = 3;
    public static final int POST_OP_ID = 4;

    /**
     * ImageDrawPad returns its temporary model while one exists, else the view's model, else null.
     */
    public ScalingModel getScalingModel();

    public void gotHit();

    public void setRecentClick(int x, int y);

    public boolean inSizeToFitMode();

    public void scrollTo(boolean initialise, int x, int y);

    public void addOverlay(int ID, DisplayListItem overlay);

    public void negateImage(boolean beNegative);

    public void winLevelTo(boolean initialise, int x, int y);

    public void addRegion(Region rgn);

    public void removeRegion(Region rgn);

    /**
     * ImageDrawPad returns a vertical line at half the userspace width: limits 200 wide from y 10,
     * 100 high give x=100, y 10 to 110.
     */
    public ULine getFlipAxis();

    public Graphics2D getGraphicsContext();

    public DDimension getDrawingPanelSize();

    public URectangle getDrawingPanelUBoundary();

    public URectangle getDisplayImageArea();

    public KeyLocations.Location getKeyLocation(String key, UPoint initialPosition);

    public void initialiseKeyLocation(String key, UPoint initialPosition);

    public boolean hasOwnResolution();

    public KeyLocations.Location getKeyLocation(String key);

    public boolean isKeyLocationSet(String key);

    public void registerInterestInKeyLocation(Observer obs, String key);

    /**
     * ImageDrawPad passes excludedItem to every non-null display list.
     */
    public void updateAllMeasurements(DisplayListItem excludedItem);

    public boolean weAreSaving();

    public void setSavingMode(boolean saving);

    public boolean isWizardMeasuringActive();

    public void repaint();

}
