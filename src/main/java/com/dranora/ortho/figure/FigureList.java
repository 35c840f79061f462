/*
 * Ordered list of figures that forwards colour, font size, rotation, disposal and drawing calls to
 * each element in order. Its own visibility flag is passed to every figure when the list is drawn.
 */
package com.dranora.ortho.figure;

import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.Vector;

/**
 * Elements are stored untyped; most loops cast each one to Figure and would throw
 * ClassCastException on any other type.
 */
public class FigureList extends Vector {
	private boolean mVisible = true;

	public FigureList() {}

	public void setImplicitColor(Color aColor) {
		for (int i=0; i<elementCount; i++) {
			Figure f = (Figure)elementAt(i);
			f.setImplicitColor(aColor);
		}
	}

	/**
	 * Each figure is disposed before the list is emptied.
	 */
	public void dispose() {
		for (int i=0; i<elementCount; i++) {
			Figure f = (Figure)elementAt(i);
			f.dispose();
		}
		clear();
	}

	public String toString() {
		StringBuffer rtnSB = new StringBuffer("<FigureList=");
		Iterator i = iterator();
		while (i.hasNext()) {
			// Every element, including the last, is followed by a comma and space.
			rtnSB.append(i.next() + ", ");
		}
		return rtnSB.toString() + ">";
	}
	public void setFontResize(int sizeChange) {
		for (int i=0; i<elementCount; i++) {
			Figure f = (Figure)elementAt(i);
			f.setFontResize(sizeChange);
		}
	}
	public String inspectData(String clauseStart) {
		StringBuffer result = new StringBuffer();
		Iterator i = iterator();
		while (i.hasNext()) {
			Object curr = i.next();
			// Non-Figure elements are tolerated here and printed with their own string form.
			if (curr instanceof Figure) {
				result.append(((Figure)curr).inspectData(clauseStart));
			} else {
				result.append(clauseStart + curr);
			}
		}
		return result.toString();
	}
	public void setVisible(boolean visible) {
		mVisible = visible;
	}
	/**
	 * Only label figures are affected; other figures are skipped.
	 */
	public void setMetersVisible(boolean visible) {
		for (int i=0; i<elementCount; i++) {
			Figure f = (Figure)elementAt(i);
			if (f instanceof AbstractLabelFigure) {
				((AbstractLabelFigure)f).setMeasuresVisible(visible);
			}
		}
	}
	public boolean getVisible() {
		return mVisible;
	}
	public void killRotation() {
		Iterator i = iterator();
		while (i.hasNext()) {
			Figure f = (Figure)i.next();
			f.killRotatePoints();
		}
	}

	/**
	 * The same handle array is passed to every figure.
	 */
	public void draw(VectorPanel aTempPanel, Handle[] handleList, Graphics g, boolean selected) {
		for (int i=0; i<elementCount; i++) {
			Figure f = (Figure)elementAt(i);
			f.completeDraw(aTempPanel, handleList, g, selected, mVisible);
		}
	}
	public void addFigure(Figure aFigure) {
		addElement(aFigure);
	}
}
