/*
 * Builds a knee prosthesis selection panel with up to four columns of size, stem length and
 * thickness lists plus radio selectors. Each widget is created from a template field ID and is
 * shown only when it offers more than one choice. Measurements taken on the X-ray become
 * recommended list items: the knee gap feeds three thickness lists, and a condyle radius replaces
 * the width-based femoral size. A stored spec can be pushed back into every list and selector, and
 * clearSelection resets them all. The constructors build the widgets, and the update methods rely
 * on the fields being assigned there.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.gui.RadioSelector;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class KneeProsthesisPanel extends ProsthesisPanel {
	
	/**
	 * Both values are passed to layoutColumns when the columns are arranged in makeDisplay.
	 */
	private static final int BORDER_WIDTH = 1;
	private static final int MARGIN_WIDTH = 0;
	
	/**
	 * Each list is assigned by its column builder even when it is not added to the display, so the
	 * clear and update methods can still reach it.
	 */
	private JList mFemoralSizeList;
	private JList mFemStemLenList;
	private JList mFemThicknessList;
	private JList mTibialSizeList;
	private JList mTibStemLenList;
	private JList mTibThicknessList;
	private JList mInsertThicknessList;
	
	/**
	 * Like the lists, every selector is assigned during the build whether or not it is shown.
	 */
	private RadioSelector mFemSurfaceBox;
	private RadioSelector mFemStyleBox;
	private RadioSelector mFemBearingStyleBox;
	private RadioSelector mTibSurfaceBox;
	private RadioSelector mTibStyleBox;
	private RadioSelector mTibInsertStyleBox;
	private RadioSelector mFemTypeBox;
	private RadioSelector mFemBearingTypeBox;
	private RadioSelector mTibTypeBox;
	private RadioSelector mTibInsertTypeBox;
	
	/**
	 * Guards makeDisplay so the widgets are built at most once per panel.
	 */
	private boolean mDisplayCreated;
	
	public KneeProsthesisPanel(Prosthesis prosthesis, TemplatingView view, boolean enableLists) {
		super(prosthesis, view, enableLists);

		// The list and selector fields stay null until this returns, so the update methods must
		// not run before construction finishes.
		makeDisplay(enableLists);
	}
	
	public KneeProsthesisPanel(Prosthesis prosthesis, TemplatingView view, boolean enableLists, String prosthesisText) {
		super(prosthesis, view, enableLists, prosthesisText);
		
		makeDisplay(enableLists);
	}

	@Override
	public void clearSelection() {
		// Resets all seven lists and ten selectors, including those kept hidden because they had
		// one item or none.
		clearSelection(mFemoralSizeList);
		clearSelection(mFemStemLenList);
		clearSelection(mFemThicknessList);
		clearSelection(mTibialSizeList);
		clearSelection(mTibStemLenList);
		clearSelection(mTibThicknessList);
		clearSelection(mInsertThicknessList);
		
		clearSelection(mFemSurfaceBox);
		clearSelection(mFemStyleBox);
		clearSelection(mFemBearingStyleBox);
		clearSelection(mTibSurfaceBox);
		clearSelection(mTibStyleBox);
		clearSelection(mTibInsertStyleBox);
		clearSelection(mFemTypeBox);
		clearSelection(mFemBearingTypeBox);
		clearSelection(mTibTypeBox);
		clearSelection(mTibInsertTypeBox);
	}

	@Override
	public BodyAxis getMeasureProjection(int fieldID) {
		// Fields whose component code has no case below use the current X-ray view instead, for
		// example the -1 that KneeTemplateDB returns for fields it does not map.
		int componentID = getTemplateDB().getComponentType(fieldID);
		
		switch (componentID) {
		
		// Femoral and femoral bearing fields always project onto the transverse axis, whatever
		// view is current.
		case 3: // femoral
		case 7: // femoral bearing
			return BodyAxis.TRANSVERSE;
			
		// Tibial base and insert fields always project onto the sagittal axis.
		case 4: // tibial base
		case 5: // tibial insert
			return BodyAxis.SAGITTAL;
			
		default:
			return BodyAxis.getBodyAxis(getXrayView().getCurrentXrayView());
		}
	}

	@Override
	protected boolean measurementMatches(double probe, double prev, double val,
			double nextVal) {
		// Matches when probe lies in the half-open range from val up to but not including nextVal,
		// and is also above prev. Example with prev 58, val 60 and nextVal 62: probes 60 and 61.9
		// match, 62 falls to the next item, and 59 fails.
		return prev < probe && probe >= val && probe < nextVal;
	}

	@Override
	protected void updateFromMeasurements(Measurements m) {
		// Stays NONE when the prosthesis has no set, so every lookup below then uses NONE.
		MeasurementLaterality measurementLaterality = MeasurementLaterality.NONE;
		
		ProsthesisSet ps = getProsthesis().getProsthesisSet();
		if (ps != null) {
			// Combines the procedure side with whether the set is contralateral to this view, so
			// each measurement is read for the matching laterality.
			measurementLaterality = MeasurementLaterality.getMeasurementLaterality(ps.getProcedureLaterality(), ps.isContralateralToView(getXrayView()));
		}
		
		// Femoral size from the lateral femoral width
		if (m.isMeasured(MeasurementKey.FEMORAL_WIDTH_LAT_KEY, measurementLaterality)) {
			double femDiam = m.getMeasurement(MeasurementKey.FEMORAL_WIDTH_LAT_KEY, measurementLaterality);
			// Called only when the width exists, so an unmeasured width leaves this list untouched
			// by this method.
			setRecommendedItem(mFemoralSizeList, femDiam);
		}
		
		// Tibial size from the AP tibial width
		if (m.isMeasured(MeasurementKey.TIBIAL_WIDTH_AP_KEY,
								measurementLaterality)) {
			double tibDiam = m.getMeasurement(MeasurementKey.TIBIAL_WIDTH_AP_KEY, measurementLaterality);
			setRecommendedItem(mTibialSizeList, tibDiam);
		}
		
		// The AP knee gap drives the insert, tibial base and femoral bearing thickness.
		
		if  (m.isMeasured(MeasurementKey.KNEE_GAP_AP_KEY, measurementLaterality)) {
			double thickness =m.getMeasurement(MeasurementKey.KNEE_GAP_AP_KEY, measurementLaterality);
			// One gap value drives all three thickness recommendations, so they always follow the
			// same measurement.
			setRecommendedItem(mInsertThicknessList,thickness);
			setRecommendedItem(mTibThicknessList, thickness);
			setRecommendedItem(mFemThicknessList,thickness);
		}
		
		//If femoral condyle radius is measured, it overrides the femoral size
		//recommended from the femoral width
		if (m.isMeasured(MeasurementKey.FEMORAL_CONDYLE_RADIUS_KEY, measurementLaterality)) {
				
				double radius = m
				.getMeasurement(MeasurementKey.FEMORAL_CONDYLE_RADIUS_KEY, measurementLaterality);
				// The override works only because this block runs after the femoral width block;
				// moving it earlier would let the width win.
				setRecommendedItem(mFemoralSizeList, radius);
			
		}
		
		
		// Repaints once, after every recommendation has been set.
		repaint();
	}

	@Override
	protected void updateFromProsthesisSpec(ProsthesisSpec s) {
		// Any other spec type throws ClassCastException here, so this panel must only be given
		// knee specs.
		KneeProsthesisSpec spec = (KneeProsthesisSpec) s;
		
		setSelection(mFemoralSizeList, spec, spec.getFemoralSizeCode());
		setSelection(mFemThicknessList, spec, spec.getFemThicknessCode());
		setSelection(mTibialSizeList, spec, spec.getTibialSizeCode());
		setSelection(mTibThicknessList, spec, spec.getTibThicknessCode());
		setSelection(mTibStemLenList, spec, spec.getTibStemLengthCode());
		setSelection(mFemStemLenList, spec, spec.getFemStemLengthCode());
		setSelection(mInsertThicknessList, spec, spec.getInsertThicknessCode());

		// Each selector's field ID must match the one used to build it in its column method, for
		// example 2012 here and in makeFemoralColumn.
		setSelection(mFemSurfaceBox, 2012, spec, spec.getFemSurfaceCode());
		setSelection(mFemStyleBox, 2013, spec, spec.getFemStyleCode());
		setSelection(mFemBearingStyleBox, 2014, spec, spec.getFemBearingStyleCode());
		setSelection(mTibSurfaceBox, 2305, spec, spec.getTibSurfaceCode());
		setSelection(mTibStyleBox, 2306, spec, spec.getTibStyleCode());
		setSelection(mTibInsertStyleBox, 2307, spec, spec.getTibInsertStyleCode());
		setSelection(mFemTypeBox, 2019, spec, spec.getFemTypeCode());
		setSelection(mFemBearingTypeBox, 2021, spec, spec.getFemBearingTypeCode());
		setSelection(mTibTypeBox, 2020, spec, spec.getTibTypeCode());
		setSelection(mTibInsertTypeBox, 2022, spec, spec.getTibInsertTypeCode());

		repaint();
	}
	
	protected void makeDisplay(boolean enableLists) {
		// A second call, from either constructor path, skips the build and keeps the existing
		// widgets.
		if (!mDisplayCreated) {
		
			JPanel carrier = new JPanel();
			SpringLayout springLayout = new SpringLayout();
			carrier.setLayout(springLayout);
			JComponent fem = makeFemoralColumn(enableLists);
			JComponent tib = makeTibialColumn(enableLists);
			// A column comes back null when none of its widgets has more than one item, and the
			// null checks below leave it out of the carrier.
			JComponent ins = makeTibInsertColumn(enableLists);
			JComponent bear = makeFemBearingColumn(enableLists);
			
			if (fem != null) carrier.add(fem);
			if (tib != null) carrier.add(tib);
			if (ins != null) carrier.add(ins);
			if (bear != null) carrier.add(bear);
			
			// Runs after every present column is added, so it sees the final set of zero to four
			// columns on the SpringLayout carrier.
			layoutColumns(carrier, BORDER_WIDTH, MARGIN_WIDTH);
			
			JPanel all = new JPanel();
			all.setLayout(new BoxLayout(all, BoxLayout.Y_AXIS));

			all.add(carrier);
			
			// The panel itself stacks vertically, and the built columns go into mListCarrier,
			// which this class inherits.
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			mListCarrier.add(all);
		}
		
		// Set on every call, including repeat calls that skipped the build.
		mDisplayCreated = true;
	}
	
	protected JPanel makeFemoralColumn(boolean enableLists) {
		// Becomes true when any selector or list in this column is shown; if none is, the method
		// returns null.
		boolean itemsAdded = false;
		
		JPanel femControlCarrier = new JPanel();
		femControlCarrier.setLayout(new BoxLayout(femControlCarrier, BoxLayout.Y_AXIS));
		
		JPanel femStyle = new JPanel();
		femStyle.setLayout(new BorderLayout());
		mFemStyleBox = buildRadioSet(femStyle, 2013, enableLists, true);
		// A selector with one choice or none is kept in its field but not shown, since there would
		// be nothing to pick.
		if (mFemStyleBox.getItemCount() > 1) {
			femControlCarrier.add(femStyle);
			itemsAdded = true;
		}
		
		JPanel femType = new JPanel();
		femType.setLayout(new BorderLayout());
		mFemTypeBox = buildRadioSet(femType, 2019, enableLists, true);
		if (mFemTypeBox.getItemCount() > 1) {
			femControlCarrier.add(femType);
			itemsAdded = true;
		}
		
		JPanel femSurface = new JPanel();
		femSurface.setLayout(new BorderLayout());
		mFemSurfaceBox = buildRadioSet(femSurface, 2012, enableLists, true);
		if (mFemSurfaceBox.getItemCount() > 1) {
			femControlCarrier.add(femSurface);
			itemsAdded = true;
		}

		JPanel femListCarrier = new JPanel();
		femListCarrier.setLayout(new BoxLayout(femListCarrier, BoxLayout.Y_AXIS));
		
		JPanel femSize = new JPanel();
		femSize.setLayout(new BoxLayout(femSize, BoxLayout.Y_AXIS));
		mFemoralSizeList = buildList(femSize, 2303, enableLists);
		// Lists follow the same rule, using their model size: a list with a single entry is built
		// but left out.
		if (mFemoralSizeList.getModel().getSize() > 1) {
			femListCarrier.add(femSize);
			itemsAdded = true;
		}

		JPanel femLen = new JPanel();
		femLen.setLayout(new BoxLayout(femLen, BoxLayout.Y_AXIS));
	    mFemStemLenList = buildList(femLen, 2004, enableLists);
		if (mFemStemLenList.getModel().getSize() > 1) {
			femListCarrier.add(femLen);
			itemsAdded = true;
		}

		JPanel femCarrier = null;
		
		if (itemsAdded) {
			femCarrier = new JPanel();
			femCarrier.setLayout(new BorderLayout());
			femCarrier.add(femListCarrier, BorderLayout.CENTER);
			// Selectors sit above the size and stem length lists.
			femCarrier.add(femControlCarrier, BorderLayout.NORTH);
		}
		
		// Null here tells makeDisplay to omit the femoral column.
		return(femCarrier);
	}
	
	protected JPanel makeTibialColumn(boolean enableLists) {
		boolean itemsAdded = false;
		
		JPanel tibControlCarrier = new JPanel();
		tibControlCarrier.setLayout(new BoxLayout(tibControlCarrier, BoxLayout.Y_AXIS));
		
		JPanel tibStyle = new JPanel();
		tibStyle.setLayout(new BorderLayout());
		mTibStyleBox = buildRadioSet(tibStyle, 2306, enableLists, true);
		// Same rule as the femoral column: only selectors with at least two choices are shown.
		if (mTibStyleBox.getItemCount() > 1) {
			tibControlCarrier.add(tibStyle);
			itemsAdded = true;
		}

		JPanel tibType = new JPanel();
		tibType.setLayout(new BorderLayout());
		mTibTypeBox = buildRadioSet(tibType, 2020, enableLists, true);
		if (mTibTypeBox.getItemCount() > 1) {
			tibControlCarrier.add(tibType);
			itemsAdded = true;
		}

		JPanel tibSurface = new JPanel();
		tibSurface.setLayout(new BorderLayout());
		mTibSurfaceBox = buildRadioSet(tibSurface, 2305, enableLists, true);
		if (mTibSurfaceBox.getItemCount() > 1) {
			tibControlCarrier.add(tibSurface);
			itemsAdded = true;
		}

		JPanel tibListCarrier = new JPanel();
		tibListCarrier.setLayout(new BoxLayout(tibListCarrier, BoxLayout.Y_AXIS));
		
		JPanel tibSize = new JPanel();
		tibSize.setLayout(new BoxLayout(tibSize, BoxLayout.Y_AXIS));
		mTibialSizeList = buildList(tibSize, 2304, enableLists);
		if (mTibialSizeList.getModel().getSize() > 1) {
			tibListCarrier.add(tibSize);
			itemsAdded = true;
		}

		JPanel tibLen = new JPanel();
		tibLen.setLayout(new BoxLayout(tibLen, BoxLayout.Y_AXIS));
		mTibStemLenList = buildList(tibLen, 2005, enableLists);
		if (mTibStemLenList.getModel().getSize() > 1) {
			tibListCarrier.add(tibLen);
			itemsAdded = true;
		}

		JPanel tibBaseThik = new JPanel();
		tibBaseThik.setLayout(new BoxLayout(tibBaseThik, BoxLayout.Y_AXIS));
		// The tibial base thickness list, which receives the knee gap recommendation, lives in
		// this column next to size and stem length.
		mTibThicknessList = buildList(tibBaseThik, 2308, enableLists);
		if (mTibThicknessList.getModel().getSize() > 1) {
			tibListCarrier.add(tibBaseThik);
			itemsAdded = true;
		}
		
		JPanel tibCarrier = null;
		
		if (itemsAdded) {
			tibCarrier = new JPanel();
			tibCarrier.setLayout(new BorderLayout());
			// With BorderLayout the NORTH and CENTER constraints decide placement, so the order of
			// these two adds does not matter.
			tibCarrier.add(tibControlCarrier, BorderLayout.NORTH);
			tibCarrier.add(tibListCarrier, BorderLayout.CENTER);
		}
		
		// Null when no tibial widget has more than one item.
		return(tibCarrier);
	}
	
	protected JPanel makeTibInsertColumn(boolean enableLists) {
		boolean itemsAdded = false;
		
		JPanel tibInsertControlCarrier = new JPanel();
		tibInsertControlCarrier.setLayout(new BoxLayout(tibInsertControlCarrier, BoxLayout.Y_AXIS));
		
		JPanel tibInsertStyle = new JPanel();
		tibInsertStyle.setLayout(new BorderLayout());
		mTibInsertStyleBox = buildRadioSet(tibInsertStyle, 2307, enableLists, true);
		if (mTibInsertStyleBox.getItemCount() > 1) {
			tibInsertControlCarrier.add(tibInsertStyle);
			itemsAdded = true;
		}
		
		JPanel tibInsertType = new JPanel();
		tibInsertType.setLayout(new BorderLayout());
		mTibInsertTypeBox = buildRadioSet(tibInsertType, 2022, enableLists, true);
		if (mTibInsertTypeBox.getItemCount() > 1) {
			tibInsertControlCarrier.add(tibInsertType);
			itemsAdded = true;
		}

		JPanel tibInsertListCarrier = new JPanel();
		tibInsertListCarrier.setLayout(new BoxLayout(tibInsertListCarrier, BoxLayout.Y_AXIS));
		
		JPanel tibInsertThik = new JPanel();
		tibInsertThik.setLayout(new BoxLayout(tibInsertThik, BoxLayout.Y_AXIS));
		// The insert thickness list is also fed by the knee gap measurement.
		mInsertThicknessList = buildList(tibInsertThik, 2300, enableLists);
		if (mInsertThicknessList.getModel().getSize() > 1) {
			tibInsertListCarrier.add(tibInsertThik);
			itemsAdded = true;
		}

		JPanel tibInsertCarrier = null;
		
		// Even a lone insert thickness list with several entries is enough to show this column.
		if (itemsAdded) {
			tibInsertCarrier = new JPanel();
			tibInsertCarrier.setLayout(new BorderLayout());
			tibInsertCarrier.add(tibInsertControlCarrier, BorderLayout.NORTH);
			tibInsertCarrier.add(tibInsertListCarrier, BorderLayout.CENTER);
		}
		
		return tibInsertCarrier;
	}
	
	protected JPanel makeFemBearingColumn(boolean enableLists) {
		boolean itemsAdded = false;
		
		JPanel femBearingControlCarrier = new JPanel();
		femBearingControlCarrier.setLayout(new BoxLayout(femBearingControlCarrier, BoxLayout.Y_AXIS));
		
		JPanel femBearingStyle = new JPanel();
		femBearingStyle.setLayout(new BorderLayout());
		// The bearing selectors follow the same more-than-one-item rule as the other columns.
		mFemBearingStyleBox = buildRadioSet(femBearingStyle, 2014, enableLists, true);
		if (mFemBearingStyleBox.getItemCount() > 1) {
			femBearingControlCarrier.add(femBearingStyle);
			itemsAdded = true;
		}

		JPanel femBearingType = new JPanel();
		femBearingType.setLayout(new BorderLayout());
		mFemBearingTypeBox = buildRadioSet(femBearingType, 2021, enableLists, true);
		if (mFemBearingTypeBox.getItemCount() > 1) {
			femBearingControlCarrier.add(femBearingType);
			itemsAdded = true;
		}
	
		JPanel femBearingListCarrier = new JPanel();
		femBearingListCarrier.setLayout(new BoxLayout(femBearingListCarrier, BoxLayout.Y_AXIS));
		
		JPanel femThik = new JPanel();
		femThik.setLayout(new BoxLayout(femThik, BoxLayout.Y_AXIS));
		// This thickness list takes the same knee gap value as the insert and tibial base
		// thickness lists.
		mFemThicknessList = buildList(femThik, 2301, enableLists);
		if (mFemThicknessList.getModel().getSize() > 1) {
			femBearingListCarrier.add(femThik);
			itemsAdded = true;
		}

		JPanel femBearingCarrier = null;
		
		if (itemsAdded) {
			femBearingCarrier = new JPanel();
			femBearingCarrier.setLayout(new BorderLayout());
			femBearingCarrier.add(femBearingControlCarrier, BorderLayout.NORTH);
			femBearingCarrier.add(femBearingListCarrier, BorderLayout.CENTER);
		}
		
		// Null when neither bearing selector nor the thickness list has more than one item, so
		// makeDisplay skips this column.
		return(femBearingCarrier);
	}
}
