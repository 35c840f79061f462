/*
 * Shows blueman.jpg in a window and reports the pointer's position over it in a status line at the
 * bottom, replacing the text on each mouse move and resetting it when the pointer leaves the
 * image.
 */
package com.dranora.ortho.gui.blueman;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Simple Test class that shows the mouse coordinates over the blueman image.
 */

public class DisplayCheck2 extends JFrame
{
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel statusPanel = new JPanel();
    JPanel imagePanel = new JPanel();
    JLabel statusText = new JLabel();
    JLabel image = new JLabel();
    /**
     * getResource looks up the image relative to the package of the runtime class.
     */
    ImageIcon imgIcon = new ImageIcon(getClass().getResource("blueman.jpg"));
    FlowLayout flowLayout1 = new FlowLayout();

    public DisplayCheck2() throws HeadlessException
    {
        try
        {
            jbInit();
        image.addMouseMotionListener(new MouseMotionListener()
                {

                    public void mouseDragged(MouseEvent mouseEvent)
                    {
                    }

                    // Coordinates are relative to the image label's top-left corner, so a pointer
                    // 40 pixels right and 120 down shows "(x=40,y=120)".
                    public void mouseMoved(MouseEvent mouseEvent)
                    {
                        String text = "(x=" + mouseEvent.getX() + ",y=" + mouseEvent.getY() + ")";
                        statusText.setText(text);
                    }
                });

        // Without this reset, the last coordinates would stay on screen after the pointer leaves
        // the image.
        image.addMouseListener(new MouseAdapter()
                {
                    public void mouseExited(MouseEvent mouseEvent)
                    {
                        // Same placeholder text that jbInit sets at startup.
                        statusText.setText("(x=?,y=?)");
                    }
                });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        getContentPane().setLayout(borderLayout1);
        statusText.setDebugGraphicsOptions(0);
        statusText.setText("(x=?,y=?)");
        image.setText("");
        statusPanel.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        statusPanel.setBorder(BorderFactory.createEtchedBorder());
        image.setIcon(imgIcon);
        getContentPane().add(statusPanel, BorderLayout.SOUTH);
        getContentPane().add(imagePanel, BorderLayout.CENTER);
        statusPanel.add(statusText, null);
        imagePanel.add(image, null);


    }

    public static void main(String[] args)
    {
        JFrame f = new DisplayCheck2();
        // pack sizes the frame from the components' preferred sizes, so the image panel fits
        // around the icon.
        f.pack();
        f.setVisible(true);
    }
}
