/*
 * Label figure that places its label at the display point of one handle and updates its text when
 * forced text is set. Text changes are queued on the Swing event thread, while the position is set
 * straight away during the paint.
 */
package com.dranora.ortho.figure;

import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.overlay.Handle;

import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class LabelFigure extends AbstractLabelFigure {
	/**
	 * Index into the handle array passed to updateLabelState.
	 */
	protected int mHandleID;

	public LabelFigure(int hID, JButton label) {
		super(label);
		mHandleID = hID;
	}
	public LabelFigure(int hID) {
		this(hID, null);
	}

	public void updateLabelState(final Handle[] handleList, Graphics g, boolean selected) {
		if (mLabel != null) {
			DPoint center = handleList[mHandleID].getDisplayPoint();
			// Text is set through invokeLater so the Swing component is changed on the event
			// thread.
			if (getForcedText() != null) {
				if (mLabel instanceof MeterDisplay) {
					SwingUtilities.invokeLater(
						new AbstractLabelFigure.RunnableButtonTextSetter((MeterDisplay)mLabel, getForcedText()));
				} else if (mLabel instanceof TextDisplay) {
					SwingUtilities.invokeLater(
						new AbstractLabelFigure.RunnableLabelTextSetter((TextDisplay)mLabel, getForcedText()));
				}
			}
			// Meter displays take the exact point and prepare themselves with the graphics; other
			// labels are moved to the truncated integer coordinates.
			if (mLabel instanceof MeterDisplay) {
				((MeterDisplay)mLabel).setPosition(center);
				((MeterDisplay)mLabel).prepare(g, selected);
			} else {
				mLabel.setLocation((int)center.x, (int)center.y);
			}
		}
	}
} // end of class LabelFigure
