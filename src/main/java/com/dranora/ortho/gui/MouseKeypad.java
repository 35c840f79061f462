package com.dranora.ortho.gui;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Numeric on-screen keypad; listeners get the field text as the action command when OK is pressed.
 */
public class MouseKeypad extends JPanel
{

    //------------------- class variables --------------------//

    private static final OVResourceBundle mResBundle
	= OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");

    
    /** 
     * only accept this sort of pattern for float and double values
     */
    private static Pattern ALLOWEDPATTERN = 
      Pattern.compile("\\d*\\.?\\d*");

    //------------------- member variables --------------------//

    GridBagLayout mGridBagLayout = new GridBagLayout();
    JTextField mDisplayField = new JTextField();
    NumericPad mNumpad = new NumericPad();
    JButton mAcceptButton = new JButton();

    //------------------- public methods --------------------//

    public MouseKeypad()
    {
	try
	{
	    // use a ducument type which only accepts numbers (plus '.')
	    mDisplayField.setDocument(new FloatDocument());

	    jbInit();

	    // "<" deletes the last character; any other command is appended; the result is applied
	    // only if it still matches the pattern.
	    mNumpad.addActionListener(
	        new ActionListener()	{
		    public void actionPerformed(ActionEvent actionEvent)
		    {
			String action = actionEvent.getActionCommand();
			String currentText = mDisplayField.getText();
			String newText = null;
			if (action.equals("<"))
			{
			    if (currentText.length() != 0)
				newText = currentText.substring(0,currentText.length()-1);
			    else
				newText = currentText;
			}
			else
			{
			    newText = currentText + action;
			}

			if (isStringValid(newText))
			    mDisplayField.setText(newText);
		    }
		}
		);
	}
	catch(Exception ex)
	{
	    Log.reportException(
		"Unable to initialise MouseKeypad", ex);
	}
    }

    /**
     * Adds an ActionListener.
     * 
     * The listener will receive an action event when the user
     * has accepted the text they are entering.
     *
     * @param l the ActionListener to be added
     */
    public void addActionListener( ActionListener l )
    {
	listenerList.add(ActionListener.class, l);
    }

    /**
     * Removes an ActionListener.
     *
     * @param l the listener being removed
     */
    public void removeActionListener( ActionListener l )
    {
	listenerList.remove(ActionListener.class, l);
    }

    /**
     * Returns an array of all the ActionListeners added
     * to this component with addActionListener().
     *
     * @return all of the <code>ActionListener</code>s added or an empty
     *         array if no listeners have been added
     */
    public ActionListener[] getActionListeners()
    {
	return listenerList.getListeners(
	    ActionListener.class
	    );
    }

    //----------------- private methods --------------------//

    private void jbInit() throws Exception
    {
	// set up the display field
	mDisplayField.setVerifyInputWhenFocusTarget(true);
        NumberFormat numberFormat = NumberFormat.getInstance();
        // The initial text goes through FloatDocument, so a locale whose format uses a comma or
        // grouping separator is rejected and leaves the field empty.
        mDisplayField.setText(numberFormat.format(100.0));
	mDisplayField.setHorizontalAlignment(SwingConstants.RIGHT);
	
	setLayout(mGridBagLayout);
	setBorder(BorderFactory.createLineBorder(Color.black));
	setMaximumSize(new Dimension(139, 297));
	setMinimumSize(new Dimension(10, 10));
	setOpaque(true);
	setPreferredSize(new Dimension(10, 10));
	setToolTipText("");
	setVerifyInputWhenFocusTarget(true);
	mAcceptButton.setMaximumSize(new Dimension(85, 25));
	mAcceptButton.setMinimumSize(new Dimension(41, 25));
	mAcceptButton.setPreferredSize(new Dimension(82, 25));
	mAcceptButton.setText(mResBundle.getString("OK"));
	mAcceptButton.addActionListener
	    (
		new ActionListener() {
		    public void actionPerformed( ActionEvent actionEvent ) {
			String textFieldContents = mDisplayField.getText();
			ActionEvent av 
			    = new ActionEvent( this, ActionEvent.ACTION_PERFORMED,
					       textFieldContents);
			// The event source is the anonymous listener, not the keypad itself.
			fireActionPerformed(av);
		    }
		}
	    );

	add(mDisplayField, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
						  ,GridBagConstraints.NORTH, 
						  GridBagConstraints.HORIZONTAL,
						  new Insets(0, 0, 2, 0), 0, 0));
	add(mNumpad, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
					    ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
					    new Insets(0, 0, 0, 0), 5, -113));
        add(mAcceptButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
						  ,GridBagConstraints.SOUTHEAST, 
						  GridBagConstraints.HORIZONTAL,
						  new Insets(0, 0, 0, 0), 0, 0));
    }


  /**
   * Checks if the parameter is an acceptable input
   * 
   * @return true if string is ok
   */
  
  protected boolean isStringValid(String aString)
  {
    boolean stringOK = false;
    
    Matcher m = ALLOWEDPATTERN.matcher(aString);
    
    stringOK = m.matches();

    return stringOK;
  }

    /**
     * Process all <code>ActionEvents</code> occurring on this component by
     * dispatching them to the registered ActionListener.
     *
     * @param e the ActionEvent
     */
    private void fireActionPerformed(ActionEvent e)
    {
        Object[] listeners = getActionListeners();
	// Listeners are notified in reverse registration order, matching the usual Swing convention.
	for(int i = listeners.length-1; i>=0; --i) 
	{
	    ((ActionListener)listeners[i]).actionPerformed( e );
	}
    }

    //----------------- private classes --------------------//

    // class to replace PlainDocument to only accept floating point values
    class FloatDocument extends PlainDocument
    {
      public void insertString( int offset, String str, AttributeSet set ) 

        throws BadLocationException
      {
	// Validation assumes text is appended at the end and ignores offset, so an insertion in the
	// middle is checked against the wrong string.
	String newText = getText(0,getLength()) + str;

	if (isStringValid(newText))
	    super.insertString( offset, str, set );
      }
    }
}
