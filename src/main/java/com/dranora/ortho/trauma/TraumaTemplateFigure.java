package com.dranora.ortho.trauma;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.TemplateFigure;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;
import com.dranora.util.DebugUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Abstract base class for trauma templates.
 * <p>
 * The figure is drawn through its manufacturer outline; while it is being rotated its
 * boundary also covers the rotation centre and rotation point.
 */

public abstract class TraumaTemplateFigure
            extends Figure
            implements TemplateFigure
{

    /* data fields */
    private int mComponentID;
    private MfrTraumaTemplateOutline mMfrOutline;
    protected TraumaTemplate mTemplate;

    protected int mRefH;                // index into handles array for reference point used to
                                        //   position figure
    protected int mEndH;                // index into handles array for the second point used in
                                        //   constraint for this handle
    protected int mFirstScrewH;         // index into handles array for first screw (if any)
    protected transient UPoint mAnnotationPoint;

    /* private delarations */
    private transient boolean mConstrainFigure;



    /**
     * Constructor.  Use this constructor if starting from scratch (rather than
     * restoring a figure from storage).
     *
     * @param componentID   component ID of this figure
     * @param template      template controlling this figure
     */
    public TraumaTemplateFigure(int componentID,
                                TraumaTemplate template)
    {
        super();
        mComponentID = componentID;
        mTemplate = template;
        mConstrainFigure = false;
        // makeMfrOutline is overridable and runs during construction, so a subclass override runs
        // before that subclass's own fields are set.
        mMfrOutline = makeMfrOutline(this);
        // Default annotation point in template units; getAnnotationPoint returns a new MPoint each
        // call, so callers cannot move it.
        mAnnotationPoint = new UPoint(0.0, 140.0);
    }


    /**
     * Allows cleanup of this and owned Figures & TemplateOutlines.
     */
    public void dispose()
    {
    }


    public MPoint getAnnotationPoint()
    {
        return new MPoint(mAnnotationPoint.x, mAnnotationPoint.y);
    }


    /**
     * Returns the component ID of this figure.
     */
    public int getComponentID()
    {
        return mComponentID;
    }


    public boolean isAssemblyMaster()
    {
        return true;
    }


    protected MfrTraumaTemplateOutline makeMfrOutline(TraumaTemplateFigure fig)
    {
        return new MfrTraumaTemplateOutline(fig);
    }


    public AffineTransform getTemplateToDisplayTransform()
    {
        return mTemplate.getTemplateToDisplayTransform();
    }


    /**
     * Sets index of handles to be used for various purposes during display
     * and editing of this fig.
     */
    public void setRefHandles(int refH, int endH, int firstScrewH)
    {
        mRefH = refH;
        mEndH = endH;
        mFirstScrewH = firstScrewH;
    }


    public String toString()
    {
        return "{" +
                DebugUtils.getClassName(this) +
                ": componentID=" + getComponentID() +
                ", outline={" + mMfrOutline.toString() + "}}";
    }


    public String inspectData(String clauseStart)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(clauseStart + DebugUtils.getClassName(this) + ", id=" + getComponentID());
        return sb.toString();
    }


    public void setParams(TraumaDBRecord rec)
    {
        mMfrOutline.setOutlineParams(rec);
    }


    /**
     * Returns the bounds of the outline, extended to the rotation centre and
     * rotation point while rotating.
     */
    public Shape getBoundary()
    {
        Graphics2D g2d = null;
        VectorPanel panel = getVectorPanel();
        // With no panel the outline bounds are asked for with a null Graphics2D.
        if (panel != null)
            g2d = (Graphics2D) panel.getGraphics();
        Shape shape = mMfrOutline.getBounds(g2d);
        // A non-null rotate point means a rotation is in progress; the bounds are widened to cover
        // the line from centre to rotate point so both stay inside the repaint area.
        if (mRotatePoint != null)
        {
            // consider bounds of rotation centre and mRotatePoint as well as shape bounds
            GeneralPath path = new GeneralPath();
            path.moveTo((float) mRotateCenter.x, (float) mRotateCenter.y);
            path.lineTo((float) mRotatePoint.x, (float) mRotatePoint.y);
            path.append(shape, false);
            shape = path.getBounds();
        }
        return shape;
    }


    public Handle getInvariantHandle()
    {
        return mTemplate.getInvariantHandle();
    }


    public Handle getMainHandle()
    {
        return mTemplate.getMovementHandle();
    }


    /**
     * Returns true if the figure is to be drawn.
     */
    public boolean isDisplayable()
    {
        return true;
    }


    /**
    * Draws the figure on the vector panel.
    * @param vectorPanel the vector panel.
    * @param handles the handles for the figure.
    * @param g The graphics context.
    * @param selected whether the figure is selected.
    * @param visible whether the figure is visible.
    */
    public void draw(VectorPanel vectorPanel, Handle[] handles, Graphics g,
                     boolean selected, boolean visible)
    {
        // mRefH must index a valid handle before drawing; setRefHandles has to run first, since an
        // unset index defaults to 0.
        ScalingModel scalingModel = (handles[mRefH].getCurrentScale()).getScalingModel();
        // Calibrated status 1 suppresses all drawing, including guides and handles.
        if (visible && isDisplayable() && scalingModel.getCalibratedStatus() != 1)
        {
            Graphics2D g2 = (Graphics2D)g;
            //store the stroke and colour to restore afterwards
            Stroke stroke = g2.getStroke();
            Color colour = g2.getColor();

            drawGuides(scalingModel, handles, g);
            // An outline failure is logged and handles are still drawn, so the figure stays
            // selectable and editable.
            try
            {
                drawShape(scalingModel, handles, g, mConstrainFigure);
            }
            catch (Exception e)
            {
                Log.reportException(e);
            }

            //draw the handles for this template
            drawHandles(handles, g, selected);
            g2.setColor(colour);
            g2.setStroke(stroke);
        }
    }


    public void drawShape(ScalingModel scalingModel, Handle[] handles, Graphics g, boolean constrain)
    {
        mMfrOutline.draw(g, handles);
    }


    public void drawGuides(ScalingModel scalingModel, Handle[] handles, Graphics g)
    {
        // Subclasses may add features
    }


    public boolean isControlledByTemplate(TraumaTemplate template)
    {
        assert((template != null) && (mTemplate != null));
        // Compares by identity, not equals: only the template instance passed at construction
        // counts.
        return (mTemplate == template);
    }
}
