/*
 * Builds the Swing panel where a user picks a total finger prosthesis by proximal, joint and
 * distal component, and keeps it in step with a FingerTotProsthesisSpec. Each constructor hands
 * its arguments to ProsthesisPanel and then calls makeDisplay. makeDisplay builds three component
 * groups, each with five selectors (type, surface, size, length and style) made through the
 * inherited buildList and buildRadioSet and keyed by the field IDs that
 * FingerTotProsthesisSpec.getField accepts. updateFromProsthesisSpec copies a spec's codes into
 * those selectors and clearSelection resets them; both rely on the fields that makeDisplay
 * assigned.
 */
package com.dranora.ortho.joint.finger.total;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.gui.OVBorderFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.RadioSelector;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * A ProsthesisPanel for specifying total finger prostheses, grouped into
 * proximal, joint and distal components.
 */
public class FingerTotProsthesisPanel extends ProsthesisPanel
{
    /**
     * Access to list of constants that are used in this template (strings)
     */
    private static final OVResourceBundle mTemplateConstantsBundle
            = OVResourceBundle.getTemplateConstantsBundle("com.dranora.templatedb.TemplateConstantsBundle");

    /**
     * Border stuff
     */
    private static final int BORDER_WIDTH = 1;      // width of line framing each template sub-group
    private static final int MARGIN_WIDTH = 0;      // blank space between template sub-group and its border

    // --------------
    // instance variables

    // user selections for Proximal

    private JList mProximalSizeList;
    /**
     * Like mProximalSizeList, these are assigned in makeProximalColumn whether or not their panel
     * ends up shown, for field IDs 3101 (length), 3102 (type), 3104 (surface) and, below, 3103
     * (style).
     */
    private JList mProximalLenList;
    private JList mProximalTypeList;
    private JList mProximalSurfaceList;
    private RadioSelector mProximalStyleBox;

    // user selections for Joint

    private JList mJointSizeList;
    /**
     * Assigned in makeJointColumn for field IDs 3111, 3112, 3114 and 3113.
     */
    private JList mJointLenList;
    private JList mJointTypeList;
    private JList mJointSurfaceList;
    private RadioSelector mJointStyleBox;

    // user selections for Distal

    private JList mDistalSizeList;
    /**
     * Assigned in makeDistalColumn for field IDs 3121, 3122, 3124 and 3123.
     */
    private JList mDistalStemLenList;
    private JList mDistalTypeList;
    private JList mDistalSurfaceList;
    private RadioSelector mDistalStyleBox;

    /**
     * keeps track of whether the display has been defined
     */
    private boolean mDisplayCreated;

    // --------------
    // implement abstract methods of ProsthesisPanel

    public FingerTotProsthesisPanel(Prosthesis prosthesis,
                                            TemplatingView canvas,
                                            boolean eventsEnabled)
    {
        super(prosthesis, canvas, eventsEnabled);

        // Assigns every selector field, so clearSelection and updateFromProsthesisSpec need this
        // call to have run before they dereference those fields.
        makeDisplay(eventsEnabled);
    }

    /**
     * Same as the three-argument constructor, but also passes the side string on to
     * ProsthesisPanel.
     */
    public FingerTotProsthesisPanel(Prosthesis prosthesis,
                                            TemplatingView canvas,
                                            boolean eventsEnabled,
                                            String sideStr)
    {
        super(prosthesis, canvas, eventsEnabled, sideStr);

        makeDisplay(eventsEnabled);
    }

    /**
     * reset all selections to their default (cleared) state
     */
    public void clearSelection()
    {
        /// individual button and radio selections

        // Joint
        clearSelection(mJointSizeList);
        // Selectors hidden for offering one entry or fewer are cleared too, since makeDisplay
        // assigned every field.
        clearSelection(mJointLenList);
        clearSelection(mJointTypeList);
        // Style groups are RadioSelectors, so they go through the RadioSelector overload of
        // clearSelection.
        clearSelection(mJointStyleBox);
        clearSelection(mJointSurfaceList);

        // Proximal
        clearSelection(mProximalSizeList);
        clearSelection(mProximalLenList);
        clearSelection(mProximalTypeList);
        clearSelection(mProximalStyleBox);
        clearSelection(mProximalSurfaceList);

        // Distal
        clearSelection(mDistalSizeList);
        clearSelection(mDistalStemLenList);
        clearSelection(mDistalTypeList);
        clearSelection(mDistalStyleBox);
        clearSelection(mDistalSurfaceList);

    }

    /**
     * Every field ID, known or not, is measured in the sagittal projection; fieldID is never read.
     */
    public BodyAxis getMeasureProjection(int fieldID)
    {
        return BodyAxis.SAGITTAL;
    }

    protected boolean measurementMatches(double fieldMeasure,
                                         double previous,
                                         double doubleValue,
                                         double next)
    {
        // True when fieldMeasure is at least doubleValue, below next and strictly above previous.
        // Example: previous 10, doubleValue 12, next 14; a measure of 13 matches, 11 fails the
        // doubleValue test and 14 fails the next test.
        boolean matches = (previous < fieldMeasure) && (fieldMeasure >= doubleValue) && (fieldMeasure < next);
        return matches;
    }

    protected void updateFromMeasurements(Measurements measurements)
    {
    }

    protected void updateFromProsthesisSpec(ProsthesisSpec spec)
    {
        // Throws ClassCastException if given any other ProsthesisSpec subtype.
        FingerTotProsthesisSpec tot = (FingerTotProsthesisSpec) spec;

        // set individual button- and radio-selections

        // Proximal
        setSelection(mProximalSizeList, tot, tot.getField(3100));
        // Each selector is set from the code the spec holds under the same field ID that built it;
        // within a group the IDs run size, length, type, style, surface (3100 to 3104 here).
        setSelection(mProximalLenList, tot, tot.getField(3101));
        setSelection(mProximalTypeList, tot, tot.getField(3102));
        // The radio overload of setSelection also takes the field ID itself.
        setSelection(mProximalStyleBox, 3103, tot, tot.getField(3103));
        setSelection(mProximalSurfaceList, tot, tot.getField(3104));

        // Joint
        setSelection(mJointSizeList, tot, tot.getField(3110));
        setSelection(mJointLenList, tot, tot.getField(3111));
        setSelection(mJointTypeList, tot, tot.getField(3112));
        setSelection(mJointStyleBox, 3113, tot, tot.getField(3113));
        setSelection(mJointSurfaceList, tot, tot.getField(3114));

        // Distal
        setSelection(mDistalSizeList, tot, tot.getField(3120));
        setSelection(mDistalStemLenList, tot, tot.getField(3121));
        setSelection(mDistalTypeList, tot, tot.getField(3122));
        setSelection(mDistalStyleBox, 3123, tot, tot.getField(3123));
        setSelection(mDistalSurfaceList, tot, tot.getField(3124));

        // Repaints once, after all fifteen selections have changed.
        repaint();
    }

    // --------------------
    // build the user interface window

    protected void makeDisplay(boolean eventsEnabled)
    {
        // A second call does nothing; without this test the columns would be rebuilt, the selector
        // fields replaced and a second copy added to mListCarrier.
        if (!mDisplayCreated)
        {
            JPanel carrier = new JPanel();
            // Y_AXIS stacks the groups vertically: proximal on top, then joint, then distal.
            carrier.setLayout(new BoxLayout(carrier, BoxLayout.Y_AXIS));

            JComponent proximalCarrier = makeProximalColumn(eventsEnabled);
            JComponent jointCarrier = makeJointColumn(eventsEnabled);
            JComponent distalCarrier = makeDistalColumn(eventsEnabled);

            // A column comes back null when none of its five selectors has more than one entry; it
            // is then left out, so the carrier holds zero to three groups.
            if (proximalCarrier != null)
                carrier.add(proximalCarrier);
            if (jointCarrier != null)
                carrier.add(jointCarrier);
            if (distalCarrier != null)
                carrier.add(distalCarrier);

            // The border and margin widths go to the inherited layoutColumns only after all groups
            // have been added.
            layoutColumns(carrier, BORDER_WIDTH, MARGIN_WIDTH);

            JPanel mainStandardPanel = new JPanel();
            mainStandardPanel.setLayout(new BoxLayout(mainStandardPanel, BoxLayout.Y_AXIS));
            mainStandardPanel.add(carrier);

            // The panel itself gets a vertical BoxLayout, but mainStandardPanel is added to the
            // inherited mListCarrier, not directly to this panel.
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            mListCarrier.add(mainStandardPanel);
        }
        // Set after the block, so any later call returns at once.
        mDisplayCreated = true;
    }

    /**
     * Builds the proximal group as a horizontal row of up to five selectors, in the order type,
     * surface, size, length, style. buildList and buildRadioSet run for every field so each field
     * is assigned, but a selector's panel is added only when it has more than one entry. Example:
     * a type list of 3 entries with every other selector at 1 gives a group holding only the type
     * list; if all five have 1 or 0, aGood stays false and null is returned.
     */
    protected JPanel makeProximalColumn(boolean eventsEnabled)
    {
        JPanel proximalGroup;
        JPanel fingerProximalCarrier;
        // Becomes true as soon as any selector is added; it decides between returning a titled
        // group and returning null.
        boolean aGood = false;

        fingerProximalCarrier = new JPanel();
        fingerProximalCarrier.setLayout(new BoxLayout(fingerProximalCarrier, BoxLayout.X_AXIS));

        JPanel proximalType = new JPanel();
        proximalType.setLayout(new BorderLayout());
        mProximalTypeList = buildList(proximalType, 3102, eventsEnabled);
        if (mProximalTypeList.getModel().getSize() > 1)
        {
            fingerProximalCarrier.add(proximalType);
            aGood = true;
        }

        JPanel proximalSurface = new JPanel();
        proximalSurface.setLayout(new BorderLayout());
        mProximalSurfaceList = buildList(proximalSurface, 3104, eventsEnabled);
        if (mProximalSurfaceList.getModel().getSize() > 1)
        {
            fingerProximalCarrier.add(proximalSurface);
            aGood = true;
        }

        JPanel proximalSize = new JPanel();
        // Size and length panels use a vertical BoxLayout while type, surface and style panels use
        // BorderLayout; the panel is handed to buildList with its layout already set.
        proximalSize.setLayout(new BoxLayout(proximalSize, BoxLayout.Y_AXIS));
        mProximalSizeList = buildList(proximalSize, 3100, eventsEnabled);
        if (mProximalSizeList.getModel().getSize() > 1)
        {
            fingerProximalCarrier.add(proximalSize);
            aGood = true;
        }

        JPanel proximalLen = new JPanel();
        proximalLen.setLayout(new BoxLayout(proximalLen, BoxLayout.Y_AXIS));
        mProximalLenList = buildList(proximalLen, 3101, eventsEnabled);
        if (mProximalLenList.getModel().getSize() > 1)
        {
            fingerProximalCarrier.add(proximalLen);
            aGood = true;
        }

        JPanel proximalStyle = new JPanel();
        proximalStyle.setLayout(new BorderLayout());
        mProximalStyleBox = buildRadioSet(proximalStyle, 3103, eventsEnabled, true);
        // Style uses a RadioSelector, so its test is getItemCount rather than the list model size.
        if (mProximalStyleBox.getItemCount() > 1)
        {
            fingerProximalCarrier.add(proximalStyle);
            aGood = true;
        }
        
        if(aGood) {
            proximalGroup = fingerProximalCarrier;
            // The title text comes from the template constants bundle under the key
            // FingerProximal; only a group that will be shown gets the border.
            proximalGroup.setBorder(OVBorderFactory.createTitledBorder(
                    mTemplateConstantsBundle.getString("FingerProximal")));
        } 
        else 
        {
            proximalGroup = null;
        }

        return proximalGroup;
    }

    /**
     * Same pattern as makeProximalColumn, for joint field IDs 3110 to 3114, with a title from the
     * FingerJoint key.
     */
    protected JPanel makeJointColumn(boolean eventsEnabled)
    {
        JPanel jointGroup;
        JPanel fingerJointCarrier;
        boolean aGood = false;

        fingerJointCarrier = new JPanel();
        fingerJointCarrier.setLayout(new BoxLayout(fingerJointCarrier, BoxLayout.X_AXIS));

        JPanel jointType = new JPanel();
        jointType.setLayout(new BorderLayout());
        mJointTypeList = buildList(jointType, 3112, eventsEnabled);
        if (mJointTypeList.getModel().getSize() > 1)
        {
            fingerJointCarrier.add(jointType);
            aGood = true;
        }
        
        JPanel jointSurface = new JPanel();
        jointSurface.setLayout(new BorderLayout());
        mJointSurfaceList = buildList(jointSurface, 3114, eventsEnabled);
        if (mJointSurfaceList.getModel().getSize() > 1)
        {
            fingerJointCarrier.add(jointSurface);
            aGood = true;
        }

        JPanel jointSize = new JPanel();
        jointSize.setLayout(new BoxLayout(jointSize, BoxLayout.Y_AXIS));
        mJointSizeList = buildList(jointSize, 3110, eventsEnabled);
        if (mJointSizeList.getModel().getSize() > 1)
        {
            fingerJointCarrier.add(jointSize);
            aGood = true;
        }

        JPanel jointLen = new JPanel();
        jointLen.setLayout(new BoxLayout(jointLen, BoxLayout.Y_AXIS));
        mJointLenList = buildList(jointLen, 3111, eventsEnabled);
        if (mJointLenList.getModel().getSize() > 1)
        {
            fingerJointCarrier.add(jointLen);
            aGood = true;
        }

        JPanel jointStyle = new JPanel();
        jointStyle.setLayout(new BorderLayout());
        mJointStyleBox = buildRadioSet(jointStyle, 3113, eventsEnabled, true);
        if (mJointStyleBox.getItemCount() > 1)
        {
            fingerJointCarrier.add(jointStyle);
            aGood = true;
        }
                
        if(aGood) {
            jointGroup = fingerJointCarrier;
            jointGroup.setBorder(OVBorderFactory.createTitledBorder(
                    mTemplateConstantsBundle.getString("FingerJoint")));
        } 
        else 
        {
            jointGroup = null;
        }

        return jointGroup;
    }

    /**
     * Same pattern for distal field IDs 3120 to 3124, with a title from FingerDistal; the length
     * list here is stored in mDistalStemLenList.
     */
    protected JPanel makeDistalColumn(boolean eventsEnabled)
    {
        JPanel distalGroup;
        JPanel fingerDistalCarrier;
        boolean aGood = false;

        fingerDistalCarrier = new JPanel();
        fingerDistalCarrier.setLayout(new BoxLayout(fingerDistalCarrier, BoxLayout.X_AXIS));

        JPanel distalType = new JPanel();
        distalType.setLayout(new BorderLayout());
        mDistalTypeList = buildList(distalType, 3122, eventsEnabled);
        if (mDistalTypeList.getModel().getSize() > 1)
        {
            fingerDistalCarrier.add(distalType);
            aGood = true;
        }

        JPanel distalSurface = new JPanel();
        distalSurface.setLayout(new BorderLayout());
        mDistalSurfaceList = buildList(distalSurface, 3124, eventsEnabled);
        if (mDistalSurfaceList.getModel().getSize() > 1)
        {
            fingerDistalCarrier.add(distalSurface);
            aGood = true;
        }

        JPanel distalSize = new JPanel();
        distalSize.setLayout(new BoxLayout(distalSize, BoxLayout.Y_AXIS));
        mDistalSizeList = buildList(distalSize, 3120, eventsEnabled);
        if (mDistalSizeList.getModel().getSize() > 1)
        {
            fingerDistalCarrier.add(distalSize);
            aGood = true;
        }

        JPanel distalLen = new JPanel();
        distalLen.setLayout(new BoxLayout(distalLen, BoxLayout.Y_AXIS));
        mDistalStemLenList = buildList(distalLen, 3121, eventsEnabled);
        if (mDistalStemLenList.getModel().getSize() > 1)
        {
            fingerDistalCarrier.add(distalLen);
            aGood = true;
        }

        JPanel distalStyle = new JPanel();
        distalStyle.setLayout(new BorderLayout());
        mDistalStyleBox = buildRadioSet(distalStyle, 3123, eventsEnabled, true);
        if (mDistalStyleBox.getItemCount() > 1)
        {
            fingerDistalCarrier.add(distalStyle);
            aGood = true;
        }

        if(aGood) {
            distalGroup = fingerDistalCarrier;
            distalGroup.setBorder(OVBorderFactory.createTitledBorder(
                    mTemplateConstantsBundle.getString("FingerDistal")));
        } 
        else 
        {
            distalGroup = null;
        }

        return distalGroup;
    }

}
