package com.dranora.ortho.api;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.util.DebugUtils;

import javax.swing.JFrame;

public class WindowAPI {

	////////////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////////////
	private final static int W_TOPMOST   = 0;
	private final static int W_NO_TOPMOST = 1; // For unsetting as TOPMOST
	private final static int W_TO_FG     = 2;
	private final static int W_TO_BG     = 3;
	
	// Whether to use W_TOPMOST or not
	private final static boolean FORCE_TO_TOPMOST = false;

	private final static OVResourceBundle mResBundle = 
    	OVResourceBundle.getBundle("com.dranora.ortho.api.ResBundle");


	/**
	 * Brings the DranoRa window and its associated windows to the top of the
	 * z-order.
	 */
	public static void showMainWindow(){
        showWindow(Environment.getCurrentFrame());
    }



	/** Brings the DranoRa help window and its associated windows to the top of the
	 *    * z-order. */
	public static void showHelpWindow(){
	 	showWindow(HelpSystem.getHelpFrame());
    }


	/**
	 * Hides all the windows that are currently visible.
	 */
	public static void hideAllWindows(){
        DebugUtils.println( "Centricity", "hideAllWindows()" );
        hideWindow(HelpSystem.getHelpFrame());
        hideWindow(MainFrame.getFrame());
    }

	/**
	 * Brings all the item's windows to the top of the z-order.
	 */
	private static void showWindow(JFrame frame) {
		if (frame != null) {
			// See if iconified and deiconify if need be
			// If not, we get a window that is not sized properly
			// on the working monitor in dual-screen mode, and
			// appears to be iconified on the visible monitor
			int state = frame.getExtendedState();
			// Only the iconified bit is cleared, so other state such as maximised is kept.
			if ((state & JFrame.ICONIFIED) != 0) {
				state = state & (~JFrame.ICONIFIED);
				frame.setExtendedState(state);
			}

			// The native call finds the window by title, so frames with the same title cannot be
			// told apart.
			setWindowPos( frame.getTitle(), W_TO_FG );
			frame.toFront();
		}
		else {
			DebugUtils.println("forceWindowToFront() no windows are both initialised and visible");
		}
	}

	/**
	 * Hides all the windows belonging to this item that are currently visible.
	 */
	public static void hideWindow(JFrame frame) {
		// Null frames are skipped, so hiding works before the help or main window exists.
		if (frame != null) {
			frame.toBack();			
			setWindowPos( frame.getTitle(), W_TO_BG );
		}
	}

	/*************************************************************************
	 * Moves the window to top or bottom of the z-order through the native
	 * library, if the feature is enabled. *
	 * 
	 * @param winTitle -
	 *            The title of the window to move *
	 * @param zPos -
	 *            0 is W_TOPMOST which means stick to top, but above foreground
	 *            windows 1 is W_NO_TOPMOST which means it can be hidden behind
	 *            other windows 2 is W_TO_FG which means to bring to foreground
	 *            (but NOT to stick to top) 3 is W_TO_BG which means push to
	 *            background *
	 *************************************************************************/
	private static void setWindowPos( String winTitle, int zPos ) {
    	boolean succeeded;
		// Native z-order moves run only when the feature is on; a failure to load or call the
		// library is logged and the Java-side move still applies.
		if (OVFeatureManager.bringToFront()) {
			try {
				System.loadLibrary("ortholib");
				succeeded = Environment.setWindowPosNative( winTitle, zPos );
                DebugUtils.println( "Centricity", "**** Environment.integrationAppToPos( " + winTitle + ", "
                		+ zPos + ") "
                		+ (succeeded ? "succeeded" : "failed") );
			}
            // Couldn't call the native code
			catch (Throwable ex) {
				Log.reportException(mResBundle.getString( "no_setWindowPosNative"), ex);
			}
		}
	}

}
