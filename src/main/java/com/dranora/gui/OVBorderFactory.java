/*
 * Static helpers that build Swing borders and thin separator panels from the system palette in
 * OVColorFactory, so callers get consistent styling without choosing colours or sizes. Most
 * methods delegate straight to javax.swing.BorderFactory and only add a fixed colour, style
 * constant or thickness. BORDER_SIZE is the shared default thickness for the empty, line and
 * separator helpers.
 */
package com.dranora.gui;

import com.dranora.ortho.env.HDimension;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

// Handles most of the default border styles in the system
public abstract class OVBorderFactory {
	/**
	 * Computed once at class load as the width HDimension reports for a 1 by 1 size. It is the
	 * default inset and line thickness, and the thin side of the separator panels.
	 */
	private static final int BORDER_SIZE = new HDimension(1, 1).width;

	public static Border createRaisedBevelBorder() {
		return BorderFactory.createBevelBorder(BevelBorder.RAISED);
	}

	public static Border createLoweredBevelBorder() {
		return BorderFactory.createBevelBorder(BevelBorder.LOWERED);
	}

	/**
	 * Same inset, BORDER_SIZE, on all four sides.
	 */
	public static Border createEmptyBorder() {
		return BorderFactory.createEmptyBorder(
				BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE);
	}

	public static Border createEmptyBorder(int all) {
		return BorderFactory.createEmptyBorder(all, all, all, all);
	}

	public static Border createEmptyBorder(
			int top, int left, int bottom, int right) {
		return BorderFactory.createEmptyBorder(top, left, bottom, right);
	}

	public static Border createLoweredEtchedBorder() {
		return BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
	}

	public static Border createRaisedEtchedBorder() {
		return BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
	}

	public static Border createLineBorder() {
		return BorderFactory.createLineBorder(
				OVColorFactory.getDranoRaColor(), BORDER_SIZE);
	}

	public static Border createLineLighterBorder() {
		return BorderFactory.createLineBorder(
				OVColorFactory.getDranoRaLighterColor(), BORDER_SIZE);
	}

	/**
	 * Delegates to the two-argument overload so only the colour is fixed here.
	 */
	public static Border createLineBorder(int thickness) {
		return createLineBorder(OVColorFactory.getDranoRaColor(), thickness);
	}

	public static Border createLineBorder(Color color, int thickness) {
		return BorderFactory.createLineBorder(color, thickness);
	}

	public static Border createForegroundLineBorder(int thickness) {
		return BorderFactory.createLineBorder(
				OVColorFactory.getForegroundColor(), thickness);
	}

	public static Border createLineHilightBorder() {
		return BorderFactory.createLineBorder(
				OVColorFactory.getHilightColor(), BORDER_SIZE);
	}

	/**
	 * Minimum, maximum and preferred sizes are all set to the same value so layout managers that
	 * honour them keep the line exactly horizontalSize wide and BORDER_SIZE high. The line itself
	 * is the panel's own line border.
	 */
	public static JPanel createHorizontalLine(int horizontalSize) {
		JPanel linedPanel = new JPanel();
		linedPanel.setBorder(createLineBorder());
		linedPanel.setMaximumSize(new HDimension(horizontalSize, BORDER_SIZE));
		linedPanel.setMinimumSize(new HDimension(horizontalSize, BORDER_SIZE));
		linedPanel.setPreferredSize(new HDimension(horizontalSize, BORDER_SIZE));
		return linedPanel;
	}

	/**
	 * Vertical counterpart of createHorizontalLine: BORDER_SIZE wide and verticalSize high, fixed
	 * the same way.
	 */
	public static JPanel createVerticalLine(int verticalSize) {
		JPanel linedPanel = new JPanel();
		linedPanel.setBorder(createLineBorder());
		linedPanel.setMaximumSize(new HDimension(BORDER_SIZE, verticalSize));
		linedPanel.setMinimumSize(new HDimension(BORDER_SIZE, verticalSize));
		linedPanel.setPreferredSize(new HDimension(BORDER_SIZE, verticalSize));
		return linedPanel;
	}

	/**
	 * Uses a line of explicit thickness 1 rather than BORDER_SIZE, with the title left-aligned at
	 * the default vertical position.
	 */
	public static Border createTitledBorder(String title) {
		return BorderFactory.createTitledBorder(
				createLineBorder(1), title, TitledBorder.LEFT,
				TitledBorder.DEFAULT_POSITION);
	}

	/**
	 * Same title placement as the single-argument version, but the caller supplies the inner
	 * border.
	 */
	public static Border createTitledBorder(String title, Border border) {
		return BorderFactory.createTitledBorder(
				border, title, TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION);
	}

	/**
	 * Colours here are fixed AWT constants, not OVColorFactory values, so palette changes do not
	 * affect this border.
	 */
	public static Border createTextInputBevelBorder() {
		return BorderFactory.createBevelBorder(
				BevelBorder.LOWERED, Color.LIGHT_GRAY, Color.WHITE, Color.GRAY, Color.BLACK);
	}
}
