/*
 * Shows a JavaHelp viewer for a help set at a given URL in its own window. The constructor applies
 * the look and feel named in the image resource bundle, picks the close behaviour and restores the
 * window bounds from preferences; initComponents then builds the viewer, and display, setCurrentID
 * and setCurrentURL forward to it.
 */
package com.dranora.ortho.gui;

import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.Monitors;
import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.preferences.OVPreferences;

import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * HelpFrame creates a separate window in which to house the help system.
 */
public class HelpFrame extends JFrame
{
    private static final ResourceBundle mImageBundle = ResourceBundle.getBundle("com.dranora.ortho.gui.ResImages");
    private              HelpSet        hs;
    private              JHelp          mJHelp;
    
    public HelpFrame(URL url)
    {
    	// The second argument is the graphics configuration that chooses the screen the frame
    	// opens on.
    	super(HelpSystem.HELP_SYSTEM_TITLE, Monitors.getHelpConfig(null));
        
    	String plaf = mImageBundle.getString("lookandfeel");
    	try
        {
    		// UIManager.setLookAndFeel changes the setting for the whole application; if the named
    		// class fails, the system look and feel is tried instead.
    		UIManager.setLookAndFeel(plaf);
        }
        catch( Exception e )
        {
            Log.reportException( e );
            try
            {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            catch( Exception exep ) {}
        }
    	
    	// Without a main frame the help window is the whole application, so closing it exits;
    	// otherwise closing only hides it and first stores its bounds, which setBounds below
    	// restores on the next construction.
    	if(MainFrame.getFrame() == null)
    	{
    		setDefaultCloseOperation(EXIT_ON_CLOSE);
    	}
    	else
    	{
            addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    Rectangle helpPos = new Rectangle(getX(), getY(), getWidth(), getHeight());
                    OVPreferences.setHelpWindow(helpPos);
                }
            });
    		setDefaultCloseOperation(HIDE_ON_CLOSE);
    	}
        setBounds(OVPreferences.getHelpWindow());
        setIconImage(Environment.getIconImage());

    	initComponents(url);
    }
    
    public void display()
    {
    	mJHelp.setVisible(true);
    }
    
    public void setCurrentID(String mapID)
    {
    	mJHelp.setCurrentID(mapID);
    }
    
    public void setCurrentURL(URL url)
    {
    	mJHelp.setCurrentURL(url);
    }
    
    /**
     * If the help set cannot be loaded, the exception is logged and the frame has no viewer.
     */
    private void initComponents(URL hsURL)
    {
    	try
		{
	        hs = new HelpSet(null, hsURL);
	        mJHelp = new JHelp(hs);
	        getContentPane().add(mJHelp);
	        
	        mJHelp.setLocale(LocaleFactory.getInstance().getLocale());

	        // Ensure the look and feel is yet again correct.
	        DranoRa.setupLookAndFeel();
		}
		catch(Exception ee)
		{
			Log.reportException(ee);
		}
    }
}
