package com.dranora.ortho.region;

import com.dranora.mechanics.RigidBodyShape;

import java.awt.geom.AffineTransform;

/**
 * A rigid body shape with its own region transform, opacity and edge enhancement level.
 */
public interface Region extends RigidBodyShape
{
	/**
		This transform maps the dispay shape to a vector defined in the camera's coordinate system.
	*/
	public AffineTransform getRegionTransform();

	/**
	 * The value is a proportion of 1.0 to be used to set the alpha 
	 * level when drawing. Currently, this is affected only by the transparency
	 * property.
	 * @return the current transparency value for this item, 1.0 if no properties are set.
	 */
	public float getOpacity();	
	
	/**
	 * Get the enhancement level
	 * @return the edge enhancement level
	 */
	public float getEdgeEnhancementLevel();
}
