/*
 * Manages a single lazily created frame that hosts the splash screen, keeping both the frame and
 * its SplashScreen in static fields. getSplashScreen creates the frame first when needed, then the
 * splash screen. For a decorated frame it also hands the frame the splash screen's root pane and
 * size and centres it on the splash monitor. closeFrame disposes both and clears the fields so the
 * next access rebuilds them, and can also quit the application.
 */
package com.dranora.ortho.gui.splash;

import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Monitors;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.util.DebugUtils;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class SplashFrame extends JFrame {

  private static final String SPLASH_SCREEN_TITLE = "       ";

  /*======================================================================================
    ATTRIBUTES
  ======================================================================================*/
  private static boolean mTestDisplay = false;
  private static SplashFrame mFrame = null;
  private static SplashScreen mSplashScreen = null;
  /**
   * Set through setFrameType and read when the frame and splash screen are created; when true the
   * frame has no title bar and getSplashScreen leaves its bounds and root pane alone.
   */
  private static boolean mUndecorated = false;

  /*======================================================================================
        CONSTRUCTORS
      ======================================================================================*/
  public SplashFrame() {
    super( SPLASH_SCREEN_TITLE );
    mTestDisplay = false;

    // Closing is left to SplashFrameEventHandler, which decides whether to quit.
    setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
    setIconImage( Environment.getIconImage() );
    setResizable( false );
    
    addWindowListener( new SplashFrameEventHandler() );
    
    // The frame is first placed on the right monitor and shown, then moved to the splash monitor's
    // origin; getSplashScreen later recentres a decorated frame.
    setLocation(Monitors.getRightMonitorBounds().x,Monitors.getRightMonitorBounds().y);
    // Swing only allows setUndecorated before the frame becomes displayable, so this has to
    // precede pack and setVisible.
    if ( mUndecorated == true ) {
      setUndecorated( true );
    }
    pack();
    
    setVisible( true );
    
    // Move the splash frame to this computers splash monitor
    Rectangle monitorRect = Monitors.getDranoRaMonitorBounds();
    setLocation(monitorRect.x,monitorRect.y);
  }
  
  public boolean hasTitleBar() {
    return !mUndecorated;
  }
  
  public static void setFrameType(boolean decorated) {
    mUndecorated = !decorated;
  }
  
  public static boolean isSplashScreenVisible() {
    boolean visible = false;
    if ( mFrame != null ) {
      // hasSplashScreen is checked first so this query never creates a splash screen through
      // getSplashScreen.
      if ( mFrame.hasSplashScreen() ) {
        visible = getSplashScreen().isVisible();
      }
    }
    return visible;
  }
  
  public static SplashFrame getFrame() {
    if ( mFrame == null ) {
      mFrame = new SplashFrame();
    }
    return mFrame;
  }
  
  public static void closeFrame( boolean kill ) {
    // With no frame open only the quit step can run; passing true quits the application even then.
    if ( mFrame != null ) {
      mFrame.setVisible(false);
      mFrame.dispose();
      mFrame = null;
      SplashScreen.disposeSplashScreen();
      mSplashScreen = null;
    }
    if ( kill == true ) {
      Environment.quit(false,true);
    }
  }
  
  public static SplashScreen getSplashScreen() {
    if ( mSplashScreen == null ) {
      GraphicsConfiguration gc = Monitors.getSplashConfig();
      // getFrame may construct and show the frame here, before the splash screen exists.
      mSplashScreen = SplashScreen.createSplashScreen(getFrame(),gc);
      
      int xPosition = 0;
      int yPosition = 0;
      
      if ( mUndecorated == false ) {
        getFrame().setBounds(mSplashScreen.getBounds());
        if (gc != null) {
          Rectangle winRect = gc.getBounds();
          // Centres the frame on the splash monitor: for monitor x=1920, width 1920 and a 600-wide
          // frame, x = 1920 + (1920 - 600) / 2 = 2580. Without a configuration the position is
          // half the frame's own size.
          xPosition = winRect.x + (winRect.width - getFrame().getWidth()) / 2;
          yPosition = winRect.y + (winRect.height - getFrame().getHeight()) / 2;
        } else {
          xPosition = getFrame().getWidth() / 2;
          yPosition = getFrame().getHeight() / 2;
        }
        // The frame takes over the splash screen's root pane, so the splash content is what the
        // frame displays.
        getFrame().setRootPane( mSplashScreen.getRootPane() );
        getFrame().setSize(mSplashScreen.getWidth(),mSplashScreen.getHeight());
        getFrame().setLocation(xPosition,yPosition);
        DebugUtils.println("Monitors","SplashFrame Position: x=" + xPosition + ", y=" + yPosition );
      }
    }
    return mSplashScreen;
  }
  
  public boolean hasSplashScreen() {
    return mSplashScreen != null;
  }
  
  public static void showLoginButtons(String username) {
    // Creates the frame and splash screen first if they do not exist yet.
    getSplashScreen().showLoginButtons(username);
  }

  /*======================================================================================
    TEST METHOD
   ======================================================================================*/
  public static final void main( String args[] ) {
    // After feature setup and look-and-feel this builds the splash, makes closing the window exit
    // the JVM, and loads the screen. Test mode is flagged last, so the close handler does not also
    // call Environment.quit.
    new OVFeatureManager(false);
    DranoRa.setupLookAndFeel();
    getSplashScreen();
    getFrame().setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
    getSplashScreen().loadDranoRaScreen();
    mTestDisplay = true;
  }
  
  /*======================================================================================
    EVENTHANDLER CLASS
   ======================================================================================*/
  private static class SplashFrameEventHandler extends WindowAdapter {
    public void windowClosing( WindowEvent e ) {
      if ( !mTestDisplay ) {
        Environment.quit();
      }
    }
  }
}
