package com.dranora.ortho.overlay;

import com.dranora.ortho.figure.DotFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.toolbar.ToolProperties;

import java.util.Observable;

public class AnnotationDot extends DisplayListItem implements IncrementallyCreatable
{
    private transient DotFigure mFig;

    public AnnotationDot(DrawingEnvironment pad, DPoint loc)
    {
        super(pad);
        mHandles = new Handle[1];
        mHandles[0] = new Handle(pad, loc);
        // The dot's single handle is hidden, so it shows only its figure.
        mHandles[0].setDisplayStyle(Handle.CROSS_HAIR_STYLE);
        mHandles[0].setVisible(false);
        mFig = new DotFigure(0);
        mFigureList.addFigure(mFig);
    }

    public AnnotationDot()
    {
        setProperties(new ToolProperties());
    }

    //--------------------------
    // Protected implementation.
    //--------------------------

    protected void setupProperties(){}
    protected void initialiseProperties(){}

    /**
     * The properties never change, so this method does nothing.
     */
    public void updateFromProperties(Observable o, Object arg){}

    /**
     * Does nothing, drop out which tells the drawing pad to stop creating. (This can be called
     * from both the drawing pad and the Drawable).
     */
    public boolean firstIncrementalPoint(boolean shiftDown, boolean rightButton, int hitX, int hitY)
    {
        return false;
    }

    /**
     * Does nothing, stop incremental creation which tells the drawing pad to stop creating.
     */
    public boolean nextIncrementalPoint(boolean shiftDown, boolean rightButton, int hitX, int hitY)
    {
        return false;
    }

    /**
     * Not incrementally created, so just drop out.
     */
    public void stopIncrementalCreation(){}

    public void restoreToAction(Object o)
    {
        super.restoreToAction(o);
        mFig = new DotFigure(0);
        mFigureList.addFigure(mFig);
    }

    /** No measure is acquired for this overlay. */
    public double getMeasure()
    {
        return 0.0;
    }

    public Boundary updateBounds()
    {
        // A dot built with the no-argument constructor has no figure until restoreToAction, and
        // reports an empty boundary until then.
        if(mFig == null){
            return new Boundary();
        } else {
            return mFig.getBounds(mHandles[0].getDisplayPoint());
        }
    }
}
