package com.dranora.ortho.env;

import java.awt.Rectangle;

/** As the name suggests this keeps track of Window Positioning, size etc
*/
public class WindowSettings extends SettingsSet {
	
	
	// practical minimum window size
	private static final int MIN_PRACTICAL_WIDTH = 1000;
	private static final int MIN_PRACTICAL_HEIGHT = 740;
	
	static final long serialVersionUID = 8252862956761089731L;
	
	private Rectangle mWinRect;
	
	private int mEditorPaneWidth = 400;
	
	private String mMonitorIDString = null;
	
	public WindowSettings() {
		super(2);
		mMonitorIDString = null; // filled in when it's used.
		// The default window covers the bounds of the monitor chosen for DranoRa.
		mWinRect = Monitors.getDranoRaMonitorBounds().getBounds();
	}
	
	// copies the given settings, which must be WindowSettings
	public WindowSettings(SettingsSet settings) {
		super(2);
		WindowSettings s = (WindowSettings) settings;
		// The rectangle is shared with the source settings, not cloned. validateBounds then
		// replaces the reference instead of changing the shared object.
		mWinRect = s.mWinRect;
		mEditorPaneWidth = s.mEditorPaneWidth;
		mMonitorIDString = s.mMonitorIDString;
		validateBounds();
	}
	
	public Rectangle getBounds() {
		// The bounds are checked again on every read, because the monitor layout may have changed
		// since they were stored. The result is a clone, so callers cannot change the stored
		// rectangle.
		validateBounds();
		return((Rectangle) mWinRect.clone());
	}
	
	public String getMonitorIDString() {
		return mMonitorIDString;
	}
	
	/** Ensures that the prefs Rect fits the current monitor configuration
	 * and the practical minimum window size.
	 */
	public void validateBounds() {		
		mWinRect = Monitors.validateBounds(mWinRect, MIN_PRACTICAL_WIDTH, MIN_PRACTICAL_HEIGHT);
	}
}
