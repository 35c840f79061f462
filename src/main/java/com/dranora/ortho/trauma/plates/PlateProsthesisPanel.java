/*
 * Swing panel for choosing a plate by five spec fields, shown as lists: width 10023, length 10024,
 * type 10020, style 10021 and surface 10022. makeDisplay builds the lists once and adds a column
 * only when its list has more than one entry. It then adds a column from the buildExtraLists hook
 * and places everything in the inherited mListCarrier. updateFromProsthesisSpec selects the entry
 * for each field's value, clearSelection clears all five lists, and measurementMatches decides
 * whether a measured value falls in the band that belongs to a list value.
 */
package com.dranora.ortho.trauma.plates;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.TraumaProsthesisPanel;

import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;

public class PlateProsthesisPanel
    extends TraumaProsthesisPanel
{
    //--------------------------
    //Local Variables
    //--------------------------

    protected JList mPlateWidthList;
    protected JList mPlateLengthList;
    protected JList mPlateTypeList;
    protected JList mPlateStyleList;
    protected JList mPlateSurfaceList;
    /**
     * Guards makeDisplay, which runs from this constructor and again from
     * PlateProsthesis.makeProsthesisPanel, so the lists are built only once.
     */
    private boolean mDisplayCreated;

    //---------------------------
    // Public Functions
    //---------------------------
    public PlateProsthesisPanel(Prosthesis prosthesis, TemplatingView view, boolean enableLists,
                                String prosthesisText)
    {
        super(prosthesis, view, enableLists, prosthesisText);
        makeDisplay(enableLists);
    }

    /**
     * The lists are first created by makeDisplay, which the constructor calls.
     */
    public void clearSelection()
    {
        clearSelection(mPlateWidthList);
        clearSelection(mPlateLengthList);
        clearSelection(mPlateTypeList);
        clearSelection(mPlateStyleList);
        clearSelection(mPlateSurfaceList);
    }

    protected void updateFromMeasurements(Measurements m)
    {
        repaint();
    }

    protected void updateFromProsthesisSpec(ProsthesisSpec s)
    {
        final PlateProsthesisSpec spec = (PlateProsthesisSpec) s;
        // Lists hidden for having one entry or fewer still receive their selection here.
        setSelection(mPlateWidthList, spec, spec.getField(10023));
        setSelection(mPlateLengthList, spec, spec.getField(10024));
        setSelection(mPlateTypeList, spec, spec.getField(10020));
        setSelection(mPlateStyleList, spec, spec.getField(10021));
        setSelection(mPlateSurfaceList, spec, spec.getField(10022));
        repaint();
    }

    /**
     * Returns SAGITTAL whatever the field ID is.
     */
    public BodyAxis getMeasureProjection(int fieldID)
    {
        return BodyAxis.SAGITTAL;
    }

    protected void makeDisplay(boolean enableLists)
    {
        if (!mDisplayCreated)
        {
            final JPanel platePanes = new JPanel();
            platePanes.setLayout(new BoxLayout(platePanes, BoxLayout.X_AXIS));


            final JPanel plateWidth = new JPanel();
            plateWidth.setLayout(new BoxLayout(plateWidth, BoxLayout.Y_AXIS));
            mPlateWidthList = buildList(plateWidth,
                                        10023, enableLists);
            // The list exists even when it is not shown; a column is added only when it offers a
            // real choice of two or more entries.
            if ((mPlateWidthList.getModel()).getSize() > 1)
            {
                platePanes.add(plateWidth);
            }

            final JPanel plateLen = new JPanel();
            plateLen.setLayout(new BoxLayout(plateLen, BoxLayout.Y_AXIS));
            mPlateLengthList = buildList(plateLen,
                                         10024, enableLists);
            if ((mPlateLengthList.getModel()).getSize() > 1)
            {
                platePanes.add(plateLen);
            }

            final JPanel plateType = new JPanel();
            plateType.setLayout(new BoxLayout(plateType, BoxLayout.Y_AXIS));
            mPlateTypeList = buildList(plateType, 10020, enableLists);
            if ((mPlateTypeList.getModel()).getSize() > 1)
            {
                platePanes.add(plateType);
            }

            final JPanel plateStyle = new JPanel();
            plateStyle.setLayout(new BoxLayout(plateStyle, BoxLayout.Y_AXIS));
            mPlateStyleList = buildList(plateStyle, 10021, enableLists);
            if ((mPlateStyleList.getModel()).getSize() > 1)
            {
                platePanes.add(plateStyle);
            }

            final JPanel plateSurface = new JPanel();
            plateSurface.setLayout(new BoxLayout(plateSurface, BoxLayout.Y_AXIS));
            mPlateSurfaceList = buildList(plateSurface, 10022,
                                          enableLists);
            if ((mPlateSurfaceList.getModel()).getSize() > 1)
            {
                platePanes.add(plateSurface);
            }

            // The extra column is always added, even when buildExtraLists puts nothing into it, as
            // the default here does.
            final JPanel extra = new JPanel();
            extra.setLayout(new BoxLayout(extra, BoxLayout.Y_AXIS));

            // Subclasses get component ID 1002 and the extra panel to fill with more lists.
            buildExtraLists(1002,
                            extra, enableLists);

            platePanes.add(extra);

            final JPanel plateAll = new JPanel();
            plateAll.setLayout(new BoxLayout(plateAll, BoxLayout.Y_AXIS));
            plateAll.add(platePanes);

            // The box layout is set on this panel, while the assembled lists go into mListCarrier.
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            mListCarrier.add(plateAll);
        }
        // Set after the block, so every later call skips the building.
        mDisplayCreated = true;
    }

    protected void buildExtraLists(int componentID, JPanel masterPanel, boolean enableLists)
    {}

    /**
     * The band runs from one third of the way back toward prev to one third of the way on toward
     * nextVal, with the lower end open and the upper end closed. For example, prev 8, val 10 and
     * next 12 give about 8.667 to 10.667: a probe of 10.5 matches, 8.667 does not, and 10.667
     * does.
     */
    protected boolean measurementMatches(double probe, double prev, double val, double nextVal)
    {
        final double minVal = prev + (val - prev) / 3.0;
        final double maxVal = val + (nextVal - val) / 3.0;
        return (minVal < probe && probe <= maxVal);
    }

}// End PlateProsthesisPanel.java Class
