/*
 * Swing panel with a list for each of the fields 10003, 10005, 10000, 10001 and 10002, each filled
 * by the superclass buildList from its field id and kept in step with the spec through
 * updateFromProsthesisSpec. The constructor builds the layout once through makeDisplay. A list
 * with one entry or none is created but not shown, and derived panels can add columns through
 * buildExtraLists. clearSelection and updateFromProsthesisSpec touch all five lists, so
 * makeDisplay must have run before either is called.
 */
package com.dranora.ortho.trauma.nails;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.TraumaProsthesisPanel;

import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;

public class IMNailProsthesisPanel extends TraumaProsthesisPanel {
    protected JList mNailDiamList;
    protected JList mNailLengthList;
    protected JList mNailTypeList;
    protected JList mNailStyleList;
    protected JList mNailSurfaceList;
    /**
     * Guards makeDisplay so that a second call, for example from a subclass, does not add the
     * columns to mListCarrier again.
     */
    private boolean mDisplayCreated;
    //--------------------------------------------------------------------
    public IMNailProsthesisPanel(Prosthesis prosthesis, TemplatingView view, boolean alwaysOn, String compName) {
        super(prosthesis, view, alwaysOn, compName);
        // Runs right after the superclass constructor, so mListCarrier and whatever buildList
        // reads must already be set up when super returns.
        makeDisplay(alwaysOn);
    }

    //--------------------------------------------------------------------
    public void clearSelection() {
        clearSelection(mNailDiamList);
        clearSelection(mNailLengthList);
        clearSelection(mNailTypeList);
        clearSelection(mNailStyleList);
        clearSelection(mNailSurfaceList);
    }

    /**
     * The measurements are ignored; only a repaint happens.
     */
    protected void updateFromMeasurements(Measurements measure) {
        repaint();
    }

    protected void updateFromProsthesisSpec(ProsthesisSpec graftSpec) {
        // The cast throws ClassCastException for any other spec type. Each list is set from its
        // field's stored code, so the diameter list follows the code of field 10003.
        IMNailProsthesisSpec spec = (IMNailProsthesisSpec)graftSpec;
        setSelection(mNailDiamList, spec, spec.getField(10003));
        setSelection(mNailLengthList, spec, spec.getField(10005));
        setSelection(mNailTypeList, spec, spec.getField(10000));
        setSelection(mNailStyleList, spec, spec.getField(10001));
        setSelection(mNailSurfaceList, spec, spec.getField(10002));
        repaint();
    }

    /**
     * Every field id gives the sagittal projection.
     */
    public BodyAxis getMeasureProjection(int fieldID) { return BodyAxis.SAGITTAL; }
    
    protected void makeDisplay(boolean alwaysOn)
    {
        if (!mDisplayCreated) {
            JPanel nailPanes = new JPanel();
            nailPanes.setLayout(new BoxLayout(nailPanes, BoxLayout.X_AXIS));

            JPanel nailDiam = new JPanel();
            nailDiam.setLayout(new BoxLayout(nailDiam, BoxLayout.Y_AXIS));
            mNailDiamList = buildList(nailDiam, 10003, alwaysOn);
            // A list with a single entry offers no choice, so its column is left out of the
            // layout; the list field is still set and still takes part in selection and clearing.
            if (mNailDiamList.getModel().getSize() > 1)
                nailPanes.add(nailDiam);

            JPanel nailLen = new JPanel();
            nailLen.setLayout(new BoxLayout(nailLen, BoxLayout.Y_AXIS));
            mNailLengthList = buildList(nailLen, 10005, alwaysOn);
            if (mNailLengthList.getModel().getSize() > 1)
                nailPanes.add(nailLen);

            JPanel nailType = new JPanel();
            nailType.setLayout(new BoxLayout(nailType, BoxLayout.Y_AXIS));
            mNailTypeList = buildList(nailType, 10000, alwaysOn);
            if (mNailTypeList.getModel().getSize() > 1)
                nailPanes.add(nailType);

            JPanel nailStyle = new JPanel();
            nailStyle.setLayout(new BoxLayout(nailStyle, BoxLayout.Y_AXIS));
            mNailStyleList = buildList(nailStyle, 10001, alwaysOn);
            if (mNailStyleList.getModel().getSize() > 1)
                nailPanes.add(nailStyle);

            JPanel nailSurface = new JPanel();
            nailSurface.setLayout(new BoxLayout(nailSurface, BoxLayout.Y_AXIS));
            mNailSurfaceList = buildList(nailSurface, 10002, alwaysOn);
            if (mNailSurfaceList.getModel().getSize() > 1)
                nailPanes.add(nailSurface);
            
            // The extra column is added even when buildExtraLists puts nothing into it, as the
            // base hook does.
            JPanel extra = new JPanel();
            extra.setLayout(new BoxLayout(extra, BoxLayout.Y_AXIS));
            buildExtraLists(1000, extra, alwaysOn);
            nailPanes.add(extra);
            
            JPanel nailAll = new JPanel();
            nailAll.setLayout(new BoxLayout(nailAll, BoxLayout.Y_AXIS));
            nailAll.add(nailPanes);

            // The panel itself gets a vertical box layout, while the columns go into mListCarrier
            // from the superclass.
            this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            mListCarrier.add(nailAll);
        }
        mDisplayCreated = true;
    }
    
    /**
     * Empty hook; 1000 is the nail component id.
     */
    protected void buildExtraLists(int id, JPanel masterPanel, boolean alwaysOn)
    { // for derived classes
    }
    
    /**
     * True when measure is above the point a third of the way from prevKey to key and at most a
     * third of the way from key to nextKey. With keys 8, 9 and 10 the band runs from 8.33,
     * exclusive, to 9.33, inclusive, so 9.2 matches and 8.3 does not.
     */
    protected boolean measurementMatches(double measure, double prevKey,
            double key, double nextKey)
    {   return ((prevKey + (key - prevKey)/3) < measure)
            && (measure <= (key + (nextKey - key)/3));
    }
}
