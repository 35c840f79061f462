/*
 * Builds the Swing panel for picking a total wrist prosthesis, with a carpal column and a radial
 * column of size and length lists and radio selectors, each bound to a numeric template field id.
 * Each constructor calls makeDisplay, which creates every control, shows only those with more than
 * one entry, and adds the result to the inherited mListCarrier. updateFromProsthesisSpec then
 * copies a spec's field values into those controls, and clearSelection resets them all.
 * getMeasureProjection picks the body axis for a measurement from its component type, and
 * measurements never change the selections here.
 */
package com.dranora.ortho.joint.wrist.total;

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

public class WristTotProsthesisPanel extends ProsthesisPanel {
	/**
	 * Static, so every instance shares it; makeRadialColumn and makeCarpalColumn read the column
	 * titles "WristRadial" and "WristCarpal" from it.
	 */
	private static final OVResourceBundle mTemplateConstantsBundle = OVResourceBundle.getTemplateConstantsBundle("com.dranora.templatedb.TemplateConstantsBundle");

	/**
	 * Passed to layoutColumns as the border width, with MARGIN_WIDTH as the margin, for the
	 * stacked columns.
	 */
	private static final int   BORDER_WIDTH = 1;
	private static final int   MARGIN_WIDTH = 0;

	/**
	 * Radial stem controls, filled from template fields 2900 (size), 2901 (length), 2902 (type),
	 * 2903 (style) and 2904 (surface).
	 */
	private JList mRadialStemSizeList;
	private JList mRadialStemLenList;
	private RadioSelector mRadialStemTypeBox;
	private RadioSelector mRadialStemStyleBox;
	private RadioSelector mRadialStemSurfaceBox;

	/**
	 * Radial body controls, bound to fields 2910 to 2914 in the same size, length, type, style,
	 * surface order as the stem.
	 */
	private JList mRadialBodySizeList;
	private JList mRadialBodyLenList;
	private RadioSelector mRadialBodyTypeBox;
	private RadioSelector mRadialBodyStyleBox;
	private RadioSelector mRadialBodySurfaceBox;

	/**
	 * Carpal controls, bound to fields 2920 to 2924; there is one size list and one stem length
	 * list.
	 */
	private JList mCarpalSizeList;
	private JList mCarpalStemLenList;
	private RadioSelector mCarpalTypeBox;
	private RadioSelector mCarpalStyleBox;
	private RadioSelector mCarpalSurfaceBox;

	/**
	 * Guards makeDisplay so the controls and panels are built only once per instance.
	 */
	private boolean mDisplayCreated;

	/**
	 * super runs first, so inherited state such as mListCarrier exists before makeDisplay uses it;
	 * after this every control field holds a built control, even one left out of the layout.
	 */
	public WristTotProsthesisPanel(Prosthesis prosthesis, TemplatingView xrayView, boolean manual) {
		super(prosthesis, xrayView, manual);

		makeDisplay(manual);

		return;
	}

	/**
	 * Same as the other constructor, but also forwards extraInfo to the superclass before building
	 * the display.
	 */
	public WristTotProsthesisPanel(Prosthesis prosthesis, TemplatingView xrayView, boolean manual, String extraInfo) {
		super(prosthesis, xrayView, manual, extraInfo);

		makeDisplay(manual);

		return;
	}

	/**
	 * Resets all fifteen controls, including ones hidden because they had one entry or none, so no
	 * stale choice survives in a control the user cannot see.
	 */
	public void clearSelection() {
		clearSelection(mRadialBodySizeList);
		clearSelection(mRadialBodyLenList);
		clearSelection(mRadialBodyTypeBox);
		clearSelection(mRadialBodyStyleBox);
		clearSelection(mRadialBodySurfaceBox);
		clearSelection(mRadialStemSizeList);
		clearSelection(mRadialStemLenList);
		clearSelection(mRadialStemTypeBox);
		clearSelection(mRadialStemStyleBox);
		clearSelection(mRadialStemSurfaceBox);
		clearSelection(mCarpalSizeList);
		clearSelection(mCarpalStemLenList);
		clearSelection(mCarpalTypeBox);
		clearSelection(mCarpalStyleBox);
		clearSelection(mCarpalSurfaceBox);
	}

	@Override
	public BodyAxis getMeasureProjection(int measureId) {
		// The component type of the measurement, not the measurement id itself, decides the axis.
		int componentId = getTemplateDB().getComponentType(measureId);

		switch (componentId) {
			// Component types 601 and 602 get fixed axes; every other type follows the x-ray view
			// currently shown, so its result can change as the view changes.
			case 601:
				return BodyAxis.TRANSVERSE;
			case 602:
				return BodyAxis.SAGITTAL;
			default:
				return BodyAxis.getBodyAxis(getXrayView().getCurrentXrayView());
		}
	}

	/**
	 * True only when lgSize < smSize and smVal <= smSize < lgVal; lgSize is never tested against
	 * the range. Example: smSize 20, lgSize 15, smVal 18, lgVal 22 gives true, while smSize 22
	 * fails because the upper bound is exclusive.
	 */
	@Override
	protected boolean measurementMatches(double smSize, double lgSize, double smVal, double lgVal) {
		// only match to smSize if it's big enough
		return lgSize < smSize && smSize >= smVal && smSize < lgVal;
	}

	/**
	 * Left empty on purpose of the override: in this panel, measurements never move any list or
	 * selector.
	 */
	@Override
	protected void updateFromMeasurements(Measurements measurements) {
		return;
	}

	@Override
	protected void updateFromProsthesisSpec(ProsthesisSpec spec) {
		// The cast throws ClassCastException if a spec of another kind is passed in.
		WristTotProsthesisSpec wristTotSpec = (WristTotProsthesisSpec) spec;

		// Lists take the spec and the value; radio selectors below also take the field id, which
		// must match the id used to build them in makeRadialColumn or makeCarpalColumn.
		setSelection(
				mRadialStemSizeList,
				wristTotSpec,
				wristTotSpec.getField(2900));

		setSelection(
				mRadialStemLenList,
				wristTotSpec,
				wristTotSpec.getField(2901));

		setSelection(
				mRadialStemTypeBox,
				2902,
				wristTotSpec,
				wristTotSpec.getField(2902));

		setSelection(
				mRadialStemStyleBox,
				2903,
				wristTotSpec,
				wristTotSpec.getField(2903));

		setSelection(
				mRadialStemSurfaceBox,
				2904,
				wristTotSpec,
				wristTotSpec.getField(2904));

		setSelection(
				mRadialBodySizeList,
				wristTotSpec,
				wristTotSpec.getField(2910));

		setSelection(
				mRadialBodyLenList,
				wristTotSpec,
				wristTotSpec.getField(2911));

		setSelection(
				mRadialBodyTypeBox,
				2912,
				wristTotSpec,
				wristTotSpec.getField(2912));

		setSelection(
				mRadialBodyStyleBox,
				2913,
				wristTotSpec,
				wristTotSpec.getField(2913));

		setSelection(
				mRadialBodySurfaceBox,
				2914,
				wristTotSpec,
				wristTotSpec.getField(2914));

		setSelection(
				mCarpalSizeList,
				wristTotSpec,
				wristTotSpec.getField(2920));

		setSelection(
				mCarpalStemLenList,
				wristTotSpec,
				wristTotSpec.getField(2921));

		setSelection(
				mCarpalTypeBox,
				2922,
				wristTotSpec,
				wristTotSpec.getField(2922));

		setSelection(
				mCarpalStyleBox,
				2923,
				wristTotSpec,
				wristTotSpec.getField(2923));

		setSelection(
				mCarpalSurfaceBox,
				2924,
				wristTotSpec,
				wristTotSpec.getField(2924));

		// One repaint after all fifteen selections are set, rather than one per control.
		repaint();
	}

	/**
	 * Runs once; a second call skips the build but still sets the flag.
	 */
	protected void makeDisplay(boolean manual) {
		if (!mDisplayCreated) {
			JPanel listsContainer = new JPanel();
			listsContainer.setLayout(new BoxLayout(listsContainer, BoxLayout.Y_AXIS));

			// Either column is null when none of its controls has more than one entry, and is then
			// left out.
			JComponent radialContainer = makeRadialColumn(manual);
			JComponent carpalContainer = makeCarpalColumn(manual);

			// The carpal column is added first, so it sits above the radial column in the vertical
			// box.
			if (carpalContainer != null) {
				listsContainer.add(carpalContainer);
			}
			if (radialContainer != null) {
				listsContainer.add(radialContainer);
			}

			// Now lay out the listsContainer
			layoutColumns(listsContainer, BORDER_WIDTH, MARGIN_WIDTH);

			JPanel prosthesisPanel = new JPanel();
			prosthesisPanel.setLayout(new BoxLayout(prosthesisPanel, BoxLayout.Y_AXIS));
			prosthesisPanel.add(listsContainer);

			// This panel stacks its children vertically, while the built controls go into the
			// inherited mListCarrier, not directly into this panel.
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

			mListCarrier.add(prosthesisPanel);
		}

		mDisplayCreated = true;
	}

	/**
	 * Radio selectors go in one horizontal row in the order stem style, type, surface, then body
	 * style, type, surface; lists go in a second row as stem size, stem length, body size, body
	 * length. Returns null if no control has more than one entry.
	 */
	protected JPanel makeRadialColumn(boolean manual) {
		boolean listCreated = false;

		JPanel radialControlCarrier = new JPanel();
		radialControlCarrier.setLayout(new BoxLayout(radialControlCarrier, BoxLayout.X_AXIS));

		JPanel radialStemStylePanel = new JPanel();
		radialStemStylePanel.setLayout(new BorderLayout());
		// Each control is built and stored in its field whether or not it is shown, so
		// clearSelection and updateFromProsthesisSpec can always reach it.
		mRadialStemStyleBox = buildRadioSet(radialStemStylePanel, 2903, manual, true);
		// A selector with one option or none offers no choice, so its panel is left out; any
		// control that passes sets listCreated.
		if (mRadialStemStyleBox.getItemCount() > 1) {
			radialControlCarrier.add(radialStemStylePanel);
			listCreated = true;
		}

		JPanel radialStemTypePanel = new JPanel();
		radialStemTypePanel.setLayout(new BorderLayout());
		mRadialStemTypeBox = buildRadioSet(radialStemTypePanel, 2902, manual, true);
		if (mRadialStemTypeBox.getItemCount() > 1) {
			radialControlCarrier.add(radialStemTypePanel);
			listCreated = true;
		}

		JPanel radialStemSurfacePanel = new JPanel();
		radialStemSurfacePanel.setLayout(new BorderLayout());
		mRadialStemSurfaceBox = buildRadioSet(radialStemSurfacePanel, 2904, manual, true);
		if (mRadialStemSurfaceBox.getItemCount() > 1) {
			radialControlCarrier.add(radialStemSurfacePanel);
			listCreated = true;
		}

		JPanel radialBodyStylePanel = new JPanel();
		radialBodyStylePanel.setLayout(new BorderLayout());
		mRadialBodyStyleBox = buildRadioSet(radialBodyStylePanel, 2913, manual, true);
		if (mRadialBodyStyleBox.getItemCount() > 1) {
			radialControlCarrier.add(radialBodyStylePanel);
			listCreated = true;
		}

		JPanel radialBodyTypePanel = new JPanel();
		radialBodyTypePanel.setLayout(new BorderLayout());
		mRadialBodyTypeBox = buildRadioSet(radialBodyTypePanel, 2912, manual, true);
		if (mRadialBodyTypeBox.getItemCount() > 1) {
			radialControlCarrier.add(radialBodyTypePanel);
			listCreated = true;
		}

		JPanel radialBodySurfacePanel = new JPanel();
		radialBodySurfacePanel.setLayout(new BorderLayout());
		mRadialBodySurfaceBox = buildRadioSet(radialBodySurfacePanel, 2914, manual, true);
		if (mRadialBodySurfaceBox.getItemCount() > 1) {
			radialControlCarrier.add(radialBodySurfacePanel);
			listCreated = true;
		}

		JPanel radialSizeListsContainer = new JPanel();
		radialSizeListsContainer.setLayout(new BoxLayout(radialSizeListsContainer, BoxLayout.X_AXIS));

		JPanel radialStemSizePanel = new JPanel();
		radialStemSizePanel.setLayout(new BoxLayout(radialStemSizePanel, BoxLayout.Y_AXIS));
		mRadialStemSizeList = buildList(radialStemSizePanel, 2900, manual);
		// Lists use the model size for the same more-than-one test. Example: a stem size list with
		// five entries and every other control with one gives a column holding only that list,
		// with an empty selector row.
		if (mRadialStemSizeList.getModel().getSize() > 1) {
			radialSizeListsContainer.add(radialStemSizePanel);
			listCreated = true;
		}

		JPanel radialStemLenPanel = new JPanel();
		radialStemLenPanel.setLayout(new BoxLayout(radialStemLenPanel, BoxLayout.Y_AXIS));
		mRadialStemLenList = buildList(radialStemLenPanel, 2901, manual);
		if (mRadialStemLenList.getModel().getSize() > 1) {
			radialSizeListsContainer.add(radialStemLenPanel);
			listCreated = true;
		}

		JPanel radialBodySizePanel = new JPanel();
		radialBodySizePanel.setLayout(new BoxLayout(radialBodySizePanel, BoxLayout.Y_AXIS));
		mRadialBodySizeList = buildList(radialBodySizePanel, 2910, manual);
		if (mRadialBodySizeList.getModel().getSize() > 1) {
			radialSizeListsContainer.add(radialBodySizePanel);
			listCreated = true;
		}

		JPanel radialBodyLenPanel = new JPanel();
		radialBodyLenPanel.setLayout(new BoxLayout(radialBodyLenPanel, BoxLayout.Y_AXIS));
		mRadialBodyLenList = buildList(radialBodyLenPanel, 2911, manual);
		if (mRadialBodyLenList.getModel().getSize() > 1) {
			radialSizeListsContainer.add(radialBodyLenPanel);
			listCreated = true;
		}

		// The titled border and the two rows are added only when something is shown; the selector
		// row goes on top (NORTH) and the lists fill the CENTER.
		JPanel radialContainer = null;
		if (listCreated) {
			radialContainer = new JPanel();
			radialContainer.setBorder(OVBorderFactory.createTitledBorder(mTemplateConstantsBundle.getString("WristRadial")));
			radialContainer.setLayout(new BorderLayout());
			radialContainer.add(radialSizeListsContainer, BorderLayout.CENTER);
			radialContainer.add(radialControlCarrier, BorderLayout.NORTH);
		}

		return radialContainer;
	}

	/**
	 * Same scheme as makeRadialColumn for the carpal part: selectors for style, type and surface
	 * in one row, size and stem length lists below, and null if no control has more than one
	 * entry.
	 */
	protected JPanel makeCarpalColumn(boolean manual) {
		boolean listCreated = false;

		JPanel carpalControlCarrier = new JPanel();
		carpalControlCarrier.setLayout(new BoxLayout(carpalControlCarrier, BoxLayout.X_AXIS));

		JPanel carpalStylePanel = new JPanel();
		carpalStylePanel.setLayout(new BorderLayout());
		mCarpalStyleBox = buildRadioSet(carpalStylePanel, 2923, manual, true);
		if (mCarpalStyleBox.getItemCount() > 1) {
			carpalControlCarrier.add(carpalStylePanel);
			listCreated = true;
		}

		JPanel carpalTypePanel = new JPanel();
		carpalTypePanel.setLayout(new BorderLayout());
		mCarpalTypeBox = buildRadioSet(carpalTypePanel, 2922, manual, true);
		if (mCarpalTypeBox.getItemCount() > 1) {
			carpalControlCarrier.add(carpalTypePanel);
			listCreated = true;
		}

		JPanel carpalSurfacePanel = new JPanel();
		carpalSurfacePanel.setLayout(new BorderLayout());
		mCarpalSurfaceBox = buildRadioSet(carpalSurfacePanel, 2924, manual, true);
		if (mCarpalSurfaceBox.getItemCount() > 1) {
			carpalControlCarrier.add(carpalSurfacePanel);
			listCreated = true;
		}

		JPanel carpalListsContainer = new JPanel();
		carpalListsContainer.setLayout(new BoxLayout(carpalListsContainer, BoxLayout.X_AXIS));

		JPanel carpalSizePanel = new JPanel();
		carpalSizePanel.setLayout(new BoxLayout(carpalSizePanel, BoxLayout.Y_AXIS));
		mCarpalSizeList = buildList(carpalSizePanel, 2920, manual);
		if (mCarpalSizeList.getModel().getSize() > 1) {
			carpalListsContainer.add(carpalSizePanel);
			listCreated = true;
		}

		JPanel carpalStemLenPanel = new JPanel();
		carpalStemLenPanel.setLayout(new BoxLayout(carpalStemLenPanel, BoxLayout.Y_AXIS));
		mCarpalStemLenList = buildList(carpalStemLenPanel, 2921, manual);
		if (mCarpalStemLenList.getModel().getSize() > 1) {
			carpalListsContainer.add(carpalStemLenPanel);
			listCreated = true;
		}

		// With BorderLayout, adding NORTH before CENTER gives the same placement as the radial
		// column's reverse order.
		JPanel carpalContainer = null;
		if (listCreated) {
			carpalContainer = new JPanel();
			carpalContainer.setBorder(OVBorderFactory.createTitledBorder(mTemplateConstantsBundle.getString("WristCarpal")));
			carpalContainer.setLayout(new BorderLayout());
			carpalContainer.add(carpalControlCarrier, BorderLayout.NORTH);
			carpalContainer.add(carpalListsContainer, BorderLayout.CENTER);
		}

		return carpalContainer;
	}

}
