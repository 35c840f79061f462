package com.dranora.ortho.gui.blueman;

import com.dranora.env.typelists.LifeStage;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteServices;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Simple Frame class for testing the BluemanDisplayPanel.
 */
public class DisplayCheck extends JFrame
{
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel status = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JLabel statusText = new JLabel();
    /**
     * The image is loaded from the class's own package; a missing resource leaves the icon empty
     * rather than failing here.
     */
    ImageIcon icon = new ImageIcon(DisplayCheck.class.getResource("blueman.jpg"));

    /**
     * LifeStage.ALL is passed so the display is not narrowed to one stage.
     */
    JPanel bluemanPanel1 = new BluemanDisplayPanel( new ConcreteBluemanModel(), LifeStage.ALL);

    /**
     * Constructor
     * <p>
     * @exception java.awt.HeadlessException
     */
    public DisplayCheck() throws HeadlessException
    {
        try
        {
            jbInit();
            // The event name must match the one BluemanSelectorPanel listens on so this frame sees
            // the same events.
            bluemanPanel1.addPropertyChangeListener( "bluemanprocedureselect", new DisplayChangeListener());
        }
        catch(Exception e)
        {
            // Setup errors are only printed; the frame is still shown.
            e.printStackTrace();
        }
        // Closing this window ends the whole JVM.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    private void jbInit() throws Exception
    {
        getContentPane().setLayout(borderLayout1);
        status.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        statusText.setHorizontalAlignment(SwingConstants.RIGHT);
        statusText.setText("jLabel1");
        getContentPane().add(status, BorderLayout.SOUTH);
        status.add(statusText, null);
        getContentPane().add(bluemanPanel1, BorderLayout.CENTER);
    }

    public static void main(String[] args) throws IOException
    {
        // The panel reads the feature set, the services and the user's preferences.
        new OVFeatureManager(false);
        new RemoteServices(false, DranoRa.getHomePath());
        RemoteServices.initServices();
        // The model's procedures come up first: the template loader the Environment starts reads
        // them too, and two threads starting them at once wait on each other.
        new ConcreteBluemanModel();
        new Environment(null, 8);
        JFrame f = new DisplayCheck();
        f.pack();
        f.setVisible(true);
    }

    /**
     * Listener for the Blueman user changes
     */
    private static class DisplayChangeListener implements PropertyChangeListener
    {
        /**
         * Constructor
         * <p>
         */
        public DisplayChangeListener()
        {
        }
        /**
         * Handles any property changes that are from the DisplayPanel
         * @param propertyChangeEvent PropertyChangeEvent
         */
        public void propertyChange(PropertyChangeEvent propertyChangeEvent)
        {
            // The new value is cast to check that events carry a UserSelection; a null value means
            // the selection was cleared.
            UserSelection us = (UserSelection) propertyChangeEvent.getNewValue();
        }
    }

}
