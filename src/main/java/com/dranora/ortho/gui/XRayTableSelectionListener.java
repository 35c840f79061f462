package com.dranora.ortho.gui;

import com.dranora.ortho.series.XRay;

/**
 * Callback for a table of x-rays when the user picks a row.
 */
public interface XRayTableSelectionListener {

	/**
	 * Called when the user selects a row in a table
	 * @param selectedRow - row selected
	 * @param selectedxRay - xRay selected
	 */
	public void rowSelected(int selectedRow,XRay selectedxRay);
}
