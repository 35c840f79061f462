package com.dranora.ortho.figure;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * The stroke factory of the figures and overlays: the hit-test code casts a stroked shape to
 * GeneralPath, which BasicStroke gives no more since JDK 9 (it gives a Path2D.Double).
 */
public class GeneralPathStroke extends BasicStroke
{
	public GeneralPathStroke(float width)
	{
		super(width);
	}

	public Shape createStrokedShape(Shape s)
	{
		return new GeneralPath(super.createStrokedShape(s));
	}
}
