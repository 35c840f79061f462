/*
 * Places three user-dragged points on the humeral head on a shoulder image (inferior, superior,
 * and one on the circumference). It fits a circle through them and derives three more handles: the
 * center, the point opposite the circumference point, and a drill entry point on the circle.
 * setDerived runs calcHeadCircle, then places the drill entry, then rebuilds the display ellipse
 * mHeadBounds; updateBounds calls setDerived, so the ellipse is current before startBodyDrag tests
 * a press against it. A plain drag inside the ellipse shifts the three user points. An option-drag
 * scales them about a fixed center, using direction vectors cached when the drag starts. Archived
 * fields are written as tagged records (7711–7715) that restoreObjectArchiveData dispatches one
 * record at a time.
 */
package com.dranora.ortho.wizard;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.CircleFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.IdenticalPointsException;
import com.dranora.ortho.geometry.ParallelLinesException;
import com.dranora.ortho.geometry.UCircle;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.geometry.UVector;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Dimension;
import java.awt.geom.Ellipse2D;
import java.io.IOException;
import java.io.OptionalDataException;

public class HumeralHeadWizard extends ProsthesisWizard
{
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");
	private static final String WIZARD_NAME = "Humeral_Head_Wizard";
	private static final String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);
	/**
	 * Indices into mHandles. The user-placed points are 0 to 2, so every loop from HEAD_INFERIOR
	 * to HEAD_CIRC covers exactly those three. Indices 3 to 5 are only computed, and HANDLE_COUNT
	 * sizes the array in the superclass.
	 */
	private static final int HEAD_INFERIOR = 0;
	private static final int HEAD_SUPERIOR = 1;
	private static final int HEAD_CIRC = 2;
	private static final int CENTER_HEAD = 3;
	private static final int OPPOSITE_CIRC = 4;
	private static final int DRILL_ENTRY = 5;
	private static final int HANDLE_COUNT = 6;
	private static final int NO_DRAG = 0;
	private static final int HEAD_DRAG = 1;
	/*Member variables to archive*/
	private boolean mMeasuringLeft;
	private ULine mAxis;
	/**
	 * Head radius in user units, set by calcHeadCircle. It is used as the divisor when mCircVec is
	 * filled and as the size of the boundary ellipse.
	 */
	private double mHeadRadius;
	/**
	 * Offsets of the inferior, superior and circumference points from mCenterRef, each divided by
	 * mHeadRadius, in that order. The array is created on the first option-drag and is archived.
	 */
	private UVector[] mCircVec;
	/**
	 * Circle center frozen at the start of an option-drag; expandCircle scales about this point.
	 */
	private UPoint mCenterRef;
	/*Transient Members*/
	private transient DPoint mRefVect;
	private transient int mDraggingComponent;
	private transient boolean mSpecialDrag;
	private transient Ellipse2D mHeadBounds;

	public HumeralHeadWizard(TemplatingView forView,DrawingEnvironment forPlanningPad,
		int orthoStage,MeasurementLaterality measLaterality)
    {
	    super(WIZARD_I18N_NAME,forView,forPlanningPad,HANDLE_COUNT,orthoStage,measLaterality);
		mDraggingComponent = NO_DRAG;
		mRefVect = new DPoint();
		mSpecialDrag = false;
    }

	/**
	 * Used before restoring from an archive; the transient fields stay unset until restoreToAction
	 * initializes them.
	 */
	public HumeralHeadWizard()
	{
		super(WIZARD_I18N_NAME);
	}

	public String toString()
	{
		return WIZARD_NAME;
	}

	//////////////////////////////////////////////////////////////////////
	//OVObject methods
	//////////////////////////////////////////////////////////////////////
	public void saveObjectArchiveData(ObjectArchiveStream forStream)
		throws IOException, ClassNotFoundException
	{
		super.saveObjectArchiveData(forStream);
		// Each tag must match a case in restoreObjectArchiveData. Null fields are not written, so
		// they stay null after a restore.
		forStream.writeBoolean(mMeasuringLeft,7711);
		forStream.writeDouble(mHeadRadius,7712);
		if (mAxis != null)
			mAxis.saveObjectArchive(forStream,7714);
		if (mCenterRef != null)
			mCenterRef.saveObjectArchive(forStream,7715);
		// Every vector goes under the same tag 7713, and restore rebuilds the array in the order
		// the records are read.
		if (mCircVec !=null)
		{
			for (int num = 0; num < mCircVec.length; num++)
				mCircVec[num].saveObjectArchive(forStream,7713);
		}
	}

	public void restoreObjectArchiveData(ObjectRestoreStream forStream)
		throws OptionalDataException, ClassNotFoundException, IOException
    {
		// Called once per archived record. Ids not handled here are passed to the superclass.
		switch (forStream.getClassID())
		{
			case 7711:
				mMeasuringLeft = forStream.readBoolean();
				break;
			case 7712:
				mHeadRadius = forStream.readDouble();
				break;
			case 7713:
			{
				UVector uvector = new UVector();
				uvector.restoreObjectArchive(forStream);
				// The array grows by one for each 7713 record, so three saved vectors rebuild
				// arrays of length 1, 2, then 3.
				if(null==mCircVec)
				{
					mCircVec = new UVector[1];
					mCircVec[0]=uvector;
				}
				else
				{
					int length = mCircVec.length;
					UVector[] newCircVec = new UVector[length+1];
					System.arraycopy(mCircVec,0,newCircVec,0,length);
					newCircVec[length] = uvector;
					mCircVec=newCircVec;
				}				
			}
				break;
			case 7714:
				mAxis = new ULine();
				mAxis.restoreObjectArchive(forStream);
				break;
			case 7715:
				mCenterRef = new UPoint();
				mCenterRef.restoreObjectArchive(forStream);
				break;
			default:
				super.restoreObjectArchiveData(forStream);
				break;
		}
	}

	public void restoreToAction(Object forSeries)
	{
		// The drawing environment and view are restored before figures are added, and the
		// transients are reset, because the no-argument constructor leaves them unset.
		restoreDrawingEnvironment(forSeries);
		setView();
		//initialize transients
		mDraggingComponent = NO_DRAG;
		mSpecialDrag = false;
		mRefVect = new DPoint();
		//Add the figures to the envirnoment
		addFigures();
		super.restoreToAction(forSeries);
	}

	////////////////////////////////////////////////////////////////////////////
	//OVProstheticWizard methods
	////////////////////////////////////////////////////////////////////////////
	protected int[] getAppropriateOVStages()
	{
		return new int[] {2,3};
	}

	protected LifeStage[] getAppropriateLifeStages()
	{
		return LifeStage.ADULT.getSingletonArray();
	}

	protected BodyArea[] getAppropriateBodyArea()
	{
		return BodyArea.SHOULDER.getSingletonArray();
	}

	public Procedure[] getAppropriateProcedures()
	{
		return new Procedure[]
		{	PlanningActivity.ALL,
			TemplatingActivity.HUMERAL_HEAD_RESURFACING
		};
	}

	public BodyAxis[] getAppropriateAxis()
	{
		return BodyAxis.SAGITTAL.getSingletonArray();
	}

	public MeasurementLaterality[] getAppropriateLaterality()
	{
		return MeasurementLaterality.LEFT_AND_RIGHT;
	}

	public int getHelpContextKey()
	{
		return 4131;
	}

	public void updateMeasurements()
	{
		// OPPOSITE_CIRC is HEAD_CIRC mirrored through the center, so the distance between them is
		// a diameter and half of it is the radius.
		double headRadius = measureMM(OPPOSITE_CIRC,HEAD_CIRC)/2.;
		// Coverage is the unsigned angle at the center between the inferior and superior points,
		// stored in radians. Nothing is recorded when mView is null.
		double coverageAngle = Math.abs(Geometry.angle(mHandles[HEAD_INFERIOR].getUserPoint(),
			mHandles[CENTER_HEAD].getUserPoint(),mHandles[HEAD_SUPERIOR].getUserPoint()));
		if (mView != null)
		{
			Measurements m = mView.getMeasurements();
			boolean uncal = uncalSpace();
			m.addMeasurement(MeasurementKey.HUMERAL_HEAD_RADIUS_KEY,
				getLaterality(),mView, mResBundle.getString("Humeral_Head_Radius"),headRadius,uncal);
			m.addMeasurement(MeasurementKey.HUMERAL_HEAD_COVERAGE_KEY,
				getLaterality(),mView, mResBundle.getString("Humeral_Head_Coverage"),coverageAngle,uncal,Measurements.RADIANS);
		}
	}

	public double getJointAxisLineAngle()
	{
		return Geometry.angle(mHandles[DRILL_ENTRY].getUserPoint(),
			mHandles[CENTER_HEAD].getUserPoint());
	}

	public UPoint getHeadRefPoint()
	{
		return mHandles[DRILL_ENTRY].getUserPoint();
	}

    /*Superclass handles are checked first; the center head handle is only
      tested when none of them was hit*/
	public int hitHandle(int forX,int forY)
	{
		//Check for superclass elements
		int hit = super.hitHandle(forX,forY);
		// Superclass handles take priority. The center handle is tested only on a miss (-1), with
		// a tolerance of HDimension.size(4).
		if ((hit == -1) && (mHandles[CENTER_HEAD].hitMe(forX,forY,HDimension.size(4))))
			return CENTER_HEAD;
		return hit;
	}

	//////////////////////////////////////////////////////////////////////////////////////
	//OVWizard methods
	//////////////////////////////////////////////////////////////////////////////////////
	protected void buildHandlesList(boolean forLeftSide)
	{
		mMeasuringLeft = forLeftSide;
		ScalingModel scale = mPad.getScalingModel();
		// The default placement uses a 25 mm radius, converted to user units through the pad's
		// scaling model.
		double radiusU = scale.mmToUsr(25.);
		URectangle bounds = mPad.getDisplayImageArea();
		double top = bounds.getUpRight().y;
		double left = bounds.getLoLeft().x;
		UPoint ctrR = new UPoint(left + 0.235, top * 0.66);
		// Superior and inferior use the same angle with opposite-signed distances, so they start
		// diametrically opposite across ctrR. The circumference point uses π/5 at 0.9 of the
		// radius.
		UPoint suggestedSuperiorR = Geometry.getPolarPoint(ctrR,3. * Math.PI / 4.,radiusU);
		UPoint suggestedInferiorR = Geometry.getPolarPoint(ctrR,3. * Math.PI / 4.,-radiusU);
		UPoint suggestedCircR = Geometry.getPolarPoint(ctrR, Math.PI / 5.,radiusU * .9);
		ULine flipAxis = mPad.getFlipAxis();
		// The right-side positions are computed first, and the left-side ones are their
		// reflections across the pad's flip axis. Each Handle gets both key points, with the
		// active side listed first.
		UPoint suggestedSuperiorL = flipAxis.reflect(suggestedSuperiorR);
		UPoint suggestedInferiorL = flipAxis.reflect(suggestedInferiorR);
		UPoint suggestedCircL = flipAxis.reflect(suggestedCircR);
		if (forLeftSide)
		{
			mHandles[HEAD_SUPERIOR] = new Handle(mPad,"HumeralHeadSuperiorLeft",suggestedSuperiorL,
				"HumeralHeadSuperiorRight",suggestedSuperiorR);
			mHandles[HEAD_INFERIOR] = new Handle(mPad,"HumeralHeadInferiorLeft",suggestedInferiorL,
				"HumeralHeadInferiorRight",suggestedInferiorR);
			mHandles[HEAD_CIRC] = new Handle(mPad,"HumeralHeadCircLeft",suggestedCircL,
				"HumeralHeadCircRight",suggestedCircR);
		}
		else
		{
			mHandles[HEAD_SUPERIOR] = new Handle(mPad,"HumeralHeadSuperiorRight",suggestedSuperiorR,
				"HumeralHeadSuperiorLeft",suggestedSuperiorL);
			mHandles[HEAD_INFERIOR] = new Handle(mPad,"HumeralHeadInferiorRight",suggestedInferiorR,
				"HumeralHeadInferiorLeft",suggestedInferiorL);
			mHandles[HEAD_CIRC] = new Handle(mPad,"HumeralHeadCircRight",suggestedCircR,
				"HumeralHeadCircLeft",suggestedCircL);
		}
		mHandles[HEAD_SUPERIOR].setDisplayStyle(Handle.PERISCOPE_STYLE);
		mHandles[HEAD_INFERIOR].setDisplayStyle(Handle.PERISCOPE_STYLE);
		// These three handles get no point here; setDerived computes them.
		mHandles[CENTER_HEAD] = new Handle(mPad); //point will be calced during set derived
		mHandles[OPPOSITE_CIRC] = new Handle(mPad);
		mHandles[DRILL_ENTRY] = new Handle(mPad);
		mHandles[CENTER_HEAD].setDisplayStyle(Handle.CROSS_HAIR_STYLE);
		mHandles[OPPOSITE_CIRC].setVisible(false);
		mHandles[DRILL_ENTRY].setVisible(false);
		enforceInitialVisibility(HEAD_INFERIOR,HEAD_CIRC);
		addFigures();
	}

	protected void updateFigureFlip(boolean forLeftSide)
	{
		mMeasuringLeft = forLeftSide;
		// Only the three user-placed handles carry side-specific key point names, so they are the
		// only ones re-keyed.
		for (int hNum = HEAD_INFERIOR; hNum <= HEAD_CIRC; hNum++)
			mHandles[hNum].changeKeyPoint(getKeyPoint(hNum));
	}

	protected void setDerived()
	{
		// Sets the center and opposite handles and mHeadRadius, using the degenerate-point
		// fallbacks if the fit fails.
		calcHeadCircle();//computes mHandles[CENTER_HEAD]
		/*Use superior, inferior and head points to define common circle*/
		UPoint inf = mHandles[HEAD_INFERIOR].getUserPoint();
		UPoint sup = mHandles[HEAD_SUPERIOR].getUserPoint();
		UPoint circ = mHandles[HEAD_CIRC].getUserPoint();
		UCircle headCircle = new UCircle(inf,sup,circ);
		double headRadius = headCircle.getRadius();
		UPoint headCenter = headCircle.getCenter();
		UPoint cuffMid = Geometry.midPoint(inf,sup);
		// The drill entry is where the ray from the center toward the midpoint of the
		// inferior–superior chord meets the circle. For example, with center (0,0), radius 10,
		// inferior (-6,8) and superior (6,8), the midpoint is (0,8) and the entry is (0,10).
		double drillAngle = Geometry.angle(headCenter,cuffMid);
		UPoint drillEntry = Geometry.getPolarPoint(headCenter,drillAngle,headRadius);
		mHandles[DRILL_ENTRY].setUserPoint(drillEntry);
		// Must run after calcHeadCircle, because it reads mHeadRadius and the center handle.
		calcHeadNetBoundary();
	}

	protected Boundary updateBounds()
	{
		setDerived();
		//Create a new Boundary from the Ellipse2D Shape
		return new Boundary(mHeadBounds);
	}

	/*Note that calc using fit from 3 points will throw one of following:
	  ParallelLinesException or IdenticalPointsException). The handling below
	  solves this problem by midpoint circularization on the rectangle defined by
	  two of the points*/
	private void calcHeadCircle()
	{
		UPoint p = mHandles[HEAD_CIRC].getUserPoint();
		UPoint q = mHandles[HEAD_INFERIOR].getUserPoint();
		UPoint r = mHandles[HEAD_SUPERIOR].getUserPoint();
		UPoint center;
		try
		{
			UCircle circ = new UCircle(p,q,r);
			mHeadRadius = circ.getRadius();
			center = circ.getCenter();
		}
		catch (ParallelLinesException e)
		{
			UPoint lowerLeft = new UPoint(Math.min(p.x,r.x),Math.min(p.y,r.y));
			UPoint upperRight = new UPoint(Math.max(p.x,r.x),Math.max(p.y,r.y));
			center = Geometry.midPoint(lowerLeft,upperRight);
			mHeadRadius = (upperRight.x - lowerLeft.x) / 2.;
		}
		catch (IdenticalPointsException e)
		{
			UPoint lowerLeft = new UPoint(Math.min(p.x,q.x),Math.min(p.y,q.y));
			UPoint upperRight = new UPoint(Math.max(p.x,q.x),Math.max(p.y,q.y));
			center = Geometry.midPoint(lowerLeft,upperRight);
			mHeadRadius = (upperRight.x - lowerLeft.x) / 2.;
		}
		mHandles[CENTER_HEAD].setUserPoint(center);
		// The opposite point is 2·center − p. With center (5,3) and p (2,5), it is (8,1).
		mHandles[OPPOSITE_CIRC].setUserPoint(center.x + center.x - p.x,
				center.y + center.y - p.y); 
	}

	///////////////////////////////////////////////////////////////////////////////////////
	//Clicks and drags
	///////////////////////////////////////////////////////////////////////////////////////
	protected void startBodyDrag(boolean shiftIsDown,boolean optionIsDown,int onX,int onY)
	{
		// Both the mouse position and mHeadBounds are in display coordinates. The ellipse must
		// already have been built by setDerived.
		if (mHeadBounds.contains(onX,onY))
		{
	    	mDraggingComponent = HEAD_DRAG;
			mSpecialDrag = optionIsDown;
			// Option-drag scaling: the circle is refit first, then each user point is stored as
			// its offset from the center divided by the radius. For example, with radius 10, an
			// offset of (6,8) becomes (0.6,0.8).
			if (mSpecialDrag)
			{
				calcHeadCircle();
				if (mCircVec == null)
				{
					mCircVec = new UVector[3];
					mCircVec[0] = new UVector();
					mCircVec[1] = new UVector();
					mCircVec[2] = new UVector();
				}
				mCenterRef = mHandles[CENTER_HEAD].getUserPoint();
				int ref = 0;
				for (int handle=HEAD_INFERIOR; handle <=HEAD_CIRC; handle++,ref++)
				{
					UPoint p = mHandles[handle].getUserPoint();
					double x = (p.x - mCenterRef.x) / mHeadRadius;
					double y = (p.y - mCenterRef.y) / mHeadRadius;
					mCircVec[ref].set(x,y);
				}
				// Applied right away, so the radius jumps to the distance of the press from the
				// center.
				expandCircle(onX,onY);
			}
			else
			{
				// Plain drag: remember where the press sits relative to the center handle on
				// screen.
				mRefVect.x = onX - mHandles[CENTER_HEAD].getDisplayPoint().x;
				mRefVect.y = onY - mHandles[CENTER_HEAD].getDisplayPoint().y;
			}
		}
		else
			mDragState = NOT_DRAGGING; /*Let the superclass handle it*/
	}

	protected void continueBodyDrag(boolean shiftIsDown,int onX,int onY)
	{
		setHasBeenManipulated(true);
		if(mSpecialDrag)
			expandCircle(onX,onY);
		else
		{
			switch(mDraggingComponent)
			{
			case HEAD_DRAG:
			{
				// The current pointer-to-center offset minus the offset stored at press time gives
				// the pixel shift passed to moveCircle.
				double relX = onX - mHandles[CENTER_HEAD].getDisplayPoint().x;
				double relY = onY - mHandles[CENTER_HEAD].getDisplayPoint().y;
				moveCircle(relX - mRefVect.x, relY - mRefVect.y);
				break;
			}
			case NO_DRAG:
			default:
				break;
			}
		}
	}
	/////////////////////////////////////////////////////////////////////////////
	//local methods
	/////////////////////////////////////////////////////////////////////////////
	private String getKeyPoint(int forHandle)
	{
		// Maps each user-placed handle to its side-specific key point name; any other index
		// throws.
		switch(forHandle)
		{
			case HEAD_INFERIOR:
				return mMeasuringLeft ? "HumeralHeadInferiorLeft" : "HumeralHeadInferiorRight";
			case HEAD_SUPERIOR:
				return mMeasuringLeft ? "HumeralHeadSuperiorLeft" : "HumeralHeadSuperiorRight";
			case HEAD_CIRC:
				return mMeasuringLeft ?  "HumeralHeadCircLeft" : "HumeralHeadCircRight";		
			default:
				throw new IllegalArgumentException("Unsupported handle number:"+forHandle);
		}
	}

	/*Boundary is an ellipse around the display bounding box of the head circle, with a small margin*/
	private void calcHeadNetBoundary()
	{
		// The diameter is converted to display size, then ref is moved from the center to the
		// top-left corner of the box around the circle.
		DDimension dim = mPad.getScalingModel().dTransform(
			new UDimension(mHeadRadius + mHeadRadius, mHeadRadius + mHeadRadius));
		DPoint ref = new DPoint(mHandles[CENTER_HEAD].getDisplayPoint());
		ref.x -= (dim.width / 2.);
		ref.y -= (dim.height / 2.);
		// The ellipse extends 4 px beyond the box on each side, plus 1 px. A 100 px diameter gives
		// a 109 px ellipse starting 4 px left of the box.
		mHeadBounds = new Ellipse2D.Double(ref.x - 4.,ref.y - 4.,dim.width + 1. + 8.,dim.height + 1. + 8.);
	}

	private void moveCircle(double forDX,double forDY)
	{
		// The pixel delta is truncated to whole pixels before conversion. The width is added to x
		// and the height is subtracted from y.
		UDimension userV = mPad.getScalingModel().iDTransform(new Dimension((int)forDX, (int)forDY));
		for (int i = HEAD_INFERIOR; i <= HEAD_CIRC; i++)
			mHandles[i].setUserPoint(mHandles[i].getUserPoint().x + userV.width,
				mHandles[i].getUserPoint().y - userV.height);
	}

	private void expandCircle(int forX, int forY)
	{
		UPoint hitPoint = mPad.getScalingModel().iTransform(forX,forY);
		double rX = mCenterRef.x - hitPoint.x;
		double rY = mCenterRef.y - hitPoint.y;
		// The new radius is the user-space distance from the frozen center to the pointer.
		double requiredR = Math.sqrt (rX * rX + rY * rY);
		int ref = 0;
		for (int handle = HEAD_INFERIOR; handle <=HEAD_CIRC; handle++,ref++)
		{
			// Each point is set to center + R·vector. With vector (0.6,0.8) and R 15, the offset
			// is (9,12), so the points keep their layout and only the scale changes.
			double x = mCenterRef.x + requiredR * mCircVec[ref].getX();
			double y = mCenterRef.y + requiredR * mCircVec[ref].getY();
			mHandles[handle].setUserPoint(x, y);
		}
	}

	private void addFigures()
	{
		// Figures refer to handle indices, not points. The circle is drawn from the center to the
		// drill entry, one line joins inferior and superior, and another joins drill entry, center
		// and circumference point.
		CircleFigure circ = new CircleFigure(CircleFigure.CENTER_AND_EDGE_HANDLES,CENTER_HEAD, DRILL_ENTRY);
		circ.setTransparency(.1f,1.f);
		mFigureList.addFigure(circ);
		mFigureList.addFigure(new LineFigure(HEAD_INFERIOR, HEAD_SUPERIOR, true));
		mFigureList.addFigure(new LineFigure(DRILL_ENTRY, CENTER_HEAD, HEAD_CIRC, true));
	}
}
