/*
 * Shows the license agreement text in a modal option dialog and records whether the user accepted
 * it. The constructor builds the dialog and shows it. A dialog from JOptionPane.createDialog is
 * modal, so setVisible blocks until a button disposes it, and agreed() is meant to be read
 * afterwards.
 */
package com.dranora.ortho.gui;

import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVScrollPane;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.license.LicenseAgreementTab;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class LicenseDialog {
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");

    private JDialog mDlg;
    private boolean mAgreed = false;


    public LicenseDialog(Component parent, boolean displayAgreeButtons) {
        OVScrollPane scroller = LicenseAgreementTab.getLicenseAgreement();
        // When there is no agreement text, no dialog is shown and agreed() stays false.
        if (scroller != null) {
            scroller.setPreferredSize(new HDimension(800, 600));

            String title = mResBundle.getString("Close");
            JOptionPane optionPane;

            if (displayAgreeButtons) {
                JButton iAgreeButton = new JButton(mResBundle.getString("IAgree"));
                iAgreeButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Set before dispose so the value is in place when the blocking setVisible
                        // returns. mDlg is assigned further down, before any button can be
                        // pressed.
                        mAgreed = true;
                        mDlg.dispose();
                    }
                });

                JButton idisAgreeButton = new JButton(mResBundle.getString("IDisagree"));
                idisAgreeButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Disagree only closes the dialog. mAgreed stays false, as it also does
                        // when the window is closed without pressing a button.
                        mDlg.dispose();
                    }
                });

                // options[1] makes the disagree button the pane's initial value.
                Object[] options = {iAgreeButton, idisAgreeButton};
                optionPane = new JOptionPane(scroller,
                        JOptionPane.QUESTION_MESSAGE,
                        JOptionPane.YES_NO_OPTION,
                        null,
                        options,
                        options[1]);
            } else {
                JButton closeButton = new JButton(mResBundle.getString("Close"));
                closeButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // In the mode without agree buttons, pressing Close also counts as
                        // agreement, so agreed() returns true afterwards.
                        mAgreed = true;
                        mDlg.dispose();
                    }
                });
                Object[] options = {closeButton};
                optionPane = new JOptionPane(scroller, JOptionPane.QUESTION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);

            }

            optionPane.setBackground(OVColorFactory.getBackgroundColor());
            optionPane.updateUI();
            mDlg = optionPane.createDialog(parent, mResBundle.getString("License_Agreement"));
            OVDialogs.setMiddleOfScreen(mDlg);
            mDlg.setVisible(true);
        }


    }

    public boolean agreed() {
        return mAgreed;
    }

}
