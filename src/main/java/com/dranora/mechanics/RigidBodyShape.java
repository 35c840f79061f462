package com.dranora.mechanics;

import com.dranora.archive.Archivable;

import java.awt.Shape;

/**
 * RigidBodyShape is a Shape that has only the ability to translate and/or rotate itself.  Its outline
 * may be obtained at any time.
 */
public interface RigidBodyShape extends Archivable
	{

	/**
	 * Apply a translation to the shape.
	 * 
	 * @param tx		Amount of translation in x
	 * @param ty		Amount of translation in y
	 */
	void updateTranslation(double tx, double ty);




	/**
	 * Rotates the outline about the given anchor coordinates by the given angle.
	 */
	void updateRotation(double anchorX, double anchorY, double dAng);




	/**
	 * Returns the outline as it stands after the updates applied so far.
	 */
	Shape getOutline();
	
	}
