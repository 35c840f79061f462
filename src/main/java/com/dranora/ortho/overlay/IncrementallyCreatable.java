package com.dranora.ortho.overlay;

/**
 * Behaviour for objects that are created point by point.
 */
public interface IncrementallyCreatable {

	/**
	 * Ends creation, whether or not the last point was accepted.
	 */
	public void stopIncrementalCreation();

	/**
	 * Returns whether the first point was taken.
	 */
	public boolean firstIncrementalPoint(boolean doFill, boolean doPad, int x, int y);
	
	public boolean nextIncrementalPoint(boolean doFill, boolean doPad, int x, int y);

	}
