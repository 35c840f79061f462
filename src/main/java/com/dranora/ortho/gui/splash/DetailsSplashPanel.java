/*
 * Shows build details on the splash: under the logo row, a two-column south block whose left
 * column stacks title, version, legal notices and an expiry notice label, while the right column
 * starts empty for callers to fill. The expiry notice is computed once in the constructor and
 * again on each Observer update. The panel subscribes to the license manager for those updates
 * only when the license system is enabled.
 */
package com.dranora.ortho.gui.splash;

import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVLabel;
import com.dranora.license.LicenseManager;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.Version;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.util.ValidityDate;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class DetailsSplashPanel extends SplashPanel implements Observer {
	/*======================================================================================
	    ATTRIBUTES
	  ======================================================================================*/
	private static final OVResourceBundle mResBundle  = OVResourceBundle.getBundle( "com.dranora.ortho.gui.splash.ResBundle" );

  /**
   * Fixed width of the right column; the left column gets the given width minus this and a further
   * 10 pixels.
   */
  private static final int EAST_WIDTH = 150;

  private JPanel mSouthWestContent = new JPanel();
  private JPanel mSouthEastContent = new JPanel();
  /**
   * Label whose text setNotice replaces on every update; it is created with the field so that
   * update can already run from the constructor.
   */
  private OVLabel mNotice = new OVLabel();


  /*======================================================================================
        CONSTRUCTORS
      ======================================================================================*/
  public DetailsSplashPanel( int width ) {
    JPanel southContent = new JPanel();
    southContent.setLayout( new BoxLayout(southContent, BoxLayout.X_AXIS) );
    southContent.setMinimumSize( new HDimension(width,100) );
    southContent.setPreferredSize( new HDimension(width,200) );
    
    mSouthWestContent.setLayout( new BoxLayout(mSouthWestContent, BoxLayout.Y_AXIS) );
    // For width 600 the left column is 600 - 150 - 10 = 440 wide, beside the 150-wide right
    // column.
    mSouthWestContent.setMinimumSize( new HDimension(width - EAST_WIDTH - 10,100) );
    mSouthWestContent.setPreferredSize( new HDimension(width - EAST_WIDTH - 10,200) );
    southContent.add( mSouthWestContent );

    mSouthEastContent.setLayout( new BoxLayout(mSouthEastContent, BoxLayout.Y_AXIS) );
    mSouthEastContent.setMinimumSize( new HDimension(EAST_WIDTH,100) );
    mSouthEastContent.setPreferredSize( new HDimension(EAST_WIDTH,200) );
    southContent.add( mSouthEastContent );

    add( southContent );

    // First column: details
    mNotice.setFont( OVFontFactory.SMALL_BOLD_FONT.getFont() );
    mNotice.setForeground( OVColorFactory.getDranoRaColor() );

    // The notice row holds the label followed by horizontal glue, which keeps the label at the
    // left edge.
    JPanel notice = new JPanel();
    notice.setLayout( new BoxLayout(notice,BoxLayout.X_AXIS));
    notice.add( mNotice );
    notice.add( Box.createHorizontalGlue() );
    // Each of these four panels is preceded by a 4-pixel strut, added by addSouthWestContent.
    addSouthWestContent( new JPanel[]{
      getTitlePanel(width, OVFeatureManager.getBuildName(),Version.getSpecialMessage()),
      getVersionPanel(width),
      getAdditionalNoticePanel(width),
      notice
    } );
    
    // Fills the notice before any license event arrives; without the license system no observer is
    // registered, so this is the only update.
    update(null,null);
    if ( OVFeatureManager.useLicenseSystem() ) {
      LicenseManager.getManager().addObserver( this );
    }
  }

  /*======================================================================================
    METHODS
   ======================================================================================*/
  public void addSouthWestContent( JPanel[] panels ) {
    // Appends after any existing content, so repeated calls accumulate; an empty array adds
    // nothing and a null one throws when its length is read.
    for (int i = 0; i < panels.length; i++) {
      mSouthWestContent.add(Box.createVerticalStrut(4));
      mSouthWestContent.add(panels[i]);
    }
  }

  public void addSouthEastContent( JPanel[] panels ) {
    // Same strut-then-panel rule as the left column; this column only ever holds what callers add
    // here.
    for (int i = 0; i < panels.length; i++) {
      mSouthEastContent.add(Box.createVerticalStrut(4));
      mSouthEastContent.add(panels[i]);
    }
  }

  /*======================================================================================
    OBSERVER METHODS
   ======================================================================================*/
  public void update(Observable o, Object arg) {
    ValidityDate licenseExpiryDate = null;
    
    if ( OVFeatureManager.useLicenseSystem() ) {
      licenseExpiryDate = LicenseManager.getManager().getExpirationDate();
    }
    ValidityDate sowftwareExpiryDate = Version.getExpiryDate();
    
    // Keeps the earlier of the two dates: a license date after the software expiry date is
    // replaced by the software date, and with no license date the software date is used alone.
    if ( licenseExpiryDate != null ) {
      // Rebuilding the calendar from year, month and day drops any time of day before the
      // comparison.
      GregorianCalendar cal = new GregorianCalendar(licenseExpiryDate.get(Calendar.YEAR),licenseExpiryDate.get(Calendar.MONTH),licenseExpiryDate.get(Calendar.DAY_OF_MONTH));
      if ( cal.after(sowftwareExpiryDate) ) {
        licenseExpiryDate = sowftwareExpiryDate;
      }
    } else {
      licenseExpiryDate = sowftwareExpiryDate;
    }
    
    // With neither date present the notice is cleared; otherwise the date is formatted in the
    // default locale's long style and passed as the single argument of the EXPIRES_ON message.
    if ( licenseExpiryDate != null ) {
      Calendar expiryDate = new GregorianCalendar(licenseExpiryDate.get(Calendar.YEAR),licenseExpiryDate.get(Calendar.MONTH),licenseExpiryDate.get(Calendar.DAY_OF_MONTH));
      DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG);
      setNotice(mResBundle.getString("EXPIRES_ON",new Object[]{fmt.format(expiryDate.getTime())}));
    } else {
      setNotice(null);
    }
  }

  private void setNotice( String notice ) {
    // Null and empty text both leave the label with an empty string rather than removing it.
    if ( notice != null && notice.length() > 0 ) {
      mNotice.setText(notice);
    } else {
      mNotice.setText("");
    }
  }

}
