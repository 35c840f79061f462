/*
 * Builds the selection panel for a screw prosthesis: four lists for the diameter, length, type and
 * style fields plus a slot for subclass lists, laid out side by side once per instance. Spec
 * updates select the matching entry in each list, while measurement updates only repaint.
 * measurementMatches gives the tolerance band for matching a measured value to a list value.
 */
package com.dranora.ortho.trauma.screws;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

public class ScrewProsthesisPanel
    extends ProsthesisPanel
{
    /**
     * Each list is built for one field id (10301, 10302, 10300 and 10304 in this order), the same
     * ids updateFromProsthesisSpec reads.
     */
    protected JList mScrewDiamList;
    protected JList mScrewLengthList;
    protected JList mScrewTypeList;
    protected JList mScrewStyleList;

    /**
     * Guards makeDisplay so the lists are built and added at most once.
     */
    private boolean mDisplayCreated;

    public ScrewProsthesisPanel(Prosthesis prosthesis,
                                TemplatingView view,
                                boolean enable,
                                String childStyle)
    {
        super(prosthesis, view, enable, childStyle);
        // The display is built inside the constructor, so a subclass's buildExtraLists override
        // runs before that subclass's own constructor body.
        makeDisplay(enable);
    }

    public void clearSelection()
    {
        // All four lists are cleared even when hidden, since makeDisplay stores each list whether
        // or not it is shown.
        clearSelection(mScrewDiamList);
        clearSelection(mScrewLengthList);
        clearSelection(mScrewTypeList);
        clearSelection(mScrewStyleList);
    }

    protected JComponent makeHeaderControls()
    {
        // The header holds a single button labelled Add, built from AddScrewAction.
        return new JButton(new AddScrewAction());
    }

    /**
     * Measurement changes only trigger a repaint.
     */
    protected void updateFromMeasurements(Measurements m)
    {
        repaint();
    }

    protected void updateFromProsthesisSpec(ProsthesisSpec newSpec)
    {
        // The spec must be a ScrewProsthesisSpec; any other subclass fails the cast with
        // ClassCastException.
        ScrewProsthesisSpec newS = (ScrewProsthesisSpec)newSpec;
        setSelection(mScrewDiamList, newS, newS.getField(10301));
        setSelection(mScrewLengthList, newS, newS.getField(10302));
        setSelection(mScrewTypeList, newS, newS.getField(10300));
        setSelection(mScrewStyleList, newS, newS.getField(10304));
        repaint();
    }

    public BodyAxis getMeasureProjection(int id)
    {
        // The same projection is returned for every id.
        return BodyAxis.SAGITTAL;
    }

    protected void makeDisplay(boolean active)
    {
        if (!mDisplayCreated)
        {
            JPanel masterPanel = new JPanel();
            masterPanel.setLayout(new BoxLayout(masterPanel, BoxLayout.X_AXIS));
            JPanel list = new JPanel();
            list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
            mScrewDiamList = this.buildList(list, 10301,
                                            active);
            // A list with one entry or none is built but not added, so it offers the user no
            // choice; it still exists for selection updates and clearing.
            if (mScrewDiamList.getModel().getSize() > 1)
            {
                masterPanel.add(list);
            }
            list = new JPanel();
            list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
            mScrewLengthList = this.buildList(list, 10302,
                                              active);
            if (mScrewLengthList.getModel().getSize() > 1)
            {
                masterPanel.add(list);
            }
            list = new JPanel();
            list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
            mScrewTypeList = this.buildList(list, 10300,
                                            active);
            if (mScrewTypeList.getModel().getSize() > 1)
            {
                masterPanel.add(list);
            }
            list = new JPanel();
            list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
            mScrewStyleList = this.buildList(list, 10304,
                                             active);
            if (mScrewStyleList.getModel().getSize() > 1)
            {
                masterPanel.add(list);
            }

            // subclasses can add further lists for the component here
            list = new JPanel();
            list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
            // The extra-list panel is added even when a subclass puts nothing in it.
            this.buildExtraLists(1001, list, active);
            masterPanel.add(list);

            JPanel listContainer = new JPanel();
            listContainer.setLayout(new BoxLayout(listContainer,
                BoxLayout.Y_AXIS));
            listContainer.add(masterPanel);

            this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            // The finished container goes into the inherited list carrier.
            mListCarrier.add(listContainer);
        }
        mDisplayCreated = true;
    }

    /**
     * Template method - override to add extra lists for the given component.
     */
    protected void buildExtraLists(int componentID, JPanel listContainer,
                                   boolean active)
    {
        // nothing by default
    }

    /**
     * True when the measurement lies above a third of the way from the
     * previous value to this one and at most a third of the way from this
     * value to the next.
     */
    protected boolean measurementMatches(double measurement,
                                         double test,
                                         double directionVector,
                                         double testDirectionVector)
    {

        // Example: test 4, directionVector 5 and testDirectionVector 6 give a band above about
        // 4.33 and up to about 5.33, so 5.2 matches and 4.3 does not. With descending values such
        // as 6, 5, 4 the band runs from 5.67 to 4.67 and nothing matches.
        double currentTol = directionVector - test;

        double nextTol = testDirectionVector - directionVector;

        currentTol = currentTol / 3.0;

        nextTol = nextTol / 3.0;

        currentTol += test; // min acceptible measurement

        nextTol += directionVector; // max accepible measurement

        return (currentTol < measurement) && (measurement <= nextTol);

    }

    // -----------------------------------------------------------------
    private static class AddScrewAction
        extends AbstractAction
    {

        public AddScrewAction()
        {
            super("Add");
        }

        public void actionPerformed(ActionEvent evt)
        {
        }
    }

}
