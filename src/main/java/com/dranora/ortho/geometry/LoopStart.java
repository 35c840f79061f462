/*
 * Fixed record of where a loop starts and whether it is closed, set once in the constructor and
 * read through getters.
 */
package com.dranora.ortho.geometry;

public class LoopStart
{
	private double mStartX, mStartY;
	private boolean mCloser;
	public LoopStart(boolean closed, double startX, double startY)
	{
		mStartX = startX; mStartY = startY; mCloser = closed;
	}
	public boolean isClosed() { return mCloser; }
	public double getStartX() { return mStartX; }
	public double getStartY() { return mStartY; }
}
