/*
 * Starts hidden with a border layout and an enabled state taken from the constructor. Subclasses
 * build a warning panel with buildWarningTextArea and later change its text through setText, the
 * area hiding itself whenever the text is null.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.gui.OVColorFactory;
import com.dranora.templatedb.TemplateConstants;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**Base GUI component for a prosthesis, with an optional warning text area.
 */
public abstract class ProsthesisGui extends JComponent implements TemplateConstants {
  
  protected ProsthesisPanel mProsthesisPanel; 
  protected boolean mEnabled;
  private JTextArea mTextArea;
  
  public ProsthesisGui( ProsthesisPanel prosPanel, boolean enableLists) {
    super();
  	mProsthesisPanel = prosPanel;
  	setLayout(new BorderLayout());
  	// Stays invisible until a subclass or caller shows it.
  	setVisible(false);
    
    // Control over the lists
    mEnabled = enableLists;
    setEnabled( mEnabled);
  }
  
  public abstract void setWarningText( String text);
  
  /**
   * Needs buildWarningTextArea to have run first, since that is where the text area is created;
   * otherwise this throws NullPointerException.
   */
  protected void setText( String text) {
    mTextArea.setText(text);
    mTextArea.setVisible( text!=null);
  }
  
  /**
   * Each call creates a new text area and makes it the one setText updates; the area is read-only,
   * wraps at word boundaries and uses the highlight colour.
   */
  protected  JPanel buildWarningTextArea( String text) {
    JPanel warningTextPanel = null;
    warningTextPanel = new JPanel();
    warningTextPanel.setLayout(new BorderLayout());
   
    mTextArea = new JTextArea(text);
    mTextArea.setLineWrap(true);
    mTextArea.setWrapStyleWord(true);
    mTextArea.setEditable(false);
    mTextArea.setForeground(OVColorFactory.getHilightColor());	
    warningTextPanel.add(mTextArea, BorderLayout.CENTER);
    mTextArea.setVisible( text!=null);
    return warningTextPanel;
  }
  
}
