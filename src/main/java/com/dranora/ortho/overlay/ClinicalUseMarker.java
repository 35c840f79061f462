/*
 * Places a single fixed marker handle, horizontally centred on the displayed image area, on one of
 * two edges chosen at construction, and draws it with ClinicalUseFigure. It produces no
 * measurement, and the edge is the only value it adds to the archive; after a restore,
 * restoreToAction rebuilds the transient figure.
 */
package com.dranora.ortho.overlay;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.figure.ClinicalUseFigure;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.toolbar.ToolProperties;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;

/**
 * Used to mark the edges of a radiograph that are used for measurement.
 */
public class ClinicalUseMarker extends DisplayListItem {

	public static final int POINT_1 = 0;
	public static final int HANDLE_COUNT = 1;
	/**
	 * The only accepted edge codes; any other value makes the constructor throw.
	 */
	public static final int NORTH = 100;
	public static final int SOUTH = 200;

	// Not really a measure, but also not a generic DisplayList
	protected transient Figure mFigure;

	protected int mEdge;

	public ClinicalUseMarker(DrawingEnvironment pad, int edge) {
		super(pad);
		mEdge = edge;
		mHandles = new Handle[HANDLE_COUNT];
		URectangle userImage = mPad.getDisplayImageArea();
		double uX = userImage.getX() + (userImage.getWidth() / 2.0);
		double uY;
		// SOUTH puts the handle at the area's minimum y in user units, and NORTH puts it at that y
		// plus the height.
		if (edge == SOUTH) {
			uY = userImage.getY();
		} else if (edge == NORTH) {
			uY = userImage.getY() + userImage.getHeight();
		} else {
			throw new IllegalArgumentException("Illegal value for edge (" + edge
			+ "). Only NORTH (" + NORTH
			+ ") and SOUTH (" + SOUTH
			+ ") permitted.");
		}
		mHandles[POINT_1] = new Handle(pad, new UPoint(uX, uY));
		mFigure = new ClinicalUseFigure(POINT_1, edge, this);
		mFigureList.addFigure(mFigure);
	}

	public ClinicalUseMarker() {
		// Defaults to SOUTH until the archived edge is restored.
		mEdge = SOUTH;
		setProperties(new ToolProperties());
	}

	protected void setupProperties() {
	}

	protected void initialiseProperties() {
	}

	public double getMeasure() {
		return 0;
	}

	public void saveObjectArchiveData(ObjectArchiveStream save)
	throws IOException, ClassNotFoundException {
		super.saveObjectArchiveData(save);
		// Stored under class ID 10971, the ID that restoreObjectArchiveData matches to read it
		// back.
		save.writeInt(mEdge, 10971);
	}

	public void restoreObjectArchiveData(ObjectRestoreStream restore)
	throws OptionalDataException, ClassNotFoundException, IOException {
		switch (restore.getClassID()) {
			case 10971:
				mEdge = restore.readInt();
				break;
			default:
				super.restoreObjectArchiveData(restore);
		}
	}

	public void restoreToAction(Object action) {
		super.restoreToAction(action);
		mFigure = new ClinicalUseFigure(POINT_1, mEdge, this);
		mFigureList.addFigure(mFigure);
	}

	public void updateFromProperties(Observable observable, Object arg) {
		// Nothing to update from properties
	}

	public void updateMeasurements() {
		// nothing to update
	}


	protected Boundary updateBounds() {
		DPoint p1 = mHandles[POINT_1].getDisplayPoint();
		// A 9-unit square centred on the handle, offset by (9 - 1) / 2 = 4; a point at (100, 50)
		// gives the square (96, 46, 9, 9).
		int size = 9;
		Rectangle2D.Double rect = new Rectangle2D.Double(p1.x - ((double) (size - 1) / 2.0),
		p1.y - ((double) (size - 1) / 2.0),
		size,
		size);
		return new Boundary(rect);
	}
}
