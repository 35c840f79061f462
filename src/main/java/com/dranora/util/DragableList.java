/*
 * A JList whose selected item can be dragged out as a copy, when the feature manager permits drag
 * and drop. The list registers itself as the gesture listener, so dragGestureRecognized starts the
 * drag, and also as the drag source listener, whose callbacks do nothing.
 */
package com.dranora.util;

import com.dranora.ortho.feature.OVFeatureManager;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JList;

/**
 * Subclass of JList allowing drag operations to be collected
 * from the list.
 *
 */
public class DragableList extends JList implements DragSourceListener,
                                                     DragGestureListener{
    DragSource mDragSource;

    public DragableList (){
        mDragSource = DragSource.getDefaultDragSource ();
        // Without the recognizer no gesture reaches dragGestureRecognized, so nothing can be
        // dragged from the list.
        if (OVFeatureManager.permitDragNDrop())
            mDragSource.createDefaultDragGestureRecognizer (this, DnDConstants.ACTION_COPY, this);
    }
    public void dragDropEnd (DragSourceDropEvent dropEvent){
    }
    public void dragEnter(DragSourceDragEvent dragEvent){
    }
    public void dragExit(DragSourceEvent dragEvent){
    }
    public void dragOver(DragSourceDragEvent dragEvent){
    }
    public void dropActionChanged(DragSourceDragEvent dragEvent){
    }
    public void dragGestureRecognized(DragGestureEvent dragGestureEvent){
        if (getSelectedIndex () >= 0){
            Object obj = getSelectedValue();
            if (obj == null){
                getToolkit().beep();
            } else {
                // Items must implement Transferable; any other type throws ClassCastException
                // here.
                Transferable transfer = (Transferable) obj;
                DataFlavor[] flavours = transfer.getTransferDataFlavors ();
                // An item that offers no data flavours cannot be dropped anywhere, so the user
                // gets a beep instead.
                if ((flavours != null)&&(flavours.length > 0)){
                    dragGestureEvent.startDrag( DragSource.DefaultCopyDrop, transfer, this );
                } else
                    getToolkit().beep();
            }
        }
    }
}
