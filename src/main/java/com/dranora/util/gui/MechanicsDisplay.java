/*
 * Wraps a MechanicsTest component in a scroll pane inside a modeless 800 by 500 dialog, which is
 * shown as soon as it is built. The display object keeps both the dialog and the component it was
 * given.
 */
package com.dranora.util.gui;

import com.dranora.mechanics.MechanicsTest;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

/**
 * The MechanicsDisplay class shows a MechanicsTest panel in a scrollable dialog.
 */
public class MechanicsDisplay   {

    private MechanicsDialog mDialog;
    private MechanicsTest mContents;

    public MechanicsDisplay(String title, Frame owner, MechanicsTest contents) {

        mContents = contents;

        mDialog = new MechanicsDialog(title, owner, contents);
    }

    /**
     * Implements Observer, but its update does nothing, so a notification leaves the dialog
     * unchanged.
     */
    private static class MechanicsDialog extends JDialog implements Observer {

        public MechanicsDialog(String title, Frame owner, MechanicsTest contents) {

            super(owner, false);

            setTitle(title);

            Container content = getContentPane();

            content.setLayout(new BorderLayout());

            // The component is placed in the dialog as given, inside a scroll pane, so content
            // larger than the window can be scrolled.
            JScrollPane jsp = new JScrollPane(contents);

            content.add(jsp, BorderLayout.CENTER);

            setBounds(20, 20, 800, 500);
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            addWindowListener(new WindowListener() {
                @Override
                public void windowActivated(WindowEvent e) {
                }

                @Override
                public void windowDeactivated(WindowEvent e) {
                }

                @Override
                public void windowIconified(WindowEvent e) {
                }

                @Override
                public void windowDeiconified(WindowEvent e) {
                }

                @Override
                public void windowOpened(WindowEvent e) {
                }

                @Override
                public void windowClosed(WindowEvent e) {
                }

                @Override
                public void windowClosing(WindowEvent e) {
                    // The close button only hides the dialog; it is not disposed, so the same
                    // window and its contents can be shown again.
                    setVisible(false);
                }

            });

            setVisible(true);
        }

        /**
         * Any notification is ignored, and the panel's contents stay as they are.
         */
        @Override
        public void update(Observable obs, Object arg) {
            // Nothing to do
        }
    }

}
