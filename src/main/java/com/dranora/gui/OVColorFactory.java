/*
 * Central palette for the GUI: fixed base colours, lighter variants derived by paler, and a hex
 * formatter. The getters return either a shared constant or a new colour computed on each call.
 * setDefaults writes the background and foreground colours into Swing's UIManager defaults table.
 * Components read those keys when their UI is installed, so setDefaults must run before the UI is
 * built. Components created earlier keep their old colours.
 */
package com.dranora.gui;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

// Most of the default colors of the system are defined here
public abstract class OVColorFactory {
	private static final Color BACKGROUND_COLOR = Color.WHITE;

	private static final Color FOREGROUND_COLOR = Color.BLACK;

	private static final Color DRANORA_COLOR
			= new Color(0, 168, 176);

	private static final Color SELECTED_COLOR
			= new Color(200, 0, 0);

	private static final Color DISABLED_COLOR = Color.LIGHT_GRAY;
	/**
	 * Alpha 0 makes this fully transparent whatever its RGB values are.
	 */
	public static final Color TRANSPARENT = new Color(1, 1, 1, 0);

	public static Color getBackgroundColor() {
		return BACKGROUND_COLOR;
	}

	/**
	 * White stays white: saturation 0 halves to 0, and brightness 1 becomes (1+1)/2 = 1.
	 */
	public static Color getBackgroundLighterColor() {
		return OVColorFactory.paler(BACKGROUND_COLOR);
	}

	public static Color getForegroundColor() {
		return FOREGROUND_COLOR;
	}

	/**
	 * Black turns mid grey: brightness 0 becomes 0.5, giving about (128,128,128).
	 */
	public static Color getForegroundLighterColor() {
		return OVColorFactory.paler(FOREGROUND_COLOR);
	}

	/**
	 * Three passes move brightness from 0 to 0.5, then 0.75, then 0.875, a light grey of about
	 * (223,223,223).
	 */
	public static Color getDisabledColor() {
		return paler(paler(paler(FOREGROUND_COLOR)));
	}

	public static Color getDranoRaColor() {
		return DRANORA_COLOR;
	}

	public static Color getDranoRaLighterColor() {
		return paler(DRANORA_COLOR);
	}

	/**
	 * Same colour as getDranoRaLighterColor, recomputed on every call.
	 */
	public static Color getSelectionBackgroundColor() {
		return paler(DRANORA_COLOR);
	}

	/**
	 * Selected text is drawn in the background colour, white, over the paler selection background.
	 */
	public static Color getSelectionForegroundColor() {
		return BACKGROUND_COLOR;
	}

	public static Color getHilightColor() {
		return SELECTED_COLOR;
	}

	public static Color getHilightLighterColor() {
		return paler(SELECTED_COLOR);
	}

	/**
	 * Works in HSB so hue is kept: saturation is halved and brightness moves halfway toward 1. For
	 * (0,168,176), saturation 1 and brightness about 0.69 become 0.5 and about 0.85, so blue rises
	 * to about 216 and red to about 108. The int constructor yields an opaque colour, so any input
	 * alpha is lost.
	 */
	public static Color paler(Color c) {
		float[] comp = Color.RGBtoHSB(
				c.getRed(), c.getGreen(), c.getBlue(), null);
		comp[1] /= 2;
		comp[2] = (comp[2] + 1) / 2;
		return new Color(
				Color.HSBtoRGB(comp[0], comp[1], comp[2]));
	}

	/**
	 * Each put replaces the existing value for that key. Buttons get only a background entry, no
	 * foreground.
	 */
	public static void setDefaults() {
		UIDefaults uiDefaults = UIManager.getDefaults();
		uiDefaults.put("Label.background", getBackgroundColor());
		uiDefaults.put("Label.foreground", getForegroundColor());
		uiDefaults.put("Button.background", getBackgroundColor());
		uiDefaults.put("MenuBar.background", getBackgroundColor());
		uiDefaults.put("MenuBar.foreground", getForegroundColor());
		uiDefaults.put("Menu.background", getBackgroundColor());
		uiDefaults.put("Menu.foreground", getForegroundColor());
		uiDefaults.put("MenuItem.background", getBackgroundColor());
		uiDefaults.put("MenuItem.foreground", getForegroundColor());
		uiDefaults.put("TabbedPane.background", getBackgroundColor());
		uiDefaults.put("TabbedPane.foreground", getForegroundColor());
		uiDefaults.put("RadioButton.background", getBackgroundColor());
		uiDefaults.put("RadioButton.foreground", getForegroundColor());
		uiDefaults.put("CheckBox.background", getBackgroundColor());
		uiDefaults.put("CheckBox.foreground", getForegroundColor());
		uiDefaults.put("ToolBar.background", getBackgroundColor());
		uiDefaults.put("ToolBar.foreground", getForegroundColor());
		uiDefaults.put("TitledBorder.background", getBackgroundColor());
		uiDefaults.put("TitledBorder.foreground", getForegroundColor());
		uiDefaults.put("TextField.background", getBackgroundColor());
		uiDefaults.put("TextField.foreground", getForegroundColor());
		uiDefaults.put("TextArea.background", getBackgroundColor());
		uiDefaults.put("TextArea.foreground", getForegroundColor());
		uiDefaults.put("ComboBox.background", getBackgroundColor());
		uiDefaults.put("ComboBox.foreground", getForegroundColor());
		uiDefaults.put("Panel.background", getBackgroundColor());
		uiDefaults.put("Panel.foreground", getForegroundColor());
		uiDefaults.put("ScrollPane.background", getBackgroundColor());
		uiDefaults.put("ScrollPane.foreground", getForegroundColor());
		uiDefaults.put("Table.background", getBackgroundColor());
		uiDefaults.put("Table.foreground", getForegroundColor());
        uiDefaults.put("List.background", getBackgroundColor());
        uiDefaults.put("List.foreground", getForegroundColor());
        uiDefaults.put("Dialog.background", getBackgroundColor());
        uiDefaults.put("Dialog.foreground", getForegroundColor());
        uiDefaults.put("Window.background", getBackgroundColor());
        uiDefaults.put("Window.foreground", getForegroundColor());
	}

	/**
	 * getRGB packs alpha into the top byte, so an opaque colour gives eight hex digits and the
	 * last six are kept, as with white giving 0xffffff. toHexString drops leading zeros, so a
	 * shorter result is not padded: TRANSPARENT, at 0x00010101, gives 0x10101.
	 */
	public static String getHexValue(Color color) {
		String rgbString = "" + Integer.toHexString(color.getRGB());
		// Strip the Alpha Part
		if (rgbString.length() > 6) {
			rgbString = rgbString.substring(
					rgbString.length() - 6, rgbString.length());
		}
		return "0x" + rgbString;
	}
}
