/*
 * Draws one component of a prosthesis template on the X-ray view. The constructor stores the
 * component ID and the owning template, and picks an annotation point offset from the ID. draw()
 * borrows the caller's Graphics2D. It reads the scaling model from the handle at index mRefH, then
 * calls the subclass hooks drawGuides and drawShape, then drawHandles, and finally restores the
 * stroke and colour it saved. setRefHandles must be called with a valid index before draw, because
 * mRefH starts at -1.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.geometry.UVector;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.UserSelections;
import com.dranora.templatedb.TemplateConstants;
import com.dranora.util.DebugUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * A ProsthesisTemplateFigure is a drawing of a ProsthesisTemplate. 
 * Specifically these are Figures that can be added to templates.
 */
public abstract class ProsthesisTemplateFigure extends Figure implements TemplateConstants, TemplateFigure { 

    static public final boolean DISPLAY_BOUNDING_BOX = false;

    private transient int mComponentID;

    /**
     * Index into the Handle array given to draw(). The current scale is read from that handle. It
     * stays -1 until setRefHandles is called, so draw would then index h[-1] and throw
     * ArrayIndexOutOfBoundsException.
     */
    protected int mRefH = -1;
    
    /** The template to which this ProsthesisTemplateFigure is attached. */
    protected transient ProsthesisTemplate mTemplate;

    /** The point at which you attach annotation lines */
    protected transient MPoint mAnnotationPoint = new MPoint( 0, 140 );

    /** Passed on to drawShape() as its constrain flag. */
    private transient boolean mConstrainFigure = false;
    
    //===============================================================================
    
    public ProsthesisTemplateFigure(int componentID, ProsthesisTemplate template) {
        // The switch sets the annotation point by component ID, overwriting the field's initial
        // (0,140). For example, 102 shares the branch with 3 and gets (0,10). Any ID not listed
        // also falls through to (0,10).
        mComponentID = componentID;
        mTemplate = template;
        switch (componentID) {
            case 1:
                setAnnotationPoint(0,140);
                break;
            case 2:
                 setAnnotationPoint(30,-30);
                 break;
            case 3:
            case 102:
                 setAnnotationPoint(0,10);
                 break;
            case 4:
            case 200:
                 setAnnotationPoint(0,40);
                 break;
            case 201:
                  setAnnotationPoint(0,30);
                  break;
            default:
                 setAnnotationPoint(0,10);
        }
    }

    /**
     * Changes the shared mAnnotationPoint object in place rather than replacing it.
     */
    public void setAnnotationPoint( double x, double y) {
        mAnnotationPoint.x = x;
        mAnnotationPoint.y = y;
    }

    public MPoint getAnnotationPoint() {
        // Returns a new MPoint, so callers cannot move this figure's annotation point by editing
        // the result.
        return new MPoint( mAnnotationPoint.x, mAnnotationPoint.y );
    }

    /**
      * Returns the ComponentID for this ProsthesisTemplateFigure.
      */
    public int getComponentID() {
       return mComponentID;
    }

    /**
     * Returns true if the component of this figure is the assembly master.
     */
    public boolean isAssemblyMaster() {
         // Delegates to ProsthesisTemplate's static check, so the answer depends only on the
         // component ID.
         return ProsthesisTemplate.isAssemblyMaster(getComponentID() );
    }

    abstract public Shape getBoundary();


    /**
     * Set the parameters for the ProsthesisTemplateFigure.
     */
    abstract public void setParams( TemplateDBRecord templateInfo, UserSelections params, 
                          boolean hasRefPoint, BodyAxis axis, ProcedureLaterality laterality );


    abstract public void setAngle(double degrees);
    abstract public void setScale( double scale );
    abstract public void setDisplayRefPoint( DPoint refPoint, boolean display );
    abstract public void drawShape(ScalingModel sm, Handle[] h, Graphics g, boolean constrainFigure);
    abstract public void drawGuides(ScalingModel sm, Handle[] h, Graphics g);

    public boolean isDisplayable() {
        return true;
    }

    /**
     * The flag is only stored here. It takes effect as the constrain argument to drawShape on
     * every later draw().
     */
    public void constrainDrawing(boolean c) { mConstrainFigure = c; }
   
    public void draw( VectorPanel vp, Handle[] h, Graphics g, boolean isSel, boolean showAnnPoint ) {
       // When showAnnPoint is false nothing at all is drawn: no guides, shape or handles.
       if( !showAnnPoint || !isDisplayable() )
          return;

        // The cast assumes a Graphics2D. Stroke and colour are saved first because the subclass
        // drawing hooks may change them.
        Graphics2D gr2 = (Graphics2D)g;
        Stroke prevStroke = gr2.getStroke();
        Color  prevColor  = gr2.getColor();
        ScalingModel sm = h[ mRefH ].getCurrentScale().getScalingModel();

        drawGuides(sm, h, g);

        // An exception from drawShape is logged and swallowed, so the handles are still drawn and
        // the saved stroke and colour are still restored.
        try {
            drawShape(sm, h, g, mConstrainFigure);
        } catch (Exception e){
            Log.reportException( e );
        }

        drawHandles( h, g, isSel );

        // Puts back the caller's colour and stroke so later painting on the same Graphics is
        // unaffected.
        gr2.setColor( prevColor );
        gr2.setStroke( prevStroke );
    }

    abstract public void updateDraggables( UVector dragVec ); 

    public void setRefHandles(int refH) {
        mRefH = refH;
    }

    public String toString() {
        return new StringBuffer().append("{").append(DebugUtils.getClassName(this)).append("}").toString();
    }
 
}
