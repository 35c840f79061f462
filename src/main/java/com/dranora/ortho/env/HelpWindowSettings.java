/*
 * Holds the help window's bounds and monitor ID as a settings set, with every copy and read
 * clamped by Monitors.validateBounds to at least 600 by 600.
 */
package com.dranora.ortho.env;

import java.awt.Rectangle;

public class HelpWindowSettings extends SettingsSet
{
	private static final int MIN_PRACTICAL_WIDTH = 600;
	private static final int MIN_PRACTICAL_HEIGHT = 600;

	static final long serialVersionUID = 4859150976322380233L;

	private Rectangle mWinRect;
	private boolean mTreeVisible;
	private String mMonitorIDString;

	public HelpWindowSettings()
	{
		super(7);
		mMonitorIDString = null;
		mWinRect = new Rectangle(Monitors.getDefaultHelpConfig(null).getBounds());
		// Insets the default monitor bounds: 1920x1080 becomes 1900x1020, with x moved 10 right so
		// 10 pixels remain on each side.
		mWinRect.height -= 60;
		mWinRect.width -= 20;
		mWinRect.x += 10;
	}

	public HelpWindowSettings(SettingsSet settings)
	{
		super(7);

		HelpWindowSettings s = (HelpWindowSettings) settings;
		mWinRect = s.mWinRect;
		mMonitorIDString = s.mMonitorIDString;

		validateBounds();
	}

	public Rectangle getBounds()
	{
		validateBounds();
		// Returns a clone so callers cannot change the stored rectangle.
		return (Rectangle) mWinRect.clone();
	}

	public String getMonitorIDString()
	{
		return mMonitorIDString;
	}

	public void validateBounds()
	{
		mWinRect = Monitors.validateBounds(mWinRect, MIN_PRACTICAL_WIDTH, MIN_PRACTICAL_HEIGHT);
	}
}
