package com.dranora.ortho.overlay;

/** OverlayInserter - Interface to be implemented by an object which can 
 *  insert an Overlay into a thing.
 */
public interface OverlayInserter {

    /** Ask this inserter to put the given overlay into this thing.
     */
    public void addOverlay(int pageNumber, DisplayListItem overlay);
}
