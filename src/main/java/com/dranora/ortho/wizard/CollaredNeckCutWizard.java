package com.dranora.ortho.wizard;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.AngleMeterFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.LineMeterFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;
import java.text.ParseException;

public class CollaredNeckCutWizard extends ProsthesisWizard {
	// NOTE: The XXX_NET_XXX is wrong terminology. It is
	// not a net overlay!

	// Get the internationalized string for the name
	// of this wizard
	private static final OVResourceBundle
		mResBundle = OVResourceBundle.getBundle(
				"com.dranora.ortho.wizard.ResBundle");
	private static final String WIZARD_NAME = 
			"Collared_Neck_Cut_Wizard";
	
	private static final String WIZARD_I18N_NAME =
		mResBundle.getString(WIZARD_NAME);

	// These indexes must be unique only among themselves.
	private static final int SHAFT_DIST = 0;
	private static final int STEM_REF = 1;
	// Top of lesser trochanter
	private static final int TOP_LESSER_TROCH = 2;
	// Mid calcar point
	private static final int MID_CALCAR = 3;
	// Ends of the lines, which are never manipulated.
	private static final int LAT = 4;
	private static final int SUP_LAT = 5;
	private static final int HANDLE_COUNT = 6;
	
	private static final int NO_DRAG = 0;
	private static final int NET_DRAG = 1;
	
	private static final double DEFAULT_ANGLE = Math.PI / 2;
	// In degrees:
	private static final double SMALLEST_ANGLE_VALUE = 25;
	private static final double LARGEST_ANGLE_VALUE = 70;
	
	

	private transient int mDraggingComponent;
	private transient Boundary mNetBounds; 
	private transient DPoint mRefVect;
		
	// Store the sides separately as booleans
	private boolean mMeasuringLeft;
	// Prosthesis angle in radians
	private double mProsthesisAngle;
	
	/**
	 * Create a collared neck cut wizard
	 */
	
	public CollaredNeckCutWizard(TemplatingView forView, DrawingEnvironment pad,
			int layer, MeasurementLaterality laterality){ 
		
		super(WIZARD_I18N_NAME, forView, pad, HANDLE_COUNT, layer, laterality);
		mDraggingComponent = NO_DRAG;
		mRefVect = new DPoint();
		// 45 degrees lies inside the 25 to 70 degree range enforced by the angle prompt.
		mProsthesisAngle = Math.PI / 4;
	}
	
	
	
	public CollaredNeckCutWizard() {
		// An empty constructor used in deserialization
		super(WIZARD_I18N_NAME);
		// Matches the other constructor so a restored object has a valid angle even if the archive
		// has no angle field.
		mProsthesisAngle = Math.PI / 4;
	}	
	
	public String toString(){
		return WIZARD_NAME;		
	}
	
	protected Color getImplicitColor(){
		return OVPreferences.getLayerColor(1);
	}
	
	protected int[] getAppropriateOVStages(){
		return new int[]{3};
	}
	
	protected LifeStage[] getAppropriateLifeStages() {
			return LifeStage.ADULT.getSingletonArray();
	}
	
	protected BodyArea[] getAppropriateBodyArea() {
		return BodyArea.HIP.getSingletonArray();
	}
	
	public Procedure[] getAppropriateProcedures() {
		return new Procedure[] {
				PlanningActivity.ALL,
				TemplatingActivity.TOTAL_HIP_REPLACEMENT,
				TemplatingActivity.HIP_HEMI_ARTHROPLASTY
		};
	}
	
	public BodyAxis[] getAppropriateAxis() {
		return BodyAxis.SAGITTAL.getSingletonArray();
	}
	public MeasurementLaterality[] getAppropriateLaterality() {
		return MeasurementLaterality.LEFT_AND_RIGHT;
	}
	


	public int getHelpContextKey(){
		return 5304;
	}

	@Override
	public void updateMeasurements() {
		// The angle isn't stored in the figure anyplace, so there is
		// no need to do anything here.
	}
	// ///////////////////////////
	// PersistableObject interface
	// ///////////////////////////
	private static final int FID_MEASURING_LEFT = 7183;
	private static final int FID_PROSTHESIS_ANGLE = 7184;
	@Override
	public void saveObjectArchiveData(ObjectArchiveStream save)
	throws IOException, ClassNotFoundException {
		// The superclass data is written first; the field IDs keep these values distinct on
		// restore.
		super.saveObjectArchiveData(save);
		save.writeBoolean(mMeasuringLeft, FID_MEASURING_LEFT);
		save.writeDouble(mProsthesisAngle, FID_PROSTHESIS_ANGLE);
	}

	@Override
	public void restoreObjectArchiveData(ObjectRestoreStream restore)
	throws OptionalDataException, ClassNotFoundException, IOException {
		// Each archived field arrives with its own ID; IDs not handled here belong to the
		// superclass.
		switch(restore.getClassID()){
		case FID_MEASURING_LEFT:
			mMeasuringLeft = restore.readBoolean();
			break;
		case FID_PROSTHESIS_ANGLE:
			mProsthesisAngle = restore.readDouble();
			break;
		default:
			super.restoreObjectArchiveData(restore);
			break;
		}
	}  
	// ////
	@Override
	public void restoreToAction(Object context) {
		// Reestablish the link to the context
		restoreDrawingEnvironment(context);
		// Must refresh this list after being restored.
		setView();
		// Transient fields are not restored by deserialization.
		mDraggingComponent = NO_DRAG;
		// Transient drag state is rebuilt before the figures are added and the superclass restore
		// runs.
		mRefVect = new DPoint();
		// //////////
		// Rebuild the figures.
		addFigures();
		super.restoreToAction(context);
	}
	
	// ///////////////////////////////////
	// Callbacks required by abstract class
	// ///////////////////////////////////
	@Override
	protected boolean isMeasurementsActive() {
		return true;
	}

	@Override
	protected void buildHandlesList(boolean onLeft) {
		// Must be set before getKeyPoint is called, since it chooses the left or right key point
		// names.
		mMeasuringLeft = onLeft;
		mHandles[SHAFT_DIST] = new Handle(mPad, getKeyPoint(SHAFT_DIST));
		mHandles[STEM_REF] = new Handle(mPad, getKeyPoint(STEM_REF));
		mHandles[MID_CALCAR] = new Handle(mPad, getKeyPoint(MID_CALCAR));
		mHandles[TOP_LESSER_TROCH] = new Handle(mPad, getKeyPoint(TOP_LESSER_TROCH));
		// The line ends are derived in setDerived, so they have no key points.
		mHandles[SUP_LAT] = new Handle(mPad);
		mHandles[LAT] = new Handle(mPad);
		
		Color color = OVPreferences.getLayerColor(2);
		mHandles[SHAFT_DIST].setColor(color);
		mHandles[STEM_REF].setColor(color);
		mHandles[MID_CALCAR].setColor(color);
		mHandles[TOP_LESSER_TROCH].setColor(color);
		mHandles[SUP_LAT].setColor(color);
		mHandles[LAT].setColor(color);
		
		
		mHandles[SHAFT_DIST].setVisible(false);
		mHandles[STEM_REF].setVisible(false);
		mHandles[SUP_LAT].setVisible(false);
		mHandles[LAT].setVisible(false);
		
		addFigures();
	}

	@Override
	protected void setDerived() {  
		// Find the angle of the neck according to the proposed cut
		UPoint refPoint = mHandles[SHAFT_DIST].getUserPoint();
		UPoint templPoint = mHandles[STEM_REF].getUserPoint();
		double angleIsIn = Geometry.angle(refPoint, templPoint);
		double axis;
		double angle;
		// The lateral direction is perpendicular to the shaft-to-stem direction, on opposite sides
		// for left and right. The cut axis is then turned by the prosthesis angle, toward the
		// mirrored side on each laterality.
		if(mMeasuringLeft){
			angle = angleIsIn - ((Math.PI) / 2);
			axis = angle + mProsthesisAngle;
		}else{ // Right side
			angle = angleIsIn + ((Math.PI) / 2);
			axis = angle - mProsthesisAngle;
		}
		
		// Place the cut line end and the lateral point
		// relative to the mid calcar point.
		UPoint auxRef = mHandles[MID_CALCAR].getUserPoint();
		// Both line ends are placed 0.2 user units from the mid calcar point, so only their
		// directions matter to the angle figure.
		mHandles[SUP_LAT].setUserPoint(Geometry.getPolarPoint(auxRef,
				axis,
				0.2));
		mHandles[LAT].setUserPoint(Geometry.getPolarPoint(auxRef,
				angle, 
				0.2));
	}

	@Override
	protected Boundary updateBounds() {
		// The derived line ends must be recomputed before their display points are read, or the
		// bounds would lag behind the anchored handles.
		setDerived();
		Boundary netBounds = new Boundary();
		DPoint supLat = mHandles[SUP_LAT].getDisplayPoint();
		DPoint infMed = mHandles[MID_CALCAR].getDisplayPoint();
		DPoint lat = mHandles[LAT].getDisplayPoint();
		
		GeneralPath p= new GeneralPath();
		p.moveTo((float) supLat.x, (float) supLat.y);
		p.lineTo((float) infMed.x, (float) infMed.y);
		p.lineTo((float) lat.x, (float) lat.y);
		// This is used to allow dragging of the net
		mNetBounds =
    new Boundary(mStrokeFactory.createStrokedShape(p));

		netBounds.addBoundary(mNetBounds);
		
		// The line to the lesser trochanter counts toward the overall
		// bounds but not toward the net dragging bounds.
		DPoint trochPoint = mHandles[TOP_LESSER_TROCH].getDisplayPoint();
		p = new GeneralPath();
		p.moveTo((float) infMed.x, (float) infMed.y);
		p.lineTo((float) trochPoint.x, (float) trochPoint.y);
		
		netBounds.addShape(
        mStrokeFactory.createStrokedShape(p)
		);
		return netBounds;

	}

	@Override
	protected void startBodyDrag(boolean rotationKey, boolean altKeyDown,
			int x, int y) {
		// If the cursor is within a grabbing distance of the net,
		// drag the net. Otherwise leave mDraggingComponent as NO_DRAG
		// and begin a move drag.
		if(mNetBounds.contains(x, y)){
			mDraggingComponent = NET_DRAG;
			// Stores the cursor's offset from the calcar point, so continueBodyDrag moves the net
			// by the change in that offset rather than snapping the calcar point to the cursor.
			mRefVect.x = x - mHandles[MID_CALCAR].getDisplayPoint().x;
			mRefVect.y = y - mHandles[MID_CALCAR].getDisplayPoint().y;
		}else{
			// When the net is not grabbed, mDraggingComponent stays NO_DRAG and continueBodyDrag
			// does nothing itself.
			mDragState = NOT_DRAGGING;			
		}
	}

	@Override
	protected void continueBodyDrag(boolean altKeyDown, int x, int y) {
		setHasBeenManipulated(true);
		switch(mDraggingComponent){
		case NO_DRAG:
			// Not implemented
			break;
		case NET_DRAG:
			// The amount the cursor has moved, relative to the grab offset
			double relX = x - mHandles[MID_CALCAR].getDisplayPoint().x;
			double relY = y - mHandles[MID_CALCAR].getDisplayPoint().y;
			moveNet(relX - mRefVect.x, relY - mRefVect.y);
			break;
		}
	}

	// dX and dY are in display coordinates
	private void moveNet(double dX, double dY){
		// The three handles of the net.
		for(int hN = MID_CALCAR; hN <= SUP_LAT; hN++){
			double x = mHandles[hN].getDisplayPoint().x + dX;
			double y = mHandles[hN].getDisplayPoint().y + dY;
			mHandles[hN].setDisplayPoint(x, y);
		}
	}
	
	
	private void addFigures(){
		Color color = OVPreferences.getLayerColor(2);
		LineFigure line = new LineFigure(SUP_LAT, MID_CALCAR);
		line.setColor(color);
		mFigureList.addFigure(line);
		line = new LineFigure(LAT, MID_CALCAR, TOP_LESSER_TROCH);
		line.setColor(color);
		mFigureList.addFigure(line);
		
		LineMeterFigure metFig = new LineMeterFigure(MID_CALCAR, TOP_LESSER_TROCH);
		metFig.setColor(color);
		mFigureList.addFigure(metFig);
		
		// Angle
		AngleMeterFigure angFig = new AngleMeterFigure(
				SUP_LAT, MID_CALCAR, LAT, mResBundle.getString("Neck_cut_Angle"));
		// We can add this actionListener here instead of with each
		// instantiation because there is only one.
		angFig.addActionListener(new AngleLabelListener());
		angFig.setColor(color);
		mFigureList.addFigure(angFig);

	} 
	// Switch the key points of the anchored handles to the new side
	@Override
	protected void updateFigureFlip(boolean onLeft) {
		mMeasuringLeft = onLeft;
		// Relies on indices 0 to 3 being exactly the four handles with key points. LAT and SUP_LAT
		// must stay above MID_CALCAR, because getKeyPoint throws for them.
		for(int hNum = SHAFT_DIST; hNum <= MID_CALCAR; hNum++ ){
			mHandles[hNum].changeKeyPoint(getKeyPoint(hNum));
		}		
	}

	private String getKeyPoint(int handleNum){
		switch(handleNum){
		case SHAFT_DIST:
			return (mMeasuringLeft ? "FemShaftDistalLeft" :
			"FemShaftDistalRight");
		case STEM_REF:
			return (mMeasuringLeft ? "FemTemplateRefLeft" :
			"FemTemplateRefRight");
		case TOP_LESSER_TROCH:
			return (mMeasuringLeft ? "TopLesserTrochLeft" :
			"TopLesserTrochRight");
		case MID_CALCAR:
			return (mMeasuringLeft ? "MidCalcarLeft" :
			"MidCalcarRight");
		default:
			// LAT and SUP_LAT have no key points because their positions are derived.
			throw new IllegalArgumentException("Unsupported handle number");
		}
	}
	public class AngleLabelListener implements ActionListener{
		public void actionPerformed(ActionEvent evt){
		  	boolean OK = false;
		  	while (OK == false){
			     // Repeats until a value in range is accepted or the prompt is cancelled; bad or
			     // out-of-range input shows an error and asks again.
			     try {
			     // Note: Always input the absolute value
			     double currAng = -mProsthesisAngle;
			     // Display the value in degrees, rounded to 
			     // one decimal place   
          double displayAng =
            Math.round(10 * Math.abs(Math.toDegrees(currAng))) / (double) 10;
          String inputValue = MainFrame.getFrame().userInputText(
                 mResBundle.getString("Please_enter_angle"), 
                 NumberParser.asString(displayAng));
          // A null result means the prompt was cancelled, so the loop ends and the angle is left
          // unchanged.
          if(inputValue == null){
        		OK = true;
        		continue;
        	}
          double angle = NumberParser.parseDouble(inputValue);
  				      double absAngle = Math.abs(angle);
  				      // Range checks use the absolute value, so -30 and 30 are treated the same;
  				      // the limits are in degrees, not radians.
  				      if(absAngle < SMALLEST_ANGLE_VALUE){
  					         Object[] msgArgs = {
  						            NumberParser.asString(SMALLEST_ANGLE_VALUE),
  					              NumberParser.asString(LARGEST_ANGLE_VALUE)
  					              };
  					         MainFrame.getFrame().showErrorMessage(
  							            mResBundle.getString("angle_too_small", msgArgs));
  					   }else if (absAngle > LARGEST_ANGLE_VALUE){
  				           Object[] msgArgs = {
  					              NumberParser.asString(SMALLEST_ANGLE_VALUE),
  					              NumberParser.asString(LARGEST_ANGLE_VALUE)
  							           };
  				           MainFrame.getFrame().showErrorMessage(
  					              mResBundle.getString("angle_too_big", msgArgs));
  					   } else { // OK
  						       // Reset to radians, keeping the current sign
  					         if (currAng < 0){
  					    	       mProsthesisAngle = Math.toRadians(absAngle);
  					         } else {
  						           mProsthesisAngle = - Math.toRadians(absAngle);
  					         }
  					         OK = true;
  					         repaint();
  					    }
  				   }catch (ParseException ex){
  					    MainFrame.getFrame().showErrorMessage(
  			                mResBundle.getString("Im_sorry_I_didn_t"));
  				   }
		  	}
		}
	}
}
