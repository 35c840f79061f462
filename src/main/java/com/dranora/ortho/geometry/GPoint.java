/*
 * Abstract base for points that keeps public x, y and z doubles on top of Point2D, with final
 * accessors so subclasses change only formatting, equality and construction. Persistence goes
 * through the archive streams: saveObjectArchive hands the point to writeComplexObject, and
 * saveObjectArchiveData writes each coordinate under its own tag. Restoring mirrors this, with
 * restoreObjectArchiveData choosing a field by the stream's current tag.
 */
package com.dranora.ortho.geometry;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.text.NumberFormat;

public abstract class GPoint extends Point2D implements DranoRaArchivable, Serializable
{
	/**
	  * X-coordinate of point.
	  */
	public double x;

	/**
	  * Y-coordinate of point.
	  */
	public double y;
	
	/**
	  * Z-coordinate of point.
	  */
	public double z;

	/**
	  * Accessors and mutators are final.
	  */
	public final void setLocation(double X, double Y) { x = X; y = Y; z = 0.0; }
	/**
	 * The two-argument form inherited from Point2D zeroes z, so a 2D update drops any depth; use
	 * this form to keep one.
	 */
	public final void setLocation(double X, double Y, double Z) { x = X; y = Y; z = Z; }
	public final void translate(double X, double Y, double Z) { x += X; y += Y; z += Z; }
	public final double getX() { return x; }
	public final double getY() { return y; }
	public final double getZ() { return z; }

	/**
	  * Returns string representation of point, x and y formatted to two decimal 
	  * places; z is appended only when non-zero.
	  * @return java.lang.String	Text string
	  */
	public String toString()
	{
		// Uses the default locale's format with exactly two decimals, but z is appended
		// unformatted, so (1.5, 2, 0.25) gives 1.50,2.00,0.25 in an English locale.
		NumberFormat fmt = NumberFormat.getNumberInstance();
		fmt.setMinimumFractionDigits(2);
		fmt.setMaximumFractionDigits(2);
		return fmt.format(x) + "," + fmt.format(y) + (z == 0 ? "" : ("," + z));
	}

	//---------------- PERSISTENCE -----------------
	
	public void saveObjectArchive(ObjectArchiveStream save) throws java.io.IOException, ClassNotFoundException
	{
		// Default object ID when the caller supplies none.
		save.writeComplexObject(this, 15000);
	}
	
	public void saveObjectArchive(ObjectArchiveStream save, int objectID) throws java.io.IOException, ClassNotFoundException
	{
		save.writeComplexObject(this, objectID);
	}
	
	public void saveObjectArchiveData(ObjectArchiveStream save) throws java.io.IOException, ClassNotFoundException
	{
		// These tags must match the cases in restoreObjectArchiveData.
		save.writeDouble(x, 15001);
		save.writeDouble(y, 15002);
		save.writeDouble(z, 15003);
	}
	
	public final void restoreObjectArchive(ObjectRestoreStream restore) 
		throws OptionalDataException, ClassNotFoundException, IOException
	{
		restore.readComplexObject(this);
	}
	
	public void restoreToAction(Object action) {}
	
	public void restoreObjectArchiveData(ObjectRestoreStream restore) 
		throws OptionalDataException, ClassNotFoundException, IOException
	{
		z = 0.0;
		int classID = restore.getClassID();
		switch (classID)
		{
		case 15001:
			x = restore.readDouble();
			break;
		case 15002:
			y = restore.readDouble();
			break;
		case 15003:
			z = restore.readDouble();
			break;
		default:
			// Unknown tags are skipped so an unrecognised field does not stop the restore.
			restore.skipObject();
		}
	}
	
}
