/*
 * Builds a panel of stacked components and hands it to the shared splash screen for display. The
 * constructor sets the title on the splash frame, and addComponent stacks components vertically in
 * an inner panel centered in the outer one. show passes the outer panel along with the stored
 * title and description.
 */
package com.dranora.ortho.apps;

import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVProgressBar;
import com.dranora.ortho.gui.splash.SplashFrame;
import com.dranora.ortho.gui.splash.SplashScreen;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class SplashScreenDialog
{
   private JPanel   mPanel         = new JPanel();
   private JPanel   mMainPanel     = new JPanel();
   private String   mApplicationTitle = "";
   private String   mApplicationDescription = "";

   public SplashScreenDialog( String title, String description )
   {

      SplashScreenDialog.this.mApplicationTitle = title;
      SplashScreenDialog.this.mApplicationDescription = description;

      // The title is set on the frame returned by the static SplashFrame.getFrame(), not on a
      // frame owned by this object.
      getSplashFrame().setTitle( title );

      /*-- Set the border and layout of the panels --*/
      mPanel.setBorder( OVBorderFactory.createEmptyBorder( 0 ) );
      mPanel.setLayout( new BorderLayout() );
      mMainPanel.setLayout( new BoxLayout( mMainPanel, BoxLayout.Y_AXIS ) );
      mPanel.add( mMainPanel, BorderLayout.CENTER );
   }

   public void show()
   {
      SplashFrame.getSplashScreen().loadDialogScreen( mPanel, mApplicationTitle, mApplicationDescription );
   }

   public void addComponent( JComponent component )
   {
      this.mMainPanel.add( component );
      // Revalidate lets a panel that is already showing lay out the new child.
      this.mMainPanel.revalidate();
   }

   public SplashFrame getSplashFrame()
   {
      return SplashFrame.getFrame();
   }

   public SplashScreen getSplashScreen()
   {
      return SplashFrame.getSplashScreen();
   }

   public OVProgressBar getStatusBar()
   {
      return SplashFrame.getSplashScreen().getStatusBar();
   }
}
