package com.dranora.ortho.trauma.plates.dcs;

import com.dranora.env.typelists.ScrewType;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.plates.PlateDBRecord;
import com.dranora.ortho.trauma.plates.PlateProsthesisPanel;
import com.dranora.ortho.trauma.plates.PlateProsthesisSpec;

import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * DCSProsthesisPanel adds a screw diameter list to the plate panel.
 */
public class DCSProsthesisPanel
									extends PlateProsthesisPanel {
	private static final OVResourceBundle 		mResBundle =
		OVResourceBundle.getBundle("com.dranora.ortho.trauma.plates.dcs.ResBundle");

	protected	JList					mScrewDiamList;

public DCSProsthesisPanel(
						Prosthesis 			prosthesis,
						TemplatingView 		sView,
						boolean				isPreOp,
						String				title)
{
	super(prosthesis, sView, isPreOp, title);
	// Runs after the superclass constructor, so mScrewDiamList is only set once makeDisplay
	// reaches buildExtraLists.
	makeDisplay(isPreOp);
}//Constructor/4

public void	clearSelection()
{
	super.clearSelection();
	// Clears the screw diameter list as well as the lists cleared by the superclass.
	clearSelection(mScrewDiamList);
}//clearSelection/0

protected void updateFromProsthesisSpec(
										ProsthesisSpec		pSpec)
{
	// Throws ClassCastException if given a spec that is not a PlateProsthesisSpec.
	PlateProsthesisSpec	implantSpec = (PlateProsthesisSpec)pSpec;

	// The screw diameter is selected before the superclass updates the plate lists.
	setSelection(mScrewDiamList, implantSpec,
				 implantSpec.getField(10301));
	super.updateFromProsthesisSpec(pSpec);
}//updateFromProsthesisSpec/1

/**
 * Adds the screw diameter list, but only when it offers more than one value.
 */
protected void	buildExtraLists(int 	componentID,
								JPanel	parentPanel,
								boolean	isPreOp)
{
	JPanel			fieldPanel;

	fieldPanel = new JPanel();
	fieldPanel.setLayout(
		new BoxLayout(fieldPanel, BoxLayout.Y_AXIS));
	// The list is kept even when hidden, so clearSelection and updateFromProsthesisSpec can still
	// use it.
	mScrewDiamList =	 		
		buildList(fieldPanel, 10301, isPreOp);
	// A list with zero or one value gives no real choice, so its panel is left off the display.
	if (mScrewDiamList.getModel().getSize() > 1)
		parentPanel.add(fieldPanel);
}//buildExtraLists/3

protected String	getFieldTitle(int		fieldID)
{
	switch (fieldID)
	{
		// Field 10301 is the screw diameter; other field IDs use the superclass titles.
		case 10301:
			return mResBundle.getString("Screw_Diam");
		default:
			return super.getFieldTitle(fieldID);
	}
}//getFieldTitle/1

/**
 * For the screw diameter field, records of component 1001 are accepted
 * only if their screw type is DHS.
 */
protected boolean	recordIsAcceptable(TemplateDBRecord	newRcd,
												int			fieldID)
{
	boolean			acceptable;
	PlateDBRecord	plateRcd;
	int				componentID;
	
	// The superclass verdict is kept; the check below can only narrow it, never widen it.
	acceptable = super.recordIsAcceptable(newRcd, fieldID);
	if	(newRcd instanceof PlateDBRecord
		 &&
		 fieldID == 10301)
	{
		plateRcd = (PlateDBRecord)newRcd;
		componentID = plateRcd.getComponentID();
		// Other components are not filtered by screw type for this field.
		if (componentID == SCREW_COMPONENT_ID)
		{
			ScrewType screwType = plateRcd.getScrewType();
			acceptable = acceptable && screwType == ScrewType.DHS;
		}//if component 1001
	}//if dealing with a plate's screw diameter field
	return acceptable;
}//recordIsAcceptable/2

}//DCSProsthesisPanel
