package com.dranora.ortho.gui.splash;

import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.Version;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public abstract class SplashPanel extends JPanel {
  /*======================================================================================
    ATTRIBUTES
  ======================================================================================*/
  private static final OVResourceBundle mResBundle  = OVResourceBundle.getBundle( "com.dranora.ortho.gui.splash.ResBundle" );
  private static final OVResourceBundle mLegalBundle = OVResourceBundle.getBundle( "com.dranora.ortho.ResLegalBundle" );
  /**
   * Image paths: the image root and the fallback splash image.
   */
  private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle( "com.dranora.ortho.gui.splash.ResImages" );

  /**
   * Read once during class initialisation and shared by every notice panel built afterwards.
   */
  private static String DISCLAIMER = mLegalBundle.getString("disclaimer");
  private static String WARNING = mLegalBundle.getString("copyrightwarning");

	/*======================================================================================
	    CONSTRUCTORS
	  ======================================================================================*/
	public SplashPanel() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS )); 
    // Added in the base constructor, so the logo is the first child, ahead of anything a subclass
    // constructor adds.
    add( getLogoPanel() );
  }

  /*======================================================================================
    METHODS
   ======================================================================================*/
  public static JPanel getLogoPanel() {
    JPanel panel = new JPanel();
    panel.setBorder( OVBorderFactory.createEmptyBorder(5) );
    panel.setLayout( new BorderLayout() );
    // A 100 by 15 rigid area in the north slot keeps space above the logo.
    panel.add( Box.createRigidArea(new HDimension(100,15)), BorderLayout.NORTH );
  
    Icon icon = getLogoIcon();
    if ( icon != null ) {
      JLabel splashLabel = new JLabel( icon );
      panel.add( splashLabel, BorderLayout.WEST );
    }
    else {
      // Without a loadable icon, the product name plus the bundle's trademark suffix is shown as
      // text in the same west slot.
      JLabel splashLabel = new JLabel( OVFeatureManager.getProductName() + mResBundle.getString("text_tm") );
      panel.add( splashLabel, BorderLayout.WEST );
    }
  
    return panel;
  }

  public static Icon getLogoIcon() {
    // The path is the bundle's image root followed by the feature-specific splash name.
    String labelPath = mImgBundle.getString("images_rootpath") + OVFeatureManager.getSplashName();

    Icon icon = null;
    try {
      icon = ResourceLoader.getResourceAsIcon(labelPath);
    }catch (IOException ex) {
      // A read failure is logged and treated like a missing icon, so control falls through to the
      // default image.
      Log.reportException( "Failed to read a label resource: " + labelPath, ex );
    }
    // A failed read and a null result from the loader both lead to the default image; if that also
    // fails the method returns null, which getLogoPanel answers with a text label.
    if ( icon == null ) {
      labelPath = mImgBundle.getString("defaultSplashImage");

      try {
        icon = ResourceLoader.getResourceAsIcon(labelPath);
      }catch (IOException ex) {
        Log.reportException( "Failed to read a label resource: " + labelPath, ex );
      }
    }
    return icon;
  }

  public static JPanel getTitlePanel( int width, String titleText, String messageText ) {
  	// Each row is pinned to the given width and 15 pixels high by giving minimum, preferred and
  	// maximum the same size, so BoxLayout neither stretches nor shrinks it.
  	HDimension size = new HDimension(width,15);
    
    JPanel descriptionPanel = new JPanel();
    descriptionPanel.setLayout( new BoxLayout(descriptionPanel, BoxLayout.Y_AXIS) );
    
    // Build description
    JPanel buildDescription = new JPanel();
    buildDescription.setMinimumSize(size);
    buildDescription.setPreferredSize(size);
    buildDescription.setMaximumSize(size);
    buildDescription.setLayout(new BoxLayout(buildDescription, BoxLayout.X_AXIS));

    JLabel buildDescriptionLabel = new JLabel( titleText );
    buildDescriptionLabel.setHorizontalTextPosition( SwingConstants.RIGHT );
    buildDescriptionLabel.setFont( OVFontFactory.BIG_BOLD_FONT.getFont() );
    buildDescriptionLabel.setForeground( OVColorFactory.getDranoRaColor() );
    buildDescription.add( buildDescriptionLabel );
    descriptionPanel.add( buildDescription );
    
    // The second row is added only for non-empty text; with null or empty messageText the panel
    // holds just the title row.
    if ( messageText != null && messageText.length() > 0 ) {
      // Special message
      JPanel specialMessage = new JPanel();
      specialMessage.setMinimumSize(size);
      specialMessage.setPreferredSize(size);
      specialMessage.setMaximumSize(size);
      specialMessage.setLayout(new BoxLayout(specialMessage, BoxLayout.X_AXIS));
  
      JLabel specialMessageLabel = new JLabel( messageText );
      specialMessageLabel.setHorizontalTextPosition( SwingConstants.RIGHT );
      specialMessageLabel.setFont( OVFontFactory.STANDARD_FONT.getFont() );
      specialMessage.add( specialMessageLabel );
      descriptionPanel.add( specialMessage );
    }
    

    return descriptionPanel;
  }

  public static JPanel getVersionPanel( int width ) {
    // One 15-high row, left to right: version caption, version string, optional build stage,
    // bracketed build string, date caption and release date, with 3-pixel struts and a 7-pixel gap
    // before the date caption.
    HDimension size = new HDimension(width,15);
  	
    // Build version Info
    JPanel buildVersion = new JPanel();
    buildVersion.setMinimumSize(size);
    buildVersion.setPreferredSize(size);
    buildVersion.setMaximumSize(size);
    buildVersion.setLayout( new BoxLayout(buildVersion, BoxLayout.X_AXIS) );

    JLabel versionLabel = new JLabel( mResBundle.getString("version") );
    versionLabel.setFont( OVFontFactory.SMALL_BOLD_FONT.getFont() );
    buildVersion.add( versionLabel );

    buildVersion.add( Box.createHorizontalStrut(3) );

    JLabel version = new JLabel( Version.getVersionString() );
    version.setFont( OVFontFactory.SMALL_FONT.getFont() );
    version.setHorizontalTextPosition( SwingConstants.RIGHT );
    version.setForeground( OVColorFactory.getDranoRaColor() );
    buildVersion.add( version );

    String buildStageString = Version.getBuildStageString();
      // The stage label and its leading strut are added together, and only for non-empty stage
      // text, so no extra gap appears when it is absent.
      if ( buildStageString != null && buildStageString.length() > 0 ) {
      buildVersion.add( Box.createHorizontalStrut(3) );
      JLabel buildStage = new JLabel( buildStageString );
      buildStage.setFont( OVFontFactory.SMALL_FONT.getFont() );
      buildStage.setHorizontalTextPosition( SwingConstants.RIGHT );
      buildStage.setForeground( OVColorFactory.getDranoRaColor() );
      buildVersion.add( buildStage );
    }
    buildVersion.add( Box.createHorizontalStrut(3) );

    // The build string is wrapped in brackets, so a build text X shows as [X].
    JLabel buildType = new JLabel( "[" + Version.getBuildString() + "]" );
    buildType.setFont( OVFontFactory.SMALL_FONT.getFont() );
    buildType.setHorizontalTextPosition( SwingConstants.RIGHT );
    buildType.setForeground( OVColorFactory.getDranoRaColor() );
    buildVersion.add( buildType );

    buildVersion.add( Box.createHorizontalStrut(7) );

    JLabel dateLabel = new JLabel( mResBundle.getString("date") );
    dateLabel.setFont( OVFontFactory.SMALL_BOLD_FONT.getFont() );
    buildVersion.add( dateLabel );

    buildVersion.add( Box.createHorizontalStrut(3) );

    JLabel dateString = new JLabel( Version.getReleaseDateString() );
    dateString.setFont( OVFontFactory.SMALL_FONT.getFont() );
    dateString.setHorizontalTextPosition( SwingConstants.RIGHT );
    dateString.setForeground( OVColorFactory.getDranoRaColor() );
    buildVersion.add( dateString );


    // Trailing glue absorbs spare width so the labels stay packed at the left.
    buildVersion.add( Box.createHorizontalGlue() );
  	
  	return buildVersion;
  }

  public static JPanel getAdditionalNoticePanel( int width ) {
    int spacer = 10;
    
    HDimension size = new HDimension(width,15);

    JPanel descriptionPanel = new JPanel();
    descriptionPanel.setLayout( new BoxLayout(descriptionPanel, BoxLayout.Y_AXIS) );
    descriptionPanel.add( Box.createVerticalStrut(spacer) );
    
    // Copyright
    JPanel copyright = new JPanel();
    copyright.setMinimumSize(size);
    copyright.setPreferredSize(size);
    copyright.setMaximumSize(size);
    copyright.setLayout(new BoxLayout(copyright, BoxLayout.X_AXIS));
    
    JLabel copyrightLabel = new JLabel( Version.getCopyrightMessage() );
    copyrightLabel.setHorizontalTextPosition( SwingConstants.RIGHT );
    copyrightLabel.setFont( OVFontFactory.SMALL_BOLD_FONT.getFont() );
    copyright.add( copyrightLabel );
    descriptionPanel.add( copyright );
    descriptionPanel.add( Box.createVerticalStrut(spacer) );

    
    JPanel warningsPanel = new JPanel();
    warningsPanel.setLayout( new BoxLayout(warningsPanel, BoxLayout.Y_AXIS) );
    // The three legal texts share a block pinned to the full width and 90 pixels high; word
    // wrapping lets them flow within that width.
    warningsPanel.setMinimumSize( new HDimension(width,90) );
    warningsPanel.setPreferredSize( new HDimension(width,90) );
    warningsPanel.setMaximumSize( new HDimension(width,90) );

    // Each text area is read-only, wraps at word boundaries and uses the lighter foreground; only
    // the middle heading uses the bold font.
    JTextArea message = new JTextArea(DISCLAIMER);
    message.setFont(OVFontFactory.SMALL_FONT.getFont());
    message.setLineWrap(true);
    message.setWrapStyleWord(true);
    message.setEditable(false);
    message.setForeground( OVColorFactory.getForegroundLighterColor() );
    // Unlike the two cached strings, this heading is fetched from the legal bundle on every call.
    JTextArea warningText = new JTextArea(mLegalBundle.getString("warningtext"));
    warningText.setFont(OVFontFactory.SMALL_BOLD_FONT.getFont());
    warningText.setLineWrap(true);
    warningText.setWrapStyleWord(true);
    warningText.setEditable(false);
    warningText.setForeground( OVColorFactory.getForegroundLighterColor() );
    JTextArea warning = new JTextArea(WARNING);
    warning.setFont(OVFontFactory.SMALL_FONT.getFont());
    warning.setLineWrap(true);
    warning.setWrapStyleWord(true);
    warning.setEditable(false);
    warning.setForeground( OVColorFactory.getForegroundLighterColor() );


    warningsPanel.add(message);
    warningsPanel.add(warningText);
    warningsPanel.add(warning);
    
    descriptionPanel.add( warningsPanel );

    return descriptionPanel;
  }
}
