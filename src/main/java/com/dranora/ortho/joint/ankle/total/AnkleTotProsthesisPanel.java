/*
 * Lets the user view and edit the tibial and talar choices of a total-ankle spec in one templating
 * view. Both constructors call makeDisplay, which builds a titled tibial column and a titled talar
 * column. Each column has radio sets for style, type and surface above lists for size and stem
 * length, shows only the widgets that offer more than one choice, and is stacked into the
 * inherited mListCarrier. The ten widget fields built there are read by clearSelection and set by
 * updateFromProsthesisSpec from spec fields 2700-2704 and 2710-2714, while measurement updates are
 * ignored.
 */
package com.dranora.ortho.joint.ankle.total;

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
 * This panel displays and lets the user edit the prosthesis panel
 * for a single view.
 */
 public class AnkleTotProsthesisPanel extends ProsthesisPanel {
	private static final OVResourceBundle mTemplateConstantsBundle = OVResourceBundle.getTemplateConstantsBundle(
			"com.dranora.templatedb.TemplateConstantsBundle");

        private static final int BORDER_WIDTH = 1;
        private static final int MARGIN_WIDTH = 0;

	// Pair 1 members
	private JList mTibialSizeList;
	/**
	 * makeDisplay assigns every widget field even when that widget is not shown, so clearSelection
	 * and updateFromProsthesisSpec use all ten without null checks.
	 */
	private JList mTibialStemLenList;
	private RadioSelector mTibialTypeBox;
	private RadioSelector mTibialStyleBox;
	private RadioSelector mTibialSurfaceBox;

	// Pair 2 members
	private JList mTalarSizeList;
	private JList mTalarStemLenList;
	private RadioSelector mTalarTypeBox;
	private RadioSelector mTalarStyleBox;
	private RadioSelector mTalarSurfaceBox;

	/**
	 * Set by the first makeDisplay call so that later calls leave the built display alone.
	 */
	private boolean mDisplayCreated;

	/**
	 * Initialize and make the display now.
	 */
	public AnkleTotProsthesisPanel(Prosthesis prosthesis, TemplatingView view,
                boolean displayLists)
	{
            super(prosthesis, view, displayLists);
            makeDisplay(displayLists);
        }

	/**
	 * Initialize and make the display now.
	 */
	public AnkleTotProsthesisPanel(Prosthesis prosthesis, TemplatingView view,
                boolean displayLists, String displayPreLabel)
	{
            super(prosthesis, view, displayLists, displayPreLabel);
            makeDisplay(displayLists);
	}

	public void
	clearSelection()
	{
		// Resets all ten widgets through the inherited clearSelection overloads, including those
		// hidden because they offer a single choice.
		clearSelection(mTibialSizeList);
		clearSelection(mTibialStemLenList);
		clearSelection(mTibialTypeBox);
		clearSelection(mTibialStyleBox);
		clearSelection(mTibialSurfaceBox);
		clearSelection(mTalarSizeList);
		clearSelection(mTalarStemLenList);
		clearSelection(mTalarTypeBox);
		clearSelection(mTalarStyleBox);
		clearSelection(mTalarSurfaceBox);
	}

	public BodyAxis
	getMeasureProjection(int fieldID)
	{
		// The component a field belongs to decides the projection. Tibial fields use
		// BodyAxis.TRANSVERSE, talar fields use BodyAxis.SAGITTAL, and any other field follows the
		// view's current X-ray orientation.
		int componentID = getTemplateDB().getComponentType(fieldID);
		switch (componentID)
		{
		case 400: // tibial component
			return BodyAxis.TRANSVERSE;
		case 401: // talar component
			return BodyAxis.SAGITTAL;
		default:
			// let the view tell us the orientation
			return BodyAxis.getBodyAxis(getXrayView().getCurrentXrayView());
		}
	}

    protected boolean
    measurementMatches(double measure, double previous, double small, double big)
    {
        // True only when measure has grown past previous and lies in the half-open range [small,
        // big). Example: with previous 10, small 10 and big 14, a measure of 12 is accepted, 14 is
        // rejected (not below big) and 10 is rejected (not above previous).
        return ((previous < measure) && (measure >= small) && (measure < big));
    }

    protected void
    updateFromMeasurements(Measurements m)
    {
    	// Do nothing for Ankle
    }

    protected void
    updateFromProsthesisSpec(ProsthesisSpec s)
    {
        // The cast throws ClassCastException for any other spec type, so callers must pass an
        // AnkleTotProsthesisSpec.
        AnkleTotProsthesisSpec spec = (AnkleTotProsthesisSpec)s;
        // update the lists to correspond to spec
        // Pair 1 update
        setSelection(mTibialSizeList, spec,
                spec.getField(2700));
        setSelection(mTibialStemLenList, spec,
                spec.getField(2701));
        // Lists are set from the value alone, while radio sets are also given their field ID.
        setSelection(mTibialTypeBox,
                2702, spec,
                spec.getField(2702));
        setSelection(mTibialStyleBox,
                2703, spec,
                spec.getField(2703));
        setSelection(mTibialSurfaceBox,
                2704,
                spec,  spec.getField(2704));

        // Talar update
        setSelection(mTalarSizeList, spec,
               spec.getField(2710));
        setSelection(mTalarStemLenList, spec,
               spec.getField(2711));
        setSelection(mTalarTypeBox,
               2712, spec,
               spec.getField(2712));
        setSelection(mTalarStyleBox,
               2713, spec,
               spec.getField(2713));
        setSelection(mTalarSurfaceBox,
               2714, spec,
               spec.getField(2714));

        repaint();
    }

    protected void
    makeDisplay(boolean displayLists)
    {
        // A second call builds nothing, since mDisplayCreated is already true.
        if (!mDisplayCreated)
        {
            JPanel carrier = new JPanel();
            carrier.setLayout(new BoxLayout(carrier, BoxLayout.Y_AXIS));

            JComponent tibColumn = makeTibialColumn(displayLists);
            JComponent talColumn = makeTalarColumn(displayLists);

            // A column is null when none of its widgets offers more than one choice, and it is
            // then left out.
            if (tibColumn != null)
                carrier.add(tibColumn);
            if (talColumn != null)
                carrier.add(talColumn);

            // The inherited layoutColumns arranges the stacked columns with a border width of 1
            // and no margin.
            layoutColumns(carrier, BORDER_WIDTH, MARGIN_WIDTH);

            JPanel all = new JPanel();
            all.setLayout(new BoxLayout(all, BoxLayout.Y_AXIS));

            all.add(carrier);

           	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            
            // The finished panel goes into the inherited mListCarrier rather than directly into
            // this panel.
            mListCarrier.add(all);
        }

        // don't redo the display in the future
        mDisplayCreated = true;
    }

	/*
	 * Make the display for the Tibial component
	 */
	protected JPanel
	makeTibialColumn(boolean enableLists)
	{
		// Becomes true once any widget in this column is shown; if it stays false, the method
		// returns null.
		boolean itemsAdded = false; // any pairwise component in display ?
		/*
		 * Tibial control panel carrier
		 */
		JPanel tibiaControlCarrier = new JPanel();
		tibiaControlCarrier.setLayout(new BoxLayout(tibiaControlCarrier,
				BoxLayout.X_AXIS));

		/*
		 * Tibial Style
		 */
		JPanel tibiaStyle = new JPanel();
		tibiaStyle.setLayout(new BorderLayout());

		// Each radio set is built and stored even if it ends up hidden. It is added to the control
		// row only when it has more than one item.
		mTibialStyleBox = buildRadioSet(tibiaStyle,
				2703, enableLists, true);
		if (mTibialStyleBox.getItemCount() > 1)
		{
			tibiaControlCarrier.add(tibiaStyle);
			itemsAdded = true;
		}

		/*
		 * Tibial Type
		 */
		JPanel tibiaType = new JPanel();
		tibiaType.setLayout(new BorderLayout());

		mTibialTypeBox = buildRadioSet(tibiaType,
				2702, enableLists, true);
		if (mTibialTypeBox.getItemCount() > 1)
		{
			tibiaControlCarrier.add(tibiaType);
			itemsAdded = true;
		}

		/*
		 * Tibial Surface
		 */
		JPanel tibiaSurface = new JPanel();
		tibiaSurface.setLayout(new BorderLayout());

		mTibialSurfaceBox = buildRadioSet(tibiaSurface,
				2704, enableLists, true);
		if (mTibialSurfaceBox.getItemCount() > 1)
		{
			tibiaControlCarrier.add(tibiaSurface);
			itemsAdded = true;
		}

		/*
		 * Tibial list carrier panel
		 */
		JPanel tibiaListCarrier = new JPanel();
		tibiaListCarrier.setLayout(new BoxLayout(tibiaListCarrier,
				BoxLayout.X_AXIS));

		/*
		 * Tibial Size
		 */
		JPanel tibiaSize = new JPanel();
		tibiaSize.setLayout(new BoxLayout(tibiaSize, BoxLayout.Y_AXIS));

		// The size and stem length lists go in a second row under the same more-than-one-entry
		// rule.
		mTibialSizeList = buildList(tibiaSize,
				2700, enableLists);
		if (mTibialSizeList.getModel().getSize() > 1)
		{
			tibiaListCarrier.add(tibiaSize);
			itemsAdded = true;
		}

		/*
		 * Tibial Stem Length
		 */
		JPanel tibiaLen = new JPanel();
		tibiaLen.setLayout(new BoxLayout(tibiaLen, BoxLayout.Y_AXIS));

		mTibialStemLenList = buildList(tibiaLen,
				2701, enableLists);
		if (mTibialStemLenList.getModel().getSize() > 1)
		{
			tibiaListCarrier.add(tibiaLen);
			itemsAdded = true;
		}

		/*
		 * Tibial Panel
		 */
		JPanel tibiaCarrier = null;
		// Example: one style, two types, one surface, three sizes and one stem length give a
		// column titled from the AnkleTibial text, with the type selector above the size list.
		if (itemsAdded)
		{
			tibiaCarrier = new JPanel();
			tibiaCarrier.setBorder(OVBorderFactory
					.createTitledBorder(mTemplateConstantsBundle
							.getString("AnkleTibial")));
			tibiaCarrier.setLayout(new BorderLayout());
			tibiaCarrier.add(tibiaListCarrier, BorderLayout.CENTER);
			tibiaCarrier.add(tibiaControlCarrier, BorderLayout.NORTH);
		}
		return tibiaCarrier;
	}

	/*
	 * Make the display for the Talar component
	 */
	protected JPanel
	makeTalarColumn(boolean enableLists)
	{
		// Built like the tibial column but from fields 2710-2714 and titled from the AnkleTalar
		// text. It also returns null when no widget has more than one choice.
		boolean itemsAdded = false; // any pairwise component in display ?

		/*
		 * Talar control panel carrier
		 */
		JPanel talarControlCarrier = new JPanel();
		talarControlCarrier.setLayout(new BoxLayout(talarControlCarrier,
				BoxLayout.X_AXIS));

		/*
		 * Talar Style
		 */
		JPanel talarStyle = new JPanel();
		talarStyle.setLayout(new BorderLayout());

		mTalarStyleBox = buildRadioSet(talarStyle,
				2713, enableLists, true);
		if (mTalarStyleBox.getItemCount() > 1)
		{
			talarControlCarrier.add(talarStyle);
			itemsAdded = true;
		}

		/*
		 * Talar Type
		 */
		JPanel talarType = new JPanel();
		talarType.setLayout(new BorderLayout());

		mTalarTypeBox = buildRadioSet(talarType,
				2712, enableLists, true);
		if (mTalarTypeBox.getItemCount() > 1)
		{
			talarControlCarrier.add(talarType);
			itemsAdded = true;
		}

		/*
		 * Talar Surface
		 */
		JPanel talarSurface = new JPanel();
		talarSurface.setLayout(new BorderLayout());

		mTalarSurfaceBox = buildRadioSet(talarSurface,
				2714, enableLists, true);
		if (mTalarSurfaceBox.getItemCount() > 1)
		{
			talarControlCarrier.add(talarSurface);
			itemsAdded = true;
		}

		/*
		 * Talar list carrier panel
		 */
		JPanel talarListCarrier = new JPanel();
		talarListCarrier.setLayout(new BoxLayout(talarListCarrier,
				BoxLayout.X_AXIS));

		/*
		 * Talar Size
		 */
		JPanel talarSize = new JPanel();
		talarSize.setLayout(new BoxLayout(talarSize, BoxLayout.Y_AXIS));

		mTalarSizeList = buildList(talarSize,
				2710, enableLists);
		if (mTalarSizeList.getModel().getSize() > 1)
		{
			talarListCarrier.add(talarSize);
			itemsAdded = true;
		}

		/*
		 * Talar Stem Length
		 */
		JPanel talarLen = new JPanel();
		talarLen.setLayout(new BoxLayout(talarLen, BoxLayout.Y_AXIS));

		mTalarStemLenList = buildList(talarLen,
				2711, enableLists);
		if (mTalarStemLenList.getModel().getSize() > 1)
		{
			talarListCarrier.add(talarLen);
			itemsAdded = true;
		}

		/*
		 * Talar Panel
		 */
		JPanel talarCarrier = null;
		if (itemsAdded)
		{
			talarCarrier = new JPanel();
			talarCarrier.setBorder(OVBorderFactory
					.createTitledBorder(mTemplateConstantsBundle
							.getString("AnkleTalar")));
			talarCarrier.setLayout(new BorderLayout());
			// Control row on top and lists in the centre, the same layout as the tibial column.
			talarCarrier.add(talarControlCarrier, BorderLayout.NORTH);
			talarCarrier.add(talarListCarrier, BorderLayout.CENTER);
		}
		return talarCarrier;
	}
}
