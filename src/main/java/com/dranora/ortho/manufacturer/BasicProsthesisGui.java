package com.dranora.ortho.manufacturer;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class BasicProsthesisGui extends ProsthesisGui {

	private JPanel mWarningArea;

	public BasicProsthesisGui(ProsthesisPanel panel, boolean enableLists) {
		super(panel, enableLists);
	}

	/**
	* Shows the given warning text in a text area, or hides this GUI when
	* the text is null.
	*/
	public void setWarningText(String warning) {
		// Hiding the whole GUI on null means a null warning leaves any earlier text area in place
		// but unseen.
		setVisible(warning != null);
		if (warning != null) {
			mWarningArea = buildWarningTextArea(warning);
			add(mWarningArea, BorderLayout.CENTER);
			mWarningArea.setVisible(true);
			setText(warning);
		}
	}
}
