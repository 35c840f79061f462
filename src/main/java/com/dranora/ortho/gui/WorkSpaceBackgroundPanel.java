/*
 * Builds a workspace background: a logo in the center and a stacked block of warning and
 * regulatory text at the bottom. The constructor calls each private builder once, and each builder
 * returns a new JPanel. The warning text depends on which release or usage check in
 * OVFeatureManager matches first. The regulatory block adds a CE marking icon and device class
 * text, and adds the FDA text only when the locale's country is US. getWarningMessages may set
 * mContextKey as a side effect, and the constructor reads that field afterwards to decide whether
 * to attach a help listener.
 */
package com.dranora.ortho.gui;

import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.splash.SplashPanel;
import com.dranora.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/** Background panel showing the logo together with warning and legal text. */
public class WorkSpaceBackgroundPanel extends ViewPanel {
    
    // Resources
    private static final OVResourceBundle 
        mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle"),
        mLegalBundle = OVResourceBundle.getLegalBundle("com.dranora.ortho.ResLegalBundle"),
        mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.gui.ResImages");
    
    /**
     * These are keys into the image bundle, read once when the class loads. The values are passed
     * to ResourceLoader by getWarningIcon and getMarkingsIcon.
     */
    private static String WARNING_ICON = mImgBundle.getString("icons_warning");
    private static String CEMARKING_ICON = mImgBundle.getString("icons_ceMark");
    
    // Context sensitive help key
    private int mContextKey = 0;
    
    
    /**
     * The warnings panel must be built before the context key check. mContextKey starts at 0 and
     * is set to 10 only in the last branch of getWarningMessages. Checking it earlier would never
     * attach the help listener.
     */
    public WorkSpaceBackgroundPanel() {
        
        // Layout
        setLayout(new BorderLayout());
        
        // Preferred size
        setPreferredSize(new HDimension(500, 400));
        
        // DranoRa logo
        add(getWorkspaceLogo(), BorderLayout.CENTER);
        
        // Warnings and patent details
        add(getWarningsPanel(), BorderLayout.SOUTH);
        
        // Context help support
        if (mContextKey != 0) {
        	// This is reached only when the standard-release branch ran, so the key passed here is
        	// 10.
        	addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(mContextKey));
        }
    }
       
    /** Make the component that contains warning messages and patent details */
    private JPanel getWarningsPanel() {
        // Layout: the warning icon goes WEST, the text stack CENTER and the patent footer SOUTH,
        // inside a 4-unit empty border.
        final JPanel regulatoryPanel = new JPanel();
        regulatoryPanel.setLayout(new BorderLayout());
        regulatoryPanel.setBorder(OVBorderFactory.createEmptyBorder(4));
        // Add warning icon and message
        regulatoryPanel.add(getWarningIcon(), BorderLayout.WEST);
        // The regulatory panel is nested inside this center component, so all legal text shares
        // the column to the right of the warning icon.
        regulatoryPanel.add(getWarningMessages(), BorderLayout.CENTER);
		// Add patent details
        regulatoryPanel.add(getPatentMessages(), BorderLayout.SOUTH);
        
        return regulatoryPanel;
    }

    /** Get all the various warning messages, depending on restriction level */
    private JPanel getWarningMessages () {
    	// The vertical stack holds, in this order: the header, the optional message, the optional
    	// OS notice, then the regulatory panel.
    	final JPanel cont = new JPanel();
        cont.setLayout(new BoxLayout(cont, BoxLayout.Y_AXIS));
        
        // First message
        final JTextArea header = new JTextArea("");
        header.setFont(OVFontFactory.SMALL_BOLD_FONT.getFont());
        // Word wrapping makes the text reflow to the panel width instead of widening it. Turning
        // editing off makes the area display-only. The same setup is repeated for every text area
        // in this class.
        header.setLineWrap(true);
        header.setWrapStyleWord(true);
        header.setEditable(false);
       
        final JTextArea message = new JTextArea (""); 
        message.setFont(OVFontFactory.SMALL_FONT.getFont());
        message.setLineWrap(true);
        message.setWrapStyleWord(true);
        message.setEditable(false);
		// The first matching branch wins, so a release that is both alpha and demo shows the
		// internal text. The checks run in this order: dev, internal or alpha; then beta; then
		// demo; then integrator launch; otherwise the standard text.
		if (OVFeatureManager.isDevRelease() || 
			OVFeatureManager.isInternalRelease() ||
			OVFeatureManager.isAlphaRelease() ) {
		    
		    // The surrounding newlines put an empty line above and below the header inside its
		    // text area.
		    header.setText("\n" + mLegalBundle.getString ("This_software_internal") + "\n");
		    message.setText(mLegalBundle.getString ("Your_feedback_is"));
		} else if (OVFeatureManager.isBetaRelease()) {
		    header.setText("\n" + mLegalBundle.getString ("This_software_beta") + "\n");
		    message.setText(mLegalBundle.getString ("Your_feedback_is"));
		} else if (OVFeatureManager.isDemo()) {
			// Different messages depending on the generic usage restriction
			if (OVFeatureManager.restrictGenericUsage() == 55) {
			    // Both demo cases show the same header. A restriction value of exactly 55 selects
			    // "It_is_fully"; any other value selects "It_is_fully1".
			    header.setText("\n" + mLegalBundle.getString ("This_software_is_for") 
			    					+ "\n");
			    message.setText(mLegalBundle.getString ("It_is_fully"));
			} else {
			    header.setText("\n" + mLegalBundle.getString ("This_software_is_for") 
			    					+ "\n");
				message.setText(mLegalBundle.getString ("It_is_fully1"));
			}
		} else if (OVFeatureManager.isLaunchedByIntegrator()) {
			// This branch sets only the header, so the message stays empty and the check below
			// leaves it out.
			header.setText("\n" + mLegalBundle.getString ("Use_this_software_for") 
					+ "\n");
		} else {
			header.setText("\n" + mLegalBundle.getString ("If_this_software_is") 
					+ "\n");
			// This is the only branch that changes mContextKey, from 0 to 10.
			message.setText(mLegalBundle.getString ("Use_this_software_for"));
			// Context key represents this warning
			mContextKey = 10;
		}
		// The header is always added. The message is added only when a branch gave it text, so it
		// is skipped only in the integrator case.
		cont.add(header);
		// Second part optional
		if (message.getText().length() > 0) {
		    cont.add(message);
		}
		
		// The match is exact, so any OS name other than these two strings, including other Windows
		// versions, adds the OperatingSystemError notice.
		String osName = System.getProperty("os.name");
		if (!osName.equals ("Windows XP") && !osName.equals ("Windows 2000")) {
		    JTextArea osMessage = new JTextArea (mLegalBundle.getString ("OperatingSystemError"));
		    osMessage.setFont(OVFontFactory.SMALL_FONT.getFont());
		    osMessage.setLineWrap(true);
		    osMessage.setWrapStyleWord(true);
		    osMessage.setEditable(false);
		    cont.add(osMessage);
		}
		
		// Regulatory details
        cont.add(getRegulatoryPanel());
        
        return cont;
    }
    
   /** Make the component that contains regulatory messages */
    private JPanel getRegulatoryPanel() {
        // The marking icon goes WEST and the class and number text CENTER. The SOUTH slot is
        // filled only for US locales.
        final JPanel regulatoryPanel = new JPanel();
        regulatoryPanel.setLayout(new BorderLayout());
        // Add CE marking icon and messages
        regulatoryPanel.add(getMarkingsIcon(), BorderLayout.WEST);
        regulatoryPanel.add(getMarkingsMessages(), BorderLayout.CENTER);
    
		Locale locale = LocaleFactory.getInstance().getLocale();
		// Only the country code of the application locale from LocaleFactory is compared. For
		// example, en_US and es_US both match, while en_GB does not.
		if (locale.getCountry().equals(Locale.US.getCountry())) {
		    regulatoryPanel.add(getFDABollox(), BorderLayout.SOUTH);
		}
		
		return regulatoryPanel;
    }

    private JPanel getWorkspaceLogo() {
        final JPanel cont = new JPanel();
        cont.setLayout(new BorderLayout());
        
        JLabel logo = null;
        // A non-null icon from SplashPanel is shown as an image. Otherwise the text fallback below
        // is used.
        Icon icon = SplashPanel.getLogoIcon();
        // Check for customised company logo
        if (icon != null) {
            logo = new JLabel(icon);
        } 

        if (logo == null) {
            // The fallback label joins the bundle's name string directly with its trademark
            // suffix.
            logo = new JLabel(mResBundle.getString("DranoRa") + mResBundle.getString("text_tm"));
        }
        
        cont.add(logo, BorderLayout.CENTER);
        
        return cont;
    }
    
    /** Warning icon shown beside the warning messages */
    private JPanel getWarningIcon() {
    	// Display bundled warning icon
        final JPanel cont = new JPanel();
        cont.setLayout(new BorderLayout());
		
        JLabel label = null;
		// A read failure is reported to the log with the resource key instead of being thrown to
		// the constructor.
		try {
			label = ResourceLoader.getResourceAsLabel(WARNING_ICON);
        } catch (IOException ex) {
			Log.reportException("Failed to read a label resource: " + WARNING_ICON, ex);
        }
        	
        // Placing the icon NORTH keeps it at the top, level with the first text line, instead of
        // stretched or centered beside taller text.
        cont.add(label, BorderLayout.NORTH);
        
        return cont;
    }
    
    /** Regulatory icon used at the top of legal details */
    private JPanel getMarkingsIcon() {
    	// Display bundled CE Marking
        final JPanel cont = new JPanel();
        cont.setLayout(new BorderLayout());
		
        JLabel label = null;
		try {
			label = ResourceLoader.getResourceAsLabel(CEMARKING_ICON);
        } catch (IOException ex) {
			Log.reportException("Failed to read a label resource: " + CEMARKING_ICON, ex);
        }
        	
        cont.add(label, BorderLayout.NORTH);
        
        return cont;
    }
    
    /** Get the medical device class and FDA number text */
    private JPanel getMarkingsMessages () {
    	final JPanel cont = new JPanel();
        cont.setLayout(new BoxLayout(cont, BoxLayout.Y_AXIS));
        
        // First message
        final JTextArea header = new JTextArea("");
        header.setFont(OVFontFactory.SMALL_FONT.getFont());
        header.setLineWrap(true);
        header.setWrapStyleWord(true);
        header.setEditable(false);
       
		// The text is an empty line, the device class string, a line break, then the FDA number
		// string.
		header.setText("\n" + mLegalBundle.getString ("Class_one_medical_device") 
					+ "\n" + mLegalBundle.getString ("FDA_NUMBER"));	   			
        cont.add(header);
        
        return cont;
    }
    
    /** Makes the component that contains the full FDA legal text */
    private JPanel getFDABollox() {
        final JPanel cont = new JPanel();
        cont.setLayout(new BoxLayout(cont, BoxLayout.Y_AXIS));
        
        final JTextArea fdaMessage = new JTextArea("");
        fdaMessage.setFont(OVFontFactory.SMALL_FONT.getFont());
        fdaMessage.setLineWrap(true);
        fdaMessage.setWrapStyleWord(true);
        fdaMessage.setEditable(false);
        
        // Make the message
        final StringBuffer legal = new StringBuffer();  
            
     	// This text is hard-coded in English rather than read from the legal bundle. It appears
     	// only for US locales, through getRegulatoryPanel.
     	legal.append("Caution: USA Federal law restricts this device to sale by or on the order of a physician.\n");
        legal.append("\nIndications for use:\n");
        legal.append("Dranora(tm) is indicated for use when a suitably licensed and qualified healthcare professional requires access to medical images with the intention of using such images, in conjunction with templates for prosthetic and fixation devices, for the purposes of choosing the nature and characteristics of the prosthetic/fixation device to be used when planning a potential surgical procedure. In addition, Trauma Wizards, Pediatrics Wizards, Osteotomy Wizards, Fracture Reduction Tools and Trauma Templates are provided to extend the range of functionality available to the healthcare professional into the areas of fracture reduction, alleviation of congenital deformity etc.");
        
        fdaMessage.setText(legal.toString());
        
        cont.add(fdaMessage);
        		
        return cont;
    }
    
    /** Footer panel reserved for patent details, currently left empty */
    private JPanel getPatentMessages () {
    	// Nothing sets the footer's text, so this SOUTH slot holds an empty, styled text area.
    	final JPanel cont = new JPanel();
        cont.setLayout(new BoxLayout(cont, BoxLayout.Y_AXIS));
        
        final JTextArea footer = new JTextArea("");
        footer.setFont(OVFontFactory.SMALL_FONT.getFont());
        footer.setLineWrap(true);
        footer.setWrapStyleWord(true);
        footer.setEditable(false);
     
        cont.add(footer);
        
        return cont;
    }
}
