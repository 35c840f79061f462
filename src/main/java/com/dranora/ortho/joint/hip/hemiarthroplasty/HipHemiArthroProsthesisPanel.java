/*
 * Builds a Swing selection panel for a hemi hip prosthesis and keeps it in step with a
 * HipHemiArthroProsthesisSpec. It holds eleven JLists, one per field code, grouped into a stem box
 * and a head box. The constructor builds the lists through makeDisplay once the superclass has
 * supplied mListCarrier. updateFromProsthesisSpec then copies each spec code into the matching
 * list with setSelection, and clearSelection empties them all. The field codes here are the same
 * ones HipHemiArthroProsthesisSpec.getField answers, so a list and its spec value line up only
 * while both sides use the same number.
 */
package com.dranora.ortho.joint.hip.hemiarthroplasty;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.gui.OVBorderFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;

public class HipHemiArthroProsthesisPanel
extends ProsthesisPanel
{
	/**
	 * Shared by every instance; it supplies the two group border titles and every title returned
	 * by getFieldTitle.
	 */
	private static final OVResourceBundle	mTemplateConstantsBundle = OVResourceBundle.getTemplateConstantsBundle("com.dranora.templatedb.TemplateConstantsBundle");

	
	/**
	 * Each list is created by buildList for one field code in makeDisplay. clearSelection and
	 * updateFromProsthesisSpec use it whether or not its sub-panel is shown.
	 */
	protected JList		mDiamList;
	protected JList		mLengthList;
	protected JList		mOffsetList;

	protected JList		mStemTypeList;
	protected JList		mStemStyleList;
	protected JList		mStemSurfaceList;

	protected JList		mHeadSizeList;
	protected JList		mHeadTypeList;
	protected JList		mHeadStyleList;
	protected JList		mHeadLengthList;
	protected JList		mHeadSurfaceList;
	
	
	/**
	 * Set after the first makeDisplay call, so a second call adds nothing more to mListCarrier.
	 */
	private boolean	mDisplayCreated;

	
	public HipHemiArthroProsthesisPanel(Prosthesis prosthesis, TemplatingView figureCarrier, boolean doLists) {
		super(prosthesis, figureCarrier, doLists);
		// mListCarrier is inherited; when it is null, makeDisplay is not called and every list
		// field stays null.
		if (mListCarrier != null) {
			makeDisplay(doLists);
		}
	}
	
	
	/**
	 * Puts each field's list in its own vertical sub-panel, lines the sub-panels up horizontally
	 * inside a titled stem or head box, and stacks the boxes vertically.
	 */
	protected void makeDisplay(boolean doLists) {
		if (!mDisplayCreated) {
			JPanel	stemPanes = new JPanel();
			stemPanes.setBorder(OVBorderFactory.createTitledBorder(mTemplateConstantsBundle.getString("HipHemiStem")));
			stemPanes.setLayout(new BoxLayout(stemPanes, BoxLayout.X_AXIS));

			JPanel	diam = new JPanel();
			diam.setLayout(new BoxLayout(diam, BoxLayout.Y_AXIS));
			mDiamList = buildList(diam, 3200, doLists);
			// A field with zero or one entry is hidden: its list still exists and is still cleared
			// and updated, but its sub-panel is never added. For example, a length list holding
			// one entry leaves only the other stem columns visible.
			if (mDiamList.getModel().getSize() > 1)
				stemPanes.add(diam);

			JPanel	length = new JPanel();
			length.setLayout(new BoxLayout(length, BoxLayout.Y_AXIS));
			mLengthList = buildList(length, 3201, doLists);
			if (mLengthList.getModel().getSize() > 1)
				stemPanes.add(length);

			JPanel	offset = new JPanel();
			offset.setLayout(new BoxLayout(offset, BoxLayout.Y_AXIS));
			mOffsetList = buildList(offset, 3202, doLists);
			if (mOffsetList.getModel().getSize() > 1)
				stemPanes.add(offset);

			JPanel	stemType = new JPanel();
			stemType.setLayout(new BoxLayout(stemType, BoxLayout.Y_AXIS));
			mStemTypeList = buildList(stemType, 3203, doLists);
			if (mStemTypeList.getModel().getSize() > 1)
				stemPanes.add(stemType);

			JPanel	stemStyle = new JPanel();
			stemStyle.setLayout(new BoxLayout(stemStyle, BoxLayout.Y_AXIS));
			mStemStyleList = buildList(stemStyle, 3204, doLists);
			if (mStemStyleList.getModel().getSize() > 1)
				stemPanes.add(stemStyle);

			JPanel	stemSurface = new JPanel();
			stemSurface.setLayout(new BoxLayout(stemSurface, BoxLayout.Y_AXIS));
			mStemSurfaceList = buildList(stemSurface, 3205, doLists);
			if (mStemSurfaceList.getModel().getSize() > 1)
				stemPanes.add(stemSurface);

			JPanel	headPanes = new JPanel();
			headPanes.setBorder(OVBorderFactory.createTitledBorder(mTemplateConstantsBundle.getString("HipHemiHead")));
			headPanes.setLayout(new BoxLayout(headPanes, BoxLayout.X_AXIS));

			JPanel	size = new JPanel();
			size.setLayout(new BoxLayout(size, BoxLayout.Y_AXIS));
			mHeadSizeList = buildList(size, 3250, doLists);
			if (mHeadSizeList.getModel().getSize() > 1)
				headPanes.add(size);

			JPanel	headType = new JPanel();
			headType.setLayout(new BoxLayout(headType, BoxLayout.Y_AXIS));
			mHeadTypeList = buildList(headType, 3251, doLists);
			if (mHeadTypeList.getModel().getSize() > 1)
				headPanes.add(headType);

			JPanel	headStyle = new JPanel();
			headStyle.setLayout(new BoxLayout(headStyle, BoxLayout.Y_AXIS));
			mHeadStyleList = buildList(headStyle, 3252, doLists);
			if (mHeadStyleList.getModel().getSize() > 1)
				headPanes.add(headStyle);

			JPanel	headLength = new JPanel();
			headLength.setLayout(new BoxLayout(headLength, BoxLayout.Y_AXIS));
			mHeadLengthList = buildList(headLength, 3253, doLists);
			if (mHeadLengthList.getModel().getSize() > 1)
				headPanes.add(headLength);

			JPanel	headSurface = new JPanel();
			headSurface.setLayout(new BoxLayout(headSurface, BoxLayout.Y_AXIS));
			mHeadSurfaceList = buildList(headSurface, 3254, doLists);
			if (mHeadSurfaceList.getModel().getSize() > 1)
				headPanes.add(headSurface);

			JPanel	stemAll = new JPanel();
			stemAll.setLayout(new BoxLayout(stemAll, BoxLayout.Y_AXIS));
			// The head box is shown only when the head size or head type list has more than one
			// entry; the head style, length and surface lists do not count here. When shown, it
			// sits above the stem box, which is always added, even with no columns.
			if (mHeadSizeList.getModel().getSize() > 1 || mHeadTypeList.getModel().getSize() > 1)
				stemAll.add(headPanes);
			stemAll.add(stemPanes);
			
			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			// The finished group goes into the inherited mListCarrier rather than directly into
			// this panel.
			mListCarrier.add(stemAll);
		}
		mDisplayCreated = true;

	}
	
	
	/**
	 * Clears all eleven lists, shown or hidden, through the inherited clearSelection(JList).
	 */
	public void clearSelection() {
		clearSelection(mDiamList);
		clearSelection(mLengthList);
		clearSelection(mOffsetList);
		
		clearSelection(mStemTypeList);
		clearSelection(mStemStyleList);
		clearSelection(mStemSurfaceList);
		
		clearSelection(mHeadSizeList);
		clearSelection(mHeadTypeList);
		clearSelection(mHeadStyleList);
		clearSelection(mHeadLengthList);
		clearSelection(mHeadSurfaceList);
	}
	
	
	/**
	 * Measurements are ignored; this panel reflects only spec codes.
	 */
	protected void updateFromMeasurements(Measurements meas) {
		return;
	}
	
	
	protected void updateFromProsthesisSpec(ProsthesisSpec spec) {
		// The cast requires a HipHemiArthroProsthesisSpec; any other ProsthesisSpec throws
		// ClassCastException.
		HipHemiArthroProsthesisSpec	specPl = (HipHemiArthroProsthesisSpec)spec;
		
		setSelection(mDiamList, specPl, specPl.getField(3200));
		setSelection(mLengthList, specPl, specPl.getField(3201));
		setSelection(mOffsetList, specPl, specPl.getField(3202));
		
		setSelection(mStemTypeList, specPl, specPl.getField(3203));
		setSelection(mStemStyleList, specPl, specPl.getField(3204));
		setSelection(mStemSurfaceList, specPl, specPl.getField(3205));
		
		setSelection(mHeadSizeList, specPl, specPl.getField(3250));
		setSelection(mHeadTypeList, specPl, specPl.getField(3251));
		setSelection(mHeadStyleList, specPl, specPl.getField(3252));
		setSelection(mHeadLengthList, specPl, specPl.getField(3253));
		setSelection(mHeadSurfaceList, specPl, specPl.getField(3254));

		// Repaints once, after all eleven selections have been set.
		this.repaint();
		
		return;
	}
	
	
	/**
	 * Returns SAGITTAL for every type value.
	 */
	public BodyAxis getMeasureProjection(int type) {
		return BodyAxis.SAGITTAL;
	}
	
	
	/**
	 * Maps each of the eleven field codes to its bundle title; any other code, such as 3206, falls
	 * through to the superclass title.
	 */
	protected String getFieldTitle(int fieldCode) {
		switch (fieldCode) {
		case 3200:
			return mTemplateConstantsBundle.getString("STEM_DIAM_TITLE");
		case 3201:
			return mTemplateConstantsBundle.getString("STEM_LENGTH_TITLE");
		case 3202:
			return mTemplateConstantsBundle.getString("STEM_OFFSET_TITLE");
		case 3203:
			return mTemplateConstantsBundle.getString("STEM_TYPE_TITLE");
		case 3204:
			return mTemplateConstantsBundle.getString("STEM_STYLE_TITLE");
		case 3205:
			return mTemplateConstantsBundle.getString("STEM_SURFACE_TITLE");
		case 3250:
			return mTemplateConstantsBundle.getString("HEAD_SIZE_TITLE");
		case 3251:
			return mTemplateConstantsBundle.getString("HEAD_TYPE_TITLE");
		case 3252:
			return mTemplateConstantsBundle.getString("HEAD_STYLE_TITLE");
		case 3253:
			return mTemplateConstantsBundle.getString("HEAD_LENGTH_TITLE");
		case 3254:
			return mTemplateConstantsBundle.getString("HEAD_SURFACE_TITLE");
		default:
			return super.getFieldTitle(fieldCode);
		}
	}

	
}
