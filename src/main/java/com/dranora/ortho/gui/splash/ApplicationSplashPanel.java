/*
 * Builds an application splash panel that places a south block under the logo row from
 * SplashPanel. The block holds a title and description panel and, below it, a progress area that
 * the caller supplies or that defaults to an empty placeholder sized from the width.
 */
package com.dranora.ortho.gui.splash;

import com.dranora.gui.OVBorderFactory;
import com.dranora.ortho.env.HDimension;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class ApplicationSplashPanel extends SplashPanel {
  /*======================================================================================
        CONSTRUCTORS
      ======================================================================================*/
    public ApplicationSplashPanel( int width, JPanel progressPanel, String title, String description ) {
    JPanel content = new JPanel();
    content.setLayout(new BorderLayout());
    content.setMinimumSize( new HDimension(width,100) );
    content.setPreferredSize( new HDimension(width,150) );
    
    JPanel southContent = new JPanel();
    southContent.setLayout( new BoxLayout(southContent, BoxLayout.Y_AXIS) );
    
    // Vertical glue above the title pushes the title and progress area to the bottom of the south
    // block when it has spare height.
    southContent.add( Box.createVerticalGlue() );
    southContent.add( getTitlePanel(width, title, description) );
    
    // A null progress panel is replaced by an empty BorderLayout panel 20 pixels narrower than the
    // content; for width 600 it is 580 wide and between 50 and 185 high.
    if ( progressPanel == null ) {
      progressPanel = new JPanel();
      progressPanel.setBorder( OVBorderFactory.createEmptyBorder(0) );
      progressPanel.setLayout( new BorderLayout() );
      progressPanel.setMinimumSize( new HDimension(width - 20,50) );
      progressPanel.setPreferredSize( new HDimension(width - 20,155) );
      progressPanel.setMaximumSize( new HDimension(width - 20,185) );
    }
    southContent.add( progressPanel );
    content.add( southContent, BorderLayout.SOUTH );
    
    add( content );
  }
}
