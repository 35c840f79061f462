/*
 * A Swing panel that builds a two-triangle jointed body and a rectangular rigid body, draws them,
 * and on each mouse click moves the nearer end of every jointed body to the click point. The
 * constructor sets the pivot name, then calls buildContents, which fills mJoints and
 * mRigidBodyShape; drawContents depends on both being set. Clicks go from Interaction to moveThem,
 * which records the hit point in mHit and calls repaint. The repaint then runs paint and
 * drawContents, which draw the rectangle outline, each Body's diagnostics and the coordinate label
 * for the last click.
 */
package com.dranora.mechanics;

import com.dranora.ortho.geometry.Geometry;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

public class MechanicsTest extends JPanel {

	/**
	 * Anchor name for the rectangle's top-left corner (refX, refY); buildContents uses it both as
	 * a location key and as the initial pivot.
	 */
	private static final String ISO_A = "IsoA";

	/**
	 * Anchor name for the opposite corner, (refX + 50, refY + 40), which is (422, 360) with the
	 * values in buildContents.
	 */
	private static final String ISO_B = "IsoB";

	/**
	 * The proximal end of the bone is at (200, 100).
	 */
	private static final int PROX_X = 200;

	private static final int PROX_Y = 100;
	private static final int PROX_SIZE_X = 150;
	private static final int PROX_SIZE_Y = 100;

	private static final int DIST_SIZE_X = 80;
	private static final int DIST_SIZE_Y = 60;
	/**
	 * The distal end is at (430, 260), giving a span of dx = 230 and dy = 160.
	 */
	private static final int DIST_X = 430;
	private static final int DIST_Y = 260;

	/**
	 * New instance.
	 */
	public MechanicsTest()
		{

		super(new BorderLayout());

		add(mContents, BorderLayout.CENTER);


		// This must be set before buildContents, because that method passes mCurrentPivot to the
		// rigid body's setPivot.
		mCurrentPivot = ISO_A;

		buildContents();

		addMouseListener(new Interaction());

		}




	public void paint(Graphics g) {
		super.paint(g);
		drawContents(g);
		}



	
	@SuppressWarnings("boxing")
	protected void buildContents() {
		
		// A raw list holds both kinds of body; drawContents and moveThem tell them apart with
		// instanceof.
		mJoints = new ArrayList();
		
		/*
		 *  Construct the "bone" as a joined set of triangles
		 */	
		Point2D proxP = new Point2D.Double(PROX_X, PROX_Y);
		
		Point2D distP = new Point2D.Double(DIST_X, DIST_Y);
		
		Point2D mid = Geometry.midPoint(proxP, distP);
		double ang = Geometry.angle(proxP, distP);
		// With the endpoints above, the midpoint is (315, 180) and rad = sqrt(230² + 160²) ≈
		// 280.2.
		double rad = Geometry.distance(proxP, distP);
		
		// The shared hinge lies 0.2 of the span (≈ 56.0) from the midpoint, turned π/3 from the
		// bone's direction, so both triangles meet off the centre line.
		Point2D hinge = Geometry.getPolarPoint(mid, ang + (Math.PI/3), rad * 0.2);
		
		// The third vertex of each triangle lies 0.3 of the span (≈ 84.1) from the hinge, 0.2 rad
		// to either side of ang − π/2, so the V and U triangles get separate corners.
		Point2D altHingeV = Geometry.getPolarPoint(hinge, ang - (Math.PI/2) + 0.2, rad * 0.3);
		final GeneralPath triangleV = new GeneralPath();
		triangleV.moveTo((float) distP.getX(), (float) (distP.getY()));
		triangleV.lineTo((float) hinge.getX(), (float) (hinge.getY()));
		triangleV.lineTo((float) altHingeV.getX(), (float) (altHingeV.getY()));
		triangleV.closePath();

		Point2D altHingeU = Geometry.getPolarPoint(hinge, ang - (Math.PI/2) - 0.2, rad * 0.3);
		final GeneralPath triangleU = new GeneralPath();
		triangleU.moveTo((float) proxP.getX(), (float) (proxP.getY()));
		triangleU.lineTo((float) hinge.getX(), (float) (hinge.getY()));
		triangleU.lineTo((float) altHingeU.getX(), (float) (altHingeU.getY()));
		triangleU.closePath();

		// The distal triangle and the proximal triangle are wrapped as shapes that share the hinge
		// point.
		JointedBody osteo = new JointedTriangles("JT", distP, altHingeV, proxP, altHingeU, hinge, new BasicRigidBodyShape(triangleV), new BasicRigidBodyShape(triangleU));
		
		mJoints.add(osteo);

		
		
		int refX = 372;
		int refY = 320;
		
		// This shape is kept in a field because drawContents draws its outline directly, apart
		// from the body list.
		mRigidBodyShape = new BasicRigidBodyShape(new Rectangle2D.Double(refX, refY, 50, 40));
		
		RigidBody implant = new BasicRigidBody();
		implant.setLocation(ISO_A, new Point2D.Double(refX, refY));
		implant.setLocation(ISO_B, new Point2D.Double(refX + 50, refY + 40));
		implant.setShape(mRigidBodyShape);
		implant.setPivot(mCurrentPivot);
		
		mJoints.add(implant);
		

		
		
		}




	/**
	 * Draw whatever contents we have.
	 *
	 */
	public void drawContents(Graphics g)
		{
		((Graphics2D) g).draw(mRigidBodyShape.getOutline());

		Iterator i = mJoints.iterator();
		
		while (i.hasNext())
			{
			
			Object o = i.next();
			
			if (o instanceof Body)
				{
				
				Body b = (Body) o;
				
				b.drawDiagnostics(g);
				
				}
			
			}
		

		// mHit stays null until the first click, so no label is drawn before then.
		if (mHit != null)
			{
			
			drawCoord(g, mHit);
			
			}	
		
		}




	
	private void moveThem(int x, int y, boolean rotate) {
		
		mHit = new Point2D.Double(x, y);
				
		Iterator i = mJoints.iterator();
		
		while (i.hasNext())
			{
			
			Object o = i.next();
			
			if (o instanceof JointedBody)
				{
				
				JointedBody b = (JointedBody) o;
				
				Point2D pivoted = b.getEndV();
				Point2D constrained = b.getEndU();
				
				double distPivoted = Geometry.distance(pivoted, mHit);
				double distConstrained = Geometry.distance(constrained, mHit);
				
				// The end nearer the click is moved. For example, a click at (430, 260) when end V
				// is there gives distPivoted = 0, so V moves. On a tie, U moves.
				if (distConstrained > distPivoted)
					{
					
					b.moveEndV(x, y);
					}
				else
					{
				
					b.moveEndU(x, y);
					}
				
				}
			else if (o instanceof RigidBody)
				{
				
				}
			
			}
		
		
		// The repaint is what makes the moved bodies and the new coordinate label appear through
		// paint and drawContents.
		repaint();
		
		}



	
	/**
	 * Construct an arm that joins two hinge points.
	 * 
	 * @param ptA		Point at one end of the arm in its relaxed state
	 * @param ptB		Point at the other end
	 * @return			The relaxed arm as a shape.
	 */
	protected RigidBodyShape makeArm(Point2D ptA, Point2D ptB)
		{

		GeneralPath arm = new GeneralPath();
		arm.moveTo((float) ptA.getX(), (float) (ptA.getY()));
		arm.lineTo((float) ptB.getX(), (float) (ptB.getY()));
		
		// A stroke 20 px wide with round caps turns the single line into a filled outline 10 px to
		// each side of it, with rounded ends.
		Stroke s = new BasicStroke(20.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		return new BasicRigidBodyShape(s.createStrokedShape(arm));
		
		}

	
	private final void drawCoord(Graphics g, Point2D coord)
		{
		
		// Coordinates are truncated to int, so (12.9, 7.2) is labelled "12,7".
		final int x = (int) coord.getX();
		final int y = (int) coord.getY();
		
		// The label starts 5 px right of the point, with its baseline at the point's y.
		g.drawString("" + x + "," + y, x + 5, y);
		
		}

	private class Interaction extends MouseAdapter
		{
		
		public void mouseClicked(MouseEvent evt)
			{
			
			// The flag is true when the primary-button mask is absent from the event's modifiers,
			// for example on a right or middle click.
			final boolean rightClick = (evt.getModifiers() & InputEvent.BUTTON1_MASK) == 0;
			
			moveThem(evt.getX(), evt.getY(), rightClick);
			
			}
		
		}
	
	
	
	/**
	 * Private attributes
	 */
	private JPanel 					mContents = new JPanel();

	private ArrayList				mJoints;
	private RigidBodyShape			mRigidBodyShape;
	private String					mCurrentPivot;
	
	private double					mPrevAng;
	
	private Point2D					mHit;
	

	
	}
