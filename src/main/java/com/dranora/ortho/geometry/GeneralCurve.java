package com.dranora.ortho.geometry;

import java.util.Iterator;
import java.util.Vector;

/**
 * Ordered list of LoopStart markers and CurveSection segments; resolvePath links each segment to
 * the one before and fixes up smooth handles at every joint.
 */
public class GeneralCurve
{
	// Types of node
	private static final int NONE = 100;
	private static final int SMOOTH = 300;
	private static final int SHARP = 200;

	private Vector mSegs = new Vector(); 
	
	
	public void append(CurveSection c) { mSegs.add(c); }
	public void append(LoopStart s) { mSegs.add(s); }
	public Iterator iterator() { return mSegs.iterator(); }
	
	public void clear() { mSegs.clear(); }
	
	/**
	 * Precondition: the first element must be a LoopStart, otherwise IllegalStateException; an
	 * empty list also fails, on the final isClosed call against null.
	 */
	public void resolvePath() throws IllegalStateException
	{
		CurveSection first = null;
		CurveSection LastNod = null;
		CurveSection prev = null;
		double thisX = 0.0;
		double thisY = 0.0;
		LoopStart thisLoopStart = null;
		
		for (Iterator nodes = mSegs.iterator(); nodes.hasNext(); )
		{
			Object node = nodes.next();
			if (node instanceof LoopStart)
			{
				// On reaching a new loop, the previous closed loop is joined from its last segment
				// back to its first before state is reset.
				if (thisLoopStart != null && thisLoopStart.isClosed())
					resolveNode(LastNod, first);
				thisLoopStart = (LoopStart)node;
				// Move thisX&Y to start of this loop. So "close" code works.
				thisX = thisLoopStart.getStartX();
				thisY = thisLoopStart.getStartY();
				// prev is reset here, so segments are only resolved against others in the same
				// loop.
				first = null;
				prev = null;
			}
			else if (node instanceof CurveSection)
			{
				if (thisLoopStart == null)
					throw new IllegalStateException("GeneralCurve.resolvePath() Initial node is not a StartLoop");
				LastNod = (CurveSection)node;
				if (first == null)
					first = LastNod;
				// Each segment starts where the previous one ended, or at the loop start for the
				// first segment.
				LastNod.setStart(thisX, thisY);
				thisX = LastNod.getEndX();
				thisY = LastNod.getEndY();
				if (prev != null)
					resolveNode(prev, LastNod);
				prev = LastNod;
			}
		}
		
		if (thisLoopStart.isClosed() && prev != null)
			resolveNode(prev, first);
	}


	/**
	 * Adjusts the outgoing handle of entry and the incoming handle of exit so the joint matches
	 * the node types; a zero-length reference vector divides by zero and gives NaN handles.
	 */
	private void resolveNode(CurveSection entry, CurveSection exit) 
	{
		double endX, endY;			// Handle vector of "exit" node, relative to its start
		double h2h1endX, h2h1endY;	// Vector from H2 to H1 endpoints

		double g;			// Scale factor for handle length
		

		if (Geometry.closeTo(entry.getEndX(), exit.getStartX())
			&& Geometry.closeTo(entry.getEndY(), exit.getStartY()))
		{	
			// Nodes coincide
			int h2ntype = entry.getH2Type();
			switch (h2ntype)
			{
			// With no handle on entry, the exit handle is collapsed onto the start point, left as
			// set, or aligned with the entry's H1 direction.
			case NONE: 
				{
					int h1ntype = exit.getH1Type();
					switch (h1ntype)
					{
					case NONE:
						exit.setH1(exit.getStartX(), exit.getStartY());
						break;
					case SHARP:
						break;
					case SMOOTH:
						h2h1endX = entry.getEndX() - entry.getAbsH1X();
						h2h1endY = entry.getEndY() - entry.getAbsH1Y();
						// Determine c1 [Same as C2, from h2]
						g = exit.getLen1() / Math.sqrt(h2h1endX*h2h1endX + h2h1endY*h2h1endY);
						exit.setH1(exit.getStartX() + h2h1endX*g, exit.getStartY() + h2h1endY*g);
						break;
					default:
						throw new IllegalStateException("GeneralCurve.getPath(): Unknown node type = "
							+ exit.getH1Type());
					}
				}
				break;
			case SHARP: 
				{
					int h1ntype = exit.getH1Type();
					switch (h1ntype)
					{
					case NONE:
						exit.setH1(exit.getStartX(), exit.getStartY());
						break;
					case SHARP:
						break;
					case SMOOTH:
						h2h1endX = entry.getEndX() - entry.getAbsH2X();
						h2h1endY = entry.getEndY() - entry.getAbsH2Y();
						// Determine c1 [Same as C2, from h2]
						g = exit.getLen1() / Math.sqrt(h2h1endX*h2h1endX + h2h1endY*h2h1endY);
						exit.setH1(exit.getStartX() + h2h1endX*g, exit.getStartY() + h2h1endY*g);
						break;
					default:
						throw new IllegalStateException("GeneralCurve.getPath(): Unknown node type = "
							+ exit.getH1Type());
					}
				}
				break;
			// A smooth entry takes its direction from the exit's next usable handle, measured from
			// the exit start point.
			case SMOOTH:
				{
					int h1type = exit.getH1Type();
					switch (h1type)
					{
					case NONE:
						if (exit.getH2Type() == SMOOTH)
							throw new IllegalStateException("GeneralCurve.getPath(): SMOOTH->NONE->SMOOTH not allowed");
						endX = exit.getAbsH2X();
						endY = exit.getAbsH2Y();
						break;
					case SHARP:
						endX = exit.getAbsH1X();
						endY = exit.getAbsH1Y();
						break;
					case SMOOTH:
						throw new IllegalStateException("GeneralCurve.getPath(): SMOOTH butted to SMOOTH ");
					default:
						throw new IllegalStateException("GeneralCurve.getPath(): Unknown node type = "
							+ exit.getH1Type());
					}
					endX -= exit.getStartX();
					endY -= exit.getStartY();
						
					// Determine C1 ["C1" is same as C2 from h2]
					{							
						// Rescale that direction to the entry's own handle length; for example
						// Len2 2 and direction (3,4) give g 0.4, putting H2 at end minus
						// (1.2,1.6).
						g = entry.getLen2() / Math.sqrt(endX*endX + endY*endY);
						entry.setH2(entry.getEndX() - endX*g, entry.getEndY() - endY*g);
					}
				}
				break;
			default:
				throw new IllegalStateException("GeneralCurve.getPath(): Unknown node type = "
					+ entry.getH2Type());
			}
		}
		else							// Nodes do not co-incide- C1-C2 positions indeterminate
		{	
			// Determine c1, c2 [Vector from h2 still to h1 - but due to shortcuts used, may not be equal len]
			h2h1endX = entry.getEndX() - exit.getStartX();
			h2h1endY = entry.getEndY() - exit.getStartY();

			if (entry.getH2Type() == SMOOTH)
			{
				// Scale vector length to Len2 for H2
				g = entry.getLen2() / Math.sqrt(h2h1endX*h2h1endX + h2h1endY*h2h1endY);
				entry.setH2(entry.getEndX() + h2h1endX*g, entry.getEndY() + h2h1endY*g);
			}

			if (exit.getH1Type() == SMOOTH)
			{
				// Scale vector length to Len1 for H1
				g = exit.getLen1() / Math.sqrt(h2h1endX*h2h1endX + h2h1endY*h2h1endY);
				exit.setH1(exit.getStartX() + h2h1endX*g, exit.getStartY() + h2h1endY*g);
			}
		}
	}
}
