package com.dranora.ortho.gui;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.orthopad.ImageDrawPad;
import com.dranora.ortho.overlay.DisplayList;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.EditableImageRegion;
import com.dranora.ortho.overlay.OverlayInserter;
import com.dranora.ortho.overlay.PastedEditableImageRegion;
import com.dranora.ortho.series.XRay;

import java.awt.BorderLayout;
import java.awt.print.PrinterJob;
import java.util.Observable;
import java.util.Observer;

/** Panel displaying an X-ray image with its overlays **/
public class XRayPanel extends ViewPanel implements OverlayInserter, Observer {
    
    private ImageDrawPad mImagePad;
    
    public XRayPanel(boolean viewOnly) {
        // Create ImageDrawPad; exceptions during initialisation are reported to the log
        mImagePad = new ImageDrawPad(viewOnly);
        try {
            // Initialise display
            initComponents(getView().getXRay());
            // Markers are set only after initComponents has succeeded, because any exception skips
            // this line.
            if (getView() != null) {
                mImagePad.setMarkers(getView());
            }
        } catch (Exception ex) {
            Log.reportException(ex);
        }
    }
    
    /**
     * The pad is disposed before the superclass, and the field is set to null so a second call
     * does nothing. After dispose, the delegating methods below will throw on the null pad.
     */
    public void dispose() {
        if (mImagePad != null) {
            mImagePad.dispose();
            mImagePad = null;
        }
        
        super.dispose();
    }
    
    /** Changes to the observed image details are ignored */
    public void update(Observable obs, Object val) {
    }
    
    public ImageDrawPad getImagePad() {
        return mImagePad;
    }
    
    public void dumpKeys(StringBuffer buff, String fieldSep) {
        getImagePad().dumpKeys(buff, fieldSep);
    }
    
    public String dumpRawData(String fieldSep, String recordSep, boolean databaseStyle) {
        return getImagePad().dumpRawData(fieldSep, recordSep, databaseStyle);
    }

    public boolean printPad(PrinterJob job) {
         return false;
    }

    // OverlayInserter interface
    
    public void addOverlay(int layer, DisplayListItem overlayObject) {
        // The layer is made the top layer before the overlay is added, so the new item lands on
        // the working layer.
        switchToLayer(layer);
        mImagePad.addOverlay(layer, overlayObject);
    }
    
    public DisplayList[] getDisplayLists() {
        return mImagePad.getDisplayLists();
    }
    
    public DisplayList getTopDisplayList() {
        return mImagePad.getTopDisplayList();
    }
    
    /** This method looks for the top display list, and returns any selected object */
    public DisplayListItem getSelectedItem() {
        DisplayListItem selected = null;
        
        // Only EditableImageRegion objects are supported, so just look for the top display list
        DisplayList topList = getTopDisplayList();
        if (topList != null) {
            selected = topList.getSelection();
        }
        
        return selected;
    }
    
    public void pasteItem(DisplayListItem copyItem, double copyScale) {
        
        DisplayListItem newItem = null;
        
        // Only EditableImageRegion items can be pasted. Any other type is silently ignored.
        if (copyItem instanceof EditableImageRegion) {
            newItem = new PastedEditableImageRegion(mImagePad, (EditableImageRegion)copyItem, copyScale);
            
            DisplayList topList = getTopDisplayList();
            // There is no null check here, unlike getSelectedItem. If there is no top list, the
            // paste throws.
            topList.add(newItem);
        }
    }
    
    public void restoreDisplayLists(DisplayList[] lists) {
        mImagePad.restoreDisplayLists(lists);
    }
    
    public void restoreDisplayListProperties() {
        mImagePad.restoreDisplayListProperties();
    }
    
    
    // Allow the working layer to be changed externally
    public void switchToLayer(int ID) {
        mImagePad.toTopLayer(ID);
    }
    
    // Ensure colors are set in the rendering module
    public void setColors() {
        mImagePad.setColors();
    }
    
    private void initComponents(XRay xray) throws Exception {
        mImagePad.getContentsPanel().loadImage(xray);
        // After loading an image, the scaling layer is made the working layer.
        mImagePad.toTopLayer(ImageDrawPad.SCALING_ID);      
        
        setLayout(new BorderLayout());
        add(mImagePad, BorderLayout.CENTER);
        
        // Observe the details
        xray.getImageDetails().addObserver(this);
    }
    
}
