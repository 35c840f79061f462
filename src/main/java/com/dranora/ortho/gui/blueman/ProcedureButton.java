package com.dranora.ortho.gui.blueman;

import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.ortho.activity.Procedure;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button bound to one UserSelection whose procedure and laterality pick its icons.
 */
class ProcedureButton extends JButton {
	private UserSelection mUserSelection;

public ProcedureButton(UserSelection choice) {
	super();

	mUserSelection = choice;
	Procedure procedure = choice.getProcedure();
	ProcedureLaterality laterality = choice.getProcedureLaterality();

	// A null unselected icon means no artwork for this laterality, so the button falls back to a
	// text label.
	Icon icon = procedure.getUnselectedIcon(laterality);
	if (icon != null) {
		setIcon(icon);
		setSelectedIcon(procedure.getSelectedIcon(laterality));
		setRolloverIcon(procedure.getUnselectedRolloverIcon(laterality));
		// The rollover-selected state reuses the unselected rollover icon, so a selected button
		// looks unselected under the mouse.
		setRolloverSelectedIcon(procedure.getUnselectedRolloverIcon(laterality));
		setToolTipText(procedure.toLocaleString());
		setBorder(BorderFactory.createEmptyBorder());
		// Sizing to the icon with an empty border makes the clickable area exactly the image.
		Dimension iconDimension = new Dimension(icon.getIconWidth(), icon.getIconHeight());
		setPreferredSize(iconDimension);
		setSize(iconDimension);
	} else {
		setText(procedure.toLocaleString());
	} // end if icon is not defined use text to display
	// This overrides the tooltip set in the icon branch, so getToolTip always wins.
	setToolTipText(procedure.getToolTip());
} 

/**
 * returns the UserSelection for this button
 * @return UserSelection The UserSelection that belongs to the Procedure button
 */
public UserSelection getUserSelection() {
	return mUserSelection;
}

/**
 * Reset the rollover state of the buttonModel.
 */
public void resetRollover() {
	model.setRollover(false);
} // end resetRollover()
} // end ProcedureButton class
