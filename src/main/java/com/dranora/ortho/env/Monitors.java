package com.dranora.ortho.env;

import com.dranora.ortho.feature.OVFeatureManager;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/**
 * The screens of this workstation, read from the AWT screen devices, and the monitor DranoRa,
 * its splash screen and its help window use.
 */
public class Monitors {

	private static GraphicsDevice[] getDevices() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
	}

	/**
	 * The leftmost or rightmost screen.
	 */
	private static GraphicsDevice getOuterDevice(boolean right) {
		GraphicsDevice[] devices = getDevices();
		GraphicsDevice outer = devices[0];
		for (int i = 1; i < devices.length; i++) {
			int x = devices[i].getDefaultConfiguration().getBounds().x;
			int outerX = outer.getDefaultConfiguration().getBounds().x;
			if (right ? x > outerX : x < outerX)
				outer = devices[i];
		}
		return outer;
	}

	/**
	 * The screen the feature set chooses when multiple monitors are used, else the default one.
	 */
	private static GraphicsDevice getDranoRaDevice() {
		if (OVFeatureManager.useMultipleMonitors()) {
			if (OVFeatureManager.useLeftmostMonitor())
				return getOuterDevice(false);
			if (OVFeatureManager.useRightmostMonitor())
				return getOuterDevice(true);
		}
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
	}

	/**
	 * The configuration of the screen with the given ID, or of DranoRa's screen.
	 */
	private static GraphicsConfiguration getConfig(String monitorID) {
		GraphicsDevice[] devices = getDevices();
		for (int i = 0; monitorID != null && i < devices.length; i++) {
			if (monitorID.equals(devices[i].getIDstring()))
				return devices[i].getDefaultConfiguration();
		}
		return getDranoRaDevice().getDefaultConfiguration();
	}

	public static GraphicsConfiguration getMainConfig(String monitorID) {
		return getConfig(monitorID);
	}

	public static GraphicsConfiguration getSplashConfig() {
		return getConfig(null);
	}

	public static GraphicsConfiguration getHelpConfig(String monitorID) {
		return getDefaultHelpConfig(monitorID);
	}

	public static GraphicsConfiguration getDefaultHelpConfig(String monitorID) {
		return getConfig(monitorID);
	}

	public static Rectangle[] getMonitorBounds() {
		GraphicsDevice[] devices = getDevices();
		Rectangle[] bounds = new Rectangle[devices.length];
		for (int i = 0; i < devices.length; i++)
			bounds[i] = devices[i].getDefaultConfiguration().getBounds();
		return bounds;
	}

	public static Rectangle getDranoRaMonitorBounds() {
		return getDranoRaDevice().getDefaultConfiguration().getBounds();
	}

	public static Rectangle getRightMonitorBounds() {
		return getOuterDevice(true).getDefaultConfiguration().getBounds();
	}

	/**
	 * The union of all screens.
	 */
	public static Rectangle getMultiMonitorBounds() {
		Rectangle[] bounds = getMonitorBounds();
		Rectangle all = new Rectangle(bounds[0]);
		for (int i = 1; i < bounds.length; i++)
			all = all.union(bounds[i]);
		return all;
	}

	public static Rectangle getSystemMonitorBounds() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration().getBounds();
	}

	/**
	 * Returns a new rectangle that lies on the screen the given one mostly covers (DranoRa's screen
	 * if it covers none): no larger than that screen, no smaller than minWidth by minHeight.
	 */
	public static Rectangle validateBounds(Rectangle rect, int minWidth, int minHeight) {
		Rectangle screen = getDranoRaMonitorBounds();
		int covered = 0;
		Rectangle[] bounds = getMonitorBounds();
		for (int i = 0; i < bounds.length; i++) {
			Rectangle common = bounds[i].intersection(rect);
			if (!common.isEmpty() && common.width * common.height > covered) {
				covered = common.width * common.height;
				screen = bounds[i];
			}
		}
		Rectangle valid = new Rectangle(rect);
		valid.width = Math.max(Math.min(valid.width, screen.width), minWidth);
		valid.height = Math.max(Math.min(valid.height, screen.height), minHeight);
		valid.x = Math.max(screen.x, Math.min(valid.x, screen.x + screen.width - valid.width));
		valid.y = Math.max(screen.y, Math.min(valid.y, screen.y + screen.height - valid.height));
		return valid;
	}
}
