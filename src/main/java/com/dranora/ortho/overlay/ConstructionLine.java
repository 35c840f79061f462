package com.dranora.ortho.overlay;

import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;

/**
 * This class represents a construction line on the drawing plane. It is
 * built as a parallel lines item using the standard end bar length.
 */
public class ConstructionLine extends Parallels {
	public ConstructionLine (
		DrawingEnvironment pad, 
		DPoint position1, 
		DPoint position2) {
		super (pad, 
			position1, 			
			position2, 
			OVFeatureManager.getEndBarLength());
	}

	public ConstructionLine (
			DrawingEnvironment pad, 
			UPoint position1, 
			UPoint position2) {
		super (pad, 
				position1, 			
				position2, 
				OVFeatureManager.getEndBarLength());
	}

	/**
	 * Leaves setup to the Parallels no-argument constructor, used when the item is built before
	 * its data is restored.
	 */
	public ConstructionLine () {
	}
}
