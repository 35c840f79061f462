/*
 * Modal dialog that asks the user to pick a laterality (left, right or central) from three grouped
 * radio buttons. The constructor builds the layout through jbInit, labels each button with a
 * ProcedureLaterality's toString text and preselects CENTRAL. showDialog blocks until the dialog
 * closes and returns OK_OPTION or CANCEL_OPTION. On OK, actionPerformed turns the selected
 * button's label back into a laterality, which getLaterality then returns. A caller can call
 * setLaterality before showDialog to change which option starts selected.
 */
package com.dranora.ortho.gui.blueman;

import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.gui.OVBorderFactory;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class LateralityDialog extends JDialog implements ActionListener {
	private static final OVResourceBundle mResBundle =
		OVResourceBundle.getBundle("com.dranora.ortho.gui.blueman.ResBundle");

	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel jPanel1 = new JPanel();
	private JButton buttonOK = new JButton();
	private JButton buttonCancel = new JButton();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JPanel jPanel2 = new JPanel();
	private ButtonGroup lateralityButtonGroup = new ButtonGroup();
	private JRadioButton mLateralLeft = new JRadioButton();
	private JRadioButton mLateralRight = new JRadioButton();
	private JRadioButton mLateralBilat = new JRadioButton();
	private JLabel spacer2 = new JLabel();
	private JLabel spacer1 = new JLabel();

	/**
	 * Value returned by getLaterality: setLaterality stores it and only OK overwrites it, so after
	 * Cancel it still holds the last value passed to setLaterality.
	 */
	private ProcedureLaterality mProcedureLaterality;

	private FlowLayout flowLayout2 = new FlowLayout();
	private TitledBorder titledBorder1;

	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;

	/**
	 * Starts as CANCEL_OPTION, so closing the window without pressing OK (which only hides the
	 * dialog) makes showDialog report cancel.
	 */
	private int mUserSelection = CANCEL_OPTION;

public LateralityDialog(Frame frame) {
	// true makes the dialog modal, which is what lets showDialog wait inside setVisible until the
	// user answers.
	super(frame, true);
	try {
		jbInit();
	} catch (Exception e) {
		Log.reportException("Unable to initialise LateralityDialog", e);
	} // end try/catch
	
	setTitle(mResBundle.getString("laterality_dialog_title"));
	
	// getSelectedOption parses these labels back, so the text must be accepted by
	// ProcedureLaterality.getProcedureLaterality.
	mLateralBilat.setText(ProcedureLaterality.CENTRAL.toString());
	mLateralRight.setText(ProcedureLaterality.RIGHT.toString());
	mLateralLeft.setText(ProcedureLaterality.LEFT.toString());
	
	buttonOK.addActionListener(this);
	buttonCancel.addActionListener(this);
	
	setLaterality(ProcedureLaterality.CENTRAL);
}

public void actionPerformed(ActionEvent ae) {
	// Only OK copies the selection and sets OK_OPTION; Cancel goes straight to dispose with both
	// fields untouched.
	if (ae.getSource().equals(buttonOK)) {
		mProcedureLaterality = getSelectedOption();
		mUserSelection = OK_OPTION;
	} // end if
	
	dispose();
}

public int showDialog() {
	// On a modal dialog setVisible(true) returns only once the dialog is disposed or hidden, so
	// mUserSelection is read after the user has answered.
	this.pack();
	setVisible(true);
	return mUserSelection;
}
	/**
	 * Get the procedure laterality.
	 * @return ProcedureLaterality The laterality chosen by the user.
	 */
	public ProcedureLaterality getLaterality() { return mProcedureLaterality; }

	/**
	 * Find out which of the options has been selected.
	 * @return The laterality that has been chosen, or null if none is selected.
	 */
	private ProcedureLaterality getSelectedOption() {
		ProcedureLaterality laterality = null;
		JToggleButton btnToTest;
		Enumeration elements = lateralityButtonGroup.getElements();
		
		// Scans the buttons in the order they were added to the group (central, right, left) and
		// stops at the first selected one; if none is selected the result stays null.
		while (laterality == null && elements.hasMoreElements()) {
			btnToTest = (JToggleButton)elements.nextElement();
			if (btnToTest.isSelected()){
				laterality = ProcedureLaterality.getProcedureLaterality(btnToTest.getText());
			} // end if
		} // end while
		
		return laterality;
	} // end getSelectedOption()

/**
 * laterality must not be null; it is stored even when none of isLeft, isRight or isCentral is
 * true.
 */
public void setLaterality(ProcedureLaterality laterality) {
	mLateralLeft.setSelected(laterality.isLeft());
	mLateralRight.setSelected(laterality.isRight());
	mLateralBilat.setSelected(laterality.isCentral());
	
	mProcedureLaterality = laterality;
}

private void jbInit() throws Exception {
	titledBorder1 = new TitledBorder(OVBorderFactory.createTitledBorder(
								mResBundle.getString("laterality_dialog_message")));
	
	mLateralBilat.setHorizontalAlignment(SwingConstants.CENTER);
	mLateralBilat.setHorizontalTextPosition(SwingConstants.CENTER);
	mLateralBilat.setVerticalAlignment(SwingConstants.BOTTOM);
	mLateralBilat.setVerticalTextPosition(SwingConstants.BOTTOM);

	mLateralRight.setHorizontalAlignment(SwingConstants.CENTER);
	mLateralRight.setHorizontalTextPosition(SwingConstants.CENTER);
	mLateralRight.setVerticalAlignment(SwingConstants.BOTTOM);
	mLateralRight.setVerticalTextPosition(SwingConstants.BOTTOM);

	mLateralLeft.setHorizontalAlignment(SwingConstants.CENTER);
	mLateralLeft.setHorizontalTextPosition(SwingConstants.CENTER);
	mLateralLeft.setVerticalAlignment(SwingConstants.BOTTOM);
	mLateralLeft.setVerticalTextPosition(SwingConstants.BOTTOM);

	setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
	setResizable(false);
	getContentPane().setLayout(borderLayout1);
	

	buttonOK.setToolTipText("");
	buttonOK.setText("OK");
	buttonCancel.setSelectedIcon(null);
	buttonCancel.setText("Cancel");
	jPanel1.setLayout(flowLayout1);
	flowLayout1.setAlignment(FlowLayout.RIGHT);
	
	jPanel2.setLayout(flowLayout2);
	
	spacer2.setText("");
	spacer1.setText("");
	jPanel2.setBorder(titledBorder1);
	jPanel2.setMinimumSize(new HDimension(300,75));
	jPanel2.setPreferredSize(new HDimension(300,75));
	jPanel2.add(mLateralRight, null);
	jPanel2.add(mLateralBilat, null);
	jPanel2.add(mLateralLeft, null);
	jPanel2.add(spacer2, null);
	jPanel2.add(spacer1, null);
	jPanel1.add(buttonOK, null);
	jPanel1.add(buttonCancel, null);
	getContentPane().add(jPanel2, BorderLayout.CENTER);
	getContentPane().add(jPanel1,  BorderLayout.SOUTH);
	
	// The group makes the three buttons mutually exclusive, and the order they are added here (not
	// the right, central, left panel order) is the order getSelectedOption scans.
	lateralityButtonGroup.add(mLateralBilat);
	lateralityButtonGroup.add(mLateralRight);
	lateralityButtonGroup.add(mLateralLeft);
} // end jbInit()
} // end class LateralityDialog
