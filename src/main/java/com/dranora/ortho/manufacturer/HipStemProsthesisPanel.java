package com.dranora.ortho.manufacturer;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.templatedb.MeasurementItem;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Prosthesis panel holding the selection lists for femoral stems.
 */
public class HipStemProsthesisPanel extends ProsthesisPanel {

	/** Cement mantle subtracted from the measured canal diameter for cemented stems */
	public static final double MIN_CEMENT_MANTLE = 4;

	/**
	 * Bundle of template constant strings.
	 */
	private static final OVResourceBundle	mTemplateConstantsBundle =
		OVResourceBundle.getTemplateConstantsBundle("com.dranora.templatedb.TemplateConstantsBundle");

	/**
	 * A list is null until makeDisplay runs, so the three-argument constructor leaves them all
	 * null.
	 */
	protected JList		mStemDiamList, mStemLengthList, mStemOffsetList, mStemTypeList,
	mStemStyleList, mStemSurfaceList, mPlugDiameterList,
	mSleeveTaperList, mSleeveTypeList,
	mHeadDiameterList, mHeadLengthList,
	mShaftDiamList, mShaftLengthList, mShaftTypeList, mShaftStyleList, mShaftSurfaceList;

	/**
	 * This guards makeDisplay so that lists and panes are built once per panel.
	 */
	private boolean	mDisplayCreated = false;

	/**
	 * Plain constructor with null prosthesis text. Does not create the display.
     * @param prosthesis Prosthesis that this list is for. Note that the
     * components won't have their templates yet.
     * @param xrayView TemplatingView from which the implant has been selected.
     * @param enableLists Whether the lists are enabled.
	 */
	public HipStemProsthesisPanel(Prosthesis prosthesis, TemplatingView xrayView, boolean enableLists) {
		// This constructor does not build the display; a caller must call makeDisplay before the
		// lists are used.
		super(prosthesis, xrayView, enableLists, null);
	}

	/**
	 * Constructor passing the prosthesis text to the super class, then creating the display.
     * @param prosthesis Prosthesis that this list is for. Note that the
     * components won't have their templates yet.
     * @param xrayView TemplatingView from which the implant has been selected.
     * @param enableLists Whether the lists are enabled.
	 * @param prosthesisText Text chosen for display in title because it is associated with
	 * this kind of prosthesis.
	 */
	public HipStemProsthesisPanel(Prosthesis prosthesis, TemplatingView xrayView, boolean enableLists, String prosthesisText) {
		super(prosthesis, xrayView, enableLists, prosthesisText);
		// The display is built after super() so that the prosthesis and template data are
		// available to buildList.
		makeDisplay(enableLists); /* Creates the display */
	}

    /**
     * Clears the selection in all lists.
     */
    public void clearSelection() {
		clearSelection(mStemDiamList);
		clearSelection(mStemLengthList);
		clearSelection(mStemOffsetList);
		clearSelection(mStemTypeList);
		clearSelection(mStemStyleList);
		clearSelection(mStemSurfaceList);
		clearSelection(mPlugDiameterList);
		clearSelection(mSleeveTaperList);
		clearSelection(mSleeveTypeList);
		clearSelection(mHeadDiameterList);
		clearSelection(mHeadLengthList);
		clearSelection(mShaftDiamList);
		clearSelection(mShaftLengthList);
		clearSelection(mShaftTypeList);
		clearSelection(mShaftStyleList);
		clearSelection(mShaftSurfaceList);
    }

    /**
     * Set the recommended items in the lists from the current measurements.
     * The stem diameter measures are recalculated for the measured canal depth.
     * @param measurements Set of current measurements.
     */
    protected void updateFromMeasurements(Measurements measurements) {
    	// NONE is used when the prosthesis belongs to no set; measurements are then looked up
    	// without a side.
    	MeasurementLaterality laterality = MeasurementLaterality.NONE;
    	ProsthesisSet prosthesisSet = getProsthesis().getProsthesisSet();
    	if (prosthesisSet != null) {
    		laterality = MeasurementLaterality.getMeasurementLaterality(
    			prosthesisSet.getProcedureLaterality(),
    			prosthesisSet.isContralateralToView(getXrayView()));
    	}
	    /*
	     * The canal diameter and depth are used to recalculate the stem diameters at the
	     * measured depth and to recommend a stem diameter.
	     */
		if(measurements.isMeasured(MeasurementKey.FEMORAL_CANAL_DIAMETER_KEY, laterality) &&
		   measurements.isMeasured(MeasurementKey.FEMORAL_CANAL_DIAM_DEPTH_KEY, laterality)){
			// Diameter and depth are both needed, because the recommendation compares the canal
			// against stem diameters recalculated at that depth.
			double measuredDiam = measurements.getMeasurement(
					MeasurementKey.FEMORAL_CANAL_DIAMETER_KEY, laterality);
			double stemDepth = measurements.getMeasurement(
					MeasurementKey.FEMORAL_CANAL_DIAM_DEPTH_KEY, laterality);
			/* recalculate if possible */
		    ListState stemListState = getListState(mStemDiamList);
			if (stemListState != null) {
				// Only the displayed measures are replaced. This does not change which stems are
				// in the list.
				stemListState.setMeasures(getStemDiametersAtDepth(stemDepth, stemListState));
			}
			/* For a cemented stem, leave room for the cement mantle in the recommended
			 * diameter.
			 */
			if ( getProsthesis().getTemplateDB().getFixingMethod() == 301) {
				measuredDiam -= MIN_CEMENT_MANTLE;
			}
			// Canal diameter is in mm and list measures are in tenths: 10.0 mm becomes 100.
			setRecommendedItem(mStemDiamList, measuredDiam * 10.0);
		}
	    /*
	     * If the stem length has already been measured, note it.
	     */
		if(measurements.isMeasured(MeasurementKey.FEMORAL_STEM_LENGTH_KEY, laterality)) {
			double stemLengthMeasure = measurements.getMeasurement(
				MeasurementKey.FEMORAL_STEM_LENGTH_KEY, laterality);
			// This uses the same key under which the plug template stores plug depth, so a plug
			// drag also drives this recommendation.
			setRecommendedItem(mStemLengthList, stemLengthMeasure);
		}
	    /*
	     * If the head offset has already been measured, note it.
	     */
		if(measurements.isMeasured(MeasurementKey.FEMORAL_HEAD_OFFSET_KEY, laterality)) {
			double headOffsetMeasure = measurements.getMeasurement(
				MeasurementKey.FEMORAL_HEAD_OFFSET_KEY, laterality);
			setRecommendedItem(mStemOffsetList, headOffsetMeasure);
		}
	    /*
	     * If the plug diameter has been measured, note it.
	     */
		if(measurements.isMeasured(MeasurementKey.FEMORAL_PLUG_DIAM_KEY, laterality)) {
			double plugDiamMeasure = measurements.getMeasurement(
				MeasurementKey.FEMORAL_PLUG_DIAM_KEY, laterality);
			setRecommendedItem(mPlugDiameterList, plugDiamMeasure);
		}
		repaint();
	 }

	/**
	 * Updates the list selections from the given Prosthesis Spec.
	 * @param spec Spec, expected to be a HipProsthesisSpec.
	 */
	protected void updateFromProsthesisSpec(ProsthesisSpec spec) {
		// This cast throws ClassCastException if the spec is not a HipProsthesisSpec.
		HipProsthesisSpec hipSpec = (HipProsthesisSpec)spec;
		setSelection(mStemDiamList, hipSpec, hipSpec.getStemDiamCode());
		setSelection(mStemLengthList, hipSpec, hipSpec.getStemLengthCode());
		setSelection(mStemOffsetList, hipSpec, hipSpec.getOffsetCode());
		setSelection(mStemTypeList, hipSpec, hipSpec.getStemTypeCode());
		setSelection(mStemStyleList, hipSpec, hipSpec.getStemStyleCode());
		setSelection(mStemSurfaceList, hipSpec, hipSpec.getStemSurfaceCode());
		setSelection(mPlugDiameterList, hipSpec, hipSpec.getPlugDiameterCode());
		setSelection(mHeadDiameterList, hipSpec, hipSpec.getHeadDiameterCode());
		setSelection(mHeadLengthList, hipSpec, hipSpec.getHeadLengthCode());
		setSelection(mSleeveTaperList, hipSpec, hipSpec.getSleeveTaperCode());
		setSelection(mSleeveTypeList, hipSpec, hipSpec.getSleeveTypeCode());
		setSelection(mShaftDiamList, hipSpec, hipSpec.getShaftDiamCode());
		setSelection(mShaftLengthList, hipSpec, hipSpec.getShaftLengthCode());
		setSelection(mShaftTypeList, hipSpec, hipSpec.getShaftTypeCode());
		setSelection(mShaftStyleList, hipSpec, hipSpec.getShaftStyleCode());
		setSelection(mShaftSurfaceList, hipSpec, hipSpec.getShaftSurfaceCode());
		repaint();
	}

	/**
	 * Specifies the projection of a measurement.
	 * @param fieldID Field ID of the measurement.
	 * @return projection in which to make the measurement, always SAGITTAL
	 */
	public BodyAxis getMeasureProjection(int fieldID) {
		return BodyAxis.SAGITTAL;
	}

	/**
	 * Make the display, once only. Lists are only shown if they have more than one entry.
	 */
	protected void makeDisplay(boolean enableLists) {
		// The flag is set even when this block is skipped, so repeated calls are no-ops.
		if (!mDisplayCreated) {
			JPanel topPane = new JPanel();
			topPane.setLayout(new BoxLayout(topPane, BoxLayout.X_AXIS));
			/* buildList() adds the list to the given pane. */
			JPanel stemDiamPane = new JPanel();
			stemDiamPane.setLayout(new BoxLayout(stemDiamPane, BoxLayout.Y_AXIS));
			// The numbers passed to buildList are spec field IDs; the same IDs are read from specs
			// in recalculateDiameters (2002 stem diameter, 2006 stem length).
			mStemDiamList = buildList(stemDiamPane, 2002, enableLists);
			/* Only add the pane if the list has more than one entry */
			if (mStemDiamList.getModel().getSize() > 1) topPane.add(stemDiamPane);
			JPanel stemLengthPane = new JPanel();
			stemLengthPane.setLayout(new BoxLayout(stemLengthPane, BoxLayout.Y_AXIS));
			mStemLengthList = buildList(stemLengthPane, 2006, enableLists);
			if (mStemLengthList.getModel().getSize() > 1) topPane.add(stemLengthPane);
			JPanel stemOffsetPane = new JPanel();
			stemOffsetPane.setLayout(new BoxLayout(stemOffsetPane, BoxLayout.Y_AXIS));
			mStemOffsetList = buildList(stemOffsetPane, 2003, enableLists);
			if (mStemOffsetList.getModel().getSize() > 1) topPane.add(stemOffsetPane);
			JPanel stemTypePane = new JPanel();
			stemTypePane.setLayout(new BoxLayout(stemTypePane, BoxLayout.Y_AXIS));
			mStemTypeList = buildList(stemTypePane, 2009, enableLists);
			if (mStemTypeList.getModel().getSize() > 1) topPane.add(stemTypePane);
			JPanel stemStylePane = new JPanel();
			stemStylePane.setLayout(new BoxLayout(stemStylePane, BoxLayout.Y_AXIS));
			mStemStyleList = buildList(stemStylePane, 2018, enableLists);
			if (mStemStyleList.getModel().getSize() > 1) topPane.add(stemStylePane);
			JPanel stemSurfacePane = new JPanel();
			stemSurfacePane.setLayout(new BoxLayout(stemSurfacePane, BoxLayout.Y_AXIS));
			mStemSurfaceList = buildList(stemSurfacePane, 2017, enableLists);
			if (mStemSurfaceList.getModel().getSize() > 1) topPane.add(stemSurfacePane);
			JPanel plugPane = new JPanel();
			plugPane.setLayout(new BoxLayout(plugPane, BoxLayout.Y_AXIS));
			mPlugDiameterList = buildList(plugPane, 2204, enableLists);
			if (mPlugDiameterList.getModel().getSize() > 1) topPane.add(plugPane);
			/*
			 * optional sleeve and shaft lists go in a separate row.
			 */
			boolean addedSpecialPanes = false;
			JPanel specPane = new JPanel();
			specPane.setLayout(new BoxLayout(specPane, BoxLayout.X_AXIS));
			JPanel sleeveTaperPane = new JPanel();
			sleeveTaperPane.setLayout(new BoxLayout(sleeveTaperPane, BoxLayout.Y_AXIS));
			mSleeveTaperList = buildList(sleeveTaperPane, 2200, enableLists);
			if (mSleeveTaperList.getModel().getSize() > 1) {
				addedSpecialPanes = true;
				specPane.add(sleeveTaperPane);
			}
			JPanel sleeveTypePane = new JPanel();
			sleeveTypePane.setLayout(new BoxLayout(sleeveTypePane, BoxLayout.Y_AXIS));
			mSleeveTypeList = buildList(sleeveTypePane, 2202, enableLists);
			if (mSleeveTypeList.getModel().getSize() > 1) {
				addedSpecialPanes = true;
				specPane.add(sleeveTypePane);
			}
			JPanel shaftDiamPane = new JPanel();
			shaftDiamPane.setLayout(new BoxLayout(shaftDiamPane, BoxLayout.Y_AXIS));
			mShaftDiamList = buildList(shaftDiamPane, 2103, enableLists);
			if (mShaftDiamList.getModel().getSize() > 1) {
				addedSpecialPanes = true;
				specPane.add(shaftDiamPane);
			}
			JPanel shaftLengthPane = new JPanel();
			shaftLengthPane.setLayout(new BoxLayout(shaftLengthPane, BoxLayout.Y_AXIS));
			mShaftLengthList = buildList(shaftLengthPane, 2104, enableLists);
			if (mShaftLengthList.getModel().getSize() > 1) {
				addedSpecialPanes = true;
				specPane.add(shaftLengthPane);
			}
			JPanel shaftTypePane = new JPanel();
			shaftTypePane.setLayout(new BoxLayout(shaftTypePane, BoxLayout.Y_AXIS));
			mShaftTypeList = buildList(shaftTypePane, 2100, enableLists);
			if (mShaftTypeList.getModel().getSize() > 1) {
				addedSpecialPanes = true;
				specPane.add(shaftTypePane);
			}
			JPanel shaftStylePane = new JPanel();
			shaftStylePane.setLayout(new BoxLayout(shaftStylePane, BoxLayout.Y_AXIS));
			mShaftStyleList = buildList(shaftStylePane, 2101, enableLists);
			if (mShaftStyleList.getModel().getSize() > 1) {
				addedSpecialPanes = true;
				specPane.add(shaftStylePane);
			}
			JPanel shaftSurfacePane = new JPanel();
			shaftSurfacePane.setLayout(new BoxLayout(shaftSurfacePane, BoxLayout.Y_AXIS));
			mShaftSurfaceList = buildList(shaftSurfacePane, 2102, enableLists);
			if (mShaftSurfaceList.getModel().getSize() > 1){
				addedSpecialPanes = true;
				specPane.add(shaftSurfacePane);
			}
			JPanel extraPane = new JPanel();
			extraPane.setLayout(new BoxLayout(extraPane, BoxLayout.Y_AXIS));
			/*
			 * Subclasses may add further lists here; the extra pane is always added.
			 */
			buildExtraLists(1, extraPane, enableLists);
			// The extra pane goes in the top row even when a subclass adds nothing to it.
			topPane.add(extraPane);

			/* Head diameter and length lists share one row. */
			JPanel headPane = new JPanel();
			headPane.setLayout(new BoxLayout(headPane, BoxLayout.X_AXIS));
			mHeadDiameterList = buildList(headPane, 2001, enableLists);
			// The head lists are shown as one row if either of them has a choice.
			mHeadLengthList = buildList(headPane, 2203, enableLists);

			JPanel listCarrier = new JPanel();
			listCarrier.setLayout(new BoxLayout(listCarrier, BoxLayout.Y_AXIS));
			listCarrier.add(topPane);
			if (addedSpecialPanes) listCarrier.add(specPane);

			if (mHeadDiameterList.getModel().getSize() > 1 ||
					mHeadLengthList.getModel().getSize() > 1) {
				listCarrier.add(headPane);
			}

			// The panel itself uses a vertical box layout; the lists are placed in the carrier
			// provided by the superclass.
			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			mListCarrier.add(listCarrier);
		}
		mDisplayCreated = true;
	}

    /**
     * Override in subclasses to add lists for the given component.
     * @param componentID ID of the component.
     * @param componentPane to receive lists.
     * @param enableLists Whether the lists are enabled.
     */
    protected void buildExtraLists(int componentID, JPanel componentPane, boolean enableLists) {
    }

	/**
	 * Return the stem diameters at the given depth. Converts the int axis code to a BodyAxis.
	 *
	 * @param stemDepth Depth at which the diameter to fit the stem should be calculated.
	 * @param axis Axis code as an int. If it is unknown, the exception is reported and an
	 * empty Vector returned.
	 * @return Set of selectable measures.
	 */
	public Vector getStemDiametersAtDepth(double stemDepth, int axis) {
		try {
			// An unknown axis code is logged and gives an empty Vector, never null.
			return getStemDiametersAtDepth(stemDepth, BodyAxis.getBodyAxis(axis));
		}
		catch(BodyAxis.UnknownBodyAxis ex) {
			Log.reportException(ex);
		}
		return new Vector<MeasurementItem>();
	}

	/**
	 * Return the stem diameters at the given depth, as recalculated by the template database,
	 * or failing that from the current stem diameter list.
	 *
	 * @param stemDepth Depth at which the diameter to fit the stem should be calculated.
	 * @param axis Axis code,
	 * @return Set of selectable measures, or null if neither calculation is possible.
	 */
	 public Vector getStemDiametersAtDepth(double stemDepth, BodyAxis axis) {
		/*
		 * If the database recalculation succeeds, return the result. If it fails, fall back to
		 * recalculating from the stem diameter list.
		 */
		MfrTemplateDB db = (MfrTemplateDB)getTemplateDB();
		// The 1 passed here is the stem component ID from COMPONENTS.
		Vector refinedStemList = db.recalculateDiameters(stemDepth,
													   1,
													   axis);
		// When the database gives null, the result comes from the list's own specs. It can still
		// be null if there is no stem diameter list state.
		if(refinedStemList == null) {
			ListState stemListState = getListState(mStemDiamList);
			if (stemListState != null) {
				refinedStemList = getStemDiametersAtDepth(stemDepth, stemListState);
			}
		}
		return refinedStemList;
	}

	/**
	 * Returns stems from the current list with diameters corrected for a taper at the requested
	 * depth of insertion:
	 * <br>stemDiam = tipDiam + 2*(stemLen - depth)*sin(taperAngle/2)
	 * @param depth Depth at which the diameter to fit the stem should be calculated.
	 * @param state ListState of the stem diameter list, to be used as a basis for the calculation.
	 * @return Set of selectable measures.
	 */
	protected Vector getStemDiametersAtDepth(double depth, ListState state) {
		Vector recalculatedStemsList = recalculateDiameters(depth, state);
		return recalculatedStemsList;
	}

	/**
	 * Re-calculate measurements using stem taper angle data from the specs.
	 */
	protected Vector recalculateDiameters(double depth, ListState state) {
		Vector calculatedMeasures = new Vector();
		Vector measures = state.getMeasures();
		Iterator itor = measures.iterator();
		while(itor.hasNext()) {
			MeasurementItem curr = (MeasurementItem)itor.next();
			if(curr.getExtra() instanceof HipProsthesisSpec) {
				HipProsthesisSpec spec = (HipProsthesisSpec)curr.getExtra();
				/* no taper angle means no taper */
				int taperAngleCode = spec.getFieldMeasure(2010);
				// -32159 marks a field as undefined. A missing taper angle is treated as zero, so
				// the diameter is just the tip diameter.
				if (taperAngleCode == -32159) {
					taperAngleCode = 0;
				}
				int tipDiamCode = spec.getFieldMeasure(2002);
				int stemLenCode = spec.getFieldMeasure(2006);
				if(taperAngleCode == -32159 ||
				   tipDiamCode == -32159 ||
				   stemLenCode == -32159) continue;
			    /*
			     * Codes are in tenths; the taper angle code in tenths of degrees is halved
			     * for each side of the stem.
			     */
				 double taperLen = (stemLenCode / 10.0) - depth;
				 double tanAlpha = (taperAngleCode / 20.0);
	 			 double  diam = (tipDiamCode / 10.0 ) + ( 2 * taperLen * Math.sin( Math.toRadians(tanAlpha)));
			   /*
			    * Convert back into 10ths, rounded.
			    */
				int diamAtDepthmm10 = (int)(diam * 10.0 + 0.5);
				MeasurementItem meas = makeCalculatedMeasurement(spec, diamAtDepthmm10);
				if(meas != null) {
					calculatedMeasures.add(meas);
				}
			}
		}
		return calculatedMeasures;
	}

	/**
	 * Creates a MeasurementItem with the given measure and the spec's stem diameter code.
	 * @param spec HipProsthesisSpec prosthesisSpec from which to calculate the MeasurementItem.
	 * @return MeasurementItem or null if essential fields of the spec are not defined
	 */
	private MeasurementItem makeCalculatedMeasurement(HipProsthesisSpec spec, int measure) {
		MeasurementItem meas = null;
		int content = spec.getFieldMeasure(2002);
		int code = spec.getField(2002);
		String display = spec.getFieldDisplay(2002);
		// The item is only made when both the measure and the code of the diameter field are
		// defined. Otherwise the stem is left out of the recalculated list.
		if(content != -32159 && code != -32159) {
			meas = new MeasurementItem(measure, code, display, spec);
		}
		return meas;
	}

	/**
	 * Tests whether a value falls in the zone around a measure, from a third of the way from
	 * the lower neighbour up to a third of the way to the upper neighbour.
	 * @param testValue Test value for zone membership.
	 * @param measure Actual value of the item.
	 * @return <code>true</code> iff the test lies within the range.
	 */
	protected boolean measurementMatches(
			double testValue, double lower, double measure, double upper) {
		// The zone is open below and closed above, so a value on a boundary belongs to only one
		// neighbour. For example, with lower 10, measure 13 and upper 16, values greater than 11
		// and up to 14 match.
		return (lower + ((measure - lower) / 3)) < testValue && testValue <= (measure + ((upper - measure) / 3));
	}

	/**
	 * Modification for fields that this prosthesis has.
     * @param fieldID ID of the field for which the title is required.
     * @return String to use on the buttons of the list, which will vary with the fieldID.
	 */
	 protected String getFieldTitle(int fieldID) {
		switch (fieldID) {
			case 2001:
				return mTemplateConstantsBundle.getString("HEAD_DIAM_TITLE");
			default:
				return super.getFieldTitle(fieldID);
		}
	}
}
