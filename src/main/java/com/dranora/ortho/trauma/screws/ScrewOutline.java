/*
 * Turns a screw database record into outline lines. setOutlineParams stores the record and calls
 * makeDrawing, which reads the diameter, length and type fields and picks a ScrewDrawing subclass
 * for the type. That drawing adds its lines to this outline, and makeDrawing then adds four fixed
 * marker lines. Because makeDrawing reads the stored record, setOutlineParams must have run first.
 */
package com.dranora.ortho.trauma.screws;

import com.dranora.env.typelists.ScrewType;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.ortho.trauma.AbstractTemplateOutline;
import com.dranora.ortho.trauma.TraumaTemplate;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class ScrewOutline
    extends AbstractTemplateOutline
{
    protected static final float SCREW_HEAD_SIZE = 5.0f;
    protected int mHeadH;
    protected int mTipH;
    private ScrewDBRecord mDBRecord;

    public ScrewOutline(TraumaTemplate item, int head, int tip)
    {
        super(item);
        mHeadH = head;
        mTipH = tip;
    }

    public void setOutlineParams(TemplateDBRecord templateRecord)
    {
        // Any other record type, null included, is rejected with IllegalArgumentException before
        // anything is stored.
        if(!(templateRecord instanceof ScrewDBRecord))
            throw new IllegalArgumentException(("TemplateDBRecord must be an"
                                                + " ScrewSetDBRecord but is: "
                                                + templateRecord));
        mDBRecord = (ScrewDBRecord)templateRecord;
        makeDrawing();
    }

    protected Shape getGuideShape()
    {
        // The guide shape is created once as an empty path and cached in the inherited field for
        // later calls.
        if(mGuideShape == null)
        {
            GeneralPath p = new GeneralPath();
            mGuideShape = p;
        }
        return mGuideShape;
    }

    /**
     * Every type code currently maps to a cortical screw.
     */
    protected ScrewType getScrewType(int type)
    {
        // Because of this, makeDrawing takes the cortical branch unless a subclass overrides this
        // method.
        return ScrewType.CORTICAL;
    }

    protected void makeDrawing()
    {
        // The stored diameter is halved, e.g. 4.5 becomes 2.25. A stored 3 gives 1.5, which
        // buildOutline raises to 2.0 while the marker lines below still use 1.5.
        float threadDiam = mDBRecord.getFieldMeasureAsFloat(10301) / 2.0f;
        float length = mDBRecord.getFieldMeasureAsFloat(10302);
        ScrewType type = getScrewType(mDBRecord.getField(10300));
        // Types with no branch below leave drawing null, so only the marker lines are added.
        ScrewDrawing drawing = null;
        if (type == ScrewType.CORTICAL)
        {
            drawing = new CorticalScrewDrawing(mHeadH, mTipH, type);
        }
        else
        {
            if (type == ScrewType.CORTICAL_LOCKING)
            {
                drawing = new CorticalScrewDrawing(mHeadH, mTipH, type);
            }
            else
            {
                if (type == ScrewType.CORTICAL_SHAFT)
                {
                    drawing = new CorticalScrewDrawing(mHeadH, mTipH, type);
                }
                else
                {
                    if (type == ScrewType.CANCELLOUS_FULL)
                    {
                        drawing = new CancellousScrewDrawing(mHeadH, mTipH, type);
                    }
                    else
                    {
                        if (type == ScrewType.CANCELLOUS_SHAFT)
                        {
                            drawing = new CancellousScrewDrawing(mHeadH, mTipH, type);
                        }
                        else
                        {
                            if (type == ScrewType.DHS)
                            {
                                float plateDiam = mDBRecord.getFieldMeasureAsFloat(10305);
                                drawing = new DynamicHipScrewDrawing(mHeadH, mTipH, type);
                            }
                        }
                    }
                }
            }
        }
        if (drawing != null)
        {
            drawing.buildOutline(this, threadDiam, length);
        }
        // The first marker is a line at 0 spanning threadDiam plus SCREW_HEAD_SIZE each side, and
        // the next two, at SCREW_HEAD_SIZE and at length - threadDiam, span threadDiam each side.
        // The last is a zero-length line at length. With threadDiam 2.25 and length 40 they sit at
        // 0 (from -7.25 to 7.25), 5, 37.75 and 40.
        addLine(-threadDiam - SCREW_HEAD_SIZE, 0, threadDiam + SCREW_HEAD_SIZE, 0);
        addLine(-threadDiam, SCREW_HEAD_SIZE, threadDiam, SCREW_HEAD_SIZE);
        addLine(-threadDiam, length - threadDiam, threadDiam, length - threadDiam);
        addLine(0, length, 0, length);
    }
}
