/*
 * Holds typed user messages in a Vector so they can be shown as dialogs later. Each add wraps a
 * type and text, and replay drains the queue in insertion order, showing each entry on the given
 * parent.
 */
package com.dranora.ortho.gui;

import com.dranora.gui.OVDialogs;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Collect message that should be communicated to the user via a MessageDialog, 
 * but need to be deferred until the MainFrame is visible.
 */
public class MessageQueue extends Vector {

    private static final OVResourceBundle mResBundle
        = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");

    public static final int ERROR_MESSAGE = 5285;

    public static final int REMINDER_MESSAGE = 5286;

    /**
     * The type is not checked here, so an unknown type only throws when replay reaches it.
     */
    public void add( int aMsgType, String aMsgText ) {
	MessageEntry msg = new MessageEntry();
	msg.mType = aMsgType;
	msg.mText = aMsgText;
	super.add( msg );
    }

    public void replay( Component aParent ) {
	Iterator i = iterator();
	while( i.hasNext() ) {
	    Object curr = i.next();
	    // Each entry is removed before it is checked or shown, so it is shown at most once; if one
	    // throws, the entries after it stay queued.
	    i.remove();
	    if( !( curr instanceof MessageEntry ) ) {
		throw new IllegalArgumentException( "MainFrame.MessageQueue.replay() must only contain MessageEntrys" );
	    }
	    // Error messages use the default dialog title, while reminders get the bundle's "reminder"
	    // title as a question dialog.
	    switch( ((MessageEntry)curr).mType ) {
	    case ERROR_MESSAGE:
		OVDialogs.showMessageDialog( aParent, ((MessageEntry)curr).mText, JOptionPane.ERROR_MESSAGE );
		break;
	    case REMINDER_MESSAGE:
		OVDialogs.showMessageDialog( aParent, ((MessageEntry)curr).mText, 
					     mResBundle.getString("reminder"), JOptionPane.QUESTION_MESSAGE );
		break;
	    default:
		throw new IllegalArgumentException( "MainFrame.MessageQueue.replay() Unknown message tyoe: " +
						    ((MessageEntry)curr).mType );
	    }
	}
    }


    private static class MessageEntry {
	public int mType;
	public String mText;
    }

} // MessageQueue
